/*
 * Holds the page and text logic shared by the layout handlers. layoutPage prepares the column for
 * each page, and process lays out a page's composite node through the subclass's layoutChildren.
 * Helpers build row property maps, open and close font sections, and append floating elements. All
 * of them read and write one LayoutState, whose last column and current parent element decide
 * where new content goes. Callers open a section with beginSection and later pass its return value
 * to restoreParent.
 */
package com.belvovio.viewer.internal.pdf.internal.layout;

import com.belvovio.viewer.internal.core.engine.pdf.internal.config.FloatUtils;
import com.belvovio.viewer.internal.core.engine.pdf.internal.config.FontDescriptor;
import com.belvovio.viewer.internal.core.engine.pdf.internal.config.LayoutConfig;
import com.belvovio.viewer.internal.core.engine.pdf.internal.fixers.SpanFixer;
import com.belvovio.viewer.internal.core.engine.pdf.internal.fixers.TableFixer;
import com.belvovio.viewer.internal.core.engine.pdf.internal.geometry.PageDimensions;
import com.belvovio.viewer.internal.core.engine.pdf.internal.geometry.PageMargins;
import com.belvovio.viewer.internal.core.engine.pdf.internal.lang.Operators;
import com.belvovio.viewer.internal.core.engine.pdf.internal.model.Column;
import com.belvovio.viewer.internal.core.engine.pdf.internal.model.ElementWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.LayoutElement;
import com.belvovio.viewer.internal.c.a.pd.internal.model3.PropertyMap;
import com.belvovio.viewer.internal.core.engine.pdf.internal.model.TextFragment;
import com.belvovio.viewer.internal.core.engine.pdf.internal.model.TextParagraph;
import com.belvovio.viewer.internal.core.engine.pdf.internal.model.TextSection;
import com.belvovio.viewer.internal.core.engine.pdf.internal.nodes.BranchNode;
import com.belvovio.viewer.internal.core.engine.pdf.internal.nodes.Cell;
import com.belvovio.viewer.internal.core.engine.pdf.internal.nodes.CompositeNode;
import com.belvovio.viewer.internal.core.engine.pdf.internal.nodes.FloatingNode;
import com.belvovio.viewer.internal.core.engine.pdf.internal.nodes.NodeTracker;
import com.belvovio.viewer.internal.core.engine.pdf.internal.nodes.RowNode;
import com.belvovio.viewer.internal.core.engine.pdf.internal.nodes.TableNode;
import com.belvovio.viewer.internal.core.engine.pdf.internal.utils.FloatComparison;
import com.belvovio.viewer.internal.core.engine.pdf.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.core.engine.pdf.internal.ms.System.InternalException;
import com.belvovio.viewer.internal.core.engine.pdf.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.core.engine.pdf.internal.ms.System.StringHelper;

abstract class TextLayoutHandler extends LayoutHandler {
    private final static float ROW_HEIGHT_FACTOR = 1.5f;
    private final static float COLUMN_HEIGHT_FACTOR = 1.5f;
    private final static float ROW_HEIGHT_RATIO = 0.25f;
    private static final float PAGE_THRESHOLD = 30f;

    /**
     * Stays set until setForceNewColumn(false) is called. While it is true, every layoutPage call
     * appends a new column.
     */
    private boolean forceNewColumn = false;

    public TextLayoutHandler(LayoutState lState) {
        super(null, lState);
    }

    /**
     * Resets diff and header for each page and ends the previous page's last paragraph with a line
     * break. A column sized to this page is appended only when there is none yet, the margins or
     * the page size changed, or a new column is forced; margin slots are written only when the
     * margins changed.
     */
    public void layoutPage(PageDimensions pageInfo, PageMargins pageLayout) {
        // This is also true when no column exists yet. That lets the condition below skip
        // pageSizeChanged, which reads the last column and would fail on an empty list.
        boolean isFirst = marginsChanged(pageInfo.getMediaBox(), pageLayout.getCropBox());

        state.setDiff(0f);
        state.setHeader(0f);

        appendParagraphBreak();

        if (isFirst || (state.getWrapper().getCount() == 0) || pageSizeChanged(pageInfo.getMediaBox()) || forceNewColumn)
            addColumn(pageInfo.getMediaBox(), pageLayout.getCropBox(), isFirst);
    }

    private void appendParagraphBreak() {
        if ((state.getWrapper().getCount() == 0) || (state.getLastColumn().getCount() == 0)) //  colCount == 0
            return;

        TextParagraph pObj = (TextParagraph) Operators.as(state.getLastElement(), TextParagraph.class); //paragraph

        if ((pObj == null) || pObj.getCount() == 0 || !(pObj.get(pObj.getCount() - 1) instanceof TextFragment))
            return;

        TextFragment element = (TextFragment) pObj.get(pObj.getCount() - 1);
        // Only fragments longer than one character that do not already end in '\r' get a break.
        // For example, "abc" appends a new paragraph holding "\r" to the last column, while "a" or
        // "ab\r" add nothing.
        if (((element.getText().length() > 1) && (element.getText().charAt(element.getText().length() - 1) != '\r'))) {
            TextParagraph newPargraph = new TextParagraph(new PropertyMap(), null);
            newPargraph.add(new TextFragment("\r", new PropertyMap(), null));
            state.getLastColumn().add(newPargraph);
        }
    }

    @Override
    public boolean process(Cell pageCell) {
        CompositeNode pageHandler;
        boolean result = true;

        pageHandler = (CompositeNode) Operators.as(pageCell, CompositeNode.class);
        if (pageCell == null) {
            throw new InternalException(StringHelper.concat(new String[]{"Please report exception. Invalid root element in", toString()}));
        }

        result &= layoutChildren(pageHandler, new NodeTracker());
        return result;
    }

    private boolean pageSizeChanged(PageDimensions pageInfo) {
        // Slots 6 and 7 hold the width and height that addColumn wrote into the last column.
        float borderWidth = (float) state.getLastColumn().getProperties().get(6);
        float borderHeight = (float) state.getLastColumn().getProperties().get(7);
        return !FloatComparison.areEqual(borderWidth, pageInfo.getWidth()) ||
                !FloatComparison.areEqual(borderHeight, pageInfo.getHeight());
    }

    private boolean marginsChanged(PageDimensions pageInfo, PageMargins pageLayout) {
        if ((state.getWrapper().getCount() == 0)) return true;

        // A last column created without margin slots counts as changed, so the next column
        // receives margins.
        if (!state.getLastColumn().getProperties().contains(4)) return true;

        // True when the top or left value differs from slot 4 or slot 2 beyond the 30.0 tolerance
        // passed to areClose. The non-short-circuit | evaluates both comparisons.
        return !FloatComparison.areClose((float) state.getLastColumn().getProperties().get(4), pageLayout.getTop(), 30.0)
                | !FloatComparison.areClose((float) state.getLastColumn().getProperties().get(2), pageLayout.getLeft(), 30.0);
    }

    private void addColumn(PageDimensions pageInfo, PageMargins pageLayout, boolean isFirst) {
        PropertyMap col = new PropertyMap();

        col.set(6, pageInfo.getWidth());
        col.set(7, pageInfo.getHeight());

        // Margin slots are written only when isFirst is true; otherwise the new column carries
        // just the page size. Bottom and right become offsets from the page edge, clamped at zero:
        // width 612 and right 36 give 576 in slot 3.
        if (isFirst) {
            col.set(4, FloatUtils.max(pageLayout.getTop(), 0));
            col.set(5, FloatUtils.max(pageInfo.getHeight() - pageLayout.getBottom(), 0));
            // The clamped left value is stored in the state as the top margin height, which
            // updateDiff later reads, and it is reused for slot 2.
            state.setTopMarginHeight(FloatUtils.max(pageLayout.getLeft(), 0));
            col.set(2,
                    Operators.box(state.getTopMarginHeight()));
            col.set(3, FloatUtils.max(pageInfo.getWidth() - pageLayout.getRight(), 0));
        }

        Column column = new Column(col);

        // The new column becomes the parent element, so subsequent content goes into it.
        state.getWrapper().add(column);
        state.setParentElement(column);
    }

    protected abstract boolean layoutChildren(CompositeNode child, NodeTracker visitor);

    /**
     * Each pass runs all three fixers, since | does not short-circuit. Because result is never
     * reset, the loop stops early only while no pass has reported a change. After the first
     * change, all remaining passes run, each followed by update.
     */
    public static void applyFixes(BranchNode element, NodeTracker visitor) {
        boolean result = false;
        for (int i = 0; i < TableFixer.getPassCount(); i++) {
            result |= TableFixer.mergeRows(element, visitor)
                    | SpanFixer.fixSpans(element, visitor)
                    | TableFixer.mergeColumns(element, visitor);
            if (!result)
                break;

            element.update();
        }
    }

    public void setForceNewColumn(boolean forceNewColumn) {
        this.forceNewColumn = forceNewColumn;
    }

    protected PropertyMap createRowProperties(Cell pageCell) {
        TableNode table = (TableNode) Operators.as(pageCell, TableNode.class);
        float headerRowHeight = 0;
        // Header height is subtracted only when table headers are enabled in the global config and
        // cell (0,0) of a table holds a RowNode.
        if (LayoutConfig.getInstance().getTableOptions().isTableHeaderEnabled()) {
            if (table != null) {
                RowNode firstHeaderRow = (RowNode) Operators.as(table.getCell(0, 0).getContent(), RowNode.class);
                if (firstHeaderRow != null)
                    headerRowHeight = firstHeaderRow.getHeight();
            }
        }

        PropertyMap row = new PropertyMap();

        row.set(0, pageCell.getBox().getTop());
        row.set(1, pageCell.getBox().getBottom() - headerRowHeight);

        row.set(7,
                pageCell.getBox().getHeight() + 3.0f);

        // Slot 6 is the larger of min height and content height, plus padding capped at 12.0. For
        // a table with the incomplete-table flag or layout type 1, the padding is
        // max(lineHeight*1.5, height*0.15); otherwise it is 0 when the flag is set and 1.0 when it
        // is not. With height 100 and line height 10, the table case gives min(15, 12), so 112,
        // and a non-table without the flag gives 101.
        float maxRowHeight = MathHelper.max(pageCell.getMinHeight(), pageCell.getBox().getContentHeight());
        row.set(6, maxRowHeight + Math.min((
                        ((table != null)
                                && (state.isIncompleteTable()
                                || (table.getLayoutType() == 1)) ? 1 : 0
                        ) != 0
                        ? Math.max(pageCell.getLineHeight() * 1.5f, maxRowHeight * 0.15f)
                        : ((state.isIncompleteTable()) ? 0
                        : 1.0f)),
                12.0f)
        );

        return row;
    }

    /**
     * Pushes a new section as the parent. The section is added to the current parent and becomes
     * the new parent, and the previous parent is returned for restoreParent. A zero font size
     * leaves slot 34 unset.
     */
    public LayoutElement beginSection(FontDescriptor element) {
        TextSection paragraph = new TextSection();

        paragraph.getProperties().set(33, element.getFontName());
        if (!FloatHelper.areEqual(element.getSize(), 0f))
            paragraph.getProperties().set(34, element.getSize());


        state.getParentElement().add(paragraph);

        LayoutElement result = state.getParentElement();

        state.setParentElement(paragraph);

        return result;
    }

    public void restoreParent(LayoutElement paragraph) {
        state.setParentElement(paragraph);
    }

    protected void addFloatingElement(FloatingNode element) {
        // Floating elements get the same row properties as cells, and the state's diff moves to
        // the element's Y after it is appended.
        PropertyMap style = createRowProperties(element);

        ElementWrapper elementWrapper = new ElementWrapper(element, false, true, element.getPosition(), style);
        state.getParentElement().add(elementWrapper);
        state.setDiff(element.getBox().getY());
    }
}
