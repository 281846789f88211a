/*
 * Holds the shared value representation instances as static constants, each built once when the
 * class is initialized; a name that is not two characters would throw there and fail
 * initialization of the whole class.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;

public final class DicomVrs {

    /**
     * Private so the class only holds constants and cannot be instantiated.
     */
    private DicomVrs() {
    }

    // VR codes used in this implementation.
    public static final DicomVr APPLICATION_ENTITY = new DicomVr("AE", TypeHelper.typeOf(String.class), true);
    /**
     * Text-based representations, including the numeric strings DS and IS, keep their values as
     * String.
     */
    public static final DicomVr AGE_STRING = new DicomVr("AS", TypeHelper.typeOf(String.class), true);
    public static final DicomVr ATTRIBUTE_TAG = new DicomVr("AT", TypeHelper.typeOf(Integer.TYPE), true);
    public static final DicomVr CODE_STRING = new DicomVr("CS", TypeHelper.typeOf(String.class), true);
    /**
     * DA, DT and TM all map to the same DateTime type, so date-only and time-only values share one
     * holder type.
     */
    public static final DicomVr DATE = new DicomVr("DA", TypeHelper.typeOf(DateTime.class), true);
    public static final DicomVr DECIMAL_STRING = new DicomVr("DS", TypeHelper.typeOf(String.class), true);
    public static final DicomVr DATE_TIME = new DicomVr("DT", TypeHelper.typeOf(DateTime.class), true);
    public static final DicomVr FLOAT_DOUBLE = new DicomVr("FD", TypeHelper.typeOf(Double.TYPE), true);
    public static final DicomVr INTEGER_STRING = new DicomVr("IS", TypeHelper.typeOf(String.class), true);
    public static final DicomVr LONG_STRING = new DicomVr("LO", TypeHelper.typeOf(String.class), true);
    public static final DicomVr LONG_TEXT = new DicomVr("LT", TypeHelper.typeOf(String.class), true);
    /**
     * OB, OW and UT are the only entries with multiple set to false; every other entry allows
     * several values.
     */
    public static final DicomVr OTHER_BYTE = new DicomVr("OB", TypeHelper.typeOf(byte[].class), false);
    public static final DicomVr OTHER_WORD = new DicomVr("OW", TypeHelper.typeOf(byte[].class), false);
    public static final DicomVr PERSON_NAME = new DicomVr("PN", TypeHelper.typeOf(String.class), true);
    public static final DicomVr SHORT_STRING = new DicomVr("SH", TypeHelper.typeOf(String.class), true);
    /**
     * Binary integers map by width: SL and AT to int, SS and US to short, and UL to long, whose
     * range covers all unsigned 32-bit values.
     */
    public static final DicomVr SIGNED_LONG = new DicomVr("SL", TypeHelper.typeOf(Integer.TYPE), true);
    public static final DicomVr SEQUENCE = new DicomVr("SQ", TypeHelper.typeOf(String.class), true);
    public static final DicomVr SIGNED_SHORT = new DicomVr("SS", TypeHelper.typeOf(Short.TYPE), true);
    public static final DicomVr SHORT_TEXT = new DicomVr("ST", TypeHelper.typeOf(String.class), true);
    public static final DicomVr TIME = new DicomVr("TM", TypeHelper.typeOf(DateTime.class), true);
    public static final DicomVr UNIQUE_IDENTIFIER = new DicomVr("UI", TypeHelper.typeOf(String.class), true);
    public static final DicomVr UNSIGNED_LONG = new DicomVr("UL", TypeHelper.typeOf(Long.TYPE), true);
    public static final DicomVr UNSIGNED_SHORT = new DicomVr("US", TypeHelper.typeOf(Short.TYPE), true);
    public static final DicomVr UNLIMITED_TEXT = new DicomVr("UT", TypeHelper.typeOf(String.class), false);
}
