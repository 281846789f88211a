/*
 * Turns a drawable primitive into a path element. The drawable's points are run through its own
 * transform and then through a quality-dependent point transform, and the resulting 3D points
 * become one subpath drawn with a zero-width pen. The stroke colour comes from the renderer
 * options when the draw type is UseDrawColor, and from the drawable otherwise. Subclasses override
 * convertDrawable and reuse createShape, createShapeWithColor and createFillColor to build their
 * own elements.
 */
package com.belvovio.viewer.internal.cad.drawing.convert;

import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.c.a.cd.core.converters.IDrawableConverter;
import com.belvovio.viewer.internal.graphics.tessellation.PrimitiveDrawable;
import com.belvovio.viewer.internal.cad.spline.PointTransforms;
import com.belvovio.viewer.internal.c.a.cd.core.graphics.GraphicsColor;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Pen;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.bounds.DwfImageRenderer;
import com.belvovio.viewer.internal.c.a.cd.core.system.Disposable;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadDrawTypeMode;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.drawable.DwfWhipDrawable;
import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.QualityLevel;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public class DrawableConverter implements IDrawableConverter {
    @Override
    public final Element2 convert(DwfWhipDrawable drawable, DwfImageRenderer imageRenderer) {
        // A null drawable casts to null and yields a null element.
        PrimitiveDrawable canvasShape = (PrimitiveDrawable) drawable;
        if (canvasShape == null) {
            return null;
        }

        return convertDrawable(canvasShape, imageRenderer);
    }

    protected Element2 convertDrawable(PrimitiveDrawable drawable, DwfImageRenderer imageRenderer) {
        ItemList<Vector4> points = drawable.createPoints();
        // The base conversion draws the points as an open outline.
        return createShape(drawable, points, imageRenderer, false);
    }

    protected final ItemList<Vector3> convertItems(PrimitiveDrawable drawable, ItemList<Vector4> points, QualityLevel qualityLevel) {
        // The drawable's transform is applied to the whole list first. Each result is then mapped
        // to a Vector3 using the renderer's quality level, keeping the input order.
        ItemList<Vector4> scaledPoints = drawable.applyTransform(points);

        ItemList<Vector3> convertedPoints = new ItemList<>();
        Iterator<Vector4> iterator = scaledPoints.iterator();
        try {
            while (iterator.hasNext()) {
                convertedPoints.addItem(PointTransforms.transformPoint(iterator.next(), qualityLevel));
            }
        } finally {
            // The iterator is disposed only if it implements Disposable, and this happens even
            // when a transform throws.
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return convertedPoints;
    }

    protected final GraphicsPath createShape(PrimitiveDrawable drawable, ItemList<Vector4> points, DwfImageRenderer imageRenderer, boolean isClosed) {
        return createShapeWithColor(drawable, points, imageRenderer, isClosed, false);
    }

    protected final GraphicsPath createShapeWithColor(PrimitiveDrawable drawable, ItemList<Vector4> points, DwfImageRenderer imageRenderer, boolean isClosed, boolean isFilled) {
        ItemList<Vector3> p = convertItems(drawable, points, imageRenderer.getQualityLevel());

        Color2 drawColor = null;
        // UseDrawColor replaces every drawable's colour with the single colour set in the options.
        if (imageRenderer.getOptions().getDrawType() == CadDrawTypeMode.UseDrawColor)
            drawColor = imageRenderer.getOptions().getDrawColor();
        else
            drawColor = drawable.getColor();

        return buildShape(p, drawColor.toColor().toColor(), isClosed, isFilled);
    }

    /**
     * Applies the same colour choice as createShapeWithColor but returns it as a GraphicsColor
     * built from its ARGB value, for use as a fill.
     */
    protected final GraphicsColor createFillColor(PrimitiveDrawable drawable, DwfImageRenderer imageRenderer) {
        Color2 drawColor = null;
        if (imageRenderer.getOptions().getDrawType() == CadDrawTypeMode.UseDrawColor)
            drawColor = imageRenderer.getOptions().getDrawColor();
        else
            drawColor = drawable.getColor();

        return new GraphicsColor(drawColor.toColor().toArgb());
    }

    private GraphicsPath buildShape(ItemList<Vector3> points, Color2 shapeColor, boolean isClosed, boolean isFilled) {
        GraphicsPath shape = new GraphicsPath();

        // The border pen is given a width of 0, so the stroke width is not taken from the
        // drawable.
        Pen borderPen = new Pen(new GraphicsColor(shapeColor.toArgb()), 0.0F);
        shape.setPen(borderPen);
        // isClosed is passed on to the subpath; HatchConverter passes true for its loops.
        Subpath subPath = Subpath.fromPointsClosed(points.toArray(new Vector3[0]), isClosed);
        shape.addSubpath(subPath);
        return shape;
    }
}
