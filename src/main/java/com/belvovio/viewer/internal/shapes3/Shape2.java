/*
 * A drawable shape owned by a ShapeCollection4. It keeps shape and text data, a name, a type, raw
 * data bytes, an identity and a transform rectangle. render turns the transform into a
 * flip-and-rotate matrix, sets that matrix on the output, then fills the shape's bounds through
 * its renderer. The document and presentation come from the owning collection's document field,
 * and headers are exposed only for type 0 shapes.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.StyleGuid;

import java.util.UUID;

public class Shape2 extends ChildObject<ShapeCollection4> implements OfficeShape {

    private final ShapeProperties5 opacity;
    private final SeriesAttributes renderData;
    private String name;
    private final PictureFillFormat placeholders;
    private Rectangle2 transform;
    private final HeaderCollection resources;
    /**
     * Each shape starts with the empty identity until copyIdentityTo is called.
     */
    private StyleGuid id = StyleGuid.EMPTY.getIdentity();
    private byte[] commands;
    private int type;
    private boolean initialized;

    /* package */ Shape2(ShapeCollection4 parent) {
        super(parent);
        this.opacity = new ShapeProperties5();
        this.renderData = new SeriesAttributes();
        this.placeholders = new PictureFillFormat(this);
        // The renderer is bound to this shape and its Y offset starts at 1 rather than the
        // default.
        this.placeholders.setOffsetY(1);
        this.resources = new HeaderCollection();
        setInitialized(false);
    }

    /**
     Returns Shape data. 
     */
    final ShapeProperties5 getShapeData() {
        return this.opacity;
    }

    /**
     Returns TextData 
     */
    final SeriesAttributes getTextData() {
        return this.renderData;
    }

    final void render(BaseTextRenderer output, ShapeRenderContext context) {
        // If any transform coordinate or size is NaN, the shape is skipped and nothing is drawn.
        // setTransform must have been called before render, since the transform is read without a
        // null check.
        if (FloatUtil.isNaN(this.transform.getX()) || FloatUtil.isNaN(this.transform.getY()) || FloatUtil.isNaN(this.transform.getWidth()) || FloatUtil.isNaN(this.transform.getHeight())) {
            return;
        }
        // A flip scales that axis by -1 and shifts it by twice the centre, which mirrors about the
        // centre. For example, with a centre X of 50, x becomes -x + 100, so 40 maps to 60 and 50
        // stays at 50.
        Matrix2 transformMatrix = new Matrix2(this.transform.getHorizontalFlip() == 1 ? -1.0f : 1.0f, 0.0f, 0.0f, this.transform.getVerticalFlip() == 1 ? -1.0f : 1.0f, this.transform.getHorizontalFlip() == 1 ? (this.transform.getCenterX() * 2.0f) : 0.0f, this.transform.getVerticalFlip() == 1 ? (this.transform.getCenterY() * 2.0f) : 0.0f);
        if (!FloatUtil.isNaN(this.transform.getRotation())) {
            // When exactly one axis is flipped, the mirrored frame reverses the sense of rotation,
            // so the angle is negated. With both or neither flipped, it is used as stored. A NaN
            // rotation leaves the matrix unrotated.
            transformMatrix.rotateAround(((this.transform.getHorizontalFlip() == 1) ^ (this.transform.getVerticalFlip() == 1)) ? (-this.transform.getRotation()) : this.transform.getRotation(), new FloatPoint(this.transform.getCenterX(), this.transform.getCenterY()), 0);
        }
        output.setTransform(transformMatrix);
        // The view gets a duplicate of the transform plus an identity matrix, since the flip and
        // rotation are already set on the output.
        ShapeContext3 view = new ShapeContext3(this.transform.duplicate(), new Matrix2(), null, getDocument(), context);
        // The cast requires the transform to be a ShapeFrame, and the renderer to be the
        // PictureFillFormat created in the constructor.
        output.drawFill(((ShapeFrame) this.transform).toRectangle().getBounds().getBounds(), null, new ShapeFill(view, (PictureFillFormat) getRenderer()));
    }

    public final int getType() {
        return this.type;
    }

    /* package */ final void setType(int value) {
        this.type = value;
    }

    /**
     * The name of the object.
     */
    @Override
    public final String getName() {
        return this.name;
    }

    /**
     * The name of the object.
     */
    @Override
    public final void setName(String value) {
        this.name = value;
    }

    @Override
    public final UUID getGuid() {
        return StyleGuid.toUuid(this.getIdentity());
    }
    
    /* package */ StyleGuid getIdentity() {
        return this.id;
    }

    /* package */ void copyIdentityTo(StyleGuid value) {
        // The given value's copyTo receives this shape's own identity object as its argument, so
        // the id field keeps the same instance.
        value.copyTo(this.id);
    }


    /**
     Return the renderer. 
     */
    @Override
    public final ShapeMetrics getRenderer() {
        return this.placeholders;
    }

    /**
     Gets object transformation information.
     */
    @Override
    public final Rectangle2 getTransform() {
        return this.transform;
    }

    /**
     Sets object transformation information.
     */
    @Override
    public final void setTransform(Rectangle2 value) {
        this.transform = value;
    }

    @Override
    public final Tags getHeaders() {
        // Header access is limited to shapes whose type is 0; every other type returns null.
        return (getType() == 0) ? this.resources : null;
    }

    public final byte[] getData() {
        return this.commands;
    }

    final void setData(byte[] value) {
        this.commands = value;
    }

    final boolean isInitialized() {
        return this.initialized;
    }

    final void setInitialized(boolean value) {
        this.initialized = value;
    }


    /**
     Gets the document of the owning collection. 
     */
    @Override
    public final SlideNode getDocument() {
        // Reads the document field of the owning collection, which is the document passed when
        // that collection was built.
        return ((ShapeCollection4) parent).document;
    }

    @Override
    public final Presentation getPresentation() {
        return ((ShapeCollection4) parent).document.getPresentation();
    }
}
