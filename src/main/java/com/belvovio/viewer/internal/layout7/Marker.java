/*
 * Holds a marker whose settings live in a PropertyStore under integer keys: 0 for the symbol, 1
 * for the size, 2 for the ShapeAttributes text state. The deprecated PathHandler members go
 * through that text state, and createBounds turns a packed position into a rectangle centred on
 * it.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.crypto.internal.ImageInfo;
import com.belvovio.viewer.internal.crypto.internal.ImageSize;
import com.belvovio.viewer.internal.crypto.internal.ObjectUtil;

public class Marker implements PathHandler, Cloneable {

    private PropertyStore properties = new PropertyStore();

    private LineFormatAdapter cache;
    private ResourceTable context;

    Marker(MathNode2 owner) {
        this(owner.getStyles().getResourceTable());
    }

    Marker(ResourceTable context) {
        this.context = context;
    }

    /**
     * The clone is shallow, so properties is replaced with a copy to keep edits from reaching this
     * marker, and cache is cleared; context stays shared.
     */
    final Marker copy() {
        Marker copy = (Marker) memberwiseClone();
        copy.properties = this.properties.copyProperties();
        copy.cache = null;
        return copy;
    }

    /**
     * Associates {@code ShapeAttributes} with the current marker if the marker
     * does not already have text properties.
     */
    @Override
    @Deprecated
    public void ensureTextState() {
        // An existing text state is kept; otherwise any value getProperty still yields is
        // deep-copied, else a new ShapeAttributes is stored, so later edits stay local.
        if (this.properties.hasProperty(2)) {
            return;
        }

        ShapeAttributes c;
        ShapeAttributes textState = (c = (ShapeAttributes) this.properties.getProperty(2)) != null
                ? c.deepCopy() : new ShapeAttributes();

        this.properties.setProperty(2, textState);
    }

    @Override
    @Deprecated
    public Tab getText() {
        return getTextState().getFill();
    }

    @Override
    @Deprecated
    public void setText(Tab value) {
        getTextState().setFill(value);
    }

    @Override
    @Deprecated
    public ContentFactory getFont() {
        return getTextState().getLine();
    }

    @Override
    @Deprecated
    public int getFlags() {
        return 0;
    }

    @Override
    @Deprecated
    public ResourceTable getOwner() {
        return this.context;
    }

    public int getSymbol() {
        return (int) this.properties.getProperty(0);
    }

    public void setSymbol(int value) {
        this.properties.setProperty(0, value);
    }

    public int getSize() {
        return (int) this.properties.getProperty(1);
    }

    public void setSize(int value) {
        // Accepts 2 through 72 inclusive; any other value throws and leaves the stored size
        // unchanged.
        if (value >= 2 && value <= 72) {
            this.properties.setProperty(1, value);
        } else {
            throw new IllegalArgumentException("Marker size has to be in range from 2 to 72.");
        }
    }

    final ShapeAttributes getTextState() {
        return (ShapeAttributes) this.properties.getProperty(2);
    }

    final PropertyStore getProperties() {
        return this.properties;
    }

    final boolean isVisible() {
        return !this.properties.hasProperty(1);
    }

    /**
     * The low 32 bits of position hold x as float bits and GeometryMath.toY extracts y; the
     * rectangle is centred there, so a marker size of 10 at x=100 gives a left edge of 95 and
     * width 10.
     */
    final BoundsRect createBounds(long position, float height) throws Exception {
        // Symbol 6 with image bytes takes its width and height from the image rather than from the
        // marker size.
        if (getSymbol() == 6 && hasGlyph()) {
            ShapeFill4 measurements = ObjectUtil.cast(getTextState().getFill(), ShapeFill4.class);
            ImageSize size;
            size = ImageInfo.read(measurements.getBytes());

            return new BoundsRect(
                    Float.intBitsToFloat((int) position) - (size.getWidth() / 2),
                    GeometryMath.toY(position) - (size.getHeight() / 2),
                    size.getWidth(),
                    size.getHeight());
        }

        final float markerSize = ObjectUtil.toSize(DoubleComparer.isUnset(height)
                ? (double) this.getSize()
                : height);

        return new BoundsRect(
                Float.intBitsToFloat((int) position) - (markerSize / 2.0f),
                GeometryMath.toY(position) - (markerSize / 2.0f),
                markerSize,
                markerSize);
    }

    final BoundsRect createBounds(long position) throws Exception {
        return createBounds(position, 0.0f);
    }

    /**
     * For symbol 6 a glyph exists only when the fill is a ShapeFill4 with non-empty bytes; every
     * other symbol except 5 counts as having one.
     */
    final boolean hasGlyph() throws Exception {
        if (getSymbol() == 6) {
            ShapeFill4 measurements = ObjectUtil.cast(getTextState().getFill(), ShapeFill4.class);
            return measurements != null && measurements.getBytes() != null && measurements.getBytes().length != 0;
        }

        return getSymbol() != 5;
    }

    final boolean isEmpty() {
        return this.properties.isEmpty();
    }

    protected Object memberwiseClone() {
        try {
            // Marker implements Cloneable, so this shallow Object.clone is expected to succeed;
            // the checked exception is rethrown unchecked.
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

}
