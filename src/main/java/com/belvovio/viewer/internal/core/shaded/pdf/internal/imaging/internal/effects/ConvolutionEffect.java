/*
 * Applies a convolution kernel at a given strength through the renderer. As a TransformEffect, it
 * receives a pen converted from its source, and that pen is disposed after renderTo returns.
 */
package com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Bitmap2;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.drawing2.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Renderer;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.drawing3.ImageStream;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.helpers.PointConverter;

/// <summary>
/// Defines Convolution effect.
/// </summary>
public class ConvolutionEffect extends TransformEffect {
        /**
         * Stored by reference and not copied, so changes made to the caller's array after
         * setKernel appear in the next render.
         */
        private PointF2[] kernel;
        private float strength;

        /// <summary>
        /// Gets the kernel matrix.
        /// </summary>
        public PointF2[] getKernel() {
            return kernel;
        }

        /// <summary>
        /// Sets the kernel matrix.
        /// </summary>
        public void setKernel(PointF2[] value) {
            kernel = value;
        }

        /// <summary>
        /// Gets the convolution strength.
        /// </summary>
        public float getStrength() {
            return strength;
        }

        /// <summary>
        /// Sets the convolution strength.
        /// </summary>
        public void setStrength(float value) {
            strength = value;
        }

        @Override
        protected void renderTo(ImageStream image, Bitmap2 imageData, Renderer renderer, Pen pen) {
            // The kernel points are converted by PointConverter.toPoints on every render, and the
            // strength is passed as is.
            renderer.renderTo(pen, PointConverter.toPoints(this.kernel), this.strength);
        }
    }
