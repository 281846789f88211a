/*
 * Parses XMP text in one forward pass of a streaming reader over the inherited xml, collecting the
 * header, the trailer, the x:xmpmeta wrapper and the rdf:RDF root as they are met. Processing
 * instructions named xpacket are routed by position: the first node read is the header and any
 * later one is a trailer. Header and trailer values are taken by handing the instruction text to
 * the inherited attributeReader, which parses it again. Only rdf:RDF is mandatory; the other parts
 * stay null when absent.
 */
package com.belvovio.viewer.internal.c.a.i.internal.xmp;

import com.belvovio.viewer.internal.bundled.library.core.errors.LibraryException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.bundled.library.core.internal.io.Comparison;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.bundled.library.core.internal.xml.EncodingParamsTable;
import com.belvovio.viewer.internal.bundled.library.core.internal.xml.TrackKernTextBlock;
import com.belvovio.viewer.internal.xmp3.XmpHeader;
import com.belvovio.viewer.internal.xmp3.XmpMeta;
import com.belvovio.viewer.internal.xmp3.XmpMetadata;
import com.belvovio.viewer.internal.xmp3.XmpPacketTrailer;
import com.belvovio.viewer.internal.xmp3.XmpRdfRoot;

/**
 * XmpPacket class
 *
 * Parses an XMP packet with a forward-only xml reader: the xpacket header,
 * the optional x:xmpmeta element, the rdf:RDF root and the xpacket trailer.
 */
public final class XmpPacketParser extends XmpSource {
    /**
     * parseTrailer maps index 0 ("r") to false and index 1 ("w") to true; any other text gives
     * another index and is rejected.
     */
    private static final StringIndex booleanParser = new StringIndex("r", "w");

    /**
     * Initializes a new instance of the XmpPacketParser class
     *
     * @param bytes Byte representation of packet
     */
    public XmpPacketParser(byte[] bytes) {
        super(bytes);
    }

    /**
     * Initializes a new instance of the XmpPacketParser class
     *
     * @param xml Xml representation of packet
     */
    public XmpPacketParser(String xml) {
        super(xml);
    }

    /**
     * Set at the start of each parseValue call; the helper methods receive it as a parameter.
     */
    private TrackKernTextBlock reader;

    @Override
    protected XmpMetadata parseValue() {

        EncodingParamsTable settings = new EncodingParamsTable();
        // Processing instructions must stay visible because the header and trailer are processing
        // instructions.
        settings.setIgnoreProcessingInstructions(false);
        // Skipping whitespace and comments keeps them from being counted in level, so the header
        // can still be the first node read.
        settings.setIgnoreWhitespace(true);
        settings.setIgnoreComments(true);
        settings.setCheckCharacters(false);
        this.reader = TrackKernTextBlock.create(new Comparison(this.xml), settings);

        XmpHeader header = null;
        XmpPacketTrailer trailer = null;
        XmpMeta meta = null;
        XmpRdfRoot rdfRoot = null;
        int xmpMetaTagOpeningState = 0;
        // Counts nodes read, not nesting depth; level 1 means the very first node of the text.
        int level = 0;

        while (this.reader.read()) {
            level++;

            String tag = this.reader.getName();
            switch (this.reader.getNodeType()) {
                case 1: { // element
                    if (StringHelper.equals(this.reader.getName(), "x:xmpmeta", (short) 5)) {
                        // A later x:xmpmeta element replaces an earlier result without error; only
                        // rdf:RDF is checked for duplicates.
                        meta = parseXmpAttributes(this.reader);
                    }
                    if (StringHelper.equals(this.reader.getName(), "rdf:RDF", (short) 5)) {
                        // A second rdf:RDF element aborts parsing.
                        if (rdfRoot != null) {
                            throw new LibraryException(StringHelper.format("Only one rdf:RDF element should be presented. XMP: {0}",
                                    new Object[]{this.xml}));
                        }
                        rdfRoot = parseRdfRoot(this.reader);
                    }
                    if (xmpMetaTagOpeningState == 0) {
                        xmpMetaTagOpeningState = 1;
                    }

                    if (this.reader.hasAttributes()) {
                        for (int i = 0; i < this.reader.getAttributeCount(); i++) {
                            this.reader.moveToAttribute(i);
                        }
                    }
                }
                break;
                case 15: { // end element
                    xmpMetaTagOpeningState = 0;
                }
                break;
                case 7: { // processing instruction
                    if (StringHelper.equals(tag, "xpacket", (short) 5)) {
                        // Example: "<?xpacket begin=...?><x:xmpmeta>…<?xpacket end="w"?>" gives
                        // the header at level 1 and the trailer later. An xpacket instruction that
                        // is not first is always tried as a trailer, even if it carries begin.
                        if (level == 1) {
                            // header
                            header = parseHeader(this.reader);
                            // parseHeader returns null when the instruction has no begin
                            // attribute.
                            if (header == null) {
                                throw new LibraryException(StringHelper.concat(new String[]{"XMP header not found. Xmp: ", this.xml}));
                            }
                        } else {
                            // trailer
                            if (trailer == null) {
                                // When the instruction has no end attribute, parseTrailer returns
                                // null, so trailer stays null and a later xpacket instruction is
                                // still accepted.
                                trailer = parseTrailer(this.reader);
                            } else {
                                // the second trailer in found
                                throw new LibraryException(StringHelper.concat(new String[]{"Invalid XMP structure. The second trailer found. Xmp: ", this.xml}));
                            }
                        }
                    }
                }
                break;
                case 17: {
                    // Any node of this type aborts parsing with an invalid-header error.
                    throw new LibraryException(StringHelper.concat(new String[]{"Invalid XMP structure. Invalid header. Xmp: ", this.xml}));
                }
            }
        }

        // Checked after the loop, so the error is raised only once the whole text has been read.
        if (rdfRoot == null) {
            throw new LibraryException(StringHelper.format("Invalid XMP structure. Rdf root not found. XMP: {0}",
                    new Object[]{this.xml}));
        }

        XmpMetadata packet = new XmpMetadata();
        packet.setPreamble(header);
        packet.setWrapper(meta);
        packet.setTrailer(trailer);
        packet.setRdfHeader(rdfRoot);

        return packet;
    }

    private XmpHeader parseHeader(TrackKernTextBlock reader) {

        // Starting processing instruction
        // <?xpacket begin="{byteOrderMark}" id="W5M0MpCehiHzreSzNTczkc9d"?>
        // We are forming pseudo pi in order to get this data
        String[] beginValue = new String[]{null};
        // The instruction text is wrapped in a fresh xpacket document by the string overload;
        // malformed text there throws rather than returning false.
        boolean hasBegin = this.attributeReader.tryGetAttribute(reader.getText(), "begin", beginValue);
        if (hasBegin) {
            // A false flag demands begin be exactly U+FEFF; with true, any begin value passes.
            // Example: begin="" with false throws.
            if (requireByteOrderMark == false) {
                if (!"\uFEFF".equals(beginValue[0])) {
                    throw new LibraryException(StringHelper.format("Invalid XMP header. Byte order marker is not correct. XMP: {0}",
                            new Object[]{this.xml}));
                }
            }
        } else {
            return null;
        }
        String[] value = new String[]{null};
        // Unlike begin, a missing id is an error rather than a null result.
        if (this.attributeReader.tryGetAttribute(reader.getText(), "id", value)) {
            XmpHeader header = new XmpHeader(value[0]);
            return header;
        } else {
            throw new LibraryException(StringHelper.format("Invalid XMP header. Guid not found. XMP: {0}",
                    new Object[]{this.xml}));

        }
    }

    private XmpPacketTrailer parseTrailer(TrackKernTextBlock reader) {
        // Starting processing instruction
        // <?xpacket end="r" ?>
        // <?xpacket end="w" ?>
        // We are using custom pi parsing in order to get this data
        String[] endValue = new String[]{null};
        boolean hasEnd = this.attributeReader.tryGetAttribute(reader.getText(), "end", endValue);
        if (hasEnd) {
            boolean rights = false;
            // The value is trimmed first, so end=" w " gives "w", index 1, and true; end="x"
            // throws.
            switch (booleanParser.indexOf(StringHelper.trim(endValue[0]))) {
                case 0:
                    rights = false;
                    break;
                case 1:
                    rights = true;
                    break;
                default:
                    throw new LibraryException(StringHelper.format("Invalid XMP trailer. Rights not found. Xmp: {0}",
                            new Object[]{this.xml}));
            }

            return new XmpPacketTrailer(rights);
        }
        return null;
    }

    /**
     * Unlike XmpMetaReader, an empty x:xmptk value is stored as it is, not turned into null.
     */
    private static XmpMeta parseXmpAttributes(TrackKernTextBlock reader) {
        XmpMeta meta = new XmpMeta();
        if (reader.hasAttributes()) {
            for (int i = 0; i < reader.getAttributeCount(); i++) {
                reader.moveToAttribute(i);

                String key = reader.getName();
                String value = reader.getValue();

                if ("x:xmptk".equals(key)) {
                    meta.setToolkitVersion(value);
                } else {
                    meta.addAttribute(key, value);
                }
            }
        }

        return meta;
    }

    private XmpRdfRoot parseRdfRoot(TrackKernTextBlock reader) {
        // A namespace mismatch throws here instead of returning null.
        if (!"http://www.w3.org/1999/02/22-rdf-syntax-ns#".equals(reader.getNamespaceURI())) {
            throw new LibraryException(StringHelper.concat(new String[]{"Invalid XMP rdf:RDF. Xmp: ", this.xml}));
        }

        XmpRdfRoot rdfRoot = new XmpRdfRoot();

        if (reader.hasAttributes()) {
            for (int i = 0; i < reader.getAttributeCount(); i++) {
                reader.moveToAttribute(i);
                // Attributes are stored with addAttribute, whereas RdfParser records them with
                // addNamespace.
                rdfRoot.addAttribute(reader.getName(), reader.getValue());
            }
        }

        return rdfRoot;
    }
}
