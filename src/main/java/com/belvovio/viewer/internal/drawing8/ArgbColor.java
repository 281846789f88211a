/*
 * Represents a color as a packed 32-bit ARGB value, plus a flag set in kind, an optional table id
 * in knownId and an optional name. Colors come from factory methods. fromArgb and its wrappers
 * (fromRgb, fromInt, withAlpha) validate and pack components. fromName and the numbered accessors
 * go through ColorFactory. fromColor and toAwtColor convert to and from java.awt.Color. For known
 * colors, getArgb and getName fill in the value and the name lazily and cache them, so a first
 * read can change the object. equals compares stored fields, while hasSameFields compares resolved
 * values and flags.
 */
package com.belvovio.viewer.internal.drawing8;

import com.belvovio.viewer.internal.arrays2.EnumHelper;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.ReflectedAttribute;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.common.lib.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.common.lib.system.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.chart.area.render.ValueSupplier;

import java.awt.Color;

@ReflectedAttribute
public class ArgbColor extends AbstractValueProvider {
    /**
     * Built by the no-argument constructor, so its kind is 0 and isEmpty returns true.
     */
    public static ArgbColor empty = new ArgbColor();
    /**
     * fromArgb and fromColor store an int widened with its sign, so colors with alpha of 128 or
     * more are negative here. The lazy lookup in getArgb stores the value masked to 32 unsigned
     * bits instead. Zero also means "not yet resolved" for known colors.
     */
    private long argb;
    // Flags: 1 = known, 2 = ARGB, 4 = named, 8 = system; 0 = empty
    short kind;
    /**
     * Id that ColorFactory uses to look up the value and name of a known color; the lookups read
     * it only when bit 1 of kind is set.
     */
    short knownId;
    /**
     * Cached display name; it stays null until getName computes it, unless a factory sets it
     * first.
     */
    String name;

    static {
        // Registers a supplier so TypeUtil can build instances reflectively; each produce call
        // yields a new empty color.
        TypeUtil.register(ArgbColor.class, new ValueSupplier() {
            public ArgbColor create() {
                return new ArgbColor();
            }
            
            @Override
            public Object produce() {
                return create();
            }
        });
    }

    public ArgbColor() {
    }

    /**
     * Builds a table color. Kind 5 sets both the known and the named bits, the name comes from
     * ColorFactory.nameForId(id), and the id is kept for later lookups.
     */
    static ArgbColor namedColor(int r, int g, int b, int a, String name, int id) {
        ArgbColor col = ArgbColor.fromArgb(r, g, b, a).duplicate();
        col.kind = 5;
        col.name = ColorFactory.nameForId(id);
        col.knownId = (short) id;
        return col;
    }

    /**
     * Same as namedColor with the system bit added, which gives kind 13.
     */
    static ArgbColor systemColor(int r, int g, int b, int a, String name, int id) {
        ArgbColor ac = namedColor(r, g, b, a, name, id).duplicate();
        ac.kind |= 8;
        return ac;
    }

    /**
     * Computes the name once and caches it in the field. Known or named colors ask ColorFactory by
     * knownId; any other color gets the hexadecimal form of toArgb(). A fromName fallback color
     * (kind 6) already has its name set, so no lookup happens for it.
     */
    public String getName() {
        if (this.name == null) {
            if (this.isNamed()) {
                this.name = ColorFactory.nameForKnownId(this.knownId);
            } else {
                int argb = toArgb();
                this.name = StringUtil.format("{0:x}", argb);
            }
        }
        return this.name;
    }

    public boolean isKnownColor() {
        return (this.kind & 1) != 0;
    }

    public boolean isSystemColor() {
        return (this.kind & 8) != 0;
    }

    /**
     * Mask 5 tests the known bit and the named bit together, so table colors (kind 5 or 13) and
     * name-only colors from fromName (kind 6) all count as named.
     */
    public boolean isNamed() {
        return (this.kind & 5) != 0;
    }
    
    /**
     * On first read of a known color, asks ColorFactory for the color with this id and caches the
     * result. Zero means unresolved, so a known color whose real value is 0 is looked up again on
     * every call. Colors without the known bit just return the stored value.
     */
    long getArgb() {
        if (argb == 0 && isKnownColor()) {
            argb = ColorFactory.fromInt(knownId).toArgb() & 0xffffffffL;
        }
        return argb;
    }
    
    void setArgb(long val) {
        this.argb = val;
    }

    public static ArgbColor fromRgb(int red, int green, int blue) {
        return fromArgb(255, red, green, blue);
    }

    /**
     * Checks each component against 0..255 first, so bad input throws ArgumentException2 before
     * any object is built. Packing uses int arithmetic. For example, (255, 255, 0, 0) gives
     * 0xFFFF0000, which is negative as an int and stays negative when widened into the long field.
     */
    public static ArgbColor fromArgb(int alpha, int red, int green, int blue) {
        checkArgb(alpha, red, green, blue);
        ArgbColor color = new ArgbColor();
        color.kind = 2;
        color.setArgb((alpha << 24) + (red << 16) + (green << 8) + blue);
        return color;
    }

    /**
     * Keeps only the low 32 bits, so the sign-extended and the masked forms of one color give the
     * same int.
     */
    public int toArgb() {
        return (int)getArgb();
    }

    /**
     * Takes only the RGB of baseColor; & 255 turns the signed bytes back into 0..255. The result
     * is a plain ARGB color (kind 2), so the name, id and system flag are dropped. fromArgb
     * range-checks the alpha.
     */
    public static ArgbColor withAlpha(int alpha, ArgbColor baseColor) {
        int r1 = baseColor.getRed() & 255;
        int g1 = baseColor.getGreen() & 255;
        int b1 = baseColor.getBlue() & 255;
        return fromArgb(alpha, r1, g1, b1);
    }

    /**
     * Unsigned shifts keep the top byte from carrying sign. For example, 0x80FF0000 gives alpha
     * 128, red 255, green 0, blue 0, which fromArgb then packs again.
     */
    public static ArgbColor fromInt(int argb) {
        int alpha = (argb >>> 24) & 255;
        int red = (argb >>> 16) & 255;
        int green = (argb >>> 8) & 255;
        int blue = (argb) & 255;
        return fromArgb(alpha, red, green, blue);
    }

    /**
     * Looks the name up in KnownColorTable and, on success, returns ColorFactory's color for that
     * value. If parsing throws InvalidStateException, the result is transparent black with kind
     * 2|4 = 6 and the given name, so it counts as named and not empty.
     */
    public static ArgbColor fromName(String name) {
        ArgbColor rc;
        try {
            int v = (int) EnumHelper.parseValue(KnownColorTable.class, name, true);
            return ColorFactory.fromInt(v);
        } catch (InvalidStateException ex) {
            rc = fromArgb(0, 0, 0, 0).duplicate();
            rc.name = name;
            rc.kind |= 4;
            return rc;
        }
    }

    /**
     * Compares what callers observe rather than raw fields: the resolved value from getArgb, the
     * named, system and empty states, and the names when both are named. knownId and the exact
     * kind bits are not compared, so equal values and names with different ids still match. A null
     * argument throws NullPointerException.
     */
    public static boolean hasSameFields(final ArgbColor left, final ArgbColor right) {
        if (left.getArgb() != right.getArgb()) {
            return false;
        }
        if (left.isNamed() != right.isNamed()) {
            return false;
        }
        if (left.isSystemColor() != right.isSystemColor()) {
            return false;
        }
        if (left.isEmpty() != right.isEmpty()) {
            return false;
        }
        if (left.isNamed() && !StringUtil.equals(left.getName(), right.getName())) {
            return false;
        }
        return true;
    }

    /**
     * Negation of areEqual, so it uses the raw-field equals and throws NullPointerException when
     * p0 is null.
     */
    public static boolean isNotEqual(ArgbColor p0, ArgbColor p1) {
        return !areEqual(p0, p1);
    }

    /**
     * Returns HSL lightness in 0..1: the mean of the largest and smallest channel over 255,
     * written as one division by 510. For example, R=255, G=128, B=0 gives (255+0)/510 = 0.5;
     * white gives 1 and black 0. Alpha is ignored.
     */
    public float getBrightness() {
        int minimum = Math.min(getRed() & 255, Math.min(getGreen() & 255, getBlue() & 255));
        int maximum = Math.max(getRed() & 255, Math.max(getGreen() & 255, getBlue() & 255));
        return (maximum + minimum) / 510f;
    }

    /**
     * Only kind 0 is empty. The no-argument constructor, the shared empty instance, and fromColor
     * for null or a zero RGB produce it.
     */
    public boolean isEmpty() {
        return this.kind == 0;
    }

    /**
     * The channel getters return Java's signed byte, so values above 127 read as negative; alpha
     * 200 comes out as -56. Callers mask with & 0xff to get 0..255.
     */
    public byte getAlpha() {
        return (byte)((getArgb() >> 24) & 0xffL);
    }

    public byte getRed() {
        return (byte)((getArgb() >> 16) & 0xffL);
    }

    public byte getGreen() {
        return (byte)((getArgb() >> 8) & 0xffL);
    }

    public byte getBlue() {
        return (byte)(getArgb() & 0xffL);
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit value to 32 bits, then mixes in kind and knownId. knownId is a short,
        // so shifting it right by 16 leaves only its sign, 0 or -1. Named colors also mix in the
        // name's hash. Both getName and getArgb may resolve and cache values here.
        int hash = (int)(getArgb() ^ (getArgb() >> 32)) ^ this.kind ^ (this.knownId >> 16);
        if (isNamed()) {
            hash ^= this.getName().hashCode();
        }
        return hash;
    }

    @Override
    public String toString() {
        // Checks empty first, then the name for named colors; any other color prints its four
        // channels masked to 0..255.
        if (this.isEmpty()) {
            return "Color [Empty]";
        }
        if (this.isNamed()) {
            return "Color [" + this.getName() + ']';
        }
        return StringUtil.format("Color [A={0}, R={1}, G={2}, B={3}]",
                this.getAlpha() & 0xff,
                this.getRed() & 0xff,
                this.getGreen() & 0xff,
                this.getBlue() & 0xff);
    }

    /**
     * The bounds are inclusive: 0 and 255 pass, while -1 and 256 throw. Channels are checked in
     * red, green, blue order, and the first offending one is reported.
     */
    private static void checkRgb(int red, int green, int blue) {
        if (red > 255 || red < 0) {
            throw rangeError(red, "red");
        }
        if (green > 255 || green < 0) {
            throw rangeError(green, "green");
        }
        if (blue > 255 || blue < 0) {
            throw rangeError(blue, "blue");
        }
    }

    /**
     * Returns the exception rather than throwing it, so callers write throw rangeError(...). The
     * value fills {0} and the parameter name fills both {1} slots.
     */
    private static ArgumentException2 rangeError(int value, String parameter) {
        return new ArgumentException2(StringUtil.format("'{0}' is not a valid value for '{1}'. '{1}' should be greater or equal to 0 and less than or equal to 255.", value, parameter));
    }

    /**
     * Alpha is checked before the color channels.
     */
    private static void checkArgb(int alpha, int red, int green, int blue) {
        if (alpha > 255 || alpha < 0) {
            throw rangeError(alpha, "alpha");
        }
        checkRgb(red, green, blue);
    }

    /**
     * Each numbered accessor, from 27 through 167, returns ColorFactory.fromInt with the number in
     * its name; which object comes back depends on ColorFactory.
     */
    public static ArgbColor namedColor27() {
        return ColorFactory.fromInt(27);
    }


    public static ArgbColor namedColor28() {
        return ColorFactory.fromInt(28);
    }


    public static ArgbColor namedColor29() {
        return ColorFactory.fromInt(29);
    }


    public static ArgbColor namedColor30() {
        return ColorFactory.fromInt(30);
    }


    public static ArgbColor namedColor31() {
        return ColorFactory.fromInt(31);
    }


    public static ArgbColor namedColor32() {
        return ColorFactory.fromInt(32);
    }


    public static ArgbColor namedColor33() {
        return ColorFactory.fromInt(33);
    }


    public static ArgbColor namedColor34() {
        return ColorFactory.fromInt(34);
    }


    public static ArgbColor namedColor35() {
        return ColorFactory.fromInt(35);
    }


    public static ArgbColor namedColor36() {
        return ColorFactory.fromInt(36);
    }


    public static ArgbColor namedColor37() {
        return ColorFactory.fromInt(37);
    }


    public static ArgbColor namedColor38() {
        return ColorFactory.fromInt(38);
    }


    public static ArgbColor namedColor39() {
        return ColorFactory.fromInt(39);
    }


    public static ArgbColor namedColor40() {
        return ColorFactory.fromInt(40);
    }


    public static ArgbColor namedColor41() {
        return ColorFactory.fromInt(41);
    }


    public static ArgbColor namedColor42() {
        return ColorFactory.fromInt(42);
    }


    public static ArgbColor namedColor43() {
        return ColorFactory.fromInt(43);
    }


    public static ArgbColor namedColor44() {
        return ColorFactory.fromInt(44);
    }


    public static ArgbColor namedColor45() {
        return ColorFactory.fromInt(45);
    }


    public static ArgbColor namedColor46() {
        return ColorFactory.fromInt(46);
    }


    public static ArgbColor namedColor47() {
        return ColorFactory.fromInt(47);
    }


    public static ArgbColor namedColor48() {
        return ColorFactory.fromInt(48);
    }


    public static ArgbColor namedColor49() {
        return ColorFactory.fromInt(49);
    }


    public static ArgbColor namedColor50() {
        return ColorFactory.fromInt(50);
    }


    public static ArgbColor namedColor51() {
        return ColorFactory.fromInt(51);
    }


    public static ArgbColor namedColor52() {
        return ColorFactory.fromInt(52);
    }


    public static ArgbColor namedColor53() {
        return ColorFactory.fromInt(53);
    }


    public static ArgbColor namedColor54() {
        return ColorFactory.fromInt(54);
    }


    public static ArgbColor namedColor55() {
        return ColorFactory.fromInt(55);
    }


    public static ArgbColor namedColor56() {
        return ColorFactory.fromInt(56);
    }


    public static ArgbColor namedColor57() {
        return ColorFactory.fromInt(57);
    }


    public static ArgbColor namedColor58() {
        return ColorFactory.fromInt(58);
    }


    public static ArgbColor namedColor59() {
        return ColorFactory.fromInt(59);
    }


    public static ArgbColor namedColor60() {
        return ColorFactory.fromInt(60);
    }


    public static ArgbColor namedColor61() {
        return ColorFactory.fromInt(61);
    }


    public static ArgbColor namedColor62() {
        return ColorFactory.fromInt(62);
    }


    public static ArgbColor namedColor63() {
        return ColorFactory.fromInt(63);
    }


    public static ArgbColor namedColor64() {
        return ColorFactory.fromInt(64);
    }


    public static ArgbColor namedColor65() {
        return ColorFactory.fromInt(65);
    }


    public static ArgbColor namedColor66() {
        return ColorFactory.fromInt(66);
    }


    public static ArgbColor namedColor67() {
        return ColorFactory.fromInt(67);
    }


    public static ArgbColor namedColor68() {
        return ColorFactory.fromInt(68);
    }


    public static ArgbColor namedColor69() {
        return ColorFactory.fromInt(69);
    }


    public static ArgbColor namedColor70() {
        return ColorFactory.fromInt(70);
    }


    public static ArgbColor namedColor71() {
        return ColorFactory.fromInt(71);
    }


    public static ArgbColor namedColor72() {
        return ColorFactory.fromInt(72);
    }


    public static ArgbColor namedColor73() {
        return ColorFactory.fromInt(73);
    }


    public static ArgbColor namedColor74() {
        return ColorFactory.fromInt(74);
    }


    public static ArgbColor namedColor75() {
        return ColorFactory.fromInt(75);
    }


    public static ArgbColor namedColor76() {
        return ColorFactory.fromInt(76);
    }


    public static ArgbColor namedColor77() {
        return ColorFactory.fromInt(77);
    }


    public static ArgbColor namedColor78() {
        return ColorFactory.fromInt(78);
    }


    public static ArgbColor namedColor79() {
        return ColorFactory.fromInt(79);
    }


    public static ArgbColor namedColor80() {
        return ColorFactory.fromInt(80);
    }


    public static ArgbColor namedColor81() {
        return ColorFactory.fromInt(81);
    }


    public static ArgbColor namedColor82() {
        return ColorFactory.fromInt(82);
    }


    public static ArgbColor namedColor83() {
        return ColorFactory.fromInt(83);
    }


    public static ArgbColor namedColor84() {
        return ColorFactory.fromInt(84);
    }


    public static ArgbColor namedColor85() {
        return ColorFactory.fromInt(85);
    }


    public static ArgbColor namedColor86() {
        return ColorFactory.fromInt(86);
    }


    public static ArgbColor namedColor87() {
        return ColorFactory.fromInt(87);
    }


    public static ArgbColor namedColor88() {
        return ColorFactory.fromInt(88);
    }


    public static ArgbColor namedColor89() {
        return ColorFactory.fromInt(89);
    }


    public static ArgbColor namedColor90() {
        return ColorFactory.fromInt(90);
    }


    public static ArgbColor namedColor91() {
        return ColorFactory.fromInt(91);
    }


    public static ArgbColor namedColor92() {
        return ColorFactory.fromInt(92);
    }


    public static ArgbColor namedColor93() {
        return ColorFactory.fromInt(93);
    }


    public static ArgbColor namedColor94() {
        return ColorFactory.fromInt(94);
    }


    public static ArgbColor namedColor96() {
        return ColorFactory.fromInt(96);
    }


    public static ArgbColor namedColor95() {
        return ColorFactory.fromInt(95);
    }


    public static ArgbColor namedColor97() {
        return ColorFactory.fromInt(97);
    }


    public static ArgbColor namedColor98() {
        return ColorFactory.fromInt(98);
    }


    public static ArgbColor namedColor99() {
        return ColorFactory.fromInt(99);
    }


    public static ArgbColor namedColor100() {
        return ColorFactory.fromInt(100);
    }


    public static ArgbColor namedColor101() {
        return ColorFactory.fromInt(101);
    }


    public static ArgbColor namedColor102() {
        return ColorFactory.fromInt(102);
    }


    public static ArgbColor namedColor103() {
        return ColorFactory.fromInt(103);
    }


    public static ArgbColor namedColor104() {
        return ColorFactory.fromInt(104);
    }


    public static ArgbColor namedColor105() {
        return ColorFactory.fromInt(105);
    }


    public static ArgbColor namedColor106() {
        return ColorFactory.fromInt(106);
    }


    public static ArgbColor namedColor107() {
        return ColorFactory.fromInt(107);
    }


    public static ArgbColor namedColor108() {
        return ColorFactory.fromInt(108);
    }


    public static ArgbColor namedColor109() {
        return ColorFactory.fromInt(109);
    }


    public static ArgbColor namedColor110() {
        return ColorFactory.fromInt(110);
    }


    public static ArgbColor namedColor111() {
        return ColorFactory.fromInt(111);
    }


    public static ArgbColor namedColor112() {
        return ColorFactory.fromInt(112);
    }


    public static ArgbColor namedColor113() {
        return ColorFactory.fromInt(113);
    }


    public static ArgbColor namedColor114() {
        return ColorFactory.fromInt(114);
    }


    public static ArgbColor namedColor115() {
        return ColorFactory.fromInt(115);
    }


    public static ArgbColor namedColor116() {
        return ColorFactory.fromInt(116);
    }


    public static ArgbColor namedColor117() {
        return ColorFactory.fromInt(117);
    }


    public static ArgbColor namedColor118() {
        return ColorFactory.fromInt(118);
    }


    public static ArgbColor namedColor119() {
        return ColorFactory.fromInt(119);
    }


    public static ArgbColor namedColor120() {
        return ColorFactory.fromInt(120);
    }


    public static ArgbColor namedColor121() {
        return ColorFactory.fromInt(121);
    }


    public static ArgbColor namedColor122() {
        return ColorFactory.fromInt(122);
    }


    public static ArgbColor namedColor123() {
        return ColorFactory.fromInt(123);
    }


    public static ArgbColor namedColor124() {
        return ColorFactory.fromInt(124);
    }


    public static ArgbColor namedColor125() {
        return ColorFactory.fromInt(125);
    }


    public static ArgbColor namedColor126() {
        return ColorFactory.fromInt(126);
    }


    public static ArgbColor namedColor127() {
        return ColorFactory.fromInt(127);
    }


    public static ArgbColor namedColor128() {
        return ColorFactory.fromInt(128);
    }


    public static ArgbColor namedColor129() {
        return ColorFactory.fromInt(129);
    }


    public static ArgbColor namedColor130() {
        return ColorFactory.fromInt(130);
    }


    public static ArgbColor namedColor131() {
        return ColorFactory.fromInt(131);
    }


    public static ArgbColor namedColor132() {
        return ColorFactory.fromInt(132);
    }


    public static ArgbColor namedColor133() {
        return ColorFactory.fromInt(133);
    }


    public static ArgbColor namedColor134() {
        return ColorFactory.fromInt(134);
    }


    public static ArgbColor namedColor135() {
        return ColorFactory.fromInt(135);
    }


    public static ArgbColor namedColor136() {
        return ColorFactory.fromInt(136);
    }


    public static ArgbColor namedColor137() {
        return ColorFactory.fromInt(137);
    }


    public static ArgbColor namedColor138() {
        return ColorFactory.fromInt(138);
    }


    public static ArgbColor namedColor139() {
        return ColorFactory.fromInt(139);
    }


    public static ArgbColor namedColor140() {
        return ColorFactory.fromInt(140);
    }


    public static ArgbColor namedColor141() {
        return ColorFactory.fromInt(141);
    }


    public static ArgbColor namedColor142() {
        return ColorFactory.fromInt(142);
    }


    public static ArgbColor namedColor143() {
        return ColorFactory.fromInt(143);
    }


    public static ArgbColor namedColor144() {
        return ColorFactory.fromInt(144);
    }


    public static ArgbColor namedColor145() {
        return ColorFactory.fromInt(145);
    }


    public static ArgbColor namedColor146() {
        return ColorFactory.fromInt(146);
    }


    public static ArgbColor namedColor147() {
        return ColorFactory.fromInt(147);
    }


    public static ArgbColor namedColor148() {
        return ColorFactory.fromInt(148);
    }


    public static ArgbColor namedColor149() {
        return ColorFactory.fromInt(149);
    }


    public static ArgbColor namedColor150() {
        return ColorFactory.fromInt(150);
    }


    public static ArgbColor namedColor151() {
        return ColorFactory.fromInt(151);
    }


    public static ArgbColor namedColor152() {
        return ColorFactory.fromInt(152);
    }


    public static ArgbColor namedColor153() {
        return ColorFactory.fromInt(153);
    }


    public static ArgbColor namedColor154() {
        return ColorFactory.fromInt(154);
    }


    public static ArgbColor namedColor155() {
        return ColorFactory.fromInt(155);
    }


    public static ArgbColor namedColor156() {
        return ColorFactory.fromInt(156);
    }


    public static ArgbColor namedColor157() {
        return ColorFactory.fromInt(157);
    }


    public static ArgbColor namedColor158() {
        return ColorFactory.fromInt(158);
    }


    public static ArgbColor namedColor159() {
        return ColorFactory.fromInt(159);
    }


    public static ArgbColor namedColor160() {
        return ColorFactory.fromInt(160);
    }


    public static ArgbColor namedColor161() {
        return ColorFactory.fromInt(161);
    }


    public static ArgbColor namedColor162() {
        return ColorFactory.fromInt(162);
    }


    public static ArgbColor namedColor163() {
        return ColorFactory.fromInt(163);
    }


    public static ArgbColor namedColor164() {
        return ColorFactory.fromInt(164);
    }


    public static ArgbColor namedColor165() {
        return ColorFactory.fromInt(165);
    }


    public static ArgbColor namedColor166() {
        return ColorFactory.fromInt(166);
    }


    public static ArgbColor namedColor167() {
        return ColorFactory.fromInt(167);
    }

    /**
     * Copies all four fields as stored, including an unresolved zero argb and a null name, so the
     * target resolves lazily just as this one would. Every field of the target is overwritten.
     */
    public void copyTo(ArgbColor rhs) {
        rhs.argb = this.argb;
        rhs.kind = this.kind;
        rhs.knownId = this.knownId;
        rhs.name = this.name;
    }

    /**
     * Returns a new instance with the same fields; clone and Clone both delegate here.
     */
    public ArgbColor duplicate() {
        ArgbColor result = new ArgbColor();
        copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return duplicate();
    }

    /**
     * Compares stored fields directly, without the lazy resolution in getArgb, and compares names
     * by value through ObjectUtils.equalsValue.
     */
    private boolean fieldsEqual(ArgbColor rhs) {
        return rhs.argb == argb
                && rhs.kind == kind
                && rhs.knownId == knownId
                && ObjectUtils.equalsValue(rhs.name, name);
    }

    @Override
    public boolean equals(Object rhso) {
        // The assert runs only when assertions are enabled; otherwise a null argument reaches the
        // check below and yields false.
        assert rhso != null;
        if (ObjectUtils.referenceEquals(null, rhso)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, rhso)) {
            return true;
        }
        if (!(rhso instanceof ArgbColor)) {
            return false;
        }
        ArgbColor rhs = (ArgbColor) rhso;
        return fieldsEqual(rhs);
    }

    /**
     * Delegates to p0.equals, so p0 must not be null.
     */
    public static boolean areEqual(ArgbColor p0, ArgbColor p1) {
        return p0.equals(p1);
    }

    /**
     * Null maps to null here, whereas fromColor maps null to an empty color.
     */
    public static Color toColor(ArgbColor arg) {
        if (arg == null) {
            return null;
        }
        return arg.toAwtColor();
    }

    /**
     * Builds a new AWT Color on every call from the resolved channels, masked to 0..255 and passed
     * as red, green, blue, alpha.
     */
    public Color toAwtColor() {
        return new Color(getRed() & 0xff, getGreen() & 0xff, getBlue() & 0xff, getAlpha() & 0xff);
    }

    /**
     * A null Color becomes an empty color. Otherwise getRGB supplies the packed ARGB, widened with
     * its sign as in fromArgb, and kindOf picks the flags. No name or id is recorded, so the
     * result is never known or named.
     */
    public static ArgbColor fromColor(Color arg) {
        if (arg == null) {
            return new ArgbColor();
        }
        ArgbColor ret = new ArgbColor();
        ret.setArgb(arg.getRGB());
        ret.kind = kindOf(arg);
        return ret;
    }

    /**
     * Returns 0 (empty) when getRGB is 0, meaning fully transparent black, and 2 (plain ARGB) for
     * anything else. For example, new Color(0, 0, 0, 0) becomes empty, while new Color(0, 0, 0, 1)
     * does not.
     */
    private static short kindOf(Color arg) {
        int rc;
        rc = 0;
        if (arg.getRGB() == 0) {
            rc = 0;
        } else {
            rc |= 2;
        }
        return (short) rc;
    }

    /**
     * Capitalized variant of clone that also returns duplicate().
     */
    @Override
    public Object Clone() {
        return duplicate();
    }
}
