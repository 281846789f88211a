/*
 * Maps a TaggedElement to a "Group" entry that carries no values of its own. Writing emits
 * nothing, and reading always returns a new default TaggedElement, whatever the reader holds.
 */
package com.belvovio.viewer.internal.c.a.cd.g.brush2;

import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.path.TaggedElement;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Serializer for {@link TaggedElement}.
 */
class GroupSerializer extends ElementSerializer {
    @Override
    protected String getTypeName() {
        return "Group";
    }

    @Override
    public boolean matches(Element2 element) {
        return TypeHelper.isOfType(element, TaggedElement.class);
    }

    @Override
    protected void writeContent(Element2 element, WriteContext writer) {
    }

    @Override
    protected Element2 readElement(ElementReader reader) {
        return new TaggedElement();
    }
}
