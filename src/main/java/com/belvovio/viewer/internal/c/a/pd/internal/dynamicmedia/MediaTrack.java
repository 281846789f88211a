package com.belvovio.viewer.internal.c.a.pd.internal.dynamicmedia;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.mediakeys.PaintFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.xml.XmlSerializable;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp.types.Rational;

/**
 * Indicates a type of media track
 */
public final class MediaTrack extends XmlSerializable {
    /**
     * Media track type
     */
    private Rational type;
    /**
     * Channels count
     */
    private int channelCount;

    /**
     * Constructor
     *
     * @param type
     * @param channelCount
     */
    public MediaTrack(Rational type, int channelCount) {
        // Neither argument is checked; type must be non-null by the time toXml runs, or it throws
        // NullPointerException.
        this.type = type;
        this.channelCount = channelCount;
    }

    /**
     * Gets the media track type.
     *
     * @return The media track type.
     */
    public Rational getType() {
        return type;
    }

    /**
     * Sets the media track type.
     *
     * @param type value for setting.
     */
    public void setType(Rational type) {
        this.type = type;
    }

    /**
     * Gets number of audio channels. 2 = stereo
     *
     * @return Channels count.
     */
    public int getChannelCount() {
        return channelCount;
    }

    /**
     * Sets number of audio channels. 2 = stereo
     *
     * @param channelCount value for setting.
     */
    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    /**
     * Gets xml representation.
     *
     * @return XML representation of media track.
     */
    @Override
    public String toXml() {
        TextBuilder sb = new TextBuilder();
        // Writes the track type element first, with the type's own XML nested inside, then the
        // channel count; each element ends with a newline.
        sb.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{
                PaintFactory.trackType,
                this.type.toXml(),
                '\n'});
        // The count is written as a decimal integer, e.g. 2 gives the channel count tag wrapping
        // "2"; zero and negative counts are not refused.
        sb.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{
                PaintFactory.channelCount,
                Int32Helper.toString(this.channelCount),
                '\n'});
        return sb.toString();
    }
}
