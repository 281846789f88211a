/*
 * Moves pixels from a locked buffer into a bitmap's raster. process validates the lock first. When
 * the source and target formats match, it hands the work to the subclass's copyPixels. Otherwise,
 * when the lock mode has the reverse flag, it walks each pixel of the buffer's byte array:
 * readIndex reads an index, mapColor turns it into a packed colour, and the image's colour model
 * stores it in the raster. Subclasses supply the copy and the index-to-colour mapping, and they
 * may widen readIndex.
 */
package com.belvovio.viewer.internal.c.a.n.internal.formatlockers;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.c.a.n.internal.locking.AbstractBitmapLocker;
import com.belvovio.viewer.internal.c.a.n.internal.locking.LockParameters;
import com.belvovio.viewer.internal.metafile2.BitmapData2;
import com.belvovio.viewer.internal.core.imaging.drawing.internal.pixels.ByteCursor;
import com.belvovio.viewer.internal.core.imaging.drawing.internal.pixels.visiting.PixelVisitor;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.AccessViolationException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;

public abstract class ImageConverter extends AbstractBitmapLocker implements Processor
{
    /**
     * Locked data that convertPixels reads from; its pixel handle must wrap a byte array, because
     * getPixelData casts it to one.
     */
    protected BitmapData2 imageData;

    protected ImageConverter(Bitmap2 bitmap, LockParameters parameters, BitmapData2 data)
    {
        super(bitmap, parameters);
        imageData = data;
    }

    @Override
    public void process()
    {
        // Validation runs first, so a bad lock throws before anything is written, even when no
        // conversion follows.
        validate(imageData);
        // Work happens only when the mode has the reverse flag or the formats match; if the
        // formats differ and the flag is absent, the call returns without doing anything.
        if (!needsConversion()) return;
        if (getSourceFormat() == getTargetFormat())
        {
            copyPixels();
        }
        else
        {
            convertPixels();
        }
    }

    protected abstract void copyPixels();

    protected void convertPixels()
    {
        BufferedImage image = getImage();
        final WritableRaster raster = getRaster6();
        final ColorModel model = image.getColorModel();
        // One scratch array is created up front and reused for every pixel, so getDataElements
        // fills it instead of allocating a new one per pixel.
        final Object dataArray = createDataArray(raster);

        createIterator(getPixelData()).forEachPixel(new PixelVisitor()
        {
            @Override
            public void visit(int sourceIndex, int targetIndex, int x, int y, ByteCursor writeBuffer)
            {
                int index = readIndex(writeBuffer);
                int color = mapColor(index);
                raster.setDataElements(x, y, model.getDataElements(color, dataArray));
            }
        });
    }

    /**
     * Reads one byte per pixel; subclasses with wider indices override this to consume more bytes
     * from the same cursor.
     */
    protected int readIndex(ByteCursor writeBuffer)
    {
        return writeBuffer.read();
    }

    protected abstract int mapColor(int index);

    protected byte[] getPixelData()
    {
        return (byte[]) imageData.getPixels().getHandle().getTarget();
    }

    private void validate(BitmapData2 source)
    {
        // In reverse mode the buffer may not be larger than the bitmap: a taller buffer always
        // fails, and a wider one fails unless the bitmap has the one pixel format exempted here.
        if (isReverseFlag(getMode()) && (source.getWidth() > bitmap.getWidth26() && bitmap.getPixelFormat() != 197634 || source.getHeight() > bitmap.getHeight24()))
        {
            throw new AccessViolationException();
        }
        // In reverse mode, converting from a different source format into this one target format
        // is rejected.
        if (getTargetFormat() == 1052676 && getSourceFormat() != getTargetFormat() && isReverseFlag(getMode()))
        {
            throw new ArgumentException("Parameter 'format' is not valid");
        }
    }

    private boolean needsConversion()
    {
        return isReverseFlag(getMode()) || getSourceFormat() == getTargetFormat();
    }
}
