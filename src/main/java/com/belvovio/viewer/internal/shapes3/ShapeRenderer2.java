/*
 * Draws a text frame's text through an offscreen bitmap when its runs carry an effect list or an
 * offset shadow. render first scans the runs for those effects. It returns false when none are
 * found, when the target is already a Canvas2, when the frame has numbering, or when a runtime
 * exception occurs. Otherwise it draws the text into a 96 dpi bitmap through a Canvas2, applies
 * the transform from ShapeLayoutHelper.measureShape to the target, draws the bitmap and returns
 * true.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.shapes3.runtime.core.MathUtils;

import java.util.Iterator;

class ShapeRenderer2 {
    public static boolean render(BaseTextRenderer tr, ShapeRenderContext ctx, PathShape shape, TextFrame frameConf)
    {
        if (TypeUtil.isInstance(tr, Canvas2.class) || frameConf.hasNumbering()) {
            return false;
        }
        try {
            boolean el = false, sh = false, outl = false, inl = false;
            float maxOutlineWidth = 0;
            Iterator paragraphs = frameConf.getParagraphs().getPartIterator();
            try {
                while (paragraphs.hasNext())
                {
                    ParagraphItem pi = (ParagraphItem) paragraphs.next();
                    // Once an effect list is found, no further paragraph is scanned. A shadow
                    // alone keeps the scan going, so the largest blur radius across all runs is
                    // collected.
                    if (el)
                        break;
                    Iterator runs = pi.getRun().getPartIterator();
                    try {
                        while (runs.hasNext())
                        {
                            EffectsCollection col = ((IShapeText) runs.next()).getTextBody().getCharacterFormat().getEffects();
                            el = el || col.getEffectList() != null;
                            // A shadow counts only when both offsets are non-zero, so a purely
                            // horizontal or vertical shadow is ignored.
                            if (col.getShadow() != null && col.getShadow().getOffsetX() != 0 && col.getShadow().getOffsetY() != 0)
                            {
                                sh = true;
                                maxOutlineWidth = MathUtils.maxFloat(maxOutlineWidth, (float) col.getShadow().getBlurRadius());
                            }
                            if (el && sh)
                                break;
                        }
                    } finally {
                        if (TypeUtil.isAssignable(runs, Disposable.class)) {
                            ((Disposable) runs).dispose();
                        }
                    }
                }
            } finally {
                if (TypeUtil.isAssignable(paragraphs, Disposable.class)) {
                    ((Disposable) paragraphs).dispose();
                }
            }

            if (!el && !sh && !outl && !inl)
            {
                return false;
            }

            int width = TypeUtil.toInt(shape.getWidth(), 13);
            int desiredHeight = TypeUtil.toInt(shape.getHeight(), 13);
            int height = desiredHeight;
            if (sh)
            {
                // Leaves room for the shadow: the height grows by three blur radii plus the shape
                // height again. A shape 100 tall with blur 4 gives 100 + 12 + 100 = 212.
                height += TypeUtil.toInt(maxOutlineWidth * 3.0f, 13) + desiredHeight;
            }
            if (inl)
            {
                height += TypeUtil.toInt(maxOutlineWidth * 3.0f, 13);
            }

            int dpi = 96;
            RasterBitmap bmp = new RasterBitmap(width, height, 2498570);
            try
            {
                bmp.setResolution(dpi, dpi);
                Graphics2 g = Graphics2.create(bmp);
                try {
                    g.clear(ArgbColor.namedColor27().duplicate());
                } finally {
                    if (g != null) g.dispose();
                }
                Canvas2 bmtr = new Canvas2(bmp, bmp.getSize(), bmp.getResolution());
                try
                {
                    frameConf.textProvider.draw(bmtr, ctx);
                }
                finally
                {
                    if (bmtr != null) bmtr.dispose();
                }
                tr.concatTransform(ShapeLayoutHelper.measureShape(frameConf.textProvider, ctx));

                // popTransform sits in finally, so the target's transform stack stays balanced
                // even if drawImage throws.
                try
                {
                    tr.drawImage(bmp, 0, 0, width, height);
                }
                finally
                {
                    tr.popTransform();
                }
            }
            finally
            {
                if (bmp != null) bmp.dispose();
            }

            return true;
        } catch(RuntimeException ex) {
            // A runtime failure in scanning or drawing is swallowed and reported as false, the
            // same result as having nothing to draw.
            CommonUtil.ignoreException(ex);
            return false;
        }

    }
}
