/*
 * Turns one table cell's paragraphs and text runs into the text or markup written for a target
 * document format. exportCell walks every text line of every paragraph and decides, per format,
 * whether lines are separated and whether a line counts as continuing a span. It passes each
 * line's runs to exportRuns. exportRuns either joins the raw or escaped text or renders each run
 * through exportRun. exportRun builds the markup in an HtmlBuffer: nested font tags for XML
 * Spreadsheet 2003, r/rPr/t elements for other markup formats, or bare text for CSV and ODS.
 * Besides static flags on DocumentConverter, the only state touched is the cell's row span, which
 * exportCell increments for XLSX, XLSM and XML Spreadsheet 2003, so exporting the same cell twice
 * can give different output.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html2;

import com.belvovio.viewer.internal.c.a.pd.internal.collections.HtmlBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.XmlJoiner;
import com.belvovio.viewer.internal.c.a.pd.internal.converter.DocumentConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.converter.DocumentFormat;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.Paragraph;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.TextFragment;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.TextFragment2;
import com.belvovio.viewer.internal.pdf.internal.reflection.FontHelper2;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.BaseProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.EmptyOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.CellStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.text4.TextFormatter;
import com.belvovio.viewer.internal.c.a.pd.internal.text4.TextUtils;

/**
 * Instances hold no state; all export work is done by the static methods, so callers need not
 * construct one.
 */
public class CellExporter extends BaseProcessor {
    public CellExporter(EmptyOptions options) {
    }

    public CellExporter() {
        initialize(this);
    }

    protected static void initialize(CellExporter instance) {
    }

    /**
     * Returns the cell's text for the given format. Lines from all paragraphs are appended in
     * order, and the cell's row span is updated as a side effect for spreadsheet formats.
     */
    public static String exportCell(DocumentFormat format, CellStyle cellStyle, boolean preserveSpaces) {
        String exportedCell = "";
        // In evaluation mode the result starts with a position prefix: rowIndex 3 and colIndex 2
        // give "3:2|", while colIndex -1 gives just "3|".
        if (DocumentConverter.isEvaluation) {
            exportedCell = exportedCell + ValueConverter.asText((Object) cellStyle.rowIndex);
            if (cellStyle.colIndex != -1) {
                exportedCell = exportedCell + ":" + cellStyle.colIndex;
            }
            exportedCell = exportedCell + "|";
        }
        // Cells that are skipped, spanned or merged produce an empty string, which also drops any
        // evaluation prefix built above.
        if (cellStyle.skipped || cellStyle.isSpanned() || cellStyle.isMerged()) {
            return "";
        }
        // When the converter is initialized and the cell has a paragraph list with no entries, the
        // cell's own string form is returned instead of the built text.
        if (DocumentConverter.isInitialized && cellStyle.paragraphs != null && cellStyle.paragraphs.count == 0) {
            return cellStyle.toString();
        } else if (cellStyle.paragraphs != null) {
            // ln counts lines across all paragraphs and is never reset per paragraph. It is
            // compared with fragments.count, which is a different list from the lines being
            // walked.
            int ln = 0;
            int paragraphIndex = 0;
            ObjectList paragraphList = cellStyle.paragraphs;
            while (paragraphIndex < paragraphList.count) {
                Paragraph para = (Paragraph) paragraphList.get(paragraphIndex);
                paragraphIndex++;
                int lineIndex = 0;
                ObjectList lineList = para.textLines;
                while (lineIndex < lineList.count) {
                    TextFragment tfl = (TextFragment) lineList.get(lineIndex);
                    lineIndex++;
                    // Formats other than the three spreadsheet ones never mark a line as
                    // continuing a span.
                    if (format != DocumentFormat.XLSX && format != DocumentFormat.XMLSpreadSheet2003 && format != DocumentFormat.XLSM) {
                        exportedCell = exportedCell + exportRuns(tfl.runs, cellStyle.isSingleLine(),
                                false, preserveSpaces, format);
                    } else if (ln < cellStyle.fragments.count - 1) {
                        exportedCell = exportedCell + exportRuns(tfl.runs, cellStyle.isSingleLine(),
                                cellStyle.getRowSpan() != 1 && ln != 0, preserveSpaces, format);
                        cellStyle.setRowSpan(cellStyle.getRowSpan() + 1);
                    } else {
                        // XML Spreadsheet 2003 separates the last line from earlier ones with the
                        // XML character reference for a line feed rather than a raw newline.
                        if (format == DocumentFormat.XMLSpreadSheet2003 && ln != 0) {
                            exportedCell = exportedCell + "&#10;";
                        }
                        exportedCell = exportedCell + exportRuns(tfl.runs, cellStyle.isSingleLine(),
                                cellStyle.getRowSpan() > 1, preserveSpaces, format);
                    }
                    // Adding newline to line
                    if (!cellStyle.isSingleLine() && ln < cellStyle.fragments.count - 1) {
                        exportedCell = exportedCell + "\r\n";
                    }
                    ln++;
                }
            }
        }
        // Return result
        return exportedCell;
    }

    /**
     * Concatenates the output for every run in order. Single-line cells outside initialized mode
     * render every run as markup whatever the format. Otherwise, CSV takes raw text, XML
     * Spreadsheet 2003 and ODS go through exportRun, and all other formats take XML-escaped text
     * with no run markup.
     */
    public static String exportRuns(ObjectList<TextFragment2> runs, boolean isSingleLine, boolean wasPreviouslySpanned,
            boolean preserveSpaces, DocumentFormat format) {
        // Initialize result
        String exportedRuns = "";
        // Exporting every run
        int runIndex = 0;
        while (runIndex < runs.count) {
            TextFragment2 run = runs.get(runIndex);
            runIndex++;
            // Single-line cells are exported as formatted runs
            if (isSingleLine && !DocumentConverter.isInitialized) {
                exportedRuns = exportedRuns + XmlJoiner.join(exportRun(run, wasPreviouslySpanned, preserveSpaces, format));
                // Only the first run of a single-line cell may carry the span flag, so the leading
                // CRLF that exportRun adds for it appears at most once per line.
                wasPreviouslySpanned = false;
            } else {
                if (format == DocumentFormat.CSV) {
                    exportedRuns = exportedRuns + run.getText();
                } else if (format == DocumentFormat.XMLSpreadSheet2003 || format == DocumentFormat.ODS) {
                    exportedRuns = exportedRuns + XmlJoiner.join(exportRun(run, wasPreviouslySpanned, preserveSpaces, format));
                } else {
                    exportedRuns = exportedRuns + TextFormatter.escapeXml(run.getText());
                }
            }
        }
        return exportedRuns;
    }

    /**
     * Renders one run into a new buffer. The font style object is read through ValueConverter
     * property lookups by name: size, style, fontName, isSuperScript and isSubScript.
     */
    public static HtmlBuffer exportRun(TextFragment2 run, boolean wasPreviouslySpanned, boolean preserveSpaces,
            DocumentFormat format) {
        HtmlBuffer exportedRun = new HtmlBuffer();
        Object style = run.getFontStyle();

        // A run with empty text yields an empty buffer, so it adds nothing even in markup formats.
        if (ValueConverter.equalsText(run.getText(), "")) {
            return exportedRun;
        } else if (format == DocumentFormat.CSV) {
            // CSV and ODS append the run text as it is, without XML escaping.
            exportedRun.append(ValueConverter.asText(run.getText()));
        } else if (format == DocumentFormat.ODS) {
            exportedRun.append(ValueConverter.asText(run.getText()));
        } else if (format == DocumentFormat.XMLSpreadSheet2003) {
            // Tags open in the order B, I, U, Sup, Sub and close in the reverse order, so they
            // nest properly. Each bit is re-read for the closing tag, so its open and close
            // conditions match.
            if (style != null) {
                exportedRun.append(ValueConverter.asText("<h:Font h:Size=\"" +
                        (int) ValueConverter.getIntProperty(style, "size", true) + "\">"));
                if (FontHelper2.hasBitOne((int) ValueConverter.getIntProperty(style, "style", true))) {
                    exportedRun.append(ValueConverter.asText("<h:B>"));
                }
                if (FontHelper2.hasBitTwo((int) ValueConverter.getIntProperty(style, "style", true))) {
                    exportedRun.append(ValueConverter.asText("<h:I>"));
                }
                if (FontHelper2.hasBitFour((int) ValueConverter.getIntProperty(style, "style", true))) {
                    exportedRun.append(ValueConverter.asText("<h:U>"));
                }
                if (ValueConverter.asBoolean((Boolean) ValueConverter.getProperty(style, "isSuperScript", true))) {
                    exportedRun.append(ValueConverter.asText("<h:Sup>"));
                }
                if (ValueConverter.asBoolean((Boolean) ValueConverter.getProperty(style, "isSubScript", true))) {
                    exportedRun.append(ValueConverter.asText("<h:Sub>"));
                }
                exportedRun.append(ValueConverter.asText(TextFormatter.escapeXml(run.getText())));
                if (ValueConverter.asBoolean((Boolean) ValueConverter.getProperty(style, "isSubScript", true))) {
                    exportedRun.append(ValueConverter.asText("</h:Sub>"));
                }
                if (ValueConverter.asBoolean((Boolean) ValueConverter.getProperty(style, "isSuperScript", true))) {
                    exportedRun.append(ValueConverter.asText("</h:Sup>"));
                }
                if (FontHelper2.hasBitFour((int) ValueConverter.getIntProperty(style, "style", true))) {
                    exportedRun.append(ValueConverter.asText("</h:U>"));
                }
                if (FontHelper2.hasBitTwo((int) ValueConverter.getIntProperty(style, "style", true))) {
                    exportedRun.append(ValueConverter.asText("</h:I>"));
                }
                if (FontHelper2.hasBitOne((int) ValueConverter.getIntProperty(style, "style", true))) {
                    exportedRun.append(ValueConverter.asText("</h:B>"));
                }
                exportedRun.append(ValueConverter.asText("</h:Font>"));
            } else {
                exportedRun.append(ValueConverter.asText(TextFormatter.escapeXml(run.getText())));
            }
        } else {
            // ns is empty, so the emitted element names carry no prefix, for example "<r><rPr>".
            String ns = "";
            // Opening the run tag
            exportedRun.append(ValueConverter.asText("<"));
            exportedRun.append(ValueConverter.asText(ns));
            exportedRun.append(ValueConverter.asText("r><"));
            exportedRun.append(ValueConverter.asText(ns));
            exportedRun.append(ValueConverter.asText("rPr>"));
            // Adding bold/italic/underline settings
            if (FontHelper2.hasBitOne((int) ValueConverter.getIntProperty(style, "style", true))) {
                exportedRun.append(ValueConverter.asText("<"));
                exportedRun.append(ValueConverter.asText(ns));
                exportedRun.append(ValueConverter.asText("b/>"));
            }
            if (FontHelper2.hasBitTwo((int) ValueConverter.getIntProperty(style, "style", true))) {
                exportedRun.append(ValueConverter.asText("<"));
                exportedRun.append(ValueConverter.asText(ns));
                exportedRun.append(ValueConverter.asText("i/>"));
            }
            if (FontHelper2.hasBitFour((int) ValueConverter.getIntProperty(style, "style", true))) {
                exportedRun.append(ValueConverter.asText("<"));
                exportedRun.append(ValueConverter.asText(ns));
                exportedRun.append(ValueConverter.asText("u/>"));
            }
            // Adding font size/family
            exportedRun.append(ValueConverter.asText("<sz val=\""));
            exportedRun.append(Integer.valueOf((int) ValueConverter.getIntProperty(style, "size", true)));
            exportedRun.append(ValueConverter.asText("\"/>"));
            exportedRun.append(ValueConverter.asText("<rFont val=\""));
            exportedRun.append(ValueConverter.asText(ValueConverter.getProperty(style, "fontName", true)));
            exportedRun.append(ValueConverter.asText("\"/>"));
            // Adding sub/super script settings
            if (ValueConverter.asBoolean((Boolean) ValueConverter.getProperty(run.getFontStyle(), "isSuperScript", true))) {
                exportedRun.append(ValueConverter.asText("<vertAlign val=\"superscript\"/>"));
            } else if (ValueConverter.asBoolean((Boolean) ValueConverter.getProperty(run.getFontStyle(), "isSubScript", true))) {
                exportedRun.append(ValueConverter.asText("<vertAlign val=\"subscript\"/>"));
            }
            exportedRun.append(ValueConverter.asText("</"));
            exportedRun.append(ValueConverter.asText(ns));
            exportedRun.append(ValueConverter.asText("rPr>"));
            // Adding text to run
            if (wasPreviouslySpanned || TextUtils.containsSpace(run.getText())) {
                exportedRun.append(ValueConverter.asText("<"));
                exportedRun.append(ValueConverter.asText(ns));
                exportedRun.append(ValueConverter.asText("t xml:space=\"preserve\">"));
                if (wasPreviouslySpanned) {
                    exportedRun.append(ValueConverter.asText("\r\n"));
                }
            } else {
                exportedRun.append(ValueConverter.asText("<"));
                exportedRun.append(ValueConverter.asText(ns));
                exportedRun.append(ValueConverter.asText("t>"));
            }
            // The run text is XML-escaped, so characters such as ampersand and less-than cannot
            // break the surrounding elements.
            exportedRun.append(ValueConverter.asText(TextFormatter.escapeXml(run.getText())));
            // Closing run tag
            exportedRun.append(ValueConverter.asText("</"));
            exportedRun.append(ValueConverter.asText(ns));
            exportedRun.append(ValueConverter.asText("t></"));
            exportedRun.append(ValueConverter.asText(ns));
            exportedRun.append(ValueConverter.asText("r>"));
        }
        // Return results
        return exportedRun;
    }
}
