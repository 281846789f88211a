/*
 * Handler whose getFormat returns the shared DocumentInfo from getInstance.
 */
package com.belvovio.viewer.internal.mime;

class DefaultValueProvider extends DefaultHandler {
    @Override
    public DocumentInfo getFormat() {
        return DocumentInfo.getInstance();
    }
}
