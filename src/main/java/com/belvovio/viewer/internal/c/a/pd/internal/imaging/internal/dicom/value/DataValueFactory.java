/*
 * Builds DataValue instances from a tag index. getVrCodeForTag maps the tag to a code, getVrKind
 * maps that code to a kind, and createByType instantiates the matching subclass. Each create
 * overload then fills the new value from a TypedValue, an object, a value count or a DwgObject,
 * and most of them also set its name. An unknown tag yields code 0 and kind 0, so createByType
 * throws ArgumentOutOfRangeException before any filling happens.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.DwgObject;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.TypedValue;

public final class DataValueFactory {

	public static DataValue create(int index, TypedValue value, String name) {
		DataValue dataValue = createFromStream(index, value);

		dataValue.setName(name);
		return dataValue;
	}

	public static DataValue create(int index, Object value, String name) {
		DataValue dataValue = createFromValue(index, value);

		dataValue.setName(name);
		return dataValue;
	}

	/**
	 * createDefault resolves the type from the tag exactly as createForTag does. For the
	 * GenericValue subclasses, valueCount must be 0 or 1, since setValueCount throws
	 * NotImplementedException for anything else.
	 */
	public static DataValue create(int index, int valueCount, String name) {
		DataValue dataValue = createDefault(index);
		dataValue.setValueCount(valueCount);
		dataValue.setName(name);

		return dataValue;
	}

	/**
	 * Unlike the named overloads, this one leaves the name unset.
	 */
	public static DataValue create(int index, int valueCount) {
		DataValue value = createForTag(index);

		value.setValueCount(valueCount);

		return value;
	}

	/**
	 * The type comes from the tag. The name is only handed to the DwgObject, which fills the
	 * value; it is not stored with setName.
	 */
	public static DataValue create(int index, DwgObject obj, String name) {
		DataValue dataValue = createForTag(index);

		obj.readValue(name, dataValue);

		return dataValue;
	}

	public static DataValue createForTag(int index) {
		return createByType(index, getVrKindForTag(index));
	}

	public static DataValue createDefault(int index) {
		return createForTag(index);
	}

	/**
	 * createForTag has already given the new value this index, and setIndexAndRead assigns it
	 * again before decoding.
	 */
	public static DataValue createFromStream(int index, TypedValue value) {
		DataValue dataValue = createForTag(index);

		// delegate decode to DataValue
		dataValue.setIndexAndRead(index, value);

		return dataValue;
	}

	public static DataValue createFromValue(int index, Object value) {
		DataValue dataValue = createForTag(index);

		dataValue.setIndexAndValue(index, value);

		return dataValue;
	}

	/**
	 * Kinds 1 to 7 give Boolean, Double, Integer, Short, String, Long and OtherByte values. The 0
	 * produced for an unknown tag falls to the default case and throws.
	 */
	public static DataValue createByType(int index, int parameterType) {
		switch (parameterType) {
		case 1:
			return new BooleanValue(index);

		case 2:
			return new DoubleValue(index);

		case 3:
			return new IntegerValue(index);

		case 4:
			return new ShortValue(index);

		case 5:
			return new StringValue(index);

		case 6:
			return new LongValue(index);

		case 7:
			return new OtherByteValue(index);

		default:
			throw new ArgumentOutOfRangeException("parameterType", "Unknown parameter type.");
		}
	}

	// Maps a tag to its value code by tag ranges; 0 when the tag is not known.
	public static int getVrCodeForTag(final int tag) {
		if ((tag >= 0 && tag <= 9) || (tag >= 1000 && tag <= 1009)) {
			return 1;
		}

		else if (tag >= 10 && tag <= 39) {
			return 9;
		} else if ((tag >= 40 && tag <= 59) || (tag >= 110 && tag <= 139) || (tag >= 210 && tag <= 239)
				|| (tag >= 460 && tag <= 469) || (tag >= 1010 && tag <= 1059)) {
			return 10;
		}

		else if ((tag >= 60 && tag <= 79) || (tag >= 170 && tag <= 179) || (tag >= 270 && tag <= 289)
				|| (tag >= 370 && tag <= 389) || (tag >= 400 && tag <= 409) || (tag >= 1060 && tag <= 1070)) {
			return 12;
		}

		else if ((tag >= 90 && tag <= 99) || (tag >= 420 && tag <= 429) || (tag >= 440 && tag <= 449)
				|| (tag == 1071)) {
			return 13;
		}

		else if (tag == 100 || tag == 102) {
			return 2;
		}

		else if (tag == 105 || (tag >= 320 && tag <= 329) || (tag >= 390 && tag <= 399) || (tag >= 480 && tag <= 481)) {
			return 3;
		}

		else if (tag >= 140 && tag <= 149) {
			return 11;
		} else if (tag >= 160 && tag <= 169) {
			return 14;
		} else if (tag >= 290 && tag <= 299) {
			return 16;
		} else if (tag >= 300 && tag <= 309) {
			return 4;
		} else if (tag >= 310 && tag <= 319) {
			return 5;
		} else if (tag >= 330 && tag <= 369) {
			return 8;
		} else if ((tag >= 410 && tag <= 419) || (tag >= 430 && tag <= 439) || (tag >= 470 && tag <= 479)) {
			return 6;
		}

		else if (tag >= 450 && tag <= 459) {
			return 15;
		} else if (tag == 999) {
			return 7;
		} else {
			// Gaps between the listed ranges land here, for example 80 to 89, 150 to 159 and 180
			// to 209.
			return 0;
		}
	}

	// Maps a value code to the value kind used by createByType; 0 when the code is not known.
	public static int getVrKind(final int code) {
		switch (code) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 6:
		case 7:
		case 8:
			return 5;

		case 5:
			return 7;

		case 9:
		case 10:
		case 11:
			return 2;

		case 12:
			return 4;

		case 13:
		case 15:
			return 3;

		case 14:
			return 6;

		case 16:
			return 1;

		default:
			return 0;
		}
	}

	/**
	 * Chains both lookups. Tag 95 gives code 13 and kind 3, an IntegerValue. Tag 310 gives code 5
	 * and kind 7, an OtherByteValue. Tag 85 gives 0 and 0, so createByType throws.
	 */
	public static int getVrKindForTag(final int tag) {
		return getVrKind(getVrCodeForTag(tag));
	}

	private DataValueFactory() {
	}
}
