package com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects;

import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.drawing2.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Bitmap2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Renderer;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.drawing3.ImageStream;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.helpers.PointConverter;

/// <summary>
/// Defines image Levels effect.
/// </summary>
public class LevelsEffect extends BitmapEffect {
        /**
         * Level count, palette and threshold are passed to the renderer unchanged; this class
         * checks no ranges.
         */
        private int levelCount;
        private PointF2[] palette;
        private float threshold;

        /// <summary>
        /// Gets the level count.
        /// </summary>
        public int getLevelCount() {
            return this.levelCount;
        }

        /// <summary>
        /// Sets the level count.
        /// </summary>
        public void setLevelCount(int value) {
            this.levelCount = value;
        }

        /// <summary>
        /// Gets the palette.
        /// </summary>
        public PointF2[] getPalette() {
            return this.palette;
        }

        /// <summary>
        /// Sets the palette.
        /// </summary>
        public void setPalette(PointF2[] value) {
            // Stores the caller's array itself, so later edits to that array change the next
            // render.
            this.palette = value;
        }

        /// <summary>
        /// Gets the threshold.
        /// </summary>
        public float getThreshold() {
            return this.threshold;
        }

        /// <summary>
        /// Sets the threshold.
        /// </summary>
        public void setThreshold(float value) {
            this.threshold = value;
        }

        /**
         * The palette is converted to points on every call. BitmapEffect builds the brush from the
         * source.
         */
        @Override
        protected void renderBitmap(ImageStream image, Bitmap2 imageData, Renderer renderer, Brush2 brush) {
            renderer.applyLevels(brush, PointConverter.toPoints(this.getPalette()), this.levelCount, this.threshold);
        }
    }
