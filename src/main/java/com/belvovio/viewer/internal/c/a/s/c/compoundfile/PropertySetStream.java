/*
 * Holds one stream's bytes in a growable buffer, loads them by walking a FAT chain either from
 * file sectors or from an in-memory mini sector list, and splits them back into fixed-size sectors
 * for writing. The value from getDirectoryId() serves as the declared byte length when loading,
 * and zero means the whole chain. A chain shorter than that length or one that cannot be walked
 * sets corrupted, after which appendBytes, splitIntoSectors, getBuffer and toByteArray throw
 * ImageFormatException.
 */
package com.belvovio.viewer.internal.c.a.s.c.compoundfile;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.core.engine.runtime.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.core.engine.runtime.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;

/// <summary>
/// Property set stream.
/// </summary>
public class PropertySetStream extends DirectoryEntry {
    /**
     * Capacity can exceed the content; appendBytes, splitIntoSectors and toByteArray use only the
     * first dataLength bytes.
     */
    private byte[] buffer = null;
    private boolean corrupted = false;
    /**
     * Set when a chain sector cannot be read; loading stops there and leaves the rest of the
     * buffer zero.
     */
    private boolean truncated = false;
    
    /// <summary>
    /// Create new PropertySetStream instance.
    /// </summary>
    public PropertySetStream() {
        // Starting capacity of 10 bytes; appendBytes grows it as needed.
        buffer = new byte[10];
        this.objectType = 0x2;
    }
    
    /// <summary>
    /// Create new PropertySetStream instance.
    /// </summary>
    /// <param name="name">Stream name.</param>
    public PropertySetStream(String name) {
        buffer = new byte[10];
        this.objectType = 0x2;
        setName(name);
    }
    
    /// <summary>
    /// Create new PropertySetStream instance and load content from file sectors.
    /// </summary>
    /// <param name="firstSectorIndex">Index of first property set stream sector.</param>
    /// <param name="fat">File allocation table.</param>
    /// <param name="reader">File reader.</param>
    public PropertySetStream(long firstSectorIndex, FatTable fat, StreamSource2 reader) {
        // The byte length used while loading is whatever getDirectoryId() returns at this point.
        loadFromSectors(firstSectorIndex, fat, reader);
        this.objectType = 0x2;
    }
    
    /**
     * Preallocates capacity only; the content length is not changed.
     */
    public PropertySetStream(int size) {
        buffer = new byte[size];
        this.objectType = 0x2;
    }
    
    private void checkNotCorrupted() {
        if (corrupted) {
            throw new ImageFormatException("The stream data is corrupted");
        }
    }
    
    /**
     * Returns true only when data is non-empty; e.g. appending 70 bytes to 10 bytes of content
     * needs capacity 80.
     */
    public final boolean appendBytes(byte[] data) {
        int count = data.length;
        checkNotCorrupted();
        ensureCapacity(dataLength + count);
        SystemArray.copy(SystemArray.wrap(data), 0, SystemArray.wrap(buffer),
                dataLength, count);
        dataLength += count;
        return count != 0;
    }
    
    /**
     * Grows by half plus one, or to the exact need if larger: from 10, a need of 12 gives 16, a
     * need of 80 gives 80.
     */
    private void ensureCapacity(int requieredCapacity) {
        int currentLength = buffer.length;
        if (requieredCapacity > currentLength) {
            int newSize = (int)(currentLength * 3 / 2) + 1;
            if (newSize < requieredCapacity) {
                newSize = requieredCapacity;
            }
            byte[] newBuffer = new byte[newSize];
            SystemArray.copy(SystemArray.wrap(buffer), SystemArray.wrap(newBuffer),
                    buffer.length);
            buffer = newBuffer;
        }
    }
    
    /// <summary>
    /// Splits array of bytes in array of sector.
    /// </summary>
    /// <param name="sectorSize">Sise of single sector.</param>
    /// <returns>Array of sector content.</returns>
    public final ItemList<CompoundFileSector> splitIntoSectors(int sectorSize) {
        // The do-while yields at least one sector, even with no content. With 1000 bytes and
        // 512-byte sectors the loop copies 512, then 488, and stops at position 1024.
        checkNotCorrupted();
        
        ItemList<CompoundFileSector> result = new ItemList<CompoundFileSector>();
        
        int position = 0;
        
        do {
            byte[] sectorData = new byte[sectorSize];
            
            // Bytes past the content in the last sector stay 0xFF.
            CommonUtil.fillBytes(sectorData, (byte)0xFF);
            
            int sectorSizeInPropStream =
                    ((position + sectorSize) < dataLength) ? sectorSize : (dataLength - position);
            SystemArray.copy(SystemArray.wrap(buffer), position,
                    SystemArray.wrap(sectorData), 0,
                    sectorSizeInPropStream);
            result.addItem(new CompoundFileSector(sectorData));
            position += sectorSize;
        }
        while (position < dataLength);
        
        return result;
    }
    
    /// <summary>
    /// Computes size of property set stream.
    /// </summary>
    /// <param name="sectorSize">Size of sector.</param>
    /// <returns>Count of sectors used to store property set stream.</returns>
    public final int computeSectorCount(int sectorSize) {
        // Rounds up, so 1000 bytes at 512 per sector give 2 and 0 bytes give 0.
        return TypeUtil.toInt(MathUtils.ceiling((double)dataLength /
                (double)sectorSize), 0xE);
    }
    
    /// <summary>
    /// Load property set stream from sectors.
    /// </summary>
    /// <param name="firstSectorIndex">Index of first sector.</param>
    /// <param name="fat">Fat table.</param>
    /// <param name="source">File source.</param>
    public final void loadFromSectors(long firstSectorIndex, FatTable fat,
                                      StreamSource2 source) {
        // The block size is taken from sector 0, so every sector is assumed to share that length.
        long[] indices = fat.getChain(firstSectorIndex);
        
        int blockSize = source.getSector(0).getData().length;
        
        int streamSize = (int)getDirectoryId();
        
        // A chain too short for the declared length is clamped to what the chain holds and flagged
        // as corrupted instead of failing.
        if (indices.length * blockSize < streamSize) {
            streamSize = indices.length * blockSize;
            corrupted = true;
        }
        
        if (streamSize == 0) {
            streamSize = indices.length * blockSize;
        }
        
        buffer = new byte[streamSize];
        
        // With a declared length of 1000 and 512-byte blocks, the first pass copies 512 and leaves
        // 488, the second copies 488 at offset 512 and stops.
        for (int i = 0; i < indices.length; i++) {
            CompoundFileSector sector = source.getSector((int)indices[i]);
            if (sector == null) {
                truncated = true;
                break;
            }
            else if (streamSize <= blockSize) {
                SystemArray.copy(SystemArray.wrap(sector.getData()), 0,
                        SystemArray.wrap(buffer), i * blockSize, streamSize);
                break;
            }
            else {
                SystemArray.copy(SystemArray.wrap(sector.getData()), 0,
                        SystemArray.wrap(buffer), i * blockSize, blockSize);
                streamSize -= blockSize;
            }
        }
    }
    
    /**
     * indices is a one-slot holder used as an out parameter; any RuntimeException from walking the
     * chain marks the stream corrupted and returns false.
     */
    private boolean tryGetSectors(long firstSectorIndex, FatTable fat, long[][] indices) {
        boolean ret = false;
        indices[0] = null;
        try {
            indices[0] = fat.getChain(firstSectorIndex);
            ret = true;
        }
        catch (RuntimeException e) {
            corrupted = true;
        }
        return !(!ret);
    }
    
    /// <summary>
    /// Load property set stream from sectors.
    /// </summary>
    /// <param name="firstSectorIndex">Index of first sector.</param>
    /// <param name="fat">Fat table.</param>
    /// <param name="sectors">File sectors.</param>
    public final void loadFromSectorList(long firstSectorIndex, FatTable fat,
                                         ItemList<CompoundFileSector> sectors) {
        // Start indices from 0xFFFFFFFA up load nothing and leave the buffer as it was.
        if ((firstSectorIndex & 0xFFFFFFFFL) >= 0xFFFFFFFAL) {
            return;
        }
        
        long[][] indices = new long[][] { null };
        boolean res = !(tryGetSectors(firstSectorIndex, fat, indices));
        if (res) {
            corrupted = true;
            return;
        }
        
        // The list must be non-empty, since its first sector gives the block size.
        int blockSize = sectors.get_Item(0).getData().length;
        
        int streamSize = (int)getDirectoryId();
        
        // Unlike loadFromSectors, a chain too short for the declared length throws instead of
        // clamping.
        if (indices[0].length * blockSize < streamSize) {
            throw new InvalidStateException("Size of entry less that it is declared!");
        }
        
        if (streamSize == 0) {
            streamSize = indices[0].length * blockSize;
        }
        
        buffer = new byte[streamSize];
        
        for (int i = 0; i < indices[0].length; i++) {
            // Chain entries are positions in the sectors list, which loadMiniStream builds so that
            // position i is mini sector i.
            CompoundFileSector sector = sectors.get_Item((int)indices[0][i]);
            
            if (streamSize <= blockSize) {
                SystemArray.copy(SystemArray.wrap(sector.getData()), 0,
                        SystemArray.wrap(buffer), i * blockSize, streamSize);
                break;
            }
            else {
                SystemArray.copy(SystemArray.wrap(sector.getData()), 0,
                        SystemArray.wrap(buffer), i * blockSize, blockSize);
                streamSize -= blockSize;
            }
        }
    }
    
    /// <summary>
    /// Gets stream content as bytes array.
    /// </summary>
    public final byte[] getBuffer() {
        // Returns the internal array itself, whose length may exceed the content.
        checkNotCorrupted();
        
        return buffer;
    }
    
    /// <summary>
    /// Gets stream content as bytes array.
    /// </summary>
    public final byte[] toByteArray() {
        checkNotCorrupted();
        
        // Copies exactly dataLength bytes, so spare capacity is left out.
        byte[] buffer = new byte[dataLength];
        SystemArray.copy(SystemArray.wrap(this.buffer), SystemArray.wrap(buffer),
                dataLength);
        return buffer;
    }
    
    /// <summary>
    /// Gets value indicating wheter content of this stream is truncated.
    /// </summary>
    public final boolean isTruncated() {
        return truncated;
    }
}
