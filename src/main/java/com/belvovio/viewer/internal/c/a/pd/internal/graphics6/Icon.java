/*
 * Wraps a multi-frame icon image, read in the icon format from a stream, a file, a class resource
 * or another Icon, and keeps one frame current at a time. The sizing constructors pass the
 * requested width and height to selectBestFrame, which moves the image's current frame; getWidth,
 * getHeight and getSize then report that frame. An Icon built from another Icon holds the same
 * image object as its source, while deepClone gives the copy a clone of it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics6;

import com.belvovio.viewer.internal.c.a.pd.internal.async3.Attribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.FrameDimension2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DeepCloneable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.IOException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.streams4.StreamUtils;

@MarkerAttribute
public final class Icon implements com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable, com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DeepCloneable {
    /**
     * Holds all frames, and the current-frame choice lives in this object, so Icons that hold the
     * same image also share which frame is current.
     */
    private BitmapImage2 image;


    // Selects the frame of exactly the requested size, otherwise the best fitting one.
    private void selectBestFrame(int width, int height) {
        boolean preferClosest = true;
        int frameCount = this.image.getFrameCount(FrameDimension2.resolution());
        boolean found = false;
        // Each frame is selected before its size is read; on an exact match the loop breaks and
        // leaves that frame current.
        for (int frameIndex = 0; frameIndex < frameCount; frameIndex++) {
            this.image.selectFrame(FrameDimension2.resolution(), frameIndex);
            if (!found && this.image.getWidth() == width && this.image.getHeight() == height) {
                found = true;
                break;
            }
        }
        if (!found) {
            // Fallback when no frame matches exactly: frames are compared by the mean of their two
            // sides against the mean of the request.
            int targetSize = (width + height) / 2;
            int closestAverage = Integer.MAX_VALUE;
            int closestIndex = 0;
            int closestMinSide = 0;
            int largestIndex = 0;
            int largestMinSide = 0;
            for (int frameIndex = 0; frameIndex < frameCount; frameIndex++) {
                this.image.selectFrame(FrameDimension2.resolution(), frameIndex);
                int average = (this.image.getWidth() + this.image.getHeight()) / 2;
                int min = Math.min(this.image.getHeight(), this.image.getWidth());
                // Tracks the frame with the largest shorter side that fits, meaning that side is
                // no more than the requested width or the requested height.
                if (min > largestMinSide && (width >= min || height >= min)) {
                    largestMinSide = min;
                    largestIndex = frameIndex;
                }
                // Tracks the frame whose mean side is nearest the target, with ties going to the
                // larger shorter side; closestAverage starts at Integer.MAX_VALUE so the first
                // frame normally wins the first comparison.
                if (Math.abs(targetSize - average) < Math.abs(targetSize - closestAverage) || (closestMinSide < min && Math.abs(targetSize - average) == Math.abs(targetSize - closestAverage))) {
                    closestMinSide = min;
                    closestIndex = frameIndex;
                    closestAverage = average;
                }
            }
            // Example, request 28x28 with frames 16x16 and 32x32: the fitting pick is 16x16, the
            // nearest is 32x32 (|28-32| = 4 against 12), and since 32 > 16 the 32x32 frame wins;
            // for 20x20 the nearest is 16x16 itself, and the tie goes to the fitting frame.
            if (closestMinSide <= largestMinSide) {
                preferClosest = false;
            }
            if (preferClosest) {
                largestIndex = closestIndex;
            }
            // With a 0x0 request, as Icon(Stream) and Icon(String) pass, no frame with positive
            // sides fits, largestMinSide stays 0, and the frame with the smallest mean side is
            // selected.
            this.image.selectFrame(FrameDimension2.resolution(), largestIndex);
        }
    }

    /**
     * Throws ArgumentException3 rather than ArgumentNullException2, and runs inside the this(...)
     * argument, so a null name fails before FileStream2 is created.
     */
    private static String checkFileName(String fileName) {
        if (fileName == null) {
            throw new ArgumentException3("Value of 'fileName' cannot be null");
        }
        return fileName;
    }

    private Icon() {
    }

    Icon(BitmapImage2 bitmapImage2) {
        this.image = bitmapImage2;
    }

    public Icon(Icon icon, int width, int height) {
        // Copies the reference, not the image, so selectBestFrame below also changes the current
        // frame, and so the reported size, of the source icon.
        this.image = icon.image;
        selectBestFrame(width, height);
    }

    public Icon(Icon icon, Size2 size2) {
        this(icon, size2.getWidth(), size2.getHeight());
    }

    public Icon(Stream stream) {
        this(stream, 0, 0);
    }

    public Icon(Stream stream, int width, int height) {
        this.image = new BitmapImage2(stream, false, ImageFormat2.icon());
        selectBestFrame(width, height);
    }

    public Icon(String fileName, int width, int height) {
        this(new FileStream2(checkFileName(fileName), false, false), width, height);
    }

    public Icon(String fileName) {
        this(fileName, 0, 0);
    }

    public Icon(RuntimeType runtimeType, String str) {
        if (runtimeType == null) {
            throw new ArgumentNullException2("type");
        }
        // Class.getResourceAsStream resolves a relative name against the given type's package; a
        // null result from toMemoryStream is reported as IOException2 naming the resource.
        MemoryStream2 resourceStream = StreamUtils.toMemoryStream(runtimeType.getClassObject().getResourceAsStream(str));
        if (resourceStream == null) {
            throw new IOException2("Resource name was not found: `" + str + "'");
        }
        // Unlike the stream and file constructors, no frame is selected here, so the current frame
        // is whichever one BitmapImage2 starts with.
        this.image = new BitmapImage2(resourceStream, false, ImageFormat2.icon());
    }

    /**
     * Does nothing, so other Icons holding the same image are not affected.
     */
    @Override
    public void dispose() {
    }

    @Override
    public Object deepClone() {
        // Uses the private constructor so no stream is read, then gives the copy the object
        // returned by the image's deepClone.
        Icon icon = new Icon();
        icon.image = (BitmapImage2) this.image.deepClone();
        return icon;
    }

    public void load(Stream stream) {
        // Acts on the image object that any Icon built from this one also holds.
        this.image.load(stream, ImageFormat2.icon());
    }

    /**
     * Returns the internal image, not a copy; selecting a frame on it changes what this icon's
     * size getters report.
     */
    public BitmapImage2 getFrameSet() {
        return this.image;
    }

    @Override
    public String toString() {
        return "(Icon)";
    }

    /**
     * Width of the current frame, as left by selectBestFrame or by a later selectFrame on
     * getFrameSet().
     */
    @Attribute2(value = false)
    public int getWidth() {
        return this.image.getWidth();
    }

    public Size2 getSize() {
        return this.image.getSize();
    }

    @Attribute2(value = false)
    public int getHeight() {
        return this.image.getHeight();
    }
}
