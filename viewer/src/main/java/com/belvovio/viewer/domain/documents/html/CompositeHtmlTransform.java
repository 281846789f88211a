/*
 * Runs each resolver in iteration order, passing it the previous output and the same page number,
 * and returns the last result; with no resolvers the input comes back unchanged.
 */
package com.belvovio.viewer.domain.documents.html;

import com.belvovio.viewer.domain.documents.processing.contracts.StringResolver;

public class CompositeHtmlTransform implements StringResolver
{
    private final Iterable<StringResolver> transforms;

    public CompositeHtmlTransform(Iterable<StringResolver> transforms)
    {
        this.transforms = transforms;
    }

    @Override
    public final String resolve(int pageNumber, String html) {
        for (StringResolver transform : this.transforms) {
            html = transform.resolve(pageNumber, html);
        }
        return html;
    }
}
