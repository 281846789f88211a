/*
 * Holds a CID font's glyph widths as an ordered list of range entries parsed from a PDF W array.
 * Lookups scan the entries in order and use the first one whose range covers the code, and toPath
 * writes each entry back out as one element of a new array owned by the same object store.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts7;

import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.IndirectObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;

public class WidthTable {
    private GenericList<WidthRange> entries;
    private EngineObjectStore owner;

    public WidthTable(final EngineObjectStore owner) {
        this.entries = new GenericList<WidthRange>();
        this.owner = owner;
    }

    public WidthTable(PdfArray w) {
        this((EngineObjectStore) w);
        buildEntries(w);
    }

    /**
     * Each group starts with a first code followed by either an array of consecutive widths, or an
     * end code and a single width for every code in that range; unrecognised second elements are
     * skipped along with the first code.
     */
    private void buildEntries(PdfArray w) {
        int i = 0;
        while (i < w.getCount()) {
            PdfNumber c = w.get(i++).toNumber();
            PdfObject sub = w.get(i++);
            PdfArray arr;

            arr = sub.toArray();
            if (arr != null) {
                // DoubleWidth
                this.entries.addItem(new DoubleWidthArray(c.toInt(), arr));

                continue;
            }

            if (sub.isNumber()) {
                PdfNumber c2 = sub.toNumber();
                // The uniform form takes a third element, so the index advances once more here.
                PdfNumber width = w.get(i++).toNumber();
                this.entries.addItem(new UniformWidthRange(c.toInt(), c2.toInt(), width.toDouble()));

                continue;
            }

            if (sub.isIndirect()) {
                // An indirect end code is resolved to its primitive before being read as a number.
                PdfNumber c2 = ((IndirectObject) sub).getPrimitive().toNumber();
                PdfNumber width = w.get(i++).toNumber();
                this.entries.addItem(new UniformWidthRange(c.toInt(), c2.toInt(), width.toDouble()));

                continue;
            }
        }
    }

    /**
     * Entries are checked in list order; when none covers the code, 1000 is returned.
     */
    public double getWidth(int code) {
        for (int i = 0; i < this.entries.size(); i++) {
            WidthEntry e = this.entries.get_Item(i);
            if (e.containsCode(code)) {
                return e.getWidth(code);
            }
        }

        return 1000;
    }

    public boolean hasEntry(int code) {
        for (int i = 0; i < this.entries.size(); i++) {
            WidthEntry e = this.entries.get_Item(i);
            if (e.containsCode(code)) {
                return true;
            }
        }

        return false;
    }

    public void setWidth(int code, double width) {
        for (int i = 0; i < this.entries.size(); i++) {
            WidthEntry entry = this.entries.get_Item(i);
            // Only the first entry that accepts the code and width is updated.
            if (entry.accepts(code, width)) {
                entry.setWidth(code, width);
                return;
            }
        }

        this.entries.addItem(new DoubleWidthArray(code, PdfObjectFactory.createNumberArray(this.owner, new double[]{})));
    }

    /**
     * The result follows entry order, so entries appended by setWidth come after the parsed ones.
     */
    public PdfArray toPath() {
        PdfArray widthArray = PdfObjectFactory.createArray(this.owner);

        for (int i = 0; i < this.entries.size(); i++) {
            widthArray.add(this.entries.get_Item(i).toPdfObject());
        }

        return widthArray;
    }
}
