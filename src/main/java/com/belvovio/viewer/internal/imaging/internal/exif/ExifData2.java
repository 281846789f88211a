package com.belvovio.viewer.internal.imaging.internal.exif;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextEncodingFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tags.values.UndefinedTagValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tags.values.ArrayTagValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tags.values.ShortArrayTagValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tags.values.UnsignedLongArrayValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff9.SignedRational;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff9.Rational;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff9.TiffDataType2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.probe.FormatProbes;

/// <summary>
/// Represents entire sets of EXIF data.
/// </summary>
public class ExifData2 extends PropertyCache
{
    /**
     * Every accessor here reads or writes one fixed numeric tag ID in the inherited PropertyCache,
     * and the GPS tags (IDs 0 to 30) live in the same store as the EXIF tags. This flag starts
     * true so that the first getMakerNoteEntries call parses whatever maker note is present. It is
     * cleared after a parse and set again only by setMakerNote.
     */
    private boolean dirty = true;
    /**
     * Holds the result of the last maker note parse. It is null until a parse has run.
     */
    private TiffDataType2[] makerNoteEntries;
    /**
     * Defaults to false, so FormatProbes.detect receives false unless the owner sets the byte
     * order before the maker note is first parsed.
     */
    private boolean littleEndian;

    /**
     * Creates an empty set. The maker note cache is already marked dirty and the byte order flag
     * is false.
     */
    public ExifData2()
    {

    }

    public ExifData2(TiffDataType2[] entries)
    {
        // Loads the entries through setAllEntries. The maker note cache stays dirty, so any maker
        // note among the entries is parsed on first request.
        setAllEntries(entries);
    }

    public ExifData2(TiffDataType2[] ifd0Entries, TiffDataType2[] ifd1Entries, TiffDataType2[] ifd2Entries)
    {
        // The three IFD lists are stored in the order 0, 1, 2, and each goes to its own setItems
        // index.
        setIfd0Entries(ifd0Entries);
        setIfd1Entries(ifd1Entries);
        setIfd2Entries(ifd2Entries);
    }

    public boolean getLittleEndian()
    {
        return this.littleEndian;
    }

    public void setLittleEndian(boolean littleEndian)
    {
        this.littleEndian = littleEndian;
    }

    protected long readLongTag(int tag)
    {
        // Returns 0 when the tag is missing, holds an empty array or holds any other value type,
        // so an absent tag cannot be told apart from a stored 0. Only the first element is ever
        // read.
        long longValue = 0;
        TiffDataType2 item = getItem(tag);
        if (item instanceof ShortArrayTagValue && ((ShortArrayTagValue) item).getValues().length > 0)
        {
            // SHORT values are unsigned 16-bit. The mask keeps only the low 16 bits, so a stored
            // -1, for example, reads back as 65535 rather than a negative number.
            longValue = ((ShortArrayTagValue) item).getValues()[0] & 0xFFFFL;
        }
        else if (item instanceof UnsignedLongArrayValue && ((UnsignedLongArrayValue) item).getValues().length > 0)
        {
            // LONG values are returned as stored, with no mask, because the array already holds
            // them as long.
            longValue = ((UnsignedLongArrayValue) item).getValues()[0];
        }
        return longValue;
    }

    // Values that fit in 16 bits are stored as SHORT, larger ones as LONG.
    protected void writeLongTag(int tag, long value, int index)
    {
        ArrayTagValue longItem;
        // Values up to 65535 become a one-element SHORT, and 65536 and above become a one-element
        // LONG. Negative values also take the SHORT branch and are masked, so -1 is stored as
        // 65535.
        if (value <= 0xFFFFL)
        {
            longItem = new ShortArrayTagValue(tag);
            ((ShortArrayTagValue) longItem).setValues(new int[] { (int) (value & 0xFFFFL) });
        }
        else
        {
            longItem = new UnsignedLongArrayValue(tag);
            ((UnsignedLongArrayValue) longItem).setValues(new long[] { value });
        }

        // The index is handed to setItem unchanged. Every caller in this class passes -1.
        setItem(longItem, index);
    }

    //!<summary>
    //! Represents the lens aperture, expressed in APEX units.
    //!</summary>
    public Rational getApertureValue()
    {
        return getRational(37378);
    }

    //!<summary>
    //! Represents the lens aperture, expressed in APEX units.
    //!</summary>
    public void setApertureValue(Rational value)
    {
        setRational(37378, value, -1);
    }

    //!<summary>
    //! The serial number of the body of the camera that was used to obtain the image.
    //!</summary>
    public String getBodySerialNumber()
    {
        return getString(42033);
    }

    //!<summary>
    //! The serial number of the body of the camera that was used to obtain the image.
    //!</summary>
    public void setBodySerialNumber(String value)
    {
        setString(42033, value, -1);
    }

    //!<summary>
    //! Represents the value of the brightness, expressed in APEX units.
    //!</summary>
    public SignedRational getBrightnessValue()
    {
        return getSignedRational(37379);
    }

    //!<summary>
    //! Represents the value of the brightness, expressed in APEX units.
    //!</summary>
    public void setBrightnessValue(SignedRational value)
    {
        setSignedRational(37379, value, -1);
    }

    //!<summary>
    //! Represents A description of the CFA (Color Filter Array) geometric pattern of the image sensor when a one-chip
    //! color area sensor is used. Does not apply to cameras that use three-chip color area sensors or line sensors
    //! (except in the case of field sequence color scanning or stroboscopic illumination scanning as described in
    //! Annex C of the specification).
    //!</summary>
    public byte[] getCfaPattern()
    {
        return getUndefined(41730);
    }

    //!<summary>
    //! Represents A description of the CFA (Color Filter Array) geometric pattern of the image sensor when a one-chip
    //! color area sensor is used. Does not apply to cameras that use three-chip color area sensors or line sensors
    //! (except in the case of field sequence color scanning or stroboscopic illumination scanning as described in
    //! Annex C of the specification).
    //!</summary>
    public void setCfaPattern(byte[] value)
    {
        setUndefined(41730, value, -1);
    }

    //!<summary>
    //! The name of the camera owner, as recorded in the camera at the time of photography.
    //!</summary>
    public String getCameraOwnerName()
    {
        return getString(42032);
    }

    //!<summary>
    //! The name of the camera owner, as recorded in the camera at the time of photography.
    //!</summary>
    public void setCameraOwnerName(String value)
    {
        setString(42032, value, -1);
    }

    //!<summary>
    //! Represents the color space information tag which is always recorded as the color space specifier. Normally
    //! assigned.
    //!</summary>
    public int getColorSpace()
    {
        // This getter passes 1 as readLength's second argument, where the other short getters pass
        // 0. The mask keeps the low 16 bits, so the result lies between 0 and 65535.
        return readLength(40961, 1) & 0xFFFF;
    }

    //!<summary>
    //! Represents the color space information tag which is always recorded as the color space specifier. Normally
    //! assigned.
    //!</summary>
    public void setColorSpace(int value)
    {
        setUShort(40961, value, -1);
    }

    //!<summary>
    //! Represents the channels of each component.
    //!</summary>
    public byte[] getComponentsConfiguration()
    {
        return getUndefined(37121);
    }

    //!<summary>
    //! Represents the channels of each component.
    //!</summary>
    public void setComponentsConfiguration(byte[] value)
    {
        setUndefined(37121, value, -1);
    }

    //!<summary>
    //! Represents the compression mode used for the image. Compression mode is expressed as the number of compressed
    //! bits per pixel.
    //!</summary>
    public Rational getCompressedBitsPerPixel()
    {
        return getRational(37122);
    }

    //!<summary>
    //! Represents the compression mode used for the image. Compression mode is expressed as the number of compressed
    //! bits per pixel.
    //!</summary>
    public void setCompressedBitsPerPixel(Rational value)
    {
        setRational(37122, value, -1);
    }

    //!<summary>
    //! This tag indicates the direction of contrast processing applied by the camera when the image was shot.
    //!</summary>
    public int getContrast()
    {
        // The mask keeps the low 16 bits, so the result lies between 0 and 65535 whatever
        // readLength returns. The other masked short getters in this class behave the same way.
        return readLength(41992, 0) & 0xffff;
    }

    //!<summary>
    //! This tag indicates the direction of contrast processing applied by the camera when the image was shot.
    //!</summary>
    public void setContrast(int value)
    {
        setUShort(41992, value, -1);
    }

    //!<summary>
    //! This tag indicates the use of special processing on image data, such as rendering geared to output.
    //!</summary>
    public int getCustomRendered()
    {
        return readLength(41985, 0) & 0xffff;
    }

    //!<summary>
    //! This tag indicates the use of special processing on image data, such as rendering geared to output.
    //!</summary>
    public void setCustomRendered(int value)
    {
        setUShort(41985, value, -1);
    }

    //!<summary>
    //! The date and time when the image was stored as digital data.
    //!</summary>
    public String getDateTimeDigitized()
    {
        return getString(36868);
    }

    //!<summary>
    //! The date and time when the image was stored as digital data.
    //!</summary>
    public void setDateTimeDigitized(String value)
    {
        setString(36868, value, -1);
    }

    //!<summary>
    //! The date and time when the original image data was generated. For a digital still camera the date and time the
    //! picture was taken or recorded.
    //!</summary>
    public String getDateTimeOriginal()
    {
        return getString(36867);
    }

    //!<summary>
    //! The date and time when the original image data was generated. For a digital still camera the date and time the
    //! picture was taken or recorded.
    //!</summary>
    public void setDateTimeOriginal(String value)
    {
        setString(36867, value, -1);
    }

    //!<summary>
    //! This tag indicates information on the picture-taking conditions of a particular camera model. The tag is used
    //! only to indicate the picture-taking conditions in the reader.
    //!</summary>
    public byte[] getDeviceSettingDescription()
    {
        return getUndefined(41995);
    }

    //!<summary>
    //! This tag indicates information on the picture-taking conditions of a particular camera model. The tag is used
    //! only to indicate the picture-taking conditions in the reader.
    //!</summary>
    public void setDeviceSettingDescription(byte[] value)
    {
        setUndefined(41995, value, -1);
    }

    //!<summary>
    //! This tag indicates the digital zoom ratio when the image was shot.
    //!</summary>
    public Rational getDigitalZoomRatio()
    {
        return getRational(41988);
    }

    //!<summary>
    //! This tag indicates the digital zoom ratio when the image was shot.
    //!</summary>
    public void setDigitalZoomRatio(Rational value)
    {
        setRational(41988, value, -1);
    }

    //!<summary>
    //! The exif version.
    //!</summary>
    public byte[] getExifVersion()
    {
        return getUndefined(36864);
    }

    //!<summary>
    //! The exif version.
    //!</summary>
    public void setExifVersion(byte[] value)
    {
        setUndefined(36864, value, -1);
    }

    //!<summary>
    //! Represents the exposure bias. The units is the APEX value. Ordinarily it is given in the range -99.99 to 99.99.
    //!</summary>
    public SignedRational getExposureBiasValue()
    {
        return getSignedRational(37380);
    }

    //!<summary>
    //! Represents the exposure bias. The units is the APEX value. Ordinarily it is given in the range -99.99 to 99.99.
    //!</summary>
    public void setExposureBiasValue(SignedRational value)
    {
        setSignedRational(37380, value, -1);
    }

    //!<summary>
    //! Represents the exposure index selected on the camera or input device at the time the image is captured.
    //!</summary>
    public Rational getExposureIndex()
    {
        return getRational(41493);
    }

    //!<summary>
    //! Represents the exposure index selected on the camera or input device at the time the image is captured.
    //!</summary>
    public void setExposureIndex(Rational value)
    {
        setRational(41493, value, -1);
    }

    //!<summary>
    //! This tag indicates the exposure mode set when the image was shot. In auto-bracketing mode, the camera shoots a
    //! series of frames of the same scene at different exposure settings.
    //!</summary>
    public int getExposureMode()
    {
        return readLength(41986, 0) & 0xffff;
    }

    //!<summary>
    //! This tag indicates the exposure mode set when the image was shot. In auto-bracketing mode, the camera shoots a
    //! series of frames of the same scene at different exposure settings.
    //!</summary>
    public void setExposureMode(int value)
    {
        setUShort(41986, value, -1);
    }

    //!<summary>
    //! The class of the program used by the camera to set exposure when the image was shot.
    //!</summary>
    public int getExposureProgram()
    {
        return readLength(34850, 0) & 0xffff;
    }

    //!<summary>
    //! The class of the program used by the camera to set exposure when the image was shot.
    //!</summary>
    public void setExposureProgram(int value)
    {
        setUShort(34850, value, -1);
    }

    //!<summary>
    //! Exposure time, given in seconds.
    //!</summary>
    public Rational getExposureTime()
    {
        return getRational(33434);
    }

    //!<summary>
    //! Exposure time, given in seconds.
    //!</summary>
    public void setExposureTime(Rational value)
    {
        setRational(33434, value, -1);
    }

    //!<summary>
    //! The F number.
    //!</summary>
    public Rational getFNumber()
    {
        return getRational(33437);
    }

    //!<summary>
    //! The F number.
    //!</summary>
    public void setFNumber(Rational value)
    {
        setRational(33437, value, -1);
    }

    //!<summary>
    //! Indicates the image source. If a DSC recorded the image, this tag value of this tag always be set to 3,
    //! indicating that the image was recorded on a DSC.
    //!</summary>
    public byte getFileSource()
    {
        // Defaults to 0 when the tag is missing or empty, so an absent tag reads the same as a
        // stored 0. Only the first byte is returned. Java bytes are signed, so stored values above
        // 127 come back negative.
        byte fileSource = 0;
        byte[] b = getUndefined(41728);
        if (b != null && b.length > 0)
            fileSource = b[0];
        return fileSource;
    }

    //!<summary>
    //! Indicates the image source. If a DSC recorded the image, this tag value of this tag always be set to 3,
    //! indicating that the image was recorded on a DSC.
    //!</summary>
    public void setFileSource(byte value)
    {
        // Stores the value as a one-byte UNDEFINED array, which is the shape getFileSource reads
        // back.
        setUndefined(41728, new byte[] { value }, -1);
    }

    //!<summary>
    //! This tag indicates the status of flash when the image was shot. Bit 0 indicates the flash firing status, bits
    //! 1 and 2 indicate the flash return status, bits 3 and 4 indicate the flash mode, bit 5 indicates whether the
    //! flash function is present, and bit 6 indicates "red eye" mode.
    //!</summary>
    public int getFlash()
    {
        return readLength(37385, 0) & 0xffff;
    }

    //!<summary>
    //! This tag indicates the status of flash when the image was shot. Bit 0 indicates the flash firing status, bits
    //! 1 and 2 indicate the flash return status, bits 3 and 4 indicate the flash mode, bit 5 indicates whether the
    //! flash function is present, and bit 6 indicates "red eye" mode.
    //!</summary>
    public void setFlash(int value)
    {
        setUShort(37385, value, -1);
    }

    //!<summary>
    //! The Flash energy.
    //!</summary>
    public Rational getFlashEnergy()
    {
        return getRational(41483);
    }

    //!<summary>
    //! The Flash energy.
    //!</summary>
    public void setFlashEnergy(Rational value)
    {
        setRational(41483, value, -1);
    }

    //!<summary>
    //! The flashpix version.
    //!</summary>
    public byte[] getFlashpixVersion()
    {
        return getUndefined(40960);
    }

    //!<summary>
    //! The flashpix version.
    //!</summary>
    public void setFlashpixVersion(byte[] value)
    {
        setUndefined(40960, value, -1);
    }

    //!<summary>
    //! This tag indicates the actual focal length of the lens, in mm.
    //!</summary>
    public Rational getFocalLength()
    {
        return getRational(37386);
    }

    //!<summary>
    //! This tag indicates the actual focal length of the lens, in mm.
    //!</summary>
    public void setFocalLength(Rational value)
    {
        setRational(37386, value, -1);
    }

    //!<summary>
    //! This tag indicates the equivalent focal length assuming a 35mm film camera, in mm. A value of 0 means the focal
    //! length is unknown. Note that this tag differs from the FocalLength tag.
    //!</summary>
    public int getFocalLengthIn35mmFilm()
    {
        // Unlike most short getters here, this result is not masked to 16 bits, so it is returned
        // exactly as readLength gives it.
        return readLength(41989, 0);
    }

    //!<summary>
    //! This tag indicates the equivalent focal length assuming a 35mm film camera, in mm. A value of 0 means the focal
    //! length is unknown. Note that this tag differs from the FocalLength tag.
    //!</summary>
    public void setFocalLengthIn35mmFilm(int value)
    {
        setUShort(41989, value, -1);
    }

    //!<summary>
    //! This tag indicates the unit for measuring FocalPlaneXResolution and FocalPlaneYResolution.
    //!</summary>
    public int getFocalPlaneResolutionUnit()
    {
        return readLength(41488, 0) & 0xffff;
    }

    //!<summary>
    //! This tag indicates the unit for measuring FocalPlaneXResolution and FocalPlaneYResolution.
    //!</summary>
    public void setFocalPlaneResolutionUnit(int value)
    {
        setUShort(41488, value, -1);
    }

    //!<summary>
    //! Indicates the number of pixels in the image width (X) direction per FocalPlaneResolutionUnit on the camera
    //! focal plane.
    //!</summary>
    public Rational getFocalPlaneXResolution()
    {
        return getRational(41486);
    }

    //!<summary>
    //! Indicates the number of pixels in the image width (X) direction per FocalPlaneResolutionUnit on the camera
    //! focal plane.
    //!</summary>
    public void setFocalPlaneXResolution(Rational value)
    {
        setRational(41486, value, -1);
    }

    //!<summary>
    //! Indicates the number of pixels in the image height (Y) direction per FocalPlaneResolutionUnit on the camera
    //! focal plane. YResolution may be recorded in the same manner, but usually XResolution has the same value as
    //! FocalPlaneXResolution.
    //!</summary>
    public Rational getFocalPlaneYResolution()
    {
        return getRational(41487);
    }

    //!<summary>
    //! Indicates the number of pixels in the image height (Y) direction per FocalPlaneResolutionUnit on the camera
    //! focal plane. YResolution may be recorded in the same manner, but usually XResolution has the same value as
    //! FocalPlaneXResolution.
    //!</summary>
    public void setFocalPlaneYResolution(Rational value)
    {
        setRational(41487, value, -1);
    }

    //!<summary>
    //! The DMS Altitude of the GPS. Measured in meters.
    //!</summary>
    public Rational getGpsAltitude()
    {
        return getRational(6);
    }

    //!<summary>
    //! The DMS Altitude of the GPS. Measured in meters.
    //!</summary>
    public void setGpsAltitude(Rational value)
    {
        setRational(6, value, -1);
    }


    //!<summary>
    //! The GPS Altitude Reference Info. 0 means Sea level.
    //!</summary>
    public byte getGpsAltitudeRef()
    {
        // Read through getBytes, not getUndefined, to match the setBytes call in
        // setGpsAltitudeRef. A missing or empty tag yields 0, the value the summary gives to sea
        // level, so a missing reference reads as sea level. Only the first byte is returned, and
        // it is signed.
        byte altitudeRef = 0;
        byte[] b = getBytes(5);
        if (b != null && b.length > 0)
            altitudeRef = b[0];
        return altitudeRef;
    }

    //!<summary>
    //! The GPS Altitude Reference Info. 0 means Sea level.
    //!</summary>
    public void setGpsAltitudeRef(byte value)
    {
        // Written as a one-byte array through setBytes, the same accessor pair that
        // getGpsAltitudeRef uses.
        setBytes(5, new byte[] { value }, -1);
    }

    //!<summary>
    //! A character string recording the name of the GPS area.
    //!</summary>
    public byte[] getGpsAreaInformation()
    {
        return getUndefined(28);
    }

    //!<summary>
    //! A character string recording the name of the GPS area.
    //!</summary>
    public void setGpsAreaInformation(byte[] value)
    {
        setUndefined(28, value, -1);
    }

    //!<summary>
    //! The GPS DOP (data degree of precision). An HDOP value is written during two-dimensional measurement, and
    //! PDOP during three-dimensional measurement.
    //!</summary>
    public Rational getGpsDop()
    {
        return getRational(11);
    }

    //!<summary>
    //! The GPS DOP (data degree of precision). An HDOP value is written during two-dimensional measurement, and
    //! PDOP during three-dimensional measurement.
    //!</summary>
    public void setGpsDop(Rational value)
    {
        setRational(11, value, -1);
    }

    //!<summary>
    //! The GPS bearing of destination.
    //!</summary>
    public Rational getGpsDestBearing()
    {
        return getRational(24);
    }

    //!<summary>
    //! The GPS bearing of destination.
    //!</summary>
    public void setGpsDestBearing(Rational value)
    {
        setRational(24, value, -1);
    }

    //!<summary>
    //! The Reference which indicates whether bearing of destination is magnetic or true.
    //!</summary>
    public String getGpsDestBearingRef()
    {
        return getString(23);
    }

    //!<summary>
    //! The Reference which indicates whether bearing of destination is magnetic or true.
    //!</summary>
    public void setGpsDestBearingRef(String value)
    {
        setString(23, value, -1);
    }

    //!<summary>
    //! The distance to the destination.
    //!</summary>
    public Rational getGpsDestDistance()
    {
        return getRational(26);
    }

    //!<summary>
    //! The distance to the destination.
    //!</summary>
    public void setGpsDestDistance(Rational value)
    {
        setRational(26, value, -1);
    }

    //!<summary>
    //! The reference which indicates distance unit.
    //!</summary>
    public String getGpsDestDistanceRef()
    {
        return getString(25);
    }

    //!<summary>
    //! The reference which indicates distance unit.
    //!</summary>
    public void setGpsDestDistanceRef(String value)
    {
        setString(25, value, -1);
    }

    //!<summary>
    //! The GPS Latitude of the destination point.
    //!</summary>
    public Rational[] getGpsDestLatitude()
    {
        return getRationalArray(20);
    }

    //!<summary>
    //! The GPS Latitude of the destination point.
    //!</summary>
    public void setGpsDestLatitude(Rational[] value)
    {
        setRationalArray(20, value, -1);
    }

    //!<summary>
    //! The reference which indicates whether latitude of destination is north latitude or south latitude.
    //! Three letter combinations (N, S, E or W) are used to indicate a direction.
    //!</summary>
    public String getGpsDestLatitudeRef()
    {
        return getString(19);
    }

    //!<summary>
    //! The reference which indicates whether latitude of destination is north latitude or south latitude.
    //! Three letter combinations (N, S, E or W) are used to indicate a direction.
    //!</summary>
    public void setGpsDestLatitudeRef(String value)
    {
        setString(19, value, -1);
    }

    //!<summary>
    //! The GPS Longitude of the destination point.
    //!</summary>
    public Rational[] getGpsDestLongitude()
    {
        return getRationalArray(22);
    }

    //!<summary>
    //! The GPS Longitude of the destination point.
    //!</summary>
    public void setGpsDestLongitude(Rational[] value)
    {
        setRationalArray(22, value, -1);
    }

    //!<summary>
    //! The reference which indicates whether Longitude of destination is East longitude or West longitude.
    //! Three letter combinations (N, S, E or W) are used to indicate a direction.
    //!</summary>
    public String getGpsDestLongitudeRef()
    {
        return getString(21);
    }

    //!<summary>
    //! The reference which indicates whether Longitude of destination is East longitude or West longitude.
    //! Three letter combinations (N, S, E or W) are used to indicate a direction.
    //!</summary>
    public void setGpsDestLongitudeRef(String value)
    {
        setString(21, value, -1);
    }

    //!<summary>
    //! Indicates whether differential correction is applied to the GPS receiver.
    //!</summary>
    public int getGpsDifferential()
    {
        // Not masked to 16 bits, unlike getContrast and most other short getters, so the value is
        // returned exactly as readLength gives it.
        return readLength(30, 0);
    }

    //!<summary>
    //! Indicates whether differential correction is applied to the GPS receiver.
    //!</summary>
    public void setGpsDifferential(int value)
    {
        setUShort(30, value, -1);
    }

    //!<summary>
    //! Indicates the direction of the image when it was captured. The range of values is from 0.00 to 359.99.
    //!</summary>
    public Rational getGpsImgDirection()
    {
        return getRational(17);
    }

    //!<summary>
    //! Indicates the direction of the image when it was captured. The range of values is from 0.00 to 359.99.
    //!</summary>
    public void setGpsImgDirection(Rational value)
    {
        setRational(17, value, -1);
    }

    //!<summary>
    //! Indicates the reference for giving the direction of the image when it is captured.
    //!</summary>
    public String getGpsImgDirectionRef()
    {
        return getString(16);
    }

    //!<summary>
    //! Indicates the reference for giving the direction of the image when it is captured.
    //!</summary>
    public void setGpsImgDirectionRef(String value)
    {
        setString(16, value, -1);
    }

    //!<summary>
    //! A character string recording date and time information relative to UTC (Coordinated Universal Time) (one of
    //! the time zone expressions).
    //!</summary>
    public String getGpsDateStamp()
    {
        return getString(29);
    }

    //!<summary>
    //! A character string recording date and time information relative to UTC (Coordinated Universal Time) (one of
    //! the time zone expressions).
    //!</summary>
    public void setGpsDateStamp(String value)
    {
        setString(29, value, -1);
    }

    //!<summary>
    //! The GPS Latitude.
    //!</summary>
    public Rational[] getGpsLatitude()
    {
        return getRationalArray(2);
    }

    //!<summary>
    //! The GPS Latitude.
    //!</summary>
    public void setGpsLatitude(Rational[] value)
    {
        setRationalArray(2, value, -1);
    }

    //!<summary>
    //! The reference which indicates whether latitude is north latitude or south latitude.
    //! Three letter combination (N, S, E or W) are used to indicate a direction.
    //!</summary>
    public String getGpsLatitudeRef()
    {
        return getString(1);
    }

    //!<summary>
    //! The reference which indicates whether latitude is north latitude or south latitude.
    //! Three letter combination (N, S, E or W) are used to indicate a direction.
    //!</summary>
    public void setGpsLatitudeRef(String value)
    {
        setString(1, value, -1);
    }

    //!<summary>
    //! The GPS Longitude.
    //!</summary>
    public Rational[] getGpsLongitude()
    {
        return getRationalArray(4);
    }

    //!<summary>
    //! The GPS Longitude.
    //!</summary>
    public void setGpsLongitude(Rational[] value)
    {
        setRationalArray(4, value, -1);
    }

    //!<summary>
    //! The reference which indicates whether longitude is east longitude or west longitude.
    //! Three letter combination (N, S, E or W) are used to indicate a direction.
    //!</summary>
    public String getGpsLongitudeRef()
    {
        return getString(3);
    }

    //!<summary>
    //! The reference which indicates whether longitude is east longitude or west longitude.
    //! Three letter combination (N, S, E or W) are used to indicate a direction.
    //!</summary>
    public void setGpsLongitudeRef(String value)
    {
        setString(3, value, -1);
    }

    //!<summary>
    //! The geodetic survey data used by the GPS receiver.
    //!</summary>
    public String getGpsMapDatum()
    {
        return getString(18);
    }

    //!<summary>
    //! The geodetic survey data used by the GPS receiver.
    //!</summary>
    public void setGpsMapDatum(String value)
    {
        setString(18, value, -1);
    }

    //!<summary>
    //! The GPS Measurement Mode.
    //!</summary>
    public String getGpsMeasureMode()
    {
        return getString(10);
    }

    //!<summary>
    //! The GPS Measurement Mode.
    //!</summary>
    public void setGpsMeasureMode(String value)
    {
        setString(10, value, -1);
    }

    //!<summary>
    //! A character string recording the name of the method used for location finding. The first byte indicates the
    //! character code used, and this is followed by the name of the method.
    //!</summary>
    public byte[] getGpsProcessingMethod()
    {
        return getUndefined(27);
    }

    //!<summary>
    //! A character string recording the name of the method used for location finding. The first byte indicates the
    //! character code used, and this is followed by the name of the method.
    //!</summary>
    public void setGpsProcessingMethod(byte[] value)
    {
        setUndefined(27, value, -1);
    }

    //!<summary>
    //! The GPS satellites used for measurements.
    //!</summary>
    public String getGpsSatellites()
    {
        return getString(8);
    }

    //!<summary>
    //! The GPS satellites used for measurements.
    //!</summary>
    public void setGpsSatellites(String value)
    {
        setString(8, value, -1);
    }

    //!<summary>
    //! The Speed of GPS receiver movement.
    //!</summary>
    public Rational getGpsSpeed()
    {
        return getRational(13);
    }

    //!<summary>
    //! The Speed of GPS receiver movement.
    //!</summary>
    public void setGpsSpeed(Rational value)
    {
        setRational(13, value, -1);
    }

    //!<summary>
    //! The unit used to express the GPS receiver speed of movement.
    //!</summary>
    public String getGpsSpeedRef()
    {
        return getString(12);
    }

    //!<summary>
    //! The unit used to express the GPS receiver speed of movement.
    //!</summary>
    public void setGpsSpeedRef(String value)
    {
        setString(12, value, -1);
    }

    //!<summary>
    //! The GPS Status.
    //!</summary>
    public String getGpsStatus()
    {
        return getString(9);
    }

    //!<summary>
    //! The GPS Status.
    //!</summary>
    public void setGpsStatus(String value)
    {
        setString(9, value, -1);
    }

    //!<summary>
    //! The GPS Time stamp.
    //!</summary>
    public Rational[] getGpsTimeStamp()
    {
        return getRationalArray(7);
    }

    //!<summary>
    //! The GPS Time stamp.
    //!</summary>
    public void setGpsTimeStamp(Rational[] value)
    {
        setRationalArray(7, value, -1);
    }

    //!<summary>
    //! The Direction of GPS receiver movement. The range of values is from 0.00 to 359.99.
    //!</summary>
    public String getGpsTrack()
    {
        return getString(15);
    }

    //!<summary>
    //! The Direction of GPS receiver movement. The range of values is from 0.00 to 359.99.
    //!</summary>
    public void setGpsTrack(String value)
    {
        setString(15, value, -1);
    }

    //!<summary>
    //! The reference for giving the direction of GPS receiver movement.
    //!</summary>
    public String getGpsTrackRef()
    {
        return getString(14);
    }

    //!<summary>
    //! The reference for giving the direction of GPS receiver movement.
    //!</summary>
    public void setGpsTrackRef(String value)
    {
        setString(14, value, -1);
    }


    //!<summary>
    //! The GPS version identifier.
    //!</summary>
    public byte[] getGpsVersionId()
    {
        // Uses getBytes rather than getUndefined, so it pairs with setGpsVersionId and not with
        // the UNDEFINED version getters such as getExifVersion.
        return getBytes(0);
    }

    //!<summary>
    //! The GPS version identifier.
    //!</summary>
    public void setGpsVersionId(byte[] value)
    {
        setBytes(0, value, -1);
    }

    //!<summary>
    //! The degree of overall image gain adjustment.
    //!</summary>
    public int getGainControl()
    {
        return readLength(41991, 0) & 0xFFFF;
    }

    //!<summary>
    //! The degree of overall image gain adjustment.
    //!</summary>
    public void setGainControl(int value)
    {
        setUShort(41991, value, -1);
    }

    //!<summary>
    //! Gamma.
    //!</summary>
    public Rational getGamma()
    {
        return getRational(42240);
    }

    //!<summary>
    //! Gamma.
    //!</summary>
    public void setGamma(Rational value)
    {
        setRational(42240, value, -1);
    }


    //!<summary>
    //! Indicates the ISO Speed and ISO Latitude of the camera or input device as specified in ISO 12232.
    //!</summary>
    public long getIsoSpeed()
    {
        return getLongValue(34867, 0L);
    }

    //!<summary>
    //! Indicates the ISO Speed and ISO Latitude of the camera or input device as specified in ISO 12232.
    //!</summary>
    public void setIsoSpeed(long value)
    {
        // Only the low 16 bits are kept before storing, so larger values wrap. For example, 70000
        // is stored as 4464 (70000 − 65536), and -1 is stored as 65535.
        setLongValue(34867, value & 0xFFFFL, -1);
    }


    //!<summary>
    //! Indicates the ISO Speed and ISO Latitude of the camera or input device as specified in ISO 12232.
    //!</summary>
    public long getIsoSpeedLatitudeYyy()
    {
        return getLongValue(34868, 0L);
    }

    //!<summary>
    //! Indicates the ISO Speed and ISO Latitude of the camera or input device as specified in ISO 12232.
    //!</summary>
    public void setIsoSpeedLatitudeYyy(long value)
    {
        // Masked to 16 bits like setIsoSpeed, so 65536 is stored as 0 and 65537 as 1.
        setLongValue(34868, value & 0xFFFFL, -1);
    }

    //!<summary>
    //! Indicates the ISO Speed and ISO Latitude of the camera or input device as specified in ISO 12232.
    //!</summary>
    public long getIsoSpeedLatitudeZzz()
    {
        return getLongValue(34869, 0L);
    }

    //!<summary>
    //! Indicates the ISO Speed and ISO Latitude of the camera or input device as specified in ISO 12232.
    //!</summary>
    public void setIsoSpeedLatitudeZzz(long value)
    {
        // Masked to 16 bits like setIsoSpeed, so 100000 is stored as 34464 (100000 − 65536).
        setLongValue(34869, value & 0xFFFFL, -1);
    }

    //!<summary>
    //! Indicates the sensitivity of the camera or input device when the image was shot.
    //!</summary>
    public long getPhotographicSensitivity()
    {
        return getLongValue(34855, 0L);
    }

    //!<summary>
    //! Indicates the sensitivity of the camera or input device when the image was shot.
    //!</summary>
    public void setPhotographicSensitivity(long value)
    {
        // Masked to 16 bits before storing, so an input of 131072 (2 × 65536) is stored as 0.
        setLongValue(34855, value & 0xFFFFL, -1);
    }

    //!<summary>
    //! An identifier assigned uniquely to each image. It is recorded as an ASCII string equivalent to hexadecimal notation and 128-bit fixed length.
    //!</summary>
    public String getImageUniqueId()
    {
        return getString(42016);
    }

    //!<summary>
    //! An identifier assigned uniquely to each image. It is recorded as an ASCII string equivalent to hexadecimal notation and 128-bit fixed length.
    //!</summary>
    public void setImageUniqueId(String value)
    {
        setString(42016, value, -1);
    }

    //!<summary>
    //! This tag records the lens manufacturer as an ASCII string.
    //!</summary>
    public String getLensMake()
    {
        return getString(42035);
    }

    //!<summary>
    //! This tag records the lens manufacturer as an ASCII string.
    //!</summary>
    public void setLensMake(String value)
    {
        setString(42035, value, -1);
    }

    //!<summary>
    //! This tag records the lens's model name as an ASCII string.
    //!</summary>
    public String getLensModel()
    {
        return getString(42036);
    }

    //!<summary>
    //! This tag records the lens's model name as an ASCII string.
    //!</summary>
    public void setLensModel(String value)
    {
        setString(42036, value, -1);
    }

    //!<summary>
    //! This tag records the serial number of the interchangeable lens that was used in taking the image, as an ASCII string.
    //!</summary>
    public String getLensSerialNumber()
    {
        return getString(42037);
    }

    //!<summary>
    //! This tag records the serial number of the interchangeable lens that was used in taking the image, as an ASCII string.
    //!</summary>
    public void setLensSerialNumber(String value)
    {
        setString(42037, value, -1);
    }

    //!<summary>
    //! This tag notes minimum focal length, maximum focal length, minimum F number in the minimum focal length, and minimum F number in the maximum focal length, which are specification information for the lens that was used in photography.
    //!</summary>
    public Rational[] getLensSpecification()
    {
        return getRationalArray(42034);
    }

    //!<summary>
    //! This tag notes minimum focal length, maximum focal length, minimum F number in the minimum focal length, and minimum F number in the maximum focal length, which are specification information for the lens that was used in photography.
    //!</summary>
    public void setLensSpecification(Rational[] value)
    {
        setRationalArray(42034, value, -1);
    }

    //!<summary>
    //! This tag represents the light source.
    //!</summary>
    public int getLightSource()
    {
        return readLength(37384, 0) & 0xFFFF;
    }

    //!<summary>
    //! This tag represents the light source.
    //!</summary>
    public void setLightSource(int value)
    {
        setUShort(37384, value, -1);
    }

    //!<summary>
    //! This tag is a tag for manufacturers of Exif writers to record any desired information.
    //!</summary>
    public TiffDataType2[] getMakerNoteEntries()
    {
        // The parsed maker note is cached. It is parsed again only while dirty is set and a maker
        // note is present, and dirty is then cleared so later calls return the same array without
        // probing again. When no maker note is present, nothing is parsed and the field is
        // returned as it stands, which is null if no parse has ever run.
        if (dirty && getMakerNote() != null)
        {
            // The byte order comes from getLittleEndian, so setLittleEndian has to be called
            // before the first read of these entries. Changing it afterwards does not set dirty,
            // and the earlier parse is kept.
            makerNoteEntries = FormatProbes.detect(getMakerNote(), getLittleEndian());
            dirty = false;
        }

        return makerNoteEntries;
    }

    //!<summary>
    //! This tag is a tag for manufacturers of Exif writers to record any desired information.
    //!</summary>
    public byte[] getMakerNote()
    {
        // Returns the raw maker note bytes. getMakerNoteEntries gives the parsed view, which is
        // cached separately.
        return getUndefined(37500);
    }

    //!<summary>
    //! This tag is a tag for manufacturers of Exif writers to record any desired information.
    //!</summary>
    public void setMakerNote(byte[] value)
    {
        setUndefined(37500, value, -1);
        // Marks the cached maker note entries as stale so that the next getMakerNoteEntries call
        // parses the new bytes. This setter is the only place in this class that sets the flag
        // back to true, even though setAllEntries and the IFD setters can also replace tag 37500.
        dirty = true;
    }

    //!<summary>
    //! Represents the smallest F number of the lens.
    //!</summary>
    public Rational getMaxApertureValue()
    {
        return getRational(37381);
    }

    //!<summary>
    //! Represents the smallest F number of the lens.
    //!</summary>
    public void setMaxApertureValue(Rational value)
    {
        setRational(37381, value, -1);
    }

    //!<summary>
    //! The metering mode.
    //!</summary>
    public int getMeteringMode()
    {
        return readLength(37383, 0) & 0xffff;
    }

    //!<summary>
    //! The metering mode.
    //!</summary>
    public void setMeteringMode(int value)
    {
        setUShort(37383, value, -1);
    }

    //!<summary>
    //! Indicates the Opto-Electric Conversion Function (OECF) specified in ISO 14524.
    //!</summary>
    public byte[] getOecf()
    {
        return getUndefined(34856);
    }

    //!<summary>
    //! Indicates the Opto-Electric Conversion Function (OECF) specified in ISO 14524.
    //!</summary>
    public void setOecf(byte[] value)
    {
        setUndefined(34856, value, -1);
    }

    //!<summary>
    //! The pixel X dimension.
    //!</summary>
    public long getPixelXDimension()
    {
        // The pixel dimensions may be held as SHORT or as LONG, so they go through readLongTag
        // rather than a single fixed type. The result is 0 when the tag is missing.
        return readLongTag(40962);
    }

    //!<summary>
    //! The pixel X dimension.
    //!</summary>
    public void setPixelXDimension(long value)
    {
        // The stored type follows the value. A width of 4000 is written as SHORT and 70000 as
        // LONG, so reading it back does not depend on which type was used.
        writeLongTag(40962, value, -1);
    }

    //!<summary>
    //! The pixel Y dimension.
    //!</summary>
    public long getPixelYDimension()
    {
        return readLongTag(40963);
    }

    //!<summary>
    //! The pixel Y dimension.
    //!</summary>
    public void setPixelYDimension(long value)
    {
        // Same SHORT or LONG choice as setPixelXDimension. A value of 65535 still fits in SHORT,
        // while 65536 switches to LONG.
        writeLongTag(40963, value, -1);
    }

    //!<summary>
    //! Gets the all entries.
    //!</summary>
    //! <value>The all entries.</value>
    public TiffDataType2[] getAllEntries()
    {
        // Passes -1 to getItems, whereas the IFD accessors pass 0, 1 or 2.
        return getItems(-1);
    }

    //!<summary>
    //! Sets all entries. Use this method to remove entries from the collection.
    //!</summary>
    //! <param name="value">The value.</param>
    public void setAllEntries(TiffDataType2[] value)
    {
        // Passes -1 to setItems, the same index that every tag setter in this class hands on,
        // whereas the IFD setters pass 0, 1 or 2. This call does not set dirty, so a maker note
        // replaced this way is not parsed again by getMakerNoteEntries.
        setItems(-1, value);
    }

    //!<summary>
    //! The recommended exposure index.
    //!</summary>
    public long getRecommendedExposureIndex()
    {
        return getLongValue(34866, 0L);
    }

    //!<summary>
    //! The recommended exposure index.
    //!</summary>
    public void setRecommendedExposureIndex(long value)
    {
        // Here 0xFFFF is an int literal, but it widens to long before the AND. The result
        // therefore matches the 0xFFFFL mask in setIsoSpeed, so 70000 is again stored as 4464.
        setLongValue(34866, value & 0xFFFF, -1);
    }

    //!<summary>
    //! The related sound file.
    //!</summary>
    public String getRelatedSoundFile()
    {
        return getString(40964);
    }

    //!<summary>
    //! The related sound file.
    //!</summary>
    public void setRelatedSoundFile(String value)
    {
        setString(40964, value, -1);
    }

    //!<summary>
    //! This tag indicates the degree of sharpness of the image.
    //!</summary>
    public int getSharpness()
    {
        return readLength(41993, 0) & 0xffff;
    }

    //!<summary>
    //! This tag indicates the degree of sharpness of the image.
    //!</summary>
    public void setSharpness(int value)
    {
        setUShort(41993, value, -1);
    }

    //!<summary>
    //! The type of the scene it was shot in.
    //!</summary>
    public int getSceneCaptureType()
    {
        return readLength(41990, 0) & 0xffff;
    }

    //!<summary>
    //! The type of the scene it was shot in.
    //!</summary>
    public void setSceneCaptureType(int value)
    {
        setUShort(41990, value, -1);
    }

    //!<summary>
    //! Indicates the type of scene.
    //!</summary>
    public byte getSceneType()
    {
        // Behaves like getFileSource: it returns 0 when the tag is missing or empty, reads only
        // the first byte, and gives values above 127 back as negative.
        byte b = 0;
        byte[] bb = getUndefined(41729);
        if (bb != null && bb.length > 0)
            b = bb[0];
        return b;
    }

    //!<summary>
    //! Indicates the type of scene.
    //!</summary>
    public void setSceneType(byte value)
    {
        // Stored as a one-byte UNDEFINED array to match what getSceneType reads.
        setUndefined(41729, new byte[] { value }, -1);
    }

    //!<summary>
    //! Indicates the image sensor type on the camera or input device.
    //!</summary>
    public int getSensingMethod()
    {
        return readLength(41495, 0) & 0xffff;
    }

    //!<summary>
    //! Indicates the image sensor type on the camera or input device.
    //!</summary>
    public void setSensingMethod(int value)
    {
        setUShort(41495, value, -1);
    }

    //!<summary>
    //! This tag indicates which one of the parameters of ISO12232 is the sensitivity of the camera or input device.
    //!</summary>
    public int getSensitivityType()
    {
        // Not masked to 16 bits, so the value comes back exactly as readLength returns it.
        return readLength(34864, 0);
    }

    //!<summary>
    //! This tag indicates which one of the parameters of ISO12232 is the sensitivity of the camera or input device.
    //!</summary>
    public void setSensitivityType(int value)
    {
        setUShort(34864, value, -1);
    }

    //!<summary>
    //! The degree of saturation of the image.
    //!</summary>
    public int getSaturation()
    {
        // Not masked to 16 bits, so the value comes back exactly as readLength returns it.
        return readLength(41994, 0);
    }

    //!<summary>
    //! The degree of saturation of the image.
    //!</summary>
    public void setSaturation(int value)
    {
        setUShort(41994, value, -1);
    }

    //!<summary>
    //! Shutter speed.
    //!</summary>
    public SignedRational getShutterSpeedValue()
    {
        return getSignedRational(37377);
    }

    //!<summary>
    //! Shutter speed.
    //!</summary>
    public void setShutterSpeedValue(SignedRational value)
    {
        setSignedRational(37377, value, -1);
    }

    //!<summary>
    //! Indicates the Spatial Frequency Response (SFR) of the camera or input device as specified in ISO 12233.
    //!</summary>
    public byte[] getSpatialFrequencyResponse()
    {
        return getUndefined(41484);
    }

    //!<summary>
    //! Indicates the Spatial Frequency Response (SFR) of the camera or input device as specified in ISO 12233.
    //!</summary>
    public void setSpatialFrequencyResponse(byte[] value)
    {
        setUndefined(41484, value, -1);
    }

    //!<summary>
    //! Indicates the spectral sensitivity of each channel of the camera or input device as specified in ISO 12232.
    //!</summary>
    public String getSpectralSensitivity()
    {
        return getString(34852);
    }

    //!<summary>
    //! Indicates the spectral sensitivity of each channel of the camera or input device as specified in ISO 12232.
    //!</summary>
    public void setSpectralSensitivity(String value)
    {
        setString(34852, value, -1);
    }

    //!<summary>
    //! This tag indicates the standard output sensitivity value of a camera or input device specified in ISO 12232.
    //!</summary>
    public long getStandardOutputSensitivity()
    {
        return getLongValue(34865, 0L);
    }

    //!<summary>
    //! This tag indicates the standard output sensitivity value of a camera or input device specified in ISO 12232.
    //!</summary>
    public void setStandardOutputSensitivity(long value)
    {
        // Same 16-bit mask as setRecommendedExposureIndex. Values above 65535 wrap, and negative
        // inputs come out between 0 and 65535.
        setLongValue(34865, value & 0xFFFF, -1);
    }

    //!<summary>
    //! This tag indicates the location and area of the main subject in the overall scene.
    //!</summary>
    public int[] getSubjectArea()
    {
        return getIntArray(37396);
    }

    //!<summary>
    //! This tag indicates the location and area of the main subject in the overall scene.
    //!</summary>
    public void setSubjectArea(int[] value)
    {
        setIntArray(37396, value, -1);
    }

    //!<summary>
    //! The distance to the subject given in meters.
    //!</summary>
    public Rational getSubjectDistance()
    {
        return getRational(37382);
    }

    //!<summary>
    //! The distance to the subject given in meters.
    //!</summary>
    public void setSubjectDistance(Rational value)
    {
        setRational(37382, value, -1);
    }

    //!<summary>
    //! This tag indicates the distance to the subject.
    //!</summary>
    public int getSubjectDistanceRange()
    {
        return readLength(41996, 0) & 0xffff;
    }

    //!<summary>
    //! This tag indicates the distance to the subject.
    //!</summary>
    public void setSubjectDistanceRange(int value)
    {
        setUShort(41996, value, -1);
    }

    //!<summary>
    //! Indicates the location of the main subject in the scene.
    //!</summary>
    public int[] getSubjectLocation()
    {
        return getIntArray(41492);
    }

    //!<summary>
    //! Indicates the location of the main subject in the scene.
    //!</summary>
    public void setSubjectLocation(int[] value)
    {
        setIntArray(41492, value, -1);
    }

    //!<summary>
    //! This tag is used to record fractions of seconds for the DateTime tag.
    //!</summary>
    public String getSubsecTime()
    {
        return getString(37520);
    }

    //!<summary>
    //! This tag is used to record fractions of seconds for the DateTime tag.
    //!</summary>
    public void setSubsecTime(String value)
    {
        setString(37520, value, -1);
    }

    //!<summary>
    //! This tag is used to record fractions of seconds for the DateTimeOriginal tag.
    //!</summary>
    public String getSubsecTimeOriginal()
    {
        return getString(37521);
    }

    //!<summary>
    //! This tag is used to record fractions of seconds for the DateTimeOriginal tag.
    //!</summary>
    public void setSubsecTimeOriginal(String value)
    {
        setString(37521, value, -1);
    }

    //!<summary>
    //! This tag is used to record fractions of seconds for the DateTimeDigitized tag.
    //!</summary>
    public String getSubsecTimeDigitized()
    {
        return getString(37522);
    }

    //!<summary>
    //! This tag is used to record fractions of seconds for the DateTimeDigitized tag.
    //!</summary>
    public void setSubsecTimeDigitized(String value)
    {
        setString(37522, value, -1);
    }

    //!<summary>
    //! This tag contains a character string which is used to interchange between Exif users by using ASCII. It is also necessary to use a Unicode Standard and for this reason, the 8 byte area described earlier is provided by this tag. When different code is used in Unicode, before the text string code area is used and the boundary is divided by NULL (00.H). When using JIS or the ASCII code, the 8 byte code character described earlier is attached before the text string.
    //!</summary>
    public String getUserComment()
    {
        // Stays null when the tag is missing or holds a value that is not an UndefinedTagValue.
        String userComment = null;
        TiffDataType2 t = getItem(37510);
        // Any other value type stored under 37510 is ignored rather than converted, and the getter
        // returns null for it.
        UndefinedTagValue uValue = t instanceof UndefinedTagValue ? (UndefinedTagValue)t : null;

        if (uValue != null)
        {
            byte[] v = uValue.getValues();
            // The whole array is decoded with the default encoding, starting at byte 0. Any
            // leading character-code bytes become part of the returned string, because nothing
            // here strips them.
            userComment = TextEncodingFactory.getDefaultEncoding().decode(v, 0, v.length);
        }
        return userComment;
    }

    //!<summary>
    //! This tag contains a character string which is used to interchange between Exif users by using ASCII. It is also necessary to use a Unicode Standard and for this reason, the 8 byte area described earlier is provided by this tag. When different code is used in Unicode, before the text string code area is used and the boundary is divided by NULL (00.H). When using JIS or the ASCII code, the 8 byte code character described earlier is attached before the text string.
    //!</summary>
    public void setUserComment(String value)
    {

        // Null is rejected with ArgumentNullException. It is not treated as a request to remove
        // the tag.
        if (value == null)
        {
            throw new ArgumentNullException("value");
        }

        // The string is encoded with the default encoding as it stands, and no character-code
        // prefix is added. The length passed is the UTF-16 char count, which matches the array
        // that toCharArray returns.
        setUndefined(37510, TextEncodingFactory.getDefaultEncoding().encode(StringUtils.toCharArray(value), 0, value.length()), -1);
    }

    //!<summary>
    //! This tag indicates the white balance mode set when the image was shot.
    //!</summary>
    public int getWhiteBalance()
    {
        return readLength(41987, 0) & 0xffff;
    }

    //!<summary>
    //! This tag indicates the white balance mode set when the image was shot.
    //!</summary>
    public void setWhiteBalance(int value)
    {
        setUShort(41987, value, -1);
    }

    //!<summary>
    //! The chromaticity of the white point.
    //!</summary>
    public Rational[] getWhitePoint()
    {
        return getRationalArray(318);
    }

    //!<summary>
    //! The chromaticity of the white point.
    //!</summary>
    public void setWhitePoint(Rational[] value)
    {
        setRationalArray(318, value, -1);
    }

    //!<summary>
    //! Gets the IFD0 entries.
    //!</summary>
    //! <value>The IFD0 entries.</value>
    public TiffDataType2[] getIfd0Entries()
    {
        return getItems(0);
    }

    //!<summary>
    //! Sets the IFD0 entries. Use this method to remove entries from the collection.
    //!</summary>
    //! <param name="value">The value.</param>
    public void setIfd0Entries(TiffDataType2[] value)
    {
        // Uses setItems index 0. Like the other bulk setters, it leaves the maker note cache flag
        // untouched.
        setItems(0, value);
    }

    //!<summary>
    //! Gets the IFD1 entries.
    //!</summary>
    //! <value>The IFD1 entries.</value>
    public TiffDataType2[] getIfd1Entries()
    {
        return getItems(1);
    }

    //!<summary>
    //! Sets the IFD1 entries. Use this method to remove entries from the collection.
    //!</summary>
    //! <param name="value">The value.</param>
    public void setIfd1Entries(TiffDataType2[] value)
    {
        setItems(1, value);
    }

    //!<summary>
    //! Gets the IFD2 entries.
    //!</summary>
    //! <value>The IFD2 entries.</value>
    public TiffDataType2[] getIfd2Entries()
    {
        return getItems(2);
    }

    //!<summary>
    //! Sets the IFD2 entries. Use this method to remove entries from the collection.
    //!</summary>
    //! <param name="value">The value.</param>
    public void setIfd2Entries(TiffDataType2[] value)
    {
        setItems(2, value);
    }

    //!<summary>
    //! Remove entry from collection by entry's index
    //!</summary>
    //! <param name="index">The index.</param>
    public void removeEntryAtIndex(int index)
    {
        // The index is passed straight to removeItem, the same call that removeEntryByTag makes
        // with a tag ID, so both methods rely on how removeItem reads the int.
        removeItem(index);
    }

    //!<summary>
    //! Remove entry from collection by entry's tag ID
    //!</summary>
    //! <param name="tagId">The tag id.</param>
    public void removeEntryByTag(int tagId)
    {
        // Calls removeItem exactly as removeEntryAtIndex does. Removing tag 37500 here does not
        // set dirty.
        removeItem(tagId);
    }
}
