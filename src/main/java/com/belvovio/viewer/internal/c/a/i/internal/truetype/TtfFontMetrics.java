/*
 * Gives font metrics for a TrueType font by reading its head, hhea, hmtx, OS/2, kern and cmap
 * tables, and falls back to defaults when a table is absent. The getters return raw table values
 * in font units, and the setters truncate to short and write back into the same tables. getSize
 * returns unitsPerEm, or 1000 without a head table, and the width and matrix calculations divide
 * by it. The bounding box and font matrix are built once on first use, each under its own lock.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.lang.NumberHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class TtfFontMetrics extends FontMetricsBase {
    private OpenTypeFont tables;
    /**
     * Cached on the first getBounds call.
     */
    private Rectangle2 boundingBox;
    /**
     * Cached on the first getGlyphTable call.
     */
    private GlyphTable fontMatrix;
    private Object boundsLock = new Object();
    private Object matrixLock = new Object();
    /**
     * Holds the first subtable for platform 3 and encoding 1, or null; only charWidth reads it.
     */
    @Deprecated
    private CmapSubtable cmap;
    private FontDictionary source;

    TtfFontMetrics(FontDictionary source) {
        this.source = source;
        this.tables = source.getTables();

        if (tables != null && tables.getCmap() != null) {
            CmapSubtable[] subtables = tables.getCmap().getSubtables(3, 1);
            if (subtables != null && subtables.length > 0) {
                cmap = subtables[0];
            }
        }
    }

    @Deprecated
    double charWidth(char ch) {
        if (cmap == null) {
            return 0;
        }

        if (ch == 0) {
            return 0;
        }

        int glyphIdx = (int) cmap.getGlyph(ch);
        return (tables.getHmtx().getChecksum().get(glyphIdx).copy().getAdvanceWidth() & 0xffff) / (double) (tables.getHead().getUnitsPerEm() & 0xffffffffL);
    }

    @Override
    public double getAdvanceWidth(GlyphKey glyph) {
        PdfNumber glyphIdx = TypeHelper.castTo(glyph, PdfNumber.class);

        if (glyphIdx != null) {
            double advance = 0;
            if (tables.getHmtx() != null && tables.getHmtx().getChecksum().getCount() == 1) {
                advance = tables.getHmtx().getChecksum().get(0).getAdvanceWidth() & 0xffff;
            } else if (tables.getHmtx() != null) {
                if (glyphIdx.getValue() <= tables.getHmtx().getChecksum().getCount() - 1) {
                    advance = tables.getHmtx().getChecksum().get((int) glyphIdx.getValue()).getAdvanceWidth() & 0xffff;
                } else {
                    advance = tables.getHmtx().getDefaultAdvanceWidth() & 0xffff;
                }
            } else if (tables.getHhea() != null) {
                advance = tables.getHhea().getDefaultWidth() & 0xffff;
            }

            return advance;
        } else {
            return super.getAdvanceWidth(glyph);
        }
    }

    @Override
    public double getValueOrDefault(String line, double fontsize) {
        double totalWidth = 0;

        if (tables.getCmap() != null) {
            for (int idx = 0; idx < line.length(); idx++) {
                GlyphKey glyph = source.getGlyphMap().charToGlyph(line.charAt(idx));

                if (glyph != null) {
                    totalWidth += (getAdvanceWidth(glyph) / getSize() * 1000);
                }
            }
        }

        return totalWidth * fontsize / 1000;
    }

    @Override
    public double getWidth() {
        if (tables.getHhea() != null) {
            return tables.getHhea().getAdvanceWidthMax();
        } else {
            return 0;
        }
    }

    @Override
    public void setWidth(double width) {
        if (tables.getHhea() != null) {
            tables.getHhea().setAdvanceWidthMax((short) width);
        }
    }

    @Override
    public double getAscent() {
        if (tables.getHhea() != null) {
            return tables.getHhea().getAscender();
        } else {
            return 0;
        }
    }

    @Override
    public void setAscent(double ascent) {
        if (tables.getHhea() != null) {
            tables.getHhea().setAscender((short) ascent);
        }
    }

    @Override
    public Rectangle2 getBounds() {
        if (boundingBox != null) {
            return boundingBox;
        }

        synchronized (boundsLock) {
            if (boundingBox != null) {
                return boundingBox;
            }

            boundingBox = (tables.getHead() != null) ? new Rectangle2(tables.getHead().getXMin(), tables.getHead().getYMin(), tables.getHead().getXMax(), tables.getHead().getYMax()) : new Rectangle2(0, 0, 0, 0);
        }

        return boundingBox;
    }

    @Override
    public void setDescent(double descent) {
        if (tables.getOs2() != null) {
            tables.getOs2().setTypoDescender((short) descent);
        }
    }

    @Override
    public GlyphTable getGlyphTable() {
        if (fontMatrix == null) {
            synchronized (matrixLock) {
                if (fontMatrix == null) {
                    fontMatrix = new GlyphTable(new double[]{1 / (double) (getSize() & 0xffffffffL), 0, 0, 1 / (double) (getSize() & 0xffffffffL), 0, 0});
                }
            }
        }

        return fontMatrix;
    }

    @Override
    public void setHeight(double height) {
        if (tables.getOs2() != null) {
            tables.getOs2().setTypoAscender((short) height);
        }
    }

    @Override
    public long getSize() {
        return (tables.getHead() == null) ? 1000 : tables.getHead().getUnitsPerEm();
    }

    @Override
    public void setSize(long value) {
        if (tables.getHead() != null) {
            tables.getHead().setUnitsPerEm(value);
        }
    }

    @Override
    public double getDescent() {
        // Without OS/2, falls back to the hhea descender through getAdvance.
        return (tables.getOs2() != null) ? tables.getOs2().getTypoDescender() : getAdvance();
    }

    @Override
    public double getHeight() {
        // Without OS/2, falls back to the hhea maximum advance width through getWidth.
        return (tables.getOs2() != null) ? tables.getOs2().getTypoAscender() : getWidth();
    }

    @Override
    public double getAdvance() {
        if (tables.getHhea() != null) {
            return tables.getHhea().getDescender();
        } else {
            return 0;
        }
    }

    @Override
    public double getMaxAdvance() {
        // Returns the OS/2 typo line gap, or the hhea descender when there is no OS/2 table.
        return (tables.getOs2() != null) ? tables.getOs2().getTypoLineGap() : getAdvance();
    }

    @Override
    public double getKerning(GlyphKey first, GlyphKey second) {
        // Pairs held in the base class take precedence over the kern table; with neither, the
        // result is 0.
        if (kerningPairs.size() > 0) {
            return super.getKerning(first, second);
        } else if (tables.getKern() != null && tables.getKern().getTable().pairs.size() > 0) {
            return tables.getKern().getTable().getKerning(first, second);
        } else {
            return 0;
        }
    }

    @Override
    int getCharId(GlyphKey glyph) {
        PdfNumber cast = TypeHelper.castTo(glyph, PdfNumber.class);
        if (cast != null) {
            return NumberHelper.toInt(cast.getValue());
        } else {
            return glyph.hashCode();
        }
    }
}
