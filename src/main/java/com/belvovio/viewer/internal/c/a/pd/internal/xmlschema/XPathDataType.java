/*
 * Declares integer codes for XPath data types and registers each code with its name in EnumBase,
 * so the same number can be read as an int constant or through its registered name. Codes run from
 * 0 to 54 without gaps, and each constant's name matches the string passed to addValue.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.xmlschema;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class XPathDataType extends EnumBase {
    /**
     * An int field of this kind that is never assigned holds 0, which reads as None.
     */
    public static final int None = 0;
    public static final int Item = 1;
    /**
     * Codes 2 to 9 form the node group; atomic type names start at 10 with AnyAtomicType.
     */
    public static final int Node = 2;
    public static final int Document = 3;
    public static final int Element = 4;
    public static final int Attribute = 5;
    public static final int Namespace = 6;
    public static final int ProcessingInstruction = 7;
    public static final int Comment = 8;
    public static final int Text = 9;
    public static final int AnyAtomicType = 10;
    public static final int UntypedAtomic = 11;
    /**
     * From here on the names are atomic types: 10 to 30 hold the base types, the string-derived
     * names take 31 to 39 and the integer-derived names take 40 to 52.
     */
    public static final int String = 12;
    public static final int Boolean = 13;
    public static final int Decimal = 14;
    public static final int Float = 15;
    public static final int Double = 16;
    public static final int Duration = 17;
    public static final int DateTime = 18;
    public static final int Time = 19;
    public static final int Date = 20;
    public static final int GYearMonth = 21;
    public static final int GYear = 22;
    public static final int GMonthDay = 23;
    public static final int GDay = 24;
    public static final int GMonth = 25;
    public static final int HexBinary = 26;
    public static final int Base64Binary = 27;
    public static final int AnyUri = 28;
    public static final int QName = 29;
    public static final int Notation = 30;
    public static final int NormalizedString = 31;
    public static final int Token = 32;
    public static final int Language = 33;
    public static final int NmToken = 34;
    public static final int Name = 35;
    public static final int NCName = 36;
    public static final int Id = 37;
    public static final int Idref = 38;
    public static final int Entity = 39;
    public static final int Integer = 40;
    public static final int NonPositiveInteger = 41;
    public static final int NegativeInteger = 42;
    public static final int Long = 43;
    public static final int Int = 44;
    public static final int Short = 45;
    public static final int Byte = 46;
    public static final int NonNegativeInteger = 47;
    public static final int UnsignedLong = 48;
    public static final int UnsignedInt = 49;
    public static final int UnsignedShort = 50;
    public static final int UnsignedByte = 51;
    public static final int PositiveInteger = 52;
    /**
     * The two duration subtypes come last, at 53 and 54 after the integer group, rather than next
     * to Duration at 17.
     */
    public static final int YearMonthDuration = 53;
    public static final int DayTimeDuration = 54;

    /**
     * The private constructor means the class serves only as a holder for constants.
     */
    private XPathDataType() {
    };

    static {
        // The static block runs once when the class is first loaded, so the names are registered
        // before any EnumBase lookup for this class. Integer.class is passed as the value type,
        // while each value is given as a long.
        register(new EnumBuilder(XPathDataType.class, Integer.class) {
            {
                // Each entry pairs a name with the same number as its constant above. Adding a
                // code needs both a new constant and a matching addValue line, or the name and the
                // int value disagree.
                addValue("None", 0L);
                addValue("Item", 1L);
                addValue("Node", 2L);
                addValue("Document", 3L);
                addValue("Element", 4L);
                addValue("Attribute", 5L);
                addValue("Namespace", 6L);
                addValue("ProcessingInstruction", 7L);
                addValue("Comment", 8L);
                addValue("Text", 9L);
                addValue("AnyAtomicType", 10L);
                addValue("UntypedAtomic", 11L);
                addValue("String", 12L);
                addValue("Boolean", 13L);
                addValue("Decimal", 14L);
                addValue("Float", 15L);
                addValue("Double", 16L);
                addValue("Duration", 17L);
                addValue("DateTime", 18L);
                addValue("Time", 19L);
                addValue("Date", 20L);
                addValue("GYearMonth", 21L);
                addValue("GYear", 22L);
                addValue("GMonthDay", 23L);
                addValue("GDay", 24L);
                addValue("GMonth", 25L);
                addValue("HexBinary", 26L);
                addValue("Base64Binary", 27L);
                addValue("AnyUri", 28L);
                addValue("QName", 29L);
                addValue("Notation", 30L);
                addValue("NormalizedString", 31L);
                addValue("Token", 32L);
                addValue("Language", 33L);
                addValue("NmToken", 34L);
                addValue("Name", 35L);
                addValue("NCName", 36L);
                addValue("Id", 37L);
                addValue("Idref", 38L);
                addValue("Entity", 39L);
                addValue("Integer", 40L);
                addValue("NonPositiveInteger", 41L);
                addValue("NegativeInteger", 42L);
                addValue("Long", 43L);
                addValue("Int", 44L);
                addValue("Short", 45L);
                addValue("Byte", 46L);
                addValue("NonNegativeInteger", 47L);
                addValue("UnsignedLong", 48L);
                addValue("UnsignedInt", 49L);
                addValue("UnsignedShort", 50L);
                addValue("UnsignedByte", 51L);
                addValue("PositiveInteger", 52L);
                addValue("YearMonthDuration", 53L);
                addValue("DayTimeDuration", 54L);
            }
        });
    }
}
