package com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Bitmap2;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.drawing2.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Renderer;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.drawing3.ImageStream;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.helpers.GeometryConverter;

/// <summary>
/// Defines Blur effect.
/// </summary>
public class BlurEffect extends TransformEffect {
        /**
         * This instance is owned by the effect. setBounds copies into it and throws
         * NullPointerException on null, while getBounds returns this object, so edits made through
         * the getter take effect.
         */
        private RectangleF2 bounds = new RectangleF2();
        private float blurX;
        private float blurY;

        /// <summary>
        /// Gets the area of the blur effect.
        /// </summary>
        public RectangleF2 getBounds() {
            return bounds;
        }

        /// <summary>
        /// Sets the area of the blur effect.
        /// </summary>
        public void setBounds(RectangleF2 value) {
            value.CloneTo(bounds);
        }

        /// <summary>
        /// Gets the horizontal blur radius.
        /// </summary>
        public float getBlurX() {
            return blurX;
        }

        /// <summary>
        /// Sets the horizontal blur radius.
        /// </summary>
        public void setBlurX(float value) {
            blurX = value;
        }

        /// <summary>
        /// Gets the vertical blur radius.
        /// </summary>
        public float getBlurY() {
            return blurY;
        }

        /// <summary>
        /// Sets the vertical blur radius.
        /// </summary>
        public void setBlurY(float value) {
            blurY = value;
        }

        /**
         * Blurs the bounds area by blurX and blurY with the pen from TransformEffect; this class
         * does not check the radii.
         */
        @Override
        protected void renderTo(ImageStream image, Bitmap2 imageData, Renderer renderer, Pen pen) {
            renderer.renderBlur(pen, GeometryConverter.toDoubleRect(this.bounds), this.blurX, this.blurY);
        }
    }
