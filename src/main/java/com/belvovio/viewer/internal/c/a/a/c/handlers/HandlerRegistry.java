/*
 * Resolves numeric record type codes to the object that processes each record. A static block
 * fills one table with a single instance of each handler class, and getHandler performs the
 * lookup, so callers always get a non-null Handler and can call handle on it directly. Because
 * each instance is created once and returned on every lookup, the same object processes every
 * record of its type for the life of the class.
 */
package com.belvovio.viewer.internal.c.a.a.c.handlers;

import com.belvovio.viewer.internal.imaging.engine.core.common.emfplus.BeginContainerHandler;
import com.belvovio.viewer.internal.imaging.engine.core.common.emfplus.BeginContainerNoParamsHandler;
import com.belvovio.viewer.internal.imaging.engine.core.common.emfplus.ClearHandler;
import com.belvovio.viewer.internal.imaging.engine.core.common.emfplus.DrawArcHandler;
import com.belvovio.viewer.internal.imaging.engine.core.common.emfplus.DrawBeziersHandler;
import com.belvovio.viewer.internal.imaging.engine.core.common.emfplus.DrawClosedCurveHandler;
import com.belvovio.viewer.internal.imaging.engine.core.common.emfplus.DrawCurveHandler;
import com.belvovio.viewer.internal.imaging.engine.core.common.emfplus.DrawDriverStringHandler;
import com.belvovio.viewer.internal.imaging.engine.core.common.emfplus.DrawEllipseHandler;
import com.belvovio.viewer.internal.imaging.engine.core.common.emfplus.DrawImageHandler;
import com.belvovio.viewer.internal.imaging.engine.core.common.emfplus.DrawImagePointsHandler;
import com.belvovio.viewer.internal.imaging.engine.core.common.emfplus.DrawLinesHandler;
import com.belvovio.viewer.internal.imaging.engine.core.common.emfplus.DrawPathHandler;
import com.belvovio.viewer.internal.imaging.engine.core.common.emfplus.DrawPieHandler;
import com.belvovio.viewer.internal.imaging.engine.core.common.emfplus.DrawRectsHandler;
import com.belvovio.viewer.internal.imaging.engine.core.common.emfplus.DrawStringHandler;
import com.belvovio.viewer.internal.imaging.engine.core.common.emfplus.EndContainerHandler;
import com.belvovio.viewer.internal.imaging.engine.core.common.emfplus.FillClosedCurveHandler;
import com.belvovio.viewer.internal.imaging.engine.core.common.emfplus.FillEllipseHandler;
import com.belvovio.viewer.internal.imaging.engine.core.common.emfplus.FillPathHandler;
import com.belvovio.viewer.internal.imaging.engine.core.common.emfplus.FillPieHandler;
import com.belvovio.viewer.internal.imaging.engine.core.common.emfplus.FillPolygonHandler;
import com.belvovio.viewer.internal.imaging.engine.core.common.emfplus.FillRectsHandler;
import com.belvovio.viewer.internal.imaging.engine.core.common.emfplus.FillRegionHandler;
import com.belvovio.viewer.internal.imaging.engine.core.common.emfplus.HeaderHandler;
import com.belvovio.viewer.internal.imaging.engine.core.common.emfplus.MultiplyWorldTransformHandler;
import com.belvovio.viewer.internal.imaging.engine.core.common.emfplus.ObjectHandler;
import com.belvovio.viewer.internal.imaging.engine.core.common.emfplus.OffsetClipHandler;
import com.belvovio.viewer.internal.imaging.engine.core.common.emfplus.ResetClipHandler;
import com.belvovio.viewer.internal.imaging.engine.core.common.emfplus.ResetWorldTransformHandler;
import com.belvovio.viewer.internal.imaging.engine.core.common.emfplus.RestoreHandler;
import com.belvovio.viewer.internal.imaging.engine.core.common.emfplus.RotateWorldTransformHandler;
import com.belvovio.viewer.internal.imaging.engine.core.common.emfplus.SaveHandler;
import com.belvovio.viewer.internal.imaging.engine.core.common.emfplus.ScaleWorldTransformHandler;
import com.belvovio.viewer.internal.imaging.engine.core.common.emfplus.SetAntiAliasModeHandler;
import com.belvovio.viewer.internal.imaging.engine.core.common.emfplus.SetClipPathHandler;
import com.belvovio.viewer.internal.imaging.engine.core.common.emfplus.SetClipRectHandler;
import com.belvovio.viewer.internal.imaging.engine.core.common.emfplus.SetClipRegionHandler;
import com.belvovio.viewer.internal.imaging.engine.core.common.emfplus.SetCompositingModeHandler;
import com.belvovio.viewer.internal.imaging.engine.core.common.emfplus.SetCompositingQualityHandler;
import com.belvovio.viewer.internal.imaging.engine.core.common.emfplus.SetInterpolationModeHandler;
import com.belvovio.viewer.internal.imaging.engine.core.common.emfplus.SetPageTransformHandler;
import com.belvovio.viewer.internal.imaging.engine.core.common.emfplus.SetPixelOffsetModeHandler;
import com.belvovio.viewer.internal.imaging.engine.core.common.emfplus.SetRenderingOriginHandler;
import com.belvovio.viewer.internal.imaging.engine.core.common.emfplus.SetTextContrastHandler;
import com.belvovio.viewer.internal.imaging.engine.core.common.emfplus.SetTextRenderingHintHandler;
import com.belvovio.viewer.internal.imaging.engine.core.common.emfplus.SetWorldTransformHandler;
import com.belvovio.viewer.internal.imaging.engine.core.common.emfplus.TranslateWorldTransformHandler;

import java.util.HashMap;
import java.util.Map;

public class HandlerRegistry
{
	// Keyed by EMF+ record type; unknown types fall back to the no-op handler.
	private static Map<Short, Handler> handlers = new HashMap<Short, Handler>();
	/**
	 * Shared fallback instance; NoOpHandler has no fields, so one object can serve every unmapped
	 * lookup.
	 */
	private static NoOpHandler defaultHandler = new NoOpHandler();

	/**
	 * Runs once during class initialisation, before getHandler can be called, so every lookup sees
	 * the complete table; the JVM's class-initialisation rules also make the filled map visible to
	 * any thread that later reads it.
	 */
	static
	{
		// Keys are cast to short so they box to Short, matching the boxing of getHandler's short
		// parameter; an int literal would box to Integer and no lookup would ever find it. Clip
		// records use 16433 through 16437.
		handlers.put((short) 16437, new OffsetClipHandler());
		handlers.put((short) 16433, new ResetClipHandler());
		handlers.put((short) 16435, new SetClipPathHandler());
		handlers.put((short) 16434, new SetClipRectHandler());
		handlers.put((short) 16436, new SetClipRegionHandler());
		// The 48 keys are distinct, namely 16385 plus every value from 16392 through 16438, so no
		// put overwrites another; codes 16386 to 16391, or any outside that set, resolve to the
		// default handler.
		handlers.put((short) 16385, new HeaderHandler());
		// Drawing and filling records are registered out of numeric order; insertion order has no
		// effect on HashMap lookup.
		handlers.put((short) 16393, new ClearHandler());
		handlers.put((short) 16402, new DrawArcHandler());
		handlers.put((short) 16409, new DrawBeziersHandler());
		handlers.put((short) 16407, new DrawClosedCurveHandler());
		handlers.put((short) 16408, new DrawCurveHandler());
		handlers.put((short) 16438, new DrawDriverStringHandler());
		handlers.put((short) 16399, new DrawEllipseHandler());
		handlers.put((short) 16410, new DrawImageHandler());
		handlers.put((short) 16411, new DrawImagePointsHandler());
		handlers.put((short) 16397, new DrawLinesHandler());
		handlers.put((short) 16405, new DrawPathHandler());
		handlers.put((short) 16401, new DrawPieHandler());
		handlers.put((short) 16395, new DrawRectsHandler());
		handlers.put((short) 16412, new DrawStringHandler());
		handlers.put((short) 16406, new FillClosedCurveHandler());
		handlers.put((short) 16398, new FillEllipseHandler());
		handlers.put((short) 16404, new FillPathHandler());
		handlers.put((short) 16400, new FillPieHandler());
		handlers.put((short) 16396, new FillPolygonHandler());
		handlers.put((short) 16394, new FillRectsHandler());
		handlers.put((short) 16403, new FillRegionHandler());
		handlers.put((short) 16392, new ObjectHandler());
		// Rendering and text settings occupy the contiguous codes 16413 through 16420.
		handlers.put((short) 16414, new SetAntiAliasModeHandler());
		handlers.put((short) 16419, new SetCompositingModeHandler());
		handlers.put((short) 16420, new SetCompositingQualityHandler());
		handlers.put((short) 16417, new SetInterpolationModeHandler());
		handlers.put((short) 16418, new SetPixelOffsetModeHandler());
		handlers.put((short) 16413, new SetRenderingOriginHandler());
		handlers.put((short) 16416, new SetTextContrastHandler());
		handlers.put((short) 16415, new SetTextRenderingHintHandler());
		// Save, restore and container records use 16421 to 16425; the world and page transform
		// records that follow use 16426 to 16432.
		handlers.put((short) 16423, new BeginContainerHandler());
		handlers.put((short) 16424, new BeginContainerNoParamsHandler());
		handlers.put((short) 16425, new EndContainerHandler());
		handlers.put((short) 16422, new RestoreHandler());
		handlers.put((short) 16421, new SaveHandler());
		handlers.put((short) 16428, new MultiplyWorldTransformHandler());
		handlers.put((short) 16427, new ResetWorldTransformHandler());
		handlers.put((short) 16431, new RotateWorldTransformHandler());
		handlers.put((short) 16430, new ScaleWorldTransformHandler());
		handlers.put((short) 16432, new SetPageTransformHandler());
		handlers.put((short) 16426, new SetWorldTransformHandler());
		handlers.put((short) 16429, new TranslateWorldTransformHandler());
	}

	/**
	 * Single map lookup with the fallback substituted for a null result, so no caller needs a null
	 * check. Example: 16385 yields the HeaderHandler instance, while 16390 has no entry and yields
	 * the shared no-op handler.
	 */
	public static Handler getHandler(short command)
	{
		Handler handler = handlers.get(command);
		return handler != null ? handler : defaultHandler;
	}
}
