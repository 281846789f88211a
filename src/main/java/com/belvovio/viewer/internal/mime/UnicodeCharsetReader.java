/*
 * A DefaultHandler that only overrides getFormat, returning the Unicode charset format.
 */
package com.belvovio.viewer.internal.mime;

class UnicodeCharsetReader extends DefaultHandler {
    @Override
    public DocumentInfo getFormat() {
        return DocumentInfo.getUnicodeCharsetFormat();
    }
}
