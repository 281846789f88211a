package com.belvovio.viewer.internal.ported.dotnet.ms.core.System.Drawing.imagecodecs.core.fileformats.internal;

import com.belvovio.viewer.internal.ported.dotnet.ms.System.IO.Stream;
import com.belvovio.viewer.internal.ported.dotnet.ms.System.NotImplementedException;
import com.belvovio.viewer.internal.ported.dotnet.ms.System.OutOfMemoryException;
import com.belvovio.viewer.internal.ported.dotnet.ms.System.msMath;
import com.belvovio.viewer.internal.ported.dotnet.ms.core.System.Drawing.imagecodecs.core.BufferHelper;
import com.belvovio.viewer.internal.ported.dotnet.ms.core.System.Drawing.imagecodecs.core.ByteConverter;
import com.belvovio.viewer.internal.ported.dotnet.ms.core.System.Drawing.imagecodecs.core.Cache;
import com.belvovio.viewer.internal.ported.dotnet.ms.core.System.Drawing.imagecodecs.core.ColorHelper;
import com.belvovio.viewer.internal.ported.dotnet.ms.core.System.Drawing.imagecodecs.core.Image;
import com.belvovio.viewer.internal.ported.dotnet.ms.core.System.Drawing.imagecodecs.core.Point;
import com.belvovio.viewer.internal.ported.dotnet.ms.core.System.Drawing.imagecodecs.core.RasterImage;
import com.belvovio.viewer.internal.ported.dotnet.ms.core.System.Drawing.imagecodecs.core.RawDataSettings;
import com.belvovio.viewer.internal.ported.dotnet.ms.core.System.Drawing.imagecodecs.core.Rectangle;
import com.belvovio.viewer.internal.ported.dotnet.ms.core.System.Drawing.imagecodecs.core.RgbEntriesPaletteHash;
import com.belvovio.viewer.internal.ported.dotnet.ms.core.System.Drawing.imagecodecs.core.exceptions.ImageException;
import com.belvovio.viewer.internal.ported.dotnet.ms.core.System.Drawing.imagecodecs.core.interfaces.IColorPalette;
import com.belvovio.viewer.internal.ported.dotnet.ms.core.System.Drawing.imagecodecs.core.interfaces.IPartialArgb32PixelLoader;
import com.belvovio.viewer.internal.ported.dotnet.ms.core.System.Drawing.imagecodecs.core.interfaces.IPartialRawDataLoader;
import com.belvovio.viewer.internal.ported.dotnet.ms.core.System.Drawing.imagecodecs.core.interfaces.IRasterImageArgb32PixelLoader;

/**
*  A class to work with the large images. <br/><br/>
*  In memory image format is ARGB (32bpp).
*/
public final class CacheImage extends RasterImage
{
    /** The size of pixel. */
    private static final int PixelSize = 4;
    /** The allocate test mode. */
    private static int allocateTestMode;

    /** The width. */
    private final int width;
    /** The height. */
    private final int height;

    /** 
    The colors cache.
    */
    private byte[] bytes;

    /** 
    The colors cache.
    */
    private int[] colors;

    /** 
    Initializes a new instance of the class.
    
    @param width The width.
    @param height The height.
    */
    public CacheImage(int width, int height)
    {
        // Width and height must be set before initialize(), which sizes the pixel storage from
        // them.
        this.width = width;
        this.height = height;
        // Picks exactly one storage: an int array of ARGB pixels, a big-endian byte array, or a
        // cache stream.
        initialize();
        setDataLoader(new CacheDataLoader(this));
    }

    /** 
    Initializes a new instance of the class.
    
    @param width The width.
    @param height The height.
    @param colors The colors.
    */
    public CacheImage(int width, int height, int[] colors)
    {
        // This constructor uses the given array as the pixel storage as it is, with no
        // initialize(); it is expected to hold width * height pixels in row-major order.
        this.width = width;
        this.height = height;
        this.colors = colors;
        setDataLoader(new CacheDataLoader(this));
    }

    /** 
    Gets the testing mode.
    
    @return The testing mode.
    */
    public static int getTestMode()
    {
        return allocateTestMode;
    }

    /** 
    Sets the value for testing mode.
    
    @param value The value.
    */
    public static void setTestMode(int value)
    {
        allocateTestMode = value;
    }

    /** 
    Gets the width in pixels.
    
    @return The image width.
    */
    @Override
    public int getWidth()
    {
        return width;
    }

    /** 
    Gets the height in pixels.
    
    @return The image height.
    */
    @Override
    public int getHeight()
    {
        return height;
    }

    /** 
    Gets the color depth, in number of bits per pixel.
    
    @return The bits per pixel.
    */
    @Override
    public int getBitsPerPixel()
    {
        return 32;
    }

    /** 
    Gets a value indicating whether this image is cached.
    
    @return true if cached; otherwise, false.
    */
    @Override
    public boolean isCached()
    {
        throw new NotImplementedException();
    }

    /** 
    Processes image with the specified dithering method and the number of colors.
    
    @param ditheringMethod The dithering method to use. 
    @param bitsCount The number of bits per pixel in resulting image. 
    @param customPalette The custom color palette to quantize the colors to.
    */
    public void dither(int ditheringMethod, int bitsCount, IColorPalette customPalette)
    {
        throw new NotImplementedException();
    }

    /** 
    Caches all the data into some temporary location.
    */
    @Override
    public void cacheData()
    {
        throw new NotImplementedException();
    }

    /** 
    Rotates, flips, or rotates and flips the image.
    
    @param rotateFlipType The type of rotation and flip to apply to the image. 
    */
    @Override
    public void rotateFlip(int rotateFlipType)
    {
        throw new NotImplementedException();
    }

    /** 
    Rotates the image for given angle in degrees.
    
    @param angleInDegrees The angle in degrees.
    */
    @Override
    public void rotate(float angleInDegrees)
    {
        throw new NotImplementedException();
    }

    /** 
    Crops the image to given rectangle.
    
    @param cropArea The crop area.
    */
    @Override
    public final void crop(Rectangle cropArea)
    {
        throw new NotImplementedException();
    }

    /** 
    Crops the image by the given shifts.
    
    @param x The x shift.
    @param y The y shift.
    @param width The width shift.
    @param height The height shift.
    */
    @Override
    public void crop(int x, int y, int width, int height)
    {
        throw new NotImplementedException();
    }

    /** 
    Saves buffered data to specified stream.
    
    @param stream The stream.
    */
    @Override
    protected void saveData(Stream stream)
    {
        throw new NotImplementedException();
    }

    /** 
    Saves the image data for rectangle from given pixels data.
    
    @param rectangle The rectangle.
    @param originalPixels The original pixels data.
    */
    @Override
    protected void savePixelsInternal(Rectangle rectangle, int[] originalPixels)
    {
        // Fit the rectangle to the image bounds
        Image.getFittingRectangle(rectangle.Clone(), originalPixels, this.width, this.height).CloneTo(rectangle);
        //save the pixels
        final int x1 = rectangle.getLeft();
        final int x2 = rectangle.getRight();
        final int y1 = rectangle.getTop();
        final int w = rectangle.getWidth();
        final int h = rectangle.getHeight();
        // A rectangle spanning the full width covers contiguous rows, so it is written as one run
        // starting at row y1; x2 equals the width here.
        if (x1 == 0 && x2 == this.width)
        {
            if (this.colors != null)
            {
                // Example: width 100, y1 = 3, h = 2 copies 200 pixels starting at index 300.
                System.arraycopy(originalPixels, 0, this.colors, y1 * x2, x2 * h);
            }
            else if (this.bytes != null)
            {
                final int len = x2 * h;
                int off = y1 * x2 * PixelSize;
                for (int i = 0; i < len; i++)
                {
                    // Each pixel takes four big-endian bytes; the loader reads them back with
                    // fromBigEndianToInt32, so both sides must keep this byte order.
                    ByteConverter.writeBigEndianBytesInt32(originalPixels[i], this.bytes, off);
                    off += 4;
                }
            }
            else
            {
                final int len = x2 * h * PixelSize;
                byte[] tempBuffer = BufferHelper.allocate(len);
                // correct buffer size to be divisible by 4 bytes (4 bytes for pixel in stream)
                int blockSize = tempBuffer.length / PixelSize * PixelSize;
                if (blockSize == 0)
                {
                    throw new OutOfMemoryException(
                        "The buffer allocated is too small to continue partial saving.");
                }

                int off = y1 * x2 * PixelSize;
                // i walks the source pixels across all blocks, while off tracks the byte position
                // in the stream.
                for (int i = 0, missingBytes = len; missingBytes > 0;)
                {
                    // Only the last block can be shorter than blockSize.
                    int size = msMath.min(blockSize, missingBytes);

                    for (int j = 0; j < size; j += PixelSize)
                    {
                        ByteConverter.writeBigEndianBytesInt32(originalPixels[i++], tempBuffer, j);
                    }

                    missingBytes -= size;

                    // Seeks to an absolute byte offset before every write, so the stream position
                    // left by earlier calls does not matter.
                    getDataStreamContainer().seek(off, 0);
                    getDataStreamContainer().write(tempBuffer, 0, size);
                    off += size;
                }
            }
        }
        else
        {
            if (this.colors != null)
            {
                // A partial-width rectangle is not contiguous, so it is copied row by row: the
                // source advances by w and the destination by the image width.
                int index = y1 * this.width + x1;
                for (int i = 0; i < h; i++)
                {
                    System.arraycopy(originalPixels, i * w, this.colors, index, w);
                    index += this.width;
                }
            }
            else if (this.bytes != null)
            {
                int currentRawIndex = 0;
                for (int i = 0; i < h; i++)
                {
                    // Example: width 100, x1 = 5, y1 = 2 puts the first row at byte (2 * 100 + 5)
                    // * 4 = 820.
                    int off = ((y1 + i) * this.width + x1) * PixelSize;
                    for (int col = 0; col < w; col++)
                    {
                        ByteConverter.writeBigEndianBytesInt32(originalPixels[currentRawIndex++], this.bytes, off);
                        off += PixelSize;
                    }
                }
            }
            else
            {
                // The buffer is sized for one rectangle row and refilled per row; a row wider than
                // blockSize is split into several writes.
                int count = w * PixelSize;

                // allocate the array to get the data
                byte[] tempBuffer = BufferHelper.allocate(count);

                // correct buffer size to be divisible by 4 bytes (4 bytes for pixel in stream)
                int blockSize = tempBuffer.length / PixelSize * PixelSize;
                if (blockSize == 0)
                {
                    throw new OutOfMemoryException(
                        "The buffer allocated is too small to continue partial saving.");
                }

                int currentRawIndex = 0;
                for (int i = 0; i < h; i++)
                {
                    int off = ((y1 + i) * this.width + x1) * PixelSize;
                    for (int missingBytes = count; missingBytes > 0;)
                    {
                        int size = msMath.min(missingBytes, blockSize);
                        for (int j = 0; j < size; j += PixelSize)
                        {
                            ByteConverter.writeBigEndianBytesInt32(originalPixels[currentRawIndex++], tempBuffer, j);
                        }

                        missingBytes -= size;

                        getDataStreamContainer().seek(off, 0);
                        getDataStreamContainer().write(tempBuffer, 0, size);
                        off += size;
                    }
                }
            }
        }
    }

    /** 
    If needs to, initializes the data needed
    */
    private void initialize()
    {
        int count = this.width * this.height;
        // Cache type 1 always goes straight to stream storage.
        if (Cache.getCacheType() == 1)
        {
            setDataStreamContainer(Cache.allocate(count * PixelSize));
        }
        else
        {
            try
            {
                if (allocateTestMode != AllocateTestMode.RegularMode)
                {
                    throw new OutOfMemoryException();
                }
                this.colors = new int[count];
            }
            catch (OutOfMemoryError e)
            {
                this.colors = null;
            }

            if (this.colors == null)
            {
                //if we can't allocate int32 array, try to allocate byte array.
                count = count * PixelSize;
                try
                {
                    if (allocateTestMode == AllocateTestMode.StreamMode)
                    {
                        throw new OutOfMemoryException();
                    }
                    this.bytes = new byte[count];
                }
                catch (OutOfMemoryError e)
                {
                    this.bytes = null;
                }

                // Reached when the byte array was not allocated either; the stream then holds the
                // same big-endian layout.
                if (this.bytes == null)
                {
                    // if we can't allocate both, allocate a stream
                    setDataStreamContainer(Cache.allocate(count));
                }
            }
        }
    }

    /** 
    The Cache Data Loader
    
    */
    private static class CacheDataLoader implements IRasterImageArgb32PixelLoader
    {
        /** 
         The image.
        */
        private final CacheImage image;

        /** 
         Initializes a new instance of the class.
        
         @param image The image.
        */
        public CacheDataLoader(CacheImage image)
        {
            this.image = image;
        }

        /** 
         Determines whether the specified loader contains raw data.
        
         @return true if the specified loader contains raw data; otherwise, false.
        */
        @Override
        public boolean isRawDataAvailable()
        {
            return false;
        }

        /** 
         Gets the raw data settings.
        
         @return The raw data settings.
        */
        @Override
        public RawDataSettings getRawDataSettings()
        {
            throw new NotImplementedException();
        }

        /** 
         Loads partial pixel values 
        
         @param area The area to load values for. 
         @param pixelLoader The delegate method to load pixels with.
        */
        @Override
        public void loadPartialArgb32Pixels(Rectangle area, IPartialArgb32PixelLoader pixelLoader)
        {
            // A limit of zero or less turns this check off.
            final int pixelCount = area.getWidth() * area.getHeight();
            if (ColorHelper.getMaxAllowedAllocation() > 0
                && pixelCount > ColorHelper.getMaxAllowedAllocation())
            {
                throw new OutOfMemoryException();
            }
                
            final int x1 = area.getLeft();
            final int x2 = area.getRight();
            final int y1 = area.getTop();
            final int y2 = area.getBottom();
            final int h = area.getHeight();
            final int w = area.getWidth();
            // The result is row-major with w pixels per row, whatever storage the image uses.
            int[] pixels = new int[pixelCount];
            // Full-width areas are read as one contiguous run; other areas are read row by row,
            // mirroring savePixelsInternal.
            if (x1 == 0 && x2 == this.image.width)
            {
                if (this.image.colors != null)
                {
                    System.arraycopy(this.image.colors, y1 * x2, pixels, 0, x2 * h);
                }
                else if (this.image.bytes != null)
                {
                    int len = x2 * h;
                    int off = y1 * x2 * PixelSize;
                    for (int i = 0; i < len; i++)
                    {
                        pixels[i] = ByteConverter.fromBigEndianToInt32(this.image.bytes, off);
                        off += 4;
                    }
                }
                else
                {
                    final int len = x2 * h * PixelSize;
                    // allocate the array to get the data
                    byte[] tempBuffer = BufferHelper.allocate(len);

                    // correct buffer size to be divisible by 4 bytes (4 bytes for pixel in stream)
                    int blockSize = tempBuffer.length / PixelSize * PixelSize;
                    if (blockSize == 0)
                    {
                        throw new OutOfMemoryException(
                            "The buffer allocated is too small to continue partial loading.");
                    }

                    int pixelIndex = 0;
                    int off = y1 * x2 * PixelSize;
                    int pixel;
                    for (int missingBytes = len; missingBytes > 0;)
                    {
                        int size = msMath.min(missingBytes, blockSize);
                        this.image.getDataStreamContainer().seek(off, 0);
                        // A short read throws, so the caller never receives a partly filled pixel
                        // array.
                        if (this.image.getDataStreamContainer().read(tempBuffer, 0, size) != size)
                        {
                            throw new ImageException(
                                "Cannot read the cached color data. Cannot continue execution.");
                        }

                        // Decoding covers only the bytes read in this pass. A block shorter than
                        // blockSize is always the last one, since size then equals missingBytes,
                        // so the narrowed value is never used for another read.
                        blockSize = size;
                        missingBytes -= size;

                        off += size;

                        for (int j = 0; j < blockSize; j += PixelSize)
                        {
                            pixel = ByteConverter.fromBigEndianToInt32(tempBuffer, j);

                            pixels[pixelIndex++] = pixel;
                        }
                    }
                }

            }
            else
            {
                if (this.image.colors != null)
                {
                    int index = y1 * this.image.width + x1;
                    for (int i = 0; i < h; i++)
                    {
                        System.arraycopy(this.image.colors, index, pixels, i * w, w);
                        index += this.image.width;
                    }
                }
                else if (this.image.bytes != null)
                {
                    int currentRawIndex = 0;
                    for (int i = 0; i < h; i++)
                    {
                        int off = ((y1 + i) * this.image.width + x1) * PixelSize;
                        for (int col = 0; col < w; col++)
                        {
                            pixels[currentRawIndex++] = ByteConverter.fromBigEndianToInt32(this.image.bytes, off);

                            off += PixelSize;
                        }
                    }
                }
                else
                {
                    int len = w * PixelSize;
                    // allocate the array to get the data
                    byte[] tempBuffer = BufferHelper.allocate(len);

                    // correct buffer size to be divisible by 4 bytes (4 bytes for pixel in stream)
                    int blockSize = tempBuffer.length / PixelSize * PixelSize;
                    if (blockSize == 0)
                    {
                        throw new OutOfMemoryException(
                            "The buffer allocated is too small to continue partial loading.");
                    }

                    int currentRawIndex = 0;
                    int pixel;
                    for (int i = 0; i < h; i++)
                    {
                        // Reset for every row, because the last chunk of the previous row may have
                        // narrowed it.
                        int optimalSize = blockSize;
                        int off = ((y1 + i) * this.image.width + x1) * PixelSize;
                        for (int missingBytes = len; missingBytes > 0;)
                        {
                            int size = msMath.min(missingBytes, optimalSize);
                            this.image.getDataStreamContainer().seek(off, 0);
                            if (this.image.getDataStreamContainer().read(tempBuffer, 0, size) != size)
                            {
                                throw new ImageException(
                                    "Cannot read the cached color data. Cannot continue execution.");
                            }

                            off += size;
                            missingBytes -= size;
                            optimalSize = size;
                            for (int j = 0; j < optimalSize; j += PixelSize)
                            {
                                pixel = ByteConverter.fromBigEndianToInt32(tempBuffer, j);

                                pixels[currentRawIndex++] = pixel;
                            }
                        }
                    }
                }
            }

            // With a palette, every pixel is replaced by the color of its nearest palette entry
            // before it is handed on.
            if (this.image.getPalette() != null)
            {
                doPaletteConvert(pixels);
            }

            // The loader receives the area, the pixels, the area's top-left point and its
            // right/bottom point.
            pixelLoader.process(area.Clone(), pixels, area.getLocation().Clone(),
                new Point(x2, y2));
        }

        /** 
         Load raw data
        
         @param area The area to load raw data for.
         @param settings The settings of raw data.
         @param rawDataLoader A loader delegate to process raw data.
        */
        @Override
        public void loadRawData(Rectangle area, RawDataSettings settings, IPartialRawDataLoader rawDataLoader)
        {
            throw new NotImplementedException();
        }

        /** 
        Does palette conversion.
        
        @param pixels The pixels.
        */
        private void doPaletteConvert(int[] pixels)
        {
            IColorPalette palette = this.image.getPalette();
            // The hash is built once per call and reused for every pixel.
            RgbEntriesPaletteHash hash = new RgbEntriesPaletteHash(palette);
            for (int i = 0; i < pixels.length; i++)
            {
                pixels[i] = palette.getArgb32Color(hash.getNearestColorIndex(pixels[i]));
            }
        }
    }

    /**
     * Constants to provide change allocation methods to test. Could be used only for testing. Allocation settings
     * should be set before image creation.
     */

    public static final class AllocateTestMode extends com.belvovio.viewer.internal.ported.dotnet.ms.System.Enum
    {
        /** 
         Allow the image to allocate regular 32 bits with an array
         */
        public static final int RegularMode = 0;
        /** 
         Allow the image to allocate a byte array
         */
        public static final int ByteArrayMode = 1;
        /** 
         Allow the image to allocate stream
         */
        public static final int StreamMode = 2;

        /**
         * The registered names and values must stay in sync with the int constants above.
         */
        static
        {
            com.belvovio.viewer.internal.ported.dotnet.ms.System.Enum
                .register(new com.belvovio.viewer.internal.ported.dotnet.ms.System.Enum.SimpleEnum(
                    AllocateTestMode.class, Integer.class)
                {
                    {
                        addConstant("RegularMode", 0L);
                        addConstant("ByteArrayMode", 1L);
                        addConstant("StreamMode", 2L);
                    }
                });
        }

        /**
         * Holds only constants, so no instances are made.
         */
        private AllocateTestMode()
        {}
    }
}
