/*
 * Declares the callbacks a document exporter receives on top of the base Visitor: document start
 * and end, style sheets, sections, layouts, pages, paragraphs, text fragments, lists, tables with
 * their rows and cells, cell styles, number formats, colors, graphics and named properties.
 * Implementations such as SpreadsheetVisitor turn these calls into output and keep their own state
 * from one call to the next.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html2;

import com.belvovio.viewer.internal.c.a.pd.internal.comparers.PageGraphic;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.Layout2;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.Paragraph;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.SectionInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.StyleSheet;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.TableCell;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.TextFragment2;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.Visitor;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.lists.ListItem;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.CellStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.NumberFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.TableBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.TableRow;
import com.belvovio.viewer.internal.pdf.internal.reflection.ColorValue;

public interface ExportVisitor extends Visitor {
    /**
     * SpreadsheetVisitor stores the flag passed here and later hands it to the workbook when
     * visitLayout adds a sheet.
     */
    void visitStyleSheet(StyleSheet styleSheet, boolean isNewEngine);
    void visitStyleSheet(StyleSheet styleSheet);
    void visitSection(SectionInfo section);
    void visitColor(ColorValue color);
    void visitContent(Object content);
    void visitTableCell(TableCell tableCell);
    void visitObject(Object obj);

    /**
     * Carries the number formats along with the object; SpreadsheetVisitor passes both straight to
     * the workbook styles.
     */
    void visitObject(Object obj, ObjectList<NumberFormat2> numberFormats);
    void visitListItems(ObjectList<ListItem> listItems);
    void visitNumberFormat(NumberFormat2 numberFormat);
    /**
     * In SpreadsheetVisitor this call creates the worksheet that later visitTableRow and
     * visitGraphic calls write into, so there it must come before them.
     */
    void visitLayout(Layout2 layout);
    void visitPage(Page2 page);
    void visitParagraph(Paragraph paragraph);
    void visitCellStyle(CellStyle cellStyle, Object obj, boolean add);
    void endDocument();
    void visitTextFragments(ObjectList<TextFragment2> textFragments);
    void visitProperty(String name, Object value);
    void visitTableStart(TableBlock table);
    void visitTableEnd(TableBlock table);
    void visitGraphic(PageGraphic graphic);
    void visitTableRow(TableRow tableRow);
    void visitTableRowEnd(TableRow tableRow);
    void visitCellStyle(CellStyle cellStyle, Object obj);
    void startDocument();
}
