/*
 * Keeps XMP metadata for a UUID box. UuidBox splits the raw contents, and the payload is decoded
 * as UTF-8 XML and parsed into XmpMetadata. On write, the data is rebuilt from the current
 * metadata as the 16-byte UUID followed by the UTF-8 XML. A null metadata value is replaced by a
 * freshly built packet.
 */
package com.belvovio.viewer.internal.core.api.imaging.internal.GlyphSequence;

import com.belvovio.viewer.internal.core.api.imaging.internal.decoding.Jp2Constants;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.BufferSource;
import com.belvovio.viewer.internal.core.api.imaging.internal.resources2.DateTime;
import com.belvovio.viewer.internal.c.a.i.internal.xmp.XmpXmlParser;
import com.belvovio.viewer.internal.xmp3.XmpHeader;
import com.belvovio.viewer.internal.xmp3.XmpMeta;
import com.belvovio.viewer.internal.xmp3.XmpMetadata;
import com.belvovio.viewer.internal.xmp3.XmpPacketTrailer;
import com.belvovio.viewer.internal.external.library.imaging.xmp.schemas.basic.XmpBasicSchema;

public class XmpBox extends UuidBox {

    private XmpMetadata metadata;

    /**
     * Both calls pass null, so the box ends up with freshly built default metadata.
     */
    public XmpBox() {
        this(null);
        setMetadata((XmpMetadata) null);
    }

    public XmpBox(XmpMetadata xmpMetadata) {
        // The XMP UUID constant is passed as the contents, so UuidBox takes its first 16 bytes as
        // the UUID.
        super(BoxType.UUID, Jp2Constants.XMP_UUID);
        setMetadata(xmpMetadata);
    }

    public XmpBox(int boxType, byte[] boxData) {
        super(boxType, boxData);

        // XML metadata
        String xml = Encoding2.getUtf8().getString(payload, 0, payload.length);
        setMetadata(new XmpXmlParser(xml, false).getValue());
    }

    public XmpMetadata getMetadata() {
        return metadata;
    }

    public void setMetadata(XmpMetadata value) {
        XmpMetadata internalValue = value;
        if (internalValue == null) {
            // The default packet has a header built from a random buffer's string form, a trailer
            // constructed with true, and an empty meta holding a basic schema.
            internalValue = new XmpMetadata(
                    new XmpHeader(BufferSource.createRandom().toString()), new XmpPacketTrailer(true), new XmpMeta());

            XmpBasicSchema xmpBasicSchema = new XmpBasicSchema();
            // One timestamp is used for both dates, so they are equal.
            DateTime now = DateTime.now();
            xmpBasicSchema.setModifyDate(now);
            xmpBasicSchema.setCreateDate(now);

            internalValue.addSchema(xmpBasicSchema);
        }

        metadata = internalValue;
    }

    @Override
    public byte[] getPayload() {
        // The result is rebuilt on every call from metadata, and the stored payload field is not
        // returned; 100 bytes of XML give 116 bytes.
        String xml = metadata.toXml();
        byte[] xmlBytes = Encoding2.getUtf8().getBytes(xml);

        // data
        int uuidLength = 16;
        byte[] data = new byte[uuidLength + xmlBytes.length];

        // UUID
        System.arraycopy(getUuid().toBytes(), 0, data, 0, uuidLength);

        // XML metadata
        System.arraycopy(xmlBytes, 0, data, uuidLength, xmlBytes.length);
        return data;
    }

    @Override
    public void setData(byte[] value) {
        // Expects at least 16 bytes: the UUID, then UTF-8 XML that is parsed to replace the
        // metadata.
        byte[] data = value;

        // copy UUID
        byte[] uuid = new byte[16];
        System.arraycopy(data, 0, uuid, 0, uuid.length);
        copyUuidTo(new BufferSource(uuid));

        // copy data
        payload = new byte[data.length - uuid.length];
        System.arraycopy(data, uuid.length, payload, 0, payload.length);

        // XML metadata
        String xml = Encoding2.getUtf8().getString(payload, 0, payload.length);
        setMetadata(new XmpXmlParser(xml, false).getValue());
    }

    @Override
    protected byte[] getData() {
        return getPayload();
    }
}
