/*
 * Resolves which font names can draw a character and answers font lookups for text measuring
 * through a TextRunCache built from the options' text format. resolveRules joins the families that
 * ruleSet and defaultRuleSet list for the code, then moves those tied to the requested name to the
 * front. ruleSet is copied lazily from rules on first use, and name ties come from primaryCache
 * and fallbackCache. All the tables share one ItemCache, which is why families are compared with
 * == throughout. dispose releases only the run cache.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.ConsoleLogger;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.arrays2.UInt32;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.drawing8.FontValue;
import java.util.Iterator;

class StyleResolver implements Disposable
{
    private final PresentationOptions source;

    private final TextRunCache context;
	// Interning registry
	private final ItemCache symbolTable;

	private FontRangeList rules = null;
	private FontRangeTable defaultRuleSet = null;
	// Built on first access and reused afterwards.
	private FontRangeTable ruleSet = null;
	// cache for fallback font maps
	private FontConformityRegistry fallbackCache = null;
	private FontConformityRegistry primaryCache = null;

    public StyleResolver(PresentationOptions source)
    {
		this.source = source;

        this.context = new TextRunCache(source.getTextFormat());

		symbolTable = new ItemCache();
		defaultRuleSet = new FontRangeTable(symbolTable);
		primaryCache = new FontConformityRegistry(symbolTable);
		fallbackCache = new FontConformityRegistry(symbolTable);
    }

    public final FontCache getFontSet()
    {
        return this.context.getFontCache();
    }

	private String fontName;

	final String getFontName()
	{
		return fontName;
	}

	final void setFontName(String value)
	{
		fontName = value;
	}

	public final boolean hasFonts()
	{
		return getFontSet().getCount() > 0;
	}


	/**
	 * Returns null without calling findByName when the font set is empty.
	 */
	final EmbeddedFont findFont(String fontName)
	{
		if (!hasFonts())
		{
			return null;
		}

		return getFontSet().findByName(fontName);
	}

    public final FontValue measure(String text, float fontSize, int style)
    {
        return this.context.findBounds(text, fontSize, style);
    }

	final FontRangeTable getRuleSet()
	{
		if (ruleSet == null)
		{
			buildRuleSet();
		}

		return ruleSet;
	}


	/**
	 * When rules is null the new table stays empty but is still stored, so getRuleSet does not
	 * rebuild it on later calls.
	 */
	private void buildRuleSet()
	{
		ruleSet = new FontRangeTable(symbolTable);

		if (rules == null)
		{
			return;
		}

		Iterator<PositionBase> iterator = rules.entries();
		try
		{
			while (iterator.hasNext())
			{
				FontRange current = (FontRange)iterator.next();
				// The bounds are logged in hex with at least two digits, for example 0x0A-0xFF.
				ConsoleLogger.log(StringUtil.concat("... Rule: 0x", UInt32.formatWithFormat(current.getStartIndex(), "X2"), "-", UInt32.formatWithFormat(current.getEndIndex(), "X2")));

				// Each range is copied with its bounds and contexts, so ruleSet does not hold the
				// FontRange objects of rules.
				FontRange copy = new FontRange(current.getStartIndex(), current.getEndIndex());

				copy.getContexts().addRange(current.getContexts());

				ruleSet.add(copy);
			}
		}
		finally
		{
			if (TypeUtil.isAssignable(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}
	}

	final String[] resolveRules(int charCode, String name, byte[] panose)
	{
		Panose info = new Panose(panose);

		FontFamily2[] typefaces = collectRules(charCode, getRuleSet());
		FontFamily2[] fallbacks = collectRules(charCode, defaultRuleSet);

		// Example: typefaces [A, B] and fallbacks [B, C] give [A, B, C]. Fallbacks are checked
		// only against the preferred entries, so a family repeated inside fallbacks stays
		// repeated.
		int preferredCount = (typefaces != null ? typefaces.length : 0);
		int slice1Length = preferredCount;
		int slice2Length = (fallbacks != null ? fallbacks.length : 0);
		ItemList<FontFamily2> result = new ItemList<FontFamily2>(preferredCount + slice2Length + 1);
		if (typefaces != null)
		{
			result.addRange(SystemArray.toGenericList(typefaces));
		}

		if (fallbacks != null)
		{
			if (slice1Length > 0)
			{
				for (FontFamily2 item : fallbacks)
				{
					int j;
					for (j = 0; j < slice1Length; j++)
					{
						if (result.get_Item(j) == item)
						{
							break;
						}
					}

					if (j >= slice1Length)
					{
						result.addItem(item);
					}
				}
			}
			else
			{
				result.addRange(SystemArray.toGenericList(fallbacks));
			}
		}

		// Move the typefaces mapped to the requested name to the front.
		if ((result != null && result.size() > 0))
		{
			mergeRules(result, name, info);
		}

		// Holds one name per family in final order; an empty result gives an empty array.
		String[] retVal = new String[result.size()];
		int i = 0;
		Iterator<FontFamily2> iterator = result.iterator();
		try
		{
			while (iterator.hasNext())
				retVal[i++] = (iterator.next()).getFontName();

		}
		finally
		{
			if (TypeUtil.isAssignable(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}
		return retVal;
	}

	private FontFamily2[] collectRules(int charCode, FontRangeTable ruleSet)
	{
		// Returns null for an empty table or for a code that no range covers; resolveRules treats
		// null as no families.
		if (ruleSet.getCount() < 1)
		{
			return null;
		}

		// The mask reads the code as unsigned, so -1 looks up 4294967295 rather than a negative
		// index.
		FontRange range = (FontRange)ruleSet.getAt((long)charCode & 0xffffffffL);
		if (range == null)
		{
			return null;
		}

		return range.getContexts().toArray(new FontFamily2[0]);
	}

	/**
	 * Builds merged from the primary entry for the name, followed by fallback entries not already
	 * there. It then walks merged in order and pulls each family found in result to position
	 * allLen. Example: with result [A, B, C, D] and merged [C, X, A], C moves from 2 to 0, giving
	 * [C, A, B, D]; X is absent and skipped; A is already at 1, so allLen becomes 2. Families not
	 * in result are never added.
	 */
	private void mergeRules(ItemList<FontFamily2> result, String name, Panose info)
	{
		ItemList<FontFamily2> merged = null;
		NodeCollection primary = primaryCache.getRuleByName(name);
		NodeCollection fallback = lookupRule(fallbackCache, name, info);
		if (primary != null)
		{
			merged = new ItemList<FontFamily2>(primary.getItems());
		}

		if (fallback != null)
		{
			if (merged != null)
			{
				// Duplicates are tested only against the primary entries, by identity.
				int len = merged.size();
				if (len > 0)
				{
					Iterator<FontFamily2> iterator = fallback.getItems().iterator();
					try
					{
						while (iterator.hasNext())
						{
							FontFamily2 next = iterator.next();
							int j;
							for (j = 0; j < len; j++)
							{
								if (next == merged.get_Item(j))
								{
									break;
								}
							}

							if (j >= len)
							{
								merged.addItem(next);
							}
						}
					}
					finally
					{
						if (TypeUtil.isAssignable(iterator, Disposable.class))
						{
							((Disposable)iterator).dispose();
						}
					}
				}
				else
				{
					merged.addRange(fallback.getItems());
				}
			}
			else
			{
				merged = new ItemList<FontFamily2>(fallback.getItems());
			}
		}

		if (merged == null || merged.size() == 0)
		{
			return;
		}

		int allLen = 0;

		Iterator<FontFamily2> iterator2 = merged.iterator();
		try
		{
			while (iterator2.hasNext())
			{
				FontFamily2 item = iterator2.next();
				// The search starts at allLen, so a family already moved forward is not matched
				// again.
				for (int i = allLen; i < result.size(); i++)
				{
					FontFamily2 f = result.get_Item(i);
					if (item == f)
					{
						if (i > allLen)
						{
							// move to front in result...
							result.removeAt(i);
							result.insertItem(allLen, item);
						}

						allLen++;
						break;
					}
				}
			}
		}
		finally
		{
			if (TypeUtil.isAssignable(iterator2, Disposable.class))
			{
				((Disposable)iterator2).dispose();
			}
		}
	}
	

	/**
	 * A cached entry for the interned name wins. Otherwise the families that filterItems picks by
	 * panose and name are gathered into a new collection, using addOrMove for every family after
	 * the first.
	 */
	private NodeCollection lookupRule(FontConformityRegistry ruleCache, String name, Panose info)
	{
		NodeCollection primary = null;
		FontFamily2 symbol = symbolTable.getOrCreate(name);

		// Try just the name first
		primary = ruleCache.lookupRule(symbol);
		if (primary != null)
		{
			return primary;
		}

		// do we have valid panose info?
		if (info.isAllZero())
		{
			// This return skips addRule, so nothing is cached and the next call for the name
			// searches again.
			return null;
		}

		// Try the names based on panose...
		Iterator<FontFamily2> iterator = symbolTable.filterItems(info, name).iterator();
		try
		{
			while (iterator.hasNext())
			{
				FontFamily2 item = iterator.next();
				if (primary == null)
				{
					primary = new NodeCollection(symbol, item);
				}
				else
				{
					primary.addOrMove(item, false);
				}
			}

		}
		finally
		{
			if (TypeUtil.isAssignable(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}

		// add the entry even if it is null
		ruleCache.addRule(primary);

		return primary;
	}

    @Override
    public final void dispose()
    {
        this.context.dispose();
    }


    public final FontSpec2 createStyle(String fontName,
                                   byte panose,
                                   int lCharSet,
                                   float fontSize,
                                   int style,
                                   boolean noFallbackLookup)
    {
        return this.context.findRun(fontName, panose, lCharSet, fontSize, style, noFallbackLookup);
    }


    /**
     * Clears the run cache's primary cache; release clears its secondary one.
     */
    public final void reset()
    {
        this.context.clearPrimaryCache();
    }

    public final void release()
    {
        this.context.clearSecondaryCache();
    }
}
