/*
 * Wraps one multi-frame image (Bitmap2) and picks the frame whose size best fits a requested width
 * and height. Each constructor that takes a size loads or borrows that image and then calls
 * selectClosestFrame, which changes the active frame in place. After that, getWidth and getHeight
 * report the chosen frame. deepClone copies the image, but the copy constructors share it.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.graphics;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.IO.FileNotFoundException;
import com.belvovio.viewer.internal.c.a.ps.internal.annotations.PropertyHint;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ClrType;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.IArrayBase;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging.FrameDimension;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging.ImageLoadSettings;
import com.belvovio.viewer.internal.c.a.ps.internal.streams.StreamConverter;
import com.belvovio.viewer.internal.c.a.ps.runtime.PublicApi;
import com.belvovio.viewer.internal.c.a.ps.runtime.io.ByteArrayStream;
import com.belvovio.viewer.internal.c.a.ps.runtime.io.ImageSource;
import com.belvovio.viewer.internal.c.a.ps.runtime.io.ManagedFileStream;

/**
 * Represents an icon.
 */
@PublicApi
public final class CellRange implements IArrayBase, Disposable {
    private Bitmap2 data;

    /**
     * Picks a frame in two passes. The first pass looks for an exact width and height match and
     * breaks while that frame is still active. If there is none, the second pass tracks two
     * candidates. One is the frame whose average side is nearest the requested average; on a tie,
     * the frame with the larger smaller side wins. The other is the frame with the largest smaller
     * side that does not exceed the requested width or height. Example: for 32x32 with frames
     * 16x16 and 48x48, the nearest-average candidate is 48 (a tie, broken by size) and the other
     * is 16, so 48 wins because 48 > 16.
     */
    private void selectClosestFrame(int width, int height) {
        int frames = data.getFrameCount(FrameDimension.getDefault());
        boolean exactMatch = false;

        for (int frame = 0; frame < frames; frame++) {
            data.selectActiveFrame(FrameDimension.getDefault(), frame);
            if (!exactMatch) {
                if (data.getHeight42() == height && data.getWidth47() == width) {
                    exactMatch = true;
                    break;
                }
            }
        }
        if (!exactMatch) {
            int widthHeightAverage = (width + height) / 2;

            // Holds the average side of the best frame so far, not a distance. It starts at
            // MAX_VALUE so the first frame always wins.
            int difference = Integer.MAX_VALUE;
            int frameByHeightAverage = 0;

            int biggerMinDimension = 0;
            int averageMinDimension = 0;
            int frameByBiggerMinDimension = 0;

            for (int frame = 0; frame < frames; frame++) {
                data.selectActiveFrame(FrameDimension.getDefault(), frame);

                int heightWidthAverage = (data.getHeight42() + data.getWidth47()) / 2;

                int minStreamDim = Math.min(data.getWidth47(), data.getHeight42());
                // With a requested size of 0x0 this never holds, so the choice comes only from the
                // nearest-average frame, which is then the smallest one.
                if (minStreamDim > biggerMinDimension && (width >= minStreamDim || height >= minStreamDim)) {
                    frameByBiggerMinDimension = frame;
                    biggerMinDimension = minStreamDim;
                }

                if (Math.abs(widthHeightAverage - heightWidthAverage) < Math.abs(widthHeightAverage - difference)
                        || averageMinDimension < minStreamDim && Math.abs(widthHeightAverage - heightWidthAverage) == Math.abs(widthHeightAverage - difference)) {
                    frameByHeightAverage = frame;
                    difference = heightWidthAverage;
                    averageMinDimension = minStreamDim;
                }
            }

            // Prefers the nearest-average frame only when its smaller side is strictly larger than
            // the other candidate's.
            int selectedFrame = averageMinDimension > biggerMinDimension ? frameByHeightAverage : frameByBiggerMinDimension;

            data.selectActiveFrame(FrameDimension.getDefault(), selectedFrame);
        }
    }

    /**
     * Lets the file-name constructor reject null with ArgumentException inside its this(...) call,
     * before any file stream is opened.
     */
    private static String validateFileName(String fileName) {
        if (fileName == null) {
            throw new ArgumentException("Value of 'fileName' cannot be null");
        }

        return fileName;
    }

    private CellRange() {
    }

    CellRange(Bitmap2 data) {
        this.data = data;
    }

    /**
     * Uses the same Bitmap2 object as img rather than a copy, so the frame selection is applied to
     * that shared object.
     */
    public CellRange(CellRange img, int width, int height) {
        this.data = img.data;
        selectClosestFrame(width, height);
    }

    public CellRange(CellRange img, Size2 iconSize) {
        this(img, iconSize.getWidth(), iconSize.getHeight());
    }

    public CellRange(ImageSource stream) {
        this(stream, 0, 0);
    }

    /**
     * A requested size of 0x0 ends up selecting the smallest frame (see selectClosestFrame).
     */
    public CellRange(ImageSource stream, int width, int height) {
        data = new Bitmap2(stream, false, ImageLoadSettings.getDefault());
        selectClosestFrame(width, height);
    }

    public CellRange(String fileName, int width, int height) {
        this(new ManagedFileStream(validateFileName(fileName), false, false), width, height);
    }

    public CellRange(String fileName) {
        this(fileName, 0, 0);
    }

    /**
     * Loads the image from a class resource. No frame is selected, so the frame that stays active
     * after loading is used.
     */
    public CellRange(ClrType type, String resource) {
        if (type == null) {
            throw new ArgumentNullException("type");
        }
        ByteArrayStream stream = StreamConverter.fromInputStream(type.getUnderlyingClass().getResourceAsStream(resource));

        if (stream == null) {
            throw new FileNotFoundException("Resource name was not found: `" + resource + "'");
        }

        data = new Bitmap2(stream, false, ImageLoadSettings.getDefault());
    }

    @Override
    public void dispose() {
    }

    @Override
    public Object deepClone() {
        CellRange copy = new CellRange();
        copy.data = (Bitmap2) data.copyImage();
        return copy;
    }

    /**
     * Reloads into the existing Bitmap2 without selecting a frame. Instances that share this image
     * see the new content.
     */
    public void loadFromStream(ImageSource stream) {
        data.load(stream, ImageLoadSettings.getDefault());
    }

    public Bitmap2 getData() {
        return data;
    }

    @Override
    public String toString() {
        return "(Icon)";
    }

    @PropertyHint(enabled = false)
    public int getHeight() {
        return data.getHeight42();
    }

    public Size2 getSize() {
        return data.getFrameDimensionsList();
    }

    @PropertyHint(enabled = false)
    public int getWidth() {
        return data.getWidth47();
    }
}
