/*
 * Lays out and paints one page-like graphic onto the canvas of a TableContext. renderPage() may
 * switch document compatibility settings for the duration and restores them in a finally block. It
 * then runs layoutContent(), whose steps depend on each other in order: the paragraphs are
 * prepared, a background frame is drawn, the layer builder, table line, primary view, drawables
 * and margin engine are set up, the drawables are painted, and child shapes are resized and added.
 * Offsets and insets are shared state that define the page bounds, and getPageBounds() recomputes
 * those bounds on every call. The drawables list is filled in a fixed order and painted in that
 * same order.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.model.layout.internal.ArcSegment;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.core.model.layout.internal.BoundsCalculator;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.DecorationRenderer;
import com.belvovio.viewer.internal.core.model.layout.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.crypto.internal.FloatBits;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.crypto.internal.ListData;
import com.belvovio.viewer.internal.core.model.layout.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.PathFactory;
import com.belvovio.viewer.internal.crypto.internal.RenderContext2;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.ArrayList;

final class PageLayoutProcessor {
    /**
     * Created in initLayout() and possibly replaced in rebuildPrimaryView(), which reads the
     * current view's bounds, so initLayout() must run first.
     */
    private PageBodyView primaryView;
    private LayoutEngine marginLayout;
    /**
     * Render order equals insertion order: the table's ChartLine first, then each collected
     * element's primary layout followed by its secondary layout.
     */
    private ArrayList<LayoutElement> drawables = new ArrayList<LayoutElement>();
    private LayoutShifter layerBuilder;
    /**
     * Padding used only by computeTextArea(): it is subtracted from the left edge, added twice to
     * the width, and added once to the height.
     */
    float margin = ArchiveUtil.toPoints(1.5);
    private ShapeBase2 rootGroup;
    private RtfFormatState sheetContext;
    private TableContext renderContext;
    /**
     * The offsets give the page origin; together with the insets they are subtracted from the
     * context length in getAvailableWidth() and getAvailableHeight().
     */
    private float offsetY;
    private float offsetX;
    private float insetRight;
    private float insetBottom;

    private PageLayoutProcessor(ShapeBase2 graphic, TableContext renderCtx) {
        this.rootGroup = graphic;
        this.sheetContext = ArchiveUtil.<RtfFormatState>castAs((Object) graphic.getContent(), RtfFormatState.class);
        this.renderContext = renderCtx;
        this.layerBuilder = new LayoutShifter(this);
    }

    /**
     * The document's mode is switched only when needsModeSwitch() agrees, and the finally block
     * restores it even if layout throws. The canvas is marked complete only after a successful
     * layout.
     */
    static RenderContext2 renderPage(ShapeBase2 graphic, TableContext renderCtx) throws Exception {
        PageLayoutProcessor layout = new PageLayoutProcessor(graphic, renderCtx);
        Document2 document = renderCtx.getSettings().getOwner().getDocument(true);
        boolean needsSwitch = needsModeSwitch(document);
        try {
            if (needsSwitch) {
                enterMode(document);
            }
            layout.layoutContent();
        } finally {
            if (needsSwitch) {
                restoreMode(document);
            }
        }
        renderCtx.getCanvas().setComplete(true);
        return renderCtx.getCanvas();
    }

    /**
     * Order matters: the background is added before initLayout(), so it is the canvas's first
     * child and uses the bounds as they stand before expandAll(). The margin drawing is built
     * before the primary view may be rebuilt and arranged. Items are positioned only after all
     * drawables are painted, and finishPage() runs last.
     */
    private void layoutContent() throws Exception {
        resetPages();
        addBackground();
        initLayout();
        DrawingShape drawing = this.marginLayout.build();
        rebuildPrimaryView();
        this.primaryView.arrange();
        paintAll(drawing);
        positionItems();
        this.renderContext.finishPage();
    }

    /**
     * The replacement keeps the current view's bounds rather than recomputing them from
     * getPageBounds().
     */
    private void rebuildPrimaryView() throws Exception {
        if (this.sheetContext.getTable().getPageList().startsNewPage()) {
            this.primaryView = new PageBodyView(this.sheetContext, this.renderContext, this.primaryView.getBounds());
        }
    }

    private void resetPages() {
        for (MathNode2 page : getPageList().getVisibleParagraphs()) {
            page.prepareRender();
        }
    }

    /**
     * The clip rectangle is taken from the page bounds before expandAll() runs. The table line is
     * added before the primary view and the element drawables exist, which makes it the first
     * entry in drawables.
     */
    private void initLayout() throws Exception {
        DrawingShape drawing = new DrawingShape();
        drawing.setClipPath(PathFactory.fromRectangle(getPageBounds()));
        this.renderContext.setClipGroup(drawing);
        this.layerBuilder.expandAll();
        addVisibleItem(this.sheetContext.getTable());
        this.primaryView = createPrimaryView();
        buildDrawables();
        this.marginLayout = new LayoutEngine(this.sheetContext.getTable(), this.renderContext, getPageBounds());
    }

    /**
     * Each direct child is stretched so that its box spans from its anchorX point to its item
     * offset, both measured in context units. When the rotation is a quarter turn, width and
     * height are swapped so that the on-page spans scale the right unrotated sides. Example,
     * unrotated: width 100, height 50, position (10,20), offset (210,70) gives dx 200 and dy 50,
     * so the scales are 2 and 1 and the new size is 200x50. A side of zero length keeps scale 1.
     * Children whose two points coincide are skipped. The saved style is restored after the item
     * has been resolved.
     */
    private void positionItems() throws Exception {
        RenderContext4 context = new RenderContext4(this.renderContext.getSettings());
        for (ShapeBase2 item : this.rootGroup.getChildNodes((int) 0, false)) {
            // Points and sizes are two floats packed into a long; the low 32 bits hold the first one.
            long position = GeometryMath.pack(Float.intBitsToFloat((int) item.getAnchorX()) * Float.intBitsToFloat((int) this.renderContext.getLength()), GeometryMath.getY(item.getAnchorX()) * FloatBits.getHigh(this.renderContext.getLength()));
            long itemOffset = getItemOffset(item);
            ShapeGeometry geometry = item.getContent().getStyle();
            boolean vertical = LayoutUtils.isQuarterTurn(geometry.getRotation().getAngle());
            float primary = vertical ? (float) geometry.getHeight() : (float) geometry.getWidth();
            float secondary = vertical ? (float) geometry.getWidth() : (float) geometry.getHeight();
            float dx = Math.abs(Float.intBitsToFloat((int) itemOffset) - Float.intBitsToFloat((int) position));
            float dy = Math.abs(GeometryMath.getY(itemOffset) - GeometryMath.getY(position));
            if (DoubleComparer.isZero(dx) && DoubleComparer.isZero(dy)) {
                continue;
            }
            double scaleX = DoubleComparer.isZero(primary) ? 1.0 : dx / primary;
            double scaleY = DoubleComparer.isZero(secondary) ? 1.0 : dy / secondary;
            ShapeGeometry original = geometry.copy();
            geometry.setWidth(geometry.getWidth() * (vertical ? scaleY : scaleX));
            geometry.setHeight(geometry.getHeight() * (vertical ? scaleX : scaleY));
            alignShape(geometry, position, vertical);
            processItem(item);
            ReferenceResolver2 resolver = NodeHelper.createResolver(item);
            this.renderContext.getCanvas().addChild(resolver.resolve(context));
            item.getContent().setStyle(original);
        }
    }

    /**
     * Vertical shapes are aligned by the top-left corner of their rotated bounding box, the others
     * by their unrotated left and top, and in each case the chosen corner is moved onto the
     * position.
     */
    private static void alignShape(ShapeGeometry geometry, long position, boolean vertical) {
        BoundsRect bounds = ArchiveUtil.getRotatedBounds(geometry.getRect(), (float) geometry.getRotation().getAngle());
        float shiftX = vertical
                ? Float.intBitsToFloat((int) position) - bounds.getX()
                : Float.intBitsToFloat((int) position) - (float) geometry.getLeft();
        geometry.translate(shiftX, vertical
                ? GeometryMath.getY(position) - bounds.getY()
                : GeometryMath.getY(position) - (float) geometry.getTop());
    }

    /**
     * For group index 0 the anchorY point is used as stored; otherwise both of its halves are
     * multiplied by the context length, the same way positionItems() scales anchorX.
     */
    private long getItemOffset(ShapeBase2 item) {
        if (item.getGroupIndex() == 0) {
            return item.getAnchorY();
        }
        return GeometryMath.pack(Float.intBitsToFloat((int) item.getAnchorY()) * Float.intBitsToFloat((int) this.renderContext.getLength()), GeometryMath.getY(item.getAnchorY()) * FloatBits.getHigh(this.renderContext.getLength()));
    }

    /**
     * Only hyperlink and group content get styles applied; any other content type is left as it
     * is.
     */
    private void processItem(ShapeBase2 item) throws Exception {
        if (item == null) {
            return;
        }
        HyperlinkRef hyperlink = ArchiveUtil.<HyperlinkRef>castAs((Object) item.getContent(), HyperlinkRef.class);
        if (hyperlink != null) {
            applyStyles(hyperlink.getFillState());
            return;
        }
        GroupShape group = ArchiveUtil.<GroupShape>castAs((Object) item.getContent(), GroupShape.class);
        if (group != null) {
            processGroup(item);
        }
    }

    /**
     * The group's own fill is styled first. Nested groups are handled recursively, and hyperlink
     * children get their fill styled; other children are skipped.
     */
    private void processGroup(ShapeBase2 item) throws Exception {
        applyStyles(((GroupShape) item.getContent()).getFill4());
        for (ShapeBase2 child : item.getChildNodes((int) 0, false)) {
            if (child.getContent() instanceof GroupShape) {
                processGroup(child);
            }
            if (child.getContent() instanceof HyperlinkRef) {
                applyStyles(((HyperlinkRef) child.getContent()).getFillState());
            }
        }
    }

    /**
     * A null fill is ignored. Every paragraph of the shading receives the same cached default
     * style instance.
     */
    private void applyStyles(FillState fill) throws Exception {
        if (fill == null) {
            return;
        }
        for (TextParagraph paragraph : fill.getShading().getParagraphs()) {
            paragraph.getFormat().getRunFormat().setDefaultStyle(getDefaultTextStyle());
        }
    }

    /**
     * An invisible item is skipped entirely, so the layer builder does not advance for it.
     */
    private void addVisibleItem(StyleContext2 item) throws Exception {
        if (!item.isVisible()) {
            return;
        }
        this.layerBuilder.advance();
        ChartLine chartLine = new ChartLine(item, this.renderContext, getPageBounds());
        this.layerBuilder.shiftElement(chartLine, false);
        this.layerBuilder.shiftTrailing(chartLine);
        ListUtil.add(this.drawables, chartLine);
    }

    /**
     * Secondary-group elements come first, then the others. Each element contributes its primary
     * layout before its secondary one.
     */
    private void buildDrawables() throws Exception {
        ArrayList<ChartElement> items = new ArrayList<ChartElement>();
        ListUtil.addRange(items, collectItems(true));
        ListUtil.addRange(items, collectItems(false));
        for (ChartElement it : items) {
            addDrawable(it, false);
            addDrawable(it, true);
        }
    }

    /**
     * Only a secondary item can be relative. Invisible targets return before any layer shift
     * happens, and shifting is applied only on multi-column page lists.
     */
    private void addDrawable(ChartElement element, boolean secondary) throws Exception {
        StyleContext2 target = secondary ? element.getSecondaryItem() : (StyleContext2) element;
        boolean relative = secondary && element.getSecondaryItem().isRelative();
        if (!target.isVisible()) {
            return;
        }
        if (!getPageList().isSingleColumn()) {
            this.layerBuilder.applyShift(target.getDepth(), relative);
        }
        LayoutElement layout = secondary
                ? new AlignedBlockLayout(element.getSecondaryItem(), this.renderContext, getPageBounds())
                : new ShapeAlignment(element, this.renderContext, getPageBounds());
        this.layerBuilder.shiftElement(layout, relative);
        ListUtil.add(this.drawables, layout);
    }

    /**
     * Enabled elements are inserted at the front and disabled ones appended. For example, source
     * A(enabled), B(disabled), C(enabled) yields [C, A, B].
     */
    private ArrayList<ChartElement> collectItems(boolean secondary) {
        ArrayList<ChartElement> list = new ArrayList<ChartElement>();
        for (ChartElement it : getPageList().getShapes()) {
            if (it.isSecondaryGroup() == secondary) {
                if (it.isEnabled()) {
                    list.add(0, it);
                } else {
                    ListUtil.add(list, it);
                }
            }
        }
        return list;
    }

    /**
     * Single-column pages draw within the margin engine's bounds and lay out against the drawing's
     * measured bounds, widened into a text area when shapes exist. Other pages use the draw bounds
     * and the full page bounds.
     */
    private void paintAll(DrawingShape drawing) throws Exception {
        BoundsRect drawBounds = getPageList().isSingleColumn()
                ? this.marginLayout.getBounds()
                : this.marginLayout.getDrawBounds();
        BoundsCalculator converter = new BoundsCalculator();
        BoundsRect shapeBounds = converter.calculateBounds((RenderContext2) drawing);
        BoundsRect layoutBounds;
        if (getPageList().isSingleColumn()) {
            layoutBounds = getPageList().hasShapes()
                    ? computeTextArea(shapeBounds)
                    : shapeBounds;
        } else {
            layoutBounds = getPageBounds();
        }
        for (LayoutElement element : this.drawables) {
            element.render(layoutBounds, drawBounds);
        }
    }

    /**
     * Only non-secondary, disabled elements are counted. Group 3 without adjustment adds ascent
     * plus text height to both the leading and the trailing sum, while group 0 with adjustment
     * adds line spacing plus text height to the trailing sum only. The box starts above the margin
     * bounds by the leading sum. Its height is the margin height plus trailing plus margin. If
     * that is smaller than the drawing's height, the drawing's top and its height plus margin are
     * used instead.
     */
    private BoundsRect computeTextArea(BoundsRect bounds) throws Exception {
        float leading = 0.0f;
        float trailing = 0.0f;
        for (ChartElement it : getPageList().getShapes()) {
            if (it.isSecondaryGroup() || it.isEnabled()) {
                continue;
            }
            if (it.getEffectiveGroup() == 3 && !it.needsAdjustment()) {
                float ascent = it.getBoxMetrics().getAscentPoints() + it.getTextHeight();
                leading += ascent;
                trailing += ascent;
            } else if (it.getEffectiveGroup() == 0 && it.needsAdjustment()) {
                trailing += it.getLineSpacing() + it.getTextHeight();
            }
        }
        float left = bounds.getX() - this.margin;
        float width = bounds.getWidth() + 2.0f * this.margin;
        float top = this.marginLayout.getBounds().getY() - leading;
        float bottom = this.marginLayout.getBounds().getHeight() + trailing + this.margin;
        if (bottom < bounds.getHeight()) {
            top = bounds.getY();
            bottom = bounds.getHeight() + this.margin;
        }
        return new BoundsRect(left, top, width, bottom);
    }

    /**
     * Scaled values are detached while the first view is built and adjusted by the layer builder.
     * When values existed, they are put back and the view is rebuilt with them, so the adjustment
     * only sees the unscaled view.
     */
    private PageBodyView createPrimaryView() throws Exception {
        ScaledValueSet scaled = null;
        if (this.sheetContext.getTable().getSizing() != null && this.sheetContext.getTable().getSizing().getScaledValues() != null) {
            scaled = this.sheetContext.getTable().getSizing().getScaledValues();
            this.sheetContext.getTable().getSizing().setScaledValues((ScaledValueSet) null);
        }
        PageBodyView view = new PageBodyView(this.sheetContext, this.renderContext, getPageBounds());
        this.layerBuilder.applyAdjustment(view);
        if (scaled != null) {
            this.sheetContext.getTable().getSizing().setScaledValues(scaled);
            view = new PageBodyView(this.sheetContext, this.renderContext, getPageBounds());
        }
        return view;
    }

    private void addBackground() throws Exception {
        DecorationRenderer frame = createRoundedFrame(getPageBounds());
        LayoutUtils.renderWithFormat(frame, this.sheetContext.getFillFormat(), null, this.renderContext.getRenderOptions().getRenderMode(), 0);
        this.renderContext.getCanvas().addChild(frame);
    }

    /**
     * When isHidden4() is false, a plain rectangle is returned. Otherwise four quarter arcs run
     * top-left, top-right, bottom-right, bottom-left, each sweeping 90 degrees, and the figure is
     * closed. The radius is capped by the page's height and width, so a 100x50 page gives radius
     * 50 when the constant is larger.
     */
    private DecorationRenderer createRoundedFrame(BoundsRect bounds) {
        if (!this.sheetContext.isHidden4()) {
            return DecorationRenderer.createRectangle(bounds);
        }
        float radius = Math.min(254000.0f, bounds.getHeight());
        radius = Math.min(radius, bounds.getWidth());
        DecorationRenderer frame = new DecorationRenderer();
        ListData list = new ListData();
        ListUtil.add(frame.getPathData().getFigures(), list);
        ArcSegment tl = new ArcSegment(new BoundsRect(bounds.getLeft(), bounds.getTop(), radius, radius), 180.0, 90.0);
        ArcSegment tr = new ArcSegment(new BoundsRect(bounds.getRight() - radius, bounds.getTop(), radius, radius), 270.0, 90.0);
        ArcSegment br = new ArcSegment(new BoundsRect(bounds.getRight() - radius, bounds.getBottom() - radius, radius, radius), 0.0, 90.0);
        ArcSegment bl = new ArcSegment(new BoundsRect(bounds.getLeft(), bounds.getBottom() - radius, radius, radius), 90.0, 90.0);
        list.addSegment(tl);
        list.addSegment(tr);
        list.addSegment(br);
        list.addSegment(bl);
        list.setClosed(true);
        return frame;
    }

    /**
     * Requires all three conditions, including this exact stored version value; restoreMode()
     * relies on these being the prior values.
     */
    private static boolean needsModeSwitch(Document2 document) {
        if (document.getLayoutOptions().isAdjustmentEnabled() && document.getCompatibility().getVersionSettings().getFlags().isActive() && document.getCompatibility().getVersionSettings().getVersion() == 131075) {
            return true;
        }
        return false;
    }

    /**
     * Writes a different version value and turns adjustment off until restoreMode() runs.
     */
    private static void enterMode(Document2 document) {
        document.getCompatibility().getVersionSettings().setVersion(131076);
        document.getLayoutOptions().setAdjustmentEnabled(false);
    }

    /**
     * Writes back exactly the values that needsModeSwitch() verified.
     */
    private static void restoreMode(Document2 document) {
        document.getCompatibility().getVersionSettings().setVersion(131075);
        document.getLayoutOptions().setAdjustmentEnabled(true);
    }

    /**
     * Builds a new rectangle on each call from the current offsets, so changes to them alter later
     * calls.
     */
    private BoundsRect getPageBounds() {
        return new BoundsRect(this.offsetX, this.offsetY, getAvailableWidth(), getAvailableHeight());
    }

    final TableContext getRenderContext() {
        return this.renderContext;
    }

    final float getOffsetY() {
        return this.offsetY;
    }

    final void setOffsetY(float value) {
        this.offsetY = value;
    }

    final float getOffsetX() {
        return this.offsetX;
    }

    final void setOffsetX(float value) {
        this.offsetX = value;
    }

    final float getInsetRight() {
        return this.insetRight;
    }

    final void setInsetRight(float value) {
        this.insetRight = value;
    }

    final float getInsetBottom() {
        return this.insetBottom;
    }

    final void setInsetBottom(float value) {
        this.insetBottom = value;
    }

    /**
     * Example: a length width of 500 with offsetX 20 and insetRight 30 gives 450; a negative
     * result is clamped to 0.
     */
    private float getAvailableWidth() {
        return Math.max(Float.intBitsToFloat((int) this.renderContext.getLength()) - (this.offsetX + this.insetRight), 0.0f);
    }

    /**
     * Same as the width, using the high half of the length with offsetY and insetBottom.
     */
    private float getAvailableHeight() {
        return Math.max(FloatBits.getHigh(this.renderContext.getLength()) - (this.offsetY + this.insetBottom), 0.0f);
    }

    /**
     * Built lazily once per processor and shared by every paragraph that applyStyles() touches.
     */
    private TextRunStyle defaultTextStyle;

    /**
     * The font name comes from the theme; when it is empty, a fixed font name is used instead.
     */
    private TextRunStyle getDefaultTextStyle() throws Exception {
        if (this.defaultTextStyle == null) {
            this.defaultTextStyle = new TextRunStyle();
            this.defaultTextStyle.setProperties(new StyleProperties2());
            this.defaultTextStyle.getProperties().setCaption(this.renderContext.getSettings().getTheme().getFontName(131073));
            if (!StringUtils.hasText(this.defaultTextStyle.getProperties().getCaption())) {
                this.defaultTextStyle.getProperties().setCaption("Calibri");
            }
            this.defaultTextStyle.setColor(new ColorValue(this.renderContext.getSettings().getTheme().getColor(12)));
        }
        return this.defaultTextStyle;
    }

    /**
     * Read through the table on every call, so it always reflects the current table state.
     */
    final PageList getPageList() {
        return this.sheetContext.getTable().getPageList();
    }
}
