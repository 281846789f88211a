/*
 * Stores a color as packed alpha, red, green and blue bits plus a small flag set that tells empty,
 * plain ARGB, known and system colors apart. Factory methods check that each component is in
 * 0–255, pack the components into argb and set the flags. Known colors also carry an index into
 * BasicAllocator, from which the name is filled in later and cached. For named colors with no
 * stored bits, the ARGB value is filled in the same way. Byte getters unpack the bits, and
 * equality, hashing, copying and AWT conversion all read the same four fields.
 */
package com.belvovio.viewer.internal.drawing;

import com.belvovio.viewer.internal.c.a.a.c.misc.ArrayMarker;
import com.belvovio.viewer.internal.c.a.a.c.misc.ObjectUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.collections2.Supplier;
import com.belvovio.viewer.internal.collections2.TypedBase;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;

import java.awt.Color;

@ArrayMarker
public class ArgbColor extends TypedBase {
    /**
     * Packed ARGB as built by fromArgb: the int sum is sign-extended when widened, so opaque
     * colors hold a negative long. On a named color, zero means the bits are not loaded yet.
     */
    private long argb;
    /**
     * Flag values: 0 means empty, 2 a color built from ARGB values, and 5 a known color;
     * fromSystemColor ORs in 8, giving 13. isNamedColor tests the 1 bit, and isKnown tests the 1
     * or 4 bit.
     */
    short flags;
    short knownIndex;
    String name;

    /**
     * Each byte getter is signed, so masking with 0xFF brings the value back to 0–255 before the
     * AWT constructor checks its range.
     */
    public Color toAwtColor() {
        return new Color( getRed() & 0xFF, getGreen() & 0xFF,
                getBlue() & 0xFF, getAlpha() & 0xFF);
    }

    /**
     * Builds through fromArgb so the components are checked. It then sets flags 5, takes the name
     * from BasicAllocator.knownColorName and keeps the index for later lookups.
     */
    static ArgbColor fromKnownColor(int alpha, int red, int green, int blue, String name, int index) {
        ArgbColor color = fromArgb( alpha, red, green, blue ).copyColor();
        color.flags = 5;
        color.name = BasicAllocator.knownColorName( index );
        color.knownIndex = (short) index;
        return color;
    }

    static ArgbColor fromSystemColor(int alpha, int red, int green, int blue, String name, int index) {
        ArgbColor color = fromKnownColor( alpha, red, green, blue, name, index ).copyColor();
        // Keeps the known bits and adds 8, so a system color is both known and named.
        color.flags |= 8;
        return color;
    }

    public static ArgbColor empty = new ArgbColor();

    /**
     * Computes the name once and caches it in name. Known colors look it up by knownIndex; others
     * get their ARGB value formatted with the {0:x} pattern.
     */
    public String getName() {
        if (name == null) {
            if (isKnown()) {
                name = BasicAllocator.nameOf( knownIndex );
            } else {
                name = StringUtils.format( "{0:x}", getArgb() );
            }
        }
        return name;
    }

    public boolean isNamedColor() {
        return (flags & 1) != 0;
    }

    public boolean isKnown() {
        return (flags & 5) != 0;
    }

    /**
     * A named color created without bits loads them from BasicAllocator by knownIndex and masks
     * them to 32 bits, so the cached long is non-negative. A named color whose value really is
     * zero repeats the lookup on each call.
     */
    long getArgbBits() {
        if (argb == 0 && isNamedColor()) {
            argb = BasicAllocator.fromArgbInt( knownIndex ).getArgb() & 0xFFFFFFFFL;
        }
        return argb;
    }

    void setArgb(long value) {
        argb = value;
    }

    public static ArgbColor fromRgb(int red, int green, int blue) {
        return fromArgb( 255, red, green, blue );
    }

    public static ArgbColor fromArgb(int alpha, int red, int green, int blue) {
        checkArgb( alpha, red, green, blue );
        ArgbColor color = new ArgbColor();
        color.flags = 2;
        // Example: alpha 255, red 16, green 32, blue 48 gives 0xFF102030, a negative int that
        // setArgb widens to a negative long; getArgb's int cast returns the same bits.
        color.setArgb( (alpha << 24) + (red << 16) + (green << 8) + blue );
        return color;
    }

    public static ArgbColor withAlpha(int alpha, ArgbColor baseColor) {
        return fromArgb( alpha, baseColor.getRed() & 0xFF, baseColor.getGreen() & 0xFF, baseColor.getBlue() & 0xFF );
    }

    /**
     * Unsigned shifts split the int into four bytes, e.g. 0x80FF0000 gives alpha 128, red 255,
     * green 0, blue 0. The result has flags 2 and is not known.
     */
    public static ArgbColor fromArgbInt(int argb) {
        return fromArgb( argb >>> 24 & 0xFF, argb >>> 16 & 0xFF, argb >>> 8 & 0xFF,
                argb & 0xFF );
    }

    public boolean isEmpty() {
        return flags == 0;
    }

    public int getArgb() {
        return (int) getArgbBits();
    }

    /**
     * Returns a signed byte, so 200 comes back as -56; callers mask with 0xFF, as toAwtColor and
     * toString do.
     */
    public byte getAlpha() {
        return (byte) (getArgbBits() >> 24 & 0xFF);
    }

    public byte getRed() {
        return (byte) (getArgbBits() >> 16 & 0xFF);
    }

    public byte getGreen() {
        return (byte) (getArgbBits() >> 8 & 0xFF);
    }

    public byte getBlue() {
        return (byte) (getArgbBits() & 0xFF);
    }

    @Override
    public int hashCode() {
        // Shifts bind tighter than XOR, so this folds the high and low halves of argb together
        // with flags and knownIndex >> 16. Known colors also mix in the name hash, which may
        // trigger the name lookup.
        int result = (int) (getArgbBits() ^ getArgbBits() >> 32 ^ flags ^ knownIndex >> 16);
        if (isKnown()) {
            result ^= getName().hashCode();
        }
        return result;
    }

    @Override
    public String toString() {
        if (isEmpty()) {
            return "Color [Empty]";
        }
        if (isKnown()) {
            return "Color [" + getName() + "]";
        }
        return StringUtils.format( "Color [A={0}, R={1}, G={2}, B={3}]", getAlpha() & 0xFF,
                getRed() & 0xFF, getGreen() & 0xFF, getBlue() & 0xFF );
    }

    private static void checkRgb(int r, int g, int b) {
        if (r > 255 || r < 0) {
            throw invalidComponentError( r, "red" );
        }
        if (g > 255 || g < 0) {
            throw invalidComponentError( g, "green" );
        }
        if (b > 255 || b < 0) {
            throw invalidComponentError( b, "blue" );
        }
    }

    private static ArgumentException2 invalidComponentError(int v, String name) {
        return new ArgumentException2(
                StringUtils.format(
                        "'{0}' is not a valid value for '{1}'. '{1}' should be greater or equal to 0 and less than or equal to 255.",
                        v, name ) );
    }

    /**
     * Alpha is checked first, then red, green and blue; the first value outside 0–255 throws
     * ArgumentException2 naming that component.
     */
    private static void checkArgb(int a, int r, int g, int b) {
        if (a > 255 || a < 0) {
            throw invalidComponentError( a, "alpha" );
        }
        checkRgb( r, g, b );
    }

    public static ArgbColor presetColor35() {
        return BasicAllocator.fromArgbInt( 0x23 );
    }

    public static ArgbColor presetColor95() {
        return BasicAllocator.fromArgbInt( 0x5F );
    }

    public static ArgbColor presetColor164() {
        return BasicAllocator.fromArgbInt( 0xA4 );
    }

    /**
     * Copies the raw fields, including the cached name and any unloaded bits, so the copy behaves
     * like the source and equals it.
     */
    public void copyTo(ArgbColor dest) {
        dest.argb = argb;
        dest.flags = flags;
        dest.knownIndex = knownIndex;
        dest.name = name;
    }

    public ArgbColor copyColor() {
        ArgbColor copy = new ArgbColor();
        this.copyTo( copy );
        return copy;
    }

    public Object clone() {
        return copyColor();
    }

    private boolean equalsFields(ArgbColor other) {
        // Flags and knownIndex take part, so a known color and a plain ARGB color with the same
        // bits are not equal. getName may fill the name cache on both objects.
        return other.argb == argb && other.flags == flags && other.knownIndex == knownIndex
                && ObjectUtils.areEqual( (Object) other.getName(), (Object) getName() );
    }

    public boolean equals(Object obj) {
        // The assertion fires only when assertions are enabled; otherwise null reaches the next
        // check and returns false.
        assert obj != ( null );
        if (ObjectUtils.areIdentical( (Object) (null), obj )) {
            return (false);
        }
        if (ObjectUtils.areIdentical( (Object) (this), obj )) {
            return (true);
        }
        if (!(obj instanceof ArgbColor)) {
            return (false);
        }
        return (equalsFields( (ArgbColor) obj ));
    }

    public static Color toAwtColorOrNull(ArgbColor color) {
        return color == null ? null : color.toAwtColor();
    }

    /**
     * A null AWT color yields a new empty instance, not null. getRGB already includes alpha: an
     * all-zero value gets flags 0 (empty), and anything else gets flags 2.
     */
    public static ArgbColor fromAwtColor(Color color) {
        if (color == null) {
            return new ArgbColor();
        }
        ArgbColor result = new ArgbColor();
        result.setArgb( color.getRGB() );
        result.flags = classifyColor( color );
        return result;
    }

    // registers a factory that creates default instances
    static {
        CharFactory.register( ArgbColor.class, new Supplier() {
            public ArgbColor createNew() {
                // Each instance created here has flags 0, so isEmpty is true.
                return new ArgbColor();
            }

            public Object get() {
                return createNew();
            }
        } );
    }

    private static short classifyColor(Color color) {
        return (short) (color.getRGB() == 0 ? 0 : 2);
    }

    @Override
    public Object Clone() {
        return copyColor();
    }
}
