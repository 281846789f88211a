/*
 * Parses XMP by loading the whole text into a DOM document and passing it to separate readers for
 * the header, the trailer, the x:xmpmeta wrapper, the rdf:RDF root and the schema properties.
 * Header and trailer errors are swallowed, so those parts become null. A missing rdf:RDF root is
 * fatal. The readers are created in initReaders, which each constructor runs after super, and the
 * property reader is built on the same rdf reader instance.
 */
package com.belvovio.viewer.internal.c.a.i.internal.xmp;

import com.belvovio.viewer.internal.bundled.library.core.errors.LibraryException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.core.shared.platform.internal.xml.XmlDocument2;
import com.belvovio.viewer.internal.bundled.library.core.internal.xml.XmlResolver;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.xmp3.XmpHeader;
import com.belvovio.viewer.internal.xmp3.XmpMeta;
import com.belvovio.viewer.internal.xmp3.XmpMetadata;
import com.belvovio.viewer.internal.xmp3.XmpPacketTrailer;
import com.belvovio.viewer.internal.xmp3.XmpRdfRoot;
import com.belvovio.viewer.internal.xmp3.XmpSchema;
import com.belvovio.viewer.internal.xmp3.XmpSchemaList;

import java.util.Iterator;

/**
 * Provides xmp parser for xml xmp data
 */
public final class XmpXmlParser extends XmpSource {

    private CellType metaReader;
    private BasicAllocator headerReader;
    private CrossPaintContext trailerReader;
    private ArchiveException rdfReader;
    private ANSI_ENCODING propertyReader;

    /**
     * Initializes a new instance of the XmpXmlParser class.
     *
     * @param bytes Byte representation of the packet.
     */
    public XmpXmlParser(byte[] bytes) {
        super(bytes);
        this.initReaders();
    }

    /**
     * Initializes a new instance of the XmpXmlParser class.
     *
     * @param xml Xml representation of the packet.
     */
    public XmpXmlParser(String xml) {
        // Chains to the two-argument constructor so that initReaders runs exactly once.
        this(xml, true);
    }

    /**
     * Initializes a new instance of the XmpXmlParser class.
     *
     * @param xml Xml representation of the packet
     * @param throwOnError True if need throw exception while parsing invalid xmp
     */
    public XmpXmlParser(String xml, boolean throwOnError) {
        super(xml, throwOnError);
        this.initReaders();
    }

    private void initReaders() {
        metaReader = new XmpMetaReader();
        headerReader = new XmpHeaderReader();
        trailerReader = new ConditionalOperand();
        rdfReader = new RdfParser();
        propertyReader = new AutoShape2(rdfReader);
    }

    @Override
    protected XmpMetadata parseValue() {

        XmlDocument2 xmlDocument = new XmlDocument2();
        // Whitespace is kept here, unlike XmpPacketParser, which tells its reader to skip it.
        xmlDocument.setPreserveWhitespace(true);
        xmlDocument.setXmlResolver((XmlResolver) null);
        // With throwOnError false, the base constructor lets invalid XML through, so the load
        // fails here. getValue then rethrows the error or returns null, depending on the flag.
        xmlDocument.loadXml(xml);

        XmpHeader header = null;
        try {
            // Every runtime failure, including a missing byte order mark, leaves header null
            // instead of stopping the parse.
            header = headerReader.readHeader(xmlDocument, this.requireByteOrderMark);
        } catch (RuntimeException ex) {
            // Ignore header parsing exceptions
        }

        XmpPacketTrailer trailer = null;
        try {
            trailer = trailerReader.readTrailer(xmlDocument);
        } catch (RuntimeException ex) {
            // ignore trailer parsing exceptions
        }


        XmpMeta metaValue = null;
        // The lookup runs twice, once for the check and once for the read, but both use the same
        // document.
        if (metaReader.hasXmpMeta(xmlDocument)) {
            metaValue = metaReader.readMeta(xmlDocument);
        }

        // Null here covers both a missing rdf:RDF and several of them.
        XmpRdfRoot rdfRoot = rdfReader.readRdf(xmlDocument);
        if (rdfRoot == null) {
            throw new LibraryException(StringHelper.format("Invalid XMP structure. Rdf root not found. XMP: {0}",
                    new Object[]{xml}));
        }

        XmpSchemaList properties = propertyReader.readProperties(xmlDocument);
        XmpMetadata packet = new XmpMetadata();

        packet.setPreamble(header);
        packet.setWrapper(metaValue);
        packet.setTrailer(trailer);

        packet.setRdfHeader(rdfRoot);
        Iterator iterator = properties.iterator();
        try
        {
            while (iterator.hasNext())
            {
                XmpSchema schema = (XmpSchema)iterator.next();
                packet.addSchema(schema);

            }

        }
        finally
        {
            // Runs in finally, so a disposable iterator is released even when addSchema throws.
            if (TypeHelper.is(iterator, Disposable.class))
            {
                ((Disposable)iterator).dispose();
            }

        }

        return packet;
    }

}
