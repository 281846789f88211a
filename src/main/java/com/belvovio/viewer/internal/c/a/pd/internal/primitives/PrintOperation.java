/*
 * Defines operation codes 0 through 17 as int constants. When the class initializes, it registers
 * each code with a PascalCase name through an EnumBase.EnumBuilder. The private constructor blocks
 * instantiation, so the type only carries these codes and their registered names. Adding an
 * operation needs both a new constant and a matching addConstant call; otherwise the builder
 * leaves it out of what it registers.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.primitives;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class PrintOperation extends EnumBase {
    private PrintOperation() {
    }

    public static final int AUTO_SIZE = 0;

    public static final int AUTO_SIZE_TO = 1;

    public static final int COORDINATE_TYPE = 2;

    public static final int DOCUMENT_INSTANCE = 3;

    public static final int PAPER_SIZE = 4;

    /**
     * Specifies rotation operation.
     */
    public static final int ROTATE_TO_PORTRAIT = 5;

    public static final int SET_DIMENSIONS = 6;

    /**
     * Specifies the form presentation mode.
     */
    public static final int SET_FORM_PRESENTATION_MODE = 7;

    public static final int SET_HORIZONTAL_ALIGNMENT = 8;

    public static final int SET_MARGINS = 9;

    /**
     * Specifies the optional content properties.
     */
    public static final int SET_OC_PROPERTIES = 10;

    public static final int SET_ORIGIN = 11;

    public static final int SET_RENDERING_OPTIONS = 12;

    public static final int SET_RESOLUTION = 13;

    /**
     * Specifies required scale factor.
     */
    public static final int SET_SCALE_FACTOR = 14;

    public static final int SET_VERTICAL_ALIGNMENT = 15;

    public static final int XPS_PRINTING = 16;

    public static final int SET_BITMAP_TYPE = 17;

    static {
        // The builder receives the enum class and Integer as its underlying type, which matches
        // the int values of the constants.
        Class<?> enumType = PrintOperation.class;
        Class<?> enumUnderlyingType = Integer.class;
        // An anonymous subclass uses its instance initializer to call addConstant once per
        // constant, in ascending value order, before the builder goes to EnumBase.register.
        EnumBase.EnumBuilder eb = new EnumBase.EnumBuilder(enumType, enumUnderlyingType) {
            {
                this.addConstant("AutoSize", AUTO_SIZE);
                this.addConstant("AutoSizeTo", AUTO_SIZE_TO);
                this.addConstant("CoordinateType", COORDINATE_TYPE);
                this.addConstant("DocumentInstance", DOCUMENT_INSTANCE);
                this.addConstant("PaperSize", PAPER_SIZE);
                this.addConstant("RotateToPortrait", ROTATE_TO_PORTRAIT);
                this.addConstant("SetDimensions", SET_DIMENSIONS);
                this.addConstant("SetFormPresentationMode", SET_FORM_PRESENTATION_MODE);
                this.addConstant("SetHorizontalAlignment", SET_HORIZONTAL_ALIGNMENT);
                this.addConstant("SetMargins", SET_MARGINS);
                this.addConstant("SetOCProperties", SET_OC_PROPERTIES);
                this.addConstant("SetOrigin", SET_ORIGIN);
                this.addConstant("SetRenderingOptions", SET_RENDERING_OPTIONS);
                this.addConstant("SetResolution", SET_RESOLUTION);
                this.addConstant("SetScaleFactor", SET_SCALE_FACTOR);
                this.addConstant("SetVerticalAlignment", SET_VERTICAL_ALIGNMENT);
                this.addConstant("XpsPrinting", XPS_PRINTING);
                this.addConstant("SetBitmapType", SET_BITMAP_TYPE);
            }
        };
        // Registration runs once, in the static initializer, on first initialization of
        // PrintOperation. Reading one of these constants from another class does not trigger it,
        // because static final int fields with literal values are compile-time constants and are
        // inlined.
        EnumBase.register(eb);
    }
}
