/*
 * Lays out a document's items across a grid of pages in several passes and draws header cells,
 * text, images and grid lines onto them. commit sets the order: page size setup, optional zoom, a
 * sizing pass (layoutAll) that adds a group of getHeight() pages whenever an item does not fit the
 * remaining width, a header pass (layoutPages), the subclass buildLayout and prepareLayout hooks,
 * then page numbers, footer offsets, bookmark rows and final scaling. The cursor state (cursorX,
 * cursorY, pageIndex) is shared by every placement method, which reads and advances it, so these
 * steps depend on running in that order. The layoutSuppressed flag lets the same passes run for
 * measurement only, as getPageCount and computeScale do: drawing is skipped while cursors still
 * move and pages are still created.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.Dictionary3;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.drawing10.ArgbColor;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.drawing10.FloatSize;
import com.belvovio.viewer.internal.drawing10.IntPoint;
import com.belvovio.viewer.internal.drawing10.IntSize;
import com.belvovio.viewer.internal.paint4.Fill;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.shapes4.Figure;
import com.belvovio.viewer.internal.shapes4.TextNode;
import com.belvovio.viewer.internal.shapes4.TextRun;
import com.belvovio.viewer.internal.errors.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Nullable;
import com.belvovio.viewer.internal.arrays.StringHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.SingleUtils;

import java.util.Iterator;

/**
 * Subclasses supply createPageAt, beforeLayout, resetState and buildLayout, which commit reaches
 * through resetAndLayout and its later steps; T is the concrete page type held in the inherited
 * item list.
 */
abstract class PageBuilderBase<T extends LayoutPage2> extends AbstractItemContainer<T> implements PagedDocumentSource {
    /**
     * Position in the item list of the first page of the current group; currentPage reads it,
     * layoutPages moves it by getHeight() and placeItem moves it by one on vertical overflow.
     */
    private int pageIndex;
    /**
     * Horizontal pen position in page units, reset to the pen's left edge whenever a new group of
     * pages starts.
     */
    private int cursorX;
    /**
     * Vertical position on the current page; placeItem adds each row's order to it and compares
     * the total with the page's available height.
     */
    private int cursorY;
    /**
     * Extra height added once for the last page of a group in measureContent and as the first term
     * of clampItemHeight.
     */
    private int gap;
    /**
     * When true, rendering methods skip building drawing groups but still call placeItem, so page
     * counts and cursors come out the same as in a drawn pass.
     */
    private boolean layoutSuppressed;
    /**
     * NaN marks "not computed"; measureItemHeight fills it once from defaultItemHeight and returns
     * the cached value for every later header cell.
     */
    private float itemHeight = Float.NaN;
    private CachedPage pageSettings;

    /**
     * Created lazily by getLayoutGrid and reused afterwards.
     */
    private LayoutState2 gridStyle;

    private FileNameResolver resourceLoader;
    /**
     * Cleared by fitToSinglePage before the single-page relayout.
     */
    private final Dictionary3<String, FontEntry> fontCache = new Dictionary2<>();

    private StyleResolver renderer2;
    private final BaseLayoutOptions options;

    /**
     * createStrategy is static so its engine can be handed to the superclass constructor before
     * options is stored; options is assigned before any method that reads getDocument can run
     * here.
     */
    protected PageBuilderBase(Context context, BaseLayoutOptions options, CachedPage pageSettings) {
        super(context, new TextLayoutEngine(createStrategy(options)));
        this.options = options;
        this.setPageSettings(pageSettings);
    }

    /**
     * Places one header cell at the cursor, clipped to the pen's right edge, records the cell's
     * right edge as the page order, then draws it unless drawing is suppressed; the cursor itself
     * is not moved here.
     */
    protected final Cell2 addPageItem(T page, ValueConverter3 converter, PageInfo style) {
        IntPoint origin = new IntPoint(getCursorX(), getCursorY());
        int clippedWidth = clipLength(page, converter);
        page.setOrder(getCursorX() + clippedWidth);
        FloatSize size = new FloatSize((float) clippedWidth, measureItemHeight());
        Cell2 cell = new Cell2(origin.copy(), style, converter, size.copy());
        page.getCells().addItem(cell);

        this.renderItem(page, cell);

        return cell;
    }

    /**
     * Draws a header cell into a group clipped to the cell bounds: special kinds get a centred
     * placeholder image, all others a text run with the converter's type name or a looked-up
     * display name.
     */
    protected final void renderItem(T page, Cell2 cell2) {
        if (this.isLayoutSuppressed()) {
            return;
        }

        IntPoint origin = cell2.getOrigin().copy();
        // Width as a whole number, used only to centre the placeholder image horizontally.
        int rowWidth = TypeHelper.castToInt(Float.valueOf(cell2.getSize().getWidth()), 13);

        FloatRectangle bounds = new FloatRectangle(IntPoint.toFloatPoint(cell2.getOrigin()).copy(),
                cell2.getSize().copy());
        TextNode boundsNode = TextNode.fromBounds(bounds.copy());

        CloneableGroup group = new CloneableGroup(bounds.copy(), page.getFrame());
        group.applyStyle(boundsNode);

        page.getBody().addChild(group);

        // For special kinds no text is drawn; the image sits 2 units below the cell top, its left
        // edge at the cell centre minus half the image width.
        if (CodeRangeTable.isSpecialCode(cell2.getConverter().getKind())) {
            FloatSize imageSize = ImageDefaults.getDefaultSize().copy();
            group.addChild(new Figure(
                    new FloatPoint((float) origin.getX() + rowWidth / 2 - imageSize.getWidth() / 2, (float) origin.getY() + 2),
                    imageSize.copy(),
                    ImageDefaults.getPlaceholder()));

            return;
        }

        PageInfo properties = cell2.getInfo();

        // An explicit type name wins; otherwise the name comes from ItemLookup for the host and
        // converter.
        String typeName = cell2.getConverter().getTypeName() != null
                ? cell2.getConverter().getTypeName()
                : ItemLookup.getDisplayName(this.getHost(), cell2.getConverter());

        // The text starts 1 unit in from the cell's left edge and one line height down, so its
        // first line falls inside the cell.
        TextRun text = this.getMeasurer().createText(
                new FloatPoint(
                        (float) origin.getX() + 1,
                        (float) origin.getY() + properties.getFont().getLineHeight()),
                cell2.getSize().copy(), typeName, properties, 0);

        // Shading covers the cell minus the 1-unit left inset, keeping the background aligned with
        // the text.
        text.setShading(TextNode.fromBounds(new FloatRectangle(
                new FloatPoint((float) origin.getX() + 1, origin.getY()),
                new FloatSize(cell2.getSize().getWidth() - 1, cell2.getSize().getHeight())), null));

        group.addChild(text);
    }

    /**
     * Chooses how a body value is drawn from the converter kind: the kind 188744960 gets a single
     * true or false image picked by the node's flag, other special kinds get images loaded from
     * the node, and all remaining kinds are drawn as text, with 188743694 drawn in the flagged
     * form.
     */
    protected final void renderBlock(LayoutPage2 page, LayoutRow row, ValueConverter3 converter, TextFragment fragment, LayoutNode node, int[] referenceValue) {
        int clippedWidth = clipLength(page, converter);
        if (!CodeRangeTable.isSpecialCode(converter.getKind())
                && converter.getKind() != 188744960) {
            renderShape(page, row, fragment, clippedWidth, referenceValue, converter.getLevel(),
                    converter.getKind() == 188743694);
        } else {
            if (converter.getKind() == 188744960) {
                byte[] imgData = ((FlagPair) node.getTyped(
                        FlagPair.class,
                        FieldTypeCodes.TYPE_101_OBJ.getKey())).getValue()
                                ? ImageDefaults.getTrueImage()
                                : ImageDefaults.getFalseImage();
                VersionedList<byte[]> list = new VersionedList<byte[]>();
                list.addItem(imgData);
                renderImages(page, row, clippedWidth, referenceValue, list);
            } else {
                renderImages(page, row, clippedWidth, referenceValue, ImageDefaults.loadImages(node));
            }
        }
    }

    /**
     * Tiles images left to right inside the row's cell with 2-unit spacing, wrapping to a new line
     * when the next image would pass the width, then places the row like any other.
     */
    protected final void renderImages(LayoutPage2 page, LayoutRow row, int width, int[] arr, VersionedList<byte[]> images) {
        int availHeight = TypeHelper.castToInt(Float.valueOf(page.getAvailableHeight()), 13);
        IntPoint origin = new IntPoint(this.getCursorX(), getCursorY());
        IntSize size = new IntSize(width, row.getOrder());

        FloatSize imageSize = ImageDefaults.getDefaultSize().copy();
        float x1 = (float) origin.getX() + 2;
        float y1 = (float) origin.getY() + 1;

        // Under suppression no group is built, but placeItem still runs so the measurement matches
        // a drawn pass.
        if (!this.isLayoutSuppressed()) {
            CloneableGroup group = this.getMeasurer().createBrush(
                    IntPoint.toFloatPoint(origin).copy(),
                    IntSize.toFloatSize(size).copy(),
                    StringHelper.EMPTY, null, page.getAvailableHeight(),
                    0);
            group.applyStyle(TextNode.fromBounds(
                    new FloatRectangle(
                            IntPoint.toFloatPoint(origin).copy(),
                            IntSize.toFloatSize(size).copy()),
                            page.getFrame()));

            int index = 0;
            // Stops after the last image or once the next line would start below the row height,
            // so extra images are left out rather than overflowing.
            while (index < images.size() && y1 - origin.getY() < row.getOrder()) {
                byte[] imageData = images.getAt(index);

                // Empty byte arrays take no slot and do not advance the position.
                if (imageData.length != 0) {
                    group.addChild(new Figure(new FloatPoint(x1, y1), imageSize.copy(), imageData));
                    x1 += imageSize.getWidth() + 2;

                    // Example with width 100 and 16-unit images: x offsets run 2, 20, 38, 56, 74;
                    // after the fifth x is 92 and 92 + 16 > 100, so the sixth image wraps to the
                    // next line.
                    if (x1 - origin.getX() + imageSize.getWidth() > width) {
                        y1 += imageSize.getHeight() + 2;
                        x1 = (float) origin.getX() + 2;
                    }
                }

                index++;
            }

            row.getChildren().addItem(group);
            TypeHelper.coerce(page, RenderState2.class).setListener(group);
        }

        // Runs whether or not drawing was suppressed.
        placeItem(page, row, arr, availHeight);
    }

    /**
     * Builds the page whose 1-based number follows the current item count; it is not added to the
     * item list, so callers must add it.
     */
    protected final T newPage() {
        return this.createPageAt(this.getItems().size() + 1);
    }

    /**
     * Same split as renderBlock for fields: non-special kinds are drawn as text at the converter's
     * level, special kinds as images from the field.
     */
    protected final void renderGraphic(LayoutPage2 page, LayoutRow row, ValueConverter3 converter, Cell4 field, int[] arr, TextFragment fragment) {
        int width = clipLength(page, converter);
        if (!CodeRangeTable.isSpecialCode(converter.getKind())) {
            renderShapeDefault(page, row, fragment, width, arr, converter.getLevel());
        } else {
            renderImages(page, row, width, arr, ImageDefaults.loadImagesForField(field));
        }
    }

    /**
     * Draws a row's text into a brush group sized to the clipped width and the row height, then
     * advances the cursor through placeItem.
     */
    protected final void renderShape(LayoutPage2 page, LayoutRow row, TextFragment fragment, int width, int[] arr, int lvl, boolean isSeparator) {
        int availHeight = TypeHelper.castToInt(Float.valueOf(page.getAvailableHeight()), 13);
        FloatPoint origin = new FloatPoint(getCursorX(), getCursorY());
        FloatSize size = new FloatSize((float) width, row.getOrder());

        if (!isLayoutSuppressed()) {
            CloneableGroup group = isSeparator
                    ? this.getMeasurer().createBrushFlagged(
                            origin.copy(),
                            size.copy(),
                            fragment.getText(),
                            fragment.getStyle(),
                            page.getAvailableHeight(),
                            true)
                    : this.getMeasurer().createBrush(
                            origin.copy(),
                            size.copy(),
                            fragment.getText(),
                            fragment.getStyle(),
                            page.getAvailableHeight(),
                            lvl);

            group.applyStyle(TextNode.fromBounds(
                    new FloatRectangle(origin.copy(), size.copy()),
                    page.getFrame()));

            // The group's child and the group are both added as page elements, and the group is
            // also kept in the row's children.
            page.addElement(group.getChild());

            row.getChildren().addItem(group);

            page.addElement(group);
        }

        // Runs whether or not drawing was suppressed.
        placeItem(page, row, arr, availHeight);
    }

    private void renderShapeDefault(LayoutPage2 page, LayoutRow row, TextFragment fragment, int width, int[] arr, int lvl) {
        renderShape(page, row, fragment, width, arr, lvl, false);
    }

    /**
     * Records the row on the page once, moves cursorY down by the row height and handles vertical
     * overflow; referenceValue is a one-element array the caller reads back.
     */
    private void placeItem(LayoutPage2 page, LayoutRow row, int[] referenceValue,
                           int availHeight) {
        if (!page.getShapes().containsItem(row)) {
            page.getShapes().addItem(row);
        }

        // The page's index tracks the new bottom even when overflow follows, and addPageBorder and
        // the line drawing read that value.
        this.setCursorY(this.getCursorY() + row.getOrder());
        page.setIndex(getCursorY());

        // Overflow means the running height passed the available height of the page that started
        // the pass.
        if (getCursorY() > availHeight) {
            // A page whose only row is this one cannot move it anywhere, so the row is shrunk to
            // the available height minus the page's end index.
            if (page.getShapes().size() <= 1) {
                row.setOrder(TypeHelper.castToInt(Float.valueOf(page.getAvailableHeight() - page.getEndIndex()), 13));
            } else {
                // Otherwise the row moves on: it is taken off this page, the page index advances
                // by one, cursorY restarts at the page's end index and the caller's reference
                // count is reset to zero.
                page.getShapes().removeItem(row);
                this.setPageIndex(this.getPageIndex() + 1);
                this.setCursorY(page.getEndIndex());
                referenceValue[0] = 0;
            }
        }
    }

    /**
     * Runs only when applyZoom enlarged the layout canvas; each page's content is mapped from its
     * laid-out size back to the real page size, and the origin is restored to that size.
     */
    private void finishLayout(boolean isPageMode, FloatSize size) {
        if (!isPageMode) {
            return;
        }

        @SuppressWarnings("unchecked")
		Iterator<T> enumer = (Iterator<T>) this.getItems().getEnumerator();
		try {
            while (enumer.hasNext()) {
                T pc = enumer.next();
                FloatRectangle source = new FloatRectangle(
                        new FloatPoint(0, 0),
                        pc.getPosition().copy());
                FloatRectangle target = new FloatRectangle(
                        new FloatPoint(0, 0),
                        size.copy());
                // The fill maps the page's position rectangle onto the target rectangle, both
                // anchored at (0,0).
                pc.getContent().setFill(Fill.pathBetween(source.copy(), target.copy()));
                pc.setSize(size.copy());
            }
        } finally {
            // The enumerator is closed only when it is a CloseableIterator, and the finally block
            // does this even if a page throws.
            if (TypeHelper.isSpecialIterator(enumer, CloseableIterator.class)) {
                ((CloseableIterator) enumer).close();
            }
        }

        this.setOrigin(size.copy());
    }

    protected abstract void buildLayout();

    /**
     * Header pass: for each converter from a fresh pager, puts one header cell on every page of
     * the current group at that page's start row, then advances cursorX by the converter width.
     */
    private void layoutPages() {
        if (this.getItems().size() == 0) {
            return;
        }

        PageInfo properties = this.getTextStyle(0);
        this.setCursorX(this.currentPage().getPen().getLeft());

        ItemCursor cursor = this.createPager();

        ValueConverter3 converter;
        while ((converter = cursor.next()) != null) {
            // The group is the getHeight() pages starting at pageIndex; each page's header starts
            // at its own start index.
            for (int index = 0; index < this.getHeight(); index++) {
                T page = this.getItems().getAt(index + this.getPageIndex());
                this.setCursorY(page.getStartIndex());

                // On a misfit the pager is reset and the rest of the group is skipped for this
                // converter.
                if (!fitsInPage(page, converter.getTypeCode())) {
                    cursor.reset();
                    break;
                }

                addPageItem(page, converter, properties);
            }

            this.setCursorX(this.getCursorX() + converter.getTypeCode());

            // Passing the pen's right edge starts the next group of pages at its left edge and
            // start row.
            if (this.getCursorX() > this.currentPage().getPen().getRight()) {
                this.setPageIndex(this.getPageIndex() + this.getHeight());
                this.setCursorX(this.currentPage().getPen().getLeft());
                this.setCursorY(this.currentPage().getStartIndex());
            }
        }
    }

    /**
     * Full layout. Order matters: metrics before size checks, zoom before the sizing pass, the
     * sizing pass before headers and buildLayout, and super.commit before finishLayout rescales
     * the pages.
     */
    @Override
    protected final void commit(boolean flag) {
        // Page metrics are set up only once per builder; later commits reuse the origin size.
        if (this.firstRun) {
            this.firstRun = false;
            this.initializeMetrics();
        }

        // An empty page size makes every layout step meaningless, so commit fails early.
        if (getPageSize().equals(FloatSize.Empty.copy())) {
            throw new InvalidOperationException2(StringDecoder.decode(new byte[] {}));
        }

        FloatSize pageSize = getPageSize().copy();
        // Returns whether the layout canvas was enlarged; finishLayout needs this later to map
        // pages back to pageSize.
        boolean flag2 = this.applyZoom(pageSize.copy());
        this.resetAndLayout(true);
        this.layoutPages();
        this.buildLayout();
        this.prepareLayout();

        // Shaded documents are refitted onto one page once; the flag is set before the nested
        // commit inside fitToSinglePage so that commit does not refit again.
        if (this.getDocument().isShaded() && !this.singlePageFitted) {
            this.singlePageFitted = true;
            this.fitToSinglePage();
        }

        if (!this.isLayoutSuppressed()) {
            this.applyPageNumber(this.getItems().size());

            if (this.hasAutoFit()) {
                this.applyFooterOffsets();
            }
        }

        // Bookmark rows are added on hidden pages only when the page settings carry fit settings
        // and scaling has fit enabled.
        if (this.getPageSettings() != null
                && this.getPageSettings().getProperties() != null
                && this.getPageSettings().getProperties().getFitSettings() != null
                && this.getPageSettings().getProperties().getScaling().isFitEnabled()) {
            this.layoutHeaderRows();
        }

        super.commit(flag);
        // pageSize is the size captured before zoom, so pages are mapped back to it.
        this.finishLayout(flag2, pageSize.copy());
        this.getDocument().setStartRow(this.getItems().size());
    }

    protected void prepareLayout() {
    }

    /**
     * Guards the one-time initializeMetrics call in commit.
     */
    private boolean firstRun = true;

    /**
     * Set before fitToSinglePage runs so the nested commit skips the refit.
     */
    private boolean singlePageFitted;

    /**
     * Replaces the multi-page layout with one page big enough for all content, then runs commit
     * again and writes the items.
     */
    private void fitToSinglePage() {
        FloatSize size = this.measureContent().copy();
        // Width gets the first page's left pen margin on both sides; for example content 800 wide
        // with a left margin of 20 gives 840.
        FloatSize fitSize = new FloatSize(size.getWidth() + 2 * this.getItems().getAt(0).getPen().getLeft(),
                size.getHeight());
        this.getDocument().setLayoutSettings(fitSize.copy());
        this.setOrigin(fitSize.copy());
        T single = this.newPage();
        this.getFontCache().clear();
        // Pages and depth set to 1 and cursors zeroed so the nested commit starts from a
        // single-page state.
        this.setPages(1);
        this.setDepth(1);
        this.getItems().clear();
        this.setCursorX(0);
        this.setCursorY(0);
        this.setPageIndex(0);
        this.getItems().addItem(single);
        this.commit(false);
        this.applyPageNumber(1);
        this.getDocument().setStartRow(1);
        this.writeItems();
    }

    /**
     * Twice the line height of text style 0; for a 12-unit line this gives 24.
     */
    protected float defaultItemHeight() {
        return this.getTextStyle(0).getFont().getLineHeight() * 2.0F;
    }

    /**
     * Footer offset: gap plus the page's non-available height plus 15 percent of page height
     * capped at 100, never more than the page height. Example: gap 10, height 1000, available 900
     * gives 10 + 100 + 100 = 210.
     */
    protected final float clampItemHeight(LayoutPage2 page) {
        int g = this.getGap();
        float h1 = page.getPosition().getHeight();
        float h = g + (h1 - page.getAvailableHeight()) + MathHelper.min(100.0F, h1 / 100.0F * 15.0F);
        return h <= h1 ? h : h1;
    }

    /**
     * Finds the largest whole-percent zoom between 1 and 99 at which the layout fits the fit
     * settings' width and height limits, returning 1 when it fits unzoomed; drawing stays
     * suppressed while it tries sizes and is switched off afterwards.
     */
    final float computeScale(FloatSize size) {
        float zf = 1.0F;
        setLayoutSuppressed(true);
        this.setOrigin(size.copy());

        // Each check relays out everything with the origin enlarged by 1/zoom, so lower zoom gives
        // more room.
        if (checkLayoutFits(
                this.getPageSettings().getProperties().getFitSettings().getMaxWidth(),
                this.getPageSettings().getProperties().getFitSettings().getMaxHeight())) {
            this.setLayoutSuppressed(false);
            return zf;
        }

        // Binary search for the largest zoom percentage at which the layout still fits.
        int l = 1;
        int h = 99;
        // Example where 40 percent is the largest fit: mid 50 fails (h=49), 25 fits, 37 fits, 43
        // fails (h=42), 39 fits, 40 fits, 41 fails (h=40); the loop ends and 0.40 is returned.
        while (l + 1 < h) {
            int zm = (l + (h - l >> 1));
            zf = zm / 100.0f;
            this.setOrigin(new FloatSize(size.getWidth() / zf, size.getHeight() / zf));

            if (checkLayoutFits(
                    this.getPageSettings().getProperties().getFitSettings().getMaxWidth(),
                    this.getPageSettings().getProperties().getFitSettings().getMaxHeight())) {
                l = zm;
            } else {
                h = zm - 1;
            }
        }

        setLayoutSuppressed(false);
        // Returns the lower bound, which is 1 percent when nothing in the range was found to fit.
        return l / 100.0f;
    }

    /**
     * Estimates the size of all content for single-page fitting: height from the first group's
     * pages, width as the sum of each group's widest page; an empty item list gives
     * FloatSize.Empty.
     */
    private FloatSize measureContent() {
        if (this.getItems().size() == 0) {
            return FloatSize.Empty;
        }

        float height = 0;
        float width = 0;

        // Starts with the first page's header offset plus the part of its scale not available for
        // content.
        height += this.getItems().getAt(0).getBody().getHeaderOffset()
                + (this.getItems().getAt(0).getScale() - this.getItems().getAt(0).getAvailableHeight());

        int index1 = 0;
        while (index1 < this.getHeight()) {
            T pc = this.getItems().getAt(index1);

            // Every page of the first group but the last adds its available height minus its end
            // index; the last adds only the gap.
            if (index1 == this.getHeight() - 1) {
                height += this.getGap();
            } else {
                height += pc.getAvailableHeight() - pc.getEndIndex();
            }

            index1++;
        }

        int index3 = 0;
        while (index3 < this.getItems().size()) {
            int rowWidth = 0;
            int index2 = 0;
            while (index2 < this.getHeight()) {
                T pc = this.getItems().getAt(index3 + index2);

                // A page with a break position counts up to that break plus 10; otherwise its full
                // pen width counts.
                rowWidth = pc.getBreaks().hasValue()
                        ? MathHelper.max(rowWidth, pc.getBreaks().getValue() - pc.getPen().getLeft() + 10)
                        : MathHelper.max(rowWidth, pc.getPen().getRight() - pc.getPen().getLeft());

                index2++;
            }

            width += rowWidth;
            // Steps a whole group at a time, so the item count is expected to be a multiple of
            // getHeight().
            index3 += this.getHeight();
        }

        return new FloatSize(width, height);
    }

    /**
     * Wraps the cursor when it has reached the right pen edge: increments the caller's counter in
     * refValue[0] and returns cursorX to the left edge.
     */
    protected final void advanceLine(T page, int[] refValue) {
        if (this.getCursorX() >= page.getPen().getRight()) {
            refValue[0]++;
            this.setCursorX(page.getPen().getLeft());
        }
    }

    /**
     * An item fits if it ends at or before the right pen edge, or if it is at least as wide as
     * that edge, since such an item would never fit on any page. Example with right 500: cursor
     * 400 and width 150 fails; width 600 fits.
     */
    protected final boolean fitsInPage(T page, int value) {
        return this.getCursorX() + value <= page.getPen().getRight()
                || value >= page.getPen().getRight();
    }

    /**
     * Builds, but does not add, the page with the given 1-based number.
     */
    protected abstract T createPageAt(int pageNumber);

    /**
     * Draws a horizontal line across the pen width at the page's current index, which placeItem
     * keeps at the bottom of the last row.
     */
    protected final void addPageBorder(LayoutPage2 page) {
        FloatPoint from = new FloatPoint(
                page.getPen().getLeft(),
                page.getIndex());
        FloatPoint to = new FloatPoint(
                page.getPen().getRight(),
                page.getIndex());
        this.getMeasurer().drawShape(page.getContent(), from.copy(), to.copy(), StyleEntry.createDefault());
    }

    protected abstract void beforeLayout();

    protected abstract void resetState();

    /**
     * Passes the same value to every page, for instance the total page count after layout.
     */
    protected final void applyPageNumber(int value) {
        @SuppressWarnings("unchecked")
		Iterator<T> pcEnum = (Iterator<T>) this.getItems().getEnumerator();
		try {
            while (pcEnum.hasNext()) {
                T pc = pcEnum.next();
                pc.applyIndex(value);
            }
        } finally {
            if (TypeHelper.isSpecialIterator(pcEnum, CloseableIterator.class)) {
                ((CloseableIterator) pcEnum).close();
            }
        }
    }

    /**
     * Sizing pass: walks converters, and whenever one does not fit the current width, adds a new
     * group of getHeight() pages and restarts the pager. Relies on beforeLayout adding pages,
     * since the list was just cleared and an empty list returns true at once.
     */
    private boolean layoutAll(boolean throwOnFailure) {
        this.beforeLayout();

        if (this.getItems().size() == 0) {
            return true;
        }

        int pages = 0;
        this.setPageIndex(0);
        this.setCursorX(this.currentPage().getPen().getLeft());

        ItemCursor cursor = this.createPager();

        // Starts at (-1,-1) so the first misfit never matches a previous one.
        ItemCursor.CursorPosition lastPosition = new ItemCursor.CursorPosition(-1, -1);
        ValueConverter3 converter;

        while ((converter = cursor.next()) != null) {
            if (!fitsInPage(this.currentPage(), converter.getTypeCode())) {
                ItemCursor.CursorPosition position = cursor.snapshot().copy();

                // The same pager position failing twice means adding pages did not help; commit
                // then throws, while measurement calls get false.
                if (ItemCursor.CursorPosition.samePosition(lastPosition, position)) {
                    if (throwOnFailure) {
                        throw new LinkLimitException(StringDecoder.decode(new byte[] {}));
                    }

                    return false;
                }

                position.copyTo(lastPosition);

                // One new page per row of the group.
                for (int z2 = 0; z2 < this.getHeight(); z2++) {
                    T page = this.newPage();
                    this.getItems().addItem(page);
                }

                this.setCursorX(this.currentPage().getPen().getLeft());
                pages++;
                cursor.reset();
                continue;
            }

            this.setCursorX(this.getCursorX() + converter.getTypeCode());
        }

        this.setCursorX(this.currentPage().getPen().getLeft());
        // Page count is one more than the number of times pages were added.
        this.setPages(pages + 1);
        return true;
    }

    protected final boolean isLayoutSuppressed() {
        return this.layoutSuppressed;
    }

    protected final void setLayoutSuppressed(boolean value) {
        this.layoutSuppressed = value;
    }

    /**
     * With a nonzero limit, or when the page settings do not call for it, returns the document's
     * full level list; otherwise keeps leading converters while their estimated width stays within
     * the page settings' type value.
     */
    private VersionedList<ValueConverter3> selectPages(int limit) {
        boolean flag = false;

        flag = limit == 0
                && this.getDocument().getColumnCount() == 7
                && this.getPageSettings() != null
                && this.getPageSettings().getType() > 0
                && this.getPageSettings().getProperties() != null
                && this.getPageSettings().getProperties().getFitSettings() != null
                && !this.getPageSettings().getProperties().getScaling().isSinglePage();

        if (!flag) {
            return this.getDocument().getFormat().getLevelList();
        }

        VersionedList<ValueConverter3> result = new VersionedList<ValueConverter3>();
        double size = 0.0;

        for (int index = 0; index < this.getDocument().getFormat().getLevelList().size(); index++) {
            ValueConverter3 converter = this.getDocument().getFormat().getLevelList().getAt(index);

            if (converter.getTypeCode() == 0) {
                continue;
            }

            // Each entry after the first adds 3 for separation, and its own width is (typeCode -
            // 3) / 5 * 6; for example a typeCode of 53 adds 60.
            if (size > 0.0) {
                size += 3.0;
            }

            size += ((converter.getTypeCode() - 3) / 5.0) * 6;

            if (size > this.getPageSettings().getType()) {
                break;
            }

            result.addItem(converter);
        }

        // Pads the result up to two entries by appending level-list entries at the positions from
        // the result's current size onwards, when the level list is long enough.
        for (int index = result.size(); index < 2
                && index < this.getDocument().getFormat().getLevelList().size(); index++) {
            result.addItem(this.getDocument().getFormat().getLevelList().getAt(index));
        }

        return result;
    }

    /**
     * Width a converter may take at the cursor: its full typeCode when it ends before the right
     * pen edge, otherwise the right edge minus cursorX minus the left edge. Example: left 20,
     * right 500, cursor 420, typeCode 100 gives 60.
     */
    protected final int clipLength(LayoutPage2 page, ValueConverter3 converter) {
        if (converter.getTypeCode() + this.getCursorX() >= page.getPen().getRight()) {
            return page.getPen().getRight()
                    - this.getCursorX() - page.getPen().getLeft();
        }

        return converter.getTypeCode();
    }

    protected final int getCursorY() {
        return this.cursorY;
    }

    protected final void setCursorY(int value) {
        this.cursorY = value;
    }

    protected final int getCursorX() {
        return this.cursorX;
    }

    protected final void setCursorX(int value) {
        this.cursorX = value;
    }

    /**
     * The first page of the current group.
     */
    protected final T currentPage() {
        return this.getItems().getAt(this.getPageIndex());
    }

    protected final int getPageIndex() {
        return this.pageIndex;
    }

    protected final void setPageIndex(int value) {
        this.pageIndex = value;
    }

    /**
     * Static so the constructor can use it in the super call; builds the text measurer from the
     * options' font defaults.
     */
    protected static TextMeasurer2 createStrategy(BaseLayoutOptions options2) {
        return new FontResolver(TypeHelper.coerce(options2, BaseLayoutOptions.FontDefaults.class));
    }

    protected StyleEntry findStyle(int key) {
        return StyleEntry.findByType(this.getDocument().getItemList(), key);
    }

    /**
     * Missing styles and styles with index 0 both fall back to a fresh default entry.
     */
    protected final StyleEntry getStyleOrDefault(int key) {
        StyleEntry entry = this.findStyle(key);
        if (entry == null || entry.getIndex() == 0) {
            entry = StyleEntry.createDefault();
        }

        return entry;
    }

    private float measureItemHeight() {
        if (SingleUtils.isNaN(this.itemHeight)) {
            this.itemHeight = this.defaultItemHeight();
        }

        return this.itemHeight;
    }

    /**
     * Built once from text styles 7, 8 and 9, each registered with the renderer, and reused by
     * getLayoutState.
     */
    protected final LayoutState2 getLayoutGrid() {
        if (this.gridStyle == null) {
            PageInfo boundary = this.getTextStyle(7);
            PageInfo number = this.getTextStyle(8);
            PageInfo current = this.getTextStyle(9);
            this.getRenderer().registerStyle(boundary);
            this.getRenderer().registerStyle(current);
            this.getRenderer().registerStyle(number);

            // The styles are passed in the order boundary, current, number, with -1 as the last
            // argument; the index is then set to the default item height truncated to an int.
            this.gridStyle = new LayoutState2(
                    boundary,
                    current,
                    number,
                    TypeHelper.castToInt(Float.valueOf(-1.0F), 13));

            float depth = this.defaultItemHeight();
            this.gridStyle.setIndex(TypeHelper.castToInt(Float.valueOf(depth), 13));
        }

        return this.gridStyle;
    }

    protected final int getGap() {
        return this.gap;
    }

    protected final void setGap(int value) {
        this.gap = value;
    }

    /**
     * Lazily creates and caches the resolver from the document, renderer and the overridable style
     * and shape lists.
     */
    protected final StyleResolver getRenderer2() {
        StyleResolver resolver = this.renderer2;
        if (resolver != null) {
            return resolver;
        }

        resolver = new StyleResolver(
                this.getDocument(),
                this.getRenderer(),
                this.createStyles(),
                this.createShapes());
        this.renderer2 = resolver;
        return resolver;
    }

    /**
     * Collects every layout node from the host's records whose string field is non-empty, parses
     * that text as RTF, and wraps each with its integer and string keys into a bookmark entry.
     */
    protected IndexedListAdapter<PageInfo2> loadBookmarks() {
        VersionedList<LayoutNode> nodes = LayoutNode.collectLayoutNodes(this.getHost().getRecords());
        VersionedList<PageInfo2> list = new VersionedList<PageInfo2>();

        @SuppressWarnings("unchecked")
		Iterator<LayoutNode> it = (Iterator<LayoutNode>) nodes.getEnumerator();
		try {
            while (it.hasNext()) {
                LayoutNode node = it.next();
                String text = node.getTyped(String.class, FieldTypeCodes.TYPE_105_STRING.getKey());
                if (!StringHelper.isNullOrEmpty(text)) {
                    TokenSequence tokens = RtfParser.parseText(text);

                    list.addItem(new PageInfo2(
                            node.getTyped(Integer.class, FieldTypeCodes.TYPE_1_INT.getKey()),
                            node.getTyped(String.class, FieldTypeCodes.TYPE_2_STRING.getKey()),
                            tokens));
                }
            }
        } finally {
            if (TypeHelper.isSpecialIterator(it, CloseableIterator.class)) {
                ((CloseableIterator) it).close();
            }
        }

        return new IndexedListAdapter<PageInfo2>(list);
    }

    @Override
    public final BaseLayoutOptions getDocument() {
        return this.options;
    }

    /**
     * Runs a full commit with drawing suppressed just to count pages, then switches drawing back
     * on.
     */
    @Override
    public int getPageCount() {
        this.setLayoutSuppressed(true);
        this.commit(true);
        this.setLayoutSuppressed(false);
        return this.getItems().size();
    }

    /**
     * Snapshot of the current measurer, page size, options, grid, page settings, resource loader
     * and default style; getLayoutGrid, getResourceLoader and getRenderer2 each create their
     * values if they do not exist yet.
     */
    final LayoutState getLayoutState() {
        return new LayoutState(this.getMeasurer(), this.getPageSize().getWidth(),
                this.getPageSize().getHeight(), this.getDocument(),
                this.getLayoutGrid(), this.getPageSettings(),
                this.getResourceLoader(),
                this.getRenderer2().getDefaultStyle());
    }

    protected final VersionedList<LayoutNode> loadRecords() {
        return ItemLookup.findShapes(this.getHost(), this.options);
    }

    protected final Dictionary3<String, FontEntry> getFontCache() {
        return this.fontCache;
    }

    /**
     * Lazily created from the host and page settings and then reused.
     */
    protected final FileNameResolver getResourceLoader() {
        FileNameResolver loader = this.resourceLoader;
        if (loader == null) {
            loader = new PropertyResolver(this.getHost(), this.getPageSettings());
            this.resourceLoader = loader;
        }

        return loader;
    }

    protected final PageInfo getTextStyle(int key) {
        return this.getStyle(key, null);
    }

    /**
     * Looks up a style by key in the document's row list; falls back to defaultValue, then to the
     * resolver's default style. An empty background is replaced on the returned object itself, and
     * its font is registered before returning.
     */
    protected final PageInfo getStyle(int key, PageInfo defaultValue) {
        PageInfo style = PageInfo.findByAlignmentIn(
                this.getDocument().getRowList(),
                this.createStyles(), key);
        if (style == null) {
            style = defaultValue;
        }

        {
            PageInfo _tempVar = style;
            style = _tempVar != null ? _tempVar : this.getRenderer2().getDefaultStyle();
        }
        if (style.isBackgroundEmpty()) {
            style.setBackground(ArgbColor.knownColor35().duplicate());
        }

        this.getRenderer().registerFont(style.getFont());
        return style;
    }

    /**
     * Counts converters with a nonzero typeCode, stopping at the first NameProviderBase instance.
     */
    private int countVisibleItems() {
        int i = 0;
        @SuppressWarnings("unchecked")
		Iterator<ValueConverter3> it = (Iterator<ValueConverter3>) this.getDocument().getFormat().getLevelList()
                .getEnumerator();
		try {
            while (it.hasNext()) {
                 ValueConverter3 converter = it.next();
                if (TypeHelper.isInstanceOf(converter, NameProviderBase.class)) {
                    return i;
                }

                if (converter.getTypeCode() == 0) {
                    continue;
                }

                i++;
            }
        } finally {
            if (TypeHelper.isSpecialIterator(it, CloseableIterator.class)) {
                ((CloseableIterator) it).close();
            }
        }

        return i;
    }

    /**
     * With auto-fit scaling and an unshaded document, the limit is the smaller of the scaling page
     * limit and the visible item count; otherwise it is 0, which lets selectPages consider
     * trimming the level list.
     */
    protected final ItemCursor createPager() {
        int limit = 0;
        if (this.getPageSettings() != null
                && this.getPageSettings().getProperties() != null
                && this.getPageSettings().getProperties().getFitSettings() != null
                && this.getPageSettings().getProperties().getScaling().isAutoFit()
                && !this.getDocument().isShaded()) {
            int count = countVisibleItems();
            limit = MathHelper.min(this.getPageSettings().getProperties().getScaling().getPageLimit(), count);
        }

        VersionedList<ValueConverter3> pagedLevels = selectPages(limit);

        return new ItemCursor(limit, pagedLevels);
    }

    protected final CachedPage getPageSettings() {
        return this.pageSettings;
    }

    private void setPageSettings(CachedPage value) {
        this.pageSettings = value;
    }

    protected VersionedList<BorderFrame> createShapes() {
        return new VersionedList<BorderFrame>();
    }

    protected VersionedList<PageInfo> createStyles() {
        return new VersionedList<PageInfo>();
    }

    /**
     * Clears pages and cursors and lets the subclass reset before the sizing pass; isCommitting
     * decides whether a layout that cannot progress throws or returns false.
     */
    private boolean resetAndLayout(boolean isCommitting) {
        this.getItems().clear();
        this.setCursorX(0);
        this.setCursorY(0);
        this.setPageIndex(0);
        this.resetState();
        return this.layoutAll(isCommitting);
    }

    /**
     * Chooses the origin size: stored layout settings if set; for a column count of 7, the paper
     * size from the page settings, swapped for landscape, failing when settings are absent or
     * unsupported; otherwise the options' resolved settings.
     */
    private void initializeMetrics() {
        if (FloatSize.differs(
                this.options.getLayoutSettings(),
                FloatSize.Empty)) {
            this.setOrigin(this.options.getLayoutSettings().copy());
            return;
        }

        if (this.options.getColumnCount() == 7) {
            if (this.getPageSettings() == null) {
                throw new LinkLimitException(StringDecoder.decode(new byte[] {}));
            }

            if (this.getPageSettings().getProperties().getFitSettings().isUnsupported()) {
                throw new LinkLimitException(StringDecoder.decode(new byte[] {}));
            }

            this.setOrigin(PaperSizes
                    .getExtendedSize(this.getPageSettings().getProperties().getFitSettings().getPaperSize()).copy());

            // Landscape swaps width and height of the size just set.
            if (this.getPageSettings().getProperties().getFitSettings().isLandscape()) {
                this.setOrigin(new FloatSize(this.getPageSize().getHeight(), this.getPageSize().getWidth()));
            }

            return;
        }

        this.setOrigin(this.options.resolveLayoutSettings().copy());
    }

    /**
     * Measurement run: a full relayout with the current origin, passing only when getDepth() and
     * getHeight() stay within the given limits.
     */
    private boolean checkLayoutFits(int maxWidth, int maxHeight) {
        if (!this.resetAndLayout(false)) {
            return false;
        }

        this.layoutPages();
        this.buildLayout();
        this.prepareLayout();
        return this.getDepth() <= maxWidth && this.getHeight() <= maxHeight;
    }

    /**
     * True only when the document can be viewed as Stateful and reports ready.
     */
    private boolean hasAutoFit() {
        BaseLayoutOptions.Stateful stateful = TypeHelper.coerce(this.getDocument(),
                BaseLayoutOptions.Stateful.class);
        return stateful != null && stateful.isReady();
    }

    /**
     * Appends bookmark rows on hidden pages added after the content pages, stacking them top to
     * bottom and starting a new hidden page whenever the next row would pass the available height.
     */
    private void layoutHeaderRows() {
        IndexedListAdapter<PageInfo2> list = this.loadBookmarks();

        if (list == null || list.size() == 0) {
            return;
        }

        LayoutPage2 page = null;
        float order = -1;

        LayoutBuilder builder = null;
        // Reads the cached resolver field rather than calling getRenderer2, so the resolver must
        // already exist by this point.
        PageInfo defaultStyle = this.renderer2.getDefaultStyle();
        PageInfo boldStyle = defaultStyle.withStyle(1);

        @SuppressWarnings("unchecked")
        Iterator<PageInfo2> list1 = (Iterator<PageInfo2>) list.getEnumerator();
        try {
            while (list1.hasNext()) {
                PageInfo2 bookmark = list1.next();

                if (page == null) {
                    page = this.newPage();
                    page.setHidden(true);
                    // Rows start 8 units below the page's start index.
                    order = page.getStartIndex() + 8;
                    this.getItems().addItem(page);
                }

                if (builder == null) {
                    // Row width is the pen width minus 60.
                    builder = new LayoutBuilder(
                            new ColumnWidthCalculator(this.getMeasurer().getTextMeasurer(),
                            defaultStyle),
                            boldStyle,
                            page.getPen().getRight() - page.getPen().getLeft() - 60);
                }

                MeasuredRow row = new MeasuredRow(
                        page,
                        bookmark,
                        builder,
                        boldStyle);

                // A row's getWidth serves as its vertical extent here; the check uses the current
                // order plus that extent.
                float height = order + row.getWidth();
                if (height > page.getAvailableHeight()) {
                    page = this.newPage();
                    page.setHidden(true);
                    this.getItems().addItem(page);
                    order = page.getStartIndex() + 8;
                }

                page.addElement(row);
                row.layoutRows(order);
                // Rows are separated by 2 units.
                order += row.getWidth() + 2;
            }
        } finally {
            if (TypeHelper.isSpecialIterator(list1, CloseableIterator.class)) {
                ((CloseableIterator) list1).close();
            }
        }

        return;
    }

    /**
     * Visits only the last page of each group (index getHeight()-1, then every getHeight() pages)
     * and shifts its header by clampItemHeight.
     */
    private void applyFooterOffsets() {
        for (int index = this.getHeight() - 1; index < this.getItems().size(); index += this.getHeight()) {
            T pc = this.getItems().getAt(index);
            pc.shiftHeader(this.clampItemHeight(pc));
        }
    }

    /**
     * Draws vertical lines from the page's end index to its index at each header cell's left edge,
     * plus one at the right edge of the last cell; pages without rows get none.
     */
    private void drawColumnLines(LayoutPage2 page, StyleEntry style) {
        if (page.getShapes().size() == 0) {
            return;
        }

        for (int index = 0; index < page.getCells().size(); index++) {
            Cell2 cell = page.getCells().getAt(index);
            float xpos = cell.getOrigin().getX();
            float y1 = page.getEndIndex();
            float y2 = page.getIndex();

            this.getMeasurer().drawShape(page, new FloatPoint(xpos, y1), new FloatPoint(xpos, y2),
                    style);

            if (index == page.getCells().size() - 1) {
                float right = cell.getOrigin().getX() + cell.getSize().getWidth();
                this.getMeasurer().drawShape(page, new FloatPoint(right, y1), new FloatPoint(right, y2),
                        style);
            }
        }
    }

    /**
     * Row lines use style 3 and column lines style 4, each falling back to the default entry.
     */
    protected final void drawPageEdges(LayoutPage2 page) {
        this.drawRowLines(page, this.getStyleOrDefault(3));
        this.drawColumnLines(page, this.getStyleOrDefault(4));
    }

    /**
     * Draws the top rule at the end index out to the break position, or to the page order when
     * there is no break, then one rule below each row while y stays above the page index.
     */
    private void drawRowLines(LayoutPage2 page, StyleEntry style) {
        int index = 0;
        int y = page.getEndIndex();
        int x = page.getPen().getLeft();
        Nullable<Integer> field = page.getBreaks();
        field = field.copy();

        // The copy keeps the page's own value untouched when a fallback is substituted.
        if (!field.hasValue()) {
            field = new Nullable<Integer>(page.getOrder());
        }
        int margin = field.getValue();

        this.getMeasurer().drawShape(
                page,
                new FloatPoint(x, y),
                new FloatPoint(margin, y),
                style);

        // The last row is skipped, since its bottom is drawn by other code such as addPageBorder.
        while (y < page.getIndex() && index < page.getShapes().size() - 1) {
            LayoutRow row = page.getShapes().getAt(index++);

            // Stops at the first visible row; rows before it each get a rule.
            if (row.isVisible()) {
                break;
            }

            y += row.getOrder();
            this.getMeasurer().drawShape(
                    page,
                    new FloatPoint(x, y),
                    new FloatPoint(page.getOrder(), y),
                    style);
        }
    }

    /**
     * Enlarges the layout origin so content is laid out smaller, returning whether it did; page
     * settings with fit settings are required and indents 2 and 18 are excluded.
     */
    private boolean applyZoom(FloatSize origin2) {
        boolean flag = false;
        boolean flag2 = this.getPageSettings() != null
                && this.getPageSettings().getProperties() != null
                && this.getPageSettings().getProperties().getFitSettings() != null
                && this.getDocument().getIndent() != 2
                && this.getDocument().getIndent() != 18;

        if (flag2) {
            // A percent strictly between 0 and 100 divides the page size by it: 50 percent turns
            // 600x800 into 1200x1600.
            if (this.getPageSettings().getProperties().getFitSettings().isPercentScale()) {
                if (this.getPageSettings().getProperties().getFitSettings().getPercent() < 100
                        && this.getPageSettings().getProperties().getFitSettings().getPercent() > 0) {
                    flag = true;
                    float value = this.getPageSettings().getProperties().getFitSettings().getPercent() / 100.0f;
                    this.setOrigin(
                            new FloatSize(
                                    this.getPageSize().getWidth() / value,
                                    this.getPageSize().getHeight() / value));
                }
            }
        }

        if (flag2) {
            if (!this.getPageSettings().getProperties().getFitSettings().isPercentScale()) {
                if (this.getPageSettings().getProperties().getFitSettings().getMaxHeight() > 0
                        && this.getPageSettings().getProperties().getFitSettings().getMaxWidth() > 0) {
                    // Without percent scaling, both fit limits must be positive; computeScale then
                    // searches for the largest fitting zoom.
                    float scale = this.computeScale(origin2.copy());
                    // Below 5 percent the layout is treated as impossible to fit and commit fails.
                    if (scale < 0.05) {
                        throw new LinkLimitException(StringDecoder.decode(new byte[] {}));
                    }

                    this.setOrigin(new FloatSize(origin2.getWidth() / scale, origin2.getHeight() / scale));
                    flag = true;
                }
            }
        }

        return flag;
    }
}
