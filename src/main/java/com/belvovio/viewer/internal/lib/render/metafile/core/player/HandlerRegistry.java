/*
 * Maps record type codes to the ProcessorBase that plays each record. The table is filled once in
 * a static initializer when the class is initialized, with one handler instance per code, so every
 * lookup for a code returns the same shared object. Handlers that keep fields therefore share them
 * across all records and playbacks. lookup returns the registered handler, or a single
 * UnknownRecordPlayer for any code absent from the table.
 */
package com.belvovio.viewer.internal.lib.render.metafile.core.player;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.core.api.shapes.imaging.steps.NullStepA;
import com.belvovio.viewer.internal.core.api.shapes.imaging.steps.NullStepB;
import com.belvovio.viewer.internal.core.api.shapes.imaging.steps.NullStepC;
import com.belvovio.viewer.internal.pairs.DefaultStepFirst;
import com.belvovio.viewer.internal.pairs.DefaultStepSecond;
import com.belvovio.viewer.internal.c.a.s.c.handlers5.DrawImageHandler;
import com.belvovio.viewer.internal.c.a.s.c.handlers5.DrawPathHandler;
import com.belvovio.viewer.internal.c.a.s.c.handlers5.DrawShapeHandler;
import com.belvovio.viewer.internal.c.a.s.c.handlers5.MoveOffsetHandler;
import com.belvovio.viewer.internal.c.a.s.c.handlers5.ResetTransformHandler;
import com.belvovio.viewer.internal.c.a.s.c.emfplus2.UnknownRecordPlayer;
import com.belvovio.viewer.internal.wmf.handlers.ExtTextOutputHandler;
import com.belvovio.viewer.internal.wmf.handlers.NullRecordHandler;
import com.belvovio.viewer.internal.wmf.handlers.ObjectRecordHandler;
import com.belvovio.viewer.internal.wmf.handlers.PieRecordHandler;
import com.belvovio.viewer.internal.wmf.handlers.PolyRecordHandler;
import com.belvovio.viewer.internal.wmf.handlers.RectangleRecordHandler;
import com.belvovio.viewer.internal.wmf.handlers.TextOutputHandler;
import com.belvovio.viewer.internal.core.libs.system.drawing.recordhandlers.TypedHandler;
import com.belvovio.viewer.internal.render.ops.ArcOperation;
import com.belvovio.viewer.internal.render.ops.BrushOperation;
import com.belvovio.viewer.internal.render.ops.ClipOperation;
import com.belvovio.viewer.internal.render.ops.ClosePathOperation;
import com.belvovio.viewer.internal.render.ops.DelegatingOperation;
import com.belvovio.viewer.internal.render.ops.DrawStringOperation;
import com.belvovio.viewer.internal.render.ops.FillOperation;
import com.belvovio.viewer.internal.render.ops.FontOperation;
import com.belvovio.viewer.internal.render.ops.GlyphRunOperation;
import com.belvovio.viewer.internal.render.ops.LineOperation;
import com.belvovio.viewer.internal.render.ops.LineStyleOperation;
import com.belvovio.viewer.internal.render.ops.PaintOperation;
import com.belvovio.viewer.internal.render.ops.RectangleOperation;
import com.belvovio.viewer.internal.render.ops.ResetStateOperation;
import com.belvovio.viewer.internal.render.ops.SetTextStateOperation;
import com.belvovio.viewer.internal.render.ops.ShadingOperation;
import com.belvovio.viewer.internal.render.ops.ShowTextOperation;
import com.belvovio.viewer.internal.render.ops.StrokeColorOperation;
import com.belvovio.viewer.internal.render.ops.TextDrawOperation;
import com.belvovio.viewer.internal.render.ops.TextOperation;
import com.belvovio.viewer.internal.render.ops.TransformOperation;
import com.belvovio.viewer.internal.cssapplier.ByteJustifyHandler;
import com.belvovio.viewer.internal.cssapplier.ByteOptionHandler;
import com.belvovio.viewer.internal.cssapplier.ByteQualifierHandler;
import com.belvovio.viewer.internal.cssapplier.ByteSizeHandler;
import com.belvovio.viewer.internal.cssapplier.ByteValueHandler;
import com.belvovio.viewer.internal.cssapplier.IntValueHandler;
import com.belvovio.viewer.internal.cssapplier.PointHandler;
import com.belvovio.viewer.internal.cssapplier.ShortValueHandler;
import com.belvovio.viewer.internal.c.a.s.c.cJ.BooleanVisitor;
import com.belvovio.viewer.internal.c.a.s.c.cJ.IntegerVisitor;
import com.belvovio.viewer.internal.c.a.s.c.cJ.NumberVisitor;
import com.belvovio.viewer.internal.c.a.s.c.cJ.RangeVisitor;
import com.belvovio.viewer.internal.c.a.s.c.cJ.StreamLengthVisitor;
import com.belvovio.viewer.internal.core.imaging.system.drawing.recordhandlers.ObjectTypeWriter;
import com.belvovio.viewer.internal.core.imaging.system.drawing.recordhandlers.UnsupportedObjectWriter;

/**
 * All members are static, so the table and its handler instances are shared by every caller in the
 * process.
 */
public class HandlerRegistry {

    /**
     * Keys are record type codes with one handler instance each; every code here appears once, and
     * the gaps 16389 to 16391 and 16439 inside the listed range have no entry.
     */
    private static final Dictionary2<Short, ProcessorBase> handlers;
    /**
     * The single fallback returned for every code that has no entry.
     */
    private static final UnknownRecordPlayer unknownPlayer;

    static {
        // Runs once when the class is initialized; if any handler constructor throws,
        // initialization fails and HandlerRegistry cannot be used afterwards.
        handlers = new Dictionary2<>();
        unknownPlayer = new UnknownRecordPlayer();

        // Entries are grouped by the handler's package rather than by code, and since every key is
        // distinct the order of registration has no effect on lookup. This group takes 16433 to
        // 16437.
        handlers.addItem((short) 16437, new MoveOffsetHandler());
        handlers.addItem((short) 16433, new ResetTransformHandler());
        handlers.addItem((short) 16435, new DrawImageHandler());
        handlers.addItem((short) 16434, new DrawPathHandler());
        handlers.addItem((short) 16436, new DrawShapeHandler());

        // The four lowest codes in the table, 16385 to 16388.
        handlers.addItem((short) 16387, new TypedHandler());
        handlers.addItem((short) 16386, new NullStepC());
        handlers.addItem((short) 16388, new NullStepA());
        handlers.addItem((short) 16385, new NullStepB());

        // The operations from the render.ops package cover every code from 16393 to 16412, plus
        // 16438.
        handlers.addItem((short) 16393, new ClosePathOperation());
        handlers.addItem((short) 16402, new RectangleOperation());
        handlers.addItem((short) 16409, new ShadingOperation());
        handlers.addItem((short) 16407, new GlyphRunOperation());
        handlers.addItem((short) 16408, new ArcOperation());
        handlers.addItem((short) 16438, new TextDrawOperation());

        handlers.addItem((short) 16399, new PaintOperation());
        handlers.addItem((short) 16410, new ShowTextOperation());
        handlers.addItem((short) 16411, new DelegatingOperation());

        handlers.addItem((short) 16397, new FillOperation());
        handlers.addItem((short) 16405, new ResetStateOperation());
        handlers.addItem((short) 16401, new LineOperation());
        handlers.addItem((short) 16395, new FontOperation());
        handlers.addItem((short) 16412, new TextOperation());
        handlers.addItem((short) 16406, new ClipOperation());
        handlers.addItem((short) 16398, new BrushOperation());
        handlers.addItem((short) 16404, new SetTextStateOperation());
        handlers.addItem((short) 16400, new DrawStringOperation());
        handlers.addItem((short) 16396, new LineStyleOperation());
        handlers.addItem((short) 16394, new StrokeColorOperation());
        handlers.addItem((short) 16403, new TransformOperation());

        // 16392 and 16440 map to the two object writers.
        handlers.addItem((short) 16392, new ObjectTypeWriter());
        handlers.addItem((short) 16440, new UnsupportedObjectWriter());

        // The handlers from the cssapplier package take 16413 to 16420.
        handlers.addItem((short) 16414, new ByteOptionHandler());
        handlers.addItem((short) 16419, new ShortValueHandler());
        handlers.addItem((short) 16420, new ByteSizeHandler());
        handlers.addItem((short) 16417, new ByteValueHandler());
        handlers.addItem((short) 16418, new ByteQualifierHandler());
        handlers.addItem((short) 16413, new PointHandler());
        handlers.addItem((short) 16416, new IntValueHandler());
        handlers.addItem((short) 16415, new ByteJustifyHandler());

        // The visitors take 16421 to 16425.
        handlers.addItem((short) 16423, new RangeVisitor());
        handlers.addItem((short) 16424, new BooleanVisitor());
        handlers.addItem((short) 16425, new IntegerVisitor());
        handlers.addItem((short) 16422, new StreamLengthVisitor());
        handlers.addItem((short) 16421, new NumberVisitor());

        // 16441 and 16442 take the two default steps.
        handlers.addItem((short) 16442, new DefaultStepSecond());
        handlers.addItem((short) 16441, new DefaultStepFirst());

        // The record handlers from the wmf package take 16426 to 16432.
        handlers.addItem((short) 16428, new PieRecordHandler());
        handlers.addItem((short) 16427, new NullRecordHandler());
        handlers.addItem((short) 16431, new RectangleRecordHandler());
        handlers.addItem((short) 16430, new TextOutputHandler());
        handlers.addItem((short) 16432, new PolyRecordHandler());
        handlers.addItem((short) 16426, new ObjectRecordHandler());
        handlers.addItem((short) 16429, new ExtTextOutputHandler());
    }

    // falls back to the unknown-record player for unregistered record types
    public static ProcessorBase lookup(short type) {
        // Starts at the fallback and is replaced only when the code is registered, and every
        // registered value is a new instance, so the result is never null.
        ProcessorBase result = unknownPlayer;
        // The short is boxed to Short to match the key type of the table.
        if (handlers.containsKey(type)) {
            result = handlers.get_Item(type);
        }

        return result;
    }

}
