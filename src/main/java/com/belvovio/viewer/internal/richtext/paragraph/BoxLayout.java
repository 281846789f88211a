/*
 * Builds a box-layout dictionary that holds a "Base" sub-dictionary and, for a non-empty
 * rectangle, a "BoxBounds" list of four coordinates anchored at the origin. Change events raised
 * by the base object are passed on through onChanged, so an edit to it reaches whoever listens to
 * this layout.
 */
package com.belvovio.viewer.internal.richtext.paragraph;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.core.imaging.psd.format.coordinates.CoordinateList;
import com.belvovio.viewer.internal.pdf.objects.PdfDictionary;
import com.belvovio.viewer.internal.pdf.objects.PdfSerializer;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Marker;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ValueHandler;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class BoxLayout extends PdfDictionary {
    private PdfDictionary base = new TransformPoints();

    private int mode;

    public BoxLayout(Rectangle2 bounds) {
        setValue("Base", base.getDict());
        // An empty rectangle leaves BoxBounds unset, while a 200 by 50 rectangle stores [0, 0,
        // 200, 50].
        if (!bounds.isEmpty()) {
            CoordinateList cList = new CoordinateList();
            cList.add(0.0);
            cList.add(0.0);
            cList.add(bounds.getWidth());
            cList.add(bounds.getHeight());
            setBoxBounds(cList);
        }

        this.mode = 1;
        subscribeChanges();
    }

    public final void setBoxBounds(CoordinateList value) {
        // The stored list is read first and passed with the new values to PdfSerializer.copyFrom,
        // whose result replaces the entry.
        ItemList<Object> origList = getValue(ItemList.class, "BoxBounds");
        setValue("BoxBounds", PdfSerializer.copyFrom(origList, value));
    }

    private void subscribeChanges() {
        base.changeEvent.addHandler(new ValueHandler() {
            @Override
            public void handle(Object sender, Marker args) {
                onChanged();
            }
        });
    }
}
