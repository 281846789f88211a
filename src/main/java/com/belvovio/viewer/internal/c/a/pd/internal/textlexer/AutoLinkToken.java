/*
 * Lexer over sanitized text that scans the whole text for autolinks once, at construction.
 * StateSelector can then ask at each reader position whether a link starts there. All instances
 * share one static StateSelector.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.textlexer;

import com.belvovio.viewer.internal.c.a.pd.internal.lexer.Lexer;
import com.belvovio.viewer.internal.c.a.pd.internal.lexerstates.TokenSelector;

public class AutoLinkToken extends Lexer {
    private static final TokenSelector SELECTOR = new StateSelector();
    private AutoLinkParser autoLinks;

    public AutoLinkToken(SanitizedText text) {
        super(text);
        // The parser is built from the same sanitized text the lexer reads.
        setAutoLinks(new AutoLinkParser(text.toString()));
    }

    public final AutoLinkParser getAutoLinks() {
        return autoLinks;
    }

    private void setAutoLinks(AutoLinkParser value) {
        autoLinks = value;
    }

    @Override
    public TokenSelector getSelector() {
        return SELECTOR;
    }
}
