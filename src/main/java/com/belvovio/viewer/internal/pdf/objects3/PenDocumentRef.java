/*
 * Holds one embedded drawing on a page: its position, size and prepared bytes, plus an optional
 * owner, layer and host. dispatch chooses by the type read from the bytes. Types 0 and 4 to 8 keep
 * the element as it is, while types 1 and 2 are rendered into the visitor through ContentBuilder
 * and yield null. Any other type is replaced by a copy carrying placeholder image bytes and no
 * owner. The type is read from the current bytes on each call, so setData changes how later
 * dispatch calls go.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.core.graphics.vector.metafiles.common.DataHelper;
import com.belvovio.viewer.internal.drawing.style.PointF2;
import com.belvovio.viewer.internal.drawing.style.RectangleF2;
import com.belvovio.viewer.internal.drawing.style.SizeF2;

public class PenDocumentRef extends PageElement implements Cloneable {
    private long magic = 0xcc0020;
    private PointF2 origin;
    private SizeF2 size;
    private byte[] data;

    private RelativeCrop owner2;
    private ImageElement layer;
    private PointPair host = null;

    public PenDocumentRef(PointF2 origin, SizeF2 size, byte[] data) throws Exception {
        // The three-argument form leaves both owner and host null.
        this(origin, size, data, (RelativeCrop) null);
    }

    public PenDocumentRef(PointF2 origin, SizeF2 size, byte[] data, RelativeCrop owner, PointPair host) throws Exception {
        this(origin, size, data, owner);
        this.host = host;
    }

    public PenDocumentRef(PointF2 origin, SizeF2 size, byte[] data, RelativeCrop owner) throws Exception {
        this.origin = PointF2.empty();
        this.size = SizeF2.empty();
        this.origin = origin;
        this.size = size;
        this.owner2 = owner;
        // getData and getType work on the result of DataHelper.prepare, not on the argument.
        this.data = DataHelper.prepare(data);
    }

    // Returns a copy with placeholder image data and no owner.
    public static PenDocumentRef copy(PenDocumentRef pen) throws Exception {
        // Setting data and owner on the clone reassigns only the clone's fields, so this element
        // keeps its own bytes and owner.
        PenDocumentRef copy = pen.cloneDrawing();
        copy.setData(PdfHelper.getNoImageBytes());
        copy.setOwner(null);
        return copy;
    }

    private PenDocumentRef cloneDrawing() {
        return (PenDocumentRef) this.cloneObject();
    }

    @Override
    public void accept(ElementVisitor visitor) throws Exception {
        visitor.visit(this);
    }

    public PenDocumentRef dispatch(ElementVisitor visitor, AnnotationItem attributes, boolean fileName, boolean allObsolete, boolean preserveReview) throws Exception {
        switch (getType()) {
            case 0:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                return this;

            case 1:
            case 2:
                return applyHandler(allObsolete, attributes, fileName, visitor, preserveReview);

            default:
                return copy(this);
        }
    }

    private PenDocumentRef applyHandler(boolean allObsolete, AnnotationItem attributes, boolean fileName, ElementVisitor visitor, boolean preserveReview) throws Exception {
        try {
            ContentBuilder filter = ContentBuilder.buildContent(this, preserveReview);
            filter.render(visitor);
        } catch (Exception e) {
            // failures are ignored; the result is null either way
        }

        return null;
    }

    public PointF2 getOrigin() {
        return origin;
    }

    public SizeF2 getSize() {
        return size;
    }

    public void setSize(SizeF2 value) {
        size = value;
    }

    public RectangleF2 getBounds() {
        // A new rectangle is built on each call from the current origin and size, so setSize shows
        // up at once.
        return new RectangleF2(origin, size);
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] value) {
        data = value;
    }

    public int getType() throws Exception {
        return Point2.getDataType(data);
    }

    public RelativeCrop getOwner2() {
        return owner2;
    }

    public void setOwner(RelativeCrop owner) {
        this.owner2 = owner;
    }

    public void setMagic(long value) {
        magic = value;
    }

    public ImageElement getLayer() {
        return layer;
    }

    public void setLayer(ImageElement layer) {
        this.layer = layer;
    }

    public PointPair getHost() {
        return host;
    }

    /**
     * The class implements Cloneable, so the checked exception is wrapped in IllegalStateException
     * instead of being declared.
     */
    protected Object cloneObject() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
