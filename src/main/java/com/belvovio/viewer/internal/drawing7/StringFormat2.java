/*
 * Stores text layout settings as plain int codes plus a float list of tab stops, and validates
 * input only in setTabStops. Format flags are fixed at construction; toString names them through
 * the constants StringFormatFlags registers with EnumBase.
 */
package com.belvovio.viewer.internal.drawing7;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.collections.FloatList;
import com.belvovio.viewer.internal.c.a.ps.platform.EnumBase;

public final class StringFormat2 extends DisposableResource {
/* Holds text layout options: format flags, alignment, line alignment,
        trimming, hotkey prefix, digit substitution and tab stops. */

    private float firstTabOffset;
    private int formatFlags;
    private int alignment;
    private int lineAlignment;
    private int hotkeyPrefix;
    private int trimming;
    /**
     * Starts empty, so until setTabStops is called getTabStops gives an empty array and
     * getFirstTabOffset gives 0.
     */
    private final FloatList tabStops = new FloatList();

    public StringFormat2() {
        this(0);
    }

    /**
     * Trimming defaults to 1 and every other setting to 0; formatFlags has no setter, so this is
     * the only place it is set.
     */
    public StringFormat2(int format) {
        formatFlags = format;
        digitSubstitutionLanguage = 0;
        digitSubstitutionMethod = 0;
        trimming = 1;
        alignment = 0;
        hotkeyPrefix = 0;
        lineAlignment = 0;
    }

    /**
     * StringFormatFlags<br/>
     * <br/>
     * default is <c>0</c><br/>
     * Specifies the display and layout of text.
     */
    public int getFormatFlags() {
        return formatFlags;
    }

    /**
     * StringAlignment<br/>
     * <br/>
     * <br/>
     * default is <c>0</c><br/>
     * Get or set the text alignment option
     */
    public int getAlignment() {
        return alignment;
    }

    /**
     * Stored as given with no range check, like the other int setters.
     */
    public void setAlignment(int value) {
        this.alignment = value;
    }

    /**
     * StringAlignment<br/>
     * <br/>
     * <br/>
     * default is <c>0</c><br/>
     * Get or set the line alignment option
     */
    public int getLineAlignment() {
        return this.lineAlignment;
    }

    public void setLineAlignment(int value) {
        this.lineAlignment = value;
    }

    /**
     * hotkey prefix
     */
    public int getHotkeyPrefix() {
        return this.hotkeyPrefix;
    }

    public void setHotkeyPrefix(int value) {
        this.hotkeyPrefix = value;
    }

    /**
     * trimming option
     */
    public int getTrimming() {
        return trimming;
    }

    public void setTrimming(int value) {
        trimming = value;
    }

    /**
     * digit substitution option
     */
    private int digitSubstitutionMethod;

    public int getDigitSubstitutionMethod() {
        return this.digitSubstitutionMethod;
    }

    public void setDigitSubstitutionMethod(int value) {
        this.digitSubstitutionMethod = value;
    }

    private int digitSubstitutionLanguage;

    public int getDigitSubstitutionLanguage() {
        return this.digitSubstitutionLanguage;
    }

    public void setDigitSubstitutionLanguage(int value) {
        this.digitSubstitutionLanguage = value;
    }


    public float getFirstTabOffset() {
        return firstTabOffset;
    }

    public float[] getTabStops() {
        return tabStops.toArray();
    }

    /**
     * Zero is accepted as firstTabOffset and only negative values fail. Both checks run before any
     * field changes, so a rejected call keeps the previous tab stops. A valid call replaces the
     * old list rather than appending to it.
     */
    public void setTabStops(float firstTabOffset, float[] tabStops) {
        if (firstTabOffset < 0) throw new ArgumentException("Must be positive number.", "firstTabOffset");
        if (tabStops == null) throw new ArgumentNullException("tabStops");

        this.firstTabOffset = firstTabOffset;

        this.tabStops.clear();
        this.tabStops.addRange(tabStops);
    }

    @Override
    public String toString() {

        // EnumBase renders the int flags using the names StringFormatFlags registers.
        return StringFormatter.concat(new String[]{"[StringFormat, FormatFlags=", EnumBase.toString(StringFormatFlags.class, formatFlags), "]"});
    }

}
