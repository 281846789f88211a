/*
 * Holds the layout and rendering state of one chart page: its surfaces, five axes, three
 * page-metric panels, overlay, series collection and child pages, most of it exposed through the
 * ShapeSettings2 interface. load drives rendering in a fixed order: build a BufferHolder, arrange
 * labels unless directLayout is set, reset sub-objects when grouped, add the page box, render
 * labels, add the outline, draw the text renderer, load each child page under a translation, then
 * draw the title. load and the drawing helpers read the canvas from getPart, so setPart must be
 * called first. dispose cascades to owned objects and child pages, and the disposed flag makes it
 * run once.
 */
package com.belvovio.viewer.internal.imaging.core.shapes;

import com.belvovio.viewer.internal.imaging.core.shapes.render.system.Disposer;
import com.belvovio.viewer.internal.color.Font2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.Rectangle2;
import com.belvovio.viewer.internal.color.Size2;
import com.belvovio.viewer.internal.color.SolidBrush2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.imaging.core.shapes.render.system.color.drawing2.GraphicsState;
import com.belvovio.viewer.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

import java.util.Iterator;
import java.util.List;

/**
 * Each interface getter returning an interface type hands back the same object as a
 * package-private getter with the concrete type; for example getFirstFrame and getMainSurface both
 * return mainSurface.
 */
class ChartContext5 implements ShapeSettings2 {
    boolean rendered = false;
    private Chart handler;
    private RenderSettings3 brush = new RenderSettings3();
    private boolean anchored, stroked, snapEnabled, borderVisible;
    private char separator = ',';
    /**
     * Stays 0 until setDpiScale is called.
     */
    private float dpiScale = 0.0F;
    boolean directLayout = false;
    private boolean locked = false;
    private DrawingSurface annotations;
    private RotatableTextPainter watermark;
    private int tag = 0;
    private ChartOverlay overlay;
    boolean ready = false;
    private boolean disposed = false;
    private DrawingCanvas graphics;
    private int pageIndexX = 0, pageIndexY = 0, pageIndexZ = 0;
    private RectangleF2 clipBounds;
    private TextElement4 mainSurface;
    private TextElement4 auxSurface;
    private ThemeContext pageSettings;
    private boolean visible;
    private float scaleX = 1.0F, scaleY = 1.0F;
    private int status;
    private Axis header, footer, extraBar, sideBar, rightBar;
    Axis activeAxis;
    private int pageSpacing;
    private int firstValue, secondValue;
    private boolean selected = false;
    private boolean renderEnabled = false;
    private boolean shown = true;
    private boolean pending = false;
    private boolean enabled;
    private int zoomLevel;
    private int pageMargin;
    private int cellGap;
    private boolean interactive;
    private boolean autoResize = true;
    private int bottomGap;
    private int scale;
    private int pageKind;
    private CultureInfo2 layoutInfo;
    ArgbColor[] colors = null;
    ChartLayoutData layoutData = null;
    private ItemCollection2 elements;
    private String label = "Other";
    private boolean dirty = false;
    private NodeList2 textRenderer;
    /**
     * The bound fields below hold raw page coordinates from setBounds, which getPageBoundsScaled
     * rescales against the surface size.
     */
    double ratioX;
    double ratioY;
    int boundLeft;
    int boundTop;
    int boundRight;
    int boundBottom;
    Rectangle2 defaultBounds = Rectangle2.getEmpty();
    private String title;
    private ChartItemList pages;
    private PageMetrics panelP;
    private PageMetrics panelQ;
    private PageMetrics panelR;
    /**
     * These values replace the surface size only after setOffsetX or setOffsetY sets the matching
     * has flag; nothing here clears those flags.
     */
    private int pageWidthOverride = 0, pageHeightOverride = 0;
    boolean hasWidthOverride = false, hasHeightOverride = false;
    BufferHolder buffer = null;
    /**
     * True only while doLayout runs its render step.
     */
    private boolean layouting = false;
    private WorkbookContext3 renderer;
    ItemCollection2 itemCache;


    /**
     * color must not be null, because init calls isEmpty on it; font is passed to the surface as
     * is.
     */
    public ChartContext5(Font2 font, ArgbColor color) {
        init(font, color);
    }

    /**
     * An empty color leaves the main surface's fill color at its own default.
     */
    public ChartContext5() {
        init(null, ArgbColor.empty());
    }

    private void init(Font2 font, ArgbColor color) {
        // The renderer is created first and receives this half-built object, so it must not read
        // fields assigned later in init.
        this.status = 2;

        this.renderer = new WorkbookContext3(this);

        mainSurface = new TextElement4(this, this, 0, 0);
        // Default size is 480 by 288, five by three times 96.
        mainSurface.setWidth(96 * 5);
        mainSurface.setHeight(96 * 3);
        mainSurface.getGeometry().getTransform().setScale(1.0);
        mainSurface.getFillColor();
        mainSurface.setBaseFont(font);
        // Only a non-empty color overrides the fill color.
        if (!color.isEmpty())
            mainSurface.setFillColor(color);

        // Axis codes are header 0, sideBar 1, footer 2, rightBar 3 and extraBar 4; footer,
        // rightBar and extraBar are explicitly unhidden, while header and sideBar keep the Axis
        // default.
        header = new Axis(this, 0);

        footer = new Axis(this, 2);
        footer.setHidden(false);
        sideBar = new Axis(this, 1);
        rightBar = new Axis(this, 3);
        rightBar.setHidden(false);

        extraBar = new Axis(this, 4);
        extraBar.setHidden(false);

        pageSettings = new ThemeContext(this);

        enabled = false;
        visible = true;
        interactive = true;
        overlay = new ChartOverlay(this, this, 10);

        elements = new ItemCollection2(this);

        auxSurface = new TextElement4(this, this, 1, 1);
        watermark = new RotatableTextPainter(this, this, 8, 10);
        // Kind 14 is not in the isSpecialKind list, so a default page uses CalloutHelper for
        // layout.
        pageKind = 14;
        zoomLevel = 100;
        pageSpacing = 150;
        pageMargin = 150;
        scale = 100;
        cellGap = 15;
        bottomGap = 20;
        panelP = new PageMetrics(this);

        panelQ = new PageMetrics(this);

        panelR = new PageMetrics(this);

        annotations = new DrawingSurface(this);
        textRenderer = new NodeList2(this);

        anchored = false;
        stroked = true;
        snapEnabled = true;
        borderVisible = false;

        pages = new ChartItemList();
        layoutInfo = new CultureInfo2();
    }

    /**
     * Returns 1 when the width is 0, so getPageBoundsScaled never divides by zero; negative widths
     * pass through unchanged.
     */
    int getSurfaceWidth() throws Exception {
        if (mainSurface.getWidth() == 0)
            return 1;

        return mainSurface.getWidth();
    }

    int getSurfaceHeight() throws Exception {
        if (this.mainSurface.getHeight() == 0)
            return 1;

        return mainSurface.getHeight();
    }

    /**
     * Returns the surface width, not the field written by setFirstValue; that field is read back
     * only through getRotation2.
     */
    @Override
    public int getFirstValue() throws Exception {
        return this.getSurfaceWidth();
    }

    @Override
    public int getSecondValue() throws Exception {
        return this.getSurfaceHeight();
    }

    /**
     * Returns the value stored by setFirstValue; renderChildPages uses it as a child page's x
     * translation.
     */
    public int getRotation2() {
        return firstValue;
    }

    @Override
    public void setFirstValue(int i1) {
        this.firstValue = i1;
    }

    /**
     * Returns the value stored by setSecondValue, used by renderChildPages as a child page's y
     * translation.
     */
    public int getScrollOffset() {
        return secondValue;
    }

    @Override
    public void setSecondValue(int secondValue) {
        this.secondValue = secondValue;
    }

    Axis getBackAxis() {
        return header;
    }

    @Override
    public ChartAxis getFirstBrush() {
        return header;
    }

    Axis getLeftBar() {
        return footer;
    }

    @Override
    public ChartAxis getSecondBrush() {
        return footer;
    }

    TextElement4 getMainSurface() {
        return mainSurface;
    }

    @Override
    public ChartStyle2 getFirstFrame() {
        return mainSurface;
    }

    ThemeContext getPageSettingsState() {
        return pageSettings;
    }

    @Override
    public FormatSettings getFirstLine() {
        return pageSettings;
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    /**
     * Writes zoomLevel and silently ignores values outside 20 to 2000 inclusive, so setLeft(10)
     * leaves the zoom at its previous value.
     */
    @Override
    public void setLeft(int i1) {
        if (i1 < 20 || i1 > 2000)
            return;
        zoomLevel = i1;
    }

    public int getPageSpacing() {
        return pageSpacing;
    }

    @Override
    public void setTop(int i1) {
        // Values outside 0 to 500 are ignored without error.
        if (i1 < 0 || i1 > 500)
            return;
        pageSpacing = i1;
    }

    public int getPageMargin() {
        return pageMargin;
    }

    /**
     * Writes pageMargin and copies it as the gap of every series; an out-of-range value changes
     * neither the field nor the series.
     */
    @Override
    public void setRight(int i1) {
        if (i1 < 0 || i1 > 500)
            return;
        pageMargin = i1;
        // The cast assumes elements holds only Series; any other item would throw
        // ClassCastException.
        Iterator iter = elements.iterator();
        while (iter.hasNext()) {
            Series ser = (Series) iter.next();
            ser.setGap(i1);
        }
    }

    public int getCellGap() {
        return cellGap;
    }

    /**
     * Unlike the neighbouring setters, no range check is applied.
     */
    @Override
    public void setBottom(int i1) {
        cellGap = i1;
    }

    public int getScale() {
        return scale;
    }

    @Override
    public void setDepth(int i1) {
        scale = i1;
    }

    public boolean isSnapEnabled() {
        return snapEnabled;
    }

    /**
     * Writes snapEnabled, which isSnapEnabled reports.
     */
    @Override
    public void setFilled(boolean b) {
        snapEnabled = b;
    }

    @Override
    public void setStroked(boolean b) {
        stroked = b;
    }

    DrawingSurface getLighting() {
        return annotations;
    }

    @Override
    public PictureProperties getPictureProperties() {
        return annotations;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Writes enabled, which isEnabled reports.
     */
    @Override
    public void setShadowed(boolean b) {
        enabled = b;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Stores the argument unchanged, so setHidden(true) makes isVisible return true.
     */
    @Override
    public void setHidden(boolean b) {
        visible = b;
    }

    public boolean isInteractive() {
        return interactive;
    }

    /**
     * Writes interactive, which decides whether drawPageBox and drawPageOutline add a plain
     * rectangle or a rounded path.
     */
    @Override
    public void setLocked(boolean b) {
        interactive = b;
    }

    ChartOverlay getOverlay() {
        return overlay;
    }

    @Override
    public OverlayInfo getOverlayInfo() {
        return overlay;
    }

    ItemCollection2 getElements() {
        return elements;
    }

    @Override
    public Grid getDataTable() {
        return elements;
    }

    TextElement4 getAuxSurface() {
        return auxSurface;
    }

    @Override
    public ChartStyle2 getSecondFrame() {
        return auxSurface;
    }

    public boolean isBorderVisible() {
        return borderVisible;
    }

    @Override
    public void setVisible2(boolean b) {
        borderVisible = b;
    }

    public int getBottomGap() {
        return bottomGap;
    }

    /**
     * Writes bottomGap, not any surface height.
     */
    @Override
    public void setHeight(int i1) {
        bottomGap = i1;
    }

    Axis getSideBar() {
        return sideBar;
    }

    @Override
    public ChartAxis getThirdBrush() {
        return sideBar;
    }

    Axis getRightBar() {
        return rightBar;
    }

    @Override
    public ChartAxis getFourthBrush() {
        return rightBar;
    }

    Axis getExtraBar() {
        return extraBar;
    }

    @Override
    public ChartAxis getFifthBrush() {
        return extraBar;
    }

    RotatableTextPainter getWatermark() {
        return watermark;
    }

    @Override
    public DrawingObject getPenSettings() {
        return watermark;
    }

    /**
     * Returns pageKind, the code that isSpecialKind, isExtendedKind and isTextKind test.
     */
    @Override
    public int getRotation() {
        return pageKind;
    }

    @Override
    public void setRotation(int pageKind) {
        this.pageKind = pageKind;
    }

    PageMetrics getPanelP() {
        return panelP;
    }

    @Override
    public PanelInfo getPanelPRef() {
        return panelP;
    }

    PageMetrics getPanelQ() {
        return panelQ;
    }

    @Override
    public PanelInfo getPanelQRef() {
        return panelQ;
    }

    PageMetrics getPanelR() {
        return panelR;
    }

    @Override
    public PanelInfo getPanelRRef() {
        return panelR;
    }

    @Override
    public boolean isAnchored() {
        return anchored;
    }

    @Override
    public void setAnchored(boolean b) {
        anchored = b;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public void setName(String s) {
        title = s;
    }

    @Override
    public PageCollection getPages() {
        return pages;
    }

    @Override
    public int getStatus() {
        return status;
    }

    /**
     * Writes status, which getStatus returns.
     */
    @Override
    public void setWidth(int i1) {
        status = i1;
    }

    WorkbookContext3 getRenderer() {
        return renderer;
    }

    /**
     * Passes all arguments unchanged to the renderer's helper.
     */
    @Override
    public void setFirstValueBoth(ArgbColor[] aes, int i1, int i2, List list) {
        renderer.getHelper().buildPath(aes, i1, i2, list);
    }

    public String getLabel() {
        return label;
    }

    @Override
    public void setTitle(String s) {
        this.label = s;
    }

    /**
     * True for the listed kind codes; doLayout and load then use CalloutLayout instead of
     * CalloutHelper, and resetState also clears panels Q and R, the lighting surface and the extra
     * bar. Codes 69 to 72 are also text kinds, while 73 to 79 are not special.
     */
    boolean isSpecialKind() {
        switch (getRotation()) {
            case 3:
            case 4:
            case 5:
            case 9:
            case 10:
            case 11:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 43:
            case 45:
            case 48:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 69:
            case 70:
            case 71:
            case 72:
                return true;
            default:
                return false;
        }
    }

    NodeList2 getTextRenderer() {
        return textRenderer;
    }

    public Font2 getDefaultFont() {
        return mainSurface.getFont();
    }

    ArgbColor getSurfaceFormat() {
        return mainSurface.getFillColor();
    }

    int getPageIndexX() {
        return pageIndexX;
    }

    void setPageIndexX(int pageIndexX) {
        this.pageIndexX = pageIndexX;
    }

    int getPageIndexY() {
        return pageIndexY;
    }

    void setPageIndexY(int pageIndexY) {
        this.pageIndexY = pageIndexY;
    }

    int getPageIndexZ() {
        return pageIndexZ;
    }

    void setPageIndexZ(int pageIndexZ) {
        this.pageIndexZ = pageIndexZ;
    }

    void setClipBounds(RectangleF2 clipBounds) {
        this.clipBounds = clipBounds;
    }

    float getDpiScale() {
        return dpiScale;
    }

    void setDpiScale(float dpiScale) {
        this.dpiScale = dpiScale;
    }

    // Bounds rescaled to a 4000-unit coordinate space.
    Rectangle2 getPageBoundsScaled() throws Exception {
        getFirstValue();
        // Each bound is scaled by 4000 over the surface width or height, and adding 0.5 before the
        // int cast rounds non-negative results; with width 480, boundLeft 120 becomes 1000 and
        // boundRight 100 becomes 833. The four values are passed in the order left, top, right,
        // bottom.
        return new Rectangle2((int) (boundLeft * 4000f / getFirstValue() + 0.5),
                (int) (boundTop * 4000f / getSecondValue() + 0.5), (int) (boundRight * 4000f / getFirstValue() + 0.5),
                (int) (boundBottom * 4000f / getSecondValue() + 0.5));
    }

    /**
     * Stores the values without validation.
     */
    void setBounds(int l, int y,
                   int r, int b) {
        this.boundLeft = l;
        this.boundTop = y;
        this.boundRight = r;
        this.boundBottom = b;
    }

    public boolean isAutoResize() {
        return autoResize;
    }

    @Override
    public void setWrapped(boolean aj) {
        this.autoResize = aj;
    }

    /**
     * Returns the surface size, enlarged on both axes by the geometry length when the geometry is
     * closed; the geometry is reset before it is read.
     */
    @Override
    public Size2 getPath() throws Exception {
        getMainSurface().getGeometry().reset();
        if (getMainSurface().getGeometry().isClosed()) {
            double m = getMainSurface().getGeometry().getLength();
            int i = 0;
            // A length between 0 and 1 counts as a full unit, so a length of 0.4 still adds 1
            // instead of rounding to 0.
            if (m > 0 && m < 1)
                i = 1;
            else
                i = MathUtil.round(m);
            return new Size2(getFirstValue() + i, getSecondValue() + i);
        } else
            return new Size2(getFirstValue(), getSecondValue());
    }

    /**
     * Offsets the origin by half the geometry length using integer division after truncation, so a
     * length of 3.9 gives 3 / 2 = 1; width and height stay the full surface size.
     */
    Rectangle2 getDefaultBounds() throws Exception {
        getMainSurface().getGeometry().reset();
        int i = (int) getMainSurface().getGeometry().getLength() / 2;
        return new Rectangle2(i, i, this.getSurfaceWidth(), this.getSurfaceHeight());
    }

    /**
     * Clamps rs[0] in place: it is copied to a float rectangle, clamped, and then each field is
     * written back rounded up. The single-element arrays act as in-out parameters.
     */
    void scaleBounds(Rectangle2[] rs) throws Exception {
        RectangleF2 rectangleF = new RectangleF2(rs[0].getX(), rs[0].getY(), rs[0].getWidth(), rs[0].getHeight());

        RectangleF2[] rfs = new RectangleF2[1];
        rfs[0] = rectangleF;
        clampBounds(rfs);
        rectangleF = rfs[0];

        rs[0].setX(MathUtil.roundUp((double) rectangleF.getX()));
        rs[0].setY(MathUtil.roundUp((double) rectangleF.getY()));
        rs[0].setWidth(MathUtil.roundUp((double) rectangleF.getWidth()));
        rs[0].setHeight(MathUtil.roundUp((double) rectangleF.getHeight()));

    }

    /**
     * Negative x and y are moved to 0 first, then a rectangle overflowing the right or bottom edge
     * is shifted back while keeping its size. With a width of 600 on a 480-wide surface, x ends at
     * -120.
     */
    void clampBounds(RectangleF2[] rfs) throws Exception {
        if (rfs[0].getX() < 0)
            rfs[0].setX(0);
        if (rfs[0].getY() < 0)
            rfs[0].setY(0);
        if (rfs[0].getRight() > getFirstValue()) {
            rfs[0].setX(getFirstValue() - rfs[0].getWidth());
        }
        if (rfs[0].getBottom() > getSecondValue()) {
            rfs[0].setY(getSecondValue() - rfs[0].getHeight());
        }
    }

    /**
     * Rectangles that only touch the surface edge count as outside; a bottom of 0 or an x equal to
     * the width both return true.
     */
    boolean isOutside(RectangleF2 rectangleF) throws Exception {
        if (rectangleF.getBottom() <= 0
                || rectangleF.getRight() <= 0)
            return true;
        if (rectangleF.getX() >= getFirstValue()
                || rectangleF.getY() >= getSecondValue())
            return true;
        return false;
    }

    @Override
    public CultureInfo2 getLayoutInfo() {
        return layoutInfo;
    }

    @Override
    public void setBorder(CultureInfo2 layoutInfo) {
        this.layoutInfo = layoutInfo;
    }

    /**
     * Runs the same buffer and arrangement steps as load, but only rebuilds the geometry and
     * renders labels, without drawing boxes, child pages or a title.
     */
    public void doLayout() throws Exception {
        initTextLayout();
        if (!directLayout) {
            if (isSpecialKind()) {
                CalloutLayout.arrangeLabels(this);
            } else {
                CalloutHelper.arrangeLabels(this);
            }
        }
        // The geometry is reset and the content flushed before labels render.
        getMainSurface().getGeometry().reset();
        getMainSurface().getContent().flush();
        // isLayouting reports true only while the render call below runs.
        layouting = true;
        if (isSpecialKind()) {
            CalloutLayout.renderLabels(this);
        } else {
            CalloutHelper.renderLabels(this);
        }
        layouting = false;
    }

    boolean isLayouting() {
        return layouting;
    }

    @Override
    public DrawingCanvas getPart() {
        return graphics;
    }

    @Override
    public void setPart(DrawingCanvas graphics2) {
        this.graphics = graphics2;
    }

    @Override
    public RenderSettings3 getBrush() {
        return this.brush;
    }

    @Override
    public void setShadow(RenderSettings3 brush) {
        this.brush = brush;
    }

    @Override
    public boolean isEditable() {
        return this.dirty;
    }

    @Override
    public void setVisible(boolean dirty) {
        this.dirty = dirty;
    }

    @Override
    public void setEditable(boolean locked) {
        this.locked = locked;
    }

    /**
     * Returns the override only after setOffsetX has been called, otherwise the surface width.
     */
    public int getPageWidthOverride() throws Exception {
        if (hasWidthOverride)
            return pageWidthOverride;
        return getFirstValue();
    }

    @Override
    public void setOffsetX(int pageWidthOverride) throws Exception {
        this.pageWidthOverride = pageWidthOverride;
        hasWidthOverride = true;
    }

    public int getPageHeightOverride() throws Exception {
        if (hasHeightOverride)
            return pageHeightOverride;
        return getSecondValue();
    }

    @Override
    public void setOffsetY(int pageHeightOverride) throws Exception {
        this.pageHeightOverride = pageHeightOverride;
        hasHeightOverride = true;
    }

    /**
     * Is 0 until a width override is set.
     */
    int getWidthDelta() throws Exception {
        return getFirstValue() - getPageWidthOverride();
    }

    int getHeightDelta() throws Exception {
        return getSecondValue() - getPageHeightOverride();
    }

    /**
     * With width 480 and an override of 240 the result is 2.0; without an override it is always 1.
     * An override of 0 gives float division, so the result is Infinity.
     */
    float getScaleRatio() throws Exception {
        if (hasWidthOverride) {
            return ((float) getFirstValue()) / getPageWidthOverride();
        }
        return 1.0f;
    }

    public int getTag() {
        return tag;
    }

    @Override
    public void setZOrder(int tag) {
        this.tag = tag;
    }

    /**
     * Writes renderEnabled.
     */
    @Override
    public void setSelected(boolean renderEnabled) {
        this.renderEnabled = renderEnabled;
    }

    @Override
    public boolean isEmbedded() {
        return shown;
    }

    @Override
    public void setEmbedded(boolean shown) {
        this.shown = shown;
    }

    @Override
    public boolean isPending() {
        return pending;
    }

    @Override
    public void setLinked(boolean pending) {
        this.pending = pending;
    }

    public boolean isGrouped() {
        return selected;
    }

    /**
     * Writes selected, read by isGrouped, which decides whether resetState does anything.
     */
    @Override
    public void setGrouped(boolean selected) {
        this.selected = selected;
    }

    public Chart getHandler() {
        return this.handler;
    }

    @Override
    public void setStyle(Chart handler) {
        this.handler = handler;
    }

    /**
     * Recognises kinds 73 to 79, none of which isSpecialKind treats as special.
     */
    boolean isExtendedKind() {
        switch (pageKind) {
            case 73:
            case 74:
            case 75:
            case 76:
            case 77:
            case 78:
            case 79:
                return true;
            default:
                return false;
        }
    }

    /**
     * Recognises kinds 69 to 72, which isSpecialKind also returns true for.
     */
    boolean isTextKind() {
        switch (pageKind) {
            case 69:
            case 70:
            case 71:
            case 72:
                return true;
            default:
                return false;
        }
    }

    @Override
    public void load() throws Exception {
        // The buffer is rebuilt from the current default bounds and kind before labels are
        // arranged.
        initTextLayout();
        if (!directLayout) {
            if (isSpecialKind()) {
                CalloutLayout.arrangeLabels(this);
            } else {
                CalloutHelper.arrangeLabels(this);
            }
        }
        // Resetting happens after arrangement and before anything is added to the surface.
        resetState();
        // The box goes into the content before labels render; the outline goes into the geometry
        // after them.
        drawPageBox();
        if (isSpecialKind()) {
            CalloutLayout.renderLabels(this);
        } else {
            CalloutHelper.renderLabels(this);
        }
        drawPageOutline();
        getTextRenderer().draw(getPart());
        // Child pages load after this page's labels and text, and the title is drawn last with
        // transparency 150.
        renderChildPages();
        drawTitleText(150);
    }

    /**
     * Rebuilds the content and adds a plain rectangle when interactive, or otherwise a rounded
     * path with a corner radius of 13.
     */
    private void drawPageBox() throws Exception {
        getMainSurface().getGeometry().reset();
        getMainSurface().getContent().flush();
        RectangleF2 box = MathUtil.layoutBox(this, this.getPath(), (float) getMainSurface().getGeometry().getLength(),
                getMainSurface().getGeometry().isClosed());
        if (isInteractive()) {
            getMainSurface().getContent().addRectangle(box);
        } else {
            drawRoundedFill(box.getX(), box.getY(), box.getWidth(), box.getHeight(), 13f);
        }
    }

    /**
     * Same as drawPageBox, but the shape is added to the geometry instead of the content.
     */
    private void drawPageOutline() throws Exception {
        getMainSurface().getGeometry().reset();
        getMainSurface().getContent().flush();
        RectangleF2 box = MathUtil.layoutBox(this, this.getPath(), (float) getMainSurface().getGeometry().getLength(),
                getMainSurface().getGeometry().isClosed());
        if (isInteractive()) {
            getMainSurface().getGeometry().addRectangle(box);
        } else {
            drawRoundedOutline(box.getX(), box.getY(), box.getWidth(), box.getHeight(), 13f);
        }
    }

    /**
     * Builds the outline from four edges and four quarter arcs whose bounding squares are 2 *
     * bound wide; with x 0, width 100 and bound 13, the top edge runs from 13 to 74 and the
     * top-right arc fills x 74 to 100. The canvas mode change is undone by restoreState.
     */
    private void drawRoundedFill(float x, float y, float width, float height, float bound) throws Exception {
        GraphicsState k = graphics.saveState();
        graphics.setMode(4, true);

        PathBuilder gp = new PathBuilder();

        gp.addLine(x + bound, y, x + width - (2 * bound), y);
        gp.addArc(x + width - (2 * bound), y, 2 * bound, 2 * bound, 270, 90);
        gp.addLine(x + width, y + bound, x + width, y + height - (2 * bound));
        gp.addArc(x + width - (2 * bound), y + height - (2 * bound), 2 * bound, 2 * bound, 0, 90);
        gp.addLine(x + width - (2 * bound), y + height, x + bound, y + height);
        gp.addArc(x, y + height - (2 * bound), 2 * bound, 2 * bound, 90, 90);
        gp.addLine(x, y + height - (2 * bound), x, y + bound);
        gp.addArc(x, y, 2 * bound, 2 * bound, 180, 90);
        gp.closeIfOpen();
        getMainSurface().getContent().addPath(gp);
        graphics.restoreState(k);
    }

    /**
     * Same path as drawRoundedFill, but added to the geometry instead of the content.
     */
    private void drawRoundedOutline(float x, float y, float width, float height, float bound) {
        GraphicsState k = graphics.saveState();
        graphics.setMode(4, true);

        PathBuilder gp = new PathBuilder();

        gp.addLine(x + bound, y, x + width - (2 * bound), y);
        gp.addArc(x + width - (2 * bound), y, 2 * bound, 2 * bound, 270, 90);
        gp.addLine(x + width, y + bound, x + width, y + height - (2 * bound));
        gp.addArc(x + width - (2 * bound), y + height - (2 * bound), 2 * bound, 2 * bound, 0, 90);
        gp.addLine(x + width - (2 * bound), y + height, x + bound, y + height);
        gp.addArc(x, y + height - (2 * bound), 2 * bound, 2 * bound, 90, 90);
        gp.addLine(x, y + height - (2 * bound), x, y + bound);
        gp.addArc(x, y, 2 * bound, 2 * bound, 180, 90);
        gp.closeIfOpen();

        getMainSurface().getGeometry().addPath(gp);

        graphics.restoreState(k);
    }

    // Draws the title centred in red, growing or shrinking the font until its width lies between 55% and 80% of the bounds.
    private void drawTitleText(int transparency) throws Exception {
        String text = getTitle();
        // A null or empty title draws nothing.
        if (text == null || "".equals(text))
            return;
        Rectangle2 bounds = getDefaultBounds();

        // The search starts at size 10 and moves one point per step.
        int size = 10;
        String fontFamily = "Arail";
        Font2 font = null;

        boolean smaller = false;
        boolean bigger = false;

        // The brush is released in the finally block, but the font is released only when drawing
        // finishes normally.
        SolidBrush2 brush = new SolidBrush2(ArgbColor.fromRgba(transparency, 255, 0, 0));
        try {
            TextSize fontSize;
            do {
                // Each font from the previous step is released before a new one is created.
                if (font != null)
                    font.dispose();

                font = MathUtil.createFont(fontFamily, size, 0);
                fontSize = graphics.measureString(text, font);
                // With bounds 480 wide, the accepted text width is 264 to 384.
                if (fontSize.getWidth() < bounds.getWidth() * 0.55) {
                    size++;
                    smaller = true;

                }
                else if ((fontSize.getWidth() > bounds.getWidth() * 0.8)) {
                    size--;
                    bigger = true;
                }
                else
                    break;
            }
            while (size > 1 && (smaller == false || bigger == false));

            // Centres the text; with bounds left 1, width 480 and text width 300, x is 1 + 90 =
            // 91.
            float x = bounds.getLeft() + (bounds.getWidth() - fontSize.getWidth()) / 2.0F;
            float y = bounds.getTop() + (bounds.getHeight() - fontSize.getHeight()) / 2.0F;
            RectangleF2 rectangleF = new RectangleF2(x, y, fontSize.getWidth(), fontSize.getHeight());

            GraphicsState k = null;
            boolean aliased = false;
            // The mode is switched only when the content is ready and the canvas is not already in
            // mode 4, and only then is the state restored afterwards.
            if (getMainSurface().getContent().isReady() && graphics.getMode() != 4) {
                k = graphics.saveState();
                aliased = true;
                graphics.changeMode(4, false);
            }

            graphics.drawString(text, font, brush, rectangleF);

            if (aliased)
                graphics.restoreState(k);

            if (font != null)
                font.dispose();
        }
        finally {
            if (brush != null)
                brush.dispose();
        }
    }

    /**
     * Each child shares this canvas and loads recursively under a fresh Matrix2 that holds only
     * its own offset; saving and restoring the state around each child stops one child's
     * translation from reaching the next.
     */
    private void renderChildPages() throws Exception {
        for (int i = 0; i < getPages().getCount(); i++) {
            ChartContext5 oc = pages.getItemRef(i);
            GraphicsState k = getPart().saveState();
            Matrix2 m = new Matrix2();
            m.translate(oc.getRotation2(), oc.getScrollOffset());
            getPart().setTransform(m);
            oc.setPart(getPart());
            oc.load();
            getPart().restoreState(k);
        }
    }

    private void resetState() throws Exception {
        // Nothing is reset unless the page is grouped.
        if (!isGrouped())
            return;
        getWatermark().flush();
        getMainSurface().clear();
        getAuxSurface().clear();
        // header, sideBar, footer and rightBar are always reset here, while extraBar is reset only
        // for special kinds below.
        header.reset();
        sideBar.reset();
        footer.reset();
        rightBar.reset();
        getOverlay().update();
        getPageSettingsState().reset();
        getElements().applyAll();
        if (isSpecialKind()) {
            getPanelR().getBlock().clearAll();
            getPanelR().getStyle().invalidate();
            getLighting().getTextBody().clearAll();
            getLighting().getFillFormat().invalidate();
            getPanelQ().getBlock().clearAll();
            getPanelQ().getStyle().invalidate();
            getExtraBar().reset();
        }
    }

    /**
     * Replaces the buffer on each call; load and doLayout both call it first.
     */
    private void initTextLayout() throws Exception {
        buffer = new BufferHolder(getDefaultBounds(), pageKind);
    }

    /**
     * Finalisation releases nothing it owns; it only marks the page as disposed.
     */
    @Override
    protected void finalize() throws Exception {
        releaseResources(false);
    }

    /**
     * Disposes owned objects and child pages, then suppresses finalisation so releaseResources
     * does not run a second time.
     */
    @Override
    public void dispose() {
        releaseResources(true);
        Disposer.suppressFinalize(this);
    }


    /**
     * The disposed flag lets only the first call do work; owned objects are released only when
     * disposing is true.
     */
    protected void releaseResources(boolean disposing) {
        if (!disposed) {
            if (disposing) {
                if (this.watermark != null)
                    this.watermark.dispose();

                if (this.auxSurface != null)
                    this.auxSurface.dispose();

                if (this.mainSurface != null)
                    this.mainSurface.dispose();

                if (this.overlay != null)
                    this.overlay.dispose();

                if (this.pageSettings != null)
                    this.pageSettings.dispose();

                if (this.panelP != null)
                    this.panelP.dispose();

                if (this.panelQ != null)
                    this.panelQ.dispose();

                if (this.panelR != null) {
                    this.panelR.dispose();
                }

                if (this.annotations != null)
                    this.annotations.dispose();

                if (this.header != null)
                    this.header.dispose();

                if (footer != null)
                    footer.dispose();

                if (this.sideBar != null)
                    this.sideBar.dispose();

                if (rightBar != null)
                    rightBar.dispose();

                if (extraBar != null)
                    extraBar.dispose();

                // Null series entries are skipped.
                if (this.elements != null) {
                    for (int i = 0; i < this.elements.getCount(); i++) {
                        Series ku = this.elements.getItemUnchecked(i);
                        if (ku != null)
                            ku.dispose();
                    }
                }

                // Child pages are disposed recursively through their own dispose.
                if (pages != null) {
                    for (int i = 0; i < pages.getCount(); i++) {
                        ChartContext5 item = pages.getItemRef(i);
                        if (item != null) {
                            item.dispose();
                        }
                    }
                }
            }
            // Set on both paths, so a later dispose after finalisation, or a second dispose, does
            // nothing.
            disposed = true;
        }
    }

    public float getScaleX() {
        return scaleX;
    }

    @Override
    public void setScaleX(float scaleX1) {
        this.scaleX = scaleX1;
    }

    @Override
    public void setScaleY(float scaleY1) {
        this.scaleY = scaleY1;
    }

    public char getSeparator() {
        return separator;
    }

    /**
     * Writes separator, which defaults to a comma.
     */
    @Override
    public void setMarker(char separator) {
        this.separator = separator;
    }
}
