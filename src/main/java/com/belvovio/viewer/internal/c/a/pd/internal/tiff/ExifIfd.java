package com.belvovio.viewer.internal.c.a.pd.internal.tiff;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.makernotes.CanonMakerNoteFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.makernote.MakerNoteEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.probes.ProbeRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextEncodingFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.streams6.ByteDataReader;
import com.belvovio.viewer.internal.c.a.pd.internal.tifftags.TiffArrayTag;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff.datatypes.UndefinedTag;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff.datatypes.TiffLongTag;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff.datatypes.TiffShortTag;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff2.TiffDataType2;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff2.Rational;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff2.SRational;

/// <summary>
/// Represents EXIF image data.
/// </summary>
public class ExifIfd extends TagCollection {
    /**
     * Cache built by loadGroups and handed out by getGroups. It stays null until a make and maker
     * note entries are available.
     */
    private NameValuePair[] groups;
    /**
     * True once getGroups has run loadGroups. readEntries clears it after a re-probe.
     */
    private boolean groupsLoaded;
    /**
     * Entries probed from the maker note bytes. Replaced only while entriesStale is set.
     */
    private TiffDataType2[] entries;
    /**
     * Set by setMakerNote and cleared by readEntries after it re-probes.
     */
    private boolean entriesStale;
    /**
     * Stored and returned as given. No other code in this class reads it.
     */
    private boolean littleEndian;

    /// <summary>
    /// Initializes a new instance of the <see cref="ExifIfd"/> class.
    /// </summary>
    public ExifIfd() {
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="ExifIfd"/> class using the
    /// specified array of data elements.
    /// </summary>
    /// <param name="entries">An array of <see cref="TiffDataType2"/> objects
    ///   that represent metadata stored in TIFF data format.</param>
    public ExifIfd(TiffDataType2[] entries) {
        // The array becomes the raw list at index -1, which is the list the property getters and
        // setters use.
        setRawEntries(entries);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="ExifIfd"/> class using
    /// the specified data elements.
    /// </summary>
    /// <param name="subIfd0">The entries of sub-IFD 0.</param>
    /// <param name="subIfd1">The entries of sub-IFD 1.</param>
    /// <param name="subIfd2">The entries of sub-IFD 2.</param>
    public ExifIfd(TiffDataType2[] subIfd0, TiffDataType2[] subIfd1, TiffDataType2[] subIfd2) {
        // Each array goes to its own sub-IFD list, 0, 1 and 2 in that order. The raw list at index
        // -1 is left untouched.
        setSubIfd0(subIfd0);
        setSubIfd1(subIfd1);
        setSubIfd2(subIfd2);
    }

    public boolean getLittleEndian() {
        return littleEndian;
    }

    public void setLittleEndian(boolean value) {
        littleEndian = value;
    }

    /// <summary>
    /// Gets the value that specifies the manufacturer of the camera or scanner
    /// used to obtain the image.
    /// </summary>
    /// <value>The value that specifies the camera manufacturer.</value>
    public final String getMake() {
        return getString(271);
    }

    /// <summary>
    /// Sets the value that specifies the manufacturer of the camera or
    /// scanner used to obtain the image.
    /// </summary>
    /// <value>The value that specifies the camera manufacturer.</value>
    public final void setMake(String value){
        // Every setter passes index -1, so each property lands in the raw entry list and never in
        // a sub-IFD list.
        setString( 271, value,- 1);
    }
    /// <summary>
    /// Get value of <see cref="ExifIfd.ApertureValue"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.ApertureValue"/> property.</value>
    public Rational getApertureValue() {
        return getSignedRational( 37378);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.ApertureValue"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.ApertureValue"/> property.</value>
    public void setApertureValue(Rational value) {
        setSignedRational( 37378, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.BodySerialNumber"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.BodySerialNumber"/> property.</value>
    public String getBodySerialNumber() {
        return getString( 42033);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.BodySerialNumber"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.BodySerialNumber"/> property.</value>
    public void setBodySerialNumber(String value) {
        setString( 42033, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.BrightnessValue"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.BrightnessValue"/> property.</value>
    public SRational getBrightnessValue() {
        return getRational( 37379);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.BrightnessValue"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.BrightnessValue"/> property.</value>
    public void setBrightnessValue(SRational value) {
        setRational( 37379, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.CFAPattern"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.CFAPattern"/> property.</value>
    public byte[] getCfaPattern() {
        return getUndefined( 41730);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.CFAPattern"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.CFAPattern"/> property.</value>
    public void setCfaPattern(byte[] value) {
        setUndefined( 41730, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.CameraOwnerName"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.CameraOwnerName"/> property.</value>
    public String getCameraOwnerName() {
        return getString( 42032);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.CameraOwnerName"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.CameraOwnerName"/> property.</value>
    public void setCameraOwnerName(String value) {
        setString( 42032, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.ColorSpace"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.ColorSpace"/> property.</value>
    public int getColorSpace() {
        // The default for a missing tag is 1 here, while the other int getters default to 0.
        return getInt( 40961, 1);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.ColorSpace"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.ColorSpace"/> property.</value>
    public void setColorSpace(int value) {
        setInt( 40961, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.ComponentsConfiguration"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.ComponentsConfiguration"/> property.</value>
    public byte[] getComponentsConfiguration() {
        return getUndefined( 37121);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.ComponentsConfiguration"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.ComponentsConfiguration"/> property.</value>
    public void setComponentsConfiguration(byte[] value) {
        setUndefined( 37121, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.CompressedBitsPerPixel"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.CompressedBitsPerPixel"/> property.</value>
    public Rational getCompressedBitsPerPixel() {
        return getSignedRational( 37122);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.CompressedBitsPerPixel"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.CompressedBitsPerPixel"/> property.</value>
    public void setCompressedBitsPerPixel(Rational value) {
        setSignedRational( 37122, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.Contrast"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.Contrast"/> property.</value>
    public int getContrast() {
        // Returns 0 when the tag is absent, so an absent tag and a stored 0 cannot be told apart.
        return getInt( 41992, 0);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.Contrast"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.Contrast"/> property.</value>
    public void setContrast(int value) {
        setInt( 41992, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.CustomRendered"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.CustomRendered"/> property.</value>
    public int getCustomRendered() {
        return getInt( 41985, 0);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.CustomRendered"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.CustomRendered"/> property.</value>
    public void setCustomRendered(int value) {
        setInt( 41985, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.DateTimeDigitized"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.DateTimeDigitized"/> property.</value>
    public String getDateTimeDigitized() {
        return getString( 36868);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.DateTimeDigitized"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.DateTimeDigitized"/> property.</value>
    public void setDateTimeDigitized(String value) {
        setString( 36868, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.DateTimeOriginal"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.DateTimeOriginal"/> property.</value>
    public String getDateTimeOriginal() {
        return getString( 36867);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.DateTimeOriginal"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.DateTimeOriginal"/> property.</value>
    public void setDateTimeOriginal(String value) {
        setString( 36867, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.DeviceSettingDescription"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.DeviceSettingDescription"/> property.</value>
    public byte[] getDeviceSettingDescription() {
        return getUndefined( 41995);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.DeviceSettingDescription"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.DeviceSettingDescription"/> property.</value>
    public void setDeviceSettingDescription(byte[] value) {
        setUndefined( 41995, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.DigitalZoomRatio"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.DigitalZoomRatio"/> property.</value>
    public Rational getDigitalZoomRatio() {
        return getSignedRational( 41988);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.DigitalZoomRatio"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.DigitalZoomRatio"/> property.</value>
    public void setDigitalZoomRatio(Rational value) {
        setSignedRational( 41988, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.ExifVersion"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.ExifVersion"/> property.</value>
    public byte[] getExifVersion() {
        return getUndefined( 36864);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.ExifVersion"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.ExifVersion"/> property.</value>
    public void setExifVersion(byte[] value) {
        setUndefined( 36864, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.ExposureBiasValue"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.ExposureBiasValue"/> property.</value>
    public SRational getExposureBiasValue() {
        return getRational( 37380);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.ExposureBiasValue"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.ExposureBiasValue"/> property.</value>
    public void setExposureBiasValue(SRational value) {
        setRational( 37380, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.ExposureIndex"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.ExposureIndex"/> property.</value>
    public Rational getExposureIndex() {
        return getSignedRational( 41493);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.ExposureIndex"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.ExposureIndex"/> property.</value>
    public void setExposureIndex(Rational value) {
        setSignedRational( 41493, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.ExposureMode"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.ExposureMode"/> property.</value>
    public int getExposureMode() {
        return getInt( 41986, 0);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.ExposureMode"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.ExposureMode"/> property.</value>
    public void setExposureMode(int value) {
        setInt( 41986, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.ExposureProgram"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.ExposureProgram"/> property.</value>
    public int getExposureProgram() {
        return getInt( 34850, 0);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.ExposureProgram"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.ExposureProgram"/> property.</value>
    public void setExposureProgram(int value) {
        setInt( 34850, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.ExposureTime"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.ExposureTime"/> property.</value>
    public Rational getExposureTime() {
        return getSignedRational( 33434);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.ExposureTime"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.ExposureTime"/> property.</value>
    public void setExposureTime(Rational value) {
        setSignedRational( 33434, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.FNumber"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.FNumber"/> property.</value>
    public Rational getFNumber() {
        return getSignedRational( 33437);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.FNumber"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.FNumber"/> property.</value>
    public void setFNumber(Rational value) {
        setSignedRational( 33437, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.FileSource"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.FileSource"/> property.</value>
    public byte getFileSource() {
        byte[] data = getUndefined( 41728);
        // 0 is returned when the tag is absent or holds no bytes.
        int value = 0;
        if( data !=  null && data.length > 0)
            value = data[0] & 0xff;
        return (byte) value;
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.FileSource"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.FileSource"/> property.</value>
    public void setFileSource(byte value) {
        // Always stored as a one-byte undefined tag, replacing any longer array already present.
        setUndefined( 41728, new byte[] { value},- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.Flash"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.Flash"/> property.</value>
    public int getFlash() {
        return getInt( 37385, 0);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.Flash"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.Flash"/> property.</value>
    public void setFlash(int value) {
        setInt( 37385, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.FlashEnergy"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.FlashEnergy"/> property.</value>
    public Rational getFlashEnergy() {
        return getSignedRational( 41483);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.FlashEnergy"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.FlashEnergy"/> property.</value>
    public void setFlashEnergy(Rational value) {
        setSignedRational( 41483, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.FlashpixVersion"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.FlashpixVersion"/> property.</value>
    public byte[] getFlashpixVersion() {
        return getUndefined( 40960);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.FlashpixVersion"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.FlashpixVersion"/> property.</value>
    public void setFlashpixVersion(byte[] value) {
        setUndefined( 40960, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.FocalLength"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.FocalLength"/> property.</value>
    public Rational getFocalLength() {
        return getSignedRational( 37386);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.FocalLength"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.FocalLength"/> property.</value>
    public void setFocalLength(Rational value) {
        setSignedRational( 37386, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.FocalLengthIn35mmFilm"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.FocalLengthIn35mmFilm"/> property.</value>
    public int getFocalLengthIn35mmFilm() {
        return getInt( 41989, 0);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.FocalLengthIn35mmFilm"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.FocalLengthIn35mmFilm"/> property.</value>
    public void setFocalLengthIn35mmFilm(int value) {
        setInt( 41989, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.FocalPlaneResolutionUnit"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.FocalPlaneResolutionUnit"/> property.</value>
    public int getFocalPlaneResolutionUnit() {
        return getInt( 41488, 0);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.FocalPlaneResolutionUnit"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.FocalPlaneResolutionUnit"/> property.</value>
    public void setFocalPlaneResolutionUnit(int value) {
        setInt( 41488, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.FocalPlaneXResolution"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.FocalPlaneXResolution"/> property.</value>
    public Rational getFocalPlaneXResolution() {
        return getSignedRational( 41486);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.FocalPlaneXResolution"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.FocalPlaneXResolution"/> property.</value>
    public void setFocalPlaneXResolution(Rational value) {
        setSignedRational( 41486, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.FocalPlaneYResolution"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.FocalPlaneYResolution"/> property.</value>
    public Rational getFocalPlaneYResolution() {
        return getSignedRational( 41487);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.FocalPlaneYResolution"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.FocalPlaneYResolution"/> property.</value>
    public void setFocalPlaneYResolution(Rational value) {
        setSignedRational( 41487, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.GpsAltitude"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.GpsAltitude"/> property.</value>
    public Rational getGpsAltitude() {
        return getSignedRational( 6);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.GpsAltitude"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.GpsAltitude"/> property.</value>
    public void setGpsAltitude(Rational value) {
        setSignedRational( 6, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.GpsAltitudeRef"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.GpsAltitudeRef"/> property.</value>
    public byte getGpsAltitudeRef() {
        // This value is read through getBytes, unlike FileSource and SceneType, which read
        // undefined tags. It returns 0 when the tag is absent or empty.
        byte[] data = getBytes( 5);
        byte value = (byte) 0;
        if( data !=  null && data.length > 0)
            value = data[0] ;
        return value;
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.GpsAltitudeRef"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.GpsAltitudeRef"/> property.</value>
    public void setGpsAltitudeRef(byte value) {
        // Always stored as a single byte through setBytes.
        setBytes( 5, new byte[] { value},- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.GpsAreaInformation"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.GpsAreaInformation"/> property.</value>
    public byte[] getGpsAreaInformation() {
        return getUndefined( 28);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.GpsAreaInformation"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.GpsAreaInformation"/> property.</value>
    public void setGpsAreaInformation(byte[] value) {
        setUndefined( 28, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.GpsDop"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.GpsDop"/> property.</value>
    public Rational getGpsDop() {
        return getSignedRational( 11);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.GpsDop"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.GpsDop"/> property.</value>
    public void setGpsDop(Rational value) {
        setSignedRational( 11, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.GpsDestBearing"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.GpsDestBearing"/> property.</value>
    public Rational getGpsDestBearing() {
        return getSignedRational( 24);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.GpsDestBearing"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.GpsDestBearing"/> property.</value>
    public void setGpsDestBearing(Rational value) {
        setSignedRational( 24, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.GpsDestBearingRef"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.GpsDestBearingRef"/> property.</value>
    public String getGpsDestBearingRef() {
        return getString( 23);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.GpsDestBearingRef"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.GpsDestBearingRef"/> property.</value>
    public void setGpsDestBearingRef(String value) {
        setString( 23, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.GpsDestDistance"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.GpsDestDistance"/> property.</value>
    public Rational getGpsDestDistance() {
        return getSignedRational( 26);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.GpsDestDistance"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.GpsDestDistance"/> property.</value>
    public void setGpsDestDistance(Rational value) {
        setSignedRational( 26, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.GpsDestDistanceRef"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.GpsDestDistanceRef"/> property.</value>
    public String getGpsDestDistanceRef() {
        return getString( 25);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.GpsDestDistanceRef"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.GpsDestDistanceRef"/> property.</value>
    public void setGpsDestDistanceRef(String value) {
        setString( 25, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.GpsDestLatitude"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.GpsDestLatitude"/> property.</value>
    public Rational[] getGpsDestLatitude() {
        return getSignedRationals( 20);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.GpsDestLatitude"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.GpsDestLatitude"/> property.</value>
    public void setGpsDestLatitude(Rational[] value) {
        setSignedRationals( 20, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.GpsDestLatitudeRef"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.GpsDestLatitudeRef"/> property.</value>
    public String getGpsDestLatitudeRef() {
        return getString( 19);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.GpsDestLatitudeRef"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.GpsDestLatitudeRef"/> property.</value>
    public void setGpsDestLatitudeRef(String value) {
        setString( 19, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.GpsDestLongitude"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.GpsDestLongitude"/> property.</value>
    public Rational[] getGpsDestLongitude() {
        return getSignedRationals( 22);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.GpsDestLongitude"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.GpsDestLongitude"/> property.</value>
    public void setGpsDestLongitude(Rational[] value) {
        setSignedRationals( 22, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.GpsDestLongitudeRef"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.GpsDestLongitudeRef"/> property.</value>
    public String getGpsDestLongitudeRef() {
        return getString( 21);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.GpsDestLongitudeRef"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.GpsDestLongitudeRef"/> property.</value>
    public void setGpsDestLongitudeRef(String value) {
        setString( 21, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.GpsDifferential"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.GpsDifferential"/> property.</value>
    public int getGpsDifferential() {
        return getInt( 30, 0);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.GpsDifferential"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.GpsDifferential"/> property.</value>
    public void setGpsDifferential(int value) {
        setInt( 30, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.GpsImgDirection"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.GpsImgDirection"/> property.</value>
    public Rational getGpsImgDirection() {
        return getSignedRational( 17);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.GpsImgDirection"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.GpsImgDirection"/> property.</value>
    public void setGpsImgDirection(Rational value) {
        setSignedRational( 17, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.GpsImgDirectionRef"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.GpsImgDirectionRef"/> property.</value>
    public String getGpsImgDirectionRef() {
        return getString( 16);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.GpsImgDirectionRef"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.GpsImgDirectionRef"/> property.</value>
    public void setGpsImgDirectionRef(String value) {
        setString( 16, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.GpsDateStamp"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.GpsDateStamp"/> property.</value>
    public String getGpsDateStamp() {
        return getString( 29);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.GpsDateStamp"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.GpsDateStamp"/> property.</value>
    public void setGpsDateStamp(String value) {
        setString( 29, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.GpsLatitude"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.GpsLatitude"/> property.</value>
    public Rational[] getGpsLatitude() {
        return getSignedRationals( 2);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.GpsLatitude"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.GpsLatitude"/> property.</value>
    public void setGpsLatitude(Rational[] value) {
        setSignedRationals( 2, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.GpsLatitudeRef"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.GpsLatitudeRef"/> property.</value>
    public String getGpsLatitudeRef() {
        return getString( 1);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.GpsLatitudeRef"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.GpsLatitudeRef"/> property.</value>
    public void setGpsLatitudeRef(String value) {
        setString( 1, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.GpsLongitude"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.GpsLongitude"/> property.</value>
    public Rational[] getGpsLongitude() {
        return getSignedRationals( 4);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.GpsLongitude"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.GpsLongitude"/> property.</value>
    public void setGpsLongitude(Rational[] value) {
        setSignedRationals( 4, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.GpsLongitudeRef"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.GpsLongitudeRef"/> property.</value>
    public String getGpsLongitudeRef() {
        return getString( 3);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.GpsLongitudeRef"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.GpsLongitudeRef"/> property.</value>
    public void setGpsLongitudeRef(String value) {
        setString( 3, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.GpsMapDatum"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.GpsMapDatum"/> property.</value>
    public String getGpsMapDatum() {
        return getString( 18);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.GpsMapDatum"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.GpsMapDatum"/> property.</value>
    public void setGpsMapDatum(String value) {
        setString( 18, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.GpsMeasureMode"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.GpsMeasureMode"/> property.</value>
    public String getGpsMeasureMode() {
        return getString( 10);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.GpsMeasureMode"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.GpsMeasureMode"/> property.</value>
    public void setGpsMeasureMode(String value) {
        setString( 10, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.GpsProcessingMethod"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.GpsProcessingMethod"/> property.</value>
    public byte[] getGpsProcessingMethod() {
        return getUndefined( 27);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.GpsProcessingMethod"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.GpsProcessingMethod"/> property.</value>
    public void setGpsProcessingMethod(byte[] value) {
        setUndefined( 27, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.GpsSatellites"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.GpsSatellites"/> property.</value>
    public String getGpsSatellites() {
        return getString( 8);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.GpsSatellites"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.GpsSatellites"/> property.</value>
    public void setGpsSatellites(String value) {
        setString( 8, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.GpsSpeed"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.GpsSpeed"/> property.</value>
    public Rational getGpsSpeed() {
        return getSignedRational( 13);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.GpsSpeed"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.GpsSpeed"/> property.</value>
    public void setGpsSpeed(Rational value) {
        setSignedRational( 13, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.GpsSpeedRef"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.GpsSpeedRef"/> property.</value>
    public String getGpsSpeedRef() {
        return getString( 12);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.GpsSpeedRef"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.GpsSpeedRef"/> property.</value>
    public void setGpsSpeedRef(String value) {
        setString( 12, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.GpsStatus"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.GpsStatus"/> property.</value>
    public String getGpsStatus() {
        return getString( 9);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.GpsStatus"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.GpsStatus"/> property.</value>
    public void setGpsStatus(String value) {
        setString( 9, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.GpsTimeStamp"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.GpsTimeStamp"/> property.</value>
    public Rational[] getGpsTimeStamp() {
        return getSignedRationals( 7);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.GpsTimeStamp"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.GpsTimeStamp"/> property.</value>
    public void setGpsTimeStamp(Rational[] value) {
        setSignedRationals( 7, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.GpsTrack"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.GpsTrack"/> property.</value>
    public String getGpsTrack() {
        return getString( 15);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.GpsTrack"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.GpsTrack"/> property.</value>
    public void setGpsTrack(String value) {
        setString( 15, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.GpsTrackRef"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.GpsTrackRef"/> property.</value>
    public String getGpsTrackRef() {
        return getString( 14);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.GpsTrackRef"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.GpsTrackRef"/> property.</value>
    public void setGpsTrackRef(String value) {
        setString( 14, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.GpsVersionId"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.GpsVersionId"/> property.</value>
    public byte[] getGpsVersionId() {
        return getBytes( 0);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.GpsVersionId"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.GpsVersionId"/> property.</value>
    public void setGpsVersionId(byte[] value) {
        setBytes( 0, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.GainControl"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.GainControl"/> property.</value>
    public int getGainControl() {
        return getInt( 41991, 0);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.GainControl"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.GainControl"/> property.</value>
    public void setGainControl(int value) {
        setInt( 41991, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.Gamma"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.Gamma"/> property.</value>
    public Rational getGamma() {
        return getSignedRational( 42240);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.Gamma"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.Gamma"/> property.</value>
    public void setGamma(Rational value) {
        setSignedRational( 42240, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.ISOSpeed"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.ISOSpeed"/> property.</value>
    public long getIsoSpeed() {
        // Returns 0 when the tag is absent.
        return getLong( 34867, 0L);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.ISOSpeed"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.ISOSpeed"/> property.</value>
    public void setIsoSpeed(long value) {
        // Only the low 16 bits are kept. The second mask cannot change the result. For example,
        // 70000 (0x11170) is stored as 4464 (0x1170), and -1 is stored as 65535.
        setLong( 34867, (value & 0xffffL) & 0xffffffffL,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.ISOSpeedLatitudeYYY"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.ISOSpeedLatitudeYYY"/> property.</value>
    public long getIsoSpeedLatitudeYyy() {
        return getLong( 34868, 0L);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.ISOSpeedLatitudeYYY"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.ISOSpeedLatitudeYYY"/> property.</value>
    public void setIsoSpeedLatitudeYyy(long value) {
        // Keeps the low 16 bits only. 65536 is stored as 0.
        setLong( 34868, (value & 0xffffL) & 0xffffffffL,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.ISOSpeedLatitudeZZZ"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.ISOSpeedLatitudeZZZ"/> property.</value>
    public long getIsoSpeedLatitudeZzz() {
        return getLong( 34869, 0L);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.ISOSpeedLatitudeZZZ"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.ISOSpeedLatitudeZZZ"/> property.</value>
    public void setIsoSpeedLatitudeZzz(long value) {
        // Keeps the low 16 bits only. 65536 is stored as 0.
        setLong( 34869, (value & 0xffffL) & 0xffffffffL,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.ISOSpeedRatings"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.ISOSpeedRatings"/> property.</value>
    public long getIsoSpeedRatings() {
        return getLong( 34855, 0L);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.ISOSpeedRatings"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.ISOSpeedRatings"/> property.</value>
    public void setIsoSpeedRatings(long value) {
        // Same 16-bit truncation as the other ISO setters. 70000 is stored as 4464.
        long i = ((value) & 0xffff);
        setLong( 34855, i,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.ImageUniqueID"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.ImageUniqueID"/> property.</value>
    public String getImageUniqueId() {
        return getString( 42016);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.ImageUniqueID"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.ImageUniqueID"/> property.</value>
    public void setImageUniqueId(String value) {
        setString( 42016, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.LensMake"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.LensMake"/> property.</value>
    public String getLensMake() {
        return getString( 42035);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.LensMake"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.LensMake"/> property.</value>
    public void setLensMake(String value) {
        setString( 42035, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.LensModel"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.LensModel"/> property.</value>
    public String getLensModel() {
        return getString( 42036);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.LensModel"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.LensModel"/> property.</value>
    public void setLensModel(String value) {
        setString( 42036, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.LensSerialNumber"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.LensSerialNumber"/> property.</value>
    public String getLensSerialNumber() {
        return getString( 42037);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.LensSerialNumber"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.LensSerialNumber"/> property.</value>
    public void setLensSerialNumber(String value) {
        setString( 42037, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.LensSpecification"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.LensSpecification"/> property.</value>
    public Rational[] getLensSpecification() {
        return getSignedRationals( 42034);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.LensSpecification"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.LensSpecification"/> property.</value>
    public void setLensSpecification(Rational[] value) {
        setSignedRationals( 42034, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.LightSource"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.LightSource"/> property.</value>
    public int getLightSource() {
        return getInt( 37384, 0);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.LightSource"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.LightSource"/> property.</value>
    public void setLightSource(int value) {
        setInt( 37384, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.Entries"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.Entries"/> property.</value>
    public TiffDataType2[] getEntries() {
        // Probed maker note entries win. The parsed MakerNoteEntry stored under the maker note key
        // is used only when no probe result exists.
        TiffDataType2[] entries = readEntries();
        if( entries == null)
            entries = readMakerNoteEntries();

        return entries;
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.MakerNote"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.MakerNote"/> property.</value>
    public byte[] getMakerNote() {
        return getUndefined( 37500);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.MakerNote"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.MakerNote"/> property.</value>
    public void setMakerNote(byte[] value) {
        setUndefined( 37500, value,- 1);
        // Marks the cached entries as out of date, so the next readEntries parses the new bytes
        // instead of returning entries from the previous maker note.
        entriesStale = true;
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.Groups"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.Groups"/> property.</value>
    public final NameValuePair[] getGroups() {
        // Groups are built at most once per load. If loadGroups returns early, groups keeps its
        // old value (null at first) until readEntries clears the flag.
        if( !groupsLoaded) {
            loadGroups();
            // Set only after loadGroups returns, because loadGroups reaches readEntries, which can
            // clear this flag. Setting it first would let that clearing undo it and force a reload
            // on the next call.
            groupsLoaded = true;
        }

        return groups;
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.MaxApertureValue"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.MaxApertureValue"/> property.</value>
    public Rational getMaxApertureValue() {
        return getSignedRational( 37381);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.MaxApertureValue"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.MaxApertureValue"/> property.</value>
    public void setMaxApertureValue(Rational value) {
        setSignedRational( 37381, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.MeteringMode"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.MeteringMode"/> property.</value>
    public int getMeteringMode() {
        return getInt( 37383, 0);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.MeteringMode"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.MeteringMode"/> property.</value>
    public void setMeteringMode(int value) {
        setInt( 37383, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.OECF"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.OECF"/> property.</value>
    public byte[] getOecf() {
        return getUndefined( 34856);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.OECF"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.OECF"/> property.</value>
    public void setOecf(byte[] value) {
        setUndefined( 34856, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.PixelXDimension"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.PixelXDimension"/> property.</value>
    public long getPixelXDimension() {
        // Accepts either a short or a long tag under this key.
        return getLongValue( 40962);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.PixelXDimension"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.PixelXDimension"/> property.</value>
    public void setPixelXDimension(long value) {
        // Stored as a short tag when the value fits in 16 bits, otherwise as a long tag.
        setLongValue( 40962, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.PixelYDimension"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.PixelYDimension"/> property.</value>
    public long getPixelYDimension() {
        return getLongValue( 40963);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.PixelYDimension"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.PixelYDimension"/> property.</value>
    public void setPixelYDimension(long value) {
        setLongValue( 40963, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.RawEntries"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.RawEntries"/> property.</value>
    public TiffDataType2[] getRawEntries() {
        // Index -1 is the list every property setter here writes to, since they all pass -1. It is
        // separate from the sub-IFD lists 0 to 2.
        return getItems(-1);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.RawEntries"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.RawEntries"/> property.</value>
    public void setRawEntries(TiffDataType2[] value) {
        // Replaces the list behind index -1, which holds every tag the property setters write.
        setItems(-1, value);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.RecommendedExposureIndex"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.RecommendedExposureIndex"/> property.</value>
    public long getRecommendedExposureIndex() {
        return getLong( 34866, 0L);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.RecommendedExposureIndex"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.RecommendedExposureIndex"/> property.</value>
    public void setRecommendedExposureIndex(long value) {
        // Keeps the low 16 bits only. 65536 is stored as 0.
        setLong( 34866, (value & 0xffffL) & 0xffffffffL,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.RelatedSoundFile"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.RelatedSoundFile"/> property.</value>
    public String getRelatedSoundFile() {
        return getString( 40964);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.RelatedSoundFile"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.RelatedSoundFile"/> property.</value>
    public void setRelatedSoundFile(String value) {
        setString( 40964, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.Saturation"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.Saturation"/> property.</value>
    public int getSaturation() {
        return getInt( 41993, 0);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.Saturation"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.Saturation"/> property.</value>
    public void setSaturation(int value) {
        setInt( 41993, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.SceneCaptureType"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.SceneCaptureType"/> property.</value>
    public int getSceneCaptureType() {
        return getInt( 41990, 0);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.SceneCaptureType"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.SceneCaptureType"/> property.</value>
    public void setSceneCaptureType(int value) {
        setInt( 41990, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.SceneType"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.SceneType"/> property.</value>
    public byte getSceneType() {
        byte[] data = getUndefined( 41729);
        byte value = (byte) 0  ;
        // Only the first byte is used. The result is 0 when the tag is absent or empty.
        if ( data !=null && data.length > 0)
            value = data[0];

        return value;
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.SceneType"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.SceneType"/> property.</value>
    public void setSceneType(byte value) {
        // Always stored as a one-byte undefined tag.
        setUndefined( 41729, new byte[] { value},- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.SensingMethod"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.SensingMethod"/> property.</value>
    public int getSensingMethod() {
        return getInt( 41495, 0);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.SensingMethod"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.SensingMethod"/> property.</value>
    public void setSensingMethod(int value) {
        setInt( 41495, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.SensitivityType"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.SensitivityType"/> property.</value>
    public int getSensitivityType() {
        return getInt( 34864, 0);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.SensitivityType"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.SensitivityType"/> property.</value>
    public void setSensitivityType(int value) {
        setInt( 34864, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.Sharpness"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.Sharpness"/> property.</value>
    public int getSharpness() {
        return getInt( 41994, 0);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.Sharpness"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.Sharpness"/> property.</value>
    public void setSharpness(int value) {
        setInt( 41994, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.ShutterSpeedValue"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.ShutterSpeedValue"/> property.</value>
    public SRational getShutterSpeedValue() {
        return getRational( 37377);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.ShutterSpeedValue"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.ShutterSpeedValue"/> property.</value>
    public void setShutterSpeedValue(SRational value) {
        setRational( 37377, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.SpatialFrequencyResponse"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.SpatialFrequencyResponse"/> property.</value>
    public byte[] getSpatialFrequencyResponse() {
        return getUndefined( 41484);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.SpatialFrequencyResponse"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.SpatialFrequencyResponse"/> property.</value>
    public void setSpatialFrequencyResponse(byte[] value) {
        setUndefined( 41484, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.SpectralSensitivity"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.SpectralSensitivity"/> property.</value>
    public String getSpectralSensitivity() {
        return getString( 34852);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.SpectralSensitivity"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.SpectralSensitivity"/> property.</value>
    public void setSpectralSensitivity(String value) {
        setString( 34852, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.StandardOutputSensitivity"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.StandardOutputSensitivity"/> property.</value>
    public long getStandardOutputSensitivity() {
        return getLong( 34865, 0L);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.StandardOutputSensitivity"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.StandardOutputSensitivity"/> property.</value>
    public void setStandardOutputSensitivity(long value) {
        // Keeps the low 16 bits only. 65536 is stored as 0.
        setLong( 34865, (value & 0xffffL) & 0xffffffffL,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.SubjectArea"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.SubjectArea"/> property.</value>
    public int[] getSubjectArea() {
        // Returns whatever getInts gives for this key.
        return getInts( 37396);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.SubjectArea"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.SubjectArea"/> property.</value>
    public void setSubjectArea(int[] value) {
        // The array is handed to setInts at index -1.
        setInts( 37396, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.SubjectDistance"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.SubjectDistance"/> property.</value>
    public Rational getSubjectDistance() {
        return getSignedRational( 37382);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.SubjectDistance"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.SubjectDistance"/> property.</value>
    public void setSubjectDistance(Rational value) {
        setSignedRational( 37382, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.SubjectDistanceRange"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.SubjectDistanceRange"/> property.</value>
    public int getSubjectDistanceRange() {
        return getInt( 41996, 0);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.SubjectDistanceRange"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.SubjectDistanceRange"/> property.</value>
    public void setSubjectDistanceRange(int value) {
        setInt( 41996, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.SubjectLocation"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.SubjectLocation"/> property.</value>
    public int[] getSubjectLocation() {
        return getInts( 41492);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.SubjectLocation"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.SubjectLocation"/> property.</value>
    public void setSubjectLocation(int[] value) {
        setInts( 41492, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.SubSecTime"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.SubSecTime"/> property.</value>
    public String getSubSecTime() {
        return getString( 37520);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.SubSecTime"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.SubSecTime"/> property.</value>
    public void setSubSecTime(String value) {
        setString( 37520, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.SubSecTimeDigitized"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.SubSecTimeDigitized"/> property.</value>
    public String getSubSecTimeDigitized() {
        return getString( 37522);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.SubSecTimeDigitized"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.SubSecTimeDigitized"/> property.</value>
    public void setSubSecTimeDigitized(String value) {
        setString( 37522, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.SubSecTimeOriginal"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.SubSecTimeOriginal"/> property.</value>
    public String getSubSecTimeOriginal() {
        return getString( 37521);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.SubSecTimeOriginal"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.SubSecTimeOriginal"/> property.</value>
    public void setSubSecTimeOriginal(String value) {
        setString( 37521, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.UserComment"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.UserComment"/> property.</value>
    public String getUserComment() {
        TiffDataType2 item = getItem( 37510);
        String value = null;
        // Returns null when the key is absent or is held as any tag type other than UndefinedTag.
        if( TypeHelper.isType(item ,  UndefinedTag.class))
        {
            byte[] data = ((UndefinedTag)item).getData() ;
            // The whole byte array is decoded with the default text encoding. No bytes are skipped
            // or trimmed before decoding.
            value = TextEncodingFactory.getDefault().getString( data,0, data.length);
        }

        return value;
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.UserComment"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.UserComment"/> property.</value>
    public void setUserComment(String value) {
        // A null comment is rejected rather than stored. To drop the tag, use removeTag.
        if( value ==  null)
            throw new ArgumentNullException(  "value");

        char[] chars = StringUtils.toCharArray(value);
        // The count is value.length(), the number of UTF-16 chars. The stored byte length depends
        // on the default encoding and can differ from it.
        byte[] data = TextEncodingFactory.getDefault().getBytes(chars,   0, value.length());
        // The setter and getUserComment use the same default encoding, so text written here reads
        // back through the getter.
        setUndefined( 37510, data,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.WhiteBalance"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.WhiteBalance"/> property.</value>
    public int getWhiteBalance() {
        return getInt( 41987, 0);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.WhiteBalance"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.WhiteBalance"/> property.</value>
    public void setWhiteBalance(int value) {
        setInt( 41987, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.PrimaryChromaticities"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.PrimaryChromaticities"/> property.</value>
    public Rational[] getPrimaryChromaticities() {
        return getSignedRationals( 318);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.PrimaryChromaticities"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.PrimaryChromaticities"/> property.</value>
    public void setPrimaryChromaticities(Rational[] value) {
        setSignedRationals( 318, value,- 1);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.SubIfd0"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.SubIfd0"/> property.</value>
    public TiffDataType2[] getSubIfd0() {
        // Sub-IFD lists are addressed by index 0, 1 and 2. None of the property getters or setters
        // here use them.
        return getItems(0);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.SubIfd0"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.SubIfd0"/> property.</value>
    public void setSubIfd0(TiffDataType2[] value) {
        setItems(0, value);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.SubIfd1"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.SubIfd1"/> property.</value>
    public TiffDataType2[] getSubIfd1() {
        return getItems(1);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.SubIfd1"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.SubIfd1"/> property.</value>
    public void setSubIfd1(TiffDataType2[] value) {
        setItems(1, value);
    }

    /// <summary>
    /// Get value of <see cref="ExifIfd.SubIfd2"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.SubIfd2"/> property.</value>
    public TiffDataType2[] getSubIfd2() {
        return getItems(2);
    }

    /// <summary>
    /// Set value of <see cref="ExifIfd.SubIfd2"/> property.
    /// </summary>
    /// <value>The value of <see cref="ExifIfd.SubIfd2"/> property.</value>
    public void setSubIfd2(TiffDataType2[] value) {
        setItems(2, value);
    }

    /// <summary>
    /// Removes the tag with the specified key.
    /// </summary>
    /// <param name="key">The tag key.</param>
    public void removeTag(int key) {
        // Removes the key through removeItem, with no index.
        removeItem(key);
    }

    /// <summary>
    /// Gets the long integer value associated with the specified key.
    /// </summary>
    /// <param name="key">The key.</param>
    /// <returns>
    /// The long integer value associated with the specified key.
    /// </returns>
    protected long getLongValue(int key) {
        // Stays 0 when the key is absent, holds another tag type, or has an empty value array. A
        // missing dimension and a stored 0 look the same.
        long result = 0;

        TiffDataType2 tag = getItem(key);
        // Only the first value of either tag kind is used. Any further values are ignored.
        if(TypeHelper.isType( tag , TiffShortTag.class) && TypeHelper.asType( tag, TiffShortTag.class).getValues().length>0){
            int[] values = ((TiffShortTag)tag).getValues();
            // Short tag values come back as ints. The mask widens them as unsigned 32-bit numbers,
            // so -1 reads as 4294967295. Values within 16 bits pass through unchanged.
            result = (values[0] & 0xffffffffL);
        }
        else if(TypeHelper.isType( tag , TiffLongTag.class) && TypeHelper.asType( tag, TiffLongTag.class).getValues().length>0){
            long[] values = ((TiffLongTag)tag).getValues();
            // Long tag values are returned as stored, without masking.
            result = values[0] ;
        }

        return result;
    }

    /// <summary>
    /// Sets the long integer value associated with the specified key,
    /// stored as a short tag when it fits in 16 bits.
    /// </summary>
    /// <param name="key">The key.</param>
    /// <param name="value">The long integer value to set.</param>
    /// <param name="index">The item index.</param>
    protected  void setLongValue(int key, long value, int index) {
        TiffArrayTag tag;
        // The decision uses only the low 32 bits. 1920 becomes a short tag. 70000 is above 0xffff
        // and becomes a long tag. -1 masks to 4294967295 and also becomes a long tag, holding -1.
        // 4294967301 masks to 5 and becomes a short tag holding 5.
        if ((value & 0xffffffffL) <= 0xffff) {
            TiffShortTag shortTag = new TiffShortTag(key);
            // The value is already known to fit in 16 bits, so this mask changes nothing for
            // values reaching it. It only narrows the type to the int the short tag stores.
            shortTag.setValues(new int[] { (int) (value & 0xffffL) });
            tag =shortTag;
        }
        else {
            TiffLongTag longTag = new TiffLongTag(key);
            // The full long is stored unmasked, so upper bits beyond 32 are kept here.
            longTag.setValues(new long[] { value });
            tag = longTag;
        }

        // A new tag object is built on every call and handed to putItem at the given index.
        putItem(tag, index);
    }

    /**
     * Re-probes the maker note bytes only while entriesStale is set. Until the first setMakerNote
     * the flag is false, so this returns null and getEntries falls back to readMakerNoteEntries.
     */
    private TiffDataType2[] readEntries() {
        if( entriesStale) {
            byte[] data = getMakerNote();
            if( data !=  null) {
                ByteDataReader reader = new ByteDataReader(data,0);
                // Probing starts at offset 0 of the maker note bytes. The result replaces the
                // cached entries outright.
                entries= ProbeRegistry.probe(reader,0L);
            }

            // The flag is cleared even when there is no maker note, so a null note is not looked
            // at again on every call until setMakerNote sets it once more.
            entriesStale = false;
            // Clearing groupsLoaded makes the next getGroups rebuild the groups from the entries
            // just probed, not keep ones built from the old maker note.
            groupsLoaded = false;
        }

        return entries;
    }

    private TiffDataType2[] readMakerNoteEntries() {
        // Reads the same key as getMakerNote, but as already parsed maker note entries rather than
        // raw bytes. The result is null when nothing of that kind is stored.
        MakerNoteEntry item = TypeHelper.asType( getItem( 37500), MakerNoteEntry.class);
        return item ==  null ?  null : item.getEntries();
    }

    private void  loadGroups() {
        String make = getMake();
        // Groups need a camera make, which is passed to the parser. Without one, groups keeps its
        // previous value.
        if(StringUtils.isNullOrEmpty(make))
            return;

        // This goes through getEntries, so it may re-probe the maker note and clear groupsLoaded
        // as a side effect.
        TiffDataType2[] entries = getEntries();
        if( entries ==  null)
            return;

        // The parser receives the entries together with the make string read above.
        groups = CanonMakerNoteFactory.parse(entries, make);
    }
}
