package com.belvovio.viewer.internal.c.a.pd.internal.doc.ml;

import com.belvovio.viewer.internal.c.a.pd.internal.enums.EnumBase;

/**
 * Type of alignment
 */
public final class WyAlignType extends EnumBase<WyAlignType> {
    /**
     * No special alignement. The WYSIWYG aligns the drawing object
     * inline with the text.
     */
    public static final int _Inline = 0;
    /**
     * No special alignement. The WYSIWYG aligns the drawing object
     * inline with the text.
     */
    public static final WyAlignType Inline = new WyAlignType(WyAlignType._Inline);
    /**
     * The drawing object is vertically aligned with the top along the edge of drawingObject.
     */
    public static final int _Top = 1;
    /**
     * The drawing object is vertically aligned with the top along the edge of drawingObject.
     */
    public static final WyAlignType Top = new WyAlignType(WyAlignType._Top);
    /**
     * Specifying that drawingObject should be centered between top and bottom.
     */
    public static final int _Center = 2;
    /**
     * Specifying that drawingObject should be centered between top and bottom.
     */
    public static final WyAlignType Center = new WyAlignType(WyAlignType._Center);
    /**
     * Specifying that drawingObject should be along the bottom edge.
     */
    public static final int _Bottom = 3;
    /**
     * Specifying that drawingObject should be along the bottom edge.
     */
    public static final WyAlignType Bottom = new WyAlignType(WyAlignType._Bottom);
    /**
     * Specifying that left or right should be on the inside for objects whose wrap
     * type puts them on one particular side of the page(right, left.largest) . Otherwise it is ignored
     */
    public static final int _Inside = 4;
    /**
     * Specifying that left or right should be on the inside for objects whose wrap
     * type puts them on one particular side of the page(right, left.largest) . Otherwise it is ignored
     */
    public static final WyAlignType Inside = new WyAlignType(WyAlignType._Inside);
    /**
     * Specifying that left or right should be on the outside for objects whose wrap
     * type puts them on one particular side of the page(right, left, largest) . Otherwise it is ignored.
     */
    public static final int _Outside = 5;
    /**
     * Specifying that left or right should be on the outside for objects whose wrap
     * type puts them on one particular side of the page(right, left, largest) . Otherwise it is ignored.
     */
    public static final WyAlignType Outside = new WyAlignType(WyAlignType._Outside);
    /**
     * Specifies a NullValue
     */
    public static final int _NullValue = 6;
    /**
     * Specifies a NullValue
     */
    public static final WyAlignType NullValue = new WyAlignType(WyAlignType._NullValue);

    static {
        // Static initializers run in source order, so all seven constants above exist by the time
        // the class registers itself here.
        register(WyAlignType.class);
    }

    public WyAlignType() {
    }

    /**
     * Values run from 0 to 6 as in the int constants. XmlWordAttribute.enumToString turns
     * NullValue into null, and the serializer skips null-valued attributes. Other names are only
     * lower-cased there: Inline gives "inline".
     */
    public WyAlignType(int value) {
        super(value);
    }
}
