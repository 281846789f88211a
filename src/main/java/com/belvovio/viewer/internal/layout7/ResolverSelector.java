/*
 * Picks one of two lazily created node builders for each text span: primary spans get the first,
 * other spans the second. A current screen tip, when set, takes precedence over both for every
 * span. Each builder is created once, on first use, and registered in the factory, the first at
 * index 0 and the second appended at the end.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.PrimaryNodeBuilder;
import com.belvovio.viewer.internal.layout7.internal.SecondaryNodeBuilder;
import com.belvovio.viewer.internal.layout7.internal.SubstitutionMap;
import com.belvovio.viewer.internal.crypto.internal.TaggedNode;

final class ResolverSelector extends ConnectorProcessor {
    private PrimaryNodeBuilder firstRenderer;
    private SecondaryNodeBuilder secondRenderer;

    public ResolverSelector(ContextState factory, SubstitutionMap substitution) {
        super(factory, substitution);
    }

    @Override
    protected final TaggedNode createNodeBuilder(TextSpan2 node) throws Exception {
        if (currentScreenTip != null) {
            return currentScreenTip;
        }
        return node.isPrimary() ? getFirstRenderer()
                : getSecondRenderer();
    }

    @Override
    protected final TaggedNode getTargetFactory() {
        // The target is always the secondary builder, which is created and registered here if it
        // does not exist yet.
        return getSecondRenderer();
    }

    @Override
    protected final boolean isStartNode(TextSpan2 node) throws Exception {
        // A new run starts when shouldStart says so or when this span's builder is a different
        // object from the previous span's. While a screen tip is set, both calls return it, so
        // only shouldStart decides.
        return shouldStart(node) || createNodeBuilder(node) != createNodeBuilder(lastNode);
    }

    private TaggedNode getFirstRenderer() {
        if (firstRenderer == null) {
            firstRenderer = new PrimaryNodeBuilder();
            // Inserting at index 0 keeps the primary builder ahead of the secondary one in the
            // factory, whichever was created first.
            factory.insert(0, firstRenderer);
        }
        return firstRenderer;
    }

    private TaggedNode getSecondRenderer() {
        if (secondRenderer == null) {
            secondRenderer = new SecondaryNodeBuilder();
            factory.add(secondRenderer);
        }
        return secondRenderer;
    }
}
