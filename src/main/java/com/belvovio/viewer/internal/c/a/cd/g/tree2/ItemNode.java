package com.belvovio.viewer.internal.c.a.cd.g.tree2;

import com.belvovio.viewer.internal.document.layout.DocumentVisitor;
import com.belvovio.viewer.internal.document.layout.DocumentWriter;
import com.belvovio.viewer.internal.document.layout.PageDelegate;
import com.belvovio.viewer.internal.core.lib.drawing.model.property.DocumentProperty;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Package-private PageDelegate implementation node for reader/writer usage.
 */
class ItemNode implements PageDelegate {

    /**
     * The name is the only state and decides isEmpty, so an unnamed item is skipped when its
     * SectionNode is written.
     */
    private String name;

    /**
     * Gets a value indicating whether the node has no name.
     *
     * @return {@code true} if the node name is null or empty; otherwise, {@code false}.
     */
    @Override
    public final boolean isEmpty() {
        return Strings.isNullOrEmpty(getName());
    }

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public final void setName(String value) {
        name = value;
    }

    /**
     * Extends the reading process of PageDelegate sub-class.
     *
     * @param visitor DocumentVisitor instance.
     */
    @Override
    public final void acceptReader(DocumentVisitor visitor) {
        // A null visitor makes reading a no-op.
        if (visitor == null) {
            return;
        }
        // The result of the read is ignored; there is nothing after it to skip.
        visitor.read(TypeHelper.<DocumentProperty>cast(this, DocumentProperty.class));
    }

    /**
     * Extends the writing process of PageDelegate sub-class.
     *
     * @param visitor DocumentWriter instance.
     */
    @Override
    public final void acceptWriter(DocumentWriter visitor) {
        // There is no null check here, unlike acceptReader. The item is begun before its
        // properties are written.
        visitor.beginItem(this);
        visitor.writeItem(TypeHelper.<DocumentProperty>cast(this, DocumentProperty.class));
    }
}
