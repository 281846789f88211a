/*
 * Declares the numeric identifiers of TIFF, Exif and GPS metadata tags as int constants and
 * mirrors each one as a name and value pair in a lookup table. The constants let callers name a
 * tag without a literal number. The table is built by the nested builder and handed to register in
 * the static initializer. Each constant name appears once in the table with the same number,
 * widened to long. The GPS tags reuse the small numbers 0 to 30. Every other constant here is 256
 * or more, so no two names share a value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tiff;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

/**
 * Holds only constants and a registered table; the private constructor means code reads the fields
 * statically and never creates an instance.
 */
public final class ExifTag extends EnumBase {

    /**
     * Baseline TIFF tags, in decimal and in ascending order up to ReferenceBlackWhite; each value
     * matches the standard TIFF tag number for the name.
     */
    public static final int ImageWidth = 256;
    public static final int ImageLength = 257;
    public static final int BitsPerSample = 258;
    public static final int Compression = 259;
    public static final int PhotometricInterpretation = 262;
    public static final int ImageDescription = 270;
    public static final int Make = 271;
    public static final int Model = 272;
    public static final int Orientation = 274;
    public static final int SamplesPerPixel = 277;
    public static final int XResolution = 282;
    public static final int YResolution = 283;
    public static final int PlanarConfiguration = 284;
    public static final int ResolutionUnit = 296;
    public static final int TransferFunction = 301;
    public static final int Software = 305;
    public static final int DateTime = 306;
    public static final int Artist = 315;
    public static final int WhitePoint = 318;
    public static final int PrimaryChromaticities = 319;
    public static final int YCbCrCoefficients = 529;
    public static final int YCbCrSubSampling = 530;
    public static final int YCbCrPositioning = 531;
    public static final int ReferenceBlackWhite = 532;
    /**
     * From here the numbers jump above 33000, where the Exif standard places its camera and
     * capture tags; the decimal list stays ascending up to ImageUniqueID.
     */
    public static final int Copyright = 33432;
    public static final int ExposureTime = 33434;
    public static final int FNumber = 33437;
    public static final int ExposureProgram = 34850;
    public static final int SpectralSensitivity = 34852;
    public static final int PhotographicSensitivity = 34855;
    public static final int OECF = 34856;
    public static final int ExifVersion = 36864;
    public static final int DateTimeOriginal = 36867;
    public static final int DateTimeDigitized = 36868;
    public static final int ComponentsConfiguration = 37121;
    public static final int CompressedBitsPerPixel = 37122;
    public static final int ShutterSpeedValue = 37377;
    public static final int ApertureValue = 37378;
    public static final int BrightnessValue = 37379;
    public static final int ExposureBiasValue = 37380;
    public static final int MaxApertureValue = 37381;
    public static final int SubjectDistance = 37382;
    public static final int MeteringMode = 37383;
    public static final int LightSource = 37384;
    public static final int Flash = 37385;
    public static final int FocalLength = 37386;
    public static final int SubjectArea = 37396;
    public static final int MakerNote = 37500;
    public static final int UserComment = 37510;
    public static final int SubsecTime = 37520;
    public static final int SubsecTimeOriginal = 37521;
    public static final int SubsecTimeDigitized = 37522;
    public static final int FlashpixVersion = 40960;
    public static final int ColorSpace = 40961;
    public static final int RelatedSoundFile = 40964;
    public static final int FlashEnergy = 41483;
    public static final int SpatialFrequencyResponse = 41484;
    public static final int FocalPlaneXResolution = 41486;
    public static final int FocalPlaneYResolution = 41487;
    public static final int FocalPlaneResolutionUnit = 41488;
    public static final int SubjectLocation = 41492;
    public static final int ExposureIndex = 41493;
    public static final int SensingMethod = 41495;
    public static final int FileSource = 41728;
    public static final int SceneType = 41729;
    public static final int CFAPattern = 41730;
    public static final int CustomRendered = 41985;
    public static final int ExposureMode = 41986;
    public static final int WhiteBalance = 41987;
    public static final int DigitalZoomRatio = 41988;
    public static final int FocalLengthIn35MmFilm = 41989;
    public static final int SceneCaptureType = 41990;
    public static final int GainControl = 41991;
    public static final int Contrast = 41992;
    public static final int Saturation = 41993;
    public static final int Sharpness = 41994;
    public static final int DeviceSettingDescription = 41995;
    public static final int SubjectDistanceRange = 41996;
    public static final int ImageUniqueID = 42016;
    /**
     * GPS tags are numbered from 0 within their own directory, so these values would collide with
     * nothing else in this class, but an id alone cannot tell a GPS tag from a tag of another
     * directory with the same number.
     */
    public static final int GPSVersionID = 0;
    public static final int GPSLatitudeRef = 1;
    public static final int GPSLatitude = 2;
    public static final int GPSLongitudeRef = 3;
    public static final int GPSLongitude = 4;
    public static final int GPSAltitudeRef = 5;
    public static final int GPSAltitude = 6;
    public static final int GPSTimestamp = 7;
    public static final int GPSSatellites = 8;
    public static final int GPSStatus = 9;
    public static final int GPSMeasureMode = 10;
    public static final int GPSDOP = 11;
    public static final int GPSSpeedRef = 12;
    public static final int GPSSpeed = 13;
    public static final int GPSTrackRef = 14;
    public static final int GPSTrack = 15;
    public static final int GPSImgDirectionRef = 16;
    public static final int GPSImgDirection = 17;
    public static final int GPSMapDatum = 18;
    public static final int GPSDestLatitudeRef = 19;
    public static final int GPSDestLatitude = 20;
    public static final int GPSDestLongitudeRef = 21;
    public static final int GPSDestLongitude = 22;
    public static final int GPSDestBearingRef = 23;
    public static final int GPSDestBearing = 24;
    public static final int GPSDestDistanceRef = 25;
    public static final int GPSDestDistance = 26;
    public static final int GPSProcessingMethod = 27;
    public static final int GPSAreaInformation = 28;
    public static final int GPSDateStamp = 29;
    public static final int GPSDifferential = 30;
    /**
     * The remaining constants are written in hex and are not in numeric order; 0x111 is 273, so
     * StripOffsets sorts between the decimal baseline tags even though it is declared here.
     */
    public static final int StripOffsets = 0x111;

    /**
     * 0x201 is 513 and 0x202 is 514; in Exif this pair gives the offset and the byte length of an
     * embedded JPEG thumbnail.
     */
    public static final int JPEGInterchangeFormat = 0x201;

    public static final int JPEGInterchangeFormatLength = 0x202;

    /**
     * 0x8769 is 34665; the value stored under this tag is an offset to the Exif sub-directory, not
     * image data, and GPSIfdPointer plays the same part for the GPS directory.
     */
    public static final int ExifIfdPointer = 0x8769;

    public static final int GPSIfdPointer = 0x8825;

    /**
     * 0x116 is 278 and 0x117 is 279; together with StripOffsets these three describe how strip
     * image data is laid out.
     */
    public static final int RowsPerStrip = 0x116;

    public static final int StripByteCounts = 0x117;

    /**
     * 0xA002 is 40962 and 0xA003 is 40963, which sit between ColorSpace and RelatedSoundFile in
     * the decimal numbering.
     */
    public static final int PixelXDimension = 0xA002;

    public static final int PixelYDimension = 0xA003;

    /**
     * 0xA500 is 42240, the largest value in this class.
     */
    public static final int Gamma = 0xA500;


    /**
     * Sensitivity tags run without gaps from 0x8830 to 0x8835, that is 34864 to 34869.
     */
    public static final int SensitivityType =  0x8830;

    public static final int StandardOutputSensitivity =  0x8831;

    public static final int RecommendedExposureIndex =  0x8832;

    public static final int ISOSpeed =  0x8833;

    public static final int ISOSpeedLatitudeYYY =  0x8834;

    public static final int ISOSpeedLatitudeZZZ =  0x8835;



    /**
     * Owner, body and lens tags run from 0xA430 to 0xA435, that is 42032 to 42037;
     * LensSpecification, 0xA432, is declared last although its number falls between
     * BodySerialNumber and LensMake.
     */
    public static final int CameraOwnerName = 0xA430;

    public static final int BodySerialNumber = 0xA431;

    public static final int LensMake = 0xA433;

    public static final int LensModel = 0xA434;

    public static final int LensSerialNumber = 0xA435;

    public static final int LensSpecification = 0xA432;

    /**
     * Builds the table that pairs each constant's name with its number; any constant added above
     * needs a matching addConstant call here with the same name and value, or the table and the
     * fields disagree.
     */
    private static final class ExifTagTable extends ConstantEnumBuilder {

        ExifTagTable() {
            // Passes the owning class and Integer as the value type, even though the numbers below
            // are given as long literals.
            super(ExifTag.class, Integer.class);

            // Entries follow the same order as the field declarations, so a new tag is easiest to
            // check when it is placed at the same position in both lists.
            this.addConstant("ImageWidth", 256L);
            this.addConstant("ImageLength", 257L);
            this.addConstant("BitsPerSample", 258L);
            this.addConstant("Compression", 259L);
            this.addConstant("PhotometricInterpretation", 262L);
            this.addConstant("ImageDescription", 270L);
            this.addConstant("Make", 271L);
            this.addConstant("Model", 272L);
            this.addConstant("Orientation", 274L);
            this.addConstant("SamplesPerPixel", 277L);
            this.addConstant("XResolution", 282L);
            this.addConstant("YResolution", 283L);
            this.addConstant("PlanarConfiguration", 284L);
            this.addConstant("ResolutionUnit", 296L);
            this.addConstant("TransferFunction", 301L);
            this.addConstant("Software", 305L);
            this.addConstant("DateTime", 306L);
            this.addConstant("Artist", 315L);
            this.addConstant("WhitePoint", 318L);
            this.addConstant("PrimaryChromaticities", 319L);
            this.addConstant("YCbCrCoefficients", 529L);
            this.addConstant("YCbCrSubSampling", 530L);
            this.addConstant("YCbCrPositioning", 531L);
            this.addConstant("ReferenceBlackWhite", 532L);
            this.addConstant("Copyright", 33432L);
            this.addConstant("ExposureTime", 33434L);
            this.addConstant("FNumber", 33437L);
            this.addConstant("ExposureProgram", 34850L);
            this.addConstant("SpectralSensitivity", 34852L);
            this.addConstant("PhotographicSensitivity", 34855L);
            this.addConstant("OECF", 34856L);
            this.addConstant("ExifVersion", 36864L);
            this.addConstant("DateTimeOriginal", 36867L);
            this.addConstant("DateTimeDigitized", 36868L);
            this.addConstant("ComponentsConfiguration", 37121L);
            this.addConstant("CompressedBitsPerPixel", 37122L);
            this.addConstant("ShutterSpeedValue", 37377L);
            this.addConstant("ApertureValue", 37378L);
            this.addConstant("BrightnessValue", 37379L);
            this.addConstant("ExposureBiasValue", 37380L);
            this.addConstant("MaxApertureValue", 37381L);
            this.addConstant("SubjectDistance", 37382L);
            this.addConstant("MeteringMode", 37383L);
            this.addConstant("LightSource", 37384L);
            this.addConstant("Flash", 37385L);
            this.addConstant("FocalLength", 37386L);
            this.addConstant("SubjectArea", 37396L);
            this.addConstant("MakerNote", 37500L);
            this.addConstant("UserComment", 37510L);
            this.addConstant("SubsecTime", 37520L);
            this.addConstant("SubsecTimeOriginal", 37521L);
            this.addConstant("SubsecTimeDigitized", 37522L);
            this.addConstant("FlashpixVersion", 40960L);
            this.addConstant("ColorSpace", 40961L);
            this.addConstant("RelatedSoundFile", 40964L);
            this.addConstant("FlashEnergy", 41483L);
            this.addConstant("SpatialFrequencyResponse", 41484L);
            this.addConstant("FocalPlaneXResolution", 41486L);
            this.addConstant("FocalPlaneYResolution", 41487L);
            this.addConstant("FocalPlaneResolutionUnit", 41488L);
            this.addConstant("SubjectLocation", 41492L);
            this.addConstant("ExposureIndex", 41493L);
            this.addConstant("SensingMethod", 41495L);
            this.addConstant("FileSource", 41728L);
            this.addConstant("SceneType", 41729L);
            this.addConstant("CFAPattern", 41730L);
            this.addConstant("CustomRendered", 41985L);
            this.addConstant("ExposureMode", 41986L);
            this.addConstant("WhiteBalance", 41987L);
            this.addConstant("DigitalZoomRatio", 41988L);
            this.addConstant("FocalLengthIn35MmFilm", 41989L);
            this.addConstant("SceneCaptureType", 41990L);
            this.addConstant("GainControl", 41991L);
            this.addConstant("Contrast", 41992L);
            this.addConstant("Saturation", 41993L);
            this.addConstant("Sharpness", 41994L);
            this.addConstant("DeviceSettingDescription", 41995L);
            this.addConstant("SubjectDistanceRange", 41996L);
            this.addConstant("ImageUniqueID", 42016L);
            // GPS entries use the values 0 to 30 and repeat no value used by the other entries.
            this.addConstant("GPSVersionID", 0L);
            this.addConstant("GPSLatitudeRef", 1L);
            this.addConstant("GPSLatitude", 2L);
            this.addConstant("GPSLongitudeRef", 3L);
            this.addConstant("GPSLongitude", 4L);
            this.addConstant("GPSAltitudeRef", 5L);
            this.addConstant("GPSAltitude", 6L);
            this.addConstant("GPSTimestamp", 7L);
            this.addConstant("GPSSatellites", 8L);
            this.addConstant("GPSStatus", 9L);
            this.addConstant("GPSMeasureMode", 10L);
            this.addConstant("GPSDOP", 11L);
            this.addConstant("GPSSpeedRef", 12L);
            this.addConstant("GPSSpeed", 13L);
            this.addConstant("GPSTrackRef", 14L);
            this.addConstant("GPSTrack", 15L);
            this.addConstant("GPSImgDirectionRef", 16L);
            this.addConstant("GPSImgDirection", 17L);
            this.addConstant("GPSMapDatum", 18L);
            this.addConstant("GPSDestLatitudeRef", 19L);
            this.addConstant("GPSDestLatitude", 20L);
            this.addConstant("GPSDestLongitudeRef", 21L);
            this.addConstant("GPSDestLongitude", 22L);
            this.addConstant("GPSDestBearingRef", 23L);
            this.addConstant("GPSDestBearing", 24L);
            this.addConstant("GPSDestDistanceRef", 25L);
            this.addConstant("GPSDestDistance", 26L);
            this.addConstant("GPSProcessingMethod", 27L);
            this.addConstant("GPSAreaInformation", 28L);
            this.addConstant("GPSDateStamp", 29L);
            this.addConstant("GPSDifferential", 30L);
            // Hex literals here must equal the hex fields above; for example StripOffsets is
            // 0x111L, which is 273.
            this.addConstant("StripOffsets", 0x111L);
            this.addConstant("JPEGInterchangeFormat", 0x201L);
            this.addConstant("JPEGInterchangeFormatLength", 0x202L);
            this.addConstant("ExifIfdPointer", 0x8769L);
            this.addConstant("GPSIfdPointer", 0x8825L);
            this.addConstant("RowsPerStrip", 0x116L);
            this.addConstant("StripByteCounts", 0x117L);
            this.addConstant("PixelXDimension", 0xA002L);
            this.addConstant("PixelYDimension", 0xA003L);
            this.addConstant("Gamma", 0xA500L);


            // Sensitivity entries, 0x8830L to 0x8835L, one for each of the six sensitivity fields.
            this.addConstant("SensitivityType",0x8830L);
            this.addConstant("StandardOutputSensitivity",0x8831L);
    this.addConstant("RecommendedExposureIndex",0x8832L);
    this.addConstant("ISOSpeed",0x8833L);
    this.addConstant("ISOSpeedLatitudeYYY",0x8834L);
    this.addConstant("ISOSpeedLatitudeZZZ",0x8835L);

            // Added in the same order as the fields, so LensSpecification comes after
            // LensSerialNumber here as well.
            this.addConstant("CameraOwnerName", 0xA430L);
            this.addConstant("BodySerialNumber", 0xA431L);
            this.addConstant("LensMake", 0xA433L);
            this.addConstant("LensModel", 0xA434L);
            this.addConstant("LensSerialNumber", 0xA435L);
            this.addConstant("LensSpecification", 0xA432L);
        }
    }

    static {
        // Runs once, when the class is initialized; reading a compile-time constant such as
        // ExifTag.Make does not initialize the class in Java, so the table exists only after some
        // other use of ExifTag.
        register(new ExifTagTable());
    }

    /**
     * Private so no instance can be created; all members are static.
     */
    private ExifTag() {
    }
}
