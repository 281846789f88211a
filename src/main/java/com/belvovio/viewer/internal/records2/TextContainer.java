/*
 * A record of type code 39 for a positioned box: x, y, width and height, an optional text and a
 * sequence of ShapeRecord children. The constructor sets the geometry to zero, the children to an
 * empty list and the text to null. A box whose properties set none of these therefore still has a
 * non-null child sequence. TextRecordReader fills the children and text from the record's
 * properties.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.SizeF2;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.thirdparty.vendor.notes.system.collections.Generic.IGenericEnumerable;
import com.belvovio.viewer.internal.thirdparty.vendor.notes.system.collections.Generic.List;

public class TextContainer extends TypedRecord<ObjectId> {
    private float x;
    private float y;
    private float width;
    private float height;

    public TextContainer(ObjectId source) {
        super(39, source);
        setX(0.0F);
        setY(0.0F);
        setWidth(0.0F);
        setHeight(0.0F);
        setChildren(new List<>());
        setText((String) null);
    }

    public final float getX() {
        return x;
    }

    public final void setX(float value) {
        x = value;
    }

    public final float getY() {
        return y;
    }

    public final void setY(float value) {
        y = value;
    }

    public final float getWidth() {
        return width;
    }

    public final void setWidth(float value) {
        width = value;
    }

    public final float getHeight() {
        return height;
    }

    public final void setHeight(float value) {
        height = value;
    }

    public final SizeF2 getSize() {
        // Makes a new SizeF2 from the current width and height on every call, so the result
        // reflects later setter calls and is not tied to the box's fields.
        return new SizeF2(getWidth(), getHeight());
    }

    private String text;

    public final void setText(String value) {
        text = value;
    }

    private IGenericEnumerable<ShapeRecord> children;

    public final IGenericEnumerable<ShapeRecord> getChildren() {
        return children;
    }

    public final void setChildren(IGenericEnumerable<ShapeRecord> value) {
        children = value;
    }

}
