/*
 * Decodes JPEG-compressed TIFF strips and delivers the pixels inside a requested rectangle to a
 * PixelLoader. ChunkDecoder walks every strip in order and decodes it with JpegDecoder. When
 * shared table data is set, its Huffman and quantization tables are attached first. Strips are
 * stacked by their decoded heights, and OffsetSink moves each strip's local coordinates back to
 * image rows. The stream position is saved before the strips are read and restored afterwards.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.ccitt;

import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ByteStream;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Color2;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ImageIterator;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.PageCounter;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.fractions.DecoderBase;
import com.belvovio.viewer.internal.c.a.ps.internal.imageoptions.TiffOptions2;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg2.ProgressiveJpegDecoder;
import com.belvovio.viewer.internal.c.a.ps.internal.jpegio.HuffmanTable;
import com.belvovio.viewer.internal.c.a.ps.internal.jpegio.JpegStreamReader;
import com.belvovio.viewer.internal.c.a.ps.internal.jpegio.QuantizationTable;
import com.belvovio.viewer.internal.c.a.ps.internal.loading.PixelLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.loading.RectangleAction;
import com.belvovio.viewer.internal.c.a.ps.internal.pages.MultiPageImage;
import com.belvovio.viewer.internal.c.a.ps.internal.streams.StreamContainer;
import com.belvovio.viewer.internal.c.a.ps.internal.tiff4.DecodedJpeg;
import com.belvovio.viewer.internal.tiff4.JpegDecoder;
import com.belvovio.viewer.internal.c.a.ps.system.io.MemoryStream;

public class AntiDiagonalPaintContext extends DecoderBase {
    /**
     * Optional shared table data. When it is null, each strip is decoded using only its own
     * stream.
     */
    private byte[] jpegData;
    
    public AntiDiagonalPaintContext(TiffOptions2 options, int width, int height) {
        super(options, width, height);
    }
        
    public byte[] getJpegData() {
        return jpegData;
    }
    
    public void setJpegData(byte[] value) {
        this.jpegData = value;
    }
    
    @Override
    public void decode(StreamContainer output, Rectangle2 rect, PixelLoader loader) {
        ChunkDecoder chunk = new ChunkDecoder(this, output, loader, jpegData);
        ImageIterator.iterate(rect.deepClone(), chunk);
    }

    /**
     * Decodes all strips for each rectangle it is given. It relies on each strip's decoded height
     * to know where the next strip starts.
     */
    private static class ChunkDecoder implements RectangleAction {
        private final PixelLoader loader;
        private final StreamContainer output; 
        private final long[] stripOffsets;
        private final byte[] data;
        private final int pageCount;
        
        public ChunkDecoder(
                AntiDiagonalPaintContext owner, 
                StreamContainer output, 
                PixelLoader loader, 
                byte[] data)
        { 
            this.output = output;
            this.loader = loader;
            this.data = data;
            this.stripOffsets = owner.getOptions().getStripOffsets();
            // The photometric value becomes the page count of each MultiPageImage through
            // PageCounter.convert.
            this.pageCount = owner.getOptions().getPhotometric();
        }
        
        @Override
        public void process(Rectangle2 rect) {
            // The position is saved so the caller's stream is left where it was after all the
            // seeks.
            long position = output.getPosition();
            int row = 0; 
            // Every strip is decoded, even one outside rect, because its height is needed to place
            // the strips after it.
            for (int i = 0; i < stripOffsets.length; i++) {
                output.seek(stripOffsets[i]);
                MultiPageImage pages = new MultiPageImage();
                pages.setPageCount(PageCounter.convert(pageCount));
                
                if (data != null) {
                    // The tables are read again for each strip from fresh readers over the same
                    // data.
                    HuffmanTable[] frames = ProgressiveJpegDecoder.readHuffmanTables(new JpegStreamReader(new MemoryStream(data)));
                    QuantizationTable[] infos = ProgressiveJpegDecoder.readQuantTables(new JpegStreamReader(new MemoryStream(data)));
                    pages.setFrames(frames);
                    pages.setPages(infos);
                }
                
                ByteStream stream = new ByteStream(output.getStream());
                try {
                    DecodedJpeg decoded = JpegDecoder.decode(stream, pages);
                    Rectangle2 part = new Rectangle2(0, row, decoded.getWidth(), decoded.getHeight());
                    OffsetSink sink = new OffsetSink(new Color2(0, row), loader);
                    if (part.intersectsWith(rect.deepClone())) {
                        Rectangle2 clipped = Rectangle2.intersect(part.deepClone(), rect.deepClone()).deepClone();
                        // Example: a strip starting at row 16 and a request starting at row 20
                        // give a clipped top of 20. Decoding starts at local row 4, and OffsetSink
                        // adds 16 back.
                        Rectangle2 shifted = new Rectangle2(clipped.getX(), clipped.getLocation().getY() - row, clipped.getWidth(), clipped.getHeight());
                        decoded.getRasterDecoder().decode(shifted.deepClone(), sink);
                    }
                    
                    // The next strip begins right below this one.
                    row += decoded.getHeight();
                } finally {
                    if (stream != null) {
                        // The stream is disposed even when decoding throws.
                        stream.dispose();
                    }
                }
            }
            
            output.seek(position);
        }
        
        /**
         * Moves coordinates reported in strip space into image space before passing them on.
         */
        private static class OffsetSink implements PixelLoader { 
            private final Color2 offset = new Color2();
            private final PixelLoader loader; 
            
            public OffsetSink(Color2 origin, PixelLoader loader) { 
                origin.copyTo(offset);
                this.loader = loader; 
            }
            
            @Override
            public void load(Rectangle2 rect, int[] pixels, Color2 color, Color2 color2) { 
                // The incoming rectangle and both points are moved in place by the strip origin,
                // then copies are forwarded.
                rect.offset(offset.deepClone()); 
                color.offset(offset.deepClone()); 
                color2.offset(offset.deepClone()); 
                this.loader.load(rect.deepClone(), pixels, color.deepClone(), color2.deepClone());
            }
        }
    }
}
