/*
 * Acts as a PictureRenderer for PCL6 that only looks up and clears cached image entries and
 * transforms brushes. loadImage, setOffset, setZoom, removeCurrent, setItemFlag, setCurrentKey,
 * setMode and createImage all throw NotSupportedException2. Image entries live in three places:
 * the per-page caches reached through pageList, pageCache, and globalCache. getItem searches them
 * in that order, and clear2 empties all of them.
 */
package com.belvovio.viewer.internal.codec.raster;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IDictionary;
import com.belvovio.viewer.internal.codec.pcl.core.engine.shapes.ImageEntry;
import com.belvovio.viewer.internal.codec.pcl.core.engine.shapes.ImageItem;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.pcl5.render.PclPageHost;
import com.belvovio.viewer.internal.text.style.Brush2;

public class PclRasterSession extends PictureRenderer
{
	/**
	 * Each brush given to transform is applied to this entry, and the result of build is returned.
	 */
	private ImageEntry encoder;
	
	/**
	 * Pages are visited by index from getCount() down to 0.
	 */
	private PclPageHost pageList;
	
	/**
	 * The last place getItem looks; a hit there is cast to ImageItem.
	 */
	private IDictionary<Integer, ImageEntry> globalCache;
	
	/**
	 * Searched after every page cache; emptied by clearPageCache and by clear2.
	 */
	private IDictionary<Integer, ImageEntry> pageCache;
	
	@Override
	public void loadImage(byte[] image) 
	{
		throw new NotSupportedException2("This method is unsupported in PCL6");
	}
	
	@Override
	public void setOffset(float xOffset, float yOffset) 
	{
		throw new NotSupportedException2("This method is unsupported in PCL6");
	}
	
	@Override
	public void setZoom(int zoom) 
	{
		throw new NotSupportedException2("This method is unsupported in PCL6");
	}
	
	@Override
	public void clear2()
	{
		globalCache.clear();
		clearPageCache();
		// Visits the same page indices that getItem searches.
		for (int i = pageList.getCount(); i > -1; i--)
		{
			pageList.getPage(i).getCache().clear();
		}
	}
	
	@Override
	public void removeUnused() 
	{
		// Only the current page's cache is emptied; pageCache and globalCache keep their entries.
		pageList.getCurrentPage().getCache().clear();
	}
	
	public final void clearPageCache()
	{
		pageCache.clear();
	}
	
	@Override
	public void removeCurrent() 
	{
		throw new NotSupportedException2("This method is unsupported in PCL6");
	}
	
    @Override
    public void setItemFlag(boolean isGlobal)
    {
    	throw new NotSupportedException2("This method is unsupported in PCL6");
    }
    
    @Override
    public void setCurrentKey(int key)
    {
    	throw new NotSupportedException2("This method is unsupported in PCL6");
    }
    
    @Override
    public ImageEntry getItem(int id)
    {
    	ImageItem item = null;
    	// page caches are searched first, then the local cache, then the global one
    	for (int i = pageList.getCount(); i > -1; i--)
    	{
    		if (pageList.getPage(i).getCache().containsKey(id))
    		{
    			return (ImageEntry)pageList.getPage(i).getCache().get_Item(id);
    		}
    	}
    	if (pageCache.containsKey(id))
    	{
    		return pageCache.get_Item(id);
    	}
    	else if (globalCache.containsKey(id))
    	{
    		item = (ImageItem)globalCache.get_Item(id);
    	}
    	
    	// Returns null when the id is in none of the caches.
    	return item;
    }
    
    @Override
    public void setMode(int type)
    {
    	throw new NotSupportedException2("This method is unsupported in PCL6");
    }
    
    @Override
    public ImageEntry createImage(int width) 
    { 
    	throw new NotSupportedException2("This method is unsupported in PCL6");
    }
    
    @Override
    public Brush2 transform(Brush2 brushInfo)
    {
    	// The brush must be applied before build, so that the result reflects it.
    	encoder.applyBrush(brushInfo);
    	return encoder.build();
    }
}
