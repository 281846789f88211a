/*
 * Loads a bitmap by reading its header, then the colour table between the headers and the pixel
 * data, and linking a pixel data provider and an image object to each other. The provider gets
 * copies of the header and palette while the image keeps the originals. The provider is given the
 * image only after the image is created.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.imagecodec;

import com.belvovio.viewer.internal.drawing7.ArgbPalette;
import com.belvovio.viewer.internal.drawing7.ColorPalette2;
import com.belvovio.viewer.internal.drawing7.Image3;
import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.Loader;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.internal.bitmap2.BitmapFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.bmp.BmpDataProvider;
import com.belvovio.viewer.internal.c.a.ps.internal.bitmap2.BmpHeader;
import com.belvovio.viewer.internal.c.a.ps.internal.bmpimage.BitmapImage2;

class PaletteLoader implements Loader {
    /**
     * <p>
     * Loads an image from a stream.
     * </p>
     * 
     * @param imageStream
     *        The stream containing the image to load.
     * @param options
     *        Options to be used during load; may be null.
     * @return Loaded image instance.
     */
    @Override
    public final Image3 load(StreamContainer2 imageStream, ImageLoadOptions options) {
        BmpHeader header = new BmpHeader();
        header.load(imageStream);
        ColorPalette2 palette = readPalette(imageStream, header);
        BmpDataProvider drawBitmap = BitmapFactory.create(imageStream, new BmpHeader(header), ArgbPalette.copyOfPreservingCompact(palette), options);
        BitmapImage2 bitmap = BitmapImage2.create(header, palette, drawBitmap);
        drawBitmap.setImage(bitmap);
        if (options != null && options.getTag() != null) {
            bitmap.setTag(options.getTag());
        }
        return bitmap;
    }

    private static ColorPalette2 readPalette(StreamContainer2 imageStream, BmpHeader header) { 
        ArgbPalette palette = null; 

        // the palette follows the 14-byte file header and the info header
        int startPosition = 14 + header.getFileHeader().getExtraLength() + (int) header.getInfoHeader().getHeaderSize();
        int offset = startPosition;
        // Each colour entry takes nBitsPerColor bytes: 3 when the info header size is 12,
        // otherwise 4.
        int nBitsPerColor = header.getInfoHeader().getHeaderSize() == 12 ? 3 : 4; 
        // Example: an info header size of 40 and no extra length give a start of 54, and a data
        // offset of 1078 yields (1078-54)/4 = 256 entries.
        int n = (int) (header.getDataOffset() - startPosition) / nBitsPerColor; 

        // the palette cannot extend past the end of the stream
        long available = (imageStream.getLength() - offset) / nBitsPerColor;
        if (n > available) {
            n = (int) Math.max(0L, available);
        }

        // When no entries fit, no palette is built and null is returned.
        if (n > 0) { 
            int[] entries = new int[n]; 
            
            imageStream.seek(offset, 0);
            byte[] cols = new byte[nBitsPerColor]; 
            
            for (int i = 0; i < n; i++) {
                imageStream.read(cols); 
                // Bytes are taken in the order blue, green, red and packed with alpha 0xff; a
                // fourth byte is ignored. Example: the bytes 10 20 30 (hex) become 0xFF302010.
                entries[i] = (int) (0xff000000 | ((int) cols[2] & 0xff) << 16 | ((int) cols[1] & 0xff) << 8 | ((int) cols[0]) & 0xff); 
            }
            
            palette = new ArgbPalette(entries); 
        } 

        return palette; 
    }
}
