package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Contains all information about checksum
 */
public class ChecksumInfo extends XmlElementBase
{
    /**
     * Both hold unsigned 32-bit values in a long. Only the low 32 bits count when writing.
     */
    private long length;
    private long hash;

    private final static StringIndexMap childNames = new StringIndexMap(
            "len",
            "hash"
    );

    /**
     * Initializes a new instance of the {@link ChecksumInfo} class
     *
     * @param reader {@link XmlReader}
     */
    public ChecksumInfo(XmlReader reader)
    {

        //Reading attributes

        initDefaults();
        parseAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handleAttribute(String value, String data)
            {
                switch (childNames.indexOf(value))
                {
                    case 0:
                        length = parseUnsignedLong(data);
                        return true;

                    case 1:
                        hash = parseUnsignedLong(data);
                        return true;

                    default:
                        return false;
                }
            }
        });

        parseEmpty(reader);
    }

    /**
     * Initializes a new instance of the {@link ChecksumInfo} class
     */
    public ChecksumInfo()
    {

        initDefaults();
    }

    /**
     * Initialize default properties
     */
    private void initDefaults()
    {
        // Only length is reset. hash keeps Java's default of 0.
        this.length = 0;
    }

    /**
     * Writes {@link ChecksumInfo} element
     *
     * @param ns        Namespace prefix
     * @param uriWriter Uri writer <see cref="TransitionalUriWriter" />
     * @param name      Element name
     */
    @Override
    public void writeTo(final String ns, TransitionalUriWriter uriWriter, final String name)
    {
        uriWriter.addRelationship(ns, name, null);

        // len is omitted when its low 32 bits are zero, which is the default. For example,
        // 4294967296L masks to 0, so len is left out.
        if ((this.length & 0xFFFFFFFFL) != 0)
        {
            uriWriter.setAttribute("len", ValueConverter.formatUInt32(this.length));
        }

        // hash is always written, even when it is 0.
        uriWriter.setAttribute("hash", ValueConverter.formatUInt32(this.hash));

        uriWriter.writeEndElement();
    }

    /**
     * Length of checksum. Default is 0
     *
     * @return the length
     */
    public final long getLength()
    {
        return length;
    }

    /**
     * @param value the length to set
     */
    public final void setLength(long value)
    {
        // No range check. Bits above the low 32 are ignored by the zero test in writeTo.
        length = value;
    }

    /**
     * Hash code of checksum
     *
     * @return the hash
     */
    public final long getHash()
    {
        return hash;
    }

    /**
     * @param value the hash to set
     */
    public final void setHash(long value)
    {
        hash = value;
    }

}
