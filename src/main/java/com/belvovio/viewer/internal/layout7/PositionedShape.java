/*
 * A shape placed at a bounding rectangle that draws a DrawingShape through ImageSaver. setPosition
 * stores the bounds and rewrites the element transform so the content is shifted by the negated
 * origin. render writes the elements to a stream, adding a default segment when the shape is
 * empty. The computed bounds are worked out lazily by BoundsCalculator on first request.
 * setElements must be called before setPosition or render, and setContext before render, because
 * those methods dereference both fields.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.crypto.internal.PathSegment3;
import com.belvovio.viewer.internal.crypto.internal.ShapeStyle;
import com.belvovio.viewer.internal.crypto.internal.Document3;
import com.belvovio.viewer.internal.crypto.internal.RenderContext2;
import com.belvovio.viewer.internal.crypto.internal.Matrix3;
import com.belvovio.viewer.internal.crypto.internal.FloatBits;
import com.belvovio.viewer.internal.crypto.internal.BoundsCalculator;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;

public abstract class PositionedShape {
    private DrawingShape elements;
    private Container2 context;
    private BoundsRect position = BoundsRect.EMPTY;
    /**
     * EMPTY stands for "not computed yet", so a calculation that itself returns EMPTY is repeated
     * on every getComputedPosition call.
     */
    private BoundsRect computedPosition = BoundsRect.EMPTY;

    final BoundsRect getPosition() {
        return this.position;
    }

    final BoundsRect getComputedPosition() throws Exception
    {
        if(BoundsRect.areEqual(computedPosition, BoundsRect.EMPTY)){
            computePosition();
        }

        return computedPosition;
    }

    final void render(Document3 stream, PathBuilder options) throws Exception
    {
        if (stream == null) {
            throw new NullPointerException("Value cannot be null.\r\nParameter name: stream");
        }

        if (options == null) {
            // A null options argument is replaced by a new PathBuilder(101), while a null stream
            // is rejected.
            options = new PathBuilder(101);
        }

        long value = position.getSize();

        // An empty shape gets a default 32x32 segment so that something can be rendered.
        if (FloatBits.areEqual(value, 0) && (elements.getCount() == 0)) {
            PathSegment3 segment = new PathSegment3(GeometryMath.createPoint(0, 0), FloatBits.pack(32, 32), ShapeStyle.getDefault());
            // The segment is added to the shared elements, so after one such render the shape is
            // no longer empty and later renders skip this block. The position itself is not
            // changed.
            elements.addSegment(segment);
            value = segment.getSize();
        }

        ImageSaver.save(elements, value, stream, options, this.context.getRenderSettings());
    }

    final void setPosition(BoundsRect value) {
        this.position = value;

        // Negating the origin moves the content so that the top-left of the bounds lands at 0,0.
        // For example, an origin of (10.3, -0.4) gives offsets -10.3 and 0.4, and the 0.4 then
        // snaps to 0.
        float x = -value.getX();
        float y = -value.getY();

        x = snapToZero(x);
        y = snapToZero(y);

        float m11 = 1;
        float m12 = 0;
        float m21 = 0;
        float m22 = 1;

        // The existing scale and rotation terms are kept and only the translation is replaced;
        // with no transform, the identity terms 1, 0, 0, 1 are used.
        if (elements.getTransform() != null){
            m11 = elements.getTransform().getM11();
            m12 = elements.getTransform().getM12();
            m21 = elements.getTransform().getM21();
            m22 = elements.getTransform().getM22();
        }
        this.elements.setTransform(new Matrix3(m11, m12, m21, m22, x, y));
    }

    // Offsets slightly above zero are treated as zero.
    private static float snapToZero(float value)
    {
        // Only values strictly between 0 and 0.51 are snapped: 0.5 becomes 0, while 0.51 and -0.3
        // are kept.
        if ((float)0 < value && value < (float).51) {
            return (float)0;
        }

        return value;
    }

    private void computePosition() throws Exception
    {
        BoundsCalculator calculator = new BoundsCalculator();
        // The elements object must also be a RenderContext2, or the cast throws
        // ClassCastException.
        this.computedPosition = calculator.calculate((RenderContext2) this.elements);
    }

    final DrawingShape getElements() {
        return elements;
    }

    final void setElements(DrawingShape value) {
        this.elements = value;
    }

    final void setContext(Container2 value) {
        this.context = value;
    }
}
