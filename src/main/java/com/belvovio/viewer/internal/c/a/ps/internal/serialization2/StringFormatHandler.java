/*
 * A surrogate selector that stores StringFormat2 values as one byte array. The nested handler runs
 * the factory serializer for StringFormat2 into an in-memory stream and stores the bytes under
 * "StringFormatData". On read it loads that array and runs the same serializer over it. The
 * constructor's registration routes StringFormat2 to the handler, and DefaultStringFormatHandler
 * inherits it unchanged.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.serialization2;

import com.belvovio.viewer.internal.drawing7.StringFormat2;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.DataReader;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.DataWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.runtime.AsyncResult;
import com.belvovio.viewer.internal.c.a.ps.internal.runtime.ButtonAppearance;
import com.belvovio.viewer.internal.c.a.ps.internal.runtime.Countable;
import com.belvovio.viewer.internal.c.a.ps.internal.runtime.ItemCollection3;
import com.belvovio.viewer.internal.c.a.ps.internal.serialization.SerializerFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.surrogates.SurrogateSelector;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.platform.io.ByteArrayStream;
import com.belvovio.viewer.internal.c.a.ps.platform.io.ImageSource;

/// <summary>
/// String format handler.
/// </summary>

public class StringFormatHandler extends SurrogateSelector {
    public StringFormatHandler() {
        registerSerializer(StringFormat2.class, new StringFormatDataHandler());
    }

    /// <summary>
    /// String format data handler.
    /// </summary>

    private static class StringFormatDataHandler implements Countable {
        @Override
        public final void write(Object value, AsyncResult storage, ButtonAppearance transformation) {
            StringFormat2 stringFormat = TypeHelper.cast(value, StringFormat2.class);
            // Values of any other type are skipped, so nothing is stored and read later returns
            // null.
            if (stringFormat == null) {
                return;
            }
            ByteArrayStream dataStream = new ByteArrayStream();
            try {
                SerializerFactory.getSerializer(TypeHelper.getType(StringFormat2.class)).write(stringFormat, new DataWriter(
                        dataStream));
                // The bytes are copied out before the finally disposes the stream; if the
                // serializer throws, nothing is stored and the stream is still disposed.
                storage.store("StringFormatData", dataStream.toArray());
            } finally {
                dataStream.dispose();
            }
        }

        @Override
        public final Object read(Object value, AsyncResult storage, ButtonAppearance transformation,
                                       ItemCollection3 keyCollection) {
            // load is asked for a byte[] and the result is cast again; a missing or non-array
            // entry leads to a null return.
            byte[] data = TypeHelper.cast(storage.load("StringFormatData", TypeHelper.getType(byte[].class)),
                    byte[].class);
            if (data == null) {
                return null;
            }
            ImageSource dataStream = new ByteArrayStream(data);
            try {
                // The format is fully read from the buffer before the finally disposes the stream.
                return SerializerFactory.getSerializer(TypeHelper.getType(StringFormat2.class)).read(new DataReader(dataStream));
            } finally {
                dataStream.dispose();
            }
        }
    }
}
