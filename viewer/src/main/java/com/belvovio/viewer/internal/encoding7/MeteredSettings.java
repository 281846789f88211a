/*
 * Keeps one shared instance whose synchronized setter replaces a static product identifier, next
 * to static active and expired flags.
 */
package com.belvovio.viewer.internal.encoding7;

public class MeteredSettings {
	private static final MeteredSettings instance = new MeteredSettings();

	public static MeteredSettings getInstance() {
		return instance;
	}

	public synchronized void setProductId(String id) {
		MeteredSettings.productId = id;
	}

	
	public static boolean active = true;
	public static boolean expired = false;

	private static String productId = "Aspose.Metered 1.0";
}
