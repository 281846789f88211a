/*
 * Tracks page state for PCL content: a current page with a stack of earlier pages, a cursor-moving
 * page renderer, the paper model and rotation, and a content group held in a page layer that is
 * dispatched to the context once it is replaced. While toolController is null, tokens reaching
 * tryProcess are recorded and applied to this controller. Once refresh has created a
 * Pcl5PageRenderer, non-Pcl6Command tokens are forwarded to it. Raster bytes go through writeBytes
 * into pageStyle, and updateDrawing turns the encoded result into a CanvasGroup inside
 * contentGroup. Page setup changes set dirty, so the next flush or setup call starts a new layer.
 */
package com.belvovio.viewer.internal.pcl5.render;

import com.belvovio.viewer.internal.formatcodes.BaseCode;
import com.belvovio.viewer.internal.c.a.cd.g.collections.Stack2;
import com.belvovio.viewer.internal.c.a.cd.g.pcl6.PassthroughCommand;
import com.belvovio.viewer.internal.c.a.cd.g.pcl6.Pcl6Command;
import com.belvovio.viewer.internal.vendor.page.pcl.engine.commands.PageSetupDirective;
import com.belvovio.viewer.internal.c.a.cd.g.palette.DrawStyle;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.pcl.font.GlyphDataHandler;
import com.belvovio.viewer.internal.core.shared.printing.engine.glyphs.GlyphHandler;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.TextMeasure;
import com.belvovio.viewer.internal.imaging.BitmapEncoder;
import com.belvovio.viewer.internal.imaging.PageCache;
import com.belvovio.viewer.internal.imaging.PageLayout;
import com.belvovio.viewer.internal.core.shared.printing.engine.imaging.PageRenderer;
import com.belvovio.viewer.internal.imaging.PageState;
import com.belvovio.viewer.internal.imaging.PaperFormat;
import com.belvovio.viewer.internal.imaging.PaperSize2;
import com.belvovio.viewer.internal.imaging.PaperSizes2;
import com.belvovio.viewer.internal.imaging.Pcl6Page;
import com.belvovio.viewer.internal.imaging.RenderSource;
import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.FontCache;
import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.PageLayoutUtils;
import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.StyleApplier;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.CompositeElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.path.PageSize2;
import com.belvovio.viewer.internal.c.a.cd.g.path.TextElement3;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.codec.raster.GraphicsSink;
import com.belvovio.viewer.internal.codec.raster.PclRasterSession;
import com.belvovio.viewer.internal.drawing.shapes.ElementRenderer;
import com.belvovio.viewer.internal.core.shared.printing.engine.shapes.ShapeCollection;
import com.belvovio.viewer.internal.core.shared.printing.engine.shapes.ShapeContainer;
import com.belvovio.viewer.internal.text.style.Brush2;
import com.belvovio.viewer.internal.core.shared.printing.engine.style.DefaultGraphicsState;
import com.belvovio.viewer.internal.text.style.FontDescriptor;
import com.belvovio.viewer.internal.core.shared.printing.engine.style.GraphicsState;
import com.belvovio.viewer.internal.core.shared.printing.engine.system.Disposable;
import com.belvovio.viewer.internal.core.shared.printing.engine.text.Encoding;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.Token;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class PclPageController implements PclPageHost {

    /**
     * Pixels per point, read once when the class loads.
     */
    public static final float DEFAULT_SCALE = PageLayoutUtils.getPixelsPerPoint();
    private WorkerBase context;
    private FontDescriptor viewState;
    /**
     * Earlier pages; popHistory pops one into currentPage and getPage walks a copy of its
     * enumerator.
     */
    private Stack2<PageCache> pageList;
    private PageCache currentPage;
    /**
     * Index of currentPage; popHistory lowers it by one for each page it pops.
     */
    private int pageIndex;
    /**
     * Set by page setup changes; flushElement and applyPageSettings call ensurePageLayer and clear
     * it, and refresh marks toolController inverted while it is set.
     */
    private boolean dirty;
    private PaperSize2 pageModel;
    private int pageRotation;
    private int pageOrientation;
    private Pcl6Page pageRenderer;
    private BitmapEncoder pageStyle;
    private ShapeCollection shapeCollection;
    private GlyphDataHandler glyphHandler;
    private PclRasterSession rasterSession;
    private PageSize2 pageLayer;
    /**
     * Replaced with each new page layer; flushElement adds finished elements here.
     */
    public CanvasGroup contentGroup;
    private Element2 currentElement;
    /**
     * Null when no raster image is in progress; writeBytes starts one and updateDrawing clears it.
     */
    private GraphicsState drawingContext;
    /**
     * Pending text that beginGroup appends a space to; cleared by beginBlock and by any pended
     * token that is not a BaseCode.
     */
    private TextElement3 pageSource;
    private FontCache layoutManager;
    private byte[] rawData;
    /**
     * Tokens recorded while toolController is null; beginBlock replaces it with a new stack.
     */
    private Stack2<Token> pendingEvents;
    Pcl5PageRenderer toolController;

    @Override
    public final WorkerBase getContext() {
        return this.context;
    }

    /**
     * Returns true when the token was consumed. With no toolController the token is recorded and
     * applied here; a non-Pcl6Command goes to toolController; a PassthroughCommand is swallowed;
     * any other Pcl6Command drops toolController, pops one page from history and returns false.
     */
    @Override
    public boolean tryProcess(Token e) {
        if (this.toolController == null) {
            addPendingEvent(e);
            return true;
        } else if (!TypeHelper.isInstance(e, Pcl6Command.class)) {
            this.toolController.tryProcess(e);
            return true;
        } else if (TypeHelper.isInstance(e, PassthroughCommand.class)) {
            return true;
        } else {
            this.toolController = null;
            popHistory();
            return false;
        }
    }

    /**
     * clockwise selects a vertical cursor offset, otherwise a horizontal one.
     */
    @Override
    public void setLeftIndent(float offset, boolean clockwise) {
        if (clockwise) {
            PageLayoutUtils.offsetCursorVertical(this.pageRenderer, offset);
        } else {
            PageLayoutUtils.offsetCursorHorizontal(this.pageRenderer, offset);
        }
    }

    @Override
    public void setRightIndent(float offset, boolean clockwise) {
        if (clockwise) {
            PageLayoutUtils.placeAtMarginEnd(this.pageRenderer, offset);
        } else {
            PageLayoutUtils.nudgeCursor(this.pageRenderer, offset);
        }
        // After the move, the cursor is scaled by the renderer scale factor and the page scale on
        // each axis, e.g. x 10 with factor 2 and scaleX 1.5 becomes 30. The shape origin is then
        // set to the corner point of the rescaled position.
        float dx = this.pageRenderer.getPosition().getX() * this.pageRenderer.getScaleFactor() * this.currentPage.getSettings().getScaleX();
        float dy = this.pageRenderer.getPosition().getY() * (this.pageRenderer.getScaleFactor() * this.currentPage.getSettings().getScaleY());
        this.pageRenderer.setPosition(new FloatPoint(dx, dy));
        this.shapeCollection.setOrigin(PageLayoutUtils.computeCornerPoint(this.pageRenderer, this.currentPage, 0.0f, 0.0f).copy());
    }

    @Override
    public void resetCursor() {
        // Moves the cursor down by one full leading of the current viewport font; clearContent
        // below moves by half, e.g. leading 12 gives 6.
        TextMeasure ds = this.layoutManager.getFont(getViewport());
        PageLayoutUtils.moveCursorBy(this.pageRenderer, ds.getLeading());
    }

    @Override
    public void clearContent() {
        TextMeasure ds = this.layoutManager.getFont(getViewport());
        PageLayoutUtils.moveCursorBy(this.pageRenderer, ds.getLeading() * 0.5f);
    }

    @Override
    public void commit() {
        PageLayoutUtils.resetCursorToAnchor(this.pageRenderer);
    }

    /**
     * Without pending text, or when the renderer reports no clearance for it, the cursor shifts by
     * one count. Otherwise a space is appended to the text and the cursor advances by the space
     * width.
     */
    @Override
    public void beginGroup() {
        if (this.pageSource == null) {
            PageLayoutUtils.shiftByCount(this.pageRenderer, 1);
            return;
        }
        FloatRectangle bounds = this.pageSource.getBounds().copy();
        bounds = new FloatRectangle(bounds.getLeft(), bounds.getTop(), bounds.getWidth(), bounds.getHeight());
        FloatPoint floatPoint = new FloatPoint((float) this.pageSource.getOrigin().getX(), (float) this.pageSource.getOrigin().getY());
        if (!PageLayoutUtils.hasClearanceAt(this.pageRenderer, this.currentPage.getSettings().getTransform(), bounds.copy(), floatPoint.copy(), this.pageSource.getMeasure().getLeading(), this.pageSource.getMeasure().getHeight(), getViewport().getPitch())) {
            PageLayoutUtils.shiftByCount(this.pageRenderer, 1);
            return;
        }
        // Append a space to the pending text and advance the cursor by its width
        float advance = PageLayoutUtils.getSpaceAdvance(this.pageRenderer.getCurrentFont());
        this.pageSource.appendText(" ", advance);
        PageLayoutUtils.offsetCursorHorizontal(this.pageRenderer, advance);
    }

    @Override
    public void flushBuffer() {
        PageLayoutUtils.shiftNegativeCount(this.pageRenderer);
    }

    @Override
    public void endGroup() {
        // Shifts the cursor by eight counts.
        PageLayoutUtils.shiftByCount(this.pageRenderer, 8);
    }

    /**
     * This and the next several overrides accept the call and do nothing.
     */
    @Override
    public void setWrapEnabled(boolean x) {
    }

    @Override
    public void setDisplayFunctions(boolean x) {
    }

    @Override
    public void setLineTermination(int n) {
    }

    @Override
    public void lineBreak() {
    }

    @Override
    public void newPage() {
    }

    @Override
    public void resetState() {
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void finishContent() {
    }

    /**
     * Rolls the renderer back and drops any element or pending text, so each block starts with no
     * leftovers.
     */
    @Override
    public void beginBlock() {
        updateViewport();
        this.currentElement = null;
        this.pageSource = null;
        this.pendingEvents = new Stack2<>();
    }

    /**
     * Draws stored shapes from their origin before the raster page cache is cleared.
     */
    @Override
    public void setLevel(int value) {
        drawShapes(true);
        this.rasterSession.clearPageCache();
    }

    /**
     * Makes sure a layer is current, dispatching a non-empty previous one. It then dispatches a 0
     * by 0 PageSize2 flagged as last.
     */
    @Override
    public final void closeContent() {
        ensurePageLayer();
        PageSize2 pageEvent = new PageSize2(0.0f, 0.0f);
        pageEvent.setLast(true);
        ((WorkItem) getContext()).dispatch(pageEvent);
    }

    @Override
    public final void setIndex(int value) {
    }

    @Override
    public void setVisible(boolean value) {
    }

    /**
     * The mode argument is not used; a new raster image and its CanvasGroup are started and the
     * group is added to contentGroup right away.
     */
    @Override
    public void onLayoutChanged(int n) {
        initDrawing();
        flushElement();
    }

    /**
     * The first write after updateDrawing finishes starts a new image lazily.
     */
    @Override
    public final void writeBytes(byte[] s, int p, boolean astext) {
        if (this.drawingContext == null) {
            onLayoutChanged(this.pageStyle.getLayoutMode());
        }
        this.pageStyle.write(s, p, astext);
    }

    /**
     * Acts only while a raster CanvasGroup is current. isSpring chooses getData(true) over
     * takeResult(true). The state receives margins, planes, palette and compression. The image is
     * drawn into the group at the pageStyle offset. Both fields are cleared at the end, so the
     * next writeBytes starts a new image.
     */
    @Override
    public void updateDrawing(boolean isSpring) {
        GraphicsState destContext;
        if (this.currentElement != null && TypeHelper.isInstance(this.currentElement, CanvasGroup.class)) {
            CanvasGroup canvasGroup = (CanvasGroup) this.currentElement;
            if (isSpring) {
                this.drawingContext.setData(this.pageStyle.getData(true));
            } else {
                this.drawingContext.setData(this.pageStyle.takeResult(true));
            }
            this.drawingContext.setMarginLeft(this.pageStyle.getMargin().getX());
            this.drawingContext.setMarginTop(this.pageStyle.getMargin().getY());
            this.drawingContext.setPlaneCount(this.pageStyle.getColorSpace().getPlaneCount());
            // One plane uses index bits, more planes use bits per component; e.g. 3 planes take
            // getComponentBits.
            if (this.pageStyle.getColorSpace().getPlaneCount() <= 1) {
                this.drawingContext.setBitsPerPixel(this.pageStyle.getColorSpace().getIndexBits());
            } else {
                this.drawingContext.setBitsPerPixel(this.pageStyle.getColorSpace().getComponentBits());
            }
            this.drawingContext.setPalette(this.pageStyle.getColorSpace().getTable());
            this.drawingContext.setCompressionMode(this.pageStyle.getLayout().getMode());
            this.drawingContext.setVisible(this.currentPage.isDirty());
            float margin = this.pageStyle.getOffsetX();
            float dy4 = this.pageStyle.getOffsetY();
            ElementRenderer.renderInto(this.drawingContext, canvasGroup, margin, dy4, this.pageStyle.getResolution());
            // With a brush set and the page not marked dirty, a second invisible element with a
            // white brush is rendered and added to contentGroup.
            if (this.drawingContext.getBrush() != null && !this.currentPage.isDirty()) {
                destContext = (GraphicsState) this.drawingContext.copy();
                destContext.setBrush(new Brush2((short) 255, (short) 255, (short) 255));
                destContext.setVisible(false);
                this.currentElement = ElementRenderer.render(destContext, margin, dy4, this.pageStyle.getResolution());
                flushElement();
            }
            this.drawingContext = null;
            this.currentElement = null;
        }
    }

    private void setCurrentElement(CanvasGroup e) {
        this.currentElement = e;
        flushElement();
    }

    /**
     * Starts encoding on the current page and an invisible state. The page back color becomes the
     * brush only when its style is 5.
     */
    private void initDrawing() {
        this.pageStyle.startEncoding(this.currentPage);
        this.drawingContext = new DefaultGraphicsState();
        this.drawingContext.setVisible(false);
        if (this.pageStyle.getSourceWidth() > 0) {
            this.drawingContext.setSourceWidth(this.pageStyle.getSourceWidth());
        }
        if (this.currentPage.getBackColor() != null && this.currentPage.getBackColor().getStyle() == 5) {
            this.drawingContext.setBrush(this.currentPage.getBackColor());
            this.drawingContext.setVisible(false);
        }
        this.currentElement = new CanvasGroup();
    }

    /**
     * A non-BaseCode token drops pending text so beginGroup cannot add to stale text; the token is
     * then applied to this controller.
     */
    private void addPendingEvent(Token e) {
        this.pendingEvents.push(e);
        if (!TypeHelper.isInstance(e, BaseCode.class)) {
            this.pageSource = null;
        }
        e.applyTo(this);
    }

    /**
     * Creates the renderer once, set horizontal, then hands it the current layer, content group
     * and cursor position each call.
     */
    @Override
    public void refresh() {
        if (this.toolController == null) {
            this.toolController = new Pcl5PageRenderer((WorkItem) getContext());
            this.toolController.setHorizontal(true);
        }
        if (this.dirty) {
            this.toolController.setInverted(true);
        }
        this.toolController.setClipFrame(this.pageLayer);
        this.toolController.setCurrentLayer(this.contentGroup);
        this.toolController.getCanvas().setPosition(this.pageRenderer.getPosition().copy());
    }

    /**
     * A pending setup change opens a new layer first, so the element lands on a layer built from
     * the new page model.
     */
    private void flushElement() {
        if (this.currentElement != null) {
            if (this.dirty) {
                ensurePageLayer();
                this.dirty = false;
            }
            this.contentGroup.addChild(this.currentElement);
        }
    }

    /**
     * A layer whose composite children are all empty is reused. Otherwise the old layer is
     * dispatched and a new one is sized from the page model with a fresh content group. Rotation
     * above 1 turns the group 180 degrees about the center, e.g. (306, 396) for 612 by 792.
     */
    private void ensurePageLayer() {
        if (this.pageLayer == null || !isEmptyLayer(this.pageLayer)) {
            if (this.pageLayer != null) {
                ((WorkItem) getContext()).dispatch(this.pageLayer);
            }
            this.pageLayer = new PageSize2(this.pageModel.getWidth(), this.pageModel.getHeight());
            this.contentGroup = new CanvasGroup();
            if (this.pageRotation > 1) {
                Matrix2 rotation = new Matrix2();
                rotation.rotateAt(180.0d, new Vector3(this.pageModel.getWidth() / 2.0f, this.pageModel.getHeight() / 2.0f));
                this.contentGroup.setTransform(rotation);
            }
            this.pageLayer.addChild(this.contentGroup);
        }
    }

    /**
     * True when no child is a composite with children; other children are ignored, and zero
     * children gives true.
     */
    private boolean isEmptyLayer(CompositeElement layer) {
        boolean empty;
        int i = 0;
        while (true) {
            if (i >= layer.getChildCount()) {
                empty = true;
                break;
            }
            Element2 element = layer.getChild(i);
            if (TypeHelper.isInstance(element, CompositeElement.class) && ((CompositeElement) element).getChildCount() != 0) {
                empty = false;
                break;
            }
            i++;
        }
        return empty;
    }

    /**
     * This and the getters below return the same descriptor held in viewState.
     */
    private FontDescriptor getViewport() {
        return this.viewState;
    }

    private void updateViewport() {
        this.pageRenderer.rollback();
    }

    @Override
    public StyleApplier getLayoutManager() {
        return this.layoutManager;
    }

    @Override
    public FontDescriptor getViewportFor(boolean sheet) {
        return this.viewState;
    }

    @Override
    public void attachPage(FontDescriptor pageSettings, boolean sheet) {
        this.viewState = pageSettings;
        this.currentPage.setDescriptor(pageSettings);
    }

    @Override
    public void setActiveFont(FontDescriptor pageSetup) {
        this.viewState = pageSetup;
    }

    @Override
    public FontDescriptor getViewportCopy() {
        return this.viewState;
    }

    @Override
    public void setViewportModel(FontDescriptor value) {
        this.viewState = value;
    }

    @Override
    public FontDescriptor getBounds() {
        return this.viewState;
    }

    @Override
    public final void setEncoding(Encoding encoding, boolean clearActive) {
    }

    @Override
    public RenderSource getCurrentPage() {
        return this.currentPage;
    }

    /**
     * The current index returns currentPage. Otherwise hasNext is called once per step from
     * pageIndex down to the request, e.g. pageIndex 5 and request 3 call it twice, then next()
     * gives the result.
     */
    @Override
    public RenderSource getPage(int pageIndex) {
        if (pageIndex == this.pageIndex) {
            return this.currentPage;
        }
        Stack2.Enumerator enumerator = this.pageList.iterator().copy();
        for (int i = this.pageIndex; i > pageIndex; i--) {
            enumerator.hasNext();
        }
        return (RenderSource) enumerator.next();
    }

    @Override
    public int getPageIndex() {
        return this.pageIndex;
    }

    /**
     * Discards unused raster data, restores the previous page and moves the cursor to that page
     * margin.
     */
    public void popHistory() {
        this.rasterSession.removeUnused();
        this.currentPage = this.pageList.pop();
        this.pageRenderer.setPosition(this.currentPage.getMargin().copy());
        this.pageIndex--;
    }

    @Override
    public void setActiveStyle(DrawStyle value) {
    }

    @Override
    public DrawStyle getActiveStyle() {
        return null;
    }

    @Override
    public void performAction(int actionCode) {
    }

    @Override
    public void enterMode() {
    }

    @Override
    public void leaveMode() {
    }

    @Override
    public void setRedComponent(int red) {
    }

    @Override
    public void setPenWidth(int penWidth) {
    }

    @Override
    public void setCurrentPageVisible(boolean value) {
        this.currentPage.setDirty(value);
    }

    /**
     * Only a PaperSize2 is accepted; any other format throws ArgumentException2 before state
     * changes.
     */
    @Override
    public void setPageModel(PaperFormat value) {
        PaperSize2 ps = TypeHelper.tryCast(value, PaperSize2.class);
        if (ps == null) {
            throw new ArgumentException2("Must be Pcl6PageModel.");
        }
        this.pageModel = ps;
        this.pageRenderer.setPageModel(value);
        updateViewport();
    }

    @Override
    public PaperFormat getPageModel() {
        return this.pageModel;
    }

    /**
     * An unchanged value does nothing; otherwise the paper is looked up again by its id for the
     * new rotation.
     */
    @Override
    public void setPageRotation(int value) {
        if (this.pageRotation != value) {
            this.pageRotation = value;
            this.pageModel = PaperSizes2.findPaperSize(this.pageModel.getId(), this.pageRotation);
            this.pageRenderer.setPageModel(this.pageModel);
            updateViewport();
        }
    }

    @Override
    public int getPageRotation() {
        return this.pageRotation;
    }

    @Override
    public void setPageOrientation(int value) {
        this.pageOrientation = value;
    }

    @Override
    public PageRenderer getPageRenderer() {
        return this.pageRenderer;
    }

    @Override
    public void setRawData(byte[] value) {
        this.rawData = value;
    }

    /**
     * Negative fields mean not given. Rotation is applied first, so every paper lookup below uses
     * the new rotation. A paper id wins over a name, and a name over an explicit size.
     */
    @Override
    public void applyPageSettings(PageSetupDirective directive) {
        boolean updated = false;
        if (directive.getOffset() >= 0 && directive.getOffset() != this.pageRotation) {
            this.pageRotation = directive.getOffset();
            updated = true;
            this.dirty = true;
        }
        if (directive.getAscent() >= 0 && directive.getAscent() != this.pageModel.getId()) {
            this.pageModel = (PaperSize2) PaperSizes2.findPaperSize(directive.getAscent(), this.pageRotation).scale(this.pageRenderer.getRotation());
            this.pageRenderer.setPageModel(this.pageModel);
            updated = true;
            this.dirty = true;
        }
        PaperSize2 ps = null;
        if (directive.getAscent() < 0 && directive.getFontName() != null) {
            ps = PaperSizes2.findPaperSizeByName(directive.getFontName(), this.pageRotation);
            if (ps != null) {
                this.pageModel = (PaperSize2) ps.scale(this.pageRenderer.getRotation());
                this.pageRenderer.setPageModel(this.pageModel);
                updated = true;
                this.dirty = true;
            }
        }
        // An explicit size is used only when no id was given, no name matched, and both dimensions
        // are positive.
        if (directive.getAscent() < 0 && ps == null && directive.getWidth() > 0.0f && directive.getSpacing() > 0.0f) {
            this.pageModel = PaperSizes2.createPaperSize(directive.getWidth(), directive.getSpacing(), directive.getFontName(), this.pageRotation);
            this.pageRenderer.setPageModel(this.pageModel);
            updated = true;
            this.dirty = true;
        }
        // An orientation change alone sets neither updated nor dirty.
        if (directive.getHeight() >= 0) {
            int tmodel = PaperSizes2.getRotationIndex(directive.getHeight());
            if (this.pageOrientation != tmodel) {
                this.pageOrientation = tmodel;
            }
        }
        // Any change starts a new page layer at once instead of waiting for the next flush.
        if (this.dirty) {
            ensurePageLayer();
            this.dirty = false;
        }
        if (updated) {
            this.pageRenderer.close();
            this.pageRenderer.rollback();
            updateViewport();
        }
    }

    /**
     * Finishes any raster image first, then sets renderer bounds from the viewport font metrics.
     */
    @Override
    public void rotatePage(int startAngle) {
        updateDrawing(false);
        FontDescriptor dp = getViewport();
        this.pageRenderer.setBounds(startAngle, dp.getSize(), dp.getAscent(), dp.getDescent(), dp.getAdvance());
    }

    @Override
    public PageState getPageStyle() {
        return this.pageStyle;
    }

    @Override
    public ShapeContainer getShapeCollection() {
        return this.shapeCollection;
    }

    @Override
    public void selectShape(int shape) {
        this.shapeCollection.select(shape);
    }

    /**
     * Does nothing without shapes. With mask set, the cursor moves to the shape origin first. Each
     * element is added to contentGroup in turn, and the iterator is disposed even if a cast fails.
     */
    @Override
    public void drawShapes(boolean mask) {
        if (!this.shapeCollection.hasShapes()) {
            return;
        }
        if (mask) {
            this.pageRenderer.setPosition(new FloatPoint(this.shapeCollection.getOrigin().getX(), this.shapeCollection.getOrigin().getY()));
        }
        Iterator it = this.shapeCollection.getElements().iterator();
        try {
            while (it.hasNext()) {
                setCurrentElement((CanvasGroup) it.next());
            }
        } finally {
            if (TypeHelper.canCast(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
    }

    @Override
    public void setUnderlineStyle(int n) {
    }

    @Override
    public PageLayout getPageSource() {
        return null;
    }

    @Override
    public GlyphHandler getAnnotationManager() {
        return this.glyphHandler;
    }

    @Override
    public GraphicsSink getHistoryManager() {
        return this.rasterSession;
    }

    @Override
    public void setTransparentMode(boolean x) {
    }
}
