/*
 * Provides shape record readers with readFillType, which reads one flags byte and, for each bit
 * set, reads the matching part of the stream: a fill type record through FillTypeHandler, then an
 * outline record through LineStyleHandler, then a stored id. The reads follow this fixed order
 * because each consumes bytes from the same shared stream. The FillFlags masks are the bits
 * tested.
 */
package com.belvovio.viewer.internal.drawing.shape.fill;

import com.belvovio.viewer.internal.bundled.imaging.core.internal.context.StreamContext;
import com.belvovio.viewer.internal.color2.PrecisionReader;
import com.belvovio.viewer.internal.bundled.imaging.core.internal.reading.RecordReaderBase;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.FlagsAttribute2;
import com.belvovio.viewer.internal.drawing.engine.graphics.model.vector.paint.records.LineStyle;
import com.belvovio.viewer.internal.sync.EnumBase;
import com.belvovio.viewer.internal.io.stream2.Stream2;

/// <summary>
/// Base class for shape record readers.
/// </summary>
public abstract class ShapeRecordReader extends RecordReaderBase {
    /// <summary>
    /// Fill Type Flags.
    /// </summary>
    @FlagsAttribute2
    public static final class FillFlags extends EnumBase {
        /**
         * Each constant is a single bit, so values combine in one byte; for example 3 means Fill
         * plus Outline.
         */
        public final static byte None = 0;
        public final static byte Fill = 1;
        public final static byte Outline = 2;
        public final static byte Lens = 4;
        public final static byte Canvas = 8;
        public final static byte Container = 16;
        static {
            register(new FillFlagsType());
        }
        private static final class FillFlagsType extends FlagsEnumInfo {
            FillFlagsType() {
                super(FillFlags.class, Byte.class);
                addConstant("None", None);
                addConstant("Fill", Fill);
                addConstant("Outline", Outline);
                addConstant("Lens", Lens);
                addConstant("Canvas", Canvas);
                addConstant("Container", Container);
            }
        }

        /**
         * Holds constants only; it is never instantiated.
         */
        private FillFlags() {
        }
    }

    /// <summary>
    /// Reads the fill specification.
    /// </summary>
    /// <param name="ctx">Read context.</param>
    protected final int readFillType(StreamContext ctx) {
        PrecisionReader reader = ctx.getReader();
        // Every later read depends on the bits of this byte, so it must be read first.
        byte flags = reader.readByte();

        // fill type definition
        if ((flags & FillFlags.Fill) != 0)
            createAndRead(LineStyle.class, ctx, new FillTypeHandler(), 0);

        // outline definition
        if ((flags & FillFlags.Outline) != 0)
            createAndRead(LineStyle.class, ctx, new LineStyleHandler(), 0);

        // container flag: read the stored id
        if ((flags & FillFlags.Container) != 0) {
            Stream2 stream = ctx.getStream();
            short patternFillId;

            // the padding around the id depends on the precision type
            if (reader.getPrecisionType() == 2) {
                // Precision type 2 puts three padding bytes before the 16-bit id, using five bytes
                // in all. Other types put one padding byte after it, using three.
                stream.seek(3L, 1);
                patternFillId = reader.readInt16();
            } else {
                patternFillId = reader.readInt16();
                stream.seek(1L, 1);
            }

            // The short id is sign-extended to int on return.
            return patternFillId;
        }

        // -1 signals that the Container bit was not set.
        return -1;
    }
}
