package com.belvovio.viewer.internal.thirdparty.graphics.imaging.fileformats.cdr;

import com.belvovio.viewer.internal.thirdparty.graphics.imaging.fileformats.cdr.objects.CdrDocument;

/**
 * Provides CDR document model.
 */
public interface CdrDocumentProvider {
    /**
     * Provides CDR document model with information about document.
     *
     * @return CDR document model with information about document.
     */
    CdrDocument getDocument();
}
