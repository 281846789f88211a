package com.belvovio.viewer.internal.imaging.render2;

import com.belvovio.viewer.internal.c.a.i.internal.archive.HashCodeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.archive.RasterImage2;
import com.belvovio.viewer.internal.c.a.i.internal.binary.ByteArrayUtil;
import com.belvovio.viewer.internal.drawing6.IntRect;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.c.a.i.internal.hashing.HashUtils;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.io.stream2.Stream2;

/**
 * Represents a container holding relative margin values for rectangular areas.
 *
 * <p>The container specifies rectangular edge shift values relative to appropriate side length.</p>
 */
public class Margins {

    /**
     * Each margin is a fraction of the matching side length. Positive values move an edge inward
     * and negative values move it outward.
     */
    private final double left;
    private final double top;
    private final double right;
    private final double bottom;

    /**
     * Initializes a new instance of the {@link Margins} class with specified relative margin values.
     *
     * @param left   The relative left margin.
     * @param top    The relative top margin.
     * @param right  The relative right margin.
     * @param bottom The relative bottom margin.
     */
    public Margins(double left, double top, double right, double bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Creates a rectangle with side length values calculated based on specified rectangle, using the
     * relative margin values.
     *
     * @param rect The parent rectangle.
     * @return Calculated absolute rectangle.
     */
    public RectF inset(RectF rect) {
        // Near edges add the fraction of the side length, and far edges add one minus the
        // fraction. With origin 0, length 100 and margins 0.1, the edges are at 10 and 90.
        float newLeft = (float) (rect.getX() + rect.getWidth() * left);
        float newTop = (float) (rect.getX() + rect.getWidth() * (1 - top));
        float newRight = (float) (rect.getY() + rect.getHeight() * right);
        float newBottom = (float) (rect.getY() + rect.getHeight() * (1 - bottom));
        return RectF.fromEdges(newLeft, newRight, newTop, newBottom);
    }

    /**
     * Creates a rectangle with side length values calculated based on specified rectangle, using the
     * relative margin values; negative margins are treated as zero.
     *
     * @param rect The parent rectangle.
     * @return Calculated absolute rectangle.
     */
    public IntRect inset(IntRect rect) {
        // Negative margins count as zero here, so no edge moves outward past the source rectangle.
        double newLeft = rect.getX() + rect.getWidth() * MathHelper.max(0.0, left);
        double newRight = rect.getX() + rect.getWidth() * (1 - MathHelper.max(0.0, top));
        double newTop = rect.getY() + rect.getHeight() * MathHelper.max(0.0, right);
        double newBottom = rect.getY() + rect.getHeight() * (1 - MathHelper.max(0.0, bottom));
        return IntRect.fromEdges(ByteArrayUtil.toIntCoordinate(newLeft),
                ByteArrayUtil.toIntCoordinate(newTop),
                ByteArrayUtil.toIntCoordinate(newRight),
                ByteArrayUtil.toIntCoordinate(newBottom));
    }

    /**
     * Creates a rectangle enlarged by the negative margin values of this instance.
     *
     * @param source The source rectangle.
     * @return The enlarged rectangle.
     */
    public RectF outset(RectF source) {
        // Only negative parts count. Every non-negative margin gives scale 1 and zero offsets.
        // With left and top both -0.1, the sum is -0.2 and scaleX is 1/1.2, about 0.833. The left
        // offset is then 0.1 * 0.833, about 0.083 of the width.
        double scaleX = 1 / (1 - MathHelper.min(0.0, left + top));
        double scaleY = 1 / (1 - MathHelper.min(0.0, right + bottom));
        double negLeft = -MathHelper.min(0.0, left);
        double negTop = -MathHelper.min(0.0, top);
        double negRight = -MathHelper.min(0.0, right);
        double negBottom = -MathHelper.min(0.0, bottom);
        float newLeft = (float) (source.getX() + source.getWidth() * negLeft * scaleX);
        float newTop = (float) (source.getX() + source.getWidth() * (1 - negTop * scaleX));
        float newRight = (float) (source.getY() + source.getHeight() * negRight * scaleY);
        float newBottom = (float) (source.getY() + source.getHeight() * (1 - negBottom * scaleY));
        return RectF.fromEdges(newLeft, newRight, newTop, newBottom);
    }

    /**
     * Crops to the margins and returns loaded image.
     *
     * @param buffer The data.
     * @return Loaded image
     */
    public RasterImage2 render(byte[] buffer) {
        // The loaded image is disposed whether or not cropping throws; only the cropped result is
        // handed back.
        RasterImage2 image = new RasterImage2(buffer);
        try {
            return image.crop(inset(new IntRect(0, 0, image.getWidth(), image.getHeight())));
        } finally {
            image.dispose();
        }
    }

    /**
     * Crops image to margins and returns loaded image.
     *
     * @param stream The stream with image.
     * @return The cropped image.
     */
    public final RasterImage2 render(Stream2 stream) {
        RasterImage2 image = new RasterImage2(stream);
        try {
            return image.crop(inset(new IntRect(0, 0, image.getWidth(), image.getHeight())).toIntRect());
        } finally {
            image.release();
        }
    }

    @Override
    public int hashCode() {
        int hash1 = HashCodeHelper.hash(left);
        int hash2 = HashCodeHelper.hash(top);
        int hash3 = HashCodeHelper.hash(right);
        int hash4 = HashCodeHelper.hash(bottom);
        // Each field is shifted differently, so swapping values between sides usually changes the
        // hash. Equal margins always hash alike.
        return (hash1 >> 1) ^ (hash2 << 3) ^ (hash3 << 1) ^ (hash4 >> 3);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Margins)) {
            return false;
        }
        Margins other = (Margins) obj;
        // Exact double comparison: a margin holding NaN makes an instance unequal even to itself.
        return other.bottom == bottom && other.left == left && other.top == top && other.right == right;
    }

    /**
     * Gets a value indicating whether this instance is empty.
     */
    public boolean isEmpty() {
        return left == 0 && top == 0 && right == 0 && bottom == 0;
    }

    /**
     * Gets a value indicating whether this instance has positive margin.
     */
    public boolean hasPositiveMargin() {
        return left > 0 || top > 0 || right > 0 || bottom > 0;
    }

    /**
     * Gets a value indicating whether this instance has negative margin.
     */
    public boolean hasNegativeMargin() {
        return left < 0 || top < 0 || right < 0 || bottom < 0;
    }

    /**
     * Checks if the provided margins instance is null or empty.
     *
     * @param margins The instance of Margins to be checked.
     * @return Returns true if <em>margins</em> is null or empty; otherwise,
     * returns false.
     */
    public static boolean isNullOrEmpty(Margins margins) {
        return margins == null || margins.isEmpty();
    }

    /**
     * Compute hash from input data and margins.
     *
     * @param buffer  Input data.
     * @param margins Margins.
     * @return Computed hash.
     */
    public static int computeHash(byte[] buffer, Margins margins) {
        // Margins are mixed in only when at least one is positive. Null, all-zero and
        // only-negative margins give the same hash as the data alone.
        int hash = HashUtils.hashBytes(buffer).hashCode();
        if (margins != null && margins.hasPositiveMargin()) {
            hash ^= margins.hashCode();
        }
        return hash;
    }

    /**
     * Compute hash from input stream and margins.
     *
     * @param stream  Input stream.
     * @param margins Margins.
     * @return Computed hash.
     */
    public static int computeHash(Stream2 stream, Margins margins) {
        int hash = HashUtils.hashStream(stream).hashCode();
        if (margins != null && margins.hasPositiveMargin()) {
            hash ^= margins.hashCode();
        }
        return hash;
    }

    /**
     * Compute hash from input data, color and margins.
     *
     * @param buffer     Input data.
     * @param margins    Margins.
     * @param colorRange Color Range.
     * @return Hash code.
     */
    public static int computeHash(byte[] buffer, Margins margins, ColorRange colorRange) {
        int hash = computeHash(buffer, margins);
        if (colorRange != null) {
            // Multiplication binds tighter than XOR, so this is (397 * hash) ^
            // colorRange.hashCode(), with int overflow wrapping.
            hash = 397 * hash ^ colorRange.hashCode();
        }
        return hash;
    }

    /**
     * Compute hash from input stream, color and margins.
     *
     * @param stream     Input stream.
     * @param margins    Margins.
     * @param colorRange Color Range.
     * @return Hash code.
     */
    public static int computeHash(Stream2 stream, Margins margins, ColorRange colorRange) {
        // The position is restored after hashing so the caller can read the stream again. The
        // two-argument stream overload does not restore it.
        long origin = stream.getPosition();
        int hash = computeHash(stream, margins);
        if (colorRange != null) {
            hash = 397 * hash ^ colorRange.hashCode();
        }
        stream.setPosition(origin);

        return hash;
    }

    /**
     * Gets the relative left margin of the rectangles defined in the {@link Margins}
     * class.
     */
    public double getLeft() {
        return this.left;
    }

    /**
     * Gets the relative top margin of the rectangles defined in the {@link Margins}
     * class.
     */
    public double getTop() {
        return this.top;
    }

    /**
     * Gets the relative right margin of the rectangles defined in the {@link Margins}
     * class.
     */
    public double getRight() {
        return this.right;
    }

    /**
     * Gets the relative bottom margin of the rectangles defined in the {@link Margins}
     * class.
     */
    public double getBottom() {
        return this.bottom;
    }
}
