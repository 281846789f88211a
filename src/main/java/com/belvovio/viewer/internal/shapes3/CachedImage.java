/*
 * Holds one picture's encoded bytes as a blob and derives its format, pixel bounds, resolution and
 * metafile flag from them on demand. Most constructors register the instance with the
 * presentation's image manager, and the bytes can also be fetched later from that manager through
 * the image key. `refresh` decodes the bytes once through `loadState` and copies the results into
 * the long-lived `size`, `bounds` and `transparent` fields, so the getters that call it always see
 * decoded values. `copyFrom` swaps in another image's bytes, clears the hash and forces a new
 * decode. Revision numbers combine decode count and extras modifications so callers can detect
 * changes.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StyleGuid;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.blob.BlobFactory;
import com.belvovio.viewer.internal.c.a.s.c.blob.Blob2;
import com.belvovio.viewer.internal.c.a.s.c.blob.StreamUtils;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.IntSize;
import com.belvovio.viewer.internal.drawing8.PixelFormats;
import com.belvovio.viewer.internal.c.a.s.c.dithering.CropInsets;
import com.belvovio.viewer.internal.units.SizeHelper;
import com.belvovio.viewer.internal.c.a.s.c.units.DpiHelper;
import com.belvovio.viewer.internal.metafile5.Metafile2;
import com.belvovio.viewer.internal.c.a.s.c.css2.ImageUtils;
import com.belvovio.viewer.internal.c.a.s.c.model.MetafileAttributes;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.ImagePartBase;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.BmpImagePart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.EmfImagePart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.WmfImagePart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.PictImagePart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.JpegImagePart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.PngImagePart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.GifImagePart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.TiffImagePart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.ImagePart;
import com.belvovio.viewer.internal.c.a.s.c.formats.BitmapData2;
import com.belvovio.viewer.internal.c.a.s.c.cipher.AdaptiveResampler;
import com.belvovio.viewer.internal.c.a.s.b.ArgumentNullException3;

public class CachedImage implements Disposable, ImageData {
    private ImageOwner source;
    private ImagePartBase cachedInfo = null;
    private final ShapeState2 extras = new ShapeState2();
    /**
     * Identity token compared in `copyFrom` to skip copying an image onto one sharing the same
     * token.
     */
    private final StyleGuid comparer = StyleGuid.newGuid().copy();
    private Blob2 data;
    private final Presentation presentation;
    /**
     * Holds the horizontal and vertical resolution from `loadState`, not the picture's dimensions.
     */
    private FloatPoint size = new FloatPoint();
    private IntRect bounds = new IntRect();
    private boolean transparent = false;
    private boolean initialized = false;
    /**
     * A value whose low 32 bits are zero counts as not yet computed; see `getContentHash`.
     */
    private long contentHash;
    private long revision;

    CachedImage(Presentation presentation, byte[] bytes) {
        this(presentation);
        this.data = BlobFactory.fromBytes(bytes);
        registerWithPresentation();
    }

    CachedImage(Presentation presentation, Blob2 blob) {
        this(presentation);
        this.data = blob;
        registerWithPresentation();
    }

    CachedImage(Presentation presentation, Blob2 blob, IntRect intRect, long contentHash) {
        this(presentation);
        this.data = blob;
        this.contentHash = contentHash;
        intRect.copyTo(this.bounds);
        registerWithPresentation();
    }

    /**
     * Unlike the other constructors, this one does not add the image to the presentation's image
     * manager.
     */
    CachedImage(Presentation presentation, Blob2 blob, long contentHash, IntRect intRect) {
        this(presentation);
        this.data = blob;
        this.contentHash = contentHash;
        intRect.copyTo(this.bounds);
    }

    private CachedImage(Presentation presentation) {
        if (presentation == null) {
            throw new ArgumentNullException3("presentation");
        }

        this.presentation = presentation;
    }

    /**
     * Assumes `getImages()` returns an `ImageManager`; any other type fails with a cast exception.
     */
    private void registerWithPresentation() {
        ((ImageManager) this.presentation.getImages()).addImage(this);
    }

    @Override
    public final byte[] getBinaryData() {
        // Both the source stream and the in-memory copy are disposed in nested finally blocks,
        // even if copying throws.
        AsyncStream stream = this.getData().getStream();

        byte[] numArray;
        try {
            BufferStream memoryStream = new BufferStream();

            try {
                StreamUtils.copyStreamWithBuffer(stream, memoryStream, StreamUtils.DEFAULT_BUFFER_SIZE);
                numArray = memoryStream.toArray();
            } finally {
                if (memoryStream != null) {
                    memoryStream.dispose();
                }
            }
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }

        return numArray;
    }

    PixelFormats readInfo() {
        AsyncStream stream = this.getData().getStream();
        BufferStream memoryStream;
        // A stream that is already in memory is read directly; any other stream is copied into
        // memory first and then disposed.
        if (TypeUtil.isInstance(stream, BufferStream.class)) {
            memoryStream = (BufferStream) stream;
        } else {
            memoryStream = new BufferStream();
            StreamUtils.copyStreamWithBuffer(stream, memoryStream, StreamUtils.DEFAULT_BUFFER_SIZE);
            stream.dispose();
        }

        // Rewinds because the copy leaves the position at the end; the byte array is then sniffed
        // to choose the metafile reader or the raster reader.
        memoryStream.setPosition(0);
        return ImageUtils.isWmfOrEmf(memoryStream.toArray()) ? MetafileAttributes.readMetafile(memoryStream).toView() : PixelFormats.fromStream(memoryStream);
    }

    @Override
    public final ImageOwner getImageKey() {
        return this.source;
    }

    @Override
    public final void setImageKey(ImageOwner key) {
        this.source = key;
    }

    @Override
    public final void copyFrom(ImageData image) {
        if (image == null) {
            throw new ArgumentNullException3("newImage");
        } else {
            if (this.getPresentation() != null) {
                // Assumes the argument is a `CachedImage`; another `ImageData` implementation
                // causes a cast exception here.
                if (StyleGuid.areEqual(this.getComparer(), ((CachedImage) image).getComparer())) {
                    return;
                }

                ((Presentation2) this.getPresentation()).getDocumentReader().releaseBlob(this.data);
                this.data = ((Presentation2) this.getPresentation()).getDocumentReader().createBlob(image.getBinaryData());
            } else {
                this.data = BlobFactory.fromBytes(image.getBinaryData());
            }

            // Zeroing the hash makes `getContentHash` recompute it from the new bytes, and the
            // forced refresh re-decodes bounds, resolution and format.
            this.contentHash = 0;
            this.refresh(true);
            this.setImageKey(image.getImageKey());
        }
    }

    final ImagePartBase getContentInfo() {
        // Built once from a header read; `refresh` may later replace it with the result of its own
        // decode.
        if (this.cachedInfo == null) {
            this.cachedInfo = createContentInfo(this.getData());
        }

        return this.cachedInfo;
    }

    @Override
    public final String getContentType() {
        return this.getContentInfo().getContentType();
    }

    final IntRect getBounds() {
        this.refresh(false);
        return this.bounds;
    }

    @Override
    public final int getWidth() {
        return getBounds().getWidth();
    }

    @Override
    public final int getHeight() {
        return getBounds().getHeight();
    }

    final ShapeState2 getExtras() {
        return this.extras;
    }

    final Blob2 getData() {
        // When no bytes are held but a key is set, they are loaded from the image manager and
        // wrapped in a blob, then kept for later calls.
        if (this.data == null && this.getImageKey() != null) {
            boolean[] isFromCache = {false};
            BufferStream stream = ((ImageManager) this.presentation.getImages()).getImageStream(this.getImageKey(), Float.NaN, Float.NaN, 4.0F, isFromCache);
            this.data = ((Presentation2) this.presentation).getDocumentReader().createBlob(StreamUtils.readAllBytes(stream));
        }

        return this.data;
    }

    final long getContentHash() {
        // Only the low 32 bits are tested, so the hash is recomputed whenever they are zero.
        if ((this.contentHash & 4294967295L) == 0) {
            this.contentHash = computeHash(this.getDataBytes());
        }

        return this.contentHash;
    }

    static long computeHash(byte[] data) {
        return AdaptiveResampler.computeHash(data);
    }

    final byte[] getDataBytes() {
        return this.getData().getBytes();
    }

    final PixelFormats parseInfo() {
        return ImageUtils.loadDocument(this.getDataBytes());
    }

    final FloatPoint getSize() {
        this.refresh(false);
        return this.size;
    }

    final boolean isTransparent() {
        this.refresh(false);
        return this.transparent;
    }

    final Presentation getPresentation() {
        return this.presentation;
    }

    final StyleGuid getComparer() {
        return this.comparer;
    }

    final long getRevision() {
        // Adds the decode counter and the extras modification count, each masked to 32 bits, and
        // masks the sum so it wraps instead of growing past 32 bits.
        return (this.revision & 4294967295L) + (this.extras.getModCount() & 4294967295L) & 4294967295L;
    }

    // Scales the crop insets down when a raster image is wider than the default page size.
    final CropInsets adjustCrop(Bounds cropBounds, CropInsets inset) {
        // Zero insets and metafiles are returned unchanged; only raster images wider than the
        // default page are rescaled.
        if (inset.isZero()) {
            return inset;
        } else if ("image/x-emf".equals(this.getContentType()) || "image/x-wmf".equals(this.getContentType())) {
            return inset;
        } else {
            IntSize pageSize = SizeHelper.getDefaultSize().copy();
            // Multiplies the metafile-reported pixel width by the horizontal resolution over 96 to
            // get a display width, and compares that width with the default page width.
            if (TypeUtil.toInt(new Metafile2(this.getBinaryData()).getPixelSize().getX() * this.getSize().getX() / 96.0F, 13) > pageSize.getWidth()) {
                double maxRatio = 0.98;
                double yDiffCrop = 0.0;
                double yb = 0.0;
                double xRatio = (double) ((float) pageSize.getWidth() / this.getWidth());
                double yRatio = (double) ((float) pageSize.getHeight() / this.getHeight());
                // Example: page width 500, image width 1000 gives xRatio 0.5; with left and right
                // crops of 10, xDiffCrop is 5 and xr is 100 - 5 - 80 * 0.5 = 55, giving insets
                // 0.05 and 0.55.
                if (xRatio < 0.98) {
                    double xDiffCrop = cropBounds.left * xRatio;
                    double xr = 100.0 - xDiffCrop - (100.0 - cropBounds.left - cropBounds.right) * xRatio;
                    // Vertical insets are scaled only when the horizontal ratio is also below
                    // 0.98, and they use yRatio times 0.98; otherwise they become zero.
                    if (yRatio < 0.98) {
                        double yScale = yRatio * maxRatio;
                        yDiffCrop = cropBounds.top * yScale;
                        yb = 100.0 - yDiffCrop - (100.0 - cropBounds.top - cropBounds.bottom) * yScale;
                    }

                    inset = new CropInsets(xDiffCrop / 100.0, xr / 100.0, yDiffCrop / 100.0, yb / 100.0);
                }
            }

            return inset;
        }
    }

    private void incrementRevision() {
        ++this.revision;
    }

    private void refresh(boolean force) {
        if (!this.initialized || force) {
            // Decodes from a fresh in-memory copy of the bytes, so the blob's own stream position
            // is never touched.
            BufferStream memoryStream = new BufferStream(this.getData().getBytes());

            try {
                // Single-element arrays act as out-parameters for `loadState`; results are copied
                // into the existing field objects, so references returned earlier by `getBounds`
                // and `getSize` see the update.
                ImagePartBase[] contentInfoRefObj = new ImagePartBase[]{this.cachedInfo};
                FloatPoint[] metafileSizeRefObj = new FloatPoint[]{this.size};
                boolean[] isMetafileRefObj = new boolean[]{this.transparent};
                IntRect[] boundsRefObj = new IntRect[]{this.bounds};
                loadState(memoryStream, contentInfoRefObj, metafileSizeRefObj, isMetafileRefObj, boundsRefObj);
                this.cachedInfo = contentInfoRefObj[0];
                metafileSizeRefObj[0].copyTo(this.size);
                this.transparent = isMetafileRefObj[0];
                boundsRefObj[0].copyTo(this.bounds);
                this.initialized = true;
                // Each decode bumps the revision, so a forced refresh in `copyFrom` changes
                // `getRevision`.
                this.incrementRevision();
            } finally {
                if (memoryStream != null) {
                    memoryStream.dispose();
                }
            }

        }
    }

    /**
     * Runs the full decode but discards the resolution and metafile flag, keeping only content
     * info and bounds.
     */
    static void loadStateDefault(AsyncStream stream, ImagePartBase[] contentInfo, IntRect[] bounds) {
        FloatPoint size = new FloatPoint();
        FloatPoint[] metafileSizeRefObj = new FloatPoint[]{size};
        boolean[] isMetafileRefObj = new boolean[]{false};
        loadState(stream, contentInfo, metafileSizeRefObj, isMetafileRefObj, bounds);
        metafileSizeRefObj[0].copyTo(size);
    }

    static void loadState(AsyncStream stream, ImagePartBase[] contentInfo, FloatPoint[] size, boolean[] transparent, IntRect[] bounds) {
        Metafile2 metafile = new Metafile2(stream);
        // Constructing the metafile reader and reading the header both consume the stream, so it
        // is rewound after each one.
        stream.setPosition(0L);
        contentInfo[0] = readContentInfo(stream);
        stream.setPosition(0L);
        // Type 0 means the metafile reader did not recognise the data, so it is decoded as a
        // raster image.
        if (metafile.getType() == 0) {
            stream.setPosition(0L);

            try {
                PixelFormats image = PixelFormats.fromStream(stream);

                try {
                    size[0] = new FloatPoint(DpiHelper.getDpiX(image), DpiHelper.getDpiY(image));
                    transparent[0] = false;
                    bounds[0] = new IntRect(0, 0, image.getWidth(), image.getHeight());
                } finally {
                    if (image != null) {
                        image.dispose();
                    }
                }
            } catch (RuntimeException ex) {
                // If decoding fails, the stream is rewound and defaults are used: 96 by 96
                // resolution and empty bounds.
                stream.seek(0L, 0);
                size[0] = new FloatPoint(96.0F, 96.0F);
                transparent[0] = false;
                IntRect.empty.copyTo(bounds[0]);
            }
        } else {
            size[0] = new FloatPoint(metafile.getDpiX(), metafile.getDpiY());
            // Metafiles are marked transparent; their bounds are rounded up to whole pixels.
            transparent[0] = true;
            IntRect.ceilOf(metafile.getBounds().copy()).copyTo(bounds[0]);
        }
    }

    private static ImagePartBase createContentInfo(Blob2 blob) {
        AsyncStream stream = blob.getStream();

        ImagePartBase info;
        try {
            info = readContentInfo(stream);
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }

        return info;
    }

    private static ImagePartBase readContentInfo(AsyncStream stream) {
        // Reads at most one default buffer of header bytes; a shorter stream leaves the rest of
        // the buffer as zeros, which the format check then sees.
        byte[] buffer = new byte[(int) StreamUtils.DEFAULT_BUFFER_SIZE];
        stream.read(buffer, 0, buffer.length);
        return createInfoByFormat(buffer);
    }

    static ImagePartBase createInfoByFormat(byte[] header) {
        // Each detected format code maps to one specific part type; unrecognised codes get the
        // generic `ImagePart`.
        switch (BitmapData2.detectFormat(header)) {
            case 1:
                return new EmfImagePart();
            case 2:
                return new WmfImagePart();
            case 3:
                return new PictImagePart();
            case 4:
                return new JpegImagePart();
            case 5:
                return new PngImagePart();
            case 6:
                return new BmpImagePart();
            case 7:
                return new GifImagePart();
            case 8:
                return new TiffImagePart();
            default:
                return new ImagePart();
        }
    }


    @Override
    public int hashCode() {
        // Truncates the 64-bit content hash to its low 32 bits, so the hash depends on the bytes,
        // which may be decoded or loaded first.
        return (int) this.getContentHash();
    }

    @Override
    public final void dispose() {
        if (this.data != null) {
            this.data.dispose();
        }
    }
}
