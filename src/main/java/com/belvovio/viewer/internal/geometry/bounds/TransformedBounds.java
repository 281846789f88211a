/*
 * Composite element carrying an optional local transform and an optional content path, which it
 * folds into bounds, clipping, geometry preparation and pen scaling. When content is set, computed
 * extents are limited by it: expandBounds intersects content extents with the children's extents,
 * and clipRange clamps content extents to the given window. prepareGeometry composes the parent
 * transform with the local one. adjustClipArea scales a pen's width and dashes by the larger axis
 * scale of the initial transform.
 */
package com.belvovio.viewer.internal.geometry.bounds;

import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Pen;
import com.belvovio.viewer.internal.c.a.cd.g.path.CompositeElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.Decorated;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.render.copy.ElementCache;

public abstract class TransformedBounds extends CompositeElement implements Decorated {
    
    protected Matrix2 transform;

    @Override
    public final Matrix2 getTransform() {
        // While the inherited flattened flag is set, callers see no transform even though the
        // field keeps its value; expandBounds and prepareGeometry read the field directly and
        // ignore the flag.
        return flattened ? null : this.transform;
    }
    
    public void setTransform(Matrix2 value) {
        this.transform = value;
    }

    protected GraphicsPath content;

    @Override
    public GraphicsPath getContent() {
        return content;
    }

    public void setContent(GraphicsPath value) {
        content = value;
    }

    @Override
    protected Matrix2 getLocalTransform() {
        Matrix2 local = getTransform();
        // Falls back to a new Matrix2 so callers of getLocalTransform always receive a non-null
        // matrix.
        if (local == null)
            local = new Matrix2();
        return local;
    }

    @Override
    public void expandBounds(Vector3[] min, Vector3[] max, Matrix2 parent, boolean strokeSupport) {
        Matrix2 localParent;
        // If either matrix is null the other is used (both null gives null); otherwise
        // parent.copy() is multiplied by the local transform, so the matrix passed in is not
        // changed by this step.
        if (parent == null || this.transform == null) {
            localParent = parent == null ? this.transform : parent;
        } else {
            localParent = parent.copy();
            localParent.multiply(this.transform);
        }
        // Without content the bounds come only from the children.
        if (this.content == null) {
            super.expandBounds(min, max, localParent, strokeSupport);
        } else {
            // Sentinels start inverted (MAX for min, -MAX for max), so the first real point
            // reported replaces them.
            Vector3 contentMin = new Vector3(Double.MAX_VALUE, Double.MAX_VALUE);
            Vector3 contentMax = new Vector3(-Double.MAX_VALUE, -Double.MAX_VALUE);
            Vector3[] tempMin1 = new Vector3[] { contentMin };
            Vector3[] tempMax1 = new Vector3[] { contentMax };
            this.content.expandBounds(tempMin1, tempMax1, localParent, strokeSupport);
            contentMin = tempMin1[0];
            contentMax = tempMax1[0];
            Vector3 contentsMin = new Vector3(Double.MAX_VALUE, Double.MAX_VALUE);
            Vector3 contentsMax = new Vector3(-Double.MAX_VALUE, -Double.MAX_VALUE);
            Vector3[] tempMin2 = new Vector3[] {contentsMin};
            Vector3[] tempMax2 = new Vector3[] {contentsMax};
            // Children bounds go into their own accumulator so they can be intersected with the
            // content bounds instead of merged with them.
            super.expandBounds(tempMin2, tempMax2, localParent, strokeSupport);
            contentsMin = tempMin2[0];
            contentsMax = tempMax2[0];
            // Intersect the content bounds with the children bounds, then merge into the result
            contentMin = new Vector3(
                contentsMin.getX() > contentMin.getX() ? contentsMin.getX() : contentMin.getX(),
                contentsMin.getY() > contentMin.getY() ? contentsMin.getY() : contentMin.getY());
            // The intersection keeps the larger min and the smaller max on each axis; content x
            // 0..10 with children x 5..20 gives 5..10.
            contentMax = new Vector3(
                contentsMax.getX() > contentMax.getX() ? contentMax.getX() : contentsMax.getX(),
                contentsMax.getY() > contentMax.getY() ? contentMax.getY() : contentsMax.getY());
            // Widens the caller's accumulator by mutating min[0] and max[0] in place; with
            // accumulated x 8..9 and intersection 5..10 the result becomes 5..10.
            double minX = contentMin.getX() < min[0].getX() ? contentMin.getX() : min[0].getX();
            double maxX = contentMax.getX() > max[0].getX() ? contentMax.getX() : max[0].getX();
            double minY = contentMin.getY() < min[0].getY() ? contentMin.getY() : min[0].getY();
            double maxY = contentMax.getY() > max[0].getY() ? contentMax.getY() : max[0].getY();
            min[0].setX(minX);
            min[0].setY(minY);
            max[0].setX(maxX);
            max[0].setY(maxY);
        }
    }

    @Override
    protected void clipRange(Vector3 min, Vector3 max, Matrix2 parent, Vector3[] resultMin, Vector3[] resultMax) {
        if (this.content == null) {
            super.clipRange(min, max, parent, resultMin, resultMax);
        } else {
            // Content extents are measured under parent with strokeSupport false, then clamped to
            // the min/max window; content x 0..10 with window 2..8 gives 2..8.
            Vector3 contentMin = new Vector3(Double.MAX_VALUE, Double.MAX_VALUE);
            Vector3 contentMax = new Vector3(-Double.MAX_VALUE, -Double.MAX_VALUE);
            Vector3[] tempMin1 = new Vector3[] { contentMin };
            Vector3[] tempMax1 = new Vector3[] { contentMax };
            this.content.expandBounds(tempMin1, tempMax1, parent, false);
            contentMin = tempMin1[0];
            contentMax = tempMax1[0];
            contentMin = new Vector3(
                contentMin.getX() > min.getX() ? contentMin.getX() : min.getX(),
                contentMin.getY() > min.getY() ? contentMin.getY() : min.getY());
            contentMax = new Vector3(
                contentMax.getX() < max.getX() ? contentMax.getX() : max.getX(),
                contentMax.getY() < max.getY() ? contentMax.getY() : max.getY());
            // Unlike expandBounds, the result arrays get new vectors rather than having existing
            // ones mutated.
            resultMin[0] = contentMin;
            resultMax[0] = contentMax;
        }
    }

    @Override
    protected Matrix2 prepareGeometry(
        Matrix2 parentTransform,
        int checkMatrixType, double epsilon, boolean[] calculateLocalTransform)
    {
        Matrix2 globalTransform =
            super.prepareGeometry(parentTransform, checkMatrixType, epsilon, calculateLocalTransform);
        if (this.transform != null) {
            // An offset beyond epsilon only ever sets the flag; a true value passed in is never
            // cleared here. Offsets (0.0001, 0) with epsilon 0.001 leave it as it was.
            if (MathOps.abs(this.transform.getOffsetX()) > epsilon ||
                MathOps.abs(this.transform.getOffsetY()) > epsilon)
            {
                calculateLocalTransform[0] = true;
            }
            // With checkMatrixType 1 and the flag set, the parent's contribution is dropped and
            // the local transform alone becomes global; otherwise a copy of the global matrix is
            // multiplied by it.
            if (checkMatrixType == 1 && calculateLocalTransform[0]) {
                globalTransform = this.transform.copy();
            } else {
                globalTransform = globalTransform.copy();
                globalTransform.multiply(this.transform);
            }
        }
        // When there is no local transform this is exactly what the base class returned.
        return globalTransform;
    }

    @Override
    protected Pen adjustClipArea(Pen clipArea, Matrix2 initTranfrom) {
        clipArea = super.adjustClipArea(clipArea, initTranfrom);
        if (clipArea != null) {
            // scaleX is the length of the first column (M11, M21) and scaleY of the second (M12,
            // M22); a matrix scaling x by 3 and y by 1 gives scale 3, so a width of 1.5 becomes
            // 4.5.
            double scaleX = MathOps.sqrt(
                initTranfrom.getM11() *
                    initTranfrom.getM11() +
                    initTranfrom.getM21() * initTranfrom.getM21());
            double scaleY = MathOps.sqrt(
                initTranfrom.getM12() *
                    initTranfrom.getM12() +
                    initTranfrom.getM22() * initTranfrom.getM22());
            double scale = MathOps.max(scaleY, scaleX);
            // The scaled values go into a copy, so the pen returned by the base class is not
            // altered.
            clipArea = clipArea.copy();
            clipArea.setWidth((float)(clipArea.getWidth() * scale));
            clipArea.setDashOffset((float)(clipArea.getDashOffset() * scale));
            if (clipArea.getDashPattern() != null &&
                clipArea.getDashPattern().length > 0)
            {
                // sourcePattern keeps the original values while the replacement array is filled;
                // {2, 1} at scale 3 becomes {6, 3}.
                float[] sourcePattern = clipArea.getDashPattern();
                clipArea.setDashPattern(new float[sourcePattern.length]);
                for (int j = 0; j < clipArea.getDashPattern().length; j++) {
                    clipArea.getDashPattern()[j] = (float)(sourcePattern[j] * scale);
                }
            }
        }
        return clipArea;
    }
    
    @Override
    protected void applyClip(Pen clipArea, Matrix2 initTransform, ElementCache cache) {
        // Content, when present, is hit-tested over an unbounded range with initTransform and the
        // cache before the inherited clip runs; the inherited call happens whether or not content
        // exists.
        if (this.getContent() != null) {
            Vector3 lowerCorner = new Vector3(-Double.MAX_VALUE, -Double.MAX_VALUE);
            Vector3 upperCorner = new Vector3(Double.MAX_VALUE, Double.MAX_VALUE);
            this.getContent().hitTest(
                lowerCorner,
                upperCorner,
                initTransform,
                0.0, null, false, cache,
                2, Double.MAX_VALUE);
        }
        super.applyClip(clipArea, initTransform, cache);
    }

}
