/*
 * Holds a run of consecutive character codes, starting at a given code, with one width per code
 * read from a PDF array, and turns it back into a start code plus a width array. Growth goes
 * through WidthRange.addWidth: setWidth decides whether a code is accepted, then insertWidth
 * extends the run by one at either end.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts7;

import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;

class DoubleWidthArray extends WidthRange {
    /**
     * The run covers ar.getCount() codes, so f = 32 with three entries gives 32..34. An empty
     * array gives last = f - 1, so contains is false for every code.
     */
    public DoubleWidthArray(int f, PdfArray ar) {
        super(f, f + ar.getCount() - 1);
        for (int i = 0; i < ar.getCount(); i++) {
            widths.addItem(ar.get(i).asNumber().getDoubleValue());
        }
        source = ar;
    }

    private GenericList<Double> widths = new GenericList<Double>();
    private EngineObjectStore source;

    @Override
    public double getWidth(int character) {
        // The index is the offset from first: with first 32, code 34 reads entry 2. Codes outside
        // the run give 0.
        if (super.contains(character))
            return widths.get_Item((character - getFirst()));
        else return 0;
    }

    @Override
    public boolean setWidth(int character, double doubleWidth) {
        // Accepts codes just outside either end so insertWidth can extend the run. Codes inside
        // are accepted, but insertWidth leaves their stored widths unchanged.
        if (getFirst() - 1 == character || getLast() + 1 == character)
            return true;
        else
            return super.contains(character);
    }

    @Override
    public PdfObject[] toPdfObjects() {
        PdfNumber pdfNumber = PdfObjectFactory.createInteger(super.getFirst());
        PdfArray pdfArray = PdfObjectFactory.createArray(source, widths.toArray(new Double[0]));
        return new PdfObject[]{pdfNumber, pdfArray};
    }

    @Override
    protected void insertWidth(int character, double doubleWidth) {

        if (getFirst() - 1 == character) {
            first = character;
            widths.insertItem(0, doubleWidth);
        }
        if (getLast() + 1 == character) {
            last = character;
            widths.addItem(doubleWidth);
        }
    }
}
