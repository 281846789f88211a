/*
 * Supplies a RevisionFileBuilder with its context and its initial record. The initial body block
 * is built by SectionBuilder from the same PageContext this builder holds.
 */
package com.belvovio.viewer.internal.c.a.n.internal.layout;

import com.belvovio.viewer.internal.c.a.n.internal.base.IRevisionContext;
import com.belvovio.viewer.internal.c.a.n.internal.base.RevisionFileBuilder;
import com.belvovio.viewer.internal.records3.BodyBlock;

public class PageBuilder extends RevisionFileBuilder {
    private final PageContext context;

    public PageBuilder(PageContext context) {
        this.context = context;
    }

    @Override
    protected IRevisionContext getContext() {
        return context;
    }

    @Override
    protected BodyBlock createInitialRecord() {
        return new SectionBuilder(context).build();
    }
}
