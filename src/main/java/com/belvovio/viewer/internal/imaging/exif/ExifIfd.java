package com.belvovio.viewer.internal.imaging.exif;

import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.core.api.imaging.internal.encodings.Encoding;
import com.belvovio.viewer.internal.imaging.tiff.internal.data.LongPair;
import com.belvovio.viewer.internal.imaging.tiff.internal.data.IntPair;
import com.belvovio.viewer.internal.imaging.tiff.internal.data.TiffDataEntry;
import com.belvovio.viewer.internal.c.a.i.internal.tagvalues.ArrayTagValue;
import com.belvovio.viewer.internal.c.a.i.internal.tagvalues.UndefinedValue;
import com.belvovio.viewer.internal.c.a.i.internal.tagvalues.UShortArrayValue;
import com.belvovio.viewer.internal.c.a.i.internal.tagvalues.UnsignedIntTagValue;
import com.belvovio.viewer.internal.drawing3.internal.tiffdecoders.DecoderRegistry;

/**
 * Represents the ExifIfd.
 */
public class ExifIfd extends PropertyStore {
    /**
     * Despite its name, this flag marks makerNoteEntries as out of date. It starts true, is
     * cleared after a decode and is set again by setMakerNote. The byte order itself is held in
     * fLittleEndian.
     */
    private boolean littleEndian = true;
    /**
     * Cached result of decoding the maker note, valid only while littleEndian is false.
     */
    private TiffDataEntry[] makerNoteEntries;
    /**
     * Byte order handed to the maker note decoder. It is false unless setLittleEndian is called.
     */
    private boolean fLittleEndian;

    /**
     * Initializes a new instance of the {@link ExifIfd} class.
     */
    public ExifIfd() {
        super();
    }

    /**
     * Initializes a new instance of the {@link ExifIfd} class. IFD constructor.
     *
     * @param subIfdEntries The ifd entry.
     */
    public ExifIfd(TiffDataEntry[] subIfdEntries) {
        // Only the sub-IFD group (-1) is set here.
        setSubIfdEntries(subIfdEntries);
    }

    /**
     * Initializes a new instance of the {@link ExifIfd} class.
     *
     * @param primaryEntries   The primary entries.
     * @param secondaryEntries The secondary entries.
     * @param thumbnailEntries The thumbnail entries.
     */
    public ExifIfd(TiffDataEntry[] primaryEntries, TiffDataEntry[] secondaryEntries,
                   TiffDataEntry[] thumbnailEntries) {
        // Each array goes to its own group: primary 0, secondary 1, thumbnail 2.
        setPrimaryEntries(primaryEntries);
        setSecondaryEntries(secondaryEntries);
        setThumbnailEntries(thumbnailEntries);
    }

    /**
     * Gets Is Little endian?
     */
    public boolean getValue() {
        // Returns the byte order set through setLittleEndian (false by default), not a tag value.
        // getMakerNoteEntries passes it to the decoder.
        return fLittleEndian;
    }

    /**
     * Sets Is Little endian?
     *
     * @param littleEndian Is Little endian?
     */
    public void setLittleEndian(boolean littleEndian) {
        fLittleEndian = littleEndian;
    }

    /**
     * <para>Key: 37378 exif:ApertureValue, Index:look at get property</para>
     * <para>TiffRational. Gets the value of the APEX aperture value. For example, if the APEX value is 4, the
     * lens aperture (F number) is F4.</para>
     */
    public LongPair getApertureValue() {
        return getObjectValue(0x9202);
    }

    public void setApertureValue(LongPair value) {
        setObjectValue(0x9202, value, -1);
    }

    /**
     * <para>Key: 42033 exif:BodySerialNumber, Index:look at get property</para>
     * Gets the camera body serial number. This tag is used to record the serial number of the camera body.
     */
    public String getBodySerialNumber() {
        return getString(0xA431);
    }

    public void setBodySerialNumber(String value) {
        setString(0xA431, value, -1);
    }

    /**
     * <para>Key: 37379 exif:BrightnessValue, Index:look at get property</para>
     * <para>TiffSingle, or TiffDoubleFloat. Gets the value of the APEX brightness value. Note: The value of
     * APEX brightness value ranges from -99.99 to 99.99. The real value of APEX brightness value is determined
     * by the following formula: APEX brightness value = BrightnessValue (rounded to two decimal places) + 99.20.</para>
     */
    public IntPair getBrightnessValue() {
        return getObject(0x9203);
    }

    public void setBrightnessValue(IntPair value) {
        setObject(0x9203, value, -1);
    }

    /**
     * <para>Key: 41730 exif:CFAPattern, Index:look at get property</para>
     * <para>Undefined, TiffShort. Gets the value of the color filter array (CFA) geometric pattern of the
     * image sensor when a single-sensor area is used.</para>
     */
    public byte[] getCfaPattern() {
        return getByteData(0xA302);
    }

    public void setCfaPattern(byte[] value) {
        setByteData(0xA302, value, -1);
    }

    /**
     * <para>Key: 42032 exif:CameraOwnerName, Index:look at get property</para>
     * <para>String, ASCII. Gets the camera (body) owner name. This tag is used to record the camera (body)
     * owner name.</para>
     */
    public String getCameraOwnerName() {
        return getString(0xA430);
    }

    public void setCameraOwnerName(String value) {
        setString(0xA430, value, -1);
    }

    /**
     * Key: 40961 exif:ColorSpace, Index:look at get property
     * TiffShort. The color space information tag (ColorSpace) is always interpreted as ColorSpace = sRGB.
     * When a Color space other than sRGB is in use, this is written as FFFF. In this case, the Interoperability
     * IFD should store Color space information. In an Interoperability structure, the Interoperability index is
     * "R03", and the Interoperability version is "0100", InteroperabilityIndex = ColorSpace is the only
     * option in the ExifColorSpace enumeration.
     */
    public int getColorSpace() {
        // Masks to an unsigned 16-bit value, so a stored -1 reads back as 65535 (0xFFFF).
        // ColorSpace defaults to 1 when the tag is absent, while the other short getters default
        // to 0.
        return ((int) getInt(0xA001, 1)) & 0xFFFF;
    }

    public void setColorSpace(int value) {
        setInt(0xA001, value, -1);
    }

    /**
     * Key: 37121 exif:ComponentsConfiguration, Index:look at get property
     * Undefined. Specific to compressed data; the channels of each component are arranged in order from the 1st
     * component to the 4th. For uncompressed data the data arrangement is given in the TiffStrip/TiffTile.
     * See ExifComponent enumeration for Component Configuration of YCbCr).
     */
    public byte[] getComponentsConfiguration() {
        return getByteData(0x9101);
    }

    public void setComponentsConfiguration(byte[] value) {
        setByteData(0x9101, value, -1);
    }

    /**
     * <para>Key: 37122 exif:CompressedBitsPerPixel, Index:look at get property</para>
     * <para>TiffRational. Gets the information specific to compressed data. The compression mode used for a
     * compressed image is indicated in unit bits per pixel.</para>
     */
    public LongPair getCompressedBitsPerPixel() {
        return getObjectValue(0x9102);
    }

    public void setCompressedBitsPerPixel(LongPair value) {
        setObjectValue(0x9102, value, -1);
    }

    /**
     * <para>Key: 41992 exif:Contrast, Index:look at get property</para>
     * TiffShort. Gets the direction of contrast processing applied by the camera when the image was shot
     */
    public int getContrast() {
        return ((int) getInt(0xA408, 0)) & 0xFFFF;
    }

    public void setContrast(int value) {
        setInt(0xA408, value, -1);
    }

    /**
     * <para>Key: 41985 exif:CustomRendered, Index:look at get property</para>
     * <para>TiffShort. Gets the custom image processing.</para>
     */
    public int getCustomRendered() {
        return ((int) getInt(0xA401, 0)) & 0xFFFF;
    }

    public void setCustomRendered(int value) {
        setInt(0xA401, value, -1);
    }

    /**
     * <para>Key: 36868 exif:DateTimeDigitized, Index:look at get property</para>
     * String, ASCII. Gets the date and time when the image was stored as digital data.
     */
    public String getDateTimeDigitized() {
        return getString(0x9004);
    }

    public void setDateTimeDigitized(String value) {
        setString(0x9004, value, -1);
    }

    /**
     * <para>Key: 36867 exif:DateTimeOriginal, Index:look at get property</para>
     * String, ASCII. Gets the date and time when the original image data was generated.
     */
    public String getDateTimeOriginal() {
        return getString(0x9003);
    }

    public void setDateTimeOriginal(String value) {
        setString(0x9003, value, -1);
    }

    /**
     * <para>Key: 41995 exif:DeviceSettingDescription, Index:look at get property</para>
     * Undefined. Gets information on the camera optical device settings.
     */
    public byte[] getDeviceSettingDescription() {
        return getByteData(0xA40B);
    }

    public void setDeviceSettingDescription(byte[] value) {
        setByteData(0xA40B, value, -1);
    }

    /**
     * <para>Key: 41988 exif:DigitalZoomRatio, Index:look at get property</para>
     * <para>TiffRational. Gets the digital zoom ratio when the image was shot. If the numerator of the recorded
     * value is 0, this indicates that digital zoom was not used.</para>
     */
    public LongPair getDigitalZoomRatio() {
        return getObjectValue(0xA404);
    }

    public void setDigitalZoomRatio(LongPair value) {
        setObjectValue(0xA404, value, -1);
    }

    /**
     * <para>Key: 36864 exif:ExifVersion, Index:look at get property</para>
     * <para>Undefined. Gets the version of the Exif Ver 2.2. If the Exif version is 2.2, this tag is recorded as
     * 0220 (30 32 32 30).</para>
     */
    public byte[] getExifVersion() {
        return getByteData(0x9000);
    }

    public void setExifVersion(byte[] value) {
        setByteData(0x9000, value, -1);
    }

    /**
     * <para>Key: 37380 exif:ExposureBiasValue, Index:look at get property</para>
     * <para>TiffSingle, double float. Gets the exposure bias. The units is the APEX value.
     * Ordinarily it is given in the range of -99.99 to 99.99.</para>
     */
    public IntPair getExposureBiasValue() {
        return getObject(0x9204);
    }

    public void setExposureBiasValue(IntPair value) {
        setObject(0x9204, value, -1);
    }

    /**
     * <para>Key: 41493 exif:ExposureIndex, Index:look at get property</para>
     * <para>TiffRational. Gets the exposure index selected on the camera or input device at the time the image was shot.</para>
     */
    public LongPair getExposureIndex() {
        return getObjectValue(0xA215);
    }

    public void setExposureIndex(LongPair value) {
        setObjectValue(0xA215, value, -1);
    }

    /**
     * Gets the exposure mode.
     * Key: 41986 exif:ExposureMode, Index:look at get property
     * TiffShort. Gets the exposure mode.
     */
    public int getExposureMode() {
        return ((int) getInt(0xA402, 0)) & 0xFFFF;
    }

    /**
     * @param value Sets the exposure mode.
     */
    public void setExposureMode(int value) {
        setInt(0xA402, value, -1);
    }

    /**
     * Key: 34850 exif:ExposureProgram, Index:look at get property
     * <para>TiffShort. Gets the exposure program that the camera used when image was shot.
     */
    public int getExposureProgram() {
        return ((int) getInt(0x8822, 0)) & 0xFFFF;
    }

    public void setExposureProgram(int value) {
        setInt(0x8822, value, -1);
    }

    /**
     * <para>Key: 33434 exif:ExposureTime, Index:look at get property</para>
     * <para>TiffRational. Gets the exposure time, given in seconds (sec).</para>
     */
    public LongPair getExposureTime() {
        return getObjectValue(0x829A);
    }

    public void setExposureTime(LongPair value) {
        setObjectValue(0x829A, value, -1);
    }

    /**
     * <para>Key: 33437 exif:FNumber, Index:look at get property</para>
     * <para>TiffRational. Gets the F number.</para>
     */
    public LongPair getFNumber() {
        return getObjectValue(0x829D);
    }

    public void setFNumber(LongPair value) {
        setObjectValue(0x829D, value, -1);
    }

    /**
     * <para>Key: 41728 exif:FileSource, Index:look at get property</para>
     * <para>Undefined, byte. Indicates the image source. If a DSC recorded the image, this tag value of this
     * tag always be set to 3, indicating that the image was recorded on a DSC.</para>
     */
    public byte getFileSource() {
        byte[] data = getByteData(0xA300);
        // Single-byte tags read only the first byte and yield 0 when the tag is missing or empty.
        // The setter stores a one-element array.
        return (data != null) && (data.length > 0) ? data[0] : 0;
    }

    public void setFileSource(byte value) {
        setByteData(0xA300, new byte[]{value}, -1);
    }

    /**
     * <para>Key: 37385 exif:Flash, Index:look at get property</para>
     * <para>TiffShort. Gets the status of flash when the image was shot.</para>
     */
    public int getFlash() {
        return ((int) getInt(0x9209, 0)) & 0xFFFF;
    }

    public void setFlash(int value) {
        setInt(0x9209, value, -1);
    }

    /**
     * <para>Key: 41483 exif:FlashEnergy, Index:look at get property</para>
     * TiffRational. Gets the strobe energy at the time the image is captured, as measured in Beam Candle
     * Power Seconds (BCPS).
     */
    public LongPair getFlashEnergy() {
        return getObjectValue(0xA20B);
    }

    public void setFlashEnergy(LongPair value) {
        setObjectValue(0xA20B, value, -1);
    }

    /**
     * Key: 40960 exif:FlashpixVersion, Index:look at get property
     * Undefined. Gets the Flashpix format version. Supported Flashpix version is 1.0.
     */
    public byte[] getFlashpixVersion() {
        return getByteData(0xA000);
    }

    public void setFlashpixVersion(byte[] value) {
        setByteData(0xA000, value, -1);
    }

    /**
     * <para>Key: 37386 exif:FocalLength, Index:look at get property</para>
     * TiffRational. Gets the FocalLength, given in millimeters.
     */
    public LongPair getFocalLength() {
        return getObjectValue(0x920A);
    }

    public void setFocalLength(LongPair value) {
        setObjectValue(0x920A, value, -1);
    }

    /**
     * <para>Key: 41989 exif:FocalLengthIn35mmFilm, Index:look at get property</para>
     * TiffShort. Gets the equivalent focal length assuming a 35mm film camera, in millimeters. A value of 0 means the focal length is unknown.
     */
    public int getFocalLengthIn35mmFilm() {
        // Unlike most short getters, this one is not masked to 16 bits, so a negative or larger
        // stored value comes back unchanged. The same holds for orientation, white balance and
        // saturation.
        return ((int) getInt(0xA405, 0));
    }

    public void setFocalLengthIn35mmFilm(int value) {
        setInt(0xA405, value, -1);
    }

    /**
     * <para>Key: 41488 exif:FocalPlaneResolutionUnit, Index:look at get property</para>
     * TiffShort. Gets the unit for measuring FocalPlaneXResolution and FocalPlaneYResolution.
     */
    public int getFocalPlaneResolutionUnit() {
        return ((int) getInt(0xA210, 0)) & 0xFFFF;
    }

    public void setFocalPlaneResolutionUnit(int value) {
        setInt(0xA210, value, -1);
    }

    /**
     * <para>Key: 41486 exif:FocalPlaneXResolution, Index:look at get property</para>
     * TiffRational. Gets the number of pixels per FocalPlaneResolutionUnit in the image width (horizontal) direction for the main image.
     */
    public LongPair getFocalPlaneXResolution() {
        return getObjectValue(0xA20E);
    }

    public void setFocalPlaneXResolution(LongPair value) {
        setObjectValue(0xA20E, value, -1);
    }

    /**
     * <para>Key: 41487 exif:FocalPlaneYResolution, Index:look at get property</para>
     * TiffRational. Gets the number of pixels per FocalPlaneResolutionUnit in the image height (vertical) direction for the main image.
     */
    public LongPair getFocalPlaneYResolution() {
        return getObjectValue(0xA20F);
    }

    public void setFocalPlaneYResolution(LongPair value) {
        setObjectValue(0xA20F, value, -1);
    }

    /**
     * <para>Key: 6, Index:look at get property</para>
     */
    public LongPair getJpegInterchangeFormat() {
        return getObjectValue(0x0006);
    }

    public void setJpegInterchangeFormat(LongPair value) {
        setObjectValue(0x0006, value, -1);
    }

    /**
     * <para>Key: 5, Index:look at get property</para>
     * <para>Byte.</para>
     */
    public byte getPadding() {
        // Padding is read through getBytes rather than getByteData, with the same first-byte rule:
        // 0 when missing or empty.
        byte[] data = getBytes(0x0005);
        return (data != null) && (data.length > 0) ? data[0] : 0;
    }

    public void setPadding(byte value) {
        setBytes(0x0005, new byte[]{value}, -1);
    }

    /**
     * Gets the raw data.
     * <p>Key: 28, Index:look at get property
     */
    public byte[] getRawData() {
        return getByteData(0x001C);
    }

    public void setRawData(byte[] value) {
        setByteData(0x001C, value, -1);
    }

    /**
     * <para>Key: 11, Index:look at get property</para>
     */
    public LongPair getSecondaryData() {
        return getObjectValue(0x000B);
    }

    public void setSecondaryData(LongPair value) {
        setObjectValue(0x000B, value, -1);
    }

    /**
     * <para>Key: 24, Index:look at get property</para>
     */
    public LongPair getStripData() {
        return getObjectValue(0x0018);
    }

    public void setStripData(LongPair value) {
        setObjectValue(0x0018, value, -1);
    }

    /**
     * <para>Key: 23, Index:look at get property</para>
     */
    public String getNote() {
        return getString(0x0017);
    }

    public void setNote(String value) {
        setString(0x0017, value, -1);
    }

    /**
     * <para>Key: 26, Index:look at get property</para>
     */
    public LongPair getAuxiliaryData() {
        return getObjectValue(0x001A);
    }

    public void setAuxiliaryData(LongPair value) {
        setObjectValue(0x001A, value, -1);
    }

    /**
     * <para>Key: 25, Index:look at get property</para>
     */
    public String getDocumentName() {
        return getString(0x0019);
    }

    public void setDocumentName(String value) {
        setString(0x0019, value, -1);
    }

    public LongPair[] getSubIfdArray() {
        return getObjectArray(20);
    }

    public void setSubIfdArray(LongPair[] value) {
        setObjectArray(20, value, -1);
    }

    public String getHostComputer() {
        return getString(19);
    }

    public void setHostComputer(String value) {
        setString(19, value, -1);
    }

    public LongPair[] getStripArray() {
        return getObjectArray(22);
    }

    public void setStripArray(LongPair[] value) {
        setObjectArray(22, value, -1);
    }

    public String getMake() {
        return getString(0x0015);
    }

    public void setMake(String value) {
        setString(0x0015, value, -1);
    }

    public int getOrientation() {
        return (int) getInt(0x001E, 0);
    }

    public void setOrientation(int value) {
        setInt(0x001E, value, -1);
    }

    public LongPair getThumbnailData() {
        return getObjectValue(0x0011);
    }

    public void setThumbnailData(LongPair value) {
        setObjectValue(0x0011, value, -1);
    }

    public String getModel() {
        return getString(0x0010);
    }

    public void setModel(String value) {
        setString(0x0010, value, -1);
    }

    public String getSoftware() {
        return getString(0x001D);
    }

    public void setSoftware(String value) {
        setString(0x001D, value, -1);
    }

    public LongPair[] getStripOffsets() {
        return getObjectArray(0x0002);
    }

    public void setStripOffsets(LongPair[] value) {
        setObjectArray(0x0002, value, -1);
    }

    public String getImageDescription() {
        return getString(0x0001);
    }

    public void setImageDescription(String value) {
        setString(0x0001, value, -1);
    }

    public LongPair[] getStripByteCounts() {
        return getObjectArray(0x0004);
    }

    public void setStripByteCounts(LongPair[] value) {
        setObjectArray(0x0004, value, -1);
    }

    public String getArtist() {
        return getString(0x0003);
    }

    public void setArtist(String value) {
        setString(0x0003, value, -1);
    }

    public String getCopyright() {
        return getString(0x0012);
    }

    public void setCopyright(String value) {
        setString(0x0012, value, -1);
    }

    public String getDateTime() {
        return getString(0x000A);
    }

    public void setDateTime(String value) {
        setString(0x000A, value, -1);
    }

    public byte[] getTransferFunction() {
        return getByteData(0x001B);
    }

    public void setTransferFunction(byte[] value) {
        setByteData(0x001B, value, -1);
    }

    public String getSubjectArea() {
        return getString(0x0008);
    }

    public void setSubjectArea(String value) {
        setString(0x0008, value, -1);
    }

    public LongPair getMakerNoteOffset() {
        return getObjectValue(0x000D);
    }

    public void setMakerNoteOffset(LongPair value) {
        setObjectValue(0x000D, value, -1);
    }

    public String getUserCommentText() {
        return getString(0x000C);
    }

    public void setUserCommentText(String value) {
        setString(0x000C, value, -1);
    }

    public String getSubSecTime() {
        return getString(0x0009);
    }

    public void setSubSecTime(String value) {
        setString(0x0009, value, -1);
    }

    public LongPair[] getPrimaryStrips() {
        return getObjectArray(0x0007);
    }

    public void setPrimaryStrips(LongPair[] value) {
        setObjectArray(0x0007, value, -1);
    }

    public String getDescriptionNote() {
        return getString(0x000F);
    }

    public void setDescriptionNote(String value) {
        setString(0x000F, value, -1);
    }

    public String getSceneType() {
        return getString(0x000E);
    }

    public void setSceneType(String value) {
        setString(0x000E, value, -1);
    }

    public byte[] getCellData() {
        return getBytes(0x0000);
    }

    public void setCellData(byte[] value) {
        setBytes(0x0000, value, -1);
    }

    public int getLensMakeId() {
        return (int) getInt(0xA407, 0) & 0xFFFF;
    }

    public void setLensMakeId(int value) {
        setInt(0xA407, value, -1);
    }

    public LongPair getLensModelSpec() {
        return getObjectValue(0xA500);
    }

    public void setLensModelSpec(LongPair value) {
        setObjectValue(0xA500, value, -1);
    }

    public long getGpsLatitudeRaw() {
        return getLong(0x8833, 0L);
    }

    public void setGpsLatitudeRaw(long value) {
        // Only the low 16 bits are stored, so 70000 is written as 4464. The getter returns what
        // was stored, so values above 65535 do not read back as written. The same mask applies to
        // the latitude, longitude, altitude, time, track and heading setters.
        setLong(0x8833, value & 0xFFFFL, -1);
    }

    public long getGpsLongitudeRaw() {
        return getLong(0x8834, 0L);
    }

    public void setGpsLongitudeRaw(long value) {
        setLong(0x8834, value & 0xFFFFL, -1);
    }

    public long getGpsAltitudeRaw() {
        return getLong(0x8835, 0L);
    }

    public void setGpsAltitudeRaw(long value) {
        setLong(0x8835, value & 0xFFFFL, -1);
    }

    public long getGpsTimeRaw() {
        return getLong(0x8827, 0L);
    }

    public void setGpsTimeRaw(long value) {
        setLong(0x8827, value & 0xFFFFL, -1);
    }

    public String getGpsDateText() {
        return getString(0xA420);
    }

    public void setGpsDateText(String value) {
        setString(0xA420, value, -1);
    }

    public String getGpsLatitudeRef() {
        return getString(0xA433);
    }

    public void setGpsLatitudeRef(String value) {
        setString(0xA433, value, -1);
    }

    public String getGpsLongitudeRef() {
        return getString(0xA434);
    }

    public void setGpsLongitudeRef(String value) {
        setString(0xA434, value, -1);
    }

    public String getGpsAltitudeRef() {
        return getString(0xA435);
    }

    public void setGpsAltitudeRef(String value) {
        setString(0xA435, value, -1);
    }

    public LongPair[] getGpsInfoArray() {
        return getObjectArray(0xA432);
    }

    public void setGpsInfoArray(LongPair[] value) {
        setObjectArray(0xA432, value, -1);
    }

    public int getPixelXDimension() {
        return (int) getInt(0x9208, 0) & 0xFFFF;
    }

    public void setPixelXDimension(int value) {
        setInt(0x9208, value, -1);
    }

    /**
     * Gets the maker note entries. They are decoded lazily and decoded again after the maker note changes.
     */
    public TiffDataEntry[] getMakerNoteEntries() {
        // The maker note is decoded at most once per stored maker note. With no maker note nothing
        // is decoded and the cached array is returned, which is null until a first decode.
        if (littleEndian && (getMakerNote() != null)) {
            // The byte order comes from getValue, so setLittleEndian has to be called before the
            // first read. Changing it later does not start a new decode until setMakerNote is
            // called.
            makerNoteEntries = DecoderRegistry.decode(getMakerNote(), this.getValue());
            littleEndian = false;
        }
        return makerNoteEntries;
    }

    public byte[] getMakerNote() {
        return getByteData(0x927C);
    }

    public void setMakerNote(byte[] value) {
        setByteData(0x927C, value, -1);
        // Any store, even of the same bytes, makes the next getMakerNoteEntries call decode again.
        littleEndian = true;
    }

    public LongPair getUserData() {
        return getObjectValue(0x9205);
    }

    public void setUserData(LongPair value) {
        setObjectValue(0x9205, value, -1);
    }

    public int getPixelYDimension() {
        return (int) getInt(0x9207, 0) & 0xFFFF;
    }

    public void setPixelYDimension(int value) {
        setInt(0x9207, value, -1);
    }

    public byte[] getPrintImageMatching() {
        return getByteData(0x8828);
    }

    public void setPrintImageMatching(byte[] value) {
        setByteData(0x8828, value, -1);
    }

    public long getGpsDopRaw() {
        // DOP and speed go through readLongValue and writeLongValue instead. These keep values
        // above 65535 by switching to a long entry.
        return readLongValue(0xA002);
    }

    public void setGpsDopRaw(long value) {
        writeLongValue(0xA002, value, -1);
    }

    public long getGpsSpeedRaw() {
        return readLongValue(0xA003);
    }

    public void setGpsSpeedRaw(long value) {
        writeLongValue(0xA003, value, -1);
    }

    public TiffDataEntry[] getSubIfdEntries() {
        // Entry groups are keyed by index: -1 holds the sub-IFD entries, 0 the primary, 1 the
        // secondary and 2 the thumbnail entries.
        return getValues(-1);
    }

    public void setSubIfdEntries(TiffDataEntry[] value) {
        setValues(-1, value);
    }

    public long getGpsTrackRaw() {
        return getLong(0x8832, 0L);
    }

    public void setGpsTrackRaw(long value) {
        setLong(0x8832, value & 0xFFFFL, -1);
    }

    public String getGpsDestinationText() {
        return getString(0xA004);
    }

    public void setGpsDestinationText(String value) {
        setString(0xA004, value, -1);
    }

    public int getSensingMethod() {
        return ((int) getInt(0xA409, 0)) & 0xFFFF;
    }

    public void setSensingMethod(int value) {
        setInt(0xA409, value, -1);
    }

    public int getCustomFlagTwo() {
        return ((int) getInt(0xA406, 0) & 0xFFFF);
    }

    public void setCustomFlagTwo(int value) {
        setInt(0xA406, value, -1);
    }

    public byte getSceneCaptureType() {
        byte[] data = getByteData(0xA301);
        return (data != null) && (data.length > 0) ? data[0] : 0;
    }

    public void setSceneCaptureType(byte value) {
        setByteData(0xA301, new byte[]{value}, -1);
    }

    public int getGainControl() {
        return ((int) getInt(0xA217, 0)) & 0xFFFF;
    }

    public void setGainControl(int value) {
        setInt(0xA217, value, -1);
    }

    public int getWhiteBalance() {
        return (int) getInt(0x8830, 0);
    }

    public void setWhiteBalance(int value) {
        setInt(0x8830, value, -1);
    }

    public int getSaturation() {
        return (int) getInt(0xA40A, 0);
    }

    public void setSaturation(int value) {
        setInt(0xA40A, value, -1);
    }

    public IntPair getComponentsRaw() {
        return getObject(0x9201);
    }

    public void setComponentsRaw(IntPair value) {
        setObject(0x9201, value, -1);
    }

    public byte[] getSceneDataBytes() {
        return getByteData(0xA20C);
    }

    public void setSceneDataBytes(byte[] value) {
        setByteData(0xA20C, value, -1);
    }

    public String getImageTitle() {
        return getString(0x8824);
    }

    public void setImageTitle(String value) {
        setString(0x8824, value, -1);
    }

    public long getGpsHeadingRaw() {
        return getLong(0x8831, 0L);
    }

    public void setGpsHeadingRaw(long value) {
        setLong(0x8831, value & 0xFFFFL, -1);
    }

    public int[] getBitsPerSampleArray() {
        return getInts(0x9214);
    }

    public void setBitsPerSampleArray(int[] value) {
        setInts(0x9214, value, -1);
    }

    public LongPair getRowsPerStrip() {
        return getObjectValue(0x9206);
    }

    public void setRowsPerStrip(LongPair value) {
        setObjectValue(0x9206, value, -1);
    }

    public int getSampleFormat() {
        return ((int) getInt(0xA40C, 0)) & 0xFFFF;
    }

    public void setSampleFormat(int value) {
        setInt(0xA40C, value, -1);
    }

    public int[] getSampleFormatArray() {
        return getInts(0xA214);
    }

    public void setSampleFormatArray(int[] value) {
        setInts(0xA214, value, -1);
    }

    public String getMakerNoteName() {
        return getString(0x9290);
    }

    public void setMakerNoteName(String value) {
        setString(0x9290, value, -1);
    }

    public String getMakerNoteModel() {
        return getString(0x9292);
    }

    public void setMakerNoteModel(String value) {
        setString(0x9292, value, -1);
    }

    public String getMakerNoteMake() {
        return getString(0x9291);
    }

    public void setMakerNoteMake(String value) {
        setString(0x9291, value, -1);
    }

    public String getUserCommentDecoded() {
        String result = null;
        TiffDataEntry undefinedCommentEntry = getEntry(0x9286);
        // Only an UndefinedValue entry is decoded. A missing entry or one of another type yields
        // null.
        if (undefinedCommentEntry instanceof UndefinedValue) {
            byte[] commentData = ((UndefinedValue) undefinedCommentEntry).getData();

            // The whole payload is decoded with the Unicode encoding, so any leading bytes in the
            // data become part of the returned text.
            result = Encoding.getUnicode().getString(commentData, 0, commentData.length);
        }

        return result;
    }

    public void setUserCommentDecoded(String value) {
        // Null is rejected up front, since the value has to be encoded.
        if (value == null) throw new ArgumentNullException("value");

        // Uses the same Unicode encoding as getUserCommentDecoded.
        setByteData(0x9286, Encoding.getUnicode().getBytes(StringHelper.toCharArray(value), 0, value.length()), -1);
    }

    public int getImageWidthRaw() {
        return ((int) getInt(0xA403, 0)) & 0xFFFF;
    }

    public void setImageWidthRaw(int value) {
        setInt(0xA403, value, -1);
    }

    public LongPair[] getTileOffsets() {
        return getObjectArray(0x013E);
    }

    public void setTileOffsets(LongPair[] value) {
        setObjectArray(0x013E, value, -1);
    }

    public TiffDataEntry[] getPrimaryEntries() {
        return getValues(0);
    }

    public void setPrimaryEntries(TiffDataEntry[] value) {
        setValues(0, value);
    }

    public TiffDataEntry[] getSecondaryEntries() {
        return getValues(1);
    }

    public void setSecondaryEntries(TiffDataEntry[] value) {
        setValues(1, value);
    }

    public TiffDataEntry[] getThumbnailEntries() {
        return getValues(2);
    }

    public void setThumbnailEntries(TiffDataEntry[] value) {
        setValues(2, value);
    }

    public void removeEntryByIndex(int index) {
        // Both removal methods pass their argument to removeEntry unchanged, so an index and a
        // number are handled the same way.
        removeEntry(index);
    }

    public void removeEntryByNumber(int number) {
        removeEntry(number);
    }

    /**
     * Reads the first value of a short or long array entry, or 0 when there is none.
     */
    protected long readLongValue(int key) {
        // Only the first element is read. Short data is widened as unsigned, so a stored 0xFFFF
        // gives 65535. A missing entry, an empty array or any other entry type gives 0.
        TiffDataEntry entry = getEntry(key);
        long value = 0;
        if (entry instanceof UShortArrayValue && ((UShortArrayValue) entry).getData().length > 0) {
            value = ((UShortArrayValue) entry).getData()[0] & 0xFFFFL;
        } else if (entry instanceof UnsignedIntTagValue && ((UnsignedIntTagValue) entry).getValues().length > 0) {
            value = ((UnsignedIntTagValue) entry).getValues()[0];
        }
        return value;
    }

    /**
     * Stores the value as a short entry when it fits, otherwise as a long entry.
     */
    protected void writeLongValue(int key, long value, int index) {
        ArrayTagValue item;
        // Values up to 65535 fit a short entry and larger ones go to a long entry: 65535 is stored
        // as a short, 65536 as a long.
        if (value <= 65535) {
            item = new UShortArrayValue(key);
            ((UShortArrayValue) item).setData(new int[]{(int) (value & 0xFFFFL)});
        } else {
            item = new UnsignedIntTagValue(key);
            ((UnsignedIntTagValue) item).setValues(new long[]{value});
        }
        setEntry(item, index);
    }
}
