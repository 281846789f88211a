/*
 * Holds a "Children" array of CookieLines entries, created either fresh from a rectangle or
 * rebuilt from an existing dictionary. The rectangle constructor seeds one child whose cookie's
 * box layout receives [0, 0, width, height]. Both constructors then subscribe a listener bound to
 * this object to the array's change event.
 */
package com.belvovio.viewer.internal.richtext.paragraph;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.core.imaging.psd.format.coordinates.CoordinateList;
import com.belvovio.viewer.internal.pdf.objects.PdfArray;
import com.belvovio.viewer.internal.pdf.objects.PdfDictionary;
import com.belvovio.viewer.internal.pdf.objects.PdfObservable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class RunSequence extends PdfDictionary {
    private final PdfArray<CookieLines> runs;
    private int mode;

    public RunSequence(Rectangle2 bounds) {
        this.mode = 0;
        runs = new PdfArray<CookieLines>();
        CookieLines cookieLines = new CookieLines();
        CoordinateList cList = new CoordinateList();
        cList.add(0.0);
        cList.add(0.0);
        // Unlike the BoxLayout constructor, this makes no emptiness check, so even an empty
        // rectangle produces a four-entry list.
        cList.add(bounds.getWidth());
        cList.add(bounds.getHeight());
        cookieLines.getCookie().getBoxLayout().setBoxBounds(cList);
        runs.add(cookieLines);
        setValue("Children", runs.getDictionaries());
        subscribeChanges();
    }

    public RunSequence(Dictionary2<String, Object> dict) {
        super(dict);
        // The stored Children ItemList is wrapped in a PdfArray typed by CookieLines.class.
        this.runs = new PdfArray<CookieLines>(CookieLines.class, this.getValue(ItemList.class, "Children"));
        subscribeChanges();
    }

    private void subscribeChanges() {
        this.runs.changeEvent.addHandler(new PdfObservable.ChangeListener(this));
    }
}
