/*
 * A DefaultHandler that only overrides getFormat, returning the Latin charset format.
 */
package com.belvovio.viewer.internal.mime;

class LatinCharsetReader extends DefaultHandler {
    @Override
    public DocumentInfo getFormat() {
        return DocumentInfo.getLatinCharsetFormat();
    }
}
