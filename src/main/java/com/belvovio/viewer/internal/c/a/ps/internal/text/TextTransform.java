/*
 * Holds three two-number points under TransformPoint0, TransformPoint1 and TransformPoint2, plus a
 * mode kept only as a field. The getters convert the stored list items to Double through
 * PdfObjectSerializer.convertItems. The setters pass the stored list and the new values to
 * replaceAll and store its result. The dictionary constructor leaves mode at 0, and the mode
 * constructor fills the three points with defaults.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.text;

import com.belvovio.viewer.internal.pdf.serialization.AttributedObject;
import com.belvovio.viewer.internal.pdf.serialization.PdfObjectSerializer;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.Dictionary2;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.EntryIterable;

class TextTransform extends AttributedObject {
    private int mode;

    public final int getMode() {
        return mode;
    }

    private void setMode(int value) {
        mode = value;
    }


    public final EntryIterable<Double> getTransformPoint0() {
        EntryIterable result = getValue(EntryIterable.class, "TransformPoint0");
        return (EntryIterable<Double>) PdfObjectSerializer.convertItems(Double.class, result);
    }

    public final void setTransformPoint0(EntryIterable<Double> value) {
        setValue("TransformPoint0", PdfObjectSerializer
                .replaceAll((EntryIterable<Object>) getValue(EntryIterable.class, "TransformPoint0"), value));
    }


    public final EntryIterable<Double> getTransformPoint1() {
        EntryIterable result = getValue(EntryIterable.class, "TransformPoint1");
        return (EntryIterable<Double>) PdfObjectSerializer.convertItems(Double.class, result);
    }

    public final void setTransformPoint1(EntryIterable<Double> value) {
        setValue("TransformPoint1", PdfObjectSerializer
                .replaceAll((EntryIterable<Object>) getValue(EntryIterable.class, "TransformPoint1"), value));
    }


    public final EntryIterable<Double> getTransformPoint2() {
        EntryIterable result = getValue(EntryIterable.class, "TransformPoint2");

        return (EntryIterable<Double>) PdfObjectSerializer.convertItems(Double.class, result);
    }

    public final void setTransformPoint2(EntryIterable<Double> value) {
        setValue("TransformPoint2", PdfObjectSerializer
                .replaceAll((EntryIterable<Object>) getValue(EntryIterable.class, "TransformPoint2"), value));
    }


    /**
     * Only the attributes are kept; mode stays 0 because it is never read from them.
     */
    public TextTransform(Dictionary2<String, Object> attributes) {
        super(attributes);
    }

    public TextTransform(int mode) {
        setMode(mode);

        // The defaults are (1, 0), (0, 1) and (0, 0); read as the rows of a 2D affine matrix, they
        // form the identity with zero offset.
        EntryIterable<Double> transformPoint0 = new EntryIterable<Double>();
        transformPoint0.addItem(1d);
        transformPoint0.addItem(0d);
        // Each setter reads the current TransformPoint list before replacing it, so on a fresh
        // object replaceAll receives whatever getValue returns for a key that was never set.
        setTransformPoint0(transformPoint0);

        EntryIterable<Double> transformPoint1 = new EntryIterable<Double>();
        transformPoint1.addItem(0d);
        transformPoint1.addItem(1d);
        setTransformPoint1(transformPoint1);

        EntryIterable<Double> transformPoint2 = new EntryIterable<Double>();
        transformPoint2.addItem(0d);
        transformPoint2.addItem(0d);
        setTransformPoint2(transformPoint2);
    }
}
