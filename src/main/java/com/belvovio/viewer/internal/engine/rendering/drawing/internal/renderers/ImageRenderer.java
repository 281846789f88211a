package com.belvovio.viewer.internal.engine.rendering.drawing.internal.renderers;

import com.belvovio.viewer.internal.c.a.i.internal.pagemodel.PageModel;
import com.belvovio.viewer.internal.c.a.i.internal.pagemodel.SpecElement;
import com.belvovio.viewer.internal.color2.TransformUtils;
import com.belvovio.viewer.internal.drawing.model.ClipState;
import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.drawing3.SizeF2;

/**
 * Draws image on a single page using given transform matrix.
 */
public class ImageRenderer extends SpecElement<ClipState> {
    /**
     * Renders image.
     *
     * @param clip Clip data that must be applied for the image.
     */
    public ImageRenderer(final ClipState clip) {
        super(clip);
    }

    /**
     * Performs element rendering on given page.
     *
     * @param pageModel Represents two-dimensional drawing model of a single page.
     */
    @Override
    public void render(PageModel pageModel) {
        // compute image bounds
        RectangleF2 region = spec.getClipRegion();
        float width = region.getWidth();
        // Height comes from the clip width and the first frame's aspect ratio; the clip region's
        // own height is ignored. Frame sizes are read as unsigned 32-bit values. Example: width
        // 200 with a 400x300 frame gives height 150. At least one frame is required.
        float height = width * (spec.getFrames()[0].getHeight() & 0xffffffffL) / (spec.getFrames()[0].getWidth() & 0xffffffffL);

        // compute image position
        PointF2 location = region.getLocation();
        PointF2 point;
        // When disabled, the location is taken as the opposite edge and shifted by the image
        // height.
        if (spec.isEnabled())
            point = new PointF2(location.getX(), location.getY());
        else
            point = new PointF2(location.getX(), location.getY() - height);


        // An identity brush skips pushing a matrix. Otherwise addOperation and applyStyles must
        // stay paired.
        if (spec.getBrush().isIdentity()) {
            // draw image
            pageModel.renderContent(point, new SizeF2(width, height), spec);
        }
        else {
            // save current state
            pageModel.addOperation(TransformUtils.toMatrix(spec.getBrush()));

            // draw image
            pageModel.renderContent(point, new SizeF2(width, height), spec);

            // restore old state
            pageModel.applyStyles();
        }
    }
}
