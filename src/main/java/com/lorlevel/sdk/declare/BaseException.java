/*
 * Unchecked base exception that carries a message key next to the message text, plus a status code
 * that each subclass must supply.
 */
package com.lorlevel.sdk.declare;

/**
 * 业务异常基类，带有消息键与返回状态码
 */
public abstract class BaseException extends RuntimeException {
	private static final long serialVersionUID = 5926404235893620153L;

	private String messageKey;

	public BaseException(String messageKey) {
		// With one argument the key doubles as the message text.
		this(messageKey, messageKey);
	}

	public BaseException(String messageKey, String message) {
		super(message);
		this.messageKey = messageKey;
	}

	public String getMessageKey() {
		return messageKey;
	}

	public abstract int getStatus();
}
