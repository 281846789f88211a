/*
 * Rebuilds a PDF byte stream from the XML produced by PdfObjectSerializer. writeDocument loads the
 * XML, writes the header from the version attribute, then writes each object, recording its start
 * offset and generation and tracking the highest id. writeXrefTable turns those maps into the
 * cross-reference table, followed by the trailer dictionary, the startxref offset and the end
 * marker. Text goes through the buffered writer while stream bytes go straight to the output, so
 * the writer is flushed before each position read and each raw write.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.runtime.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.StreamWriter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlDocument2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;

import java.util.Iterator;

class PdfXrefWriter
{
	private StreamWriter2 writer;
	private Stream output;
	private Stream source;
	/**
	 * Maps each object number to the byte offset of its obj line; filled in writeDocument, with
	 * entry 0 added in writeXrefTable.
	 */
	private Dictionary3<Integer, Long> offsets;
	private Dictionary3<Integer, Integer> generations;
	/**
	 * Holds the highest object number seen; while it stays -1, the xref loop writes no subsection.
	 */
	private int maxObjectId = -1;
	/**
	 * Lists the element names in the order of writeValue's switch cases, so num is case 0 and null
	 * is case 8.
	 */
	private static final NameIndex typeNames = new NameIndex("num", "string", "name", "dict", "arr", "ref", "stream", "bool", "null");

	public PdfXrefWriter(Stream source, Stream output)
	{
		this.source = source;
		this.output = output;
		this.writer = new StreamWriter2(output);
	}

	public final void writeDocument()
	{
		this.offsets = new Dictionary3<Integer, Long>();
		this.generations = new Dictionary3<Integer, Integer>();
		XmlDocument2 root = new XmlDocument2();
		root.load(this.source);
		XmlNode2 document = root.findElement("document");
		this.writer.writeLine(StringHelper.concat(new String[]{"%PDF-", document.getAttributes().get("version").getValue()}));
		{
			Iterator<XmlNode2> objectIterator = root.selectNodes("document/objects/object").iterator();
			try
			{
				while (objectIterator.hasNext())
				{
					XmlNode2 object = objectIterator.next();
					// Flushing first makes output.getPosition() the real byte offset of the coming
					// obj line instead of lagging behind buffered text.
					this.writer.flush();
					int id = IntParser.parseInt(object.getAttributes().get("id").getValue());
					int gen = IntParser.parseInt(object.getAttributes().get("gen").getValue());
					if (this.maxObjectId < id)
					{
						this.maxObjectId = id;
					}

					// A repeated id overwrites the earlier offset and generation, so the xref
					// table points at the last copy written.
					this.offsets.set_Item(id, output.getPosition());
					this.generations.set_Item(id, gen);
					writeObject(object);
				}

			}
			finally
			{
				if (TypeHelper.isInstance(objectIterator, Disposable.class))
				{
					((Disposable)objectIterator).dispose();
				}
			}
		}

		this.writer.flush();
		// Holds the position of the xref keyword, which is written after startxref.
		long chart = output.getPosition();
		this.writer.writeLine("xref");
		writeXrefTable();
		this.writer.writeLine("trailer");
		this.writeDictionary(root.findElement("document/trailer").getValueNode());
		this.writer.writeLine("startxref");
		this.writer.writeLine(chart);
		this.writer.writeLine("%%EOF");
		this.writer.flush();
	}

	// Writes the xref table as subsections of consecutive object numbers.
	private void writeXrefTable()
	{
		// Object 0 heads the free list, with offset 0 and generation 65535, and it is the only
		// entry marked f.
		offsets.set_Item(0, 0L);
		generations.set_Item(0, 65535);
		// Each pass extends ro over a run of present numbers, writes a header of start and count
		// with one line per number, then skips the following gap. With objects 1, 2, 3 and 5, the
		// first pass writes 0 4 for numbers 0 to 3 and skips 4, and the second writes 5 1 for
		// object 5.
		int ro = 1;
		int last = 0;
		while (ro <= maxObjectId)
		{
			for (; offsets.containsKey(ro) && ro <= maxObjectId; ro++)
			{
			}
			writer.writeLine(StringHelper.format("{0} {1}", new Object[]{last, ro - last}));
			for (int i = last; i < ro; i++)
			{
				// Offsets are zero-padded to 10 digits and generations to 5, giving for example
				// 0000000015 00000 n.
				writer.writeLine(StringHelper.format("{0,10:0000000000} {1,5:00000} {2}", new Object[]{offsets.get_Item(i), generations.get_Item(i), i == 0 ? "f" : "n"}));
			}

			// Skipping stops at maxObjectId, which is always in offsets, so the next pass starts
			// on an existing object.
			for (; !offsets.containsKey(ro) && ro < maxObjectId; ro++)
			{
			}
			last = ro;
		}

	}

	private void writeObject(XmlNode2 object)
	{
		String id = object.getAttributes().get("id").getValue();
		String gen = object.getAttributes().get("gen").getValue();
		writer.writeLine(StringHelper.format("{0} {1} obj", new Object[]{id, gen}));
		// getValueNode gives the single typed child of the object element, such as dict or num.
		writeValue(object.getValueNode());
		writer.newLine();
		writer.writeLine("endobj");
		writer.flush();
	}

	private void writeValue(XmlNode2 value)
	{
		switch (typeNames.indexOf(value.getType()))
		{
		case 0:
		{
			writeNumber(value);
			break;
		}
		case 1:
		{
			writeString(value);
			break;
		}
		case 2:
		{
			writeName(value);
			break;
		}
		case 3:
		{
			writeDictionary(value);
			break;
		}
		case 4:
		{
			writeArray(value);
			break;
		}
		case 5:
		{
			writeReference(value);
			break;
		}
		case 6:
		{
			writeStream(value);
			break;
		}
		case 7:
		{
			writeBoolean(value);
			break;
		}
		case 8:
		{
			writeNull(value);
			break;
		}

		}
	}

	private void writeBoolean(XmlNode2 value)
	{
		writer.write(value.getValueNode().getText());
	}

	private void writeNull(XmlNode2 value)
	{
		writer.write("null");
	}

	private void writeNumber(XmlNode2 value)
	{
		writer.write(value.getValueNode().getText());
	}

	private void writeName(XmlNode2 value)
	{
		writer.write(StringHelper.concat(new String[]{"/", value.getValueNode().getText()}));
	}

	private void writeString(XmlNode2 value)
	{
		String str = "";
		// A string element with no child node is written as ().
		if (value.getValueNode() != null)
		{
			str = value.getValueNode().getText();
		}
		writer.write(StringHelper.concat(new String[]{"(", str, ")"}));

	}

	private void writeStream(XmlNode2 value)
	{
		writeDictionary(value);
		writer.writeLine("stream");
		// The stream element's entry children become the dictionary, and its text node, decoded by
		// ValueConverter.decode, becomes the raw data.
		byte[] data = ValueConverter.decode(value.getStreamNode().getText());
		// Flushing before the raw write places the stream keyword ahead of the data bytes in the
		// output.
		writer.flush();
		this.output.write(data, 0, data.length);
		writer.writeLine("endstream");
	}

	private void writeDictionary(XmlNode2 value)
	{
		writer.write("<<");
		{
			Iterator<XmlNode2> entryIterator = value.getChildren().iterator();
			try
			{
				while (entryIterator.hasNext())
				{
					XmlNode2 item = entryIterator.next();
					// Only entry children are written, which lets writeStream pass the stream
					// element itself while its data text node is skipped.
					if ("entry".equals(item.getType()))
					{
						writer.write(StringHelper.concat(new String[]{" /", item.getAttributes().get("key").getValue(), " "}));
						writeValue(item.getValueNode());
					}
				}

			}
			finally
			{
				if (TypeHelper.isInstance(entryIterator, Disposable.class))
				{
					((Disposable)entryIterator).dispose();
				}
			}
		}

		writer.write(">>");
		writer.newLine();
	}

	private void writeArray(XmlNode2 value)
	{
		writer.write("[");
		{
			Iterator<XmlNode2> itemIterator = value.getChildren().iterator();
			try
			{
				while (itemIterator.hasNext())
				{
					XmlNode2 item = itemIterator.next();
					writeValue(item.getValueNode());
					// Each item is followed by a space, so an array comes out as [0 0 612 792 ].
					writer.write(" ");
				}

			}
			finally
			{
				if (TypeHelper.isInstance(itemIterator, Disposable.class))
				{
					((Disposable)itemIterator).dispose();
				}
			}
		}

		writer.write("]");
		writer.newLine();
	}

	private void writeReference(XmlNode2 value)
	{
		// The id and gen attribute text is copied as given, followed by R.
		writer.write(StringHelper.format("{0} {1} R ", new Object[]{value.getAttributes().get("id").getValue(), value.getAttributes().get("gen").getValue()}));
	}
}
