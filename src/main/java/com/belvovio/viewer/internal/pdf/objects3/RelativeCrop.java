/*
 * Holds four fractional edge margins and applies them to rectangles and images. cropRectangle uses
 * only the positive margins, turning them into an inset integer rectangle, and renderCropped uses
 * that rectangle to crop a decoded image. cropRectF uses only the negative margins, each scaled by
 * their combined total. hashCode, computeHash and computeHashWithSettings combine the margins with
 * the image bytes and optional settings into one int.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.visio.StreamFactory;
import com.belvovio.viewer.internal.drawing.style.Rect2;
import com.belvovio.viewer.internal.drawing.style.RectangleF2;
import com.belvovio.viewer.internal.engine.formats.visio.pdf.imaging.Hashing;
import com.belvovio.viewer.internal.engine.formats.visio.pdf.imaging.RasterImage;

public class RelativeCrop {

    private final double left;

    private final double right;


    private final double top;

    private final double bottom;

    public RelativeCrop(double left, double right, double top, double bottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    public Rect2 cropRectangle(Rect2 rect) {
        // Negative margins are clamped to 0 here, so the result never reaches past the input
        // rectangle. For example, x 0, width 200, left 0.1 and right -0.2 give a left edge of 20
        // and a right edge of 200.
        double left = rect.getX() + rect.getWidth() * Math.max(0, this.left);
        double right = rect.getX() + rect.getWidth() * (1 - Math.max(0, this.right));
        double top = rect.getY() + rect.getHeight() * Math.max(0, this.top);
        double bottom = rect.getY() + rect.getHeight() * (1 - Math.max(0, this.bottom));
        return Rect2.fromLTRB(
                PdfHelper.truncateToInt(left),
                PdfHelper.truncateToInt(top),
                PdfHelper.truncateToInt(right),
                PdfHelper.truncateToInt(bottom)
        );
    }

    public RectangleF2 cropRectF(RectangleF2 rect) {
        // Only negative (outward) margins apply here, scaled by the total outward extent.
        double scaleWidth = 1.0 / (1 - Math.min(0, left) - Math.min(0, right));
        double scaleHeight = 1.0 / (1 - Math.min(0, top) - Math.min(0, bottom));

        // For example, left -0.25 and right 0 give scaleWidth 1 / 1.25 = 0.8. The left edge then
        // moves in by 0.25 * 0.8 = 20% of the width and the right edge stays put. The scale uses
        // only the negative margins, so a positive margin on the opposite side does not change it.
        double offsetLeft = -Math.min(0, left);
        double offsetRight = -Math.min(0, right);
        double offsetTop = -Math.min(0, top);
        double offsetBottom = -Math.min(0, bottom);

        double left = rect.getX() + rect.getWidth() * offsetLeft * scaleWidth;
        double right = rect.getX() + rect.getWidth() * (1 - offsetRight * scaleWidth);
        double top = rect.getY() + rect.getHeight() * offsetTop * scaleHeight;
        double bottom = rect.getY() + rect.getHeight() * (1 - offsetBottom * scaleHeight);

        return RectangleF2.fromLTRB(
                (float) left,
                (float) top,
                (float) right,
                (float) bottom);
    }


    public RasterImage renderCropped(byte[] rawImage) throws Exception {
        RasterImage image = null;
        try {
            // The source image is disposed in the finally block on every path, including after a
            // successful crop, so only what crop returns is handed back to the caller.
            image = new RasterImage(rawImage);
            Rect2 cropArea = cropRectangle(new Rect2(0, 0, image.getWidth(), image.getHeight()));
            return (image.crop(cropArea));
        } finally {
            if (image != null) {
                image.dispose();
            }
        }
    }

    @Override
    public int hashCode() {
        // Each margin's hash is shifted by a different amount before the XOR, so exchanging two
        // margins, such as left and right, does not simply cancel out.
        return
                (Hashing.hashDouble(this.left) >> 1)
                        ^ (Hashing.hashDouble(this.right) << 3)
                        ^ (Hashing.hashDouble(this.top) << 1)
                        ^ (Hashing.hashDouble(this.bottom) >> 3);
    }

    public boolean isEmpty() {
        return left == 0 && right == 0 && top == 0 && bottom == 0;
    }

    /**
     * Only positive margins count. A crop whose margins are all negative or zero, with at least
     * one negative, is neither empty nor cropped.
     */
    public boolean isCropped() {
        return (left > 0 || right > 0 || top > 0 || bottom > 0);
    }

    public static boolean isNullOrEmpty(RelativeCrop relativeCrop) {
        return relativeCrop == null || relativeCrop.isEmpty();
    }

    public static int computeHash(byte[] rawImage, RelativeCrop crop) {
        // The crop affects the hash only when it has a positive margin. A null crop, an empty one
        // or one with only negative margins therefore hashes the same as no crop for the same
        // bytes.
        return StreamFactory.fromBytes(rawImage).hashCode() ^ ((crop != null && crop.isCropped()) ? crop.hashCode() : 0);
    }

    public static int computeHashWithSettings(byte[] rawImage,
                                              RelativeCrop crop, PointPair t2dSettings) {
        int hash = computeHash(rawImage, crop);
        if (t2dSettings != null) {
            // The hash from computeHash is multiplied by 397 before the settings hash is mixed in.
            // Null settings leave the computeHash value unchanged.
            hash = (hash * 397) ^ t2dSettings.hashCode();
        }
        return (hash);
    }

    double getLeft() {
        return left;
    }

    double getRight() {
        return right;
    }

    double getTop() {
        return top;
    }

    double getBottom() {
        return bottom;
    }

}
