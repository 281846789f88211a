// Stand-in support class of the bundled engine: writes the print area (or used range) of a sheet as an HTML table.
package com.belvovio.viewer.internal.shapes;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Writes a sheet as an HTML document holding one table.
 */
final class CellsHtml
{
    private CellsHtml()
    {
    }

    private static String escape(final String text)
    {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String pt(final double value)
    {
        return String.format(Locale.ROOT, "%.2fpt", value);
    }

    private static int pictureNumber;

    /**
     * The pictures anchored at a cell, placed over the grid from the cell's corner. Their data goes
     * to the stream the provider gives, else inline.
     */
    private static String pictures(final WorksheetBase sheet, final int row, final int column, final HtmlSaveOptions options) throws IOException
    {
        final StringBuilder sb = new StringBuilder();
        for (Object[] picture : sheet.pictures)
        {
            final int[] anchor = (int[]) picture[1];
            if (anchor[0] != row || anchor[1] != column)
            {
                continue;
            }
            double width = 0;
            double height = 0;
            for (int c = anchor[1]; c <= anchor[3]; c++)
            {
                width += sheet.columnWidth(c);
            }
            for (int r = anchor[0]; r <= anchor[2]; r++)
            {
                height += sheet.rowHeight(r);
            }
            final byte[] data = (byte[]) picture[0];
            String src = null;
            if (options.streamProvider != null && !options.exportImagesAsBase64)
            {
                final HtmlResource resource;
                synchronized (CellsHtml.class)
                {
                    resource = new HtmlResource("image" + (++pictureNumber) + ".png");
                }
                options.streamProvider.beforeWrite(resource);
                if (resource.getStream() != null)
                {
                    resource.getStream().write(data);
                    resource.getStream().flush();
                    options.streamProvider.afterWrite(resource);
                    src = resource.getCustomPath() != null ? resource.getCustomPath() : resource.getDefaultPath();
                }
            }
            if (src == null)
            {
                src = "data:image/png;base64," + java.util.Base64.getEncoder().encodeToString(data);
            }
            sb.append("<div style=\"position:relative;width:0;height:0\"><img style=\"position:absolute;left:0;top:0;width:")
                    .append(pt(width)).append(";height:").append(pt(height)).append("\" src=\"").append(escape(src)).append("\"/></div>");
        }
        return sb.toString();
    }

    static void write(final WorksheetBase sheet, final HtmlSaveOptions options, final OutputStream stream) throws IOException
    {
        final String p = options.cssPrefix;
        final String font = options.defaultFontName == null || options.defaultFontName.isEmpty()
                ? "Calibri,Arial,sans-serif" : "'" + options.defaultFontName.replace("'", "") + "',Arial,sans-serif";
        final String border = options.exportGridLines ? "border:0.5pt solid #d4d4d4;" : "";
        final String overflow = options.htmlCrossStringType == 4 ? "overflow:hidden;" : "overflow:visible;";
        final Writer w = new OutputStreamWriter(stream, StandardCharsets.UTF_8);
        w.write("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(sheet.getName()) + "</title><style>");
        w.write("table." + p + "sheet{border-collapse:collapse;table-layout:fixed;font-family:" + font + ";font-size:10pt;}");
        w.write("table." + p + "sheet td{" + border + "padding:0 2pt;white-space:nowrap;" + overflow + "vertical-align:bottom;}");
        w.write("table." + p + "sheet td." + p + "h{background:#eeeeee;border:0.5pt solid #b0b0b0;text-align:center;color:#444;}");
        w.write("table." + p + "sheet td." + p + "n{text-align:right;}");
        w.write("</style></head><body>");
        final CellRegion area = sheet.renderArea();
        if (area == null)
        {
            w.write("<table class=\"" + p + "sheet\"></table></body></html>");
            w.flush();
            return;
        }
        final int lastRow = area.firstRow + area.rowCount - 1;
        final int lastColumn = area.firstColumn + area.columnCount - 1;
        w.write("<table class=\"" + p + "sheet\"><colgroup>");
        if (options.exportHeadings)
        {
            w.write("<col style=\"width:" + pt(CellsRender.HEADING_WIDTH) + "\"/>");
        }
        for (int c = area.firstColumn; c <= lastColumn; c++)
        {
            if (sheet.columnWidth(c) > 0)
            {
                w.write("<col style=\"width:" + pt(sheet.columnWidth(c)) + "\"/>");
            }
        }
        w.write("</colgroup>");
        if (options.exportHeadings)
        {
            w.write("<tr><td class=\"" + p + "h\"></td>");
            for (int c = area.firstColumn; c <= lastColumn; c++)
            {
                if (sheet.columnWidth(c) > 0)
                {
                    w.write("<td class=\"" + p + "h\">" + CellsCells.columnName(c) + "</td>");
                }
            }
            w.write("</tr>");
        }
        for (int r = area.firstRow; r <= lastRow; r++)
        {
            if (sheet.rowHeight(r) <= 0)
            {
                continue;
            }
            w.write("<tr style=\"height:" + pt(sheet.rowHeight(r)) + "\">");
            if (options.exportHeadings)
            {
                w.write("<td class=\"" + p + "h\">" + (r + 1) + "</td>");
            }
            for (int c = area.firstColumn; c <= lastColumn; c++)
            {
                if (sheet.columnWidth(c) <= 0)
                {
                    continue;
                }
                int[] merge = null;
                for (int[] m : sheet.merged)
                {
                    if (r >= m[0] && r <= m[2] && c >= m[1] && c <= m[3])
                    {
                        merge = m;
                        break;
                    }
                }
                if (merge != null && (merge[0] != r || merge[1] != c))
                {
                    continue;
                }
                final CellsCell cell = sheet.cellAt(r, c);
                final StringBuilder attrs = new StringBuilder();
                if (merge != null)
                {
                    final int rows = Math.min(merge[2], lastRow) - r + 1;
                    final int columns = Math.min(merge[3], lastColumn) - c + 1;
                    if (rows > 1)
                    {
                        attrs.append(" rowspan=\"").append(rows).append('"');
                    }
                    if (columns > 1)
                    {
                        attrs.append(" colspan=\"").append(columns).append('"');
                    }
                }
                if (cell == null)
                {
                    w.write("<td" + attrs + ">" + pictures(sheet, r, c, options) + "</td>");
                    continue;
                }
                final StringBuilder style = new StringBuilder();
                if (cell.bold)
                {
                    style.append("font-weight:bold;");
                }
                if (cell.italic)
                {
                    style.append("font-style:italic;");
                }
                if (cell.alignment == 2)
                {
                    style.append("text-align:center;");
                }
                else if (cell.alignment == 3)
                {
                    style.append("text-align:right;");
                }
                else if (cell.alignment == 1)
                {
                    style.append("text-align:left;");
                }
                if (style.length() > 0)
                {
                    attrs.append(" style=\"").append(style).append('"');
                }
                if (cell.numeric && cell.alignment == 0)
                {
                    attrs.append(" class=\"").append(p).append("n\"");
                }
                if (options.exportComments && cell.comment != null)
                {
                    attrs.append(" title=\"").append(escape(cell.comment)).append('"');
                }
                w.write("<td" + attrs + ">" + pictures(sheet, r, c, options) + escape(cell.text).replace("\n", "<br/>") + "</td>");
            }
            w.write("</tr>");
        }
        w.write("</table></body></html>");
        w.flush();
    }
}
