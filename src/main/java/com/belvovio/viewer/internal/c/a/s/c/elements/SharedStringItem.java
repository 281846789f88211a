/*
 * Holds one shared-string entry: plain text, a list of formatted runs, a list of phonetic runs and
 * optional phonetic properties, all read from child elements and written back with the "ssml"
 * prefix. writeTo always emits them in the order t, r, rPh, phoneticPr, whatever order they were
 * read in.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class SharedStringItem extends XmlElementBase
{
	//#region Fields

	private String text;
	private ItemList<TextRun2> runs;
	private ItemList<AudioRangeElement> phoneticRuns;
	private FontRef phoneticProperties;

	//#endregion

	//#region Constructor

	public SharedStringItem()
	{
		this.initFields();
	}

	/**
	 * Both lists are created in every constructor, so writeTo and getRuns can walk them without
	 * null checks; text and phoneticProperties may stay null.
	 */
	private void initFields()
	{
		this.runs = new ItemList<TextRun2>();
		this.phoneticRuns = new ItemList<AudioRangeElement>();
	}

	private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(
	    "t",
	    "r",
	    "rPh",
	    "phoneticPr");

	public SharedStringItem(final XmlReader reader)
	{
		this.initFields();

		this.parseChildren(reader, new ChildHandler()
		{
			@Override
			public boolean handleChild(XmlReader childReader)
			{
				switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName()))
				{
					case 0:
						{
							// Collects text across nodes: after the first readString it appends
							// further readString results until getNodeType() returns 15. A later
							// "t" element replaces the earlier text rather than adding to it.
							SharedStringItem.this.text = reader.readString();

							if (reader.isEof())
							{
								break;
							}

							while (reader.getNodeType() != 15)
							{
								reader.read();
								SharedStringItem.this.text = StringUtil.concat(
								    SharedStringItem.this.text,
								    reader.readString());
							}

							break;
						}

					case 1:
						{
							// Each "r" child appends a run, so runs keep their document order;
							// "rPh" children below behave the same way.
							TextRun2 run = new TextRun2(reader);
							SharedStringItem.this.runs.addItem(run);
							break;
						}

					case 2:
						{
							AudioRangeElement phoneticRun = new AudioRangeElement(reader);
							SharedStringItem.this.phoneticRuns.addItem(phoneticRun);
							break;
						}

					case 3:
						{
							SharedStringItem.this.phoneticProperties = new FontRef(reader);
							break;
						}

					default:
						return false;
				}

				return true;
			}
		});
	}

	//#endregion

	//#region Methods

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.addRelationship(prefix, localName, null);

		if (this.text != null)
		{
			this.writeText("ssml", writer, "t", this.text, true);
		}

		{
			// The iterator is disposed in finally when it implements Disposable, so that happens
			// even if a run's writeTo throws.
			Iterator<?> enumerator = this.runs.getIterator();

			try
			{
				while (enumerator.hasNext())
				{
					((TextRun2)enumerator.next()).writeTo("ssml", writer, "r");
				}
			}
			finally
			{
				if (TypeUtil.isAssignable(enumerator, Disposable.class))
				{
					((Disposable)enumerator).dispose();
				}
			}
		}

		{
			Iterator<?> enumerator = this.phoneticRuns.getIterator();

			try
			{
				while (enumerator.hasNext())
				{
					((AudioRangeElement)enumerator.next()).writeTo("ssml", writer, "rPh");
				}
			}
			finally
			{
				if (TypeUtil.isAssignable(enumerator, Disposable.class))
				{
					((Disposable)enumerator).dispose();
				}
			}
		}

		if (this.phoneticProperties != null)
		{
			this.phoneticProperties.writeTo("ssml", writer, "phoneticPr");
		}

		writer.writeEndElement();
	}

	//#endregion

	//#region Properties

	public final String getText()
	{
		return this.text;
	}

	public final void setText(String value)
	{
		this.text = value;
	}

	public final TextRun2[] getRuns()
	{
		// Builds the array by passing a zero-length TextRun2 array to toArray.
		return this.runs.toArray(new TextRun2[0]);
	}

	//#endregion
}
