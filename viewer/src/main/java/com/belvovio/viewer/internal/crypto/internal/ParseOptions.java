package com.belvovio.viewer.internal.crypto.internal;

/// Parsing options.
public final class ParseOptions {
	/// Default parse options.
	public static ParseOptions DEFAULT = new ParseOptions();

	/**
	 * DEFAULT keeps the field defaults: parse mode 0, null date formats, and no forced root
	 * object.
	 */
	private ParseOptions() {
	}

	/**
	 * Initializes a new instance of the ParseOptions class.
	 * 
	 * @param simpleValueParseMode
	 *            Mode how simple values are parsed; must be 0 or 1.
	 * @param exactDateTimeParseFormats
	 *            Date time parsing formats.
	 * @param alwaysGenerateRootObject
	 *            Indicates that a root object instance has to be always generated.
	 */
	public ParseOptions(int simpleValueParseMode,
			Iterable<String> exactDateTimeParseFormats,
			boolean alwaysGenerateRootObject) {
		// Only modes 0 and 1 are accepted. Any other value throws before any field is set.
		switch (simpleValueParseMode) {
			case 0:
			case 1:
				this.simpleValueParseMode = simpleValueParseMode;
				// The iterable is stored as given, so later changes made by the caller show
				// through here.
				this.exactDateTimeParseFormats = exactDateTimeParseFormats;
				this.alwaysGenerateRootObject = alwaysGenerateRootObject;
				return;
			default:
				throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: simpleValueParseMode");
		}
	}

	/**
	 * Mode indicating how simple values are parsed.
	 */
	private int simpleValueParseMode;

	public final int getSimpleValueParseMode() {
		return this.simpleValueParseMode;
	}

	/**
	 * Date time parsing formats.
	 */
	private Iterable<String> exactDateTimeParseFormats;

	/**
	 * Returns null for DEFAULT.
	 */
	public final Iterable<String> getExactDateTimeParseFormats() {
		return this.exactDateTimeParseFormats;
	}

	/**
	 * Indicates that a root object instance has to be always generated.
	 */
	private boolean alwaysGenerateRootObject;
	
	public final boolean getAlwaysGenerateRootObject() {
		return this.alwaysGenerateRootObject;
	}

}
