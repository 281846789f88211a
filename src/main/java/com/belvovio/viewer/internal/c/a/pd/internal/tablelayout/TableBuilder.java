/*
 * Turns one detected table line into a rich-text Table: each PathGroup of the line becomes a row
 * and each TableCell2 in it a cell. build first maps every page in the entry's rect map to the
 * SubjectBlocks found in that page's rectangle, then reads each cell's text from the page that
 * findRunIndex gives for its row. fillCell groups that text into visual lines and merges
 * consecutive runs with the same style and link target into TextNode or LinkNode children, with a
 * br marker between lines.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tablelayout;

import com.belvovio.viewer.internal.pdf.Document2;
import com.belvovio.viewer.internal.pdf.DoubleRect;
import com.belvovio.viewer.internal.pdf.FormFieldOptions;
import com.belvovio.viewer.internal.pdf.PageScale;
import com.belvovio.viewer.internal.pdf.Paragraph;
import com.belvovio.viewer.internal.pdf.PathGroup;
import com.belvovio.viewer.internal.pdf.TableCell2;
import com.belvovio.viewer.internal.pdf.TextBlock;
import com.belvovio.viewer.internal.pdf.TextFragmentCollection;
import com.belvovio.viewer.internal.pdf.TextLine;
import com.belvovio.viewer.internal.pdf.structure.CorruptedFileException;
import com.belvovio.viewer.internal.c.a.pd.internal.richtext.FontAttributes;
import com.belvovio.viewer.internal.c.a.pd.internal.richtext.LinkNode;
import com.belvovio.viewer.internal.c.a.pd.internal.richtext.PlainText;
import com.belvovio.viewer.internal.c.a.pd.internal.richtext.StyledNode;
import com.belvovio.viewer.internal.c.a.pd.internal.richtext.Table;
import com.belvovio.viewer.internal.c.a.pd.internal.richtext.TextNode;
import com.belvovio.viewer.internal.c.a.pd.internal.extraction2.FieldCollector;
import com.belvovio.viewer.internal.c.a.pd.internal.detection.TableDetector.LineEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;

import java.util.Iterator;
import java.util.List;

class TableBuilder {
    private DoubleRect tableRect;

    public DoubleRect getTableRect() {
        return this.tableRect;
    }

    /**
     * Turns true only once build has filled every row; a build that throws leaves it false.
     */
    private boolean built;

    public final boolean isBuilt() {
        return built;
    }

    private void setBuilt(boolean value) {
        built = value;
    }


    private LineEntry source;
    private final TextLine table;
    private final Document2 context;
    private final FieldCollector helper;
    /**
     * Page index to the SubjectBlocks found inside that page's rectangle; assigned at the start of
     * build and read by fillCell to detect links.
     */
    private Dictionary3<Integer, GenericList<SubjectBlock>> columnMap;

    /**
     * Takes this table's rectangle from the entry's rect map by the line's index; buildColumnMap
     * later walks the same map.
     */
    TableBuilder(LineEntry table, Document2 context) {
        source = table;
        this.table = table.getLine();
        tableRect = (DoubleRect) table.getRectMap().get_Item(this.table.getIndex());
        this.context = context;
        helper = new FieldCollector();
    }

    /**
     * Rows follow the line's items and cells follow each group's points; the column map is built
     * first because fillCell reads it for every run.
     */
    final Table build() {
        columnMap = buildColumnMap();
        Table processingTable = new Table();

        List tableGroups = table.getItems();
        for (int i = 0; i < tableGroups.size(); i++) {
            PathGroup group = (PathGroup) tableGroups.get(i);
            Table.Row tr = processingTable.addRow();
            for (int j = 0; j < group.getPoints().size(); j++) {
                TableCell2 tableCell = (TableCell2) group.getPoints().get(j);
                // Any cell spanning several columns marks the whole table bordered.
                if (tableCell.getColSpan() > 1)
                    processingTable.setBordered(true);

                Table.Cell processingCell = tr.addCell(tableCell.getColSpan(), 1);
                int index = -1;
                int[] indexOut = new int[1];
                indexOut[0] = index;
                // The index comes back through a one-element array, depends only on the row i, and
                // is used by fillCell as the page holding the cell's text; a missing index aborts
                // the build.
                final boolean found = source.findRunIndex(i, indexOut);
                final int index2 = indexOut[0];
                if (!found) {
                    throw new CorruptedFileException("A row index mismatch was detected for the retrieved table.");
                }

                fillCell(processingCell, tableCell, index2);
            }
        }
        setBuilt(true);
        return processingTable;
    }

    /**
     * Collects the SubjectBlocks inside each rectangle of the rect map on its page; the iterator
     * is disposed in finally even if collecting throws.
     */
    private Dictionary3<Integer, GenericList<SubjectBlock>> buildColumnMap() {
        Dictionary3<Integer, GenericList<SubjectBlock>> result = new Dictionary3<Integer, GenericList<SubjectBlock>>();
        Iterator iterator = source.getRectMap().iterator();
        try {
            while (iterator.hasNext()) {
                DictionaryEntry2 entry = (DictionaryEntry2) iterator.next();
                GenericList<SubjectBlock> list = helper.collectFieldsAt(context.getMetadata().getPage(
                    ((Integer) entry.getKey()).intValue()), (DoubleRect) entry.getValue());
                result.set_Item((Integer) entry.getKey(), list);
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return result;
    }

    /**
     * Appends the cell's content: one node per stretch of same-styled, same-target runs and a br
     * PlainText between lines; a plain run followed by a run inside a block with a URL gives a
     * TextNode and then a LinkNode.
     */
    private void fillCell(Table.Cell cell, TableCell2 desiredCell, int pageIndex) {
        final TextBlock processor = new TextBlock();
        processor.setFontContext(new FormFieldOptions(desiredCell.getBounds()));
        // Each cell is read with a new TextBlock set to the cell's bounds, and that block
        // processes the row's page.
        processor.setOptions(new PageScale(0));
        processor.processPage(context.getMetadata().getPage(pageIndex));
        TextFragmentCollection lines = processor.getLines();
        // A cell without text still gets one empty TextNode with default attributes.
        if (lines.size() == 0) {
            final TextNode node = new TextNode();
            node.setText("");
            node.setFormat(new FontAttributes());
            cell.getChildren().addItem(node);
            return;
        }
        GenericList<GenericList<Paragraph>> list = splitLines(lines);
        TextBuilder tmp = new TextBuilder();
        // recent is the node being filled, recentStyle its first run's attributes and tmp its
        // text; all three are reset at each line end.
        FontAttributes recentStyle = null;
        StyledNode recent = null;

        // iterate lines, which are separated by <br/>
        for (int i = 0; i < list.size(); i++) {
            // iterate line fragments
            GenericList<Paragraph> l = list.get_Item(i);
            for (int j = 0; j < l.size(); j++) {
                final Paragraph processingRun = l.get_Item(j);
                boolean isLink = false;
                final SubjectBlock[] cel = new SubjectBlock[1];
                // A run is a link when at least 70% of its area lies in some block of this page;
                // cell2 is that block, or null.
                final boolean linked = TextUtils.findMatchingCell(processingRun, columnMap.get_Item(pageIndex), cel);
                final SubjectBlock cell2 = cel[0];

                // new link
                if (linked) {
                    isLink = true;
                }
                // this is the first run of the line
                if (ObjectHelper.referenceEquals(null, recent)) {
                    // A line's first run always opens a new node, a LinkNode with the block's URL
                    // when it was matched.
                    if (isLink) {
                        recent = new LinkNode(cell2.getUrl());
                    } else {
                        recent = new TextNode();
                    }
                    cell.addChild(recent);
                    // Later runs are compared with this first run's style, not with the run just
                    // before them.
                    recentStyle = FontAttributes.fromFont(processingRun.getState());
                    recent.setFormat(recentStyle);
                    tmp.append(processingRun.getText());
                    // Add a space if there is a visible gap before the next run
                    TextUtils.appendSpaceBetween(l, j, tmp);
                } else {
                    // check if current run matches the style of saved
                    final LinkNode link = TypeHelper.tryCast(recent, LinkNode.class);
                    // check if current link equal to the existing one
                    if (TextUtils.matchesFormat(recentStyle, processingRun.getState()) &&
                            (TypeHelper.isInstance(recent, TextNode.class) && !isLink || TypeHelper.isInstance(recent, LinkNode.class) &&
                                    isLink && StringHelper.areEqual(link.getUrl(), cell2.getUrl()))) {
                        // Same style and kind: a plain run after a TextNode, or a linked run whose
                        // block URL equals the LinkNode's URL, extends the current text.
                        tmp.append(processingRun.getText());
                        // Add a space if there is a visible gap before the next run
                        TextUtils.appendSpaceBetween(l, j, tmp);
                    } else {
                        // apply found link or text
                        recent.setText(tmp.toString());

                        // create new obj with new style
                        tmp = new TextBuilder();
                        // The previous node already has its text, so the fresh builder starts the
                        // next node with this run.
                        tmp.append(processingRun.getText());
                        // Add a space if there is a visible gap before the next run
                        TextUtils.appendSpaceBetween(l, j, tmp);

                        // save
                        if (isLink) {
                            recent = new LinkNode(cell2.getUrl());
                        } else {
                            recent = new TextNode();
                        }
                        cell.addChild(recent);
                        recentStyle = FontAttributes.fromFont(processingRun.getState());
                        recent.setFormat(recentStyle);
                    }
                }
            }
            // Flushing here keeps every node within one line, even when style and target continue
            // on the next.
            if (!ObjectHelper.referenceEquals(null, recent)) {
                recent.setText(tmp.toString());
                // set null to follow up
                recent = null;
                recentStyle = null;

                tmp = new TextBuilder();
            }
            // add if current is not the end
            if (i != list.size() - 1) {
                // The marker goes only between lines, so n lines get n-1 markers.
                final PlainText br = new PlainText();
                br.setText(" <br/> ");
                cell.addChild(br);
            }
        }
    }

    /**
     * Splits one cell's runs into visual lines by vertical position, keeping the collection's
     * order; no runs give an empty list.
     */
    private GenericList<GenericList<Paragraph>> splitLines(TextFragmentCollection lines) {
        final GenericList<GenericList<Paragraph>> result = new GenericList<GenericList<Paragraph>>();

        // nothing to split
        if (lines.size() == 0) return result;

        // initialize first line
        result.addItem(new GenericList<Paragraph>());

        // iterate over runs
        int lineIndex = 0;

        // a run whose upper right Y lies below the current line starts a new line
        double lastUpper = lines.getFragment(1).getBounds().getUpperRightY() - 0.001;
        // The 0.001 taken off the reference fragment's upper-right Y keeps a run at exactly that Y
        // on the first line.
        Iterator iterator = lines.iterator();
        try {
            while (iterator.hasNext()) {
                Paragraph run = (Paragraph) iterator.next();
                if (run.getBounds().getUpperRightY() < lastUpper) {
                    lineIndex += 1;
                    lastUpper = run.getBounds().getUpperRightY();
                    result.addItem(new GenericList<Paragraph>());
                }
                // add to the list
                result.get_Item(lineIndex).addItem(run);
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return result;
    }
}
