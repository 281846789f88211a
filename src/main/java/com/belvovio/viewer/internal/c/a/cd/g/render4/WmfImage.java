/*
 * Rasterizer whose page width, height and layer count live in a PageSetupRecord. Records are read
 * once from the data stream, on the first cacheData call, by passing this instance to
 * MetafileReader.readRecords; addPage appends records to the page list. A NullRecord first
 * triggers layer assignment and counting over the records already added. rasterize renders one
 * page into the paths of an EmfRenderer. createLoader builds a PageRenderer2 while holding the
 * stream container's lock. loadFrom writes the records back through a RecordWriter, using a
 * temporary file whenever a stream container is set.
 */
package com.belvovio.viewer.internal.c.a.cd.g.render4;

import com.belvovio.viewer.internal.core.formats.imaging.RandomAccessStream;
import com.belvovio.viewer.internal.thirdparty.engine.cad.Color2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.IndexedPageElement;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.LegacyPageElement;
import com.belvovio.viewer.internal.c.a.cd.g.imaging2.EmfRenderer;
import com.belvovio.viewer.internal.io2.FileOperations;
import com.belvovio.viewer.internal.io2.PathUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.path.PageSize2;
import com.belvovio.viewer.internal.pathing.PathBuilder;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageOptionsBase;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.BaseRasterizer;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageList;
import com.belvovio.viewer.internal.drawing.records3.MetafileReader;
import com.belvovio.viewer.internal.drawing.records3.RecordWriter;
import com.belvovio.viewer.internal.thirdparty.engine.cad.core.records5.BaseRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.NullRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.PageSetupRecord;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.render3.PathLayers;
import com.belvovio.viewer.internal.c.a.cd.g.rendering.PageRenderer2;
import com.belvovio.viewer.internal.thirdparty.engine.cad.core.streams.StreamHelper;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.FileStream2;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class WmfImage extends BaseRasterizer {
    /**
     * Set only after readRecords returns, so a failed read is retried on the next cacheData call.
     * isCached checks for a non-empty page list rather than this flag.
     */
    private boolean cached;
    private PageSetupRecord store;

    public WmfImage() {
        store = new PageSetupRecord();
    }

    /**
     * The given record is shared, not copied, so later setSize calls change the caller's record
     * too.
     */
    public static WmfImage setPages(PageSetupRecord store) {
        WmfImage image = new WmfImage();
        image.store = store;
        return image;
    }

    @Override
    public boolean isCached() {
        return getPages().size() > 0;
    }

    @Override
    public int getBitsPerComponent() {
        throw new NotImplementedException2();
    }

    @Override
    public int getWidth() {
        return store.getWidth();
    }

    @Override
    public int getHeight() {
        return store.getHeight();
    }

    @Override
    public long getMaxBufferSize() {
        // 1024 × 32 = 32768.
        return 1024 * 32;
    }

    public PageSetupRecord getStore() {
        return store;
    }

    @Override
    public void cacheData() {
        // The reader's position is reset in the finally block even when reading fails.
        verifyNotDisposed();

        if (!cached) {
            MetafileReader reader = new MetafileReader(getDataStreamContainer().getStream());
            try {
                reader.readRecords(this);
            } finally {
                reader.resetPosition();
            }
            cached = true;
        }
    }

    @Override
    public void setSize(int width, int height, int orientation) {
        // Only width and height are stored; the orientation argument is not used.
        PageSetupRecord store = this.store;

        store.setWidth(width);
        store.setHeight(height);
    }

    @Override
    public void setResolution(int width) {
        throw new NotImplementedException2();
    }

    @Override
    public ImageOptionsBase createOptions(Object[] t) {
        // Only a three-element array of a Color2 followed by two handle-convertible values yields
        // an IndexedPageElement. Any other length, or a RuntimeException from a cast or
        // conversion, falls back to the base options. For example, {color, 2, 8} gives page index
        // 2 and depth 8.
        int len = (t).length;
        if (len != 3) {
            return super.createOptions(t);
        }

        Color2 c = new Color2();
        try {
            TypeHelper.cast(t[0], Color2.class).copyTo(c);
        } catch (RuntimeException ignored) {
            return super.createOptions(t);
        }

        int from;
        try {
            from = HandleConverter.toInt(t[1]);
        } catch (RuntimeException ignored) {
            return super.createOptions(t);
        }

        int whole;
        try {
            whole = HandleConverter.toInt(t[2]);
        } catch (RuntimeException ignored) {
            return super.createOptions(t);
        }

        IndexedPageElement options = new IndexedPageElement();
        options.setColor(c);
        options.setIndex(from);
        options.setDepth(whole);
        return options;
    }

    public int addPage(BaseRecord record) {
        // The layer count is computed before the NullRecord is appended, so it covers only the
        // records added earlier.
        if (TypeHelper.isInstance(record, NullRecord.class)) {
            store.setCount(assignAndCountLayers(getPages()));
        }

        return getPages().addItem(record);
    }

    @Override
    public PathBuilder rasterize(LegacyPageElement options) {
        // Options that are not an IndexedPageElement render page 0.
        IndexedPageElement eMFOpts = TypeHelper.tryCast(options, IndexedPageElement.class);
        int pageNum = (eMFOpts != null) ? eMFOpts.getIndex() : 0;

        PathBuilder pathBuilder = new EmfRenderer(store);

        PageRenderer2.renderInto(pathBuilder.getPaths(), this, getDataStreamContainer(), pageNum);
        return pathBuilder;
    }

    @Override
    public PageSize2 createLoader(ImageOptionsBase options, int pageNum, Rectangle2 rect) {
        // The tracking info must be an IndexedPageElement, otherwise ArgumentException2 is thrown.
        IndexedPageElement wmfOpts = TypeHelper.tryCast(options.getTrackInfo(), IndexedPageElement.class);
        if (wmfOpts == null) {
            throw new ArgumentException2("Options is not WmfRasterizationOptions");
        }

        PageRenderer2 loader = new PageRenderer2(this, pageNum);

        // Locks the container's sync root, or this instance when no container exists, so page
        // creation does not overlap other users of the same stream.
        synchronized (getDataStreamContainer() == null ? this : getDataStreamContainer().getSyncRoot()) {
            return loader.createPage(options.getTrackInfo(), rect);
        }
    }

    @Override
    protected void loadFrom(OutputSink stream) {
        OutputSink source = stream;
        String filePath = Strings.EMPTY;

        try {
            // With a stream container set, records are first written to a temporary file, then
            // rewound and copied into the caller's stream.
            boolean isExternal = streamContainer != null;
            if (isExternal) {
                filePath = PathUtils2.combine(PathUtils2.getTempDirectory(), PathUtils2.getRandomFileName());
                source = new FileStream2(filePath, 2);
            }

            RandomAccessStream streamWriter = new RandomAccessStream(source.toInputStream());
            try {
                RecordWriter writer = new RecordWriter(streamWriter);
                writer.writeContainer(this);
            } finally {
                streamWriter.close();
            }

            if (isExternal) {
                source.setPosition(0);
                StreamHelper.copyStream(source, stream, "image.wmf");
            }
        } finally
            {
                try {
                    // Cleanup runs only when a temporary stream replaced the caller's stream; it
                    // finishes and disposes that stream, then deletes its file.
                    if (source != stream) {
                        // dispose the temporary stream and delete its file
                        StreamHelper.finish(source);
                        source.dispose();
                        FileOperations.deleteFile(filePath);
                    }
                } catch (Throwable t) {
                    // cleanup failures are ignored
                }
            }
    }

    /**
     * Layers are assigned across the whole list before they are counted, so the count reflects the
     * new assignment.
     */
    static int assignAndCountLayers(PageList recordList) {
        PathLayers.assignLayers(recordList);
        return PathLayers.countLayers(recordList);
    }
}
