/*
 * Turns one CAD page into a tree of canvas groups and paths. collectObjects measures the drawing,
 * sizes and crops the page, and builds a canvas group that is scaled, rotated and translated.
 * selectPage then draws content into a page group made by a subclass, nests that group in the
 * viewport with an optional watermark and licence notice, and fits the viewport to the page.
 * Subclasses supply page bounds, page groups and page infos, and may override the layer, fit and
 * rotation hooks. Results pass between steps through fields that collectObjects sets. The page
 * settings object is enlarged for cropping, and its size is restored before collectObjects
 * returns.
 */
package com.belvovio.viewer.internal.raster.pixelconvert;

import com.belvovio.viewer.internal.codepages.Color;
import com.belvovio.viewer.internal.codepages.ExportOptions;
import com.belvovio.viewer.internal.codepages.Image2;
import com.belvovio.viewer.internal.codepages.MatrixOrder;
import com.belvovio.viewer.internal.codepages.PointF2;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.CadLoadOptions;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.IssueCollection;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.PageSettingsBase;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.ParseErrorKind;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.ParseIssue;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.QualityLevel;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.ScaleType;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Brush2;
import com.belvovio.viewer.internal.c.a.cd.engine.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Pen;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.SolidBrush2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.TextMeasure;
import com.belvovio.viewer.internal.c.a.cd.g.threading.WaitState;
import com.belvovio.viewer.internal.font.truetype.FontFace;
import com.belvovio.viewer.internal.font.truetype.FontManager;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.engine.exceptions.NotImplementedException;
import com.belvovio.viewer.internal.cad.spline.CadTextLayout;
import com.belvovio.viewer.internal.cad.render.LineTypeHelper;
import com.belvovio.viewer.internal.cad.render.PageInfo;
import com.belvovio.viewer.internal.cad.render.PageRenderer;
import com.belvovio.viewer.internal.cad.render.PolygonFactory;
import com.belvovio.viewer.internal.shaded.imaging.cd.support.licensing.DecodedSettings;
import com.belvovio.viewer.internal.shaded.imaging.cd.support.licensing.TokenUtil;
import com.belvovio.viewer.internal.shaded.imaging.cd.support.licensing.UsageMeter;
import com.belvovio.viewer.internal.c.a.cd.g.path.BezierSegment;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.PageSize2;
import com.belvovio.viewer.internal.c.a.cd.g.path.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.c.a.cd.g.path.TextElement3;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DateTimeNow;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.engine.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.SpecialFolders;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.render.copy.ElementCache;
import com.belvovio.viewer.internal.shaded.imaging.cd.support.transform.IndexedTransform;
import com.belvovio.viewer.internal.geometry6.FloatDimension;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;
import java.util.List;

/**
 * Holds per-page render state (scale, fit flags, colours, content group, view options, wait state)
 * that collectObjects fills and that selectPage, composeLayers and subclasses read; each page
 * render overwrites the previous values.
 */
public abstract class CadPageRenderer implements PageRenderer {
    /**
     * Value 1 makes applyPageBounds always take its unbounded pass, value 0 makes composeLayers
     * draw the licence notice, and the value is also handed to the background polygon factory.
     */
    public int renderMode;

    /**
     * Collects messages added through addTextItem; finishDocument hands the whole collection to
     * the draw handler of the load options.
     */
    private final IssueCollection pageItems = new IssueCollection();

    /**
     * Source image used for font lookup and the licence checks; when it is null, lookupFont
     * returns null.
     */
    protected final Image2 owner;

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }


    /**
     * Starts with a white background, black foreground, a fresh viewport cache and no wait state;
     * collectObjects replaces the colours from the page settings on every call.
     */
    protected CadPageRenderer(Image2 owner, int renderMode) {

        this.renderMode = renderMode;
        this.owner = owner;
        setBackgroundColor(Color2.White);
        setForegroundColor(Color2.Black);
        renderContext = new ElementCache();
        setOverlay(null);
    }

    /**
     * ScaleType.
     */
    private ScaleType scaleType = ScaleType.ShrinkToFit;

    public final ScaleType getScaleType() {
        return scaleType;
    }

    protected final void setScaleType(ScaleType value) {
        scaleType = value;
    }

    /**
     * Flag indication that Scale is calculated.
     */
    private boolean fitted;

    public final boolean isFitted() {
        return fitted;
    }

    /**
     * When true, selectPage skips the background clip polygon and composeLayers adds the layer
     * group even for multi-page output.
     */
    public final void setFitted(boolean value) {
        fitted = value;
    }

    /**
     * Document scale factor.
     */
    private double scaleFactor;

    /**
     * Set by buildPage to the dimension scale times the smaller of the page-to-drawing width and
     * height ratios, or by computeFit when no scale type applies.
     */
    public final double getScaleFactor() {
        return scaleFactor;
    }

    /**
     * Drawing object list.
     */
    private PageSize2 contentGroup;

    @Override
    public final PageSize2 getCurrentImage() {
        return contentGroup;
    }

    /**
     * Replaced by collectObjects for each page and cleared to null by selectPage or composeLayers
     * when nothing was drawn, so callers must expect a null image.
     */
    public final void setContentGroup(PageSize2 value) {
        contentGroup = value;
    }

    /**
     * Single cache passed as the viewport argument to every hitTest call in this class.
     */
    private ElementCache renderContext;

    /**
     * View options of the current page.
     */
    private ExportOptions viewOptions;

    public final ExportOptions getViewOptions() {
        return viewOptions;
    }

    /**
     * collectObjects calls this twice with the same options and getPageLayout once;
     * getPageSettings reads through this value.
     */
    public void setViewOptions(ExportOptions options) {
        viewOptions = options;
    }

    /**
     * Casts the page options to the CAD type, so another page options type raises a
     * ClassCastException; returns null while no view options are set.
     */
    public final CadLoadOptions getPageSettings() {
        return getViewOptions() == null ? null : (CadLoadOptions) getViewOptions().getPageOptions();
    }

    /**
     * Gets render quality of the image.
     *
     * @return QualityLevel
     */
    public final QualityLevel getPageQuality() {
        // Without page settings the quality defaults to High; otherwise it comes from the hatch
        // settings.
        return getPageSettings() == null ? QualityLevel.High : getPageSettings().getHatchSettings().getLevel();
    }


    @Override
    public final ElementCache getViewport() {
        return renderContext;
    }

    /**
     * Taken from the timeout settings in collectObjects; it keeps its previous value when later
     * options carry no timeout settings.
     */
    public final WaitState getOverlay() {
        return overlay;
    }

    private void setOverlay(WaitState value) {
        overlay = value;
    }

    private WaitState overlay;

    /**
     * Background color.
     */
    private Color2 backgroundColor;

    public final Color2 getBackgroundColor2() {
        return backgroundColor;
    }

    private void setBackgroundColor(Color2 value) {
        backgroundColor = value;
    }

    /**
     * Foreground color.
     */
    private Color2 foregroundColor;

    public final Color2 getForegroundColor() {
        return foregroundColor;
    }

    private void setForegroundColor(Color2 value) {
        foregroundColor = value;
    }

    /**
     * Flag indication that clipping is enabled.
     */
    private boolean initialized;

    /**
     * Reads the same field that setClipEnabled writes and isClipEnabled returns, so it reports the
     * clip flag.
     */
    public final boolean isInitialized() {
        return initialized;
    }

    @Override
    public final void setClipEnabled(boolean value) {
        initialized = value;
    }

    private boolean hidden;


    @Override
    public boolean hasMorePages() {
        return false;
    }

    @Override
    public abstract ItemList<PageInfo> getPageInfos(CadLoadOptions option);


    /**
     * @param viewOptions Layout parameters.
     * @param pageIndex Page index.
     */
    @Override
    public final void selectPage(ExportOptions viewOptions, int pageIndex) {
        // Receives the crop window corners in page units, the clip path from createLayer, the
        // border or drawing-view pre-transform and the canvas transform with any crop offset
        // appended.
        Vector3 origin;
        Vector3 bounds;
        GraphicsPath rect;
        Matrix2 clipRectTransform;
        Matrix2 rectTransform;
        origin = null;
        bounds = null;
        rect = null;
        clipRectTransform = null;
        rectTransform = null;
        // Single-element arrays act as out parameters for collectObjects; each result is copied
        // back to its local right after the call.
        Vector3[] totOrigin = new Vector3[] { origin }; Vector3[] totBounds = new Vector3[] { bounds }; GraphicsPath[] rectGroup = new GraphicsPath[] { rect }; Matrix2[] group = new Matrix2[] { clipRectTransform }; Matrix2[] clipRect = new Matrix2[] { rectTransform }; collectObjects(viewOptions, pageIndex, totOrigin, totBounds, rectGroup, group, clipRect); origin = totOrigin[0]; bounds = totBounds[0]; rect = rectGroup[0]; clipRectTransform = group[0]; rectTransform = clipRect[0];

        // Create the page group
        CanvasGroup pageGroup = createPage(pageIndex);
        // The clip path is whatever createLayer returned, and the render transform is null when
        // computeTransform found neither borders nor a shrinking drawing view.
        pageGroup.setClip(rect);
        pageGroup.setRenderTransform(clipRectTransform);

        // Get the viewport group
        CanvasGroup viewportGroup = (CanvasGroup) getCurrentImage().getChild(0);

        // Draw content
        drawContent(pageGroup, origin, bounds, viewportGroup.getTransform());

        // Compose layers
        composeLayers(pageGroup, viewportGroup, viewOptions);

        // Apply clip rect
        viewportGroup.setRenderTransform(rectTransform);
        // Runs after the crop transform is set, so the bounds pass sees the final viewport
        // transform.
        applyPageBounds(viewportGroup);

        // Unfitted pages get a polygon in the page background colour sized to the current image;
        // inserting it at index 0 puts it behind the canvas group, which moves to index 1.
        if (!isFitted()) {
            // Insert the clipped polygon element as the first element of the image
            Element2 clipPolygon = PolygonFactory.createClippedPolygon(viewOptions.getPageOptions().getBackgroundColor().copy(), renderMode,
                    getCurrentImage().getWidth(),
                    getCurrentImage().getHeight(),
                    getPageSettings().isClipToPage());
            if (clipPolygon != null) {
                getCurrentImage().insert(0, clipPolygon);
            }
        }

        // An empty page group means nothing was drawn, so the image is dropped and getCurrentImage
        // returns null.
        if (pageGroup.getChildCount() == 0) {
            // No objects present.
            setContentGroup(null);
        }
    }

    /**
     * Lookups for the font by the specified character, style and family.
     *
     * @param character The character to find the font for.
     * @param style     The font style to find a font for.
     * @param family    The font family to find a font for.
     * @return The font face if found, otherwise null.
     */
    public final FontFace lookupFont(char character, int style, String family) {
        // Delegates to the owner image; the renderer holds no fonts of its own.
        if (owner != null) {
            return owner.findFontForChar(character, style, family);
        }

        return null;
    }

    protected void drawContent(CanvasGroup document, Vector3 origin, Vector3 bounds, Matrix2 globalTransform) {
        // Uses mode 0 with an unlimited last argument, whereas applyPageBounds uses an unbounded
        // box with mode 1 or 2; subclasses may override how content is drawn.
        document.hitTest(origin, bounds, globalTransform, 0, null, true, getViewport(), 0, Double.MAX_VALUE);
    }

    private void applyPageBounds(CanvasGroup viewport) {
        boolean needScale = false;
        // An offset beyond 1.3E8 in either axis forces the unbounded pass, which renderMode 1
        // always takes.
        if (viewport.getTransform() != null) {
            if (Math.abs(viewport.getTransform().getOffsetX()) > 1.3E8D || Math.abs(viewport.getTransform().getOffsetY()) > 1.3E8D) {
                needScale = true;
            }
        }

        // The box spans the whole double range, so these bounds put no limit on the hit test.
        Vector3 pageOrigin = new Vector3(-1.7976931348623157E308D, -1.7976931348623157E308D);
        Vector3 pageBounds = new Vector3(1.7976931348623157E308D, 1.7976931348623157E308D);
        if (renderMode == 1 || needScale) {
            viewport.hitTest(pageOrigin, pageBounds, null, 0, null, true, getViewport(), 2, Double.MAX_VALUE);
        } else {
            // The default pass uses mode 1 and caps the last argument at 1.3E6 instead of
            // Double.MAX_VALUE.
            viewport.hitTest(pageOrigin, pageBounds, null, 0, null, true, getViewport(), 1, 1.3E6D);
        }

    }

    /**
     * Returns null when there is no canvas transform, or when both borders are zero and no drawing
     * view shrinks the page.
     */
    private Matrix2 computeTransform(Matrix2 tempMatrix, float pageWidth, float pageHeight, double globalScale) {
        if (tempMatrix == null) {
            return null;
        } else {
            double m00 = tempMatrix.getM11();
            double m01 = tempMatrix.getM21();
            double m02 = tempMatrix.getM12();
            double m03 = tempMatrix.getM22();
            // The length of each matrix column gives the x and y scale even under rotation; a
            // uniform scale of 2 rotated 90 degrees has M11 of 0 and M21 of plus or minus 2,
            // giving 2.
            double matrixSX = Math.sqrt(m00 * m00 + m01 * m01);
            double matrixSY = Math.sqrt(m03 * m03 + m02 * m02);
            Matrix2 preAction = null;
            if (this.getPageSettings().getBorderX() != 0.0F || this.getPageSettings().getBorderY() != 0.0F) {
                preAction = new Matrix2();
                // Borders are in page units, so dividing by the scale gives drawing units: a
                // 10-unit border at scale 2 translates by 5, with y negated.
                preAction.translate((double) this.getPageSettings().getBorderX() / matrixSX, (double) (-this.getPageSettings().getBorderY()) / matrixSY);
            }

            if (this.getPageSettings().getDrawingView() != null) {
                // Opposite drawing-view margins are summed per axis, scaled by the zoom to paper
                // size, then normalised against the page size that already includes both borders.
                double drawingWidth = this.getPageSettings().getDrawingView().getLeft() + this.getPageSettings().getDrawingView().getRight();
                double drawingHeight = this.getPageSettings().getDrawingView().getTop() + this.getPageSettings().getDrawingView().getBottom();
                double paperWidth = drawingWidth * globalScale;
                double paperHeight = drawingHeight * globalScale;
                double normWidth = paperWidth / pageWidth;
                double normHeight = paperHeight / pageHeight;
                // Only when both normalised sizes are below 1 is the border translation replaced
                // by a shrink; margins summing to 20 at zoom 2 on a 200-wide page give 0.2, so x
                // is scaled by 0.8.
                if (normWidth < 1.0D && normHeight < 1.0D) {
                    preAction = new Matrix2();
                    double imageHeight = matrixSX * (1.0D - normWidth);
                    double imageWidth = matrixSY * (1.0D - normHeight);
                    // These shifts move the origin by the shrunk share of the canvas translation,
                    // expressed in drawing units through the column scale and the shrink factor.
                    double dx = normWidth * tempMatrix.getOffsetX() / imageHeight;
                    double dy = normHeight * tempMatrix.getOffsetY() / imageWidth;
                    preAction.scale(1.0D - normWidth, 1.0D - normHeight);
                    preAction.translate(-dx, dy);
                    // Moves the drawing by its left and top margins at zoom, in the same drawing
                    // units, with y negated as for the border.
                    preAction.translate(globalScale * this.getPageSettings().getDrawingView().getLeft() / imageHeight, (double) (-globalScale) * this.getPageSettings().getDrawingView().getTop() / imageWidth);
                }
            }

            return preAction;
        }
    }


    protected abstract CanvasGroup createPage(int pageIndex);

    @Override
    public final Vector3 getPageLayout(int pageIndex, ExportOptions layoutSettings) {
        // Returns the drawing extent as a width and height vector: a minimum of (-5, 0) and a
        // maximum of (15, 10) give (20, 10); the options also become the current view options.
        Vector3 minOutPutPoint;
        Vector3 maxOutPutPoint;
        minOutPutPoint = null;
        maxOutPutPoint = null;
        setViewOptions(layoutSettings);
        Vector3[] minTot = new Vector3[] { minOutPutPoint }; Vector3[] maxTot = new Vector3[] { maxOutPutPoint }; computeBounds(pageIndex, minTot, maxTot); minOutPutPoint = minTot[0]; maxOutPutPoint = maxTot[0];
        return new Vector3(maxOutPutPoint.getX() - minOutPutPoint.getX(), maxOutPutPoint.getY() - minOutPutPoint.getY());
    }

    public final boolean isClipEnabled() {
        return this.initialized;
    }

    @Override
    public final void collectObjects(
            ExportOptions viewOptions,
            int pageIndex,
            Vector3[] minOutPoint,
            Vector3[] maxOutPoint,
            GraphicsPath[] layerGroup,
            Matrix2[] tempMatrix,
            Matrix2[] rotationModeMatrix
    ) {
        // Local min and max hold the drawing bounds; the minOutPoint and maxOutPoint arrays are
        // filled later by computeViewport with the crop window in page units.
        Vector3 min;
        Vector3 max;
        min = null;
        max = null;
        setViewOptions(viewOptions);
        // A wait state from earlier options stays in place when these options carry no timeout
        // settings.
        if (viewOptions.getTimeoutSettings() != null)
            setOverlay(viewOptions.getTimeoutSettings().getWaitState());

        Vector3[] minTot = new Vector3[]{min};
        Vector3[] maxTot = new Vector3[]{max};

        // The returned flag goes to buildPage, where false switches off scale-to-fit.
        boolean pageBounds = computeBounds(pageIndex, minTot, maxTot);
        min = minTot[0];
        max = maxTot[0];
        // A zero page size is replaced by the drawing extent with a floor of 1, so an extent of
        // 0.4 by 300 gives a page of 1 by 300; the change persists because computeViewport saves
        // the sizes only afterwards.
        if ((viewOptions.getPageOptions()).getPageWidth() == 0 || (viewOptions.getPageOptions()).getPageHeight() == 0) {
            float pageWidth = (float) (max.getX() - min.getX());
            float pageHeight = (float) (max.getY() - min.getY());
            (viewOptions.getPageOptions()).setPageWidth(pageWidth > 1 ? pageWidth : 1);
            (viewOptions.getPageOptions()).setPageHeight(pageHeight > 1 ? pageHeight : 1);
        }
        // The page transform maps rotation and size twice: once with borders added for the content
        // group and once without them for the crop window.
        IndexedTransform translation = viewOptions.getPageTransform();
        // Apply configured settings
        setViewOptions(viewOptions);

        // Setup colors
        setBackgroundColor(new Color2(getPageSettings().getBackgroundColor().toArgb()));
        // Colours come from the settings every time, replacing the constructor defaults.
        setForegroundColor(new Color2(getPageSettings().getSecondaryColor().toArgb()));

        // Setup capheight
        double drawScale = getPageSettings().getZoom();
        LineTypeHelper.setCapSettings(getPageSettings().getFontSettings());
        // Borders count on both sides, so a 100-wide page with a border of 5 yields 110.
        float pageWidth = getPageSettings().getPageWidth() + getPageSettings().getBorderX() * 2.0f;
        float pageHeight = getPageSettings().getPageHeight() + getPageSettings().getBorderY() * 2.0f;
        setContentGroup(translation.mapPoint(viewOptions.getRotation(), pageWidth, pageHeight));
        PageSize2 viewSize = translation.mapPoint(viewOptions.getRotation(), getPageSettings().getPageWidth(), getPageSettings().getPageHeight());

        GraphicsPath rect = null;

        // Stays null unless a crop window is active; the computeViewport call that follows saves
        // the page size, may enlarge it for cropping, and writes the crop corners to minOutPoint
        // and maxOutPoint.
        Matrix2 rectTransform = null;
        // Setup viewport rectangle
        boolean orig = computeViewport(viewOptions, viewSize, minOutPoint, maxOutPoint);


        // Init page
        GraphicsPath[] group = new GraphicsPath[]{rect};
        // buildPage reads the page size from the same settings object, so it sees any enlargement
        // computeViewport made for a crop.
        CanvasGroup canvasGroup = buildPage(translation, viewOptions, pageIndex, pageBounds, min, max, group);
        // rect receives the createLayer result, which the base class leaves null.
        rect = group[0];

        // Only a crop window other than the full unit square builds a clip and its offset.
        if (orig) {
            // Setup clip rectangle
            GraphicsPath[] clipRect = new GraphicsPath[]{null};
            Matrix2[] clipRectTransform = new Matrix2[]{rectTransform};
            // The clip path goes into a local array here, and only the offset transform is copied
            // back.
            setClipRect(viewOptions, canvasGroup.getTransform(), minOutPoint[0], maxOutPoint[0], clipRect, clipRectTransform);
            rectTransform = clipRectTransform[0];
        }
        layerGroup[0] = rect;

        // Uses the bordered page size computed before any crop enlargement, with the zoom as the
        // global scale.
        tempMatrix[0] = computeTransform(canvasGroup.getTransform(), pageWidth, pageHeight, drawScale);

        // Undoes the crop enlargement after buildPage and computeTransform have used it; clamped
        // scale and origin values stay clamped.
        restorePageSize(viewOptions);

        // The canvas transform, plus any crop offset appended below, becomes the viewport
        // transform that selectPage applies.
        rotationModeMatrix[0] = canvasGroup.getTransform().cloneMatrix();

        // Index 0 is where selectPage later looks for the viewport group.
        if (getCurrentImage() != null) {
            if (rectTransform != null) {
                // Apply crop settings to image
                rotationModeMatrix[0].multiply(rectTransform, MatrixOrder.Append);
            }
            // Add transformed canvas group as the first element
            getCurrentImage().insert(0, canvasGroup);
        }
    }

    @Override
    public final Element2 drawLicenseLayer(ExportOptions viewOptions) {
        // Returns the element the notice added, found as the last child when the child count grew,
        // or null when nothing was drawn, as for documents whose usage is not restricted.
        Color2 backColor = new Color2(getPageSettings().getBackgroundColor().toArgb());
        String pluginId = DelegateUtils.getTypeInfo(this).getName();
        int count = getCurrentImage().getChildCount();
        drawLicenseNotice(getCurrentImage(), owner, backColor, pluginId);
        return getCurrentImage().getChildCount() > count ? getCurrentImage().getChild(getCurrentImage().getChildCount() - 1) : null;
    }

    @Override
    public List<Element2> getPageElements(int pageIndex) {
        // Not supported by this renderer; every call throws.
        throw new NotImplementedException();
    }

    /**
     * Writes back the sizes that computeViewport saved, so it must run after that call within the
     * same collectObjects pass.
     */
    private void restorePageSize(ExportOptions viewOptions) {
        (viewOptions.getPageOptions()).setPageWidth(this.savedPageWidth);
        (viewOptions.getPageOptions()).setPageHeight(this.savedPageHeight);
    }

    /**
     * Clamps the crop settings, enlarges the page by one over the scale, writes the window corners
     * in page units to the out arrays and returns whether the window differs from the full page.
     */
    private boolean computeViewport(ExportOptions viewOptions, PageSize2 viewSize, Vector3[] minOutPoint, Vector3[] maxOutPoint) {
        // Save page parameters(height,width)
        PageSettingsBase pageSettings = viewOptions.getPageOptions();
        // Saved before the enlargement below so restorePageSize can undo it.
        savedPageHeight = pageSettings.getPageHeight();
        savedPageWidth = pageSettings.getPageWidth();

        // Setup viewport rectangle
        Vector3 currentMin = new Vector3(0.0, 0.0);
        // The default window is the whole page, the unit square.
        Vector3 currentMax = new Vector3(1.0, 1.0);
        boolean orig = false;
        // Any non-default scale or origin triggers clamping, even if the window later collapses
        // back to the full page.
        if (pageSettings.getScale() != 1.0f || pageSettings.getOrigin().getX() != 0 || pageSettings.getOrigin().getY() != 0) {
            //check boundaries and change origin
            if (pageSettings.getScale() <= 0.0f) {
                // Non-positive scales become the smallest positive float, so the divisions below
                // never divide by zero or a negative.
                pageSettings.setScale(Float.MIN_VALUE);
            }
            if (pageSettings.getScale() > 1.0f) {
                pageSettings.setScale(1.0f);
            }
            if (pageSettings.getOrigin().getX() < 0.0f) {
                pageSettings.copyOriginTo(new PointF2(0.0f, pageSettings.getOrigin().getY()));
            }
            if (pageSettings.getOrigin().getX() > 1.0f) {
                pageSettings.copyOriginTo(new PointF2(1.0f, pageSettings.getOrigin().getY()));
            }
            if (pageSettings.getOrigin().getY() < 0.0f) {
                pageSettings.copyOriginTo(new PointF2(pageSettings.getOrigin().getX(), 0.0f));
            }
            if (pageSettings.getOrigin().getY() > 1.0f) {
                pageSettings.copyOriginTo(new PointF2(pageSettings.getOrigin().getX(), 1.0f));
            }
            // Keeps the window inside the page: scale 0.5 with origin x 0.7 moves x to 0.5, and
            // scale 1 with origin (0.3, 0) moves x to 0, making the window the full page again so
            // orig stays false.
            if (pageSettings.getOrigin().getX() + pageSettings.getScale() > 1.0f) {
                pageSettings.copyOriginTo(new PointF2(1.0f - pageSettings.getScale(), pageSettings.getOrigin().getY()));
            }
            if (pageSettings.getOrigin().getY() + pageSettings.getScale() > 1.0f) {
                pageSettings.copyOriginTo(new PointF2(pageSettings.getOrigin().getX(), 1.0f - pageSettings.getScale()));
            }

            //when we change the scale
            pageSettings.setPageHeight(pageSettings.getPageHeight() / pageSettings.getScale());
            // Both page sizes are divided by the scale, so a 0.5 window doubles width and height
            // and the cropped part fills the original page size.
            pageSettings.setPageWidth(pageSettings.getPageWidth() / pageSettings.getScale());

            currentMin = new Vector3(pageSettings.getOrigin().getX(), pageSettings.getOrigin().getY());
            currentMax = new Vector3(pageSettings.getOrigin().getX() + pageSettings.getScale(),
                    pageSettings.getOrigin().getY() + pageSettings.getScale());
            if (currentMin.getX() != 0.0 || currentMin.getY() != 0.0 || currentMax.getX() != 1.0 || currentMax.getY() != 1.0) {
                orig = true;
            }
        }

        // Window corners are mapped as points through a y flip followed by the page rotation,
        // matching the output orientation.
        Matrix2 fullRotationMode = viewOptions.getPageTransform().getPageMatrix(viewOptions.getRotation());
        // Vertical matrix
        Matrix2 verticalMatrix = new Matrix2(1.0, 0.0, 0.0, -1.0, 0.0, 0.0);
        verticalMatrix.multiply(fullRotationMode, MatrixOrder.Append);
        Vector3 tempPoint = verticalMatrix.transformPoint(currentMin);
        currentMin = tempPoint;

        tempPoint = verticalMatrix.transformPoint(currentMax);
        currentMax = tempPoint;

        double nz0 = currentMin.getX();
        double nz1 = currentMin.getY();
        double nz2 = currentMax.getX();
        double nz3 = currentMax.getY();

        // The flip or rotation can put the unit square at negative coordinates, and adding 1 moves
        // it back into 0 to 1; with no rotation, y values -0.25 and -0.75 become 0.75 and 0.25.
        if (nz0 < 0.0 || nz2 < 0.0) {
            nz0++;
            nz2++;
        }
        if (nz1 < 0.0 || nz3 < 0.0) {
            nz1++;
            nz3++;
        }



            // Reorders each axis because the flip can swap the corners; in the example, y becomes
            // 0.25 for the minimum and 0.75 for the maximum.
            double template_x1 = nz0 < nz2 ? nz0 : nz2;
            double template_y1 = nz1 < nz3 ? nz1 : nz3;
            double template_x2 = nz0 > nz2 ? nz0 : nz2;
            double template_y2 = nz1 > nz3 ? nz1 : nz3;
            currentMin = new Vector3(template_x1, template_y1);
            currentMax = new Vector3(template_x2, template_y2);

        // Converts to page units with the view size divided by the scale, which is the enlarged
        // page: width 100 at scale 0.5 maps x 0.25 to 50 and 0.75 to 150.
        minOutPoint[0] = new Vector3(currentMin.getX() * viewSize.getWidth() / pageSettings.getScale(),
                currentMin.getY() * viewSize.getHeight() / pageSettings.getScale());
        maxOutPoint[0] = new Vector3(currentMax.getX() * viewSize.getWidth() / pageSettings.getScale(),
                currentMax.getY() * viewSize.getHeight() / pageSettings.getScale());
        return orig;
    }

    private float savedPageHeight;
    private float savedPageWidth;

    /**
     * Builds a closed clip polygon from the window corners through the canvas transform, and
     * returns through rectTransform a translation that moves the window minimum, times the
     * dimension scale, to the origin.
     */
    private void setClipRect(ExportOptions viewOptions, Matrix2 tempMatrix, Vector3 min, Vector3 max, GraphicsPath[] rect,
                             Matrix2[] rectTransform) {
        // Replace NaN matrix elements with zero
        if (DoubleUtils.isNaN(tempMatrix.getOffsetX()) || DoubleUtils.isNaN(tempMatrix.getOffsetY())) {
            tempMatrix = new Matrix2(DoubleUtils.isNaN(tempMatrix.getM11()) ? 0 : tempMatrix.getM11(),
                    DoubleUtils.isNaN(tempMatrix.getM12()) ? 0 : tempMatrix.getM12(),
                    DoubleUtils.isNaN(tempMatrix.getM21()) ? 0 : tempMatrix.getM21(),
                    DoubleUtils.isNaN(tempMatrix.getM22()) ? 0 : tempMatrix.getM22(),
                    DoubleUtils.isNaN(tempMatrix.getOffsetX()) ? 0 : tempMatrix.getOffsetX(),
                    DoubleUtils.isNaN(tempMatrix.getOffsetY()) ? 0 : tempMatrix.getOffsetY());
        }
        Matrix2 backgroundTransform = tempMatrix.copyMatrix();

        CadLoadOptions cadOptions = (CadLoadOptions) viewOptions.getPageOptions();

        rect[0] = new GraphicsPath();
        Subpath clipPath = new Subpath();
        clipPath.setClosed(true);
        rect[0].add(clipPath);

        PolyLineSegment2 borderPolylines = new PolyLineSegment2();


        // Corners run minimum, lower right, maximum, upper left, so the closed subpath traces the
        // rectangle without crossing itself.
        Vector3[] rectPoint = new Vector3[]{min, new Vector3(max.getX(), min.getY()), max,
                new Vector3(min.getX(), max.getY())};

        backgroundTransform.transformPoints(rectPoint);

        borderPolylines.getPoints().addRange(ArrayUtils2.asIterable(rectPoint));
        clipPath.add(borderPolylines);

        // Offset by the clip origin
        double dimensionScale = cadOptions.getDimensionScale();
        // A minimum of (50, 20) with dimension scale 2 gives offsets of (-100, -40).
        Matrix2 rectMirrorTransform = new Matrix2(
                1.0, 0.0,
                0.0, 1.0,
                -min.getX() * dimensionScale, -min.getY() * dimensionScale);
        rectTransform[0] = rectMirrorTransform;
    }

    /**
     * Computes the minimum and maximum points of the page.
     *
     * @param pageNumber The page number to compute bounds for.
     * @param minimum    The minimum point of the page, in drawing dimension.
     * @param maximum    The maximum point of the page, in drawing dimension.
     */
    protected abstract boolean computeBounds(int pageNumber, Vector3[] minimum, Vector3[] maximum);

    /**
     * Hook for drawing layers as pages: it may replace the minimum and maximum through the arrays
     * and return a clip path; the base returns null and leaves both unchanged.
     */
    protected GraphicsPath createLayer(int pageIndex, Vector3[] minimum, Vector3[] maximum) {
        return null;
    }

    /**
     * Builds the canvas group whose transform scales the drawing to the page, centres it, shifts
     * negative coordinates and origins, then applies page rotation, updating scaleType and
     * scaleFactor on the way.
     */
    private CanvasGroup buildPage(IndexedTransform viewOptions, ExportOptions importOption, int pageIndex, boolean drawLayerAsPages, Vector3 min,
                                  Vector3 max, GraphicsPath[] layerGroup) {
        // Apply page shift
        double translateOffsetX = 0.0;
        double translateOffsetY = 0.0;

        // Rotation matrix for the requested rotation; getRotationMode 1 multiplies in a y flip.
        Matrix2 fullRotationMode = viewOptions.getPageMatrix(importOption.getRotation());
        CanvasGroup canvasGroup = new CanvasGroup();
        canvasGroup.setRenderTransform(new Matrix2());

        Vector3 borderSize = new Vector3(getPageSettings().getPageWidth(), getPageSettings().getPageHeight());
        if (getRotationMode() == 1) {
            fullRotationMode.multiply(new Matrix2(1, 0, 0, -1, 0, 0));
        }

        // The page size is rotated only to learn which axes turn negative; those axes are
        // translated back at the end.
        Vector3 tempPoint = fullRotationMode.transformPoint(borderSize);
        borderSize = new Vector3(tempPoint.getX(), tempPoint.getY());
        // The settings' scale type replaces the field on every page before the checks below adjust
        // it.
        scaleType = getPageSettings().getScaleType();

        // Origin
        boolean hasOrigin = false;
        Vector3 minimum = min;
        Vector3 maximum = max;

        //Apply offset change by using layers as pages
        Vector3[] minimumRef = new Vector3[]{minimum};
        Vector3[] maximumRef = new Vector3[]{maximum};
        layerGroup[0] = createLayer(pageIndex, minimumRef, maximumRef);
        minimum = minimumRef[0];
        maximum = maximumRef[0];

        // Negative minima become positive offsets so the drawing starts at zero; a minimum x of
        // -30 gives an offset of 30.
        if (minimum.getX() < 0.0) {
            translateOffsetX += Math.abs(minimum.getX());
        }
        if (minimum.getY() < 0.0) {
            translateOffsetY += Math.abs(minimum.getY());
        }

        // Apply origin shift

        if (origin.getX() != 0 || origin.getY() != 0 || origin.getZ() != 0) {
            // A non-zero origin subtracts the minimum's magnitude, so the offset becomes 0 where
            // the minimum was negative and -|min| where it was positive.
            hasOrigin = true;
            translateOffsetX -= Math.abs(minimum.getX());
            translateOffsetY -= Math.abs(minimum.getY());
        }
        // For layers drawn as pages after the first, with layer colours on, the fit comes from
        // this layer's own bounds.
        if (getPageSettings().isUseLayerColors() && drawLayerAsPages && pageIndex > 0) {
            // Update fit scale
            double newScaleX = getPageSettings().getPageWidth() / (maximum.getX() - minimum.getX());
            double newScaleY = getPageSettings().getPageHeight() / (maximum.getY() - minimum.getY());
            scaleFactor = getPageSettings().getDimensionScale() * Math.min(newScaleX, newScaleY);

            // Check scale type
            scaleType = scaleFactor <= 1.0D ? (ScaleType.ShrinkToFit) : (ScaleType.GrowToFit);
        }

        // Without page bounds from computeBounds, scale-to-fit is skipped and computeFit decides
        // instead.
        if (!drawLayerAsPages) {
            scaleType = ScaleType.None;
        }

        // Set when the maximum reaches 50000 in either axis; it enables the second fit check
        // below.
        boolean smallImage = maximum.getX() >= 50000.0D || maximum.getY() >= 50000.0D;

        double scaleX;
        double scaleY;

        if (scaleType != ScaleType.None) // Scale to fit
        {
            CadLoadOptions pdfOptions = getPageSettings();

            // A zero extent gives an infinite ratio and a zero page over a zero extent gives NaN;
            // both fall back to 1.
            double scaleSX = pdfOptions.getPageWidth() / (maximum.getX() - minimum.getX());
            double scaleSY = pdfOptions.getPageHeight() / (maximum.getY() - minimum.getY());

            if (DoubleUtils.isNaN(scaleSX) || DoubleUtils.isNaN(scaleSY) || DoubleUtils.isInfinity(scaleSX)
                    || DoubleUtils.isInfinity(scaleSY)) // Not applicable
            {
                scaleSX = 1.0D;
                scaleSY = 1.0D;
                scaleType = ScaleType.ShrinkToFit;
            }

            // The smaller ratio keeps the whole drawing on the page: a 1000 by 500 page with a
            // 2000 by 500 extent gives 0.5 and 1, so 0.5 times the dimension scale.
            scaleFactor = getPageSettings().getDimensionScale() * Math.min(scaleSX, scaleSY);
            scaleType = scaleFactor <= 1.0D ? (ScaleType.ShrinkToFit) : (ScaleType.GrowToFit);
            // With scaleType just derived from scaleFactor, this test comes down to scaleFactor
            // being above Double.MIN_VALUE, finite and not NaN; otherwise no scale is applied.
            if ((scaleType == ScaleType.ShrinkToFit && scaleFactor <= 1.0D || scaleType == ScaleType.GrowToFit && scaleFactor >= 1.0D)
                    && scaleFactor > Double.MIN_VALUE && !DoubleUtils.isInfinity(scaleFactor) && !DoubleUtils.isNaN(scaleFactor)) {
                // For large coordinates the ratio to the maximum plus offset is also tried and the
                // larger one kept, capped at 1 when shrinking.
                if (smallImage) {
                    scaleSX = getPageSettings().getPageWidth() / (maximum.getX() + translateOffsetX);
                    scaleSY = getPageSettings().getPageHeight() / (maximum.getY() + translateOffsetY);
                    double textSize = getPageSettings().getDimensionScale() * Math.min(scaleSX, scaleSY);
                    if (textSize > scaleFactor) {
                        scaleFactor = scaleType == ScaleType.ShrinkToFit && textSize > 1.0D ? 1.0D : textSize;
                    }
                }

                canvasGroup.getTransform().scale(scaleFactor, scaleFactor);
            }

            double docHeight = maximum.getY() - minimum.getY();
            double docWidth = maximum.getX() - minimum.getX();
            // For y it tries |M21| then |M22|, and for x |M11| then |M12|, each skipped when below
            // 1E-4 and ending at scaleFactor; after the plain scale above, y uses M22 and x uses
            // M11.
            double scaleYX = Math.abs(canvasGroup.getTransform().getM21()) <= 9.999999747378752E-5D ?
                    (Math.abs(canvasGroup.getTransform().getM22()) <= 9.999999747378752E-5D ? scaleFactor : Math.abs(canvasGroup.getTransform().getM22())) : Math.abs(canvasGroup.getTransform().getM21());
            double scaleXY = Math.abs(canvasGroup.getTransform().getM11()) <= 9.999999747378752E-5D ? (Math.abs(canvasGroup.getTransform().getM12()) <= 9.999999747378752E-5D ? scaleFactor :
                    Math.abs(canvasGroup.getTransform().getM12())) : Math.abs(canvasGroup.getTransform().getM11());

            // Half the page left over after scaling centres the drawing, divided by the scale into
            // drawing units: page width 1000 and drawing width 400 at scale 2 leave 200, half is
            // 100, and 100 divided by 2 gives 50 added to the offset.
            double va = 0.5D * (getPageSettings().getPageHeight() - docHeight * scaleYX);
            scaleX = translateOffsetX + 0.5D * (getPageSettings().getPageWidth() - docWidth * scaleXY) / (Math.abs(canvasGroup.getTransform().getM11()) <= 9.999999747378752E-5D ? (Math.abs(canvasGroup.getTransform().getM12()) <= 9.999999747378752E-5D ? scaleFactor :
                    Math.abs(canvasGroup.getTransform().getM12())) : Math.abs(canvasGroup.getTransform().getM11()));
            scaleY = translateOffsetY + va / (Math.abs(canvasGroup.getTransform().getM21()) <= 9.999999747378752E-5D ? (Math.abs(canvasGroup.getTransform().getM22()) <= 9.999999747378752E-5D ? scaleFactor : Math.abs(canvasGroup.getTransform().getM22())) : Math.abs(canvasGroup.getTransform().getM21()));

            // Without an origin, a positive minimum is subtracted so the drawing's corner sits at
            // the centred position.
            if (!hasOrigin) {
                if (minimum.getX() > 0) {
                    scaleX -= minimum.getX();
                }

                if (minimum.getY() > 0) {
                    scaleY -= minimum.getY();
                }
            }

            // With an origin and the hidden flag, the minimum's magnitude is added back,
            // cancelling the subtraction made for the origin.
            if (hasOrigin && isHidden()) {
                scaleX += Math.abs(minimum.getX());
                scaleY += Math.abs(minimum.getY());
            }
        } else {
            // computeFit may supply scale and shift through the arrays; the base returns false and
            // leaves them, so the drawing is only translated by the offsets.
            double[] newScale = new double[]{scaleFactor};
            double[] movedX = new double[]{translateOffsetX};
            double[] movedY = new double[]{translateOffsetY};
            boolean isOk = computeFit(newScale, movedX, movedY);
            scaleFactor = newScale[0];
            scaleX = movedX[0];
            scaleY = movedY[0];
            if (isOk) // Fit was calculated
            {
                canvasGroup.getTransform().scale(scaleFactor, scaleFactor);
            }

            if (hasOrigin) {
                scaleX += Math.abs(minimum.getX());
                scaleY += Math.abs(minimum.getY());
            }
        }

        // NaN shifts, which zero scales or extents can produce, become 0 so the translation stays
        // usable.
        if (DoubleUtils.isNaN(scaleX)) {
            scaleX = 0.0;
        }

        if (DoubleUtils.isNaN(scaleY)) {
            scaleY = 0.0;
        }

        canvasGroup.getTransform().translate(scaleX, scaleY);

        scaleX = 0.0;
        scaleY = 0.0;
        // Negative rotated page axes are shifted back: if rotation maps the width to -300, x is
        // translated by 300 after rotation.
        if (borderSize.getX() < 0.0) {
            scaleX = -borderSize.getX();
        }
        if (borderSize.getY() < 0.0) {
            scaleY = -borderSize.getY();
        }
        fullRotationMode.translate(scaleX, scaleY, MatrixOrder.Append);
        // Rotation comes last, appended after scale and shift.
        canvasGroup.getTransform().multiply(fullRotationMode, MatrixOrder.Append);

        return canvasGroup;
    }

    protected boolean computeFit(double[] scale, double[] shiftX, double[] shiftY) {
        return false;
    }

    /**
     * Returning 1 makes buildPage add a vertical flip to the page rotation; the base returns 0.
     */
    protected int getRotationMode() {
        return 0;
    }

    /**
     * A non-zero value in any coordinate makes buildPage treat the drawing as having an origin,
     * which changes how minimum offsets are applied.
     */
    public Cad3DPoint origin = new Cad3DPoint();


    public void addTextItem(String message, ParseErrorKind severity) {
        pageItems.getIssues().addItem(new ParseIssue(message, severity));
    }

    @Override
    public void finishDocument(CadLoadOptions renderOptions) {
        // Runs only with a draw handler set; nothing in this class clears the collection, so the
        // handler gets every item added so far.
        if (renderOptions.drawHandler != null) {
            renderOptions.drawHandler.invoke(this.pageItems);
        }
    }

    /**
     * Nests the page's layer group in the viewport, then adds a watermark if text is set and the
     * licence notice when renderMode is 0.
     */
    final void composeLayers(CanvasGroup layerGroup, CanvasGroup viewport, ExportOptions viewOptions) {
        String pluginId = DelegateUtils.getTypeInfo(this).getName();
        // The layer group is added only for single-page output, when multi-page output is off, or
        // when the page is fitted.
        if (!hasMorePages() || !viewOptions.isMultiPage() || isFitted()) {
            // Because && binds tighter than ||, the page counts as empty when the group is null or
            // has no children and no font names, and also the current image has no children; then
            // the image is dropped and nothing else is added.
            if ((layerGroup == null || layerGroup.getChildCount() <= 0 &&
                    (getPageSettings().getFontNames() == null || getPageSettings().getFontNames().length <= 0)) &&
                    (getCurrentImage() == null || getCurrentImage().getChildCount() <= 0)) {
                setContentGroup(null);
                return;
            }
            viewport.add(layerGroup);
        }

        // A watermark is added only for non-empty text, using the page background colour and the
        // configured watermark colour.
        if (!Strings.isNullOrEmpty(viewOptions.getWatermarkText())) {
            viewport.add(this.addEntity(
                    this.getCurrentImage(),
                    viewport,
                    this.getPageSettings().getBackgroundColor().copy(),
                    viewOptions.getWatermarkColor().copy(),
                    viewOptions.getWatermarkText()));
        }



        // Only renderMode 0 draws the notice into the current image here; drawLicenseLayer offers
        // the same notice as a separate call.
        if (renderMode == 0) {
            Color2 backColor = new Color2(getPageSettings().getBackgroundColor().toArgb());
            drawLicenseNotice(getCurrentImage(), this.owner, backColor, pluginId);
        }
    }


    /**
     * Builds a watermark group holding a rotated path of repeated text tiled across the page and
     * returns it for the caller to add.
     */
    @Override
    public final Element2 addEntity(PageSize2 cache, CanvasGroup watermarkGroup, Color backgroundColor, Color customTextColor, String watermarkText) {
        // init watermark group
        CanvasGroup watermark = new CanvasGroup();
        // Copies the viewport transform so the watermark lines up with the drawing.
        if (watermarkGroup.getTransform() != null)
            watermark.setRenderTransform(watermarkGroup.getTransform().copyMatrix());

        // init path group
        GraphicsPath textGroup = new GraphicsPath();
        watermark.add(textGroup);

        // rotate page transform
        Matrix2 rotationMatrix = new Matrix2();

        //init  degree
        int degree = 45;

        //init transform matrix
        int length = TypeHelper.castToInt(cache.getWidth() < cache.getHeight() ? cache.getHeight() : cache.getWidth()) + 1;
        // length is the larger page side plus 1, for 800 by 600 that is 801; after rotating 45
        // degrees about the centre, translating by -200.75 and -300.75 puts the middle of the 1.5
        // times length text grid at the page centre.
        rotationMatrix.rotateAt(degree, new Vector3(cache.getWidth() / 2.0F, cache.getHeight() / 2.0F));
        // move the rotated text group back onto the page
        rotationMatrix.translate(-length * 0.75F + cache.getWidth() / 2.0F,
                -length * 0.75F + cache.getHeight() / 2.0F);
        textGroup.transform(rotationMatrix);

        //Acquire watermark font
        float cellSize = (cache.getWidthPixels() < cache.getHeightPixels() ? cache.getWidthPixels() : cache.getHeightPixels()) / 40;
        // Text size is the smaller pixel side divided by 40, and the font face is loaded by family
        // name for the watermark text.
        FontFace fontFace = CadTextLayout.loadFontFace("Arial", null, watermarkText, false, false, false);
        TextMeasure textMeasure = new TextMeasure(cellSize, fontFace.getChecksum(), fontFace);
        //init watermark color
        Color2 watermarkTextColor = Color2.Black;
        // determine use custom or background color
        if (Color.notEquals(customTextColor, Color.getEmpty())) {
            watermarkTextColor = new Color2(customTextColor.toArgb());
        } else {
            // With no custom colour, the background's luma from the 0.2989, 0.5870 and 0.1140
            // weights picks white text below 127, else black; a background of (30, 30, 30) gives
            // about 30, so white.
            double v = 0.2989 * (backgroundColor.getR() & 0xFF) + 0.5870 * (backgroundColor.getG() & 0xFF) + 0.1140 * (backgroundColor.getB() & 0xFF);
            if (v < 127.0) watermarkTextColor = Color2.White;
        }

        //measure watermarkText size
        FloatDimension size = textMeasure.measureText(watermarkText).copy();
        //init watermark length & height
        int wLen = TypeHelper.castToInt(MathOps.ceiling(length * 1.5 / (size.getWidth() * 1.5)));
        int wHei = TypeHelper.castToInt(length * 1.5 / (size.getHeight() * 4.0F));

        Vector3 base = new Vector3(0, size.getHeight());

        //add watermark to pageGroup
        for (int j = 0; j < wHei; j++) {
            for (int i1 = 0; i1 < wLen; i1++) {
                Vector3 position = new Vector3(base.getX() + size.getWidth() * 1.5 * (double) i1, base.getY() + size.getHeight() * 4.0F * j);
                TextElement3 textElement3 = new TextElement3(textMeasure, watermarkTextColor, watermarkTextColor, position, watermarkText, new FloatDimension(0, 0), 0);
                // Each text element becomes glyph paths, which buildTextLayer flattens with the
                // element's position as an extra translation.
                GraphicsPath textPath = GraphicsPath.fromPath(textElement3);
                Matrix2 textMatrix = new Matrix2();
                textMatrix.translate((textElement3.getPosition()).getX(),
                        (textElement3.getPosition()).getY());
                GraphicsPath watermarkPath = buildTextLayer(textPath, textMatrix, new Pen(textElement3.getFillPath()),
                        new SolidBrush2(((SolidBrush2) textElement3.getFillPath()).getBrush()));

                textGroup.add(watermarkPath);
            }
        }
        // Hit-tests the watermark over the full page size with the viewport transform before
        // returning it.
        watermark.hitTest(new Vector3(0, 0), new Vector3(cache.getWidth(), cache.getHeight()),
                watermarkGroup.getTransform(), 0, null, true,
                this.getViewport(), 0, Double.MAX_VALUE);


        return watermark;
    }

    /**
     * Flattens glyph paths into a new path tree: each glyph's transform is combined with
     * glyphTransform and applied to the points, and the outer path, every layer and every subpath
     * share the given pen and brush.
     */
    private GraphicsPath buildTextLayer(GraphicsPath textPath, Matrix2 glyphTransform, Pen strokePenForFill, Brush2 solidFillForStroke) {
        GraphicsPath service = new GraphicsPath();
        service.setPen(strokePenForFill);
        service.setBrush(solidFillForStroke);

        for (int i = 0; i < textPath.getChildCount(); i++) {
            GraphicsPath childPath = (GraphicsPath) textPath.getChild(i);
            Matrix2 glyphTransformation = childPath.getTransform().cloneMatrix();
            // Appending applies the glyph's own transform first, then the text placement.
            glyphTransformation.multiply(glyphTransform, MatrixOrder.Append);
            GraphicsPath layer = new GraphicsPath();
            layer.setPen(strokePenForFill);
            layer.setBrush(solidFillForStroke);
            // Flatten the glyph subpaths into transformed polyline and Bezier segments
            for (int j = 0; j < childPath.getChildCount(); j++) {
                Subpath childPath1 = (Subpath) childPath.getChild(j);
                Subpath segment = new Subpath();
                segment.setClosed(true);
                ItemList<Vector3> points = new ItemList<Vector3>();
                // Polyline points collect into one pending run until a curve or the end of the
                // subpath flushes them.
                for (int k = 0; k < childPath1.getChildCount(); k++) {
                    if (TypeHelper.isInstanceOf(childPath1.getChild(k), PolyLineSegment2.class)) {
                        Iterator enumerator = (((PolyLineSegment2) childPath1.getChild(
                                k)).getPoints()).iterator();
                        try {
                            while (enumerator.hasNext()) {
                                points.addItem(glyphTransformation.transformPoint((Vector3) enumerator.next()));
                            }
                        } finally {
                            // Disposes the iterator only when it implements Disposable.
                            if (TypeHelper.canCastTo(enumerator, Disposable.class))
                                ((Disposable) enumerator).dispose();
                        }
                    }
                    if (TypeHelper.isInstanceOf(childPath1.getChild(k), BezierSegment.class)) {
                        BezierSegment currentCurve = (BezierSegment) childPath1.getChild(k);
                        // Pending straight points plus the curve start are flushed as one polyline
                        // once they hold at least two points.
                        points.addItem(glyphTransformation.transformPoint(currentCurve.getCurve().getStartPoint()));
                        if (points.size() > 1) {
                            PolyLineSegment2 currSegment = new PolyLineSegment2((Vector3[]) points.toArray(new Vector3[0]));
                            segment.add(currSegment);
                        }
                        points.clear();
                        // Each curve is added with its four transformed control points, and its
                        // end point seeds the next polyline so straight runs continue from it.
                        points.addItem(glyphTransformation.transformPoint(currentCurve.getCurve().getStartPoint()));
                        points.addItem(glyphTransformation.transformPoint(currentCurve.getCurve().getFirstControlPoint()));
                        points.addItem(glyphTransformation.transformPoint(currentCurve.getCurve().getSecondControlPoint()));
                        points.addItem(glyphTransformation.transformPoint(currentCurve.getCurve().getEndPoint()));
                        Element2 currSegment = new BezierSegment(
                                (Vector3[]) points.toArray(new Vector3[0]));
                        segment.add(currSegment);
                        points.clear();
                        points.addItem(glyphTransformation.transformPoint(currentCurve.getCurve().getEndPoint()));
                    }
                }

                // A single leftover point, as after a trailing curve, adds no segment.
                if (points.size() > 1) {
                    PolyLineSegment2 currSegment = new PolyLineSegment2((Vector3[]) points.toArray(new Vector3[0]));
                    segment.add(currSegment);
                }
                layer.add(segment);
            }
            service.add(layer);
        }

        return service;
    }

    /**
     * When usage is restricted for the document, adds a block of notice lines with an outline box
     * to the page cache; otherwise it adds nothing.
     */
    private void drawLicenseNotice(PageSize2 cache, Image2 document, Color2 backgroundColor, String pluginId) {
        // Token type of the document
        int tokenType = TokenUtil.readTokenInt(document);
        if (UsageMeter.getInstance().isRestricted(document)) {
            // Text size is the height divided by 80, or divided by 30 for pages under 300 high, so
            // a 240-high page gets 8.
            float textSize = (float) (cache.getHeight() / 80.0f);

            if (cache.getHeight() < 300.0F)
                textSize = (float) (cache.getHeight() / 30.0f);

            String[] citation_format = new String[]{"Evaluation only.", "Created with Aspose.CAD.",
                    Strings.format("Copyright 2016-{0} Example Vendor.", new Object[]{IntFormatter.format(DateTimeNow.now().getYear(), "G")})};
            String fontFamily = "Arial";
            int textAlignment = 1;
            float tableWidth = 0.0F;
            float tableHeight = 0.0F;
            int textHorizontalAlignment = 1;

            // Token type 1 with readable settings replaces the default lines, text size, font,
            // alignments and box size.
            if (tokenType == 1) {

                DecodedSettings decoded = TokenUtil.readSettings(document.getTag());
                if (decoded != null) {
                    byte[] bArr = decoded.imageData;
                    byte[] bArr2 = new byte[bArr.length];
                    for (int i = 0; i < bArr.length; i++) {
                        // Each byte is XOR-ed with the constant and cut to a byte, then decoded
                        // with the default charset and split on the getOsVariant string into
                        // lines.
                        bArr2[i] = (byte) ((bArr[i] & 0xFF) ^ 0xBfC3);
                    }

                    citation_format = Strings.split(Charsets.getDefault().getString(bArr2), new String[]{SpecialFolders.getOsVariant()}, 0);

                    textSize = decoded.scale;

                    byte[] bArr3 = decoded.keyBytes;
                    byte[] bArr4 = new byte[bArr3.length];
                    for (int i = 0; i < bArr3.length; i++) {
                        bArr4[i] = (byte) ((bArr3[i] & 0xFF) ^ 0xBfC3);
                    }
                    fontFamily = Charsets.getDefault().getString(bArr4);
                    textAlignment = decoded.alignment;
                    tableWidth = decoded.width;
                    tableHeight = decoded.height;
                    textHorizontalAlignment = decoded.spacing;
                }
            }
            TextMeasure textMeasure = FontManager.getInstance().createFont(fontFamily, textSize, 0, "");
            FloatDimension charSize = textMeasure.measureText(citation_format[0]).copy();
            // A box side under 1E-4 means the box is measured instead: widest line, tallest line
            // times the line count, plus 5 widths and one height of the letter A.
            if (tableWidth < 0.0001F || tableHeight < 0.0001F) {
                for (String s : citation_format) {
                    FloatDimension size = textMeasure.measureText(s).copy();
                    tableWidth = MathOps.max(size.getWidth(), tableWidth);
                    tableHeight = MathOps.max(size.getHeight(), tableHeight);
                }

                tableHeight *= citation_format.length;
                FloatDimension size = textMeasure.measureText("A").copy();
                tableWidth += 5 * size.getWidth();
                tableHeight += size.getHeight();
            }
            GraphicsPath textPath = new GraphicsPath();
            Vector3[] textOrigins = new Vector3[citation_format.length];
            // With both alignments 0, lines stack one text height apart from the top, flush left.
            if (textAlignment == 0 && textHorizontalAlignment == 0) {
                FloatPoint cur = new FloatPoint(0, charSize.getHeight());
                FloatPoint fp = new FloatPoint(cur.getX(), cur.getY());
                for (int i = 0; i < citation_format.length; i++) {
                    textOrigins[i] = new Vector3(fp.getX(), fp.getY());
                    fp.setY(fp.getY() + charSize.getHeight());
                }
            } else {
                float additionalHeight = 0.0F;
                switch (textAlignment) {
                    case 1: {

                        additionalHeight = (tableHeight - charSize.getHeight() * citation_format.length) / 2.0F;
                        break;
                    }
                    case 2: {

                        additionalHeight = tableHeight - charSize.getHeight() * citation_format.length;
                        break;
                    }
                    default: {
                        break;
                    }
                }
                FloatPoint cur = new FloatPoint(0, charSize.getHeight());
                FloatPoint fp = new FloatPoint(cur.getX(), cur.getY() + additionalHeight);
                for (int i = 0; i < citation_format.length; i++) {
                    float childSize = textMeasure.measureString(citation_format[i]);
                    // Horizontal alignment 0 is flush left, 1 centres the line in the box width
                    // and 2 aligns it right.
                    switch (textHorizontalAlignment) {
                        case 0: {
                            textOrigins[i] = new Vector3(0, fp.getY());
                            break;
                        }

                        case 1: {
                            textOrigins[i] = new Vector3((tableWidth - childSize) / 2.0F, fp.getY());
                            break;
                        }

                        case 2: {
                            textOrigins[i] = new Vector3((tableWidth - childSize), fp.getY());
                            break;
                        }
                    }

                    fp.setY(fp.getY() + charSize.getHeight());
                }
            }

            // The same luma rule as the watermark picks white text on dark backgrounds and black
            // otherwise.
            double v = 0.2989 * backgroundColor.getRed() + 0.5870 * backgroundColor.getGreen() + 0.1140 * backgroundColor.getBlue();
            Color2 textColor = Color2.Black;
            if (v < 127.0) textColor = Color2.White;

            for (int i = 0; i < citation_format.length; i++) {
                Element2 textElement = new TextElement3(textMeasure, textColor, textColor, textOrigins[i], citation_format[i], new FloatDimension(0, 0), 0);
                textPath.add(textElement);
            }

            // The outline uses the text colour and is drawn when either side of the box is
            // positive.
            if (tableWidth > 0 || tableHeight > 0) {
                Pen backgroundPen = new Pen(textColor);
                GraphicsPath rectanglePath = new GraphicsPath(backgroundPen);
                Subpath p1 = Subpath.fromRectangle(new FloatRectangle(0, 0, tableWidth, tableHeight));
                rectanglePath.add(p1);
                textPath.add(rectanglePath);
            }
            cache.add(textPath);
        }
    }
}
