/*
 * Maps record type codes to the Operation that handles them. A static table is filled once when
 * the class loads, and getHandler looks a code up and falls back to one shared DefaultOperation
 * for any code without an entry, so it never returns null. Every lookup of the same code returns
 * the same Operation instance. The table holds 48 entries: 16385 and each code from 16392 to
 * 16438.
 */
package com.belvovio.viewer.internal.emf.records3;

import com.belvovio.viewer.internal.c.a.i.internal.operations.BooleanStateOperation;
import com.belvovio.viewer.internal.c.a.i.internal.operations.BrushHandler;
import com.belvovio.viewer.internal.c.a.i.internal.operations.ByteStateOperation;
import com.belvovio.viewer.internal.c.a.i.internal.operations.ClipHandler;
import com.belvovio.viewer.internal.c.a.i.internal.operations.FloatStateOperation;
import com.belvovio.viewer.internal.c.a.i.internal.operations.GlyphDrawOperation;
import com.belvovio.viewer.internal.c.a.i.internal.operations.ImageHandler;
import com.belvovio.viewer.internal.c.a.i.internal.operations.IndexOperation;
import com.belvovio.viewer.internal.c.a.i.internal.operations.IntFloatStateOperation;
import com.belvovio.viewer.internal.c.a.i.internal.operations.LineHandler;
import com.belvovio.viewer.internal.c.a.i.internal.operations.PathDrawOperation;
import com.belvovio.viewer.internal.c.a.i.internal.operations.PathFillOperation;
import com.belvovio.viewer.internal.c.a.i.internal.operations.PathHandler;
import com.belvovio.viewer.internal.c.a.i.internal.operations.PenHandler;
import com.belvovio.viewer.internal.c.a.i.internal.operations.PolylineHandler;
import com.belvovio.viewer.internal.c.a.i.internal.operations.RectangleHandler;
import com.belvovio.viewer.internal.c.a.i.internal.operations.RectanglesHandler;
import com.belvovio.viewer.internal.c.a.i.internal.operations.TextDrawOperation;
import com.belvovio.viewer.internal.c.a.i.internal.operations.TextHandler;
import com.belvovio.viewer.internal.c.a.i.internal.operations.TripleStateOperation;
import com.belvovio.viewer.internal.core.graphics.engine.internal.operations.RecordOperation16385;
import com.belvovio.viewer.internal.core.graphics.engine.internal.operations.RecordOperation16392;
import com.belvovio.viewer.internal.core.graphics.engine.internal.operations.RecordOperation16393;
import com.belvovio.viewer.internal.core.graphics.engine.internal.operations.RecordOperation16395;
import com.belvovio.viewer.internal.core.graphics.engine.internal.operations.RecordOperation16397;
import com.belvovio.viewer.internal.core.graphics.engine.internal.operations.RecordOperation16399;
import com.belvovio.viewer.internal.core.graphics.engine.internal.operations.RecordOperation16401;
import com.belvovio.viewer.internal.core.graphics.engine.internal.operations.RecordOperation16402;
import com.belvovio.viewer.internal.core.graphics.engine.internal.operations.RecordOperation16405;
import com.belvovio.viewer.internal.core.graphics.engine.internal.operations.RecordOperation16407;
import com.belvovio.viewer.internal.core.graphics.engine.internal.operations.RecordOperation16409;
import com.belvovio.viewer.internal.core.graphics.engine.internal.operations.RecordOperation16413;
import com.belvovio.viewer.internal.core.graphics.engine.internal.operations.RecordOperation16414;
import com.belvovio.viewer.internal.core.graphics.engine.internal.operations.RecordOperation16415;
import com.belvovio.viewer.internal.core.graphics.engine.internal.operations.RecordOperation16417;
import com.belvovio.viewer.internal.core.graphics.engine.internal.operations.RecordOperation16418;
import com.belvovio.viewer.internal.core.graphics.engine.internal.operations.RecordOperation16421;
import com.belvovio.viewer.internal.core.graphics.engine.internal.operations.RecordOperation16422;
import com.belvovio.viewer.internal.core.graphics.engine.internal.operations.RecordOperation16423;
import com.belvovio.viewer.internal.core.graphics.engine.internal.operations.RecordOperation16424;
import com.belvovio.viewer.internal.core.graphics.engine.internal.operations.RecordOperation16425;
import com.belvovio.viewer.internal.core.graphics.engine.internal.operations.RecordOperation16426;
import com.belvovio.viewer.internal.core.graphics.engine.internal.operations.RecordOperation16427;
import com.belvovio.viewer.internal.core.graphics.engine.internal.operations.RecordOperation16430;
import com.belvovio.viewer.internal.core.graphics.engine.internal.operations.RecordOperation16433;
import com.belvovio.viewer.internal.core.graphics.engine.internal.operations.RecordOperation16434;
import com.belvovio.viewer.internal.core.graphics.engine.internal.operations.RecordOperation16435;
import com.belvovio.viewer.internal.core.graphics.engine.internal.operations.RecordOperation16437;

import java.util.HashMap;
import java.util.Map;

public class RecordHandlerRegistry
{

    /**
     * Keys are boxed Short values, and getHandler boxes its short argument the same way; an
     * Integer key would never equal a Short one, so new entries must keep the (short) cast.
     */
    private static Map<Short, Operation> handlers = new HashMap<Short, Operation>();
    /**
     * One instance, returned for every code the table lacks.
     */
    private static DefaultOperation defaultHandler = new DefaultOperation();

    /**
     * Runs once at class load, before any getHandler call can read the map. Each code is below
     * 32767, so the (short) cast keeps its value. Insertion order does not affect lookups, and a
     * repeated key would replace the handler put earlier.
     */
    static
    {
        handlers.put((short) 16437, new RecordOperation16437());
        handlers.put((short) 16433, new RecordOperation16433());
        handlers.put((short) 16435, new RecordOperation16435());
        handlers.put((short) 16434, new RecordOperation16434());
        handlers.put((short) 16436, new PathDrawOperation());
        // 16385 is the lowest key; 16386 to 16391 have no entry and so get the default handler.
        handlers.put((short) 16385, new RecordOperation16385());
        handlers.put((short) 16393, new RecordOperation16393());
        handlers.put((short) 16402, new RecordOperation16402());
        handlers.put((short) 16409, new RecordOperation16409());
        handlers.put((short) 16407, new RecordOperation16407());
        handlers.put((short) 16408, new GlyphDrawOperation());
        // 16438 is the highest key; any larger code gets the default handler.
        handlers.put((short) 16438, new TextDrawOperation());
        handlers.put((short) 16399, new RecordOperation16399());
        handlers.put((short) 16410, new ImageHandler());
        handlers.put((short) 16411, new PathFillOperation());
        handlers.put((short) 16397, new RecordOperation16397());
        handlers.put((short) 16405, new RecordOperation16405());
        handlers.put((short) 16401, new RecordOperation16401());
        handlers.put((short) 16395, new RecordOperation16395());
        handlers.put((short) 16412, new TextHandler());
        handlers.put((short) 16406, new PathHandler());
        handlers.put((short) 16398, new LineHandler());
        handlers.put((short) 16404, new BrushHandler());
        handlers.put((short) 16400, new RectangleHandler());
        handlers.put((short) 16396, new PolylineHandler());
        handlers.put((short) 16394, new RectanglesHandler());
        handlers.put((short) 16403, new PenHandler());
        // From 16392 up, every code through 16438 has its own entry.
        handlers.put((short) 16392, new RecordOperation16392());
        handlers.put((short) 16414, new RecordOperation16414());
        handlers.put((short) 16419, new ByteStateOperation());
        handlers.put((short) 16420, new IndexOperation());
        handlers.put((short) 16417, new RecordOperation16417());
        handlers.put((short) 16418, new RecordOperation16418());
        handlers.put((short) 16413, new RecordOperation16413());
        handlers.put((short) 16416, new FloatStateOperation());
        handlers.put((short) 16415, new RecordOperation16415());
        handlers.put((short) 16423, new RecordOperation16423());
        handlers.put((short) 16424, new RecordOperation16424());
        handlers.put((short) 16425, new RecordOperation16425());
        handlers.put((short) 16422, new RecordOperation16422());
        handlers.put((short) 16421, new RecordOperation16421());
        handlers.put((short) 16428, new ClipHandler());
        handlers.put((short) 16427, new RecordOperation16427());
        handlers.put((short) 16431, new BooleanStateOperation());
        handlers.put((short) 16430, new RecordOperation16430());
        handlers.put((short) 16432, new IntFloatStateOperation());
        handlers.put((short) 16426, new RecordOperation16426());
        handlers.put((short) 16429, new TripleStateOperation());
    }

    /**
     * Codes without an entry, such as negative shorts or 16386 to 16391, return defaultHandler, so
     * the result can be used without a null check.
     */
    public static Operation getHandler(short key)
    {
        Operation handler = handlers.get(key);

        return handler != null ? handler : defaultHandler;
    }
}
