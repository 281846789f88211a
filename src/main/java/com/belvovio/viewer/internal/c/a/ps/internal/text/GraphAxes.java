/*
 * Holds two numeric lists, "Axis" and "XY", in an attribute map. Reads convert the stored raw
 * items to Double, and writes merge the new values into the stored list through
 * PdfObjectSerializer.replaceAll. A new instance starts with Axis [1.0, 1.0, 1.0] and XY [0.0,
 * 0.0].
 */
package com.belvovio.viewer.internal.c.a.ps.internal.text;

import com.belvovio.viewer.internal.pdf.serialization.AttributedObject;
import com.belvovio.viewer.internal.pdf.serialization.PdfObjectSerializer;
import com.belvovio.viewer.internal.imaging.lib.ps.platform.collections.generic.Dictionary2;
import com.belvovio.viewer.internal.imaging.lib.ps.platform.collections.generic.EntryIterable;

final class GraphAxes extends AttributedObject {

    public GraphAxes(Dictionary2<String, Object> attributes) {
        super(attributes);
    }

    public GraphAxes() {
        // Three entries go into Axis and two into XY, and each is written through its setter so
        // both keys exist in the map.
        EntryIterable<Double> entries = new EntryIterable<Double>();
        entries.addItem(1.0);
        entries.addItem(1.0);
        entries.addItem(1.0);

        setAxis(entries);

        entries = new EntryIterable<Double>();
        entries.addItem(0.0);
        entries.addItem(0.0);

        setXY(entries);
    }

    public final EntryIterable<Double> getAxis() {
        EntryIterable<Object> array = this.<EntryIterable<Object>>getValue(EntryIterable.class, "Axis");
        // The map holds a list of plain objects, and convertItems returns them as a Double list.
        return PdfObjectSerializer.<Double>convertItems(Double.class, array);
    }

    public final void setAxis(EntryIterable<Double> value) {
        // replaceAll receives the list now stored under "Axis" and the new values, and its result
        // is what gets stored. The same path is used for "XY" below.
        setValue("Axis", PdfObjectSerializer.replaceAll(this.<EntryIterable<Object>>getValue(EntryIterable.class, "Axis"), value));
    }

    public final EntryIterable<Double> getXY() {
        EntryIterable<Object> array = this.<EntryIterable<Object>>getValue(EntryIterable.class, "XY");
        return PdfObjectSerializer.<Double>convertItems(Double.class, array);
    }

    public final void setXY(EntryIterable<Double> value) {
        setValue("XY", PdfObjectSerializer.replaceAll(this.<EntryIterable<Object>>getValue(EntryIterable.class, "XY"), value));
    }
}
