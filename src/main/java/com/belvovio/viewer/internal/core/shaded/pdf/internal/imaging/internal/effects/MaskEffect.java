/*
 * Fills the area of a path geometry with a brush. As a BitmapEffect, it receives a brush converted
 * from its source, turns the mask into a GraphicsPath and fills that path on the renderer.
 */
package com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects;

import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.drawing2.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Bitmap2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Renderer;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.drawing3.PathGeometry;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.drawing3.ImageStream;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.helpers.PathRasterizer;

/// <summary>
/// Defines image Mask effect.
/// </summary>
public class MaskEffect extends BitmapEffect {
        /**
         * Held by reference and converted on each render, so changes made to the geometry after
         * setMask apply the next time.
         */
        private PathGeometry mask;

        /// <summary>
        /// Gets the mask.
        /// </summary>
        public PathGeometry getMask() {
            return mask;
        }

        /// <summary>
        /// Sets the mask.
        /// </summary>
        public void setMask(PathGeometry value) {
            mask = value;
        }

        @Override
        protected void renderBitmap(ImageStream image, Bitmap2 imageData, Renderer renderer, Brush2 brush) {
            // The path is created on each call and disposed here. The brush is not disposed here,
            // because BitmapEffect.applyEffectTo disposes it after renderBitmap returns.
            com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.graphics.GraphicsPath path = PathRasterizer.renderPath(this.mask);
            try {
                renderer.fillPath(brush, path);
            } finally {
                if (path != null) {
                    path.dispose();
                }
            }
        }
    }
