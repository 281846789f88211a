/*
 * Maps integer record identifiers to the HeaderWriter that serializes that kind of record. The
 * table is filled once in a static initializer and read only through getHandler. Each identifier
 * holds one writer instance, created when the class loads and shared by every caller that looks up
 * that key, so any state a writer keeps is shared across records. An identifier with no entry
 * resolves to one shared SeekRelativeRecordWriter rather than null, so callers always get a writer
 * to call writeBody on.
 */
package com.belvovio.viewer.internal.c.a.s.c.serialization;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.s.c.writers.AnchorRecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers.BrushRecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers.ClipRecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers.DashRecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers.EllipseRecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers.ExtraRecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers.FontRecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers.GradientRecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers.HatchRecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers.IconRecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers.JoinRecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers.KerningRecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers.LineRecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers.MatrixRecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers.NumericRecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers.OptionRecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers.PointRecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers.QueryRecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers.RectRecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers.StringRecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers.TextRecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers.UnitRecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers.VertexRecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers.WindowRecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers.XmlRecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers.YieldRecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers.ZeroRecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers.FourValueEncoder;
import com.belvovio.viewer.internal.c.a.s.c.writers.NoOpEncoder;
import com.belvovio.viewer.internal.c.a.s.c.writers.EightValueEncoder;
import com.belvovio.viewer.internal.c.a.s.c.writers.ExtendedRecordEncoder;
import com.belvovio.viewer.internal.c.a.s.c.writers.ShortRecordEncoder;
import com.belvovio.viewer.internal.c.a.s.c.writers.ConditionalRecordEncoder;
import com.belvovio.viewer.internal.c.a.s.c.writers.SingleShortEncoder;
import com.belvovio.viewer.internal.c.a.s.c.writers.ShortPairEncoder;
import com.belvovio.viewer.internal.c.a.s.c.writers.ShortFieldEncoder;
import com.belvovio.viewer.internal.c.a.s.c.writers.QuadShortEncoder;
import com.belvovio.viewer.internal.c.a.s.c.writers.ShortValueEncoder;
import com.belvovio.viewer.internal.c.a.s.c.writers.IntValueEncoder;
import com.belvovio.viewer.internal.c.a.s.c.writers.PairValueEncoder;
import com.belvovio.viewer.internal.c.a.s.c.writers.ShortAndPayloadRecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers.ShortFieldRecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers.SeekRelativeRecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers.ShortAndTwoBlocksRecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers.FourFieldRecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers.FourValueRecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers.TwoFieldBlockRecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers.BlockRecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers.SixFieldRecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers.FlaggedPayloadRecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers.ShortFieldOnlyRecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers.EightFieldRecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers.SingleBlockRecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers.SingleNestedRecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers.BlockWithTwoFieldsRecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers.FourFieldTailRecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers.NineShortRecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers.FourFieldHeaderRecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers.EightFieldTailRecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers.ShortFieldPairRecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers.TwoFieldTailRecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers.TwoFieldListRecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers.EmptyRecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers.SingleValueWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers.GlyphRecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers.StyleRecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers.ByteRecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers.QuadRecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers.OptionalLengthRecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers.OptionalWordRecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers.TwoFieldRecordWriter;

/**
 * Registry of record writers by record identifier
 */
public class HandlerRegistry {
    /**
     * Holds the identifier-to-writer table. It is private and written only inside the static
     * block, so after class initialization its contents do not change. All 70 registered
     * identifiers are distinct, so each key maps to exactly one writer.
     */
    private static final Dictionary2<Integer, HeaderWriter> handlers = new Dictionary2<Integer, HeaderWriter>();
    /**
     * Returned for any identifier not in the table, including negative or out-of-range ints. A
     * single instance serves all such lookups, so unknown records of different kinds share this
     * one object.
     */
    private static final SeekRelativeRecordWriter fallbackHandler = new SeekRelativeRecordWriter();

    static {
        // Each line pairs one identifier with a newly constructed writer. Registration order has
        // no effect on lookups. The writers are built eagerly while the class initializes. If any
        // constructor here throws, initialization fails with ExceptionInInitializerError, and
        // every later use of HandlerRegistry throws NoClassDefFoundError. Adding support for a new
        // identifier means adding a line here.
        handlers.addItem(0x0922, new BrushRecordWriter());
        handlers.addItem(0x0940, new GlyphRecordWriter());
        handlers.addItem(0x0B41, new StyleRecordWriter());
        handlers.addItem(0x0D33, new NineShortRecordWriter());
        handlers.addItem(0x0B23, new ClipRecordWriter());
        handlers.addItem(0x0F43, new ExtendedRecordEncoder());
        // Identifier 0 has its own entry, so getHandler(0) returns this NoOpEncoder, not the
        // fallback. Zero is not treated as "unknown".
        handlers.addItem(0x00, new NoOpEncoder());
        handlers.addItem(0x0817, new EightValueEncoder());
        handlers.addItem(0x0830, new EightFieldRecordWriter());
        handlers.addItem(0x0418, new FourValueEncoder());
        handlers.addItem(0x0548, new ShortRecordEncoder());
        handlers.addItem(0x0A32, new FlaggedPayloadRecordWriter());
        handlers.addItem(0x0228, new ShortPairEncoder());
        handlers.addItem(0x0419, new TwoFieldBlockRecordWriter());
        handlers.addItem(0x0429, new JoinRecordWriter());
        handlers.addItem(0x012A, new ByteRecordWriter());
        handlers.addItem(0x0213, new TwoFieldTailRecordWriter());
        handlers.addItem(0x012B, new SingleShortEncoder());
        handlers.addItem(0x061D, new FourValueRecordWriter());
        handlers.addItem(0x081A, new EightFieldTailRecordWriter());
        handlers.addItem(0x0325, new HatchRecordWriter());
        handlers.addItem(0x0324, new OptionRecordWriter());
        handlers.addItem(0x0538, new ShortAndTwoBlocksRecordWriter());
        handlers.addItem(0x041B, new QuadShortEncoder());
        handlers.addItem(0x061C, new SixFieldRecordWriter());
        handlers.addItem(0x041F, new BlockWithTwoFieldsRecordWriter());
        handlers.addItem(0x0521, new FourFieldRecordWriter());
        handlers.addItem(0x02FC, new DashRecordWriter());
        handlers.addItem(0x02FB, new StringRecordWriter());
        handlers.addItem(0x00F7, new SingleNestedRecordWriter());
        handlers.addItem(0x01F9, new MatrixRecordWriter());
        handlers.addItem(0x02FA, new VertexRecordWriter());
        handlers.addItem(0x06FF, new BlockRecordWriter());
        handlers.addItem(0x01F0, new ShortFieldEncoder());
        handlers.addItem(0x0142, new ConditionalRecordEncoder());
        handlers.addItem(0x012C, new ShortFieldPairRecordWriter());
        handlers.addItem(0x012D, new ShortFieldOnlyRecordWriter());
        handlers.addItem(0x0234, new EllipseRecordWriter());
        handlers.addItem(0x0436, new IconRecordWriter());
        handlers.addItem(0x0415, new QueryRecordWriter());
        handlers.addItem(0x0416, new FourFieldHeaderRecordWriter());
        handlers.addItem(0x0214, new TwoFieldListRecordWriter());
        handlers.addItem(0x0220, new PairValueEncoder());
        handlers.addItem(0x0211, new RectRecordWriter());
        handlers.addItem(0x020F, new GradientRecordWriter());
        handlers.addItem(0x0035, new XmlRecordWriter());
        handlers.addItem(0x0139, new ShortFieldRecordWriter());
        handlers.addItem(0x0127, new SingleValueWriter());
        handlers.addItem(0x001E, new AnchorRecordWriter());
        handlers.addItem(0x0412, new FourFieldTailRecordWriter());
        handlers.addItem(0x0410, new QuadRecordWriter());
        handlers.addItem(0x0201, new SingleBlockRecordWriter());
        handlers.addItem(0x0102, new YieldRecordWriter());
        handlers.addItem(0x0149, new ShortAndPayloadRecordWriter());
        handlers.addItem(0x0103, new WindowRecordWriter());
        handlers.addItem(0x0231, new IntValueEncoder());
        handlers.addItem(0x0037, new NumericRecordWriter());
        handlers.addItem(0x0106, new OptionalLengthRecordWriter());
        handlers.addItem(0x0105, new EmptyRecordWriter());
        handlers.addItem(0x0104, new FontRecordWriter());
        handlers.addItem(0x0107, new LineRecordWriter());
        handlers.addItem(0x012E, new OptionalWordRecordWriter());
        handlers.addItem(0x0108, new ShortValueEncoder());
        // The neighbouring identifiers 0x0209 through 0x020F are each registered one by one, as
        // are pairs such as 0x0324 and 0x0325 with different writers. Lookup is an exact match
        // with no ranges, so a new identifier inside such a run still falls back until it gets its
        // own line.
        handlers.addItem(0x0209, new UnitRecordWriter());
        handlers.addItem(0x020A, new PointRecordWriter());
        handlers.addItem(0x020E, new TextRecordWriter());
        handlers.addItem(0x020D, new ExtraRecordWriter());
        handlers.addItem(0x020C, new ZeroRecordWriter());
        handlers.addItem(0x020B, new TwoFieldRecordWriter());
        // This is the last registration. Any identifier not listed above, for example 0x0627,
        // resolves to fallbackHandler.
        handlers.addItem(0x0626, new KerningRecordWriter());
    }

    /**
     * Get record handler for a record identifier, or the fallback handler if none is registered
     *
     * @param key record identifier
     * @return record handler
     */
    public static HeaderWriter getHandler(int key) {
        // Starting from the fallback removes the need for an else branch. For example,
        // getHandler(0x0923) finds no entry and returns fallbackHandler unchanged, while
        // getHandler(0x0922) replaces it with the registered BrushRecordWriter.
        HeaderWriter handler = fallbackHandler;
        // The key is autoboxed to Integer for both calls. Checking containsKey and then calling
        // get_Item performs two lookups. Because the table is written only during static
        // initialization, an entry cannot disappear between the two calls.
        if (handlers.containsKey(key))
            handler = handlers.get_Item(key);

        // The result is never null. Every registered value is a freshly constructed writer, and
        // the alternative is the fallback instance.
        return handler;
    }
}
