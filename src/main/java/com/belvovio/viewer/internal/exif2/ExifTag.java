/*
 * Gives each Exif, GPS and TIFF tag number a named int constant, and once, when the class is
 * initialized, registers the same name and value pairs with EnumBase. The constants are plain
 * ints, not instances, so any int can be passed where a tag number is expected. The static block
 * lists every constant once, in declaration order and with an equal value, so a new constant needs
 * a matching addEntry line with the same spelling. Main-image, Exif and GPS numbers share one int
 * space here and none of them repeats.
 */
package com.belvovio.viewer.internal.exif2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/// Определяет константы, содержащие типы тегов Exif.
public final class ExifTag extends EnumBase {
    /**
     * Private and empty, so no instance is ever created; the class only holds its static int
     * constants and their registration.
     */
    private ExifTag() {
    }

    /// Ширина изображения.
    public static final int ImageWidth = 0x100;
    /// Высота изображения.
    public static final int ImageLength = 0x101;
    /// Количество бит в компоненте.
    public static final int BitsPerSample = 0x102;
    /// Алгоритм сжатия изображения.
    public static final int Compression = 0x103;
    /// Цветовой формат изображения.
    public static final int PhotometricInterpretation = 0x106;
    /// Заголовок изображения.
    public static final int ImageDescription = 0x10e;
    /// Производитель устройства для создания изображения.
    public static final int Make = 0x10f;
    /// Модель устройства.
    public static final int Model = 0x110;
    /// Ориентация изображения.
    public static final int Orientation = 0x112;
    /// Количество компонентов.
    public static final int SamplesPerPixel = 0x115;
    /// Горизонтальное разрешение по оси X.
    public static final int XResolution = 0x11a;
    /// Вертикальное разрешение по оси Y.
    public static final int YResolution = 0x11b;
    /// Порядок хранения изображения.
    public static final int PlanarConfiguration = 0x11c;
    /// Единица измерения разрешения.
    public static final int ResolutionUnit = 0x128;
    /// Тоновая кривая.
    public static final int TransferFunction = 0x12d;
    /// Имя и версия программы для создания изображения.
    public static final int Software = 0x131;
    /// Дата и время создания изображения.
    public static final int DateTime = 0x132;
    /// Имя владельца.
    public static final int Artist = 0x13b;
    /// Цвет представляющий собой белую точку.
    public static final int WhitePoint = 0x13e;
    /// Основные цветности.
    public static final int PrimaryChromaticities = 0x13f;
    /// Коэффициенты.
    public static final int YCbCrCoefficients = 0x211;
    /// Отбор подвыборок цветности.
    public static final int YCbCrSubSampling = 0x212;
    /// Позиционирование цветности.
    public static final int YCbCrPositioning = 0x213;
    /// Пара контрольных значений черного и белого.
    public static final int ReferenceBlackWhite = 0x214;
    /// Информация о владельцах авторских прав.
    public static final int Copyright = 0x8298;
    /// Время выдержки.
    public static final int ExposureTime = 0x829a;
    /// Диафрагменное число.
    public static final int FNumber = 0x829d;
    /// Программное название экспозиции.
    public static final int ExposureProgram = 0x8822;
    /// Спектральная чувствительность.
    public static final int SpectralSensitivity = 0x8824;
    /// Светочувствительность.
    public static final int PhotographicSensitivity = 0x8827;
    /// The optoelectoric conversion factor (OECF) defined in
    /// ISO 14524.
    public static final int OECF = 0x8828;
    /// Версия Exif.
    public static final int ExifVersion = 0x9000;
    /// Исходная дата и время.
    public static final int DateTimeOriginal = 0x9003;
    /// Дата и время сохранения изображения.
    public static final int DateTimeDigitized = 0x9004;
    /// Качественное описание компонентов, каждый
    /// компонент отдельно.
    public static final int ComponentsConfiguration = 0x9101;
    /// Сжатие изображения
    public static final int CompressedBitsPerPixel = 0x9102;
    /// Выдержка затвора.
    public static final int ShutterSpeedValue = 0x9201;
    /// Диафрагма объектива.
    public static final int ApertureValue = 0x9202;
    /// Яркость сюжетной сцены.
    public static final int BrightnessValue = 0x9203;
    /// Степень экспозиционного смещения.
    public static final int ExposureBiasValue = 0x9204;
    ///Минимальное значение диафрагменного числа.
    public static final int MaxApertureValue = 0x9205;
    /// Расстояние от объектива до объекта изображения.
    public static final int SubjectDistance = 0x9206;
    /// Значение замера экспозиции.
    public static final int MeteringMode = 0x9207;
    /**
     * Light source in effect when the picture was taken, stored as an Exif code number.
     */
    public static final int LightSource = 0x9208;
    /**
     * Flash state as an Exif bit field that packs whether it fired, return detection, mode and
     * red-eye reduction into one short.
     */
    public static final int Flash = 0x9209;
    /// Фактическое фокусное расстояние.
    public static final int FocalLength = 0x920a;
    /**
     * Location and area of the main subject; the count of values (two, three or four) tells a
     * point, a circle or a rectangle apart.
     */
    public static final int SubjectArea = 0x9214;
    /// Примечание производителя.
    public static final int MakerNote = 0x927c;
    /// Пользовательски комментарий.
    public static final int UserComment = 0x9286;
    /**
     * Fractions of a second that go with DateTime, as ASCII digits.
     */
    public static final int SubsecTime = 0x9290;
    /**
     * Fractions of a second for DateTimeOriginal.
     */
    public static final int SubsecTimeOriginal = 0x9291;
    /**
     * Fractions of a second for DateTimeDigitized.
     */
    public static final int SubsecTimeDigitized = 0x9292;
    /// Версия изображения с поддержки Flashpix.
    public static final int FlashpixVersion = 0xa000;
    /// Информация о цвете.
    public static final int ColorSpace = 0xa001;
    /// Аудио файл.
    public static final int RelatedSoundFile = 0xa004;
    /**
     * Strobe energy at capture, as a rational.
     */
    public static final int FlashEnergy = 0xa20b;
    /// Информация, используемая программами компьютерной для
    /// помощи в анализе спектра изображения.
    public static final int SpatialFrequencyResponse = 0xa20c;
    /// Горизонтальное разрешение/
    public static final int FocalPlaneXResolution = 0xa20e;
    /// Вертикальное разрешение
    public static final int FocalPlaneYResolution = 0xa20f;
    /// Единица измерения горизонтального и вертикального разрешения
    public static final int FocalPlaneResolutionUnit = 0xa210;
    /// Координаты основного изображения.
    public static final int SubjectLocation = 0xa214;
    /// Степень экспозиции в цифровой форме.
    public static final int ExposureIndex = 0xa215;
    /// Сенсор изображения в цифровом устройстве.
    public static final int SensingMethod = 0xa217;
    /// Источник изображения.
    public static final int FileSource = 0xa300;
    /// Тип изображения.
    public static final int SceneType = 0xa301;
    /// Однокристальная цветная область цветовой фильтрации
    ///  компонент изображения с соответствующим расположением пикселей.
    public static final int CFAPattern = 0xa302;
    /**
     * Whether special processing was applied to the image data, as an Exif code.
     */
    public static final int CustomRendered = 0xa401;
    /**
     * Exposure mode set at capture (automatic, manual or automatic bracketing), as an Exif code.
     */
    public static final int ExposureMode = 0xa402;
    /// Баланс белого цвета.
    public static final int WhiteBalance = 0xa403;
    /// Расширение кадра изображения на экран.
    public static final int DigitalZoomRatio = 0xa404;
    /// Эквивалентный объектив.
    public static final int FocalLengthIn35MmFilm = 0xa405;
    /**
     * Kind of scene that was shot, such as standard, landscape, portrait or night, as an Exif
     * code.
     */
    public static final int SceneCaptureType = 0xa406;
    /**
     * Degree of overall gain adjustment applied, as an Exif code.
     */
    public static final int GainControl = 0xa407;
    /**
     * Direction of contrast processing the device applied, as an Exif code.
     */
    public static final int Contrast = 0xa408;
    /**
     * Direction of saturation processing the device applied, as an Exif code.
     */
    public static final int Saturation = 0xa409;
    /**
     * Direction of sharpness processing the device applied, as an Exif code.
     */
    public static final int Sharpness = 0xa40a;
    /**
     * Undefined-type block that describes the picture-taking conditions of a particular device
     * model.
     */
    public static final int DeviceSettingDescription = 0xa40b;
    /**
     * Coarse range of the distance to the subject as an Exif code, unlike the measured
     * SubjectDistance.
     */
    public static final int SubjectDistanceRange = 0xa40c;
    /**
     * ASCII identifier meant to be unique to this image.
     */
    public static final int ImageUniqueID = 0xa420;
    /// Версия GPS.
    public static final int GPSVersionID = 0x0000;
    /// Ссылка на широту.
    public static final int GPSLatitudeRef = 0x0001;
    /// Широта (градусы, минуты, секунды).
    public static final int GPSLatitude = 0x0002;
    /**
     * Letter that tells whether GPSLongitude is east or west; the longitude value itself carries
     * no sign.
     */
    public static final int GPSLongitudeRef = 0x0003;
    /// Долгота (градусы, минуты, секунды).
    public static final int GPSLongitude = 0x0004;
    /// Ссылка высоты.
    public static final int GPSAltitudeRef = 0x0005;
    /// Высота над уровнем моря (метры).
    public static final int GPSAltitude = 0x0006;
    /// Время GPS (атомное часы).
    public static final int GPSTimestamp = 0x0007;
    /// Спутники, используемые для измерения.
    public static final int GPSSatellites = 0x0008;
    /// Статус приемника.
    public static final int GPSStatus = 0x0009;
    /// Режим измерения.
    public static final int GPSMeasureMode = 0x000a;
    /// Точность измерений.
    public static final int GPSDOP = 0x000b;
    /// Скорость приемника.
    public static final int GPSSpeedRef = 0x000c;
    /// Скорость приемника.
    public static final int GPSSpeed = 0x000d;
    /// Направление движения.
    public static final int GPSTrackRef = 0x000e;
    /// Направление движения.
    public static final int GPSTrack = 0x000f;
    /**
     * Letter that tells whether GPSImgDirection is measured from true or magnetic north.
     */
    public static final int GPSImgDirectionRef = 0x0010;
    /**
     * Direction the image faced at capture, in degrees.
     */
    public static final int GPSImgDirection = 0x0011;
    /// Геодезические данные.
    public static final int GPSMapDatum = 0x0012;
    /**
     * Letter that tells whether GPSDestLatitude is north or south.
     */
    public static final int GPSDestLatitudeRef = 0x0013;
    /// Широта цели.
    public static final int GPSDestLatitude = 0x0014;
    /**
     * Letter that tells whether GPSDestLongitude is east or west.
     */
    public static final int GPSDestLongitudeRef = 0x0015;
    /// Долгота цели.
    public static final int GPSDestLongitude = 0x0016;
    /**
     * Letter that tells whether GPSDestBearing is measured from true or magnetic north.
     */
    public static final int GPSDestBearingRef = 0x0017;
    /// Азимут цели.
    public static final int GPSDestBearing = 0x0018;
    /**
     * Letter that gives the unit of GPSDestDistance.
     */
    public static final int GPSDestDistanceRef = 0x0019;
    /// Расстояние цели.
    public static final int GPSDestDistance = 0x001a;
    /// Наименование метода GPS.
    public static final int GPSProcessingMethod = 0x001b;
    /// Информация о местоположении GPS.
    public static final int GPSAreaInformation = 0x001c;
    /// Дата GPS.
    public static final int GPSDateStamp = 0x001d;
    /// Поправка дифференциала GPS.
    public static final int GPSDifferential = 0x001e;
    /// Oстальные поля TIFF.
    public static final int StripOffsets = 0x0111;
    /**
     * Byte offset where the embedded JPEG thumbnail starts; it is needed together with
     * JPEGInterchangeFormatLength to cut the thumbnail out of the file.
     */
    public static final int JPEGInterchangeFormat = 0x0201;
    /**
     * Length in bytes of the JPEG data that JPEGInterchangeFormat points at.
     */
    public static final int JPEGInterchangeFormatLength = 0x0202;
    /**
     * Offset of the Exif sub-directory; tags such as ExposureTime and FNumber are reached by
     * following it, not found in the main directory.
     */
    public static final int ExifIfdPointer = 0x8769;
    /**
     * Offset of the GPS sub-directory, where the GPS-prefixed tags live; their small numbers from
     * 0x0000 to 0x001e belong to that directory.
     */
    public static final int GPSIfdPointer = 0x8825;
    /**
     * Rows of image data in each strip; the last strip may hold fewer.
     */
    public static final int RowsPerStrip = 0x0116;
    /**
     * Byte count of each strip, one per StripOffsets entry.
     */
    public static final int StripByteCounts = 0x0117;
    /**
     * Valid image width in pixels as recorded in the Exif directory, which may differ from
     * ImageWidth.
     */
    public static final int PixelXDimension = 0xa002;
    /**
     * Valid image height, the counterpart of PixelXDimension.
     */
    public static final int PixelYDimension = 0xa003;
    /**
     * Gamma coefficient, as a rational.
     */
    public static final int Gamma = 0xa500;
    /**
     * Says which kind of sensitivity, such as StandardOutputSensitivity or ISOSpeed,
     * PhotographicSensitivity reports.
     */
    public static final int SensitivityType = 0x8830;
    /**
     * Standard output sensitivity of the camera.
     */
    public static final int StandardOutputSensitivity = 0x8831;
    /**
     * Recommended exposure index of the camera.
     */
    public static final int RecommendedExposureIndex = 0x8832;
    /**
     * ISO speed value.
     */
    public static final int ISOSpeed = 0x8833;
    /**
     * Latitude yyy value that goes with ISOSpeed.
     */
    public static final int ISOSpeedLatitudeYYY = 0x8834;
    /**
     * Latitude zzz value that goes with ISOSpeed.
     */
    public static final int ISOSpeedLatitudeZZZ = 0x8835;
    /**
     * Name of the camera owner, as ASCII.
     */
    public static final int CameraOwnerName = 0xa430;
    /**
     * Serial number of the camera body.
     */
    public static final int BodySerialNumber = 0xa431;
    /**
     * Maker of the lens.
     */
    public static final int LensMake = 0xa433;
    /**
     * Model name of the lens.
     */
    public static final int LensModel = 0xa434;
    /**
     * Serial number of the lens.
     */
    public static final int LensSerialNumber = 0xa435;
    /**
     * Four rationals: minimum and maximum focal length, then the minimum F-number at each; it is
     * declared after LensSerialNumber although its number is lower, and the static block follows
     * the same order.
     */
    public static final int LensSpecification = 0xa432;

    static {
        // Runs once when the class is initialized; the anonymous EnumBuilder subclass fills itself
        // through an instance initializer that pairs each name string with its number, and
        // Integer.class names the value type of the constants.
        EnumBase.register(new EnumBase.EnumBuilder(ExifTag.class,
                                                   Integer.class) {
            {
                // The entries repeat the constants in declaration order, and the L suffix makes
                // each a long literal of the same number; the compiler does not check the strings
                // or literals against the fields, so a mismatch in spelling or value goes
                // unnoticed.
                addEntry("ImageWidth", 0x100L);
                addEntry("ImageLength", 0x101L);
                addEntry("BitsPerSample", 0x102L);
                addEntry("Compression", 0x103L);
                addEntry("PhotometricInterpretation", 0x106L);
                addEntry("ImageDescription", 0x10eL);
                addEntry("Make", 0x10fL);
                addEntry("Model", 0x110L);
                addEntry("Orientation", 0x112L);
                addEntry("SamplesPerPixel", 0x115L);
                addEntry("XResolution", 0x11aL);
                addEntry("YResolution", 0x11bL);
                addEntry("PlanarConfiguration", 0x11cL);
                addEntry("ResolutionUnit", 0x128L);
                addEntry("TransferFunction", 0x12dL);
                addEntry("Software", 0x131L);
                addEntry("DateTime", 0x132L);
                addEntry("Artist", 0x13bL);
                addEntry("WhitePoint", 0x13eL);
                addEntry("PrimaryChromaticities", 0x13fL);
                addEntry("YCbCrCoefficients", 0x211L);
                addEntry("YCbCrSubSampling", 0x212L);
                addEntry("YCbCrPositioning", 0x213L);
                addEntry("ReferenceBlackWhite", 0x214L);
                addEntry("Copyright", 0x8298L);
                addEntry("ExposureTime", 0x829aL);
                addEntry("FNumber", 0x829dL);
                addEntry("ExposureProgram", 0x8822L);
                addEntry("SpectralSensitivity", 0x8824L);
                addEntry("PhotographicSensitivity", 0x8827L);
                addEntry("OECF", 0x8828L);
                addEntry("ExifVersion", 0x9000L);
                addEntry("DateTimeOriginal", 0x9003L);
                addEntry("DateTimeDigitized", 0x9004L);
                addEntry("ComponentsConfiguration", 0x9101L);
                addEntry("CompressedBitsPerPixel", 0x9102L);
                addEntry("ShutterSpeedValue", 0x9201L);
                addEntry("ApertureValue", 0x9202L);
                addEntry("BrightnessValue", 0x9203L);
                addEntry("ExposureBiasValue", 0x9204L);
                addEntry("MaxApertureValue", 0x9205L);
                addEntry("SubjectDistance", 0x9206L);
                addEntry("MeteringMode", 0x9207L);
                addEntry("LightSource", 0x9208L);
                addEntry("Flash", 0x9209L);
                addEntry("FocalLength", 0x920aL);
                addEntry("SubjectArea", 0x9214L);
                addEntry("MakerNote", 0x927cL);
                addEntry("UserComment", 0x9286L);
                addEntry("SubsecTime", 0x9290L);
                addEntry("SubsecTimeOriginal", 0x9291L);
                addEntry("SubsecTimeDigitized", 0x9292L);
                addEntry("FlashpixVersion", 0xa000L);
                addEntry("ColorSpace", 0xa001L);
                addEntry("RelatedSoundFile", 0xa004L);
                addEntry("FlashEnergy", 0xa20bL);
                addEntry("SpatialFrequencyResponse", 0xa20cL);
                addEntry("FocalPlaneXResolution", 0xa20eL);
                addEntry("FocalPlaneYResolution", 0xa20fL);
                addEntry("FocalPlaneResolutionUnit", 0xa210L);
                addEntry("SubjectLocation", 0xa214L);
                addEntry("ExposureIndex", 0xa215L);
                addEntry("SensingMethod", 0xa217L);
                addEntry("FileSource", 0xa300L);
                addEntry("SceneType", 0xa301L);
                addEntry("CFAPattern", 0xa302L);
                addEntry("CustomRendered", 0xa401L);
                addEntry("ExposureMode", 0xa402L);
                addEntry("WhiteBalance", 0xa403L);
                addEntry("DigitalZoomRatio", 0xa404L);
                addEntry("FocalLengthIn35MmFilm", 0xa405L);
                addEntry("SceneCaptureType", 0xa406L);
                addEntry("GainControl", 0xa407L);
                addEntry("Contrast", 0xa408L);
                addEntry("Saturation", 0xa409L);
                addEntry("Sharpness", 0xa40aL);
                addEntry("DeviceSettingDescription", 0xa40bL);
                addEntry("SubjectDistanceRange", 0xa40cL);
                addEntry("ImageUniqueID", 0xa420L);
                // GPS numbers restart at zero, so 0 is a real tag number here and cannot stand for
                // "no tag".
                addEntry("GPSVersionID", 0x0000L);
                addEntry("GPSLatitudeRef", 0x0001L);
                addEntry("GPSLatitude", 0x0002L);
                addEntry("GPSLongitudeRef", 0x0003L);
                addEntry("GPSLongitude", 0x0004L);
                addEntry("GPSAltitudeRef", 0x0005L);
                addEntry("GPSAltitude", 0x0006L);
                addEntry("GPSTimestamp", 0x0007L);
                addEntry("GPSSatellites", 0x0008L);
                addEntry("GPSStatus", 0x0009L);
                addEntry("GPSMeasureMode", 0x000aL);
                addEntry("GPSDOP", 0x000bL);
                addEntry("GPSSpeedRef", 0x000cL);
                addEntry("GPSSpeed", 0x000dL);
                addEntry("GPSTrackRef", 0x000eL);
                addEntry("GPSTrack", 0x000fL);
                addEntry("GPSImgDirectionRef", 0x0010L);
                addEntry("GPSImgDirection", 0x0011L);
                addEntry("GPSMapDatum", 0x0012L);
                addEntry("GPSDestLatitudeRef", 0x0013L);
                addEntry("GPSDestLatitude", 0x0014L);
                addEntry("GPSDestLongitudeRef", 0x0015L);
                addEntry("GPSDestLongitude", 0x0016L);
                addEntry("GPSDestBearingRef", 0x0017L);
                addEntry("GPSDestBearing", 0x0018L);
                addEntry("GPSDestDistanceRef", 0x0019L);
                addEntry("GPSDestDistance", 0x001aL);
                addEntry("GPSProcessingMethod", 0x001bL);
                addEntry("GPSAreaInformation", 0x001cL);
                addEntry("GPSDateStamp", 0x001dL);
                addEntry("GPSDifferential", 0x001eL);
                // The remaining TIFF and later Exif entries follow the field order above, not
                // numeric order.
                addEntry("StripOffsets", 0x0111L);
                addEntry("JPEGInterchangeFormat", 0x0201L);
                addEntry("JPEGInterchangeFormatLength", 0x0202L);
                addEntry("ExifIfdPointer", 0x8769L);
                addEntry("GPSIfdPointer", 0x8825L);
                addEntry("RowsPerStrip", 0x0116L);
                addEntry("StripByteCounts", 0x0117L);
                addEntry("PixelXDimension", 0xa002L);
                addEntry("PixelYDimension", 0xa003L);
                addEntry("Gamma", 0xa500L);
                addEntry("SensitivityType", 0x8830L);
                addEntry("StandardOutputSensitivity", 0x8831L);
                addEntry("RecommendedExposureIndex", 0x8832L);
                addEntry("ISOSpeed", 0x8833L);
                addEntry("ISOSpeedLatitudeYYY", 0x8834L);
                addEntry("ISOSpeedLatitudeZZZ", 0x8835L);
                addEntry("CameraOwnerName", 0xa430L);
                addEntry("BodySerialNumber", 0xa431L);
                addEntry("LensMake", 0xa433L);
                addEntry("LensModel", 0xa434L);
                addEntry("LensSerialNumber", 0xa435L);
                // This is the last entry; a new constant needs its own addEntry line here, before
                // the closing braces.
                addEntry("LensSpecification", 0xa432L);
            }
        });
    }
}
