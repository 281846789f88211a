/*
 * Captures the position, size, resolution and header figures of a Metafile2 at construction. It
 * fills either vectorMetrics from a WmfMetafile or rasterMetrics from an EmfMetafile, depending on
 * metafile.isVector(). toRectangle reads whichever set isVector selects and turns it into an
 * IntRect.
 */
package com.belvovio.viewer.internal.imaging2;

import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.metafile.records7.EmfHeaderRecord;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.metafile3.EmfMetafile;
import com.belvovio.viewer.internal.metafile3.Metafile2;
import com.belvovio.viewer.internal.metafile3.WmfMetafile;

public final class PageLayout
{
    ExtendedMetrics vectorMetrics;
    SimpleMetrics rasterMetrics;

    PageLayout(Metafile2 metafile)
    {
        if (metafile.isVector())
        {
            WmfMetafile wmf = (WmfMetafile) metafile;
            this.vectorMetrics = new ExtendedMetrics();
            // The vector fields are stored out of name order: right gets the height, top the
            // width, x the X origin and left the Y origin. toRectangle reads them back as x, left,
            // top, right, so the IntRect gets X, Y, width and height.
            vectorMetrics.right = wmf.getHeight49();
            vectorMetrics.top = wmf.getWidth55();
            vectorMetrics.x = (int) wmf.getX();
            vectorMetrics.left = (int) wmf.getY();

            vectorMetrics.kind = metafile.getType();

            // Both offset and stride store a header size doubled. lineCount and columnCount start
            // at zero in both branches.
            vectorMetrics.offset = wmf.getHeader().getFileSize() * 2;
            vectorMetrics.dpiX = wmf.getDpiX();
            vectorMetrics.dpiY = wmf.getDpiY();
            vectorMetrics.lineCount = 0;
            vectorMetrics.columnCount = 0;

            vectorMetrics.mode = wmf.getHeader().getWmfVersion();
            vectorMetrics.stride = wmf.getHeader().getTotalSize() * 2;
            vectorMetrics.header = new PageHeader(wmf.getHeader());
        }
        else
        {
            this.rasterMetrics = new SimpleMetrics();
            EmfMetafile emf = (EmfMetafile) metafile;
            EmfHeaderRecord header = emf.getHeader();

            // Adding 0.5 before the int cast rounds non-negative values to the nearest integer:
            // 10.4 gives 10 and 10.6 gives 11. Negative values still truncate toward zero.
            this.rasterMetrics.left = (int) (emf.getX() + 0.5);
            this.rasterMetrics.top = (int) (emf.getY() + 0.5);
            this.rasterMetrics.right = (int) (emf.getWidth55() + 0.5);
            this.rasterMetrics.bottom = (int) (emf.getHeight49() + 0.5);

            this.rasterMetrics.dpiX = emf.getDpiX();
            this.rasterMetrics.dpiY = emf.getDpiY();

            this.rasterMetrics.kind = metafile.getType();

            this.rasterMetrics.mode = emf.getFillColor();
            this.rasterMetrics.offset = header.fileSize;
            this.rasterMetrics.scale = 1;
            this.rasterMetrics.stride = header.fileSize + 80;
            this.rasterMetrics.lineCount = 0;
            this.rasterMetrics.columnCount = 0;
        }
    }

    public IntRect toRectangle()
    {
        if (!this.isVector())
        {
            return new IntRect(this.rasterMetrics.left, this.rasterMetrics.top, this.rasterMetrics.right, this.rasterMetrics.bottom);
        }
        return new IntRect(this.vectorMetrics.x, this.vectorMetrics.left, this.vectorMetrics.top, this.vectorMetrics.right);
    }

    public boolean isVector()
    {
        // Throws when neither metrics object was set. Otherwise it returns true only for vector
        // metrics whose kind is 1 or 2.
        if (this.vectorMetrics == null && this.rasterMetrics == null)
            throw new ArgumentException2("Invalid state");
        return this.vectorMetrics != null && (this.vectorMetrics.kind == 1 || this.vectorMetrics.kind == 2);
    }
}
