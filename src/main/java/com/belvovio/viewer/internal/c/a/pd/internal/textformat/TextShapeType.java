/*
 * Int codes 0 to 40 for text shape kinds, used as plain ints. The static block registers each
 * value with EnumBase, but every registered name carries a "Text" prefix that the field name
 * lacks, so the name tied to value 1 through EnumBase is "TextPlain" while the field is Plain.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.textformat;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class TextShapeType extends EnumBase
{
    /**
     * Values run without gaps from 0 to 40; a new kind must be added both as a field and in the
     * static block with the same number.
     */
    public static final int NoShape = 0;
    public static final int Plain = 1;
    public static final int Stop = 2;
    public static final int Triangle = 3;
    public static final int TriangleInverted = 4;
    public static final int Chevron = 5;
    public static final int ChevronInverted = 6;
    public static final int RingInside = 7;
    public static final int RingOutside = 8;
    public static final int ArchUp = 9;
    public static final int ArchDown = 10;
    public static final int Circle = 11;
    public static final int Button = 12;
    public static final int ArchUpPour = 13;
    public static final int ArchDownPour = 14;
    public static final int CirclePour = 15;
    public static final int ButtonPour = 16;
    public static final int CurveUp = 17;
    public static final int CurveDown = 18;
    public static final int CanUp = 19;
    public static final int CanDown = 20;
    public static final int Wave1 = 21;
    public static final int Wave2 = 22;
    public static final int DoubleWave1 = 23;
    public static final int Wave4 = 24;
    public static final int Inflate = 25;
    public static final int Deflate = 26;
    public static final int InflateBottom = 27;
    public static final int DeflateBottom = 28;
    public static final int InflateTop = 29;
    public static final int DeflateTop = 30;
    public static final int DeflateInflate = 31;
    public static final int DeflateInflateDeflate = 32;
    public static final int FadeRight = 33;
    public static final int FadeLeft = 34;
    public static final int FadeUp = 35;
    public static final int FadeDown = 36;
    public static final int SlantUp = 37;
    public static final int SlantDown = 38;
    public static final int CascadeUp = 39;
    public static final int CascadeDown = 40;
    
    /**
     * Private, so the class is never instantiated and only its static members are used.
     */
    private TextShapeType() {
    }
    
    static {
        // The anonymous EnumBuilder subclass adds its constants in an instance initializer, which
        // runs before register receives the builder.
        EnumBase.register(new EnumBase.EnumBuilder(TextShapeType.class, Integer.class) {
            {
                // Value 0 is registered as "TextNoShape"; string comparisons against names from
                // EnumBase must include the prefix.
                this.addConstant("TextNoShape", 0L);
                this.addConstant("TextPlain", 1L);
                this.addConstant("TextStop", 2L);
                this.addConstant("TextTriangle", 3L);
                this.addConstant("TextTriangleInverted", 4L);
                this.addConstant("TextChevron", 5L);
                this.addConstant("TextChevronInverted", 6L);
                this.addConstant("TextRingInside", 7L);
                this.addConstant("TextRingOutside", 8L);
                this.addConstant("TextArchUp", 9L);
                this.addConstant("TextArchDown", 10L);
                this.addConstant("TextCircle", 11L);
                this.addConstant("TextButton", 12L);
                this.addConstant("TextArchUpPour", 13L);
                this.addConstant("TextArchDownPour", 14L);
                this.addConstant("TextCirclePour", 15L);
                this.addConstant("TextButtonPour", 16L);
                this.addConstant("TextCurveUp", 17L);
                this.addConstant("TextCurveDown", 18L);
                this.addConstant("TextCanUp", 19L);
                this.addConstant("TextCanDown", 20L);
                this.addConstant("TextWave1", 21L);
                this.addConstant("TextWave2", 22L);
                this.addConstant("TextDoubleWave1", 23L);
                this.addConstant("TextWave4", 24L);
                this.addConstant("TextInflate", 25L);
                this.addConstant("TextDeflate", 26L);
                this.addConstant("TextInflateBottom", 27L);
                this.addConstant("TextDeflateBottom", 28L);
                this.addConstant("TextInflateTop", 29L);
                this.addConstant("TextDeflateTop", 30L);
                this.addConstant("TextDeflateInflate", 31L);
                this.addConstant("TextDeflateInflateDeflate", 32L);
                this.addConstant("TextFadeRight", 33L);
                this.addConstant("TextFadeLeft", 34L);
                this.addConstant("TextFadeUp", 35L);
                this.addConstant("TextFadeDown", 36L);
                this.addConstant("TextSlantUp", 37L);
                this.addConstant("TextSlantDown", 38L);
                this.addConstant("TextCascadeUp", 39L);
                // 40 is the highest value and belongs to CascadeDown, the last field, so the
                // registered range matches the fields.
                this.addConstant("TextCascadeDown", 40L);
            }
        });
    }
}
