/*
 * UUID box whose content is XMP metadata: 16 UUID bytes followed by the serialized XMP text in the
 * default encoding. Parsing decodes the payload and reads it with XmpDomReader, while writing
 * serializes the current XmpMetadata afresh each time, so the written box follows the metadata
 * object rather than the stored payload bytes.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.boxes;

import com.belvovio.viewer.internal.c.a.ps.internal.array.DateTime;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Guid2;
import com.belvovio.viewer.internal.encoding5.EncodingBase;
import com.belvovio.viewer.internal.c.a.ps.internal.wavelet.Jpeg2000Constants;
import com.belvovio.viewer.internal.xmp4.XmpDomReader;
import com.belvovio.viewer.internal.c.a.ps.xmp.XmpMetaElement;
import com.belvovio.viewer.internal.xmp5.XmpMetadata;
import com.belvovio.viewer.internal.c.a.ps.xmp.XmpPacketHeader;
import com.belvovio.viewer.internal.xmp5.XmpPacketTrailer;
import com.belvovio.viewer.internal.c.a.ps.q.a.xmpbasic.XmpBasicSchema;

/// <summary>
/// The XMP UUID Box
/// </summary>
public class XmpUuidBox extends UuidBox {

    private XmpMetadata xmpMetadata;

    public XmpUuidBox()
    {
        // Passing null makes setXmp build fresh empty metadata.
        this((XmpMetadata)null);
        setXmp(null);
    }

    public XmpUuidBox(XmpMetadata xmp)
    {
        // XMP_UUID is handed over as box data, so UuidBox takes its first 16 bytes as the
        // identifier and any remainder as payload.
        super(
                BoxType.UUID_BOX,
                Jpeg2000Constants.XMP_UUID);

        setXmp(xmp);
    }

    public XmpUuidBox(int packetType, byte[] boxData) {
        super(packetType, boxData);

        final String xmlStr = EncodingBase.getDefaultEncoding().getString(super.payload, 0, super.payload.length);
        setXmp(new XmpDomReader(xmlStr, false).parse());
    }

    public XmpMetadata getXmp() {
        return xmpMetadata;
    }

    public void setXmp(XmpMetadata value) {
        XmpMetadata xmp = value;
        // Null is replaced by new metadata with a random packet GUID and an XMP basic schema whose
        // create and modify dates share one timestamp.
        if (xmp == null) {
            // Create new empty XMP metadata
            xmp = new XmpMetadata(
                    new XmpPacketHeader(Guid2.newGuid().toString()),
                    new XmpPacketTrailer(true),
                    new XmpMetaElement());
            final XmpBasicSchema xmpBasic = new XmpBasicSchema();
            final DateTime now = DateTime.now();
            xmpBasic.setModifyDate(now);
            xmpBasic.setCreateDate(now);
            xmp.addSchema(xmpBasic);
        }
        xmpMetadata = xmp;
    }

    @Override
    public byte[] getData12() {
        final String xmpStr = xmpMetadata.serialize();
        final byte[] xmpArr = EncodingBase.getDefaultEncoding().getBytes(xmpStr);

        // The layout is UUID then XMP bytes, e.g. 1000 XMP bytes give a 1016-byte array.
        final byte[] result = new byte[16 + xmpArr.length];
        System.arraycopy(getUuid().toByteArray(), 0, result, 0, 16);
        System.arraycopy(xmpArr, 0, result, 16, xmpArr.length);

        return result;
    }

    @Override
    public void setData(byte[] value) {
        final byte[] uuid = new byte[16];
        // Expects at least 16 bytes; the UUID is copied into the existing identifier through
        // writeUuid.
        System.arraycopy(value, 0, uuid, 0, uuid.length);
        writeUuid(new Guid2(uuid));

        super.payload = new byte[value.length - uuid.length];
        System.arraycopy(value, uuid.length, super.payload, 0, super.payload.length);

        // Parse XMP data and init XMP metadata property
        final String xmlStr = EncodingBase.getDefaultEncoding().getString(super.payload, 0, super.payload.length);
        // Re-parsing keeps xmpMetadata in step with the new payload, since writing serializes
        // xmpMetadata rather than the payload.
        setXmp(new XmpDomReader(xmlStr, false).parse());
    }

    @Override
    protected byte[] getData() {
        return getData12();
    }
}
