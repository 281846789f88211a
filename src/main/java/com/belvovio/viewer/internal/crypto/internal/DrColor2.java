package com.belvovio.viewer.internal.crypto.internal;

import java.awt.Color;

/**
 * Encapsulates a 32-bit ARGB color value.
 */
public class DrColor2
{
    /**
     * Single-argument constants hold packed ARGB with alpha in the top byte, so each negative
     * literal has alpha of at least 128. For example, -1 is 0xFFFFFFFF and -16777216 is
     * 0xFF000000. Some values appear under two names; these are distinct objects, so compare them
     * with equals, not ==.
     */
    public static DrColor2 COLOR_N984833 = new DrColor2(-984833);
    public static DrColor2 COLOR_N332841 = new DrColor2(-332841);
    public static DrColor2 CYAN = new DrColor2(-16711681);
    public static DrColor2 COLOR_N8388652 = new DrColor2(-8388652);
    public static DrColor2 COLOR_N983041 = new DrColor2(-983041);
    public static DrColor2 COLOR_N657956 = new DrColor2(-657956);
    public static DrColor2 COLOR_N6972 = new DrColor2(-6972);
    public static DrColor2 BLACK = new DrColor2(-16777216);
    public static DrColor2 COLOR_N5171 = new DrColor2(-5171);
    public static DrColor2 BLUE = new DrColor2(-16776961);
    public static DrColor2 COLOR_N7722014 = new DrColor2(-7722014);
    public static DrColor2 COLOR_N5952982 = new DrColor2(-5952982);
    public static DrColor2 COLOR_N2180985 = new DrColor2(-2180985);
    public static DrColor2 COLOR_N10510688 = new DrColor2(-10510688);
    public static DrColor2 COLOR_N8388864 = new DrColor2(-8388864);
    public static DrColor2 COLOR_N2987746 = new DrColor2(-2987746);
    public static DrColor2 COLOR_N32944 = new DrColor2(-32944);
    public static DrColor2 COLOR_N10185235 = new DrColor2(-10185235);
    public static DrColor2 COLOR_N1828 = new DrColor2(-1828);
    public static DrColor2 COLOR_N2354116 = new DrColor2(-2354116);
    public static DrColor2 COLOR_N16711681 = new DrColor2(-16711681);
    public static DrColor2 COLOR_N16777077 = new DrColor2(-16777077);
    public static DrColor2 COLOR_N16741493 = new DrColor2(-16741493);
    public static DrColor2 COLOR_N4684277 = new DrColor2(-4684277);
    public static DrColor2 COLOR_N5658199 = new DrColor2(-5658199);
    public static DrColor2 COLOR_N16751616 = new DrColor2(-16751616);
    public static DrColor2 COLOR_N4343957 = new DrColor2(-4343957);
    public static DrColor2 COLOR_N7667573 = new DrColor2(-7667573);
    public static DrColor2 COLOR_N11179217 = new DrColor2(-11179217);
    public static DrColor2 COLOR_N29696 = new DrColor2(-29696);
    public static DrColor2 COLOR_N6737204 = new DrColor2(-6737204);
    public static DrColor2 COLOR_N7667712 = new DrColor2(-7667712);
    public static DrColor2 COLOR_N1468806 = new DrColor2(-1468806);
    public static DrColor2 COLOR_N7357297 = new DrColor2(-7357297);
    public static DrColor2 COLOR_N12042869 = new DrColor2(-12042869);
    public static DrColor2 COLOR_N13676721 = new DrColor2(-13676721);
    public static DrColor2 COLOR_N16724271 = new DrColor2(-16724271);
    public static DrColor2 COLOR_N7077677 = new DrColor2(-7077677);
    public static DrColor2 COLOR_N60269 = new DrColor2(-60269);
    public static DrColor2 COLOR_N16728065 = new DrColor2(-16728065);
    public static DrColor2 COLOR_N9868951 = new DrColor2(-9868951);
    public static DrColor2 COLOR_N14774017 = new DrColor2(-14774017);
    public static DrColor2 COLOR_N5103070 = new DrColor2(-5103070);
    public static DrColor2 COLOR_N1296 = new DrColor2(-1296);
    public static DrColor2 COLOR_N14513374 = new DrColor2(-14513374);
    public static DrColor2 COLOR_N65281 = new DrColor2(-65281);
    public static DrColor2 COLOR_N2302756 = new DrColor2(-2302756);
    public static DrColor2 COLOR_N460545 = new DrColor2(-460545);
    public static DrColor2 COLOR_N10496 = new DrColor2(-10496);
    public static DrColor2 COLOR_N8355712 = new DrColor2(-8355712);
    public static DrColor2 COLOR_N16744448 = new DrColor2(-16744448);
    public static DrColor2 COLOR_N5374161 = new DrColor2(-5374161);
    public static DrColor2 COLOR_N2448096 = new DrColor2(-2448096);
    public static DrColor2 COLOR_N983056 = new DrColor2(-983056);
    public static DrColor2 COLOR_N38476 = new DrColor2(-38476);
    public static DrColor2 COLOR_N3318692 = new DrColor2(-3318692);
    public static DrColor2 COLOR_N11861886 = new DrColor2(-11861886);
    public static DrColor2 COLOR_N16 = new DrColor2(-16);
    public static DrColor2 COLOR_N989556 = new DrColor2(-989556);
    public static DrColor2 COLOR_N1644806 = new DrColor2(-1644806);
    public static DrColor2 COLOR_N3851 = new DrColor2(-3851);
    public static DrColor2 COLOR_N8586240 = new DrColor2(-8586240);
    public static DrColor2 COLOR_N1331 = new DrColor2(-1331);
    public static DrColor2 COLOR_N5383962 = new DrColor2(-5383962);
    public static DrColor2 COLOR_N1015680 = new DrColor2(-1015680);
    public static DrColor2 COLOR_N2031617 = new DrColor2(-2031617);
    public static DrColor2 COLOR_N329006 = new DrColor2(-329006);
    public static DrColor2 COLOR_N2894893 = new DrColor2(-2894893);
    public static DrColor2 COLOR_N7278960 = new DrColor2(-7278960);
    public static DrColor2 COLOR_N18751 = new DrColor2(-18751);
    public static DrColor2 COLOR_N24454 = new DrColor2(-24454);
    public static DrColor2 COLOR_N14634326 = new DrColor2(-14634326);
    public static DrColor2 COLOR_N7876870 = new DrColor2(-7876870);
    public static DrColor2 COLOR_N8943463 = new DrColor2(-8943463);
    public static DrColor2 COLOR_N5192482 = new DrColor2(-5192482);
    public static DrColor2 COLOR_N32 = new DrColor2(-32);
    public static DrColor2 GREEN = new DrColor2(-16711936);
    public static DrColor2 COLOR_N13447886 = new DrColor2(-13447886);
    public static DrColor2 COLOR_N331546 = new DrColor2(-331546);
    public static DrColor2 COLOR_N65281_2 = new DrColor2(-65281);
    public static DrColor2 COLOR_N8388608 = new DrColor2(-8388608);
    public static DrColor2 COLOR_N10039894 = new DrColor2(-10039894);
    public static DrColor2 COLOR_N16777011 = new DrColor2(-16777011);
    public static DrColor2 COLOR_N4565549 = new DrColor2(-4565549);
    public static DrColor2 COLOR_N7114533 = new DrColor2(-7114533);
    public static DrColor2 COLOR_N12799119 = new DrColor2(-12799119);
    public static DrColor2 COLOR_N8689426 = new DrColor2(-8689426);
    public static DrColor2 COLOR_N16713062 = new DrColor2(-16713062);
    public static DrColor2 COLOR_N12004916 = new DrColor2(-12004916);
    public static DrColor2 COLOR_N3730043 = new DrColor2(-3730043);
    public static DrColor2 COLOR_N15132304 = new DrColor2(-15132304);
    public static DrColor2 COLOR_N655366 = new DrColor2(-655366);
    public static DrColor2 COLOR_N6943 = new DrColor2(-6943);
    public static DrColor2 COLOR_N6987 = new DrColor2(-6987);
    public static DrColor2 COLOR_N8531 = new DrColor2(-8531);
    public static DrColor2 COLOR_N16777088 = new DrColor2(-16777088);
    public static DrColor2 COLOR_N133658 = new DrColor2(-133658);
    public static DrColor2 COLOR_N8355840 = new DrColor2(-8355840);
    public static DrColor2 COLOR_N9728477 = new DrColor2(-9728477);
    public static DrColor2 COLOR_N23296 = new DrColor2(-23296);
    public static DrColor2 COLOR_N47872 = new DrColor2(-47872);
    public static DrColor2 COLOR_N2461482 = new DrColor2(-2461482);
    public static DrColor2 COLOR_N1120086 = new DrColor2(-1120086);
    public static DrColor2 COLOR_N6751336 = new DrColor2(-6751336);
    public static DrColor2 COLOR_N5247250 = new DrColor2(-5247250);
    public static DrColor2 COLOR_N2396013 = new DrColor2(-2396013);
    public static DrColor2 COLOR_N4139 = new DrColor2(-4139);
    public static DrColor2 COLOR_N9543 = new DrColor2(-9543);
    public static DrColor2 COLOR_N3308225 = new DrColor2(-3308225);
    public static DrColor2 COLOR_N16181 = new DrColor2(-16181);
    public static DrColor2 COLOR_N2252579 = new DrColor2(-2252579);
    public static DrColor2 COLOR_N5185306 = new DrColor2(-5185306);
    public static DrColor2 COLOR_N8388480 = new DrColor2(-8388480);
    public static DrColor2 RED = new DrColor2(-65536);
    public static DrColor2 COLOR_N4419697 = new DrColor2(-4419697);
    public static DrColor2 COLOR_N12490271 = new DrColor2(-12490271);
    public static DrColor2 COLOR_N7650029 = new DrColor2(-7650029);
    public static DrColor2 COLOR_N360334 = new DrColor2(-360334);
    public static DrColor2 COLOR_N744352 = new DrColor2(-744352);
    public static DrColor2 COLOR_N13726889 = new DrColor2(-13726889);
    public static DrColor2 COLOR_N2578 = new DrColor2(-2578);
    public static DrColor2 COLOR_N6270419 = new DrColor2(-6270419);
    public static DrColor2 COLOR_N4144960 = new DrColor2(-4144960);
    public static DrColor2 COLOR_N7876885 = new DrColor2(-7876885);
    public static DrColor2 COLOR_N9807155 = new DrColor2(-9807155);
    public static DrColor2 COLOR_N9404272 = new DrColor2(-9404272);
    public static DrColor2 COLOR_N1286 = new DrColor2(-1286);
    public static DrColor2 COLOR_N16711809 = new DrColor2(-16711809);
    public static DrColor2 COLOR_N12156236 = new DrColor2(-12156236);
    public static DrColor2 COLOR_N2968436 = new DrColor2(-2968436);
    public static DrColor2 COLOR_N16744320 = new DrColor2(-16744320);
    public static DrColor2 COLOR_N2572328 = new DrColor2(-2572328);
    public static DrColor2 COLOR_N40121 = new DrColor2(-40121);
    public static DrColor2 COLOR_N12525360 = new DrColor2(-12525360);
    public static DrColor2 COLOR_N1146130 = new DrColor2(-1146130);
    public static DrColor2 COLOR_N663885 = new DrColor2(-663885);
    public static DrColor2 WHITE = new DrColor2(-1);
    public static DrColor2 COLOR_N657931 = new DrColor2(-657931);
    public static DrColor2 YELLOW = new DrColor2(-256);
    public static DrColor2 COLOR_N6632142 = new DrColor2(-6632142);
    /**
     * Four-argument form: alpha 239, red 17, green 0 and blue 0, giving 0xEF110000.
     */
    public static DrColor2 COLOR_239_17_0_0 = new DrColor2(239, 17, 0, 0);
    /**
     * Alpha 0 with all three color channels at 255, so it is neither empty nor equal to EMPTY.
     */
    public static DrColor2 COLOR_16777215 = new DrColor2(16777215);
    /**
     * The only value for which isEmpty is true; toOpaque returns it unchanged.
     */
    public static DrColor2 EMPTY = new DrColor2(0);
    
    /** The argb value. */
    private int argb;

    /**
     * Converts this <see cref="Color"/> instance to <see cref="java.awt.Color"/>
     * structure.
     *
     * @return A <c>Color</c> structure.
     */
    public final Color toAwtColor()
    {
        return ChartElement2.toAwt(this);
    }

    /**
     * Converts this <see cref="Color"/> instance to opaque color.
     *
     * @return A <c>Color</c> structure.
     */
    public final DrColor2 toOpaque()
    {
        // Empty stays empty rather than becoming opaque black. Any other color keeps its RGB and
        // gets alpha 255, e.g. 0x80FF0000 becomes 0xFFFF0000.
        if (isEmpty())
            return this;

        return fromRgb(getRed(), getGreen(), getBlue());
    }

    /**
     * Gets the luminance for this Color structure.
     * 
     * @return The luminance for this color, a value ranging from 0.0 through 1.0
     *         where 0 represents black and 1 represents white.
     */
    public final float getLuminance()
    {
        // The weights sum to 1000, so white gives 255000 / 255000 = 1.0 and pure red gives 0.299.
        // Alpha is ignored.
        return (299 * getRed() + 587 * getGreen() + 114 * getBlue())
                / 255000f;
    }

    /**
     * Converts the specified <see cref="java.awt.Color"/> structure to
     * <see cref="Color"/> structure.
     *
     * @param color A <see cref="java.awt.Color"/> structure to convert.
     * @return A <see cref="Color"/> structure with an analogous value.
     */
    public static DrColor2 fromAwtColor(Color color)
    {
        return ChartElement2.fromAwt(color);
    }

    /**
     * Creates a <see cref="Color"/>.
     * 
     * @param r
     *            Char value specifying the red component.
     * @param g
     *            Char value specifying the green component.
     * @param b
     *            Char value specifying the blue component.
     * @return The <see cref="Color"/> structure that this method creates.
     */
    public static DrColor2 fromRgb(int r, int g, int b)
    {
        // Always opaque: alpha is fixed at 255.
        return new DrColor2(r, g, b);
    }

    /**
     * Creates a <see cref="Color"/>.
     *
     * @param a Char value specifying the alpha component.
     * @param r Char value specifying the red component.
     * @param g Char value specifying the green component.
     * @param b Char value specifying the blue component.
     * @return The <see cref="Color"/> structure that this method creates.
     */
    public static DrColor2 fromArgb(int a, int r, int g, int b)
    {
        return new DrColor2(a, r, g, b);
    }

    /**
     * Parses a <see cref="Color"/> string.
     *
     * @param str String to parse.
     * @return A <see cref="Color"/> structure.
     */
    public static DrColor2 parse(String str)
    {
        return ChartElement2.parseColor(str);
    }

    /**
     * Converts this <see cref="Color"/> to a human readable form.
     * 
     * @return A String that represents this <see cref="Color"/>.
     */
    public String toString()
    {
        String sval = IntFormatter.format(this.argb);
        return StringUtil.format("DrColor [{0}]", sval);
    }

    /**
     * Constructor.
     */
    public DrColor2(int argb)
    {
        // Stored as given, with no clamping; the caller supplies the packed value.
        this.argb = argb;
    }

    /**
     * Constructor.
     *
     * @param a the alpha
     * @param r the r
     * @param g the g
     * @param b the b
     */
    public DrColor2(int a, int r, int g, int b)
    {
        // Each channel is clamped to 0..255 before packing, so out-of-range input saturates
        // instead of spilling into a neighbouring channel. For example, r = 300 gives 255 and g =
        // -5 gives 0.
        this.argb = (clampChannel(a) & 0xff) << 24
                | (clampChannel(r) & 0xff) << 16
                | (clampChannel(g) & 0xff) << 8
                | (clampChannel(b) & 0xff);
    }
    
    private static int clampChannel(int channel)
    {
        if (channel > 0xff)
            channel = 0xff;
        else if (channel < 0)
            channel = 0;
        return channel;
    }

    /**
     * Constructor.
     *
     * @param a the alpha
     * @param from the from
     */
    public DrColor2(int a, DrColor2 from)
    {
        // Only the RGB of from is kept; its alpha is replaced by a. A null from throws
        // NullPointerException.
        this(a, from.getRed(), from.getGreen(), from.getBlue());
    }

    /**
     * Constructor.
     *
     * @param r the r
     * @param g the g
     * @param b the b
     */
    public DrColor2(int r, int g, int b)
    {
        this(0xff, r, g, b);
    }

    /**
     * Gets the alpha channel.
     *
     * @return alpha
     */
    public final int getAlpha()
    {
        // The unsigned shift keeps alpha in 0..255 for negative argb. A signed shift would give -1
        // for 0xFFFFFFFF.
        return argb >>> 24;
    }

    /**
     * Gets the r channel.
     *
     * @return r
     */
    public final int getRed()
    {
        // A signed shift is fine here because the mask drops the copied sign bits.
        return (argb >> 16) & 0xff;
    }

    /**
     * Gets the g channel.
     *
     * @return g
     */
    public final int getGreen()
    {
        return (argb >> 8) & 0xff;
    }

    /**
     * Gets the b channel.
     *
     * @return b
     */
    public final int getBlue()
    {
        return argb & 0xff;
    }

    /**
     * Gets a value indicating whether this instance is empty.
     *
     * @return {@code true} if this instance is empty; otherwise, {@code false}.
     */
    public final boolean isEmpty()
    {
        // Only a value of exactly 0 counts. A transparent non-black color such as COLOR_16777215
        // is not empty.
        return (this.argb == 0);
    }

    /**
     * Returns a DWORD value representing the 32-bit ARGB value of this Color
     * object.
     * 
     * @return DWORD value representing the 32-bit ARGB value of this Color object.
     */
    public final int toArgb()
    {
        return this.argb;
    }

    /**
     * Alpha is not considered.
     */
    public final boolean isGray()
    {
        return (getRed() == getGreen() && getGreen() == getBlue());
    }
    
    public int hashCode()
    {
        // Equality compares argb alone, so the raw value is a matching hash.
        return argb;
    }

    public boolean equals(Object obj)
    {
        // A null or non-DrColor2 argument fails the instanceof test and yields false.
        if ((obj instanceof DrColor2) && DrColor2.sameArgb(this, (DrColor2)obj))
            return true;
        return false;
    }

    /**
     * Returns a value indicating whether two <see cref="Color"/> structures are
     * identical.
     * 
     * @param c1
     *            The first <see cref="Color"/> to compare.
     * @param c2
     *            The second <see cref="Color"/> to compare.
     * @return <c>true</c> if the two <see cref="Color"/> structures are identical;
     *         otherwise, <c>false</c>.
     */
    public static boolean sameArgb(DrColor2 c1, DrColor2 c2)
    {
        // The same reference, including both null, is equal; exactly one null is not.
        if (ArchiveUtil.referenceEquals(c1, c2))
            return true;

        if (ArchiveUtil.referenceEquals(null, c1)) return false;
        if (ArchiveUtil.referenceEquals(null, c2)) return false;

        return (c1.argb == c2.argb);
    }
}
