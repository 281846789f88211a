/*
 * Turns an ItemCollection source into a TextureBrush. getState first gets an image: a Metafile
 * source is rendered into a new RasterBitmap, and any other source is cast to ImagePage to use its
 * bitmap. Then mode selects which TextureBrush constructor is used, and the stored transform is
 * applied to the result. Deep clones share the source and a one-element reference count, and
 * dispose releases the source only when that count reaches zero.
 */
package com.belvovio.viewer.internal.c.a.s.c.render.model;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.core.engine.shared.graphics.drawing.Graphics;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.core.engine.shared.graphics.drawing.RectangleF;
import com.belvovio.viewer.internal.drawing8.TextureBrush;
import com.belvovio.viewer.internal.drawing8.TransformablePaint;
import com.belvovio.viewer.internal.core.engine.shared.graphics.metafile.Metafile;
import com.belvovio.viewer.internal.render5.MetafileRenderer;

public final class PageDescriptor extends ModelBase {
    /**
     * Shared by reference with every deep clone.
     */
    private ItemCollection source;
    /**
     * Passed to the brush only in modes 1 and 3.
     */
    private int rotation;
    /**
     * Read only when mode is outside 0 to 3, so it must be set before getState is called for such
     * a mode.
     */
    private ArcTo extra;
    /**
     * Brush rectangle for modes 2 and above; for a Metafile source it also sets the raster size.
     */
    private RectangleF bounds;
    private TransformMatrix transform;
    /**
     * 0 builds the brush from the image only, 1 adds rotation, 2 adds bounds, 3 adds rotation and
     * bounds, and any other value uses bounds plus extra.
     */
    private int mode;
    /**
     * An array, so the original and its clones share one counter; the original starts it at 1.
     */
    private int[] sourceRefs = {1};

    public PageDescriptor(ItemCollection source) {

        this.transform = new TransformMatrix();
        this.bounds = new RectangleF();
        this.rotation = 0;
        this.mode = 0;
        this.source = source;
        // Covers the whole source, so an 800x600 source gives (0, 0, 800, 600).
        bounds = new RectangleF(0, 0, source.getWidth(), source.getHeight());
    }

    /**
     * Used only by deepClone, which sets the source and the shared counter.
     */
    private PageDescriptor() {

        transform = new TransformMatrix();
        bounds = new RectangleF();
        rotation = 0;
        mode = 0;
    }

    public final TransformMatrix getTransform() {
        return transform;
    }

    /**
     * Stores the reference, so later changes to this matrix show in the brushes that getState
     * builds.
     */
    public final void setTransform(TransformMatrix value) {
        transform = value;
    }

    public final int getRotation() {
        return rotation;
    }


    @Override
    public TransformablePaint getState() {
        if (TypeUtil.isInstance(source, Metafile.class)) {
            // Vector sources are rendered into a bitmap before building the brush
            RasterBitmap imagePage = null;
            int dwidth = 0;
            int dheight = 0;
            // Modes above 1 use a bounds-sized bitmap, with bounds converted to int; modes 0 and 1
            // use the source size.
            if (mode > 1) {
                dwidth = TypeUtil.toInt(bounds.getWidth(), 13);
                dheight = TypeUtil.toInt(bounds.getHeight(), 13);
            } else {
                dwidth = source.getWidth();
                dheight = source.getHeight();
            }
            imagePage = new RasterBitmap(dwidth, dheight);
            Disposable gr = Graphics.create(imagePage);
            try {
                TransformMatrix transform = new TransformMatrix();
                // Scales the metafile to fill the bitmap. For a 200x100 source with 400x100 bounds
                // in mode 2, the scale is (2.0, 1.0).
                if (dwidth != source.getWidth() || dheight != source.getHeight()) {
                    transform.scale((float) dwidth / source.getWidth(), (float) dheight / source.getHeight());
                }
                MetafileRenderer.createRenderer((Metafile) source).renderObject(gr, transform);
            } finally {
                if (gr != null) {
                    gr.dispose();

                }
            }

            TextureBrush brush = null;
            if (this.mode == 0) {
                brush = new TextureBrush(imagePage);
            } else if (this.mode == 1) {
                brush = new TextureBrush(imagePage, rotation);
            } else if (this.mode == 2) {
                brush = new TextureBrush(imagePage, bounds.copy());
            } else if (this.mode == 3) {
                brush = new TextureBrush(imagePage, rotation, bounds.copy());
            } else {
                brush = new TextureBrush(imagePage, bounds.copy(), extra.getExtra());
            }

            // The descriptor's transform is applied after the brush is built, on top of any
            // rectangle or rotation.
            brush.applyTransform(transform);
            return brush;
        } else {
            // A source that is not a Metafile is cast to ImagePage and its bitmap is used
            // directly, without rendering.
            ImagePage imagePage = ((ImagePage) TypeUtil.cast(source, ImagePage.class));
            TextureBrush brush = null;
            if (this.mode == 0) {
                brush = new TextureBrush(imagePage.getPage());
            } else if (this.mode == 1) {
                brush = new TextureBrush(imagePage.getPage(), rotation);
            } else if (this.mode == 2) {
                brush = new TextureBrush(imagePage.getPage(), bounds.copy());
            } else if (this.mode == 3) {
                brush = new TextureBrush(imagePage.getPage(), rotation, bounds.copy());
            } else {
                brush = new TextureBrush(imagePage.getPage(), bounds.copy(), extra.getExtra());
            }

            brush.applyTransform(transform);
            return brush;
        }
    }


    @Override
    public Object deepClone() {
        // The clone shares the source and the counter, but gets its own bounds and transform,
        // copied from this one.
        PageDescriptor copy = new PageDescriptor();
        copy.source = this.source;
        copy.sourceRefs = this.sourceRefs;
        // Increments the array shared with the clone. After one clone the count is 2, so the
        // source survives the first dispose.
        sourceRefs[0]++;
        copy.rotation = this.rotation;
        copy.extra = this.extra;
        bounds.copyTo(copy.bounds);
        copy.transform = transform.copy();
        return copy;
    }


    @Override
    public void dispose() {
        // The source is shared with deep clones, so it is disposed only when the last of them
        // is disposed.
        if (--sourceRefs[0] == 0) {
            source.dispose();
        }


    }

    private boolean isSameAs(PageDescriptor other) {
        // Compares source, transform, bounds, rotation and extra.
        return ObjectUtils.equalsValue(source, other.source) && ObjectUtils.equalsValue(transform, other.transform) && bounds.equals(other.bounds.copy()) && rotation == other.rotation && ObjectUtils.equalsValue(extra, other.extra);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }

        return TypeUtil.isInstance(obj, PageDescriptor.class) && isSameAs((PageDescriptor) obj);
    }

    @Override
    public int hashCode() {
        // Uses the same 397 multiply-and-XOR scheme as equals' fields. Source, transform and extra
        // may be null and then add 0, but bounds must be non-null.
        int hashCode = 0;
        hashCode = (hashCode * 397) ^ (source != null ? source.hashCode() : 0);
        hashCode = (hashCode * 397) ^ (transform != null ? transform.hashCode() : 0);
        hashCode = (hashCode * 397) ^ bounds.hashCode();
        hashCode = (hashCode * 397) ^ rotation;
        hashCode = (hashCode * 397) ^ (extra != null ? extra.hashCode() : 0);
        return hashCode;
    }
}
