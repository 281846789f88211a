/*
 * Maps 16-bit record codes to the handler that processes records with that code. The static
 * initializer fills the table once with 48 handler instances, one per code. getHandler looks a
 * code up and returns a shared no-op handler when nothing is registered. Each handler object
 * serves every record with its code for the life of the class, so any state a handler keeps
 * carries over between records. The registered codes are 0x4001 and every code from 0x4008 through
 * 0x4036.
 */
package com.belvovio.viewer.internal.core.media.graphics.lib.handlers;

import com.belvovio.viewer.internal.drawing.ops.ByteOnlyHandler;
import com.belvovio.viewer.internal.drawing.ops.BeginGroup;
import com.belvovio.viewer.internal.drawing.ops.BooleanFlagHandler;
import com.belvovio.viewer.internal.drawing.ops.BooleanPairHandler;
import com.belvovio.viewer.internal.drawing.ops.BooleanTripleHandler;
import com.belvovio.viewer.internal.drawing.ops.ColorHandler;
import com.belvovio.viewer.internal.drawing.ops.ColorOnlyHandler;
import com.belvovio.viewer.internal.drawing.ops.ColorPairHandler;
import com.belvovio.viewer.internal.drawing.ops.CurveRenderer;
import com.belvovio.viewer.internal.drawing.ops.DrawBrushFill;
import com.belvovio.viewer.internal.drawing.ops.DrawGlyphs;
import com.belvovio.viewer.internal.drawing.ops.DrawImage;
import com.belvovio.viewer.internal.drawing.ops.DrawImageMask;
import com.belvovio.viewer.internal.drawing.ops.DrawPaintedShape;
import com.belvovio.viewer.internal.drawing.ops.DrawPoint;
import com.belvovio.viewer.internal.drawing.ops.DrawPolygon;
import com.belvovio.viewer.internal.core.media.graphics.lib.ops.DrawRectangle;
import com.belvovio.viewer.internal.drawing.ops.DrawTextLine;
import com.belvovio.viewer.internal.drawing.ops.EndGroup;
import com.belvovio.viewer.internal.drawing.ops.EnumValueHandler;
import com.belvovio.viewer.internal.drawing.ops.FloatPairHandler;
import com.belvovio.viewer.internal.drawing.ops.FlagByteHandler;
import com.belvovio.viewer.internal.drawing.ops.FontHandler;
import com.belvovio.viewer.internal.drawing.ops.ImageRenderer;
import com.belvovio.viewer.internal.drawing.ops.IndexHandler;
import com.belvovio.viewer.internal.drawing.ops.LevelDecrementHandler;
import com.belvovio.viewer.internal.drawing.ops.ModeSelectHandler;
import com.belvovio.viewer.internal.drawing.ops.ObjectTypeHandler;
import com.belvovio.viewer.internal.drawing.ops.OperandWriteHandler;
import com.belvovio.viewer.internal.drawing.ops.PairValueHandler;
import com.belvovio.viewer.internal.drawing.ops.ParallelogramRenderer;
import com.belvovio.viewer.internal.drawing.ops.PathRenderer;
import com.belvovio.viewer.internal.drawing.ops.PolygonRenderer;
import com.belvovio.viewer.internal.drawing.ops.PolygonStrokeRenderer;
import com.belvovio.viewer.internal.drawing.ops.PolylineRenderer;
import com.belvovio.viewer.internal.drawing.ops.QuadValueHandler;
import com.belvovio.viewer.internal.drawing.ops.ResetState;
import com.belvovio.viewer.internal.drawing.ops.RestoreState;
import com.belvovio.viewer.internal.drawing.ops.SetAntialias;
import com.belvovio.viewer.internal.drawing.ops.SetMatrix;
import com.belvovio.viewer.internal.drawing.ops.SetSegments;
import com.belvovio.viewer.internal.drawing.ops.SetState;
import com.belvovio.viewer.internal.drawing.ops.SetTextStyle;
import com.belvovio.viewer.internal.drawing.ops.SetValue;
import com.belvovio.viewer.internal.drawing.ops.ShortIndexHandler;
import com.belvovio.viewer.internal.drawing.ops.SingleValueHandler;
import com.belvovio.viewer.internal.drawing.ops.TextRenderer;
import com.belvovio.viewer.internal.drawing.ops.ValueWriteHandler;

import java.util.HashMap;
import java.util.Map;

public class HandlerRegistry {
    /**
     * Keys are Short objects, so a lookup must box a short. getHandler's short parameter ensures
     * no Integer key reaches the map, where it could never match.
     */
    private static Map<Short, RecordHandler> handlers = new HashMap<>();
    /**
     * Returned for every unknown code, so callers always get a non-null handler and unmatched
     * records pass without an exception.
     */
    private static NullRecordHandler fallbackHandler = new NullRecordHandler();

    static {
        // Each code appears exactly once, so the order of these calls does not matter. Putting a
        // second handler under a code already present would replace the first, since HashMap keeps
        // one value per key.
        handlers.put((short) 0x4035, new SetMatrix());
        handlers.put((short) 0x4031, new EndGroup());
        handlers.put((short) 0x4033, new ObjectTypeHandler());
        handlers.put((short) 0x4032, new ColorHandler());
        handlers.put((short) 0x4034, new FontHandler());
        handlers.put((short) 0x4001, new RestoreState());
        handlers.put((short) 0x4009, new ColorOnlyHandler());
        handlers.put((short) 0x4012, new QuadValueHandler());
        handlers.put((short) 0x4019, new PolygonRenderer());
        handlers.put((short) 0x4017, new PolygonStrokeRenderer());
        handlers.put((short) 0x4018, new PolylineRenderer());
        handlers.put((short) 0x4036, new TextRenderer());
        handlers.put((short) 0x400F, new PathRenderer());
        handlers.put((short) 0x401A, new ParallelogramRenderer());
        handlers.put((short) 0x401B, new ImageRenderer());
        handlers.put((short) 0x400D, new CurveRenderer());
        handlers.put((short) 0x4015, new SetTextStyle());
        handlers.put((short) 0x4011, new DrawPaintedShape());
        handlers.put((short) 0x400B, new SetSegments());
        handlers.put((short) 0x401C, new DrawTextLine());
        handlers.put((short) 0x4016, new DrawGlyphs());
        handlers.put((short) 0x400E, new DrawPoint());
        handlers.put((short) 0x4014, new DrawImageMask());
        handlers.put((short) 0x4010, new DrawImage());
        handlers.put((short) 0x400C, new DrawRectangle());
        handlers.put((short) 0x400A, new DrawPolygon());
        handlers.put((short) 0x4013, new DrawBrushFill());
        handlers.put((short) 0x4008, new SetValue());
        handlers.put((short) 0x401E, new ModeSelectHandler());
        handlers.put((short) 0x4023, new ByteOnlyHandler());
        handlers.put((short) 0x4024, new LevelDecrementHandler());
        handlers.put((short) 0x4021, new IndexHandler());
        handlers.put((short) 0x4022, new ShortIndexHandler());
        handlers.put((short) 0x401D, new PairValueHandler());
        handlers.put((short) 0x4020, new SingleValueHandler());
        handlers.put((short) 0x401F, new FlagByteHandler());
        handlers.put((short) 0x4027, new ColorPairHandler());
        handlers.put((short) 0x4028, new BeginGroup());
        handlers.put((short) 0x4029, new SetState());
        handlers.put((short) 0x4026, new OperandWriteHandler());
        handlers.put((short) 0x4025, new ValueWriteHandler());
        handlers.put((short) 0x402C, new SetAntialias());
        handlers.put((short) 0x402B, new ResetState());
        handlers.put((short) 0x402F, new BooleanFlagHandler());
        handlers.put((short) 0x402E, new BooleanPairHandler());
        handlers.put((short) 0x4030, new FloatPairHandler());
        handlers.put((short) 0x402A, new EnumValueHandler());
        handlers.put((short) 0x402D, new BooleanTripleHandler());
    }

    /**
     * For example, 0x4019 returns the PolygonRenderer instance, while any code from 0x4002 to
     * 0x4007, or 0x0000, returns the fallback handler.
     */
    public static RecordHandler getHandler(short opcode) {
        RecordHandler handler = handlers.get(opcode);
        return handler != null ? handler : fallbackHandler;
    }
}
