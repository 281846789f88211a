package com.belvovio.viewer.internal.c.a.pd.internal.pageimages;

import com.belvovio.viewer.internal.pdf.ColorModelWrapper;
import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.pdf.XImage;
import com.belvovio.viewer.internal.c.a.pd.markdown.MarkdownOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.common.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.common.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Equatable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Directory3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Iterator;

/**
 * Cache for page images, avoiding duplication
 */
public class PageImageCache
{
    /**
     * Class for keeping image size
     */
    private static class ImageSize extends CloneableBase implements Equatable<ImageSize>
    {
        public int width;
        public int height;
        
        public ImageSize()
        {
            
        }
        
        public ImageSize(int width, int height)
        {
            this.width = width;
            this.height = height;
        }
        
        public final boolean sizeEquals(ImageSize other)
        {
            return this.width == other.width &&
                   this.height == other.height;
        }
        
        @Override
        public boolean equals(Object obj)
        {
            if (obj instanceof ImageSize)
            {
                return sizeEquals((ImageSize)obj);
            }
            
            return false;
        }
        
        @Override
        public int hashCode()
        {
            // Width and height feed this in a fixed order, so equal sizes always give equal codes,
            // while a swapped size such as 20x10 against 10x20 usually differs.
            final int prime = 23;
            int result = 17;
            result = result * prime + IntParser.hashOf(width);
            result = result * prime + IntParser.hashOf(height);
            
            return result;
        }
    
        public void copyTo(ImageSize other)
        {
            other.width = this.width;
            other.height = this.height;
        }
    
        public ImageSize copy()
        {
            final ImageSize clone = new ImageSize();
            this.copyTo(clone);
            return clone;
        }

        @Override
        public Object clone()
        {
            return copy();
        }
    
        public static boolean areEqual(ImageSize o1, ImageSize o2)
        {
            return o1.sizeEquals(o2);
        }

        @Override
        public Object Clone()
        {
            return copy();
        }

        @Override
        public void CloneTo(Object other)
        {
            copyTo((ImageSize)other);
        }
    }

    /**
     * Class for keeping cache items
     */
    private static class CacheEntry
    {
        public int width;
        public int height;
        public String relativePath;
        public String filePath;
    }
    
    /**
     * Internal dictionary for keeping image dimentions and lists of cached items
     */
    private final Dictionary3<ImageSize, GenericList<CacheEntry>> entriesBySize = new Dictionary3<ImageSize, GenericList<CacheEntry>>();
    
    /**
     * Dictionary for hash key and existing cache entries
     */
    private final Dictionary3<Integer, CacheEntry> entriesByHash = new Dictionary3<Integer, CacheEntry>();
    
    /**
     * Cache directory
     */
    private final String directory;
    
    /**
     * Image path prefix
     */
    private final String pathPrefix;
    
    /**
     * Markdown options instance
     */
    private final MarkdownOptions options;
    
    /**
     * Number incremented on each image creation, in order to make filenames unique
     */
    private int imageCounter;
    
    /**
     * Creates a new cache
     * 
     * @param directory Cache directory
     * @param pathPrefix Image path prefix
     * @param options Serializer options
     */
    public PageImageCache(String directory, String pathPrefix, MarkdownOptions options)
    {
        // ImageSize equality is by width and height, so keys that are copies still find the same
        // entries; copies also keep a caller's later change to its ImageSize from altering a
        // stored key.
        this.directory = directory;
        this.pathPrefix = pathPrefix;
        this.options = options;
        
        // Check if directory exists
        if (!!!Directory3.exists(this.directory))
        {
            // Create cache dir
            Directory3.create(this.directory);
        }
    }

    /**
     * Gets appropriate image for the specified cache item
     * 
     * @param image Image
     * @param expWidht Expected image width
     * @param expHeight Expected image height
     * @return Path to the cached image
     */
    public final String getImagePath(XImage image, int expWidht, int expHeight)
    {
        // One-element arrays act as out parameters: tryGetCachedPath fills the key hash, which
        // addToCache needs after rendering.
        int[] keyHash = {0};
        String[] result = {null};

        // Check if there is an existing image
        if (!!!tryGetCachedPath(image, expWidht, expHeight, keyHash, result))
        {
            // When options are enabled, the image keeps its own size and the expected size is
            // ignored; otherwise it is rendered at the expected size.
            ImageSize imageSize = new ImageSize(this.options.isEnabled() ? image.getWidth() : expWidht, this.options.isEnabled() ? image.getHeight() : expHeight);

            // Save page image
            MemoryStream2 imageStream = this.renderPage(image, imageSize.width, imageSize.height);
            try
            {
                // Check if there is a sibling image too
                if (!!!tryFindCachedImage(imageSize.copy(), imageStream, result))
                {
                    // Final image name and path
                    String[] imageName = {null};
                    String[] imagePath = {null};

                    // Increment image number for unique filename creation
                    this.imageCounter++;

                    // Build image name, path
                    buildImageName(imageName, imagePath);

                    // Write image to cache
                    writeToStream(imagePath[0], imageStream);

                    // Add cache entry
                    result[0] = addToCache(imagePath[0], expWidht, expHeight, imageName[0], keyHash[0], imageSize.copy());
                }
            }
            finally
            {
                if (imageStream != null)
                {
                    imageStream.dispose();
                }
            }
        }

        // Always the relative path, either from a cache hit or from the new entry.
        return result[0];
    }

    private boolean tryGetCachedPath(XImage image, int expWidht, int expHeight, int[] keyHash, String[] result)
    {
        result[0] = "";

        // Get hash key from cache item, -1 if there is none
        keyHash[0] = ObjectHelper.referenceEquals(null, PdfFactory.getImageKey(image)) ? -1 : PdfFactory.getImageKey(image).getHashCode();

        // Get cache entry
        CacheEntry[] entry = {null};
        if (this.entriesByHash.tryGetValue(keyHash[0], entry) && (keyHash[0] != -1))
        {
            // Return the path of the cached image if we either want to use the original size or the entry is the size we intended to render, otherwise skip it to ensure it is re-rendered to the correct size
            if (this.options.isEnabled() || ((entry[0].width == expWidht) && (entry[0].height == expHeight)))
            {
                // Return existing image path
                result[0] = entry[0].relativePath;
                return true;
            }
        }

        return false;
    }

    private boolean tryFindCachedImage(ImageSize imageSize, MemoryStream2 imageStream, String[] result)
    {
        // Get cache entry list
        result[0] = "";
        GenericList[] entryList = {null};
        // The entries hold file paths, and each candidate file is read in full, so a miss costs
        // one file read per same-sized entry.
        if (this.entriesBySize.tryGetValue(imageSize.copy(), entryList))
        {
            // Iterate all cache entries of those images having same size
            // Then check if there is an image having same size/content
            Iterator iterator = entryList[0].iterator();
            try
            {
                while (iterator.hasNext())
                {
                    CacheEntry entry = (CacheEntry)iterator.next();
                    if (contentEquals(entry.filePath, imageStream))
                    {
                        result[0] = entry.relativePath;
                        return true;
                    }
                }
            }
            finally
            {
                // Release the iterator if it holds resources
                if (TypeHelper.is(iterator, Disposable.class))
                {
                    ((Disposable)iterator).dispose();
                }
            }
        }

        return false;
    }

    private void buildImageName(String[] imageName, String[] imagePath)
    {
        // With a counter of 3 this gives "image_3.png".
        imageName[0] = StringHelper.concat(new String[]{"image", "_", IntParser.toStringOf(this.imageCounter), ".png"});
        imagePath[0] = PathUtils2.combine(this.directory, imageName[0]);
    }

    private String addToCache(String imagePath, int expWidht, int expHeight, String imageName, int keyHash, ImageSize imageSize)
    {
        CacheEntry entry = null;

        // Resolve final path
        String finalPath = this.resolvePath(imageName);

        // Create entry
        entry = new CacheEntry();
        entry.relativePath = finalPath;
        entry.filePath = imagePath;
        entry.width = this.options.isEnabled() ? imageSize.width : expWidht;
        entry.height = this.options.isEnabled() ? imageSize.height : expHeight;

        // Add entry to hash dictionary
        this.entriesByHash.set_Item(keyHash, entry);

        // Append an empty list first for unknown size
        if (!!!this.entriesBySize.containsKey(imageSize.copy()))
        {
            GenericList<CacheEntry> temp = new GenericList<CacheEntry>();
            this.entriesBySize.set_Item(imageSize.copy(), temp);
        }

        // Add entry to size dictionary
        this.entriesBySize.get_Item(imageSize.copy()).addItem(entry);

        return finalPath;
    }

    private String resolvePath(String imageName)
    {
        // A null or empty prefix gives the bare name; the prefix "img" gives "img/image_3.png".
        return StringHelper.isNullOrEmpty(this.pathPrefix) ? imageName : StringHelper.concat(new String[]{this.pathPrefix, "/", imageName});
    }

    private void writeToStream(String filePath, MemoryStream2 imageStream)
    {
        // Reset stream position to zero
        imageStream.setPosition(0);

        // Save page image (mode 2: create, access 2: write)
        FileStream2 stream = new FileStream2(filePath, 2, 2);
        try
        {
            imageStream.copyTo(stream);
        }
        finally
        {
            if (stream != null)
            {
                stream.dispose();
            }
        }
    }

    private boolean contentEquals(String filePath, MemoryStream2 imageStream)
    {
        // Mode 3: open, access 1: read
        FileStream2 stream = new FileStream2(filePath, 3, 1);
        try
        {
            // Reset existing stream
            imageStream.setPosition(0);

            // Compare sizes first
            if (stream.getLength() != imageStream.getLength())
            {
                return false;
            }

            // Compare files iteratively
            int b0, b1;
            do
            {
                b0 = stream.readByte();
                b1 = imageStream.readByte();

                // Fail if content is not equal
                if (b0 != b1)
                {
                    return false;
                }
            }
            while (b0 != -1);
        }
        finally
        {
            if (stream != null)
            {
                stream.dispose();
            }
        }

        // If not already failed, files are equal
        return true;
    }

    private MemoryStream2 renderPage(XImage im, int width, int height)
    {
        MemoryStream2 stream = new MemoryStream2();
        BitmapImage2 resultImage;
        try
        {
            // The page is rendered in grayscale, so all cached images and content comparisons are
            // grayscale PNGs.
            im.renderTo(stream, ColorModelWrapper.createGray());
            BitmapImage2 image = (BitmapImage2)BitmapImage2.load(stream);
            resultImage = this.options.isEnabled()
                ? image
                : new BitmapImage2(image, width, height);
        }
        finally
        {
            if (stream != null)
            {
                stream.dispose();
            }
        }

        // The returned stream is positioned at its end; callers rewind it before reading.
        MemoryStream2 memStream = new MemoryStream2();
        resultImage.saveTo(memStream, ImageFormat2.png());
        return memStream;
    }
}
