/*
 * Contract for converters: convert renders every page of the document from the loader, and
 * convertPages renders only the given page numbers.
 */
package com.belvovio.viewer.domain.conversion;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.options.BaseViewOptions;
import com.belvovio.viewer.options.ViewOptions;
import com.belvovio.viewer.utils.Functions;

public interface ViewConverter {
    void convert(Functions.Function<BaseViewOptions, Document2> loadDocument, ViewOptions options);

    void convertPages(Functions.Function<BaseViewOptions, Document2> loadDocument, ViewOptions options, int[] pageNumbers);
}
