/*
 * Holds the state for an operation between a source document model and a target one. It keeps both
 * models, a level, settings, an attribute map and five caches that callers fetch through getters.
 * On construction, for each theme font whose resolved name differs between the two themes, it
 * records the source name, and it flags whether the colour schemes differ. normalizeAttributes
 * later uses both of these to rewrite an attribute map against the target.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ObjectUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtil2;
import com.belvovio.viewer.internal.crypto.internal.IntIntMap;
import com.belvovio.viewer.internal.crypto.internal.CacheTable;
import com.belvovio.viewer.internal.crypto.internal.MapCollection;

final class RenderState2
{
	private DocumentModel source;
	private DocumentModel target;
	private int level;
	private StyleFlags4 settings;
	private IntIntMap attributes;
	private CacheTable firstCache;
	private CacheTable secondCache;
	private CacheTable thirdCache;
	private CacheTable fourthCache;
	private CacheTable fifthCache;
	private boolean differs;
	private long limit;
	private Node2 handler;
	private MapCollection<Integer, String> nameMap;
	
	/**
	 * Uses the owners of both entries and level 1.
	 */
	RenderState2(ResourceEntry e, ResourceEntry f)
	{
		this(e.getOwner(), f.getOwner(), 1);
	}
	
	RenderState2(DocumentModel m1, DocumentModel m2, int i)
	{
		this(m1, m2, i, null);
	}
	
	RenderState2(DocumentModel m1, DocumentModel m2, int i, StyleFlags4 s)
	{
		this(m1, m2, i, s, null);
	}
	
	RenderState2(DocumentModel m1, DocumentModel m2, int i, StyleFlags4 s, IntIntMap r)
	{
		this.firstCache = new CacheTable();
		this.secondCache = new CacheTable();
		this.thirdCache = new CacheTable();
		this.fourthCache = new CacheTable();
		this.fifthCache = new CacheTable();
		this.limit = Long.MAX_VALUE;
		this.nameMap = new MapCollection<>();
		this.source = m1;
		this.target = m2;
		this.level = i;
		this.settings = s;
		// Without explicit settings, a new StyleFlags4 is used with flag six set.
		if(this.settings == null)
		{
			(this.settings = new StyleFlags4()).setFlagSix(true);
		}
		this.attributes = ((r != null) ? r : new IntIntMap());
		// Font corrections are gathered only when at least one side is a Document2. Otherwise
		// nameMap stays empty and hasCorrections returns false.
		if(m1 instanceof Document2 || m2 instanceof Document2)
		{
			this.collectDifferences(m1.getParagraphs(), m2.getParagraphs());
		}
		// Computed for every pair of models, whatever the Document2 check above decided.
		this.differs = !Theme.isSameColorScheme(m1.getParagraphs(), m2.getParagraphs());
	}
	
	final void normalizeAttributes(final AttributeMap attributeMap)
	{
		if(this.hasCorrections())
		{
			// Replace theme font references by the names resolved in the source theme
			for(final int i : AttributeMap.FONT_KEYS)
			{
				if(attributeMap.containsKey(i))
				{
					final FontFamily2 fontFamily2 = (FontFamily2)attributeMap.get(i);
					// Only theme fonts that have a recorded correction are replaced. Other fonts,
					// and theme fonts with no correction, are left as they are.
					if(!fontFamily2.isThemeFont() || !this.nameMap.containsKey(fontFamily2.getThemeFont()))
					{
						continue;
					}
					attributeMap.set(i, FontFamily2.fromName(this.nameMap.getValue(fontFamily2.getThemeFont())));
				}
			}
		}
		if(this.differs)
		{
			// When key 160 is already present it is kept, and the target's record is not applied.
			// Key 500 is removed either way.
			if(!attributeMap.containsKey(160))
			{
				LayoutProcessor.applyToRecord(attributeMap, this.target.getParagraphs());
			}
			attributeMap.remove(500);
		}
	}
	
	final boolean hasAttribute(final Style style)
	{
		// Integer.MIN_VALUE marks an absent entry, so a style counts as present only when its
		// index maps to some other value.
		return this.attributes.get(style.getStyleIndex()) != Integer.MIN_VALUE;
	}
	
	final boolean needsUpdate(final int n)
	{
		// limit starts at Long.MAX_VALUE, which no int equals. So until setLimit is called, this
		// returns true whenever flag two is off.
		return !this.settings.getFlagTwo() && this.limit != n;
	}
	
	final void setLimit(final long limit)
	{
		this.limit = limit;
	}
	
	private void collectDifferences(final Theme theme, final Theme theme2)
	{
		// When the two themes are equal by ObjectUtil.areEqual, nameMap is left empty.
		if(ObjectUtil.areEqual(theme, theme2))
		{
			return;
		}
		for(final int i : AttributeMap.THEME_FONT_KEYS)
		{
			final FontFamily2 fontFamily = FontFamily2.fromThemeFont(i);
			final FontFamily2 otherFontFamily = FontFamily2.fromThemeFont(i);
			// When key i resolves to different names in the two themes, the name from the source
			// theme is stored, and normalizeAttributes later puts it in place of the theme
			// reference.
			if(!StringUtil2.stringEquals(FontFamily2.resolveName(fontFamily, theme), FontFamily2.resolveName(otherFontFamily, theme2)))
			{
				this.nameMap.put(i, FontFamily2.resolveName(fontFamily, theme));
			}
		}
	}
	
	final DocumentModel getSource()
	{
		return this.source;
	}
	
	final DocumentModel getTarget()
	{
		return this.target;
	}
	
	final ResourceEntry getSourceFrame()
	{
		return this.source.getPageList();
	}
	
	final ResourceEntry getTargetFrame()
	{
		return this.target.getPageList();
	}
	
	final ListCollection getSourceCoordinates()
	{
		return this.source.getFontTable();
	}
	
	final ListCollection getTargetCoordinates()
	{
		return this.target.getFontTable();
	}
	
	final int getLevel()
	{
		return this.level;
	}
	
	final void setLevel(final int level)
	{
		this.level = level;
	}
	
	final IntIntMap getAttributes()
	{
		return this.attributes;
	}
	
	final CacheTable getFirstCache()
	{
		return this.firstCache;
	}
	
	final CacheTable getSecondCache()
	{
		return this.secondCache;
	}
	
	final CacheTable getThirdCache()
	{
		return this.thirdCache;
	}
	
	final CacheTable getFourthCache()
	{
		return this.fourthCache;
	}
	
	final CacheTable getFifthCache()
	{
		return this.fifthCache;
	}
	
	final boolean hasCorrections()
	{
		// True once collectDifferences has stored at least one name.
		return this.nameMap.getCount() > 0;
	}
	
	final boolean isDiffering()
	{
		return this.differs;
	}
	
	final Node2 getHandler()
	{
		return this.handler;
	}
	
	final void setHandler(final Node2 handler)
	{
		this.handler = handler;
	}
	
	final StyleFlags4 getSettings()
	{
		return this.settings;
	}
}
