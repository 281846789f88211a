/*
 * Reads a shape "style" element into a ShapeState. parseStyleRefs accepts only that element, walks
 * its children and maps effectRef, fillRef, fontRef and lnRef onto the matching setter. Each ref
 * takes its idx attribute and then any color children as transforms. Unknown children are skipped.
 * A repeated ref kind replaces the earlier one, because the setter simply runs again.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;

final class StyleRefParser extends ShapeTags
{
	private StyleRefParser(OoxmlAttributeReader reader, ListState2 themeCache)
	{
		this.reader = reader;
		this.listState = themeCache;
	}

	static ShapeState parseStyleRefs(OoxmlAttributeReader reader, ListState2 themeCache)
	{
		String ln = reader.getLocalName();
		if (!"style".equals(ln))
		{
			// Any other element gives null, and the reader is not advanced.
			return null;
		}

		StyleRefParser parser = new StyleRefParser(reader, themeCache);
		ShapeState result = new ShapeState();
		while (reader.moveToNextChild("style"))
		{
			ln = reader.getLocalName();
			switch (StyleRefParser.REF_TYPES.indexOf(ln))
			{
				case 0:
				{
					result.setEffectRef((CounterItem)parser.createEffectRef());
				}
				break;
				case 1:
				{
					result.setFillRef((NumberingStyleResolver)parser.createFillRef());
				}
				break;
				case 2:
				{
					result.setFontRef((IndexedState)parser.createFontRef());
				}
				break;
				case 3:
				{
					result.setLineRef((PageHolder)parser.createLineRef());
				}
				break;
				default:
					ShapeTags.skipUnexpectedTag(reader);
			}
		}

		return result;
	}

	private PageHolder createLineRef()
	{
		PageHolder idxRef = new PageHolder();
		// A missing idx attribute gives 0 here and for the fill and effect refs.
		int idx = reader.getIntAttribute("idx", 0);
		idxRef.setPageIndex(idx);
		this.readChildren(idxRef);
		return idxRef;
	}

	private IndexedState createFontRef()
	{
		IndexedState fontRef = new IndexedState();
		// Unlike the other refs, the font index is read as a string and parsed by AttributeParser,
		// with an empty string as the default.
		int idx = AttributeParser.parseIndex(reader.getStringAttribute("idx", ""));
		fontRef.setIndex(idx);
		this.readChildren(fontRef);
		return fontRef;
	}

	private NumberingStyleResolver createFillRef()
	{
		NumberingStyleResolver idxRef = new NumberingStyleResolver();
		int idx = reader.getIntAttribute("idx", 0);
		idxRef.setLevel(idx);
		this.readChildren(idxRef);
		return idxRef;
	}

	private CounterItem createEffectRef()
	{
		CounterItem idxRef = new CounterItem();
		int idx = reader.getIntAttribute("idx", 0);
		idxRef.setIndex(idx);
		this.readChildren(idxRef);
		return idxRef;
	}

	private void readChildren(PageProcessor idxRef)
	{
		// The current element's name bounds the loop, so only this ref's own children are read.
		String el = reader.getLocalName();
		while (reader.moveToNextChild(el))
		{
			ColorTransform color = ColorParser.parseColor(reader, this.listState);
			if (color != null)
			{
				idxRef.addTransform(color);
			}
		}
	}

	private OoxmlAttributeReader reader;
	private ListState2 listState;
	/**
	 * Entry order must match the switch cases, 0 for effectRef through 3 for lnRef.
	 */
	private static final NameIndex REF_TYPES = new NameIndex("effectRef", "fillRef", "fontRef", "lnRef");
}
