/*
 * Holds a border's color, width, length, style code and shadow and frame flags, and moves them to
 * and from a binary stream. writeText, despite its name, reads: first the color record, then width
 * and length through readByte, then one readUInt16 flags word that packs style, shadow and frame.
 * writeBinary writes the same fields in the same order, so any change to one method must be
 * matched in the other. The nested BorderStyle holds named style codes and registers each one
 * under a string name through EnumBase.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.clipping2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.ColorRecord2;

public class Border extends AbstractMlWriter {
    /**
     * Created up front so that writeText can read into it in place without an earlier setColor
     * call.
     */
    private ColorRecord2 color = new ColorRecord2();
    /**
     * Takes readByte's result without a cast, and writeBinary hands the same value back to
     * writeByte.
     */
    private short width;
    /**
     * Stored as an int but written as (short) getLength(), so only values that fit a short go out
     * unchanged; 70000, for example, goes out as 70000 - 65536 = 4464.
     */
    private int length;
    /**
     * After writeText this is always 0 to 31, because only the low 5 bits of the flags word are
     * read into it.
     */
    private byte style;
    /**
     * Shadow and frame are the only flag bits kept besides the style: bits 7 to 15 of the flags
     * word are dropped on read and written as zero.
     */
    private boolean shadow;
    private boolean frame;

    public ColorRecord2 getColor() {
        return color;
    }

    /**
     * Replaces the object that writeText reads into; after passing null, the next writeText or
     * writeBinary throws a NullPointerException.
     */
    public void setColor(ColorRecord2 value) {
        color = value;
    }

    public short getWidth() {
        return width;
    }

    public void setWidth(short value) {
        width = value;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int value) {
        length = value;
    }

    /**
     * Returns the stored byte, so a code above 127 comes back negative; mask it with & 0xff before
     * comparing it with a BorderStyle constant, e.g. -1 & 0xff = 255, which is IGNORED.
     */
    public byte getStyle() {
        return style;
    }

    /**
     * BorderStyle codes are ints, so callers cast them to byte first; codes from 0x80 up become
     * negative, e.g. (byte) 0x80 is -128.
     */
    public void setStyle(byte value) {
        style = value;
    }

    public boolean getShadow() {
        return shadow;
    }

    public void setShadow(boolean value) {
        shadow = value;
    }

    public boolean getFrame() {
        return frame;
    }

    public void setFrame(boolean value) {
        frame = value;
    }

    /**
     * Reads the fields strictly in stream order, because each read takes the next bytes from the
     * reader; the order must stay the same as in writeBinary.
     */
    @Override
    protected void writeText(BinaryReader reader) {
        // Reads into the existing color object rather than replacing it, so any caller already
        // holding that ColorRecord2 sees the new values.
        getColor().read(reader);
        setWidth(BitConverter2.readByte(reader));
        // The cast widens readByte's result into the int field and leaves the value unchanged.
        setLength((int) BitConverter2.readByte(reader));

        // Low 5 bits hold the style, bit 5 the shadow flag, bit 6 the frame flag.
        int flags = BitConverter2.readUInt16(reader);
        // Example: flags 0x65 (101) gives style 101 & 31 = 5 (SOLID), shadow (101 >> 5) & 1 = 3 &
        // 1 = 1 and frame (101 >> 6) & 1 = 1, so both flags are set.
        setStyle((byte) (flags & 31));
        // Shifting before masking tests one bit on its own; flags 0x40 gives (0x40 >> 5) & 1 = 2 &
        // 1 = 0, so shadow is false while frame is true.
        setShadow(((flags >> 5) & 1) == 1);
        setFrame(((flags >> 6) & 1) == 1);
    }

    /**
     * A Border written here and read back through writeText keeps its shadow and frame flags and
     * only the low 5 bits of its style.
     */
    @Override
    protected void writeBinary(BinaryWriter writer) {
        getColor().write(writer);
        BitConverter2.writeByte(writer, getWidth());
        BitConverter2.writeByte(writer, (short) getLength());
        // The & 31 keeps only the low 5 bits of the style, the same bits writeText reads back, so
        // a code above 31 never touches the shadow and frame bits. IGNORED 0xff goes out as style
        // 31 with shadow and frame taken from their own fields.
        BitConverter2.writeUInt16(writer, (getStyle() & 31) | ((getShadow() ? 1 << 5 : 0) | (getFrame() ? 1 << 6 : 0)));
    }

    /**
     * Only int constants plus a private constructor, so the class is never instantiated; the
     * static block registers the same codes under string names. The codes come in three runs: 0x0
     * to 0x1b, then 0x40 to 0xe3 with no gaps, then 0xff on its own.
     */
    public final static class BorderStyle extends com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase {
        public final static int NONE = 0x0;
        public final static int SINGLE = 0x1;
        /**
         * DOUBLE_LINE is 0x3, not 0x2: the codes 0x2 and 0x4 have neither a constant nor a
         * registered name.
         */
        public final static int DOUBLE_LINE = 0x3;
        public final static int SOLID = 0x5;
        public final static int DOTTED = 0x6;
        public final static int DASHED = 0x7;
        public final static int DOT_DASH = 0x8;
        public final static int DOT_DOT_DASH = 0x9;
        public final static int TRIPLE = 0xa;
        public final static int THIN_THICK_SMALL_GAP = 0xb;
        public final static int THICK_THIN_SMALL_GAP = 0xc;
        public final static int THIN_THICK_THIN_SMALL_GAP = 0xd;
        public final static int THIN_THICK_MEDIUM_GAP = 0xe;
        public final static int THICK_THIN_MEDIUM_GAP = 0xf;
        public final static int THIN_THICK_THIN_MEDIUM_GAP = 0x10;
        public final static int THIN_THICK_LARGE_GAP = 0x11;
        public final static int THICK_THIN_LARGE_GAP = 0x12;
        public final static int THIN_THICK_THIN_LARGE_GAP = 0x13;
        public final static int WAVE = 0x14;
        public final static int DOUBLE_WAVE = 0x15;
        public final static int DASH_SMALL_GAP = 0x16;
        public final static int DASH_DOT_STROKED = 0x17;
        public final static int THREE_D_EMBOSS = 0x18;
        public final static int THREE_D_ENGRAVE = 0x19;
        public final static int OUTSET = 0x1a;
        /**
         * INSET, 0x1b = 27, is the highest code below 32, so NONE through INSET are the only
         * constants that fit the 5-bit style field that Border reads and writes.
         */
        public final static int INSET = 0x1b;
        /**
         * From here up the codes are above 31; through writeBinary they lose their high bits, e.g.
         * APPLES 0x40 & 31 = 0 reads back as NONE, and ZIG_ZAG_STITCH 0xe3 & 31 = 3 reads back as
         * DOUBLE_LINE.
         */
        public final static int APPLES = 0x40;
        public final static int ARCHED_SCALLOPS = 0x41;
        public final static int BABY_PACIFIER = 0x42;
        public final static int BABY_RATTLE = 0x43;
        public final static int BALLOONS_3_COLORS = 0x44;
        public final static int BALLOONS_HOT_AIR = 0x45;
        public final static int BASIC_BLACK_DASHES = 0x46;
        public final static int BASIC_BLACK_DOTS = 0x47;
        public final static int BASIC_BLACK_SQUARES = 0x48;
        public final static int BASIC_THIN_LINES = 0x49;
        public final static int BASIC_WHITE_DASHES = 0x4a;
        public final static int BASIC_WHITE_DOTS = 0x4b;
        public final static int BASIC_WHITE_SQUARES = 0x4c;
        public final static int BASIC_WIDE_INLINE = 0x4d;
        public final static int BASIC_WIDE_MIDLINE = 0x4e;
        public final static int BASIC_WIDE_OUTLINE = 0x4f;
        public final static int BATS = 0x50;
        public final static int BIRDS = 0x51;
        public final static int BIRDS_FLIGHT = 0x52;
        public final static int CABINS = 0x53;
        public final static int CAKE_SLICE = 0x54;
        public final static int CANDY_CORN = 0x55;
        public final static int CELTIC_KNOTWORK = 0x56;
        public final static int CERTIFICATE_BANNER = 0x57;
        public final static int CHAIN_LINK = 0x58;
        public final static int CHAMPAGNE_BOTTLE = 0x59;
        public final static int CHECKED_BAR_BLACK = 0x5a;
        public final static int CHECKED_BAR_COLOR = 0x5b;
        public final static int CHECKERED = 0x5c;
        public final static int CHRISTMAS_TREE = 0x5d;
        public final static int CIRCLES_LINES = 0x5e;
        public final static int CIRCLES_RECTANGLES = 0x5f;
        public final static int CLASSICAL_WAVE = 0x60;
        public final static int CLOCKS = 0x61;
        public final static int COMPASS = 0x62;
        public final static int CONFETTI = 0x63;
        public final static int CONFETTI_GRAYS = 0x64;
        public final static int CONFETTI_OUTLINE = 0x65;
        public final static int CONFETTI_STREAMERS = 0x66;
        public final static int CONFETTI_WHITE = 0x67;
        public final static int CORNER_TRIANGLES = 0x68;
        public final static int COUPON_CUTOUT_DASHES = 0x69;
        public final static int COUPON_CUTOUT_DOTS = 0x6a;
        public final static int CRAZY_MAZE = 0x6b;
        public final static int CREATURES_BUTTERFLY = 0x6c;
        public final static int CREATURES_FISH = 0x6d;
        public final static int CREATURES_INSECTS = 0x6e;
        public final static int CREATURES_LADY_BUG = 0x6f;
        public final static int CROSS_STITCH = 0x70;
        public final static int CUP = 0x71;
        public final static int DECO_ARCH = 0x72;
        public final static int DECO_ARCH_COLOR = 0x73;
        public final static int DECO_BLOCKS = 0x74;
        public final static int DIAMONDS_GRAY = 0x75;
        public final static int DOUBLE_D = 0x76;
        public final static int DOUBLE_DIAMONDS = 0x77;
        public final static int EARTH_1 = 0x78;
        public final static int EARTH_2 = 0x79;
        public final static int ECLIPSING_SQUARES_1 = 0x7a;
        public final static int ECLIPSING_SQUARES_2 = 0x7b;
        public final static int EGGS_BLACK = 0x7c;
        public final static int FANS = 0x7d;
        public final static int FILM = 0x7e;
        public final static int FIRECRACKERS = 0x7f;
        /**
         * FIRECRACKERS at 0x7f = 127 is the last code that stays positive when cast to byte;
         * FLOWERS_BLOCK_PRINT at 0x80 is the first to turn negative (-128).
         */
        public final static int FLOWERS_BLOCK_PRINT = 0x80;
        public final static int FLOWERS_DAISIES = 0x81;
        public final static int FLOWERS_MODERN_1 = 0x82;
        public final static int FLOWERS_MODERN_2 = 0x83;
        public final static int FLOWERS_PANSY = 0x84;
        public final static int FLOWERS_RED_ROSE = 0x85;
        public final static int FLOWERS_ROSES = 0x86;
        public final static int FLOWERS_TEACUP = 0x87;
        public final static int FLOWERS_TINY = 0x88;
        public final static int GEMS = 0x89;
        public final static int GINGERBREAD_MAN = 0x8a;
        public final static int GRADIENT = 0x8b;
        public final static int HANDMADE_1 = 0x8c;
        public final static int HANDMADE_2 = 0x8d;
        public final static int HEART_BALLOON = 0x8e;
        public final static int HEART_GRAY = 0x8f;
        public final static int HEARTS = 0x90;
        public final static int HEEBIE_JEEBIES = 0x91;
        public final static int HOLLY = 0x92;
        public final static int HOUSE_FUNKY = 0x93;
        public final static int HYPNOTIC = 0x94;
        public final static int ICE_CREAM_CONES = 0x95;
        public final static int LIGHT_BULB = 0x96;
        public final static int LIGHTNING_1 = 0x97;
        public final static int LIGHTNING_2 = 0x98;
        public final static int MAP_PINS = 0x99;
        public final static int MAPLE_LEAF = 0x9a;
        public final static int MAPLE_MUFFINS = 0x9b;
        public final static int MARQUEE = 0x9c;
        public final static int MARQUEE_TOOTHED = 0x9d;
        public final static int MOONS = 0x9e;
        public final static int MOSAIC = 0x9f;
        public final static int MUSIC_NOTES = 0xa0;
        public final static int NORTHWEST = 0xa1;
        public final static int OVALS = 0xa2;
        public final static int PACKAGES = 0xa3;
        public final static int PALMS_BLACK = 0xa4;
        public final static int PALMS_COLOR = 0xa5;
        public final static int PAPER_CLIPS = 0xa6;
        public final static int PAPYRUS = 0xa7;
        public final static int PARTY_FAVOR = 0xa8;
        public final static int PARTY_GLASS = 0xa9;
        public final static int PENCILS = 0xaa;
        public final static int PEOPLE = 0xab;
        public final static int PEOPLE_WAVING = 0xac;
        public final static int PEOPLE_HATS = 0xad;
        public final static int POINSETTIAS = 0xae;
        public final static int POSTAGE_STAMP = 0xaf;
        public final static int PUMPKIN_1 = 0xb0;
        /**
         * The numbers run opposite to the suffixes: PUSH_PIN_NOTE_2 is 0xb1 and PUSH_PIN_NOTE_1 is
         * 0xb2, so match these by value, not by suffix.
         */
        public final static int PUSH_PIN_NOTE_2 = 0xb1;
        public final static int PUSH_PIN_NOTE_1 = 0xb2;
        public final static int PYRAMIDS = 0xb3;
        public final static int PYRAMIDS_ABOVE = 0xb4;
        public final static int QUADRANTS = 0xb5;
        public final static int RINGS = 0xb6;
        public final static int SAFARI = 0xb7;
        public final static int SAWTOOTH = 0xb8;
        public final static int SAWTOOTH_GRAY = 0xb9;
        public final static int SCARED_CAT = 0xba;
        public final static int SEATTLE = 0xbb;
        public final static int SHADOWED_SQUARES = 0xbc;
        public final static int SHARKS_TEETH = 0xbd;
        public final static int SHOREBIRD_TRACKS = 0xbe;
        public final static int SKYROCKET = 0xbf;
        public final static int SNOWFLAKE_FANCY = 0xc0;
        public final static int SNOWFLAKES = 0xc1;
        public final static int SOMBRERO = 0xc2;
        public final static int SOUTHWEST = 0xc3;
        public final static int STARS = 0xc4;
        public final static int STARS_TOP = 0xc5;
        public final static int STARS_3D = 0xc6;
        public final static int STARS_BLACK = 0xc7;
        public final static int STARS_SHADOWED = 0xc8;
        public final static int SUN = 0xc9;
        public final static int SWIRLIGIG = 0xca;
        public final static int TORN_PAPER = 0xcb;
        public final static int TORN_PAPER_BLACK = 0xcc;
        public final static int TREES = 0xcd;
        public final static int TRIANGLE_PARTY = 0xce;
        public final static int TRIANGLES = 0xcf;
        public final static int TRIBAL_1 = 0xd0;
        public final static int TRIBAL_2 = 0xd1;
        public final static int TRIBAL_3 = 0xd2;
        public final static int TRIBAL_4 = 0xd3;
        public final static int TRIBAL_5 = 0xd4;
        public final static int TRIBAL_6 = 0xd5;
        public final static int TWISTED_LINES_1 = 0xd6;
        public final static int TWISTED_LINES_2 = 0xd7;
        public final static int VINE = 0xd8;
        public final static int WAVELINE = 0xd9;
        public final static int WEAVING_ANGLES = 0xda;
        public final static int WEAVING_BRAID = 0xdb;
        public final static int WEAVING_RIBBON = 0xdc;
        public final static int WEAVING_STRIPS = 0xdd;
        public final static int WHITE_FLOWERS = 0xde;
        public final static int WOODWORK = 0xdf;
        public final static int X_ILLUSIONS = 0xe0;
        public final static int ZANY_TRIANGLES = 0xe1;
        public final static int ZIG_ZAG = 0xe2;
        public final static int ZIG_ZAG_STITCH = 0xe3;
        /**
         * 0xff = 255 sits apart from the 0xe3 block; cast to byte for setStyle it becomes -1.
         */
        public final static int IGNORED = 0xff;

        private BorderStyle() {
        }

        static {
            // Pairs each string name with a number written out again here rather than taken from
            // the constants above, so a change to a constant must be repeated in its addValue
            // line.
            register(new EnumBuilder(BorderStyle.class, Integer.class) {
                {
                    addValue("none", Long.valueOf(0x0));
                    addValue("single", Long.valueOf(0x1));
                    addValue("doubleLine", Long.valueOf(0x3));
                    addValue("solid", Long.valueOf(0x5));
                    addValue("dotted", Long.valueOf(0x6));
                    addValue("dashed", Long.valueOf(0x7));
                    addValue("dotDash", Long.valueOf(0x8));
                    addValue("dotDotDash", Long.valueOf(0x9));
                    addValue("triple", Long.valueOf(0xa));
                    addValue("thinThickSmallGap", Long.valueOf(0xb));
                    addValue("thickThinSmallGap", Long.valueOf(0xc));
                    addValue("thinThickThinSmallGap", Long.valueOf(0xd));
                    addValue("thinThickMediumGap", Long.valueOf(0xe));
                    addValue("thickThinMediumGap", Long.valueOf(0xf));
                    addValue("thinThickThinMediumGap", Long.valueOf(0x10));
                    addValue("thinThickLargeGap", Long.valueOf(0x11));
                    addValue("thickThinLargeGap", Long.valueOf(0x12));
                    addValue("thinThickThinLargeGap", Long.valueOf(0x13));
                    addValue("wave", Long.valueOf(0x14));
                    addValue("doubleWave", Long.valueOf(0x15));
                    addValue("dashSmallGap", Long.valueOf(0x16));
                    addValue("dashDotStroked", Long.valueOf(0x17));
                    addValue("threeDEmboss", Long.valueOf(0x18));
                    addValue("threeDEngrave", Long.valueOf(0x19));
                    addValue("outset", Long.valueOf(0x1a));
                    addValue("inset", Long.valueOf(0x1b));
                    // The registered names jump from 0x1b to 0x40 here, the same gap as in the
                    // constants.
                    addValue("apples", Long.valueOf(0x40));
                    addValue("archedScallops", Long.valueOf(0x41));
                    addValue("babyPacifier", Long.valueOf(0x42));
                    addValue("babyRattle", Long.valueOf(0x43));
                    addValue("balloons3Colors", Long.valueOf(0x44));
                    addValue("balloonsHotAir", Long.valueOf(0x45));
                    addValue("basicBlackDashes", Long.valueOf(0x46));
                    addValue("basicBlackDots", Long.valueOf(0x47));
                    addValue("basicBlackSquares", Long.valueOf(0x48));
                    addValue("basicThinLines", Long.valueOf(0x49));
                    addValue("basicWhiteDashes", Long.valueOf(0x4a));
                    addValue("basicWhiteDots", Long.valueOf(0x4b));
                    addValue("basicWhiteSquares", Long.valueOf(0x4c));
                    addValue("basicWideInline", Long.valueOf(0x4d));
                    addValue("basicWideMidline", Long.valueOf(0x4e));
                    addValue("basicWideOutline", Long.valueOf(0x4f));
                    addValue("bats", Long.valueOf(0x50));
                    addValue("birds", Long.valueOf(0x51));
                    addValue("birdsFlight", Long.valueOf(0x52));
                    addValue("cabins", Long.valueOf(0x53));
                    addValue("cakeSlice", Long.valueOf(0x54));
                    addValue("candyCorn", Long.valueOf(0x55));
                    addValue("celticKnotwork", Long.valueOf(0x56));
                    addValue("certificateBanner", Long.valueOf(0x57));
                    addValue("chainLink", Long.valueOf(0x58));
                    addValue("champagneBottle", Long.valueOf(0x59));
                    addValue("checkedBarBlack", Long.valueOf(0x5a));
                    addValue("checkedBarColor", Long.valueOf(0x5b));
                    addValue("checkered", Long.valueOf(0x5c));
                    addValue("christmasTree", Long.valueOf(0x5d));
                    addValue("circlesLines", Long.valueOf(0x5e));
                    addValue("circlesRectangles", Long.valueOf(0x5f));
                    addValue("classicalWave", Long.valueOf(0x60));
                    addValue("clocks", Long.valueOf(0x61));
                    addValue("compass", Long.valueOf(0x62));
                    addValue("confetti", Long.valueOf(0x63));
                    addValue("confettiGrays", Long.valueOf(0x64));
                    addValue("confettiOutline", Long.valueOf(0x65));
                    addValue("confettiStreamers", Long.valueOf(0x66));
                    addValue("confettiWhite", Long.valueOf(0x67));
                    addValue("cornerTriangles", Long.valueOf(0x68));
                    addValue("couponCutoutDashes", Long.valueOf(0x69));
                    addValue("couponCutoutDots", Long.valueOf(0x6a));
                    addValue("crazyMaze", Long.valueOf(0x6b));
                    addValue("creaturesButterfly", Long.valueOf(0x6c));
                    addValue("creaturesFish", Long.valueOf(0x6d));
                    addValue("creaturesInsects", Long.valueOf(0x6e));
                    addValue("creaturesLadyBug", Long.valueOf(0x6f));
                    addValue("crossStitch", Long.valueOf(0x70));
                    addValue("cup", Long.valueOf(0x71));
                    addValue("decoArch", Long.valueOf(0x72));
                    addValue("decoArchColor", Long.valueOf(0x73));
                    addValue("decoBlocks", Long.valueOf(0x74));
                    addValue("diamondsGray", Long.valueOf(0x75));
                    addValue("doubleD", Long.valueOf(0x76));
                    addValue("doubleDiamonds", Long.valueOf(0x77));
                    addValue("earth1", Long.valueOf(0x78));
                    addValue("earth2", Long.valueOf(0x79));
                    addValue("eclipsingSquares1", Long.valueOf(0x7a));
                    addValue("eclipsingSquares2", Long.valueOf(0x7b));
                    addValue("eggsBlack", Long.valueOf(0x7c));
                    addValue("fans", Long.valueOf(0x7d));
                    addValue("film", Long.valueOf(0x7e));
                    addValue("firecrackers", Long.valueOf(0x7f));
                    addValue("flowersBlockPrint", Long.valueOf(0x80));
                    addValue("flowersDaisies", Long.valueOf(0x81));
                    addValue("flowersModern1", Long.valueOf(0x82));
                    addValue("flowersModern2", Long.valueOf(0x83));
                    addValue("flowersPansy", Long.valueOf(0x84));
                    addValue("flowersRedRose", Long.valueOf(0x85));
                    addValue("flowersRoses", Long.valueOf(0x86));
                    addValue("flowersTeacup", Long.valueOf(0x87));
                    addValue("flowersTiny", Long.valueOf(0x88));
                    addValue("gems", Long.valueOf(0x89));
                    addValue("gingerbreadMan", Long.valueOf(0x8a));
                    addValue("gradient", Long.valueOf(0x8b));
                    addValue("handmade1", Long.valueOf(0x8c));
                    addValue("handmade2", Long.valueOf(0x8d));
                    addValue("heartBalloon", Long.valueOf(0x8e));
                    addValue("heartGray", Long.valueOf(0x8f));
                    addValue("hearts", Long.valueOf(0x90));
                    addValue("heebieJeebies", Long.valueOf(0x91));
                    addValue("holly", Long.valueOf(0x92));
                    addValue("houseFunky", Long.valueOf(0x93));
                    addValue("hypnotic", Long.valueOf(0x94));
                    addValue("iceCreamCones", Long.valueOf(0x95));
                    addValue("lightBulb", Long.valueOf(0x96));
                    addValue("lightning1", Long.valueOf(0x97));
                    addValue("lightning2", Long.valueOf(0x98));
                    addValue("mapPins", Long.valueOf(0x99));
                    addValue("mapleLeaf", Long.valueOf(0x9a));
                    addValue("mapleMuffins", Long.valueOf(0x9b));
                    addValue("marquee", Long.valueOf(0x9c));
                    addValue("marqueeToothed", Long.valueOf(0x9d));
                    addValue("moons", Long.valueOf(0x9e));
                    addValue("mosaic", Long.valueOf(0x9f));
                    addValue("musicNotes", Long.valueOf(0xa0));
                    addValue("northwest", Long.valueOf(0xa1));
                    addValue("ovals", Long.valueOf(0xa2));
                    addValue("packages", Long.valueOf(0xa3));
                    addValue("palmsBlack", Long.valueOf(0xa4));
                    addValue("palmsColor", Long.valueOf(0xa5));
                    addValue("paperClips", Long.valueOf(0xa6));
                    addValue("papyrus", Long.valueOf(0xa7));
                    addValue("partyFavor", Long.valueOf(0xa8));
                    addValue("partyGlass", Long.valueOf(0xa9));
                    addValue("pencils", Long.valueOf(0xaa));
                    addValue("people", Long.valueOf(0xab));
                    addValue("peopleWaving", Long.valueOf(0xac));
                    addValue("peopleHats", Long.valueOf(0xad));
                    addValue("poinsettias", Long.valueOf(0xae));
                    addValue("postageStamp", Long.valueOf(0xaf));
                    addValue("pumpkin1", Long.valueOf(0xb0));
                    addValue("pushPinNote2", Long.valueOf(0xb1));
                    addValue("pushPinNote1", Long.valueOf(0xb2));
                    addValue("pyramids", Long.valueOf(0xb3));
                    addValue("pyramidsAbove", Long.valueOf(0xb4));
                    addValue("quadrants", Long.valueOf(0xb5));
                    addValue("rings", Long.valueOf(0xb6));
                    addValue("safari", Long.valueOf(0xb7));
                    addValue("sawtooth", Long.valueOf(0xb8));
                    addValue("sawtoothGray", Long.valueOf(0xb9));
                    addValue("scaredCat", Long.valueOf(0xba));
                    addValue("seattle", Long.valueOf(0xbb));
                    addValue("shadowedSquares", Long.valueOf(0xbc));
                    addValue("sharksTeeth", Long.valueOf(0xbd));
                    addValue("shorebirdTracks", Long.valueOf(0xbe));
                    addValue("skyrocket", Long.valueOf(0xbf));
                    addValue("snowflakeFancy", Long.valueOf(0xc0));
                    addValue("snowflakes", Long.valueOf(0xc1));
                    addValue("sombrero", Long.valueOf(0xc2));
                    addValue("southwest", Long.valueOf(0xc3));
                    addValue("stars", Long.valueOf(0xc4));
                    addValue("starsTop", Long.valueOf(0xc5));
                    // Most names follow from the constant names by camel casing, but STARS_3D is
                    // registered as "stars3d" with a lowercase d, so look names up here rather
                    // than deriving them.
                    addValue("stars3d", Long.valueOf(0xc6));
                    addValue("starsBlack", Long.valueOf(0xc7));
                    addValue("starsShadowed", Long.valueOf(0xc8));
                    addValue("sun", Long.valueOf(0xc9));
                    addValue("swirligig", Long.valueOf(0xca));
                    addValue("tornPaper", Long.valueOf(0xcb));
                    addValue("tornPaperBlack", Long.valueOf(0xcc));
                    addValue("trees", Long.valueOf(0xcd));
                    addValue("triangleParty", Long.valueOf(0xce));
                    addValue("triangles", Long.valueOf(0xcf));
                    addValue("tribal1", Long.valueOf(0xd0));
                    addValue("tribal2", Long.valueOf(0xd1));
                    addValue("tribal3", Long.valueOf(0xd2));
                    addValue("tribal4", Long.valueOf(0xd3));
                    addValue("tribal5", Long.valueOf(0xd4));
                    addValue("tribal6", Long.valueOf(0xd5));
                    addValue("twistedLines1", Long.valueOf(0xd6));
                    addValue("twistedLines2", Long.valueOf(0xd7));
                    addValue("vine", Long.valueOf(0xd8));
                    addValue("waveline", Long.valueOf(0xd9));
                    addValue("weavingAngles", Long.valueOf(0xda));
                    addValue("weavingBraid", Long.valueOf(0xdb));
                    addValue("weavingRibbon", Long.valueOf(0xdc));
                    addValue("weavingStrips", Long.valueOf(0xdd));
                    addValue("whiteFlowers", Long.valueOf(0xde));
                    addValue("woodwork", Long.valueOf(0xdf));
                    addValue("xIllusions", Long.valueOf(0xe0));
                    addValue("zanyTriangles", Long.valueOf(0xe1));
                    addValue("zigZag", Long.valueOf(0xe2));
                    addValue("zigZagStitch", Long.valueOf(0xe3));
                    // Registered at 0xff, the same value as IGNORED, after the 0xe3 entry.
                    addValue("ignored", Long.valueOf(0xff));
                }
            });
        }
    }
}
