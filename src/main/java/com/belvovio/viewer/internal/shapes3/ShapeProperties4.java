/*
 * Carries a shape's four colour holders along with scalar values for an id, a rotation, a duration
 * and flag bits, under a RangeSet parent. Every scalar setter calls markChanged, which increments
 * a version counter. The id keeps only its low 16 bits. The rotation is kept in an offset form
 * that encodes negative values. copy5 builds a sibling under the same parent and copies the
 * colours and scalars through assign.
 */
package com.belvovio.viewer.internal.shapes3;

public class ShapeProperties4 extends ChildObject<RangeSet> implements ShapeRef {
    /**
     * Counts setter calls. It is neither copied by assign nor reset.
     */
    private long version;
    /**
     * Each holder is created with this object as its argument, so the holders are tied to the
     * instance that builds them and are never replaced. assign copies formats into them.
     */
    private final ColorHolder firstProperty = new ColorHolder(this);
    private final ColorHolder secondProperty = new ColorHolder(this);
    private final ColorHolder thirdProperty = new ColorHolder(this);
    private final ColorHolder fourthProperty = new ColorHolder(this);
    private long id;
    private long rotation;
    private long duration;
    private byte flags;

    @Override
    public final Color3 getFirstProperty() {
        return firstProperty;
    }

    @Override
    public final int getId() {
        // The id is masked on read as well as on write. Example: setId(70000) stores 70000 &
        // 0xffff, which is 4464.
        return (int) (id & 0xffffL);
    }

    @Override
    public final void setId(int value) {
        this.id = value & 0xffff;
        markChanged();
    }

    @Override
    public final Color3 getSecondProperty() {
        return secondProperty;
    }

    @Override
    public final short getRotation() {
        // Stored values of 1000 or more decode as the negated remainder. Example: a stored 1005
        // gives 5 and returns -5, while a stored 999 returns 999.
        short remainder = (short) ((rotation & 0xffffffffL) % 1000);
        if ((rotation & 0xffffffffL) < 1000)
            return remainder;
        return (short) (-remainder);
    }

    @Override
    public final void setRotation(short value) {
        // negative values are stored offset by 1000
        if (value < 0)
            this.rotation = (1000 - value) & 0xffffffffL;
        else
            this.rotation = value & 0xffffffffL;
        markChanged();
    }

    @Override
    public final Color3 getThirdProperty() {
        return thirdProperty;
    }

    @Override
    public final long getDuration() {
        return duration;
    }

    @Override
    public final void setDuration(long duration) {
        this.duration = duration;
        markChanged();
    }

    @Override
    public final Color3 getFourthProperty() {
        return fourthProperty;
    }

    @Override
    public final byte getFlags() {
        return flags;
    }

    @Override
    public final void setFlags(byte flags) {
        this.flags = flags;
        markChanged();
    }

    ShapeProperties4(RangeSet parent) {
        super(parent);
    }

    final ShapeProperties4 copy5() {
        // The copy shares the same parent. Its version starts fresh, because assign does not copy
        // the counter.
        ShapeProperties4 copy = new ShapeProperties4(parentValue);
        copy.assign(this);
        return copy;
    }

    final void assign(ShapeRef other) {
        // The colours are copied through assignFormat into this object's own holders rather than
        // by sharing the holder objects.
        firstProperty.assignFormat(other.getFirstProperty());
        secondProperty.assignFormat(other.getSecondProperty());
        thirdProperty.assignFormat(other.getThirdProperty());
        fourthProperty.assignFormat(other.getFourthProperty());
        // The scalar fields are read directly, so other must be a ShapeProperties4. The cast
        // throws ClassCastException for any other ShapeRef implementation. assign does not call
        // markChanged.
        ShapeProperties4 source = (ShapeProperties4) other;
        id = source.id;
        rotation = source.rotation;
        duration = source.duration;
        flags = source.flags;
    }

    final PenDocumentRef getDocument() {
        // Reaches the document through the parent RangeSet's slide.
        return parentValue.getParentSlide();
    }

    private void markChanged() {
        version++;
    }
}
