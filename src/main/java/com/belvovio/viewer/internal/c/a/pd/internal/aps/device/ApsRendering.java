/*
 * Static helpers that pass APS content to the renderers: a glyph run goes through a
 * TextLayoutRenderer, an APS node through a PostScriptVisitor, and path and text drawing go to a
 * TextCanvas. The three render methods test the context type before casting. getStreamPosition
 * does not test it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.aps.device;

import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing5.GraphicsContext;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Canvas2;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.GlyphsNode;
import com.belvovio.viewer.internal.foundation.rendering.TextFormat;

/// <summary>
/// Static entry points for rendering APS content; drawing calls are passed on
/// only when the context is a <see cref="TextCanvas"/>.
/// </summary>
public class ApsRendering {
    public static GlyphsNode simplifyGlyphs(GlyphsNode glyphs) {
        return new TextLayoutRenderer(glyphs).layout();
    }

    /**
     * A new visitor is built on each call, so no renderer state carries from one node to the next.
     */
    public static void renderNode(ApsNode node, Canvas2 canvas) {
        (new PostScriptVisitor()).renderNode(node, canvas);
    }

    /**
     * The matrix and path go unchanged to the canvas's drawMarker.
     */
    public static void renderPath(GraphicsContext context, Matrix2 matrix, GraphicsPath path) {
        if (context instanceof TextCanvas) {
            ((TextCanvas) context).drawMarker(matrix, path);
        }

    }

    public static void renderText(GraphicsContext context, String text, float x, float y, float width, TextFormat format) {
        if (context instanceof TextCanvas) {
            ((TextCanvas) context).drawString5(text, x, y, width, format);
        }

    }

    /**
     * The same as renderText, except that the flag is passed through to drawStringWithFlag.
     */
    public static void renderTextWithFlag(GraphicsContext context, String text, float x, float y, float width, TextFormat format, boolean flag) {
        if (context instanceof TextCanvas) {
            ((TextCanvas) context).drawStringWithFlag(text, x, y, width, format, flag);
        }

    }

    /**
     * Precondition: context must be a TextCanvas, or the cast throws ClassCastException. For a
     * PostScriptGraphics the value comes from its stream, or is 0 when it has no stream.
     */
    public static long getStreamPosition(GraphicsContext context) {
        return ((TextCanvas) context).getNativeHandle();
    }
}
