package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;
import com.belvovio.viewer.internal.shaded.lib.pdf.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.shaded.lib.pdf.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.shaded.lib.pdf.internal.imaging.internal.Exceptions.IO.FileNotFoundException;
import com.belvovio.viewer.internal.shaded.lib.pdf.internal.imaging.internal.componentmodel.BrowsableAttribute2;
import com.belvovio.viewer.internal.shaded.lib.pdf.internal.imaging.internal.resources.ResourceStreams;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DeepCloneable2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.TypeDescriptor;
import com.belvovio.viewer.internal.imaging.tiff.FrameDimension2;
import com.belvovio.viewer.internal.imaging.tiff.ImageFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

/**
 * Wraps one Bitmap2 and works on its active resolution frame; width, height and size always report
 * that frame.
 */
@MarkerAttribute
public final class Icon implements DeepCloneable2, Disposable {

    /// <summary>
    /// Implements algorithm to choose icon frame by given width and height values.
    /// </summary>
    /// <param name="height">Requested height.</param>
    /// <param name="width">Requested width.</param>
    private void selectBestFrame(int height, int width) {
        // Picks a frame of the resolution dimension and leaves it active. An exact
        // width-and-height match wins; otherwise step 2 below decides.
        int frameCount = this.image.getFrameCount(FrameDimension2.getResolution());

        boolean res = false;
        // step 1: search for exactly-fit frame
        for (int frame = 0; frame < frameCount; frame++) {
            this.image.setActiveFrame(FrameDimension2.getResolution(), frame);
            if (!res && (this.image.getWidth() == width && this.image.getHeight() == height)) {
                res = true;
                break;
            }
        }

        // If no frame matched, the last frame is still active here until step 2 selects one.
        if (!res) {
            // step 2: search for best frame considering its bounds size
            int requiredSize = (height + width) / 2;
            // minDiff holds the chosen frame's average size, not a difference. Starting at
            // Integer.MAX_VALUE lets the first frame win this test for non-negative requests.
            int minDiff = Integer.MAX_VALUE;
            int minIndex = 0;

            int maxMinSide = 0;
            int maxMinSideIndex = 0;

            int maxMinSideWeak = 0;
            int maxMinSideWeakIndex = 0;

            for (int frame = 0; frame < frameCount; frame++) {
                this.image.setActiveFrame(FrameDimension2.getResolution(), frame);
                int sizeAverage = (image.getWidth() + image.getHeight()) / 2;
                int minSide = Math.min(this.image.getHeight(), this.image.getWidth());

                // find frame with maximum size (all bounds) less than required - preferred for scale down
                if (minSide > maxMinSide &&
                        (height >= minSide || width >= minSide)) {
                    maxMinSideIndex = frame;
                    maxMinSide = minSide;
                }

                // otherwise search for frame with average size as close as possible to required size
                if (Math.abs(requiredSize - sizeAverage) < Math.abs(requiredSize - minDiff) ||
                        maxMinSideWeak < minSide && Math.abs(requiredSize - sizeAverage) == Math.abs(requiredSize - minDiff)) {
                    // if this frame is closer than all previous or equally close with a larger smaller side
                    minIndex = frame;
                    minDiff = sizeAverage;
                    maxMinSideWeak = minSide;
                }
            }

            // Example: a request of 32x32 with frames 16x16 and 48x48. The 16 frame fits, so
            // maxMinSide is 16. The 48 frame ties it on distance but has the larger shorter side,
            // so maxMinSideWeak becomes 48 and the 48x48 frame is chosen. A 0x0 request likewise
            // picks the frame with the smallest average side.
            int finalIndex = maxMinSideWeak > maxMinSide ? minIndex : maxMinSideIndex;

            this.image.setActiveFrame(FrameDimension2.getResolution(), finalIndex);
        }
    }

    /// <summary>
    /// Check that the value of the argument is not null.
    /// </summary>
    /// <param name="fileName">Value of the argument.</param>
    /// <returns>Value of the argument.</returns>
    private static String validateFileName(String fileName) {
        if (fileName == null) {
            throw new ArgumentException("Value of 'fileName' cannot be null");
        }

        return fileName;
    }

    private Bitmap2 image;

    private Icon() {
    }

    Icon(Bitmap2 image) {
        this.image = image;
    }

    /// <summary>
    /// Initializes a new instance of the System.Drawing.Icon class from the specified
    /// existing System.Drawing.Icon and of the designated size.
    /// </summary>
    /// <param name="original">An System.Drawing.Icon from which to create the new System.Drawing.Icon.</param>
    /// <param name="height">The height, in pixels, of the new System.Drawing.Icon.</param>
    /// <param name="width">The width, in pixels, of the new System.Drawing.Icon.</param>
    public Icon(Icon original, int height, int width) {
        // share source image
        this.image = original.image;

        // The active frame belongs to the shared Bitmap2, so this choice also changes what
        // original reports.
        this.selectBestFrame(height, width);
    }

    /// <summary>
    /// Initializes a new instance of the System.Drawing.Icon class from the specified
    /// existing System.Drawing.Icon and of the designated size.
    /// </summary>
    /// <param name="original">An System.Drawing.Icon from which to create the new System.Drawing.Icon.</param>
    /// <param name="size">The height and width, in pixels, of the new System.Drawing.Icon.</param>
    public Icon(Icon original, IntSize size) {
        this(original, size.getWidth(), size.getHeight());
    }

    /// <summary>
    /// Initializes a new instance of the System.Drawing.Icon class from the specified
    /// data stream.
    /// </summary>
    /// <param name="stream">A System.IO.Stream providing the data for the System.Drawing.Icon.</param>
    public Icon(Stream2 stream) {
        // Zero height and width, unless a frame is exactly 0x0, lead selectBestFrame to the frame
        // with the smallest average side.
        this(stream, 0, 0);
    }

    /// <summary>
    /// Initializes a new instance of the System.Drawing.Icon class from the specified
    /// data stream and of the designated size.
    /// </summary>
    /// <param name="stream">A System.IO.Stream providing the data for the System.Drawing.Icon.</param>
    /// <param name="height">The height, in pixels, of the System.Drawing.Icon.</param>
    /// <param name="width">The width, in pixels, of the System.Drawing.Icon.</param>
    public Icon(Stream2 stream, int height, int width) {
        this.image = new Bitmap2(stream, false, ImageFormat2.getIcon());

        this.selectBestFrame(height, width);
    }

    /// <summary>
    /// Initializes a new instance of the System.Drawing.Icon class from the specified
    /// file and of the designated size.
    /// </summary>
    /// <param name="fileName">A file containing an icon.</param>
    /// <param name="height">The height, in pixels, of the System.Drawing.Icon.</param>
    /// <param name="width">The width, in pixels, of the System.Drawing.Icon.</param>
    public Icon(String fileName, int height, int width) {
        // The name is checked before FileStream2 is built, so null fails with ArgumentException.
        this(new FileStream2(Icon.validateFileName(fileName), false, false), height, width);
    }

    /// <summary>
    /// Initializes a new instance of the System.Drawing.Icon class from the specified
    /// file.
    /// </summary>
    /// <param name="fileName">A file containing an icon.</param>
    public Icon(String fileName) {
        this(fileName, 0, 0);
    }

    /// <summary>
    /// Initializes a new instance of the System.Drawing.Icon class from a resource
    /// found relative to the given type.
    /// </summary>
    /// <param name="type">The type whose namespace is used for scoping the icon resource file.</param>
    /// <param name="resource">The icon file.</param>
    public Icon(TypeDescriptor type, String resource) {
        if (type == null) {
            throw new ArgumentNullException("type"); //$NON-NLS-1$
        }

        MemoryStream2 stream =
            ResourceStreams.readToMemoryStream(type.getUnderlyingClass().getResourceAsStream(resource));

        // Whatever the reason for a missing stream, it is reported as FileNotFoundException naming
        // the resource.
        if (stream == null) {
            throw new FileNotFoundException("Resource name was not found: `" + resource + "'");
        }

        // selectBestFrame is not called here, so the active frame is whatever Bitmap2 starts with.
        this.image = new Bitmap2(stream, false, ImageFormat2.getIcon());
    }

    @Override
    public void dispose() {
    }

    /// <summary>
    /// Creates an exact copy of this System.Drawing.Icon object.
    /// </summary>
    @Override
    public Object deepClone() {
        Icon clone = new Icon();
        // The clone gets its own copy of the image, unlike the sized constructor, which shares it.
        clone.image = (Bitmap2) this.image.deepClone();

        return clone;
    }

    public void load(Stream2 stream) {
        // Reloads the existing image in place, so every Icon sharing this Bitmap2 sees the new
        // content.
        this.image.loadFromStream(stream, ImageFormat2.getIcon());
    }

    public Bitmap2 getSource() {
        return this.image;
    }

    /// <summary>
    /// Returns a human-readable string that represents this System.Drawing.Icon.
    /// </summary>
    /// <returns>A human-readable string that represents this System.Drawing.Icon.</returns>
    @Override
    public String toString() {
        return "(Icon)";
    }

    /// <summary>
    /// Gets the width of this System.Drawing.Icon.
    /// </summary>
    @BrowsableAttribute2(value = false)
    public int getWidth() {
        return this.image.getWidth();
    }

    /// <summary>
    /// Gets the Height and Width, in pixels, of this System.Drawing.Icon.
    /// </summary>
    public IntSize getSize() {
        return this.image.getSize();
    }

    /// <summary>
    /// Gets the height of this System.Drawing.Icon.
    /// </summary>
    @BrowsableAttribute2(value = false)
    public int getHeight() {
        return this.image.getHeight();
    }
}
