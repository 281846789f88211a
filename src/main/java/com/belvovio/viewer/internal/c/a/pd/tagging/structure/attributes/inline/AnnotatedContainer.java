/*
 * Link structure element that carries text attributes and, when updated with a page holder
 * present, collects its descendant marked content nodes that have content and writes each one to
 * that page. Text attributes are created on first access and seeded with a default style when no
 * attribute object is given. The update first runs the base update, then registers this element as
 * the page's handler, then gathers and writes.
 */
package com.belvovio.viewer.internal.c.a.pd.tagging.structure.attributes.inline;

import com.belvovio.viewer.internal.pdf.ContextHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.pdf.support.TextStyleFactory;
import com.belvovio.viewer.internal.pdf.tagging.TaggedPdfBuilder;
import com.belvovio.viewer.internal.pdf.structure2.StructTag;
import com.belvovio.viewer.internal.c.a.pd.tagging.structure.attributes.AttributesHolder;
import com.belvovio.viewer.internal.c.a.pd.l.a.attributes.MarkedContentNode;
import com.belvovio.viewer.internal.c.a.pd.l.a.attributes.StructureNode;
import com.belvovio.viewer.internal.c.a.pd.l.a.attributes.TextAttributes;

/// <summary>
/// Represents a &lt;Link&gt; element.
/// </summary>
public final class AnnotatedContainer extends ContentsContainer implements AttributesHolder {
    /**
     * Created on the first getAttributes call, so it is non-null from then on.
     */
    private TextAttributes attributes;
    /**
     * Target of the content writes in updateAll; while it is null the update does nothing beyond
     * the base update.
     */
    private ContextHolder page;
    /**
     * Marked content nodes gathered from the subtree, in tree order, keeping only those that
     * reported content.
     */
    private GenericList<MarkedContentNode> annotations;

    public AnnotatedContainer(TaggedPdfBuilder builder, PdfObject attrObj) {
        super(builder, StructTag.linkTag, attrObj);
        // With no attribute object the default text style is merged in, and getAttributes creates
        // the attributes on demand.
        if (attrObj == null) {
            getAttributes().merge(TextStyleFactory.buildDefaultStyle());
        }
        annotations = new GenericList<MarkedContentNode>();
    }

    @Override
    public final TextAttributes getAttributes() {
        if (attributes == null) {
            attributes = new TextAttributes();
        }

        return attributes;
    }

    @Override
    protected void updateAll() {
        super.updateAll();

        if (page != null) {
            // The element becomes the page's handler before any node writes its content.
            page.setHandler(this);
            gatherAnnotations();
            for (MarkedContentNode item : annotations) {
                item.writeContent(page);
            }
        }
    }

    private void gatherAnnotations() {
        // A null node makes the walk start from this element's own children.
        gatherAnnotationsFrom(null);
    }

    // Walks the subtree recursively and collects the marked content nodes that have content.
    private void gatherAnnotationsFrom(StructureNode node) {
        // Pre-order walk: each child is checked and then its own subtree is walked, so nested
        // marked content nodes are collected too, and a node without content is skipped but its
        // descendants are still visited.
        for (StructureNode child : (node == null ? getChildren() : node.getChildren())) {
            if (TypeHelper.isInstanceOf(child, MarkedContentNode.class)) {
                MarkedContentNode linkedChild = TypeHelper.castTo(child, MarkedContentNode.class);
                if (linkedChild.hasContent())
                    annotations.addItem(linkedChild);
            }
            gatherAnnotationsFrom(child);
        }
    }
}
