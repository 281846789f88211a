/*
 * Builds a link from two expressions. resolve evaluates the URI expression and requires its string
 * result to be non-empty. It uses the title expression's string as the title, or the URI when
 * there is none, and hands the base URI, URI and title to the builder's getChain.
 */
package com.belvovio.viewer.internal.crypto.internal;

import java.util.Map;

final class LinkFieldHandler extends ShortTable {

    private Expression uriSource;
    private Expression titleSource;

    LinkFieldHandler(LinkContext linkContext, Expression uriSource, Expression titleSource) {
        super(linkContext);
        this.uriSource = uriSource;
        this.titleSource = titleSource;
    }

    @Override
    protected final int resolve(LinkBuilder b, LinkContext linkContext, Map entries, DefaultState p) throws Exception {
        Object uriValue = uriSource.evaluate();
        String uriString = uriValue != null ? uriValue.toString() : null;
        if (StringUtil.isNullOrEmpty(uriString))
            throw new IllegalStateException("An expression providing link's URI should return a non-empty value.");

        // A null title expression, a null result or an empty string all make the URI the title.
        Object titleValue = titleSource != null ? titleSource.evaluate() : null;
        String titleString = titleValue != null ? titleValue.toString() : null;
        if (StringUtil.isNullOrEmpty(titleString))
            titleString = uriString;

        b.getChain(linkContext.getBaseUri(), uriString, titleString);
        return 3;
    }
}
