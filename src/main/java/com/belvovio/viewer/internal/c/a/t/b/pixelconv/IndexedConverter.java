/*
 * Replaces each pixel with its index in the IndexTable given at construction, looked up through a
 * ColorIndexCache built over that table, and writes one byte per pixel.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixelconv;

import com.belvovio.viewer.internal.c.a.t.b.imaging.ColorIndexCache;
import com.belvovio.viewer.internal.c.a.t.b.sinks.ByteHandler;
import com.belvovio.viewer.internal.c.a.t.b.sinks.IndexTable;

public class IndexedConverter extends PixelConverter 
{
	private final IndexTable palette;
	private final ColorIndexCache paletteIndexer;
	
	public IndexedConverter(ByteHandler next, IndexTable indexed)
	{
		super(next);
		this.palette = indexed;
		paletteIndexer = new ColorIndexCache(indexed);
	}		
	  
	  @Override
	  protected byte[] toBytes(int[] stride)
	  {
	    byte[] strideBytes = new byte[stride.length];
	    for (int left = 0; left < stride.length; ++left)
	    {
	      final int colour = stride[left];
	      final int index = paletteIndexer.indexOf(colour);
	      // The byte cast keeps only the low eight bits, so an index of 256 would be written as 0;
	      // indices survive only while the palette fits 256 entries.
	      strideBytes[left] = (byte)index;
	    }		    
	    return strideBytes;
	  }
	}
