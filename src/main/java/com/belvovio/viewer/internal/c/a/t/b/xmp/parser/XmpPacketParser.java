package com.belvovio.viewer.internal.c.a.t.b.xmp.parser;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.R;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.NodeEvents;
import com.belvovio.viewer.internal.c.a.t.b.errors.XmpStructureException;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.core.shared.toolkit.lib.xmp.RdfRoot;
import com.belvovio.viewer.internal.core.shared.toolkit.lib.xmp.XmpDocument;
import com.belvovio.viewer.internal.c.a.t.b.xmp.XmpHeader;
import com.belvovio.viewer.internal.c.a.t.b.xmp.XmpMeta;
import com.belvovio.viewer.internal.c.a.t.b.xmp.XmpSchema;
import com.belvovio.viewer.internal.c.a.t.b.xmp.XmpSchemaList;
import com.belvovio.viewer.internal.core.shared.toolkit.lib.xmp.XmpTrailer;

import java.util.Iterator;

/**
 * Represents the parser of the XMP document from the xml document.
 */
public final class XmpPacketParser extends AbstractXmpParser {
    private MetaParser metaParser;
    private HeaderParser headerParser;
    private TrailerParser trailerParser;
    private RdfRootParser rdfRootParser;
    private RdfParser descriptionParser;

    /**
     * Initializes a new instance of the XmpPacketParser class.
     *
     * @param xmlContent The packet of the XMP package in the string format.
     */
    public XmpPacketParser(String xmlContent) {
        this(xmlContent, true);
    }

    /**
     * Initializes a new instance of the XmpPacketParser class.
     *
     * @param xmlContent The packet of the XMP package in the string format.
     * @param throwOnError A value indicating whether parsing error should be thrown.
     */
    public XmpPacketParser(String xmlContent, boolean throwOnError) {
        super(xmlContent, throwOnError);
        this.initParsers();
    }

    /**
     * The description parser receives the same rdf root parser instance that parses the root.
     */
    private void initParsers() {
        this.metaParser = new DefaultMetaParser();
        this.headerParser = new DefaultHeaderParser();
        this.trailerParser = new XmpTrailerParser();

        this.rdfRootParser = new DefaultRdfRootParser();
        this.descriptionParser = new RdfDescriptionParser(this.rdfRootParser);
    }

    @Override
    protected XmpDocument parseXmp() {
        XmpDocument document = null;
        NodeEvents xmlDocument = null;
        XmpHeader header = null;
        XmpMeta meta = null;
        XmpTrailer tailer = null;
        RdfRoot rootElement = null;
        XmpSchemaList schemaList = null;

        xmlDocument = new NodeEvents();
        // The content is loaded again here with whitespace preserved. This load is separate from
        // the check load in the constructor.
        xmlDocument.setPreserveWhitespace(true);
        xmlDocument.loadXml(this.xmlContent);

        // Header and trailer are optional: a runtime failure in either leaves it null, and
        // serialize then omits it. Failures in meta and rdf root parsing are not caught.
        try {
            header = this.headerParser.parseHeader(xmlDocument, this.requireBom);
        } catch (RuntimeException ex) {
            // an unreadable header is left out
        }

        try {
            tailer = this.trailerParser.parseTrailer(xmlDocument);
        } catch (RuntimeException ex) {
            // an unreadable trailer is left out
        }

        // With DefaultMetaParser, meta is parsed only when exactly one x:xmpmeta element exists in
        // the adobe:ns:meta/ namespace.
        if (this.metaParser.hasMeta(xmlDocument)) {
            meta = this.metaParser.parseMeta(xmlDocument);
        }
        rootElement = this.rdfRootParser.parseRoot(xmlDocument);
        // A missing root is always fatal here. parseSafely turns the failure into null only when
        // throwOnError is false.
        if (rootElement == null) {
            throw new XmpStructureException(R.format("Invalid XMP structure. Rdf root not found. XMP: {0}", new Object[]{this.xmlContent}));
        }

        schemaList = this.descriptionParser.parseDescriptions(xmlDocument);

        // Each part is set explicitly and replaces the default header and trailer. A header or
        // trailer that failed to parse stays null and is not given a default.
        document = new XmpDocument();
        document.setHeader(header);
        document.setMetaAttributes(meta);
        document.setTrailer(tailer);
        document.setRdfRoot(rootElement);
        // addSchema throws when two descriptions share a namespace URI, and that fails the whole
        // parse.
        Iterator iterator = schemaList.getEnumerator();
        try {
            while (iterator.hasNext()) {
                document.addSchema((XmpSchema) iterator.next());
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).dispose();
            }
        }
        return document;
    }
}
