/*
 * A checked exception that carries a message and the underlying cause.
 */
package com.caltenor.dabai.util;

/**
 * 请求处理中止时抛出的异常，带错误码
 */
public class ProcessStopException extends Exception {
	public ProcessStopException(int code, String message, Exception cause) {
		super(message, cause);
	}
}
