/*
 * Holds the character formatting of a text run: six sub-format objects, four font slots stored as
 * indexes into a font table, sizes and spacings, two language codes, and ten small enumerated
 * attributes plus one flag packed into a single int. Setters write only when the value differs and
 * then call markChanged. That counter feeds getShapeId together with the sub-formats' hash codes,
 * so the id moves after each recorded change. The apply, fill and copy methods move formatting
 * between this pen, text styles and parent elements, with -1, NaN, null and an all-ones id as the
 * "not set" markers. isDefault caches part of its answer in defaultCheck, which certain setters
 * clear, and ancestor lookups through the owning object find the color scheme and the text frame
 * to notify.
 */
package com.belvovio.viewer.internal.core.adapters.shapes;

import com.belvovio.viewer.internal.arrays2.Nullable;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

/**
 * Subclasses can read and assign fontSize, the spacings, scaling and the language codes directly,
 * but such assignments bypass markChanged, the clamping in the setters and the isDefault cache.
 */
abstract class PenBase implements ShapeInfo {

    /**
     * This and the other five format fields are final, so the apply, fill and reset methods call
     * assign and reset methods on these same objects rather than replacing them.
     */
    private final LineFormat4 lineFormat;
    private final FillFormat3 fillFormat;
    private final EffectFormatImpl effectFormat;
    private final ColorFormat colorFormat;
    private final LineFormat4 secondLineFormat;
    private final FillFormat3 secondFillFormat;
    /**
     * Resolved once in the constructor from the theme of getStyle(); every stored font slot index
     * refers to an entry in this table.
     */
    private final FontTable fontTable;
    /**
     * Its id counts as "no id" when the low 32 bits are all ones; reset writes that value, and
     * isEmpty and applyElementIfSet test for it.
     */
    final IndexedItem indexedItem;
    /**
     * Owning object; copy() returns it and every ancestor lookup in this class starts from it.
     */
    private final Copyable workbook;
    /**
     * Filled lazily by getStyle and looked up again on each call while it is still null.
     */
    private ColorSchemeInfo cachedPenData;
    /**
     * 524288 is 1 << 19, so only the single-bit flag at position 19 is set and every two- and
     * five-bit field is zero, which the readers report as -1. Layout: bold 0-1, italic 2-3,
     * underline 4-5, strike-through 6-7, all caps 8-9, alignment 10-14, vertical alignment 15-16,
     * baseline 17-18, flag 19, small caps 20-21, kerning 22-23.
     */
    private int packedFlags = 524288;
    /**
     * An empty Nullable means the slot has no font; a value is the index returned by
     * FontTable.addFont and is read back through its low 16 bits. The other three slots work the
     * same way.
     */
    private Nullable<Integer> asciiFontIndex = new Nullable<Integer>();
    private Nullable<Integer> hAnsiFontIndex = new Nullable<Integer>();
    private Nullable<Integer> eastAsiaFontIndex = new Nullable<Integer>();
    private Nullable<Integer> complexFontIndex = new Nullable<Integer>();
    /**
     * Incremented by markChanged and added into getShapeId, so each recorded change yields a
     * different id.
     */
    private long changeCount;
    /**
     * NaN stands for "not set" here and in the other three float fields; the fill, copy and merge
     * methods test for NaN before taking or pushing a value.
     */
    protected float fontSize;
    /**
     * Plain flag read and written only through isDirty and setDirty in this class.
     */
    private boolean dirty;
    protected float wordSpacing;
    protected float characterSpacing;
    protected float scaling;
    /**
     * Null means unset; the setter folds an empty string into null, so "" is never stored through
     * it.
     */
    protected String languageCode;
    protected String languageCodeEastAsia;
    /**
     * Caches the last part of isDefault. An empty Nullable forces it to be recomputed, and the
     * setters for strike-through, all caps, alignment, vertical alignment, baseline, font size,
     * word spacing and scaling store a new empty one.
     */
    protected Nullable<Boolean> defaultCheck = new Nullable<Boolean>();

    /**
     * The floats are set to NaN because a float field would otherwise start at 0, which every NaN
     * test in this class would read as set. workbook must be assigned before the last statement,
     * because getStyle finds the color scheme through it and the font table comes from that
     * scheme.
     */
    protected PenBase(Copyable workbook, LineFormat4 lineFormat, FillFormat3 fillFormat, LineFormat4 secondLineFormat, FillFormat3 secondFillFormat, EffectFormatImpl effectFormat, ColorFormat colorFormat, IndexedItem indexedItem) {
        this.fontSize = Float.NaN;
        this.wordSpacing = Float.NaN;
        this.characterSpacing = Float.NaN;
        this.scaling = Float.NaN;
        this.languageCode = null;
        this.languageCodeEastAsia = null;
        this.workbook = workbook;
        this.lineFormat = lineFormat;
        this.fillFormat = fillFormat;
        this.secondLineFormat = secondLineFormat;
        this.secondFillFormat = secondFillFormat;
        this.colorFormat = colorFormat;
        this.effectFormat = effectFormat;
        this.indexedItem = indexedItem;
        this.fontTable = DefaultStyleProvider.resolveTheme(this.getStyle());
    }

    public final ILineFormat getLineFormat() {
        return this.lineFormat;
    }

    public final ChartAxis getFillFormat() {
        return this.fillFormat;
    }

    public final Effects getEffectFormat() {
        return this.effectFormat;
    }

    public final Color4 getColorFormat() {
        return this.colorFormat;
    }

    public final ILineFormat getSecondLineFormat() {
        return this.secondLineFormat;
    }

    public final ChartAxis getSecondFillFormat() {
        return this.secondFillFormat;
    }

    /**
     * Bits 0 and 1 hold bold plus one; for example packedFlags 0x80002 has 2 there, which reads
     * back as 1.
     */
    public final byte getBold() {
        return readTwoBits(0);
    }

    /**
     * Accepts -1 through 2, the values that fit two bits after adding one; 3 would carry into the
     * italic field. The write and markChanged happen only on a real change, so setting an equal
     * value again leaves getShapeId as it was.
     */
    public final void setBold(byte value) {
        if (this.readTwoBits(0) != value) {
            this.writeTwoBits(0, value);
            this.markChanged();
        }
    }

    public final byte getItalic() {
        return readTwoBits(2);
    }

    public final void setItalic(byte value) {
        if (this.readTwoBits(2) != value) {
            this.writeTwoBits(2, value);
            this.markChanged();
        }
    }

    public final byte getUnderline() {
        return readTwoBits(4);
    }

    public final void setUnderline(byte value) {
        if (this.readTwoBits(4) != value) {
            this.writeTwoBits(4, value);
            this.markChanged();
        }
    }

    public final byte getStrikeThrough() {
        return readTwoBits(6);
    }

    public final void setStrikeThrough(byte value) {
        if (this.readTwoBits(6) != value) {
            this.writeTwoBits(6, value);
            this.markChanged();
            // isDefault treats strike-through 1 as non-default, so the cached answer is dropped
            // when this value changes.
            this.defaultCheck = new Nullable<Boolean>();
        }
    }

    public final byte getAllCaps() {
        return readTwoBits(8);
    }

    public final void setAllCaps(byte value) {
        if (this.readTwoBits(8) != value) {
            this.writeTwoBits(8, value);
            this.markChanged();
        }
        // Unlike the other setters, this one clears the isDefault cache even when the value is
        // unchanged.
        this.defaultCheck = new Nullable<Boolean>();
    }

    /**
     * Five bits at positions 10 to 14 hold alignment plus one, so -1 through 30 fit; alignment 3
     * is stored as 4, that is 4 << 10 = 0x1000.
     */
    public final byte getAlignment() {
        return readFiveBits(10);
    }

    public final void setAlignment(byte value) {
        if (this.readFiveBits(10) != value) {
            this.writeFiveBits(10, value);
            this.markChanged();
            this.defaultCheck = new Nullable<Boolean>();
        }
    }

    /**
     * Bits 15 and 16 with the same plus-one encoding; the Alt helpers compute exactly what the
     * plain two-bit helpers do.
     */
    public final byte getVerticalAlignment() {
        return readTwoBitsAlt(15);
    }

    public final void setVerticalAlignment(byte value) {
        if (this.readTwoBitsAlt(15) != value) {
            this.writeTwoBitsAlt(15, value);
            this.markChanged();
            this.defaultCheck = new Nullable<Boolean>();
        }
    }

    /**
     * Bits 17 and 18; isDefault counts any baseline above 0 as non-default, hence the cache reset
     * below.
     */
    public final byte getBaseline() {
        return readTwoBitsAlt(17);
    }

    public final void setBaseline(byte value) {
        if (this.readTwoBitsAlt(17) != value) {
            this.writeTwoBitsAlt(17, value);
            this.markChanged();
            this.defaultCheck = new Nullable<Boolean>();
        }
    }

    public final byte getSmallCaps() {
        return readTwoBits(20);
    }

    /**
     * Bits 20 and 21. Turning small caps on (1) also sets the opacity of the second line format's
     * fill to 0 if it is still -1, so that fill is treated as set from then on.
     */
    public final void setSmallCaps(byte value) {
        if (this.readTwoBits(20) != value) {
            this.writeTwoBits(20, value);
            if (value == 1 && this.secondLineFormat.getFillFormat().getOpacity() == -1) {
                this.secondLineFormat.getFillFormat().setOpacity(((byte) 0));
            }
            this.markChanged();
        }
    }

    public final byte getKerning() {
        return readTwoBits(22);
    }

    /**
     * Bits 22 and 23. Turning kerning on (1) likewise moves secondFillFormat's opacity from -1 to
     * 0, which makes copyTo push that fill and fillFrom leave it alone.
     */
    public final void setKerning(byte value) {
        if (this.readTwoBits(22) != value) {
            this.writeTwoBits(22, value);
            if (value == 1 && this.secondFillFormat.getOpacity() == -1) {
                this.secondFillFormat.setOpacity(((byte) 0));
            }
            this.markChanged();
        }
    }

    public final float getFontSize() {
        return this.fontSize;
    }

    /**
     * The stored value is the result of CommonUtil.clampFloat with bounds 1 and 4000. Because a
     * comparison with NaN is never equal, the first set after construction or reset always counts
     * as a change.
     */
    public final void setFontSize(float value) {
        float previous = this.fontSize;
        this.fontSize = CommonUtil.clampFloat(value, 1.0F, 4000.0F);
        if (this.fontSize != previous) {
            this.markChanged();
            this.defaultCheck = new Nullable<Boolean>();

            // The one-element array serves as an out parameter for the lookup; the frame's format
            // is notified only when the lookup reports success, so a pen without a text frame
            // ancestor just records the change.
            TextFrame[] frames = new TextFrame[]{null};
            boolean found = AncestorLookup.findAncestorOfType(TextFrame.class, this.workbook, frames);
            TextFrame frame = frames[0];
            if (found) {
                ((TextFrameFormat2) frame.getTextFrameFormat()).notifyChanged();
            }
        }
    }

    /**
     * An unset slot returns null without touching the font table; otherwise the low 16 bits of the
     * stored index select the table entry.
     */
    public final FontDescriptor getAsciiFont() {
        if (!asciiFontIndex.hasValue()) {
            return null;
        }
        return getFontTable().getEntry(asciiFontIndex.getValue().intValue() & 0xFFFF).one();
    }

    /**
     * The font is registered in the table under script kind 0 and the returned index is kept; null
     * clears the slot. markChanged runs even when the same font is set again.
     */
    public final void setAsciiFont(FontDescriptor value) {
        if (value != null) {
            asciiFontIndex = new Nullable<Integer>(getFontTable().addFont(0, value));
        } else {
            asciiFontIndex = new Nullable<Integer>();
        }
        markChanged();
    }

    public final FontDescriptor getHAnsiFont() {
        if (!hAnsiFontIndex.hasValue()) {
            return null;
        }
        return getFontTable().getEntry(hAnsiFontIndex.getValue().intValue() & 0xFFFF).one();
    }

    /**
     * Same as the ASCII slot, but the font is registered under script kind 1.
     */
    public final void setHAnsiFont(FontDescriptor value) {
        if (value != null) {
            hAnsiFontIndex = new Nullable<Integer>(getFontTable().addFont(1, value));
        } else {
            hAnsiFontIndex = new Nullable<Integer>();
        }
        markChanged();
    }

    public final FontDescriptor getEastAsiaFont() {
        if (!eastAsiaFontIndex.hasValue()) {
            return null;
        }
        return getFontTable().getEntry(eastAsiaFontIndex.getValue().intValue() & 0xFFFF).one();
    }

    /**
     * Same again, registered under script kind 2.
     */
    public final void setEastAsiaFont(FontDescriptor value) {
        if (value != null) {
            eastAsiaFontIndex = new Nullable<Integer>(getFontTable().addFont(2, value));
        } else {
            eastAsiaFontIndex = new Nullable<Integer>();
        }
        markChanged();
    }

    public final FontDescriptor getComplexFont() {
        if (!complexFontIndex.hasValue()) {
            return null;
        }
        return getFontTable().getEntry(complexFontIndex.getValue().intValue() & 0xFFFF).one();
    }

    /**
     * The script kind comes from FontTable.getScriptType applied to the font's name, which the
     * null check guards.
     */
    public final void setComplexFont(FontDescriptor value) {
        if (value != null) {
            complexFontIndex = new Nullable<Integer>(getFontTable().addFont(FontTable.getScriptType(value.getFontName()), value));
        } else {
            complexFontIndex = new Nullable<Integer>();
        }
        markChanged();
    }

    public final float getCharacterSpacing() {
        return characterSpacing;
    }

    /**
     * Stored without clamping, and the isDefault cache is kept because isDefault does not read
     * character spacing.
     */
    public final void setCharacterSpacing(float value) {
        if (characterSpacing != value) {
            characterSpacing = value;
            markChanged();
        }
    }

    public final float getWordSpacing() {
        return wordSpacing;
    }

    /**
     * The comparison uses the raw argument, and CommonUtil.clampFloat with bounds 0 and 4000
     * applies only when storing. NaN never compares equal, so passing NaN always counts as a
     * change.
     */
    public final void setWordSpacing(float value) {
        if (wordSpacing != value) {
            wordSpacing = CommonUtil.clampFloat(value, 0.0F, 4000.0F);
            markChanged();
            defaultCheck = new Nullable<Boolean>();
        }
    }

    public final String getLanguageCode() {
        return languageCode;
    }

    public final void setLanguageCode(String value) {
        // An empty string is folded into null before comparing, so setting "" on an unset code is
        // not a change.
        if (value != null && value.length() == 0) {
            value = null;
        }
        if (!StringUtil.equals(languageCode, value)) {
            languageCode = value;
            markChanged();
        }
    }

    public final String getLanguageCodeEastAsia() {
        return languageCodeEastAsia;
    }

    public final void setLanguageCodeEastAsia(String value) {
        // The same empty-to-null folding as for the main language code.
        if (value != null && value.length() == 0) {
            value = null;
        }
        if (!StringUtil.equals(languageCodeEastAsia, value)) {
            languageCodeEastAsia = value;
            markChanged();
        }
    }

    public final float getScaling() {
        return scaling;
    }

    /**
     * Stored through clampFloat with bounds -1000 and 1000; isDefault counts any set scaling other
     * than 0 as non-default, so the cache is cleared.
     */
    public final void setScaling(float value) {
        if (scaling != value) {
            scaling = CommonUtil.clampFloat(value, -1000.0F, 1000.0F);
            markChanged();
            defaultCheck = new Nullable<Boolean>();
        }
    }

    /**
     * Finds the nearest ColorSchemeInfo ancestor of the owning object and caches it. The array
     * seeds the lookup with the current null and receives the result; a null result is not kept,
     * so the next call looks again.
     */
    @Override
    public final ColorSchemeInfo getStyle() {
        if (cachedPenData == null) {
            ColorSchemeInfo[] cachedPenDataArr = new ColorSchemeInfo[]{cachedPenData};
            AncestorLookup.findAncestorOfType(ColorSchemeInfo.class, this.workbook, cachedPenDataArr);
            cachedPenData = cachedPenDataArr[0];
        }
        return cachedPenData;
    }

    /**
     * Raw packed fields; setPackedFlags replaces every attribute at once and, unlike the setters,
     * does not call markChanged.
     */
    final int getPackedFlags() {
        return packedFlags;
    }

    final void setPackedFlags(int value) {
        packedFlags = value;
    }

    final FontTable getFontTable() {
        return this.fontTable;
    }

    final boolean isDirty() {
        return dirty;
    }

    final void setDirty(boolean value) {
        dirty = value;
    }

    /**
     * Returns true at once if the fill is visible, the line format is at its effective default, or
     * effects are present; these three checks are not cached. Only after them does the method fall
     * back to defaultCheck.
     */
    boolean isDefault() {
        if (this.fillFormat.isVisible()) {
            return true;
        }

        if (this.lineFormat.isEffectiveDefault()) {
            return true;
        }

        if (!this.effectFormat.isEmpty()) {
            return true;
        }

        // The result is cached in defaultCheck until one of the relevant properties changes.
        if (!this.defaultCheck.hasValue()) {
            // Starts from false, and each following step ORs one test into it. After this
            // assignment hasValue() is always true, so the empty-Nullable branch of those steps
            // never runs.
            this.defaultCheck = new Nullable<Boolean>(false);

            // A set font size counts only when it has a fraction: 10.5 % 1 is 0.5, so 10.5 makes
            // the result true while 12.0 does not.
            if (!FloatUtil.isNaN(this.getFontSize())) {
                (defaultCheck.hasValue() ? new Nullable<Boolean>(defaultCheck.getValueOrDefaultOfType(boolean.class) || this.getFontSize() % 1.0F != 0.0F) : new Nullable<Boolean>()).copyTo(defaultCheck);
            }
            // Scaling counts when set to anything but 0. The remaining steps add: any word
            // spacing, baseline or vertical alignment above 0, alignment above 2, strike-through
            // equal to 1, a color type other than -1, or an East Asian font index whose low 16
            // bits are not 65535.
            if (!FloatUtil.isNaN(this.getScaling())) {
                (defaultCheck.hasValue() ? new Nullable<Boolean>(defaultCheck.getValueOrDefaultOfType(boolean.class) || this.getScaling() != 0.0F) : new Nullable<Boolean>()).copyTo(defaultCheck);
            }
            (defaultCheck.hasValue() ? new Nullable<Boolean>(defaultCheck.getValueOrDefaultOfType(boolean.class) || !FloatUtil.isNaN(this.getWordSpacing())) : new Nullable<Boolean>()).copyTo(defaultCheck);
            (defaultCheck.hasValue() ? new Nullable<Boolean>(defaultCheck.getValueOrDefaultOfType(boolean.class) || this.getBaseline() > 0) : new Nullable<Boolean>()).copyTo(defaultCheck);
            (defaultCheck.hasValue() ? new Nullable<Boolean>(defaultCheck.getValueOrDefaultOfType(boolean.class) || this.getVerticalAlignment() > 0) : new Nullable<Boolean>()).copyTo(defaultCheck);
            (defaultCheck.hasValue() ? new Nullable<Boolean>(defaultCheck.getValueOrDefaultOfType(boolean.class) || this.getAlignment() > 2) : new Nullable<Boolean>()).copyTo(defaultCheck);
            (defaultCheck.hasValue() ? new Nullable<Boolean>(defaultCheck.getValueOrDefaultOfType(boolean.class) || this.getStrikeThrough() == 1) : new Nullable<Boolean>()).copyTo(defaultCheck);
            (defaultCheck.hasValue() ? new Nullable<Boolean>(defaultCheck.getValueOrDefaultOfType(boolean.class) || this.getColorFormat().getColorType() != -1) : new Nullable<Boolean>()).copyTo(defaultCheck);
            (defaultCheck.hasValue() ? new Nullable<Boolean>(defaultCheck.getValueOrDefaultOfType(boolean.class) || (this.getEastAsiaFontIndex().hasValue() && ((Integer) this.getEastAsiaFontIndex().getValue() & 0xffff) != 65535)) : new Nullable<Boolean>()).copyTo(defaultCheck);
        }
        // The cached Boolean always has a value at this point.
        return defaultCheck.getValue();
    }

    /**
     * Overwrites everything from a text style, unset values included. Each sub-format is assigned
     * from its matching style part and the fonts go through the setters, so they are registered in
     * the font table. The floats and language codes are assigned directly, so they are not
     * clamped.
     */
    void applyTextStyle(TextStyle3 style) {
        this.lineFormat.assignFormat(style.latinTheme);
        this.fillFormat.assignFill(style.headingLatinFonts);
        this.effectFormat.assignEffects(style.eastAsiaFonts);
        this.colorFormat.assignColor(style.getParagraphStyleValues().getFontColor());
        this.secondLineFormat.assignFormat(style.eastAsiaTheme);
        this.secondFillFormat.assignFill(style.symbolFonts);
        this.indexedItem.setId(style.getColorCode());
        // Each write clears its field before storing, and bits 0 through 23 are all rewritten, so
        // nothing of the previous attributes survives; bits above 23 are left alone.
        this.writeTwoBits(0, style.bold);
        this.writeTwoBits(2, style.italic);
        this.writeTwoBits(4, style.underline);
        this.writeTwoBits(6, style.strikeThrough);
        this.writeTwoBits(8, style.allCaps);
        this.writeFiveBits(10, style.alignment);
        this.writeTwoBitsAlt(15, style.verticalAlignment);
        this.writeTwoBitsAlt(17, style.baseline);
        // Bit 19 is set only when the style's spacing mode is 1 and is cleared otherwise.
        this.writeFlag(19, style.spacingMode == 1);
        this.writeTwoBits(20, style.smallCaps);
        this.writeTwoBits(22, style.kerning);
        this.fontSize = style.fontSize;
        this.setAsciiFont(style.resolvedAsciiFont);
        this.setHAnsiFont(style.resolvedHAnsiFont);
        this.setEastAsiaFont(style.resolvedEastAsiaFont);
        this.setComplexFont(style.resolvedComplexFont);
        this.characterSpacing = style.characterSpacing;
        this.wordSpacing = style.wordSpacing;
        this.languageCode = style.languageCode;
        this.languageCodeEastAsia = style.languageCodeEastAsia;
        this.scaling = style.scaling;
        this.markChanged();
    }

    /**
     * Lighter variant of applyTextStyle: it copies the id, the packed fields and the scalars but
     * leaves the six formats and the four font slots untouched.
     */
    void applyTextStyleLite(TextStyle3 style) {
        this.indexedItem.setId(style.getColorCode());
        this.writeTwoBits(0, style.bold);
        this.writeTwoBits(2, style.italic);
        this.writeTwoBits(4, style.underline);
        this.writeTwoBits(6, style.strikeThrough);
        this.writeTwoBits(8, style.allCaps);
        this.writeFiveBits(10, style.alignment);
        this.writeTwoBitsAlt(15, style.verticalAlignment);
        this.writeTwoBitsAlt(17, style.baseline);
        this.writeFlag(19, style.spacingMode == 1);
        this.writeTwoBits(20, style.smallCaps);
        this.writeTwoBits(22, style.kerning);
        this.fontSize = style.fontSize;
        this.characterSpacing = style.characterSpacing;
        this.wordSpacing = style.wordSpacing;
        this.languageCode = style.languageCode;
        this.languageCodeEastAsia = style.languageCodeEastAsia;
        this.scaling = style.scaling;
        this.markChanged();
    }

    /**
     * packedFlags goes back to the lone bit 19, the id to all ones, fonts to empty, formats to
     * their reset state and the floats and codes to NaN and null.
     */
    void reset() {
        this.setPackedFlags(0x00080000);
        this.indexedItem.setId(0xFFFFFFFFL);
        this.setAsciiFont(null);
        this.setHAnsiFont(null);
        this.setEastAsiaFont(null);
        this.setComplexFont(null);
        this.lineFormat.resetDefault();
        this.secondLineFormat.resetDefault();
        this.effectFormat.removeEffects();
        this.fillFormat.clear();
        this.secondFillFormat.clear();
        this.colorFormat.detach();
        this.fontSize = Float.NaN;
        this.wordSpacing = Float.NaN;
        this.characterSpacing = Float.NaN;
        this.scaling = Float.NaN;
        this.languageCode = null;
        this.languageCodeEastAsia = null;
        this.markChanged();
    }

    /**
     * Copies an element's values in full, NaN and null included. Flags and id come along only when
     * the element is a ParentContainer, and the document's primary and secondary values only when
     * this pen is also a StyledShape.
     */
    void applyElement(ElementBaseType element)
    {
        if (TypeUtil.isInstance(element, ParentContainer.class)) {
            ParentContainer parent = (ParentContainer) element;
            this.setPackedFlags(parent.getFormatFlags());
            this.indexedItem.setId(parent.getIndexedItem().getId());

            if (TypeUtil.isInstance(this, StyledShape.class)) {
                ((StyledShape) this).getDocument().setPrimaryValue(parent.getDocumentSettings().getPrimaryValue());
                ((StyledShape) this).getDocument().setSecondaryValue(parent.getDocumentSettings().getSecondaryValue());
            }
        }
        this.setAsciiFont(element.getBaseAsciiFont());
        this.setHAnsiFont(element.getBaseHAnsiFont());
        this.setEastAsiaFont(element.getBaseEastAsiaFont());
        this.setComplexFont(element.getBaseComplexFont());
        this.lineFormat.assignFormat(element.getBaseLineFormat());
        this.secondLineFormat.assignFormat(element.getBaseSecondLineFormat());
        this.fillFormat.assignFill(element.getBaseFillFormat());
        this.effectFormat.assignEffects(element.getBaseEffectFormat());
        this.secondFillFormat.assignFill(element.getBaseSecondFillFormat());
        this.colorFormat.assignColor(element.getBaseColorFormat());
        // Assigned directly, so setFontSize's clamping and text frame notification do not happen
        // here.
        this.fontSize = element.getEffectiveFontSize();
        this.wordSpacing = element.getWordSpacing();
        this.characterSpacing = element.getCharacterSpacing();
        this.scaling = element.getScaling();
        this.languageCode = element.getLanguageCode();
        this.languageCodeEastAsia = element.getLanguageCodeEastAsia();
        this.markChanged();
    }

    /**
     * Merges only the values the element has set: non-null fonts, non-default line formats, fills
     * with opacity other than -1, non-empty effects, non-NaN numbers, non-null codes and
     * attributes other than -1. Attributes go through the setters, so the side effects of small
     * caps and kerning on the second formats still apply.
     */
    void applyElementIfSet(ElementBaseType element) {
        if (element.getBaseAsciiFont() != null) {
            this.setAsciiFont(element.getBaseAsciiFont());
        }
        if (element.getBaseHAnsiFont() != null) {
            this.setHAnsiFont(element.getBaseHAnsiFont());
        }
        if (element.getBaseEastAsiaFont() != null) {
            this.setEastAsiaFont(element.getBaseEastAsiaFont());
        }
        if (element.getBaseComplexFont() != null) {
            this.setComplexFont(element.getBaseComplexFont());
        }

        if (!element.getBaseLineFormat().isDefault()) {
            this.lineFormat.assignFormat(element.getBaseLineFormat());
        }

        if (!element.getBaseSecondLineFormat().isDefault()) {
            this.secondLineFormat.assignFormat(element.getBaseSecondLineFormat());
        }

        if (element.getBaseFillFormat().getOpacity() != -1) {
            this.fillFormat.assignFill(element.getBaseFillFormat());
        }
        if (element.getBaseSecondFillFormat().getOpacity() != -1) {
            this.secondFillFormat.assignFill(element.getBaseSecondFillFormat());
        }

        if (!element.getBaseEffectFormat().isEmpty()) {
            this.effectFormat.assignEffects(element.getBaseEffectFormat());
        }

        ColorFormat c = (ColorFormat) element.getBaseColorFormat();
        if (c == null || !c.isDefined()) {
            this.colorFormat.assignColor(c);
        }

        if (!FloatUtil.isNaN(element.getEffectiveFontSize())) {
            this.fontSize = element.getEffectiveFontSize();
        }
        if (!FloatUtil.isNaN(element.getWordSpacing())) {
            this.wordSpacing = element.getWordSpacing();
        }
        if (!FloatUtil.isNaN(element.getCharacterSpacing())) {
            this.characterSpacing = element.getCharacterSpacing();
        }
        if (!FloatUtil.isNaN(element.getScaling())) {
            this.scaling = element.getScaling();
        }

        if (element.getLanguageCode() != null) {
            this.languageCode = element.getLanguageCode();
        }

        if (element.getLanguageCodeEastAsia() != null) {
            this.languageCodeEastAsia = element.getLanguageCodeEastAsia();
        }

        // If the element has bold 1 and this pen has 0, setBold(1) stores 2 in bits 0-1 and bumps
        // the counter; if the element has -1, this pen keeps its bold.
        if (element.getBold() != -1) {
            this.setBold(element.getBold());
        }

        if (element.getItalic() != -1) {
            this.setItalic(element.getItalic());
        }

        if (element.getUnderline() != -1) {
            this.setUnderline(element.getUnderline());
        }

        if (element.getStrikeThrough() != -1) {
            this.setStrikeThrough(element.getStrikeThrough());
        }

        if (element.getAllCaps() != -1) {
            this.setAllCaps(element.getAllCaps());
        }

        if (element.getAlignment() != -1) {
            this.setAlignment(element.getAlignment());
        }

        if (element.getVerticalAlignment() != -1) {
            this.setVerticalAlignment(element.getVerticalAlignment());
        }

        if (element.getBaseline() != -1) {
            this.setBaseline(element.getBaseline());
        }
        if (element.getSmallCaps() != -1) {
            this.setSmallCaps(element.getSmallCaps());
        }
        if (element.getKerning() != -1) {
            this.setKerning(element.getKerning());
        }

        // The element must be a ParentContainer here or the cast throws ClassCastException; its id
        // is taken only when its low 32 bits are not all ones.
        if ((((ParentContainer) element).getIndexedItem().getId() & 0xffffffffL) != 0xffffffffL) {
            this.indexedItem.setId(((ParentContainer) element).getIndexedItem().getId());
        }

        // Runs even when nothing was taken, so getShapeId changes after every merge.
        this.markChanged();
    }

    /**
     * Pushes every value this pen has set onto the parent, using the same not-set markers as
     * applyElementIfSet, so unset values never overwrite the parent's.
     */
    void copyTo(ParentContainer parent) {
        if (this.getAsciiFont() != null) {
            parent.setAsciiFont(this.getAsciiFont());
        }
        if (this.getHAnsiFont() != null) {
            parent.setHAnsiFont(this.getHAnsiFont());
        }
        if (this.getEastAsiaFont() != null) {
            parent.setEastAsiaFont(this.getEastAsiaFont());
        }
        if (this.getComplexFont() != null) {
            parent.setComplexFont(this.getComplexFont());
        }

        // The parent's base line format must be a LineFormat4 for this cast; the casts below need
        // FillFormat3, EffectFormatImpl and ColorFormat in the same way.
        if (!this.lineFormat.isDefault()) {
            ((LineFormat4) parent.getBaseLineFormat()).assignFormat(this.lineFormat);
        }

        if (!this.secondLineFormat.isDefault()) {
            ((LineFormat4) parent.getBaseSecondLineFormat()).assignFormat(this.secondLineFormat);
        }

        if (this.fillFormat.getOpacity() != -1) {
            ((FillFormat3) parent.getBaseFillFormat()).assignFill(this.fillFormat);
        }
        if (this.secondFillFormat.getOpacity() != -1) {
            ((FillFormat3) parent.getBaseSecondFillFormat()).assignFill(this.secondFillFormat);
        }

        if (!this.effectFormat.isEmpty()) {
            ((EffectFormatImpl) parent.getBaseEffectFormat()).assignEffects(this.effectFormat);
        }

        if (this.colorFormat.getColorType() != -1) {
            ((ColorFormat) parent.getBaseColorFormat()).assignColor(this.colorFormat);
        }

        // The floats reach the parent through its own setters, so any clamping there applies.
        if (!FloatUtil.isNaN(this.fontSize)) {
            parent.setFontSize(this.fontSize);
        }
        if (!FloatUtil.isNaN(this.wordSpacing)) {
            parent.setWordSpacing(this.wordSpacing);
        }
        if (!FloatUtil.isNaN(this.characterSpacing)) {
            parent.setCharacterSpacing(this.characterSpacing);
        }
        if (!FloatUtil.isNaN(this.scaling)) {
            parent.setScaling(this.scaling);
        }

        if (this.languageCode != null) {
            parent.setLanguageCode(this.languageCode);
        }

        if (this.languageCodeEastAsia != null) {
            parent.setLanguageCodeEastAsia(this.languageCodeEastAsia);
        }

        if (this.getBold() != -1) {
            parent.setBold(this.getBold());
        }

        if (this.getItalic() != -1) {
            parent.setItalic(this.getItalic());
        }

        if (this.getUnderline() != -1) {
            parent.setUnderline(this.getUnderline());
        }

        if (this.getStrikeThrough() != -1) {
            parent.setStrikeThrough(this.getStrikeThrough());
        }

        if (this.getAllCaps() != -1) {
            parent.setAllCaps(this.getAllCaps());
        }

        if (this.getAlignment() != -1) {
            parent.setAlignment(this.getAlignment());
        }

        if (this.getVerticalAlignment() != -1) {
            parent.setVerticalAlignment(this.getVerticalAlignment());
        }

        if (this.getBaseline() != -1) {
            parent.setBaseline(this.getBaseline());
        }
        if (this.getSmallCaps() != -1) {
            parent.setSmallCaps(this.getSmallCaps());
        }
        if (this.getKerning() != -1) {
            parent.setKerning(this.getKerning());
        }
    }

    /**
     * Works the opposite way to copyTo: only what this pen has not set is taken from the parent.
     * The four font slots are replaced together and only when all four are empty, so one set slot
     * keeps every parent font out.
     */
    void fillFrom(ParentContainer parent) {
        if (this.getAsciiFont() == null && this.getHAnsiFont() == null && this.getEastAsiaFont() == null && this.getComplexFont() == null) {
            this.setAsciiFont(parent.getBaseAsciiFont());
            this.setHAnsiFont(parent.getBaseHAnsiFont());
            this.setEastAsiaFont(parent.getBaseEastAsiaFont());
            this.setComplexFont(parent.getBaseComplexFont());
        }

        if (this.lineFormat.isDefault()) {
            this.lineFormat.assignFormat(parent.getBaseLineFormat());
        }

        if (this.secondLineFormat.isDefault()) {
            this.secondLineFormat.assignFormat(parent.getBaseSecondLineFormat());
        }

        // Unlike fillFromShapeTextStyle, the parent's fill is taken even when its own opacity is
        // also -1.
        if (this.fillFormat.getOpacity() == -1) {
            this.fillFormat.assignFill(parent.getBaseFillFormat());
        }

        if (this.effectFormat.isEmpty()) {
            this.effectFormat.assignEffects(parent.getBaseEffectFormat());
        }

        if (this.secondFillFormat.getOpacity() == -1) {
            this.secondFillFormat.assignFill(parent.getBaseSecondFillFormat());
        }

        if (this.colorFormat.getColorType() == -1) {
            this.colorFormat.assignColor(parent.getBaseColorFormat());
        }

        // Direct assignment: the parent's effective font size is stored without clamping or text
        // frame notification.
        if (FloatUtil.isNaN(this.fontSize)) {
            this.fontSize = parent.getEffectiveFontSize();
        }
        if (FloatUtil.isNaN(this.wordSpacing)) {
            this.wordSpacing = parent.getWordSpacing();
        }
        if (FloatUtil.isNaN(this.characterSpacing)) {
            this.characterSpacing = parent.getCharacterSpacing();
        }
        if (FloatUtil.isNaN(this.scaling)) {
            this.scaling = parent.getScaling();
        }

        if (this.languageCode == null) {
            this.languageCode = parent.getLanguageCode();
        }
        if (this.languageCodeEastAsia == null) {
            this.languageCodeEastAsia = parent.getLanguageCodeEastAsia();
        }

        // If the parent's bold is also -1, setBold sees no change and does nothing.
        if (this.getBold() == -1) {
            this.setBold(parent.getBold());
        }

        if (this.getItalic() == -1) {
            this.setItalic(parent.getItalic());
        }

        if (this.getUnderline() == -1) {
            this.setUnderline(parent.getUnderline());
        }

        if (this.getStrikeThrough() == -1) {
            this.setStrikeThrough(parent.getStrikeThrough());
        }

        if (this.getAllCaps() == -1) {
            this.setAllCaps(parent.getAllCaps());
        }

        if (this.getAlignment() == -1) {
            this.setAlignment(parent.getAlignment());
        }

        if (this.getVerticalAlignment() == -1) {
            this.setVerticalAlignment(parent.getVerticalAlignment());
        }

        if (this.getBaseline() == -1) {
            this.setBaseline(parent.getBaseline());
        }

        // Going through setSmallCaps means a parent value of 1 can also move the second line
        // format's fill opacity from -1 to 0.
        if (this.getSmallCaps() == -1) {
            this.setSmallCaps(parent.getSmallCaps());
        }
        if (this.getKerning() == -1) {
            this.setKerning(parent.getKerning());
        }
    }

    /**
     * Same filling rules as fillFrom, with a ShapeTextStyle as the source; the style is cast to
     * TextStyle3 for the color and font size, so it must be one. The effect format is not filled
     * here.
     */
    void fillFromShapeTextStyle(ShapeTextStyle style) {
        if (this.getAsciiFont() == null && this.getHAnsiFont() == null && this.getEastAsiaFont() == null && this.getComplexFont() == null) {
            this.setAsciiFont(style.getBaseAsciiFont());
            this.setHAnsiFont(style.getBaseHAnsiFont());
            this.setEastAsiaFont(style.getBaseEastAsiaFont());
            this.setComplexFont(style.getBaseComplexFont());
        }

        if (this.lineFormat.isDefault()) {
            this.lineFormat.assignFormat(style.getLatinTheme());
        }

        if (this.secondLineFormat.isDefault()) {
            this.secondLineFormat.assignFormat(style.getEastAsiaTheme());
        }

        // The style's fill is taken only when its opacity is set, so an unset fill in the style is
        // never copied over an unset fill in the pen.
        if (this.fillFormat.getOpacity() == -1 && style.getHeadingLatinFonts().getOpacity() != -1) {
            this.fillFormat.assignFill(style.getHeadingLatinFonts());
        }

        if (this.secondFillFormat.getOpacity() == -1 && style.getSymbolFonts().getOpacity() != -1) {
            this.secondFillFormat.assignFill(style.getSymbolFonts());
        }

        if (this.colorFormat.getColorType() == -1) {
            this.colorFormat.assignColor(((TextStyle3) style).getParagraphStyleValues().getFontColor());
        }

        if (FloatUtil.isNaN(this.fontSize)) {
            this.fontSize = ((TextStyle3) style).getFontSize();
        }
        if (FloatUtil.isNaN(this.wordSpacing)) {
            this.wordSpacing = style.getWordSpacing();
        }
        if (FloatUtil.isNaN(this.characterSpacing)) {
            this.characterSpacing = style.getCharacterSpacing();
        }
        if (FloatUtil.isNaN(this.scaling)) {
            this.scaling = style.getScaling();
        }

        if (this.languageCode == null) {
            this.languageCode = style.getLanguageCode();
        }
        if (this.languageCodeEastAsia == null) {
            this.languageCodeEastAsia = style.getLanguageCodeEastAsia();
        }

        // The style's booleans become 1 or 0, so each of the boolean-backed attributes that was -1
        // ends up set after this call.
        if (this.getBold() == -1) {
            this.setBold(style.isBold() ? ((byte) 1) : ((byte) 0));
        }

        if (this.getItalic() == -1) {
            this.setItalic(style.isItalic() ? ((byte) 1) : ((byte) 0));
        }

        if (this.getUnderline() == -1) {
            this.setUnderline(style.isUnderline() ? ((byte) 1) : ((byte) 0));
        }

        if (this.getStrikeThrough() == -1) {
            this.setStrikeThrough(style.isStrikeThrough() ? ((byte) 1) : ((byte) 0));
        }

        if (this.getAllCaps() == -1) {
            this.setAllCaps(style.isAllCaps() ? ((byte) 1) : ((byte) 0));
        }

        // Alignment, vertical alignment and baseline pass through as the style's raw bytes, which
        // may themselves be -1.
        if (this.getAlignment() == -1) {
            this.setAlignment(style.getAlignment());
        }

        if (this.getVerticalAlignment() == -1) {
            this.setVerticalAlignment(style.getVerticalAlignment());
        }
        if (this.getBaseline() == -1) {
            this.setBaseline(style.getBaseline());
        }

        if (this.getSmallCaps() == -1) {
            this.setSmallCaps(style.isSmallCaps() ? ((byte) 1) : ((byte) 0));
        }
        if (this.getKerning() == -1) {
            this.setKerning(style.isKerning() ? ((byte) 1) : ((byte) 0));
        }
    }

    /**
     * Adds the change count and the six format hash codes, each taken as unsigned 32 bits,
     * wrapping to 32 bits after every addition. A count of 3 plus a hash of -1 (0xFFFFFFFF) gives
     * 0x100000002, masked to 2. The sum moves on markChanged or any format hash change, though
     * different states can still produce the same id.
     */
    @Override
    public final long getShapeId() {
        return ((((((changeCount & 0xffffffffL) + (lineFormat.getHashCode() & 0xffffffffL) & 0xffffffffL) + (this.fillFormat.getHashCode() & 0xffffffffL) & 0xffffffffL) + (this.effectFormat.getHashCode() & 0xffffffffL) & 0xffffffffL) + (this.colorFormat.getHashCode() & 0xffffffffL) & 0xffffffffL) + (this.secondLineFormat.getHashCode() & 0xffffffffL) & 0xffffffffL) + (this.secondFillFormat.getHashCode() & 0xffffffffL) & 0xffffffffL;
    }

    /**
     * Only the counter is touched; each caller decides when a change has happened.
     */
    protected final void markChanged() {
        changeCount++;
    }

    /**
     * Exposes the raw index so isDefault can test the East Asian slot without resolving the font.
     */
    final Nullable<Integer> getEastAsiaFontIndex() {
        return eastAsiaFontIndex;
    }

    // Bit fields hold the value plus one, so an all-zero field reads as -1 (not set).
    protected final byte readTwoBits(int position) {
        // With packedFlags 0x80000 and position 0 the masked field is 0 and reads -1; with 3 in
        // bits 0-1 it reads 2.
        return (byte) ((int) (((packedFlags & ((3 << position) & 0xffffffffL)) & 0xffffffffL) >> position) - 1);
    }

    /**
     * Clears the two bits, then ORs in value + 1, so -1 leaves them zero (unset); a value outside
     * -1 to 2 would spill into the next field.
     */
    protected final void writeTwoBits(int position, byte value) {
        packedFlags &= (~(3 << position));
        packedFlags |= ((value + 1) << position);
    }

    /**
     * Single bit without the plus-one encoding; position 19 is the only one this class writes
     * through writeFlag.
     */
    protected final boolean readFlag(int position) {
        return (packedFlags & (1 << position)) != 0;
    }

    /**
     * True sets the bit and false clears it; the other bits stay as they were.
     */
    protected final void writeFlag(int position, boolean value) {
        if (value) {
            packedFlags |= (1 << position);
        } else {
            packedFlags &= (~(1 << position));
        }
    }

    /**
     * Same computation as readTwoBits; used for vertical alignment and baseline.
     */
    protected final byte readTwoBitsAlt(int position) {
        return (byte) ((int) (((packedFlags & ((3 << position) & 0xffffffffL)) & 0xffffffffL) >> position) - 1);
    }

    protected final void writeTwoBitsAlt(int position, byte value) {
        packedFlags &= (~(3 << position));
        packedFlags |= ((value + 1) << position);
    }

    /**
     * Mask 31 covers five bits, so the stored range is 0 to 31 and the read range -1 to 30.
     */
    protected final byte readFiveBits(int position) {
        return (byte) ((int) (((packedFlags & ((31 << position) & 0xffffffffL)) & 0xffffffffL) >> position) - 1);
    }

    /**
     * value + 1 must stay within 0 to 31, so 30 is the largest alignment that fits.
     */
    protected final void writeFiveBits(int position, byte value) {
        packedFlags &= (~(31 << position));
        packedFlags |= ((value + 1) << position);
    }

    /**
     * Returns the owning object itself, not a new pen.
     */
    @Override
    public final Copyable copy() {
        return this.workbook;
    }

    /**
     * True only when packedFlags is exactly 0x80000, the id's low 32 bits are all ones, every
     * format reports default, the effects equal EffectFormatImpl.emptyFormat, the color is
     * defined, all fonts and codes are null and the four floats match NaN through
     * CommonUtil.floatEquals. Any attribute set in packedFlags, or a cleared bit 19, returns false
     * before the other checks.
     */
    public final boolean isEmpty() {
        if (this.getPackedFlags() == 0x00080000 && (this.indexedItem.getId() & 0xffffffffL) == (0xffffffffL)) {
            if (this.lineFormat.isDefault() && this.fillFormat.isDefault() && CommonUtil.objectEquals(this.getEffectFormat(), EffectFormatImpl.emptyFormat) && ((ColorFormat) this.getColorFormat()).isDefined() && this.getSecondLineFormat().isDefault() && this.secondFillFormat.isDefault() && CommonUtil.floatEquals(this.getFontSize(), Float.NaN) && CommonUtil.objectEquals(this.getAsciiFont(), null) && CommonUtil.objectEquals(this.getHAnsiFont(), null) && CommonUtil.objectEquals(this.getEastAsiaFont(), null) && CommonUtil.objectEquals(this.getComplexFont(), null) && CommonUtil.floatEquals(this.getCharacterSpacing(), Float.NaN) && CommonUtil.floatEquals(this.getWordSpacing(), Float.NaN) && this.getLanguageCode() == null && this.getLanguageCodeEastAsia() == null && CommonUtil.floatEquals(this.getScaling(), Float.NaN)) {
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Flags and id start as the pen's own, so for a source that is none of the three known kinds
     * the first test compares the pen with itself and passes, leaving the decision to the property
     * comparisons.
     */
    static boolean matches(PenBase pen, PenSource x) {
        if (x == null) {
            return false;
        }

        int flags = pen.getPackedFlags();
        long id = pen.indexedItem.getId();

        if (TypeUtil.isInstance(x, PenBase.class)) {
            flags = ((PenBase) x).getPackedFlags();
            id = ((PenBase) x).indexedItem.getId();
        } else if (TypeUtil.isInstance(x, ParentContainer.class)) {
            flags = ((ParentContainer) x).getFormatFlags();
            id = ((ParentContainer) x).getIndexedItem().getId();
        } else if (TypeUtil.isInstance(x, SeriesDataLabels.class)) {
            flags = ((SeriesDataLabels) x).getFormatFlags();
            id = ((SeriesDataLabels) x).getIndexedItem().getId();
        }

        // Ids are compared on their low 32 bits only, so 0x1FFFFFFFF and 0xFFFFFFFF count as
        // equal.
        if (pen.getPackedFlags() == flags && (pen.indexedItem.getId() & 0xffffffffL) == (id & 0xffffffffL)) {
            // Formats use CommonUtil.objectEquals, floats CommonUtil.floatEquals and codes
            // StringUtil.equals; the first mismatch makes the whole test false.
            if (CommonUtil.objectEquals(pen.getLineFormat(), x.getBaseLineFormat()) && CommonUtil.objectEquals(pen.getFillFormat(), x.getBaseFillFormat()) && CommonUtil.objectEquals(pen.getEffectFormat(), x.getBaseEffectFormat()) && CommonUtil.objectEquals(pen.getColorFormat(), x.getBaseColorFormat()) && CommonUtil.objectEquals(pen.getSecondLineFormat(), x.getBaseSecondLineFormat()) && CommonUtil.objectEquals(pen.getSecondFillFormat(), x.getBaseSecondFillFormat()) && CommonUtil.floatEquals(pen.getFontSize(), x.getEffectiveFontSize()) && CommonUtil.objectEquals(pen.getAsciiFont(), x.getBaseAsciiFont()) && CommonUtil.objectEquals(pen.getHAnsiFont(), x.getBaseHAnsiFont()) && CommonUtil.objectEquals(pen.getEastAsiaFont(), x.getBaseEastAsiaFont()) && CommonUtil.objectEquals(pen.getComplexFont(), x.getBaseComplexFont()) && CommonUtil.floatEquals(pen.getCharacterSpacing(), x.getCharacterSpacing()) && CommonUtil.floatEquals(pen.getWordSpacing(), x.getWordSpacing()) && StringUtil.equals(pen.getLanguageCode(), x.getLanguageCode()) && StringUtil.equals(pen.getLanguageCodeEastAsia(), x.getLanguageCodeEastAsia()) && CommonUtil.floatEquals(pen.getScaling(), x.getScaling())) {
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Delegates to matches, so a pen can equal any PenSource with the same values, a
     * ParentContainer included; every other object gives false.
     */
    @Override
    public boolean equals(Object obj) {
        if (TypeUtil.isInstance(obj, PenSource.class)) {
            return matches(this, (PenSource) obj);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
