/*
 * Parses a simple-field element. Three attributes go into fields, an optional field-data child is
 * kept in its own field, and 32 other recognised child names become name-tagged holders in one
 * ordered list. That list includes nested fields of this same type. writeTo writes the
 * instruction, the flags that differ from their defaults, and the field data, then every holder in
 * the order read. The holder's name chooses each cast and namespace prefix.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class SimpleField extends XmlElementBase
{
	/**
	 * Indices 0–2 are attribute names and 3–35 are child element names. Both switches use these
	 * positions, so inserting or reordering an entry shifts every case after it.
	 */
	private static final StringIndexMap names = new StringIndexMap("w_Instr", "w_FldLock", "w_Dirty", "fldData", "customXml", "smartTag", "sdt", "r", "proofErr", "permStart", "permEnd", "bookmarkStart", "bookmarkEnd", "moveFromRangeStart", "moveFromRangeEnd", "moveToRangeStart", "moveToRangeEnd", "commentRangeStart", "commentRangeEnd", "customXmlInsRangeStart", "customXmlInsRangeEnd", "customXmlDelRangeStart", "customXmlDelRangeEnd", "customXmlMoveFromRangeStart", "customXmlMoveFromRangeEnd", "customXmlMoveToRangeStart", "customXmlMoveToRangeEnd", "ins", "del", "moveFrom", "moveTo", "oMathPara", "oMath", "fldSimple", "hyperlink", "subDoc");
	/**
	 * Stored exactly as the attribute text, and written back by writeTo under "w:instr".
	 */
	private String instruction;
	/**
	 * fieldLock and dirty hold BoolValues codes. 0 is the default, and a zero code means writeTo
	 * omits the attribute.
	 */
	private int fieldLock;
	private int dirty;
	/**
	 * Kept apart from children, so it is always written ahead of every holder, whatever its
	 * position among the children when read.
	 */
	private XmlSpaceElement fieldData;
	/**
	 * Holds every other recognised child in document order. Each holder's name must be a table
	 * entry at index 4–35, because writeTo's switch has no default and writes nothing for any
	 * other name.
	 */
	private ItemList<ElementHolder> children;

	public SimpleField(XmlReader reader)
	{
		init();
		ParseAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handleAttribute(String name, String value)
			{
				switch (names.indexOf(name))
				{
					case 0:
						instruction = value;
						return true;
					case 1:
						fieldLock = BoolValues.parse(value);
						return true;
					case 2:
						dirty = BoolValues.parse(value);
						return true;
					default:
						return false;
				}
			}
		});
		// Each recognised child name builds its element from the reader and returns true. An
		// unmatched name returns false and is left to ParseChildren; this includes the attribute
		// names at 0–2.
		ParseChildren(reader, new ChildHandler()
		{
			@Override
			public boolean handleChild(XmlReader child)
			{
				switch (names.indexOf(reader.getLocalName()))
				{
					// A repeated fldData replaces the earlier one, so only the last one is kept.
					case 3:
						fieldData = new XmlSpaceElement(reader);
						break;
					case 4:
						ContentBlock contentBlock = new ContentBlock(reader);
						children.addItem(new ElementHolder("customXml", contentBlock));
						break;
					case 5:
						BlockContentCollection blockContent = new BlockContentCollection(reader);
						children.addItem(new ElementHolder("smartTag", blockContent));
						break;
					case 6:
						StructuredDocTag structuredDocTag = new StructuredDocTag(reader);
						children.addItem(new ElementHolder("sdt", structuredDocTag));
						break;
					// The stored holder name is the same text as the table entry, so
					// indexOf(holder.getName()) in writeTo returns this same index, 7.
					case 7:
						Run run = new Run(reader);
						children.addItem(new ElementHolder("r", run));
						break;
					case 8:
						WordTypeElement wordType = new WordTypeElement(reader);
						children.addItem(new ElementHolder("proofErr", wordType));
						break;
					case 9:
						PermissionRangeMarker permissionRange = new PermissionRangeMarker(reader);
						children.addItem(new ElementHolder("permStart", permissionRange));
						break;
					case 10:
						ElementIdMarker elementIdMarker = new ElementIdMarker(reader);
						children.addItem(new ElementHolder("permEnd", elementIdMarker));
						break;
					case 11:
						BookmarkStart bookmarkStart = new BookmarkStart(reader);
						children.addItem(new ElementHolder("bookmarkStart", bookmarkStart));
						break;
					// ContentRangeMarker serves bookmarkEnd, moveFromRangeEnd, moveToRangeEnd and
					// both comment range markers. Only the holder name records which element each
					// one was.
					case 12:
						ContentRangeMarker contentRange = new ContentRangeMarker(reader);
						children.addItem(new ElementHolder("bookmarkEnd", contentRange));
						break;
					// Both move range starts, 13 and 15, are parsed as CommentAuthor.
					case 13:
						CommentAuthor commentAuthor = new CommentAuthor(reader);
						children.addItem(new ElementHolder("moveFromRangeStart", commentAuthor));
						break;
					case 14:
						contentRange = new ContentRangeMarker(reader);
						children.addItem(new ElementHolder("moveFromRangeEnd", contentRange));
						break;
					case 15:
						commentAuthor = new CommentAuthor(reader);
						children.addItem(new ElementHolder("moveToRangeStart", commentAuthor));
						break;
					case 16:
						contentRange = new ContentRangeMarker(reader);
						children.addItem(new ElementHolder("moveToRangeEnd", contentRange));
						break;
					case 17:
						contentRange = new ContentRangeMarker(reader);
						children.addItem(new ElementHolder("commentRangeStart", contentRange));
						break;
					case 18:
						contentRange = new ContentRangeMarker(reader);
						children.addItem(new ElementHolder("commentRangeEnd", contentRange));
						break;
					// Cases 19–26 alternate: each customXml range start is a RevisionInfo and each
					// end is a WordIdElement.
					case 19:
						RevisionInfo revisionInfo = new RevisionInfo(reader);
						children.addItem(new ElementHolder("customXmlInsRangeStart", revisionInfo));
						break;
					case 20:
						WordIdElement wordId = new WordIdElement(reader);
						children.addItem(new ElementHolder("customXmlInsRangeEnd", wordId));
						break;
					case 21:
						revisionInfo = new RevisionInfo(reader);
						children.addItem(new ElementHolder("customXmlDelRangeStart", revisionInfo));
						break;
					case 22:
						wordId = new WordIdElement(reader);
						children.addItem(new ElementHolder("customXmlDelRangeEnd", wordId));
						break;
					case 23:
						revisionInfo = new RevisionInfo(reader);
						children.addItem(new ElementHolder("customXmlMoveFromRangeStart", revisionInfo));
						break;
					case 24:
						wordId = new WordIdElement(reader);
						children.addItem(new ElementHolder("customXmlMoveFromRangeEnd", wordId));
						break;
					case 25:
						revisionInfo = new RevisionInfo(reader);
						children.addItem(new ElementHolder("customXmlMoveToRangeStart", revisionInfo));
						break;
					case 26:
						wordId = new WordIdElement(reader);
						children.addItem(new ElementHolder("customXmlMoveToRangeEnd", wordId));
						break;
					// ins, del, moveFrom and moveTo all parse as InlineContent and differ only in
					// holder name.
					case 27:
						InlineContent inlineContent = new InlineContent(reader);
						children.addItem(new ElementHolder("ins", inlineContent));
						break;
					case 28:
						inlineContent = new InlineContent(reader);
						children.addItem(new ElementHolder("del", inlineContent));
						break;
					case 29:
						inlineContent = new InlineContent(reader);
						children.addItem(new ElementHolder("moveFrom", inlineContent));
						break;
					case 30:
						inlineContent = new InlineContent(reader);
						children.addItem(new ElementHolder("moveTo", inlineContent));
						break;
					case 31:
						OfficeMathContainer officeMath = new OfficeMathContainer(reader);
						children.addItem(new ElementHolder("oMathPara", officeMath));
						break;
					case 32:
						MathElement2 mathElement = new MathElement2(reader);
						children.addItem(new ElementHolder("oMath", mathElement));
						break;
					// A nested field recurses into this constructor, so fields inside fields form
					// a tree of SimpleField objects.
					case 33:
						SimpleField simpleField = new SimpleField(reader);
						children.addItem(new ElementHolder("fldSimple", simpleField));
						break;
					case 34:
						Hyperlink5 hyperlink = new Hyperlink5(reader);
						children.addItem(new ElementHolder("hyperlink", hyperlink));
						break;
					case 35:
						RelationshipElement relationship = new RelationshipElement(reader);
						children.addItem(new ElementHolder("subDoc", relationship));
						break;
					default:
						return false;
				}
				return true;
			}
		});
	}

	public SimpleField()
	{
		init();
	}

	private void init()
	{
		fieldLock = 0;
		dirty = 0;
		children = new ItemList<>();
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String name)
	{
		writer.addRelationship(prefix, name, null);
		// Written before the optional flags, so the attribute order in the output is instr,
		// fldLock, dirty.
		writer.SetAttribute("w:instr", instruction);
		// A field parsed without w_FldLock keeps code 0 and writes no lock attribute. Any nonzero
		// code is formatted back through BoolValues.
		if (fieldLock != 0)
		{
			writer.SetAttribute("w:fldLock", BoolValues.format(fieldLock));
		}
		if (dirty != 0)
		{
			writer.SetAttribute("w:dirty", BoolValues.format(dirty));
		}
		if (fieldData != null)
		{
			fieldData.writeTo("w", writer, "fldData");
		}
		// Holders are written in list order, which is the order in which they were read.
		Iterator enumerator = children.getEnumerator();
		try
		{
			while (enumerator.hasNext())
			{
				ElementHolder holder = (ElementHolder)enumerator.next();
				// The lookup maps each holder back to the index it was stored under. For example,
				// "r" gives 7, which leads to the Run cast.
				switch (names.indexOf(holder.getName()))
				{
					case 4:
						((ContentBlock)holder.getTarget()).writeTo("w", writer, holder.getName());
						break;
					case 5:
						((BlockContentCollection)holder.getTarget()).writeTo("w", writer, holder.getName());
						break;
					case 6:
						((StructuredDocTag)holder.getTarget()).writeTo("w", writer, holder.getName());
						break;
					case 7:
						((Run)holder.getTarget()).writeTo("w", writer, holder.getName());
						break;
					case 8:
						((WordTypeElement)holder.getTarget()).writeTo("w", writer, holder.getName());
						break;
					case 9:
						((PermissionRangeMarker)holder.getTarget()).writeTo("w", writer, holder.getName());
						break;
					case 10:
						((ElementIdMarker)holder.getTarget()).writeTo("w", writer, holder.getName());
						break;
					case 11:
						((BookmarkStart)holder.getTarget()).writeTo("w", writer, holder.getName());
						break;
					case 12:
						((ContentRangeMarker)holder.getTarget()).writeTo("w", writer, holder.getName());
						break;
					case 13:
						((CommentAuthor)holder.getTarget()).writeTo("w", writer, holder.getName());
						break;
					case 14:
						((ContentRangeMarker)holder.getTarget()).writeTo("w", writer, holder.getName());
						break;
					case 15:
						((CommentAuthor)holder.getTarget()).writeTo("w", writer, holder.getName());
						break;
					case 16:
						((ContentRangeMarker)holder.getTarget()).writeTo("w", writer, holder.getName());
						break;
					case 17:
						((ContentRangeMarker)holder.getTarget()).writeTo("w", writer, holder.getName());
						break;
					case 18:
						((ContentRangeMarker)holder.getTarget()).writeTo("w", writer, holder.getName());
						break;
					case 19:
						((RevisionInfo)holder.getTarget()).writeTo("w", writer, holder.getName());
						break;
					case 20:
						((WordIdElement)holder.getTarget()).writeTo("w", writer, holder.getName());
						break;
					case 21:
						((RevisionInfo)holder.getTarget()).writeTo("w", writer, holder.getName());
						break;
					case 22:
						((WordIdElement)holder.getTarget()).writeTo("w", writer, holder.getName());
						break;
					case 23:
						((RevisionInfo)holder.getTarget()).writeTo("w", writer, holder.getName());
						break;
					case 24:
						((WordIdElement)holder.getTarget()).writeTo("w", writer, holder.getName());
						break;
					case 25:
						((RevisionInfo)holder.getTarget()).writeTo("w", writer, holder.getName());
						break;
					case 26:
						((WordIdElement)holder.getTarget()).writeTo("w", writer, holder.getName());
						break;
					case 27:
						((InlineContent)holder.getTarget()).writeTo("w", writer, holder.getName());
						break;
					case 28:
						((InlineContent)holder.getTarget()).writeTo("w", writer, holder.getName());
						break;
					case 29:
						((InlineContent)holder.getTarget()).writeTo("w", writer, holder.getName());
						break;
					case 30:
						((InlineContent)holder.getTarget()).writeTo("w", writer, holder.getName());
						break;
					// Both math kinds use the "m" prefix, and every other holder uses "w".
					case 31:
						((OfficeMathContainer)holder.getTarget()).writeTo("m", writer, holder.getName());
						break;
					case 32:
						((MathElement2)holder.getTarget()).writeTo("m", writer, holder.getName());
						break;
					// Nested fields are written recursively through this same method, depth-first.
					case 33:
						((SimpleField)holder.getTarget()).writeTo("w", writer, holder.getName());
						break;
					case 34:
						((Hyperlink5)holder.getTarget()).writeTo("w", writer, holder.getName());
						break;
					// As the last case it needs no break. An index outside 4–35 matches no case
					// and writes nothing.
					case 35:
						((RelationshipElement)holder.getTarget()).writeTo("w", writer, holder.getName());
				}
			}
		}
		finally
		{
			// Release the iterator if it holds resources
			if (TypeUtil.isAssignable(enumerator, Disposable.class))
			{
				((Disposable)enumerator).dispose();
			}
		}
		// Closes this field's element after all of its children, so nested fields are closed
		// before their parent.
		writer.writeEndElement();
	}
}
