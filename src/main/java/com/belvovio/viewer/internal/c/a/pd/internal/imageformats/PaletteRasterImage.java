/*
 * Holds a cached raster image together with the header, footer, info and image-data records that
 * TgaWriter writes out, and keeps the header's width, height, pixel depth, image type and
 * descriptor origin in step with the base image. Every constructor with a source wraps it in a
 * StreamSource and passes it to loadFrom. When the source's image is another PaletteRasterImage,
 * loadFrom copies that image's records and decodes its palette and orientation; for any other
 * image it derives the header fields from that image. Crop, resize, rotate and some rotateFlip
 * calls clear pixelsModified, and saveData then re-encodes the palette or ARGB pixels into the
 * image data before writing. The metadata accessors map onto fields of the info record, and each
 * group of accessors takes its own lock object.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imageformats;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tgafooter.TgaFooter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tga.ImageSpecification;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tga.TgaHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tga.ColorMapSpecification;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert.ArgbDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert.PixelBytes;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelloading.PixelLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bytewriting.TgaWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.identity.ObjectIdentity;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.ifd.FieldCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metadata.FileHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tga.data.TgaImageData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.OptionalValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.KeywordItem;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.StreamSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.LicenseContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.LicenseState;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette3;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette4;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.CacheSource;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ResizeMode;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.CachedRasterImage;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.LoadOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

import java.io.InputStream;
import java.util.Date;

/**
 * Raster image whose save path encodes pixels at the header's pixel depth, either as palette
 * indices with a color map or as direct colors. Loading works in the other direction: the stored
 * origin is turned into flips of the base image.
 */
public class PaletteRasterImage extends CachedRasterImage {
    /**
     * Each lock object guards one group of accessors, and groups that touch the same record use
     * different locks. For example, stringLock and dateLock both guard infoData, so a description
     * setter and a software setter do not exclude each other.
     */
    private final Object headerLock = new Object();
    private final Object textLock = new Object();
    private final Object dateLock = new Object();
    private final Object stringLock = new Object();
    private final Object dateTimeLock = new Object();
    private final Object timeLock = new Object();
    private final Object transparencyLock = new Object();
    private final Object charLock = new Object();
    private final Object backgroundLock = new Object();
    private final Object headerDataLock = new Object();
    private final Object metadataLock = new Object();
    private final Object frameLock = new Object();
    private final Object infoLock = new Object();
    private final Object paletteLock = new Object();
    /**
     * Bound to this image by initPixelLoader, which the no-argument constructor and loadFrom call
     * after the records exist.
     */
    private final PixelLoader pixelLoader = new PixelLoader();
    /**
     * Stays null until setFrame or a copy assigns it. copyFrom, copyMetadata, equality and
     * hashCode all accept null here.
     */
    private FieldCollection frameData;
    /**
     * Created by ensureDefaults during construction. copyMetadata can set it back to null, and
     * loadFrom then calls ensureDefaults again. The resolution, offset and text accessors
     * dereference it directly, so they need it to be non-null.
     */
    private FileHeader infoData;
    private TgaFooter extraData = new TgaFooter();
    private TgaHeader headerData = new TgaHeader();
    private TgaImageData pixelData = new TgaImageData();
    /**
     * Set to true only when loadFrom receives another PaletteRasterImage, or when copyFrom copies
     * it. Crop, resize, rotate and most rotateFlip types clear it. While it is false, saveData
     * rebuilds the image data from the current pixels.
     */
    private boolean pixelsModified = false;

    /**
     * Initializes a new instance of the PaletteRasterImage class from specified file
     *
     * @param path The file to load the image data from.
     */
    public PaletteRasterImage(String path) {
        // The no-argument constructor runs first, so header defaults and the info record exist
        // before the null check and before loading.
        this();
        if (path == null) {
            throw new ArgumentNullException("path");
        }

        this.loadFrom(new StreamSource(path));
    }

    /**
     * Initializes a new instance of the PaletteRasterImage class from specified stream
     *
     * @param imageStream The stream to load the image data from.
     */
    public PaletteRasterImage(RasterImage2 imageStream) {
        this();
        this.loadFrom(new StreamSource(imageStream));
    }

    PaletteRasterImage(Stream2 stream) {
        this();
        this.loadFrom(new StreamSource(stream));
    }

    /**
     * Initializes a new instance of the PaletteRasterImage class from specified binary stream
     *
     * @param stream The stream to load the image data from.
     */
    public PaletteRasterImage(InputStream stream) {
        // Converts the Java stream into a Stream2 and loads it through the package-private Stream2
        // constructor.
        this(Stream2.fromJava(stream));
    }

    PaletteRasterImage() {
        // The pixel depth is set to 32 both before and after ensureDefaults. setFlagBits inside
        // ensureDefaults reads only the header's alpha bits, so the depth is 32 on exit either
        // way.
        this.headerData.getImageSpec().setPixelDepth((byte) 32);
        this.ensureDefaults();
        this.headerData.getImageSpec().setPixelDepth((byte) 32);
        this.initPixelLoader();
        // A freshly built image is marked as new. loadFrom marks it as not new after a source is
        // read.
        this.setNewImage(true);
    }

    PaletteRasterImage(int width, int height) {
        this();
        if (width <= 0) {
            throw new ArgumentOutOfRangeException("width");
        }

        if (height <= 0) {
            throw new ArgumentOutOfRangeException("height");
        }

        // Width and height are checked to be positive and then kept to their low 16 bits. For
        // example, 70000 is stored as 4464, because 70000 minus 65536 is 4464.
        headerData.getImageSpec().setWidth(width & 0xffff);
        headerData.getImageSpec().setHeight(height & 0xffff);
    }

    PaletteRasterImage(LoadOptions loadOptions, int width, int height) {
        this(width, height);
    }

    /**
     * Initializes a new instance of the PaletteRasterImage class.
     */
    public static PaletteRasterImage create() {
        return new PaletteRasterImage();
    }

    /**
     * Initializes a new instance of the PaletteRasterImage class
     *
     * @param loadOptions the load options
     * @param width       The image width
     * @param height      The image height
     */
    public static PaletteRasterImage create(LoadOptions loadOptions, int width, int height) {
        return new PaletteRasterImage(loadOptions, width, height);
    }

    PaletteRasterImage(PaletteRasterImage that) {
        this();
        this.copyFrom(that);
        // copyFrom runs first, then loadFrom. loadFrom resets pixelsModified and, when the
        // source's image is a PaletteRasterImage, copies the records again through copyMetadata.
        this.loadFrom(new StreamSource(that));
    }

    /**
     * Gets the bits per pixel.
     */
    @Override
    public int getBitsPerPixel() {
        return this.headerData.getImageSpec().getPixelDepth() & 0xFF;
    }


    /**
     * Returns number of bytes per pixel. In case of 16bppRgb555 returns 2, for Rgb24 returns 3 and so on.
     */
    public final int getBytesPerPixel() {
        // Divides the header's pixel depth by 8 and rounds up. A depth of 24 gives 3, 16 gives 2
        // and 15 also gives 2.
        return TypeHelper.toInt(MathHelper.ceil(((double) (this.getBitDepth() & 0xFF)) / 8));
    }

    /**
     * Gets a value indicating whether this instance has alpha.
     */
    @Override
    public boolean hasAlpha() {
        // Info flags 0, 1 and 2 turn alpha off, whatever the header's alpha bits say. With no info
        // record, the alpha bits alone decide. For example, flags 3 with 8 alpha bits gives true,
        // while flags 2 with 8 alpha bits gives false. setFlagBits(false, false) only ever writes
        // 0 or 2, so a freshly created info record makes this return false.
        boolean useFilterByte = true;
        if (this.infoData != null) {
            switch (this.infoData.getFlags()) {
                case 0:
                case 1:
                case 2:
                    useFilterByte = false;
                    break;
                default:
                    break;
            }
        }

        return (this.headerData.getImageSpec().getDescriptor().getAlphaBits() & 0xFF) > 0 && useFilterByte;
    }

    /**
     * Checks whether the header's image type code is 11 or 3.
     */
    public final boolean isIndexedColor() {
        return this.getColorType() == 11 || this.getColorType() == 3;
    }

    /**
     * Gets raw image width in pixels.
     */
    @Override
    public int getWidth() {
        // The mask turns the stored 16-bit value into an unsigned int, so 0xFFFF reads as 65535
        // rather than as a negative number.
        return this.headerData.getImageSpec().getWidth() & 0xFFFF;
    }

    /**
     * Gets raw image height in pixels.
     */
    @Override
    public int getHeight() {
        return this.headerData.getImageSpec().getHeight() & 0xFFFF;
    }

    /**
     * Gets a file format of the image (PNG, JPEG, etc)
     */
    @Override
    public long getFileFormat() {
        return 16777216L;
    }

    /**
     * Reads and writes the header's color-mapped flag. savePalettePixels sets it to true before
     * writing a color map.
     */
    public final boolean isInterlaced() {
        return this.headerData.isColorMapped();
    }

    public final void setInterlaced(boolean value) {
        this.headerData.setColorMapped(value);
    }

    /**
     * These four accessors read the two ratio pairs of the info record without a lock. They fail
     * if the info record has been set to null.
     */
    public final int getXResolution() {
        return this.infoData.getRatioDenominator();
    }

    public final int getYResolution() {
        return this.infoData.getRatioNumerator();
    }

    public final int getXOffset() {
        return this.infoData.getRatio2Denominator();
    }

    public final int getYOffset() {
        return this.infoData.getRatio2Numerator();
    }

    /**
     * The frame width and height are the X and Y origin of the image specification, and both are
     * read and written under headerLock.
     */
    public final int getFrameWidth() {
        synchronized (this.headerLock) {
            return this.headerData.getImageSpec().getXOrigin();
        }
    }

    public final void setFrameWidth(int trueColorShort) {
        synchronized (this.headerLock) {
            this.headerData.getImageSpec().setXOrigin(trueColorShort);
        }
    }

    public final int getFrameHeight() {
        synchronized (this.headerLock) {
            return this.headerData.getImageSpec().getYOrigin();
        }
    }

    public final void setFrameHeight(int trueColorShort) {
        synchronized (this.headerLock) {
            this.headerData.getImageSpec().setYOrigin(trueColorShort);
        }
    }

    public final String getAuthor() {
        synchronized (this.textLock) {
            return this.getMetadata().getImageId();
        }
    }

    /**
     * The string is stored in the image-data record, and the header's ID length follows it. Null
     * gives 0, and lengths are capped at 255, so a 300-character value records 255.
     */
    public final void setAuthor(String value) {
        synchronized (this.textLock) {
            this.getMetadata().setImageId(value);
            {
                if (value == null) {
                    this.headerData.setIdLength((byte) 0);
                } else {
                    this.headerData.setIdLength((byte) MathHelper.min(value.length(), 0xFF));
                }
            }
        }
    }

    public final String getDescription() {
        synchronized (this.stringLock) {
            return this.infoData.getDescription();
        }
    }

    public final void setDescription(String value) {
        synchronized (this.stringLock) {
            this.infoData.setDescription(value);
        }
    }

    public final String getSoftware() {
        synchronized (this.dateLock) {
            return this.infoData.getTitle();
        }
    }

    public final void setSoftware(String value) {
        synchronized (this.dateLock) {
            this.infoData.setTitle(value);
        }
    }

    /**
     * An empty timestamp reads as null, and setting null stores an empty optional, so null
     * round-trips through this property.
     */
    public final Date getCreationDate() {
        synchronized (this.transparencyLock) {
            OptionalValue<DateTime> val = this.infoData.getTimestamp();
            return val.hasValue() ? DateTime.toDate(val.getValue()) : null;
        }
    }

    public final void setCreationDate(Date value) {
        synchronized (this.transparencyLock) {
            this.infoData.setTimestamp(value == null ? new OptionalValue<>() : new OptionalValue<>(DateTime.fromDate(value)));
        }
    }

    public final String getCopyright() {
        synchronized (this.dateTimeLock) {
            return this.infoData.getAuthor();
        }
    }

    public final void setCopyright(String trueColorSByte) {
        synchronized (this.dateTimeLock) {
            this.infoData.setAuthor(trueColorSByte);
        }
    }

    /**
     * The modification date is kept as the milliseconds of the info record's keyword item. An
     * empty optional maps to null in both directions.
     */
    public final Date getModificationDate() {
        synchronized (this.timeLock) {
            OptionalValue<KeywordItem> keyword = this.infoData.getKeywords();
            return keyword.hasValue() ? new java.util.Date(keyword.getValue().getMillis()) : null;
        }
    }

    public final void setModificationDate(Date value) {
        synchronized (this.timeLock) {
            this.infoData.setKeywords(value == null ? new OptionalValue<>() : new OptionalValue<>(KeywordItem.fromMillis(value.getTime())));
        }
    }

    @Override
    public Color2 getTransparentColor() {
        synchronized (this.backgroundLock) {
            // With no stored color, this returns the transparent color. A stored color whose ARGB
            // value is 0 is also reported as the transparent color, but only while hasAlpha is
            // true.
            OptionalValue<Color2> transparent = this.infoData.getColorProfile();
            if (transparent.hasValue()) {
                Color2 color = transparent.getValue();
                return this.hasAlpha() && color.toArgb() == 0 ? Color2.getTransparent() : color;
            }

            return Color2.getTransparent();
        }
    }

    @Override
    public void setTransparentColor(Color2 value) {
        synchronized (this.backgroundLock) {
            this.infoData.setColorProfile(new OptionalValue<Color2>(value));
        }
    }

    @Override
    public boolean hasTransparentColor() {
        synchronized (this.backgroundLock) {
            return this.infoData.getColorProfile().hasValue();
        }
    }

    /**
     * Passing true keeps any color already stored and otherwise stores the transparent color.
     * Passing false clears the stored color, so hasTransparentColor then returns false.
     */
    @Override
    public void setTransparentColor(boolean value) {
        synchronized (this.backgroundLock) {
            if (value) {
                if (!this.infoData.getColorProfile().hasValue()) {
                    this.infoData.setColorProfile(new OptionalValue<>(Color2.getTransparent()));
                }
            } else {
                this.infoData.setColorProfile(new OptionalValue<>());
            }
        }
    }

    /**
     * The background color and the transparent color are the same stored value. The setter stores
     * a clone of the color passed in.
     */
    @Override
    public Color2 getBackgroundColor() {
        return this.getTransparentColor();
    }

    @Override
    public void setBackgroundColor(Color2 value) {
        this.setTransparentColor(value.Clone());
    }

    @Override
    public boolean hasBackgroundColor() {
        return this.hasTransparentColor();
    }

    @Override
    public void setBackgroundColor(boolean value) {
        this.setTransparentColor(value);
    }

    /**
     * The title, char value, int value and keywords all live in the info record and share
     * charLock.
     */
    public final String getTitle() {
        synchronized (this.charLock) {
            return this.infoData.getSymbol();
        }
    }

    public final void setTitle(String value) {
        synchronized (this.charLock) {
            infoData.setSymbol(value);
        }
    }

    public final char getCharValue() {
        synchronized (this.charLock) {
            return this.infoData.getSymbolChar();
        }
    }

    public final void setCharValue(char value) {
        synchronized (this.charLock) {
            infoData.setSymbolChar(value);
        }
    }

    public final int getIntValue() {
        synchronized (this.charLock) {
            return this.infoData.getSymbolCount();
        }
    }

    public final void setIntValue(int value) {
        synchronized (this.charLock) {
            this.infoData.setSymbolCount(value);
        }
    }

    public final String getKeywords() {
        synchronized (this.charLock) {
            return this.infoData.getComment();
        }
    }

    public final void setKeywords(String value) {
        synchronized (this.charLock) {
            this.infoData.setComment(value);
        }
    }

    /**
     * Reads the info record's flags without a lock. These are the flags that hasAlpha checks and
     * that setFlagBits writes.
     */
    public final byte getFlags() {
        return this.infoData.getFlags();
    }

    /**
     * Despite the name, this pair reads and writes the descriptor's origin field. applyFlip
     * toggles that field, applyOrientation reads it, and saveData resets it to 2.
     */
    public final byte getAlphaBits() {
        synchronized (this.headerLock) {
            return this.headerData.getImageSpec().getDescriptor().getOrigin();
        }
    }

    public final void setAlphaBits(byte value) {
        synchronized (this.headerLock) {
            this.headerData.getImageSpec().getDescriptor().setOrigin(value);
        }
    }

    public final byte getColorType() {
        return this.headerData.getImageType();
    }

    /**
     * Writes the header's image type, which isIndexedColor and applyOrientation read back.
     * saveData overwrites it with 1 or 2.
     */
    public final void setCompression(byte trueColorByte) {
        headerData.setImageType(trueColorByte);
    }

    public final byte getBitDepth() {
        return this.headerData.getImageSpec().getPixelDepth();
    }

    /**
     * The record accessors below hand out and store the live objects rather than copies. Changes a
     * caller makes through them show in this image, and also in equality and hashCode.
     */
    public final TgaHeader getHeaderData() {
        synchronized (this.headerDataLock) {
            return headerData;
        }
    }

    public final void setHeaderData(TgaHeader value) {
        synchronized (this.headerDataLock) {
            headerData = value;
        }
    }

    public final TgaImageData getMetadata() {
        synchronized (this.metadataLock) {
            return this.pixelData;
        }
    }

    public final void setMetadata(TgaImageData value) {
        synchronized (this.metadataLock) {
            this.pixelData = value;
        }
    }

    public final FileHeader getInfo() {
        synchronized (this.infoLock) {
            return this.infoData;
        }
    }

    public final void setInfo(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metadata.FileHeader value) {
        synchronized (this.infoLock) {
            this.infoData = value;
        }
    }

    public final com.belvovio.viewer.internal.pdf.internal.imaging.internal.ifd.FieldCollection getFrame() {
        synchronized (this.frameLock) {
            return this.frameData;
        }
    }

    public final void setFrame(com.belvovio.viewer.internal.pdf.internal.imaging.internal.ifd.FieldCollection value) {
        synchronized (this.frameLock) {
            this.frameData = value;
        }
    }

    public final TgaFooter getExtra() {
        synchronized (this.paletteLock) {
            return this.extraData;
        }
    }

    public final void setExtra(TgaFooter value) {
        synchronized (this.paletteLock) {
            this.extraData = value;
        }
    }

    /**
     * Both static helpers delegate to ObjectUtils.areEqual, which ends up in equals and therefore
     * in isSameAs.
     */
    public static boolean areEqual(PaletteRasterImage left, PaletteRasterImage right) {
        return ObjectUtils.areEqual(left, right);
    }

    public static boolean areNotEqual(PaletteRasterImage left, PaletteRasterImage right) {
        return !ObjectUtils.areEqual(left, right);
    }

    /**
     * Make a deep copy of the current object.
     */
    public final PaletteRasterImage deepClone() {
        return new PaletteRasterImage(this);
    }

    /**
     * Copies the header, metadata, frame, info and extra data from the specified image.
     */

    public final void copyFrom(PaletteRasterImage that) {
        // The header, image data and extra record are copied unconditionally, so the source must
        // have them. A null frame or info record in the source leaves this image's own record in
        // place.
        this.headerData = that.headerData.copy();
        this.setMetadata(that.getMetadata().copy());
        if (that.getFrame() != null) {
            this.setFrame(that.getFrame().copyFields());
        }

        if (that.getInfo() != null) {
            this.setInfo(that.getInfo().copy());
        }

        this.setExtra(that.getExtra().copy());
        // pixelsModified is copied too, so a copy saves its stored data the same way the source
        // would.
        this.pixelsModified = that.pixelsModified;
    }

    /**
     * Determines whether this image is equal to parameter specified image
     */
    public final boolean isSameAs(PaletteRasterImage other) {
        if (null == other) {
            return false;
        }

        if (this == other) {
            return true;
        }

        boolean isMainAreEqual;
        boolean isMetadataAreEqual;
        boolean isFrameAreEqual;
        boolean isInfoAreEqual;
        boolean isExtraAreEqual;

        {
            // The five records are compared field by field through ObjectUtils.areEqual.
            // pixelsModified plays no part, so two images that differ only in that flag are equal.
            // hashCode combines the same five records.
            isMainAreEqual = ObjectUtils.areEqual(this.headerData, other.headerData);
        }
        {
            isMetadataAreEqual = ObjectUtils.areEqual(this.getMetadata(), other.getMetadata());
        }
        {
            isFrameAreEqual = ObjectUtils.areEqual(this.getFrame(), other.getFrame());
        }
        {
            isInfoAreEqual = ObjectUtils.areEqual(this.getInfo(), other.getInfo());
        }
        {
            isExtraAreEqual = ObjectUtils.areEqual(this.getExtra(), other.getExtra());
        }

        return isMainAreEqual && isMetadataAreEqual && isFrameAreEqual && isInfoAreEqual && isExtraAreEqual;
    }

    /**
     * Determines whether the specified object is equal to the current object.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof PaletteRasterImage)) {
            return false;
        }

        return this.isSameAs((PaletteRasterImage) obj);
    }

    /**
     * Rotates, flips, or rotates and flips the Image.
     */

    @Override
    public void rotateFlip(int rotateFlipType) {
        boolean flipX = false;
        boolean flipY = false;
        // Types 12 to 15 toggle both origin bits, 4 to 7 toggle bit 0x01, and 8 to 11 toggle bit
        // 0x02. Types 0 to 3 leave the origin alone. The base rotateFlip then moves the pixels.
        if (rotateFlipType == 12 || rotateFlipType == 14 || rotateFlipType == 15 ||
                rotateFlipType == 13) {
            flipY = true;
            flipX = true;
        } else if (rotateFlipType == 4 || rotateFlipType == 6 ||
                rotateFlipType == 7 || rotateFlipType == 5) {
            flipX = true;
        } else if (rotateFlipType == 8 || rotateFlipType == 10 ||
                rotateFlipType == 11 || rotateFlipType == 9) {
            flipY = true;
        }

        this.applyFlip(flipX, flipY);
        super.rotateFlip(rotateFlipType);
        // pixelsModified is kept only for types 0, 4, 8 and 12. For example, type 6 toggles bit
        // 0x01 and clears the flag, while type 4 toggles bit 0x01 and keeps it.
        if (rotateFlipType != 0 && rotateFlipType != 4 &&
                rotateFlipType != 8 && rotateFlipType != 12) {
            this.pixelsModified = false;
        }
    }


    @Override
    public int hashCode() {
        int hashCode;

        synchronized (this.headerDataLock) {
            hashCode = 0;
            {
                if (this.headerData != null) {
                    hashCode = this.headerData.hashCode();
                }
            }
        }

        synchronized (this.metadataLock) {
            int currentHashCode = 0;
            {
                if (this.getMetadata() != null) {
                    currentHashCode = this.getMetadata().hashCode();
                }
            }
            // Each part folds in as (397 * hash) XOR part. Header hash 1 followed by metadata hash
            // 2 gives 397 XOR 2, which is 399. A null part contributes 0.
            hashCode = 397 * hashCode ^ currentHashCode;
        }

        synchronized (this.frameLock) {
            int currentHashCode = 0;
            {
                if (this.frameData != null) {
                    currentHashCode = this.frameData.hashCode();
                }
            }
            hashCode = 397 * hashCode ^ currentHashCode;
        }

        synchronized (this.infoLock) {
            int currentHashCode = 0;
            {
                if (this.getInfo() != null) {
                    currentHashCode = this.getInfo().hashCode();
                }
            }
            hashCode = 397 * hashCode ^ currentHashCode;
        }

        synchronized (this.paletteLock) {
            int currentHashCode = 0;
            {
                if (this.getExtra() != null) {
                    currentHashCode = this.getExtra().hashCode();
                }
            }
            hashCode = 397 * hashCode ^ currentHashCode;
        }

        return hashCode;
    }

    /**
     * Crops an image to a specified rectangle.
     */
    @Override
    public void crop(Rectangle2 rectangle) {
        super.crop(rectangle);
        // Crop, resize and rotate clear pixelsModified after the base class changes the pixels, so
        // the next save re-encodes them from the edited image.
        this.pixelsModified = false;
    }

    /**
     * Crops an image to a specified rectangle.
     */
    @Override
    public void crop(int x, int y, int width, int height) {
        super.crop(x, y, width, height);
        this.pixelsModified = false;
    }

    @Override
    public void resize(int newWidth, int newHeight, ResizeMode resizeMode) {
        super.resize(newWidth, newHeight, resizeMode);
        this.pixelsModified = false;
    }

    @Override
    public void resize(int newWidth, int newHeight, int resizeModeType) {
        super.resize(newWidth, newHeight, resizeModeType);
        this.pixelsModified = false;
    }

    @Override
    public void rotate(float angle, boolean resizeProportionally, Color2 background) {
        super.rotate(angle, resizeProportionally, background);
        this.pixelsModified = false;
    }

    /*
     * Initialize pixel loader object.
     */
    public final void initPixelLoader() {
        this.pixelLoader.initialize(this);
    }

    /**
     * Sets the info flags according to the flip state and the alpha bits.
     *
     * @param isFlippedHorinzontally Horinzontally flipped flag.
     * @param isFlippedVertically    Vertically flipped flag.
     */
    public final void setFlagBits(boolean isFlippedHorinzontally, boolean isFlippedVertically) {
        // Horizontal and vertical together give flags 4, and horizontal alone gives 3. Without the
        // horizontal flip, the vertical argument is ignored, and the flags become 2 when the
        // header has alpha bits, otherwise 0.
        if (isFlippedHorinzontally) {
            if (isFlippedVertically) {
                this.getInfo().setFlags((byte) 4);
            } else {
                this.getInfo().setFlags((byte) 3);
            }
        } else {
            if ((this.headerData.getImageSpec().getDescriptor().getAlphaBits() & 0xFF) > 0) {
                this.getInfo().setFlags((byte) 2);
            } else {
                this.getInfo().setFlags((byte) 0);
            }
        }
    }

    /*
     * Load palette.
     */
    public final void loadPalette() {
        int[] palette;
        // When no colors are decoded, the current palette is kept. The origin is applied as flips
        // of the base image either way.
        palette = ArgbDecoder.decodeColors(this);
        if (palette != null) {
            this.setPalette(new ColorPalette3(palette));
        }

        this.applyOrientation();
    }

    @Override
    protected void saveData(Stream2 stream2) {
        Object obj = getOwner();
        // A missing owner counts as license mode 0. In that mode the global license state decides.
        int licStatus = obj != null ? ObjectIdentity.getLicenseMode(obj) : 0;
        // The image data is rebuilt when pixelsModified is false, when the license mode is 0 while
        // the global state is not Licensed, when the mode is 1, or when the base reports modified
        // data. Otherwise the records are written as they stand.
        if (!this.pixelsModified || (licStatus == 0 && LicenseContext.getState() != LicenseState.Licensed) || licStatus == 1 || isDataModified()) {
            ColorPalette4 palette = this.getPalette();
            if (palette != null) {
                // The color map is written before the indices are computed, and the indices come
                // from the same palette. Image type 1 is recorded for this path and type 2 for the
                // direct-color path.
                this.savePalettePixels();
                this.savePixelIndices();
                headerData.setImageType((byte) 1);
            } else {
                // Direct-color path: all pixels are read as ARGB over the full image and encoded
                // at the header's pixel depth.
                int[] pixels = this.loadArgb32Pixels(new Rectangle2(0, 0, this.getWidth(), this.getHeight()));
                pixelData.setImageData(this.encodePixels(pixels));
                headerData.setImageType((byte) 2);
            }

            // The pixels have just been taken from the base image as it stands, so the origin is
            // reset to 2. applyOrientation leaves that value unflipped when the image is read
            // back.
            headerData.getImageSpec().getDescriptor().setOrigin((byte) 2);
        }

        TgaWriter.write(this, stream2);
    }

    @Override
    protected void updateDimensions(int newWidth, int newHeight) {
        // Like the width-height constructor, this keeps only the low 16 bits of each dimension.
        this.headerData.getImageSpec().setHeight(newHeight & 0xFFFF);
        this.headerData.getImageSpec().setWidth(newWidth & 0xFFFF);
    }

    /**
     * Writes the palette into the color map, as 32-bit entries if any entry is not opaque, else as 24-bit entries.
     */
    private void savePalettePixels() {
        this.setInterlaced(true);
        boolean isMoreThanRgb24 = false;
        int[] palette = this.getPalette().getArgb32Entries();
        for (int col : palette) {
            // One entry whose alpha byte is not 0xFF, such as 0x80FF0000, switches the whole map
            // to 32-bit entries. If every entry is opaque, 24-bit entries are used and alpha is
            // dropped.
            if ((col & 0xFF000000) != 0xFF000000) {
                isMoreThanRgb24 = true;
                break;
            }
        }

        ColorMapSpecification specification = this.headerData.getColorMapSpec();
        if (isMoreThanRgb24) {
            pixelData.setColorMap(PixelBytes.toArgb32Bytes(palette));
            specification.setEntrySize((byte) 32);
        } else {
            pixelData.setColorMap(PixelBytes.toRgb24Bytes(palette));
            specification.setEntrySize((byte) 24);
        }

        // The color map length is the number of palette entries, not the number of bytes in the
        // map.
        specification.setColorMapLength(palette.length);
    }

    /*
     * Save pixel indices.
     */
    private void savePixelIndices() {
        int[] pixels = this.loadArgb32Pixels(new Rectangle2(0, 0, this.getWidth(), this.getHeight()));
        int[] indicies = new int[pixels.length];
        ColorPalette4 palette = this.getPalette();
        for (int i = 0; i < indicies.length; i++) {
            // Each pixel, in row order over the full image, is replaced by the index of its
            // nearest palette color. The indices are then encoded at the header's pixel depth, so
            // a depth of 8 writes one byte per index.
            indicies[i] = palette.getNearestColorIndex(pixels[i]);
        }

        pixelData.setImageData(this.encodePixels(indicies));
    }

    /**
     * Encode pixels to raw data.
     *
     * @param pixels The pixels.
     */
    private byte[] encodePixels(int[] pixels) {
        byte[] pixelBytes;
        // Only depths 8, 16, 24 and 32 are encoded. The 16-bit form also depends on hasAlpha. Any
        // other depth throws NotSupportedException, and a depth of 12, for example, gives the
        // message "12 bits per pixel format is not supported.".
        switch (this.getBitsPerPixel()) {
            case 8:

                pixelBytes = PixelBytes.toSingleBytes(pixels);
                break;
            case 16:
                pixelBytes = PixelBytes.toRgb16Bytes(pixels, this.hasAlpha());
                break;
            case 24:
                pixelBytes = PixelBytes.toRgb24Bytes(pixels);
                break;
            case 32:
                pixelBytes = PixelBytes.toArgb32Bytes(pixels);
                break;
            default:
                throw new NotSupportedException(
                        StringUtils.concat(new String[]{Int32Helper.toString(this.getBitsPerPixel()), " bits per pixel format is not supported."}));
        }

        return pixelBytes;
    }

    /*
     * Loads the image from the specified source.
     * @param source The image source.
     */
    private void loadFrom(CacheSource source) {
        // A source that is not a StreamSource only resets the flag and becomes the data source. No
        // header fields are derived from it.
        this.pixelsModified = false;
        this.setDataSource(source);
        if (source instanceof StreamSource) {
            FloatValue image = ((StreamSource) source).getImage();

            if (image instanceof PaletteRasterImage) {
                // Marks the data as coming from an existing palette raster image, so saveData can
                // skip re-encoding when the license checks allow it.
                this.pixelsModified = true;
                PaletteRasterImage tga = (PaletteRasterImage) image;
                // The header, frame, info, extra and metadata objects are copied here, so later
                // changes through either image do not show in the other.
                this.copyMetadata(tga);

                // copyMetadata can leave the extra or info record null, so ensureDefaults
                // recreates them before the pixel loader is bound.
                this.ensureDefaults();
                this.initPixelLoader();
                int[] palette = ArgbDecoder.decodeColors(tga);
                if (palette != null) {
                    this.setPalette(new ColorPalette3(palette));
                }

                this.applyOrientation();
            } else {
                // Foreign-image path: only the dimensions, pixel depth, transparent color, palette
                // and origin are taken from the image.
                ImageSpecification spec = this.headerData.getImageSpec();
                spec.setWidth(image.getWidth() & 0xffff);
                spec.setHeight(image.getHeight() & 0xffff);
                int bitsPerPixel = image.getBitsPerPixel();

                // Depths below 8 bits are stored as 24, so a 1-bit source is saved as 24 bits per
                // pixel while a 16-bit one stays 16. Other depths are rounded up to 16, 24 or 32,
                // and depths above 32 are stored as 32. Width and height keep only their low 16
                // bits.
                spec.setPixelDepth(bitsPerPixel < 8 ? (byte) 24 : bitsPerPixel == 8 ? (byte) 8
                        : bitsPerPixel <= 16 ? (byte) 16 : bitsPerPixel <= 24 ? (byte) 24 : (byte) 32);
                // The image's background color becomes the stored transparent color. The origin is
                // set to 2, which applyOrientation leaves unflipped.
                this.setTransparentColor(image.getBackgroundColor());
                this.setPalette(image.getPalette());
                this.setAlphaBits((byte) 2);
            }
        }

        // Done after any kind of source, clearing the new-image state that the no-argument
        // constructor set.
        this.setNewImage(false);
    }

    private void applyOrientation() {
        // Image type 0 skips orientation. Otherwise origin 0 calls the base rotateFlip(8), origin
        // 1 calls 12, origin 3 calls 4, and origin 2 does nothing. These calls go to the base
        // class, so neither the origin nor pixelsModified changes.
        if (this.getColorType() != 0) {
            switch (this.getAlphaBits()) {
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

    /*
     * Toggles the first flip bit of the image origin.
     */
    protected final void flipHorizontal() {
        this.applyFlip(true, false);
    }

    /*
     * Toggles the first flip bit of the image origin when the argument is true.
     */
    protected final void flip(boolean flip) {
        this.applyFlip(flip, false);
    }

    /**
     * Apply flipping.
     */
    private void applyFlip(boolean flipX, boolean flipY) {
        // The origin is XOR-ed with 0x01 for a flip in X and 0x02 for a flip in Y, so the same
        // flip applied twice restores it. For example, origin 1 flipped in both X and Y becomes 1
        // XOR 1 XOR 2, which is 2.
        int b = (this.getAlphaBits() & 0xFF) ^ (flipX ? 0x01 : 0x0)
                                                       ^ (flipY ? 0x02 : 0x0);

        this.setAlphaBits((byte) b);
    }

    private void copyMetadata(PaletteRasterImage header) {
        // Every record is copied, and null frame, info or extra records stay null. The header and
        // image data must be present in the source.
        this.setHeaderData(header.getHeaderData().copy());
        this.setFrame(header.getFrame() == null ? null : header.getFrame().copyFields());
        this.setInfo(header.getInfo() == null ? null : header.getInfo().copy());
        this.setExtra(header.getExtra() == null ? null : header.getExtra().copy());
        this.setMetadata(header.getMetadata().copy());
    }

    private void ensureDefaults() {
        // Only missing records are created, so existing extra and info records are kept. A new
        // info record gets the current time as its timestamp and flags derived from the header's
        // alpha bits.
        synchronized (this.paletteLock) {
            if (this.getExtra() == null) {
                this.setExtra(new TgaFooter());
            }
        }

        synchronized (this.infoLock) {
            if (this.getInfo() == null) {
                this.setInfo(new FileHeader());
                this.getInfo().setTimestamp(new OptionalValue<DateTime>(DateTime.now()));

                this.setFlagBits(false, false);
            }
        }
    }
}
