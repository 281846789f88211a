/*
 * Reads the numbering part of a WordprocessingML package into the document model: picture bullets,
 * abstract list definitions with their levels, and num entries with level overrides. read opens
 * the related part and dispatches each child of numbering by its position in ELEMENT_NAMES; the
 * per-element methods then read through context.getStyles(). Abstract lists are stored in
 * context.getLists() by abstractNumId, and readNum looks them up there, so a num only finds
 * abstract lists read before it. The hasStart field carries from readLevelBody to readNum whether
 * a level set its own start.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;

final class NumberingXmlReader
{
	private ParagraphBuilder paragraphBuilder;
	private RunBuilder runBuilder;
	private DrawingFactory drawingFactory;
	/**
	 * Set by readLevelBody when a level has a start element; readNum checks it after reading an
	 * override to decide whether startOverride may set the outline level. It is reset at the start
	 * of each level body and each override.
	 */
	private boolean hasStart;
	/**
	 * The switch cases use positions in this list, so inserting or reordering names changes which
	 * branch runs; for example index 15 is lvl and 38 is startOverride.
	 */
	private static final NameIndex ELEMENT_NAMES = new NameIndex("numPicBullet", "abstractNum", "num", "numIdMacAtCleanup", "pict", "AlternateContent", "drawing", "abstractNumId", "restartNumberingAfterBreak", "nsid", "multiLevelType", "tmpl", "name", "styleLink", "numStyleLink", "lvl", "tplc", "tentative", "start", "numFmt", "lvlRestart", "pStyle", "isLgl", "suff", "lvlText", "lvlPicBulletId", "legacy", "lvlJc", "pPr", "rPr", "val", "null", "legacySpace", "legacyIndent", "Choice", "Fallback", "Requires", "lvlOverride", "startOverride");

	NumberingXmlReader(ParagraphBuilder paragraphBuilder, RunBuilder runBuilder, DrawingFactory drawingFactory)
	{
		this.paragraphBuilder = paragraphBuilder;
		this.runBuilder = runBuilder;
		this.drawingFactory = drawingFactory;
	}

	final void read(XamlConverterBase context) throws Exception
	{
		// When the environment is disabled nothing is read and no part is opened.
		if (context.getEnvironment().isDisabled())
		{
			return;
		}
		else
		{
			OoxmlAttributeReader reader;
			// popReader is only reached on the path where a related part was opened, so the early
			// return leaves nothing to balance.
			if ((reader = context.openRelatedPart(context.getLookupCache().getRelationId())) == null)
			{
				return;
			}
			else
			{
				while (reader.seekElement("numbering"))
				{
					switch (ELEMENT_NAMES.indexOf(reader.getLocalName()))
					{
					case 0:
						this.readNumPicBulletIds(context);
						break;
					case 1:
						this.readAbstractNum(context);
						break;
					case 2:
						this.readNum(context);
						break;
					case 3:
						// The val of numIdMacAtCleanup, or 0 when it is absent, becomes the font
						// table's next num id.
						context.getResources().getFontTable().setNextNumId(reader.getIntAttribute("val", 0));
						break;
					default:
						reader.skipElement();
					}
				}

				context.popReader();
			}
		}
	}

	private void readNumPicBulletIds(XamlConverterBase context) throws Exception
	{
		OoxmlAttributeReader reader;
		// The id is recorded before its shapes are read, so its position in the pending list
		// follows the order of picture bullets; readLevelBody later maps lvlPicBulletId values to
		// that position.
		int bulletId = (reader = context.getStyles()).getIntAttribute("numPicBulletId", 0);
		ListUtil.add(context.getPendingIndices(), Integer.valueOf(bulletId));
		Iterator iterator = this.readPicBullets(context).iterator();

		while (iterator.hasNext())
		{
			ShapeBase2 bullet = (ShapeBase2) iterator.next();
			context.getResources().getFontTable().addPictureBullet((ShapeNode5) bullet);
		}

	}

	private ArrayList<ShapeBase2> readPicBullets(XamlConverterBase context) throws Exception
	{
		OoxmlAttributeReader reader;
		String localName = (reader = context.getStyles()).getLocalName();
		ArrayList bullets = new ArrayList();

		while (reader.seekElement(localName))
		{
			switch (ELEMENT_NAMES.indexOf(reader.getLocalName()))
			{
			case 4:
				// Without a drawing factory, pict content is skipped and adds no bullet shapes.
				if (this.drawingFactory == null)
				{
					reader.skipElement();
				}
				else
				{
					ListUtil.addAll(bullets, this.drawingFactory.createShapes(context));
				}
				break;
			case 5:
				// AlternateContent is exported into a temporary paragraph pushed as the current
				// node. Each ShapeNode5 is then detached from it and kept, and the holder itself
				// is removed so it does not stay in the document.
				Paragraph2 holder = new Paragraph2(context.getResources());
				context.pushNode(holder);
				ServiceRegistry.getExporter().exportWithRef(context, new AttributeMap());
				context.popNode(8);
				Iterator iterator = holder.createNodeList(0, false).iterator();

				while (iterator.hasNext())
				{
					Node2 node;
					ShapeNode5 shape;
					if ((shape = ArchiveUtil.tryCast(node = (Node2) iterator.next(), ShapeNode5.class)) != null)
					{
						node.remove();
						ListUtil.add(bullets, (Object) shape);
					}
				}

				holder.remove();
				break;
			case 6:
				new AttributeMap();
				// For drawing, the shape is registered with the document before it is added as a
				// bullet.
				ShapeBase2 drawing = context.getFontInfo();
				context.getResources().addItem(drawing);
				ListUtil.add(bullets, (Object) drawing);
				break;
			default:
				reader.skipElement();
			}
		}

		return bullets;
	}

	private void readAbstractNum(XamlConverterBase context) throws Exception
	{
		OoxmlAttributeReader reader = context.getStyles();
		DocumentModel model = context.getResources();
		int abstractNumId = 0;
		boolean hasNsid = false;
		boolean restartAfterBreak = false;
		int nsid = 0;
		int multiLevelType = 2;
		int templateCode = 0;
		String name = null;
		String styleLink = null;
		TreeNode2 list = null;

		while (reader.hasNextAttribute())
		{
			switch (ELEMENT_NAMES.indexOf(reader.getLocalName()))
			{
			case 7:
				abstractNumId = reader.getValueAsInt32();
				// Only an id of 0 that is already in the list map counts as a duplicate, and then
				// the rest of the element is not read.
				if (isDuplicateNum(context, abstractNumId))
				{
					return;
				}
				break;
			case 8:
				// Any restartNumberingAfterBreak attribute marks the options as numbered, whatever
				// its value.
				context.getOptions().setNumbered(true);
				restartAfterBreak = reader.getValueAsBoolean();
			}
		}

		int levelCount = 0;

		while (reader.seekElement("abstractNum"))
		{
			switch (ELEMENT_NAMES.indexOf(reader.getLocalName()))
			{
			case 9:
				hasNsid = true;
				nsid = RtfValueFormatter.parseTrailingHex(reader.getAttributeValue("val", null));
				break;
			case 10:
				multiLevelType = DeserializationContext.parseMultiLevelType(reader.getAttributeValue("val", null));
				break;
			case 11:
				templateCode = RtfValueFormatter.parseTrailingHex(reader.getAttributeValue("val", null));
				break;
			case 12:
				name = reader.getAttributeValue("val", null);
				break;
			case 13:
				styleLink = reader.getAttributeValue("val", null);
				break;
			case 14:
				styleLink = reader.getAttributeValue("val", null);
				break;
			case 15:
				if (list == null)
				{
					// The list is created at the first lvl, so nsid, multiLevelType, tmpl or name
					// appearing after that lvl are not applied to it.
					list = new TreeNode2(model, nsid, multiLevelType, templateCode);
					list.setName(name);
				}

				int levelIndex = reader.getIntAttribute("ilvl", 0);
				// With multiLevelType 0 only level 0 is read.
				if (multiLevelType == 0 && levelIndex > 0)
				{
					continue;
				}

				// An ilvl of -1 after at least one level resets level 0 to kind 255, with an empty
				// style name and cleared paragraph properties, instead of reading it; a first
				// level with -1 is read as level 0.
				if (levelIndex == -1 && levelCount > 0)
				{
					list.getItems().getLevel(0).setKind(255);
					list.getItems().getLevel(0).setStyleName("");
					list.getItems().getLevel(0).getParagraphProperties().clear();
					context.getStyles().skipElement();
					++levelCount;
					continue;
				}

				if (levelIndex == -1)
				{
					levelIndex = 0;
				}

				this.readLevelAttributes(list.getItems().getLevel(levelIndex), context);
				++levelCount;
				break;
			default:
				reader.skipElement();
			}
		}

		TreeNode2 existing;
		// An existing list with the same nsid is reused: the abstractNumId maps to it and the list
		// just read is dropped.
		if ((existing = model.getFontTable().findListById(nsid)) != null)
		{
			context.getLists().put(abstractNumId, existing);
		}
		else
		{
			if (list == null)
			{
				list = new TreeNode2(model, nsid, multiLevelType, templateCode);
				list.setName(name);
			}

			// Without an nsid the list takes the font table's next index.
			if (!hasNsid)
			{
				list.setIndex(model.getFontTable().nextIndex());
			}

			if (styleLink != null)
			{
				list.setRelation(context.resolveId(styleLink, 12));
			}

			// The restartNumberingAfterBreak value is stored as the list's hidden flag.
			list.setHidden(restartAfterBreak);
			model.getFontTable().addList(list);
			context.getLists().put(abstractNumId, list);
		}
	}

	private void readLevelAttributes(Paragraph3 level, XamlConverterBase context) throws Exception
	{
		OoxmlAttributeReader reader = context.getStyles();
		boolean tentative = false;

		while (reader.hasNextAttribute())
		{
			switch (ELEMENT_NAMES.indexOf(reader.getLocalName()))
			{
			case 16:
				RtfValueFormatter.parseTrailingHex(reader.getValue());
				break;
			case 17:
				tentative = reader.getValueAsBoolean();
			}
		}

		// Attributes must be read before advance moves into the children. tentative becomes the
		// level's dirty flag, and the outline level starts at 0, so a level without start keeps 0.
		reader.advance();
		level.dirty = tentative;
		level.setOutlineLevel(0);
		this.readLevelBody(level, context);
	}

	private void readLevelBody(Paragraph3 level, XamlConverterBase context) throws Exception
	{
		OoxmlAttributeReader reader = context.getStyles();
		ListState2 options = context.getOptions();
		String localName = reader.getLocalName();
		this.hasStart = false;

		while (reader.seekElement(localName))
		{
			switch (ELEMENT_NAMES.indexOf(reader.getLocalName()))
			{
			case 5:
				this.readAlternateContent(level, context);
				break;
			case 18:
				level.setOutlineLevelIfValid(reader.readIntValue());
				// Marks that this level carried its own start, which stops a later startOverride
				// in readNum from replacing it.
				this.hasStart = true;
				break;
			case 19:
				level.setKind(PresenceUtil.parseNumFormat(reader.getAttributeValue("val", null)));
				// For kind 65280 the format attribute, or an empty string, is stored as custom
				// text.
				if (level.getKind() == 65280)
				{
					level.setCustomText(reader.getAttributeValue("format", ""));
				}
				break;
			case 20:
				// lvlRestart is stored one lower, so a value of 1 becomes 0.
				level.setListIndexIfValid(reader.readIntValue() - 1);
				break;
			case 21:
				level.setStyleId(context.resolveId(reader.getAttributeValue("val", null), 12287));
				break;
			case 22:
				level.setKeepWithNext(reader.readBoolValue());
				break;
			case 23:
				level.setLevelKind(DeserializationContext.parseSuffix(reader.getAttributeValue("val", null)));
				break;
			case 24:
				// Within lvlText, val is unescaped and null set to true forces an empty style
				// name; whichever of the two comes last wins.
				while (reader.hasNextAttribute())
				{
					switch (ELEMENT_NAMES.indexOf(reader.getLocalName()))
					{
					case 30:
						level.setStyleNameValidated(unescapeLevelText(reader.getValue()));
						break;
					case 31:
						if (reader.getValueAsBoolean())
						{
							level.setStyleNameValidated("");
						}
					}
				}
				break;
			case 25:
				level.setListId(reader.readIntValue());
				int pendingIndex;
				// A bullet id found among the recorded ids is replaced by its position; for
				// example, with ids 7 and 3 recorded in that order, id 3 becomes 1. Ids not found
				// stay as read.
				if ((pendingIndex = context.getPendingIndices().indexOf(level.getListId())) >= 0)
				{
					level.setListId(pendingIndex);
				}
				break;
			case 26:
				// Within legacy, the legacy, legacySpace and legacyIndent attributes are applied;
				// other attributes are passed over.
				while (reader.hasNextAttribute())
				{
					switch (ELEMENT_NAMES.indexOf(reader.getLocalName()))
					{
					case 26:
						level.setContextualSpacing(reader.getValueAsBoolean());
						break;
					case 32:
						level.setSpacingBefore(reader.readIntMeasure(options));
						break;
					case 33:
						level.setSpacingAfter(reader.readIntMeasure(options));
						break;
					default:
						reader.getLocalName();
					}
				}
				break;
			case 27:
				level.setAlignment(DeserializationContext.parseJustification(reader.getAttributeValue("val", null), options));
				break;
			case 28:
				// pPr and rPr are applied to the level's paragraph properties and attributes
				// through the shared builders.
				this.paragraphBuilder.applyParagraph(context, level.getParagraphProperties(), level.getAttributes());
				break;
			case 29:
				this.runBuilder.applyRun(context, level.getAttributes());
				break;
			default:
				reader.skipElement();
			}
		}

	}

	private void readAlternateContent(Paragraph3 level, XamlConverterBase context) throws Exception
	{
		OoxmlAttributeReader reader = context.getStyles();
		boolean choiceTaken = false;

		// Fallback content is read only when no supported Choice was taken; otherwise it is
		// finished unread. Any other child is reported as an error.
		while (reader.seekElement("AlternateContent"))
		{
			switch (ELEMENT_NAMES.indexOf(reader.getLocalName()))
			{
			case 34:
				choiceTaken = this.readRequiresChoice(level, context);
				break;
			case 35:
				if (!choiceTaken)
				{
					this.readLevelBody(level, context);
				}
				else
				{
					reader.finishElement();
				}
				break;
			default:
				reader.reportError(16777216, 9, reader.getLocalName());
			}
		}

	}

	private boolean readRequiresChoice(Paragraph3 level, XamlConverterBase context) throws Exception
	{
		boolean supported = false;
		OoxmlAttributeReader reader = context.getStyles();

		while (reader.hasNextAttribute())
		{
			switch (ELEMENT_NAMES.indexOf(reader.getLocalName()))
			{
			case 36:
				String prefix;
				// A Choice is supported only when Requires names a non-empty prefix whose
				// namespace is known; other attributes only add warnings.
				supported = StringUtils.isNotEmpty(prefix = reader.getValue()) && CharParser
						.isKnownNamespace(reader.getNamespaceUriForPrefix(prefix));
				break;
			default:
				reader.addWarning(16777216, 9, reader.getLocalName());
			}
		}

		// After moving into the Choice, its children are read as level body when supported and
		// skipped otherwise.
		reader.advance();
		if (supported)
		{
			this.readLevelBody(level, context);
		}
		else
		{
			reader.skipElement();
		}

		return supported;
	}

	private void readNum(XamlConverterBase context) throws Exception
	{
		OoxmlAttributeReader reader = context.getStyles();
		DocumentModel model = context.getResources();
		// The num keeps its numId, and durableId, 0 when absent, becomes its list id.
		int numId = reader.getIntAttribute("numId", 0);
		ListInfo list;
		(list = new ListInfo(model, numId)).setListId(reader.getIntAttribute("durableId", 0));

		while (reader.seekElement("num"))
		{
			switch (ELEMENT_NAMES.indexOf(reader.getLocalName()))
			{
			case 7:
				TreeNode2 abstractList;
				// If no abstract list read so far has this id, no abstract index is set.
				if ((abstractList = ArchiveUtil.lookup(context.getLists(), (Object) Integer.valueOf(reader.readIntValue()))) != null)
				{
					list.setAbstractListIndex(abstractList.getIndex());
				}
				break;
			case 37:
				// An override starts with no start value and not legacy; a nested lvl makes it
				// legacy and reads a full level definition into it.
				int levelIndex = reader.getIntAttribute("ilvl", 0);
				NumberingLevel override;
				(override = new NumberingLevel(model, levelIndex)).hasStartAt = false;
				override.legacy = false;
				// Cleared here so only a start inside this override's own lvl counts.
				this.hasStart = false;

				while (reader.seekElement("lvlOverride"))
				{
					switch (ELEMENT_NAMES.indexOf(reader.getLocalName()))
					{
					case 15:
						override.legacy = true;
						this.readLevelAttributes(override.getListLevel(), context);
						break;
					case 38:
						override.hasStartAt = true;
						override.startAt = reader.readIntValue();
						break;
					default:
						reader.skipElement();
					}
				}

				// startOverride becomes the outline level only when no nested lvl supplied a start
				// and the value is valid; for example, startOverride 5 with no lvl sets outline
				// level 5.
				if (!this.hasStart && override.hasStartAt
						&& Paragraph3.isValidOutlineLevel(override.startAt))
				{
					override.getListLevel().setOutlineLevel(override.startAt);
				}

				list.getLevelEntries().add(override);
				break;
			default:
				reader.skipElement();
			}
		}

		// Once any override has a start value, every override without one gets 0.
		fillMissingOverrides(list);
		model.getFontTable().addListDefinition(list);
	}

	// Turns the %1..%10 placeholders of a level text into the characters 0..9.
	private static String unescapeLevelText(String text)
	{
		// Each pass replaces one placeholder with a single character; for example "%1." becomes
		// character 0 followed by a dot.
		for (int index = 0; index < 10; ++index)
		{
			text = text.replace((new StringBuilder("%")).append(index + 1).toString(),
					Character.toString((char) index));
		}

		return text;
	}

	private static boolean isDuplicateNum(XamlConverterBase context, int abstractNumId)
	{
		boolean result;
		// Only id 0 is checked, and it counts as a duplicate when already present in the list map.
		if (abstractNumId == 0 && context.getLists().containsKey(abstractNumId))
		{
			result = true;
		}
		else
		{
			result = false;
		}

		return result;
	}

	private static void fillMissingOverrides(ListInfo list)
	{
		// If no entry has a start value, all entries are left as they are.
		if (!hasLevelOverride(list))
		{
			return;
		}
		else
		{
			Iterator iterator = list.getLevelEntries().iterator();

			while (iterator.hasNext())
			{
				NumberingLevel level;
				if (!(level = (NumberingLevel) iterator.next()).hasStartAt)
				{
					level.startAt = 0;
					level.hasStartAt = true;
				}
			}

		}
	}

	private static boolean hasLevelOverride(ListInfo list)
	{
		Iterator iterator = list.getLevelEntries().iterator();

		while (iterator.hasNext())
		{
			NumberingLevel level;
			if ((level = (NumberingLevel) iterator.next()).hasStartAt)
			{
				return true;
			}
		}

		return false;
	}
}
