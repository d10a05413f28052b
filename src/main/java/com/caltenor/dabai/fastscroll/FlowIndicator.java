package com.caltenor.dabai.fastscroll;

/**
 * Indicators get view switch events through the inherited ViewFlow listener, and setViewFlow links
 * them to the flow they follow.
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {	
	
	/**
	 * Set the view flow, so the indicator can be updated when the user manual scroll a new view into focus
	 * @param view
	 */
	public void setViewFlow(ViewFlow view);
	public void onScrolled(int h, int v, int oldh, int oldv);

}
