/*
 * Reads and writes an object envelope as a packed integer tag, a 32-bit kind, then a body whose
 * layout the kind selects: kind 0 holds a typed record, kind 1 a property record, and other kinds
 * have no body bytes. The write method emits fields in the order the read method consumes them.
 * The sized-block and wrapped-object serializers call both methods and put a byte length in front
 * of each envelope.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.casting.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.LineSpacingRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.ObjectBase;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.ObjectEnvelope;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.RenderStateRecord;

/**
 * Helpers to read and write object envelopes.
 */
public final class ObjectEnvelopeSerializer {

    /**
     * Read object envelope.
     *
     * @param reader The reader.
     * @return An object envelope.
     */
    public static ObjectEnvelope readObjectEnvelope(BinaryReader reader) {
        ObjectEnvelope objectEnvelope = new ObjectEnvelope();
        objectEnvelope.setTag(PackedIntCodec.readPackedInt(reader));
        objectEnvelope.setKind(reader.readInt32());

        // For any kind other than 0 or 1 the body stays null and nothing more is read, so the
        // sized-block reader skips the rest of its declared bytes.
        ObjectBase obj = null;
        switch (objectEnvelope.getKind()) {
            case 0:
                obj = TypedRecordSerializer.readTypedRecord(reader);
                break;

            case 1:
                obj = PropertyRecordSerializer.readPropertyRecord(reader);
                break;

            default:
                break;
        }

        objectEnvelope.setBody(obj);
        return objectEnvelope;
    }

    /**
     * Write object envelope.
     *
     * @param envelope The object envelope.
     * @param writer   The writer.
     */
    public static void writeObjectEnvelope(ObjectEnvelope envelope, BinaryWriter writer) {
        PackedIntCodec.writePackedInt(envelope.getTag(), writer);
        writer.writeInt32(envelope.getKind());

        // The body must match the kind, because kind 0 is cast to the typed record class and kind
        // 1 to the property record class; other kinds write nothing after the kind.
        switch (envelope.getKind()) {
            case 0:
                TypedRecordSerializer.writeTypedRecord(TypeHelper.cast(envelope.getBody(), LineSpacingRecord.class), writer);
                break;

            case 1:
                PropertyRecordSerializer.writePropertyRecord(TypeHelper.cast(envelope.getBody(), RenderStateRecord.class), writer);
                break;

            default:
                break;
        }
    }

    /**
     * Private constructor to prevent instatiation of this class.
     */
    private ObjectEnvelopeSerializer() {
        // Do nothing.
    }
}
