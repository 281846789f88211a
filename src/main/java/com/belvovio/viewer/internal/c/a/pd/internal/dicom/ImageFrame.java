/*
 * Cached raster frame for one frame index of a DicomImage. The private constructor attaches the
 * image as container, takes its shared ImageData and seeds the frame size from it. The public
 * constructors then set the index and install a DicomStreamImage as the loader for that index. Bit
 * depth comes from the shared state, and the memory manager comes from the container whenever one
 * is set.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.dicom;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom2.DicomStreamImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.MemoryManager;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.CachedRasterImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public class ImageFrame extends CachedRasterImage {
    private final ImageData state;
    private int index;
    private int width;
    private int height;

    public ImageFrame(DicomImage image, int index) {
        this(image, index, (ImageDataOptions) null);
    }

    public ImageFrame(DicomImage image, int index, ImageDataOptions options) {
        this(image);
        // Must run before initFromSource, because the loader is built from this.index; in the
        // reverse order every frame would be built for index 0.
        this.index = index;
        this.initFromSource(image, options);
    }

    private ImageFrame(DicomImage image) {
        // The cast throws ClassCastException at run time if the image is not a FloatValue.
        this.setContainer((FloatValue) image);
        this.state = image.getInfo();
        this.width = this.state.getStride();
        this.height = this.state.getHeight();
    }

    public final int getIndex() {
        return this.index;
    }

    final void setIndex(int index) {
        this.index = index;
    }

    @Override
    public int getWidth() {
        return this.width;
    }

    @Override
    public int getHeight() {
        return this.height;
    }

    @Override
    public int getBitsPerPixel() {
        // With the createDefault values this gives 3 × 8 = 24.
        return this.state.getComponentCount() * this.state.getBitsPerComponent();
    }

    @Override
    public long getFileFormat() {
        return 8192L;
    }

    @Override
    public MemoryManager getMemoryManager() {
        return this.getContainer() != null ? this.getContainer().getMemoryManager() : super.getMemoryManager();
    }

    /**
     * Skips the loader step, so the frame keeps index 0 and no DicomStreamImage is installed here.
     */
    public static ImageFrame create(DicomImage image) {
        return new ImageFrame(image);
    }

    @Override
    public void setMemoryManager(MemoryManager memoryManager, boolean flag) {
        // A frame attached to an image shares that image's memory manager, so replacing it is
        // refused; only a frame with no container reaches the base method.
        if (this.getContainer() != null) {
            throw new NotSupportedException("Setting a memory manager for an image-related frame is not allowed.");
        } else {
            super.setMemoryManager(memoryManager, flag);
        }
    }

    @Override
    protected void updateDimensions(int width, int height) {
        // Changes only the frame's own fields; the shared ImageData keeps its stride and height.
        this.width = width;
        this.height = height;
    }

    @Override
    protected void saveData(Stream2 stream) {
        throw new NotSupportedException("Protected method SaveData not supported.");
    }

    @Override
    public void saveToStream(Stream2 stream) {
    }

    private void initFromSource(DicomImage image, ImageDataOptions options) {
        this.setDataLoader(new DicomStreamImage(image, this.index, options));
    }
}
