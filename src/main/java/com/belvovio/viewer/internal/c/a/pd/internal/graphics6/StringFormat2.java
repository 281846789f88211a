package com.belvovio.viewer.internal.c.a.pd.internal.graphics6;

import com.belvovio.viewer.internal.c.a.pd.internal.async3.InvalidEnumArgumentException2;
import com.belvovio.viewer.internal.pdf.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.pdf.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.pdf.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.pdf.internal.ms.System.DeepCloneable;
import com.belvovio.viewer.internal.pdf.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.pdf.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.pdf.internal.ms.System.NullReferenceException2;
import com.belvovio.viewer.internal.pdf.internal.ms.System.OutOfMemoryException2;

/**
 * Encapsulates text layout information (such as alignment and tabs), display
 * manipulations (such as ellipsis insertion and national digit substitution)
 * and OpenType features. This class cannot be inherited.
 */
public final class StringFormat2 implements Disposable, DeepCloneable, Cloneable {

    /**
     * Null until setCharacterRanges gets a non-empty array. The copy constructor carries a copy of
     * it over.
     */
    private CharacterRange[] characterRanges;
    private boolean genericTypographic = false;
    /**
     * Kept in 0..2 by setAlignment. The constructors set it to 0.
     */
    private int alignment;
    private int formatFlags;
    private int lineAlignment;
    /**
     * Despite its name, this holds the bit flags that isNoWrap, isDirectionVertical and the other
     * is* checks test. The int constructor argument lands here.
     */
    private int hotkeyPrefix;
    private int digitLanguage;
    private int digitSubstitutionMethod;
    private int trimming;
    private float firstTabOffset;
    /**
     * Null means no tab stops. getTabStops then reports a single 0 and an offset of 0.
     */
    private float[] tabStops;
    private boolean disposed = false;

    /**
     * Initializes a new instance of the StringFormat class with default
     * values.
     */
    public StringFormat2() {
        // Same as StringFormat2(0, 0): no flags set, trimming 1, everything else 0.
        this(0, 0);
    }

    /**
     * Initializes a new instance of the StringFormat class with the specified
     * flags value.
     *
     * @param hotkeyPrefix The flags value for the new StringFormat object.
     */
    public StringFormat2(int hotkeyPrefix) {
        this(hotkeyPrefix, 0);
    }

    /**
     * Initializes a new instance of the StringFormat class with the specified
     * flags value.
     *
     * @param hotkeyPrefix The flags value for the new StringFormat object.
     * @param language The language; it is not used, the digit language is
     * always 0.
     */
    public StringFormat2(int hotkeyPrefix, int language) {
        // The language argument is ignored. Digit language always starts at 0, and only
        // setDigitSubstitution changes it.
        alignment = 0;
        digitSubstitutionMethod = 0;
        digitLanguage = 0;
        this.hotkeyPrefix = hotkeyPrefix;
        lineAlignment = 0;
        formatFlags = 0;
        // Trimming is the one field that defaults to non-zero. createGenericTypographic resets it
        // to 0.
        trimming = 1;
    }

    /**
     * Initializes a new instance of the StringFormat class from the specified
     * existing StringFormat object.
     *
     *
     * @param format The StringFormat object from which to initialize the new
     * StringFormat object.
     */
    public StringFormat2(StringFormat2 format) {
        // Reads go through the getters, so a disposed source throws ArgumentException3. Character
        // ranges, tab stops and the first tab offset are copied too. The disposed flag is not
        // copied.
        if (format == null) {
            throw new ArgumentNullException2("format");
        }
        alignment = format.getAlignment();
        digitSubstitutionMethod = format.getDigitSubstitutionMethod();
        digitLanguage = format.getDigitLanguage();
        hotkeyPrefix = format.getHotkeyPrefix();
        lineAlignment = format.getLineAlignment();
        formatFlags = format.getFormatFlags();
        trimming = format.getTrimming();
        // There is no setter for this flag, so the copy constructor is the only way besides
        // createGenericTypographic to get it set.
        genericTypographic = format.isGenericTypographic();
        firstTabOffset = format.firstTabOffset;
        tabStops = format.tabStops == null ? null : (float[]) format.tabStops.clone();
        characterRanges = format.characterRanges == null ? null
                : (CharacterRange[]) format.characterRanges.clone();
    }

    /**
     * Throws an exception if the StringFormat object has been disposed.
     */
    private void ensureNotDisposed() {
        // Every getter of a stored setting calls this, and so does every is* flag check that uses
        // those getters.
        if (disposed) {
            throw new ArgumentException3("Already disposed");
        }
    }

    /**
     * Marks this StringFormat object as disposed.
     */
    @Override
    public void dispose() {
        // Disposal is one-way; nothing in this class clears the flag.
        disposed = true;
    }

    /**
     * Gets horizontal alignment of the StringFormat object.
     *
     *
     * @return A value from 0 to 2 that represents the horizontal
     * alignment of the StringFormat object.
     */
    public int getAlignment() {
        ensureNotDisposed();
        return alignment;
    }

    /**
     * Sets the alignment.
     *
     *
     * @param value The alignment, from 0 to 2.
     */
    public void setAlignment(int value) {
        // The range is checked before disposal. On a disposed object, an out-of-range value raises
        // InvalidEnumArgumentException2, not "Already disposed".
        if (value < 0 || value > 2) {
            throw new InvalidEnumArgumentException2("value");
        }
        ensureNotDisposed();
        this.alignment = value;
        return;
    }

    /**
     * Gets the format flags value of this StringFormat object.
     *
     *
     * @return A value from 0 to 2.
     */
    public int getFormatFlags() {
        ensureNotDisposed();
        return formatFlags;
    }

    /**
     * Sets the formatting flags.
     *
     *
     * @param value The formatting flags, from 0 to 2.
     */
    public void setFormatFlags(int value) {
        // Accepts only 0..2, as for the alignments. These are not bit flags; the bit flags live in
        // hotkeyPrefix.
        if (value < 0 || value > 2) {
            throw new InvalidEnumArgumentException2("value");
        }
        ensureNotDisposed();
        this.formatFlags = value;
        return;
    }

    /**
     * Gets the flags value that the direction and layout checks of this
     * StringFormat object test.
     *
     *
     * @return The flags value.
     */
    public int getHotkeyPrefix() {
        ensureNotDisposed();
        return hotkeyPrefix;
    }

    /**
     * Sets the hotkey prefix.
     *
     *
     * @param value The hotkey prefix.
     */
    public void setHotkeyPrefix(int value) {
        // No range check: any int is stored. Each bit is read independently by the is* methods.
        ensureNotDisposed();
        this.hotkeyPrefix = value;
        return;
    }

    /**
     * Gets the vertical alignment of the StringFormat object.
     *
     *
     * @return A value from 0 to 2 that represents the vertical
     * alignment of the StringFormat object.
     */
    public int getLineAlignment() {
        ensureNotDisposed();
        return lineAlignment;
    }

    /**
     * Sets the line alignment.
     *
     *
     * @param value The line alignment, from 0 to 2.
     */
    public void setLineAlignment(int value) {
        if (value < 0 || value > 2) {
            throw new InvalidEnumArgumentException2("value");
        }
        ensureNotDisposed();
        this.lineAlignment = value;
        return;
    }

    /**
     * Gets how text that extends beyond the edge of the layout rectangle is
     * trimmed.
     *
     *
     * @return A value from 0 to 5 specifying how to handle text that extends
     * beyond the edge of the layout rectangle.
     */
    public int getTrimming() {
        ensureNotDisposed();
        return trimming;
    }

    /**
     * Sets the trimming.
     *
     *
     * @param value The trimming, from 0 to 5.
     */
    public void setTrimming(int value) {
        // Trimming accepts 0..5, wider than the 0..2 range of the alignment setters.
        if (value < 0 || value > 5) {
            throw new InvalidEnumArgumentException2("value");
        }
        ensureNotDisposed();
        this.trimming = value;
        return;
    }

    /**
     * Gets the number substitution method to be used.
     *
     *
     * @return A value that specifies the type of digit substitution to be
     * used by a StringFormat object.
     */
    public int getDigitSubstitutionMethod() {
        ensureNotDisposed();
        return digitSubstitutionMethod;
    }

    /**
     * Gets the language used for digit substitution.
     *
     * @return The digit language.
     */
    public int getDigitLanguage() {
        ensureNotDisposed();
        return digitLanguage;
    }

    /**
     * Returns a new StringFormat object with default values.
     *
     * @return A StringFormat with default values.
     */
    public static StringFormat2 createDefault() {
        return new StringFormat2();
    }

    /**
     * Returns a generic typographic StringFormat object: flags 24580, no
     * trimming.
     *
     * @return A generic typographic StringFormat.
     */
    public static StringFormat2 createGenericTypographic() {
        // 24580 is 0x6004, which is 0x4000 (no font fallback) | 0x2000 (line limit) | 0x4. So
        // isNoWrap and isDirectionRightToLeft are false for this format.
        StringFormat2 format = new StringFormat2(24580, 0);
        format.setTrimming(0);
        // Set directly because no public setter exists. The copy constructor keeps it.
        format.genericTypographic = true;
        return format;
    }

    /**
     * Gets a value indicating whether the direction vertical flag (0x1000) is
     * set.
     *
     * @return true if the flag is set; otherwise, false.
     */
    public boolean isDirectionVertical() {
        // Goes through getHotkeyPrefix, so this and the other flag checks throw once disposed.
        return (getHotkeyPrefix() & 0x1000) != 0;
    }

    /**
     * Gets a value indicating whether the no wrap flag (2) is set.
     *
     * @return true if the flag is set; otherwise, false.
     */
    public boolean isNoWrap() {
        return (getHotkeyPrefix() & 2) != 0;
    }

    /**
     * Gets a value indicating whether the no clip flag (0x800) is set.
     *
     * @return true if the flag is set; otherwise, false.
     */
    public boolean isNoClip() {
        return (getHotkeyPrefix() & 0x800) != 0;
    }

    /**
     * Gets a value indicating whether the line limit flag (0x2000) is set.
     *
     * @return true if the flag is set; otherwise, false.
     */
    public boolean isLineLimit() {
        return (getHotkeyPrefix() & 0x2000) != 0;
    }

    /**
     * Gets a value indicating whether the no font fallback flag (0x4000) is
     * set.
     *
     * @return true if the flag is set; otherwise, false.
     */
    public boolean isNoFontFallback() {
        return (getHotkeyPrefix() & 0x4000) != 0;
    }

    /**
     * Gets a value indicating whether the right-to-left flag (1) is set.
     *
     * @return true if the flag is set; otherwise, false.
     */
    public boolean isDirectionRightToLeft() {
        return (getHotkeyPrefix() & 1) != 0;
    }

    /**
     * Returns the stored array itself, not a copy, and null if no non-empty ranges were set.
     */
    CharacterRange[] getCharacterRanges() {
        return characterRanges;
    }

    /// <summary>
    /// Gets a value indicating whether this object was created by the createGenericTypographic method.
    /// </summary>
    /// <returns>true if this object was created by the createGenericTypographic method; otherwise, false.</returns>
    public boolean isGenericTypographic() {
        // Unlike the other getters, this one has no disposal check.
        return genericTypographic;
    }

    /**
     * Sets the character range with the specified array of CharacterRange
     * objects.
     *
     *
     * @param range The array of CharacterRange objects representing the range
     * of characters.
     */
    public void setCharacterRanges(CharacterRange[] range) {
        // A null array raises NullReferenceException2, not ArgumentNullException2.
        if (range == null) {
            throw new NullReferenceException2("Value of 'range' cannot be null");
        }
        // Lengths 0 through 32 pass; 33 or more throw.
        if (range.length > 32) {
            throw new ArgumentOutOfRangeException2("Value of 'range.length' should be less than 32");
        }
        // An empty array leaves any previously set ranges in place rather than clearing them.
        if (range.length == 0) {
            return;
        }
        // Only the array is cloned; the CharacterRange elements are shared with the caller.
        characterRanges = (CharacterRange[]) range.clone();
    }

    /**
     * @return Object that is a deep copy of this instance.
     */
    @Override
    public Object deepClone() {
        // cloneObject copies every field, the disposed flag included. The two arrays are then
        // replaced so the clone doesn't share them with this object.
        StringFormat2 clone = (StringFormat2) cloneObject();
        if (characterRanges != null) {
            clone.characterRanges = (CharacterRange[]) characterRanges.clone();
        }
        if (tabStops != null) {
            clone.tabStops = (float[]) tabStops.clone();
        }
        return clone;
    }

    /**
     * @return string that represents this StringFormat object.
     */
    @Override
    public String toString() {
        // Names the flags held in hotkeyPrefix through the TextFlags enum, so this throws after
        // dispose.
        return "[StringFormat, FormatFlags=" + EnumBase.getName(TextFlags.class, getHotkeyPrefix()) + "]";
    }

    /**
     * Sets the tab stops.
     *
     *
     * @param firstTabOffset The first tab offset.
     * @param tabStops The tab stops.
     */
    private void setTabStopsInternal(float firstTabOffset, float[] tabStops) {
        // The length test is true for any array, so firstTabOffset is always stored, even when the
        // array is empty.
        this.tabStops = null;
        this.firstTabOffset = (tabStops.length >= 0) ? firstTabOffset : 0;
        // An empty array clears the tab stops but keeps the offset. getTabStops will still report
        // an offset of 0.
        if (tabStops.length <= 0) {
            this.tabStops = null;
            return;
        }
        // Copied element by element, so later changes to the caller's array don't affect this
        // object.
        this.tabStops = new float[tabStops.length];
        if (this.tabStops == null) {
            throw new OutOfMemoryException2();
        }
        for (int i = 0; i < tabStops.length; i++) {
            this.tabStops[i] = tabStops[i];
        }

    }

    /**
     * Sets the tab stops.
     *
     *
     * @param firstTabOffset The first tab offset.
     * @param tabStops The tab stops.
     */
    public void setTabStops(float firstTabOffset, float[] tabStops) {
        // The null check runs first. A zero offset is accepted; only negative offsets are
        // rejected.
        if (tabStops == null) {
            throw new NullReferenceException2("Value of 'tabStops' cannot be null");
        }
        if (firstTabOffset < 0) {
            throw new ArgumentException3("Value of 'firstTabOffset' is invalid");
        }
        setTabStopsInternal(firstTabOffset, tabStops);
    }

    /**
     * Sets the digit substitution.
     *
     *
     * @param digitSubstitutionMethod The digit substitution method.
     * @param digitLanguage A value that corresponds to a language.
     */
    public void setDigitSubstitution(int digitSubstitutionMethod, int digitLanguage) {
        // No validation and no disposal check. Any pair of ints is stored as given.
        this.digitLanguage = digitLanguage;
        this.digitSubstitutionMethod = digitSubstitutionMethod;
    }

    /**
     * Returns an array of tab stops for this StringFormat object.
     *
     *
     * @param firstTabOffset Receives the first tab stop offset from the origin
     * of the layout rectangle in its first element.
     * @return A copy of the tab stops, or a single 0 if none are set.
     */
    public float[] getTabStops(float[] firstTabOffset) {
        // firstTabOffset is an out parameter. It must have at least one element, or writing index
        // 0 throws.
        if (firstTabOffset == null) {
            throw new ArgumentNullException2("Value of 'firstTabOffset' cannot be null");
        }
        // With no stops set, the result is {0} and the offset written is 0, even if an offset was
        // stored.
        if (tabStops == null) {
            firstTabOffset[0] = 0;
            return new float[]{0};
        }
        firstTabOffset[0] = this.firstTabOffset;
        float[] res = new float[tabStops.length];
        for (int i = 0; i < tabStops.length; i++) {
            res[i] = tabStops[i];
        }
        return res;
    }

    /// <summary>
    /// Reference implementation of Clone, assumes all members can just be copied.
    /// </summary>
    protected Object cloneObject() {
        // The class implements Cloneable, so clone() doesn't throw here. The catch only wraps the
        // checked exception.
        try {
            return clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
