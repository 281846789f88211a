/*
 * Fills derived OS/2 metrics for a font from its cmap subtable, maxp, hmtx and kern tables.
 * update() reads the cmap subtable and the OS/2 table from the font and calls fillMetrics only
 * when both exist. fillMetrics marks the metrics as set, records the lowest and highest code
 * points, averages the nonzero per-glyph values, and fills the cap height and break character only
 * while they are still zero. The remaining helpers work on glyph outlines: splitGlyphMetrics sorts
 * glyphs into two dictionaries by whether reverseContours reversed any contour, and reverseRange
 * swaps point coordinates in place. Every method reads the font given to the constructor.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.system.collections.generic.Dictionary3;

import java.util.ArrayList;

class FontMetricsUpdater implements Updatable {
    /**
     * Font whose tables are read and written; it is set once in the constructor.
     */
    private FontDictionary font;

    public FontMetricsUpdater(FontDictionary font) {
        this.font = font;
    }

    @Override
    public void update() {
        CmapSubtable sub = font.getTables().getCmap().getSubtable();
        Os2Table os2 = font.getTables().getOs2();

        // maxp may still be null here; it is checked inside the averaging step.
        if (sub != null && os2 != null) {
            fillMetrics(os2, sub, font.getTables().getMaxp());
        }
    }

    public void fillMetrics(Os2Table os2, CmapSubtable sub, MaxpTable maxp) {
        os2.setMetricsSet(true);

        ArrayList set = sub.getCodePoints();
        // The first index starts at the largest char and the last at zero, so the first code point
        // replaces both. For code points 0x20, 0x41 and 0x7E the result is first 0x20 and last
        // 0x7E. An empty list leaves the pair at 0xFFFF and 0.
        char firstIndex = 0xffff;
        char lastIndex = 0;

        for (Long index : (ArrayList<Long>) set) {
            if (firstIndex > index) {
                firstIndex = TypeHelper.toChar(index, 10);
            }

            if (lastIndex < index) {
                lastIndex = TypeHelper.toChar(index, 10);
            }
        }

        os2.setFirstCharIndex(firstIndex);
        os2.setLastCharIndex(lastIndex);

        setAverageWidth(os2, maxp);

        // Only a zero cap height is filled in, so a value already present is kept. The new value
        // is the resolved metric of the glyph mapped to 'H', truncated to short.
        if (os2.getCapHeight() == 0) {
            PdfNumber glyph = new PdfNumber(sub.getGlyph('H'));
            if (!FontHelper2.isEmptyGlyph(glyph)) {
                os2.setCapHeight((short) font.getMetrics().resolve(glyph).getValue());
            }
        }

        // The break char becomes a space only when a non-empty glyph is mapped to ' '.
        if (os2.getBreakChar() == 0) {
            if (!FontHelper2.isEmptyGlyph(new PdfNumber(sub.getGlyph(' ')))) {
                os2.setBreakChar(0x20);
            }
        }

        // A kern table sets the context to 2; otherwise it is 0.
        os2.setMaxContext(font.getTables().getKern() != null ? 2 : 0);
    }

    /**
     * Averages the advance widths of the glyphs for the given chars and skips empty glyphs. The
     * average is truncated to short, so widths 500 and 601 give 550. If no glyph counts, the OS/2
     * value is left unchanged.
     */
    private void setAverageCharWidth(char[] chars, Os2Table os2, MaxpTable maxp) {
        if (maxp == null) {
            return;
        }

        double totalWidth = 0;
        int count = 0;
        for (Character ch : chars) {
            GlyphKey glyph = font.getGlyphMap().charToGlyph(ch);
            if (!FontHelper2.isEmptyGlyph(glyph)) {
                totalWidth += font.getMetrics().getAdvanceWidth(glyph);
                count++;
            }
        }

        if (count != 0) {
            os2.setAvgCharWidth((short) (totalWidth / count));
        }
    }

    /**
     * Without maxp or hmtx, nothing is written. Zero entries are left out of both the sum and the
     * count so they don't pull the average down. For example, 500, 0 and 700 give a sum of 1200
     * over 2 entries, which is 600 by integer division.
     */
    private void setAverageWidth(Os2Table os2, MaxpTable maxp) {
        if (maxp == null) {
            return;
        }

        if (font.getTables().getHmtx() == null) {
            return;
        }

        int sum = 0;
        int count = 0;
        for (int idx = 0; idx < font.getGlyphCount(); idx++) {
            int entry = FontHelper3.getValueAt(font, idx);
            if (entry != 0) {
                sum += entry;
                count++;
            }
        }

        if (count != 0) {
            os2.setAvgCharWidth((short) (sum / count));
        }
    }

    /**
     * Glyph 0 always goes to the regular set without a contour check, and null shapes are dropped.
     * If no glyph had a contour reversed, the glyf table is left untouched.
     */
    private void splitGlyphMetrics(GlyfTable glyf) {
        Dictionary3 regular = new Dictionary3();
        Dictionary3 rotated = new Dictionary3();

        ShapeState shape = glyf.getGlyph(0);
        if (shape != null) {
            regular.addItem(0, shape);
        }

        for (int idx = 1; idx < font.getGlyphCount(); idx++) {
            shape = glyf.getGlyph(idx);
            if (shape == null) {
                continue;
            }

            if (!reverseContours(shape)) {
                regular.addItem(idx, shape);
            } else {
                rotated.addItem(idx, shape);
            }
        }

        if (rotated.size() == 0) {
            return;
        }

        glyf.replaceGlyphs(regular, rotated);
    }

    /**
     * Returns false without changes for sources that are not GlyphOutline or that carry a
     * non-empty instructions array. Each non-clockwise span has its points after the first, up to
     * the last, reversed, and the outline is written back to the shape.
     */
    private boolean reverseContours(ShapeState shape) {
        boolean result = false;

        GlyphOutline source = TypeHelper.castTo(shape.getSource(), GlyphOutline.class);
        if (source == null) {
            return result;
        }

        if (source.instructions.length != 0) {
            return result;
        }

        for (int idx = 0; idx < source.pointCount; idx++) {
            ContourSpan contour = new ContourSpan(source, idx);

            if (!contour.isClockwise()) {
                reverseRange(source, contour.first + 1, contour.last);
                shape.replaceOutline(source);
                result = true;
            }
        }

        return result;
    }

    /**
     * Swaps x and y pairs from both ends toward the middle over the range start to last,
     * inclusive. With start 1 and last 4, length is 3 and count is 2, so pairs (1,4) and (2,3)
     * swap. With last 5, pairs (1,5) and (2,4) swap and index 3 stays in place.
     */
    private void reverseRange(GlyphOutline source, int start, int last) {
        int length = last - start;
        int count = (length + 1) / 2;
        int pairIdx = 0;

        for (pairIdx = 0; pairIdx < count; pairIdx++) {
            int left = pairIdx + start;
            int right = last - pairIdx;

            double tmp = source.xCoords[left];
            double tmp1 = source.yCoords[left];

            source.xCoords[left] = source.xCoords[right];
            source.yCoords[left] = source.yCoords[right];

            source.xCoords[right] = tmp;
            source.yCoords[right] = tmp1;
        }
    }
}
