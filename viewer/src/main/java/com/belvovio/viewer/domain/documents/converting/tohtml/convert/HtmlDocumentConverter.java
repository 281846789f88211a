/*
 * Builds the page converter for a document from the HTML view options and, when resources are
 * external, gives it the options' resource stream factory.
 */
package com.belvovio.viewer.domain.documents.converting.tohtml.convert;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.converting.contracts.ConfigurablePageConverter;
import com.belvovio.viewer.domain.documents.converting.contracts.PageConverter;
import com.belvovio.viewer.domain.documents.converting.tohtml.pages.dispatch.ConverterFactory;
import com.belvovio.viewer.internal.c.a.ms.lang.Operators;
import com.belvovio.viewer.options.HtmlViewOptions;

public class HtmlDocumentConverter {
    public static PageConverter convert(Document2 document, HtmlViewOptions options) {
        // Embedded mode uses the dispatch factory; other modes use the factory in the psd
        // converters package, with the same document and options.
        PageConverter converter = options.isEmbedded() ?
                ConverterFactory.createConverter(document, options) :
                com.belvovio.viewer.domain.documents.converting.tohtml.converters.psd.ConverterFactory.createConverter(document, options);

        // Only converters that implement ConfigurablePageConverter get the stream factory; any
        // other converter is returned unchanged.
        if (options.isExternal())
            if (Operators.is(converter, ConfigurablePageConverter.class)) {
                Operators.as(converter, ConfigurablePageConverter.class).setStreamFactory(options.getResourceStreamFactory());
            }

        return converter;
    }
}
