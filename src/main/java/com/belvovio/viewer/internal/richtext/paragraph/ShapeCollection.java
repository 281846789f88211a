/*
 * Wraps a single RunSequence under the "Shapes" key, built either from a rectangle or from an
 * existing dictionary. It listens to that sequence's changes through a listener bound to this
 * collection.
 */
package com.belvovio.viewer.internal.richtext.paragraph;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.pdf.objects.PdfDictionary;
import com.belvovio.viewer.internal.pdf.objects.PdfObservable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;

public class ShapeCollection extends PdfDictionary {
    private final RunSequence shapes;
    private int mode;

    public ShapeCollection(Rectangle2 bounds) {
        this.mode = 1;
        // The RunSequence receives bounds.copy() rather than the caller's rectangle object.
        shapes = new RunSequence(bounds.copy());
        setValue("Shapes", shapes.getDict());
        subscribeChanges();
    }

    public ShapeCollection(Dictionary2<String, Object> dict) {
        super(dict);
        this.shapes = new RunSequence(this.<Dictionary2>getValue(Dictionary2.class, "Shapes"));
        subscribeChanges();
    }

    private void subscribeChanges() {
        shapes.changeEvent.addHandler(new PdfObservable.ChangeListener(this));
    }

}
