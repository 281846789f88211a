/*
 * Wraps a content type string, which the constructor checks with ArchiveUtil.checkString under the
 * name "contentType".
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

public class MimeType2 {
    private String contentType;

    MimeType2(String contentType) {
        this.setContentType(contentType);
    }

    private void setContentType(final String value) {
        ArchiveUtil.checkString(value, "contentType");
        contentType = value;
    }
}
