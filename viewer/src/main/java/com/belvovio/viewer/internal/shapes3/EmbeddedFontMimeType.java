/*
 * A NamedObject whose getName always returns one fixed MIME type string.
 */
package com.belvovio.viewer.internal.shapes3;

class EmbeddedFontMimeType extends NamedObject {
    public EmbeddedFontMimeType() {
    }

    @Override
    public String getName() {
        return "application/vnd.ms-fontobject";
    }
}
