package com.belvovio.viewer.internal.c.a.t.b.xmp.parser;

import com.belvovio.viewer.internal.core.shared.toolkit.system.ArgumentNullException;
import com.belvovio.viewer.internal.core.shared.toolkit.system.XmlParseException;
import com.belvovio.viewer.internal.c.a.t.b.arrays.R;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.NodeEvents;
import com.belvovio.viewer.internal.c.a.t.b.errors.XmpStructureException;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.CryptoProvider;
import com.belvovio.viewer.internal.core.shared.toolkit.lib.xmp.XmpDocument;

/**
 * Responsible for reading XMP information from xmp string
 */
abstract class AbstractXmpParser extends XmpParserBase {

    // xml content with xmp packet
    protected final String xmlContent;

    // encoding to read data
    protected final CryptoProvider encoding = CryptoProvider.getDefault();

    // passed to the header parser; when true, a missing byte order mark is tolerated.
    protected boolean requireBom = true;

    // indicates throw exception is any non-critical error is occurred in parsing.
    protected boolean throwOnError = true;

    /**
     * The content is loaded here only to validate it. That result is discarded, and parseXmp loads
     * the content again. When throwOnError is false, malformed XML is still stored and fails
     * later, in parseXmp.
     */
    protected AbstractXmpParser(String xmlContent, boolean throwOnError) {
        this.throwOnError = throwOnError;
        // Null or empty content always throws, even when throwOnError is false.
        if (R.isNullOrEmpty(xmlContent)) {
            throw new ArgumentNullException("xml", "Xml content not provided");
        }

        try {
            final NodeEvents xmlDocument = new NodeEvents();
            xmlDocument.loadXml(xmlContent);
        } catch (XmlParseException e) {
            if (throwOnError) {
                final String message = R.format("Invalid requested xml: {0}", new Object[]{xmlContent});
                throw new XmpStructureException(message);
            }
        }

        this.xmlContent = xmlContent;
    }

    /**
     * When throwOnError is false, any runtime failure returns null instead of a document, so
     * callers must check for null.
     */
    public final XmpDocument parseSafely() {
        XmpDocument xmp = null;

        try {
            xmp = parseXmp();
        } catch (RuntimeException exc) {
            if (throwOnError)
                throw exc;
        }

        return xmp;
    }

    protected abstract XmpDocument parseXmp();
}
