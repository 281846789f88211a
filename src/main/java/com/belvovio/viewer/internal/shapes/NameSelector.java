/*
 * Picks one font from weighted candidate names and resolves it to an index in the workbook's style
 * cache. selectFont consumes the map: afterwards candidates is null, and fontName and fontIndex
 * hold the choice, or null and -1 when nothing resolves.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.support.common.StringHelper;

import java.util.HashMap;
import java.util.Iterator;

class NameSelector 
{
	String key;
	HashMap candidates;
	int order;
	int priority;
	int fontIndex;
	int weight;
	String fontName;
	
	NameSelector() 
	{
		candidates = new HashMap();
		priority = -1;
	}
	
	/**
	 * Copies key, priority and the chosen font, but not order, weight or candidates.
	 */
	void copyFrom(NameSelector h) 
	{
		key = h.key;
		priority = h.priority;
		fontIndex = h.fontIndex;
		fontName = h.fontName;
	}
	
	void selectFont(WorkbookContext c, int size) 
	{
		if (candidates == null || candidates.size() == 0) 
		{
			fontIndex = -1;
			fontName = null;
			candidates = null;
			return;
		}
		String fontName = null;
		int fontWeight = 0;
		boolean flag = false;
		String key;
		for (Iterator iter = candidates.keySet().iterator(); iter.hasNext(); ) 
		{
			key = (String)iter.next();
			int curWeight = ((Integer)candidates.get(key)).intValue();
			// A 'default' candidate, in any letter case, gets 65536 - size added; size 10 adds
			// 65526.
			if ("default".equals(key.toLowerCase())) 
			{
				curWeight += 65535 - size + 1;
				flag = true;
			}
			// Strictly greater wins, so on equal weights the first key in the map's iteration
			// order is kept.
			if (fontWeight < curWeight) 
			{
				fontName = key;
				fontWeight = curWeight;
			}
		}
		// Without a default candidate, the best weight must reach 65536 - size, or the context's
		// default name is used.
		if (!flag && fontWeight < 65535 - size + 1)
			fontName = c.defaultName;
		if (fontName != null) 
		{
			if ("default".equals(fontName.toLowerCase()))
				fontName = c.defaultName;
			if (c.fontIndexes.get(fontName) != null) 
			{
				int obj = ((Integer)c.fontIndexes.get(fontName)).intValue();
				CacheKey cache = (CacheKey)c.book.getCacheHolder().getCache();
				CellStyle style = cache.getStyle(obj);
				// Named styles are mapped through resolveIndex; unnamed ones use the stored index
				// directly.
				if (!StringHelper.isNullOrEmpty(style.getName())) 
				{
					fontIndex = cache.resolveIndex(style, obj, null);
				}
				else 
				{
					fontIndex = obj;
				}
				this.fontName = fontName;
			}
			else 
			{
				fontIndex = -1;
				this.fontName = null;
			}
		}
		else 
		{
			fontIndex = -1;
			this.fontName = null;
		}
		candidates = null;
	}
}
