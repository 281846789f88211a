/*
 * Base for raster effects. It takes an image, checks that it is a raster ImageStream and decodes
 * it to a Bitmap2. It then runs a subclass drawing hook through a Renderer set up from this
 * effect's transform, offsets, fill mode and blend mode, and writes the resulting pixels back into
 * the stream. applyEffect drives this full round trip, while the public applyEffectTo skips the
 * setup and write-back for callers that already hold a renderer. Subclasses override the protected
 * applyEffectTo hook, whose default draws nothing, so an effect that leaves it alone writes back
 * the pixels as decoded.
 */
package com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects;

import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Bitmap2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Renderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.Effect2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ObjectCloner;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.DecompressionException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.drawing3.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageSource;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.drawing3.ImageStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p44.ImagePixels;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.conversion.BitmapFile;

/// <summary>
/// Defines base image effect.
/// </summary>
public abstract class ImageEffect implements Effect2 {
        private ImageSource clipRegion;
        private int fillMode;
        private int blendMode;
        /**
         * Pixel offsets, copied to the renderer before the hook runs; a subclass may still change
         * them on the renderer inside its hook.
         */
        private int offsetX;
        private int offsetY;
        /**
         * Held by reference and turned into a transform by BitmapFile.toMatrix each time
         * applyEffect runs.
         */
        private Matrix2 parameters;

        /// <summary>
        /// Gets the fill mode.
        /// </summary>
        @Override
        public int getFillMode() {
            return this.fillMode;
        }

        /// <summary>
        /// Sets the fill mode.
        /// </summary>
        @Override
        public void setFillMode(int value) {
            this.fillMode = value;
        }

        /// <summary>
        /// Gets the blend mode.
        /// </summary>
        @Override
        public int getBlendMode() {
            return this.blendMode;
        }

        /// <summary>
        /// Sets the blend mode.
        /// </summary>
        @Override
        public void setBlendMode(int value) {
            this.blendMode = value;
        }

        /// <summary>
        /// Gets the horizontal offset in pixel.
        /// </summary>
        @Override
        public int getOffsetX() {
            return this.offsetX;
        }

        /// <summary>
        /// Sets the horizontal offset in pixel.
        /// </summary>
        @Override
        public void setOffsetX(int value) {
            this.offsetX = value;
        }

        /// <summary>
        /// Gets the vertical offset in pixel.
        /// </summary>
        @Override
        public int getOffsetY() {
            return this.offsetY;
        }

        /// <summary>
        /// Sets the vertical offset in pixel.
        /// </summary>
        @Override
        public void setOffsetY(int value) {
            this.offsetY = value;
        }

        /// <summary>
        /// Gets the transform matrix.
        /// </summary>
        @Override
        public Matrix2 getParameters() {
            return parameters;
        }

        /// <summary>
        /// Sets the transform matrix.
        /// </summary>
        @Override
        public void setParameters(Matrix2 value) {
            parameters = value;
        }

        /// <summary>
        /// Gets the image source rectangle as clip region.
        /// </summary>
        @Override
        public ImageSource getClipRegion() {
            return this.clipRegion;
        }

        /// <summary>
        /// Sets the image source rectangle as clip region.
        /// </summary>
        @Override
        public void setClipRegion(ImageSource value) {
            this.clipRegion = value;
        }

        @Override
        public void applyEffect(FloatValue image) {
            // Null is rejected before the cast, so a missing image raises ArgumentNullException
            // rather than the raster-type error.
            if (image == null) {
                throw new ArgumentNullException("image");
            }

            // Any FloatValue that is not an ImageStream fails here with DecompressionException.
            ImageStream imageStream = TypeHelper.tryCast(image, ImageStream.class);
            if (imageStream == null) {
                throw new DecompressionException("Cannot apply effect to non raster images.");
            }

            // The decoded bitmap is owned by this method and disposed in the finally block,
            // whether the effect or the write-back throws.
            Bitmap2 imageData = imageStream.toImageData();
            try {
                this.applyEffect(imageStream, imageData);
                // The array holds one int per pixel, width times height; a 100 by 50 bitmap gives
                // 5000 entries. It is filled from the edited bitmap and saved over the stream's
                // whole bounds.
                int[] argb = new int[imageData.getWidth() * imageData.getHeight()];
                ImagePixels.getPixels(imageData, argb);

                imageStream.saveArgb32Pixels(imageStream.getBounds(), argb);
            } finally {
                imageData.dispose();
            }
        }

        @Override
        public void applyEffectTo(FloatValue image, Bitmap2 imageData, Renderer renderer) {
            // Runs the same raster check as applyEffect, but with no null check, no renderer setup
            // and no write-back; the caller owns and configures the bitmap and renderer.
            ImageStream img = TypeHelper.tryCast(image, ImageStream.class);
            if (img == null) {
                throw new DecompressionException("Cannot apply effect to non raster images.");
            }

            this.applyEffectTo(img, imageData, renderer);
        }

        @Override
        public Effect2 deepCopy() {
            // The copy comes from ObjectCloner.deepCopy of this whole object, cast back to
            // Effect2.
            return ((Effect2) (ObjectCloner.deepCopy(this)));
        }

        protected void applyEffect(ImageStream image, Bitmap2 imageData) {
            // The renderer wraps imageData, so all drawing lands in the bitmap that applyEffect
            // reads back afterwards; the renderer is disposed once the hook returns or throws.
            Renderer renderer = Renderer.wrap(imageData);
            try {
                com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.graphics.TransformMatrix m = BitmapFile.toMatrix(this.parameters);
                // A transform is applied only when toMatrix yields one. It comes before the
                // offsets and modes, and all of them come before the hook, so the hook draws into
                // an already configured renderer.
                if (m != null) {
                    renderer.applyTransform(m);
                }

                renderer.setOffsetX(this.offsetX);
                renderer.setOffsetY(this.offsetY);
                renderer.setFillMode(this.fillMode);
                renderer.setBlendMode(this.blendMode);

                this.applyEffectTo(image, imageData, renderer);
            } finally {
                renderer.dispose();
            }
        }

        /**
         * The default hook draws nothing.
         */
        protected void applyEffectTo(ImageStream image, Bitmap2 imageData, Renderer renderer) {
        }
    }
