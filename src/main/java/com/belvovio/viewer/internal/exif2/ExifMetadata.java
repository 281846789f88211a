/*
 * Exposes camera metadata tags as typed properties over the tag storage inherited from TagCache.
 * Each getter reads one numbered tag through a typed base read (string, rational, undefined bytes,
 * int or long). Each setter writes the tag back with index -1, the same index getEntries and
 * setEntries use; the sub-IFD accessors address indexes 0, 1 and 2. A few properties add a
 * conversion step: single-byte properties take the first byte of a byte array, the user comment is
 * encoded and decoded with Encoding2, and pixel dimensions choose between ShortArrayField and
 * UnsignedLongArrayValue by size. The maker note is decoded into entries on demand using the
 * littleEndian flag, and cacheStale records when that decoded copy must be rebuilt.
 */
package com.belvovio.viewer.internal.exif2;

import com.belvovio.viewer.internal.c.a.pd.internal.codec.Fraction;
import com.belvovio.viewer.internal.c.a.pd.internal.codec.Rational;
import com.belvovio.viewer.internal.c.a.pd.internal.convert.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.tagvalue.ByteArrayValue2;
import com.belvovio.viewer.internal.c.a.pd.internal.tagvalue.ShortArrayField;
import com.belvovio.viewer.internal.c.a.pd.internal.tagvalue.TiffTagValue;
import com.belvovio.viewer.internal.c.a.pd.internal.tagvalue.UnsignedLongArrayValue;
import com.belvovio.viewer.internal.pd.internal.imagedetect.DecoderRegistry;

/**
 * Holds no tag values itself; every property delegates to TagCache keyed by a numeric tag id.
 * Adding a property means choosing the matching typed read and write pair and using the same tag
 * number on both sides.
 */
public class ExifMetadata extends com.belvovio.viewer.internal.exif2.TagCache {
    /**
     * Decoded maker note entries, filled by getMakerNoteEntries and returned as is until
     * cacheStale is set again. Null until a present maker note is first decoded.
     */
    private com.belvovio.viewer.internal.c.a.pd.internal.codec.TiffDataType2[] makerNoteEntries;
    /**
     * Byte order handed to DecoderRegistry.decode; false unless set. Changing it does not set
     * cacheStale, so it must be set before the first getMakerNoteEntries call to affect the
     * decoded entries.
     */
    private boolean littleEndian;
    /**
     * Starts true so the first getMakerNoteEntries call decodes. setMakerNote sets it again, and a
     * completed decode clears it.
     */
    private boolean cacheStale = true;

    public boolean isLittleEndian() {
        return littleEndian;
    }

    public void setLittleEndian(boolean value) {
        littleEndian = value;
    }

    /**
     * Adds no tags; littleEndian stays false and cacheStale stays true.
     */
    public ExifMetadata() {

    }

    /**
     * Stores the given entries through setEntries, that is at index -1.
     */
    public ExifMetadata(com.belvovio.viewer.internal.c.a.pd.internal.codec.TiffDataType2[] entries) {
        setEntries(entries);
    }

    /**
     * Fills sub-IFD slots 0, 1 and 2 in argument order through the matching setters; the index -1
     * list is not written.
     */
    public ExifMetadata(com.belvovio.viewer.internal.c.a.pd.internal.codec.TiffDataType2[] subIfd0Entries, com.belvovio.viewer.internal.c.a.pd.internal.codec.TiffDataType2[] subIfd1Entries, com.belvovio.viewer.internal.c.a.pd.internal.codec.TiffDataType2[] subIfd2Entries) {
        setSubIfd0(subIfd0Entries);
        setSubIfd1(subIfd1Entries);
        setSubIfd2(subIfd2Entries);
    }

    public Rational getApertureValue() {
        // Read as an unsigned Rational. The signed properties (brightness, exposure bias, shutter
        // speed) use getRational and Fraction instead, so a new property must use the pair that
        // matches its tag.
        return getUnsignedRational(37378);
    }

    public void setApertureValue(Rational value) {
        // The trailing -1 is the index argument that every single-value property setter in this
        // class passes to TagCache.
        setUnsignedRational(37378, value, -1);
    }

    public String getSerialNumber() {
        return getString(42033);
    }

    public void setSerialNumber(String value) {
        setString(42033, value, -1);
    }

    public Fraction getBrightnessValue() {
        // Uses getRational and Fraction, not the Rational type that the unsigned tags use.
        return getRational(37379);
    }

    public void setBrightnessValue(Fraction value) {
        setRational(37379, value, -1);
    }

    /**
     * Indicates the color filter array (CFA) geometric pattern of the image sensor.
     */
    public byte[] getCfaPattern() {
        // Returned as raw bytes with no parsing; callers interpret the layout.
        return getUndefined(41730);
    }

    /**
     * Indicates the color filter array (CFA) geometric pattern of the image sensor.
     */
    public void setCfaPattern(byte[] value) {
        setUndefined(41730, value, -1);
    }

    public String getBodySerialNumber() {
        return getString(42032);
    }

    public void setBodySerialNumber(String value) {
        setString(42032, value, -1);
    }

    /**
     * Defines the color space specified for the image.
     */
    public int getColorSpace() {
        // Passes 1 as the second getInt argument, where the other enumerated getters pass 0. The
        // result then goes through TypeHelper.castToInt32 like theirs.
        return TypeHelper.castToInt32(getInt(40961, 1), 8);
    }

    /**
     * Defines the color space specified for the image.
     */
    public void setColorSpace(int value) {
        // Writes the int unchanged; no range check is made here.
        setInt(40961, value, -1);
    }

    /**
     * Specifies to what extent each pixel component is recorded.
     */
    public byte[] getComponentsConfiguration() {
        return getUndefined(37121);
    }

    /**
     * Specifies to what extent each pixel component is recorded.
     */
    public void setComponentsConfiguration(byte[] value) {
        setUndefined(37121, value, -1);
    }

    /**
     * Indicates the average compression ratio of recorded image data as a unit of bits/pixel.
     */
    public Rational getCompressedBitsPerPixel() {
        return getUnsignedRational(37122);
    }

    /**
     * Indicates the average compression ratio of recorded image data as a unit of bits/pixel.
     */
    public void setCompressedBitsPerPixel(Rational value) {
        setUnsignedRational(37122, value, -1);
    }

    public int getContrast() {
        // Like most enumerated settings, read with 0 as the second getInt argument and passed
        // through castToInt32.
        return TypeHelper.castToInt32(getInt(41992, 0), 8);
    }

    public void setContrast(int value) {
        setInt(41992, value, -1);
    }

    public int getCustomRendered() {
        return TypeHelper.castToInt32(getInt(41985, 0), 8);
    }

    public void setCustomRendered(int value) {
        setInt(41985, value, -1);
    }

    public String getDateTimeDigitized() {
        // Returned exactly as stored. No date parsing or format check happens here, and the setter
        // hands the caller's text to setString unchanged.
        return getString(36868);
    }

    public void setDateTimeDigitized(String value) {
        setString(36868, value, -1);
    }

    public String getDateTimeOriginal() {
        return getString(36867);
    }

    public void setDateTimeOriginal(String value) {
        setString(36867, value, -1);
    }

    public byte[] getDeviceSettingDescription() {
        return getUndefined(41995);
    }

    public void setDeviceSettingDescription(byte[] value) {
        setUndefined(41995, value, -1);
    }

    public Rational getDigitalZoomRatio() {
        return getUnsignedRational(41988);
    }

    public void setDigitalZoomRatio(Rational value) {
        setUnsignedRational(41988, value, -1);
    }

    public byte[] getExifVersion() {
        // Raw bytes; the version is not turned into a number here.
        return getUndefined(36864);
    }

    public void setExifVersion(byte[] value) {
        setUndefined(36864, value, -1);
    }

    public Fraction getExposureBiasValue() {
        return getRational(37380);
    }

    public void setExposureBiasValue(Fraction value) {
        setRational(37380, value, -1);
    }

    public Rational getExposureIndex() {
        return getUnsignedRational(41493);
    }

    public void setExposureIndex(Rational value) {
        setUnsignedRational(41493, value, -1);
    }

    public int getExposureMode() {
        return TypeHelper.castToInt32(getInt(41986, 0), 8);
    }

    public void setExposureMode(int value) {
        setInt(41986, value, -1);
    }

    public int getExposureProgram() {
        return TypeHelper.castToInt32(getInt(34850, 0), 8);
    }

    public void setExposureProgram(int value) {
        setInt(34850, value, -1);
    }

    public Rational getExposureTime() {
        return getUnsignedRational(33434);
    }

    public void setExposureTime(Rational value) {
        setUnsignedRational(33434, value, -1);
    }

    public Rational getFNumber() {
        return getUnsignedRational(33437);
    }

    public void setFNumber(Rational value) {
        setUnsignedRational(33437, value, -1);
    }

    public byte getFileSource() {
        // Only the first byte is used. A missing tag or an empty array leaves result at 0, so 0
        // also means absent. For the bytes {3}, the value 3 passes through castToInt32 and is
        // narrowed back to a byte on return.
        byte[] bytes = getUndefined(41728);
        int result = 0;
        if (bytes != null && bytes.length > 0) {
            result = TypeHelper.castToInt32(bytes[0], 6);
        }
        return (byte) result;
    }

    public void setFileSource(byte value) {
        // Wraps the single byte in a one-element array so that getFileSource reads it back from
        // position 0.
        setUndefined(41728, new byte[] {value}, -1);
    }

    /**
     * Indicates the status of flash when the image was shot.
     */
    public int getFlash() {
        return TypeHelper.castToInt32(getInt(37385, 0), 8);
    }

    /**
     * Indicates the status of flash when the image was shot.
     */
    public void setFlash(int value) {
        setInt(37385, value, -1);
    }

    public Rational getFlashEnergy() {
        return getUnsignedRational(41483);
    }

    public void setFlashEnergy(Rational value) {
        setUnsignedRational(41483, value, -1);
    }

    public byte[] getFlashpixVersion() {
        return getUndefined(40960);
    }

    public void setFlashpixVersion(byte[] value) {
        setUndefined(40960, value, -1);
    }

    public Rational getFocalLength() {
        return getUnsignedRational(37386);
    }

    public void setFocalLength(Rational value) {
        setUnsignedRational(37386, value, -1);
    }

    public int getFocalLengthIn35mmFilm() {
        // Returned straight from getInt, without the castToInt32 step that most int getters apply.
        return getInt(41989, 0);
    }

    public void setFocalLengthIn35mmFilm(int value) {
        setInt(41989, value, -1);
    }

    public int getFocalPlaneResolutionUnit() {
        return TypeHelper.castToInt32(getInt(41488, 0), 8);
    }

    public void setFocalPlaneResolutionUnit(int value) {
        setInt(41488, value, -1);
    }

    public Rational getFocalPlaneXResolution() {
        return getUnsignedRational(41486);
    }

    public void setFocalPlaneXResolution(Rational value) {
        setUnsignedRational(41486, value, -1);
    }

    public Rational getFocalPlaneYResolution() {
        return getUnsignedRational(41487);
    }

    public void setFocalPlaneYResolution(Rational value) {
        setUnsignedRational(41487, value, -1);
    }

    public Rational getGpsAltitude() {
        // GPS properties use the small tag ids 0 through 30 with the same base accessors and index
        // -1 as every other property here.
        return getUnsignedRational(6);
    }

    public void setGpsAltitude(Rational value) {
        setUnsignedRational(6, value, -1);
    }

    public byte getGpsAltitudeRef() {
        // Read through getBytes, not getUndefined as getFileSource and getSceneType are, so it
        // pairs with setBytes in setGpsAltitudeRef. A missing or empty array gives 0 before the
        // castToByte call.
        byte[] bytes = getBytes(5);
        byte result = 0;
        if (bytes != null && bytes.length > 0) {
            result = bytes[0];
        }
        return TypeHelper.castToByte(Byte.valueOf(result), 6);
    }

    public void setGpsAltitudeRef(byte value) {
        setBytes(5, new byte[]{value}, -1);
    }

    public byte[] getGpsAreaInformation() {
        return getUndefined(28);
    }

    public void setGpsAreaInformation(byte[] value) {
        setUndefined(28, value, -1);
    }

    public Rational getGpsDop() {
        return getUnsignedRational(11);
    }

    public void setGpsDop(Rational value) {
        setUnsignedRational(11, value, -1);
    }

    public Rational getGpsDestBearing() {
        return getUnsignedRational(24);
    }

    public void setGpsDestBearing(Rational value) {
        setUnsignedRational(24, value, -1);
    }

    public String getGpsDestBearingRef() {
        return getString(23);
    }

    public void setGpsDestBearingRef(String value) {
        setString(23, value, -1);
    }

    public Rational getGpsDestDistance() {
        return getUnsignedRational(26);
    }

    public void setGpsDestDistance(Rational value) {
        setUnsignedRational(26, value, -1);
    }

    public String getGpsDestDistanceRef() {
        return getString(25);
    }

    public void setGpsDestDistanceRef(String value) {
        setString(25, value, -1);
    }

    public Rational[] getGpsDestLatitude() {
        // Returns the whole rational array; neither the element count nor the element values are
        // checked here.
        return getUnsignedRationals(20);
    }

    public void setGpsDestLatitude(Rational[] value) {
        setUnsignedRationals(20, value, -1);
    }

    public String getGpsDestLatitudeRef() {
        return getString(19);
    }

    public void setGpsDestLatitudeRef(String value) {
        setString(19, value, -1);
    }

    public Rational[] getGpsDestLongitude() {
        return getUnsignedRationals(22);
    }

    public void setGpsDestLongitude(Rational[] value) {
        setUnsignedRationals(22, value, -1);
    }

    public String getGpsDestLongitudeRef() {
        return getString(21);
    }

    public void setGpsDestLongitudeRef(String value) {
        setString(21, value, -1);
    }

    public int getGpsDifferential() {
        // Returned straight from getInt, without castToInt32.
        return getInt(30, 0);
    }

    public void setGpsDifferential(int value) {
        setInt(30, value, -1);
    }

    public Rational getGpsImgDirection() {
        return getUnsignedRational(17);
    }

    public void setGpsImgDirection(Rational value) {
        setUnsignedRational(17, value, -1);
    }

    public String getGpsImgDirectionRef() {
        return getString(16);
    }

    public void setGpsImgDirectionRef(String value) {
        setString(16, value, -1);
    }

    public String getGpsDateStamp() {
        return getString(29);
    }

    public void setGpsDateStamp(String value) {
        setString(29, value, -1);
    }

    public Rational[] getGpsLatitude() {
        return getUnsignedRationals(2);
    }

    public void setGpsLatitude(Rational[] value) {
        setUnsignedRationals(2, value, -1);
    }

    public String getGpsLatitudeRef() {
        return getString(1);
    }

    public void setGpsLatitudeRef(String value) {
        setString(1, value, -1);
    }

    public Rational[] getGpsLongitude() {
        return getUnsignedRationals(4);
    }

    public void setGpsLongitude(Rational[] value) {
        setUnsignedRationals(4, value, -1);
    }

    public String getGpsLongitudeRef() {
        return getString(3);
    }

    public void setGpsLongitudeRef(String value) {
        setString(3, value, -1);
    }

    public String getGpsMapDatum() {
        return getString(18);
    }

    public void setGpsMapDatum(String value) {
        setString(18, value, -1);
    }

    public String getGpsMeasureMode() {
        return getString(10);
    }

    public void setGpsMeasureMode(String value) {
        setString(10, value, -1);
    }

    public byte[] getGpsProcessingMethod() {
        return getUndefined(27);
    }

    public void setGpsProcessingMethod(byte[] value) {
        setUndefined(27, value, -1);
    }

    public String getGpsSatellites() {
        return getString(8);
    }

    public void setGpsSatellites(String value) {
        setString(8, value, -1);
    }

    public Rational getGpsSpeed() {
        return getUnsignedRational(13);
    }

    public void setGpsSpeed(Rational value) {
        setUnsignedRational(13, value, -1);
    }

    public String getGpsSpeedRef() {
        return getString(12);
    }

    public void setGpsSpeedRef(String value) {
        setString(12, value, -1);
    }

    public String getGpsStatus() {
        return getString(9);
    }

    public void setGpsStatus(String value) {
        setString(9, value, -1);
    }

    public Rational[] getGpsTimeStamp() {
        // Returns the full rational array in stored order, with no conversion.
        return getUnsignedRationals(7);
    }

    public void setGpsTimeStamp(Rational[] value) {
        setUnsignedRationals(7, value, -1);
    }

    public String getGpsTrack() {
        return getString(15);
    }

    public void setGpsTrack(String value) {
        setString(15, value, -1);
    }

    public String getGpsTrackRef() {
        return getString(14);
    }

    public void setGpsTrackRef(String value) {
        setString(14, value, -1);
    }

    public byte[] getGpsVersionId() {
        // Read with getBytes rather than getUndefined, matching the setBytes call in
        // setGpsVersionId.
        return getBytes(0);
    }

    public void setGpsVersionId(byte[] value) {
        setBytes(0, value, -1);
    }

    public int getGainControl() {
        return TypeHelper.castToInt32(getInt(41991, 0), 8);
    }

    public void setGainControl(int value) {
        setInt(41991, value, -1);
    }

    public Rational getGamma() {
        return getUnsignedRational(42240);
    }

    public void setGamma(Rational value) {
        setUnsignedRational(42240, value, -1);
    }

    public long getIsoSpeed() {
        // Reads through getLong with 0 as the second argument; the setter below converts before
        // writing.
        return getLong(34867, 0);
    }

    public void setIsoSpeed(long value) {
        // The value passes through TypeHelper.castToUInt32 and then castToInt64 before setLong, so
        // the stored value is the result of that round trip, not the raw argument. Every long
        // setter in this class uses this chain except the two pixel-dimension setters.
        setLong(34867, TypeHelper.castToInt64(Integer.valueOf(TypeHelper.castToUInt32(Long.valueOf(value), 10)), 8), -1);
    }

    public long getIsoSpeedLatitudeYyy() {
        return getLong(34868, 0);
    }

    public void setIsoSpeedLatitudeYyy(long value) {
        setLong(34868, TypeHelper.castToInt64(Integer.valueOf(TypeHelper.castToUInt32(Long.valueOf(value), 10)), 8), -1);
    }

    public long getIsoSpeedLatitudeZzz() {
        return getLong(34869, 0);
    }

    public void setIsoSpeedLatitudeZzz(long value) {
        setLong(34869, TypeHelper.castToInt64(Integer.valueOf(TypeHelper.castToUInt32(Long.valueOf(value), 10)), 8), -1);
    }

    public long getIsoSpeedRatings() {
        return getLong(34855, 0);
    }

    public void setIsoSpeedRatings(long value) {
        setLong(34855, TypeHelper.castToInt64(Integer.valueOf(TypeHelper.castToUInt32(Long.valueOf(value), 10)), 8), -1);
    }

    public String getImageUniqueId() {
        return getString(42016);
    }

    public void setImageUniqueId(String value) {
        setString(42016, value, -1);
    }

    public String getLensMake() {
        return getString(42035);
    }

    public void setLensMake(String value) {
        setString(42035, value, -1);
    }

    public String getLensModel() {
        return getString(42036);
    }

    public void setLensModel(String value) {
        setString(42036, value, -1);
    }

    public String getLensSerialNumber() {
        return getString(42037);
    }

    public void setLensSerialNumber(String value) {
        setString(42037, value, -1);
    }

    public Rational[] getLensSpecification() {
        return getUnsignedRationals(42034);
    }

    public void setLensSpecification(Rational[] value) {
        setUnsignedRationals(42034, value, -1);
    }

    /**
     * The kind of light source.
     */
    public int getLightSource() {
        return TypeHelper.castToInt32(getInt(37384, 0), 8);
    }

    /**
     * The kind of light source.
     */
    public void setLightSource(int value) {
        setInt(37384, value, -1);
    }

    /**
     * Repeated calls return the same array instance until setMakerNote marks the cache stale. When
     * getMakerNote is null, nothing is decoded and the field is returned as it stands, which is
     * null if no decode has happened.
     */
    public com.belvovio.viewer.internal.c.a.pd.internal.codec.TiffDataType2[] getMakerNoteEntries() {
        // Decode the maker note lazily and reuse the result until the maker note is replaced.
        if (cacheStale && getMakerNote() != null) {
            // Decoding uses the current littleEndian flag, so the byte order must be set before
            // this call.
            makerNoteEntries = DecoderRegistry.decode(getMakerNote(), isLittleEndian());
            // Cleared only after decode returns. If decode throws, the flag stays true and the
            // next call tries again.
            cacheStale = false;
        }

        return makerNoteEntries;
    }

    public byte[] getMakerNote() {
        return getUndefined(37500);
    }

    public void setMakerNote(byte[] value) {
        setUndefined(37500, value, -1);
        // Marks the decoded entries stale after the write, so the next getMakerNoteEntries call
        // decodes the new bytes. Without this, it would keep returning entries decoded from the
        // previous maker note.
        cacheStale = true;
    }

    public Rational getMaxApertureValue() {
        return getUnsignedRational(37381);
    }

    public void setMaxApertureValue(Rational value) {
        setUnsignedRational(37381, value, -1);
    }

    /**
     * Specifies the metering mode.
     */
    public int getMeteringMode() {
        return TypeHelper.castToInt32(getInt(37383, 0), 8);
    }

    /**
     * Specifies the metering mode.
     */
    public void setMeteringMode(int value) {
        setInt(37383, value, -1);
    }

    public byte[] getOecf() {
        return getUndefined(34856);
    }

    public void setOecf(byte[] value) {
        setUndefined(34856, value, -1);
    }

    public long getPixelXDimension() {
        // Uses readLongValue because setPixelXDimension can store either a ShortArrayField or an
        // UnsignedLongArrayValue, depending on the size of the value.
        return readLongValue(40962);
    }

    public void setPixelXDimension(long value) {
        // Goes through setLongTag so that the field type follows the size of the value.
        setLongTag(40962, value, -1);
    }

    public long getPixelYDimension() {
        return readLongValue(40963);
    }

    public void setPixelYDimension(long value) {
        setLongTag(40963, value, -1);
    }

    public com.belvovio.viewer.internal.c.a.pd.internal.codec.TiffDataType2[] getEntries() {
        // Uses index -1, the same index value that every property setter in this class passes.
        return getValues(-1);
    }

    public void setEntries(com.belvovio.viewer.internal.c.a.pd.internal.codec.TiffDataType2[] value) {
        // Replaces the whole list stored at index -1 in one call.
        setValues(-1, value);
    }

    public long getRecommendedExposureIndex() {
        return getLong(34866, 0);
    }

    public void setRecommendedExposureIndex(long value) {
        setLong(34866, TypeHelper.castToInt64(Integer.valueOf(TypeHelper.castToUInt32(Long.valueOf(value), 10)), 8), -1);
    }

    public String getRelatedSoundFile() {
        return getString(40964);
    }

    public void setRelatedSoundFile(String value) {
        setString(40964, value, -1);
    }

    public int getSaturation() {
        return TypeHelper.castToInt32(getInt(41993, 0), 8);
    }

    public void setSaturation(int value) {
        setInt(41993, value, -1);
    }

    public int getSceneCaptureType() {
        return TypeHelper.castToInt32(getInt(41990, 0), 8);
    }

    public void setSceneCaptureType(int value) {
        setInt(41990, value, -1);
    }

    public byte getSceneType() {
        // Same first-byte extraction as getFileSource, but returns the byte directly with no
        // TypeHelper cast. Missing or empty data gives 0.
        byte[] bytes = getUndefined(41729);
        byte result = 0;
        if (bytes != null && bytes.length > 0) {
            result = bytes[0];
        }
        return result;
    }

    public void setSceneType(byte value) {
        setUndefined(41729, new byte[] {value}, -1);
    }

    /**
     * Indicates the image sensor type on the camera or input device.
     */
    public int getSensingMethod() {
        return TypeHelper.castToInt32(getInt(41495, 0), 8);
    }

    /**
     * Indicates the image sensor type on the camera or input device.
     */
    public void setSensingMethod(int value) {
        setInt(41495, value, -1);
    }

    public int getSensitivityType() {
        // Returned straight from getInt, as getSharpness is, without castToInt32.
        return getInt(34864, 0);
    }

    public void setSensitivityType(int value) {
        setInt(34864, value, -1);
    }

    public int getSharpness() {
        return getInt(41994, 0);
    }

    public void setSharpness(int value) {
        setInt(41994, value, -1);
    }

    public Fraction getShutterSpeedValue() {
        return getRational(37377);
    }

    public void setShutterSpeedValue(Fraction value) {
        setRational(37377, value, -1);
    }

    public byte[] getSpatialFrequencyResponse() {
        return getUndefined(41484);
    }

    public void setSpatialFrequencyResponse(byte[] value) {
        setUndefined(41484, value, -1);
    }

    public String getSpectralSensitivity() {
        return getString(34852);
    }

    public void setSpectralSensitivity(String value) {
        setString(34852, value, -1);
    }

    public long getStandardOutputSensitivity() {
        return getLong(34865, 0);
    }

    public void setStandardOutputSensitivity(long value) {
        setLong(34865, TypeHelper.castToInt64(Integer.valueOf(TypeHelper.castToUInt32(Long.valueOf(value), 10)), 8), -1);
    }

    public int[] getSubjectArea() {
        // Returns the int array as stored; its length is not checked here.
        return getInts(37396);
    }

    public void setSubjectArea(int[] value) {
        setInts(37396, value, -1);
    }

    public Rational getSubjectDistance() {
        return getUnsignedRational(37382);
    }

    public void setSubjectDistance(Rational value) {
        setUnsignedRational(37382, value, -1);
    }

    public int getSubjectDistanceRange() {
        return TypeHelper.castToInt32(getInt(41996, 0), 8);
    }

    public void setSubjectDistanceRange(int value) {
        setInt(41996, value, -1);
    }

    public int[] getSubjectLocation() {
        return getInts(41492);
    }

    public void setSubjectLocation(int[] value) {
        setInts(41492, value, -1);
    }

    public String getSubSecTime() {
        return getString(37520);
    }

    public void setSubSecTime(String value) {
        setString(37520, value, -1);
    }

    public String getSubSecTimeOriginal() {
        return getString(37522);
    }

    public void setSubSecTimeOriginal(String value) {
        setString(37522, value, -1);
    }

    public String getSubSecTimeDigitized() {
        return getString(37521);
    }

    public void setSubSecTimeDigitized(String value) {
        setString(37521, value, -1);
    }

    public String getUserComment() {
        // Only a ByteArrayValue2 is decoded. An absent tag or any other value type leaves result
        // null.
        com.belvovio.viewer.internal.c.a.pd.internal.codec.TiffDataType2 value = getValue(37510);
        String result = null;
        if (TypeHelper.isInstanceOf(value, ByteArrayValue2.class)) {
            byte[] bytes = ((ByteArrayValue2) value).getBytes();
            // Decodes the full array from offset 0 with the shared Encoding2 instance, the same
            // instance setUserComment encodes with.
            result = Encoding2.getInstance().getString(bytes, 0, bytes.length);
        }
        return result;
    }

    public void setUserComment(String value) {
        // Rejects null before encoding. The getter can return null, but the setter does not accept
        // null.
        if (value == null)
            throw new ArgumentNullException2("value");

        // Encodes all value.length() chars starting at 0 and stores the bytes as undefined tag
        // 37510, the tag getUserComment reads.
        setUndefined(37510, Encoding2.getInstance().getBytes(StringHelper.toCharArray(value), 0, value.length()), -1);
    }

    /**
     * Indicates the white balance mode set when the image was shot.
     */
    public int getWhiteBalance() {
        return TypeHelper.castToInt32(getInt(41987, 0), 8);
    }

    /**
     * Indicates the white balance mode set when the image was shot.
     */
    public void setWhiteBalance(int value) {
        setInt(41987, value, -1);
    }

    /**
     * Indicates the chromaticity of the white point of the image.
     */
    public Rational[] getWhitePoint() {
        // Tag id 318 uses the same unsigned-rational array accessors as the lens specification.
        return getUnsignedRationals(318);
    }

    /**
     * Indicates the chromaticity of the white point of the image.
     */
    public void setWhitePoint(Rational[] value) {
        setUnsignedRationals(318, value, -1);
    }

    public com.belvovio.viewer.internal.c.a.pd.internal.codec.TiffDataType2[] getSubIfd0() {
        // Indexes 0, 1 and 2 select the three lists that the three-array constructor fills.
        return getValues(0);
    }

    public void setSubIfd0(com.belvovio.viewer.internal.c.a.pd.internal.codec.TiffDataType2[] value) {
        setValues(0, value);
    }

    public com.belvovio.viewer.internal.c.a.pd.internal.codec.TiffDataType2[] getSubIfd1() {
        return getValues(1);
    }

    public void setSubIfd1(com.belvovio.viewer.internal.c.a.pd.internal.codec.TiffDataType2[] value) {
        setValues(1, value);
    }

    public com.belvovio.viewer.internal.c.a.pd.internal.codec.TiffDataType2[] getSubIfd2() {
        return getValues(2);
    }

    public void setSubIfd2(com.belvovio.viewer.internal.c.a.pd.internal.codec.TiffDataType2[] value) {
        setValues(2, value);
    }

    public void removeEntry(int id) {
        // Delegates to TagCache.removeTag, passing the id unchanged.
        removeTag(id);
    }

    public void removeEntryAt(int index) {
        // Also delegates to removeTag, passing its argument unchanged.
        removeTag(index);
    }


    /**
     * Returns the first element of a ShortArrayField or an UnsignedLongArrayValue, the two field
     * types setLongTag writes. Any other type, an absent tag or an empty array yields 0, so 0 also
     * stands for a missing value.
     */
    protected long readLongValue(int tagId) {
        com.belvovio.viewer.internal.c.a.pd.internal.codec.TiffDataType2 value = getValue(tagId);
        long result = 0;
        if (TypeHelper.isInstanceOf(value, ShortArrayField.class) && TypeHelper.cast(value, ShortArrayField.class).getValues().length > 0) {
            // The short value is widened through castToInt64 before it is returned as a long.
            result = TypeHelper.castToInt64(((ShortArrayField) value).getValues()[0], 8);
        }
        else if (TypeHelper.isInstanceOf(value, UnsignedLongArrayValue.class) && TypeHelper.cast(value, UnsignedLongArrayValue.class).getValues().length > 0) {
            result = ((UnsignedLongArrayValue) value).getValues()[0];
        }
        return result;
    }

    /**
     * Builds a new single-element field on each call and hands it to setValue with the caller's
     * index.
     */
    protected void setLongTag(int tagId, long value, int index) {
        TiffTagValue tag;
        // Values that fit in 16 bits are stored as SHORT, larger ones as LONG.
        if (TypeHelper.castToInt64(value, 10) <= TypeHelper.castToUInt32(Integer.valueOf(65535), 8)) {
            ShortArrayField shortTag = new ShortArrayField(tagId);
            shortTag.setValues(new int[] {TypeHelper.castToUInt32(Long.valueOf(value), 10)});
            tag = shortTag;
        }
        else {
            UnsignedLongArrayValue longTag = new UnsignedLongArrayValue(tagId);
            longTag.setValues(new long[] {value});
            tag = longTag;
        }
        // Stored through setValue with the caller's index; both pixel-dimension setters pass -1.
        setValue(tag, index);
    }
}
