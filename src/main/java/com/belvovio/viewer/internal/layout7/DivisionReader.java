/*
 * Reads OOXML elements for revision ids, print modes and the nested div tree with its borders and
 * margins. Local names are turned into switch indices by their position in attributeNames.
 * readDivTree and readDivAttributes call each other through divsChild, so each child div gets its
 * parent's id. Every div read is added to the resources' list table.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class DivisionReader
{
	/**
	 * The indices follow this order: 0 and 1 are rsid elements, 2 to 5 are print modes, 6 to 9 are
	 * border sides and 10 to 17 are div children. Reordering this list changes what every switch
	 * case matches.
	 */
	private static final NameIndex attributeNames = new NameIndex(
			"rsidRoot",
			"rsid",
			"bookFoldPrinting",
			"bookFoldRevPrinting",
			"mirrorMargins",
			"printTwoOnOne",
			"top",
			"bottom",
			"left",
			"right",
			"blockQuote",
			"bodyDiv",
			"divsChild",
			"divBdr",
			"marLeft",
			"marRight",
			"marTop",
			"marBottom");

	static void readRsids(OoxmlAttributeReader reader, DocumentOptions document)
	{
		// rsidRoot is parsed as hex into revisionCount, and each rsid is added to printSettings. A
		// val that is missing or has no text is skipped.
		while (reader.seekElement("rsids"))
		{
			String text;
			switch (attributeNames.indexOf(reader.getLocalName()))
			{
				case 0:
					if (StringUtils.hasText(text = reader.getAttributeValue("val", null)))
					{
						document.revisionCount = RtfValueFormatter.parseHexValue(text);
					}
					break;
				case 1:
					if (StringUtils.hasText(text = reader.getAttributeValue("val", null)))
					{
						document.printSettings.add(RtfValueFormatter.parseHexValue(text));
					}
					break;
			}
		}
	}

	static void readDivisions(NodeWriter2 context)
	{
		readDivTree(context, 0);
	}

	static void readDivType(NodeWriter2 context, DocumentOptions document)
	{
		OoxmlAttributeReader reader = context.getStyles();
		// Each flag sets mode only when its boolean is true; false leaves mode unchanged. Unknown
		// elements are skipped.
		switch (attributeNames.indexOf(reader.getLocalName()))
		{
			case 2:
				if (reader.readBoolValue())
				{
					document.mode = 3;
				}
				break;
			case 3:
				if (reader.readBoolValue())
				{
					document.mode = 4;
				}
				break;
			case 4:
				if (reader.readBoolValue())
				{
					document.mode = 1;
				}
				break;
			case 5:
				if (reader.readBoolValue())
				{
					document.mode = 2;
				}
				break;
			default:
				reader.skipElement();
				break;
		}
	}

	private static void readDivTree(NodeWriter2 context, int parentId)
	{
		OoxmlAttributeReader reader = context.getStyles();
		// When the environment is skipped, the element is finished without reading any div.
		if (context.getEnvironment().isSkipped())
		{
			reader.finishElement();
			return;
		}
		// The container's own name is kept so that seekElement stops at its end. The same method
		// serves both top-level divs and divsChild.
		String localName = reader.getLocalName();
		while (reader.seekElement(localName))
		{
			if ("div".equals(reader.getLocalName()))
			{
				// A missing id becomes -1. Top-level divs get parent 0 from readDivisions.
				StyleNode node = new StyleNode(reader.getIntAttribute("id", -1));
				node.setParentId(parentId);
				readDivAttributes(context, node);
				// Defaults are removed only after all children have been read and before the node
				// is stored.
				node.removeDefaults();
				// Children read through divsChild are added before their parent, because the
				// parent is added only after readDivAttributes returns.
				context.getResources().getListTable().add(node);
			}
			else
			{
				reader.skipElement();
			}
		}
	}

	private static void readDivBorders(NodeWriter2 context, StyleNode node)
	{
		OoxmlAttributeReader reader = context.getStyles();
		while (reader.seekElement("divBdr"))
		{
			switch (attributeNames.indexOf(reader.getLocalName()))
			{
				case 6:
					// Border sides map to property keys: top is 1350, bottom 1370, left 1360 and
					// right 1380.
					node.getProperties().put(1350, reader.readBorder());
					break;
				case 7:
					node.getProperties().put(1370, reader.readBorder());
					break;
				case 8:
					node.getProperties().put(1360, reader.readBorder());
					break;
				case 9:
					node.getProperties().put(1380, reader.readBorder());
					break;
				default:
					reader.skipElement();
					break;
			}
		}
	}

	private static void readDivAttributes(NodeWriter2 context, StyleNode node)
	{
		OoxmlAttributeReader reader = context.getStyles();
		ListState2 listState = context.getOptions();
		while (reader.seekElement("div"))
		{
			switch (attributeNames.indexOf(reader.getLocalName()))
			{
				case 10:
					// When both blockQuote and bodyDiv appear, the priority of whichever comes
					// later is kept.
					node.setPriority(1);
					break;
				case 11:
					node.setPriority(2);
					break;
				case 12:
					readDivTree(context, node.getNodeId());
					break;
				case 13:
					readDivBorders(context, node);
					break;
				case 14:
					// Margins are read as heights using the list state: left is 1592, right 1593,
					// top 1594 and bottom 1595.
					node.getProperties().put(1592, reader.readHeight(listState));
					break;
				case 15:
					node.getProperties().put(1593, reader.readHeight(listState));
					break;
				case 16:
					node.getProperties().put(1594, reader.readHeight(listState));
					break;
				case 17:
					node.getProperties().put(1595, reader.readHeight(listState));
					break;
				default:
					reader.skipElement();
					break;
			}
		}
	}
}
