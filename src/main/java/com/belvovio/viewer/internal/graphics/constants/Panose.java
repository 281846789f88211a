/*
 * Holds the PANOSE midline byte values as constants and registers them under their external names.
 * The registry declares Byte as the value type and adds each value as a long. When the class is
 * initialised, the static initializer registers the registry once. The values 0 to 13 are all
 * distinct, so a given value maps back to exactly one name.
 */
package com.belvovio.viewer.internal.graphics.constants;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Defines the PANOSE midline constants.
 */
public final class Panose extends EnumBase {

    /** Any.*/
    public static final byte ANY = 0;

    /** No fit.*/
 public static final  byte NO_FIT = 1;

 /**
  * The values from 2 to 13 step through four midline heights (standard, high, constant, low), with
  * three tip shapes for each height (trimmed, pointed, serifed).
  */
 public static final  byte MIDLINE_STANDARD_TRIMMED = 2;

 public static final  byte MIDLINE_STANDARD_POINTED = 3;

 public static final byte MIDLINE_STANDARD_SERIFED = 4;

 public static final  byte MIDLINE_HIGH_TRIMMED = 5;

 public static final  byte MIDLINE_HIGH_POINTED = 6;

 public static final  byte MIDLINE_HIGH_SERIFED = 7;

 public static final  byte MIDLINE_CONSTANT_TRIMMED = 8;

 public static final  byte MIDLINE_CONSTANT_POINTED = 9;

 public static final byte MIDLINE_CONSTANT_SERIFED = 10;

 public static final  byte MIDLINE_LOW_TRIMMED = 11;

 public static final  byte MIDLINE_LOW_POINTED = 12;

 public static final  byte MIDLINE_LOW_SERIFED = 13;

    private Panose() {
    }

    static {
        // Registration happens inside the static initializer, so it runs only on first use of the
        // class and never runs twice.
        EnumBase.register(new PanoseRegistry());
    }

    private static final class PanoseRegistry extends PlainEnumInfo {
        PanoseRegistry() {
            // Byte.class is the declared value type, so every registered value must fit in a byte;
            // the largest value, 13, fits.
            super(Panose.class, Byte.class);
            // Each name here has the same value as the field of the same suffix, so the two lists
            // must be changed together.
            this.addConstant("PAN_ANY", 0L);
            this.addConstant("PAN_NO_FIT", 1L);
            this.addConstant("PAN_MIDLINE_STANDARD_TRIMMED", 2L);
            this.addConstant("PAN_MIDLINE_STANDARD_POINTED", 3L);
            this.addConstant("PAN_MIDLINE_STANDARD_SERIFED", 4L);
            this.addConstant("PAN_MIDLINE_HIGH_TRIMMED", 5L);
            this.addConstant("PAN_MIDLINE_HIGH_POINTED", 6L);
            this.addConstant("PAN_MIDLINE_HIGH_SERIFED", 7L);
            this.addConstant("PAN_MIDLINE_CONSTANT_TRIMMED", 8L);
            this.addConstant("PAN_MIDLINE_CONSTANT_POINTED", 9L);
            this.addConstant("PAN_MIDLINE_CONSTANT_SERIFED", 10L);
            this.addConstant("PAN_MIDLINE_LOW_TRIMMED", 11L);
            this.addConstant("PAN_MIDLINE_LOW_POINTED", 12L);
            this.addConstant("PAN_MIDLINE_LOW_SERIFED", 13L);
        }
    }
}
