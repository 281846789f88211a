/*
 * Holds the XMP Dynamic Media property names. Each is built once at class initialization by
 * StringFormatter.format from the literal prefix "xmpDM" and a camel-case local name that starts
 * with a colon. The fields are mostly in alphabetical order, but the run from NUMBER_OF_BEATS
 * onward is not. No field depends on another, so the order has no effect on the values. The class
 * keeps no state beyond these strings and cannot be instantiated.
 */
package com.belvovio.viewer.internal.bundled.lib.ps.internal.xmpdm;

import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

/**
 * Fields names collection.
 */
public final class XmpDmNames {
    /**
     * Local names in this class use camel case, for example ":absPeakAudioFilePath". The case must
     * be kept exactly when adding entries, because string comparison is case-sensitive.
     */
    public static final String ABS_PEAK_AUDIO_FILE_PATH = StringFormatter.format(new String[]{"xmpDM", ":absPeakAudioFilePath"});
    public static final String ALBUM = StringFormatter.format(new String[]{"xmpDM", ":album"});
    public static final String ALT_TAPE_NAME = StringFormatter.format(new String[]{"xmpDM", ":altTapeName"});
    public static final String ALT_TIMECODE = StringFormatter.format(new String[]{"xmpDM", ":altTimecode"});
    public static final String ARTIST = StringFormatter.format(new String[]{"xmpDM", ":artist"});
    /**
     * A deprecated field is still built at class initialization like every other field. The
     * annotation only makes the compiler warn wherever the field is used; it does not remove or
     * change the value.
     */
    @Deprecated
    public static final String AUDIO_MOD_DATE = StringFormatter.format(new String[]{"xmpDM", ":audioModDate"});
    public static final String AUDIO_CHANNEL_TYPE = StringFormatter.format(new String[]{"xmpDM", ":audioChannelType"});
    public static final String AUDIO_COMPRESSOR = StringFormatter.format(new String[]{"xmpDM", ":audioCompressor"});
    public static final String AUDIO_SAMPLE_RATE = StringFormatter.format(new String[]{"xmpDM", ":audioSampleRate"});
    public static final String AUDIO_SAMPLE_TYPE = StringFormatter.format(new String[]{"xmpDM", ":audioSampleType"});
    public static final String BEAT_SPLICE_PARAMS = StringFormatter.format(new String[]{"xmpDM", ":beatSpliceParams"});
    public static final String CAMERA_ANGLE = StringFormatter.format(new String[]{"xmpDM", ":cameraAngle"});
    public static final String CAMERA_LABEL = StringFormatter.format(new String[]{"xmpDM", ":cameraLabel"});
    public static final String CAMERA_MOVE = StringFormatter.format(new String[]{"xmpDM", ":cameraMove"});
    public static final String CLIENT = StringFormatter.format(new String[]{"xmpDM", ":client"});
    public static final String COMMENT = StringFormatter.format(new String[]{"xmpDM", ":comment"});
    public static final String COMPOSER = StringFormatter.format(new String[]{"xmpDM", ":composer"});
    public static final String CONTRIBUTED_MEDIA = StringFormatter.format(new String[]{"xmpDM", ":contributedMedia"});
    /**
     * This is the second of the two deprecated entries; it is treated the same way as
     * AUDIO_MOD_DATE.
     */
    @Deprecated
    public static final String COPYRIGHT = StringFormatter.format(new String[]{"xmpDM", ":copyright"});
    public static final String DIRECTOR = StringFormatter.format(new String[]{"xmpDM", ":director"});
    public static final String DIRECTOR_PHOTOGRAPHY = StringFormatter.format(new String[]{"xmpDM", ":directorPhotography"});
    public static final String DURATION = StringFormatter.format(new String[]{"xmpDM", ":duration"});
    public static final String ENGINEER = StringFormatter.format(new String[]{"xmpDM", ":engineer"});
    public static final String FILE_DATA_RATE = StringFormatter.format(new String[]{"xmpDM", ":fileDataRate"});
    public static final String GENRE = StringFormatter.format(new String[]{"xmpDM", ":genre"});
    public static final String GOOD = StringFormatter.format(new String[]{"xmpDM", ":good"});
    public static final String INSTRUMENT = StringFormatter.format(new String[]{"xmpDM", ":instrument"});
    public static final String INTRO_TIME = StringFormatter.format(new String[]{"xmpDM", ":introTime"});
    /**
     * Despite the field name, KEY holds an ordinary property name, ":key", built the same way as
     * its neighbours.
     */
    public static final String KEY = StringFormatter.format(new String[]{"xmpDM", ":key"});
    public static final String LOG_COMMENT = StringFormatter.format(new String[]{"xmpDM", ":logComment"});
    public static final String LOOP = StringFormatter.format(new String[]{"xmpDM", ":loop"});
    /**
     * NUMBER_OF_BEATS comes before MARKERS, which breaks the alphabetical order. Reordering has no
     * effect because no initializer reads another field.
     */
    public static final String NUMBER_OF_BEATS = StringFormatter.format(new String[]{"xmpDM", ":numberOfBeats"});
    public static final String MARKERS = StringFormatter.format(new String[]{"xmpDM", ":markers"});
    public static final String OUT_CUE = StringFormatter.format(new String[]{"xmpDM", ":outCue"});
    public static final String PROJECT_NAME = StringFormatter.format(new String[]{"xmpDM", ":projectName"});
    public static final String PROJECT_REF = StringFormatter.format(new String[]{"xmpDM", ":projectRef"});
    /**
     * The last four entries follow PROJECT_REF without alphabetical order. They are built the same
     * way, with the "xmpDM" prefix.
     */
    public static final String TIME_FORMAT = StringFormatter.format(new String[]{"xmpDM", ":timeFormat"});
    public static final String TIME_VALUE = StringFormatter.format(new String[]{"xmpDM", ":timeValue"});
    public static final String SCALE = StringFormatter.format(new String[]{"xmpDM", ":scale"});
    public static final String VALUE = StringFormatter.format(new String[]{"xmpDM", ":value"});

    /**
     * Prevents from initialization
     */
    private XmpDmNames() {
    }
}
