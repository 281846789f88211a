/*
 * Supplies ConnectorProcessor with its factory node: createNodeBuilder returns currentScreenTip
 * when it is set and factory otherwise, getTargetFactory always returns factory, and the start
 * check defers to shouldStart.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.TaggedNode;

final class FallbackResolver extends ConnectorProcessor {
    public FallbackResolver(ContextState context,
                            TaggedNode factory) {
        super(context, factory);
    }

    @Override
    protected final TaggedNode createNodeBuilder(TextSpan2 data) {
        return (currentScreenTip != null) ? currentScreenTip : factory;
    }

    @Override
    protected final TaggedNode getTargetFactory() {
        return factory;
    }

    @Override
    protected final boolean isStartNode(TextSpan2 data) throws java.lang.Exception {
        return shouldStart(data);
    }
}
