package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.textstyle;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry.Transform2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pdfserialization.PaintFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pdfserialization.PdfSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

/// <summary>
/// A class that describes the methods required
/// for working with transformpoint properties in TySh
/// </summary>
public class TransformPoints extends PaintFactory {
    /**
     * The mode lives only in this field and is never written to the dictionary. The dictionary
     * constructor leaves it at 0; the no-argument constructor sets it to 1.
     */
    private int transformMode;

    /// <summary>
    /// Constructor
    /// </summary>
    /// <param name="dict">The dict.</param>
    public TransformPoints(Dictionary2<String, Object> dict) {
        super(dict);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="TransformPoints"/> class.
    /// </summary>
    public TransformPoints() {
        transformMode = 1;
        // Default points: point 0 is (1, 0), point 1 is (0, 1) and point 2 is (0, 0), each a
        // two-entry list.
        Transform2 tp0 = new Transform2();
        tp0.add(1d);
        tp0.add(0d);
        setTransformPoint0(tp0);
        Transform2 tp1 = new Transform2();
        tp1.add(0d);
        tp1.add(1d);
        setTransformPoint1(tp1);
        Transform2 tp2 = new Transform2();
        tp2.add(0d);
        tp2.add(0d);
        setTransformPoint2(tp2);
    }

    /// <summary>
    /// Gets the transform mode.
    /// </summary>
    /// <value>The transformation mode.</value>
    public final int getTransformMode() {
        return transformMode;
    }

    /// <summary>
    /// Sets the transform mode.
    /// </summary>
    /// <param name="value">The value.</param>
    private void setTransformMode(int value) {
        transformMode = value;
    }

    /// <summary>
    /// Gets the transform points 0.
    /// </summary>
    /// <value>The transform points 0.</value>
    public final Transform2 getTransformPoint0() {
        return PdfSerializer.toDoubleList(getValue(ItemList.class, "TransformPoint0"));
    }

    /// <summary>
    /// Sets the transform points 0.
    /// </summary>
    /// <param name="tp0">The tp0 container.</param>
    public final void setTransformPoint0(Transform2 tp0) {
        // Each setter passes the list currently stored under the same key into
        // PdfSerializer.fillFromList, so the key keeps holding an ItemList that the matching
        // getter can read.
        setValue("TransformPoint0", PdfSerializer.fillFromList(getValue(ItemList.class, "TransformPoint0"), tp0));
    }

    /// <summary>
    /// Gets the transform points 1.
    /// </summary>
    /// <value>The transform points 1.</value>
    public final Transform2 getTransformPoint1() {
        return PdfSerializer.toDoubleList(getValue(ItemList.class, "TransformPoint1"));
    }

    /// <summary>
    /// Sets the transform points 1.
    /// </summary>
    /// <param name="tp1">The tp1 container.</param>
    public final void setTransformPoint1(Transform2 tp1) {
        setValue("TransformPoint1", PdfSerializer.fillFromList(getValue(ItemList.class, "TransformPoint1"), tp1));
    }

    /// <summary>
    /// Gets the transform points 2.
    /// </summary>
    /// <value>The transform points 2.</value>
    public final Transform2 getTransformPoint2() {
        return PdfSerializer.toDoubleList(getValue(ItemList.class, "TransformPoint2"));
    }

    /// <summary>
    /// Sets the transform points 2.
    /// </summary>
    /// <param name="tp2">The tp2 container.</param>
    public final void setTransformPoint2(Transform2 tp2) {
        setValue("TransformPoint2", PdfSerializer.fillFromList(getValue(ItemList.class, "TransformPoint2"), tp2));
    }
}
