/*
 * Holds a GUID with an optional prefix and writes it back as text. The string constructor splits
 * on ':' and parses the last part as the GUID; the UUID and Guid2 constructors turn their value
 * into a string and reuse that path.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.xmp.types;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Guid2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.XmlSerializable;

import java.util.UUID;

public final class XmpGuid extends XmlSerializable {
    private String prefix;
    private Guid2 guid = new Guid2();

    /**
     * Initializes a new instance of the  {@link XmpGuid} class.
     * @param value The value.
     */
    public XmpGuid(final String value) {
        if (StringUtils.isNullOrEmpty(value)) {
            throw new ArgumentNullException("value");
        }

        // Input that splits into more than two parts is rejected; a single part means there is no
        // prefix.
        final String[] parts = StringUtils.split(value, ':');
        if (parts.length > 2) {
            throw new ArgumentException("Invalid guid form", "value");
        }

        String guidValue = parts.length == 2 ? parts[1] : parts[0];

        // Any RuntimeException from Guid2 parsing becomes an ArgumentException, so bad GUID text
        // raises the same exception type as a bad shape.
        try {
            setGuid(new Guid2(guidValue).copy());
        } catch (RuntimeException e) {
            throw new ArgumentException("Invalid guid value", "value");
        }

        // With one part the prefix stays null, which toXml treats as no prefix.
        prefix = parts.length == 2 ? parts[0] : null;
    }

    /**
     * Initializes a new instance of the  {@link XmpGuid} class.
     * @param uuid The UUID.
     */
    public XmpGuid(final UUID uuid) {
        this(Guid2.fromUuid(uuid));        
    }

    XmpGuid(final Guid2 value) {
        this(value.toString());
    }

    /**
     * Gets the prefix.
     * @return The prefix.
     */
    public String getPrefix() {
        return this.prefix;
    }

    /**
     * Sets the prefix.
     * @param prefix The prefix.
     */
    public void setPrefix(final String prefix) {
        this.prefix = prefix;
    }

    public UUID getUuid() {
        return Guid2.toUuid(getGuid());
    }

    public Guid2 getGuid() {
        return this.guid.copy();
    }

    public void setUuid(final UUID value) {
        setGuid(Guid2.fromUuid(value));
    }

    void setGuid(final Guid2 value) {
        this.guid = value.copy();
    }
    
    @Override
    public String toXml() {
        // A null prefix gives just the GUID text; otherwise the prefix and GUID are joined with
        // ':', the form the string constructor accepts.
        return this.prefix == null ? getGuid().toString() : StringUtils.format("{0}:{1}", prefix, getGuid());
    }
}
