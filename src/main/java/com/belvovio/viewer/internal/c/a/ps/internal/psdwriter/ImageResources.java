package com.belvovio.viewer.internal.c.a.ps.internal.psdwriter;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.core.exceptions.ImageLoadException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ClrType;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.ImageResourceReader;
import com.belvovio.viewer.internal.c.a.ps.psd.image.CellType;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.Dictionary2;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.EntryIterable;

import java.util.Iterator;

/**
 The Image Resources section is a structure that describes resources.
 The typical Image Resources section consists of an Image Resource Block consisting of a Resource Block which is an identifier, name and data.
 The resource blocks may appear in any order.
 */
public class ImageResources {
    
    /**
 The resource blocks.
 */
    private final EntryIterable<CellType> resourceBlocks;
    
    /**
 The resource cache.
 */
    private final Dictionary2<ClrType, CellType> resourceCache;
    
    public ImageResources() {
        this.resourceBlocks = new EntryIterable<CellType>();
        this.resourceCache = new Dictionary2<ClrType, CellType>();
    }
    
    /**
 Initializes a new instance of the image resources section.
 
  @param resources The resources.
 */
    private ImageResources(EntryIterable<CellType> resources) {
        if (resources == null) {
            throw new ArgumentNullException("resources");
        } 
        
        this.resourceBlocks = resources;
        this.resourceCache = new Dictionary2<ClrType, CellType>();
    }
    
    /**
 Gets the length.
 */
    public final int getLength() {
        // The sum of the block lengths. It excludes the 4-byte length prefix that write emits
        // before the blocks.
        return computeLength(this.resourceBlocks.toArray(new CellType[0]));
    }
    
    /**
 Gets or sets the resource blocks.
 */
    public final CellType[] getResourceBlocks() {
        return this.resourceBlocks.toArray(new CellType[0]);
    }
    
    public final void setResourceBlocks(CellType[] value) {
        // The cache is cleared together with the blocks, so lookups cannot return a block that has
        // been replaced. A null value leaves the section empty.
        this.resourceCache.clear();
        this.resourceBlocks.clear();
        if (value != null) {
            this.resourceBlocks.addRange(Array2.toEnumerable(value));
        }
    }
    
    /**
 Computes the length of the section.
 
  @param blocks The resource blocks.
 
  @return The length
 */
    public static int computeLength(CellType[] blocks) {
        int num = 0;
        if (blocks != null) {
            // Each element must be non-null, or getLength throws a NullPointerException.
            for (CellType block : blocks) {
                num += block.getLength();
            }
        } 
        
        return num;
    }
    
    /**
 Loads the image resources section from a stream.
 
  @param stream        The stream to read from.
  @param skipResources if set to <c>true</c> the resources data will not be loaded.
 
  @return The image resources section.
 
  @exception ArgumentNullException Throws if stream is null value.
  @exception ImageLoadException    Throws if end of stream or if data is corrupted.
 */
    public static ImageResources load(StreamContainer2 stream, boolean skipResources) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        } 
        
        byte[] lengthBytes = new byte[4];
        if (stream.read(lengthBytes) != lengthBytes.length) {
            throw new ImageLoadException("Cannot read ImageResources section. There is not enough bytes to read from.");
        } 
        
        int length = BigEndianBytes.readInt(lengthBytes, 0);
        // For example, a position of 30 after the prefix and a length of 100 give an end of 130.
        long endPosition = stream.getPosition() + length;
        EntryIterable<CellType> resources = new EntryIterable<CellType>();
        // This path seeks past the section and returns it with no blocks. getLength then reports
        // 0, and write emits an empty section.
        if (skipResources) {
            stream.seek(endPosition, 0);
            return new ImageResources(resources);
        } 
        
        // Reads blocks until the position reaches or passes the end. A block that overruns the
        // declared length is caught by the check below.
        while (stream.getPosition() < endPosition) {
            resources.addItem(ImageResourceReader.read(stream));
        }
        
        // A negative length skips the loop and also fails here, because the position is then
        // already past the end.
        if (stream.getPosition() != endPosition) {
            throw new ImageLoadException("Image resources section is corrupt. Cannot load resources.");
        } 
        
        return new ImageResources(resources);
    }
    
    /**
 Writes the section to the specified stream.
 
  @param stream The stream to write to.
 */
    public final void write(StreamContainer2 stream, int index) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        } 
        
        // Write mode 1 is set on every block before getLength runs, so the prefix is computed in
        // the same mode the blocks are saved in.
        try {
            {
                Object iterator = this.resourceBlocks.iterator();
                try {
                    while (((Iterator) iterator).hasNext()) {
                        CellType res = (CellType) ((Iterator) iterator).next();
                        res.setWriteMode(1);
                    }
                } finally {
                    if (TypeHelper.isInstanceOf(iterator, Disposable.class)) ((Disposable) iterator).dispose();
                }
            }
            stream.write(BigEndianBytes.intToBytes(this.getLength()));
            {
                Object iterator = this.resourceBlocks.iterator();
                try {
                    while (((Iterator) iterator).hasNext()) {
                        CellType res = (CellType) ((Iterator) iterator).next();
                        res.save(stream);
                    }
                } finally {
                    if (TypeHelper.isInstanceOf(iterator, Disposable.class)) ((Disposable) iterator).dispose();
                }
            }
        } finally {
            {
                // Runs even if saving throws, so every block is returned to mode 0.
                Object iterator = this.resourceBlocks.iterator();
                try {
                    while (((Iterator) iterator).hasNext()) {
                        CellType res = (CellType) ((Iterator) iterator).next();
                        res.setWriteMode(0);
                    }
                } finally {
                    if (TypeHelper.isInstanceOf(iterator, Disposable.class)) ((Disposable) iterator).dispose();
                }
            }
        }
    }
    
    /**
 Tries the get resource data.
 
  @param <T>  Resource type.
  @param data The resource.
 
  @return true in case the resource found; otherwise, false.
 */
    public final <T extends CellType> boolean tryGetResource(T[] data) {
        // The array's element type selects the resource type. data must have at least one element,
        // and data[0] receives the result.
        Class type = data.getClass().getComponentType();
        ClrType key = TypeHelper.typeOf(type);
        CellType[] res = new CellType[]{null};
        // A cached entry can be null, which records an earlier miss. In that case false is
        // returned without scanning again.
        boolean found = this.resourceCache.tryGetValue(key, res);
        CellType resourceData = res[0];
        if (found) {
            data[0] = (T) TypeHelper.asType(resourceData, type);
            return data[0] != null;
        } 
        
        data[0] = null;
        {
            Object iterator = this.resourceBlocks.iterator();
            try {
                while (((Iterator) iterator).hasNext()) {
                    CellType block = (CellType) ((Iterator) iterator).next();
                    // The first block for which asType gives a non-null value wins.
                    data[0] = (T) TypeHelper.asType(block, type);
                    if (data[0] != null) break;
                }
            } finally {
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) ((Disposable) iterator).dispose();
            }
        }
        // Misses are cached as well, stored as null.
        this.resourceCache.set_Item(key, data[0]);
        return data[0] != null;
    }
    
    /**
 Adds the resource block.
 
  @param resourceBlock The resource block which must be added.
 
  @exception ArgumentNullException The resource block is a null value.
 */
    public final void addResourceBlock(CellType resourceBlock) {
        if (resourceBlock == null) {
            throw new ArgumentNullException("resourceBlock");
        } 
        
        this.resourceBlocks.addItem(resourceBlock);
        // Replaces the cache entry for the block's own class, so a cached miss for that exact
        // class no longer hides the new block.
        this.resourceCache.set_Item(TypeHelper.typeOf(resourceBlock.getClass()), resourceBlock);
    }
}
