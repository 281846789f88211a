/*
 * Reads and writes four presentation extension values, each kept as a child of a DrawingContainer
 * and told apart by the GUID in that child's uri attribute. Each find method walks the container's
 * children, takes the first whose uri matches its GUID and reparses that child's outer XML as a
 * new document. It scans forward to the inner element by local name and builds the typed value
 * from it. Each set method finds or appends the child for its GUID, writes a new ext element with
 * one inner val attribute into a buffer and loads that buffer into the child's node. Runtime
 * errors inside parsing or writing are passed to CommonUtil.ignoreException, so finds then return
 * null and sets return without signalling failure.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import java.util.Iterator;

import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.CellType;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.UInt32;
import com.belvovio.viewer.internal.xml3.AttributeKey;
import com.belvovio.viewer.internal.xml3.NodeBase;
import com.belvovio.viewer.internal.xml3.PairOperandsB;
import com.belvovio.viewer.internal.xml3.XmlDocument2;
import com.belvovio.viewer.internal.xml3.XmlEventHandler;

/// <summary>
    /// Provides access to well-known presentation-level extensions
    /// such as &lt;p14:defaultImageDpi&gt;, &lt;p15:chartTrackingRefBased&gt;, etc.
    /// </summary>
    public class PresentationExtensions2
    {
        /**
         * Returns null for a null container, when no child has the matching uri, or when parsing
         * fails. The search stops at the first match, so a later child with the same uri is never
         * read.
         */
        public static ValueExtension findDiscardImageEditData(DrawingContainer container)
        {
            if (container != null)
            {
                Iterator<ChartElement> iterator = container.getChildren().iterator();
                while (iterator.hasNext())
                { 
                    ChartElement ext = iterator.next();
                    // Every child must have a node with an XML element, since the uri lookup
                    // dereferences them without checks and sits outside any try.
                    PairOperandsB uri = ext.getNode().getXmlElement().getAttributes().getAttribute("uri");
                    if (uri != null && "{E76CE94A-603C-4142-B9EB-6D1370010A27}".equals(uri.getValue()))
                    {
                        return parseDiscardImageEditData(ext.getNode());
                    }
                }
            }
            return null;
        }

        /**
         * Same search as findDiscardImageEditData, keyed on the defaultImageDpi GUID and finished
         * by parseDefaultImageDpi.
         */
        public static LongValueElement2 findDefaultImageDpi(DrawingContainer container)
        {
            if (container != null)
            {
                Iterator<ChartElement> iterator = container.getChildren().iterator();
                while (iterator.hasNext())
                {
                    ChartElement ext = iterator.next();
                    PairOperandsB uri = ext.getNode().getXmlElement().getAttributes().getAttribute("uri");
                    if (uri != null && "{D31A062A-798A-4329-ABDD-BBA856620510}".equals(uri.getValue()))
                    {
                        return parseDefaultImageDpi(ext.getNode());
                    }
                }
            }
            return null;
        }

        /**
         * Same search keyed on the chartTrackingRefBased GUID and finished by
         * parseChartTrackingRefBased.
         */
        public static BooleanValueElement2 findChartTrackingRefBased(DrawingContainer container)
        {
            if (container != null)
            {
                Iterator<ChartElement> iterator = container.getChildren().iterator();
                while (iterator.hasNext())
                {
                    ChartElement ext = iterator.next();
                    PairOperandsB uri = ext.getNode().getXmlElement().getAttributes().getAttribute("uri");
                    if (uri != null && "{FD5EFAAD-0ECE-453E-9831-46B23BE46B34}".equals(uri.getValue()))
                    {
                        return parseChartTrackingRefBased(ext.getNode());
                    }
                }
            }
            return null;
        }

        /**
         * Same search keyed on the readonlyRecommended GUID and finished by
         * parseReadonlyRecommended.
         */
        public static ShowValue findReadonlyRecommended(DrawingContainer container)
        {
            if (container != null)
            {
                Iterator<ChartElement> iterator = container.getChildren().iterator();
                while (iterator.hasNext())
                {
                    ChartElement ext = iterator.next();
                    PairOperandsB uri = ext.getNode().getXmlElement().getAttributes().getAttribute("uri");
                    if (uri != null && "{1BD7E111-0CB8-44D6-8891-C1BB2F81B7CC}".equals(uri.getValue()))
                    {
                        return parseReadonlyRecommended(ext.getNode());
                    }
                }
            }
            return null;
        }

        /**
         * The extension node is turned into its outer XML text and read again as a standalone
         * document. The value element is then built from a reader positioned on the inner element
         * rather than from the existing node.
         */
        private static ValueExtension parseDiscardImageEditData(NodeBase node)
        {
            try
            {
                if (node == null)
                    return null;

                // CellType wraps the XML text as the source for XmlDocument2. Both are disposed in
                // finally blocks in reverse order of creation, including when the method returns
                // early from inside the loop.
                CellType ms = new CellType(node.getXmlElement().getOuterXml());
                try
                {
                    XmlDocument2 doc = new XmlDocument2(ms);
                    try
                    {
                        doc.setEventHandler(null);
                        // Reads forward until the first node whose local name is
                        // discardImageEditData. The outer ext element is passed over because its
                        // local name differs, and any prefix on the inner element is ignored. If
                        // no such node appears before the end of input, the loop ends and null is
                        // returned.
                        while (!doc.isEof())
                        {
                            doc.readNext();
                            if ("discardImageEditData".equals(doc.getLocalName()))
                            {
                                return new ValueExtension(doc);
                            }
                        }
                    }
                    finally
                    {
                        doc.dispose();
                    }
                }
                finally
                {
                    ms.dispose();
                }
            }
            catch (RuntimeException ex)
            {
                // Any RuntimeException from reading or building the value is swallowed and the
                // method falls through to return null. Callers therefore cannot tell a failed
                // parse from a missing extension.
                CommonUtil.ignoreException(ex);
            }
            return null;
        }

        /**
         * Same pattern as parseDiscardImageEditData, stopping at the first defaultImageDpi element
         * and building a LongValueElement2 from it.
         */
        private static LongValueElement2 parseDefaultImageDpi(NodeBase node)
        {
            try
            {
                if (node == null)
                    return null;

                CellType ms = new CellType(node.getXmlElement().getOuterXml());
                try
                {
                    XmlDocument2 doc = new XmlDocument2(ms);
                    try
                    {
                        doc.setEventHandler(null);
                        while (!doc.isEof())
                        {
                            doc.readNext();
                            if ("defaultImageDpi".equals(doc.getLocalName()))
                            {
                                return new LongValueElement2(doc);
                            }
                        }
                    }
                    finally
                    {
                        doc.dispose();
                    }
                }
                finally
                {
                    ms.dispose();
                }
            }
            catch (RuntimeException ex)
            {
                CommonUtil.ignoreException(ex);
            }
            return null;
        }

        /**
         * Same pattern, stopping at the first chartTrackingRefBased element and building a
         * BooleanValueElement2.
         */
        private static BooleanValueElement2 parseChartTrackingRefBased(NodeBase node)
        {
            try
            {
                if (node == null)
                    return null;

                CellType ms = new CellType(node.getXmlElement().getOuterXml());
                try
                {
                    XmlDocument2 doc = new XmlDocument2(ms);
                    try
                    {
                        doc.setEventHandler(null);
                        while (!doc.isEof())
                        {
                            doc.readNext();
                            if ("chartTrackingRefBased".equals(doc.getLocalName()))
                            {
                                return new BooleanValueElement2(doc);
                            }
                        }
                    }
                    finally
                    {
                        doc.dispose();
                    }
                }
                finally
                {
                    ms.dispose();
                }
            }
            catch (RuntimeException ex)
            {
                CommonUtil.ignoreException(ex);
            }
            return null;
        }

        /**
         * Same pattern, stopping at the first readonlyRecommended element and building a
         * ShowValue.
         */
        private static ShowValue parseReadonlyRecommended(NodeBase node)
        {
            try
            {
                if (node == null)
                    return null;

                CellType ms = new CellType(node.getXmlElement().getOuterXml());
                try
                {
                    XmlDocument2 doc = new XmlDocument2(ms);
                    try
                    {
                        doc.setEventHandler(null);
                        while (!doc.isEof())
                        {
                            doc.readNext();
                            if ("readonlyRecommended".equals(doc.getLocalName()))
                            {
                                return new ShowValue(doc);
                            }
                        }
                    }
                    finally
                    {
                        doc.dispose();
                    }
                }
                finally
                {
                    ms.dispose();
                }
            }
            catch (RuntimeException ex)
            {
                CommonUtil.ignoreException(ex);
            }
            return null;
        }

        /**
         * Writes the discardImageEditData extension into the child for its GUID, adding that child
         * if none exists. true is written as val="1" and false as val="0".
         */
        public static void setDiscardImageEditData(DrawingContainer container, boolean val)
        {
            // This runs outside the try below. With a null container, findExtensionByUri returns
            // null and addChild is then called on null, so the NullPointerException reaches the
            // caller; a non-null container is required.
            DerivedValueElement extElement = findOrCreateExtension(container, "{E76CE94A-603C-4142-B9EB-6D1370010A27}");
            try
            {
                // The whole ext element is built in memory first and only then handed to the
                // child's node through load.
                BufferStream ms = new BufferStream();
                try
                {
                    AttributeKey write = new AttributeKey(ms, Encoding3.getEncoding());
                    try
                    {
                        // The outer ext carries the same uri GUID that findExtensionByUri and
                        // findDiscardImageEditData match on, so a later find or set reaches this
                        // same child.
                        write.writeStartElement("p", "ext", "http://schemas.openxmlformats.org/presentationml/2006/main");
                        write.writeAttribute("uri", "{E76CE94A-603C-4142-B9EB-6D1370010A27}");
                        write.writeStartElement("p14", "discardImageEditData", "http://schemas.microsoft.com/office/powerpoint/2010/main");
                        write.writeAttribute("val", val == true ? "1" : "0");
                        write.writeEndElement();//p14:discardImageEditData
                        write.writeEndElement();//extension
                        // flush must come before the rewind, or buffered output may not be in ms
                        // yet. Without setPosition(0), load would start reading after the bytes
                        // just written.
                        write.flush();
                        ms.setPosition(0);
                        // A child just returned by addChild may have no node yet. One is created
                        // with its event handler cleared before the buffer is loaded into it.
                        if (extElement.getNode() == null)
                        {
                            extElement.setNode(new NodeBase());
                            extElement.getNode().setEventHandler((XmlEventHandler)null);
                        }
                        extElement.getNode().load(ms);
                    }
                    finally
                    {
                        write.dispose();
                    }
                }
                finally
                {
                    ms.dispose();
                }
            }
            catch (RuntimeException ex)
            {
                CommonUtil.ignoreException(ex);
            }
        }

        /**
         * Same steps as setDiscardImageEditData, but val is formatted with UInt32.formatUnsigned;
         * for example a dpi of 220 is written as val="220".
         */
        public static void setDefaultImageDpi(DrawingContainer container, long dpi)
        {
            DerivedValueElement extElement = findOrCreateExtension(container, "{D31A062A-798A-4329-ABDD-BBA856620510}");
            try
            {
                BufferStream ms = new BufferStream();
                try
                {
                    AttributeKey write = new AttributeKey(ms, Encoding3.getEncoding());
                    try
                    {
                        write.writeStartElement("p", "ext", "http://schemas.openxmlformats.org/presentationml/2006/main");
                        write.writeAttribute("uri", "{D31A062A-798A-4329-ABDD-BBA856620510}");
                        write.writeStartElement("p14", "defaultImageDpi", "http://schemas.microsoft.com/office/powerpoint/2010/main");
                        write.writeAttribute("val", UInt32.formatUnsigned(dpi));
                        write.writeEndElement();//p14:defaultImageDpi
                        write.writeEndElement();//extension
                        write.flush();
                        ms.setPosition(0);
                        if (extElement.getNode() == null)
                        {
                            extElement.setNode(new NodeBase());
                            extElement.getNode().setEventHandler((XmlEventHandler)null);
                        }
                        extElement.getNode().load(ms);
                    }
                    finally
                    {
                        write.dispose();
                    }
                }
                finally
                {
                    ms.dispose();
                }
            }
            catch (RuntimeException ex)
            {
                CommonUtil.ignoreException(ex);
            }
        }

        /**
         * Same steps as setDiscardImageEditData, with the inner element chartTrackingRefBased
         * under the p15 prefix and its 2012 namespace.
         */
        public static void setChartTrackingRefBased(DrawingContainer container, boolean val)
        {
            DerivedValueElement extElement = findOrCreateExtension(container, "{FD5EFAAD-0ECE-453E-9831-46B23BE46B34}");
            try
            {
                BufferStream ms = new BufferStream();
                try
                {
                    AttributeKey write = new AttributeKey(ms, Encoding3.getEncoding());
                    try
                    {
                        write.writeStartElement("p", "ext", "http://schemas.openxmlformats.org/presentationml/2006/main");
                        write.writeAttribute("uri", "{FD5EFAAD-0ECE-453E-9831-46B23BE46B34}");
                        write.writeStartElement("p15", "chartTrackingRefBased", "http://schemas.microsoft.com/office/powerpoint/2012/main");
                        write.writeAttribute("val", val == true ? "1" : "0");
                        write.writeEndElement();//p15:chartTrackingRefBased
                        write.writeEndElement();//extension
                        write.flush();
                        ms.setPosition(0);
                        if (extElement.getNode() == null)
                        {
                            extElement.setNode(new NodeBase());
                            extElement.getNode().setEventHandler((XmlEventHandler)null);
                        }
                        extElement.getNode().load(ms);
                    }
                    finally
                    {
                        write.dispose();
                    }
                }
                finally
                {
                    ms.dispose();
                }
            }
            catch (RuntimeException ex)
            {
                CommonUtil.ignoreException(ex);
            }
        }

        /**
         * Same steps, with the inner element readonlyRecommended under the p1710 prefix.
         */
        public static void setReadonlyRecommended(DrawingContainer container, boolean val)
        {
            DerivedValueElement extElement = findOrCreateExtension(container, "{1BD7E111-0CB8-44D6-8891-C1BB2F81B7CC}");
            try
            {
                BufferStream ms = new BufferStream();
                try
                {
                    AttributeKey write = new AttributeKey(ms, Encoding3.getEncoding());
                    try
                    {
                        write.writeStartElement("p", "ext", "http://schemas.openxmlformats.org/presentationml/2006/main");
                        write.writeAttribute("uri", "{1BD7E111-0CB8-44D6-8891-C1BB2F81B7CC}");
                        write.writeStartElement("p1710", "readonlyRecommended", "http://schemas.microsoft.com/office/powerpoint/2017/10/main");
                        write.writeAttribute("val", val == true ? "1" : "0");
                        write.writeEndElement();//p1710:readonlyRecommended
                        write.writeEndElement();//extension
                        write.flush();
                        ms.setPosition(0);
                        if (extElement.getNode() == null)
                        {
                            extElement.setNode(new NodeBase());
                            extElement.getNode().setEventHandler((XmlEventHandler)null);
                        }
                        extElement.getNode().load(ms);
                    }
                    finally
                    {
                        write.dispose();
                    }
                }
                finally
                {
                    ms.dispose();
                }
            }
            catch (RuntimeException ex)
            {
                CommonUtil.ignoreException(ex);
            }
        }

        /**
         * Returns the existing child for uri, or else a new one from container.addChild, which is
         * cast to DerivedValueElement, so addChild must return that type. The new child's node is
         * filled by the calling set method, not here.
         */
        private static DerivedValueElement findOrCreateExtension(DrawingContainer container, String uri)
        {
            DerivedValueElement extElement = findExtensionByUri(container, uri);
            if (extElement == null)
            {
                extElement = (DerivedValueElement)container.addChild();
            }
            return extElement;
        }

        /**
         * Returns null for a null container, which makes findOrCreateExtension fall back to
         * addChild. The first child whose uri equals the given one per StringUtil.equals wins, and
         * it must be a DerivedValueElement to pass the cast.
         */
        private static DerivedValueElement findExtensionByUri(DrawingContainer container, String uri)
        {
            if (container == null)
                return null;

            Iterator<ChartElement> iterator = container.getChildren().iterator();
            while (iterator.hasNext())
            {
                ChartElement ext = iterator.next();
                PairOperandsB uriAttr = ext.getNode().getXmlElement().getAttributes().getAttribute("uri");
                if (uriAttr != null && StringUtil.equals(uriAttr.getValue(), uri))
                {
                    return (DerivedValueElement)ext;
                }
            }
            return null;
        }
    }
