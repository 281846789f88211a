/*
 * Reads an EncodedImage whose payload may arrive in several pieces: the first piece carries kind
 * and format and starts a SizedReader, and later pieces resume that reader from the context's
 * record map under the context key until it reports completion. Writing emits kind, format and the
 * whole payload in one go.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.EncodedImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.readers.SizedReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.LayerRecordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.ImagingException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public final class SizedObjectCodec {

    private SizedObjectCodec() {
    }

    public static EncodedImage readSizedObject(EncodedImage sizedObj, int objId, int objSize, BinaryReader br, ReadContext context) {
        LayerRecordMap layerRecords = context.getRecords();

        int payloadLength = objId;
        SizedReader payloadReader;
        if (sizedObj == null) {
            sizedObj = new EncodedImage();
            sizedObj.setKind(br.readInt32());
            sizedObj.setFormat(br.readInt32());
            // The 8 header bytes belong to this piece, so the payload read shrinks by 8, and the
            // reader is sized for objSize less the same 8; for example objId 100 leaves 92 payload
            // bytes to read here.
            payloadLength -= 8;
            payloadReader = new SizedReader(objSize - 8);
        } else {
            payloadReader = (SizedReader)layerRecords.get(context.getKey());
        }

        final Stream2 stream = br.getBaseStream();
        final long startPos = stream.getPosition();

        // A complete read attaches the payload and drops the pending reader; an incomplete one is
        // stored so that the next piece for the same key can continue it.
        if (payloadReader.read(payloadLength, br)) {
            setPayload(sizedObj, payloadReader.getPayload());
            layerRecords.remove(context.getKey());
        } else {
            layerRecords.put(context.getKey(), payloadReader);
        }

        // The start position is taken after the header reads, so this compares only payload bytes;
        // a difference in either direction throws.
        if (startPos + payloadLength != stream.getPosition()) {
            throw new ImagingException("Read more bytes than the object size.");
        }

        return sizedObj;
    }

    public static void writeSizedObject(EncodedImage sizedObj, BinaryWriter bw, WriteContext context) {
        bw.writeInt32(sizedObj.getKind());
        bw.writeInt32(sizedObj.getFormat());
        byte[] payload = sizedObj.getData();
        bw.write(payload, 0, payload.length);
    }

    private static void setPayload(EncodedImage sizedObj, byte[] payload) {
        sizedObj.setData(payload);
    }
}
