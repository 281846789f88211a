package com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects;

import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.drawing2.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Bitmap2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.IntRectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Renderer;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.drawing3.ImageStream;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.helpers.GeometryConverter;

/// <summary>
/// Defines image Shadow effect.
/// </summary>
public class OffsetShadowEffect extends BitmapEffect {
        /**
         * This instance is owned by the effect. setBounds copies into it, while getBounds hands
         * out this same object, so edits made through the getter alter the effect.
         */
        private RectangleF2 bounds = new RectangleF2();
        private float radiusX;
        private float radiusY;

        /// <summary>
        /// Gets the area of the shadow effect.
        /// </summary>
        public RectangleF2 getBounds() {
            return this.bounds;
        }

        /// <summary>
        /// Sets the area of the shadow effect.
        /// </summary>
        public void setBounds(RectangleF2 value) {
            // A null value throws NullPointerException and leaves the previous bounds in place.
            value.CloneTo(this.bounds);
        }

        /// <summary>
        /// Gets the horizontal shadow radius.
        /// </summary>
        public float getRadiusX() {
            return this.radiusX;
        }

        /// <summary>
        /// Sets the horizontal shadow radius.
        /// </summary>
        public void setRadiusX(float value) {
            this.radiusX = value;
        }

        /// <summary>
        /// Gets the vertical shadow radius.
        /// </summary>
        public float getRadiusY() {
            return this.radiusY;
        }

        /// <summary>
        /// Sets the vertical shadow radius.
        /// </summary>
        public void setRadiusY(float value) {
            this.radiusY = value;
        }

        @Override
        protected void renderBitmap(ImageStream image, Bitmap2 imageData, Renderer renderer, Brush2 brush) {
            // The bounds go from a float rectangle to a double rectangle to an integer rectangle
            // before rendering. The radii are passed as floats, unchanged.
            renderer.renderShadow(brush, IntRectangle.fromDoubleRect(GeometryConverter.toDoubleRect(this.bounds)), this.radiusX, this.radiusY);
        }
    }
