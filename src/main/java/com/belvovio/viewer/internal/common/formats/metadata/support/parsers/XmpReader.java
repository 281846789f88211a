package com.belvovio.viewer.internal.common.formats.metadata.support.parsers;

import com.belvovio.viewer.internal.common.formats.metadata.exceptions.InvalidFormatException;
import com.belvovio.viewer.internal.common.formats.metadata.support.casting.TypeCasts;
import com.belvovio.viewer.internal.common.formats.metadata.support.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.support.serialization.ConfigDocument;
import com.belvovio.viewer.internal.xmp.core.RdfRoot;
import com.belvovio.viewer.internal.xmp.core.XmpHeader;
import com.belvovio.viewer.internal.xmp.core.XmpMeta;
import com.belvovio.viewer.internal.xmp.core.XmpMetadata;
import com.belvovio.viewer.internal.xmp.core.XmpSchema;
import com.belvovio.viewer.internal.xmp.core.XmpSchemaList;
import com.belvovio.viewer.internal.xmp.core.XmpTrailer;

import java.util.Iterator;

/// <summary>
/// Read xmp metadata from xml file provided.
/// </summary>
/// <example>
/// Following example shows how to instantiate <see cref="XmpReader" />
/// class and get metadata from the xml file provided.
/// <code lang='C#'>
/// <![CDATA[
/// // Instantiate XmpReader class with the xml file provided
/// XmpReader reader = new XmpReader(Xml);
///
/// // Read metadata from the xml file provided
/// XmpMetadata metadata = reader.readXmp();
/// ]]>
/// </code>
/// </example>

public final class XmpReader extends XmpReaderBase {
    /// <summary>
    /// Xmp meta parser.
    /// </summary>
    private XmpMetaReader metaParser;

    /// <summary>
    /// The header parser
    /// </summary>
    private XmpHeaderReader headerParser;

    /// <summary>
    /// Content parser.
    /// </summary>
    private XmpSchemaReader packetParser;

    /// <summary>
    /// Rdf root parser.
    /// </summary>
    private RdfRootReader rdfRootParser;

    /// <summary>
    /// Xmp schema parser
    /// </summary>
    private PropertyListReader propertyParser;

    /// <summary>
    /// Initializes a new instance of the <see cref="XmpReader" /> class.
    /// </summary>
    /// <param name="xmlContent">Xml content.</param>
    public XmpReader(String xmlContent) {
        this(xmlContent, true);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="XmpReader" /> class.
    /// </summary>
    /// <param name="xmlContent">Xml content.</param>
    /// <param name="throwOnError">Throw on error flag.</param>
    public XmpReader(String xmlContent, boolean throwOnError) {
        super(xmlContent, throwOnError);
        // Parsers are created only after the base constructor has accepted the content.
        this.initParsers();
    }

    /// <summary>
    /// Initializes the parsers.
    /// </summary>
    private void initParsers() {
        this.metaParser = new XmpMetaParser();
        this.headerParser = new XmpHeaderParser();
        this.packetParser = new AutoShape2();
        this.rdfRootParser = new RdfRootParser();
        // The property parser is given this same RDF root parser instance.
        this.propertyParser = new Countable(this.rdfRootParser);
    }

    /// <summary>
    /// Reads meta from the xml content provided.
    /// </summary>
    /// <returns>Xmp metadata.</returns>
    @Override
    protected XmpMetadata readInternal() {
        // Create xml document for parsing
        final ConfigDocument xmlDocument = new ConfigDocument();
        // Whitespace is kept as nodes, which affects what the header parser sees as the document's
        // first child.
        xmlDocument.setPreserveWhitespace(true);

        // Load xml content
        xmlDocument.loadXml(this.xmlContent);

        // Parse packet parts
        XmpHeader xmpHeader = null;

        // A header failure never fails the read: the header stays null and the metadata is still
        // returned.
        try {
            xmpHeader = this.headerParser.parseHeader(xmlDocument, this.requireBom);
        } catch (RuntimeException ex) {
            // Ignore header parser errors
        }

        XmpTrailer xmpPacket = null;

        // The trailer follows the same rule, so any unchecked failure just leaves it null.
        try {
            xmpPacket = this.packetParser.parseSchema(xmlDocument);
        } catch (RuntimeException ex) {
            // Ignore trailer parser errors
        }

        // Parse metadata block
        XmpMeta xmpMeta = null;
        // hasMeta already rules out a missing, duplicated or wrongly namespaced x:xmpmeta, so in
        // those cases xmpMeta stays null instead of failing.
        if (this.metaParser.hasMeta(xmlDocument)) {
            xmpMeta = this.metaParser.parseMeta(xmlDocument);
        }

        // Parse RDF root fragment
        RdfRoot xmpRdfRoot = this.rdfRootParser.parseRdf(xmlDocument);
        // The RDF root is the only required part. Its absence fails the read, which readXmp turns
        // into null when throwOnError is off.
        if (xmpRdfRoot == null) {
            // Throw error because of invalid structure
            throw new InvalidFormatException(Strings.format("Invalid XMP structure. Rdf root not found. XMP: {0}",
                    new Object[]{this.xmlContent}));
        }

        // Read all properties (xmp schemas)
        XmpSchemaList xmpSchemaList = this.propertyParser.parseProperties(xmlDocument);

        // Return final metadata package
        XmpMetadata xmpMetadata = new XmpMetadata();
        xmpMetadata.setHeader(xmpHeader);
        xmpMetadata.setXmpMeta(xmpMeta);
        xmpMetadata.setTrailer(xmpPacket);
        xmpMetadata.setRdfRoot(xmpRdfRoot);

        // Add schema instances, disposing the iterator afterwards if it is disposable
        Iterator iterator = xmpSchemaList.iterator();
        try {
            while (iterator.hasNext()) {
                xmpMetadata.addSchema((XmpSchema) iterator.next());
            }
        } finally {
            // The iterator is released even when adding a schema throws.
            if (TypeCasts.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return xmpMetadata;
    }
}
