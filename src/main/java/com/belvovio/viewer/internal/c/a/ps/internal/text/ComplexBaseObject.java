/*
 * Wraps an attribute dictionary for an object that is either a point or a box, and holds a nested
 * base object built from the same state. When built from a dictionary, it wraps the stored "Base"
 * entry. When built from a rectangle, it picks the kind, creates the nested object, stores that
 * object's attributes under "Base" and writes either "BoxBounds" or "PointBase". Both constructors
 * end by subscribing to the nested object's changed event.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.text;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.BaseValue;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Binding;
import com.belvovio.viewer.internal.pdf.serialization.AttributedObject;
import com.belvovio.viewer.internal.pdf.serialization.PdfObjectSerializer;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.Dictionary2;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.EntryIterable;

class ComplexBaseObject extends AttributedObject {

    public final int getKind() {
        return kind;
    }

    private int kind;

    private void setKind(int value) {
        kind = value;
    }

    public final EntryIterable<Double> getBoxBounds() {
        // Reads the stored "BoxBounds" list, and PdfObjectSerializer.convertItems turns its items
        // into Double.
        EntryIterable entryIterableBuf = this.getValue(EntryIterable.class, "BoxBounds");
        return PdfObjectSerializer.<Double>convertItems(Double.class, entryIterableBuf);

    }

    public final void setBoxBounds(EntryIterable<Double> value) {
        EntryIterable<?> enumerable = value;
        // Passes the stored list and the new items to PdfObjectSerializer.replaceAll and stores
        // its result under "BoxBounds".
        this.setValue("BoxBounds", PdfObjectSerializer.replaceAll(this.getValue(EntryIterable.class, "BoxBounds"), enumerable));
    }

    public final EntryIterable<Double> getPointBase() {
        EntryIterable entryIterableBuf = this.getValue(EntryIterable.class, "PointBase");
        return PdfObjectSerializer.<Double>convertItems(Double.class, entryIterableBuf);

    }

    public final void setPointBase(EntryIterable<Double> value) {
        EntryIterable<?> enumerable = value;
        this.setValue("PointBase", PdfObjectSerializer.replaceAll(this.getValue(EntryIterable.class, "PointBase"), enumerable));
    }

    private AttributedObject base;

    public final AttributedObject getBase() {
        return base;
    }

    private void setBase(AttributedObject value) {
        base = value;
    }



    /**
     * The kind field is not set here, so it keeps its default of 0.
     */
    public ComplexBaseObject(Dictionary2<String, Object> src) {
        super(src);
        this.setBase(new ArchiveException(this.getValue(Dictionary2.class, "Base")));
        this.attachListener();
    }

    /**
     * Creates a point object for an empty rectangle, otherwise a box object.
     *
     * @param rect The Bounding box.
     */
    public ComplexBaseObject(Rectangle2 rect) {
        // kind 0 is a point, kind 1 is a box
        this.setKind(rect.isEmpty() ? 0 : 1);
        this.setBase(new ArchiveException(this.getKind()));
        // Storing the nested object's attribute dictionary under "Base" makes it part of this
        // object's own attributes.
        this.setValue("Base", this.getBase().getAttributes());
        if (this.getKind() == 1) {
            // A box is anchored at the origin, so a 100 by 40 rectangle gives [0.0, 0.0, 100.0,
            // 40.0].
            EntryIterable<Double> ds = new EntryIterable<Double>();
            ds.addItem(0.0);
            ds.addItem(0.0);
            ds.addItem((double) rect.getWidth());
            ds.addItem((double) rect.getHeight());

            this.setBoxBounds(ds);
        } else {
            EntryIterable<Double> ds = new EntryIterable<Double>();

            // A point is stored as [0.0, 0.0], and the rectangle's size is not used.
            ds.addItem(0.0);
            ds.addItem(0.0);
            this.setPointBase(ds);
        }
        this.attachListener();
    }

    /**
     * Must run after setBase, because it subscribes to whatever getBase() returns at that moment.
     */
    private void attachListener() {
        this.getBase().changed.add(new Binding() {
			@Override
			public String getDelegateId() {
                return System.identityHashCode(ComplexBaseObject.this)
                        + "Aspose.PSD.FileFormats.Psd.Layers.Text.TyShResource.BaseComplexObject.OnUpdated(System.Object,System.EventArgs)";
            }

			@Override
			public void onChanged(Object sender, BaseValue args) {
                // Passes the nested object's change, with its original sender and arguments, on to
                // this object's onChanged.
                ComplexBaseObject.this.onChanged(sender, args);
            }
        });
    }
}
