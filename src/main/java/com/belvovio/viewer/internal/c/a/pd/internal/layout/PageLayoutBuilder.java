/*
 * Turns one page into a recognized layout of tables, rows and cells by running a fixed sequence of
 * recognizer stages over the page's own Layout2 object, which is passed through the stages and
 * then returned. layoutPage drives the pipeline in this order: shape and image handling, cell
 * clean-up, fragment analysis and statistics, row and table recognition, and then graph passes and
 * line layout for each table. The later stages branch on hasStamps and on the DocumentFormat.
 * Depending on those, they compute column spans or recalculate column widths and heights.
 * adjustUnderlineWidths is one of those late stages, and printStructure writes the recognized cell
 * text to the diagnostic log.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout;

import com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.converter.DocumentFormat;
import com.belvovio.viewer.internal.c.a.pd.internal.diagnostics.DiagnosticLog;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.Layout2;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.Paragraph;
import com.belvovio.viewer.internal.c.a.pd.internal.rowmerge.RowMerger;
import com.belvovio.viewer.internal.c.a.pd.internal.rowmerge.TableGridBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.rowmerge.TextOptimizer;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.BaseProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.EmptyOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.PropertyBag;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.CellStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.TableBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.TableRow;
import com.belvovio.viewer.internal.c.a.pd.internal.text4.TimeLogger;

public class PageLayoutBuilder extends BaseProcessor {

    public PageLayoutBuilder(EmptyOptions ignored) {
    }

    /**
     * Unlike the EmptyOptions constructor, this one calls initialize, whose body is empty here.
     */
    public PageLayoutBuilder() {
        PageLayoutBuilder.initialize(this);
    }

    protected static void initialize(PageLayoutBuilder instance) {
    }

    /**
     * Returns page.layout itself rather than a new object; hasStamps is passed into several stages
     * and also selects branches, while docType only selects branches.
     */
    public static Layout2 layoutPage(Page2 page, boolean hasStamps, DocumentFormat docType) {

        Layout2 layout = page.layout;

        layout.log("page " + page.getNumber());
        layout.fragments = page.getFragments();

        TableGridBuilder.processShapes(page, hasStamps);
        PageLayoutBuilder2.processPageImages(layout, hasStamps);
        // prepare runs once after shapes and images are handled and again after the cell clean-up
        // below, so the FragmentAnalyzer stages see the state left by both.
        layout.prepare();

        TableGridBuilder.removeContainedCells(layout);
        TableGridBuilder.normalizeLines(layout);
        TableGridBuilder.fillEmptyCells(layout);

        layout.prepare();

        FragmentAnalyzer.computeBounds(layout);
        FragmentAnalyzer.analyseFragments(layout);
        FragmentAnalyzer.analyseStatistics(layout);
        RowRecognizer.recognizeRows(layout, null);
        TableRecognizer.recognizeCells(page, layout);
        TableRecognizer.processTable(layout);
        Connector.connectFragments(layout);
        RowMerger.mergeRows(layout);
        FragmentAnalyzer.mergeRun(layout, null);
        FragmentAnalyzer.processAllNodes(layout);
        FragmentPostProcessor.process(layout);

        // With no recognized table the layout is returned here, so timing, the spacing branches,
        // connectLines and optimizeLines run only on pages that have at least one table.
        if (layout.tables.count == 0) {
            return layout;
        }

        // The timer covers the per-table loop and layout.finish(), and it stops before gap filling
        // starts.
        TimeLogger.startLogTime("---- collect and analyse Cells Statistics ");

        ObjectList tables = layout.tables;
        for (int i = 0; i < tables.count; i++) {
            TableBlock table = (TableBlock) tables.get(i);
            // Each table's graph is rebuilt with a reset, distances and a traversal flagged true;
            // the second pass repeats the same three steps with the flag false.
            FragmentAnalyzer.resetGraph(table);
            FragmentAnalyzer.computeDistances(table, null);
            FragmentAnalyzer.traverseNodes(table, layout, true);

            // A second pass runs when new lines were found inside the table
            if (LineRecognizer.recognizeLines(table, hasStamps)) {
                FragmentAnalyzer.resetGraph(table);
                FragmentAnalyzer.computeDistances(table, null);
                FragmentAnalyzer.traverseNodes(table, layout, false);
            }

            // Line layout and run merging run once per table, on whichever traversal ran last.
            TextLineLayout.layoutLines(table, hasStamps);
            TextLineLayout2.mergeRuns(table);
        }

        layout.finish();
        TimeLogger.stopLogTime();
        EmptyCellGapFiller.addEmptyCellsInGaps(layout);
        TextLineLayout2.markSingleSegmentLines(layout);
        TextLineLayout2.updateSingleFlags(layout);

        // Span merging is done only for DOCX.
        if (docType == DocumentFormat.DOCX) {
            RowRecognizer.mergeSpans(layout);
        }

        // With stamps, cells in gaps are shifted by the layout's current spacing and that spacing
        // is applied again; without stamps, each table recalculates its column widths instead.
        if (hasStamps) {
            int spacing = layout.getSpacing();
            EmptyCellGapFiller.shiftCellsInGaps(layout, spacing);
            int spacing2 = spacing;
            layout.setSpacing(layout.getSpacing());
            layout.applySpacing(spacing2);
        } else {
            ObjectList tables2 = layout.tables;
            for (int i = 0; i < tables2.count; i++) {
                TableBlock table2 = (TableBlock) tables2.get(i);
                table2.recalculateColumnWidths();
            }
        }

        TableRecognizer.processEmptyCells(layout);
        TableRecognizer.normalizeWordText(layout);
        // Runs after empty-cell and word-text processing and before markUnderlines; in the shown
        // code it only assigns bottom margins of row containers.
        adjustUnderlineWidths(layout);
        TableGridBuilder.markUnderlines(layout);
        layout.finalizeFragments();

        // Stamped pages and HTML output get per-row column spans from the layout spacing; every
        // other case recalculates column heights per table and runs column recognition on the
        // whole page.
        if (hasStamps || docType == DocumentFormat.HTML) {
            int spacing3 = layout.getSpacing();

            ObjectList tables3 = layout.tables;
            for (int i = 0; i < tables3.count; i++) {
                TableBlock table3 = (TableBlock) tables3.get(i);
                ObjectList rows = table3.rows;
                for (int r = 0; r < rows.count; r++) {
                    TableRow tableRow = (TableRow) rows.get(r);
                    RowRecognizer.setColumnSpans(tableRow, spacing3);
                    RowRecognizer.adjustTrailingSpan(tableRow, spacing3);
                }
            }
        } else {

            ObjectList tables4 = layout.tables;
            for (int i = 0; i < tables4.count; i++) {
                TableBlock table4 = (TableBlock) tables4.get(i);
                table4.recalculateColumnHeights();
            }

            ColumnRecognizer.recognizeColumns(page);
        }

        // These two stages run last for every page that reached this point, whichever branch was
        // taken.
        Connector.connectLines(layout);
        TextOptimizer.optimizeLines(layout);

        return layout;
    }

    /**
     * Carries the spacing after the last paragraph of a bordered cell over to the bottom margin
     * of the cell's container; cells of the last row are skipped.
     */
    public static void adjustUnderlineWidths(Layout2 layout) {

        // rowIndex counts alongside r and is compared with layout.rows.count - 1 to set lastRow.
        int rowIndex = 0;

        boolean lastRow = false;

        ObjectList rows = layout.rows;
        for (int r = 0; r < rows.count; r++) {
            TableRow row = (TableRow) rows.get(r);
            if (rowIndex == layout.rows.count - 1) {
                lastRow = true;
            }

            ObjectList cells = row.getCells();
            for (int c = 0; c < cells.count; c++) {
                CellStyle cell = (CellStyle) cells.get(c);
                if (!cell.isHidden() && !lastRow && !cell.isSpanned) {

                    int paraIndex = 0;
                    ObjectList paragraphs = cell.paragraphs;
                    // Only a cell's last paragraph can qualify, because paraIndex must equal
                    // paragraphs.count - 1; the cell also needs a top or bottom border and a row
                    // whose isLast() is true.
                    for (int p = 0; p < paragraphs.count; p++) {
                        Paragraph para = (Paragraph) paragraphs.get(p);
                        if (!cell.isHidden() && !cell.isMerged() &&
                            paraIndex == cell.paragraphs.count - 1 &&
                            (cell.hasTopBorder() || cell.hasBottomBorder()) &&
                            cell.getRow().isLast()) {
                            // A zero margin takes spacingAfter clamped at zero; otherwise the
                            // larger value is kept. For example, margin 0 with spacingAfter -3
                            // gives 0, margin 4 with 6 gives 6, and margin 4 with 2 keeps 4.
                            if (cell.getRow().parentContainer.marginBottom == 0.0d) {
                                cell.getRow().parentContainer.marginBottom = Math.max(0.0d, para.spacingAfter);
                            } else {
                                double max = Math.max(cell.getRow().parentContainer.marginBottom, para.spacingAfter);
                                cell.getRow().parentContainer.marginBottom = Math.max(0.0d, max);
                            }
                        }
                        paraIndex++;
                    }
                }
            }
            rowIndex++;
        }
    }

    /**
     * Logs a header and then the cell text: one message per table when tables exist, otherwise one
     * message for layout.rows. Each row starts on a new line, and each cell's text is followed by
     * "|".
     */
    public static void printStructure(Layout2 layout) {
        DiagnosticLog.instance.log(0.0d, "Structure:", 0.0d, new PropertyBag(new String[]{"className", "fileName", "methodName"}, new Object[]{"com.belvovio.viewer.internal.c.a.pd.flow.recognizer.PageRecognizer", "src/flow/src/com/aspose/pdf/flow/recognizer/PageRecognizer.hx", "printStructure"}, new String[]{"lineNumber"}, new double[]{175.0d}));
        if (layout.tables.count > 0) {
            int index = 0;
            ObjectList tables = layout.tables;
            while (index < tables.count) {
                TableBlock table = (TableBlock) tables.get(index);
                // i holds the index before the increment, so tables are numbered from 1. For
                // example, a first table with one row of cells "a" and "b" logs the Table 1 header
                // followed by the line "a|b|".
                int i = index;
                index++;
                String result = "\n-------- Table " + (i + 1) + " -----";
                ObjectList rows = table.rows;
                for (int r = 0; r < rows.count; r++) {
                    TableRow row = (TableRow) rows.get(r);
                    result = result + "\n";
                    ObjectList cells = row.getCells();
                    for (int c = 0; c < cells.count; c++) {
                        CellStyle cell = (CellStyle) cells.get(c);
                        result = result + cell.getText() + "|";
                    }
                }
                DiagnosticLog.instance.log(0.0d, "\n" + result, 0.0d, new PropertyBag(new String[]{"className", "fileName", "methodName"}, new Object[]{"com.belvovio.viewer.internal.c.a.pd.flow.recognizer.PageRecognizer", "src/flow/src/com/aspose/pdf/flow/recognizer/PageRecognizer.hx", "printStructure"}, new String[]{"lineNumber"}, new double[]{186.0d}));
            }
            // When any table exists, this return means layout.rows is never logged.
            return;
        }
        String result3 = "\n-------- Layout  -----";
        ObjectList rows2 = layout.rows;
        for (int r = 0; r < rows2.count; r++) {
            TableRow row2 = (TableRow) rows2.get(r);
            result3 = result3 + "\n";
            ObjectList cells2 = row2.getCells();
            for (int c = 0; c < cells2.count; c++) {
                CellStyle cell2 = (CellStyle) cells2.get(c);
                result3 = result3 + cell2.getText() + "|";
            }
        }
        DiagnosticLog.instance.log(0.0d, "\n" + result3, 0.0d, new PropertyBag(new String[]{"className", "fileName", "methodName"}, new Object[]{"com.belvovio.viewer.internal.c.a.pd.flow.recognizer.PageRecognizer", "src/flow/src/com/aspose/pdf/flow/recognizer/PageRecognizer.hx", "printStructure"}, new String[]{"lineNumber"}, new double[]{197.0d}));
    }
}
