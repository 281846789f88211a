/*
 * Maps integer type codes 1 through 12 to one shared handler each, built once when the class
 * loads. createHandler looks up the handler for a code and asks it to build a TiffDataType2 from
 * the packed value; any code without a handler gives null. Each handler instance serves every call
 * for its code.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.registry;

import com.belvovio.viewer.internal.c.a.pd.internal.codec.TiffDataType2;
import com.belvovio.viewer.internal.c.a.pd.internal.handlers.BlendHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.handlers.ClipHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.handlers.FontHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.handlers.GradientHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.handlers.ImageHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.handlers.MaskHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.handlers.PathHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.handlers.PatternHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.handlers.ShadingHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.handlers.ShapeHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.handlers.StrokeHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.handlers.TextHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;

public class CodecRegistry
{
    private final static Dictionary3<Integer, CodecHandler> handlers;

    /**
     * Codes are registered out of numeric order, but each of the twelve keys is distinct, so no
     * entry replaces another.
     */
    static
    {
        handlers = new Dictionary3<Integer, CodecHandler>();
        handlers.set_Item(0x002, new TextHandler());
        handlers.set_Item(0x001, new ImageHandler());
        handlers.set_Item(0x00C, new FontHandler());
        handlers.set_Item(0x00B, new ShapeHandler());
        handlers.set_Item(0x004, new PathHandler());
        handlers.set_Item(0x005, new GradientHandler());
        handlers.set_Item(0x006, new ClipHandler());
        handlers.set_Item(0x003, new MaskHandler());
        handlers.set_Item(0x009, new ShadingHandler());
        handlers.set_Item(0x00A, new PatternHandler());
        handlers.set_Item(0x008, new BlendHandler());
        handlers.set_Item(0x007, new StrokeHandler());
    }

    /**
     * Callers must handle a null result for unknown codes. The value is passed to the handler
     * unchanged.
     */
    public static TiffDataType2 createHandler(int typeName, int packedValue)
    {
        if (handlers.containsKey(typeName))
        {
            return handlers.get_Item(typeName).create(packedValue);
        }
        return null;
    }
}
