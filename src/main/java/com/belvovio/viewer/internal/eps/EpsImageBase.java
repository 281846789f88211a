/*
 * Holds the common state of an EPS image: its bounding box, its DSC header fields, an optional
 * JPEG raster and its header bytes. It answers questions about size, bit depth and rendering by
 * choosing among the component images that a subclass reports through getImageList. Subclasses
 * supply those components, store encoded data in writeImageData and recompute their layout in
 * reloadFromData. loadImage calls writeImageData, then builds a thumbnail-based raster and header
 * bytes, and finally calls reloadFromData, so the subclass sees the new preamble length. Without
 * image data, width, height and size fall back to the bounding box converted from points to
 * pixels.
 */
package com.belvovio.viewer.internal.eps;

import com.belvovio.viewer.internal.common.api.imaging.Binding;
import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.drawing3.ExportOptions;
import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.ResizeSettings;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.drawing3.VectorImage;
import com.belvovio.viewer.internal.common.api.imaging.fileformats.jpeg.JpegImage;
import com.belvovio.viewer.internal.core.api.imaging.options.CloneableBase;
import com.belvovio.viewer.internal.common.api.imaging.imageoptions.VectorRasterizationOptions;
import com.belvovio.viewer.internal.common.api.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.common.api.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.binary.UnitConverter;
import com.belvovio.viewer.internal.drawing.paths.PageNode;
import com.belvovio.viewer.internal.c.a.i.internal.drawing2.RectangleUtils;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.imageresource2.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.i.internal.imageresource2.ResourceBlockCodec;
import com.belvovio.viewer.internal.models.LicenseGuard;
import com.belvovio.viewer.internal.models.UsageCounter;
import com.belvovio.viewer.internal.bundled.imaging.drawing.internal.eps.RenderHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ChangeSubscription;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;
import com.belvovio.viewer.internal.common.api.imaging.internal.resources2.DateTime;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.text.encodings.TextBuilder;
import com.belvovio.viewer.internal.bundled.imaging.drawing.internal.thumbnails.PhotoshopThumbnail;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Represents the base class for specific EPS image implementations. This class must be inherited.
 */
public abstract class EpsImageBase extends VectorImage {
    private Integer pageCount;
    private final Integer pageNumber;
    /**
     * Kept in points, as getDefaultSize and resize convert between it and pixels. Callers get
     * copies through getBounds16, and resize replaces it through copyBoundsTo.
     */
    private final Rectangle2 bounds = new Rectangle2();
    private boolean clipEnabled = true;
    private JpegImage rasterImage;
    private PhotoshopThumbnail wrapper;
    private String psHeader;
    private String title;
    private String creator;
    private DateTime creationDate = new DateTime();
    private byte[] headerBytes;
    /**
     * Byte length of headerBytes. buildFromImage sets it, and EpsImage.setData recomputes it and
     * adds it to the primary and secondary offsets.
     */
    private long preambleLength;
    /**
     * Obsolete
     */
    private int renderMode;

    EpsImageBase() {
        pageCount = null;
        // pageNumber is final and is assigned only here, so it keeps this null value for the
        // object's lifetime.
        pageNumber = null;
    }

    @Override
    public long getFileFormat() {
        return 262144L;
    }

    public abstract short getRasterFormat();

    public JpegImage getRasterImage() {
        return rasterImage;
    }

    public void setRasterImage(JpegImage value) {
        this.rasterImage = value;
    }

    public abstract boolean hasImageData();

    /**
     * Gets the image bits per pixel count.
     */
    @Override
    public int getBitsPerPixel() {
        setPreambleLength(LicenseGuard.callerMethodName());
        // Reports the bit depth of the image that composeRender would pick, or 24 when it picks
        // none.
        return computeBitsPerPixel();
    }

    /**
     * Gets the width of the image.
     */
    @Override
    public int getWidth() {
        if (!hasImageData()) {
            // An empty image still reports a size, derived from the bounding box instead of from
            // any component.
            return getDefaultSize().getWidth();
        }

        // Takes the width of the component chosen by composeRender, or the bounding-box size if
        // composeRender picks nothing.
        return computeSize().getWidth();
    }

    /**
     * Gets the height of the image.
     */
    @Override
    public int getHeight() {
        if (!hasImageData()) {
            return getDefaultSize().getHeight();
        }

        return computeSize().getHeight();
    }

    @Override
    public Size2 getSize() {
        if (!hasImageData()) {
            return getDefaultSize();
        }

        // With data present, the size comes from the superclass, unlike getWidth and getHeight,
        // which ask composeRender.
        return super.getSize();
    }

    /**
     * Determines whether the image property values and pixel data have been cached.
     */
    @Override
    public boolean isCached() {
        // Always true because the data is never loaded lazily here, which also makes cacheData a
        // no-op.
        return true;
    }

    /**
     * @deprecated Gets the render mode used when the vector rasterization options set none.
     */
    @Deprecated
    public final int getRenderMode() {
        setPreambleLength(LicenseGuard.callerMethodName());
        return renderMode;
    }

    /**
     * @deprecated Sets the render mode used when the vector rasterization options set none.
     */
    @Deprecated
    public final void setRenderMode(int value) {
        renderMode = value;
        setPreambleLength(LicenseGuard.callerMethodName());
    }

    /**
     * Gets the flag that indicates whether clipping should be applied to the embedded images. The default value is true.
     */
    public final boolean isClipEnabled() {
        return clipEnabled;
    }

    /**
     * Sets the flag that indicates whether clipping should be applied to the embedded images. The default value is true.
     */
    public final void setClipEnabled(boolean value) {
        this.clipEnabled = value;
    }

    public Stream2 getDataStream() {
        return getDataStreamContainer().getStream();
    }

    public String getPsHeader() {
        return psHeader;
    }

    public void setPsHeader(String value) {
        this.psHeader = value;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String value) {
        this.title = value;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String value) {
        this.creator = value;
    }

    public final String getCreationDateText() {
        return creationDate.toString();
    }

    public Date getCreationDate() {
        return DateTime.toDate(creationDate);
    }

    public void setCreationDate(DateTime value) {
        // Stores value.copy() rather than the caller's instance, so later changes the caller makes
        // to value do not reach this image.
        creationDate = value.copy();
    }

    public final String getBoundingBoxText() {
        Point2 min = getBoundingBoxMin();
        Point2 max = getBoundingBoxMax();
        // Returns an empty string only when both corners are empty. For example, a location of
        // (10, 20) with width 100 and height 50 gives "10 20 110 70".
        if (min.isEmpty() && max.isEmpty()) {
            return "";
        }
        return String.format("%d %d %d %d", Integer.valueOf(min.getX()), Integer.valueOf(min.getY()),
                Integer.valueOf(max.getX()), Integer.valueOf(max.getY()));
    }

    public Point2 getBoundingBoxMin() {
        return this.bounds.getLocation();
    }

    public Point2 getBoundingBoxMax() {
        // The maximum corner is the right and bottom edges of the bounds, not the width and
        // height.
        return new Point2(this.bounds.getRight(), this.bounds.getBottom());
    }

    public Integer getPageCount() {
        return pageCount;
    }

    public void setPageCount(Integer value) {
        this.pageCount = value;
    }

    public Integer getPageNumber() {
        return pageNumber;
    }

    public void setWrapper(PhotoshopThumbnail value) {
        this.wrapper = value;
    }

    public byte[] getHeaderBytes() {
        return headerBytes;
    }

    public void setHeaderBytes(byte[] value) {
        this.headerBytes = value;
    }

    public long getPreambleLength() {
        return preambleLength;
    }

    public void setPreambleLength(long value) {
        preambleLength = value;
    }

    public final Rectangle2 getBounds16() {
        // Returns a copy, so callers cannot change this image's bounds through the result.
        return this.bounds.copy();
    }

    public final void copyBoundsTo(Rectangle2 value) {
        // resize relies on this to store the anchored rectangle it passes in as this image's new
        // bounds.
        value.copyTo(bounds);
    }

    private Size2 getDefaultSize() {
        // Converts the bounding box from points to whole pixels. This is the size reported
        // whenever there is no image data or composeRender picks no image.
        return new Size2(UnitConverter
                .pointsToPixelsRounded((double) this.bounds.getWidth()), UnitConverter
                .pointsToPixelsRounded((double) this.bounds.getHeight()));
    }

    /**
     * Does nothing; the image data is always cached.
     */
    @Override
    public void cacheData() {
    }

    /**
     * Resizes the image.
     *
     * @param newWidth     The new width, in pixels.
     * @param newHeight    The new height, in pixels.
     * @param resizeOption The resize type.
     */
    @Override
    public void resize(int newWidth, int newHeight, int resizeOption) {
        // resize the image bounds
        int w = TypeHelper.toInt(MathHelper.RoundToEven(UnitConverter.pixelsToPoints((double) newWidth)));
        // Pixels are converted to points and rounded half to even, because the bounds are kept in
        // points while the components receive the original pixel sizes below.
        int h = TypeHelper.toInt(MathHelper.RoundToEven(UnitConverter.pixelsToPoints((double) newHeight)));
        Rectangle2 bounds = this.bounds;
        // anchorRectangle places a w by h rectangle relative to the old bounds according to
        // resizeOption, and that rectangle becomes the new bounds before the components are
        // resized.
        this.copyBoundsTo(RectangleUtils.anchorRectangle(bounds, w, h, resizeOption));

        // resize components
        this.resizeComponents(newWidth, newHeight, resizeOption);

        setPreambleLength(LicenseGuard.callerMethodName());
    }

    @Override
    public void resize(int width, int height, ResizeSettings settings) {
        // Only the mode of the settings is used; every other setting is ignored.
        resize(width, height, settings.getMode());
    }

    @Override
    public void rotateFlip(int rotateFlipType) {
        throw new NotSupportedException("Rotate flip is not supported for EPS image");
    }

    @Override
    public void setPalette(Palette palette, boolean updateColors) {
        throw new NotSupportedException("Not valid for vector images");
    }

    @Override
    public ExportOptions getDefaultOptions(Object[] objects) {
        // check the objects
        if (objects.length != 3) {
            // Only a three-element array is read, as background color, page width and page height.
            // Any other length, or any element that fails to unbox or convert, falls back to the
            // superclass defaults.
            return super.getDefaultOptions(objects);
        }

        // background color
        Color2 background = new Color2();
        try {
            TypeHelper.unbox(objects[0], Color2.class).copyTo(background);
        } catch (RuntimeException ete) {
            return super.getDefaultOptions(objects);
        }

        // page width
        int pageWidth;
        try {
            pageWidth = Convert2.toInt32(objects[1]);
        } catch (RuntimeException ete) {
            return super.getDefaultOptions(objects);
        }

        // page height
        int pageHeight;
        try {
            pageHeight = Convert2.toInt32(objects[2]);
        } catch (RuntimeException ete) {
            return super.getDefaultOptions(objects);
        }

        // create the options
        VectorRasterizationOptions options = new VectorRasterizationOptions();
        options.setBackgroundColor(background);
        options.setPageWidth(pageWidth);
        options.setPageHeight(pageHeight);
        return options;
    }

    @Override
    public PageNode rasterize(ExportOptions exportOptions, int pageNumber, Rectangle2 bounds) {
        // Ignores pageNumber and bounds and builds the page node from this image and the export
        // options alone.
        return RenderHelper.buildSource(this, exportOptions);
    }

    /**
     * Loads the specified bitmap image.
     *
     * @param image the image to load
     */
    public void loadImage(Image2 image) {
        // writeImageData must run first so the subclass holds the encoded image before
        // buildFromImage replaces the raster and header bytes and then calls reloadFromData.
        writeImageData(image);
        buildFromImage(image);
    }

    /**
     * Picks the image to render: the only raster image, or else the one whose width equals the
     * largest width found. Without any component image the image itself is rendered.
     *
     * @return the subscription on the image to render
     */
    public ChangeSubscription composeRender(ExportOptions exportOptions) {
        ObjectList<Image2> images = getImageList();
        if (images.size() == 0) {
            // With no components, the image itself is rendered, and the subscription is created
            // enabled, unlike the other results.
            return ChangeSubscription.createEnabled(renderImage(exportOptions));
        }

        int maxWidth = 0;
        ObjectList<Image2> rasterImages = new ObjectList<Image2>();
        Iterator iterator = images.iterator();
        try {
            while (iterator.hasNext()) {
                Image2 image = (Image2) iterator.next();
                // Images with file format code 32768 or more than 1 bit per pixel count as raster.
                // Once the first raster is found, maxWidth resets so that only raster widths count
                // from then on.
                if (image.getFileFormat() == 32768L || image.getBitsPerPixel() > 1) {
                    // treat the image as raster
                    if (rasterImages.size() == 0) {
                        maxWidth = 0;
                    }

                    rasterImages.addItem(image);
                    if (maxWidth < image.getWidth()) {
                        maxWidth = image.getWidth();
                    }
                } else if (rasterImages.size() == 0 && maxWidth < image.getWidth()) {
                    // Non-raster widths are tracked only while no raster has been seen. For
                    // example, the widths vector 300, raster 100 and raster 200 end with maxWidth
                    // 200.
                    maxWidth = image.getWidth();
                }
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // check if only one raster image exists
        if (rasterImages.size() == 1) {
            return new ChangeSubscription(rasterImages.get_Item(0), false);
        }

        // compose the renderer
        ObjectList<Image2> list = (rasterImages.size() > 1) ? rasterImages : images;
        Iterator listIterator = list.iterator();
        try {
            while (listIterator.hasNext()) {
                Image2 image = (Image2) listIterator.next();
                // check whether the image width equals the maximum width
                if (image.getWidth() == maxWidth) {
                    return new ChangeSubscription(image, false);
                }
            }
        } finally {
            if (TypeHelper.is(listIterator, Disposable.class)) {
                ((Disposable) listIterator).dispose();
            }
        }

        // Reached only if no listed image reports the recorded width at this point.
        return new ChangeSubscription(null, false);
    }

    protected abstract void writeImageData(Image2 image);

    public List<Image2> getImages() {
        return ObjectList.toJava(getImageList());
    }

    public abstract ObjectList<Image2> getImageList();

    protected abstract void resizeComponents(int newWidth, int newHeight, int resizeOption);

    /**
     * Builds the image content from the given image.
     */
    private void buildFromImage(Image2 image) {
        PhotoshopThumbnail tr = new PhotoshopThumbnail(image);

        // load the resulting raster image
        MemoryStream2 stream = new MemoryStream2(tr.getData());
        Binding binding = new Binding();
        binding.setEnabled(true);
        // The thumbnail's data is decoded as the new JPEG raster, so getRasterImage returns a
        // thumbnail-based image rather than the loaded image itself.
        JpegImage drawingImage = TypeHelper.cast(Image2.load(stream, binding), JpegImage.class);

        // set the result image
        this.rasterImage = drawingImage;

        // create the data block
        ResourceBlock2 block = new ResourceBlock2((short) 1036, tr.toBytes());
        // Resource block id 1036 wraps the thumbnail bytes, and the codec's output for that block
        // becomes the header bytes.
        this.wrapper = tr;

        // get the header bytes
        this.headerBytes = ResourceBlockCodec.readBlocks(block);

        // set the preamble length
        this.preambleLength = getHeaderBytes().length & 0xffffffffL;

        // reload the image from data
        reloadFromData();
    }

    @Override
    protected void releaseManagedResources() {
        if (this.rasterImage != null) {
            // The raster is closed and cleared before the superclass releases its own resources,
            // so a later getRasterImage returns null.
            this.rasterImage.close();
            this.rasterImage = null;
        }

        super.releaseManagedResources();
    }

    @Override
    public void setSource(Object source) {
        super.setSource(source);
        // Each component image from getImageList receives the same source as this image. The
        // iterator is disposed afterwards when it supports disposal.
        Iterator iterator = getImageList().iterator();
        try {
            while (iterator.hasNext()) {
                ((Image2) iterator.next()).setSource(source);
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    public boolean acceptVisitor(UsageCounter usageCounter) {
        if (!super.acceptVisitor(usageCounter)) {
            // When the superclass rejects the visitor, no component is visited. The components'
            // own results never change the true returned below.
            return false;
        }

        Iterator iterator = getImageList().iterator();
        while (iterator.hasNext()) {
            ((Image2) iterator.next()).acceptVisitor(usageCounter);
        }

        return true;
    }

    @Override
    public void saveData(Stream2 stream) {
        throw new NotImplementedException("Aspose.Imaging doesn't support export to EPS for now");
    }

    protected abstract void reloadFromData();

    protected final Image2 renderDefault() {
        return renderImage((ExportOptions) null);
    }

    protected final Image2 renderImage(ExportOptions exportOptions) {
        setPreambleLength(LicenseGuard.callerMethodName());
        if (exportOptions == null) {
            // Without options, a fresh CloneableBase is passed, so RenderHelper always receives a
            // non-null options object.
            exportOptions = new CloneableBase();
        }

        return RenderHelper.renderImage(this, exportOptions, this.textBlock);
    }

    /**
     * @return The comments' text
     */
    public String buildComments() {
        TextBuilder writer = new TextBuilder();

        // write the postscript header, title, creator, creation date and bounds
        if (!StringHelper.isNullOrEmpty(this.psHeader)) {
            writer.append(StringHelper.concat(new String[]{"%!", this.psHeader}));
        }

        if (!StringHelper.isNullOrEmpty(this.title)) {
            writer.append(StringHelper.concat(new String[]{"%%Title:", " ", this.title}));
        }

        if (!StringHelper.isNullOrEmpty(this.creator)) {
            writer.append(StringHelper.concat(new String[]{"%%Creator:", " ", this.creator}));
        }

        if (!StringHelper.isNullOrEmpty(this.getCreationDateText())) {
            writer.append(StringHelper.concat(new String[]{"%%CreationDate:", " ", this.getCreationDateText()}));
        }

        Point2 min = this.bounds.getLocation();
        Point2 max = this.getBoundingBoxMax();
        // Both corners must be non-empty here, which is stricter than the check in
        // getBoundingBoxText.
        if (!min.isEmpty() && !max.isEmpty()) {
            writer.append(StringHelper.concat(new String[]{"%%BoundingBox:", " ", this.getBoundingBoxText()}));
        }

        // write the pages
        if (this.pageCount != null) {
            writer.append(StringHelper.concat(new Object[]{"%%Pages:", " ", this.pageCount}));
        }

        // %%EndComments is always written last, and EpsImage.buildComments appends its prolog and
        // setup markers after it.
        writer.append("%%EndComments");
        return writer.toString();
    }

    private int computeBitsPerPixel() {
        ChangeSubscription subscription = this.composeRender((ExportOptions) null);
        try {
            Image2 image = subscription.getTarget();
            // With no image to render, 24 bits per pixel is reported.
            return (image == null) ? 24 : image.getBitsPerPixel();
        } finally {
            // The subscription is flushed even when reading the target throws, and the same holds
            // in computeSize.
            subscription.flush();
        }
    }

    private Size2 computeSize() {
        ChangeSubscription subscription = this.composeRender((ExportOptions) null);
        try {
            return (subscription.getTarget() == null) ? getDefaultSize() : subscription.getTarget().getSize();
        } finally {
            subscription.flush();
        }
    }
}
