/*
 * Keeps the placeholder definitions (style definitions at outline level 33) of a block container
 * and finds them by structured-document-tag type code and by building-block name. The container is
 * either the document itself or, for a Document2, its settings, which getDocument creates on first
 * use when absent. The constructor indexes existing default placeholders, and getPlaceholder and
 * findPlaceholder then return cached entries or build and register defaults on demand. Callers
 * record names in use with clearNames, addNameOf and addNames before removeUnusedPlaceholders
 * deletes attached empty placeholders whose names were not recorded.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.crypto.internal.TextValueFactory;

import java.util.HashMap;
import java.util.Iterator;

final class PlaceholderManager
{
	/**
	 * A Document2 without settings leaves the manager unbound, so no scan runs here. Any other
	 * document must be a BlockContainer or the cast fails.
	 */
	PlaceholderManager(DocumentModel document)
	{
		if (document instanceof Document2)
		{
			m_document2 = (Document2)document;
			m_container = m_document2.getSettings();
		}
		else
		{
			m_container = (BlockContainer)document;
			m_document2 = null;
		}

		if (!isUnbound())
		{
			initPlaceholders();
		}
	}

	private BlockContainer m_container;
	private Document2 m_document2;

	/**
	 * Indexed by SDT type code with 17 slots, so a code of 17 or more throws
	 * ArrayIndexOutOfBoundsException in getPlaceholder.
	 */
	private StyleDefinition[] m_placeholders = new StyleDefinition[_PlaceholdersCount];
	private Style m_placeholderStyle;
	/**
	 * Maps a building-block name to its definition; register keeps the first entry for a name.
	 */
	private HashMap<String, StyleDefinition> m_placeholderbyBlock = new HashMap<String, StyleDefinition>();
	/**
	 * Names recorded as in use; removeUnusedPlaceholders spares definitions whose names appear
	 * here.
	 */
	private ObjectBag m_usedNames = new ObjectBag();

	/**
	 * A cached entry wins; otherwise a default is built, appended and registered. Codes other than
	 * 4-7, 9, 11 and 12 return null when nothing is cached.
	 */
	final StyleDefinition getPlaceholder(int type)
	{
		StyleDefinition placeholder = m_placeholders[type];

		if (placeholder != null)
		{
			return placeholder;
		}

		return createDefaultPlaceholder(type);
	}

	final StyleDefinition findPlaceholder(StructuredDocumentTag tag, boolean forceCreate)
	{
		StyleDefinition currentPlaceholder = null;

		// A named tag is looked up in the cache and by findChild first; the scan below is the
		// fallback.
		if (!"".equals(tag.getBuildingBlockName()))
		{
			currentPlaceholder = lookupPlaceholder(tag);
		}

		if (currentPlaceholder == null)
		{
			for (StyleDefinition curp1 : getDocument().getAttributes())
			{
				if (StringUtil.areEqual(curp1.getName(), tag.getBuildingBlockName(), MatchOptions.ORDINAL))
				{
					currentPlaceholder = curp1;
					break;
				}
			}
		}

		// Only with forceCreate does a miss fall back to the default for the tag's type code,
		// which may still be null.
		if (forceCreate && currentPlaceholder == null)
		{
			currentPlaceholder = getPlaceholder(tag.getSdtTypeCode());
		}

		return currentPlaceholder;
	}

	final void clearNames()
	{
		m_usedNames.clear();
	}

	final void addNameOf(StructuredDocumentTag tag)
	{
		if (tag.getBuildingBlock() != null)
		{
			m_usedNames.add(tag.getBuildingBlock().getName());
		}
	}

	final void addNames(Iterable<Object> names)
	{
		for (Object obj : names)
		{
			m_usedNames.add(obj);
		}
	}

	/**
	 * Deletes definitions that are attached, empty (outline level 33, type 2) and absent from the
	 * used names. Call it after the names are collected, or placeholders still in use are removed.
	 */
	final boolean removeUnusedPlaceholders()
	{
		boolean removedAny = false;
		for (StyleDefinition style : getDocument().getAttributes())
		{
			if (style.getParentNode() != null && isEmptyPlaceholder(style) && !m_usedNames.contains(style.getName()))
			{
				style.remove();
				removedAny = true;
			}
		}

		return removedAny;
	}

	private static final NameIndex __placeholdernames = new NameIndex("DefaultPlaceholder_22675703", "DefaultPlaceholder_22675704", "DefaultPlaceholder_22675705", "DefaultPlaceholder_22675706");

	static boolean isDefaultName(String name)
	{
		switch (__placeholdernames.indexOf(name))
		{
			case 0:
			case 1:
			case 2:
			case 3:
				return true;
			default:
				return false;
		}
	}

	private StyleDefinition lookupPlaceholder(StructuredDocumentTag tag)
	{
		String blockName = tag.getBuildingBlockName();
		// Cache first; a document hit is then cached by name and bound to the tag's type code only
		// if that slot is still empty.
		StyleDefinition sourceStyle = m_placeholderbyBlock.containsKey(blockName) ? m_placeholderbyBlock.get(blockName) : null;

		if (sourceStyle == null)
		{
			sourceStyle = getDocument().findChild(33, null, blockName);

			if ((sourceStyle != null))
			{
				register(blockName, sourceStyle);
				bind(tag.getSdtTypeCode(), sourceStyle);
			}
		}

		return sourceStyle;
	}

	private void initPlaceholders()
	{
		Iterator enumerator = getDocument().iterator();
		while (enumerator.hasNext())
		{
			StyleDefinition placeholder = (StyleDefinition)enumerator.next();

			// Only outline-level-33 definitions are placeholders; among them, only the four
			// default names are registered.
			if (placeholder.getOutlineLevel() != 33)
			{
				continue;
			}

			switch (__placeholdernames.indexOf(placeholder.getName()))
			{
				case 0:
					registerTextPlaceholder(placeholder);
					break;
				case 1:
					registerChoicePlaceholder(placeholder);
					break;
				case 2:
					registerDatePlaceholder(placeholder);
					break;
				case 3:
					registerBuildingBlockPlaceholder(placeholder);
					break;
			}
		}
	}

	/**
	 * One text placeholder serves codes 11, 12 and 9, each bound only if not yet set.
	 */
	private void registerTextPlaceholder(StyleDefinition sourceStyle)
	{
		bind(11, sourceStyle);
		bind(12, sourceStyle);
		bind(9, sourceStyle);
		register(_PlaceholderText, sourceStyle);
	}

	private void registerChoicePlaceholder(StyleDefinition sourceStyle)
	{
		bind(5, sourceStyle);
		bind(4, sourceStyle);
		register(_Choice, sourceStyle);
	}

	private void registerDatePlaceholder(StyleDefinition sourceStyle)
	{
		// Unlike bind, this overwrites the slot and the map entry, so the last date placeholder
		// found wins.
		m_placeholders[6] = sourceStyle;
		m_placeholderbyBlock.put(_Date, sourceStyle);
	}

	private void registerBuildingBlockPlaceholder(StyleDefinition sourceStyle)
	{
		m_placeholders[7] = sourceStyle;
		m_placeholderbyBlock.put(_BuildingBlock, sourceStyle);
	}

	private void register(String blockName, StyleDefinition sourceStyle)
	{
		// The first definition registered under a name is kept.
		if (!m_placeholderbyBlock.containsKey(blockName))
		{
			ArchiveUtil.put(m_placeholderbyBlock, blockName, sourceStyle);
		}
	}

	private void bind(int sdtType, StyleDefinition sourceStyle)
	{
		// First writer wins, so a slot filled earlier is never replaced here.
		if (m_placeholders[sdtType] == null)
		{
			m_placeholders[sdtType] = sourceStyle;
		}
	}

	private static boolean isEmptyPlaceholder(StyleDefinition placeholder)
	{
		return placeholder.getOutlineLevel() == 33 && placeholder.getType() == 2;
	}

	private String nextCustomName()
	{
		long lastindex = 0L;
		Iterator enumerator = getDocument().iterator();
		while (enumerator.hasNext())
		{
			StyleDefinition style = (StyleDefinition)enumerator.next();
			if (StringUtil.startsWith(style.getName(), _CustomPlaceholder, MatchOptions.ORDINAL))
			{
				// 18 is the length of the custom prefix. Example: existing suffixes 3 and 7 yield
				// the name with suffix 8, and no custom names yield suffix 1.
				long index = IntFormatter.parseLong(style.getName().substring(18));
				if (lastindex < index)
				{
					lastindex = index;
				}
			}
		}

		return StringUtil.format("{0}{1}", _CustomPlaceholder, Long.valueOf(lastindex + 1L));
	}

	final String createCustomPlaceholder(String text)
	{
		StringUtils.validate(text);
		return buildPlaceholder(nextCustomName(), text).getName();
	}
	private final static String _PlaceholderText = "DefaultPlaceholder_22675703";

	private static int _PlaceholdersCount = 17;

	/** 
	 Creates the default placeholder.
	 
	 @param type The type.
	 @return The placeholder.
	*/
	private StyleDefinition createDefaultPlaceholder(int type)
	{
		StyleDefinition placeholder;

		// Each default is built into the document and registered, so later calls for the same code
		// return the cached one.
		switch (type)
		{
			case 4:
			case 5:
				placeholder = buildPlaceholder(_Choice, "Choose an item.");
				registerChoicePlaceholder(placeholder);
				break;
			case 6: //Date
				placeholder = buildPlaceholder(_Date, "Click here to enter a date.");
				registerDatePlaceholder(placeholder);
				break;
			case 7: //BuildingBlock
				placeholder = buildPlaceholder(_BuildingBlock, "Choose a building block.");
				registerBuildingBlockPlaceholder(placeholder);
				break;
			case 9:
			case 11:
			case 12:
				placeholder = buildPlaceholder(_PlaceholderText, "Click here to enter text.");
				registerTextPlaceholder(placeholder);
				break;
			default:
				placeholder = null;
				break;
		}

		return placeholder;
	}

	/** 
	 Builds the default placeholder.
	 
	 @param name The placeholder name.
	 @param text The default text.
	 @return The placeholder.
	*/
	private StyleDefinition buildPlaceholder(String name, String text)
	{
		// Builds the tree placeholder, ColumnNode2, Section, Paragraph2, Run, appending each node
		// to its parent.
		StyleDefinition placeholder = createPlaceholderElement(name);
		getDocument().appendChild(placeholder);

		ColumnNode2 behavior = new ColumnNode2(getDocument());
		placeholder.appendChild(behavior);

		Section section = new Section(getDocument());
		behavior.appendChild(section);

		Paragraph2 paragraph = new Paragraph2(getDocument());
		section.appendChild(paragraph);

		Run run = new Run(getDocument(), text);
		// m_placeholderStyle is non-null here because createPlaceholderElement above called
		// ensurePlaceholderStyle.
		run.getRunProperties().set(50, m_placeholderStyle.getIdentifier());
		paragraph.appendChild(run);
		return placeholder;
	}

	private StyleDefinition createPlaceholderElement(String name)
	{
		ensurePlaceholderStyle();

		StyleDefinition source = new StyleDefinition(getDocument());
		source.setCategory("General");
		source.setOutlineLevel(33);
		source.setType(2);
		source.setPriority(0);
		source.setIdentifier(TextValueFactory.create(name));
		source.setName(name);

		return source;
	}

	private void ensurePlaceholderStyle()
	{
		if (m_placeholderStyle == null)
		{
			getDocument().getStyles().refresh();

			// The styles are refreshed before the lookup; if no style of this name exists one is
			// created, then cached in the field for later calls.
			m_placeholderStyle = getDocument().getStyles().getByName("Placeholder Text", false);

			if (m_placeholderStyle == null)
			{
				m_placeholderStyle = getDocument().getStyles().add(2, "Placeholder Text");
				m_placeholderStyle.setBasedOnIndex(10);
				m_placeholderStyle.setPriority(99);
				m_placeholderStyle.setLocked(true);
				m_placeholderStyle.getCharacterProps().setColor(DrColor2.fromArgb(0, 128, 128, 128));
			}
		}
	}

	final Iterable<Object> getNames()
	{
		return m_usedNames.elements();
	}

	final boolean isUnbound()
	{
		if (m_container == null)
		{
			return true;
		}

		return false;
	}

	private BlockContainer getDocument()
	{
		// Creates the Document2 settings on first use. The exception is reached only when there is
		// neither a container nor a Document2.
		if (m_container == null)
		{
			if (m_document2 == null)
			{
				throw new java.lang.IllegalStateException("Please report exception.");
			}
			else
			{
				if (m_document2.getSettings() == null)
				{
					m_document2.setSettings(new BlockContainer());
				}

				m_container = m_document2.getSettings();
			}
		}

		return m_container;
	}
	private final static String _CustomPlaceholder = "CustomPlaceholder_";
	private final static String _Choice = "DefaultPlaceholder_22675704";
	private final static String _Date = "DefaultPlaceholder_22675705";
	private final static String _BuildingBlock = "DefaultPlaceholder_22675706";
}
