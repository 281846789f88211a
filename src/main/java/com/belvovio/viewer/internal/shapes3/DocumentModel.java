/*
 * Holds animation runs for an ArcTo owner, kept in the labels list of its LayoutNodeState. New
 * runs come from preset effect XML that is formatted, parsed and handed to TimingBuilder2, after
 * which createRun takes the last label as the new run. addRun also assigns an index from the
 * owner's layout. For AutoShape targets it registers a LevelNode in the owner's levelNodes, which
 * clear later removes. Lookups and removals by style compare each run's timing-sequence style by
 * identity.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.connector.collections.SortedDictionary2;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.elements.TimingContainer;

import java.util.Iterator;

public final class DocumentModel implements ShapeTextRunCollection {
    // Variables
    private ArcTo owner;
    private LayoutNodeState state;

    // Methods
    DocumentModel(ArcTo owner) {
        this.state = new LayoutNodeState();
        this.owner = owner;
    }

    final LayoutNodeState getState() {
        return state;
    }

    @Override
    public final int getCount() {
        return this.getState().getLabels().size();
    }

    public final void removeRun(Fill l) {
        // A non-null run is first detached from the LevelNode that owns it. The labels removal
        // runs either way.
        if (l != null) {
            ((LevelNode) l.getOwner()).getChildren().getItems().removeItem(l);
        }

        this.getState().getLabels().removeItem(l);
    }

    @Override
    public final void clear() {
        // Matching nodes are collected first and removed in a second pass, so levelNodes is not
        // changed while it is being enumerated.
        ItemList<LevelNode> toRemove = new ItemList<LevelNode>();
        Iterator iterator = this.owner.levelNodes.getEnumerator();
        try {
            while (iterator.hasNext()) {
                LevelNode ln = (LevelNode) iterator.next();
                // Only nodes registered by this collection are removed. Nodes of other
                // DocumentModel instances stay.
                if (ln.getDocument() == this) {
                    toRemove.addItem(ln);
                }
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        Iterator removeIterator = toRemove.getEnumerator();
        try {
            while (removeIterator.hasNext()) {
                LevelNode ln = (LevelNode) removeIterator.next();
                this.owner.levelNodes.getNodes().removeItem(ln);
            }
        } finally {
            if (TypeUtil.isAssignable(removeIterator, Disposable.class)) {
                ((Disposable) removeIterator).dispose();
            }
        }

        // Labels are cleared after the level nodes, which empties the collection.
        this.getState().getLabels().clear();
    }

    @Override
    public final Fill get(int index) {
        // Each label is cast to AnimationEffect, so a label of another type throws
        // ClassCastException.
        return (AnimationEffect) this.getState().getLabels().get_Item(index);
    }

    @Override
    public final EntryCollection<Fill> getEnumerator() {
        return this.getState().getLabels().getEnumerator();
    }

    /**
     * Set through setShape and returned by getRunStyle; setRunStyle does not change it.
     */
    Shape5 shape;
    @Override
    public final ShapeElement getRunStyle() {
        return shape;
    }

    public final void setShape(ShapeElement z) {
        // The cast means a non-Shape5 element throws ClassCastException, while null is stored as
        // is.
        shape = (Shape5) z;
    }

    @Override
    public final void setRunStyle(ShapeElement value) {
        // Removes every run whose timing-sequence style is the same object as value. Runs are
        // collected first so labels is not modified during its own enumeration.
        ItemList<AnimationEffect> runs = new ItemList<AnimationEffect>();
        Iterator iterator = getState().getLabels().getEnumerator();
        try {
            while (iterator.hasNext()) {
                AnimationEffect run = (AnimationEffect) iterator.next();
                if (run.getTimingSequence().getStyle() == value) {
                    runs.addItem(run);
                }
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        Iterator runIterator = runs.getEnumerator();
        try {
            while (runIterator.hasNext()) {
                this.removeRun((AnimationEffect) runIterator.next());
            }
        } finally {
            if (TypeUtil.isAssignable(runIterator, Disposable.class)) {
                ((Disposable) runIterator).dispose();
            }
        }
    }

    @Override
    public final Fill[] findRuns(ShapeElement shape) {
        // Returns the matching runs in label order; the array is empty when none match.
        ItemList<Fill> runs = new ItemList<Fill>();
        Iterator iterator = getState().getLabels().getEnumerator();
        try {
            while (iterator.hasNext()) {
                AnimationEffect run = (AnimationEffect) iterator.next();
                if (run.getTimingSequence().getStyle() == shape) {
                    runs.addItem(run);
                }
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        Fill[] result = new Fill[runs.size()];
        runs.copyTo(result);
        return result;
    }

    /**
     * Returns the position of the first run whose style matches. The result is -1 when none
     * match.
     */
    @Override
    public final int indexOfRun(ShapeElement shape) {
        // The index counts every label, so a match at the third label returns 2.
        int index = 0;
        Iterator iterator = getState().getLabels().getEnumerator();
        try {
            while (iterator.hasNext()) {
                if (((AnimationEffect) iterator.next()).getTimingSequence().getStyle() == shape) {
                    return index;
                }
                index++;
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return -1;
    }

    final AnimationEffect createRun(ShapeElement shape, int presetId, int presetValue, int presetType, int level) {
        // The shape and level are held in the state only while the run is built, and the shape is
        // cleared afterwards.
        getState().setShape(shape);
        getState().setIndex(level);
        buildRun(shape, presetId, presetValue, presetType);
        getState().setShape(null);

        // The new run is taken as the last label, so this relies on buildRun having appended one.
        final AnimationEffect animationEffect = (AnimationEffect) this.getState().getLabels().get_Item(this.getState().getLabels().size() - 1);
        animationEffect.getTiming().setIndex(level);
        return animationEffect;
    }

    private void buildRun(ShapeElement shape, int presetId, int presetValue, int presetType) {
        String runXml = AnimationPresets.buildEffectXml(presetId, presetValue, presetType, (Shape5) shape);
        // The generated XML carries format placeholders, which are filled with "p" and "a" before
        // parsing.
        runXml = StringUtil.format(runXml, new Object[]{"p", "a"});
        TimingContainer runNode = XmlFragmentParser.parseFragment(runXml);

        // The resolver can look up the target shape only when it is a Shape5, keyed by its
        // converted id. Otherwise the map is empty.
        SortedDictionary2<String, ShapeElement> shapes = new SortedDictionary2<String, ShapeElement>();
        Shape5 autoShape = TypeUtil.cast(shape, Shape5.class);
        if (autoShape != null) {
            shapes.set_Item(ValueConverter.toKey(autoShape.getShapeIdCode2()), shape);
        }

        TimingBuilder2.buildNode(this, null, runNode, new ResourceResolver(shapes));
    }

    @Override
    public final Fill addRun(ShapeElement shape, int presetId, int presetValue, int level) {
        // The effect class type is derived from the preset id and value, so callers pass only
        // those.
        int presetType = AnimationPresets.getEffectClassType(presetId, presetValue);
        AnimationEffect result = createRun(shape, presetId, presetValue, presetType, level);

        // Only AutoShape targets get a LevelNode. It is tied to this collection so clear can find
        // it, starts at level 0, and has the run's timing sequence attached to it.
        if (TypeUtil.isInstance(shape, AutoShape.class)) {
            LevelNode ln = new LevelNode();
            ln.setDocument(this);
            this.owner.levelNodes.add(ln);

            ln.getChildren().addItem(result);
            ln.getChildren().setShape(shape);
            ln.level = 0;
            ln.getChildren().getItems().addItem(result);
            result.getTimingSequence().attach(ln);
        }

        // Depth is raised to the allocated index when it is smaller: index 5 with depth 3 sets
        // depth 5, while a larger depth is kept.
        result.getTimingSequence().setIndex(this.owner.getLayout().allocateIndex());
        if (result.getTimingSequence().getIndex() > result.getTimingSequence().getDepth()) {
            result.getTimingSequence().setDepth(result.getTimingSequence().getIndex());
        }

        return result;
    }

    final ArcTo getOwner() {
        return this.owner;
    }

    @Override
    public ItemCollection getNonGenericEnumerator() {
        return getEnumerator();
    }

    @Override
    public Iterator<Fill> iterator() {
        return this.getEnumerator();
    }
}
