/*
 * Maps record type codes to RecordHandler instances through a static table that is filled once,
 * when the class loads. getHandler looks up a code and falls back to one shared NoOpRecordHandler,
 * so callers always get a non-null handler and unknown codes are skipped without error. Each
 * registered handler is a single instance reused for every record of its type. Any per-record
 * state kept in a handler's fields would therefore carry over from one record to the next.
 */
package com.belvovio.viewer.internal.c.a.cd.g.cN;

import com.belvovio.viewer.internal.c.a.cd.g.render2.AppendHandler;
import com.belvovio.viewer.internal.c.a.cd.g.render2.ClosePathOperator;
import com.belvovio.viewer.internal.c.a.cd.g.render2.ClipPathOperator;
import com.belvovio.viewer.internal.c.a.cd.g.render2.CurveToOperator;
import com.belvovio.viewer.internal.c.a.cd.g.render2.DecrementIndexHandler;
import com.belvovio.viewer.internal.c.a.cd.g.render2.DrawBrushHandler;
import com.belvovio.viewer.internal.c.a.cd.g.render2.DrawHandler;
import com.belvovio.viewer.internal.c.a.cd.g.render2.DrawImageExtOperator;
import com.belvovio.viewer.internal.c.a.cd.g.render2.DrawImageOperator;
import com.belvovio.viewer.internal.c.a.cd.g.render2.DrawLinesHandler;
import com.belvovio.viewer.internal.c.a.cd.g.render2.DrawPolygonsHandler;
import com.belvovio.viewer.internal.c.a.cd.g.render2.DrawRectHandler;
import com.belvovio.viewer.internal.c.a.cd.g.render2.DrawRectOperator;
import com.belvovio.viewer.internal.c.a.cd.g.render2.DrawTextHandler;
import com.belvovio.viewer.internal.c.a.cd.g.render2.DrawTextHandler2;
import com.belvovio.viewer.internal.c.a.cd.g.render2.FillPieHandler;
import com.belvovio.viewer.internal.c.a.cd.g.render2.FillPolygonHandler;
import com.belvovio.viewer.internal.c.a.cd.g.render2.FillRectHandler;
import com.belvovio.viewer.internal.c.a.cd.g.render2.FillRegionHandler;
import com.belvovio.viewer.internal.c.a.cd.g.render2.LineToOperator;
import com.belvovio.viewer.internal.c.a.cd.g.render2.PopStateHandler;
import com.belvovio.viewer.internal.c.a.cd.g.render2.ResetClipHandler;
import com.belvovio.viewer.internal.c.a.cd.g.render2.ResetStateHandler;
import com.belvovio.viewer.internal.c.a.cd.g.render2.SaveStateHandler;
import com.belvovio.viewer.internal.c.a.cd.g.render2.SetAlphaHandler;
import com.belvovio.viewer.internal.c.a.cd.g.render2.SetAntiAliasModeHandler;
import com.belvovio.viewer.internal.c.a.cd.g.render2.SetAntialiasHandler;
import com.belvovio.viewer.internal.c.a.cd.g.render2.SetBrushHandler;
import com.belvovio.viewer.internal.c.a.cd.g.render2.SetClipHandler;
import com.belvovio.viewer.internal.c.a.cd.g.render2.SetColorHandler;
import com.belvovio.viewer.internal.c.a.cd.g.render2.SetColorHandler2;
import com.belvovio.viewer.internal.c.a.cd.g.render2.SetDataHandler;
import com.belvovio.viewer.internal.c.a.cd.g.render2.SetDepthHandler;
import com.belvovio.viewer.internal.c.a.cd.g.render2.SetFlagHandler;
import com.belvovio.viewer.internal.c.a.cd.g.render2.SetFlagPairHandler;
import com.belvovio.viewer.internal.c.a.cd.g.render2.SetFontHandler2;
import com.belvovio.viewer.internal.c.a.cd.g.render2.SetIndexHandler;
import com.belvovio.viewer.internal.c.a.cd.g.render2.SetLevelHandler;
import com.belvovio.viewer.internal.c.a.cd.g.render2.SetNameHandler;
import com.belvovio.viewer.internal.c.a.cd.g.render2.SetOpacityHandler;
import com.belvovio.viewer.internal.c.a.cd.g.render2.SetPaintHandler;
import com.belvovio.viewer.internal.c.a.cd.g.render2.SetRegionHandler;
import com.belvovio.viewer.internal.c.a.cd.g.render2.SetSizeHandler;
import com.belvovio.viewer.internal.c.a.cd.g.render2.SetStrokeHandler;
import com.belvovio.viewer.internal.c.a.cd.g.render2.SetStyleHandler;
import com.belvovio.viewer.internal.c.a.cd.g.render2.SetTextHandler;
import com.belvovio.viewer.internal.c.a.cd.g.render2.SetTransformHandler;
import com.belvovio.viewer.internal.c.a.cd.g.render2.TextOperator;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry which maps the specific EMF+ Record handler to the correspondent EMF Record
 */
public class RecordRegistry {
    /**
     * Keys are boxed Short values, and the table is written only in the static block below. A
     * lookup must pass a short: an Integer with the same numeric value would not equal a Short key
     * and would miss.
     */
    private static Map<Short, RecordHandler> handlers = new HashMap<Short, RecordHandler>();
    /**
     * Shared fallback that getHandler returns whenever the table has no entry for a code.
     */
    private static NoOpRecordHandler defaultHandler = new NoOpRecordHandler();

    static {
        // The 48 codes registered below are 0x4001 and every code from 0x4008 to 0x4036, with no
        // repeats; a repeated put would replace the earlier handler without any error. Each value
        // fits in a positive short, so the casts do not change it.
        handlers.put((short) 0x4035, new SetClipHandler());
        handlers.put((short) 0x4031, new ResetClipHandler());

        handlers.put((short) 0x4033, new SetColorHandler2());
        handlers.put((short) 0x4032, new SetFontHandler2());
        handlers.put((short) 0x4034, new SetBrushHandler());

        handlers.put((short) 0x4001, new SaveStateHandler());

        handlers.put((short) 0x4009, new SetPaintHandler());

        handlers.put((short) 0x4012, new DrawTextHandler2());

        handlers.put((short) 0x4019, new LineToOperator());
        handlers.put((short) 0x4017, new CurveToOperator());
        handlers.put((short) 0x4018, new ClosePathOperator());

        handlers.put((short) 0x4036, new TextOperator());

        handlers.put((short) 0x400F, new DrawRectOperator());

        handlers.put((short) 0x401A, new DrawImageExtOperator());
        handlers.put((short) 0x401B, new DrawImageOperator());

        handlers.put((short) 0x4015, new ClipPathOperator());
        handlers.put((short) 0x4011, new DrawRectHandler());
        handlers.put((short) 0x401C, new DrawTextHandler());

        handlers.put((short) 0x400B, new DrawPolygonsHandler());

        handlers.put((short) 0x400D, new FillRectHandler());

        handlers.put((short) 0x4014, new SetColorHandler());
        handlers.put((short) 0x4010, new FillPieHandler());
        handlers.put((short) 0x400C, new FillPolygonHandler());

        handlers.put((short) 0x400A, new SetRegionHandler());
        handlers.put((short) 0x4013, new FillRegionHandler());

        handlers.put((short) 0x4008, new DrawLinesHandler());
        handlers.put((short) 0x401E, new SetAntiAliasModeHandler());

        handlers.put((short) 0x400E, new SetOpacityHandler());
        handlers.put((short) 0x4016, new SetStyleHandler());

        handlers.put((short) 0x401D, new DrawBrushHandler());
        handlers.put((short) 0x4022, new SetIndexHandler());
        handlers.put((short) 0x4023, new DecrementIndexHandler());
        handlers.put((short) 0x4021, new SetDepthHandler());
        handlers.put((short) 0x4024, new SetAlphaHandler());
        handlers.put((short) 0x4020, new SetLevelHandler());

        handlers.put((short) 0x401F, new SetTextHandler());

        handlers.put((short) 0x4027, new DrawHandler());
        handlers.put((short) 0x4028, new SetNameHandler());
        handlers.put((short) 0x4029, new PopStateHandler());

        handlers.put((short) 0x4026, new SetTransformHandler());
        handlers.put((short) 0x4025, new SetDataHandler());

        handlers.put((short) 0x402C, new SetAntialiasHandler());
        handlers.put((short) 0x402B, new ResetStateHandler());
        // Lower-case hex digits give the same value as upper case; 0x402f is 16431.
        handlers.put((short) 0x402f, new SetFlagHandler());
        handlers.put((short) 0x402e, new SetFlagPairHandler());
        handlers.put((short) 0x4030, new SetSizeHandler());

        handlers.put((short) 0x402a, new AppendHandler());

        handlers.put((short) 0x402d, new SetStrokeHandler());
    }

    /**
     * Example: getHandler((short) 0x4035) returns the SetClipHandler instance. Codes 0x4002 to
     * 0x4007, and anything outside 0x4001 to 0x4036, find no entry and get defaultHandler.
     */
    public static RecordHandler getHandler(short type) {
        RecordHandler result = handlers.get(type);
        // HashMap.get returns null for a missing key, which is replaced here by the no-op handler
        // so callers need no null check.
        return result != null ? result : defaultHandler;
    }
}
