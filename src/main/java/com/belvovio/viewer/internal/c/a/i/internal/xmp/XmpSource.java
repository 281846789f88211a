package com.belvovio.viewer.internal.c.a.i.internal.xmp;

import com.belvovio.viewer.internal.bundled.library.core.errors.LibraryException;
import com.belvovio.viewer.internal.bundled.library.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.bundled.library.core.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.bundled.library.core.internal.Exceptions.Xml.XmlException;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.core.shared.platform.internal.xml.XmlDocument2;
import com.belvovio.viewer.internal.bundled.library.core.internal.xml.XmlResolver;
import com.belvovio.viewer.internal.xmp3.XmpMetadata;

/**
 * Provides base class for xmp sources
 */
public abstract class XmpSource extends PairOperandsB implements AdaptiveResampler {
    /**
     * Encoding used to decode raw data
     */
    protected final Encoding2 encoder = Encoding2.getUTF8();

    /**
     * raw data
     */
    protected byte[] data;

    /**
     * xml data
     */
    protected final String xml;
    
    /**
     * byte order mark flag; when false, the Xmp header must start with a byte order mark
     */
    protected boolean requireByteOrderMark = true;

    /**
     * whether throw exception while parsing invalid xmp data
     */
    protected boolean throwOnError = true;

    /**
     * Gets XML representation of the packet
     *
     * @return Xml representation of the packet
     */
    public String getXml() {
        return xml;
    }

    /**
     * Gets the byte order mark (BOM) flag of the Xmp header.
     *
     * @return False if the Xmp header must start with a byte order mark (BOM); true otherwize.
     */
    public boolean getRequireByteOrderMark() {
        return requireByteOrderMark;
    }

    /**
     * Sets the byte order mark (BOM) flag of the Xmp header
     *
     * @param requireByteOrderMark False if the Xmp header must start with a byte order mark (BOM); true otherwize.
     */
    public void setRequireByteOrderMark(boolean requireByteOrderMark) {
        this.requireByteOrderMark = requireByteOrderMark;
    }

    /**
     * Initializes a new instance of the XmpSource class.
     *
     * @param xml Xml representation of the packet.
     */
    protected XmpSource(String xml) {
        this(xml, true);
    }

    /**
     * Initializes a new instance of the XmpSource class.
     *
     * @param xml Xml representation of the packet.
     * @param throwOnError True if need throw exception while parsing invalid xmp data
     */
    protected XmpSource(String xml, boolean throwOnError) {
        this.throwOnError = throwOnError;

        // Null and empty input are both reported as ArgumentNullException.
        if (StringHelper.isNullOrEmpty(xml))
            throw new ArgumentNullException("xml", "Xml content not provided");

        // xml validation
        try {
            XmlDocument2 doc = new XmlDocument2();
            // With a null resolver, external references are not resolved while the XML is checked.
            doc.setXmlResolver((XmlResolver) null);
            doc.loadXml(xml);
        } catch (XmlException ex) {
            // With throwOnError false, malformed XML is still stored, and the failure is left to
            // parseValue.
            if (throwOnError)
                throw new LibraryException(StringHelper.format("Invalid requested xml: {0}", new Object[]{xml}));
        }

        this.xml = xml;
    }

    /**
     * Initializes a new instance of the XmpSource class.
     *
     * @param bytes Byte representation of the packet.
     */
    protected XmpSource(byte[] bytes) {
        // This path keeps throwOnError true and does no XML check, so malformed bytes only fail
        // when they are parsed.
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        } else if (bytes.length == 0) {
            throw new ArgumentOutOfRangeException("bytes");
        } else {
            this.data = bytes;

            this.xml = encoder.getString(bytes, 0, bytes.length);
        }
    }

    /**
     * Parses the packet
     *
     * @return Parsed metadata, or null on failure when exceptions are not thrown
     */
    @Override
    public XmpMetadata getValue() {
        try
        {
            // Only runtime exceptions are caught. With throwOnError false, any such failure gives
            // null instead of an exception.
            return parseValue();
        }
        catch (RuntimeException e) {
            if (throwOnError)
                throw e;
        }

        return null;
    }

    /**
     * Implements actual parsing logic
     * @return Parsed metadata
     */
    protected abstract XmpMetadata parseValue();
}
