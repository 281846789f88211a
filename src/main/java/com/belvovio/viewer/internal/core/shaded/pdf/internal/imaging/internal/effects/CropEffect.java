package com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Bitmap2;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.drawing2.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Renderer;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.drawing3.ImageStream;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.helpers.GeometryConverter;

/// <summary>
/// Defines image Crop effect.
/// </summary>
public class CropEffect extends TransformEffect {
        /**
         * This instance is owned by the effect. setArea copies into it and throws
         * NullPointerException on null; getArea returns this same object.
         */
        private RectangleF2 area = new RectangleF2();

        /// <summary>
        /// Gets the area to crop of the original image.
        /// </summary>
        public RectangleF2 getArea() {
            return area;
        }

        /// <summary>
        /// Sets the area to crop of the original image.
        /// </summary>
        public void setArea(RectangleF2 value) {
            value.CloneTo(area);
        }

        /**
         * Passes the area to the renderer as a double rectangle, together with the pen.
         */
        @Override
        protected void renderTo(ImageStream image, Bitmap2 imageData, Renderer renderer, Pen pen) {
            renderer.renderTo(pen, GeometryConverter.toDoubleRect(this.area));
        }
    }
