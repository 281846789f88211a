/*
 * Extracts a VaryColors setting from the one extension entry whose URI matches, found in a
 * DrawingContainer. Each child node named dataDisplayOptions16 is reserialized with getOuterXml,
 * reparsed with a namespace-aware XmlDocument2 and handed to VaryColors, so a later match
 * overwrites an earlier one. When the container is null or holds no matching entry, both fields
 * stay null.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.c.a.s.c.streams2.CellType;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlDocument2;
import com.belvovio.viewer.internal.xml3.XmlNode;

import java.util.Iterator;

public class DataDisplayOptions16Extension extends UriElementHelper
{
	private VaryColors varyColors;
    private ExtensionElement extension;
	private static final StringIndexMap NAMES = new StringIndexMap("dataDisplayOptions16");
	public DataDisplayOptions16Extension(DrawingContainer extensions) {
		if (extensions == null)
		{
			return;
		}

        extension = findByUri(extensions, "{56B9EC1D-385E-4148-901F-78D8002777C0}");
		if (extension == null)
		{
			return;
		}

		try {
			Iterator<XmlNode> nodeIterator = ((Iterable<XmlNode>) extension.getXmlElement().getChildNodes()).iterator();
			while (nodeIterator.hasNext()) {
				XmlNode item = nodeIterator.next();
				switch (NAMES.indexOf(item.getLocalName()))
				{
					case 0:
					{
						CellType stream = new CellType(item.getOuterXml());
						try {
							XmlDocument2 doc = new XmlDocument2(stream);
							try {
								doc.setNamespaceMode(true);
								// Reads past leading nodes until one of node type 1 so that
								// VaryColors starts on it. If the stream ends first, nothing is
								// set.
								while (!doc.isEof() && doc.getNodeType() != 1) {
									doc.read();
								}
								if (!doc.isEof()) setVaryColors(new VaryColors(doc));
							} finally {
								if (doc != null) {
									doc.dispose();
								}
							}
						} finally {
							if (stream != null) {
								stream.dispose();
							}
						}
					}
						break;
				}
			}
		} catch (RuntimeException ex) {
			CommonUtil.ignoreException(ex);
		}
	}

	public final VaryColors getVaryColors()
	{
		return varyColors;
	}

	public final void setVaryColors(VaryColors value)
	{
		varyColors = value;
	}
}
