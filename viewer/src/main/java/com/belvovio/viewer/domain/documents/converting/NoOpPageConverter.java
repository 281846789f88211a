/*
 * Do-nothing PageConverter: factories return the single INSTANCE when no converter fits and then
 * detect it by identity, which the private constructor keeps valid.
 */
package com.belvovio.viewer.domain.documents.converting;

import com.belvovio.viewer.domain.documents.converting.contracts.PageConverter;
import com.belvovio.viewer.interfaces.PageStreamFactory;

public class NoOpPageConverter implements PageConverter {

    public static final NoOpPageConverter INSTANCE = new NoOpPageConverter();

    private NoOpPageConverter() {
        // Intentionally left empty
    }

    @Override
    public final void convertPage(int pageNumber, PageStreamFactory pageStreamFactory) {
    }

}
