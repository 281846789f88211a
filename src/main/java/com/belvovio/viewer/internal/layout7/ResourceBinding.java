/*
 * Ties a named context node to an optional SmartArt owner at an index, and builds lookup keys that
 * keep same-named items apart by their style ancestor.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class ResourceBinding {
    private SmartArtNode owner;
    private NamedNode context;
    private int index;

    ResourceBinding(NamedNode context, SmartArtNode owner, int index) {
        SmartArtNode ownerLocal = owner;
        this.owner = ownerLocal;
        this.context = context;
        this.index = index;
    }

    /**
     * A binding is unbound only when no owner is set and the context still has a target; with no
     * target it counts as bound.
     */
    final boolean isUnbound() {
        return this.owner != null ? false : (this.context.getTarget() == null ? false : true);
    }

    static String buildKey(NamedItem item) {
        Node2 node = (Node2) item;
        BlockContainer container = ArchiveUtil.safeCast(node.getParentNode(), BlockContainer.class);
        if (container == null) {
            return item.getName();
        } else {
            // Inside a block container, the hash code of a style ancestor prefixes the name, so
            // hash 42 and name "A" give "42;A"; otherwise the plain name is returned.
            StyleDefinition style = (StyleDefinition) node.getAncestorByType(32);
            String key = style != null ? Integer.toString(style.hashCode()) : "";
            return StringUtils.hasText(key) ? StringUtil.format("{0};{1}", key, item.getName()) : item.getName();
        }
    }

    final void setOwner(SmartArtNode value) {
        this.owner = value;
    }

    final NamedNode getContext() {
        return this.context;
    }

    final int getIndex() {
        return this.index;
    }
}
