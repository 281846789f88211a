/*
 * Finds, creates, reads and writes the a:ext children of a DrawingContainer, matching each one by
 * its uri attribute. findExt walks the container's children and returns the first whose uri equals
 * the requested string. getOrCreateExt adds an empty a:ext when none matches, so writers always
 * have a target. The read methods serialize the extension's element to a string, reparse it with a
 * fresh XmlDocument2 and build a model object from the first suitable node, turning any
 * RuntimeException into null. writeDiagramProps goes the other way: it writes a new a:ext into a
 * buffer and installs that buffer as the extension's content.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.core.office.openxml.shared.io.StringStream;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.Node2;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.core.office.openxml.system.lang.xml.XmlAttribute;
import com.belvovio.viewer.internal.xml3.XmlDocument2;
import com.belvovio.viewer.internal.core.office.openxml.system.lang.xml.XmlStreamWriter;
import com.belvovio.viewer.internal.core.office.openxml.system.lang.xml.XmlWriter;

/**
 * Reads and writes drawing extension elements (a:ext) identified by their uri attribute.
 */
public class DrawingExtensions {
    /**
     * Maps a fill element's local name to its position, from 0 for noFill to 5 for grpFill. The
     * switch cases in readFill depend on this order, so reordering the names changes which class
     * parses each fill. The static initializer at the end of the class fills it in.
     */
    private static final StringIndexMap fillTypeNames;
    
    /**
     * Only looks the extension up and never adds one. Returns null when the container is null or
     * has no child with this uri.
     */
    public static ExtensionElement findDiagramExt(final DrawingContainer container) {
        return findExt(container, "http://schemas.microsoft.com/office/drawing/2008/diagram");
    }
    
    /**
     * Creates the extension if it is absent, then appends a dsp:dataModelExt child carrying relId
     * and minVer. Calling it twice appends a second child to the same extension rather than
     * replacing the first.
     */
    public static void addDataModelExt(final DrawingContainer container, final String id) {
        final ExtensionElement ext = getOrCreateExt(container, "http://schemas.microsoft.com/office/drawing/2008/diagram");
        final Node2 node = ext.getDataNode().createElement("dsp", "dataModelExt", "http://schemas.microsoft.com/office/drawing/2008/diagram");
        node.setAttribute("relId", id);
        node.setAttribute("minVer", "http://schemas.openxmlformats.org/drawingml/2006/main");
        ext.getDataNode().getElement().appendChild(node);
    }
    
    // Parses the first element inside the extension as non-visual drawing properties; errors yield null.
    public static CommonProps readDiagramProps(final DrawingContainer container) {
        // Parsing the whole outer XML means the stream begins at the a:ext element itself, not
        // inside it.
        final ExtensionElement extension = findExt(container, "{E40237B7-FDA0-4F09-8148-C483321AD2D9}");
        try {
            if (extension == null) {
                return null;
            }
            final StringStream stream = new StringStream(extension.getDataNode().getElement().getOuterXml());
            try {
                final XmlDocument2 reader = new XmlDocument2(stream);
                try {
                    // The first read lands on the a:ext wrapper, and each loop read then moves one
                    // node further. The loop stops at the first node whose type is 1 and hands the
                    // reader, positioned there, to CommonProps whatever that node's name is.
                    reader.read();
                    while (!reader.atEnd()) {
                        reader.read();
                        if (reader.nodeType() == 1) {
                            return new CommonProps(reader);
                        }
                    }
                }
                finally {
                    // The reader and then the stream are disposed even on the early return from
                    // inside the loop.
                    if (reader != null) {
                        reader.dispose();
                    }
                }
            }
            finally {
                if (stream != null) {
                    stream.dispose();
                }
            }
        }
        catch (RuntimeException ex) {
            // Any runtime failure in lookup, parsing or construction is ignored and reported as
            // null, the same result as a missing extension.
            CommonUtil.ignoreException(ex);
            return null;
        }
        // Reached when the reader hits the end with no type 1 node after the wrapper.
        return null;
    }
    
    // Replaces the extension content with a freshly written a:ext element holding the properties.
    public static void writeDiagramProps(final DrawingContainer container, final CommonProps props) {
        // Getting or creating the extension first means the content is installed even on a
        // container that had no such child.
        final ExtensionElement extension = getOrCreateExt(container, "{E40237B7-FDA0-4F09-8148-C483321AD2D9}");
        try {
            final BufferStream stream = new BufferStream();
            try {
                final XmlStreamWriter writer = new XmlStreamWriter(stream, Encoding3.utf8());
                try {
                    writer.writeStartElement("a", "ext", "http://schemas.openxmlformats.org/drawingml/2006/main");
                    // The new content carries the same uri attribute that findExt matches on.
                    writer.writeAttribute("uri", "{E40237B7-FDA0-4F09-8148-C483321AD2D9}");
                    writeCNvPr(writer, props);
                    writer.endElement();
                    // The writer is flushed and the buffer rewound to position 0 before setContent
                    // reads it, so that reading starts at the first written byte and includes
                    // everything the writer held back.
                    writer.flush();
                    stream.setPosition(0L);
                    extension.getDataNode().setContent(stream);
                }
                finally {
                    if (writer != null) {
                        writer.dispose();
                    }
                }
            }
            finally {
                if (stream != null) {
                    stream.dispose();
                }
            }
        }
        catch (RuntimeException ex) {
            // Failures are ignored and the method returns normally. An extension created by
            // getOrCreateExt above stays in the container.
            CommonUtil.ignoreException(ex);
        }
    }
    
    /**
     * id and name are always written. descr is skipped only when it equals the empty string, and
     * title only when it is null. hidden is written only when true, so its value is always "1".
     * The hlinkClick and hlinkHover children follow all attributes.
     */
    private static void writeCNvPr(final XmlWriter writer, final CommonProps props) {
        writer.writeStartElement("dgm14", "cNvPr", "http://schemas.microsoft.com/office/drawing/2010/diagram");
        writer.writeAttribute("id", ValueConverter.formatUnsignedLong(props.getShapeId()));
        writer.writeAttribute("name", props.getName());
        if (!"".equals(props.getDescription())) {
            writer.writeAttribute("descr", props.getDescription());
        }
        if (props.getTitle() != null) {
            writer.writeAttribute("title", props.getTitle());
        }
        if (props.isHidden()) {
            writer.writeAttribute("hidden", props.isHidden() ? "1" : "0");
        }
        if (props.getHyperlinkClick() != null) {
            writeHyperlink(writer, "hlinkClick", props.getHyperlinkClick());
        }
        if (props.getHyperlinkHover() != null) {
            writeHyperlink(writer, "hlinkHover", props.getHyperlinkHover());
        }
        writer.endElement();
    }
    
    /**
     * Declares the relationships namespace on the hyperlink element. A string attribute is skipped
     * only when it equals the empty string. Each boolean is written only away from its default:
     * history appears only as "0", while highlightClick and endSnd appear only as "1". An optional
     * a:snd child follows with r:embed and, when set, name and builtIn.
     */
    private static void writeHyperlink(final XmlWriter writer, final String name, final Hyperlink3 props) {
        writer.writeStartElement("a", name, null);
        writer.writeNamespace("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        if (props.getRelationshipId() != null) {
            writer.writeNamespace("r", "id", null, props.getRelationshipId());
        }
        if (!"".equals(props.getInvalidUrl())) {
            writer.writeAttribute("invalidUrl", props.getInvalidUrl());
        }
        if (!"".equals(props.getAction())) {
            writer.writeAttribute("action", props.getAction());
        }
        if (!"".equals(props.getTargetFrame())) {
            writer.writeAttribute("tgtFrame", props.getTargetFrame());
        }
        if (!"".equals(props.getTooltip())) {
            writer.writeAttribute("tooltip", props.getTooltip());
        }
        if (!props.isHistory()) {
            writer.writeAttribute("history", props.isHistory() ? "1" : "0");
        }
        if (props.isHighlightClick()) {
            writer.writeAttribute("highlightClick", props.isHighlightClick() ? "1" : "0");
        }
        if (props.isEndSound()) {
            writer.writeAttribute("endSnd", props.isEndSound() ? "1" : "0");
        }
        if (props.getSound() != null) {
            writer.writeStartElement("a", "snd", null);
            writer.writeAttributeNs("r", "embed", props.getSound().getEmbedId());
            if (!"".equals(props.getSound().getName())) {
                writer.writeAttribute("name", props.getSound().getName());
            }
            if (props.getSound().isBuiltIn()) {
                writer.writeAttribute("builtIn", props.getSound().isBuiltIn() ? "1" : "0");
            }
            writer.endElement();
        }
        writer.endElement();
    }
    
    // Returns the first recognized fill element stored in the extension; errors yield null.
    public static ElementHolder readFill(final DrawingContainer container) {
        // A missing extension returns here, before any stream or reader is created.
        final ExtensionElement extension = findExt(container, "{909E8E84-426E-40DD-AFC4-6F175D3DCCD1}");
        if (extension == null) {
            return null;
        }
        try {
            final StringStream stream = new StringStream(extension.getDataNode().getElement().getOuterXml());
            try {
                final XmlDocument2 reader = new XmlDocument2(stream);
                try {
                    reader.read();
                    while (!reader.atEnd()) {
                        reader.read();
                        // Each read advances one node and looks its local name up in
                        // fillTypeNames. The wrapper, and any name giving an index other than 0 to
                        // 5, falls through the switch, and the loop continues. A matching
                        // constructor receives the reader positioned on that fill element.
                        switch (DrawingExtensions.fillTypeNames.indexOf(reader.localName())) {
                            case 0: {
                                return new ElementHolder("noFill", new GenericDrawElement(reader));
                            }
                            case 1: {
                                return new ElementHolder("solidFill", new ColorChoice7(reader));
                            }
                            case 2: {
                                return new ElementHolder("gradFill", new GradientFill(reader));
                            }
                            case 3: {
                                return new ElementHolder("blipFill", new BlipFill2(reader));
                            }
                            case 4: {
                                return new ElementHolder("pattFill", new PatternFillElement3(reader));
                            }
                            case 5: {
                                return new ElementHolder("grpFill", new PlainElement3(reader));
                            }
                        }
                    }
                }
                finally {
                    if (reader != null) {
                        reader.dispose();
                    }
                }
            }
            finally {
                if (stream != null) {
                    stream.dispose();
                }
            }
        }
        catch (RuntimeException ex) {
            CommonUtil.ignoreException(ex);
            return null;
        }
        // Returned when the reader reaches the end without meeting any fill name.
        return null;
    }
    
    /**
     * Follows the same pattern as readFill but accepts only an element named effectLst. Returns
     * null when none appears or parsing throws.
     */
    public static ElementHolder readEffectList(final DrawingContainer container) {
        final ExtensionElement extension = findExt(container, "{AF507438-7753-43E0-B8FC-AC1667EBCBE1}");
        if (extension == null) {
            return null;
        }
        try {
            final StringStream stream = new StringStream(extension.getDataNode().getElement().getOuterXml());
            try {
                final XmlDocument2 reader = new XmlDocument2(stream);
                try {
                    reader.read();
                    while (!reader.atEnd()) {
                        reader.read();
                        if ("effectLst".equals(reader.localName())) {
                            return new ElementHolder("effectLst", new EffectList(reader));
                        }
                    }
                }
                finally {
                    if (reader != null) {
                        reader.dispose();
                    }
                }
            }
            finally {
                if (stream != null) {
                    stream.dispose();
                }
            }
        }
        catch (RuntimeException ex) {
            CommonUtil.ignoreException(ex);
            return null;
        }
        return null;
    }
    
    public static ExtensionElement getOrCreateExt(final DrawingContainer container, final String extUri) {
        ExtensionElement ext = findExt(container, extUri);
        if (ext == null) {
            // The new child is cast to ExtensionElement and given an empty a:ext with the
            // requested uri and the DrawingML main namespace. For example, extUri "{X}" yields
            // <a:ext uri="{X}" xmlns:a="..."></a:ext>, which later findExt calls locate by that
            // uri.
            ext = (ExtensionElement)container.addChild();
            ext.setOuterXml(StringUtil.format("<a:ext uri=\"{0}\" xmlns:a=\"{1}\"></a:ext>", new Object[] { extUri, "http://schemas.openxmlformats.org/drawingml/2006/main" }));
        }
        return ext;
    }
    
    private static ExtensionElement findExt(final DrawingContainer container, final String extUri) {
        if (container == null) {
            return null;
        }
        // Children are checked in order, and the first exact string match on uri wins. Children
        // with no uri attribute are skipped. The match is returned cast to ExtensionElement.
        for (final ChartElement item : container.getChildren()) {
            final XmlAttribute uri = item.getDataNode().getElement().getAttributes().getAttribute("uri");
            if (uri == null) {
                continue;
            }
            if (!StringUtil.equals(uri.getValue(), extUri)) {
                continue;
            }
            return (ExtensionElement)item;
        }
        return null;
    }
    
    static {
        fillTypeNames = new StringIndexMap("noFill", "solidFill", "gradFill", "blipFill", "pattFill", "grpFill");
    }
}
