/*
 * Optional hook passed to JsonResultResolver that returns a string for a message key and message.
 */
package com.lorlevel.sdk.declare;

public interface MyMessageResolver {
	
	public String resolve(String messageKey, String message);
}
