/*
 * Holds the ten one-byte values of a Panose classification and reads or writes them in a fixed
 * order, family type first and x-height last. Each nested class is a set of int constants for one
 * kind of value, and each set is registered by name with EnumBase when its class is initialized.
 * The fields themselves are plain ints, and no setter checks a value against these constants.
 * writeText, writeBinary and toBytes all use the same byte order, so a change to one must be made
 * to all three.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public class Panose extends AbstractMlWriter {

    /* byte 0 */
    private int familyType;

    /* byte 1 */
    private int serifStyle;

    /* byte 2 */
    private int weight;

    /* byte 3 */
    private int proportion;

    /* byte 4 */
    private int contrast;

    /* byte 5 */
    private int strokeVariation;

    /* byte 6 */
    private int armStyle;

    /* byte 7 */
    private int letterform;

    /* byte 8 */
    private int midline;

    /* byte 9 */
    private int xHeight;

    /**
     * Constants for the x-height byte, 0 to 7: after the two shared codes come a constant group
     * and a ducking group, each with small, standard and large in that order.
     */
    public static final class XHeight extends EnumBase {
        public static final int ANY = 0;
        public static final int NO_FIT = 1;
        public static final int CONSTANT_SMALL = 2;
        public static final int CONSTANT_STD = 3;
        public static final int CONSTANT_LARGE = 4;
        public static final int DUCKING_SMALL = 5;
        public static final int DUCKING_STD = 6;
        public static final int DUCKING_LARGE = 7;

        static {
            // Runs once, when the class is initialized, adding each name with its Integer value to
            // an EnumBuilder for this class. Reading a constant such as XHeight.ANY does not by
            // itself run this block, because these static final int fields are compile-time
            // constants.
            register(new EnumBuilder(XHeight.class, Integer.class) {
                {
                    addConstant("PAN_ANY", ANY);
                    addConstant("PAN_NO_FIT", NO_FIT);
                    addConstant("PAN_XHEIGHT_CONSTANT_SMALL", CONSTANT_SMALL);
                    addConstant("PAN_XHEIGHT_CONSTANT_STD", CONSTANT_STD);
                    addConstant("PAN_XHEIGHT_CONSTANT_LARGE", CONSTANT_LARGE);
                    addConstant("PAN_XHEIGHT_DUCKING_SMALL", DUCKING_SMALL);
                    addConstant("PAN_XHEIGHT_DUCKING_STD", DUCKING_STD);
                    addConstant("PAN_XHEIGHT_DUCKING_LARGE", DUCKING_LARGE);
                }
            });
        }

        /**
         * The private constructor stops instances being made; the class exists only for its
         * constants and their registration.
         */
        private XHeight() {
        }
    }

    /**
     * Midline codes 2 to 13 form four groups (standard, high, constant, low), each with trimmed,
     * pointed and serifed in that order. The value is 2 + group * 3 + ending; for example,
     * HIGH_POINTED = 2 + 1 * 3 + 1 = 6.
     */
    public static final class Midline extends EnumBase {
        public static final int ANY = 0;
        public static final int NO_FIT = 1;
        public static final int STANDARD_TRIMMED = 2;
        public static final int STANDARD_POINTED = 3;
        public static final int STANDARD_SERIFED = 4;
        public static final int HIGH_TRIMMED = 5;
        public static final int HIGH_POINTED = 6;
        public static final int HIGH_SERIFED = 7;
        public static final int CONSTANT_TRIMMED = 8;
        public static final int CONSTANT_POINTED = 9;
        public static final int CONSTANT_SERIFED = 10;
        public static final int LOW_TRIMMED = 11;
        public static final int LOW_POINTED = 12;
        public static final int LOW_SERIFED = 13;

        static {
            // Registers the fourteen midline names, including the shared PAN_ANY and PAN_NO_FIT at
            // 0 and 1.
            register(new EnumBuilder(Midline.class, Integer.class) {
                {
                    addConstant("PAN_ANY", ANY);
                    addConstant("PAN_NO_FIT", NO_FIT);
                    addConstant("PAN_MIDLINE_STANDARD_TRIMMED", STANDARD_TRIMMED);
                    addConstant("PAN_MIDLINE_STANDARD_POINTED", STANDARD_POINTED);
                    addConstant("PAN_MIDLINE_STANDARD_SERIFED", STANDARD_SERIFED);
                    addConstant("PAN_MIDLINE_HIGH_TRIMMED", HIGH_TRIMMED);
                    addConstant("PAN_MIDLINE_HIGH_POINTED", HIGH_POINTED);
                    addConstant("PAN_MIDLINE_HIGH_SERIFED", HIGH_SERIFED);
                    addConstant("PAN_MIDLINE_CONSTANT_TRIMMED", CONSTANT_TRIMMED);
                    addConstant("PAN_MIDLINE_CONSTANT_POINTED", CONSTANT_POINTED);
                    addConstant("PAN_MIDLINE_CONSTANT_SERIFED", CONSTANT_SERIFED);
                    addConstant("PAN_MIDLINE_LOW_TRIMMED", LOW_TRIMMED);
                    addConstant("PAN_MIDLINE_LOW_POINTED", LOW_POINTED);
                    addConstant("PAN_MIDLINE_LOW_SERIFED", LOW_SERIFED);
                }
            });
        }

        /**
         * Not instantiable; only the constants and the static registration are used.
         */
        private Midline() {
        }
    }

    /**
     * Letterform codes 2 to 8 are normal forms and 9 to 15 are oblique forms with the same seven
     * shapes in the same order, so each oblique value is its normal value plus 7; for example,
     * NORMAL_BOXED 4 becomes OBLIQUE_BOXED 11.
     */
    public static final class Letterform extends EnumBase {
        public static final int ANY = 0;
        public static final int NO_FIT = 1;
        public static final int NORMAL_CONTACT = 2;
        public static final int NORMAL_WEIGHTED = 3;
        public static final int NORMAL_BOXED = 4;
        public static final int NORMAL_FLATTENED = 5;
        public static final int NORMAL_ROUNDED = 6;
        public static final int NORMAL_OFF_CENTER = 7;
        public static final int NORMAL_SQUARE = 8;
        public static final int OBLIQUE_CONTACT = 9;
        public static final int OBLIQUE_WEIGHTED = 10;
        public static final int OBLIQUE_BOXED = 11;
        public static final int OBLIQUE_FLATTENED = 12;
        public static final int OBLIQUE_ROUNDED = 13;
        public static final int OBLIQUE_OFF_CENTER = 14;
        public static final int OBLIQUE_SQUARE = 15;

        static {
            // Registers all sixteen letterform names under this class when it is initialized.
            register(new EnumBuilder(Letterform.class, Integer.class) {
                {
                    addConstant("PAN_ANY", ANY);
                    addConstant("PAN_NO_FIT", NO_FIT);
                    addConstant("PAN_LETT_NORMAL_CONTACT", NORMAL_CONTACT);
                    addConstant("PAN_LETT_NORMAL_WEIGHTED", NORMAL_WEIGHTED);
                    addConstant("PAN_LETT_NORMAL_BOXED", NORMAL_BOXED);
                    addConstant("PAN_LETT_NORMAL_FLATTENED", NORMAL_FLATTENED);
                    addConstant("PAN_LETT_NORMAL_ROUNDED", NORMAL_ROUNDED);
                    addConstant("PAN_LETT_NORMAL_OFF_CENTER", NORMAL_OFF_CENTER);
                    addConstant("PAN_LETT_NORMAL_SQUARE", NORMAL_SQUARE);
                    addConstant("PAN_LETT_OBLIQUE_CONTACT", OBLIQUE_CONTACT);
                    addConstant("PAN_LETT_OBLIQUE_WEIGHTED", OBLIQUE_WEIGHTED);
                    addConstant("PAN_LETT_OBLIQUE_BOXED", OBLIQUE_BOXED);
                    addConstant("PAN_LETT_OBLIQUE_FLATTENED", OBLIQUE_FLATTENED);
                    addConstant("PAN_LETT_OBLIQUE_ROUNDED", OBLIQUE_ROUNDED);
                    addConstant("PAN_LETT_OBLIQUE_OFF_CENTER", OBLIQUE_OFF_CENTER);
                    addConstant("PAN_LETT_OBLIQUE_SQUARE", OBLIQUE_SQUARE);
                }
            });
        }

        /**
         * Not instantiable; the class only carries constants.
         */
        private Letterform() {
        }
    }

    /**
     * Arm style codes 2 to 6 are straight arms and 7 to 11 are bent arms with the same five
     * endings, so each bent value is its straight value plus 5; for example, STRAIGHT_VERT 4
     * becomes BENT_VERT 9.
     */
    public static final class ArmStyle extends EnumBase {
        public static final int ANY = 0;
        public static final int NO_FIT = 1;
        public static final int STRAIGHT_HORZ = 2;
        public static final int STRAIGHT_WEDGE = 3;
        public static final int STRAIGHT_VERT = 4;
        public static final int STRAIGHT_SINGLE_SERIF = 5;
        public static final int STRAIGHT_DOUBLE_SERIF = 6;
        public static final int BENT_HORZ = 7;
        public static final int BENT_WEDGE = 8;
        public static final int BENT_VERT = 9;
        public static final int BENT_SINGLE_SERIF = 10;
        public static final int BENT_DOUBLE_SERIF = 11;

        static {
            // Registers the twelve arm style names under this class.
            register(new EnumBuilder(ArmStyle.class, Integer.class) {
                {
                    addConstant("PAN_ANY", ANY);
                    addConstant("PAN_NO_FIT", NO_FIT);
                    addConstant("PAN_STRAIGHT_ARMS_HORZ", STRAIGHT_HORZ);
                    addConstant("PAN_STRAIGHT_ARMS_WEDGE", STRAIGHT_WEDGE);
                    addConstant("PAN_STRAIGHT_ARMS_VERT", STRAIGHT_VERT);
                    // This single addConstant call is split over two lines; the name and the value
                    // still form one pair.
                    addConstant("PAN_STRAIGHT_ARMS_SINGLE_SERIF",
                            STRAIGHT_SINGLE_SERIF);
                    addConstant("PAN_STRAIGHT_ARMS_DOUBLE_SERIF",
                            STRAIGHT_DOUBLE_SERIF);
                    addConstant("PAN_BENT_ARMS_HORZ", BENT_HORZ);
                    addConstant("PAN_BENT_ARMS_WEDGE", BENT_WEDGE);
                    addConstant("PAN_BENT_ARMS_VERT", BENT_VERT);
                    addConstant("PAN_BENT_ARMS_SINGLE_SERIF", BENT_SINGLE_SERIF);
                    addConstant("PAN_BENT_ARMS_DOUBLE_SERIF", BENT_DOUBLE_SERIF);
                }
            });
        }

        /**
         * Not instantiable; the class only carries constants.
         */
        private ArmStyle() {
        }
    }

    /**
     * Besides the shared 0 and 1, values 2 to 10 are registered under the short names p2 to p10,
     * where each name's digits equal its value.
     */
    public static final class Sizing extends EnumBase {
        public static final int ANY = 0;
        public static final int NO_FIT = 1;
        public static final int Value2 = 2;
        public static final int Value3 = 3;
        public static final int Value4 = 4;
        public static final int Value5 = 5;
        public static final int Value6 = 6;
        public static final int Value7 = 7;
        public static final int Value8 = 8;
        public static final int Value9 = 9;
        public static final int Value10 = 10;

        static {
            // Registers eleven entries under this class, from PAN_ANY at 0 through p10 at 10.
            register(new EnumBuilder(Sizing.class, Integer.class) {
                {
                    addConstant("PAN_ANY", ANY);
                    addConstant("PAN_NO_FIT", NO_FIT);
                    addConstant("p2", Value2);
                    addConstant("p3", Value3);
                    addConstant("p4", Value4);
                    addConstant("p5", Value5);
                    addConstant("p6", Value6);
                    addConstant("p7", Value7);
                    addConstant("p8", Value8);
                    addConstant("p9", Value9);
                    addConstant("p10", Value10);
                }
            });
        }

        /**
         * Not instantiable; the class only carries constants.
         */
        private Sizing() {
        }
    }

    /**
     * Contrast codes 2 to 9 run in order from NONE to VERY_HIGH, so within that range a larger
     * code stands for a higher contrast name.
     */
    public static final class Contrast extends EnumBase {
        public static final int ANY = 0;
        public static final int NO_FIT = 1;
        public static final int NONE = 2;
        public static final int VERY_LOW = 3;
        public static final int LOW = 4;
        public static final int MEDIUM_LOW = 5;
        public static final int MEDIUM = 6;
        public static final int MEDIUM_HIGH = 7;
        public static final int HIGH = 8;
        public static final int VERY_HIGH = 9;

        static {
            // Registers the ten contrast names under this class.
            register(new EnumBuilder(Contrast.class, Integer.class) {
                {
                    addConstant("PAN_ANY", ANY);
                    addConstant("PAN_NO_FIT", NO_FIT);
                    addConstant("PAN_CONTRAST_NONE", NONE);
                    addConstant("PAN_CONTRAST_VERY_LOW", VERY_LOW);
                    addConstant("PAN_CONTRAST_LOW", LOW);
                    addConstant("PAN_CONTRAST_MEDIUM_LOW", MEDIUM_LOW);
                    addConstant("PAN_CONTRAST_MEDIUM", MEDIUM);
                    addConstant("PAN_CONTRAST_MEDIUM_HIGH", MEDIUM_HIGH);
                    addConstant("PAN_CONTRAST_HIGH", HIGH);
                    addConstant("PAN_CONTRAST_VERY_HIGH", VERY_HIGH);
                }
            });
        }

        /**
         * Not instantiable; the class only carries constants.
         */
        private Contrast() {
        }
    }

    /**
     * Proportion codes run from 0 to 9, with MONOSPACED as the highest value.
     */
    public static final class Proportion extends EnumBase {
        public static final int ANY = 0;
        public static final int NO_FIT = 1;
        public static final int OLD_STYLE = 2;
        public static final int MODERN = 3;
        public static final int EVEN_WIDTH = 4;
        public static final int EXPANDED = 5;
        public static final int CONDENSED = 6;
        public static final int VERY_EXPANDED = 7;
        public static final int VERY_CONDENSED = 8;
        public static final int MONOSPACED = 9;

        static {
            // Registers the ten proportion names under this class.
            register(new EnumBuilder(Proportion.class, Integer.class) {
                {
                    addConstant("PAN_ANY", ANY);
                    addConstant("PAN_NO_FIT", NO_FIT);
                    addConstant("PAN_PROP_OLD_STYLE", OLD_STYLE);
                    addConstant("PAN_PROP_MODERN", MODERN);
                    addConstant("PAN_PROP_EVEN_WIDTH", EVEN_WIDTH);
                    addConstant("PAN_PROP_EXPANDED", EXPANDED);
                    addConstant("PAN_PROP_CONDENSED", CONDENSED);
                    addConstant("PAN_PROP_VERY_EXPANDED", VERY_EXPANDED);
                    addConstant("PAN_PROP_VERY_CONDENSED", VERY_CONDENSED);
                    addConstant("PAN_PROP_MONOSPACED", MONOSPACED);
                }
            });
        }

        /**
         * Not instantiable; the class only carries constants.
         */
        private Proportion() {
        }
    }

    /**
     * Weight codes run from VERY_LIGHT at 2 up to BLACK at 10, followed by NORD at 11 as the last
     * entry.
     */
    public static final class Weight extends EnumBase {
        public static final int ANY = 0;
        public static final int NO_FIT = 1;
        public static final int VERY_LIGHT = 2;
        public static final int LIGHT = 3;
        public static final int THIN = 4;
        public static final int BOOK = 5;
        public static final int MEDIUM = 6;
        public static final int DEMI = 7;
        public static final int BOLD = 8;
        public static final int HEAVY = 9;
        public static final int BLACK = 10;
        public static final int NORD = 11;

        static {
            // Registers the twelve weight names under this class.
            register(new EnumBuilder(Weight.class, Integer.class) {
                {
                    addConstant("PAN_ANY", ANY);
                    addConstant("PAN_NO_FIT", NO_FIT);
                    addConstant("PAN_WEIGHT_VERY_LIGHT", VERY_LIGHT);
                    addConstant("PAN_WEIGHT_LIGHT", LIGHT);
                    addConstant("PAN_WEIGHT_THIN", THIN);
                    addConstant("PAN_WEIGHT_BOOK", BOOK);
                    addConstant("PAN_WEIGHT_MEDIUM", MEDIUM);
                    addConstant("PAN_WEIGHT_DEMI", DEMI);
                    addConstant("PAN_WEIGHT_BOLD", BOLD);
                    addConstant("PAN_WEIGHT_HEAVY", HEAVY);
                    addConstant("PAN_WEIGHT_BLACK", BLACK);
                    addConstant("PAN_WEIGHT_NORD", NORD);
                }
            });
        }

        /**
         * Not instantiable; the class only carries constants.
         */
        private Weight() {
        }
    }

    /**
     * Serif style has the widest range of the nested sets, 0 to 15, so it still fits in the single
     * byte the record gives it.
     */
    public static final class SerifStyle extends EnumBase {
        public static final int ANY = 0;
        public static final int NO_FIT = 1;
        public static final int COVE = 2;
        public static final int OBTUSE_COVE = 3;
        public static final int SQUARE_COVE = 4;
        public static final int OBTUSE_SQUARE_COVE = 5;
        public static final int SQUARE = 6;
        public static final int THIN = 7;
        public static final int BONE = 8;
        public static final int EXAGGERATED = 9;
        public static final int TRIANGLE = 10;
        public static final int NORMAL_SANS = 11;
        public static final int OBTUSE_SANS = 12;
        public static final int PERP_SANS = 13;
        public static final int FLARED = 14;
        public static final int ROUNDED = 15;

        static {
            // Registers all sixteen serif style names under this class.
            register(new EnumBuilder(SerifStyle.class, Integer.class) {
                {
                    addConstant("PAN_ANY", ANY);
                    addConstant("PAN_NO_FIT", NO_FIT);
                    addConstant("PAN_SERIF_COVE", COVE);
                    addConstant("PAN_SERIF_OBTUSE_COVE", OBTUSE_COVE);
                    addConstant("PAN_SERIF_SQUARE_COVE", SQUARE_COVE);
                    addConstant("PAN_SERIF_OBTUSE_SQUARE_COVE",
                            OBTUSE_SQUARE_COVE);
                    addConstant("PAN_SERIF_SQUARE", SQUARE);
                    addConstant("PAN_SERIF_THIN", THIN);
                    addConstant("PAN_SERIF_BONE", BONE);
                    addConstant("PAN_SERIF_EXAGGERATED", EXAGGERATED);
                    addConstant("PAN_SERIF_TRIANGLE", TRIANGLE);
                    addConstant("PAN_SERIF_NORMAL_SANS", NORMAL_SANS);
                    addConstant("PAN_SERIF_OBTUSE_SANS", OBTUSE_SANS);
                    addConstant("PAN_SERIF_PERP_SANS", PERP_SANS);
                    addConstant("PAN_SERIF_FLARED", FLARED);
                    addConstant("PAN_SERIF_ROUNDED", ROUNDED);
                }
            });
        }

        /**
         * Not instantiable; the class only carries constants.
         */
        private SerifStyle() {
        }
    }

    /**
     * Family type codes run from 0 to 5, with PICTORIAL as the highest value.
     */
    public static final class FamilyType extends EnumBase {
        public static final int ANY = 0;
        public static final int NO_FIT = 1;
        public static final int TEXT_DISPLAY = 2;
        public static final int SCRIPT = 3;
        public static final int DECORATIVE = 4;
        public static final int PICTORIAL = 5;

        static {
            // Registers the six family type names under this class.
            register(new EnumBuilder(FamilyType.class, Integer.class) {
                {
                    addConstant("PAN_ANY", ANY);
                    addConstant("PAN_NO_FIT", NO_FIT);
                    addConstant("PAN_FAMILY_TEXT_DISPLAY", TEXT_DISPLAY);
                    addConstant("PAN_FAMILY_SCRIPT", SCRIPT);
                    addConstant("PAN_FAMILY_DECORATIVE", DECORATIVE);
                    addConstant("PAN_FAMILY_PICTORIAL", PICTORIAL);
                }
            });
        }

        /**
         * Not instantiable; the class only carries constants.
         */
        private FamilyType() {
        }
    }

    /**
     * <p>
     * Gets the FamilyType.
     * </p>
     */
    public int getFamilyType() {
        // Returns the value as stored: it is 0 to 255 after a read, but it can be any int after a
        // setter call.
        return familyType;
    }

    /**
     * <p>
     * Sets the FamilyType.
     * </p>
     */
    public void setFamilyType(int value) {
        // There is no range check here. Only the low 8 bits survive a write, so 300 is written as
        // 44 and reads back as 44.
        familyType = value;
    }

    /**
     * <p>
     * Gets the SerifStyle.
     * </p>
     */
    public int getSerifStyle() {
        return serifStyle;
    }

    /**
     * <p>
     * Sets the SerifStyle.
     * </p>
     */
    public void setSerifStyle(int value) {
        serifStyle = value;
    }

    /**
     * <p>
     * Gets the Weight.
     * </p>
     */
    public int getWeight() {
        return weight;
    }

    /**
     * <p>
     * Sets the Weight.
     * </p>
     */
    public void setWeight(int value) {
        weight = value;
    }

    /**
     * <p>
     * Gets the Proportion.
     * </p>
     */
    public int getProportion() {
        return proportion;
    }

    /**
     * <p>
     * Sets the Proportion.
     * </p>
     */
    public void setProportion(int value) {
        proportion = value;
    }

    /**
     * <p>
     * Gets the Contrast.
     * </p>
     */
    public int getContrast() {
        return contrast;
    }

    /**
     * <p>
     * Sets the Contrast.
     * </p>
     */
    public void setContrast(int value) {
        contrast = value;
    }

    /**
     * <p>
     * Gets the StrokeVariation.
     * </p>
     */
    public int getStrokeVariation() {
        return strokeVariation;
    }

    /**
     * <p>
     * Sets the StrokeVariation.
     * </p>
     */
    public void setStrokeVariation(int value) {
        strokeVariation = value;
    }

    /**
     * <p>
     * Gets the ArmStyle.
     * </p>
     */
    public int getArmStyle() {
        return armStyle;
    }

    /**
     * <p>
     * Sets the ArmStyle.
     * </p>
     */
    public void setArmStyle(int value) {
        armStyle = value;
    }

    /**
     * <p>
     * Gets the Letterform.
     * </p>
     */
    public int getLetterform() {
        return letterform;
    }

    /**
     * <p>
     * Sets the Letterform.
     * </p>
     */
    public void setLetterform(int value) {
        letterform = value;
    }

    /**
     * <p>
     * Gets the Midline.
     * </p>
     */
    public int getMidline() {
        return midline;
    }

    /**
     * <p>
     * Sets the Midline.
     * </p>
     */
    public void setMidline(int value) {
        midline = value;
    }

    /**
     * <p>
     * Gets the XHeight.
     * </p>
     */
    public int getXHeight() {
        return xHeight;
    }

    /**
     * Like the other setters, this accepts any int; a value such as 256 is written as the byte 0.
     */
    public void setXHeight(int value) {
        xHeight = value;
    }



    @Override
    protected void writeText(BinaryReader reader) {
        // Consumes exactly ten bytes in a fixed order. Masking with 0xff turns the signed byte
        // into 0 to 255, so a byte read as -16 is stored as 240.
        setFamilyType(reader.readByte() & 0xff);
        setSerifStyle(reader.readByte() & 0xff);
        setWeight(reader.readByte() & 0xff);
        setProportion(reader.readByte() & 0xff);
        setContrast(reader.readByte() & 0xff);
        setStrokeVariation(reader.readByte() & 0xff);
        setArmStyle(reader.readByte() & 0xff);
        setLetterform(reader.readByte() & 0xff);
        setMidline(reader.readByte() & 0xff);
        setXHeight(reader.readByte() & 0xff);
    }

    @Override
    protected void writeBinary(BinaryWriter writer) {
        // The byte cast keeps the low 8 bits, and the order matches writeText, so a write followed
        // by a read returns every value that lies in 0 to 255.
        writer.writeByte((byte) getFamilyType());
        writer.writeByte((byte) getSerifStyle());
        writer.writeByte((byte) getWeight());
        writer.writeByte((byte) getProportion());
        writer.writeByte((byte) getContrast());
        writer.writeByte((byte) getStrokeVariation());
        writer.writeByte((byte) getArmStyle());
        writer.writeByte((byte) getLetterform());
        writer.writeByte((byte) getMidline());
        writer.writeByte((byte) getXHeight());
    }

    /**
     * Gives the same ten bytes that writeBinary emits, in the same order, as a new array on each
     * call and with no stream needed.
     */
    public byte[] toBytes() {
        return new byte[]{
                (byte) getFamilyType(),
                (byte) getSerifStyle(),
                (byte) getWeight(),
                (byte) getProportion(),
                (byte) getContrast(),
                (byte) getStrokeVariation(),
                (byte) getArmStyle(),
                (byte) getLetterform(),
                (byte) getMidline(),
                (byte) getXHeight()
        };
    }

    /**
     * Returns a record whose ten values are 0, the ANY code in every set; this equals a newly
     * constructed Panose because int fields start at 0, and its toBytes gives ten zero bytes.
     */
    public static Panose createEmpty() {
        Panose empty = new Panose();
        empty.setArmStyle(0);
        empty.setContrast(0);
        empty.setFamilyType(0);
        empty.setXHeight(0);
        empty.setLetterform(0);
        empty.setMidline(0);
        empty.setProportion(0);
        empty.setSerifStyle(0);
        empty.setStrokeVariation(0);
        empty.setWeight(0);
        return empty;
    }
}
