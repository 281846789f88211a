/*
 * Copies a raster image onto the renderer's target, limited to an outer area, with the original
 * visible in an inner area at a given opacity and optionally shaped by a mask. ClipEffect extends
 * ImageEffect directly and overrides its applyEffectTo hook, so it uses no pen or brush. The
 * caller sets the image, both bounds, the opacity and an optional clip path first. At render time
 * a copy of the image is made, one of two renderClip calls is chosen by whether a clip path is
 * set, and the copy is disposed.
 */
package com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Bitmap2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.IntRectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Renderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.ImageBase;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageAttributes2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.drawing3.ImageStream;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.converters3.SubjectBlock;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.helpers.GeometryConverter;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.helpers.RasterImageUtils;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.helpers.TypeHelper;

/// <summary>
/// Defines image Clip effect.
/// </summary>
public class ClipEffect extends ImageEffect {
        /**
         * Both bounds fields are final, so the setters write into these instances through CloneTo
         * instead of replacing them, while the getters hand out the same live instances; a caller
         * who edits a returned rectangle changes what later renders use.
         */
        private final RectangleF2 innerBounds = new RectangleF2();
        private final RectangleF2 outerBounds = new RectangleF2();
        /**
         * Read only at render time, when RasterImageUtils renders a copy of it for the renderer.
         */
        private FloatValue image;
        /**
         * Passed unchanged as an int to both renderClip overloads; no range check is made here.
         */
        private int opacity;
        /**
         * When null, clipping uses the two rectangles alone; otherwise it is turned into a mask
         * image at each render.
         */
        private ImageAttributes2 clipPath;

        /// <summary>
        /// Gets the clip path.
        /// </summary>
        public ImageAttributes2 getClipPath() {
            return this.clipPath;
        }

        /// <summary>
        /// Sets the clip path.
        /// </summary>
        public void setClipPath(ImageAttributes2 value) {
            this.clipPath = value;
        }

        /// <summary>
        /// Gets the opacity.
        /// </summary>
        public int getOpacity() {
            return this.opacity;
        }

        /// <summary>
        /// Sets the opacity.
        /// </summary>
        public void setOpacity(int value) {
            this.opacity = value;
        }

        /// <summary>
        /// Gets the area of original image visibility.
        /// </summary>
        public RectangleF2 getInnerBounds() {
            return this.innerBounds;
        }

        /// <summary>
        /// Sets the area of original image visibility.
        /// </summary>
        public void setInnerBounds(RectangleF2 value) {
            value.CloneTo(this.innerBounds);
        }

        /// <summary>
        /// Gets the area of resulting picture.
        /// </summary>
        public RectangleF2 getOuterBounds() {
            return this.outerBounds;
        }

        /// <summary>
        /// Sets the area of resulting picture.
        /// </summary>
        public void setOuterBounds(RectangleF2 value) {
            value.CloneTo(this.outerBounds);
        }

        /// <summary>
        /// Gets the input raster image.
        /// </summary>
        public FloatValue getImage() {
            return this.image;
        }

        /// <summary>
        /// Sets the input raster image.
        /// </summary>
        public void setImage(FloatValue value) {
            this.image = value;
        }

        @Override
        protected void applyEffectTo(ImageStream container, Bitmap2 imageData, Renderer renderer) {
            // The renderer receives this copy. The finally block disposes it whichever branch
            // runs, and also when renderClip throws.
            ImageBase backupImage = RasterImageUtils.renderImageCopy(this.image);
            try {
                // Without a clip path the float bounds go to the renderer as double rectangles,
                // with no rounding.
                if (this.clipPath == null) {
                    renderer.renderClip(backupImage, GeometryConverter.toDoubleRect(this.outerBounds), GeometryConverter.toDoubleRect(this.innerBounds), this.opacity);
                } else {
                    // The masked overload takes integer pixel values, so each of the eight
                    // coordinates is shifted by 0.5 before TypeHelper.roundToInt; the outer four
                    // form an IntRectangle and the inner four are passed as separate ints.
                    int left = TypeHelper.roundToInt(this.outerBounds.getLeft() + 0.5);
                    int top = TypeHelper.roundToInt(this.outerBounds.getTop() + 0.5);
                    int width = TypeHelper.roundToInt(this.outerBounds.getWidth() + 0.5);
                    int height = TypeHelper.roundToInt(this.outerBounds.getHeight() + 0.5);
                    IntRectangle clipRectangle = new IntRectangle(left, top, width, height);
                    int in_left = TypeHelper.roundToInt(this.innerBounds.getLeft() + 0.5);
                    int in_top = TypeHelper.roundToInt(this.innerBounds.getTop() + 0.5);
                    int in_width = TypeHelper.roundToInt(this.innerBounds.getWidth() + 0.5);
                    int in_height = TypeHelper.roundToInt(this.innerBounds.getHeight() + 0.5);
                    // The mask image is rebuilt from the clip path attributes on every render and
                    // passed together with the image copy.
                    ImageBase maskImage = SubjectBlock.fromAttributes(this.clipPath);
                    renderer.renderClip(backupImage, clipRectangle, in_left, in_top, in_width, in_height, this.opacity, maskImage);
                }
            } finally {
                backupImage.dispose();
            }
        }
    }
