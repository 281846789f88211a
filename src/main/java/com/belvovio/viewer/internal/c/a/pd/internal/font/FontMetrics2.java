package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NumberHelper;

public class FontMetrics2 extends FontMetricsBase {
    private BoundingBox boundingBox;
    private AffineMatrix2 fontMatrix;
    private Object boundingBoxLock = new Object();
    private Object fontMatrixLock = new Object();
    private TrueTypeFont3 font;
    @Deprecated
    private CmapSubtable cmapSubtable;
    private TrueTypeFont fontReader;

    FontMetrics2(TrueTypeFont fontReader) {
        this.fontReader = fontReader;
        font = fontReader.getFont();
        if (font != null && font.getCmap() != null) {

            CmapSubtable[] subtables = font.getCmap().getSubtables(3, 1);

            if (subtables != null && subtables.length > 0) {
                cmapSubtable = subtables[0];
            }

        }

    }

    /**
     * Gets width of a specified character.
     *
     * @param charCode a character.
     */
    @Deprecated
    double getCharWidth(char charCode) {
        if (cmapSubtable == null) {
            return 0;
        }
        if (charCode == '\u0000') {
            return 0;
        }
        int code = (int) cmapSubtable.getGlyph((long) charCode);
        return (double) ((font.getHmtx().getMetrics().getMetric(code).getAdvanceWidth().getValue()) & 0x0FFFF) / (font
                .getHead().getUnitsPerEm() & 0x00FFFFFFFFL);
    }

    /**
     * Gets the width of a glyph.
     *
     * @param glyph the glyph id.
     * @return Glyph width if successful; otherwise, 0.
     */
    @Override
    public double getGlyphWidth(Paint2 glyph) {
        LongObject longGlyph = TypeHelper.tryCast(glyph, LongObject.class);
        if (longGlyph != null) {

            double glyphWidth = 0;
            if (font.getHmtx() != null && font.getHmtx().getMetrics().getCount() == 1) {
                //For fixed-width fonts, the value of the first advance width is the width of every glyph in the font.;
                glyphWidth = font.getHmtx().getMetrics().getMetric(0).getAdvance() & 0x0FFFF;
            } else if (font.getHmtx() != null) {
                if (longGlyph.getValue() <= font.getHmtx().getMetrics().getCount() - 1) {
                    //Charcode found in font;
                    glyphWidth = font.getHmtx().getMetrics().getMetric((int) longGlyph.getValue()).getAdvance() &
                            0x0FFFF;
                } else {
                    //CharCode is higher than the metrics count in the font, take the last glyph.;
                    glyphWidth = font.getHmtx().getLastAdvance() & 0x0FFFF;
                }

            } else if (font.getHhea() != null) {
                glyphWidth = font.getHhea().getAdvanceWidthMax() & 0x0FFFF;
            }

            return glyphWidth;
        }
        return super.getGlyphWidth(glyph);
    }

    /**
     * Gets width of a specified string.
     *
     * @param text     the text string.
     * @param fontSize the current font size.
     * @return the width of text specified.
     */
    @Override
    public double getStringWidth(String text, double fontSize) {
        double width = 0;
        if (font.getCmap() != null) {
            for (int i = 0; i < text.length(); i++) {
                Paint2 glyph = fontReader.getCodeMap().getGlyph(text.charAt(i));
                if (glyph != null) {
                    width += (getGlyphWidth(glyph) / getUnitsPerEm()) * 1000;
                }
            }
        }
        return width * fontSize / 1000;
    }

    /**
     * Gets the maximum ascent for all characters in this font.
     *
     * @return the maximum ascent for all characters in this font.
     */
    @Override
    public double getAscender() {
        return font.getHhea() != null ? font.getHhea().getAscender() : 0;
    }

    @Override
    public void setAscender(double value) {
        if (font.getHhea() != null) {
            font.getHhea().setAscender((short) value);
        }
    }

    /**
     * Gets the maximum descent for all characters in this font.
     *
     * @return the maximum descent for all characters in this font.
     */
    @Override
    public double getDescender() {
        return font.getHhea() != null ? font.getHhea().getDescender() : 0;
    }

    @Override
    public void setDescender(double value) {
        if (font.getHhea() != null) {
            font.getHhea().setDescender((short) value);
        }
    }

    /**
     * Capital letters..
     *
     * @return CapHeight value.
     */
    @Override
    public double getCapHeight() {
        if (font.getOs2() != null) {
            return font.getOs2().getCapHeight();
        }
        return getAscender();
    }

    @Override
    public void setCapHeight(double value) {
        if (font.getOs2() != null) {
            font.getOs2().setCapHeight((short) value);
        }
    }

    /**
     * Non-ascending lowercase letters..
     *
     * @return XHeight value.
     */
    @Override
    public double getXHeight() {
        if (font.getOs2() != null) {
            return font.getOs2().getXHeight();
        }
        return getDescender();
    }

    @Override
    public void setXHeight(double value) {
        if (font.getOs2() != null) {
            font.getOs2().setXHeight((short) value);
        }
    }

    /**
     * Horizontal (not vertical) stems..
     *
     * @return StemH value.
     */
    @Override
    public double getStemH() {
        if (font.getOs2() != null) {
            return font.getOs2().getStemH();
        }
        return getStemV();
    }

    /**
     * Gets vertical stems..
     *
     * @return StemV value.
     */
    @Override
    public double getStemV() {
        if (font.getHhea() != null) {
            return font.getHhea().getStemV();
        }
        return 0;
    }

    /**
     * Bounding box of font coordinates for all different characters, in the following order: lower-left X, lower-left Y, upper-right X, upper-right Y..
     *
     * @return BoundingBox value array.
     */
    @Override
    public BoundingBox getBoundingBox() {
        if (this.boundingBox != null) {
            return this.boundingBox;
        }
        synchronized (boundingBoxLock) {
            if (this.boundingBox != null) {
                return this.boundingBox;
            }
            this.boundingBox = font.getHead() != null
                    ? new BoundingBox(font.getHead().getXMin(), font.getHead().getYMin(), font.getHead().getXMax(),
                    font.getHead().getYMax())
                    : new BoundingBox(0.0, 0.0, 0.0, 0.0);
        }
        return this.boundingBox;
    }

    @Override
    public AffineMatrix2 getFontMatrix() {
        if (this.fontMatrix == null) {
            synchronized (fontMatrixLock) {
                if (this.fontMatrix == null) {
                    this.fontMatrix = new AffineMatrix2(new double[]{1.0 / (this.getUnitsPerEm() & 0x00FFFFFFFFL), 0, 0,
                            1.0 / (this.getUnitsPerEm() & 0x00FFFFFFFFL), 0, 0});
                }
            }
        }
        return this.fontMatrix;
    }

    /**
     * Gets kerning information.
     *
     * @param left  the left glyph.
     * @param right the right glyph.
     * @return Kerning value.
     */
    @Override
    public double getKerning(Paint2 left, Paint2 right) {
        if (kerningPairs.size() > 0) {
            return super.getKerning(left, right);
        }
        // Use font's kerning table if it's available
        else if (this.font.getKern() != null && this.font.getKern().getSubtable().pairs.size() > 0) {
            return this.font.getKern().getSubtable().getKerning(left, right);
        } else {
            return 0;
        }
    }

    @Override
    public long getUnitsPerEm() {
        if (font.getHead() == null) {
            return 1000;
        } else {
            return font.getHead().getUnitsPerEm();
        }

    }

    @Override
    public void setUnitsPerEm(long value) {
        if (font.getHead() != null) {
            font.getHead().setUnitsPerEm(value);
        }
    }

    @Override
    int getGlyphHash(Paint2 glyph) {
        LongObject longGlyph = TypeHelper.tryCast(glyph, LongObject.class);

        if (longGlyph != null) {
            return NumberHelper.getHashCode(longGlyph.getValue());
        } else {
            return glyph.hashCode();
        }
    }

}
