/*
 * Drops every quote or backslash reported as not literal, so the acceptor receives text content
 * without these markers.
 */
package com.belvovio.viewer.internal.layout6;

class QuoteAwareScanner extends CharScanner {
    QuoteAwareScanner(CharAcceptor acceptor) {
        super(acceptor);
    }

    @Override
    protected boolean accept(char c, boolean inQuotedRegion) {
        if (!inQuotedRegion && (c == '"' || c == '\\')) {
            return true;
        }
        return super.accept(c, inQuotedRegion);
    }
}
