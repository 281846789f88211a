/*
 * Turns sorted page canvases into pages and layouts held in the stylesheet. buildPages goes
 * through the requested page range, lays out each page and records section breaks by adding
 * TableBlock markers. layoutPage either starts a new layout or appends the page to the previous
 * one while the spreadsheet row limits allow it. Non-spreadsheet output then merges layouts and
 * marks the last section; spreadsheet output resolves borders instead.
 */
package com.belvovio.viewer.internal.core.engine.pd.internal.layout;

import com.belvovio.viewer.internal.c.a.pd.internal.converter.DocumentFormat;
import com.belvovio.viewer.internal.c.a.pd.internal.converter.SpreadsheetOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing7.PageCanvas;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.Layout2;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.SectionInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.StyleSheet;
import com.belvovio.viewer.internal.core.engine.pd.internal.runtime.BaseProcessor;
import com.belvovio.viewer.internal.core.engine.pd.internal.runtime.EmptyOptions;
import com.belvovio.viewer.internal.core.engine.pd.internal.collections.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.rowmerge.RowMergeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.ColumnBounds;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.TableBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.TableRow;

public class PageBuilder extends BaseProcessor {
    public PageBuilder() {
        init(this);
    }

    protected static void init(PageBuilder __obj) {
    }

    public PageBuilder(EmptyOptions _options) {
    }

    public static double lineSpacingFactor = 1.24;

    public static void buildPages(ObjectList<PageCanvas> pageCanvases, SpreadsheetOptions2 options,
            StyleSheet stylesheet) {
        boolean spreadsheet = isSpreadsheetFormat(options.format);
        int num = 1;

        int canvasIndex = 0;
        while (canvasIndex < pageCanvases.count) {
            PageCanvas pg = pageCanvases.get(canvasIndex);
            canvasIndex++;
            pg.sortFragments();
        }

        if (!spreadsheet) {
            LineAligner.resolveFlags(pageCanvases, stylesheet);
        }

        Page2 last = null;
        SectionInfo lastSection = null;
        int pageIndex = 0;
        while (pageIndex < pageCanvases.count) {
            PageCanvas canvas = pageCanvases.get(pageIndex);
            pageIndex++;
            // Pages are numbered from 1. When endPage is -1 the range has no upper bound.
            if (num < options.startPage) {
                num++;
                continue;
            }

            if (options.endPage != -1
                    && num > options.endPage) {
                break;
            }

            Page2 newPage = new Page2(canvas, num, stylesheet);
            newPage.setIsFirst(num == options.startPage);
            // With 5 canvases and endPage -1, page 5 is flagged last, whatever startPage is.
            newPage.setIsLast(num == pageCanvases.count || num == options.endPage);
            stylesheet.pages.add(newPage);
            layoutPage(newPage, options, spreadsheet, stylesheet);

            // lastSection is null until the first page in range sets it, so that page must have
            // num equal to startPage.
            if (newPage.isFirst()) {
                lastSection = newPage.addPageBreak();
            } else if (!lastSection.isEqualTo(newPage)) {
                lastSection = newSection(newPage, last, lastSection);
            }

            num++;
            last = newPage;
        }

        if (!spreadsheet) {
            RowMergeHelper.mergeLayouts(stylesheet);
            markLastSection(stylesheet);
        } else {
            BorderResolver.applyBorders(stylesheet);
        }

        ScriptFormatter.formatBlocks(stylesheet);
    }

    /**
     * Puts a marker carrying the section that just ended on the previous page's layout, then opens
     * a new section on newPage. last must be non-null.
     */
    public static SectionInfo newSection(Page2 newPage, Page2 last, SectionInfo lastSection) {
        TableBlock secTrack = new TableBlock(last.layout);
        secTrack.sectionMark = lastSection;
        last.layout.tables.add(secTrack);
        lastSection = newPage.addPageBreak();

        return lastSection;
    }

    /**
     * Needs at least one layout. It marks the section of the final layout as the last one.
     */
    public static void markLastSection(StyleSheet stylesheet) {
        TableBlock secTrack = new TableBlock((Layout2) stylesheet.getLayouts().get(stylesheet.getLayouts().count - 1));
        secTrack.sectionMark = ((Layout2) stylesheet.getLayouts().get(stylesheet.getLayouts().count - 1)).getSection();
        secTrack.sectionMark.isLastSection = true;
        ((Layout2) stylesheet.getLayouts().get(stylesheet.getLayouts().count - 1)).tables.add(secTrack);
    }

    /**
     * DOCX, HTML and CSV are the only formats treated as flowing documents; every other format is
     * a spreadsheet.
     */
    public static boolean isSpreadsheetFormat(DocumentFormat format) {
        if (format == DocumentFormat.DOCX
                || format == DocumentFormat.HTML
                || format == DocumentFormat.CSV) {
            return false;
        } else {
            return true;
        }
    }

    public static void layoutPage(Page2 newPage, SpreadsheetOptions2 options, boolean spreadsheet,
            StyleSheet stylesheet) {
        Layout2 layout = PageLayoutBuilder.layoutPage(newPage, spreadsheet, options.format);
        // The count is added before the limit check, so the check covers the rows of the page
        // being appended.
        stylesheet.rowCounts += layout.rows.count;

        // The merge stops below 65535 rows for XMLSpreadSheet2003 and below 1048575 rows for XLSX
        // and XLSM. Other formats have no cap, and the first page in range always starts a worksheet.
        int offset = 0;
        // Append this page to the previous worksheet while the format's row limit allows it.
        if (spreadsheet && !newPage.isFirst()
                && options.minimizeTheNumberOfWorksheets
                && (stylesheet.rowCounts < 65535 || options.format != DocumentFormat.XMLSpreadSheet2003)
                && (stylesheet.rowCounts < 1048575 || (options.format != DocumentFormat.XLSX
                        && options.format != DocumentFormat.XLSM))) {
            Layout2 old = (Layout2) stylesheet.getLayouts().get(stylesheet.getLayouts().count - 1);

            if (!RowMergeHelper.canJoinSection(old, layout)) {
                RowMergeHelper.canAbsorbPrevious(old, layout);
            }

            // The offset is read before any rows are appended. With 40 existing rows, a new row
            // with finalIndex 3 becomes 43.
            offset += old.rows.count;

            int rowIndex = 0;
            ObjectList rows = layout.rows;
            while (rowIndex < rows.count) {
                TableRow row = (TableRow) rows.get(rowIndex);
                rowIndex++;
                old.rows.add(row);
                row.parentLayout = old;
                row.finalIndex += offset;
            }

            // Extra columns are taken over as they are. Then each existing column grows to the
            // larger of its own widths and the new page's widths at the same index.
            if (layout.columns.count > old.columns.count) {
                for (int i = old.columns.count; i < layout.columns.count; i++) {
                    old.columns.add(layout.columns.get(i));
                }
            }

            int columnIndex = 0;
            int columnCursor = 0;
            ObjectList columns = old.columns;
            while (columnCursor < columns.count) {
                ColumnBounds column = (ColumnBounds) columns.get(columnCursor);
                columnCursor++;
                if (layout.columns.count > columnIndex) {
                    column.maxWidth = Math.max(column.maxWidth, layout.columns.get(columnIndex).maxWidth);
                    column.minWidth = Math.max(column.minWidth, layout.columns.get(columnIndex).minWidth);
                }

                columnIndex++;
            }

            int primaryIndex = 0;
            ObjectList primary = layout.extras.getPrimary();
            while (primaryIndex < primary.count) {
                Object obj = primary.get(primaryIndex);
                primaryIndex++;
                old.extras.getPrimary().add(obj);
            }

            int secondaryIndex = 0;
            ObjectList secondary = layout.extras.getSecondary();
            while (secondaryIndex < secondary.count) {
                Object obj = secondary.get(secondaryIndex);
                secondaryIndex++;
                old.extras.getSecondary().add(obj);
            }
        } else {
            // Starting a new layout resets the running count to this page's rows. For
            // XMLSpreadSheet2003, 65000 plus a 600-row page gives 65600 and a new layout, and the
            // count restarts at 600.
            stylesheet.getLayouts().add(layout);
            stylesheet.rowCounts = layout.rows.count;
        }
    }
}
