/*
 * Plain holder for one review: author name, text and star rating.
 */
package com.caltenor.dabai.beans;

/**
 * 评论
 */
public class CommentsInfo {
	private String customer_name;
	private String content;
	/**
	 * stars is a string, so it must be parsed before any arithmetic or comparison.
	 */
	private String stars;

	public String getCustomer_name() {
		return customer_name;
	}

	public void setCustomer_name(String customer_name) {
		this.customer_name = customer_name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getStars() {
		return stars;
	}

	public void setStars(String stars) {
		this.stars = stars;
	}
}
