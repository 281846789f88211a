/*
 * Holds the font metrics and paint settings used to measure and draw one run of PCL text. A paint
 * is built from a DrRectangle glyph font, whose metrics are copied directly, or from a soft font
 * table. For a soft font, the header values are scaled into the same units: bitmap fonts are
 * scaled in the constructor and TrueType fonts later, through setScaledCharWidth. Negative metrics
 * mark a mirrored paint: negate flips the signs, copy keeps them, and TextElement2 reads the sign
 * of charWidth to flip the glyph matrix. The colours, outline width and paint mode decide which
 * brush and pen are used at render time.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pcl.document;

import com.belvovio.viewer.internal.c.a.pd.internal.font5.FontHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.font5.FontHeader2;
import com.belvovio.viewer.internal.c.a.pd.internal.font5.FontSubtypeKind;
import com.belvovio.viewer.internal.c.a.pd.internal.font5.FontTable;
import com.belvovio.viewer.internal.c.a.pd.internal.font5.FontType;
import com.belvovio.viewer.internal.c.a.pd.internal.font5.FontWeight;
import com.belvovio.viewer.internal.c.a.pd.internal.font5.TableEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.font5.TrueTypeTables;
import com.belvovio.viewer.internal.foundation.drawing.DrRectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.PCLCalculator;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.PCLTextMeasurer;

import java.awt.FontMetrics;

public class PaintObject {

    /**
     * Multiplier for the space width of glyph fonts whose size is 4 or less; used only by the
     * glyph constructor.
     */
    private static final float SMALL_SPACE_FACTOR = 1.04894f;
    /**
     * Set only by the glyph constructor; copy uses it only when softFont is null.
     */
    private DrRectangle glyphsFont;
    /**
     * Downloaded font table for soft paints; copy prefers it over glyphsFont whenever it is
     * non-null.
     */
    private FontTable<? extends FontHeader, ? extends TableEntry> softFont;
    private String fontName;
    /**
     * Font size. A negative value marks a mirrored paint (see negate), and font lookups use its
     * absolute value.
     */
    private float charWidth;
    /**
     * Filled only for soft fonts. For bitmap types it equals charWidth, for TrueType it is
     * charWidth scaled to a 2048-unit em, and for glyph paints it stays 0.
     */
    private float pointSize;
    private float maxWidth;
    private float ascent;
    private float lineSpacing;
    /**
     * Value 1 means bold and value 2 means italic, as read by isBold and isItalic; 3 is bold
     * italic.
     */
    private int styleFlags;
    /**
     * Neither constructor fills this; it is only set through setMetrics.
     */
    private FontMetrics metrics;
    private boolean monospaced;
    private float descent;
    /**
     * Glyph paints never set this, so they keep 10; soft bitmap and scaled TrueType paints
     * overwrite it.
     */
    private float xHeight = 10;
    private float spaceWidth;
    private boolean flagged;
    /**
     * True only for paints built from a soft font table; setScaledCharWidth does nothing
     * otherwise.
     */
    private boolean soft;
    private Color2 fillColor = new Color2((short) 0, (short) 0, (short) 0);
    private Color2 outlineColor = new Color2((short) 0, (short) 0, (short) 0);
    private float outlineWidth = 1f;
    /**
     * FILL by default, so TextElement2 creates a brush but no pen until the mode is changed.
     */
    private PaintMode paintMode = PaintMode.FILL;

    /**
     * Shared by every instance; measureWidth passes the paint itself to it.
     */
    private static PCLTextMeasurer textMeasurer = new PCLTextMeasurer();

    /**
     * Copies name, size, max width, ascent, line spacing, style and space width straight from the
     * glyph font. Descent and pointSize stay 0, and xHeight keeps its default.
     */
    public PaintObject(DrRectangle glyphsFont) {
        this.glyphsFont = glyphsFont;
        this.fontName = glyphsFont.getName();
        this.charWidth = glyphsFont.getSize();
        this.maxWidth = glyphsFont.getMaxWidth();
        this.ascent = glyphsFont.getAscent();
        this.lineSpacing = glyphsFont.getLineSpacing();
        this.styleFlags = glyphsFont.getStyle();
        this.spaceWidth = glyphsFont.getCharWidth(' ');

        // Sizes of 4 or less get a slightly wider space; for example, a space width of 5.0 becomes
        // about 5.24.
        if (this.charWidth <= 4) {
            this.spaceWidth *= SMALL_SPACE_FACTOR;
        }

        // Monospacing is inferred only from the family name: any name containing Courier, Letter
        // Gothic or Line Printer.
        if (this.fontName.indexOf("Courier") != -1 || this.fontName.indexOf("Letter Gothic") != -1
                || this.fontName.indexOf("Line Printer") != -1) {
            monospaced = true;
        }
    }

    /**
     * For bitmap types, derives all metrics from the header here. For TrueType, only style and
     * monospacing are set, and the metrics wait for setScaledCharWidth. Other font types get a
     * name and nothing else.
     */
    public PaintObject(FontTable<? extends FontHeader, ? extends TableEntry> softFont) {
        this.soft = true;
        this.softFont = softFont;
        this.fontName = softFont.getHeader().getUniqueName();

        if (this.fontName == null) {
            this.fontName = softFont.getHeader().getUniqueName();
        }

        // When the header gives no unique name, the table's font type becomes the name, so the
        // paint still has one for font lookups and equals.
        if (this.fontName == null) {
            this.fontName = softFont.getFontType();
        }

        if (softFont.getHeader().getFontType().equals(FontType.BITMAP)
                || softFont.getHeader().getFontType().equals(FontType.BITMAP_WITH_RESOLUTION)) {
            // Every bitmap metric below is header value times this scale, divided by 4. The scale
            // is 1 by default, or 0.24 when cap height exceeds line gap.
            float scaleFactor = 1;

            if (softFont.getHeader().getCapHeight() > softFont.getHeader().getLineGap()) {
                scaleFactor = 0.24f;
            }

            // This runs after the cap-height rule, so for this type the resolution scale from the
            // X resolution always replaces it.
            if (softFont.getHeader().getFontType().equals(FontType.BITMAP_WITH_RESOLUTION)) {
                scaleFactor = PCLCalculator.getResolutionScale(((FontHeader2) softFont.getHeader()).getResolutionX());
            }

            // Example: cap height 400 with scale 1 gives charWidth 100; with scale 0.24 it gives
            // 24. pointSize takes the same value.
            this.charWidth = scaleFactor * softFont.getHeader().getCapHeight() / 4;
            this.pointSize = charWidth;
            this.maxWidth = scaleFactor * softFont.getHeader().getXMax() / 4;
            this.ascent = scaleFactor * softFont.getHeader().getAscent() / 4;
            this.lineSpacing =
                    scaleFactor * (softFont.getHeader().getLineGap() - softFont.getHeader().getAscent()) / 4;
            if (softFont.getHeader().getSpacing() != null) {
                this.styleFlags |= softFont.getHeader().getSpacing().getCode() >= FontWeight.BOLD.getCode() ? 1 : 0;
            }
            this.monospaced = softFont.getHeader().isItalic();
            this.descent = scaleFactor * softFont.getHeader().getDescent() / 4;
            this.xHeight = scaleFactor * softFont.getHeader().getXHeight() / 4;
            // Space width defaults to the x-height, or becomes descent when monospaced is set. In
            // that case a zero charWidth is rebuilt as 1.72 times the x-height; for example,
            // x-height 10 gives 17.2.
            this.spaceWidth = xHeight;
            if (monospaced) {
                this.spaceWidth = descent;

                if (this.charWidth == 0) {
                    this.charWidth = this.xHeight * 1.72f;
                }
            }
        } else if (softFont.getHeader().getFontType().equals(FontType.TRUE_TYPE)) {
            if (softFont.getHeader().getSubtype() != null) {
                // Style 2 (italic) is set for the ITALIC and ALTERNATE_ITALIC subtypes; this plain
                // assignment also clears any earlier bits.
                this.styleFlags = (softFont.getHeader().getSubtype().equals(FontSubtypeKind.ITALIC)
                        || softFont.getHeader().getSubtype().equals(FontSubtypeKind.ALTERNATE_ITALIC)) ? 2
                        : 0;
            }
            if (softFont.getHeader().getSpacing() != null) {
                // Adds 1 (bold) when the spacing code is above Medium's code.
                this.styleFlags |=
                        (softFont.getHeader().getSpacing().getCode() > FontWeight.Medium.getCode()) ? 1 : 0;
            }
            this.monospaced = softFont.getHeader().isItalic();
        }
    }

    public DrRectangle getGlyphsFont() {
        return glyphsFont;
    }

    /**
     * True for style 2 or 3, and for any larger value too.
     */
    public boolean isItalic() {
        return (styleFlags > 1);
    }

    /**
     * Only the exact values 1 and 3 count as bold.
     */
    public boolean isBold() {
        return styleFlags == 1 || styleFlags == 3;
    }

    /**
     * Only TrueType soft paints react; glyph and bitmap paints ignore the call. Each metric is a
     * header value times the normalization factor for unitsPerEm and charWidth, times
     * 2048/unitsPerEm. For example, unitsPerEm 1000 gives an extra factor of 2.048, so charWidth
     * 12 gives pointSize 24.576.
     */
    public void setScaledCharWidth(float charWidth) {
        if (soft) {
            if (softFont != null) {
                if (softFont.getHeader().getFontType().equals(FontType.TRUE_TYPE)) {
                    this.charWidth = charWidth;
                    float normalizationFactor = PCLCalculator.getNormalizationFactor(
                            ((TrueTypeTables) softFont.getHeader()).getUnitsPerEm(), charWidth);
                    // Metrics are expressed relative to a 2048-unit em square.
                    float scaleFactor = 2048f / ((TrueTypeTables) softFont.getHeader()).getUnitsPerEm();
                    this.pointSize = charWidth * scaleFactor;
                    this.maxWidth =
                            softFont.getHeader().getXMax() * normalizationFactor * scaleFactor;
                    // Here ascent comes from the header's leading, and line spacing is line gap
                    // minus leading, both scaled the same way.
                    this.ascent =
                            softFont.getHeader().getLeading() * normalizationFactor * scaleFactor;
                    this.lineSpacing =
                            (softFont.getHeader().getLineGap() - softFont.getHeader().getLeading())
                                    * normalizationFactor * scaleFactor;

                    this.descent =
                            softFont.getHeader().getDescent() * normalizationFactor * scaleFactor;
                    this.xHeight =
                            softFont.getHeader().getXHeight() * normalizationFactor * scaleFactor;
                    // Same space-width rule as the bitmap branch: x-height, or descent when
                    // monospaced.
                    this.spaceWidth = this.xHeight;
                    if (monospaced) {
                        this.spaceWidth = descent;
                    }
                }
            }
        }
    }

    /**
     * Delegates to the shared measurer, with this paint as the font description, and narrows the
     * width to float.
     */
    public float measureWidth(String text) {
        return (float) textMeasurer.measure(text, this).getWidth();
    }

    /**
     * Rebuilds the paint through the matching constructor, so constructor-derived metrics are
     * recomputed from the source font. Metrics set later by setScaledCharWidth or the setters are
     * not carried over; only the fields assigned here are. Throws if neither font is present.
     */
    public PaintObject copy() {
        Object paint = null;
        if (this.softFont != null) {
            paint = new PaintObject(this.softFont);
            ((PaintObject) paint).charWidth = Math.abs(this.charWidth);
            ((PaintObject) paint).pointSize = this.pointSize;
            // Bitmap soft copies have their style reset to 0, so such a copy reports neither bold
            // nor italic.
            if (this.softFont.getHeader().getFontType() == FontType.BITMAP ||
                    this.softFont.getHeader().getFontType() == FontType.BITMAP_WITH_RESOLUTION) {
                ((PaintObject) paint).styleFlags = 0;
            }
        } else {
            if (this.glyphsFont != null) {

                paint = new PaintObject(this.glyphsFont);
            } else {
                // A paint with neither font cannot be rebuilt, so copying it fails with an
                // unchecked exception.
                throw new RuntimeException("Font has to contain GlyphsFont or SoftFont instance.");
            }
        }

        // Glyph copies start from the font's positive size and soft copies from the absolute
        // charWidth, so negation restores the mirrored sign of the source.
        if (charWidth < 0) {
            ((PaintObject) paint).negate();
        }
        ((PaintObject) paint).fillColor = (Color2) fillColor.clone();
        ((PaintObject) paint).outlineColor = (Color2) outlineColor.clone();
        ((PaintObject) paint).outlineWidth = outlineWidth;
        ((PaintObject) paint).paintMode = paintMode;
        ((PaintObject) paint).flagged = this.flagged;
        return (PaintObject) paint;
    }

    public String getFontName() {
        return fontName;
    }

    public float getCharWidth() {
        return charWidth;
    }

    public float getPointSize() {
        return pointSize;
    }

    public void setCharWidth(float charWidth) {
        this.charWidth = charWidth;
    }

    public float getMaxWidth() {
        return maxWidth;
    }

    public void setMaxWidth(float maxWidth) {
        this.maxWidth = maxWidth;
    }

    public float getAscent() {
        return ascent;
    }

    public void setAscent(float ascent) {
        this.ascent = ascent;
    }

    public float getLineSpacing() {
        return lineSpacing;
    }

    public void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public int getStyleFlags() {
        return styleFlags;
    }

    public boolean isSoftFont() {
        return this.soft;
    }

    public FontMetrics getMetrics() {
        return metrics;
    }

    public void setMetrics(FontMetrics metrics) {
        this.metrics = metrics;
    }

    public boolean isMonospaced() {
        return monospaced;
    }

    public void setMonospaced(boolean monospaced) {
        this.monospaced = monospaced;
    }

    public float getDescent() {
        return descent;
    }

    public void setDescent(float descent) {
        this.descent = descent;
    }

    public float getXHeight() {
        return xHeight;
    }

    public void setXHeight(float xHeight) {
        this.xHeight = xHeight;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public float getSpaceWidth() {
        return spaceWidth;
    }

    public FontTable<? extends FontHeader, ? extends TableEntry> getSoftFont() {
        return softFont;
    }

    public Color2 getFillColor() {
        return fillColor;
    }

    public void setFillColor(Color2 fillColor) {
        this.fillColor = fillColor;
    }

    public Color2 getOutlineColor() {
        return outlineColor;
    }

    public void setOutlineColor(Color2 outlineColor) {
        this.outlineColor = outlineColor;
    }

    public float getOutlineWidth() {
        return outlineWidth;
    }

    public void setOutlineWidth(float outlineWidth) {
        this.outlineWidth = outlineWidth;
    }

    public PaintMode getPaintMode() {
        return paintMode;
    }

    public void setPaintMode(PaintMode paintMode) {
        this.paintMode = paintMode;
    }

    public void setSoftFont(FontTable<? extends FontHeader, ? extends TableEntry> softFont) {
        this.softFont = softFont;
    }

    public void setSpaceWidth(float spaceWidth) {
        this.spaceWidth = spaceWidth;
    }

    /**
     * Marks a mirrored paint by flipping width, space, ascent, line spacing and max width;
     * descent, xHeight and pointSize keep their sign. Calling it twice restores the original
     * values.
     */
    public void negate() {
        charWidth = -charWidth;
        spaceWidth = -spaceWidth;
        ascent = -ascent;
        lineSpacing = -lineSpacing;
        maxWidth = -maxWidth;
    }

    /**
     * Mixes exactly the sixteen fields that equals compares, so equal paints hash alike.
     * pointSize, both font sources and metrics are left out of both methods.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + Float.floatToIntBits(ascent);
        result = prime * result + ((fillColor == null) ? 0 : fillColor.hashCode());
        result = prime * result + Float.floatToIntBits(lineSpacing);
        result = prime * result + Float.floatToIntBits(maxWidth);
        result = prime * result + (monospaced ? 1231 : 1237);
        result = prime * result + ((fontName == null) ? 0 : fontName.hashCode());
        result = prime * result + ((outlineColor == null) ? 0 : outlineColor.hashCode());
        result = prime * result + Float.floatToIntBits(outlineWidth);
        result = prime * result + Float.floatToIntBits(xHeight);
        result = prime * result + ((paintMode == null) ? 0 : paintMode.hashCode());
        result = prime * result + Float.floatToIntBits(charWidth);
        result = prime * result + (soft ? 1231 : 1237);
        result = prime * result + Float.floatToIntBits(spaceWidth);
        result = prime * result + styleFlags;
        result = prime * result + (flagged ? 1231 : 1237);
        result = prime * result + Float.floatToIntBits(descent);
        return result;
    }

    /**
     * Floats are compared by bit pattern, so 0.0 and -0.0 differ and NaN equals NaN. The font
     * objects themselves are not compared, only the name and metrics.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        PaintObject other = (PaintObject) obj;
        if (Float.floatToIntBits(ascent) != Float.floatToIntBits(other.ascent))
            return false;
        if (fillColor == null) {
            if (other.fillColor != null)
                return false;
        } else if (!fillColor.equals(other.fillColor))
            return false;
        if (Float.floatToIntBits(lineSpacing) != Float.floatToIntBits(other.lineSpacing))
            return false;
        if (Float.floatToIntBits(maxWidth) != Float.floatToIntBits(other.maxWidth))
            return false;
        if (monospaced != other.monospaced)
            return false;
        if (fontName == null) {
            if (other.fontName != null)
                return false;
        } else if (!fontName.equals(other.fontName))
            return false;
        if (outlineColor == null) {
            if (other.outlineColor != null)
                return false;
        } else if (!outlineColor.equals(other.outlineColor))
            return false;
        if (Float.floatToIntBits(outlineWidth) != Float.floatToIntBits(other.outlineWidth))
            return false;
        if (Float.floatToIntBits(xHeight) != Float.floatToIntBits(other.xHeight))
            return false;
        if (paintMode != other.paintMode)
            return false;
        if (Float.floatToIntBits(charWidth) != Float.floatToIntBits(other.charWidth))
            return false;
        if (soft != other.soft)
            return false;
        if (Float.floatToIntBits(spaceWidth) != Float.floatToIntBits(other.spaceWidth))
            return false;
        if (styleFlags != other.styleFlags)
            return false;
        if (flagged != other.flagged)
            return false;
        if (Float.floatToIntBits(descent) != Float.floatToIntBits(other.descent))
            return false;
        return true;
    }
}
