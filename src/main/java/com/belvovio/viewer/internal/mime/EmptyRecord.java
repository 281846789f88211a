/*
 * Converter variant that adds nothing beyond creating fresh instances of itself.
 */
package com.belvovio.viewer.internal.mime;

class EmptyRecord extends AbstractConverter {
    @Override
    AbstractConverter newInstance() {
        return new EmptyRecord();
    }
}
