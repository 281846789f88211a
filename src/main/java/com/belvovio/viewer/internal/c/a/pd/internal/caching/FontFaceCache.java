package com.belvovio.viewer.internal.c.a.pd.internal.caching;

import com.belvovio.viewer.internal.c.a.pd.internal.concurrent.SynchronizedDictionary;

/** 
 The cache for the font face.
 
*/
public class FontFaceCache extends CacheManager.DocumentCache<com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFaceInfo, com.belvovio.viewer.internal.c.a.pd.internal.fontmaps.FontMap>
{
    private int capacity = 50;
    
    /** 
     Initializes a new instance of the FontFaceCache class.
     
     @param cacheManager The cache manager.
    */
    public FontFaceCache(CacheManager cacheManager)
    {
        super(cacheManager);
    }
    
    /** 
     Gets or sets the capacity.
    */
    public int getCapacity()
    {
        return capacity;
    }
    public void setCapacity(int value)
    {
        capacity = value;
    }
    
    /** 
     Determines whether the dictionary is full.
     
     @param dictionary The dictionary.
     @return <c>true</c> if this instance is full; otherwise, <c>false</c>.
    */
    @Override
    protected boolean isFull(SynchronizedDictionary<com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFaceInfo, com.belvovio.viewer.internal.c.a.pd.internal.fontmaps.FontMap> dictionary)
    {
        return dictionary.size() >= capacity;
    }
}
