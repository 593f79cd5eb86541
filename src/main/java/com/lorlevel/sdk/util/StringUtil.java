/*
 * Generates random identifiers of 32 hex characters from a UUID without its hyphens.
 */
package com.lorlevel.sdk.util;

import java.util.UUID;

public class StringUtil {

	/**
	 * 生成不带横线的随机 UUID
	 */
	public static String uuid() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
