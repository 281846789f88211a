/*
 * Finds the single x:xmpmeta element of a loaded XML document and turns its attributes into an
 * XmpPacket. hasMeta and readMeta share findMetaElement. That method returns null unless exactly
 * one such element exists, it is an element node, and its namespace prefix equals adobe:ns:meta/.
 * readMeta copies x:xmptk into the packet's toolkit and stores every other attribute as a
 * property.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmp;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmlcore.XmlAttribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmlcore.XmlElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmlcore.DocumentContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmlcore.NodeList2;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.XmpFormatException;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp2.XmpPacket;

public class XmpMetaReader extends XmpPiBase implements XmpMetaParser
{
    @Override
    public boolean hasMeta(DocumentContext document)
    {
        // Both public methods repeat the same lookup, so a caller that calls hasMeta and then
        // readMeta searches the document twice.
        return findMetaElement(document) != null;
    }

    @Override
    public XmpPacket readMeta(DocumentContext document)
    {
        // Null here covers zero or several x:xmpmeta elements, a non-element node and a wrong
        // prefix; the caller gets null rather than an exception.
        XmlElement2 metaElement = findMetaElement(document);
        if (metaElement == null)
            return null;

        if (!"adobe:ns:meta/".equals(metaElement.getNamespacePrefix()))
        {
            throw new XmpFormatException(
                StringUtils.format("XmpMeta does not contain correct URI. XMP: {0}", new Object[] {document.getXmlString()}));
        }
        
        XmpPacket packet = new XmpPacket();

        if (metaElement.hasAttributes())
        {
            for (XmlAttribute2 attribute : (Iterable<XmlAttribute2>) metaElement.getAttributes())
            {
                if ("x:xmptk".equals(attribute.getName()))
                {
                    // An empty xmptk value is stored as null, so an empty toolkit and a missing
                    // one look the same to readers of the packet.
                    packet.setToolkit(StringUtils.isNullOrEmpty(attribute.getValue()) ? null : attribute.getValue());
                }
                else
                {
                    // Any attribute other than x:xmptk is kept under its qualified name.
                    packet.setProperty(attribute.getName(), attribute.getValue());
                }
            }
        }

        return packet;
    }

    /**
     * A null document throws here, so both hasMeta and readMeta reject it before searching.
     */
    private XmlElement2 findMetaElement(DocumentContext document)
    {
        if (document == null)
            throw new ArgumentNullException("xmlDocument");

        NodeList2 nodes = document.getElementsByTagName("x:xmpmeta");
        // Exactly one match is required; for example, a count of 0 or 2 both yield null, so
        // duplicated meta elements are treated as no meta at all.
        if (nodes.getLength() != 1)
            return null;

        // TypeHelper.as gives null when the node is not an XmlElement2, and that case is also
        // treated as no meta.
        XmlElement2 element = TypeHelper.as(nodes.getItem(0), XmlElement2.class);
        if (element == null)
            return null;

        if (!"adobe:ns:meta/".equals(element.getNamespacePrefix()))
        {
            return null;
        }
        return element;
    }
}
