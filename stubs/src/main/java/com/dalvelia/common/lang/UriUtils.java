package com.dalvelia.common.lang;

/**
 * 平台路径工具的替身：用“/”连接各段路径，去掉重复的分隔符。
 */
public final class UriUtils {

	private UriUtils() {
	}

	public static String linkUri(String... parts) {
		StringBuilder uri = new StringBuilder();
		for (String part : parts) {
			if (part == null || part.length() == 0) {
				continue;
			}
			if (uri.length() == 0) {
				uri.append(part);
				continue;
			}
			boolean slashBefore = uri.charAt(uri.length() - 1) == '/';
			boolean slashAfter = part.startsWith("/");
			if (slashBefore && slashAfter) {
				uri.append(part.substring(1));
			} else if (slashBefore || slashAfter) {
				uri.append(part);
			} else {
				uri.append('/').append(part);
			}
		}
		return uri.toString();
	}
}
