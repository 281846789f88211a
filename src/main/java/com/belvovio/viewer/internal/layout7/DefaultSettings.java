/*
 * Holds one shared set of default values keyed by integer index, filled once in the private
 * constructor; getInstance hands every caller that same instance.
 */
package com.belvovio.viewer.internal.layout7;

final class DefaultSettings extends PropertyCollection2
{
	private static DefaultSettings instance;

	private DefaultSettings()
	{
		setItem(0, 0);
		setItem(1, false);
		setItem(2, 0.0);
		setItem(3, "");
		setItem(4, 0);
		setItem(5, false);
		setItem(6, false);
		setItem(7, false);
		setItem(8, new SettingValue());
		setItem(9, false);
		setItem(10, 0);
		setItem(11, false);
		setItem(12, false);
		setItem(13, true);
		setItem(14, Integer.MIN_VALUE);
		setItem(15, new SettingValue());
		setItem(16, 0);
		setItem(17, new SettingValue(1800));
		setItem(18, 0);
		setItem(19, null);
		setItem(20, new ContentFactory());
		setItem(21, null);
		setItem(22, null);
		setItem(23, null);
		setItem(24, null);
		setItem(25, null);
		setItem(26, null);
		setItem(27, null);
		setItem(29, null);
		setItem(30, false);
		setItem(31, new ContentFactory());
		setItem(32, false);
		setItem(33, false);
		setItem(34, null);
	}

	static DefaultSettings getInstance()
	{
		return instance;
	}

	/**
	 * Runs when the class is loaded, so getInstance returns the filled instance rather than null
	 * once the class is initialised.
	 */
	static
	{
		instance = new DefaultSettings();
	}
}
