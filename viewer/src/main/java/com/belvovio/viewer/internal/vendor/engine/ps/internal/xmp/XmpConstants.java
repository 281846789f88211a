/*
 * String and character constants for writing and reading an XMP packet. They cover the xpacket
 * header and trailers, the x:xmpmeta and rdf:RDF element names, the RDF container and attribute
 * names, and the namespace strings these bind. The class only holds constants and cannot be
 * instantiated.
 */
package com.belvovio.viewer.internal.vendor.engine.ps.internal.xmp;

/**
 * Class containing XMP constants
 */
public final class XmpConstants {
    public static final char NEWLINE_CHAR = '\n';
    public static final String PACKET_NAME = "xpacket";
    /**
     * The header puts the BOM character in the begin attribute and ends with NEWLINE_CHAR, so text
     * written after it starts on a new line.
     */
    public static final String PACKET_HEADER = "<?xpacket begin=\"\ufeff\" id=\"W5M0MpCehiHzreSzNTczkc9d\"?>" + NEWLINE_CHAR;
    public static final String PACKET_TRAILER = "<?xpacket end=\"w\"?>";
    public static final String ATTR_BEGIN = "begin";
    public static final String BOM = "\ufeff";
    public static final String ATTR_ID = "id";
    public static final String ATTR_END = "end";
    public static final String READ_ACCESS = "r";
    public static final String WRITE_ACCESS = "w";
    /**
     * Same text as PACKET_TRAILER, which ends with the "w" marker; PACKET_TRAILER_READ differs
     * only by using "r".
     */
    public static final String PACKET_TRAILER_WRITE = PACKET_TRAILER;
    public static final String PACKET_TRAILER_READ = "<?xpacket end=\"r\"?>";
    public static final String META_ROOT = "x:xmpmeta";
    public static final String ADOBE_META_NS = "adobe:ns:meta/";
    public static final String TOOLKIT_ATTR = "x:xmptk";
    public static final String RDF_ROOT = "rdf:RDF";
    public static final String XMLNS_RDF = "xmlns:rdf";
    public static final String RDF_NS = "http://www.w3.org/1999/02/22-rdf-syntax-ns#";
    public static final String RDF_DESCRIPTION = "rdf:Description";
    public static final String RDF_BAG = "rdf:Bag";
    public static final String RDF_SEQ = "rdf:Seq";
    public static final String RDF_ALT = "rdf:Alt";
    public static final String RDF_LI = "rdf:li";
    public static final String RDF_RESOURCE = "rdf:resource";
    public static final String RDF_PARSE_TYPE = "rdf:parseType";
    public static final String XMLNS = "xmlns";
    public static final String RDF_PREFIX = "rdf";

    private XmpConstants() {
        // Prevent instantiation
    }
}
