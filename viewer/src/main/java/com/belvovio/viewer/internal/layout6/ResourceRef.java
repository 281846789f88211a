/*
 * Wraps an EncryptionParams handle, which ViewSettings.setFontRef copies into its cached
 * PdfSaveOptions.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.encryption.EncryptionParams;

public class ResourceRef {
    final EncryptionParams getHandle() {
        return handle;
    }

    private EncryptionParams handle;
}
