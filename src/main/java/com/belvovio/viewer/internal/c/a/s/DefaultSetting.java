/*
 * Holds one shared DefaultSetting, created once during class initialization.
 */
package com.belvovio.viewer.internal.c.a.s;

public class DefaultSetting extends SettingBase
{
	// Shared instance.
	static final DefaultSetting INSTANCE;
	
	static {
		INSTANCE = new DefaultSetting();
	}
}
