/*
 * Abstract drawable shape that keeps its encoded content in rawData and decodes it on demand into
 * table. ensureLoaded and getBitmap both lead into decodeRawData, which picks an XML or a binary
 * importer from the first byte and drops rawData once the import returns. After that, later calls
 * find rawData null and decode nothing. Linked shapes never decode; isPreviewAvailable looks them
 * up in the worksheet object list through handler. Subclasses supply the type codes, names,
 * copying, insert and delete updates and record reading.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.engine.core.shapes.platform.system.Drawable;
import com.belvovio.viewer.internal.engine.core.shapes.platform.system.io.ByteStream;

import java.util.ArrayList;
import java.util.HashMap;

abstract class BaseImage implements Drawable
{
	@Override
	public abstract void dispose();
	
	boolean hasAlpha;
	
	boolean loaded;
	
	boolean visible;
	
	int index;
	
	int frameIndex;
	
	String name;
	
	NodeCollection collection;
	
	EncodingHandler handler;
	
	int order;
	
	boolean pending;
	
	ColumnTable table;
	
	/**
	 * Encoded shape content; it is set to null after a decode completes, which is what stops a
	 * second decode.
	 */
	byte[] rawData;
	
	int dataLength;
	
	ArrayList attributes;
	
	ArrayList items;
	
	CalendarDate date;
	
	double scale;
	
	String producer;
	
	ElementList2 elements;
	
	String version;
	
	String description;
	
	String title;
	
	int codepage;
	
	PropertyBlockList properties;
	
	int slot;
	
	byte kind;
	
	byte mode;
	
	byte[] header;
	
	HashMap lookup;
	
	boolean modified;
	
	boolean stored;
	
	boolean locked;
	
	boolean ready;
	
	boolean active;
	
	byte[] extra;
	
	ArrayList chunks;
	
	int refIndex;
	
	TableColumn column;
	
	ElementList2 extras;
	
	int pageIndex;
	
	ArrayList links;
	
	
	BaseImage()
	{
		this.hasAlpha = false;
		this.loaded = false;
		this.visible = true;
		this.index = -1;
		this.frameIndex = -1;
		this.name = null;
		this.pending = false;
		this.scale = -1;
		this.producer = "Aspose";
		this.version = "3";
		this.description = null;
		this.title = null;
		this.codepage = 2730;
		this.slot = -1;
		this.modified = false;
		this.refIndex = -1;
		this.extras = null;
		this.pageIndex = -1;
		this.links = null;
	}
	
	
	
	void setIndex(int value)
	{
		this.index = value;
	}
	
	
	abstract byte getTypeCode();
	
	
	
	abstract boolean isLinked();
	
	
	abstract int getPrimaryCode();
	
	
	abstract int getSecondaryCode();
	
	
	abstract String[] getNames(FormulaStringBuilder fsb);
	
	
	/**
	 * fileType 5 always decodes. fileType 6 decodes only binary content (first byte 0xC1), and
	 * fileType 16 only XML content; each returns true at once for the other kind. Any other type
	 * leaves rawData alone. For example, fileType 16 with rawData starting 0xC1 returns true with
	 * nothing decoded. In every other case the result is whether table and its rows now exist.
	 */
	boolean ensureLoaded(int fileType)
	{
		// A linked shape that is not pending only reports whether raw bytes are held, and is never
		// decoded.
		if (this.isLinked() && !this.pending)
		{
			return this.rawData != null;
		}
		if (this.rawData != null)
		{
			switch (fileType)
			{
				case 5:
					this.decodeRawData();
					break;
				
				case 6:
					if ((rawData[0] & 255) == 193)
					{
						decodeRawData();
						break;
					}
					return true;
				
				case 16:
					if ((rawData[0] & 255) != 193)
					{
						decodeRawData();
						break;
					}
					return true;
				
				default:
					break;
			}
		}
		return table != null && table.rows != null;
	}
	
	
	private void decodeRawData()
	{
		try
		{
			if (isLinked())
			{
				return;
			}
			// A leading 0xC1 byte marks binary data; anything else is read as XML
			if ((rawData[0] & 255) != 193)
			{
				ByteStream stream = new ByteStream(rawData);
				try
				{
					XmlShapeImporter importer = new XmlShapeImporter(this);
					// With the load filter active the import is skipped and rawData is kept; the
					// finally block still closes the stream.
					if (collection.workbook.getWorksheet().loadFilter.isActive())
					{
						return;
					}
					importer.importFrom(new XmlReader(stream), dataLength);
				}
				finally
				{
					if (stream != null)
					{
						stream.close();
					}
				}
			}
			else
			{
				BinaryShapeImporter importer2 = new BinaryShapeImporter(this);
				importer2.importFrom(BinaryReader.fromBytes(rawData), dataLength);
			}
			// Reached only when an import returns normally, so if it throws, rawData stays set and
			// getBitmap can decode again.
			rawData = null;
		}
		catch (Exception e)
		{
		}
	}
	
	
	ColumnTable getBitmap()
	{
		// Decodes lazily and only when no table exists yet; linked shapes get table back
		// unchanged.
		if (table == null && !this.isLinked() && rawData != null)
		{
			this.decodeRawData();
		}
		return table;
	}
	
	
	boolean isPreviewAvailable()
	{
		if (this.isLinked())
		{
			// Linked shapes hold a ShapeState3 in handler, whose index selects the sheet object
			// whose border setting gives the answer; a missing object or border gives false.
			ShapeState3 linkedGs = (ShapeState3)handler;
			SheetObject n = collection.workbook.getWorksheet().getObjectList().findById(linkedGs.index);
			if (n != null && n.borderInfo != null)
			{
				return n.borderInfo.isEnabled();
			}
		}
		return false;
	}
	
	
	abstract boolean appliesTo(PivotView pivotView);
	
	
	abstract void copyFrom(BaseImage shape, CopyContext copyContext);
	
	
	abstract int indexOf(String s);
	
	
	abstract int getItemCount();
	
	
	abstract void updateOnInsert(int i, int j, Worksheet2 sheet);
	
	
	abstract void updateOnDelete(int i, int j, Worksheet2 sheet);
	
	
	abstract String getText(int i);
	
	
	abstract void appendTo(StringBuilder sb, int i);
	
	
	abstract void collectItems(ArrayList arrayList);
	
	
	abstract void prepare();
	
	
	abstract void complete();
	
	
	abstract void release();
	
	
	abstract Object convert(Object obj, TableColumn tableColumn, boolean[] v1, boolean[] v2);
	
	
	abstract boolean hasContent();
	
	
	abstract void setFlag(boolean v);
	
	
	abstract void applyFlag(boolean a, int b);
	
	
	abstract boolean supports(int i);
	
	
	abstract void read(RecordReader2 reader);
}
