/*
 * Turns an XMP packet string into an ImageNameProvider. buildMetadata loads the string into an
 * XmlDocument, then runs the header, info, extension, RDF root and metadata readers on it in that
 * order and stores each result in the provider. Header and info are optional, and the extension is
 * read only when its reader accepts the document. A missing RDF root aborts with
 * XmpStructureException, while errors from loading or the remaining readers propagate unchanged.
 */
package com.belvovio.viewer.internal.engine.imaging.shapes.core.xmp;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.xmp2.XmpStructureException;
import com.belvovio.viewer.internal.engine.shared.platform.core.xmp.ImageNameProvider;
import com.belvovio.viewer.internal.engine.imaging.shapes.core.xmpmodel.XmpExtensionInfo;
import com.belvovio.viewer.internal.engine.shared.platform.core.xmp.XmpHeader;
import com.belvovio.viewer.internal.engine.imaging.shapes.core.xmpmodel.XmpInfo;
import com.belvovio.viewer.internal.engine.imaging.shapes.core.xmpmodel.XmpItem;
import com.belvovio.viewer.internal.engine.imaging.shapes.core.xmpmodel.XmpItemCollection;
import com.belvovio.viewer.internal.engine.imaging.shapes.core.xmpmodel.XmpRdfRoot;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.engine.imaging.shapes.dotnet.system.xml.XmlDocument;

import java.util.Iterator;

public final class XmpPacketParser extends XmpPacketBase {
    private XmpExtensionReader extensionReader;
    private XmpHeaderParser headerParser;
    private XmpInfoParser infoParser;
    private XmpRdfRootParser rdfRootParser;
    private XmpMetadataParser metadataParser;

    /**
     * Defaults to accepting a packet whose xpacket header lacks a byte order mark.
     */
    public XmpPacketParser(String packet) {
        this(packet, true);
    }

    public XmpPacketParser(String packet, boolean allowMissingBom) {
        super(packet, allowMissingBom);
        this.initialize();
    }

    /**
     * The metadata parser receives the same RDF root parser instance that buildMetadata calls
     * directly.
     */
    private void initialize() {
        this.extensionReader = new XmpExtensionReaderImpl();
        this.headerParser = new XmpHeaderParserImpl();
        this.infoParser = new XmpInfoParserImpl();
        this.rdfRootParser = new XmpRdfRootFinder();
        this.metadataParser = new XmpMetadataParserImpl(this.rdfRootParser);
    }

    @Override
    protected ImageNameProvider buildMetadata() {
        XmlDocument xmlDocument = new XmlDocument();
        xmlDocument.setPreserveWhitespace(true);
        xmlDocument.loadXml(this.packet);
        XmpHeader header = null;

        try {
            // Any RuntimeException here leaves header null, so a packet without a valid xpacket
            // header still yields a provider.
            header = this.headerParser.readHeader(xmlDocument, this.allowMissingBom);
        } catch (RuntimeException ignored) {
        }

        XmpInfo info = null;

        try {
            info = this.infoParser.readInfo(xmlDocument);
        } catch (RuntimeException ignored) {
        }

        XmpExtensionInfo extension = null;
        if (this.extensionReader.canRead(xmlDocument)) {
            extension = this.extensionReader.read(xmlDocument);
        }

        XmpRdfRoot rdfRoot = this.rdfRootParser.readRdfRoot(xmlDocument);
        // The finder returns null when rdf:RDF is absent or occurs more than once; either case
        // ends the build, with the packet text in the message.
        if (rdfRoot == null) {
            throw new XmpStructureException(StringUtil.format("Invalid XMP structure. Rdf root not found. XMP: {0}", this.packet));
        } else {
            XmpItemCollection metadata = this.metadataParser.readMetadata(xmlDocument);
            ImageNameProvider provider = new ImageNameProvider();
            provider.setHeader(header);
            provider.setExtension(extension);
            provider.setInfo(info);
            provider.setRdfRoot(rdfRoot);
            // Items are added in the collection's iteration order, and the iterator is disposed
            // afterwards if it supports disposal, even when addItem throws.
            Iterator enumerator = metadata.getIterator();

            try {
                while (enumerator.hasNext()) {
                    XmpItem item = (XmpItem) enumerator.next();
                    provider.addItem(item);
                }
            } finally {
                if (TypeUtil.isAssignable(enumerator, Disposable.class)) {
                    ((Disposable) enumerator).dispose();
                }

            }

            return provider;
        }
    }
}
