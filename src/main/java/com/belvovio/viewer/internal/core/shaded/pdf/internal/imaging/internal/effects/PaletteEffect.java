package com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects;

import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.drawing2.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Bitmap2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Renderer;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.drawing3.ImageStream;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.helpers.PointConverter;

/// <summary>
/// Defines image Palette effect.
/// </summary>
public class PaletteEffect extends BitmapEffect {
        private PointF2[] colors;
        /**
         * Passed to the renderer as given; this class does not tie it to colors.length.
         */
        private int colorCount;

        /// <summary>
        /// Gets the palette colors.
        /// </summary>
        public PointF2[] getColors() {
            return this.colors;
        }

        /// <summary>
        /// Sets the palette colors.
        /// </summary>
        public void setColors(PointF2[] value) {
            // Keeps the caller's array itself rather than a copy.
            this.colors = value;
        }

        /// <summary>
        /// Gets the count of palette colors to render.
        /// </summary>
        public int getColorCount() {
            return this.colorCount;
        }

        /// <summary>
        /// Sets the count of palette colors to render.
        /// </summary>
        public void setColorCount(int value) {
            this.colorCount = value;
        }

        /**
         * The colors are converted to points on each render, so edits to the stored array show up
         * in the next one.
         */
        @Override
        protected void renderBitmap(ImageStream image, Bitmap2 imageData, Renderer renderer, Brush2 brush) {
            renderer.renderPalette(
                    brush,
                    PointConverter.toPoints(this.colors),
                    this.colorCount);
        }
    }
