/*
 * Walks a StyleSheet's layouts, table blocks, rows, cells, paragraphs and text runs, and reports
 * each one to an ExportVisitor as paired start and end callbacks. Rows flagged as part of a
 * paragraph are sent as single cells outside any table, which splits the surrounding table into
 * separate start and end pairs. The isTableStarted and isRowStarted flags are shared by
 * processContainer and the two close methods, so that each start gets exactly one matching end.
 * After the layouts, toVisitor sends the style sheet's lists, colors, fonts, borders, number
 * formats and cell styles in a fixed order. Name-based property and method hooks expose the same
 * members for dynamic access.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html2;

import com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.comparers.PageGraphic;
import com.belvovio.viewer.internal.c.a.pd.internal.dynamic.BaseProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.dynamic.EmptyOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.dynamic.MethodReference;
import com.belvovio.viewer.internal.c.a.pd.internal.dynamic.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.Layout;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.Paragraph;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.StyleSheet;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.TextFragment;
import com.belvovio.viewer.internal.pdf.internal.reflection.ColorValue;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.CellStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.NumberFormat;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.TableBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.TableRow;

public class StructureRecognizer extends BaseProcessor {
    /**
     * Receives every callback; it must be set before toVisitor, processContainer or processImage
     * runs.
     */
    public ExportVisitor visitor;
    /**
     * True between visitTableStart and the matching visitTableEnd; closePreviousTable reads it to
     * decide whether an end is still owed.
     */
    public boolean isTableStarted;
    /**
     * True between visitTableRowStart and visitTableRowEnd; a row start is emitted only while it
     * is false.
     */
    public boolean isRowStarted;
    /**
     * When false, rows flagged partOfParagraph are emitted as ordinary table rows.
     */
    public boolean recognizeParagraphs;
    public boolean recognizeLists;

    /**
     * Leaves every flag at false, so paragraph recognition is off, unlike the no-argument
     * constructor.
     */
    public StructureRecognizer(EmptyOptions options) {
    }

    public StructureRecognizer() {
        initialize(this);
    }

    /**
     * Static so that a subclass setup such as CsvWriter.initializeCsv can apply it to an instance
     * built through the options constructor.
     */
    protected static void initialize(StructureRecognizer recognizer) {
        recognizer.recognizeLists = true;
        recognizer.recognizeParagraphs = true;
        recognizer.isRowStarted = false;
        recognizer.isTableStarted = false;
    }

    /**
     * Closes the open row before the open table, keeping end events in reverse order of their
     * starts; each end is guarded by its flag, so a second call emits nothing.
     */
    public void closePreviousTable(TableRow tableRow, TableBlock tableBlock) {
        closePreviousRow(tableRow);
        if (this.isTableStarted) {
            this.visitor.visitTableEnd(tableBlock);
            this.isTableStarted = false;
        }
    }

    public void setVisitor(ExportVisitor value) {
        this.visitor = value;
    }

    public boolean getRecognizeParagraphs() {
        return this.recognizeParagraphs;
    }

    public boolean setRecognizeParagraphs(boolean value) {
        this.recognizeParagraphs = value;
        return value;
    }

    /**
     * tableRow is only handed to the visitor and may be null, as when processContainer closes
     * before any row has been seen.
     */
    public void closePreviousRow(TableRow tableRow) {
        if (this.isRowStarted) {
            this.visitor.visitTableRowEnd(tableRow);
            this.isRowStarted = false;
        }
    }

    /**
     * Reports the cell's image alone, with no cell start or end around it.
     */
    public void processImage(CellStyle cellStyle) {
        PageGraphic pageGraphic = cellStyle.getImage();
        this.visitor.visitImage(pageGraphic);
    }

    /**
     * With a blank first column, index 1 holds the real first cell, so a paragraph row reads cell
     * 1 instead of cell 0; on return both started flags are false.
     */
    public void processContainer(TableBlock tableBlock, StyleSheet styleSheet, boolean useCssFormulas) {
        int offset = 0;
        if (styleSheet.getHasBlankColumnAtFirst()) {
            offset = 1;
        }
        int columnMax = tableBlock.columns.size;
        TableRow last = null;
        int rowIndex = 0;
        ObjectList rows = tableBlock.rows;
        while (rowIndex < rows.size) {
            TableRow tableRow = (TableRow) rows.get(rowIndex);
            rowIndex++;
            // Closing the previous row here clears isRowStarted, so the table branch below opens a
            // new row for every row it handles.
            if (last != null) {
                closePreviousRow(last);
            }
            // Example: rows Table, Paragraph, Table give table start, row, row end, table end, the
            // paragraph cell, then a new table start and row for the third row.
            if (tableRow.partOfParagraph && this.recognizeParagraphs) {
                closePreviousTable(last, tableBlock);
                // With no cell styles there is nothing to look a font up in, so the offset cell is
                // sent with a null font.
                if (styleSheet.getCellStyles().size == 0) {
                    this.visitor.visitTableCell((CellStyle) tableRow.getCells().get(offset), null, styleSheet.getHasBlankColumnAtFirst());
                } else {
                    // If every cell is empty, no cell callback is sent, but the image and
                    // paragraphs of the offset cell below are still reported.
                    CellStyle notEmptyCell = tableRow.getFirstNotEmptyCell();
                    if (notEmptyCell != null) {
                        // When the non-empty cell's style index is within the cell styles, the font
                        // comes from the FontIndex member of the non-empty cell's style. Otherwise
                        // the font is null.
                        if (notEmptyCell.styleIndex < styleSheet.getCellStyles().size) {
                            this.visitor.visitTableCell(notEmptyCell,
                                    styleSheet.getFontStyles()
                                    .get((int) ValueConverter.getMemberValue(styleSheet.getCellStyles()
                                    .get(notEmptyCell.styleIndex), "FontIndex", true)), styleSheet.getHasBlankColumnAtFirst());
                        } else {
                            this.visitor.visitTableCell(notEmptyCell, null, styleSheet.getHasBlankColumnAtFirst());
                        }
                    }
                }
                // The image, paragraphs and runs always come from the offset cell, even when a
                // different non-empty cell was reported above; unlike the table branch, no
                // visitTableCellEnd follows.
                if (tableRow.getCells().get(offset) != null) {
                    if (((CellStyle) tableRow.getCells().get(offset)).hasImage()) {
                        processImage((CellStyle) tableRow.getCells().get(offset));
                    }
                    if (((CellStyle) tableRow.getCells().get(offset)).paragraphs != null) {
                        int paragraphIndex = 0;
                        ObjectList paragraphs = ((CellStyle) tableRow.getCells().get(offset)).paragraphs;
                        while (paragraphIndex < paragraphs.size) {
                            Paragraph paragraph = (Paragraph) paragraphs.get(paragraphIndex);
                            paragraphIndex++;
                            // Each paragraph is announced before its runs, and the runs follow in
                            // fragment order.
                            this.visitor.addParagraphText(paragraph);
                            int fragmentIndex = 0;
                            ObjectList fragments = paragraph.fragments;
                            while (fragmentIndex < fragments.size) {
                                TextFragment textFragment = (TextFragment) fragments.get(fragmentIndex);
                                fragmentIndex++;
                                this.visitor.visitRun(textFragment.run);
                            }
                        }
                    }
                }
            } else {
                // Tables and rows open lazily, so a container whose rows are all paragraph rows
                // produces no table callbacks.
                if (!this.isTableStarted) {
                    this.visitor.visitTableStart(tableBlock);
                    this.isTableStarted = true;
                }
                if (!this.isRowStarted) {
                    this.visitor.visitTableRowStart(tableRow);
                    this.isRowStarted = true;
                }
                int cellIndex = 0;
                ObjectList cells = tableRow.getCells();
                while (cellIndex < cells.size) {
                    CellStyle cellStyle = (CellStyle) cells.get(cellIndex);
                    cellIndex++;
                    // Images are reported before the hidden check, so a hidden cell's image is
                    // still sent.
                    if (cellStyle.hasImage()) {
                        processImage(cellStyle);
                    }
                    // Hidden cells are skipped entirely unless useCssFormulas is true, in which
                    // case every cell is emitted.
                    if (useCssFormulas || !cellStyle.hidden) {
                        // Font choice: no cell styles gives null; a style index inside the list
                        // uses that style's FontIndex as an index into the font styles; an index
                        // past the end gives null.
                        if (styleSheet.getCellStyles().size == 0) {
                            this.visitor.visitTableCell(cellStyle, (Object) null);
                        } else if (cellStyle.styleIndex < styleSheet.getCellStyles().size) {
                            this.visitor.visitTableCell(cellStyle,
                                    styleSheet.getFontStyles()
                                    .get((int) ValueConverter.getMemberValue(styleSheet.getCellStyles().get(cellStyle.styleIndex),
                                    "FontIndex", true)));
                        } else {
                            this.visitor.visitTableCell(cellStyle, (Object) null);
                        }
                        if (cellStyle.paragraphs != null) {
                            int paragraphIndex = 0;
                            ObjectList paragraphs = cellStyle.paragraphs;
                            while (paragraphIndex < paragraphs.size) {
                                Paragraph paragraph2 = (Paragraph) paragraphs.get(paragraphIndex);
                                paragraphIndex++;
                                this.visitor.addParagraphText(paragraph2);
                                int fragmentIndex = 0;
                                ObjectList fragments = paragraph2.fragments;
                                while (fragmentIndex < fragments.size) {
                                    TextFragment textFragment2 = (TextFragment) fragments.get(fragmentIndex);
                                    fragmentIndex++;
                                    this.visitor.visitRun(textFragment2.run);
                                }
                            }
                        }
                        // Closes the cell only after all of its paragraphs and runs have been
                        // sent.
                        this.visitor.visitTableCellEnd();
                    }
                }
            }
            // Kept so that the next iteration, or the final close, can pass the row to the end
            // callbacks.
            last = tableRow;
        }
        // Closes the last row and table; for an empty container both flags are already false on
        // entry from toVisitor or a previous call, so nothing is emitted.
        closePreviousTable(last, tableBlock);
    }

    /**
     * Resets both flags first, so that state left over from an earlier walk cannot suppress the
     * first table or row start.
     */
    public void toVisitor(StyleSheet styleSheet, boolean documentFlag, boolean useCssFormulas) {
        this.isTableStarted = false;
        this.isRowStarted = false;
        this.visitor.beginDocument(styleSheet, documentFlag);
        int layoutCount = 0;
        int layoutIndex = 0;
        ObjectList layouts = styleSheet.getLayouts();
        while (layoutIndex < layouts.size) {
            Layout layout = (Layout) layouts.get(layoutIndex);
            layoutIndex++;
            this.visitor.visitLayout(layout);
            // Layout is passed where a TableBlock is expected, so a layout is itself a table
            // block; in this branch background images and section marks are not sent separately.
            if (useCssFormulas) {
                // The whole layout is processed as one container
                processContainer(layout, styleSheet, useCssFormulas);
            } else {
                int imageIndex = 0;
                ObjectList images = layout.getPage().images;
                while (imageIndex < images.size) {
                    PageGraphic pageGraphic = (PageGraphic) images.get(imageIndex);
                    imageIndex++;
                    // Only background images are sent here, and each is linked to its page before
                    // the visitor sees it.
                    if (pageGraphic.isBackground) {
                        pageGraphic.parentPage = layout.getPage();
                        this.visitor.visitImage(pageGraphic);
                    }
                }
                int tableIndex = 0;
                ObjectList tables = layout.tables;
                while (tableIndex < tables.size) {
                    TableBlock tableBlock = (TableBlock) tables.get(tableIndex);
                    tableIndex++;
                    // A section-mark block produces only visitSectionMark, with no table
                    // callbacks.
                    if (tableBlock.isSectionMark()) {
                        this.visitor.visitSectionMark(tableBlock.sectionMark);
                        continue;
                    }
                    processContainer(tableBlock, styleSheet, useCssFormulas);
                }
            }
            // Runs in both branches before visitPage: any image whose pageImageNumber is not -1
            // sets hasIndents to true, and this loop never sets it back to false.
            int imageIndex = 0;
            ObjectList images = layout.getPage().images;
            while (imageIndex < images.size) {
                PageGraphic pageGraphic2 = (PageGraphic) images.get(imageIndex);
                imageIndex++;
                if (pageGraphic2.pageImageNumber != -1) {
                    layout.getPage().hasIndents = true;
                }
            }
            this.visitor.visitPage(layout.getPage());
            layoutCount++;
        }

        // Document-wide tables come after all pages, in this order: lists, back colors, font
        // styles, border styles, cell formats, cell styles, and finally the style sheet itself.
        int listIndex = 0;
        ObjectList lists = styleSheet.listStyles.lists;
        while (listIndex < lists.size) {
            ObjectList list = (ObjectList) lists.get(listIndex);
            listIndex++;
            this.visitor.visitList(list);
        }

        int colorIndex = 0;
        ObjectList backColors = styleSheet.getBackColors();
        while (colorIndex < backColors.size) {
            ColorValue colorValue = (ColorValue) backColors.get(colorIndex);
            colorIndex++;
            this.visitor.visitColor(colorValue);
        }

        int fontIndex = 0;
        ObjectList fontStyles = styleSheet.getFontStyles();
        while (fontIndex < fontStyles.size) {
            Object fontStyle = fontStyles.get(fontIndex);
            fontIndex++;
            this.visitor.visitFontStyle(fontStyle);
        }

        int borderIndex = 0;
        ObjectList borderStyles = styleSheet.getBorderStyles();
        while (borderIndex < borderStyles.size) {
            Object borderStyle = borderStyles.get(borderIndex);
            borderIndex++;
            this.visitor.visitBorderStyle(borderStyle);
        }

        int formatIndex = 0;
        ObjectList cellFormats = styleSheet.getCellFormats();
        while (formatIndex < cellFormats.size) {
            NumberFormat numberFormat = (NumberFormat) cellFormats.get(formatIndex);
            formatIndex++;
            this.visitor.visitCellFormat(numberFormat);
        }

        int styleIndex = 0;
        ObjectList cellStyles = styleSheet.getCellStyles();
        while (styleIndex < cellStyles.size) {
            Object cellStyle = cellStyles.get(styleIndex);
            styleIndex++;
            // Each cell style is sent together with the full cell-format list, so the visitor can
            // resolve format references.
            this.visitor.visitCellStyle(cellStyle, styleSheet.getCellFormats());
        }

        this.visitor.visitStyleSheet(styleSheet);
    }

    @Override
    public Object setProperty(String name, Object obj, boolean isMethod) {
        if (name == null) {
            return super.setProperty(name, obj, isMethod);
        }
        // Values are cast to Boolean or ExportVisitor, so a value of another type fails the cast;
        // "recognizeParagraphs" and "RecognizeParagraphs" both set the same field.
        switch (name) {
            case "recognizeLists":
                this.recognizeLists = ValueConverter.toBoolean((Boolean) obj);
                return obj;
            case "isTableStarted":
                this.isTableStarted = ValueConverter.toBoolean((Boolean) obj);
                return obj;
            case "isRowStarted":
                this.isRowStarted = ValueConverter.toBoolean((Boolean) obj);
                return obj;
            case "visitor":
                setVisitor((ExportVisitor) obj);
                return obj;
            case "recognizeParagraphs":
                this.recognizeParagraphs = ValueConverter.toBoolean((Boolean) obj);
                return obj;
            case "RecognizeParagraphs":
                setRecognizeParagraphs(ValueConverter.toBoolean((Boolean) obj));
                return obj;
            default:
                return super.setProperty(name, obj, isMethod);
        }
    }

    @Override
    public Object getProperty(String name, boolean isMethod, boolean throwNotFound, boolean writeEnabled) {
        if (name == null) {
            return super.getProperty(name, isMethod, throwNotFound, writeEnabled);
        }
        // Method names return references bound to this object; field names return the current
        // values, with booleans boxed. Both accessor-style names are listed here, and invokeMethod
        // handles them as well.
        switch (name) {
            case "set_RecognizeParagraphs":
                return new MethodReference(this, "set_RecognizeParagraphs");
            case "setVisitor":
                return new MethodReference(this, "setVisitor");
            case "recognizeParagraphs":
                return this.recognizeParagraphs;
            case "processContainer":
                return new MethodReference(this, "processContainer");
            case "recognizeLists":
                return this.recognizeLists;
            case "isRowStarted":
                return this.isRowStarted;
            case "closePreviousTable":
                return new MethodReference(this, "closePreviousTable");
            case "visitor":
                return this.visitor;
            case "get_RecognizeParagraphs":
                return new MethodReference(this, "get_RecognizeParagraphs");
            case "isTableStarted":
                return this.isTableStarted;
            case "processImage":
                return new MethodReference(this, "processImage");
            case "toVisitor":
                return new MethodReference(this, "toVisitor");
            case "closePreviousRow":
                return new MethodReference(this, "closePreviousRow");
            case "RecognizeParagraphs":
                return getRecognizeParagraphs();
            default:
                return super.getProperty(name, isMethod, throwNotFound, writeEnabled);
        }
    }

    @Override
    public Object invokeMethod(String action, Object[] arguments) {
        if (action == null) {
            return super.invokeMethod(action, arguments);
        }
        // Arguments are read by position and cast, so too few arguments or the wrong types throw;
        // the void methods return null, and set_RecognizeParagraphs returns the value it stored.
        switch (action) {
            case "get_RecognizeParagraphs":
                return getRecognizeParagraphs();
            case "closePreviousTable":
                closePreviousTable((TableRow) arguments[0], (TableBlock) arguments[1]);
                return null;
            case "setVisitor":
                setVisitor((ExportVisitor) arguments[0]);
                return null;
            case "closePreviousRow":
                closePreviousRow((TableRow) arguments[0]);
                return null;
            case "set_RecognizeParagraphs":
                return setRecognizeParagraphs(ValueConverter.toBoolean((Boolean) arguments[0]));
            case "processContainer":
                processContainer((TableBlock) arguments[0], (StyleSheet) arguments[1], ValueConverter.toBoolean((Boolean) arguments[2]));
                return null;
            case "toVisitor":
                toVisitor((StyleSheet) arguments[0], ValueConverter.toBoolean((Boolean) arguments[1]), ValueConverter.toBoolean((Boolean) arguments[2]));
                return null;
            case "processImage":
                processImage((CellStyle) arguments[0]);
                return null;
            default:
                return super.invokeMethod(action, arguments);
        }
    }

    /**
     * Only the six field-style names are listed; the names that return method references are not,
     * and the inherited names are appended after them.
     */
    @Override
    public void collectPropertyNames(ObjectList<String> names) {
        ((ObjectList) names).add((Object) "recognizeLists");
        ((ObjectList) names).add((Object) "recognizeParagraphs");
        ((ObjectList) names).add((Object) "RecognizeParagraphs");
        ((ObjectList) names).add((Object) "isRowStarted");
        ((ObjectList) names).add((Object) "isTableStarted");
        ((ObjectList) names).add((Object) "visitor");
        super.collectPropertyNames(names);
    }
}
