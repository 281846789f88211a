/*
 * Dictionary holding two numeric lists, under "Axis" and "XY". The no-argument constructor seeds
 * them with three 1.0 values and two 0.0 values. The other constructor wraps an existing
 * dictionary unchanged.
 */
package com.belvovio.viewer.internal.richtext.paragraph;

import com.belvovio.viewer.internal.core.formats.document.runtime.geometry.CoordinateList;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.pdf.objects.PdfDictionary;
import com.belvovio.viewer.internal.pdf.objects.PdfSerializer;

/**
 The axis settings.
 */
public final class AxisSettings extends PdfDictionary {
    public AxisSettings(Dictionary2<String, Object> dict) {
        super(dict);
    }

    public AxisSettings() {
        {
            CoordinateList axisList = new CoordinateList();
            axisList.addValue(1.0);
            axisList.addValue(1.0);
            axisList.addValue(1.0);
            setAxisTransform(axisList);
        }
        {
            CoordinateList xyList = new CoordinateList();
            xyList.addValue(0.0);
            xyList.addValue(0.0);
            setXYTransform(xyList);
        }
    }

    public final void setAxisTransform(CoordinateList value) {
        // Passes the list currently stored under "Axis", looked up as an ItemList, together with
        // the new values to PdfSerializer.copyFrom, and stores whatever it returns under the same
        // key.
        setValue("Axis", PdfSerializer.copyFrom(getValue(ItemList.class, "Axis"), value));
    }

    public final void setXYTransform(CoordinateList value) {
        setValue("XY", PdfSerializer.copyFrom(getValue(ItemList.class, "XY"), value));
    }
}
