package com.belvovio.viewer.internal.pd.internal.imaging.internal.jp2.box;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg2000.Jp2Marker;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmp.XmpPacketParser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Guid2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextEncodingFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp2.XmpTrailer;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp2.XmpMetadata;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp2.XmpHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp2.XmpPacket;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp3.XmpBasicSchema;

/**
 * UUID box holding an XMP packet.
 * internal CLASS, DO NOT USE.
 */
public class XmpBox extends UuidBox {
    private XmpMetadata xmpDocument;

    /**
     * Initializes a new instance of the XmpBox class.
     */
    public XmpBox() {
        // this(null) already sets a default document; the second call builds a new one.
        this(null);
        setXmpDocument(null);
    }

    /**
     * Initializes a new instance of the XmpBox class.
     *
     * @param xmpDocument The xmp document
     */
    public XmpBox(XmpMetadata xmpDocument) {
        // Jp2Marker.uniqueId must hold at least 16 bytes; its first 16 bytes become the UUID.
        super(BoxType.needsRefresh, Jp2Marker.uniqueId);
        setXmpDocument(xmpDocument);
    }

    /**
     * Initializes a new instance of the XmpBox class.
     *
     * @param boxType Box type
     * @param boxData Box contents
     */
    public XmpBox(int boxType, byte[] boxData) {
        super(boxType, boxData);
        // Only the bytes after the 16-byte UUID are decoded as the XMP packet text.
        String packet = TextEncodingFactory.getInstance().decode(uuidData, 0, uuidData.length);
        setXmpDocument(new XmpPacketParser(packet, false).parse());
    }

    /**
     * Gets the XMP document.
     *
     * @return The XMP document
     */
    public XmpMetadata getXmpDocument() {
        return xmpDocument;
    }

    /**
     * Sets the XMP document.
     *
     * @param value The XMP document.
     */
    public void setXmpDocument(XmpMetadata value) {
        XmpMetadata document = value;
        // A null document is replaced by a new packet with a fresh GUID header and creation and
        // modification dates set to now, so xmpDocument is never null.
        if (document == null) {
            XmpHeader header = new XmpHeader(Guid2.newGuid().toString());
            XmpTrailer trailer = new XmpTrailer(true);
            XmpPacket packet = new XmpPacket();
            document = new XmpMetadata(header, trailer, packet);
            XmpBasicSchema basicSchema = new XmpBasicSchema();
            DateTime now = DateTime.now();
            basicSchema.setModifiedDate(now);
            basicSchema.setCreateDate(now);
            document.addPackage(basicSchema);
        }

        xmpDocument = document;
    }

    /**
     * Gets the UUID data.
     *
     * @return The UUID data
     */
    @Override
    public byte[] getUuidData() {
        // Rebuilt from the current document on every call; the stored uuidData field is not used.
        String packet = xmpDocument.toXmpString();
        byte[] packetData = TextEncodingFactory.getInstance().encode(packet);
        // Example: a packet that encodes to 200 bytes gives 216 bytes.
        byte[] result = new byte[16 + packetData.length];
        System.arraycopy(getUuid().toBytes(), 0, result, 0, 16);
        System.arraycopy(packetData, 0, result, 16, packetData.length);

        return result;
    }

    /**
     * Sets the UUID data.
     *
     * @param value The UUID data
     */
    @Override
    public void setUuidData(byte[] value) {
        // Input shorter than 16 bytes makes arraycopy throw IndexOutOfBoundsException.
        byte[] d1 = new byte[16];
        System.arraycopy(value, 0, d1, 0, d1.length);
        setUuid(new Guid2(d1));
        uuidData = new byte[value.length - d1.length];
        System.arraycopy(value, d1.length, uuidData, 0, uuidData.length);

        String packet = TextEncodingFactory.getInstance().decode(uuidData, 0, uuidData.length);
        // Replaces the whole document with one parsed from the new bytes.
        setXmpDocument(new XmpPacketParser(packet, false).parse());
    }

    @Override
    protected byte[] getData() {
        // Box.write therefore writes the UUID and the serialized current document, not the bytes
        // the box was read from.
        return this.getUuidData();
    }
}
