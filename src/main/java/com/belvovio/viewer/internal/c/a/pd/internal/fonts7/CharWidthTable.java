/*
 * Holds a font's per-code width entries as an ordered list of ranges, read from a PDF width array
 * and written back by toFontData. The array mixes two kinds of entry: a start code followed by an
 * array of values, and a start and end code sharing one triple of numbers; loadEntries turns these
 * into ArrayWidthRange and PointSpan objects. getWidth, hasWidth and setWidth all scan the list in
 * order, and the first matching entry wins.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts7;

import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;

class CharWidthTable {

    private GenericList<WidthEntry> entries = new GenericList<WidthEntry>();
    /**
     * Returned by getWidth when no entry yields a width; the shared instance itself is returned,
     * not a copy.
     */
    private static Point3D2 defaultWidth = new Point3D2(-1000, 500, 880);
    private EngineObjectStore font;

    public CharWidthTable(EngineObjectStore font) {
        this.font = font;
    }

    public CharWidthTable(PdfArray array) {
        this((EngineObjectStore) array);

        loadEntries(array);
    }

    // Entries are either "first [widths]" or "first last w1 w2 w3".
    private void loadEntries(PdfArray array) {
        // i moves past every element consumed. A pair whose second element is neither an array nor
        // a number is dropped after two elements. Example: [3 [500 600] 10 12 1000 0 880] yields
        // an ArrayWidthRange from 3 and a PointSpan over 10..12 with the triple (1000, 0, 880).
        int i = 0;
        while (i < array.getCount()) {
            PdfNumber first = array.get(i++).toNumber();
            PdfObject second = array.get(i++);
            if (second.isArray()) {
                ArrayWidthRange arrayRange = new ArrayWidthRange(first.toInt(), second.toArray());
                entries.addItem(arrayRange);
            } else if (second.isNumber()) {
                PdfNumber last = second.toNumber();
                PdfNumber w1 = array.get(i++).toNumber();
                PdfNumber w2 = array.get(i++).toNumber();
                PdfNumber w3 = array.get(i++).toNumber();
                PointSpan rangeArray = new PointSpan(first.toInt(), last.toInt(), new Point3D2(w1
                        .toDouble(), w2.toDouble(), w3.toDouble()));
                entries.addItem(rangeArray);
            }
        }
    }

    public Point3D2 getWidth(int code) {
        for (int i = 0; i < entries.size(); i++) {
            GlyphWidthRange range = entries.get_Item(i);
            Point3D2 p = range.getPoint(code).copy();
            // A covering range whose X is +0.0 (raw bits zero) counts as having no width, so a
            // later entry or the default answers instead; -0.0 has other raw bits and is returned.
            if (!range.contains(code) || Double.doubleToRawLongBits(p.getXCoord()) == 0)
                continue;
            return p;
        }
        return defaultWidth;
    }

    public boolean hasWidth(int code) {
        for (int i = 0; i < entries.size(); i++) {
            GlyphWidthRange range = entries.get_Item(i);
            if (range.contains(code)) return true;
        }

        return false;

    }

    public void setWidth(int code, Point3D2 width) {
        for (int i = 0; i < entries.size(); i++) {
            GlyphWidthRange range = entries.get_Item(i);
            // The first entry whose matchesPoint accepts the code and value stores the width; with
            // no match, a new ArrayWidthRange starting at code is appended.
            if (!range.matchesPoint(code, width.copy()))
                continue;
            range.setPoint(code, width.copy());
            return;
        }
        entries.addItem(new ArrayWidthRange(code, PdfObjectFactory.createArray(font)));
    }

    public PdfArray toFontData() {
        PdfArray array = PdfObjectFactory.createArray(font);
        for (int i = 0; i < entries.size(); i++) {
            GlyphWidthRange range = entries.get_Item(i);
            // Entries are written in list order, the same layout loadEntries reads.
            array.add(range.getDataItems());
        }

        return array;
    }
}
