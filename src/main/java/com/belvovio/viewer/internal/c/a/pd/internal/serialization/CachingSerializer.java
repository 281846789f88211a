/*
 * Serializes and deserializes PDF objects through per-type serializers. Each object creates its
 * own serializer on first use, and that serializer is cached under the object's runtime type name.
 * Before each write it may insert a space or a CRLF, chosen from three integer type codes: the
 * object's context code, the writer state's current code and the code kept in the depth field from
 * the previous write. Reading holds one lock and is capped in nesting depth. getInstance gives
 * each thread its own instance.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.serialization;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.io.PdfStreamWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.io.TokenReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;

import java.util.logging.Level;
import java.util.logging.Logger;

public class CachingSerializer implements Serializer {

    private static final Logger LOGGER = Diagnostics.createLogger(CachingSerializer.class.getName());

    /**
     * Maps a runtime type name to its serializer. Entries are added on a miss and nothing here
     * removes them, not even reset.
     */
    private Dictionary3<String, Serializer> serializers;
    private final Object lock = new Object();
    /**
     * Holds the context's last type code recorded after the previous serializeInternal call.
     * writeDelimiter hands it to needsDelimiter as the preceding code.
     */
    private int depth;
    private boolean suppressSpace;
    /**
     * One instance per thread, so the depth field and cache reached through getInstance are not
     * shared across threads.
     */
    private static final ThreadLocal<CachingSerializer> INSTANCE = new ThreadLocal<CachingSerializer>();

    public static CachingSerializer getInstance() {
        if (INSTANCE.get() == null) {
            INSTANCE.set(new CachingSerializer());
        }

        return INSTANCE.get();
    }

    public CachingSerializer() {
        this.serializers = new Dictionary3<String, Serializer>();
        setDepth(0);
        this.suppressSpace = false;
    }

    /**
     * Resets the depth and the space suppression flag.
     */
    public final void reset() {
        this.depth = 0;
        this.suppressSpace = false;
    }

    @Override
    public final long serialize(PdfStreamWriter streamWriter, PdfObject pdfPrimitive) {
        return serializeInternal(streamWriter, pdfPrimitive, true);
    }

    public long serializeInternal(PdfStreamWriter streamWriter, PdfObject pdfPrimitive, boolean returnLength) {
        long length = 0;
        try {
            Serializer serializer;
            PdfDocumentContext context = TypeHelper.cast(pdfPrimitive, PdfDocumentContext.class);

            if (pdfPrimitive == null) {
                throw new SerializationException();
            }

            serializer = resolveSerializer(streamWriter, pdfPrimitive, context);

            // With returnLength false, the serializer's result is dropped and the method returns
            // 0.
            if (returnLength) {
                length = serializer.serialize(streamWriter, pdfPrimitive);
            } else {
                serializer.serialize(streamWriter, pdfPrimitive);
            }

            if (pdfPrimitive.isDirty()) {
                pdfPrimitive.getStore().setDirty(false);
            }

            // Recorded after writing, so the next call's writeDelimiter sees this object's code as
            // the previous one.
            setDepth(context.getLastType());
        } catch (ClassCastException ex) {
            throw new SerializationException(ex.getMessage());
        }

        return length;
    }

    private Serializer resolveSerializer(PdfStreamWriter streamWriter, PdfObject pdfPrimitive, PdfDocumentContext context) {
        boolean generate;
        Serializer serializer = null;
        String type = ObjectHelper.getTypeInfo(pdfPrimitive).getTypeName();
        Serializer[] found = {serializer};
        // tryGetValue fills found[0] on a hit. Only on a miss does the object's createSerializer
        // supply a serializer, which is then cached.
        generate = !serializers.tryGetValue(type, found);
        serializer = found[0];

        if (generate) {
            serializer = pdfPrimitive.createSerializer();
            serializers.addItem(type, serializer);
        }

        writeDelimiter(context, streamWriter, streamWriter.getState().getCurrentType());
        return serializer;
    }

    /**
     * Counts deserialize calls now active on this instance, nested ones included. The finally
     * block lowers it on every exit, thrown exceptions too.
     */
    private int recursionDepth = 0;
    private static final int MAX_DEPTH = 250;

    @Override
    public void deserialize(TokenReader streamReader, PdfObject[] pdfPrimitive) {
        recursionDepth++;

        try {
            // Equality is enough because the counter rises by one per call. The 250th nested call
            // throws before reading, so at most 249 levels proceed.
            if (recursionDepth == MAX_DEPTH) {
                throw new SerializationException();
            }

            if (!(pdfPrimitive[0] instanceof PdfDocumentContext)) {
                throw new SerializationException();
            }

            // Java monitors are reentrant, so a nested deserialize on the same thread does not
            // block on this lock.
            synchronized (lock) {
                boolean generate;
                Serializer serializer = null;
                String type = ObjectHelper.getTypeInfo(pdfPrimitive[0]).getTypeName();
                Serializer[] found = {serializer};
                generate = !serializers.tryGetValue(type, found);
                serializer = found[0];

                if (generate) {
                    serializer = pdfPrimitive[0].createSerializer();
                    serializers.addItem(type, serializer);
                }

                // Only a Blend serializer receives the current space-suppression flag.
                Blend blend = TypeHelper.cast(serializer, Blend.class);
                if (blend != null) {
                    blend.setSuppressSpace(isSuppressSpace());
                }

                serializer.deserialize(streamReader, pdfPrimitive);
            }
        } catch (ClassCastException ex) {
            LOGGER.log(Level.INFO, "Exception occur", ex);
            throw new SerializationException(ex.getMessage());
        } finally {
            recursionDepth--;
        }
    }

    private void writeDelimiter(PdfDocumentContext context, PdfStreamWriter streamWriter, int type) {
        // A space is added only when needsDelimiter asks for one and the last byte is neither a
        // delimiter nor already a space. The mask maps the signed byte to 0..255 before the char
        // cast.
        if (needsDelimiter(context.getLastType(), getDepth(), type) && !ByteStringConverter.isDelimiter(((char) (streamWriter.getLastByte()&0xFF))) && ' ' != (char) (streamWriter.getLastByte()&0xFF)) {
            streamWriter.write((byte) ' ');
        }

        // Context code 8 followed by next code 0 gets a CRLF, unless the last byte is already a
        // delimiter.
        if (context.getLastType() == 8 && type == 0) {
            if (!ByteStringConverter.isDelimiter(((char) (streamWriter.getLastByte()&0xFF)))) {
                streamWriter.write((byte) '\r');
                streamWriter.write((byte) '\n');
            }
        }
    }

    public boolean isSuppressSpace() {
        return this.suppressSpace;
    }

    public void setSuppressSpace(boolean value) {
        this.suppressSpace = value;
    }

    private int getDepth() {
        return this.depth;
    }

    private void setDepth(int value) {
        this.depth = value;
    }

    // Decides from the object type codes whether a space must separate the previous token from the next one.
    private static boolean needsDelimiter(int contextType, int lastType, int type) {
        // Context codes 6, 7, 3 and 2, or a previous code of 0, never get a space. Otherwise a
        // previous 8 gets one only before a positive next code, and previous 5, 1, 10 or 3 always
        // do. For example, context 4 with previous 8 and next 0 gives false, while previous 10
        // gives true whatever the next code is.
        if (contextType != 6 && contextType != 7 &&
                contextType != 3 && contextType != 2 && lastType != 0) {
            if (lastType == 8 && type > 0) {
                return true;
            } else {
                return lastType == 5
                        || lastType == 1
                        || lastType == 10
                        || lastType == 3;
            }
        }

        return false;
    }
}
