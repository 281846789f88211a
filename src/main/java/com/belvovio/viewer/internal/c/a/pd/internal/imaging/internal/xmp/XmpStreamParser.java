/*
 * Parses an XMP string or byte array into XmpMetadata in one forward pass with a pull reader
 * instead of a DOM. parseParts handles each node by type: x:xmpmeta attributes become the packet,
 * the single rdf:RDF element becomes the property root, an xpacket instruction that is the first
 * node becomes the header, and a later one becomes the trailer. The helper methods read the
 * reader's current node and move it onto that node's attributes, so they must run while the reader
 * is positioned on the node. Structural problems throw XmpFormatException carrying the full XMP
 * text.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmp;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.StringSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmlcore.ReaderSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmlcore.XmlPullReader;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.XmpFormatException;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp2.XmpHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp2.XmpMetadata;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp2.XmpPacket;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp2.XmpTrailer;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp2.RdfDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.KeywordTable;

/// <summary>
/// Adobe XMP stream reader.
/// </summary>
public final class XmpStreamParser extends XmpParserBase
{

    // <editor-fold defaultstate="collapsed" desc="Fields">
    private XmlPullReader reader;
    /**
     * readTrailer maps a lookup result of 0 to rights false and 1 to rights true; any other result
     * throws.
     */
    private final static KeywordTable rightsMap = new KeywordTable("r", "w");
    // </editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="Constructors">
    public XmpStreamParser(byte[] data)
    {
        super(data);
    }
    
    public XmpStreamParser(String xmp)
    {
        super(xmp);
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="Overrides">
    @Override
    protected XmpMetadata parseParts()
    {
        ReaderSettings settings = new ReaderSettings();
        // Comments are kept, whitespace is dropped, and processing instructions are kept.
        settings.setIgnoreComments(false);
        settings.setIgnoreWhitespace(true);
        settings.setIgnoreProcessingInstructions(false);
        // DTD content is not skipped either, so it is read as ordinary nodes.
        settings.setIgnoreDtd(false);
        
        this.reader = XmlPullReader.create(new StringSource(this.xmp), settings);

        XmpHeader header = null;
        XmpTrailer trailer = null;
        XmpPacket packet = null;
        RdfDocument rdfRoot = null;
        
        int depth = 0;
        // The count starts at 1 for the first node read. Because whitespace is ignored, leading
        // blank text does not count, but a leading comment does and pushes an opening xpacket
        // instruction into the trailer branch.
        int nodeCount = 0;
        
        while (this.reader.read()) {
            nodeCount++;
            // The name is captured before any helper moves the reader onto attributes; the
            // instruction branch relies on this value.
            String name = reader.getName();
            switch (reader.getNodeType()) {
                case 1: // element
                    // Each x:xmpmeta element replaces the packet built so far, so the last one
                    // read wins.
                    if (StringUtils.equalsName(reader.getName(), "x:xmpmeta", (short) 5))
                        packet = readMetaAttributes(reader);

                    if (StringUtils.equalsName(reader.getName(), "rdf:RDF", (short) 5))
                    {
                        // A second rdf:RDF is rejected; for example, two sibling rdf:RDF elements
                        // throw when the second is reached.
                        if (rdfRoot != null)
                            throw new XmpFormatException(
                                StringUtils.format("Only one rdf:RDF element should be presented. XMP: {0}", new Object[] {this.xmp}));
                        rdfRoot = readRdfRoot(this.reader);
                    }
                    if (depth == 0)
                        depth = 1;
                    if (reader.hasAttributes()) {
                        for (int ci = 0; ci < reader.getAttributeCount(); ci++) {
                            reader.moveToAttribute(ci);
                        }
                    }
                    break;
                case 15: // end element
                    depth = 0;
                    break;
                case 7: // processing instruction
                    if (StringUtils.equalsName(name, "xpacket", (short) 5))
                    {
                        // nodeCount 1 means the instruction is the first node read; any later
                        // xpacket instruction is treated as a trailer candidate.
                        switch (nodeCount) 
                        {
                            case 1: 
                                header = readHeader(reader);
                                // An opening xpacket without a begin value is fatal here, whereas
                                // the DOM-based parser tolerates header errors.
                                if (header == null)
                                {
                                    throw new XmpFormatException(
                                        StringUtils.concat(new String[] {"XMP header not found. Xmp: ", this.xmp}));
                                }
                                break;
                            default: 
                                // A trailer read that finds no end value leaves trailer null, so a
                                // later xpacket can still fill it; after a trailer has been read,
                                // any further xpacket throws.
                                if (trailer == null) 
                                {
                                    trailer = readTrailer(reader);
                                } 
                                else
                                {
                                    throw new XmpFormatException(
                                        StringUtils.concat(new String[] {"Invalid XMP structure. The second trailer found. Xmp: ", this.xmp}));
                                }
                                break;
                        }
                    }
                    break;
                case 17:
                    {
                        throw new XmpFormatException(
                            StringUtils.concat(new String[] {"Invalid XMP structure. Invalid header. Xmp: ", this.xmp}));
                    }
            }
        }
        
        // The header, packet and trailer may stay null, but the rdf root is required.
        if (rdfRoot == null) 
        {
            throw new XmpFormatException(
                StringUtils.format("Invalid XMP structure. Rdf root not found. XMP: {0}", new Object[] {xmp}));
        }
        
        // No description schemas are collected in this pass, so the result holds only the header,
        // packet, trailer and rdf root properties.
        XmpMetadata result = new XmpMetadata();
        result.setHeader(header);
        result.setPacket(packet);
        result.setTrailer(trailer);
        result.setProperties(rdfRoot);
        
        return result;
    }
    // </editor-fold>
    
    // <editor-fold defaultstate="collapsed" desc="Private methods">
    private XmpHeader readHeader(XmlPullReader reader)
    {
        String[] values = { null };
        // matchRes is false when the instruction has no begin value or its data does not parse;
        // then null is returned and the caller throws.
        boolean matchRes = piMatcher.matchPi(reader.getProcessingInstruction(), "begin", values);
        String beginAttribute = values[0];
        if (matchRes) 
        {
            // With bomOptional false, begin must be exactly U+FEFF; for example, begin='' passes
            // only when bomOptional is true.
            if (!(bomOptional || "\uFEFF".equals(beginAttribute)))
            {
                throw new XmpFormatException(
                    StringUtils.format("Invalid XMP header. Byte order marker is not correct. XMP: {0}", new Object[] {this.xmp}));
            }
            
            values[0] = null;
            // Once begin is present, id is mandatory: a header with begin but no id throws below.
            if (piMatcher.matchPi(reader.getProcessingInstruction(), "id", values))
                return new XmpHeader(values[0]);
            
            throw new XmpFormatException(
                StringUtils.format("Invalid XMP header. Guid not found. XMP: {0}", new Object[] {this.xmp}));
        }
        return null;
    }
    
    private XmpTrailer readTrailer(XmlPullReader reader)
    {
        boolean rights;
        String[] values = { null };

        // With no end value there is no trailer, and null lets the caller accept a later xpacket
        // instead.
        boolean matchRes = piMatcher.matchPi(reader.getProcessingInstruction(), "end", values);
        String endAttribute = values[0];
        if (matchRes)
        {
            // The end value goes through StringUtils.normalize before lookup; a value the table
            // does not know ends in the rights-not-found error.
            switch (rightsMap.lookup(StringUtils.normalize(endAttribute))) 
            {
                case 0:
                    rights = false;
                    break;
                case 1:
                    rights = true;
                    break;
                default:
                    throw new XmpFormatException(
                        StringUtils.format("Invalid XMP trailer. Rights not found. Xmp: {0}", new Object[] {xmp}));
            }
            return new XmpTrailer(rights);
        }
        else
        {
            return null;
        }
    }
    
    /**
     * Unlike XmpMetaReader, an empty x:xmptk value is kept as an empty string rather than turned
     * into null.
     */
    private static XmpPacket readMetaAttributes(XmlPullReader reader)
    {
        XmpPacket packet = new XmpPacket();
        if (reader.hasAttributes())
        {
            for (int ci = 0; ci < reader.getAttributeCount(); ci++)
            {
                // The loop leaves the reader on the last attribute rather than on the element.
                reader.moveToAttribute(ci);
                String name = reader.getName();
                String value = reader.getValue();
                if ("x:xmptk".equals(name))
                    packet.setToolkit(value);
                else
                    packet.setProperty(name, value);
            }
        }
        return packet;
    }
    
    private RdfDocument readRdfRoot(XmlPullReader reader)
    {
        // The element must be in the RDF namespace by URI, not just carry the name rdf:RDF;
        // otherwise the parse fails.
        if (!"http://www.w3.org/1999/02/22-rdf-syntax-ns#".equals(reader.getNamespaceUri()))
        {
            throw new XmpFormatException(
                StringUtils.concat(new String[] {"Invalid XMP rdf:RDF. Xmp: ", this.xmp}));
        }
        RdfDocument rdfRoot = new RdfDocument();
        if (reader.hasAttributes())
        {
            for (int ci = 0; ci < reader.getAttributeCount(); ci++)
            {
                reader.moveToAttribute(ci);
                // Attributes are stored under their qualified names in the order the reader
                // reports them.
                rdfRoot.setProperty(reader.getName(), reader.getValue());
            }
        }
        return rdfRoot;
    }
    // </editor-fold>
}
