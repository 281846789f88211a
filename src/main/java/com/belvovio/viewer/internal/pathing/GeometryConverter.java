/*
 * Converts values between the codepages point, size and rectangle types and the geometry6 types,
 * in both directions. It narrows flag ints to their four low single bits, and it applies a Matrix2
 * to pens, brushes and rectangles. It also turns a GraphicsPath clip into a DefaultGraphics and
 * back, which GraphicsState uses to keep its two clip forms in step. Every method is static and
 * keeps no state, but scaleSegment and applyTransformToPaint change the objects passed to them.
 */
package com.belvovio.viewer.internal.pathing;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.PointF2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.RectangleF2;
import com.belvovio.viewer.internal.codepages.Size2;
import com.belvovio.viewer.internal.codepages.SizeF2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.ShapeRegions;
import com.belvovio.viewer.internal.geometry6.DefaultGraphics;
import com.belvovio.viewer.internal.geometry6.FloatDimension;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.geometry6.IntDimension;
import com.belvovio.viewer.internal.geometry6.IntPoint;
import com.belvovio.viewer.internal.geometry6.IntRectangle;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Brush2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Pen;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.TextFormat;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.raster2.PathCollector;

public final class GeometryConverter
    {
        /**
         * The rectangle is rebuilt from its corners as left, top, right and bottom, not from a
         * width and height.
         */
        public static IntRectangle toShape(Rectangle2 rect_)
        {
            return IntRectangle.ofCorners(rect_.getX(), rect_.getY(), rect_.getRight(), rect_.getBottom());
        }

        public static FloatRectangle toRectGeometry(RectangleF2 rect_)
        {
            return FloatRectangle.ofCorners(rect_.getX(), rect_.getY(), rect_.getRight(), rect_.getBottom());
        }

        /**
         * The result has the same length and order as the input, so an empty array gives an empty
         * array.
         */
        public static FloatRectangle[] toRectGeometries(RectangleF2[] rects_)
        {
            FloatRectangle[] rectangleFs_ = new FloatRectangle[rects_.length];

            for (int i0 = 0; i0 < rects_.length; ++i0)
            {
                rectangleFs_[i0] = FloatRectangle.ofCorners(rects_[i0].getX(), rects_[i0].getY(), rects_[i0].getRight(), rects_[i0].getBottom());
            }

            return rectangleFs_;
        }

        public static IntPoint toPoint(Point2 point_)
        {
            return new IntPoint(point_.getX(), point_.getY());
        }

        public static FloatPoint toVector(PointF2 point_)
        {
            return new FloatPoint(point_.getX(), point_.getY());
        }

        public static IntDimension toSizeVector(Size2 size_)
        {
            return new IntDimension(size_.getWidth(), size_.getHeight());
        }

        public static FloatDimension toSize(SizeF2 size_)
        {
            return new FloatDimension(size_.getWidth(), size_.getHeight());
        }

        /**
         * Only the exact single values 1, 2, 4 and 8 pass through, and anything else gives 0.
         * Example: a combined value of 6 (2 | 4) returns 0, not 2 or 4.
         */
        public static int toValidFlag(int flag_)
        {
            switch (flag_)
            {
            case 1:
                return 1;
                case 2:
                return 2;
                case 4:
                return 4;
                case 8:
                return 8;
                default:
                    return 0;
            }
        }

        public static PointF2 toPointValue(FloatPoint point_)
        {
            return new PointF2(point_.getX(), point_.getY());
        }

        public static Point2 toPointI(IntPoint point_)
        {
            return new Point2(point_.getX(), point_.getY());
        }

        public static PointF2[] toPointArray(FloatPoint[] points_)
        {
            PointF2[] result_ = new PointF2[points_.length];
            for (int i0 = 0; i0 < points_.length; ++i0)
            {
                result_[i0] = new PointF2(points_[i0].getX(), points_[i0].getY());
            }

            return result_;
        }

        public static Size2 toSizeO(IntDimension size_)
        {
            return new Size2(size_.getWidth(), size_.getHeight());
        }

        /**
         * Keeps bits 1, 2, 4 and 8 of the input and drops all higher bits, which is the same as
         * flags_ & 15. Example: 27 (16 + 8 + 2 + 1) gives 11.
         */
        public static int maskBits(int flags_)
        {
            int mask_ = 0;

            if ((flags_ & 1) == 1)
            {
                mask_ |= 1;
            }

            if ((flags_ & 2) == 2)
            {
                mask_ |= 2;
            }

            if ((flags_ & 4) == 4)
            {
                mask_ |= 4;
            }

            if ((flags_ & 8) == 8)
            {
                mask_ |= 8;
            }

            return mask_;
        }

        /**
         * Changes the pen in place, multiplying its width by the matrix scale (width 2 at scale
         * 1.5 becomes 3). It then passes the pen's brush, if it has one, on to the same matrix
         * handling that brushes get.
         */
        public static void scaleSegment(Pen pen_, Matrix2 matrix_)
        {
            pen_.setWidth((float)(pen_.getWidth() * matrix_.getScale()));

            if (pen_.getBrush() != null)
            {
                applyTransformToPaint(pen_.getBrush(), matrix_);
            }
        }

        /**
         * Acts only when the cast gives a TextFormat, and any other brush is left unchanged.
         */
        public static void applyTransformToPaint(Brush2 brush_, Matrix2 matrix_)
        {
            TextFormat paint_ = TypeHelper.cast(brush_, TextFormat.class);

            if (paint_ != null)
            {

                // An existing non-identity format absorbs the matrix by multiplication. A missing
                // or identity format is replaced by the matrix itself.
                if (paint_.getFormat() != null && !paint_.getFormat().isIdentity())
                {
                    paint_.getFormat().multiply(matrix_);
                }
                else
                {
                    paint_.setFormat(matrix_);
                }
            }
        }

        /**
         * Only the top-left and bottom-right corners are transformed, and the result is built from
         * those two points. Under rotation or skew the other two corners are not taken into
         * account.
         */
        public static FloatRectangle transformRect(IntRectangle rect_, Matrix2 matrix_)
        {
            FloatPoint[] points_ = new FloatPoint[] { new FloatPoint(rect_.getX(), rect_.getY()), new FloatPoint(rect_.getRight(), rect_.getBottom()) };

            matrix_.transform(Vector3.fromPointArray(points_));

            // The corners are read back from points_ after the transform, so the result depends on
            // the transform acting on those same point objects.
            return FloatRectangle.ofCorners(points_[0].getX(), points_[0].getY(), points_[1].getX(), points_[1].getY());
        }

        public static DefaultGraphics toClipGeometry(GraphicsPath path_)
        {
            // A null path or a path with no children gives null, which GraphicsState treats as
            // having no clip in this form.
            if (path_ == null || path_.getChildCount() <= 0)
            {
                return null;
            }

            // The path is visited with a PathCollector, and whatever the collector builds up is
            // returned as the region.
            PathCollector collector_ = new PathCollector();
            path_.accept(collector_);
            return collector_.getBounds();
        }

        public static GraphicsPath toClipPath(DefaultGraphics graphics_)
        {
            return ShapeRegions.toRegions(graphics_);
        }
    }
