/*
 * Models a media-timing element with a byte track and an unsigned time, both read from attributes,
 * with no child content. writeTo always emits track and emits time only when its low 32 bits are
 * non-zero.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class MediaTiming extends XmlElementBase
{
    /**
     * Not set by initDefaults, so an instance without a track attribute keeps Java's default of 0
     * and writes "0".
     */
    private byte track;
    private long time;
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(new String[] { "track", "time" });

    public MediaTiming(XmlReader reader)
    {
        this.initDefaults();
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (MediaTiming.ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        MediaTiming.this.track = ValueConverter.parseByte(value);
                        return true;
                    case 1:
                        MediaTiming.this.time = XmlElementBase.parseUnsignedLong(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        // No children are expected, so parseEmpty is used in place of parseChildren.
        this.parseEmpty(reader);
    }

    public MediaTiming()
    {
        this.initDefaults();
    }

    private void initDefaults()
    {
        // 0 is the value that writeTo leaves out, so a default instance writes track only.
        this.time = 0L;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name)
    {
        writer.addRelationship(prefix, name, null);
        writer.setAttribute("track", ValueConverter.formatByte(this.track));
        // Only the low 32 bits decide: time 0 is omitted and time 500 is written as "500".
        if ((this.time & 0xFFFFFFFFL) != 0L) {
            writer.setAttribute("time", ValueConverter.formatUnsignedLong(this.time));
        }
        writer.endElement();
    }

    public final byte getTrack()
    {
        return this.track;
    }

    public final void setTrack(byte value)
    {
        this.track = value;
    }

    public final long getTime()
    {
        return this.time;
    }

    public final void setTime(long value)
    {
        this.time = value;
    }
}
