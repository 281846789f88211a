/*
 * Holds sixteen byte constants for font letterforms, 0 to 15, and registers each name and value
 * with EnumBase when the class is initialized. Values 0 and 1 are the generic PAN_ANY and
 * PAN_NO_FIT; 2 to 8 are the normal forms and 9 to 15 the oblique forms, each group running
 * contact, weighted, boxed, flattened, rounded, off center, square. The builder below supplies the
 * pairs, the static initializer hands it to EnumBase.register, and the private constructor blocks
 * instantiation.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.gdi;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase.ConstantEnumBuilder;

/**
 * <p>Font letterforms.</p>
 **/
public final class PanoseLetterforms extends EnumBase
{

    private static final class PanoseLetterformConstants extends ConstantEnumBuilder
    {
        PanoseLetterformConstants()
        {
            // Byte is passed as the value type because the fields are bytes, unlike PanoseSerifs,
            // which registers its constants as Integer.
            super(PanoseLetterforms.class, Byte.class);
            addConstant("PAN_ANY", PAN_ANY);
            addConstant("PAN_NO_FIT", PAN_NO_FIT);
            addConstant("PAN_LETT_NORMAL_CONTACT", PAN_LETT_NORMAL_CONTACT);
            addConstant("PAN_LETT_NORMAL_WEIGHTED", PAN_LETT_NORMAL_WEIGHTED);
            addConstant("PAN_LETT_NORMAL_BOXED", PAN_LETT_NORMAL_BOXED);
            addConstant("PAN_LETT_NORMAL_FLATTENED", PAN_LETT_NORMAL_FLATTENED);
            addConstant("PAN_LETT_NORMAL_ROUNDED", PAN_LETT_NORMAL_ROUNDED);
            addConstant("PAN_LETT_NORMAL_OFF_CENTER", PAN_LETT_NORMAL_OFF_CENTER);
            addConstant("PAN_LETT_NORMAL_SQUARE", PAN_LETT_NORMAL_SQUARE);
            // The oblique group starts at 9, exactly 7 above the matching normal form; for example
            // PAN_LETT_NORMAL_CONTACT is 2 and PAN_LETT_OBLIQUE_CONTACT is 9.
            addConstant("PAN_LETT_OBLIQUE_CONTACT", PAN_LETT_OBLIQUE_CONTACT);
            addConstant("PAN_LETT_OBLIQUE_WEIGHTED", PAN_LETT_OBLIQUE_WEIGHTED);
            addConstant("PAN_LETT_OBLIQUE_BOXED", PAN_LETT_OBLIQUE_BOXED);
            addConstant("PAN_LETT_OBLIQUE_FLATTENED", PAN_LETT_OBLIQUE_FLATTENED);
            addConstant("PAN_LETT_OBLIQUE_ROUNDED", PAN_LETT_OBLIQUE_ROUNDED);
            addConstant("PAN_LETT_OBLIQUE_OFF_CENTER", PAN_LETT_OBLIQUE_OFF_CENTER);
            addConstant("PAN_LETT_OBLIQUE_SQUARE", PAN_LETT_OBLIQUE_SQUARE);
        }
    }

    static
    {
        EnumBase.register(new PanoseLetterformConstants());
    }

    private PanoseLetterforms() { }

    /**
     * PAN_ANY and PAN_NO_FIT are declared again, with the same values 0 and 1, in the other Panose
     * classes; each copy is a separate constant registered under its own class.
     */
    public static final byte PAN_ANY = 0;

    /**
     * <p>No fit.</p>
     **/
    public static final byte PAN_NO_FIT = 1;

    /**
     * <p>Normal contact.</p>
     **/
    public static final byte PAN_LETT_NORMAL_CONTACT = 2;

    /**
     * <p>Normal weighted.</p>
     **/
    public static final byte PAN_LETT_NORMAL_WEIGHTED = 3;

    /**
     * <p>Normal boxed.</p>
     **/
    public static final byte PAN_LETT_NORMAL_BOXED = 4;

    /**
     * <p>Normal flattened.</p>
     **/
    public static final byte PAN_LETT_NORMAL_FLATTENED = 5;

    /**
     * <p>Normal rounded.</p>
     **/
    public static final byte PAN_LETT_NORMAL_ROUNDED = 6;

    /**
     * <p>Normal off center.</p>
     **/
    public static final byte PAN_LETT_NORMAL_OFF_CENTER = 7;

    /**
     * <p>Normal square.</p>
     **/
    public static final byte PAN_LETT_NORMAL_SQUARE = 8;

    /**
     * <p>Oblique contact.</p>
     **/
    public static final byte PAN_LETT_OBLIQUE_CONTACT = 9;

    /**
     * <p>Oblique weighted.</p>
     **/
    public static final byte PAN_LETT_OBLIQUE_WEIGHTED = 10;

    /**
     * <p>Oblique boxed.</p>
     **/
    public static final byte PAN_LETT_OBLIQUE_BOXED = 11;

    /**
     * <p>Oblique flattened.</p>
     **/
    public static final byte PAN_LETT_OBLIQUE_FLATTENED = 12;

    /**
     * <p>Oblique rounded.</p>
     **/
    public static final byte PAN_LETT_OBLIQUE_ROUNDED = 13;

    /**
     * <p>Oblique off center.</p>
     **/
    public static final byte PAN_LETT_OBLIQUE_OFF_CENTER = 14;

    /**
     * <p>Oblique square.</p>
     **/
    public static final byte PAN_LETT_OBLIQUE_SQUARE = 15;
}
