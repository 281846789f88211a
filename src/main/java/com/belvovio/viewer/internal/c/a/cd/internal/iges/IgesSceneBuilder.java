/*
 * Turns the drawables of an IgesImage into render pages, where each top-level entry of
 * getDrawables() is one page, sized through DgnDwfPageSizeResolver and named by its index.
 * createPage puts every drawable of the chosen page through the observer matrix from the page
 * settings and hands the result to a DrawableConverter that fills a new CanvasGroup. computeBounds
 * sends the page's min and max geometry points through the same matrix, so page extents and drawn
 * content share one coordinate frame.
 */
package com.belvovio.viewer.internal.c.a.cd.internal.iges;

import com.belvovio.viewer.internal.codepages.Image2;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadDrawTypeMode;
import com.belvovio.viewer.internal.c.a.cd.fileformats.iges.IgesImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.iges.commondefinitions.Point3D;
import com.belvovio.viewer.internal.c.a.cd.fileformats.iges.drawables.IDrawable;
import com.belvovio.viewer.internal.c.a.cd.g.drawables.DrawableConverter;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.raster.pixelconvert.CadPageRenderer;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.cad.render.DgnDwfPageSizeResolver;
import com.belvovio.viewer.internal.cad.render.PageInfo;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.CadLoadOptions;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

/**
 * The Scene builder
 *
 */
public class IgesSceneBuilder extends CadPageRenderer {
    /**
     * Gets the container.
     *
     * @return The container.
     */
    private IgesImage getImage() {
        // owner is the image given to the base constructor; the cast holds as long as callers pass
        // an IgesImage, as IgesExporter checks before building this.
        return (IgesImage) owner;
    }

    /**
     * Initializes a new instance of the {@link IgesSceneBuilder} class.
     *
     * @param image      The image.
     * @param layersMode The layers mode.
     */
    public IgesSceneBuilder(Image2 image, int layersMode) {
        super(image, layersMode);

    }

    /**
     * Gets all pages info.
     *
     * @param cadLoadOptions the cad load options
     * @return Collections of all PageContainer page
     */
    @Override
    public ItemList<PageInfo> getPageInfos(CadLoadOptions cadLoadOptions) {
        // One PageInfo is added per drawable group, and its name is the index as text, so page 2
        // is named from the value 2.
        ItemList<PageInfo> pageInfos = new ItemList<PageInfo>();
        DgnDwfPageSizeResolver sizeResolver = new DgnDwfPageSizeResolver();
        for (int pageIndex = 0; pageIndex < getImage().getDrawables().length; pageIndex++) {
            pageInfos.addItem(new PageInfo(pageIndex, sizeResolver.resolvePageSize(getImage(), cadLoadOptions, pageIndex).getSize(), IntFormatter.format(pageIndex)));
        }
        return pageInfos;
    }

    /**
     * Builds page observer.
     *
     * @param pageIndex Index of the page.
     * @return The page observer
     */
    @Override
    protected CanvasGroup createPage(int pageIndex) {
        // In UseObjectColor mode secondaryColor stays null, so the converter gets no override
        // color; in any other mode the page's secondary color is passed as an ARGB Color2.
        Color2 secondaryColor = null;
        if (getPageSettings().getDrawTypeMode() != CadDrawTypeMode.UseObjectColor) {
            secondaryColor = new Color2(getPageSettings().getSecondaryColor().toArgb());
        }

        CanvasGroup iGroup = new CanvasGroup();
        DrawableConverter converter = new DrawableConverter(iGroup, getViewOptions(), getPageSettings(), secondaryColor, getImage());

        for (IDrawable element : getImage().getDrawables()[pageIndex]) {
            // When an overlay is set, update is called once per element, before that element is
            // converted.
            if (getOverlay() != null) {
                getOverlay().update();
            }

            // The converter visits the drawable returned by transformDrawable, built from the
            // transformed points.
            IDrawable transformedElement = transformDrawable(element);
            transformedElement.accept(converter);
        }

        return iGroup;
    }

    /**
     * Transforms the page drawable with global transformation matrix.
     *
     * @param source The source drawable.
     * @return The transformed drawable.
     */
    private IDrawable transformDrawable(IDrawable source) {
        Point3D[] newPoints = (Point3D[]) ArrayUtils2.asArray(ArrayUtils2.newArray(TypeHelper.arrayClassOf(Point3D.class), source.getAllPoints().length));
        for (int i = 0; i < newPoints.length; i++) {
            transformPoint(source.getAllPoints()[i].Clone()).CloneTo(newPoints[i]);
        }

        return source.getTransformedDrawable(newPoints);
    }


    /**
     * Creates and transforms to the desired coordinates an initial point.
     *
     * @param point The initial point.
     * @return The transformed point.
     */
    private Point3D transformPoint(Point3D point) {
        // A null observer matrix falls back to a fresh default Matrix4x4.
        Matrix4x4 matrix = getPageSettings().getObserverPoint().getMatrix();
        if (matrix == null) {
            matrix = new Matrix4x4();
        }

        // w is set to 1 so any translation part of the matrix applies; the fourth result component
        // is dropped with no divide, so (2,3,4) goes in as [2,3,4,1].
        double[] trPoint = matrix.transform(new double[]{point.X, point.Y, point.Z, 1d});
        Point3D tPoint = new Point3D(trPoint[0], trPoint[1], trPoint[2]);
        return tPoint;
    }

    @Override
    protected boolean computeBounds(int pageIndex, Vector3[] translateBounds, Vector3[] bounds) {
        Point3D min = transformPoint(getImage().getGeometry().getMinPoint(pageIndex).Clone()).Clone();
        Point3D max = transformPoint(getImage().getGeometry().getMaxPoint(pageIndex).Clone()).Clone();

        // The transform can flip an axis, so per-axis min and max rebuild the box and Z is
        // dropped: min (0,5) and max (4,1) give translateBounds (0,1) and bounds (4,5).
        translateBounds[0] = new Vector3(MathOps.min(min.X, max.X), MathOps.min(min.Y, max.Y));
        bounds[0] = new Vector3(MathOps.max(min.X, max.X), MathOps.max(min.Y, max.Y));

        return true;
    }
}
