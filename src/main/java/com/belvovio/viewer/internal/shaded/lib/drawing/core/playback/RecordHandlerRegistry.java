/*
 * Maps a record type code to the handler that processes it. A static initializer fills a HashMap
 * once, when the class is initialized, with one handler instance per code. getHandler looks the
 * code up and falls back to a single NoOpRecordHandler, so it never returns null and unregistered
 * codes are ignored rather than rejected. The same instance is shared by every lookup of its code,
 * so anything a handler keeps in fields is seen across all records of that code.
 */
package com.belvovio.viewer.internal.shaded.lib.drawing.core.playback;

import com.belvovio.viewer.internal.c.a.e.a.handlers.BeginTextOp;
import com.belvovio.viewer.internal.c.a.e.a.handlers.ClipPathOp;
import com.belvovio.viewer.internal.c.a.e.a.handlers.DrawBitmapHandler;
import com.belvovio.viewer.internal.c.a.e.a.handlers.DrawBitmapTransformHandler;
import com.belvovio.viewer.internal.c.a.e.a.handlers.DrawClipHandler;
import com.belvovio.viewer.internal.c.a.e.a.handlers.DrawImageHandler;
import com.belvovio.viewer.internal.c.a.e.a.handlers.DrawLineOp;
import com.belvovio.viewer.internal.c.a.e.a.handlers.DrawPolygonHandler;
import com.belvovio.viewer.internal.c.a.e.a.handlers.DrawRectOp;
import com.belvovio.viewer.internal.c.a.e.a.handlers.DrawShadingOp;
import com.belvovio.viewer.internal.c.a.e.a.handlers.DrawTextHandler;
import com.belvovio.viewer.internal.c.a.e.a.handlers.DrawTextOp;
import com.belvovio.viewer.internal.c.a.e.a.handlers.EndTextOp;
import com.belvovio.viewer.internal.c.a.e.a.handlers.FillPathHandler;
import com.belvovio.viewer.internal.c.a.e.a.handlers.FillPathOp;
import com.belvovio.viewer.internal.shaded.lib.drawing.core.handlers.RecordOp16396;
import com.belvovio.viewer.internal.c.a.e.a.handlers.RestoreStateOp;
import com.belvovio.viewer.internal.c.a.e.a.handlers.SetDashOp;
import com.belvovio.viewer.internal.c.a.e.a.handlers.SetFlatnessOp;
import com.belvovio.viewer.internal.c.a.e.a.handlers.SetFontOp;
import com.belvovio.viewer.internal.c.a.e.a.handlers.SetLineCapOp;
import com.belvovio.viewer.internal.c.a.e.a.handlers.SetPaintOp;
import com.belvovio.viewer.internal.c.a.e.a.handlers.SetRenderingIntentOp;
import com.belvovio.viewer.internal.c.a.e.a.handlers.SetStateOp;
import com.belvovio.viewer.internal.c.a.e.a.handlers.StrokePathHandler;
import com.belvovio.viewer.internal.shaded.lib.drawing.core.handlers.RecordOp16431;
import com.belvovio.viewer.internal.shaded.lib.drawing.core.handlers.RecordOp16421;
import com.belvovio.viewer.internal.shaded.lib.drawing.core.handlers.RecordOp16430;
import com.belvovio.viewer.internal.shaded.lib.drawing.core.handlers.RecordOp16414;
import com.belvovio.viewer.internal.shaded.lib.drawing.core.handlers.RecordOp16435;
import com.belvovio.viewer.internal.shaded.lib.drawing.core.handlers.RecordOp16434;
import com.belvovio.viewer.internal.shaded.lib.drawing.core.handlers.RecordOp16436;
import com.belvovio.viewer.internal.shaded.lib.drawing.core.handlers.RecordOp16419;
import com.belvovio.viewer.internal.shaded.lib.drawing.core.handlers.RecordOp16420;
import com.belvovio.viewer.internal.shaded.lib.drawing.core.handlers.RecordOp16417;
import com.belvovio.viewer.internal.shaded.lib.drawing.core.handlers.RecordOp16432;
import com.belvovio.viewer.internal.shaded.lib.drawing.core.handlers.RecordOp16418;
import com.belvovio.viewer.internal.shaded.lib.drawing.core.handlers.RecordOp16413;
import com.belvovio.viewer.internal.shaded.lib.drawing.core.handlers.RecordOp16416;
import com.belvovio.viewer.internal.shaded.lib.drawing.core.handlers.RecordOp16415;
import com.belvovio.viewer.internal.shaded.lib.drawing.core.handlers.RecordOp16426;
import com.belvovio.viewer.internal.shaded.lib.drawing.core.handlers.RecordOp16429;
import com.belvovio.viewer.internal.shaded.lib.drawing.core.handlers.RecordOp16423;
import com.belvovio.viewer.internal.shaded.lib.drawing.core.handlers.RecordOp16393;
import com.belvovio.viewer.internal.shaded.lib.drawing.core.handlers.RecordOp16402;
import com.belvovio.viewer.internal.c.a.e.a.handlers.SetGStateOp;
import com.belvovio.viewer.internal.c.a.e.a.handlers.SetMatrixOp;
import com.belvovio.viewer.internal.c.a.e.a.handlers.SetTextMatrixOp;

import java.util.HashMap;
import java.util.Map;

public class RecordHandlerRegistry
{
    /**
     * Keys are boxed Short values; getHandler takes a short, so its lookup also boxes to Short and
     * matches them. The field is private and is assigned only in the static block.
     */
    private static Map<Short, RecordHandler> handlers;
    /**
     * The one fallback instance, returned for every unregistered code.
     */
    private static NoOpRecordHandler defaultHandler;
    
    /**
     * For example, 16401 returns the FillPathOp instance and 16386 returns the no-op handler,
     * since no entry exists for that code.
     */
    public static RecordHandler getHandler(final short type) {
        final RecordHandler registeredBlockHandler = RecordHandlerRegistry.handlers.get(type);
        // The map returns null for a code with no entry, and that null is what selects the
        // fallback below.
        if (registeredBlockHandler != null) {
            return registeredBlockHandler;
        }
        // Reached for any unregistered code, including every negative short and any code above
        // 16438.
        return RecordHandlerRegistry.defaultHandler;
    }
    
    static {
        // The JVM finishes this block before any call to getHandler can run, so the map and the
        // default are in place; after it, the map is only read.
        RecordHandlerRegistry.handlers = new HashMap<Short, RecordHandler>();
        // The fallback is created before the entries, though the order does not matter, since
        // nothing reads these fields until the block ends.
        RecordHandlerRegistry.defaultHandler = new NoOpRecordHandler();
        // The short cast is required: a Map with Short keys cannot take an int literal, since an
        // int boxes only to Integer.
        RecordHandlerRegistry.handlers.put((short)16437, new SetTextMatrixOp());
        // Each put constructs its handler at once, so every constructor runs exactly once, at
        // class initialization, and an exception thrown by one would fail that initialization.
        RecordHandlerRegistry.handlers.put((short)16433, new EndTextOp());
        RecordHandlerRegistry.handlers.put((short)16435, new RecordOp16435());
        RecordHandlerRegistry.handlers.put((short)16434, new RecordOp16434());
        RecordHandlerRegistry.handlers.put((short)16436, new RecordOp16436());
        // 16385 is the only code below 16392; 16386 through 16391 have no entry and reach the
        // no-op handler.
        RecordHandlerRegistry.handlers.put((short)16385, new RestoreStateOp());
        RecordHandlerRegistry.handlers.put((short)16393, new RecordOp16393());
        RecordHandlerRegistry.handlers.put((short)16402, new RecordOp16402());
        // Codes are not registered in numeric order; since no code is put twice, the order of
        // these calls does not change the finished map.
        RecordHandlerRegistry.handlers.put((short)16409, new FillPathHandler());
        RecordHandlerRegistry.handlers.put((short)16407, new StrokePathHandler());
        RecordHandlerRegistry.handlers.put((short)16408, new DrawImageHandler());
        RecordHandlerRegistry.handlers.put((short)16438, new DrawTextHandler());
        RecordHandlerRegistry.handlers.put((short)16399, new DrawClipHandler());
        RecordHandlerRegistry.handlers.put((short)16410, new DrawBitmapTransformHandler());
        RecordHandlerRegistry.handlers.put((short)16411, new DrawBitmapHandler());
        RecordHandlerRegistry.handlers.put((short)16397, new DrawPolygonHandler());
        RecordHandlerRegistry.handlers.put((short)16405, new SetPaintOp());
        RecordHandlerRegistry.handlers.put((short)16401, new FillPathOp());
        RecordHandlerRegistry.handlers.put((short)16395, new ClipPathOp());
        RecordHandlerRegistry.handlers.put((short)16412, new DrawTextOp());
        RecordHandlerRegistry.handlers.put((short)16406, new DrawShadingOp());
        RecordHandlerRegistry.handlers.put((short)16398, new DrawLineOp());
        RecordHandlerRegistry.handlers.put((short)16404, new SetFontOp());
        RecordHandlerRegistry.handlers.put((short)16400, new DrawRectOp());
        RecordHandlerRegistry.handlers.put((short)16396, new RecordOp16396());
        RecordHandlerRegistry.handlers.put((short)16394, new SetDashOp());
        RecordHandlerRegistry.handlers.put((short)16403, new SetLineCapOp());
        RecordHandlerRegistry.handlers.put((short)16392, new SetMatrixOp());
        RecordHandlerRegistry.handlers.put((short)16414, new RecordOp16414());
        RecordHandlerRegistry.handlers.put((short)16419, new RecordOp16419());
        RecordHandlerRegistry.handlers.put((short)16420, new RecordOp16420());
        RecordHandlerRegistry.handlers.put((short)16417, new RecordOp16417());
        RecordHandlerRegistry.handlers.put((short)16418, new RecordOp16418());
        RecordHandlerRegistry.handlers.put((short)16413, new RecordOp16413());
        RecordHandlerRegistry.handlers.put((short)16416, new RecordOp16416());
        RecordHandlerRegistry.handlers.put((short)16415, new RecordOp16415());
        RecordHandlerRegistry.handlers.put((short)16423, new RecordOp16423());
        RecordHandlerRegistry.handlers.put((short)16424, new SetGStateOp());
        RecordHandlerRegistry.handlers.put((short)16425, new SetStateOp());
        RecordHandlerRegistry.handlers.put((short)16422, new SetFlatnessOp());
        RecordHandlerRegistry.handlers.put((short)16421, new RecordOp16421());
        RecordHandlerRegistry.handlers.put((short)16428, new SetRenderingIntentOp());
        RecordHandlerRegistry.handlers.put((short)16427, new BeginTextOp());
        RecordHandlerRegistry.handlers.put((short)16431, new RecordOp16431());
        RecordHandlerRegistry.handlers.put((short)16430, new RecordOp16430());
        RecordHandlerRegistry.handlers.put((short)16432, new RecordOp16432());
        RecordHandlerRegistry.handlers.put((short)16426, new RecordOp16426());
        // Forty-eight codes are registered in all: 16385 and every code from 16392 through 16438
        // inclusive. Adding a code means one more put with a new short key; reusing an existing
        // key would replace that entry's handler, since HashMap.put overwrites.
        RecordHandlerRegistry.handlers.put((short)16429, new RecordOp16429());
    }
}
