/*
 * Presents one frame of a container image as a cached raster image. Its pixels come from a frame
 * data source built from the container, the frame index and optional load options. Width, height
 * and frame info are read from the container when the object is built, and later dimension updates
 * overwrite the stored size. Memory management is handed to the container whenever one is set.
 * Saving is disabled.
 */
package com.belvovio.viewer.internal.dicom.pages;

import com.belvovio.viewer.internal.drawing3.CachedRasterImage;
import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.models.LicenseGuard;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.c.a.i.internal.dicom.DicomFrameSource;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class ImageFrame extends CachedRasterImage {
    private final FrameInfo source;
    private int width;
    private int height;
    private int frameIndex;

    public ImageFrame(DicomImage container, int frameIndex) {
        this(container, frameIndex, null);
    }

    public ImageFrame(
        DicomImage container,
        int frameIndex,
        LoadOptions2 loadOptions) {

        // The private constructor must run first so the container and size are in place. The index
        // is stored before the data source is created because the source takes the index when it
        // is built.
        this(container);
        this.frameIndex = frameIndex;
        attachContainer(container, loadOptions);
    }

    private ImageFrame(DicomImage container) {
        setContainer((Image2) container);
        source = container.getFrameInfo();
        width = source.getWidth();
        height = source.getHeight();
    }

    public final int getFrameIndex() {
        return frameIndex;
    }

    /**
     * Only the stored value changes. The data source keeps the index it was created with.
     */
    final void setFrameIndex(int frameIndex) {
        this.frameIndex = frameIndex;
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
        checkAccess(LicenseGuard.callerMethodName());
        // Samples per pixel times bits per sample, for example 3 × 8 = 24.
        return source.getSamplesPerPixel() * source.getBitsPerSample();
    }

    @Override
    public long getFileFormat() {
        return 8192L;
    }

    @Override
    public MemoryManager getMemoryManager() {
        return getContainer() != null
            ? getContainer().getMemoryManager()
            : super.getMemoryManager();
    }

    /**
     * Leaves the frame index at 0 and attaches no data source.
     */
    public static ImageFrame wrap(DicomImage container) {
        return new ImageFrame(container);
    }

    @Override
    public void setMemoryManager(MemoryManager memoryManager, boolean manageCurrentImage) {
        // Refused while a container exists, because the getter would return the container's
        // manager anyway.
        if (getContainer() != null)
            throw new NotSupportedException("Setting a memory manager for an image-related frame is not allowed.");

        super.setMemoryManager(memoryManager, manageCurrentImage);
    }

    @Override
    protected void updateDimensions(int width, int height) {
        this.width = width;
        this.height = height;
        // The new size is stored before the access check runs, so it stays in place even if the
        // check fails.
        checkAccess(LicenseGuard.callerMethodName());
    }

    @Override
    protected void saveData(Stream2 stream) {
        throw new NotSupportedException("Protected method SaveData is not supported.");
    }

    @Override
    public void saveTo(Stream2 stream) {
    }

    private void attachContainer(DicomImage container, LoadOptions2 loadOptions) {
        setDataSource(new DicomFrameSource(container, frameIndex, loadOptions));
    }
}
