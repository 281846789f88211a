/*
 * A UUID box whose payload after the UUID is XMP text. Parsing decodes those bytes with Encoding
 * and reads them through XmpReader. Building starts from Jp2Constants.XMP_UUID and either a given
 * document or a freshly created one. For writing, getBoxData rebuilds the payload on each call as
 * the 16 UUID bytes followed by the encoded XML of the current document, so changes made through
 * setXmpDocument reach the output.
 */
package com.belvovio.viewer.internal.shaded.libs.imaging.core.boxes;

import com.belvovio.viewer.internal.shaded.libs.imaging.core.codec2.Jp2Constants;
import com.belvovio.viewer.internal.common.formats.metadata.support.parsers.XmpReader;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DateTimeNow;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposables;
import com.belvovio.viewer.internal.shaded.libs.imaging.core.text.Encoding;
import com.belvovio.viewer.internal.xmp.core.XmpHeader;
import com.belvovio.viewer.internal.xmp.core.XmpMeta;
import com.belvovio.viewer.internal.xmp.core.XmpMetadata;
import com.belvovio.viewer.internal.xmp.core.XmpTrailer;
import com.belvovio.viewer.internal.xmp.core.schema.basic.XmpBasicSchema;

public class XmlBox extends UuidBox {
    private XmpMetadata xmpDocument;

    public XmlBox() {
        this(null);
        this.setXmpDocument(null);
    }

    public XmlBox(XmpMetadata xmpDocument) {
        // XMP_UUID is passed as the box data, so UuidBox takes its first 16 bytes as the UUID.
        super(1970628964, Jp2Constants.XMP_UUID);
        this.setXmpDocument(xmpDocument);
    }

    public XmlBox(int boxType, byte[] boxData) {
        super(boxType, boxData);
        // uuidPayload here is the text after the UUID, as UuidBox split it.
        String xmpString = Encoding.getEncoding().decode(this.uuidPayload, 0, this.uuidPayload.length);
        this.setXmpDocument(new XmpReader(xmpString, false).readXmp());
    }

    public XmpMetadata getXmpDocument() {
        return this.xmpDocument;
    }

    // A null value is replaced by a new document carrying a basic schema with the current dates.
    public void setXmpDocument(XmpMetadata value) {
        if (value == null) {
            XmpHeader xmpHeader = new XmpHeader(Disposables.newUuid().toString());
            XmpTrailer xmpTrailer = new XmpTrailer(true);
            XmpMeta xmpMetadata = new XmpMeta();
            value = new XmpMetadata(xmpHeader, xmpTrailer, xmpMetadata);
            XmpBasicSchema basicSchema = new XmpBasicSchema();
            DateTimeNow date = DateTimeNow.now();
            basicSchema.setModifyDate(date);
            basicSchema.setCreateDate(date);
            value.addSchema(basicSchema);
        }
        this.xmpDocument = value;
    }

    @Override
    public byte[] getUuidPayload() {
        String xmp = this.xmpDocument.toXml();
        byte[] xmpb = Encoding.getEncoding().encode(xmp);
        // XML that encodes to 200 bytes gives a 216-byte payload and, with the 8-byte header, a
        // 224-byte box.
        byte[] result = new byte[16 + xmpb.length];
        System.arraycopy(getUuid().toBytes(), 0, result, 0, 16);
        System.arraycopy(xmpb, 0, result, 16, xmpb.length);
        return result;
    }

    @Override
    protected byte[] getBoxData() {
        return getUuidPayload();
    }
}
