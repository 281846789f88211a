/*
 * Renders the elements of the current layout context to raster images and encodes them through a
 * SystemArray writer. processPage picks the path: per-page output, where each selected element
 * becomes its own image handed to a PageSavingListener that supplies a stream per page, or, for
 * shaded options when CommonUtils.isLicensed() is false, one combined image with the elements
 * drawn into a grid of tiles and written to the caller's stream. Both paths share the sample value
 * from mapSamples and the TextStyle options, and page and tile rasters are disposed here once
 * written.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.ItemCollection;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.drawing.support.RasterImage2;
import com.belvovio.viewer.internal.drawing.support.ResourceHolder;
import com.belvovio.viewer.internal.drawing10.IntPoint;
import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.drawing10.IntSize;
import com.belvovio.viewer.internal.errors.InternalException;
import com.belvovio.viewer.internal.graphics.Node;
import com.belvovio.viewer.internal.io7.MemoryStream2;
import com.belvovio.viewer.internal.io.NamedStream;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.rendering4.ContentRenderer;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;

import java.util.Iterator;

final class PageRenderer3 extends AbstractPageProcessor
{
    /**
     * Encoder built from the same options object; it writes both single pages and the combined
     * tile image.
     */
    private final SystemArray tileWriter;
    /**
     * The load options cast to TextStyle; the constructor throws ClassCastException when the
     * options are not a TextStyle.
     */
    private final TextStyle pageSource;
    
    public PageRenderer3(final BaseLayoutOptions loadOptions) {
        super(loadOptions);
        this.pageSource = (TextStyle)loadOptions;
        this.tileWriter = new SystemArray(this.pageSource);
    }
    
    /**
     * Places tile number tileIndex in a grid filled column by column: the quotient by tileRow
     * picks the column and the remainder the row. With 2 rows and 100x50 tiles, index 5 gives
     * quotient 2 and remainder 1, so x is 200 and y is 50.
     */
    private IntRectangle createTile(final int tileIndex, final int tileRow, final int tileWidth, final int tileHeight) {
        final int[] remainderHolder = { 0 };
        final int quotient = MathHelper.divRem(tileIndex, tileRow, remainderHolder);
        final int remainder = remainderHolder[0];
        final IntRectangle intRectangle = new IntRectangle();
        intRectangle.setWidth(tileWidth);
        intRectangle.setHeight(tileHeight);
        intRectangle.setX(quotient * tileWidth);
        intRectangle.setY(remainder * tileHeight);
        return intRectangle;
    }
    
    /**
     * A stream that coerces to NamedStream gets a PathSource built from its name; any other stream
     * is wrapped in a SkipStep.
     */
    private PageSavingListener createSink(final Context context, final Stream2 outputStream) {
        final NamedStream namedStream = TypeHelper.coerce(outputStream, NamedStream.class);
        final String path = (namedStream != null) ? namedStream.getName() : context.getString(KeyTags.tagKeyString64.value());
        if (namedStream != null) {
            return new PathSource(path, this.pageSource, namedStream, 1);
        }
        return new SkipStep(outputStream);
    }
    
    /**
     * Maps the options' indent value to the sample argument passed to the writer: 3 gives 6, 4
     * gives 5, anything else 4.
     */
    private int mapSamples(final int alignment) {
        switch (alignment) {
            case 3: {
                return 6;
            }
            case 4: {
                return 5;
            }
            default: {
                return 4;
            }
        }
    }
    
    /**
     * Builds one raster whose width is page width times columns and height is page height times
     * rows, where columns is the item count divided by the row count in integer division, so a row
     * count of 0 throws ArithmeticException. Each element is rendered into its own page-sized tile
     * and copied into the large raster at the cell createTile gives; the renderer, resource holder
     * and tile are disposed before the next element. The caller owns the returned raster.
     * InternalException is rethrown wrapped in ConditionalOperand.
     */
    private RasterImage2 renderTiles() {
        final int rows = this.getContext().getRowCount();
        final int columns = this.getContext().getItemCount() / rows;
        final IntSize pageSize = PageSizer.computeSize(this.pageSource, this.getContext().getSize().copy()).copy();
        final IntSize fullSize = new IntSize(pageSize.getWidth() * columns, pageSize.getHeight() * rows);
        final IntSize tileSize = new IntSize(pageSize.getWidth(), pageSize.getHeight());
        try {
            final RasterImage2 rasterImage = new RasterImage2(fullSize.getWidth(), fullSize.getHeight(), this.pageSource.getHorizontalResolution(), this.pageSource.getVerticalResolution(), this.pageSource.getColor());
            final IntRectangle intRectangle = new IntRectangle(new IntPoint(0, 0), tileSize.copy());
            final IndexedList elements = this.getContext().getElements();
            for (int j = 0; j < elements.unlink(); ++j) {
                RasterImage2 tileImage = null;
                try {
                    tileImage = new RasterImage2(tileSize.getWidth(), tileSize.getHeight(), this.pageSource.getHorizontalResolution(), this.pageSource.getVerticalResolution(), this.pageSource.getColor());
                    ResourceHolder resourceHolder = null;
                    try {
                        resourceHolder = new ResourceHolder(tileImage);
                        ContentRenderer contentRenderer = null;
                        try {
                            contentRenderer = new ContentRenderer();
                            final Node entry = (Node)elements.getItem(j);
                            contentRenderer.render(entry, resourceHolder.getRenderer());
                        }
                        finally {
                            if (contentRenderer != null) {
                                contentRenderer.dispose();
                            }
                        }
                        final IntRectangle target = this.createTile(j, rows, tileSize.getWidth(), tileSize.getHeight());
                        // intRectangle spans the whole tile from 0,0, while target is that tile's
                        // cell in the combined raster.
                        tileImage.drawImageRegion(intRectangle.copy(), rasterImage, target.copy());
                    }
                    finally {
                        if (resourceHolder != null) {
                            resourceHolder.dispose();
                        }
                    }
                }
                finally {
                    if (tileImage != null) {
                        tileImage.dispose();
                    }
                }
            }
            return rasterImage;
        }
        catch (InternalException ex) {
            throw new ConditionalOperand(StringDecoder.decode(new byte[0]), ex);
        }
    }
    
    /**
     * Renders each selected element to its own raster and returns them in order; the caller owns
     * them. Page numbers count from 1 and advance for every element, skipped or not. An empty
     * code-point buffer selects every element; otherwise only numbers it contains are rendered, so
     * with {2} and three elements only the second is kept. CommonUtils.isLicensed() picks the
     * two-argument raster constructor over the one carrying resolution and color.
     */
    private ItemCollection<RasterImage2> loadPages() {
        final VersionedList<RasterImage2> list = new VersionedList<RasterImage2>();
        int n = 0;
        final Iterator iterator = this.getContext().getElements().iterateItems();
        try {
            while (iterator.hasNext()) {
                final ElementBase element = (ElementBase)iterator.next();
                if (!this.pageSource.getCodePointBuffer().containsItem(++n) && this.pageSource.getCodePointBuffer().size() > 0) {
                    continue;
                }
                final IntSize size = PageSizer.computeSize(this.pageSource, element.getPosition().copy()).copy();
                final RasterImage2 rasterImage;
                if (CommonUtils.isLicensed()) {
                    rasterImage = new RasterImage2(size.getWidth(), size.getHeight());
                }
                else {
                    rasterImage = new RasterImage2(size.getWidth(), size.getHeight(), this.pageSource.getHorizontalResolution(), this.pageSource.getVerticalResolution(), this.pageSource.getColor());
                }
                ResourceHolder resourceHolder = null;
                try {
                    resourceHolder = new ResourceHolder(rasterImage);
                    final ContentRenderer contentRenderer = new ContentRenderer();
                    contentRenderer.render(element, resourceHolder.getRenderer());
                }
                finally {
                    if (resourceHolder != null) {
                        resourceHolder.dispose();
                    }
                }
                list.addItem(rasterImage);
            }
        }
        finally {
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                ((CloseableIterator)iterator).dispose();
            }
        }
        return list;
    }
    
    /**
     * Encodes each page into one reusable 200 KB memory buffer and copies the result to the stream
     * the listener attaches to that page. Each page's OwnedFlag, numbered from 1, goes to onPage
     * before encoding; a null owner means the page is encoded but not written anywhere. The owner
     * stream is closed unless the flag reports isEnabled(). Each page raster is disposed after its
     * turn.
     */
    private void writePages(final Context context, final int samples, final PageSavingListener pageSavingListener) {
        final ItemCollection<RasterImage2> pages = this.loadPages();
        int pageNumber = 0;
        long totalBytes = 0L;
        try {
            MemoryStream2 buffer = null;
            try {
                buffer = new MemoryStream2(204800);
                final Iterator iterator = pages.iterateItems();
                try {
                    while (iterator.hasNext()) {
                        final RasterImage2 image = (RasterImage2)iterator.next();
                        final OwnedFlag ownedFlag = new OwnedFlag(++pageNumber);
                        pageSavingListener.onPage(ownedFlag);
                        final RasterImage2 pageImage = image;
                        try {
                            // Rewinding before each page makes the position after dispatch the
                            // size of this page alone, which is then added to totalBytes.
                            buffer.seek(0L);
                            this.tileWriter.dispatch(buffer, pageImage, samples);
                            totalBytes += buffer.position();
                            final Stream2 outputStream = ownedFlag.getOwner();
                            if (outputStream != null) {
                                StreamCopier.writeStream(buffer, outputStream);
                                if (!ownedFlag.isEnabled()) {
                                    outputStream.close();
                                }
                            }
                        }
                        finally {
                            if (pageImage != null) {
                                pageImage.dispose();
                            }
                        }
                    }
                }
                finally {
                    if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                        ((CloseableIterator)iterator).dispose();
                    }
                }
            }
            finally {
                if (buffer != null) {
                    buffer.dispose();
                }
            }
        }
        finally {
            // The accumulated byte count is released from the context store even when encoding
            // fails, whereas onSaved below runs only after the loop completes.
            if (totalBytes > 0L) {
                context.getStore().release(totalBytes);
            }
        }
        pageSavingListener.onSaved();
    }
    
    /**
     * Licensed runs and unshaded options write per page through the configured listener, or one
     * from createSink when none is set; only unlicensed shaded options take the combined tile
     * path, which also stores the output stream in the context store after writing. The start row
     * from the context's page options is copied back into the options at the end, a step skipped
     * if any path throws.
     */
    @Override
    protected void processPage(final Context context, final Stream2 outputStream) {
        final int samples = this.mapSamples(this.pageSource.getIndent());
        if (CommonUtils.isLicensed()) {
            PageSavingListener listener = this.pageSource.getListener();
            if (listener == null) {
                listener = this.createSink(context, outputStream);
            }
            this.writePages(context, samples, listener);
        }
        else if (this.pageSource.isShaded()) {
            final RasterImage2 rasterImage = this.renderTiles();
            try {
                this.tileWriter.dispatch(outputStream, rasterImage, samples);
                context.getStore().store(outputStream);
            }
            finally {
                if (rasterImage != null) {
                    rasterImage.dispose();
                }
            }
        }
        else {
            PageSavingListener pageListener = this.pageSource.getListener();
            if (pageListener == null) {
                pageListener = this.createSink(context, outputStream);
            }
            this.writePages(context, samples, pageListener);
        }
        this.pageSource.setStartRow(this.getContext().getPageOptions().getStartRow());
    }
}
