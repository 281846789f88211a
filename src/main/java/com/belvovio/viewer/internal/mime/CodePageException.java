/*
 * Thrown by CodePage.getEncoding when a registered code page's encoding cannot be loaded.
 */
package com.belvovio.viewer.internal.mime;

class CodePageException extends RecurrenceException {

    public CodePageException(int codePage, String name) {
        super(codePage, name);
    }
}
