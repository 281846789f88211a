/*
 * Provides eight shared instances, each holding one fixed string, and a lookup table of eight
 * accepted strings. `setValue` checks a string against the table after upper-casing it. `fromCode`
 * maps the numbers 1 to 8 to the shared instances. `toCode` maps an instance's value back to a
 * number through its position in the table, and that mapping is not the identity.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.mime.system.runtime.ChoiceMap;

class EncodingType extends AttributeBase {
	public static final EncodingType kind1 = new EncodingType(XorStrings.decode(new byte[] {}));
	public static final EncodingType kind2 = new EncodingType(XorStrings.decode(new byte[] {}));
	public static final EncodingType kind3 = new EncodingType(XorStrings.decode(new byte[] {}));
	public static final EncodingType kind4 = new EncodingType(XorStrings.decode(new byte[] {}));
	public static final EncodingType kind5 = new EncodingType(XorStrings.decode(new byte[] {}));
	public static final EncodingType kind6 = new EncodingType(XorStrings.decode(new byte[] {}));
	public static final EncodingType kind7 = new EncodingType(XorStrings.decode(new byte[] {}));
	public static final EncodingType kind8 = new EncodingType(XorStrings.decode(new byte[] {}));
	private String value;
	/**
	 * Positions 0 to 7 in this table are what `setValue` and `toCode` switch on; callers
	 * upper-case their input before looking it up.
	 */
	private final static ChoiceMap valueLookup = new ChoiceMap(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {}),
			XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {}),
			XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {}));

	public EncodingType()
	{
		super(attributeKind);
	}
	
	public EncodingType(String value) {
		super(attributeKind);
		this.value = value;
	}

	public EncodingType(HeaderList entry, String value) {
		super(attributeKind, entry);
		this.value = value;
	}

	@Override
	protected String getValue() {
		return this.value;
	}

	@Override
	protected void setValue(String value) {
		// A null or empty value is stored without validation, which clears it.
		if (!StringHelper.isNullOrEmpty(value)) {
			switch (valueLookup.indexOf(StringHelper.toUpper(value))) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
				break;
			// Any string whose lookup position falls outside 0 to 7 is rejected, and the stored
			// value stays unchanged.
			default:
				throw new RecurrenceException2(StringHelper.format("Unexpected value is discovered: {0}", new Object[] { value }));
			}
		}
		this.value = value;
	}

	/**
	 * Any code outside 1 to 8, including 0, gives null.
	 */
	static EncodingType fromCode(int code) {
		switch (code) {
		case 1:
			return kind1;
		case 2:
			return kind2;
		case 3:
			return kind3;
		case 4:
			return kind4;
		case 5:
			return kind5;
		case 6:
			return kind6;
		case 7:
			return kind7;
		case 8:
			return kind8;
		default:
			return null;
		}
	}

	/**
	 * A null instance or a null or empty value gives 0. Otherwise the lookup position picks the
	 * code: position 0 gives 4, position 4 gives 1, and an unmatched value gives 0.
	 */
	public static int toCode(EncodingType storageTypeString) {
		if (storageTypeString == null) {
			return 0;
		}
		if (StringHelper.isNullOrEmpty(storageTypeString.getValue())) {
			return 0;
		}
		String str = storageTypeString.getValue();
		if (str == null) {
			str = "";
		}
		switch (valueLookup.indexOf(StringHelper.toUpper(str))) {
		case 0:
			return 4;
		case 1:
			return 5;
		case 2:
			return 7;
		case 3:
			return 8;
		case 4:
			return 1;
		case 5:
			return 6;
		case 6:
			return 3;
		case 7:
			return 2;
		default:
			return 0;
		}
	}
}
