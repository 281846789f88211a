/*
 * Holds the metrics and drawing attributes of one font, built either from a measured font
 * (TextMeasure) or from a GlyphSet whose header kind, read through getTableCount, decides how raw
 * header numbers become sizes. GlyphSet descriptors of kind 4 get their metrics only later, from
 * scaleTo. copy rebuilds a descriptor from whichever source it holds and then carries over size,
 * colors, tracking, mode and outline. A single static TextMeasurer2 serves getStringWidth for
 * every instance. equals and hashCode compare metric and style values, not the source or GlyphSet
 * object.
 */
package com.belvovio.viewer.internal.text.style;

import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.PageLayoutUtils;
import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.TextMeasurer2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.TextMeasure;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.delegates.EnumUtil;
import com.belvovio.viewer.internal.exceptions2.SystemException2;
import com.belvovio.viewer.internal.font2.GlyphSet;
import com.belvovio.viewer.internal.font2.ImageType;
import com.belvovio.viewer.internal.font2.Resolution2;
import com.belvovio.viewer.internal.font2.TrueTypeTables;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class FontDescriptor {
    /**
     * Measured font given to the first constructor; stays null for GlyphSet-built descriptors, and
     * copy needs it in that case.
     */
    private TextMeasure source;
    private GlyphSet drFont;

    private String name;
    private float size;
    private float baseSize;
    /**
     * Line advance: the leading of a measured font, or the header's min height for GlyphSet fonts.
     */
    private float advance;
    private float ascent;
    private float descent;
    /**
     * isItalic treats the values 1 and 3 as italic, and hasExtendedFlags reports any value above
     * 1.
     */
    private int flags;
    private boolean monospace;
    private float capHeight;
    /**
     * Stays 10 for measured fonts, because only the GlyphSet paths assign it.
     */
    private float emSize = 10.0f;
    private float spaceWidth;
    private boolean outlined;
    private boolean isDrFont;
    /**
     * TextRun builds the fill brush from origin and the outline pen from offset, using tracking as
     * the pen width and mode to choose between them.
     */
    private RgbColor origin;
    private RgbColor offset;
    private float tracking = 0.0f;
    private int mode;
    /**
     * Shared by all instances, so getStringWidth needs no per-descriptor measurer.
     */
    private static TextMeasurer2 textMeasurer;

    static {
        FontDescriptor.textMeasurer = new TextMeasurer2();
    }

    /**
     * Copies name, size, leading, ascent, descent and style from the measured font and measures
     * one space for spaceWidth; baseSize and capHeight stay 0 on this path.
     */
    public FontDescriptor(TextMeasure source) {
        initDefaults();
        this.source = source;
        this.name = source.getFontName();
        this.size = source.getSize();
        this.advance = source.getLeading();
        this.ascent = source.getAscent();
        this.descent = source.getDescent();
        this.flags = source.getStyle();

        this.spaceWidth = source.measureChar(' ');

        // Very small fonts get a slightly wider space
        if (this.size <= 4.0f) {
            // Example: size 4 with a measured space of 2.0 gives 2.0 * 1.04894 = 2.09788.
            this.spaceWidth *= 1.04894f;
        }
        // monospace is set only when the name contains one of these three substrings; otherwise it
        // keeps its false default.
        if (Strings.indexOf(this.name, "Courier") != -1 || Strings.indexOf(this.name, "Letter Gothic") != -1 || Strings.indexOf(this.name, "Line Printer") != -1) {
            this.monospace = true;
        }
    }

    /**
     * The name falls back to the GlyphSet name when there is no PostScript name. Header kinds 0
     * and 1 are converted to metrics here, kind 4 sets only flags and monospace, and any other
     * kind leaves everything but the name at its defaults.
     */
    public FontDescriptor(GlyphSet drFont) {
        this.initDefaults();
        this.isDrFont = true;
        this.drFont = drFont;
        this.name = drFont.getHeader().getPostScriptName();
        if (this.name == null) {
            this.name = drFont.getName();
        }
        if (drFont.getHeader().getTableCount() == 0 || drFont.getHeader().getTableCount() == 1) {
            // Header metrics are given in quarter units
            float fontUnits = 1.0f;
            // When stretch exceeds topSide, the values are scaled by 0.24 instead of 1.
            if (drFont.getHeader().getStretch() > drFont.getHeader().getTopSide()) {
                fontUnits = 0.24f;
            }
            // For the kind matching enum value 1, the resolution-based factor replaces the choice
            // above, so the 0.24 rule only takes effect for kind 0.
            if (EnumUtil.isSameEnumValue(ImageType.class, drFont.getHeader().getTableCount(), ImageType.class, 1L)) {
                fontUnits = PageLayoutUtils.pointsPerCount(((Resolution2) drFont.getHeader()).getHorizontalResolution());
            }
            // Example: fontUnits 1 and stretch 48 give size 48 / 4 = 12.
            this.size = fontUnits * drFont.getHeader().getStretch() / 4.0f;
            this.baseSize = this.size;
            this.advance = fontUnits * drFont.getHeader().getMinHeight() / 4.0f;
            this.ascent = fontUnits * drFont.getHeader().getLeftSide() / 4.0f;
            // Descent is the part of topSide below leftSide, in the same quarter units.
            this.descent = fontUnits * (drFont.getHeader().getTopSide() - drFont.getHeader().getLeftSide()) / 4.0f;
            if (drFont.getHeader().getDescent() != 0) {
                // A header descent of 10 or more sets flag value 1; 0 leaves flags untouched.
                this.flags |= ((drFont.getHeader().getDescent() >= 10) ? 1 : 0);
            }
            this.monospace = drFont.getHeader().isBold();
            this.capHeight = fontUnits * drFont.getHeader().getRightSide() / 4.0f;
            this.emSize = fontUnits * drFont.getHeader().getWeight() / 4.0f;
            this.spaceWidth = this.emSize;
            if (this.monospace) {
                // Monospaced fonts use capHeight as the space width, and a zero size is replaced
                // by emSize * 1.72, so emSize 5 gives 8.6.
                this.spaceWidth = this.capHeight;
                if (this.size == 0.0f) {
                    this.size = this.emSize * 1.72f;
                }
            }
        } else if (drFont.getHeader().getTableCount() == 4) {
            if (drFont.getHeader().getLineCount() != 0) {
                // A line count of 1 or 2 sets flags to 2 and any other non-zero count clears them;
                // a descent above 7 then adds 1, so both together give 3, which isItalic counts as
                // italic.
                this.flags = ((drFont.getHeader().getLineCount() == 1 || drFont.getHeader().getLineCount() == 2) ? 2 : 0);
            }
            if (drFont.getHeader().getDescent() != 0) {
                this.flags |= ((drFont.getHeader().getDescent() > 7) ? 1 : 0);
            }
            this.monospace = drFont.getHeader().isBold();
        }
    }

    /**
     * Acts only on GlyphSet descriptors of header kind 4 and leaves every other descriptor
     * unchanged. It recomputes all metrics from the TrueType header for the new size.
     */
    public void scaleTo(final float newSize) {
        if (this.isDrFont && this.drFont != null && EnumUtil.isSameEnumValue(ImageType.class, this.drFont.getHeader().getTableCount(), ImageType.class, 4L)) {
            this.size = newSize;
            final float fontUnits = PageLayoutUtils.normalizeBy2048(((TrueTypeTables) this.drFont.getHeader()).getUnitsPerEm(), newSize);
            // Maps the font's units per em onto a 2048 grid; for example, unitsPerEm 1000 gives
            // 2.048, so newSize 10 yields baseSize 20.48.
            final float scaleFactor = 2048.0f / ((TrueTypeTables) this.drFont.getHeader()).getUnitsPerEm();
            this.baseSize = size * scaleFactor;
            this.advance = this.drFont.getHeader().getMinHeight() * fontUnits * scaleFactor;
            this.ascent = this.drFont.getHeader().getAscender() * fontUnits * scaleFactor;
            // Descent is topSide minus ascender, scaled like the other metrics.
            this.descent = (this.drFont.getHeader().getTopSide() - this.drFont.getHeader().getAscender()) * fontUnits * scaleFactor;
            this.capHeight = this.drFont.getHeader().getRightSide() * fontUnits * scaleFactor;
            this.emSize = this.drFont.getHeader().getWeight() * fontUnits * scaleFactor;
            this.spaceWidth = this.emSize;
            if (this.monospace) {
                this.spaceWidth = this.capHeight;
            }
        }
    }

    /**
     * Asks the shared measurer to lay out the text with this descriptor and returns the advance of
     * that measurement.
     */
    public float getStringWidth(final String txt) {
        return FontDescriptor.textMeasurer.measure(txt, this).getAdvance();
    }

    /**
     * GlyphSet descriptors are rebuilt from the GlyphSet and then take this size and baseSize;
     * measured ones are rebuilt from the source, so their size comes from the source again.
     */
    public FontDescriptor copy() {
        FontDescriptor result = null;
        if (this.drFont != null && this.isDrFont) {
            result = new FontDescriptor(this.drFont);
            result.size = this.size;
            result.baseSize = this.baseSize;
            // For header kinds 0 and 1 the copy's flags are reset to 0 in place of the value the
            // constructor derived.
            if (this.drFont.getHeader().getTableCount() == 0 || this.drFont.getHeader().getTableCount() == 1) {
                result.flags = 0;
            }
        } else {
            if (this.source == null) {
                // Thrown when the descriptor has neither a GlyphSet nor a measured source to
                // rebuild from.
                throw new SystemException2("Font has to contain DrFont or SoftFont instance.");
            }
            result = new FontDescriptor(this.source);
        }
        if (this.size < 0.0f) {
            // A negative size marks a flipped font, so the copy is negated to match.
            result.negate();
        }
        // origin and offset must be non-null here; both are cloned through deepClone.
        result.origin = (RgbColor)this.origin.deepClone();
        result.offset = (RgbColor)this.offset.deepClone();
        result.tracking = this.tracking;
        result.mode = this.mode;
        result.outlined = this.outlined;
        return result;
    }

    public final GlyphSet getDrFont() {
        return this.drFont;
    }

    public final void setDrFont(final GlyphSet value) {
        this.drFont = value;
    }

    /**
     * Flips the sign of size, spaceWidth, ascent, descent and advance; capHeight, emSize and
     * baseSize are left as they are, and calling it twice restores the values.
     */
    public void negate() {
        this.size = -this.size;
        this.spaceWidth = -this.spaceWidth;
        this.ascent = -this.ascent;
        this.descent = -this.descent;
        this.advance = -this.advance;
    }

    /**
     * Both constructors call this first: the two colors start as RgbColor(0, 0, 0) and mode starts
     * at 0.
     */
    private void initDefaults() {
        this.origin = new RgbColor((short)0, (short)0, (short)0);
        this.offset = new RgbColor((short)0, (short)0, (short)0);
        this.mode = 0;
    }

    public TextMeasure getSource() {
        return this.source;
    }

    /**
     * True for any flags value above 1, such as 2 or 3.
     */
    public boolean hasExtendedFlags() {
        return this.flags > 1;
    }

    public boolean isItalic() {
        return this.flags == 1 || this.flags == 3;
    }

    public String getName() {
        return this.name;
    }

    public float getSize() {
        return this.size;
    }

    public void setSize(final float value) {
        this.size = value;
    }

    /**
     * Set only on the GlyphSet paths and by copy; stays 0 for measured fonts.
     */
    public float getBaseSize() {
        return this.baseSize;
    }

    public void setAscent(final float value) {
        this.ascent = value;
    }

    public float getAdvance() {
        return this.advance;
    }

    public float getAscent() {
        return this.ascent;
    }

    public float getDescent() {
        return this.descent;
    }

    public void setDescent(final float value) {
        this.descent = value;
    }

    public int getFlags() {
        return this.flags;
    }

    public void setFlags(final int value) {
        this.flags = value;
    }

    public boolean isDrFontBased() {
        return this.isDrFont;
    }

    public GlyphSet getDrFontInstance() {
        return this.drFont;
    }

    public boolean isMonospace() {
        return this.monospace;
    }

    public void setMonospace(final boolean value) {
        this.monospace = value;
    }

    public float getEmSize() {
        return this.emSize;
    }

    public boolean isOutlined() {
        return this.outlined;
    }

    public void setOutlined(final boolean value) {
        this.outlined = value;
    }

    public float getSpaceWidth() {
        return this.spaceWidth;
    }

    public void setSpaceWidth(final float value) {
        this.spaceWidth = value;
    }

    public RgbColor getOrigin() {
        return this.origin;
    }

    public void setOrigin(final RgbColor value) {
        this.origin = value;
    }

    public RgbColor getOffset() {
        return this.offset;
    }

    public void setOffset(final RgbColor value) {
        this.offset = value;
    }

    public float getTracking() {
        return this.tracking;
    }

    public void setTracking(final float value) {
        this.tracking = value;
    }

    public int getMode() {
        return this.mode;
    }

    public void setMode(final int value) {
        this.mode = value;
    }

    public final TextMeasure getSourceFont() {
        return this.source;
    }

    @Override
    public int hashCode() {
        // Each field is folded in with multiplier 31. Floats are widened to double, and the 64-bit
        // pattern is narrowed through TypeHelper.toInt32; booleans add 1231 or 1237.
        int result = 1;
        // Uses the same fields as equals, so equal descriptors hash alike. source and drFont are not
        // included.
        result = 31 * result + TypeHelper.toInt32(BitConverter2.doubleToInt64Bits(TypeHelper.toDouble(this.ascent)));
        result = 31 * result + ((this.origin == null) ? 0 : this.origin.hashCode());
        result = 31 * result + TypeHelper.toInt32(BitConverter2.doubleToInt64Bits(TypeHelper.toDouble(this.descent)));
        result = 31 * result + TypeHelper.toInt32(BitConverter2.doubleToInt64Bits(TypeHelper.toDouble(this.advance)));
        result = 31 * result + (this.monospace ? 1231 : 1237);
        result = 31 * result + ((this.name == null) ? 0 : this.name.hashCode());
        result = 31 * result + ((this.offset == null) ? 0 : this.offset.hashCode());
        result = 31 * result + TypeHelper.toInt32(BitConverter2.doubleToInt64Bits(TypeHelper.toDouble(this.tracking)));
        result = 31 * result + TypeHelper.toInt32(BitConverter2.doubleToInt64Bits(TypeHelper.toDouble(this.emSize)));
        result = 31 * result + EnumUtil.toIntValue(this.mode);
        result = 31 * result + TypeHelper.toInt32(BitConverter2.doubleToInt64Bits(TypeHelper.toDouble(this.size)));
        result = 31 * result + (this.isDrFont ? 1231 : 1237);
        result = 31 * result + TypeHelper.toInt32(BitConverter2.doubleToInt64Bits(TypeHelper.toDouble(this.spaceWidth)));
        result = 31 * result + this.flags;
        result = 31 * result + (this.outlined ? 1231 : 1237);
        result = 31 * result + TypeHelper.toInt32(BitConverter2.doubleToInt64Bits(TypeHelper.toDouble(this.capHeight)));
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Objects whose DelegateUtils type info differs are unequal even when their fields match.
        if (DelegateUtils.getTypeInfo(this) != DelegateUtils.getTypeInfo(obj)) {
            return false;
        }
        final FontDescriptor other = (FontDescriptor)obj;
        // Floats are compared by their full bit patterns, not through ==.
        if (Float.floatToIntBits(this.ascent) != Float.floatToIntBits(other.ascent)) {
            return false;
        }
        // A null origin matches only another null origin; the same rule applies to name and offset
        // below.
        if (this.origin == null) {
            if (other.origin != null) {
                return false;
            }
        }
        else if (!this.origin.equals(other.origin)) {
            return false;
        }
        if (Float.floatToIntBits(this.descent) != Float.floatToIntBits(other.descent)) {
            return false;
        }
        if (Float.floatToIntBits(this.advance) != Float.floatToIntBits(other.advance)) {
            return false;
        }
        if (this.monospace != other.monospace) {
            return false;
        }
        if (this.name == null) {
            if (other.name != null) {
                return false;
            }
        }
        else if (!Strings.areEqual(this.name, other.name)) {
            return false;
        }
        if (this.offset == null) {
            if (other.offset != null) {
                return false;
            }
        }
        else if (!this.offset.equals(other.offset)) {
            return false;
        }
        if (Float.floatToIntBits(this.tracking) != Float.floatToIntBits(other.tracking)) {
            return false;
        }
        if (Float.floatToIntBits(this.emSize) != Float.floatToIntBits(other.emSize)) {
            return false;
        }
        if (this.mode != other.mode) {
            return false;
        }
        if (Float.floatToIntBits(this.size) != Float.floatToIntBits(other.size)) {
            return false;
        }
        if (this.isDrFont != other.isDrFont) {
            return false;
        }
        if (Float.floatToIntBits(this.spaceWidth) != Float.floatToIntBits(other.spaceWidth)) {
            return false;
        }
        if (this.flags != other.flags) {
            return false;
        }
        if (this.outlined != other.outlined) {
            return false;
        }
        if (Float.floatToIntBits(this.capHeight) != Float.floatToIntBits(other.capHeight)) {
            return false;
        }
        return true;
    }
}
