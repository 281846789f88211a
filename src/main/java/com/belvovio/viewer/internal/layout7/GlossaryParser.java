/*
 * Reads a glossaryDocument part. It handles the background and the docParts list and skips every
 * other child element. Each docPart becomes a StyleDefinition tied to the glossary context and is
 * pushed as the current node, so body content read by readBody lands inside it; the node is popped
 * once the docPart element ends. The nested parse methods all write into the shared docPart field,
 * so they are only valid while parseDocPartEntry is running. Element names are matched by their
 * position in the names table, so each case number refers to an entry of that list.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveOptions2;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.PartRef;
import com.belvovio.viewer.internal.layout7.internal.ReaderStack;

final class GlossaryParser extends XamlConverterBase
{
	private ContextLookup glossary;
	private StyleDefinition docPart;
	/**
	 * Case labels below are indexes into this list, starting at 0 for background; reordering or
	 * inserting entries changes which branch each element reaches.
	 */
	private static final NameIndex names = new NameIndex(
		"background",
		"docParts",
		"docPart",
		"docPartPr",
		"docPartBody",
		"behaviors",
		"category",
		"description",
		"guid",
		"name",
		"style",
		"types",
		"behavior",
		"gallery",
		"decorated",
		"val",
		"all",
		"type"
	);

	GlossaryParser(ReaderStack stack,
					 PartRef part, ContextLookup glossary, Settings3 settings,
					 ListState2 listState,
					 StyleSheetReader2 styleParser, BodyElementHandler bodyParser,
					 NumberingXmlReader numberParser, SectionPropertiesHandler sectionParser)
			throws Exception
	{
		super(stack, part, glossary, settings, listState, styleParser,
				bodyParser, numberParser, sectionParser);
		this.glossary = glossary;
	}

	@Override
	final boolean isSupported()
	{
		return false;
	}

	@Override
	protected final void initializeDocument() throws Exception
	{
		while (getStyles().seekElement("glossaryDocument"))
		{
			switch (names.indexOf(getStyles().getLocalName()))
			{
				case 0:
				{
					BackgroundReader.read(this);
					break;
				}
				case 1:
				{
					parseDocParts();
					break;
				}
				default:
				{
					getStyles().skipElement();
					break;
				}
			}
		}
	}

	private void parseDocParts() throws Exception
	{
		while (getStyles().seekElement("docParts"))
		{
			switch (names.indexOf(getStyles().getLocalName()))
			{
				case 2:
				{
					parseDocPartEntry();
					break;
				}
				default:
				{
					getStyles().skipElement();
					break;
				}
			}
		}
	}

	private void parseDocPartEntry() throws Exception
	{
		// A fresh definition is made for each docPart, so the properties of one entry never leak
		// into the next.
		docPart = new StyleDefinition(glossary);
		pushNode(docPart);
		while (getStyles().seekElement("docPart"))
		{
			switch (names.indexOf(getStyles().getLocalName()))
			{
				case 3:
				{
					parseDocPartProperties();
					break;
				}
				case 4:
				{
					readBody(glossary);
					appendTrailingNode();
					break;
				}
				default:
				{
					getStyles().skipElement();
					break;
				}
			}
		}
		// Closes the node pushed above, after every child of this docPart has been consumed.
		popNode(32);
	}

	private void parseDocPartProperties()
	{
		while (getStyles().seekElement("docPartPr"))
		{
			switch (names.indexOf(getStyles().getLocalName()))
			{
				case 5:
				{
					parseBehaviors();
					break;
				}
				case 6:
				{
					parseCategory();
					break;
				}
				case 7:
				{
					docPart.setDescription(getStyles().getAttribute("val", null));
					break;
				}
				case 8:
				{
					docPart.setStyleType(new ArchiveOptions2(getStyles().getAttribute("val", null)));
					break;
				}
				case 9:
				{
					// For the name element, its attributes are read here, not its child elements.
					parseDescriptionFlags();
					break;
				}
				case 10:
				{
					docPart.setBasedOn(getStyles().getAttribute("val", null));
					break;
				}
				case 11:
				{
					parseTypes();
					break;
				}
				default:
				{
					getStyles().skipElement();
					break;
				}
			}
		}
	}

	private void parseBehaviors()
	{
		while (getStyles().seekElement("behaviors"))
		{
			switch (names.indexOf(getStyles().getLocalName()))
			{
				case 12:
				{
					docPart.setPriority(PresenceUtil.parseBehavior(getStyles().getAttribute("val", null)));
					break;
				}
				default:
				{
					getStyles().skipElement();
					break;
				}
			}
		}
	}

	private void parseCategory()
	{
		while (getStyles().seekElement("category"))
		{
			switch (names.indexOf(getStyles().getLocalName()))
			{
				case 9:
				{
					docPart.setCategoryIfValid(getStyles().getAttribute("val", null));
					break;
				}
				case 13:
				{
					docPart.setOutlineLevel(PresenceUtil.parseGallery(getStyles().getAttribute("val", null)));
					break;
				}
				default:
				{
					getStyles().skipElement();
					break;
				}
			}
		}
	}

	/**
	 * Walks the current element's attributes: decorated goes to setBuiltIn as a boolean and val
	 * goes to setNameIfValid; any other attribute is ignored.
	 */
	private void parseDescriptionFlags()
	{
		while (getStyles().hasNextAttribute())
		{
			switch (names.indexOf(getStyles().getLocalName()))
			{
				case 14:
				{
					docPart.setBuiltIn(getStyles().getValueAsBoolean());
					break;
				}
				case 15:
				{
					docPart.setNameIfValid(getStyles().getValue());
					break;
				}
			}
		}
	}

	/**
	 * Reads the all attribute before the type children. When all is true, the type set from the
	 * children is overwritten with 7 at the end, so the last type child wins only when all is
	 * absent or false.
	 */
	private void parseTypes()
	{
		boolean hasFlag = false;

		while (getStyles().hasNextAttribute())
		{
			switch (names.indexOf(getStyles().getLocalName()))
			{
				case 16:
				{
					hasFlag = getStyles().getValueAsBoolean();
					break;
				}
			}
		}

		while (getStyles().seekElement("types"))
		{
			switch (names.indexOf(getStyles().getLocalName()))
			{
				case 17:
				{
					docPart.setType(PresenceUtil.parseType(getStyles().getAttribute("val", null)));
					break;
				}
				default:
				{
					getStyles().skipElement();
					break;
				}
			}
		}

		if (hasFlag)
		{
			docPart.setType(7);
		}
	}
}
