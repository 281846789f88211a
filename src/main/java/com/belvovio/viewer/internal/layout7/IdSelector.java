/*
 * Decides whether a node's id attribute equals the stored identifier and reports a fixed (1, 0, 0)
 * specificity. It writes itself back as '#' followed by the escaped identifier.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.model.text.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class IdSelector extends BaseContainer {
    private String identifier;
    /**
     * One static instance is returned by every IdSelector, so callers share the same VersionTriple
     * object.
     */
    private static VersionTriple SPECIFICITY = new VersionTriple(1, 0, 0);

    IdSelector(String identifier) {
        StringUtils.validate(identifier);
        this.identifier = identifier;
    }

    @Override
    final boolean matches(Node5 node, int iStyleSheet) {
        final String id = node.getAttribute("id");
        // A node without an id attribute never matches, whatever the style sheet kind.
        if (id == null) return false;

        // style sheet kind 2 compares the ids ignoring case
        if (iStyleSheet == 2) {
            return StringUtils.areEqualIgnoreCase(this.identifier, id);
        }

        // Every other style sheet kind needs an exact, case-sensitive match.
        return StringUtil.areEqual(this.identifier, id);
    }

    @Override
    final VersionTriple getSpecificity() {
        return SPECIFICITY;
    }

    @Override
    final String toCssString() {
        return new StringBuilder("#").append(ArchiveUtil.escapeIdentifier(this.identifier)).toString();
    }

    final String getIdentifier() {
        return identifier;
    }

    @Override
    protected final String getValue() {
        return this.identifier;
    }
}
