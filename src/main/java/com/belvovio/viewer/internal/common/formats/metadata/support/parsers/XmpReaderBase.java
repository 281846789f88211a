package com.belvovio.viewer.internal.common.formats.metadata.support.parsers;

import com.belvovio.viewer.internal.common.formats.metadata.exceptions.InvalidFormatException;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.shaded.thirdparty.cad.support.exceptions2.xml.XmlParseException;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.support.serialization.ConfigDocument;
import com.belvovio.viewer.internal.xmp.core.XmpMetadata;

/// <summary>
/// Base xmp meta reader.
/// </summary>

public abstract class XmpReaderBase extends ItemCollection3 {
    /// <summary>
    /// Xml content reference.
    /// </summary>
    protected final String xmlContent;

    /// <summary>
    /// Xml options reference.
    /// </summary>
    protected final Charsets xmlOptions;

    /// <summary>
    /// The require bom flag.
    /// </summary>
    protected boolean requireBom;

    /// <summary>
    /// The throw on error flag.
    /// </summary>
    protected boolean throwOnError;

    /// <summary>
    /// Initializes a new instance of the <see cref="XmpReaderBase" /> class.
    /// </summary>
    /// <param name="xmlContent">Xml content.</param>
    /// <param name="throwOnError">Throw on error flag.</param>
    protected XmpReaderBase(String xmlContent, boolean throwOnError) {
        // Initialize reader options
        this.xmlOptions = Charsets.getDefault();
        // requireBom keeps this default unless a subclass changes it; throwOnError is set from the
        // argument below.
        this.requireBom = true;
        this.throwOnError = true;

        this.throwOnError = throwOnError;

        // Validate xml content
        if (Strings.isNullOrEmpty(xmlContent)) {
            // Null and empty content are both rejected, whatever the throwOnError setting.
            throw new ArgumentNullException2("xml", "Xml content not provided");
        }

        // Check requested xml before processing
        try {
            // This parse only checks the content and is then discarded; readers parse xmlContent
            // again when reading.
            final ConfigDocument checkXml = new ConfigDocument();
            checkXml.loadXml(xmlContent);
        } catch (XmlParseException ex) {
            // Process error
            if (throwOnError) {
                // With throwOnError off, malformed content is still stored and is met again only
                // when readInternal parses it.
                throw new InvalidFormatException(Strings.format("Invalid requested xml: {0}", new Object[]{xmlContent}));
            }
        }

        // Save xml content reference
        this.xmlContent = xmlContent;
    }

    /// <summary>
    /// Reads meta from the xml content provided.
    /// </summary>
    /// <returns>Xmp meta package object.</returns>
    public XmpMetadata readXmp() {
        try {
            return this.readInternal();
        } catch (RuntimeException ex) {
            // Only unchecked exceptions are caught. With throwOnError off, any such failure,
            // including a missing rdf:RDF root, gives null rather than a partial result.
            if (this.throwOnError) {
                throw ex;
            } else {
                return null;
            }
        }
    }

    /// <summary>
    /// Reads the meta header.
    /// </summary>
    /// <returns>Returns Xmp object.</returns>
    protected abstract XmpMetadata readInternal();
}
