/*
 * Dictionary of three two-value point lists, named "TransformPoint0" to "TransformPoint2". A new
 * instance sets them to (1, 0), (0, 1) and (0, 0) in that order.
 */
package com.belvovio.viewer.internal.richtext.paragraph;

import com.belvovio.viewer.internal.core.formats.document.runtime.geometry.CoordinateList;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.pdf.objects.PdfDictionary;
import com.belvovio.viewer.internal.pdf.objects.PdfSerializer;

/**
 The transform points.
 */
public class TransformPoints extends PdfDictionary {
    private int unitScale = 1;

    public TransformPoints() {
        {
            CoordinateList list = new CoordinateList();
            list.addValue(1.0);
            list.addValue(0.0);
            setTransformPoint0(list);
        }
        {
            CoordinateList list = new CoordinateList();
            list.addValue(0.0);
            list.addValue(1.0);
            setTransformPoint1(list);
        }
        {
            CoordinateList list = new CoordinateList();
            list.addValue(0.0);
            list.addValue(0.0);
            setTransformPoint2(list);
        }
    }

    public final void setTransformPoint0(CoordinateList value) {
        // Each setter hands the list already stored under its key, plus the new values, to
        // PdfSerializer.copyFrom and stores the result back under that key. The three setters
        // behave the same way and differ only in the key.
        setValue("TransformPoint0",
                PdfSerializer.copyFrom(getValue(ItemList.class, "TransformPoint0"), value));
    }

    public final void setTransformPoint1(CoordinateList value) {
        setValue("TransformPoint1",
                PdfSerializer.copyFrom(getValue(ItemList.class, "TransformPoint1"), value));
    }

    public final void setTransformPoint2(CoordinateList value) {
        setValue("TransformPoint2",
                PdfSerializer.copyFrom(getValue(ItemList.class, "TransformPoint2"), value));
    }
}
