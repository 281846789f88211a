package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.records.BoundsAccessor;
import com.belvovio.viewer.internal.c.a.s.c.records.ContainerRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.IntProperty;
import com.belvovio.viewer.internal.shapes3.core.records.ShadowRecord;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

class ShapeGeometry2
{
    /**
     * Record values are divided by 12700 EMUs per point to get points.
     */
    static void applyGeometry(final GroupShape2 shape, final ContainerRecord box)
    {
        PointD start = new PointD();
        PointD end = new PointD();
        TextSpacingState flip = new TextSpacingState();
        final PointD[] start2 = { start };
        final PointD[] end2 = { end };
        final TextSpacingState[] flip2 = { flip };
        computeBounds(box, start2, end2, flip2);
        start = start2[0];
        end = end2[0];
        flip = flip2[0];
        final ShadowRecord shadow = box.getChildRecord1();
        PointD shadowOffset = new PointD();
        if (shadow != null)
        {
            // Left/top become the shape offset, right/bottom the shadow offset; without a shadow
            // both are zero.
            final double dx = shadow.getTop() / 12700.0;
            final double dy = shadow.getRight() / 12700.0;
            final double blurRadius = shadow.getBottom() / 12700.0;
            shape.setOffset(new PointD(shadow.getLeft() / 12700.0, dx));
            shadowOffset = new PointD(dy, blurRadius);
        }
        else
        {
            shape.setOffset(PointD.ZERO.copy());
            PointD.ZERO.copyTo(shadowOffset);
        }
        shape.setFrame(start.copy(), end.copy(), flip.copy(), shadowOffset.copy());
    }

    static void computeBounds(final ContainerRecord box, final PointD[] start, final PointD[] end, final TextSpacingState[] flip)
    {
        float rotation = 0.0f;
        // -1 marks a missing flip record. Two -1 values compare equal, so rotation is not negated,
        // and the result flags stay false.
        int horizontalFlip = -1;
        int verticalFlip = -1;
        final int fullBleed = 0;
        final int overlay = 0;
        final int offsetX = 0;
        final int offsetY = 0;
        int posX = 0;
        int posY = 0;
        int width = 0;
        int height = 0;
        final BoundsAccessor sp = box.getChildRecord6();
        if (sp != null)
        {
            posX = sp.getX();
            posY = sp.getY();
            width = sp.getWidth();
            height = sp.getHeight();
        }
        else
        {
            // Scaled by 3175 and then halved with rounding
            final BoundsAccessor over = box.getChildRecord7();
            // For example, x = 3 gives 9525, then (9525 + 1) >> 1 = 4763. Width rounds up only
            // when scaledX is even and scaledWidth odd. This branch needs getChildRecord7
            // non-null.
            final int scaledX = over.getX() * 3175;
            final int scaledY = over.getY() * 3175;
            final int scaledWidth = over.getWidth() * 3175;
            final int scaledHeight = over.getHeight() * 3175;
            width = scaledWidth + ((scaledX ^ 0x1) & scaledWidth & 0x1) >> 1;
            height = scaledHeight + ((scaledY ^ 0x1) & scaledHeight & 0x1) >> 1;
            posX = scaledX + (scaledX & 0x1) >> 1;
            posY = scaledY + (scaledY & 0x1) >> 1;
        }
        if (box.getChildRecord2() != null)
        {
            horizontalFlip = (box.getChildRecord2().isFlipH() ? 1 : 0);
            verticalFlip = (box.getChildRecord2().isFlipV() ? 1 : 0);
        }
        if (box.getChildRecord3() != null)
        {
            // Rotation stays 0 unless property 4 is an IntProperty.
            final IntProperty prop = TypeUtil.cast(box.getChildRecord3().getProperties().getProperty(4), IntProperty.class);
            if (prop != null)
            {
                // The upper 16 bits hold whole degrees, with bit 15 as sign. For example, 0xFFA6 =
                // 65446 gives magnitude 90, so the angle is 360 - 90 = 270.
                long angle = (prop.getValue() & 0xFFFFFFFFL) >> 16;
                if ((angle & 0x8000L) != 0x0L)
                {
                    angle = 360L - ((65535L - angle & 0xFFFFFFFFL) + 1L & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                }
                rotation = (int)angle % 360.0f;
                if (rotation < 0.0f)
                {
                    rotation += 360.0f;
                }
                if ((rotation >= 45.0f && rotation < 135.0f) || (rotation >= 225.0f && rotation < 315.0f))
                {
                    // Swap width and height around the same center
                    final int halfWidth = width + (width & 0x1) >> 1;
                    final int halfHeight = height + (height & 0x1) >> 1;
                    // For example, width 100 and height 40 give half sizes 50 and 20, so posX
                    // grows by 30 and posY shrinks by 30.
                    posX += halfWidth - halfHeight;
                    posY += halfHeight - halfWidth;
                    // XOR swap of width and height without a temporary.
                    width ^= height;
                    height ^= width;
                    width ^= height;
                }
                // Exactly one flip reverses the turning direction. For example, 30 becomes -30,
                // then 330 after rewrapping.
                if (horizontalFlip != verticalFlip)
                {
                    rotation = -rotation;
                }
                if (rotation < 0.0f)
                {
                    rotation += 360.0f;
                }
            }
        }
        // Rotation goes in spacing, and the horizontal and vertical flips go in underlineEnabled
        // and strikeEnabled.
        final TextSpacingState result = flip[0] = new TextSpacingState();
        result.spacing = rotation;
        result.underlineEnabled = (horizontalFlip == 1);
        result.strikeEnabled = (verticalFlip == 1);
        start[0] = new PointD(posX / 12700.0, posY / 12700.0);
        // end holds the size in points, not the far corner.
        end[0] = new PointD(width / 12700.0, height / 12700.0);
    }
}
