/*
 * Singleton that picks a number formatter from a numbering type byte: 0 through 4 each map to
 * their own formatter class, 33, 35, 37 and 39 share the Chinese numerals formatter, and any other
 * value goes to createDefaultRecord.
 */
package com.belvovio.viewer.internal.layout4;

class RecordFactory {
	private static final RecordFactory instance = new RecordFactory();

	private RecordFactory() {
	}

	public static RecordFactory getInstance() {
		return instance;
	}

	TextFormatter createRecord(byte type) {
		switch (type) {
		case 0:
			return new LocalizedNumbering();
		case 1:
			return new RomanNumeralFormatter();
		case 2:
			return new DecimalFormatter();
		case 3:
			return new AlphabeticNumbering();
		case 4:
			return new OrdinalFormatter();
		case 33:
		case 35:
		case 37:
		case 39:
			return new ChineseNumerals();
		default:
			return createDefaultRecord(type);
		}
	}

	/**
	 * Unknown types, e.g. 5 or 34, get the same kind of formatter as type 0.
	 */
	protected TextFormatter createDefaultRecord(byte type) {
		return new LocalizedNumbering();
	}
}
