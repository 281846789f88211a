/*
 * Stores a width by height raster of 32-bit pixels and lets rectangles of it be written and read
 * back. The constructor picks one backing store once: an int array, a byte array with four bytes
 * per pixel, or a cache stream reached through getLock with seek, read and write. writePixelData
 * stores a rectangle, and the nested PartialLoader, set as the image source, reads one back. Both
 * branch on the same store and on whether the rectangle spans the full width. Pixel i of row r
 * sits at index r * width + i, times four for byte offsets, so all three stores share one layout.
 */
package com.belvovio.viewer.internal.shaded.graphics.core.impl.rasters;

import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.c.a.t.b.errors.gif.GifFormatException;
import com.belvovio.viewer.internal.c.a.t.b.imaging.ByteConverter2;
import com.belvovio.viewer.internal.c.a.t.b.imaging.ColorHelper2;
import com.belvovio.viewer.internal.c.a.t.b.imaging.ColorIndexCache;
import com.belvovio.viewer.internal.c.a.t.b.imaging.ImageLayer;
import com.belvovio.viewer.internal.c.a.t.b.imaging.ImageSettings;
import com.belvovio.viewer.internal.c.a.t.b.imaging.MemoryUtils;
import com.belvovio.viewer.internal.c.a.t.b.imaging.Point2;
import com.belvovio.viewer.internal.c.a.t.b.imaging.RasterImageBase;
import com.belvovio.viewer.internal.c.a.t.b.imaging.Rectangle2;
import com.belvovio.viewer.internal.c.a.t.b.imaging.StreamAllocator;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.c.a.t.b.sinks.ByteHandler;
import com.belvovio.viewer.internal.c.a.t.b.sinks.IndexTable;
import com.belvovio.viewer.internal.c.a.t.b.sinks.PassHandler;
import com.belvovio.viewer.internal.c.a.t.b.sinks.PipelineStage;
import com.belvovio.viewer.internal.shaded.graphics.core.layout.BufferException;
import com.belvovio.viewer.internal.shaded.graphics.core.layout.NotImplementedException2;

public final class PartialIntRaster extends RasterImageBase {
    // Selects the in-memory storage: 0 allows an int buffer, 1 allows a byte buffer.
    private static int storageMode;
    private final int width;
    private final int height;
    /**
     * Holds each pixel as the four bytes written by ByteConverter2.writeInt. It is only allocated
     * when intBuffer is null, and when both are null the cache stream holds the same byte layout.
     */
    private byte[] byteBuffer;
    private int[] intBuffer;

    public PartialIntRaster(int width, int height) {
        this.width = width;
        this.height = height;
        this.allocateBuffers();
        this.setSource(new PartialLoader(this));
    }

    @Override
    public int getWidth() {
        return this.width;
    }

    @Override
    public int getHeight() {
        return this.height;
    }

    @Override
    public boolean isBusy() {
        throw new NotImplementedException2();
    }

    @Override
    public void suspend() {
        throw new NotImplementedException2();
    }

    @Override
    protected void processCore(Stream2 stream) {
        throw new NotImplementedException2();
    }

    @Override
    protected void writePixelData(Rectangle2 rect, int[] pixels) {
        ImageLayer.validatePixels(rect.copy(), pixels, this.width, this.height).writePixels(rect);
        int left = rect.getX();
        int right = rect.getRight();
        int top = rect.getY();
        int rectWidth = rect.getWidth();
        int rectHeight = rect.getHeight();
        // A rectangle spanning the full width covers consecutive rows, so its pixels form one
        // contiguous run starting at top * width. With width 100 and a rectangle at y 10 of height
        // 5, that is 500 ints from index 1000, or 2000 bytes from byte offset 4000.
        if(left == 0 && right == this.width) {
            if(this.intBuffer != null) {
                System.arraycopy(pixels, 0, this.intBuffer, top * right, right * rectHeight);
            } else if(this.byteBuffer != null) {
                int count = right * rectHeight;
                int index = top * right * 4;

                for(int i = 0; i < count; ++i) {
                    ByteConverter2.writeInt(pixels[i], this.byteBuffer, index);
                    index += 4;
                }
            } else {
                int length = right * rectHeight * 4;
                // The helper may return fewer bytes than asked for. Rounding down to a multiple of
                // four keeps every chunk made of whole pixels, and zero means not even one pixel
                // fits.
                byte[] bytes = MemoryUtils.allocateBytes(length);
                int bl = bytes.length / 4 * 4;
                if(bl == 0) {
                    throw new BufferException("The buffer allocated is too small to continue partial saving.");
                }

                int pos = top * right * 4;
                int index = 0;

                // Writes the run in consecutive chunks, each at the offset where the previous one
                // ended. For 4000 bytes and a 1024-byte buffer that is chunks of 1024, 1024, 1024
                // and 928.
                for(int available = length; available > 0; pos += bl) {
                    bl = MathHelper.min(bl, available);

                    for(int k = 0; k < bl; k += 4) {
                        ByteConverter2.writeInt(pixels[index++], bytes, k);
                    }

                    this.getLock().seek((long)pos, 0);
                    this.getLock().write(bytes, 0, bl);
                    available -= bl;
                }
            }
        } else if(this.intBuffer != null) {
            // Rows of a narrower rectangle are not adjacent, so each row is copied alone and the
            // target index steps by the full raster width. With width 100 and a rectangle at x 20,
            // y 10, rows start at 1020, 1120 and so on.
            int index = top * this.width + left;

            for(int i = 0; i < rectHeight; ++i) {
                System.arraycopy(pixels, i * rectWidth, this.intBuffer, index, rectWidth);
                index += this.width;
            }
        } else if(this.byteBuffer != null) {
            int index = 0;

            for(int i = 0; i < rectHeight; ++i) {
                // Byte offset of the first pixel of this row; pixels are taken from the input
                // array in row order through the running index.
                int k = ((top + i) * this.width + left) * 4;

                for(int j = 0; j < rectWidth; ++j) {
                    ByteConverter2.writeInt(pixels[index++], this.byteBuffer, k);
                    k += 4;
                }
            }
        } else {
            // Each row is contiguous in the stream but rows are not, so every row seeks afresh and
            // is split into chunks of at most the buffer size.
            int length = rectWidth * 4;
            byte[] bytes = MemoryUtils.allocateBytes(length);
            int bl = bytes.length / 4 * 4;
            if(bl == 0) {
                throw new BufferException("The buffer allocated is too small to continue partial saving.");
            }

            int index = 0;

            for(int i = 0; i < rectHeight; ++i) {
                int pos = ((top + i) * this.width + left) * 4;
                int chunk;

                for(int available = length; available > 0; available -= chunk) {
                    chunk = MathHelper.min(available, bl);

                    for(int k = 0; k < chunk; k += 4) {
                        ByteConverter2.writeInt(pixels[index++], bytes, k);
                    }

                    this.getLock().seek((long)pos, 0);
                    this.getLock().write(bytes, 0, chunk);
                    pos += chunk;
                }
            }
        }

    }

    /**
     * Chooses the backing store once per raster. Stream allocator mode 1 goes straight to a cache
     * stream of width * height * 4 bytes. Otherwise an int array is tried, then a byte array, with
     * each failed allocation caught as OutOfMemoryError and its field left null.
     */
    private void allocateBuffers() {
        int count = this.width * this.height;
        if(StreamAllocator.getMode() == 1) {
            this.setCacheStream(StreamAllocator.allocate(count * 4));
        } else {
            try {
                if(storageMode != 0) {
                    throw new BufferException();
                }

                this.intBuffer = new int[count];
            } catch (OutOfMemoryError ignored) {
            }

            if(this.intBuffer == null) {
                int length = count * 4;

                try {
                    if(storageMode != 1) {
                        throw new BufferException();
                    }

                    this.byteBuffer = new byte[length];
                } catch (OutOfMemoryError ignored) {
                }

                // Neither array could be held in memory, so pixels go to a cache stream.
                if(this.byteBuffer == null) {
                    this.setCacheStream(StreamAllocator.allocate(length));
                }
            }

        }
    }

    /**
     * Pipeline stage that serves the owner's stored pixels to a PassHandler. It reports itself
     * never ready, and only run does work.
     */
    private static class PartialLoader implements PipelineStage {
        private final PartialIntRaster owner;

        public PartialLoader(PartialIntRaster owner) {
            this.owner = owner;
        }

        @Override
        public boolean isReady() {
            return false;
        }

        @Override
        public ImageSettings getHeader() {
            throw new NotImplementedException2();
        }

        /**
         * Rejects rectangles holding more pixels than ColorHelper2.getDefault() when that limit is
         * positive; a limit of zero or less means no check. Otherwise it reads the pixels in row
         * order into a new array, using the same layout and branches as writePixelData. It then
         * maps them when a color space is set and hands them to the handler.
         */
        @Override
        public void run(Rectangle2 rect, PassHandler handler) {
            int count = rect.getWidth() * rect.getHeight();
            if(ColorHelper2.getDefault() > 0 && count > ColorHelper2.getDefault()) {
                throw new BufferException();
            } else {
                int left = rect.getX();
                int right = rect.getRight();
                int top = rect.getY();
                int bottom = rect.getBottom();
                int rectHeight = rect.getHeight();
                int rectWidth = rect.getWidth();
                int[] pixels = new int[count];
                int bl;
                int il;
                if(left == 0 && right == this.owner.width) {
                    if(this.owner.intBuffer != null) {
                        System.arraycopy(this.owner.intBuffer, top * right, pixels, 0, right * rectHeight);
                    } else if(this.owner.byteBuffer != null) {
                        int length = right * rectHeight;
                        il = top * right * 4;

                        for(bl = 0; bl < length; ++bl) {
                            pixels[bl] = ByteConverter2.readInt(this.owner.byteBuffer, il);
                            il += 4;
                        }
                    } else {
                        int length = right * rectHeight * 4;
                        byte[] bytes = MemoryUtils.allocateBytes(length);
                        bl = bytes.length / 4 * 4;
                        if(bl == 0) {
                            throw new BufferException("The buffer allocated is too small to continue partial loading.");
                        }

                        int index = 0;

                        for(int pos = top * right * 4; length > 0;) {
                            il = MathHelper.min(bl, length);
                            this.owner.getLock().seek((long)pos, 0);
                            // Every read must return exactly the requested byte count; a short
                            // read throws instead of decoding a partly filled buffer.
                            if(this.owner.getLock().read(bytes, 0, il) != il) {
                                throw new GifFormatException("Cannot read the cached color data. Cannot continue execution.");
                            }

                            // bl is narrowed to the chunk just read so the decode loop covers only
                            // those bytes. Chunks shrink only on the last pass, so earlier chunks
                            // are unaffected.
                            bl = il;
                            pos += il;
                            length -= il;

                            for(il = 0; il < bl; il += 4) {
                                pixels[index++] = ByteConverter2.readInt(bytes, il);
                            }
                        }
                    }
                } else if(this.owner.intBuffer != null) {
                    int index = top * this.owner.width + left;

                    for(bl = 0; bl < rectHeight; ++bl) {
                        System.arraycopy(this.owner.intBuffer, index, pixels, bl * rectWidth, rectWidth);
                        index += this.owner.width;
                    }
                } else if(this.owner.byteBuffer != null) {
                    int index = 0;

                    for(bl = 0; bl < rectHeight; ++bl) {
                        int k = ((top + bl) * this.owner.width + left) * 4;

                        for(int j = 0; j < rectWidth; ++j) {
                            pixels[index++] = ByteConverter2.readInt(this.owner.byteBuffer, k);
                            k += 4;
                        }
                    }
                } else {
                    int length = rectWidth * 4;
                    byte[] bytes = MemoryUtils.allocateBytes(length);
                    bl = bytes.length / 4 * 4;
                    if(bl == 0) {
                        throw new BufferException("The buffer allocated is too small to continue partial loading.");
                    }

                    int index = 0;

                    for(int i = 0; i < rectHeight; ++i) {
                        // Resets the chunk size for each row, since the previous row's last chunk
                        // may have narrowed it.
                        il = bl;
                        int pos = ((top + i) * this.owner.width + left) * 4;

                        for(int available = length; available > 0;) {
                            int chunk = MathHelper.min(available, il);
                            this.owner.getLock().seek((long)pos, 0);
                            if(this.owner.getLock().read(bytes, 0, chunk) != chunk) {
                                throw new GifFormatException("Cannot read the cached color data. Cannot continue execution.");
                            }

                            pos += chunk;
                            available -= chunk;
                            il = chunk;

                            for(int k = 0; k < il; k += 4) {
                                pixels[index++] = ByteConverter2.readInt(bytes, k);
                            }
                        }
                    }
                }

                // Each pixel is replaced by its mapped value only when the owner has a color
                // space.
                if(this.owner.getColorSpace() != null) {
                    this.applyColorMap(pixels);
                }

                // The handler gets copies of the rectangle and its top-left point, plus a point at
                // the rectangle's right and bottom edges.
                handler.process(rect.copy(), pixels, rect.getLocation().copy(), new Point2(right, bottom));
            }
        }

        @Override
        public void configure(Rectangle2 rect, ImageSettings options, ByteHandler callback) {
            throw new NotImplementedException2();
        }

        /**
         * Each pixel is looked up in a ColorIndexCache built from the map for this call only, and
         * the result is passed to the map's find. The array is changed in place.
         */
        private void applyColorMap(int[] pixels) {
            IndexTable map = this.owner.getColorSpace();
            ColorIndexCache cache = new ColorIndexCache(map);

            for(int i = 0; i < pixels.length; ++i) {
                pixels[i] = map.find(cache.lookup(pixels[i]));
            }

        }
    }
}
