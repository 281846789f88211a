/*
 * Holds an image as separate header, pixel-data, properties, extra-data and footer objects, and
 * writes them through TiffWriter when saved. Each constructor first builds a 32-bit default image.
 * Most then pass a RangeList to setLoader. For another PaletteImage source, setLoader copies that
 * source's components; for any other source, it takes width, height, bit depth, background colour
 * and palette from it. Most metadata accessors read or write FileHeader fields under one lock per
 * field group. saveData rebuilds the pixel bytes from the current raster, as palette indices or
 * packed direct colour, before writing. Flip state lives in two XOR bits of the header spec's
 * alpha-info flags.
 */
package com.belvovio.viewer.internal.drawing3.formats.tga;

import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.drawing3.DataLoader;
import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.drawing3.ResizeSettings;
import com.belvovio.viewer.internal.drawing3.CachedRasterImage;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.drawing3.ColorPalette2;
import com.belvovio.viewer.internal.drawing3.layout.LayoutContext;
import com.belvovio.viewer.internal.drawing3.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.drawing3.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.drawing3.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.drawing3.internal.resampling.RangeList;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.LicenseType;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.RuntimeProvider;
import com.belvovio.viewer.internal.models.LicenseGuard;
import com.belvovio.viewer.internal.drawing3.internal.resources2.DateTime;
import com.belvovio.viewer.internal.drawing3.internal.resources2.ChannelPlanes;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Bounds;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.encoding.TgaLayout;
import com.belvovio.viewer.internal.drawing3.internal.developer.DeveloperArea;
import com.belvovio.viewer.internal.fileheader.FileHeader;
import com.belvovio.viewer.internal.drawing3.internal.footer.TgaFooter;
import com.belvovio.viewer.internal.drawing3.internal.header.TgaHeader;
import com.belvovio.viewer.internal.drawing3.internal.header.ColorMapSpec;
import com.belvovio.viewer.internal.drawing3.internal.header.ImageSpec;
import com.belvovio.viewer.internal.c.a.i.internal.metadata.TiffMetadata;
import com.belvovio.viewer.internal.c.a.i.internal.raster.PixelPacker;
import com.belvovio.viewer.internal.c.a.i.internal.raster.RasterDecoder;
import com.belvovio.viewer.internal.c.a.i.internal.writer.TiffWriter;
import com.belvovio.viewer.internal.licensing.PayloadReader;
import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.io.InputStream;
import java.util.Date;

public class PaletteImage extends CachedRasterImage {
    /**
     * Each lock guards one accessor group. labelLock covers label, delimiter, filter type and MIME
     * type together. headerLock guards fields inside the spec, while headerRefLock guards only the
     * header reference, so the two do not exclude each other.
     */
    private final Object headerLock = new Object();
    private final Object nameLock = new Object();
    private final Object commentLock = new Object();
    private final Object titleLock = new Object();
    private final Object keywordsLock = new Object();
    private final Object modifiedLock = new Object();
    private final Object createdLock = new Object();
    private final Object labelLock = new Object();
    private final Object transparencyLock = new Object();
    private final Object headerRefLock = new Object();
    private final Object pixelDataRefLock = new Object();
    private final Object extraDataLock = new Object();
    private final Object propertiesLock = new Object();
    private final Object metadataLock = new Object();
    /**
     * Its computeOffsets(this) runs from initTracking, both in the default constructor and after
     * components are copied from another PaletteImage.
     */
    private final TgaLayout changeTracker = new TgaLayout();
    private DeveloperArea extraData;
    /**
     * Starts null and is created by ensureDefaultComponents in the default constructor. Accessors
     * such as getTitle and getXResolution dereference it without a check, so it must be non-null
     * before they are called.
     */
    private FileHeader properties;
    private TgaFooter metadata = new TgaFooter();
    private TgaHeader header = new TgaHeader();
    private TiffMetadata pixelData = new TiffMetadata();
    /**
     * Set to true only by setLoader for a PaletteImage source or by copyStateFrom. It is cleared
     * by crop, resize, rotate and most rotateFlip modes. saveData keeps the existing pixel bytes
     * only while this is true.
     */
    private boolean dirty = false;

    /**
     * The null check runs after this() has already built the default header and properties.
     */
    public PaletteImage(String path) {
        this();
        if (path == null) {
            throw new ArgumentNullException("path");
        }
        setLoader(new RangeList(path));
    }

    public PaletteImage(RasterImage3 source) {
        this();
        setLoader(new RangeList(source));
    }

    public PaletteImage(InputStream stream) {
        this(Stream2.fromJava(stream));
    }

    /**
     * Every public constructor that takes a source ends here or in an equivalent setLoader call,
     * which resets dirty and the modified state.
     */
    PaletteImage(Stream2 stream) {
        this();
        setLoader(new RangeList(stream));
    }

    /**
     * 32 bits per pixel is set both before and after ensureDefaultComponents, so it holds whatever
     * that call does. The instance is marked modified, and any later setLoader call clears that
     * mark.
     */
    PaletteImage() {
        header.getSpec().setBitsPerPixel((byte) 32);
        ensureDefaultComponents();
        header.getSpec().setBitsPerPixel((byte) 32);
        initTracking();
        setModified(true);
    }

    public static PaletteImage createEmpty() {
        return new PaletteImage();
    }

    /**
     * Both sizes must be at least 1. They are stored masked to 16 bits, so a width of 70000 is
     * kept as 70000 & 0xffff = 4464.
     */
    PaletteImage(int width, int height) {
        this();
        if (width <= 0) {
            throw new ArgumentOutOfRangeException("width");
        }
        if (height <= 0) {
            throw new ArgumentOutOfRangeException("height");
        }
        header.getSpec().setWidth(width & 0xffff);
        header.getSpec().setHeight(height & 0xffff);
    }

    PaletteImage(LayoutContext layout, int width, int height) {
        this(width, height);
    }

    public static PaletteImage create7(LayoutContext layout, int width, int height) {
        return new PaletteImage(layout, width, height);
    }

    /**
     * copyStateFrom copies the components and the dirty flag, then setLoader copies the components
     * from other again and sets dirty to true.
     */
    PaletteImage(PaletteImage other) {
        this();
        copyStateFrom(other);
        setLoader(new RangeList(other));
    }

    @Override
    public int getBitsPerPixel() {
        verifyAccess(LicenseGuard.callerMethodName());
        // Masks the stored byte to an unsigned value, so a stored (byte) 0xC0 reads as 192 rather
        // than -64.
        return header.getSpec().getBitsPerPixel() & 0xff;
    }

    public final int getBytesPerPixel() {
        verifyAccess(LicenseGuard.callerMethodName());
        // Rounds the unsigned bit depth up to whole bytes. For example, 15 bits gives ceil(1.875)
        // = 2 and 24 bits gives 3.
        return TypeHelper.toInt(MathHelper.Ceiling((getBitDepth() & 0xff) / 8.0));
    }

    /**
     * Alpha is reported only when the spec has alpha bits and the properties flags are not 0, 1 or
     * 2. Flags 3 and 4, which updateCompressionMode writes for compressed data, allow it. A null
     * properties object places no restriction.
     */
    @Override
    public boolean hasAlpha() {
        int alphaAllowed = 1;
        if (properties != null) {
            switch (properties.getFlags()) {
                case 0:
                case 1:
                case 2:
                    alphaAllowed = 0;
                    break;
                default:
                    break;
            }
        }
        verifyAccess(LicenseGuard.callerMethodName());

        return (header.getSpec().getAlphaInfo().getAlphaBits() & 0xff) > 0 && alphaAllowed != 0;
    }

    public final boolean isGrayOrIndexed() {
        verifyAccess(LicenseGuard.callerMethodName());
        // True only for colour type codes 11 and 3, read from the header.
        return getColorType() == 11 || getColorType() == 3;
    }

    @Override
    public int getWidth() {
        return header.getSpec().getWidth() & 0xffff;
    }

    @Override
    public int getHeight() {
        return header.getSpec().getHeight() & 0xffff;
    }

    @Override
    public long getFileFormat() {
        // A fixed format code, returned whatever the image content.
        return 16777216L;
    }

    public final boolean isHeaderFlag() {
        return header.isHeaderFlag();
    }

    public final void setHeaderFlag(boolean headerFlag) {
        header.setHeaderFlag(headerFlag);
    }

    /**
     * The resolution getters read the zoom numerator and denominator of the properties object. The
     * position getters below read its scale fields. None of these take a lock.
     */
    public final int getXResolution() {
        return properties.getZoomNumerator();
    }

    public final int getYResolution() {
        return properties.getZoomDenominator();
    }

    public final int getPositionX() {
        return properties.getScaleNumerator();
    }

    public final int getPositionY() {
        return properties.getScaleDenominator();
    }

    public final int getPixelsPerMeterX() {
        int pixelsPerMeterX;
        synchronized (headerLock) {
            checkAccess(PaletteImage.class, LicenseGuard.callerMethodName());
            pixelsPerMeterX = header.getSpec().getPixelsPerMeterX();
        }
        return pixelsPerMeterX;
    }

    public final void setPixelsPerMeterX(int value) {
        // The value is written to the spec before the access check runs, all under headerLock.
        synchronized (headerLock) {
            header.getSpec().setPixelsPerMeterX(value);
            checkAccess(PaletteImage.class, LicenseGuard.callerMethodName());
        }
    }

    public final int getPixelsPerMeterY() {
        int pixelsPerMeterY;
        synchronized (headerLock) {
            checkAccess(PaletteImage.class, LicenseGuard.callerMethodName());
            pixelsPerMeterY = header.getSpec().getPixelsPerMeterY();
        }
        return pixelsPerMeterY;
    }

    public final void setPixelsPerMeterY(int value) {
        synchronized (headerLock) {
            header.getSpec().setPixelsPerMeterY(value);
            checkAccess(PaletteImage.class, LicenseGuard.callerMethodName());
        }
    }

    public final String getName29() {
        String name;
        synchronized (nameLock) {
            checkAccess(PaletteImage.class, LicenseGuard.callerMethodName());
            name = getPixelData().getName();
        }
        return name;
    }

    /**
     * The name is stored in the pixel-data object. The header keeps its length capped at 255, so a
     * 300-character name records 255 (stored in the byte as -1), and a null name records 0.
     */
    public final void setName(String name) {
        synchronized (nameLock) {
            getPixelData().setName(name);
            if (name == null) {
                header.setNameLength((byte) 0);
            } else {
                header.setNameLength((byte) MathHelper.Min(name.length(), 255));
            }
            checkAccess(PaletteImage.class, LicenseGuard.callerMethodName());
        }
    }

    public final String getTitle() {
        String title;
        synchronized (titleLock) {
            checkAccess(PaletteImage.class, LicenseGuard.callerMethodName());
            // The title, comment and keywords accessors map to the properties fields title, author
            // and name respectively.
            title = properties.getTitle();
        }
        return title;
    }

    public final void setTitle(String title) {
        synchronized (titleLock) {
            properties.setTitle(title);
            checkAccess(PaletteImage.class, LicenseGuard.callerMethodName());
        }
    }

    public final String getComment() {
        String comment;
        synchronized (commentLock) {
            checkAccess(PaletteImage.class, LicenseGuard.callerMethodName());
            comment = properties.getAuthor();
        }
        return comment;
    }

    public final void setComment(String comment) {
        synchronized (commentLock) {
            properties.setAuthor(comment);
            checkAccess(PaletteImage.class, LicenseGuard.callerMethodName());
        }
    }

    /**
     * The creation date lives in the page-settings slot as a DateTime. An empty slot gives null.
     * New default properties fill this slot with the current time.
     */
    public final Date getCreationDate() {
        synchronized (createdLock) {
            checkAccess(PaletteImage.class, LicenseGuard.callerMethodName());
            ChannelPlanes planes = properties.getPageSettings();
            if (planes.hasValue()) {
                return DateTime.toDate((DateTime) planes.getValue());
            }
            return null;
        }
    }

    public final void setCreationDate(Date date) {
        synchronized (createdLock) {
            // A null date stores an empty ChannelPlanes, so the getter then returns null.
            properties.setPageSettings(date == null ? new ChannelPlanes() : new ChannelPlanes(DateTime.fromDate(date)));
            checkAccess(PaletteImage.class, LicenseGuard.callerMethodName());
        }
    }

    public final String getKeywords() {
        String keywords;
        synchronized (keywordsLock) {
            checkAccess(PaletteImage.class, LicenseGuard.callerMethodName());
            keywords = properties.getName();
        }
        return keywords;
    }

    public final void setKeywords(String keywords) {
        synchronized (keywordsLock) {
            properties.setName(keywords);
            checkAccess(PaletteImage.class, LicenseGuard.callerMethodName());
        }
    }

    /**
     * The modification date is kept as a Bounds value and converted through epoch milliseconds in
     * both directions.
     */
    public final Date getModificationDate() {
        Date date;
        synchronized (modifiedLock) {
            checkAccess(PaletteImage.class, LicenseGuard.callerMethodName());
            ChannelPlanes planes = properties.getModifiedTime();
            date = planes.hasValue() ? new Date(((Bounds) planes.getValue()).toMillis()) : null;
        }
        return date;
    }

    public final void setModificationDate(Date date) {
        synchronized (modifiedLock) {
            properties.setModifiedTime(date == null ? new ChannelPlanes() : new ChannelPlanes(Bounds.fromMillis(date.getTime())));
            checkAccess(PaletteImage.class, LicenseGuard.callerMethodName());
        }
    }

    /**
     * The transparent colour is stored in the properties' created-time slot. With alpha present, a
     * stored colour whose ARGB is 0 is replaced by the known colour, as is an empty slot.
     */
    @Override
    public Color2 getTransparentColor() {
        synchronized (transparencyLock) {
            ChannelPlanes planes = properties.getCreatedTime();
            if (planes.hasValue()) {
                Color2 color = (Color2) planes.getValue();
                if (hasAlpha() && color.toArgb() == 0) {
                    checkAccess(PaletteImage.class, LicenseGuard.callerMethodName());
                    return Color2.getKnownColorId27();
                } else {
                    checkAccess(PaletteImage.class, LicenseGuard.callerMethodName());
                    return color;
                }
            } else {
                checkAccess(PaletteImage.class, LicenseGuard.callerMethodName());
                return Color2.getKnownColorId27();
            }
        }
    }

    @Override
    public void setTransparentColor(Color2 color) {
        synchronized (transparencyLock) {
            // Stores color.copy() rather than the caller's object. A null colour fails at the copy
            // call.
            properties.setCreatedTime(new ChannelPlanes<Color2>(color.copy()));
            checkAccess(PaletteImage.class, LicenseGuard.callerMethodName());
        }
    }

    @Override
    public boolean hasTransparentColor() {
        boolean hasValue;
        synchronized (transparencyLock) {
            checkAccess(PaletteImage.class, LicenseGuard.callerMethodName());
            hasValue = properties.getCreatedTime().hasValue();
        }
        return hasValue;
    }

    @Override
    public void setTransparentColor(boolean enabled) {
        synchronized (transparencyLock) {
            if (enabled) {
                if (!properties.getCreatedTime().hasValue()) {
                    properties.setCreatedTime(new ChannelPlanes<Color2>(Color2.getKnownColorId27()));
                }
            } else {
                properties.setCreatedTime(new ChannelPlanes<Color2>());
            }
            checkAccess(PaletteImage.class, LicenseGuard.callerMethodName());
        }
    }

    @Override
    public Color2 getBackgroundColor() {
        checkAccess(PaletteImage.class, LicenseGuard.callerMethodName());
        return getTransparentColor();
    }

    @Override
    public void setBackgroundColor(Color2 color) {
        setTransparentColor(color);
        checkAccess(PaletteImage.class, LicenseGuard.callerMethodName());
    }

    @Override
    public boolean hasBackgroundColor() {
        checkAccess(PaletteImage.class, LicenseGuard.callerMethodName());
        return hasTransparentColor();
    }

    @Override
    public void setBackgroundColor(boolean enabled) {
        setTransparentColor(enabled);
        checkAccess(PaletteImage.class, LicenseGuard.callerMethodName());
    }

    public final String getLabel() {
        String label;
        synchronized (labelLock) {
            checkAccess(PaletteImage.class, LicenseGuard.callerMethodName());
            // Label, delimiter, filter type and MIME type map to the properties fields marker,
            // markerChar, markerCode and comment.
            label = properties.getMarker();
        }
        return label;
    }

    public final void setLabel(String label) {
        synchronized (labelLock) {
            properties.setMarker(label);
            checkAccess(PaletteImage.class, LicenseGuard.callerMethodName());
        }
    }

    public final char getDelimiter() {
        char delimiter;
        synchronized (labelLock) {
            checkAccess(PaletteImage.class, LicenseGuard.callerMethodName());
            delimiter = properties.getMarkerChar();
        }
        return delimiter;
    }

    public final void setDelimiter(char delimiter) {
        synchronized (labelLock) {
            properties.setMarkerChar(delimiter);
            checkAccess(PaletteImage.class, LicenseGuard.callerMethodName());
        }
    }

    public final int getFilterType() {
        int filterType;
        synchronized (labelLock) {
            checkAccess(PaletteImage.class, LicenseGuard.callerMethodName());
            filterType = properties.getMarkerCode();
        }
        return filterType;
    }

    public final void setFilterType(int value) {
        synchronized (labelLock) {
            properties.setMarkerCode(value);
            checkAccess(PaletteImage.class, LicenseGuard.callerMethodName());
        }
    }

    public final String getMimeType() {
        String mimeType;
        synchronized (labelLock) {
            checkAccess(PaletteImage.class, LicenseGuard.callerMethodName());
            mimeType = properties.getComment();
        }
        return mimeType;
    }

    public final void setMimeType(String mimeType) {
        synchronized (labelLock) {
            properties.setComment(mimeType);
            checkAccess(PaletteImage.class, LicenseGuard.callerMethodName());
        }
    }

    public final byte getFlags() {
        return properties.getFlags();
    }

    /**
     * In these flags, bit 1 records a horizontal flip and bit 2 a vertical flip, as written by
     * setOrientationFlags. The value 2 is what saveData and setLoader store for freshly laid-out
     * data.
     */
    public final byte getColorFlags() {
        byte flags;
        synchronized (headerLock) {
            flags = header.getSpec().getAlphaInfo().getFlags();
        }
        return flags;
    }

    public final void setColorFlags(byte flags) {
        synchronized (headerLock) {
            header.getSpec().getAlphaInfo().setFlags(flags);
        }
    }

    public final byte getColorType() {
        // saveData sets this to 1 when it writes palette indices and to 2 when it writes direct
        // colour. A value of 0 makes applyStoredOrientation do nothing.
        return header.getColorType();
    }

    public final void setColorType(byte colorType) {
        header.setColorType(colorType);
    }

    public final byte getBitDepth() {
        // Returns the signed byte, so depths of 128 or more come back negative; getBitsPerPixel
        // masks this and this method does not.
        return header.getSpec().getBitsPerPixel();
    }

    /**
     * These reference getters and setters lock only the read or write of the reference, not access
     * to the object's contents.
     */
    public final TgaHeader getHeader() {
        TgaHeader header;
        synchronized (headerRefLock) {
            header = this.header;
        }
        return header;
    }

    public final void setHeader(TgaHeader header) {
        synchronized (headerRefLock) {
            this.header = header;
        }
    }

    public final TiffMetadata getPixelData() {
        TiffMetadata pixelData;
        synchronized (pixelDataRefLock) {
            pixelData = this.pixelData;
        }
        return pixelData;
    }

    public final void setPixelData(TiffMetadata pixelData) {
        synchronized (pixelDataRefLock) {
            this.pixelData = pixelData;
        }
    }

    public final FileHeader getProperties() {
        FileHeader properties;
        synchronized (propertiesLock) {
            properties = this.properties;
        }
        return properties;
    }

    public final void setProperties(FileHeader properties) {
        synchronized (propertiesLock) {
            this.properties = properties;
        }
    }

    public final DeveloperArea getExtraData() {
        DeveloperArea extraData;
        synchronized (extraDataLock) {
            extraData = this.extraData;
        }
        return extraData;
    }

    public final void setExtraData(DeveloperArea extraData) {
        synchronized (extraDataLock) {
            this.extraData = extraData;
        }
    }

    public final TgaFooter getMetadata() {
        TgaFooter metadata;
        synchronized (metadataLock) {
            metadata = this.metadata;
        }
        return metadata;
    }

    public final void setMetadata(TgaFooter metadata) {
        synchronized (metadataLock) {
            this.metadata = metadata;
        }
    }

    public static boolean areEqual(PaletteImage first, PaletteImage second) {
        return TypeNames.areEqual(first, second);
    }

    public static boolean areNotEqual(PaletteImage first, PaletteImage second) {
        return !TypeNames.areEqual(first, second);
    }

    /**
     * Goes through the copy constructor, so the clone holds copied components and has dirty set to
     * true.
     */
    public final PaletteImage cloneImage() {
        verifyAccess(LicenseGuard.callerMethodName());
        return new PaletteImage(this);
    }

    /**
     * The header is assigned directly rather than through setHeader. When other has null extra
     * data or properties, this instance keeps its own. other's header, pixel data and metadata
     * must be non-null.
     */
    public final void copyStateFrom(PaletteImage other) {
        header = other.header.copy();
        setPixelData(other.getPixelData().copy());
        if (other.getExtraData() != null) {
            setExtraData(other.getExtraData().copy());
        }
        if (other.getProperties() != null) {
            setProperties(other.getProperties().copy());
        }
        setMetadata(other.getMetadata().copy());
        this.dirty = other.dirty;
        verifyAccess(LicenseGuard.callerMethodName());
    }

    /**
     * Compares the five components through TypeNames.areEqual. The header is read directly,
     * without headerRefLock.
     */
    public final boolean isContentEqual(PaletteImage other) {
        if (null == other) {
            return false;
        }
        if (this == other) {
            return true;
        }
        boolean headerEqual = TypeNames.areEqual(header, other.header);
        boolean pixelDataEqual = TypeNames.areEqual(getPixelData(), other.getPixelData());
        boolean extraDataEqual = TypeNames.areEqual(getExtraData(), other.getExtraData());
        boolean propertiesEqual = TypeNames.areEqual(getProperties(), other.getProperties());
        boolean metadataEqual = TypeNames.areEqual(getMetadata(), other.getMetadata());
        verifyAccess(LicenseGuard.callerMethodName());
        return headerEqual && pixelDataEqual && extraDataEqual && propertiesEqual && metadataEqual;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PaletteImage)) {
            return false;
        }
        return isContentEqual((PaletteImage) o);
    }

    @Override
    public void rotateFlip(int mode) {
        boolean horizontal;
        boolean vertical;
        if (mode == 12 || mode == 14 || mode == 15 || mode == 13) {
            horizontal = true;
            vertical = true;
        } else if (mode == 4 || mode == 6 || mode == 7 || mode == 5) {
            horizontal = true;
            vertical = false;
        } else if (mode == 8 || mode == 10 || mode == 11 || mode == 9) {
            horizontal = false;
            vertical = true;
        } else {
            horizontal = false;
            vertical = false;
        }
        setOrientationFlags(horizontal, vertical);
        super.rotateFlip(mode);
        if (mode != 0 && mode != 4 && mode != 8 && mode != 12) {
            dirty = false;
        }
    }

    @Override
    public int hashCode() {
        int headerHash;
        synchronized (headerRefLock) {
            if (header != null) {
                headerHash = header.hashCode();
            } else {
                headerHash = 0;
            }
        }

        int pixelDataHash;
        synchronized (pixelDataRefLock) {
            if (getPixelData() != null) {
                pixelDataHash = getPixelData().hashCode();
            } else {
                pixelDataHash = 0;
            }
        }

        int extraDataHash;
        synchronized (extraDataLock) {
            if (extraData != null) {
                extraDataHash = extraData.hashCode();
            } else {
                extraDataHash = 0;
            }
        }

        int propertiesHash;
        synchronized (propertiesLock) {
            if (getProperties() != null) {
                propertiesHash = getProperties().hashCode();
            } else {
                propertiesHash = 0;
            }
        }

        int metadataHash;
        synchronized (metadataLock) {
            if (getMetadata() != null) {
                metadataHash = getMetadata().hashCode();
            } else {
                metadataHash = 0;
            }
        }

        return (((headerHash * 397 ^ pixelDataHash) * 397 ^ extraDataHash) * 397 ^ propertiesHash) * 397 ^ metadataHash;
    }

    @Override
    public void crop(Rectangle2 rect) {
        super.crop(rect);
        dirty = false;
    }

    @Override
    public void crop(int x, int y, int width, int height) {
        super.crop(x, y, width, height);
        dirty = false;
    }

    @Override
    public void resize(int width, int height, ResizeSettings settings) {
        super.resize(width, height, settings);
        dirty = false;
    }

    @Override
    public void resize(int width, int height, int mode) {
        super.resize(width, height, mode);
        dirty = false;
    }

    @Override
    public void rotate(float angle, boolean expand, Color2 background) {
        super.rotate(angle, expand, background);
        dirty = false;
    }

    public final void initTracking() {
        changeTracker.computeOffsets(this);
    }

    /**
     * Writes flag 4 for compressed data with alpha and 3 for compressed data without alpha. For
     * uncompressed data the withAlpha argument is ignored: the flag is 2 when the header spec has
     * alpha bits and 0 otherwise. hasAlpha reads these same flags.
     */
    public final void updateCompressionMode(boolean compressed, boolean withAlpha) {
        if (compressed) {
            if (withAlpha) {
                getProperties().setFlags((byte) 4);
            } else {
                getProperties().setFlags((byte) 3);
            }
        } else {
            if ((header.getSpec().getAlphaInfo().getAlphaBits() & 0xff) > 0) {
                getProperties().setFlags((byte) 2);
            } else {
                getProperties().setFlags((byte) 0);
            }
        }
    }

    /**
     * Builds the palette from decoded pixels only when decoding returns data. The stored
     * orientation is applied in either case.
     */
    public final void initPalette() {
        int[] pixels = RasterDecoder.decodeImage(this);
        if (pixels != null) {
            setPalette(new ColorPalette2(pixels));
        }
        applyStoredOrientation();
    }

    @Override
    protected void saveData(Stream2 stream) {
        Object o = getDataCache();
        int state = 0;
        if (o != null) {
            state = PayloadReader.readValue(o);
        }
        // && binds tighter than ||, so this reads (state 0 and the default factory is not
        // Licensed) or state 1. A pixel format of 1 then cancels the rebuild.
        int rebuild = state == 0 && RuntimeProvider.getDefaultFactory() != LicenseType.Licensed || state == 1 ? 1 : 0;
        if (rebuild != 0) {
            rebuild = getPixelFormat() != 1 ? 1 : 0;
        }
        // Pixel data is re-encoded unless it was taken over unchanged from a source image of this type
        if (!dirty || rebuild != 0 || isChanged()) {
            if (getPalette() != null) {
                configureFromPalette();
                remapPixelsToPalette();
                header.setColorType((byte) 1);
            } else {
                int[] pixels = loadArgb32Pixels(new Rectangle2(0, 0, getWidth(), getHeight()));
                pixelData.setSecondData(encodePixels(pixels));
                header.setColorType((byte) 2);
            }
            // Flag value 2 is the one applyStoredOrientation leaves unchanged, so reloading the
            // written data applies no extra flip.
            header.getSpec().getAlphaInfo().setFlags((byte) 2);
        }
        TiffWriter.writeImage(this, stream);
    }

    @Override
    protected void updateDimensions(int width, int height) {
        header.getSpec().setHeight(height & 0xffff);
        header.getSpec().setWidth(width & 0xffff);
    }

    /**
     * Any entry whose top byte is not 0xFF (for example 0x80FF0000) makes the colour map use
     * 32-bit ARGB entries. A fully opaque palette is stored as 24-bit RGB entries. The colour
     * count always equals the number of palette entries.
     */
    private void configureFromPalette() {
        setHeaderFlag(true);
        int hasTransparency = 0;
        int[] argb32Entries = getPalette().getArgb32Entries();
        int[] entries = argb32Entries;
        for (int argb : entries) {
            if ((argb & ~0xffffff) != -16777216) {
                hasTransparency = 1;
                break;
            }
        }
        ColorMapSpec colorMap = header.getColorMap();
        if (hasTransparency != 0) {
            pixelData.setFirstData(PixelPacker.toArgb32Bytes(argb32Entries));
            colorMap.setEntrySize((byte) 32);
        } else {
            pixelData.setFirstData(PixelPacker.toRgb24Bytes(argb32Entries));
            colorMap.setEntrySize((byte) 24);
        }
        colorMap.setColorCount(argb32Entries.length);
    }

    /**
     * Each pixel is replaced by the index of its nearest palette colour. The indices are then
     * packed at the current bit depth by encodePixels, so at 8 bits each index becomes one byte.
     */
    private void remapPixelsToPalette() {
        int[] pixels = loadArgb32Pixels(new Rectangle2(0, 0, getWidth(), getHeight()));
        int length = pixels.length;
        int[] indices = new int[length];
        Palette palette = getPalette();
        for (int i = 0; i < length; i++) {
            indices[i] = palette.getNearestColorIndex(pixels[i]);
        }
        pixelData.setSecondData(encodePixels(indices));
    }

    /**
     * Only 8, 16, 24 and 32 bits per pixel are accepted, and any other depth throws
     * NotSupportedException. At 16 bits the RGB555 packing also receives the hasAlpha result.
     */
    private byte[] encodePixels(int[] pixels) {
        byte[] bytes;
        switch (getBitsPerPixel()) {
            case 8:
                bytes = PixelPacker.toByteArray(pixels);
                break;
            case 16:
                bytes = PixelPacker.toRgb555Bytes(pixels, hasAlpha());
                break;
            case 24:
                bytes = PixelPacker.toRgb24Bytes(pixels);
                break;
            case 32:
                bytes = PixelPacker.toArgb32Bytes(pixels);
                break;
            default:
                throw new NotSupportedException(StringHelper.join(new String[]{IntFormatter.format(getBitsPerPixel()), " bits per pixel format is not supported."}));
        }
        return bytes;
    }

    /**
     * dirty is reset first, so only a PaletteImage source leaves it true. The modified state is
     * cleared at the end for every loader.
     */
    private void setLoader(DataLoader loader) {
        this.dirty = false;
        setLoaderSource(loader);
        if (loader instanceof RangeList) {
            Image2 source = ((RangeList) loader).getSource();
            if (source instanceof PaletteImage) {
                this.dirty = true;
                PaletteImage other = (PaletteImage) source;
                // Takes copies of the source's component objects, so the two images do not
                // share a header, pixel data object or properties object.
                copyComponentsFrom(other);
                ensureDefaultComponents();
                initTracking();
                // The source's decoded pixels seed the palette. When decoding returns null, the
                // palette stays as it was.
                int[] pixels = RasterDecoder.decodeImage(other);
                if (pixels != null) {
                    setPalette(new ColorPalette2(pixels));
                }
                applyStoredOrientation();
            } else {
                ImageSpec spec = header.getSpec();
                spec.setWidth(source.getWidth() & 0xffff);
                spec.setHeight(source.getHeight() & 0xffff);
                int bitsPerPixel = source.getBitsPerPixel();
                // Sources below 8 bits per pixel are stored as 24, because encodePixels only
                // handles 8, 16, 24 and 32. Other depths are rounded up to the next of those,
                // and depths above 32 are stored as 32. For example, 1 bpp becomes 24, 15 becomes
                // 16 and 16 stays 16.
                spec.setBitsPerPixel(bitsPerPixel < 8 ? (byte) 24 : bitsPerPixel == 8 ? (byte) 8
                        : bitsPerPixel <= 16 ? (byte) 16 : bitsPerPixel <= 24 ? (byte) 24 : (byte) 32);
                // The source's background colour becomes the transparent colour, its palette is
                // taken over, and the orientation flags are reset to 2.
                setTransparentColor(source.getBackgroundColor());
                setPalette(source.getPalette());
                setColorFlags((byte) 2);
            }
        }
        setModified(false);
    }

    /**
     * Uses super.rotateFlip so that the flag bits stay unchanged and dirty is not cleared. Flags 0
     * gives mode 8, 1 gives mode 12, 3 gives mode 4, and 2 or any other value applies nothing.
     */
    private void applyStoredOrientation() {
        if (getColorType() != 0) {
            switch (getColorFlags()) {
                case 0:
                    super.rotateFlip(8);
                    break;
                case 1:
                    super.rotateFlip(12);
                    break;
                case 3:
                    super.rotateFlip(4);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * These only toggle orientation bits, without moving pixels. flipVertical changes nothing when
     * flip is false.
     */
    protected final void flipHorizontal() {
        setOrientationFlags(true, false);
    }

    protected final void flipVertical(boolean flip) {
        setOrientationFlags(false, flip);
    }

    /**
     * XOR toggles only the two low bits and keeps the others. For example, flags 2 with a
     * horizontal flip becomes 2 ^ 1 = 3, and flipping again returns it to 2.
     */
    private void setOrientationFlags(boolean horizontal, boolean vertical) {
        int flags = getColorFlags() & 0xff;
        int horizontalBit;
        if (horizontal) {
            horizontalBit = 1;
        } else {
            horizontalBit = 0;
        }
        int verticalBit;
        if (vertical) {
            verticalBit = 2;
        } else {
            verticalBit = 0;
        }
        setColorFlags((byte) (flags ^ (verticalBit | horizontalBit)));
    }

    /**
     * Copies each component; a null extra data, properties or metadata object is stored as null.
     */
    private void copyComponentsFrom(PaletteImage other) {
        // other must have non-null header and pixel data, because their copy() results are taken
        // without a check.
        setHeader(other.getHeader().copy());
        setExtraData(other.getExtraData() == null ? null : other.getExtraData().copy());
        setProperties(other.getProperties() == null ? null : other.getProperties().copy());
        setMetadata(other.getMetadata() == null ? null : other.getMetadata().copy());
        setPixelData(other.getPixelData().copy());
    }

    /**
     * metadataLock is taken before propertiesLock. New properties receive the current time as the
     * creation date and flag 0, or flag 2 if the header spec already has alpha bits.
     */
    private void ensureDefaultComponents() {
        synchronized (metadataLock) {
            if (getMetadata() == null) {
                setMetadata(new TgaFooter());
            }
        }
        synchronized (propertiesLock) {
            if (getProperties() == null) {
                setProperties(new FileHeader());
                getProperties().setPageSettings(new ChannelPlanes<DateTime>(DateTime.now()));
                updateCompressionMode(false, false);
            }
        }
    }
}
