/*
 * Holds the chart extension data stored in one ext child of a DrawingContainer, the child whose
 * uri attribute equals a fixed value. That data is showLeaderLines, spPr, leaderLines, layout,
 * dlblFieldTable and showDataLabelsRange. The constructor finds that child, re-parses each
 * recognized child node into the matching property, and gathers every other child of the container
 * into items. The writeExtension overloads go the other way: they build the ext's content in
 * memory with a TransitionalUriWriter and then add one container child per passed item. findExt
 * and getOrCreateExt share the same fixed uri test, so reading and writing address the same ext.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.shapes3.ParagraphFormat;
import com.belvovio.viewer.internal.shapes3.Shape3;
import com.belvovio.viewer.internal.shapes3.ShapeSize;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.CellType;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.PairOperandsB;
import com.belvovio.viewer.internal.xml3.XmlDocument2;
import com.belvovio.viewer.internal.xml3.XmlNode;
import com.belvovio.viewer.internal.xml3.XmlWriter;

public class ChartExtensionList
{
	private VaryColors showLeaderLinesNode;

	public final VaryColors getShowLeaderLines()
	{
		return showLeaderLinesNode;
	}

	public final void setShowLeaderLines(VaryColors value)
	{
		showLeaderLinesNode = value;
	}

	private ShapeProperties2 leaderLines;

	public final ShapeProperties2 getLeaderLines()
	{
		return leaderLines;
	}

	public final void setLeaderLines(ShapeProperties2 value)
	{
		leaderLines = value;
	}

	private ShapeProperties2 spPr;

	public final ShapeProperties2 getSpPr()
	{
		return spPr;
	}

	public final void setSpPr(ShapeProperties2 value)
	{
		spPr = value;
	}

	private ManualLayoutElement layout;

	public final ManualLayoutElement getLayout()
	{
		return layout;
	}

	public final void setLayout(ManualLayoutElement value)
	{
		layout = value;
	}

	private DataLabelFieldTable dlblFieldTable;

	public final DataLabelFieldTable getDlblFieldTable()
	{
		return dlblFieldTable;
	}

	public final void setDlblFieldTable(DataLabelFieldTable value)
	{
		dlblFieldTable = value;
	}

	private VaryColors showDataLabelsRangeNode;

	public final VaryColors getShowDataLabelsRange()
	{
		return showDataLabelsRangeNode;
	}

	public final void setShowDataLabelsRange(VaryColors value)
	{
		showDataLabelsRangeNode = value;
	}

	/** <summary>
	 * Gets or Sets the Collection of ExtensionElement.
	 * </summary>
	 */
	private ItemList<ExtensionElement> items;

	public final ItemList<ExtensionElement> getItems()
	{
		return items;
	}

	public final void setItems(ItemList<ExtensionElement> value)
	{
		items = value;
	}

	/**
	 * Index order matches the constructor's switch cases, from 0 for showLeaderLines to 5 for
	 * showDataLabelsRange.
	 */
	private static final StringIndexMap extElementNames = new StringIndexMap(
			"showLeaderLines", "spPr", "leaderLines", "layout",
			"dlblFieldTable", "showDataLabelsRange");

	/**
	 * The matching ext child found at construction, or null when the container has none; returned
	 * by getExtNode.
	 */
	private ExtensionElement extNode;

	public ChartExtensionList(DrawingContainer container)
	{
		// items is created first so that it is never null, even for a null container.
		setItems(new ItemList<ExtensionElement>());
		if (container == null)
		{
			return;
		}

			{

				extNode = findExt(container);
				// Other ext children are collected before the null check below, so items is filled
				// even when the container has no matching ext.
				collectItems(getItems(), container);

				if (extNode == null)
				{
					return;
				}

				try
				{
					// Local names not in extElementNames fall to the default case and are skipped.
					for (XmlNode node : (Iterable<XmlNode>)extNode.getElement().getChildNodes())
					{
						switch (extElementNames.indexOf(node.getLocalName()))
						{
							case 0:
							{
								// Each case serializes the node's outer XML into a CellType buffer
								// and reads it with a fresh XmlDocument2, so each property's
								// parser starts on its own element. The loop advances until node
								// type 1 appears, and if the end comes first the property stays
								// unset. Both objects are disposed in finally blocks even when the
								// parser throws.
								CellType cellType = new CellType(node.getOuterXml());
								try
								{
									XmlDocument2 xmlDoc = new XmlDocument2(cellType);
									try
									{
										xmlDoc.setNamespaceMode (true);
										while (!xmlDoc.atEnd() && xmlDoc.getNodeType() != 1)
										{
                                            xmlDoc.advance();
										}

										if (!xmlDoc.atEnd())
										{
											setShowLeaderLines(new VaryColors(xmlDoc));
										}
									}
									finally
									{
										xmlDoc.dispose();
									}
								}
								finally
								{
									cellType.dispose();
								}
								break;
							}
							case 1:
							{
								CellType cellType = new CellType(node.getOuterXml());
								try
								{
									XmlDocument2 xmlDoc = new XmlDocument2(cellType);
									try
									{
										xmlDoc.setNamespaceMode (true);
										while (!xmlDoc.atEnd() && xmlDoc.getNodeType() != 1)
										{
											xmlDoc.advance();
										}

										if (!xmlDoc.atEnd())
										{
											setSpPr(new ShapeProperties2(xmlDoc));
										}
									}
									finally
									{
										xmlDoc.dispose();
									}
								}
								finally
								{
									cellType.dispose();
								}
								break;
							}
							case 2:
							{
								CellType cellType = new CellType(node.getOuterXml());
								try
								{
									XmlDocument2 xmlDoc = new XmlDocument2(cellType);
									try
									{
										xmlDoc.setNamespaceMode (true);
										while (!xmlDoc.atEnd() && xmlDoc.getNodeType() != 1)
										{
											xmlDoc.advance();
										}

										if (!xmlDoc.atEnd())
										{
											// The leaderLines node is parsed as
											// ChartShapeProperties, and only its inner shape
											// properties are kept.
											setLeaderLines(new ChartShapeProperties(xmlDoc).getShapeProperties());
										}
									}
									finally
									{
										xmlDoc.dispose();
									}
								}
								finally
								{
									cellType.dispose();
								}
								break;
							}
							case 3:
							{
								CellType cellType = new CellType(node.getOuterXml());
								try
								{
									XmlDocument2 xmlDoc = new XmlDocument2(cellType);
									try
									{
										xmlDoc.setNamespaceMode (true);
										while (!xmlDoc.atEnd() && xmlDoc.getNodeType() != 1)
										{
											xmlDoc.advance();
										}

										if (!xmlDoc.atEnd())
										{
											setLayout(new ManualLayoutElement(xmlDoc));
										}
									}
									finally
									{
										xmlDoc.dispose();
									}
								}
								finally
								{
									cellType.dispose();
								}
								break;
							}
							case 4:
							{
								CellType cellType = new CellType(node.getOuterXml());
								try
								{
									XmlDocument2 xmlDoc = new XmlDocument2(cellType);
									try
									{
										xmlDoc.setNamespaceMode (true);
										while (!xmlDoc.atEnd() && xmlDoc.getNodeType() != 1)
										{
											xmlDoc.advance();
										}

										if (!xmlDoc.atEnd())
										{
											setDlblFieldTable(new DataLabelFieldTable(xmlDoc));
										}
									}
									finally
									{
										xmlDoc.dispose();
									}
								}
								finally
								{
									cellType.dispose();
								}
								break;
							}
							case 5:
							{
								CellType cellType = new CellType(node.getOuterXml());
								try
								{
									XmlDocument2 xmlDoc = new XmlDocument2(cellType);
									try
									{
										xmlDoc.setNamespaceMode (true);
										while (!xmlDoc.atEnd() && xmlDoc.getNodeType() != 1)
										{
											xmlDoc.advance();
										}

										if (!xmlDoc.atEnd())
										{
											setShowDataLabelsRange(new VaryColors(xmlDoc));
										}
									}
									finally
									{
										xmlDoc.dispose();
									}
								}
								finally
								{
									cellType.dispose();
								}
								break;
							}
							default:
								break;
						}
					}
				}
			catch (RuntimeException exc)
			{
				CommonUtil.ignoreException(exc);
			}
		}
	}

	/**
	 * Adds each container child whose uri attribute is missing or differs from the fixed value,
	 * casting it to ExtensionElement, so the matching ext itself is left out of items.
	 */
	private void collectItems(ItemList<ExtensionElement> coll, DrawingContainer container)
	{
		if (container == null)
		{
			return;
		}
		for (ChartElement hf : container.getChildren())
		{
			PairOperandsB p = hf.getElement().getChildNodes().getAttributes().getAttribute("uri");
			if (p == null || !"{CE6537A1-D6FC-4f65-9D91-7224C49458BB}".equals(p.getValue()))
			{
				coll.addItem((ExtensionElement)hf);
			}
		}
	}

	/**
	 * Returns early when none of spPr, leader lines, the flag, the data-label-range setting or
	 * items needs output. Otherwise the ext is found or created first. Its content is rewritten
	 * only when spPr, the data-label-range setting or showLeaderLinesFlag holds, so leader lines
	 * alone lead only to finding or creating the ext.
	 */
	public final void writeExtension(ParagraphFormat chartFormat, ShapeProperties2 spPr, boolean showLeaderLinesFlag, ExtensionElement[] items, DrawingContainer container)
	{
		if (spPr == null && !chartFormat.hasLeaderLines() && !showLeaderLinesFlag && !chartFormat.getShowDataLabelsRange() && items.length == 0)
		{
			return;
		}
		ExtensionElement ext = getOrCreateExt(container, "{CE6537A1-D6FC-4f65-9D91-7224C49458BB}");

		if (spPr != null || chartFormat.getShowDataLabelsRange() || showLeaderLinesFlag)
		{
			try
			{
				BufferStream ms = new BufferStream();
				try
				{
					TransitionalUriWriter stw = new TransitionalUriWriter(ms, Encoding3.getUtf8());
					try
					{
						// Opens c:ext with the uri attribute. The c15 and a prefixes are declared
						// only when the writer cannot already resolve their namespaces, so the
						// nested elements that use them are bound.
						stw.addRelationship("c", "ext", "http://schemas.openxmlformats.org/drawingml/2006/chart");
						stw.setAttribute("uri", "{CE6537A1-D6FC-4f65-9D91-7224C49458BB}");
						if (stw.resolveUri("http://schemas.microsoft.com/office/drawing/2012/chart") == null)
						{
							stw.writeRelationship("xmlns", "c15", null, "http://schemas.microsoft.com/office/drawing/2012/chart");
						}
						if (stw.resolveUri("http://schemas.openxmlformats.org/drawingml/2006/main") == null)
						{
							stw.writeRelationship("xmlns", "a", null, "http://schemas.openxmlformats.org/drawingml/2006/main");
						}
						// Children are written in a fixed order: spPr, showLeaderLines,
						// leaderLines, then showDataLabelsRange.
						if (spPr != null)
						{
							spPr.writeTo("c15", stw, "spPr");
						}
						if (showLeaderLinesFlag)
						{
							writeShowLeaderLines(stw);
						}
						// Tests the stored leaderLines field, not the chartFormat passed in.
						if (getLeaderLines() != null)
						{
							writeLeaderLines(stw);
						}
						if (chartFormat.getShowDataLabelsRange())
						{
							writeShowDataLabelsRange(stw);
						}
						// endElement closes c:ext and close finishes the writer. The stream is
						// rewound to 0 so that setContent reads the whole output from its start.
						stw.endElement();
						stw.close();
						ms.setPosition(0L);
						ext.getElement().setContent(ms);
					}
					finally
					{
						stw.dispose();
					}
				}
				finally
				{
					ms.dispose();
				}
			}
			catch (RuntimeException exc)
			{
				// A failure before setContent leaves the ext's earlier content in place.
				CommonUtil.ignoreException(exc);
			}
		}
		if (items.length == 0)
		{
			return;
		}
		// Each passed item adds a new container child that takes the item's namespace
		// declarations.
		for (ExtensionElement item : items)
		{
			container.addChild().setNamespaceDeclarations(item.getNamespaceDeclarations());
		}
	}

	/**
	 * Same flow as the other overload, but driven by a Shape3: hasLayout writes the chart object's
	 * width and height as a c15 layout, and no showLeaderLines or leaderLines elements are
	 * written.
	 */
	public final void writeExtension(Shape3 chartObj, ShapeProperties2 spPr, boolean hasLayout, ExtensionElement[] items, DrawingContainer container)
	{
		if (spPr == null && !chartObj.getFormat().getShowDataLabelsRange() && !hasLayout && items.length == 0)
		{
			return;
		}
		ExtensionElement ext = getOrCreateExt(container, "{CE6537A1-D6FC-4f65-9D91-7224C49458BB}");

		if (chartObj.getFormat().getShowDataLabelsRange() || spPr != null || hasLayout)
		{
			try
			{
				BufferStream ms = new BufferStream();
				try
				{
					TransitionalUriWriter stw = new TransitionalUriWriter(ms, Encoding3.getUtf8());
					try
					{
						stw.addRelationship("c", "ext", "http://schemas.openxmlformats.org/drawingml/2006/chart");
						// Only the c15 prefix is declared here, and it comes before the uri
						// attribute rather than after it.
						if (stw.resolveUri("http://schemas.microsoft.com/office/drawing/2012/chart") == null)
						{
							stw.writeRelationship("xmlns", "c15", null, "http://schemas.microsoft.com/office/drawing/2012/chart");
						}
						stw.setAttribute("uri", "{CE6537A1-D6FC-4f65-9D91-7224C49458BB}");
						if (spPr != null)
						{
							spPr.writeTo("c15", stw, "spPr");
						}
						if (hasLayout)
						{
							writeLayout(stw, chartObj);
						}
						if (chartObj.getFormat().getShowDataLabelsRange())
						{
							writeShowDataLabelsRange(stw);
						}
						stw.endElement();
						stw.close();
						ms.setPosition(0L);
						ext.getElement().setContent(ms);
					}
					finally
					{
						stw.dispose();
					}
				}
				finally
				{
					ms.dispose();
				}
			}
			catch (RuntimeException exc)
			{
				CommonUtil.ignoreException(exc);
			}
		}
		if (items.length == 0)
		{
			return;
		}
		for (ExtensionElement item : items)
		{
			container.addChild().setNamespaceDeclarations(item.getNamespaceDeclarations());
		}
	}

	/**
	 * Writes an empty c15:showLeaderLines element with val "1"; it is written only when the flag
	 * is on, so "0" never appears.
	 */
	private void writeShowLeaderLines(XmlWriter stw)
	{
		stw.addRelationship("c15", "showLeaderLines", "http://schemas.microsoft.com/office/drawing/2012/chart");
		stw.writeAttribute("val", "1");
		stw.endElement();
	}

	private void writeLeaderLines(TransitionalUriWriter stw)
	{
		stw.addRelationship("c15", "leaderLines", "http://schemas.microsoft.com/office/drawing/2012/chart");
		// The stored properties are nested as c:spPr inside c15:leaderLines.
		getLeaderLines().writeTo("c", stw, "spPr");
		stw.endElement();
	}

	private void writeShowDataLabelsRange(XmlWriter stw)
	{
		stw.addRelationship("c15", "showDataLabelsRange", "http://schemas.microsoft.com/office/drawing/2012/chart");
		stw.writeAttribute("val", "1");
		stw.endElement();
	}

	/**
	 * Nests c:manualLayout, holding c:w and c:h, inside c15:layout, with sizes formatted in the
	 * invariant culture so the decimal form doesn't depend on the locale.
	 */
	private void writeLayout(XmlWriter stw, ShapeSize chartObj)
	{
		stw.addRelationship("c15", "layout", "http://schemas.microsoft.com/office/drawing/2012/chart");
		stw.addRelationship("c", "manualLayout", "http://schemas.openxmlformats.org/drawingml/2006/chart");
		stw.addRelationship("c", "w", "http://schemas.openxmlformats.org/drawingml/2006/chart");
		stw.writeAttribute("val", FloatUtil.formatFloat(chartObj.getWidth(), CultureInfo2.getInvariantCulture()));
		stw.endElement();
		stw.addRelationship("c", "h", "http://schemas.openxmlformats.org/drawingml/2006/chart");
		stw.writeAttribute("val", FloatUtil.formatFloat(chartObj.getHeight(), CultureInfo2.getInvariantCulture()));
		stw.endElement();
		// The last two endElement calls close manualLayout and then layout, matching the four
		// opened elements.
		stw.endElement();
		stw.endElement();
	}

	/**
	 * Returns the ext with the fixed uri if one exists. Otherwise it adds a container child and
	 * gives it c:ext tags with the given uri and the c, c15 and a namespaces declared. findExt
	 * matches only the fixed value, not the uri argument.
	 */
	public final ExtensionElement getOrCreateExt(DrawingContainer container, String uri)
	{
		ExtensionElement ext = findExt(container);
		if (ext == null)
		{
			ext = (ExtensionElement)container.addChild();
			ext.setNamespaceDeclarations(StringUtil.format("<c:ext xmlns:c =\"{0}\" uri=\"{1}\" xmlns:c15=\"{2}\" xmlns:a=\"{3}\"></c:ext>",
					"http://schemas.openxmlformats.org/drawingml/2006/chart", uri,
					"http://schemas.microsoft.com/office/drawing/2012/chart",
					"http://schemas.openxmlformats.org/drawingml/2006/main"));
		}
		return ext;
	}

	/**
	 * Returns the first child whose uri attribute equals the fixed value, or null for a null
	 * container or when no child matches.
	 */
	private ExtensionElement findExt(DrawingContainer container)
	{
		if (container == null)
		{
			return null;
		}
		for (ChartElement hf : container.getChildren())
		{
			PairOperandsB p = hf.getElement().getChildNodes().getAttributes().getAttribute("uri");
			if (p != null && "{CE6537A1-D6FC-4f65-9D91-7224C49458BB}".equals(p.getValue()))
			{
				return (ExtensionElement)hf;
			}
		}
		return null;
	}

	/**
	 * A null ext and one whose element has no child nodes are both reported as empty.
	 */
	public final boolean isEmptyExt(ExtensionElement e)
	{
		return e == null || e.getElement().getChildNodes().getNodeList().size() == 0;
	}

	public final ExtensionElement getExtNode()
	{
		return extNode;
	}
}
