package com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization;

import com.belvovio.viewer.internal.libs.graphics.core.Annotation2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.libs.graphics.core.StreamWrapper;
import com.belvovio.viewer.internal.pathing.PathBuilder;
import com.belvovio.viewer.internal.drawing.binary.CounterRecord2;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.drawing.Element2;
import com.belvovio.viewer.internal.drawing.binary.StyleRecord2;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.LegacyPageElement;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.PageOptions;
import com.belvovio.viewer.internal.io2.FileOperations;
import com.belvovio.viewer.internal.io2.PathUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.path.PageSize2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorValue;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.rendering.LayoutPageRenderer;
import com.belvovio.viewer.internal.metafile.draw.base.RecordWriter;
import com.belvovio.viewer.internal.metafile.draw.base.StreamRecordReader;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.streams.TempStreamUtils;
import com.belvovio.viewer.internal.io.file.FileStream2;
import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * Represents the EMF image rasterizer.
 */
public final class EmfRasterizer extends BaseRasterizer {
    /**
     * Gets the source image for this instance.
     * @return The source image for this instance.
     */
    public StyleRecord2 getImage() {
        return this.image;
    }

    /**
     * Sets the source image for this instance.
     * @param value The source image for this instance.
     */
    public void setImage(StyleRecord2 value) {
        this.image = value;
    }

    private StyleRecord2 image;

    /**
     * False until the records are read or pages are assigned. Once true, loadData no longer reads
     * the stream.
     */
    private boolean cached = false;

    @Override
    public boolean isCached() {
        return cached;
    }

    @Override
    public PageList getPages() {
        return super.getPages();
    }

    /**
     * Sets the pages and marks the data as cached.
     */
    @Override
    public void setPages(PageList value) {
        // Assigned pages count as loaded data, so a later loadData will not reread the stream over
        // them.
        cached = true;
        super.setPages(value);
    }

    @Override
    public long getOffset() {
        return 4096;
    }

    @Override
    public int getBitsPerComponent() {
        throw new NotImplementedException2();
    }

    /**
     * Returns the image width, or {@code Integer.MIN_VALUE} when no image is set.
     */
    @Override
    public int getMin() {
        // Integer.MIN_VALUE means no image or header. Otherwise the width comes from
        // RegionUtils.computeRect on the header.
        int result = Integer.MIN_VALUE;
        StyleRecord2 image = this.image;
        if (image != null && image.getFill() != null) {
            result = TypeHelper.castToInt(RegionUtils.computeRect(image.getFill()).getWidth());
        }
        return result;
    }

    /**
     * Returns the image height, or {@code Integer.MIN_VALUE} when no image is set.
     */
    @Override
    public int getMax() {
        int result = Integer.MIN_VALUE;
        StyleRecord2 image = this.image;
        if (image != null && image.getFill() != null) {
            result = TypeHelper.castToInt(RegionUtils.computeRect(image.getFill()).getHeight());
        }
        return result;
    }

    public ContextOptions getCacheInfo() {
        return cacheInfo;
    }

    private ContextOptions cacheInfo;

    @Override
    public void cacheData() {
        this.loadData(false);
    }
    
    /**
     * Reads the drawing records once, unless they are already cached.
     * @param excludeAction Passed on to the record reader.
     */
    public void loadData(boolean excludeAction) {
        this.verifyNotDisposed();
        // Reads at most once per instance. The flag is set only after readRecords returns, so a
        // read that throws is retried on the next call.
        if (!this.cached) {
            new StreamRecordReader(this.getDataStreamContainer(), excludeAction).readRecords(this);
            this.cached = true;
        }
    }
    
    /**
     * Sets a rectangle that will be used as an image area during image rasterization.
     * @param value The rectangle to be used as an image area during image rasterization.
     */
    public void setCropRegion(Rectangle2 value) {
        this.verifyNotDisposed();
        // The crop is not checked against the image bounds. The image must be set before this
        // call.
        RegionUtils.applyRegion(this.image.getFill(), value, false);
    }

    @Override
    public void resizeInternal(int newWidth, int newHeight, int newBitsPerComponent) {
        // The old size must be read before the crop, because setCropRegion rewrites the header
        // that getMin and getMax read.
        int oldWidth = getMin();
        int oldHeight = getMax();
        setCropRegion(new Rectangle2(0, 0, newWidth, newHeight));
        // Pages must be loaded before they are edited. This does nothing if they are already
        // cached.
        cacheData();
        PageList pages = getPages();
        int count = pages.size();
        // A list with one record or none is left unscaled.
        if (count > 1) {
            // Example: an old width of 200 and a new width of 100 give scaleX 0.5.
            double scaleX = 1.0 * newWidth / oldWidth;
            double scaleY = 1.0 * newHeight / oldHeight;
            Rectangle2 startRect = this.image.getFill().getHeaderStart();
            // Keeps the start corner in place under scaling. Left 40 at scale 0.5 gives 40 - 20 =
            // 20.
            int offsetX = startRect.getLeft() - TypeHelper.castToInt(startRect.getLeft() * scaleX);
            int offsetY = startRect.getTop() - TypeHelper.castToInt(startRect.getTop() * scaleY);
            // Scaling record inserted after each record of kind 35 and after the first record
            CounterRecord2 record = new CounterRecord2();
            record.setKind(36);
            record.setCount(2);
            record.setEffect(new ColorValue((float)scaleX, 0, 0, (float)scaleY, offsetX, offsetY));
            // The size is read on each pass, so items pushed forward by insertions are still
            // visited. Inserted records have kind 36 and never match 35.
            for (int i = 0; i < pages.size(); i++) {
                if (((Element2) pages.get_Item(i)).getKind() == 35) {
                    pages.insertItem(i + 1, record);
                }
            }

            // Added after the loop so it does not shift the indices the loop used. It lands
            // directly after the first record.
            pages.insertItem(1, record);
        }
    }

    @Override
    public void processWith(int options) {
        throw new NotImplementedException2("Not implemented.");
    }

    /**
     * Builds rasterization options from a page size and two resolutions;
     * falls back to the base implementation for any other arguments.
     */
    @Override
    public ImageOptionsBase createOptions(Object[] parameters) {
        // Any other argument count is handled by the base implementation.
        if (parameters.length != 3) {
            return super.createOptions(parameters);
        }

        Annotation2 pageSize = new Annotation2();
        // Argument order is page size, horizontal resolution, vertical resolution. Any argument
        // that fails to convert falls back to the base instead of throwing.
        try {
            TypeHelper.unbox(parameters[0], Annotation2.class).copyTo(pageSize);
        } catch (RuntimeException unused) {
            return super.createOptions(parameters);
        }

        int horizontalResolution;
        try {
            horizontalResolution = HandleConverter.toInt(parameters[1]);
        } catch (RuntimeException unused) {
            return super.createOptions(parameters);
        }

        int verticalResolution;
        try {
            verticalResolution = HandleConverter.toInt(parameters[2]);
        } catch (RuntimeException unused) {
            return super.createOptions(parameters);
        }

        PageOptions options = new PageOptions();
        options.setPageSize(pageSize);
        options.setHorizontalResolution(horizontalResolution);
        options.setVerticalResolution(verticalResolution);
        return options;
    }

    @Override
    public PathBuilder rasterize(LegacyPageElement options) {
        // Only PageOptions are accepted; any other options type throws.
        PageOptions opts = TypeHelper.asType(options, PageOptions.class);
        if (opts == null) {
            throw new ArgumentException2("Options is not EmfRasterizationOptions");
        }

        // Always renders page zero.
        return LayoutPageRenderer.renderPage(this, getDataStreamContainer(), 0, opts);
    }

    @Override
    public PageSize2 createLoader(ImageOptionsBase options, int page, Rectangle2 bounds) {
        // The options come from getTrackInfo, not from the passed object itself.
        PageOptions opts = TypeHelper.asType(options.getTrackInfo(), PageOptions.class);
        if (opts == null) {
            throw new ArgumentException2("Options is not EmfRasterizationOptions");
        }

        return new LayoutPageRenderer(this, page).layoutPage(opts, bounds);
    }

    /**
     * Reads the records from the stream; when a stream container is present,
     * a temporary file stream is used and then copied to the given stream.
     */
    @Override
    protected void loadFromStream(OutputSink stream) {
        // Stays empty unless a temporary file is made.
        String fileName = Strings.EMPTY;

        OutputSink targetStream = stream;
        // With a container, records go to a temporary file first and are then copied to the
        // caller's stream.
        boolean isTempStream = this.streamContainer != null;
        try {
            if (isTempStream) {
                fileName = PathUtils2.combine(PathUtils2.getTempDirectory(), PathUtils2.getRandomFileName());
                targetStream = new FileStream2(fileName, 2);
            }

            StreamWrapper wrapper = new StreamWrapper(targetStream.toInputStream());
            try {
                new RecordWriter(wrapper).writeRecords(this);
            } finally {
                // Disposed even when writing fails.
                wrapper.dispose();
            }

            if (isTempStream) {
                // Rewound so the copy starts from the beginning of the temporary file.
                targetStream.setPosition(0);
                TempStreamUtils.copyStream(targetStream, stream, "image.emf");
            }
        } finally {
            // Cleanup errors are swallowed so they cannot replace an exception thrown by the body.
            try {
                // Only the temporary stream is released and deleted; the caller's stream stays
                // open.
                if (targetStream != stream) {
                    TempStreamUtils.releaseStream(targetStream);
                    targetStream.dispose();
                    FileOperations.deleteFile(fileName);
                }
            } catch (Throwable ex) {
            }
        }
    }
}
