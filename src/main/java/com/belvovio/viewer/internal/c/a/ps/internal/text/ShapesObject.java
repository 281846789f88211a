/*
 * Wraps an attribute dictionary whose "Shapes" entry is a ChildrenContainer, and setShapes keeps
 * the field and the stored entry in step. Each constructor builds the container and then
 * subscribes to its changed event, so container edits reach this object's onChanged.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.text;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.BaseValue;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Binding;
import com.belvovio.viewer.internal.pdf.serialization.AttributedObject;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.Dictionary2;

public class ShapesObject extends AttributedObject {

    private int kind;
    public final int getKind() {
        return kind;
    }

    private void setKind(int value) {
        kind = value;
    }

    private ChildrenContainer shapes;

    public final ChildrenContainer getShapes() {
        return shapes;
    }

    /**
     * This does not attach the change listener to the new container; only the constructors call
     * attachListener.
     */
    public void setShapes(ChildrenContainer value) {
        shapes = value;
        setValue("Shapes", shapes.getAttributes());
    }

    /**
     * The Constructor.
     *
     * @param src The source.
     */
    public ShapesObject(Dictionary2<String, Object> src) {
        super(src);
        // The container is built from the stored "Shapes" dictionary, and setShapes then writes
        // that container's attributes back under the same key. kind stays 0 here.
        this.setShapes(new ChildrenContainer(this.getValue(Dictionary2.class, "Shapes")));
        this.attachListener();
    }

    /**
     * The Constructor.
     *
     * @param rect The rectangle
     */
    public ShapesObject(Rectangle2 rect) {
        // When built from a rectangle, kind is always 1.
        this.setKind(1);
        this.setShapes(new ChildrenContainer(rect));
        this.setValue("Shapes", this.getShapes().getAttributes());
        this.attachListener();
    }

    private void attachListener() {
        this.getShapes().changed.add(new Binding() {
			@Override
			public String getDelegateId() {
                return System.identityHashCode(ShapesObject.this)
                        + "Aspose.PSD.FileFormats.Psd.Layers.Text.TyShResource.BaseComplexObject.OnUpdated(System.Object,System.EventArgs)";
            }

			@Override
			public void onChanged(Object sender, BaseValue args) {
                ShapesObject.this.onChanged(sender, args);
            }
        });
    }

}
