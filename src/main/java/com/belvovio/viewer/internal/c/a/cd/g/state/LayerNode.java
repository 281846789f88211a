/*
 * Builds a tree of named layers and turns it into a flat list of drawables. Each node owns a
 * style, child nodes, sibling nodes whose styles are merged into its own, and effects.
 * collectDrawables descends until it reaches a node whose level the collector selects, or takes
 * every node when there is no collector. From that node, flatten gathers the whole subtree and
 * pushes each node's style and clip region onto the primitive drawables beneath it.
 */
package com.belvovio.viewer.internal.c.a.cd.g.state;

import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.drawable.DwfWhipDrawable;
import com.belvovio.viewer.internal.c.a.cd.g.records4.ArcSegment;
import com.belvovio.viewer.internal.c.a.cd.g.records4.ContextFactory;
import com.belvovio.viewer.internal.c.a.cd.g.records4.ContextPolicies;
import com.belvovio.viewer.internal.c.a.cd.g.records4.LineSegment;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.c.a.cd.g.records4.Tooltip;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.graphics.tessellation.PrimitiveDrawable;
import com.belvovio.viewer.internal.c.a.cd.g.tree.InstanceCollector;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public class LayerNode {

    private StyleSet style;
    private Tooltip paint;
    private String name;
    private int level;
    private ContextPolicies brush;
    private ContextFactory pen;
    private LineSegment clipRegion;
    private ArcSegment transform;
    private ItemList<LayerNode> children;
    private ItemList<LayerNode> siblings;
    private ItemList<StyleElement> effects;

    /**
     * Level starts at -1, and the lists and the style start empty and non-null; their setters are
     * private, so the traversals below never meet a null collection.
     */
    public LayerNode(String name) {
        setName(name);
        setLevel(-1);
        setPen((ContextFactory) null);
        setClipRegion((LineSegment) null);
        setTransform((ArcSegment) null);
        setChildren(new ItemList<LayerNode>());
        setSiblings(new ItemList<LayerNode>());
        setEffects(new ItemList<StyleElement>());
        setStyle(new StyleSet());
    }

    public final StyleSet getStyle() {
        return this.style;
    }

    private void setStyle(StyleSet value) {
        this.style = value;
    }

    public final void setPaint(Tooltip value) {
        this.paint = value;
    }

    public final String getName() {
        return this.name;
    }

    private void setName(String value) {
        this.name = value;
    }

    /**
     * True only when the name starts with the literal "?Include Library"; a null or empty name
     * returns false.
     */
    public final boolean isLibraryIncluded() {
        if (Strings.isNullOrEmpty(getName()) == true) {
            return false;
        }

        if (Strings.startsWith(getName(), "?Include Library") == true) {
            return true;
        }

        return false;
    }

    public final int getLevel() {
        return this.level;
    }

    final void setLevel(int value) {
        this.level = value;
    }

    public final void setBrush(ContextPolicies value) {
        this.brush = value;
    }

    public final void setPen(ContextFactory value) {
        this.pen = value;
    }

    final LineSegment getClipRegion() {
        return this.clipRegion;
    }

    public final void setClipRegion(LineSegment value) {
        this.clipRegion = value;
    }

    public final void setTransform(ArcSegment value) {
        this.transform = value;
    }

    public final ItemList<LayerNode> getChildren() {
        return this.children;
    }

    private void setChildren(ItemList<LayerNode> value) {
        this.children = value;
    }

    final ItemList<LayerNode> getSiblings() {
        return this.siblings;
    }

    private void setSiblings(ItemList<LayerNode> value) {
        this.siblings = value;
    }

    public final ItemList<StyleElement> getEffects() {
        return this.effects;
    }

    private void setEffects(ItemList<StyleElement> value) {
        this.effects = value;
    }

    /**
     * A null collector, or one whose values contain this node's level, flattens the whole subtree
     * from here. Otherwise this node returns only what its children return, so its own effects,
     * style and clip reach drawables only when it is flattened.
     */
    final ChunkIterable<DwfWhipDrawable> collectDrawables(InstanceCollector collector) {
        if (collector == null) {
            return flatten();
        }

        if (collector.getValues().containsItem(getLevel()) == true) {
            return flatten();
        }

        if ((getStyle() != null)) {
            // Merging sibling styles changes this node's own StyleSet, and that change remains
            // after the call returns.
            Iterator<LayerNode> iEnumerator = (getSiblings()).iterator();
            try {
                while (iEnumerator.hasNext()) {
                    getStyle().fillMissingFrom((iEnumerator.next()).getStyle());
                }
            } finally {
                if (TypeHelper.is(iEnumerator, Disposable.class))
                    ((Disposable) iEnumerator).dispose();
            }
        }

        ItemList<DwfWhipDrawable> arrayList = new ItemList<DwfWhipDrawable>();

        Iterator<LayerNode> iEnumerator2 = (getChildren()).iterator();
        try {
            while (iEnumerator2.hasNext()) {
                arrayList.addRange((iEnumerator2.next()).collectDrawables(collector));
            }
        } finally {
            if (TypeHelper.is(iEnumerator2, Disposable.class))
                ((Disposable) iEnumerator2).dispose();
        }

        return arrayList;
    }

    /**
     * Children are flattened before this node adds anything, so a child's style and clip reach a
     * drawable before its parent's do.
     */
    final ChunkIterable<DwfWhipDrawable> flatten() {
        Iterator<LayerNode> iEnumerator = (getSiblings()).iterator();
        try {
            while (iEnumerator.hasNext()) {
                getStyle().fillMissingFrom((iEnumerator.next()).getStyle());
            }
        } finally {
            if (TypeHelper.is(iEnumerator, Disposable.class))
                ((Disposable) iEnumerator).dispose();
        }

        ItemList<DwfWhipDrawable> arrayList = new ItemList<DwfWhipDrawable>();
        Iterator<LayerNode> iEnumerator2 = (getChildren()).iterator();
        try {
            while (iEnumerator2.hasNext()) {
                arrayList.addRange((iEnumerator2.next()).flatten());
            }
        } finally {
            if (TypeHelper.is(iEnumerator2, Disposable.class))
                ((Disposable) iEnumerator2).dispose();
        }

        final Iterator<StyleElement> iEnumerator3 = (getEffects()).iterator();
        try {
            while (iEnumerator3.hasNext()) {
                // Effects whose getEffect returns null are skipped rather than added as null
                // entries.
                PrimitiveDrawable effect = iEnumerator3.next().getEffect();
                if (effect == null) {
                    continue;
                }

                arrayList.addItem(effect);
            }
        } finally {
            if (TypeHelper.is(iEnumerator3, Disposable.class))
                ((Disposable) iEnumerator3).dispose();
        }

        final Iterator<DwfWhipDrawable> iEnumerator4 = (arrayList).iterator();
        try {
            while (iEnumerator4.hasNext()) {
                PrimitiveDrawable drawElement;
                // By induction every entry here is a non-null PrimitiveDrawable from an effect at
                // or below this node, so each one takes this node's style and clip.
                if ((drawElement = TypeHelper.as(iEnumerator4.next(), PrimitiveDrawable.class)) == null) {
                    continue;
                }

                if ((getStyle() != null)) {
                    // A primitive without a format first gets an empty StyleSet, so that this
                    // node's style has something to merge into.
                    if ((drawElement.getPrimitive().getFormat() == null)) {
                        drawElement.getPrimitive().setFormat(new StyleSet());
                    }

                    drawElement.getPrimitive().getFormat().fillMissingFrom(getStyle());
                }

                // This runs once for each enclosing flattened node that has a clip region, so a
                // drawable three layers deep can collect up to three regions, innermost first.
                if ((getClipRegion() != null)) {
                    (drawElement.getPrimitive()).addItem2(getClipRegion());
                }
            }
        } finally {
            if (TypeHelper.is(iEnumerator4, Disposable.class))
                ((Disposable) iEnumerator4).dispose();
        }

        return arrayList;
    }

}
