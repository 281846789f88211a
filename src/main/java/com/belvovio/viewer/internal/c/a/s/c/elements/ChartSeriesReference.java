/*
 * Represents a series data reference: a formula text child, plus optional cached number data and
 * an extension list. It is parsed from an XmlReader and written back in the order f, numCache,
 * extLst. The key map here holds child names only, since the element reads no attributes of its
 * own.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.engine.model.office.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ChartSeriesReference extends XmlElementBase
{
	private String formula;
	private NumData numCache;
	private ExtensionList4 extLst;

	@SuppressWarnings("ConstantConditions")
	private static final StringIndexMap attributeKeys = new StringIndexMap(
		"f",
		"numCache",
		"extLst"
	);

	@SuppressWarnings("SameParameterValue")
	public ChartSeriesReference(XmlReader source)
	{
		parseChildren(
			source,
			new ChildHandler()
			{
				@Override
				public boolean handleChild(XmlReader reader)
				{
					// Index 0 reads the formula text; unlisted child names return false so the
					// base parser handles them.
					switch (attributeKeys.indexOf(source.getLocalName()))
					{
						case 0:
							// Formula text can arrive in several string pieces. The first piece is
							// read here, and unless the reader hit end of input, each later piece
							// is appended until the closing element is reached.
							formula = source.readString();
							if (source.isEof())
								break;

							// 15 is the end-element node type
							while (source.getNodeType() != 15)
							{
								source.read();
								formula = StringUtil.concat(formula, source.readString());
							}
							break;
						case 1:
							numCache = new NumData(source);
							break;
						case 2:
							extLst = new ExtensionList4(source);
							break;
						default:
							return false;
					}
					return true;
				}
			}
		);
	}

	public ChartSeriesReference()
	{
	}

	@SuppressWarnings("ConstantConditions")
	@Override
	public void writeTo(String prefix, TransitionalUriWriter w, String name)
	{
		w.addRelationship(prefix, name, null);
		// f is handed to writeText before the optional children whatever its value, while numCache
		// and extLst appear only when present.
		writeText("c", w, "f", formula, false);
		if (numCache != null)
		{
			numCache.writeTo("c", w, "numCache");
		}
		if (extLst != null)
		{
			extLst.writeTo("c", w, "extLst");
		}
		w.writeEndElement();
	}

	public final NumData createNumCache()
	{
		// Only one cache per reference: throws InvalidStateException if one was already parsed or
		// created.
		if (numCache != null)
			throw new InvalidStateException("Only one <numCache> element can be added.");

		numCache = new NumData();
		return numCache;
	}

	public final String getFormula()
	{
		return formula;
	}

	public final void setFormula(String value)
	{
		formula = value;
	}

	public final NumData getNumCache()
	{
		return numCache;
	}

	public final DrawingContainer getExtLst()
	{
		return extLst;
	}
}
