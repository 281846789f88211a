/*
 * Reads and writes a chart extension entry, identified by a fixed uri value, that holds an
 * invert-if-negative solid fill colour. findSolidFill finds the matching child of an extension
 * list and hands its node to parseSolidFill. parseSolidFill reserializes the node and rereads it
 * to build a ColorChoice7. writeInvertSolidFill gets or creates the matching ext child through
 * getOrCreateExt and findExt, builds the full ext markup into a buffer and loads it into that
 * child's node. Runtime failures in both parse and write are swallowed: parsing then gives null,
 * and writing leaves the node as far as it got.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.engine.core.office.document.io.StringStream;
import com.belvovio.viewer.internal.engine.core.office.platform.system.xml.AttributeKey;
import com.belvovio.viewer.internal.xml3.NodeBase;
import com.belvovio.viewer.internal.engine.core.office.platform.system.xml.PairOperandsB;
import com.belvovio.viewer.internal.xml3.XmlDocument2;

public class InvertSolidFillExt
{
    /**
     * Returns the fill from the first child whose uri attribute equals the fixed identifier.
     * Children without a uri attribute are skipped. A null list, or no match, gives null.
     */
    public static ColorChoice7 findSolidFill(final DrawingContainer extLst)
    {
        if (extLst != null)
        {
            for (final ChartElement child : extLst.getChildren())
            {
                PairOperandsB attribute = child.getNode().getElement().getAttributes().getNamedItem("uri");
                if (attribute != null && "{6F2FDCE9-48DA-4B69-8628-5D25D57E5C99}".equals(attribute.getValue()))
                {
                    return parseSolidFill(child.getNode());
                }
            }
        }
        return null;
    }

    private static ColorChoice7 parseSolidFill(final NodeBase node)
    {
        try
        {
            if (node == null)
            {
                return null;
            }
            // The node's outer XML is reread with a separate namespace-aware reader, so the colour
            // parser sees the element in a fresh stream and not the node tree.
            final StringStream stream = new StringStream(node.getElement().getOuterXml());
            try
            {
                final XmlDocument2 document = new XmlDocument2(stream);
                try
                {
                    document.setNamespaceMode(true);
                    document.read();
                    // The first read lands on the ext root, and each pass reads one node further.
                    // The first element named solidFill at any depth is parsed while the document
                    // is still open, before the finally blocks dispose it. If none is found, the
                    // method falls through to return null.
                    while (!document.isEof())
                    {
                        document.read();
                        if ("solidFill".equals(document.getLocalName()))
                        {
                            return new ColorChoice7(document);
                        }
                    }
                }
                finally
                {
                    if (document != null)
                    {
                        document.dispose();
                    }
                }
            }
            finally
            {
                if (stream != null)
                {
                    stream.dispose();
                }
            }
        }
        catch (RuntimeException ex)
        {
            CommonUtil.ignoreException(ex);
        }
        return null;
    }

    /**
     * Requires a non-null extLst, because getOrCreateExt calls addChild on it when no match
     * exists, and that call is outside the try. The srgbClr val attribute is written as given,
     * with no check on value.
     */
    public static void writeInvertSolidFill(final DrawingContainer extLst, final String value)
    {
        final ExtensionElement extElement = getOrCreateExt(extLst, "{6F2FDCE9-48DA-4B69-8628-5D25D57E5C99}");
        try
        {
            final BufferStream stream = new BufferStream();
            try
            {
                final AttributeKey writer = new AttributeKey(stream, Encoding3.getDefaultEncoding());
                try
                {
                    // Builds the tree c:ext(uri) > c14:invertSolidFillFmt > c14:spPr, and inside
                    // spPr the children a:solidFill/a:srgbClr(val), a:ln/a:noFill and an empty
                    // a:effectLst.
                    writer.writeStartElement("c", "ext", "http://schemas.openxmlformats.org/drawingml/2006/chart");
                    writer.writeAttributeString("uri", "{6F2FDCE9-48DA-4B69-8628-5D25D57E5C99}");
                    writer.writeStartElement("c14", "invertSolidFillFmt", "http://schemas.microsoft.com/office/drawing/2007/8/2/chart");
                    writer.writeStartElement("c14", "spPr", "http://schemas.microsoft.com/office/drawing/2007/8/2/chart");
                    writer.writeStartElement("a", "solidFill", "http://schemas.openxmlformats.org/drawingml/2006/main");
                    writer.writeStartElement("a", "srgbClr", "http://schemas.openxmlformats.org/drawingml/2006/main");
                    writer.writeAttributeString("val", value);
                    // The nine end calls pair with the nine starts. The ones here close srgbClr
                    // and solidFill, the next pairs close noFill, ln and effectLst, and the last
                    // three close spPr, invertSolidFillFmt and ext.
                    writer.writeEndElement();
                    writer.writeEndElement();
                    writer.writeStartElement("a", "ln", "http://schemas.openxmlformats.org/drawingml/2006/main");
                    writer.writeStartElement("a", "noFill", "http://schemas.openxmlformats.org/drawingml/2006/main");
                    writer.writeEndElement();
                    writer.writeEndElement();
                    writer.writeStartElement("a", "effectLst", "http://schemas.openxmlformats.org/drawingml/2006/main");
                    writer.writeEndElement();
                    writer.writeEndElement();
                    writer.writeEndElement();
                    writer.writeEndElement();
                    // Flushing pushes all written bytes into the buffer. Rewinding to 0 then lets
                    // load read the markup from its start; without it, load would begin at the end
                    // of the data.
                    writer.flush();
                    stream.setPosition(0L);
                    extElement.getNode().load(stream);
                }
                finally
                {
                    if (writer != null)
                    {
                        writer.dispose();
                    }
                }
            }
            finally
            {
                if (stream != null)
                {
                    stream.dispose();
                }
            }
        }
        catch (RuntimeException ex)
        {
            CommonUtil.ignoreException(ex);
        }
    }

    /**
     * A newly added child is seeded with a c:ext shell that declares the c, c14 and a prefixes and
     * carries the uri. The next findExt call for the same uri therefore finds it and does not add
     * a duplicate.
     */
    private static ExtensionElement getOrCreateExt(final DrawingContainer extLst, final String uri)
    {
        ExtensionElement result = findExt(extLst, uri);
        if (result == null)
        {
            result = (ExtensionElement)extLst.addChild();
            result.setNamespaceDeclarations(StringUtil.format("<c:ext xmlns:c =\"{0}\" uri=\"{1}\" xmlns:c14=\"{2}\" xmlns:a=\"{3}\"></c:ext>", "http://schemas.openxmlformats.org/drawingml/2006/chart", uri, "http://schemas.microsoft.com/office/drawing/2007/8/2/chart", "http://schemas.openxmlformats.org/drawingml/2006/main"));
        }
        return result;
    }

    /**
     * Uses the same match as findSolidFill but for any uri, compared with StringUtil.equals. The
     * first matching child is cast to ExtensionElement and returned.
     */
    private static ExtensionElement findExt(final DrawingContainer extLst, final String uri)
    {
        if (extLst == null)
        {
            return null;
        }
        for (final ChartElement child : extLst.getChildren())
        {
            PairOperandsB attribute = child.getNode().getElement().getAttributes().getNamedItem("uri");
            if (attribute != null && StringUtil.equals(attribute.getValue(), uri))
            {
                return (ExtensionElement)child;
            }
        }
        return null;
    }
}
