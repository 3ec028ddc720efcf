package com.dalvelia.common.lang;

import java.util.UUID;

/**
 * 平台 UUID 生成器的替身：32 位不带横线的 UUID。
 */
public final class UUIDGenerator {

	private UUIDGenerator() {
	}

	public static String generateUUID32() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
