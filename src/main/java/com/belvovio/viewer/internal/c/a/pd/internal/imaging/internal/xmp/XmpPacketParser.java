/*
 * Parses an XMP string or byte array into XmpMetadata by loading it into a DOM document and
 * passing that document to a set of part readers. initComponents creates the readers once during
 * construction. parseParts, the override of the base class hook, reads the header, trailer, meta
 * packet, rdf:RDF root and description schemas from the same document and assembles them. Header
 * and trailer failures are caught, so those parts come back null. A missing rdf root aborts with
 * XmpFormatException.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmp;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmlcore.DocumentContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmlcore.XmlResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.XmpFormatException;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp2.XmpHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp2.XmpMetadata;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp2.XmpPacket;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp2.XmpSchema;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp2.XmpSchemaCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp2.RdfDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp2.XmpTrailer;

import java.util.Iterator;

/**
 * Adobe XMP common reader.
 */
public final class XmpPacketParser extends XmpParserBase {

    // <editor-fold defaultstate="collapsed" desc="Fields">
    private XmpMetaParser metaParser;
    private XmpHeaderParser headerParser;
    private XmpTrailerParser trailerParser;
    private XmpRdfRootLocator rdfRootFinder;
    private XmpDescriptionsLocator descriptionsReader;
    // </editor-fold>
    
    // <editor-fold defaultstate="collapsed" desc="Constructors">
    public XmpPacketParser(byte[] data) {
        // This form passes no bomOptional flag, so the value used by parseParts is whatever the
        // base class sets for byte input.
        super(data);
        this.initComponents();
    }
    
    public XmpPacketParser(String xmp) {
        // The single-string form makes the byte order mark optional.
        this(xmp, true);
    }
    
    public XmpPacketParser(String xmp, boolean bomOptional) {
        super(xmp, bomOptional);
        this.initComponents();
    }

    /**
     * Every constructor calls this, so the readers exist before parseParts can use them.
     */
    private void initComponents() {
        this.metaParser = new XmpMetaReader();
        this.headerParser = new XmpHeaderReader();
        this.trailerParser = new XmpTrailerReader();
        this.rdfRootFinder = new XmpRdfRootFinder();
        // The descriptions reader is given the same rdf root finder instance, so both locate
        // rdf:RDF the same way.
        this.descriptionsReader = new XmpDescriptionsReader(rdfRootFinder);
    }
    // </editor-fold>
    
    @Override
    protected XmpMetadata parseParts() {
        DocumentContext document = new DocumentContext();
        // Whitespace is preserved in the loaded DOM, and no resolver is set before the XMP text is
        // loaded.
        document.setPreserveWhitespace(true);
        document.setResolver((XmlResolver) null);
        document.load(this.xmp);

        XmpHeader header = null;
        // Any runtime failure in the header reader leaves header null, so a packet without a valid
        // xpacket header still parses.
        try {
            header = headerParser.readHeader(document, bomOptional);
        } catch (RuntimeException ex) {
            // Errors while reading the header are ignored.
        }

        XmpTrailer trailer = null;
        // The trailer is handled the same way: a failure leaves trailer null instead of ending the
        // parse.
        try {
            trailer = trailerParser.readTrailer(document);
        } catch (RuntimeException ex) {
            // Errors while reading the trailer are ignored.
        }

        XmpPacket packet = null;
        // Without exactly one x:xmpmeta element, packet stays null and the result simply has no
        // packet.
        if (metaParser.hasMeta(document)) {
            packet = metaParser.readMeta(document);
        }

        // Unlike the header and trailer, the rdf root is required, and its absence is reported
        // with the full XMP text.
        RdfDocument rdfRoot = rdfRootFinder.find(document);
        if (rdfRoot == null) {
            throw new XmpFormatException(
                    StringUtils.format("Invalid XMP structure. Rdf root not found. XMP: {0}", new Object[]{this.xmp}));
        }

        // The description schemas are read from the same loaded document and are added to the
        // result below.
        XmpSchemaCollection descriptions = this.descriptionsReader.find(document);
        XmpMetadata result = new XmpMetadata();
        result.setHeader(header);
        result.setPacket(packet);
        result.setTrailer(trailer);
        result.setProperties(rdfRoot);
        // Schemas are added in iteration order, and the finally block disposes the iterator if it
        // implements Disposable, even when addPackage throws.
        Iterator iterator = descriptions.iterator();
        try {
            while (iterator.hasNext()) {
                result.addPackage((XmpSchema) iterator.next());
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return result;
    }
}
