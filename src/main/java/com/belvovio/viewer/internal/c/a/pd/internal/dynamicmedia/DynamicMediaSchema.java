package com.belvovio.viewer.internal.c.a.pd.internal.dynamicmedia;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.mediakeys.PaintFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp2.XmpSchema;
import com.belvovio.viewer.internal.c.a.pd.internal.l59y.TextValue;
import com.belvovio.viewer.internal.c.a.pd.internal.l59y.LongValue;
import com.belvovio.viewer.internal.c.a.pd.internal.l59y.BooleanValue;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp.types.Rational;

/// <summary>
/// XMP schema for Dynamic Media properties.
/// </summary>
public final class DynamicMediaSchema extends XmpSchema {
    /**
     * Lookup keys are lowercased before this search, and the switch selects by position, so the
     * order must match the cases: 0 is the sample rate, 1 is good.
     */
    private static final KeywordTable knownKeys = new KeywordTable(
            "xmpdm:audiosamplerate",
            "xmpdm:good");

    /**
     * Constructor
     */
    public DynamicMediaSchema() {
        // Fixes the xmpDM prefix and its namespace URI.
        super("xmpDM", "http://ns.adobe.com/xmp/1.0/DynamicMedia/");
    }

    /**
     * Set property by key and string value.
     *
     * @param key   key
     * @param value value to set
     */
    @Override
    public void setProperty(String key, String value) {
        // Null and empty keys are refused before the key is lowercased.
        if (StringUtils.isNullOrEmpty(key)) {
            throw new ArgumentNullException("key", "DynamicMedia property could not be null");
        }

        // Any index without a case goes to the base class, which receives the key and value as
        // given.
        switch (knownKeys.indexOf(StringUtils.toLowerInvariant(key))) {
            case 0: //AudioSampleRate
                // Sample rate text is stored as a number rather than as text.
                setNumericProperty(key, value);
                break;
            case 1: //Good
                // The good flag text is parsed through the boolean setter.
                setBooleanProperty(key, value);
                break;
            default:
                super.setProperty(key, value);
                break;
        }
    }

    /**
     * Sets album name.
     *
     * @param album Album name
     */
    public void setAlbum(String album) {
        setProperty(PaintFactory.album, new TextValue(album));
    }


    /**
     * Sets alternative tape name.
     *
     * @param altTapeName tape name
     */
    public void setAltTapeName(String altTapeName) {
        setProperty(PaintFactory.altTapeName, new TextValue(altTapeName));
    }

    /**
     * Sets Artist.
     *
     * @param artist Artist value
     */
    public void setArtist(String artist) {
        setProperty(PaintFactory.artist, new TextValue(artist));
    }

    /**
     * Sets first frame timecode and frame rate information.
     *
     * @param startTimecode Timecode format and value of the first frame.
     */
    public void setStartTimecode(Timecode startTimecode) {
        // Stores the Timecode object itself; its toXml needs a non-null format.
        setProperty(PaintFactory.startTimecode, startTimecode);
    }

    /**
     * Sets File comment option specifies a note about the video file.
     *
     * @param comment Comment text
     */
    public void setComment(String comment) {
        setProperty(PaintFactory.comment, new TextValue(comment));
    }

    /**
     * Sets Audio channel type.
     *
     * @param channelType Audio channel type.
     */
    public void setAudioChannelType(ChannelType channelType) {
        // A null channelType throws NullPointerException at toString; the stored text is the
        // channel string, such as "5.1".
        setProperty(PaintFactory.audioChannelType, new TextValue(channelType.toString()));
    }

    /**
     * Sets Track number option specifies a numeric CD track value.
     *
     * @param trackNumber value of track number
     */
    public void setTrackNumber(int trackNumber) {
        // The int is widened into a LongValue; zero and negative numbers are not refused.
        setProperty(PaintFactory.trackNumber, new LongValue(trackNumber));
    }

    /**
     * Sets Audio sample type.
     *
     * @param sampleType Audio sample type
     */
    public void setAudioSampleType(SampleType sampleType) {
        // A null sampleType throws NullPointerException; the stored text is the sample string,
        // such as "16Int".
        setProperty(PaintFactory.audioSampleType, new TextValue(sampleType.toString()));
    }

    /**
     * Sets manifest media track.
     *
     * @param track Manifest media track
     */
    public void setTrack(MediaTrack track) {
        // Stores the MediaTrack object itself; its toXml needs a non-null type.
        setProperty(PaintFactory.track, track);
    }

    /**
     * Not supported; always throws NotImplementedException.
     *
     * @param value Raw value.
     */
    public void unwrapValue(Object value) {
        throw new NotImplementedException();
    }

    /**
     * Sets primary composer of the music.
     *
     * @param composer The primary composer of the music.
     */
    public void setComposer(String composer) {
        setProperty(PaintFactory.composer, new TextValue(composer));
    }

    /**
     * Sets name of the engineer who mixed the content.
     *
     * @param engineer Name of the engineer who mixed the content.
     */
    public void setEngineer(String engineer) {
        setProperty(PaintFactory.engineer, new TextValue(engineer));
    }

    /**
     * Sets music genre.
     *
     * @param genre The music genre.
     */
    public void setGenre(String genre) {
        setProperty(PaintFactory.genre, new TextValue(genre));
    }

    /**
     * Sets the main musical instrument.
     *
     * @param instrument The main musical instrument.
     */
    public void setInstrument(String instrument) {
        setProperty(PaintFactory.instrument, new TextValue(instrument));
    }

    /**
     * Sets description of the content intended for logging or other human
     * consideration.
     *
     * @param logComment Description of the content intended for logging or other human
     *                   consideration.
     */
    public void setLogComment(String logComment) {
        setProperty(PaintFactory.logComment, new TextValue(logComment));
    }

    /**
     * Sets the ISO date, or portion thereof, that the media content was
     * released.
     *
     * @param releaseDate The ISO date, or portion thereof, that the media content was
     *                    released
     */
    public void setReleaseDate(String releaseDate) {
        // Stored as plain text; the date form is not checked.
        setProperty(PaintFactory.releaseDate, new TextValue(releaseDate));
    }

    /**
     * Not supported; always throws NotImplementedException.
     *
     * @param value Raw value.
     */
    public void setUnsupportedValue2(Object value) {
        throw new NotImplementedException();
    }

    /**
     * Sets the scene number.
     *
     * @param scene Scene number value.
     */
    public void setScene(String scene) {
        setProperty(PaintFactory.scene, new TextValue(scene));
    }

    /**
     * Sets shot name.
     *
     * @param shotName shotName value.
     */
    public void setShotName(String shotName) {
        setProperty(PaintFactory.shotName, new TextValue(shotName));
    }

    /**
     * Sets alternate manifest media track.
     *
     * @param altTrack Alternate manifest media track.
     */
    public void setAltTrack(MediaTrack altTrack) {
        // Same storage as setTrack, but under the alternate track key.
        setProperty(PaintFactory.altTrack, altTrack);
    }

    /**
     * Sets take number of this clip.
     *
     * @param takeNumber take number value.
     */
    public void setTakeNumber(String takeNumber) {
        setProperty(PaintFactory.takeNumber, new TextValue(takeNumber));
    }

    /**
     * Sets tape name.
     *
     * @param tapeName tape name value.
     */
    public void setTapeName(String tapeName) {
        setProperty(PaintFactory.tapeName, new TextValue(tapeName));
    }

    /**
     * Sets audio sample rate.
     *
     * @param audioSampleRate audio sample rate value.
     */
    public void setAudioSampleRate(Rational audioSampleRate) {
        // Stores a Rational directly, while the string path in setProperty goes through the
        // numeric setter.
        setProperty(PaintFactory.audioSampleRate, audioSampleRate);
    }

    /**
     * Sets Organizational layer specific title of the video/audio/media file.
     *
     * @param title Organizational layer specific title of the video/audio/media file.
     */
    public void setTitle(String title) {
        setProperty(PaintFactory.title, new TextValue(title));
    }

    /**
     * Sets whether an asset is a good take.
     *
     * @param good Whether the asset is a good take
     */
    public void setGood(boolean good) {
        // Typed counterpart of the string path that setProperty uses for the good key.
        setProperty(PaintFactory.good, new BooleanValue(good));
    }

    /**
     * Sets version name.
     * @param versionName versionName value.
     */
    public void setVersionName(String versionName) {
        setProperty(PaintFactory.versionName, new TextValue(versionName));
    }

    /**
     * Sets workflow phase.
     * @param workflowPhase workflowPhase value.
     */
    public void setWorkflowPhase(String workflowPhase) {
        setProperty(PaintFactory.workflowPhase, new TextValue(workflowPhase));
    }
}
