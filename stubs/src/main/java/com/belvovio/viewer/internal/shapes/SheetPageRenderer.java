// Stand-in for an absent class of the bundled engine: renders the pages of a sheet to images (Java2D, written with ImageIO).
package com.belvovio.viewer.internal.shapes;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Pages of a sheet: its print area (or used range) on one page, or split by the printable size of
 * the paper.
 */
public class SheetPageRenderer
{
    private static final long MAX_PIXELS = 120_000_000L;
    private final WorksheetBase sheet;
    private final SheetImageOptions options;
    private final List<CellArea> regions;

    /**
     * Lays out the pages of a sheet.
     */
    public SheetPageRenderer(final WorksheetBase sheet, final SheetImageOptions options)
    {
        this.sheet = sheet;
        this.options = options == null ? new SheetImageOptions() : options;
        final CellRegion area = sheet.renderArea();
        this.regions = area == null ? new ArrayList<>() : sheet.paginate(area, this.options.isOnePagePerSheet());
    }

    /** Gets the number of pages. */
    public int getPageCount()
    {
        return this.regions.size();
    }

    CellArea getRegion(final int index)
    {
        return this.regions.get(index);
    }

    private boolean isOnePage()
    {
        return this.options.isOnePagePerSheet()
                || (this.sheet.pageSetup.fitToPagesWide == 1 && this.sheet.pageSetup.fitToPagesTall == 1);
    }

    /** Page size in points. */
    float[] pageSize(final int index)
    {
        final float[] content = CellsRender.size(this.sheet, this.regions.get(index), this.sheet.pageSetup.printHeadings);
        if (this.isOnePage())
        {
            return content;
        }
        return new float[] {(float) this.sheet.pageSetup.paperWidth * 72f, (float) this.sheet.pageSetup.paperHeight * 72f};
    }

    /** Gets the size of a page in inches: width, height. */
    public float[] getPageSizeInInches(final int index)
    {
        final float[] size = this.pageSize(index);
        return new float[] {size[0] / 72f, size[1] / 72f};
    }

    /**
     * Writes a page as an image at 96 dpi: JPEG for image type 5, BMP for 2, else PNG.
     */
    public void writePageImage(final int index, final OutputStream stream) throws IOException
    {
        if (index < 0 || index >= this.regions.size())
        {
            throw new SpreadsheetException(20, "The page " + index + " does not exist; the sheet has " + this.regions.size() + " pages.", null);
        }
        final float[] size = this.pageSize(index);
        final float scale = 96f / 72f;
        final int width = Math.max(1, Math.round(size[0] * scale));
        final int height = Math.max(1, Math.round(size[1] * scale));
        if ((long) width * height > MAX_PIXELS)
        {
            throw new SpreadsheetException(20, "The image of " + width + "x" + height + " pixels is too large.", null);
        }
        final int type = this.options.getImageType();
        final BufferedImage image = new BufferedImage(width, height, type == 6 ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        final Graphics2D g = image.createGraphics();
        try
        {
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, width, height);
            g.scale(scale, scale);
            float left = 0;
            float top = 0;
            if (!this.isOnePage())
            {
                left = (float) (this.sheet.pageSetup.getLeftMargin() / 2.54 * 72);
                top = (float) (this.sheet.pageSetup.getTopMargin() / 2.54 * 72);
            }
            CellsRender.draw(CellsRender.onGraphics(g), this.sheet, this.regions.get(index), left, top,
                    this.sheet.pageSetup.printGridlines, this.sheet.pageSetup.printHeadings);
        }
        finally
        {
            g.dispose();
        }
        write(image, type, this.options.getQuality(), stream);
    }

    static void write(final BufferedImage image, final int type, final int quality, final OutputStream stream) throws IOException
    {
        final String format = type == 5 ? "jpeg" : type == 2 ? "bmp" : "png";
        final Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName(format);
        final ImageWriter writer = writers.next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(stream))
        {
            writer.setOutput(out);
            final ImageWriteParam param = writer.getDefaultWriteParam();
            if (type == 5)
            {
                param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
                param.setCompressionQuality(Math.max(1, Math.min(100, quality)) / 100f);
            }
            writer.write(null, new IIOImage(image, null, null), param);
        }
        finally
        {
            writer.dispose();
        }
    }
}
