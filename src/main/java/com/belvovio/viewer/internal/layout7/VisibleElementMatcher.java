package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

/**
 * Test for an Element that is visible
 */
final class VisibleElementMatcher extends CategoryIndex {
    /**
     * Determines whether the specified node belongs to the category represented by this {@link CategoryIndex} instance.
     */
    @Override
    protected final boolean matches(DocumentContext5 node) {
        TaggedElement domTree = ArchiveUtil.castTo(node, TaggedElement.class);
        return (domTree != null && domTree.isVisible());
    }

    /**
     * Exports identifying information about this {@link CategoryIndex} instance to the specified {@link XmlAttributeWriter} instance
     */
    @Override
    protected final void write(ClampedByte output, XmlAttributeWriter writer) {
        NodeHelper.render(output, writer);
    }

    private static VisibleElementMatcher instance;

    private VisibleElementMatcher() {
    }

    static VisibleElementMatcher getInstance() {
        if (instance == null) {
            instance = new VisibleElementMatcher();
        }

        return instance;
    }
}
