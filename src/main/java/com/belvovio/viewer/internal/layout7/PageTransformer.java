/*
 * Turns a drawing shape into a coloured, offset copy of its regions, driven by the placement
 * state's transform, angle and frame. When the options report done, one ShapeFactory call builds
 * the result from the default rendering and a packed frame-offset key. Otherwise each collected
 * region is translated by the frame extent and origin and clipped to the union of the original and
 * moved bounds. Each region is then drawn directly or through an ImagePlacer, depending on the
 * page number, and wrapped with its transformed path. The colour's alpha is applied to the whole
 * group at the end.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.ColorWrapper;
import com.belvovio.viewer.internal.crypto.internal.DecorationRenderer;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.crypto.internal.ListData;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.layout7.internal.Matrix3;
import com.belvovio.viewer.internal.layout7.internal.ObjectUtil;
import com.belvovio.viewer.internal.crypto.internal.PathFactory;
import com.belvovio.viewer.internal.layout7.internal.RegionCollector;
import com.belvovio.viewer.internal.crypto.internal.RenderContext2;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;

import java.util.Collection;

final class PageTransformer extends BaseRenderer
{
    /**
     * Supplies the transform, angle and frame data used by every transform call.
     */
    private PlacementState renderContext;

    PageTransformer(PlacementState state, RenderContext5 context)
    {
        super(context);
        this.renderContext = state;
    }

    @Override
    public final DrawingShape transform(DrawingShape shape) throws Exception
    {
        DrColor2 color = this.renderContext.getTransform().apply(this.getOptions().getDocumentNode(), null);
        FrameShape frame = new FrameShape(this.renderContext, this.getOptions().getDocumentNode());
        if (this.getOptions().isDone())
        {
            // Packs the pixel-converted extent and origin of the frame into one long, so
            // ShapeFactory receives both offsets as a single key.
            long key = ObjectUtil.pack(toPixels(frame.getExtent(0)), toPixels(frame.getOrigin(0)));
            return ShapeFactory.create(this.getOptions(), this.renderDefault(shape), toPixels(this.renderContext.getAngle()), color, this.hasNoPages(), key);
        }
        else
        {
            RegionCollector collector;
            Collection regions = (collector = new RegionCollector(frame)).collect(shape, false);
            Matrix3 matrix;
            (matrix = new Matrix3()).translate((float) frame.getExtent(0), (float) frame.getOrigin(0), 0);
            BoundsRect bounds = this.getMeasurer().measure((RenderContext2) shape);
            // The clip covers both the original bounds and the same bounds moved by the matrix, so
            // neither the source nor its shifted copy is cut off.
            BoundsRect clip = BoundsRect.merge(bounds, matrix.transformRect(bounds));
            if (this.getOptions().getPageNumber() == 2)
            {
                float pad = (float) this.renderContext.getAngle();
                // Grows the clip by the angle value on every side; a clip at (10, 10) sized 100 by
                // 50 with pad 4 becomes (6, 6) sized 108 by 58.
                clip = new BoundsRect(clip.getX() - pad, clip.getY() - pad, clip.getWidth() + pad * 2.0F, clip.getHeight() + pad * 2.0F);
            }

            int alpha = color.getAlpha();
            DrColor2 overlay = new DrColor2(255, color);
            DrawingShape result = new DrawingShape();
            for (DecorationRenderer current : (Collection<DecorationRenderer>) regions)
            {
                // Built before the clip rectangle is appended to the region's items below, so the
                // path holds only the region's own data.
                PathFactory path = applyTransform(current, matrix);
                ListData list = ListData.of(clip);
                ListUtil.add(current.getContent().getItems(), list);
                current.getContent().setState(0);
                DrawingShape shape2;
                if (this.getOptions().getPageNumber() == 0)
                {
                    shape2 = ShapeFactory.create(current, this.renderContext.getAngle(), overlay, this.getOptions().getScaleFactor(), true, this.getOptions().getContext());
                }
                else
                {
                    current.setFill(new ColorWrapper(overlay));
                    DrawingShape inner;
                    (inner = new DrawingShape()).add(current);
                    CloneableFormat format;
                    (format = new CloneableFormat()).setDoubleValue(this.toPixels(this.renderContext.getAngle()));
                    format.setColor(new DrColor2(1, overlay));
                    ImagePlacer placer;
                    shape2 = (placer = new ImagePlacer(format, this.getOptions())).transform(inner);
                }

                DrawingShape wrapper;
                (wrapper = new DrawingShape()).setPath(path);
                wrapper.add(shape2);
                result.add(wrapper);
            }

            // Regions were drawn with the overlay made from 255 and the colour; any other alpha is
            // applied once to the combined result instead of to each region.
            if (alpha == 255)
            {
                return result;
            }
            else
            {
                return ShapeFactory.create(result, alpha, this.getOptions().getScaleFactor(), this.getOptions().getContext());
            }
        }
    }

    private static PathFactory applyTransform(DecorationRenderer item, Matrix3 matrix)
    {
        // Each region works on its own copy, so the matrix shared across regions reaches later
        // regions unchanged.
        Matrix3 copy = matrix.copy();
        PathFactory path = new PathFactory();
        for (int i = 0; i < item.getContent().getCount(); i++)
        {
            ListData list;
            (list = ((ListData) item.getContent().getItems().get(i)).getData()).transform(copy);
            ListUtil.add(path.getItems(), list);
        }
        return path;
    }
}
