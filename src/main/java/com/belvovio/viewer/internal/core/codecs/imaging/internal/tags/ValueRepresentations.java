/*
 * Provides a fixed set of shared ValueRepresentation instances, one static constant per two-letter
 * name, each paired with a runtime value type and a long-length flag. All of them are built during
 * class initialization, so an argument that the ValueRepresentation constructor rejects would make
 * the class fail to load.
 */
package com.belvovio.viewer.internal.core.codecs.imaging.internal.tags;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.codecs.imaging.internal.resources2.DateTime;

public final class ValueRepresentations {
    /**
     * Entries like this one, along with the numeric and date ones, pass true for hasLongLength;
     * only OB, OW, SQ and UT pass false.
     */
    public static final ValueRepresentation AE = new ValueRepresentation("AE", TypeHelper.typeOf(String.class), true);
    public static final ValueRepresentation AS = new ValueRepresentation("AS", TypeHelper.typeOf(String.class), true);
    /**
     * AT maps to int, as does SL; UL maps to long, and SS and US both map to short.
     */
    public static final ValueRepresentation AT = new ValueRepresentation("AT", TypeHelper.typeOf(int.class), true);
    public static final ValueRepresentation CS = new ValueRepresentation("CS", TypeHelper.typeOf(String.class), true);
    public static final ValueRepresentation DA = new ValueRepresentation("DA", TypeHelper.typeOf(DateTime.class), true);
    public static final ValueRepresentation DS = new ValueRepresentation("DS", TypeHelper.typeOf(String.class), true);
    /**
     * The field is named Dt, but its name and code come from the string "DT".
     */
    public static final ValueRepresentation Dt = new ValueRepresentation("DT", TypeHelper.typeOf(DateTime.class), true);
    public static final ValueRepresentation FD = new ValueRepresentation("FD", TypeHelper.typeOf(double.class), true);
    public static final ValueRepresentation IS = new ValueRepresentation("IS", TypeHelper.typeOf(String.class), true);
    public static final ValueRepresentation LO = new ValueRepresentation("LO", TypeHelper.typeOf(String.class), true);
    public static final ValueRepresentation LT = new ValueRepresentation("LT", TypeHelper.typeOf(String.class), true);
    /**
     * OB and OW map to byte arrays and are flagged without long length.
     */
    public static final ValueRepresentation OB = new ValueRepresentation("OB", TypeHelper.typeOf(byte[].class), false);
    public static final ValueRepresentation OW = new ValueRepresentation("OW", TypeHelper.typeOf(byte[].class), false);
    public static final ValueRepresentation PN = new ValueRepresentation("PN", TypeHelper.typeOf(String.class), true);
    public static final ValueRepresentation SH = new ValueRepresentation("SH", TypeHelper.typeOf(String.class), true);
    public static final ValueRepresentation SL = new ValueRepresentation("SL", TypeHelper.typeOf(int.class), true);
    /**
     * SQ is typed as String here and is flagged without long length.
     */
    public static final ValueRepresentation SQ = new ValueRepresentation("SQ", TypeHelper.typeOf(String.class), false);
    public static final ValueRepresentation SS = new ValueRepresentation("SS", TypeHelper.typeOf(short.class), true);
    public static final ValueRepresentation ST = new ValueRepresentation("ST", TypeHelper.typeOf(String.class), true);
    /**
     * DA, DT and TM all map to DateTime.
     */
    public static final ValueRepresentation TM = new ValueRepresentation("TM", TypeHelper.typeOf(DateTime.class), true);
    public static final ValueRepresentation UI = new ValueRepresentation("UI", TypeHelper.typeOf(String.class), true);
    public static final ValueRepresentation UL = new ValueRepresentation("UL", TypeHelper.typeOf(long.class), true);
    public static final ValueRepresentation US = new ValueRepresentation("US", TypeHelper.typeOf(short.class), true);
    public static final ValueRepresentation UT = new ValueRepresentation("UT", TypeHelper.typeOf(String.class), false);

    /**
     * The private constructor keeps the class a pure holder of constants.
     */
    private ValueRepresentations() { }
}
