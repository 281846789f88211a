/*
 * Holds text layout options: format flags fixed at construction, horizontal and line alignment,
 * trimming, hotkey prefix handling, digit substitution, language and tab stops. Each setter stores
 * its value without checks except setTabStops, which validates before changing anything. toString
 * shows the flag bits by the names registered in StringFormatFlags.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.codepages.Alignment;
import com.belvovio.viewer.internal.shaded.imaging.drawing.DigitSubstitute;
import com.belvovio.viewer.internal.shaded.imaging.drawing.PairOperandsB;
import com.belvovio.viewer.internal.codepages.ResourceBase;
import com.belvovio.viewer.internal.shaded.imaging.drawing.StringTrimming;
import com.belvovio.viewer.internal.shaded.imaging.drawing.internals.collections.FloatList;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.delegates.EnumBase;

public final class StringFormat2 extends ResourceBase {
    private DigitSubstitute digitSubstitution;
    /**
     * Bit set of StringFormatFlags values, e.g. 4097 is 1 | 4096, DirectionRightToLeft plus
     * NoWrap; it can only be given through the constructor.
     */
    private int formatFlags;
    private int language;
    private StringTrimming trimming;
    private Alignment alignment;    
    private PairOperandsB hotkeyPrefix;
    private Alignment lineAlignment;
    /**
     * Stays 0, with no stops in tabStops, until setTabStops is called.
     */
    private float firstTabOffset;
    private FloatList tabStops = new FloatList();

    /**
     * Starts with no format flags set.
     */
    public StringFormat2() {
        this(0);
    }

    /**
     * Besides the given flags, every other option gets a fixed default: near alignment on both
     * axes, character trimming, no hotkey prefix, user digit substitution, language 0.
     */
    public StringFormat2(int options) {
        this.formatFlags = options;
        this.language = 0;
        this.digitSubstitution = DigitSubstitute.User;
        this.trimming = StringTrimming.Character;
        this.alignment = Alignment.Near;
        this.hotkeyPrefix = PairOperandsB.None;
        this.lineAlignment = Alignment.Near;
    }

    public int getFormatFlags() {
        return formatFlags;
    }

    public Alignment getAlignment() {
        return alignment;
    }

    public void setAlignment(Alignment alignment) {
        this.alignment = alignment;
    }

    public Alignment getLineAlignment() {
        return lineAlignment;
    }

    public void setLineAlignment(Alignment lineAlignment) {
        this.lineAlignment = lineAlignment;
    }

    public PairOperandsB getHotkeyPrefix() {
        return hotkeyPrefix;
    }

    public void setHotkeyPrefix(PairOperandsB hotkeyPrefix) {
        this.hotkeyPrefix = hotkeyPrefix;
    }

    public StringTrimming getTrimming() {
        return trimming;
    }

    public void setTrimming(StringTrimming trimming) {
        this.trimming = trimming;
    }

    public DigitSubstitute getDigitSubstitution() {
        return digitSubstitution;
    }

    public void setDigitSubstitution(DigitSubstitute digitSubstitution) {
        this.digitSubstitution = digitSubstitution;
    }


    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }


    public float getFirstTabOffset() {
        return firstTabOffset;
    }


    public float[] getTabStops() {
        return tabStops.toArray();
    }

    /**
     * Both checks run before any change, so a rejected call keeps the old offset and stops; zero
     * is accepted as an offset. A valid call replaces all earlier stops rather than adding to
     * them.
     */
    public void setTabStops(float firstTabOffset, float[] tabStops) {
        if (firstTabOffset < 0) throw new ArgumentException2("Must be positive number.", "firstTabOffset");
        if (tabStops == null) throw new ArgumentNullException2("tabStops");

        this.firstTabOffset = firstTabOffset;
        this.tabStops.clear();
        this.tabStops.addRange(tabStops);
    }


    @Override
    public String toString() {
        // Renders formatFlags by name through the StringFormatFlags registration, e.g.
        // "[StringFormat, FormatFlags=...]".
        return Strings.concat(new String[]{"[StringFormat, FormatFlags=", EnumBase.toString(StringFormatFlags.class, this.formatFlags), "]"});
    }
}
