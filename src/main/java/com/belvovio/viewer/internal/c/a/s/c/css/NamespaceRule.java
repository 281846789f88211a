/*
 * Declaration set that mirrors each added entry into the store loaded from its source. It also
 * parses blocks against that same source.
 */
package com.belvovio.viewer.internal.c.a.s.c.css;

import com.belvovio.viewer.internal.core.lib.system.components.cssom.LoadableSource;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.core.lib.system.components.declarations.DeclarationStore;
import com.belvovio.viewer.internal.core.lib.system.engine.links.Source2;

public class NamespaceRule
        extends SourceDeclarations {
    public NamespaceRule(
            DeclarationStore rules,
            Source2 mediaQuery,
            StylesheetContext context) {
        super(rules, context);
        this.mediaQuery = mediaQuery;
    }

    @Override
    public void addEntry(int index, Node2 value, boolean signIrrelevant) {
        super.addEntry(index, value, signIrrelevant);
        DeclarationStore r = ((LoadableSource) this.mediaQuery).load(null);
        if (r != null) {
            r.setValue(index, value);
            r.setImportant(index, signIrrelevant);
            r.setMarked(index, false);
        }
    }

    /**
     * Passing mediaQuery keeps newly parsed blocks tied to the same source as this rule.
     */
    @Override
    protected DeclarationBlock parseBlock(String source) {
        return (DeclarationBlock) this.getContext().parseDeclarationBlock(source, mediaQuery);
    }

    private Source2 mediaQuery;
}
