package com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects;

import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.drawing2.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Bitmap2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Renderer;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.drawing3.BrushDescriptor;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.drawing3.ImageStream;
import com.belvovio.viewer.internal.c.a.pd.internal.converters3.GraphicObjectConverter;

/// <summary>
/// Defines effect for base bitmap effects.
/// </summary>
public abstract class BitmapEffect extends ImageEffect {
        /**
         * Converted to a fresh brush on every render.
         */
        private BrushDescriptor source;

        /// <summary>
        /// Gets the pattern object.
        /// </summary>
        public BrushDescriptor getSource() {
            return source;
        }

        /// <summary>
        /// Sets the pattern object.
        /// </summary>
        public void setSource(BrushDescriptor value) {
            source = value;
        }

        /**
         * Declared final so every bitmap effect follows the same brush lifecycle: convert it, pass
         * it to renderBitmap, then dispose it even when rendering throws.
         */
        @Override
        protected final void applyEffectTo(ImageStream image, Bitmap2 imageData, Renderer renderer) {
            Brush2 brush = GraphicObjectConverter.toGraphicObject(this.source);
            try {
                this.renderBitmap(image, imageData, renderer, brush);
            } finally {
                // A null brush is passed to renderBitmap as it is, and only non-null brushes are
                // disposed.
                if (brush != null) {
                    brush.dispose();
                }
            }
        }

        /// <summary>
        /// Render bitmap with effect.
        /// </summary>
        /// <param name="image">The input image.</param>
        /// <param name="imageData">Target image data.</param>
        /// <param name="renderer">Renderer surface.</param>
        /// <param name="pattern">Pattern of render.</param>
        protected abstract void renderBitmap(
                ImageStream image,
                Bitmap2 imageData,
                Renderer renderer,
                Brush2 pattern);
    }
