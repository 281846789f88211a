/*
 * Maps 16-bit record codes to the handler that plays each record. A static initializer fills one
 * HashMap with a single handler instance per code before any lookup can happen. find returns that
 * instance, or a shared NoOpHandler when the code is not mapped, so callers always get a non-null
 * Handler. Because each code has one instance, every record with that code is handled by the same
 * object.
 */
package com.belvovio.viewer.internal.core.lib.shapes3.common.handlers;

import com.belvovio.viewer.internal.c.a.s.c.render3.ColorModeOp;
import com.belvovio.viewer.internal.c.a.s.c.render3.DrawGlyphsCommand;
import com.belvovio.viewer.internal.c.a.s.c.render3.DrawLineCommand;
import com.belvovio.viewer.internal.c.a.s.c.render3.DrawPathCommand;
import com.belvovio.viewer.internal.c.a.s.c.render3.DrawPathOp;
import com.belvovio.viewer.internal.c.a.s.c.render3.DrawPathTextOp;
import com.belvovio.viewer.internal.c.a.s.c.render3.DrawShadingOp;
import com.belvovio.viewer.internal.c.a.s.c.render3.DrawTextCommand;
import com.belvovio.viewer.internal.c.a.s.c.render3.EndHandler;
import com.belvovio.viewer.internal.c.a.s.c.render3.FillHandler;
import com.belvovio.viewer.internal.c.a.s.c.render3.FontSetOp;
import com.belvovio.viewer.internal.c.a.s.c.render3.GlyphTextRenderer;
import com.belvovio.viewer.internal.c.a.s.c.render3.IntOperandHandler;
import com.belvovio.viewer.internal.c.a.s.c.render3.MoveToHandler;
import com.belvovio.viewer.internal.c.a.s.c.render3.PaintHandler;
import com.belvovio.viewer.internal.c.a.s.c.render3.PaintPatternOp;
import com.belvovio.viewer.internal.c.a.s.c.render3.ClipHandler;
import com.belvovio.viewer.internal.c.a.s.c.render3.ResetHandler;
import com.belvovio.viewer.internal.c.a.s.c.render3.RestoreStateOp;
import com.belvovio.viewer.internal.c.a.s.c.render3.SetBrushCommand;
import com.belvovio.viewer.internal.c.a.s.c.render3.SetClipCommand;
import com.belvovio.viewer.internal.c.a.s.c.render3.SetColorHandler;
import com.belvovio.viewer.internal.c.a.s.c.render3.SetCurveOp;
import com.belvovio.viewer.internal.c.a.s.c.render3.SetDashOp;
import com.belvovio.viewer.internal.c.a.s.c.render3.SetDashesCommand;
import com.belvovio.viewer.internal.c.a.s.c.render3.SetFlagCommand;
import com.belvovio.viewer.internal.c.a.s.c.render3.SetFlagHandler;
import com.belvovio.viewer.internal.c.a.s.c.render3.SetFlatnessOp;
import com.belvovio.viewer.internal.c.a.s.c.render3.SetFontOp;
import com.belvovio.viewer.internal.c.a.s.c.render3.SetGradientHandler;
import com.belvovio.viewer.internal.c.a.s.c.render3.SetGradientStopsCommand;
import com.belvovio.viewer.internal.c.a.s.c.render3.SetGraphicStateOp;
import com.belvovio.viewer.internal.c.a.s.c.render3.SetHorizontalScaleOp;
import com.belvovio.viewer.internal.c.a.s.c.render3.SetImageCommand;
import com.belvovio.viewer.internal.c.a.s.c.render3.SetLineCapHandler;
import com.belvovio.viewer.internal.c.a.s.c.render3.SetLineCapOp;
import com.belvovio.viewer.internal.c.a.s.c.render3.SetOpacityCommand;
import com.belvovio.viewer.internal.c.a.s.c.render3.SetPatternHandler;
import com.belvovio.viewer.internal.c.a.s.c.render3.SetStackHandler;
import com.belvovio.viewer.internal.c.a.s.c.render3.SetStrokeParamsCommand;
import com.belvovio.viewer.internal.c.a.s.c.render3.SetStyleCommand;
import com.belvovio.viewer.internal.c.a.s.c.render3.SetTextRenderModeOp;
import com.belvovio.viewer.internal.c.a.s.c.render3.SetValueHandler;
import com.belvovio.viewer.internal.c.a.s.c.render3.SetVisibilityCommand;
import com.belvovio.viewer.internal.core.lib.shapes3.common.render3.SetWordSpacingOp;
import com.belvovio.viewer.internal.c.a.s.c.render3.ShowGlyphsHandler;
import com.belvovio.viewer.internal.c.a.s.c.render3.ShowTextOp;
import com.belvovio.viewer.internal.c.a.s.c.render3.StrokeHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Record handler registry.
 */
public class RecordRegistry
{
    /**
     * Keys are boxed Short values. The map is written only in the static block; after that, find
     * only reads it. A second put with the same code would silently replace the first handler.
     */
    private static Map<Short, Handler> handlers;
    /**
     * A single shared fallback, returned for every unmapped code.
     */
    private static NoOpHandler defaultHandler;

    /**
     * Runs once when the class is initialized, so the map is complete before the first find call.
     * It registers 0x4001 and every code from 0x4008 to 0x4036, 48 codes in all.
     */
    static
    {
        handlers = new HashMap<Short, Handler>();
        defaultHandler = new NoOpHandler();

        // Every code is below 0x7FFF, so the cast to short keeps it positive and unchanged.
        handlers.put((short)0x4035, new SetTextRenderModeOp());
        handlers.put((short)0x4031, new ResetHandler());
        handlers.put((short)0x4033, new FontSetOp());
        handlers.put((short)0x4032, new SetValueHandler());
        handlers.put((short)0x4034, new SetGradientHandler());

        // Codes 0x4002 to 0x4007 are not registered, so they fall through to the no-op handler.
        handlers.put((short)0x4001, new RestoreStateOp());
        handlers.put((short)0x4009, new ClipHandler());
        handlers.put((short)0x4012, new DrawShadingOp());
        handlers.put((short)0x4019, new ShowGlyphsHandler());
        handlers.put((short)0x4017, new FillHandler());
        handlers.put((short)0x4018, new DrawPathTextOp());
        handlers.put((short)0x4036, new GlyphTextRenderer());
        handlers.put((short)0x400F, new StrokeHandler());
        handlers.put((short)0x401A, new DrawGlyphsCommand());
        handlers.put((short)0x401B, new ShowTextOp());
        handlers.put((short)0x400D, new SetGradientStopsCommand());
        handlers.put((short)0x4015, new SetImageCommand());
        handlers.put((short)0x4011, new SetStyleCommand());
        handlers.put((short)0x400B, new SetDashesCommand());
        handlers.put((short)0x401C, new DrawTextCommand());
        handlers.put((short)0x4016, new PaintHandler());
        handlers.put((short)0x400E, new SetClipCommand());
        handlers.put((short)0x4014, new PaintPatternOp());
        handlers.put((short)0x4010, new DrawPathCommand());
        handlers.put((short)0x400C, new DrawPathOp());
        handlers.put((short)0x400A, new SetPatternHandler());
        handlers.put((short)0x4013, new SetBrushCommand());
        handlers.put((short)0x4008, new SetGraphicStateOp());

        handlers.put((short)0x401E, new ColorModeOp());
        handlers.put((short)0x4023, new SetLineCapHandler());
        handlers.put((short)0x4024, new IntOperandHandler());
        handlers.put((short)0x4021, new SetWordSpacingOp());
        handlers.put((short)0x4022, new SetLineCapOp());
        handlers.put((short)0x401D, new MoveToHandler());
        handlers.put((short)0x4020, new SetFlatnessOp());
        handlers.put((short)0x401F, new SetOpacityCommand());
        handlers.put((short)0x4027, new DrawLineCommand());
        handlers.put((short)0x4028, new SetStackHandler());
        handlers.put((short)0x4029, new SetColorHandler());
        handlers.put((short)0x4026, new SetFlagHandler());
        handlers.put((short)0x4025, new SetDashOp());
        handlers.put((short)0x402C, new SetFlagCommand());
        handlers.put((short)0x402B, new EndHandler());
        handlers.put((short)0x402F, new SetVisibilityCommand());
        handlers.put((short)0x402E, new SetHorizontalScaleOp());
        handlers.put((short)0x4030, new SetStrokeParamsCommand());
        handlers.put((short)0x402A, new SetFontOp());
        handlers.put((short)0x402D, new SetCurveOp());
    }

    public static Handler find(short code)
    {
        // The short parameter autoboxes to Short, matching the key type; an Integer would never
        // equal a Short key, so the parameter must stay a short.
        Handler handler = handlers.get(code);
        // Example: find((short)0x4017) returns the FillHandler instance, while
        // find((short)0x4005), or any code outside 0x4001..0x4036, returns defaultHandler.
        return handler != null ? handler : defaultHandler;
    }
}
