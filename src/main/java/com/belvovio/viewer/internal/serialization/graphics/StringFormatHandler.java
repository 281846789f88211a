package com.belvovio.viewer.internal.serialization.graphics;

import com.belvovio.viewer.internal.c.a.cd.support.serialization2.SerializerRegistry;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.StringFormat2;
import com.belvovio.viewer.internal.core.imaging.drawing.common.runtime.CacheAwareAllocator;
import com.belvovio.viewer.internal.c.a.cd.g.serialization.SerializationContext;
import com.belvovio.viewer.internal.c.a.cd.g.serialization.SerializationInfo2;
import com.belvovio.viewer.internal.c.a.cd.g.serialization.StreamingContext2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.serialization.core.ObjectSerializerBase;

/**
 * Base handler that persists StringFormat2 objects through the codec below.
 * The held codec serializes format settings into a ByteStream-backed blob.
 */
public class StringFormatHandler extends ObjectSerializerBase {

    public StringFormatHandler() {
        registerType(StringFormat2.class, new StringFormatCodec());
    }

    /**
     * Codec that round-trips StringFormat2 state through a byte buffer.
     * Saves a blob containing flags, alignments and tab stops.
     */
    private static class StringFormatCodec implements CacheAwareAllocator {
        @Override
        public final void save(Object target, SerializationInfo2 logger, StreamingContext2 negotiator) {
            // A target that is not a StringFormat2 records nothing, so no blob exists for load to
            // replay.
            StringFormat2 format = TypeHelper.tryCast(target, StringFormat2.class);
            if (format == null) {
                return;
            }

            // Capture the format state in a scratch buffer using the dedicated serializer.
            ByteStream buffer = new ByteStream();
            try {
                SerializerRegistry.getSerializer(TypeHelper.typeOf(StringFormat2.class))
                        .serialize(format, new BinaryWriter(buffer));
                // The key "StringFormatData" must match the one load reads. The array is taken
                // before the buffer is disposed.
                logger.addObject("StringFormatData", buffer.toArray());
            } finally {
                // The buffer is disposed even when serialization throws.
                buffer.dispose();
            }
        }

        @Override
        public final Object load(Object placeholder, SerializationInfo2 source, StreamingContext2 negotiator, SerializationContext registry) {
            // A missing value or one that is not a byte array makes load return null instead of a
            // format.
            Object blob = source.getValue("StringFormatData", TypeHelper.typeOf(byte[].class));
            byte[] bytes = TypeHelper.tryCast(blob, byte[].class);
            if (bytes == null) {
                return null;
            }

            // Replay the stored blob through the dedicated serializer.
            ByteStream buffer = new ByteStream(bytes);
            try {
                // The result is computed before the finally block disposes the buffer that backs
                // the reader.
                return SerializerRegistry.getSerializer(TypeHelper.typeOf(StringFormat2.class))
                        .deserialize(new InputStreamReader2(buffer));
            } finally {
                if (buffer != null) {
                    buffer.dispose();
                }
            }
        }
    }
}
