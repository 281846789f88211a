/*
 * Defines the integer keys under which layout and text properties are stored in Attributes,
 * numbered 0 to 42 with no gaps. When the class is initialised, it registers each key's name with
 * its value in EnumBase. Other classes in this package read attributes by the raw numbers rather
 * than by these constants. For example, Page2 checks 6 and 7 and TextLine reads 13 and 26, so
 * renumbering a constant here changes what they read without any compile error.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.model3;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * Attribute keys used for {@link Attributes}.
 */
public final class AttributeKeys extends EnumBase {
    /**
     * Each value is also the attribute key number. Keep the values unique, because two constants
     * with the same value would address the same attribute slot.
     */
    public static final int X = 0;
    public static final int Y = 1;
    public static final int LeftMargin = 2;
    public static final int RightMargin = 3;
    public static final int TopMargin = 4;
    public static final int BottomMargin = 5;
    public static final int Width = 6;
    public static final int Height = 7;
    public static final int FontFace = 8;
    public static final int FontSize = 9;
    public static final int FontStyle = 10;
    public static final int HorizontalAlignment = 11;
    public static final int VerticalAlignment = 12;
    public static final int LineInterval = 13;
    public static final int TabPosition = 14;
    public static final int ListNumberPosition = 15;
    public static final int ListTextPosition = 16;
    public static final int ListLevel = 17;
    public static final int ListStartAt = 18;
    public static final int ListStyleName = 19;
    public static final int ListNumberFormat = 20;
    public static final int Color = 21;
    public static final int CellSpacing = 22;
    public static final int Font = 23;
    public static final int ZId = 24;
    public static final int TabsPositions = 25;
    public static final int FirstLineHeight = 26;
    public static final int Superscript = 27;
    public static final int WordSpacing = 28;
    public static final int LetterSpacing = 29;
    public static final int ElemenID = 30;
    public static final int Invisible = 31;
    public static final int YScale = 32;
    public static final int LayerId = 33;
    public static final int LayerAngle = 34;
    public static final int OverflowHeight = 35;
    public static final int FirstLineLeftMargin = 36;
    public static final int ShiftY = 37;
    public static final int CorrectionY = 38;
    public static final int BaseLine = 39;
    public static final int Highlight = 40;
    public static final int Right = 41;
    public static final int LineHeightCorrection = 42;


    static {
        // The anonymous ValueRegistry subclass fills itself in its instance initialiser, so every
        // add call runs before register receives it. The constants are compile-time ints, so code
        // that only reads a value such as AttributeKeys.X gets the inlined number and does not
        // trigger this static block.
        register(new ValueRegistry(AttributeKeys.class, Integer.class) {
            {
                // Each string repeats its constant's own spelling, including ElemenID below. A
                // constant added above without a matching add here is left out of the registry.
                add("X", X);
                add("Y", Y);
                add("LeftMargin", LeftMargin);
                add("RightMargin", RightMargin);
                add("TopMargin", TopMargin);
                add("BottomMargin", BottomMargin);
                add("Width", Width);
                add("Height", Height);
                add("FontFace", FontFace);
                add("FontSize", FontSize);
                add("FontStyle", FontStyle);
                add("HorizontalAlignment", HorizontalAlignment);
                add("VerticalAlignment", VerticalAlignment);
                add("LineInterval", LineInterval);
                add("TabPosition", TabPosition);
                add("ListNumberPosition", ListNumberPosition);
                add("ListTextPosition", ListTextPosition);
                add("ListLevel", ListLevel);
                add("ListStartAt", ListStartAt);
                add("ListStyleName", ListStyleName);
                add("ListNumberFormat", ListNumberFormat);
                add("Color", Color);
                add("CellSpacing", CellSpacing);
                add("Font", Font);
                add("ZId", ZId);
                add("TabsPositions", TabsPositions);
                add("FirstLineHeight", FirstLineHeight);
                add("Superscript", Superscript);
                add("WordSpacing", WordSpacing);
                add("LetterSpacing", LetterSpacing);
                add("ElemenID", ElemenID);
                add("Invisible", Invisible);
                add("YScale", YScale);
                add("LayerId", LayerId);
                add("LayerAngle", LayerAngle);
                add("OverflowHeight", OverflowHeight);
                add("FirstLineLeftMargin", FirstLineLeftMargin);
                add("ShiftY", ShiftY);
                add("CorrectionY", CorrectionY);
                add("BaseLine", BaseLine);
                add("Highlight", Highlight);
                add("Right", Right);
                add("LineHeightCorrection", LineHeightCorrection);
            }
        });
    }

    /**
     * Private, so the class is only a holder of constants and cannot be instantiated from outside.
     */
    private AttributeKeys() {
    }
}
