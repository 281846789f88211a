/*
 * Works out the 3D extents of a CAD layout or of a drawing's model or paper space, lazily, on the
 * first call to either bounds getter or to isHeightValid. computeBounds takes a source box either
 * from the layout's plot extents, which may be swapped for the plot window and resized to the
 * printable paper area, or from the image's min and max points. It sends the box's eight corners
 * through the context's entity transform and the page-quality point transform, and
 * computeCornerBounds takes their axis-aligned box. When that result is degenerate, non-finite or
 * sentinel-valued, or the object was built from an image, computeLayoutBounds takes the extents
 * from the viewport's filtered entity lines instead. reset and setIndex rebuild the context and
 * viewport, then collect lines for the whole viewport or for one entity.
 */
package com.belvovio.viewer.internal.cad.render;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadImage;
import com.belvovio.viewer.internal.cad.fileformats.cad.cadconsts.CadEntitySpaceMode;
import com.belvovio.viewer.internal.cad.fileformats.cad.cadconsts.CadPlotPaperUnits;
import com.belvovio.viewer.internal.cad.fileformats.cad.cadconsts.CadPlotRotation;
import com.belvovio.viewer.internal.cad.fileformats.cad.cadconsts.CadPlotStandardScaleType;
import com.belvovio.viewer.internal.cad.fileformats.cad.cadconsts.CadPlotType;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLayout;
import com.belvovio.viewer.internal.c.a.cd.g.cadlayout.CadLayoutSet;
import com.belvovio.viewer.internal.c.a.cd.g.cadlayout.LayoutInfo;
import com.belvovio.viewer.internal.cad.runtime.Operators;
import com.belvovio.viewer.internal.cad.system.Disposable;
import com.belvovio.viewer.internal.cad.system.DoubleHelper;
import com.belvovio.viewer.internal.cad.system.MathHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.CadLoadOptions;
import com.belvovio.viewer.internal.cad.format.support.GeometryUtil;
import com.belvovio.viewer.internal.cad.format.support.PageLayout;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.cad.spline.CadLayout2;
import com.belvovio.viewer.internal.cad.spline.CadViewTransforms;
import com.belvovio.viewer.internal.cad.spline.PointTransforms;
import com.belvovio.viewer.internal.cad.path.SizeF;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;

import java.util.Iterator;
import java.util.List;

/**
 * Computes and caches the bounds of a layout or of the whole drawing,
 * accounting for plot layout settings and view transformations.
 *
 */
public class CadViewportBounds implements PageLayout {
    /**
     * Set only by the image constructor; it makes refreshBounds build its own context and viewport
     * and always use the entity-line extents.
     */
    private boolean imageMode = false;
    /**
     * Given by the first constructor, or replaced by a new renderer each time createViewport runs
     * (from refreshBounds in image mode, reset or setIndex).
     */
    private CadLayoutRenderer cadContext;
    private CadLayout2 viewport;
    /**
     * Null in image mode until createViewport reads it back from prepareLayout.
     */
    private LayoutInfo plotData;
    private CadImage cadImage;
    /**
     * Guards the single refreshBounds shared by the three lazy getters. It is set only after
     * refreshBounds returns, so a refresh that throws is retried on the next call; reset and
     * setIndex never clear it.
     */
    private boolean initialized;
    /**
     * Selects model space when 0 and paper space otherwise, and is also passed to prepareLayout.
     */
    private int spaceIndex = 0;

    @Override
    public final Vector3 getMinBounds() {
        // The first call here, in getMaxBounds or in isHeightValid computes both extents and the
        // height flag together.
        if (!initialized) {
            refreshBounds();
            initialized = true;
        }
        return minExtents;
    }
    private Vector3 minExtents;
    private void setMinExtents(Vector3 value)
    {
        minExtents = value;
    }

    @Override
    public final Vector3 getMaxBounds() {
        if (!initialized) {
            refreshBounds();
            initialized = true;
        }
        return maxExtents;
    }
    private Vector3 maxExtents;
    private void setMaxExtents(Vector3 value)
    {
        maxExtents = value;
    }

    /**
     * Gets whether the drawing height is a valid integer value.
     */
    public final boolean isHeightValid() {
        // heightValid is assigned only in computeBounds, which image mode skips, so for an
        // image-built instance this stays false.
        if (!initialized) {
            refreshBounds();
            initialized = true;
        }
        return heightValid;
    }
    private boolean heightValid;
    private void setHeightValid(boolean value)
    {
        heightValid = value;
    }

    /**
     * Constructor for cad layout context.
     *
     * @param context the rendering context
     * @param viewport the viewport to measure
     * @param layout the plot layout data
     */
    public CadViewportBounds(CadLayoutRenderer context, CadLayout2 viewport, LayoutInfo layout) {
        this();

        this.cadContext = context;
        this.viewport = viewport;
        this.plotData = layout;
    }

    /**
     * Constructor for cad image.
     *
     * @param image the drawing
     * @param space 0 for the model space, otherwise the paper space
     */
    public CadViewportBounds(CadImage image, int space) {

        this();
        this.imageMode = true;
        this.cadImage = image;
        this.spaceIndex = space;
    }

    /**
     * Private constructor.
     */
    private CadViewportBounds()
    {
        // Both extents are non-null before any refresh; in image mode these initial vectors are
        // what refreshBounds tests before it falls back.
        this.setMinExtents(Vector3.create());
        this.setMaxExtents(Vector3.create());
    }

    /**
     * Returns a value indicating whether the value equals the 1e20 or -1e20 sentinel within tolerance.
     */
    @Override
    public final boolean isWithin(double value) {
        // Near 1e20 adjacent doubles are 16384 apart, so the 1e-4 tolerance in practice accepts
        // only an exact -1e20 or 1e20; for example, -1e20 gives true and 5.0 gives false.
        return MathHelper.abs(value + 1e20) < 1.0e-4f || MathHelper.abs(value - 1e20) < 1.0e-4f;
    }

    /**
     * Creates the rendering context and the viewport for the model or paper space of the image.
     */
    private void createViewport() {
        // A new renderer is created on every call, so anything cached on the previous context,
        // such as the transform set in reset, no longer applies.
        this.cadContext = new CadLayoutRenderer(cadImage, 0);
        this.cadContext.spaceMode = spaceIndex == 0 ? CadEntitySpaceMode.ModelSpace : CadEntitySpaceMode.PaperSpace;
        try
        {
            // prepareLayout returns its results through these one-element arrays: the current
            // plotData goes in slot 0, and both slots are read back afterwards.
            LayoutInfo[] layMulti = new LayoutInfo[] { this.plotData };
            CadLayoutSet[] laySetMulti = new CadLayoutSet[] { null };
            this.cadContext.prepareLayout(this.spaceIndex, layMulti, laySetMulti);
            this.plotData = layMulti[0];
            CadLayoutSet laySet = laySetMulti[0];
            this.viewport = new CadLayout2(cadContext.getCadImage(), laySet, this.plotData, new CadLoadOptions());
        }
        catch (RuntimeException ex)
        {
            // If preparation throws, the viewport is still built, with no layout set and no plot
            // data, so later line collection has a viewport to work on.
            this.viewport = new CadLayout2(cadContext.getCadImage(), null, null, new CadLoadOptions());
        }

    }

    /**
     * Computes the bounds and falls back to the entity extents when the computed bounds are empty, invalid or unset.
     */
    private void refreshBounds() {
        // Stays true in image mode, where computeBounds is not run.
        boolean needGetExtends = true;
        if (imageMode) {
            createViewport();
        }
        else {
            needGetExtends = computeBounds();
        }
        // Falls back to entity-line extents when any of these holds: the context reports a
        // supported version, there are no page settings, both corners are within 1e-4 of the
        // origin in x and y, either corner has NaN or infinite x or y, the view is not aligned and
        // the source or result box is flat in z, any x or y sits at the ±1e20 sentinel, or the
        // instance is in image mode.
        if (cadContext.isVersionSupported() || cadContext.getPageSettings() == null
                || MathHelper.abs(minExtents.getX()) < 1.0e-4f && MathHelper.abs(minExtents.getY()) < 1.0e-4f
                && MathHelper.abs(maxExtents.getX()) < 1.0e-4f && MathHelper.abs(maxExtents.getY()) < 1.0e-4f
                || !isValidExtents(minExtents) || !isValidExtents(maxExtents)
                || !CadViewTransforms.isViewAligned(this.cadContext, true)
                && (!needGetExtends || MathHelper.abs(minExtents.getZ()) < 1.0e-4f && MathHelper.abs(maxExtents.getZ()) < 1.0e-4f)
                || GeometryUtil.equalsWithinTolerance(maxExtents.getY(), 1e20, 1.0e-4f)
                || GeometryUtil.equalsWithinTolerance(maxExtents.getX(), 1e20, 1.0e-4f)
                || GeometryUtil.equalsWithinTolerance(minExtents.getX(), -1e20, 1.0e-4f)
                || GeometryUtil.equalsWithinTolerance(minExtents.getY(), -1e20, 1.0e-4f)
                || this.imageMode) {
            computeLayoutBounds();
        }
    }

    /**
     * Computes the bounds from the entities of the viewport.
     */
    private void computeLayoutBounds() {
        cadContext.setViewport(viewport);
        cadContext.loadLayerFlags();
        // The list is read as min corner, then max corner; a null or shorter list leaves the
        // current extents unchanged.
        List marks = cadContext.getFilteredEntityLines(viewport.getEntities(), viewport.getLayoutName(), true);
        if (marks != null && marks.size() > 1) {
            setMinExtents((Vector3) marks.get(0));
            setMaxExtents((Vector3) marks.get(1));
        }
    }

    /**
     * Method to reset the context.
     */
    @Override
    public final void reset() {
        createViewport();
        // The cached transform must be set on the renderer that createViewport just created,
        // because the previous one was replaced.
        cadContext.setCachedTransform(CadViewTransforms.buildViewportTransform(cadContext));
        cadContext.setViewport(viewport);
        cadContext.loadLayerFlags();
        cadContext.collectEntityLines(viewport.getEntities(), viewport.getLayoutName(), true, true);
    }

    /**
     * Resets the context and collects the lines of a single entity of the model space.
     *
     * @param li the index of the entity
     */
    @Override
    public final void setIndex(int li) {
        createViewport();
        cadContext.setCachedTransform(CadViewTransforms.buildViewportTransform(cadContext));
        cadContext.setViewport(viewport);
        cadContext.loadLayerFlags();
        // Collects lines for the single entity at index li of the image's entity array, using the
        // block table record handle of the layout named Model; an li outside the array throws
        // ArrayIndexOutOfBoundsException.
        cadContext.collectEntityLines(new CadEntityBase[] { cadContext.getCadImage().getEntities()[li] }, cadContext.getCadImage().getLayouts().get_Item("Model").getBlockTableRecordHandle(), true, true);
    }

    /**
     * Validates the viewport extents.
     */
    private static boolean isValidExtents(Vector3 extent) {
        // Checks only x and y, so a NaN or infinite z still passes.
        return !(DoubleHelper.isNaN(extent.getX()) || DoubleHelper.isNaN(extent.getY()) || DoubleHelper.isInfinity(extent.getX()) || DoubleHelper.isInfinity(extent.getY()));
    }

    /**
     * Computes the bounds from the plot extents of the layout or from the extents of the image.
     *
     * @return false when both extents lie in the z = 0 plane
     */
    private boolean computeBounds() {

        // Becomes false only when both source corners lie within 1e-4 of z = 0, measured before
        // any transform.
        boolean needComputeBounds = true;
        CadImage image = cadContext.getCadImage();
        SizeF size = cadContext.getPageSize();

        Vector4 minEx;
        Vector4 maxEx;
        int plotFlag;

        // The layout's plot data is used only for a paper-space layout that has a layout object;
        // otherwise the image's own extents are used.
        if (plotData != null && !plotData.modelSpace && plotData.layout != null) {
            minEx = new Vector4(plotData.layout.getMinExtents().getX(), plotData.layout.getMinExtents().getY(), plotData.layout.getMinExtents().getZ());
            maxEx = new Vector4(plotData.layout.getMaxExtents().getX(), plotData.layout.getMaxExtents().getY(), plotData.layout.getMaxExtents().getZ());
            if (cadContext.getPageSettings() != null) {
                // With transparency off and plot type ordinal 4, the two plot window corners
                // replace the layout extents.
                if (!cadContext.getPageSettings().isUseTransparency() && (short)plotData.layout.getPlotType().ordinal() == 4) {

                    minEx = new Vector4(plotData.layout.getPlotWindowArea1().getX(), plotData.layout.getPlotWindowArea1().getY());
                    maxEx = new Vector4(plotData.layout.getPlotWindowArea2().getX(), plotData.layout.getPlotWindowArea2().getY());
                }
                // adjustPlotOffset may change only the maximum corner, through the array holder,
                // so the reference is read back afterwards.
                if (!cadContext.getPageSettings().isUseTransparency()) {

                    Vector4[] vTempMin = new Vector4[]{minEx};
                    Vector4[] vTempMax = new Vector4[]{maxEx};

                    adjustPlotOffset(plotData.layout, vTempMin, vTempMax);
                    minEx = vTempMin[0];
                    maxEx = vTempMax[0];
                }
            }

            // The sentinel test reads the layout's stored extents, not minEx. Example: a layout
            // min X of -1e20 sets minEx.X to the image's min X, even after the plot window has
            // replaced minEx.
            if (image.getMinPoint() != null) {

                if (isWithin(plotData.layout.getMinExtents().getX())) {

                    minEx.setX(image.getMinPoint().getX());
                }
                if (isWithin(plotData.layout.getMinExtents().getY())) {

                    minEx.setY(image.getMinPoint().getY());
                }
                if (isWithin(plotData.layout.getMinExtents().getZ())) {

                    minEx.setZ(image.getMinPoint().getZ());
                }
            }

            if (image.getMaxPoint() != null) {

                if (isWithin(plotData.layout.getMaxExtents().getX())) {

                    maxEx.setX(image.getMaxPoint().getX());
                }
                if (isWithin(plotData.layout.getMaxExtents().getY())) {

                    maxEx.setY(image.getMaxPoint().getY());
                }
                if (isWithin(plotData.layout.getMaxExtents().getZ())) {

                    maxEx.setZ(image.getMaxPoint().getZ());
                }
            }

            plotFlag = Operators.castToInt32(Double.valueOf(plotData.layout.getPlotPaperSize().getHeight()), 14);
        }
        else {
            // Each source is tried on its own: a failing min point gives the origin, and a failing
            // max point gives the page size, or the origin if there is no page size.
            try {

                minEx = new Vector4(image.getMinPoint().getX(), image.getMinPoint().getY(), image.getMinPoint().getZ());
            }
            catch (RuntimeException ex) {

                minEx = new Vector4(0.0, 0.0, 0.0, 1.0);
            }
            try {

                maxEx = new Vector4(image.getMaxPoint().getX(), image.getMaxPoint().getY(), image.getMaxPoint().getZ());
            }
            catch (RuntimeException ex) {
                if (size != null) {

                    maxEx = new Vector4(size.getWidth(), size.getHeight(), 0.0, 1.0);
                }
                else {

                    maxEx = new Vector4(0.0, 0.0, 0.0, 1.0);
                }
            }
            try {

                // If the image height throws, the page height converted through
                // Operators.castToInt32 is used instead.
                plotFlag = image.getHeight();
            }
            catch (RuntimeException ex) {

                plotFlag = Operators.castToInt32(Float.valueOf(size.getHeight()), 13);
            }
        }

        // A height equal to either int limit is flagged as invalid.
        setHeightValid(plotFlag != Integer.MIN_VALUE && plotFlag != Integer.MAX_VALUE);
        if (MathHelper.abs(minEx.getZ()) < 1.0e-4f && MathHelper.abs(maxEx.getZ()) < 1.0e-4f) {

            needComputeBounds = false;
        }

        ItemList<Vector4> coords = new ItemList<Vector4>();

        // The eight corners, taken in x-major order, cover every min and max combination, so that
        // a transformed box can still be bounded.
        coords.addItem(new Vector4(minEx.getX(), minEx.getY(), minEx.getZ(), 1.0f));
        coords.addItem(new Vector4(minEx.getX(), minEx.getY(), maxEx.getZ(), 1.0f));
        coords.addItem(new Vector4(minEx.getX(), maxEx.getY(), minEx.getZ(), 1.0f));
        coords.addItem(new Vector4(minEx.getX(), maxEx.getY(), maxEx.getZ(), 1.0f));
        coords.addItem(new Vector4(maxEx.getX(), minEx.getY(), minEx.getZ(), 1.0f));
        coords.addItem(new Vector4(maxEx.getX(), minEx.getY(), maxEx.getZ(), 1.0f));
        coords.addItem(new Vector4(maxEx.getX(), maxEx.getY(), minEx.getZ(), 1.0f));
        coords.addItem(new Vector4(maxEx.getX(), maxEx.getY(), maxEx.getZ(), 1.0f));

        // One transform is applied in place to every corner, and each corner is then converted to
        // a Vector3 by the page-quality point transform.
        Matrix4x4 tX = CadViewTransforms.computeEntityTransform(cadContext, false, false, true);
        ItemList<Vector3> worldCoords = new ItemList<Vector3>();

        Iterator iterator = coords.iterator();
        try {
            while (iterator.hasNext()) {
                Vector4 coord = (Vector4) iterator.next();
                coord.transform(tX);
                worldCoords.addItem(PointTransforms.transformPoint(coord, cadContext.getPageQuality()));
            }
        }
        finally {
            // The iterator is disposed only if it implements Disposable, and even when a transform
            // throws.
            if (Operators.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // All eight corners are needed because rotation moves which corner is extreme. Example: a
        // box (0,0,0)-(2,1,0) turned 90° about z has corners with x from -1 to 0 and y from 0 to
        // 2.
        ItemList<Vector3> extents = computeCornerBounds(worldCoords);
        // computeCornerBounds always returns two points, so this check always passes.
        if (extents != null && extents.size() > 1) {
            this.setMinExtents(extents.get_Item(0));
            this.setMaxExtents(extents.get_Item(1));
        }

        return needComputeBounds;
    }

    /**
     * Returns the minimum and the maximum corner of the given points,
     * skipping points with a coordinate of magnitude Double.MAX_VALUE.
     */
    public static ItemList<Vector3> computeCornerBounds(ItemList<Vector3> points) {

        // With no usable points, the result is min = Double.MAX_VALUE and max = -Double.MAX_VALUE
        // on every axis.
        double minX = Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        double minZ = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE;
        double maxY = -Double.MAX_VALUE;
        double maxZ = -Double.MAX_VALUE;

        Iterator iterator = points.iterator();
        try {
            while (iterator.hasNext()) {
                Vector3 item = (Vector3) iterator.next();

                // A point is skipped whole if any one coordinate has magnitude exactly
                // Double.MAX_VALUE.
                if (MathHelper.abs(item.getX()) == Double.MAX_VALUE || MathHelper.abs(item.getY()) == Double.MAX_VALUE || MathHelper.abs(item.getZ()) == Double.MAX_VALUE) {

                    continue;
                }

                minX = MathHelper.min(minX, item.getX());
                minY = MathHelper.min(minY, item.getY());
                minZ = MathHelper.min(minZ, item.getZ());
                maxX = MathHelper.max(maxX, item.getX());
                maxY = MathHelper.max(maxY, item.getY());
                maxZ = MathHelper.max(maxZ, item.getZ());
            }
        }
        finally {
            if (Operators.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        ItemList<Vector3> extents = new ItemList<Vector3>();

        extents.addItem(new Vector3(minX, minY, minZ));
        extents.addItem(new Vector3(maxX, maxY, maxZ));

        return extents;
    }

    /**
     * Resizes the maximum extents to the printable paper area when its ratio to both
     * the image extents and the layout limits lies outside 0.8 to 1.2.
     *
     * @param layout the plot layout
     * @param imageMinRect holder of the minimum extents
     * @param imageMaxRect holder of the maximum extents, updated in place
     */
    static void adjustPlotOffset(CadLayout layout, Vector4[] imageMinRect, Vector4[] imageMaxRect) {
        // && binds tighter than ||, so this applies to scaled-to-fit, to 1:1 when flag bit 0x10 is
        // set, or to the Extents plot type.
        if (layout.getStandardScaleType() == CadPlotStandardScaleType.ScaledToFit || layout.getStandardScaleType() == CadPlotStandardScaleType.Scale1To1 && (layout.getPlotLayoutFlag() & 0x10) == 16 || layout.getPlotType() == CadPlotType.Extents) {

            double width = 0;
            double height = 0;
            double factor = 1.0;

            // Bit 0x10 forces the standard scale factor; otherwise a finite, non-zero custom
            // denominator gives numerator/denominator, and if neither applies the standard factor
            // is used.
            if ((layout.getPlotLayoutFlag() & 0x10) == 16) {

                factor = layout.getStandardScaleTypeFactor();
            }
            else if (layout.getCustomPrintScaleDenominator() != 0 && !DoubleHelper.isNaN(layout.getCustomPrintScaleDenominator()) && !DoubleHelper.isInfinity(layout.getCustomPrintScaleDenominator())) {

                factor = layout.getCustomPrintScaleNumerator() / layout.getCustomPrintScaleDenominator();
            }
            else {
                factor = layout.getStandardScaleTypeFactor();
            }

            // A non-finite or zero factor is reset to 1 so the divisions below stay finite.
            if (DoubleHelper.isInfinity(factor) || DoubleHelper.isNaN(factor) || factor == 0) {

                factor = 1.0;
            }

            // Width uses paper width less the bottom and top margins, and height uses paper height
            // less the right-side margin taken twice; a 90° rotation swaps the two. For other
            // units or rotations both stay 0.
            if (layout.getPlotPaperUnits() == CadPlotPaperUnits.PlotInMillimeters) {
                if (layout.getPlotRotation() == CadPlotRotation.NoRotation || layout.getPlotRotation() == CadPlotRotation.UpsideDown) {

                    width = ((layout.getPlotPaperSize().getWidth() - layout.getBottomSize() - layout.getTopSize()) / factor);
                    height = ((layout.getPlotPaperSize().getHeight() - layout.getRightSideSize() - layout.getRightSideSize()) / factor);
                }

                if (layout.getPlotRotation() == CadPlotRotation.Clockwise90Degrees || layout.getPlotRotation() == CadPlotRotation.Counterclockwise90Degrees) {

                    width = ((layout.getPlotPaperSize().getHeight() - layout.getRightSideSize() - layout.getRightSideSize()) / factor);
                    height = ((layout.getPlotPaperSize().getWidth() - layout.getBottomSize() - layout.getTopSize()) / factor);
                }
            }

            if (layout.getPlotPaperUnits() == CadPlotPaperUnits.PlotInInches) {
                // Inch plots divide by a further 25.4. Example: paper width 254 with zero margins
                // and factor 1 gives width 10.
                factor = factor * 25.4;
                if (layout.getPlotRotation() == CadPlotRotation.NoRotation || layout.getPlotRotation() == CadPlotRotation.UpsideDown) {

                    width = ((layout.getPlotPaperSize().getWidth() - layout.getBottomSize() - layout.getTopSize()) / factor);
                    height = ((layout.getPlotPaperSize().getHeight() - layout.getRightSideSize() - layout.getRightSideSize()) / factor);
                }

                if (layout.getPlotRotation() == CadPlotRotation.Clockwise90Degrees || layout.getPlotRotation() == CadPlotRotation.Counterclockwise90Degrees) {

                    width = ((layout.getPlotPaperSize().getHeight() - layout.getRightSideSize() - layout.getRightSideSize()) / factor);
                    height = ((layout.getPlotPaperSize().getWidth() - layout.getBottomSize() - layout.getTopSize()) / factor);
                }
            }

            Vector4 v1 = new Vector4(layout.getMaxLimits().getX(), layout.getMaxLimits().getY());
            Vector4 v2 = new Vector4(layout.getMinLimits().getX(), layout.getMinLimits().getY());
            double upper = 1.2;
            double lower = 0.8;

            // Resizes only when the paper area differs by more than 20% on some axis from both the
            // image extents and the limits. Example: paper 297x210, extents 100x100 (ratio 2.97)
            // and limits 420x297 (297/420 = 0.71) gives a new max of min + (297, 210); limits of
            // 297x210 would give ratios of 1.0 and no change.
            if ((width / (imageMaxRect[0].getX() - imageMinRect[0].getX()) < lower || width / (imageMaxRect[0].getX() - imageMinRect[0].getX()) > upper || height / (imageMaxRect[0].getY() - imageMinRect[0].getY()) < lower || height / (imageMaxRect[0].getY() - imageMinRect[0].getY()) > upper) && (width / (v1.getX() - v2.getX()) < lower || width / (v1.getX() - v2.getX()) > upper || height / (v1.getY() - v2.getY()) < lower || height / (v1.getY() - v2.getY()) > upper)) {

                // Only the maximum corner moves; the minimum stays as the anchor.
                imageMaxRect[0].setX(imageMinRect[0].getX() + width);
                imageMaxRect[0].setY(imageMinRect[0].getY() + height);
            }
        }
    }
}
