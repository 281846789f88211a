/*
 * A DefaultHandler that only overrides getFormat, returning the alternate Unicode charset format.
 */
package com.belvovio.viewer.internal.mime;

class UnicodeCharsetReaderTwo extends DefaultHandler {
    @Override
    public DocumentInfo getFormat() {
        return DocumentInfo.getAlternateUnicodeCharsetFormat();
    }
}
