package com.belvovio.viewer.internal.c.a.pd.internal.drawing3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.TempStreamCache;

/**
 * Static facade over TempStreamCache. Every getter and setter reads or writes that class's shared
 * state, so a change made by one caller is seen by all callers in the process.
 */
public final class CacheSettings
{
    /**
     * Whether allocated memory is only reallocated to the exact requested size.
     */
    public static boolean getExactReallocateOnly()
    {
        return TempStreamCache.getDiskSpillEnabled();
    }
    public static void setExactReallocateOnly(boolean value)
    {
        TempStreamCache.setDiskSpillEnabled(value);
    }
    
    /**
     * The cache folder where the temporary files used by the imaging will be created.
     */
    public static String getCacheFolder()
    {
        return TempStreamCache.getTempDirectory();
    }
    public static void setCacheFolder(String value)
    {
        TempStreamCache.setTempDirectory(value);
    }
    
    /**
     * The number of bytes that are allocated in the memory.
     */
    public static long getAllocatedMemoryBytesCount()
    {
        return TempStreamCache.getMemoryUsed();
    }
    
    /**
     * The number of bytes that are allocated in the disk.
     */
    public static long getAllocatedDiskBytesCount()
    {
        return TempStreamCache.getDiskUsed();
    }
    
    /**
     * The maximum amount of memory the imaging can cache. 
     */
    public static int getMaxMemoryForCache()
    {
        return TempStreamCache.getMaxMemory();
    }
    public static void setMaxMemoryForCache(int value)
    {
        TempStreamCache.setMaxMemory(value);
    }
    
    /**
     * The maximum amount of disk space the imaging can cache. 
     */
    public static int getMaxDiskSpaceForCache()
    {
        return TempStreamCache.getMaxDisk();
    }
    public static void setMaxDiskSpaceForCache(int value)
    {
        TempStreamCache.setMaxDisk(value);
    }
    
    /**
     * Only static members exist, so the class is never instantiated.
     */
    private CacheSettings()
    {
    }
    
    /**
     * The cache type is a plain int passed straight through, with no range check at this level.
     */
    public static int getCacheType()
    {
        return TempStreamCache.getStorageMode();
    }
    public static void setCacheType(int cacheType)
    {
        TempStreamCache.setStorageMode(cacheType);
    }
    
    /**
     * Delegates to TempStreamCache.reset, so values set earlier through this class may be
     * replaced.
     */
    public static void setDefaults()
    {
        TempStreamCache.reset();
    }
}
