/*
 * Do-nothing FileConverter: factories return the single INSTANCE when no converter fits and then
 * detect it by identity, which the private constructor keeps valid.
 */
package com.belvovio.viewer.domain.documents.converting;

import com.belvovio.viewer.domain.documents.converting.contracts.FileConverter;
import com.belvovio.viewer.interfaces.FileStreamFactory;

public class NoOpFileConverter implements FileConverter {

    public static final NoOpFileConverter INSTANCE = new NoOpFileConverter();

    private NoOpFileConverter() {
        // Intentionally left empty
    }

    @Override
    public final void convertPages(int[] fileNumbers, FileStreamFactory fileStreamFactory) {
    }

}
