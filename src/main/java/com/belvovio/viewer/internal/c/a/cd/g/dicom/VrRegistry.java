/*
 * Holds one shared VrDescriptor per value representation, each built once at class initialization.
 * Because the VrDescriptor constructor validates its input, a bad name or null type here would
 * surface as an error the first time this class is used. Of the 24 descriptors, only OB, OW, SQ
 * and UT are marked as not multi-valued.
 */
package com.belvovio.viewer.internal.c.a.cd.g.dicom;

import com.belvovio.viewer.internal.imaging.engine.core.common.reflection2.DateTime;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public final class VrRegistry {

    /**
     * Most text representations, including decimalString and integerString, map to String rather
     * than to a numeric type, so their values stay as characters.
     */
    public static final VrDescriptor applicationEntity = new VrDescriptor("AE",
            TypeHelper.getTypeDescriptor(String.class), true);

    public static final VrDescriptor ageString = new VrDescriptor("AS", TypeHelper.getTypeDescriptor(String.class),
            true);

    /**
     * Integer is wide enough for a packed group/element pair, such as DicomTag.toKey returns.
     */
    public static final VrDescriptor attributeTag = new VrDescriptor("AT",
            TypeHelper.getTypeDescriptor(Integer.class), true);

    public static final VrDescriptor codeString = new VrDescriptor("CS", TypeHelper.getTypeDescriptor(String.class),
            true);

    /**
     * date, dateTime and time share the DateTime value type, so only the two-letter name tells
     * them apart.
     */
    public static final VrDescriptor date = new VrDescriptor("DA", TypeHelper.getTypeDescriptor(DateTime.class), true);

    public static final VrDescriptor decimalString = new VrDescriptor("DS",
            TypeHelper.getTypeDescriptor(String.class), true);

    public static final VrDescriptor dateTime = new VrDescriptor("DT", TypeHelper.getTypeDescriptor(DateTime.class),
            true);

    public static final VrDescriptor floatDouble = new VrDescriptor("FD", TypeHelper.getTypeDescriptor(Double.class),
            true);

    public static final VrDescriptor integerString = new VrDescriptor("IS",
            TypeHelper.getTypeDescriptor(String.class), true);

    public static final VrDescriptor longString = new VrDescriptor("LO", TypeHelper.getTypeDescriptor(String.class),
            true);

    public static final VrDescriptor longText = new VrDescriptor("LT", TypeHelper.getTypeDescriptor(String.class),
            true);

    /**
     * otherByte and otherWord both map to boxed Byte[], so otherWord data is also carried as
     * bytes, not 16-bit words.
     */
    public static final VrDescriptor otherByte = new VrDescriptor("OB",
            TypeHelper.getTypeDescriptor(Byte[].class), false);

    public static final VrDescriptor otherWord = new VrDescriptor("OW",
            TypeHelper.getTypeDescriptor(Byte[].class), false);

    public static final VrDescriptor personName = new VrDescriptor("PN",
            TypeHelper.getTypeDescriptor(String.class), true);

    public static final VrDescriptor shortString = new VrDescriptor("SH",
            TypeHelper.getTypeDescriptor(String.class), true);

    /**
     * A signed 32-bit value fits Integer's range exactly.
     */
    public static final VrDescriptor signedLong = new VrDescriptor("SL",
            TypeHelper.getTypeDescriptor(Integer.class), true);

    public static final VrDescriptor sequence = new VrDescriptor("SQ", TypeHelper.getTypeDescriptor(String.class),
            false);

    /**
     * Short covers the signed 16-bit range -32768 to 32767 exactly.
     */
    public static final VrDescriptor signedShort = new VrDescriptor("SS", TypeHelper.getTypeDescriptor(Short.class),
            true);

    public static final VrDescriptor shortText = new VrDescriptor("ST", TypeHelper.getTypeDescriptor(String.class),
            true);

    public static final VrDescriptor time = new VrDescriptor("TM", TypeHelper.getTypeDescriptor(DateTime.class), true);

    public static final VrDescriptor uniqueIdentifier = new VrDescriptor("UI",
            TypeHelper.getTypeDescriptor(String.class), true);

    /**
     * Long is used because unsigned 32-bit values up to 4294967295 exceed Integer's maximum of
     * 2147483647.
     */
    public static final VrDescriptor unsignedLong = new VrDescriptor("UL", TypeHelper.getTypeDescriptor(Long.class),
            true);

    /**
     * Integer is used because 65535 is above Short's maximum of 32767.
     */
    public static final VrDescriptor unsignedShort = new VrDescriptor("US",
            TypeHelper.getTypeDescriptor(Integer.class), true);

    public static final VrDescriptor unlimitedText = new VrDescriptor("UT", TypeHelper.getTypeDescriptor(String.class),
            false);
}
