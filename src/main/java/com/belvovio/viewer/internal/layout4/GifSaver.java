/*
 * Saves a document as an image through BitmapExporter; it writes a GIF with ImageIO only when the
 * colour mode option is 1 and uses the inherited save otherwise.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.Bitmap2;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

class GifSaver  extends BitmapExporter {
    public GifSaver(Document document, OutputStream streamWriter, TiffSaveOptions options)
    {
        super(document, streamWriter, options);
    }

    public GifSaver(Document document, String fileName, TiffSaveOptions options) throws FileNotFoundException
    {
        super(document, fileName, options);
    }

    @Override
    public void save()throws IOException
    {
        // Any other colour mode keeps the base class's output path.
        if (getOptions().getColorMode() != 1)
        {
            super.save();
            return;
        }
        Bitmap2 bmp = renderBitmap();
        try
        {
            ImageIO.write(Bitmap2.unwrap(bmp), "gif", getStreamWriter());
        }
        finally
        {
            // The bitmap is disposed even if ImageIO.write throws.
            bmp.dispose();
        }
    }
}
