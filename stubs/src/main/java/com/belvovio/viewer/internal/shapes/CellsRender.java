// Stand-in support class of the bundled engine: draws an area of a sheet (cell text, grid lines, headings, merged cells) on Java2D (images) or on a PDFBox page.
package com.belvovio.viewer.internal.shapes;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Draws sheet areas.
 */
final class CellsRender
{
    static final float HEADING_WIDTH = 30f;
    static final float HEADING_HEIGHT = 15f;
    static final float FONT_SIZE = 9f;

    /** A surface to draw on, in points with y going down. */
    interface Canvas
    {
        void line(float x1, float y1, float x2, float y2, Color color) throws IOException;

        void fill(float x, float y, float width, float height, Color color) throws IOException;

        void text(String text, float x, float baseline, float size, boolean bold, float clipX, float clipY, float clipWidth,
                  float clipHeight) throws IOException;

        void image(byte[] data, float x, float y, float width, float height) throws IOException;
    }

    private CellsRender()
    {
    }

    /** Width and height of an area in points, headings included when shown. */
    static float[] size(final WorksheetBase sheet, final CellArea area, final boolean headings)
    {
        float width = headings ? HEADING_WIDTH : 0;
        float height = headings ? HEADING_HEIGHT : 0;
        for (int c = area.startColumn; c <= area.endColumn; c++)
        {
            width += (float) sheet.columnWidth(c);
        }
        for (int r = area.startRow; r <= area.endRow; r++)
        {
            height += (float) sheet.rowHeight(r);
        }
        return new float[] {Math.max(1, width), Math.max(1, height)};
    }

    static void draw(final Canvas canvas, final WorksheetBase sheet, final CellArea area, final float left, final float top,
                     final boolean gridLines, final boolean headings) throws IOException
    {
        final int columns = area.endColumn - area.startColumn + 1;
        final int rows = area.endRow - area.startRow + 1;
        final float[] xs = new float[columns + 1];
        final float[] ys = new float[rows + 1];
        xs[0] = left + (headings ? HEADING_WIDTH : 0);
        ys[0] = top + (headings ? HEADING_HEIGHT : 0);
        for (int i = 0; i < columns; i++)
        {
            xs[i + 1] = xs[i] + (float) sheet.columnWidth(area.startColumn + i);
        }
        for (int i = 0; i < rows; i++)
        {
            ys[i + 1] = ys[i] + (float) sheet.rowHeight(area.startRow + i);
        }
        final Color grid = new Color(0xD4, 0xD4, 0xD4);
        if (headings)
        {
            final Color headingFill = new Color(0xEE, 0xEE, 0xEE);
            canvas.fill(left, top, xs[columns] - left, HEADING_HEIGHT, headingFill);
            canvas.fill(left, top, HEADING_WIDTH, ys[rows] - top, headingFill);
            for (int i = 0; i < columns; i++)
            {
                if (xs[i + 1] > xs[i])
                {
                    final String name = CellsCells.columnName(area.startColumn + i);
                    final float w = CellsMetrics.get().width(name, FONT_SIZE, false);
                    canvas.text(name, xs[i] + (xs[i + 1] - xs[i] - w) / 2, top + HEADING_HEIGHT - 4, FONT_SIZE, false,
                            xs[i], top, xs[i + 1] - xs[i], HEADING_HEIGHT);
                    canvas.line(xs[i + 1], top, xs[i + 1], top + HEADING_HEIGHT, Color.GRAY);
                }
            }
            for (int i = 0; i < rows; i++)
            {
                if (ys[i + 1] > ys[i])
                {
                    final String name = String.valueOf(area.startRow + i + 1);
                    final float w = CellsMetrics.get().width(name, FONT_SIZE, false);
                    canvas.text(name, left + (HEADING_WIDTH - w) / 2, ys[i + 1] - 4, FONT_SIZE, false, left, ys[i],
                            HEADING_WIDTH, ys[i + 1] - ys[i]);
                    canvas.line(left, ys[i + 1], left + HEADING_WIDTH, ys[i + 1], Color.GRAY);
                }
            }
        }
        if (gridLines)
        {
            for (int i = 0; i <= columns; i++)
            {
                canvas.line(xs[i], ys[0], xs[i], ys[rows], grid);
            }
            for (int i = 0; i <= rows; i++)
            {
                canvas.line(xs[0], ys[i], xs[columns], ys[i], grid);
            }
        }
        for (Object[] picture : sheet.pictures)
        {
            final int[] anchor = (int[]) picture[1];
            if (anchor[0] < area.startRow || anchor[0] > area.endRow || anchor[1] < area.startColumn || anchor[1] > area.endColumn)
            {
                continue;
            }
            final int lastR = Math.min(anchor[2], area.endRow) - area.startRow;
            final int lastC = Math.min(anchor[3], area.endColumn) - area.startColumn;
            final float px = xs[anchor[1] - area.startColumn];
            final float py = ys[anchor[0] - area.startRow];
            final float pw = Math.max(xs[lastC + 1] - px, 1f);
            final float ph = Math.max(ys[lastR + 1] - py, 1f);
            canvas.image((byte[]) picture[0], px, py, pw, ph);
        }
        final List<int[]> covered = new ArrayList<>();
        for (int[] merge : sheet.merged)
        {
            covered.add(merge);
        }
        for (int r = 0; r < rows; r++)
        {
            if (ys[r + 1] <= ys[r])
            {
                continue;
            }
            for (int c = 0; c < columns; c++)
            {
                final int row = area.startRow + r;
                final int column = area.startColumn + c;
                final CellsCell cell = sheet.cellAt(row, column);
                int[] merge = null;
                for (int[] m : covered)
                {
                    if (row >= m[0] && row <= m[2] && column >= m[1] && column <= m[3])
                    {
                        merge = m;
                        break;
                    }
                }
                if (merge != null && (merge[0] != row || merge[1] != column))
                {
                    continue;
                }
                float x0 = xs[c];
                float y0 = ys[r];
                float x1 = xs[c + 1];
                float y1 = ys[r + 1];
                if (merge != null)
                {
                    final int lastC = Math.min(merge[3], area.endColumn) - area.startColumn;
                    final int lastR = Math.min(merge[2], area.endRow) - area.startRow;
                    x1 = xs[lastC + 1];
                    y1 = ys[lastR + 1];
                    canvas.fill(x0 + 0.5f, y0 + 0.5f, x1 - x0 - 1, y1 - y0 - 1, Color.WHITE);
                }
                if (cell == null || cell.text.isEmpty() || x1 <= x0)
                {
                    continue;
                }
                if (cell.background != null)
                {
                    try
                    {
                        canvas.fill(x0, y0, x1 - x0, y1 - y0, Color.decode(cell.background));
                    }
                    catch (NumberFormatException e)
                    {
                        // no fill
                    }
                }
                String text = cell.text.replace('\n', ' ');
                float w = CellsMetrics.get().width(text, FONT_SIZE, cell.bold);
                final int align = cell.alignment != 0 ? cell.alignment : (cell.numeric ? 3 : 1);
                float clipRight = x1;
                if (cell.numeric && merge == null && w > x1 - x0 - 4)
                {
                    // a number that does not fit shows as #, as spreadsheet programs do
                    final float hash = CellsMetrics.get().width("#", FONT_SIZE, cell.bold);
                    text = "#".repeat(Math.max(1, (int) ((x1 - x0 - 4) / Math.max(1f, hash))));
                    w = CellsMetrics.get().width(text, FONT_SIZE, cell.bold);
                }
                else if (!cell.numeric && align == 1 && merge == null)
                {
                    // text runs on over the empty cells to its right
                    int next = c + 1;
                    while (clipRight < x0 + w + 2 && next < columns && sheet.cellAt(row, area.startColumn + next) == null
                            && !isMerged(sheet, row, area.startColumn + next))
                    {
                        clipRight = xs[next + 1];
                        next++;
                    }
                }
                final float x = align == 2 ? x0 + (x1 - x0 - w) / 2 : align == 3 ? x1 - 2 - w : x0 + 2;
                canvas.text(text, x, y1 - 4, FONT_SIZE, cell.bold, x0, y0, clipRight - x0, y1 - y0);
            }
        }
    }

    private static boolean isMerged(final WorksheetBase sheet, final int row, final int column)
    {
        for (int[] m : sheet.merged)
        {
            if (row >= m[0] && row <= m[2] && column >= m[1] && column <= m[3])
            {
                return true;
            }
        }
        return false;
    }

    /** A Java2D surface. */
    static Canvas onGraphics(final Graphics2D g)
    {
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        return new Canvas()
        {
            @Override
            public void line(final float x1, final float y1, final float x2, final float y2, final Color color)
            {
                g.setColor(color);
                g.setStroke(new BasicStroke(0.75f));
                g.draw(new java.awt.geom.Line2D.Float(x1, y1, x2, y2));
            }

            @Override
            public void fill(final float x, final float y, final float width, final float height, final Color color)
            {
                g.setColor(color);
                g.fill(new java.awt.geom.Rectangle2D.Float(x, y, width, height));
            }

            @Override
            public void text(final String text, final float x, final float baseline, final float size, final boolean bold,
                             final float clipX, final float clipY, final float clipWidth, final float clipHeight)
            {
                final Shape clip = g.getClip();
                g.clip(new java.awt.geom.Rectangle2D.Float(clipX, clipY, clipWidth, clipHeight));
                g.setColor(Color.BLACK);
                g.setFont(CellsMetrics.font(null, size, bold));
                g.drawString(text, x, baseline);
                g.setClip(clip);
            }

            @Override
            public void image(final byte[] data, final float x, final float y, final float width, final float height)
                    throws IOException
            {
                final java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(data));
                if (image != null)
                {
                    g.drawImage(image, Math.round(x), Math.round(y), Math.round(width), Math.round(height), null);
                }
            }
        };
    }

    /** A PDFBox page surface; pageHeight turns y downwards into PDF's upward y. */
    static Canvas onPdf(final PDDocument document, final PDPageContentStream stream, final float pageHeight)
    {
        final PDFont regular = loadFont(document, "DejaVuSans.ttf", Standard14Fonts.FontName.HELVETICA);
        final PDFont bold = loadFont(document, "DejaVuSans-Bold.ttf", Standard14Fonts.FontName.HELVETICA_BOLD);
        return new Canvas()
        {
            @Override
            public void line(final float x1, final float y1, final float x2, final float y2, final Color color) throws IOException
            {
                stream.setStrokingColor(color);
                stream.setLineWidth(0.5f);
                stream.moveTo(x1, pageHeight - y1);
                stream.lineTo(x2, pageHeight - y2);
                stream.stroke();
            }

            @Override
            public void fill(final float x, final float y, final float width, final float height, final Color color) throws IOException
            {
                stream.setNonStrokingColor(color);
                stream.addRect(x, pageHeight - y - height, width, height);
                stream.fill();
            }

            @Override
            public void text(final String text, final float x, final float baseline, final float size, final boolean isBold,
                             final float clipX, final float clipY, final float clipWidth, final float clipHeight) throws IOException
            {
                final PDFont font = isBold ? bold : regular;
                stream.saveGraphicsState();
                stream.addRect(clipX, pageHeight - clipY - clipHeight, clipWidth, clipHeight);
                stream.clip();
                stream.setNonStrokingColor(Color.BLACK);
                stream.beginText();
                stream.setFont(font, size);
                stream.newLineAtOffset(x, pageHeight - baseline);
                stream.showText(sanitize(font, text));
                stream.endText();
                stream.restoreGraphicsState();
            }

            @Override
            public void image(final byte[] data, final float x, final float y, final float width, final float height)
                    throws IOException
            {
                org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject image;
                try
                {
                    image = org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject.createFromByteArray(document, data, "picture");
                }
                catch (IOException | IllegalArgumentException e)
                {
                    final java.awt.image.BufferedImage decoded = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(data));
                    if (decoded == null)
                    {
                        return;
                    }
                    image = org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory.createFromImage(document, decoded);
                }
                stream.drawImage(image, x, pageHeight - y - height, width, height);
            }
        };
    }

    private static PDFont loadFont(final PDDocument document, final String file, final Standard14Fonts.FontName fallback)
    {
        for (String folder : new String[] {"/usr/share/fonts/truetype/dejavu", "/usr/share/fonts/dejavu", "C:/Windows/Fonts"})
        {
            final File f = new File(folder, file);
            if (f.isFile())
            {
                try
                {
                    return PDType0Font.load(document, f);
                }
                catch (IOException e)
                {
                    break;
                }
            }
        }
        return new PDType1Font(fallback);
    }

    private static String sanitize(final PDFont font, final String text)
    {
        final StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray())
        {
            try
            {
                font.encode(String.valueOf(c));
                sb.append(Character.isISOControl(c) ? ' ' : c);
            }
            catch (Exception e)
            {
                sb.append('?');
            }
        }
        return sb.toString();
    }
}
