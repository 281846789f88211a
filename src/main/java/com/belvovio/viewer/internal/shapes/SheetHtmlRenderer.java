/*
 * Exports a workbook to HTML by choosing among three paths. A workbook without multiple sheets
 * goes straight to PlainRenderer. In single-file mode, every sheet is written into one page as a
 * hidden div with a small script that switches between them. Otherwise, each sheet is written
 * separately along with a stylesheet, footer and preprocessing step, and then the plain render
 * runs. The shared HtmlExportContext carries the workbook, the sheet array and the output writers
 * between these steps. dispose and release both drop it.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.core.Casts;
import com.belvovio.viewer.internal.shapes.runtime.core.StringBuilderUtils;
import com.belvovio.viewer.internal.shapes.runtime.core.io.OutputStream2;
import com.belvovio.viewer.internal.util.DateFormatter;
import com.belvovio.viewer.internal.util.HexUtils;
import com.belvovio.viewer.internal.util.PathUtils2;
import com.belvovio.viewer.internal.util.SystemColors;

class SheetHtmlRenderer implements SaveHandler {
    HtmlExportContext context = null;
    private ExportSettings options;

    /**
     * Options that are already ExportSettings are used as given. Anything else is copied into a
     * new ExportSettings(12), and null leaves those defaults unchanged.
     */
    SheetHtmlRenderer(Workbook2 book, ExportContext saveOptions) throws Exception {
        options = Casts.cast(saveOptions, ExportSettings.class);
        if (options == null) {
            options = new ExportSettings(12);
            if (saveOptions != null) {
                options.assignFrom(saveOptions);
            }
        }
        context = new HtmlExportContext(book, options.outputDir, options);
    }

    @Override
    public void render(OutputStream2 stream) throws Exception {
        // A calc mode of -1 is replaced by 15 for the export. The saved value is written back
        // when rendering finishes.
        int formulaEval = context.workbook.getSettings().calcMode;
        if (formulaEval == -1) {
            context.workbook.getSettings().calcMode = 15;
        }
        // The sheet count is taken before export so that sheets added during the multi-file path
        // can be removed afterwards.
        int numTabs = context.workbook.getSheets().getCount();
        if (!context.multiSheet) {
            renderPlain(stream);
        } else if (context.saveOptions.singleFile) {
            renderSheetTabs(stream);
        } else {
            // Each sheet is written by its own SheetTableWriter, indexed by its position in
            // context.sheets.
            for (int i = 0; i < context.sheets.length; i++) {
                new SheetTableWriter(context, i, options).write(options);
            }
            if (context.multiSheet) {
                SaveOptions2 stylesWriter = new SaveOptions2();
                PageWriter writer = context.createStylesheet(stylesWriter);
                new StylesheetWriter(context).writeBaseStyles(writer);
                context.outputWriter.write(stylesWriter);
                new FooterWriter(context).run();
            }
            new PreprocessTask(context).run();
            renderPlain(stream);
            // Only sheets added past the original count are removed; existing sheets are kept.
            if (numTabs < context.workbook.getSheets().getCount()) {
                context.workbook.getSheets().truncate(numTabs);
            }
        }
        // An exception thrown earlier skips this line and leaves the temporary calc mode in place.
        context.workbook.getSettings().calcMode = formulaEval;
    }

    private void renderPlain(OutputStream2 stream) throws Exception {
        new com.belvovio.viewer.internal.shapes.PlainRenderer(context, options).render(stream, options);
    }

    /**
     * Produces one XHTML page: document header, the switching script, one div per sheet, an
     * optional footer, and the styles last.
     */
    private void renderSheetTabs(OutputStream2 stream) throws Exception {
        PageWriter writer = context.createMainPage(stream);
        // The page is marked editable only when the workbook has exactly one sheet and that sheet
        // shows formulas.
        boolean editable = 1 == context.workbook.getSheets().getCount() &&
                context.workbook.getSheets().getAt(0).isShowFormulas();
        writer.append(
                "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">");
        writer.newLine();
        writer.beginDocument(true, editable);
        writer.newLine();
        writer.endDocumentHeader();
        writer.setIndent(false);
        int activeSheetIndex = 0;
        // If the active sheet is not found in context.sheets, index 0 is used.
        Worksheet2 activeSheet = context.workbook.getSheets().getAt(context.workbook.getSheets().getActiveIndex());
        for (int i = 0; i < context.sheets.length; i++) {
            if (context.sheets[i] == activeSheet) {
                activeSheetIndex = i;
                break;
            }
        }
        writeScript(writer, activeSheetIndex);
        writer.endScript();
        writer.appendLine("<body link='blue' vlink='purple' bgcolor='white'>");
        writer.appendLine("<div id='section'>");
        for (int i = 0; i < context.sheets.length; i++) {
            // Hidden sheets are skipped unless empty ones are kept, but the ids keep their array
            // index, so table_2 can follow table_0. The script relies on those same indices.
            if (!context.saveOptions.isKeepEmpty()) {
                if (!context.sheets[i].isVisible()) {
                    continue;
                }
            }
            Worksheet2 sectionWriter = context.sheets[i];
            writer.appendLine("<div id='table_" + i + "'");
            // Non-active sheets start hidden; isUnderlined shows them all and also drops the
            // footer below.
            if (i != activeSheetIndex && !options.isUnderlined()) {
                writer.append(" style='display:none'");
            }
            writer.append(" sheetName='" + escapeHtml(sectionWriter.getName()) + "'");
            writer.append(">");
            // The header row goes before the sheet's table and the footer row after it, each
            // controlled by its own option.
            if (options.isBordered()) {
                renderRow(writer, sectionWriter.getCellStorage().headerRows,
                        sectionWriter.getCellStorage().getHeaderHeight(), sectionWriter);
            }
            SheetTableWriter sw = new SheetTableWriter(context, i, options);
            sw.write(writer, options);
            if (options.isWrapped()) {
                renderRow(writer, sectionWriter.getCellStorage().footerRows,
                        sectionWriter.getCellStorage().getFooterHeight(), sectionWriter);
            }
            writer.appendLine("</div>");
        }
        writer.appendLine("</div>");
        if (!options.isUnderlined()) {
            writer.appendLine("<div id='footer'>");
            new FooterWriter(context).writeFooter(writer);
            writer.appendLine("</div>");
        }
        writer.appendLine("<style>");
        writer.newLine();
        StylesheetWriter sw = new StylesheetWriter(context);
        sw.writeBaseStyles(writer);
        sw.writeSheetStyles(writer);
        writer.appendLine("</style>");
        writer.appendLine("</body>");
        writer.newLine();
    }

    /**
     * Writes a one-row table with one cell per header or footer part. The height is multiplied by
     * 72, so 0.5 becomes 36pt.
     */
    private void renderRow(PageWriter writer, String[] content, double height, Worksheet2 sheet) throws Exception {
        writer.appendLine("<table>");
        writer.append("<tr ");
        writer.append("height = '" + HexUtils.formatDouble(height * 72.0) + "pt'");
        writer.append(">");
        if (content != null) {
            for (int i = 0; i < content.length; i++) {
                writer.append("<td>");
                String formatted = formatRuns(content[i], sheet);
                writer.append(formatted);
                writer.appendLine("</td>");

            }
        }
        writer.appendLine("</tr>");
        writer.appendLine("</table>");
    }

    /**
     * Returns null when no tokens are found. Type 0 is escaped text, wrapped in a font style when
     * it carries one, with the colour as six hex digits. Types 1 and 2 write a literal 1, 3 the
     * current date, 4 the current time, 5 the sheet name, 6 the encoded file path and 7 the raw
     * file name. Types 6 and 7 write nothing without a file name.
     */
    private String formatRuns(String source, Worksheet2 sheet) {
        TextToken[] reps = sheet.getCellStorage().parseTokens(source);
        if (reps == null || reps.length == 0) {
            return null;
        } else {
            StringBuilder s = new StringBuilder();
            for (TextToken rep : reps) {
                switch (rep.getType()) {
                    case 0:
                        if (rep.style != null) {
                            s.append("<font style='");
                            s.append("FONT-FAMILY: " + escapeHtml(rep.style.getName()) + ";");
                            s.append("FONT-SIZE: " + HexUtils.formatDecimal(rep.style.getSize(), 2) + "pt;");
                            s.append("COLOR: #" + HexUtils.toHex(SystemColors.getRed(rep.style.getColor()) & 255) +
                                    HexUtils.toHex(SystemColors.getGreen(rep.style.getColor()) & 255) +
                                    HexUtils.toHex(SystemColors.getBlue(rep.style.getColor()) & 255) + ";");
                            s.append("'>");
                        }
                        s.append(escapeHtml(rep.getText()));
                        if (rep.style != null) {
                            s.append("</font>");
                        }
                        break;
                    case 1:
                    case 2:
                        s.append("1");
                        break;
                    case 3:
                        s.append(DateFormatter.format(CalendarDate.now()));
                        break;
                    case 4:
                        s.append(DateFormatter.formatTime(CalendarDate.now()));
                        break;
                    case 5:
                        s.append(escapeHtml(sheet.getName()));
                        break;
                    case 6:
                        if (sheet.getWorkbookSettings().getFileName() != null) {
                            s.append(escapeHtml(PathUtils2.encodePath(sheet.getWorkbookSettings().getFileName())));
                        }
                        break;
                    case 7:
                        if (sheet.getWorkbookSettings().getFileName() != null) {
                            s.append(escapeHtml(sheet.getWorkbookSettings().getFileName()));
                        }
                }
            }
            return StringBuilderUtils.toText(s);
        }
    }

    // Escapes text placed into HTML content or single-quoted attributes; null passes through unchanged.
    private static String escapeHtml(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder escaped = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            switch (ch) {
                case '&':
                    escaped.append("&amp;");
                    break;
                case '<':
                    escaped.append("&lt;");
                    break;
                case '>':
                    escaped.append("&gt;");
                    break;
                case '\'':
                    escaped.append("&#39;");
                    break;
                case '"':
                    escaped.append("&quot;");
                    break;
                default:
                    escaped.append(ch);
            }
        }
        return escaped.toString();
    }

    /**
     * The script shows the requested table_ div and hides the current one. Calling it with the
     * already active index does nothing.
     */
    private void writeScript(PageWriter writer, int initialSheetIndex) throws Exception {
        writer.appendLine("<script language=\"JavaScript\" type=\"text/javascript\">");
        writer.appendLine("<!--");
        writer.appendLine("var activeSheetIndex = " + initialSheetIndex + ";");
        writer.appendLine("function fnSetActiveSheet(iSh)");
        writer.appendLine("{");
        writer.appendLine("if(activeSheetIndex == iSh) return;");
        writer.appendLine("document.getElementById('table_' + iSh).style.display = \"block\";");
        writer.appendLine("document.getElementById('table_' + activeSheetIndex).style.display = \"none\";");
        writer.appendLine("activeSheetIndex = iSh;");
        writer.appendLine("}");
        writer.appendLine("//-->");
        writer.appendLine("</script>");
    }

    @Override
    public void dispose() {
        if (context != null) {
            context.dispose();
            context = null;
        }

        options = null;
    }

    @Override
    public void release() {
        if (context != null) {
            context.dispose();
            context = null;
        }

        options = null;
    }
}
