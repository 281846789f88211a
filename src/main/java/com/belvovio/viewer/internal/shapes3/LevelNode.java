/*
 * Splits the animation effects held for one shape into one effect per non-empty paragraph of that
 * shape's text frame, according to the node's level. applyLevel checks the level and the anchor,
 * then rebuildLevels removes effects already bound to ranges or colour and uses the first effect
 * as a template for copyItem. It binds each copy to a paragraph and ends with notifyChildren,
 * which points every effect back at this node. The document must be set before applyLevel, since
 * lookups and effect creation go through it.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

public class LevelNode implements Handler {
    int level = 0;
    int index = -1;
    private DocumentModel document;
    private ShapeNode3 children = new ShapeNode3();
    boolean changed;

    @Override
    public final int getLevel() {
        return level;
    }

    final DocumentModel getDocument() {
        return document;
    }

    final void setDocument(DocumentModel value) {
        document = value;
    }

    final ShapeNode3 getChildren() {
        return children;
    }

    final void notifyChildren() {
        Iterator iterator = getChildren().getSubShapes().getEntries();
        try {
            while (iterator.hasNext()) {
                ((AnimationEffect) iterator.next()).getTimingSequence().setLevelNode(this);
            }
        } finally {
            if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Only levels 1 to 6 on an anchor that has a text frame are rebuilt; any other level falls
     * through the switch and nothing changes.
     */
    final void applyLevel(int index) {
        if (level == 0) {
            return;
        }
        Anchor anchor = TypeUtil.cast(getChildren().getAnchor(), Anchor.class);
        if (anchor == null || anchor.getTextFrame() == null) {
            return;
        }
        // When index is 0, other effects on the same anchor whose handler is still at level 0 are
        // raised to level 1; their handlers are cast to LevelNode.
        if (index == 0) {
            for (Fill item : getDocument().getEffectsForShape(anchor)) {
                if (item.getHandler() != null && item.getHandler().getLevel() == 0) {
                    ((LevelNode) item.getHandler()).level = 1;
                }
            }
        }

        // The threshold passed on is level minus 2. For example, level 3 gives 1, so copies bound
        // to paragraphs at indent level 2 or deeper get trigger type 2.
        switch (level) {
            case 1:
                rebuildLevels(anchor, -1, index);
                break;
            case 2:
                rebuildLevels(anchor, 0, index);
                break;
            case 3:
                rebuildLevels(anchor, 1, index);
                break;
            case 4:
                rebuildLevels(anchor, 2, index);
                break;
            case 5:
                rebuildLevels(anchor, 3, index);
                break;
            case 6:
                rebuildLevels(anchor, 4, index);
                break;
        }
    }

    private void rebuildLevels(Anchor anchor, int levelIndent, int index) {
        Fill[] timingSequences = getChildren().getSubShapes().toArray(new Fill[0]);
        if (timingSequences.length == 0) {
            return;
        }
        ParagraphCollection2 paragraphs = (ParagraphCollection2) anchor.getTextFrame().getParagraphs();
        ItemList<Integer> indices = new ItemList<Integer>();
        for (int i = 0; i < paragraphs.getCount(); i++) {
            if (!StringUtil.isEmpty(paragraphs.getItem(i).getText())) {
                indices.addItem(i);
            }
        }
        // Returns only when the frame has no paragraphs at all; if paragraphs exist but all are
        // empty, the code continues and binds paragraph 0 below.
        if ((indices.size() == 0) && (paragraphs.getCount() == 0)) {
            return;
        }
        // The first sub-shape is the template for every copy, and its target is cleared before it
        // may be rebound.
        AnimationEffect source = (AnimationEffect) timingSequences[0];
        source.getTimingSequence().setTarget(null);
        for (Fill subSequence : timingSequences) {
            AnimationEffect s = (AnimationEffect) subSequence;
            // Drops effects already bound to a paragraph range or carrying a fill colour, so they
            // are rebuilt rather than duplicated. The source is kept when it is rebound below.
            if ((s == source) && (index > 0) && ((indices.size() == 0) || (getChildren().getParent() == null))) {
                continue;
            }
            if ((s.startIndex > -1) || (s.endIndex > -1) || (s.getTimingSequence().getFillColor() != null)) {
                getDocument().getTimeline().getEffectList().removeItem(s);
                getChildren().getSubShapes().removeItem(s);
            }
        }
        int type = AnimationPresets.getEffectClassType(source.getType(), source.getSubtype());
        // With no non-empty paragraphs, one effect is bound to the range 0 to 0: the source itself
        // when index is above 0, otherwise a new copy with trigger type 2.
        if (indices.size() == 0) {
            if (index > 0) {
                source.bindParagraphs(0, 0, (ParagraphCollection2) anchor.getTextFrame().getParagraphs());
            } else {
                AnimationEffect subSequence = copyItem(source, type);
                subSequence.getState().setTriggerType(2);
                subSequence.bindParagraphs(0, 0, (ParagraphCollection2) anchor.getTextFrame().getParagraphs());
                getChildren().getSubShapes().addItem(subSequence);
            }
        }

        for (int i = 0; i < indices.size(); i++) {
            int index2 = indices.get_Item(i);
            // The source is reused only for the first paragraph, and only when index is above 0
            // and the children have no parent; every other paragraph gets a fresh copy.
            if ((i == 0) && (index > 0) && (getChildren().getParent() == null)) {
                source.bindParagraphs(index2, index2, (ParagraphCollection2) anchor.getTextFrame().getParagraphs());
            } else {
                AnimationEffect subSequence = copyItem(source, type);
                if ((level == 1) || (paragraphs.getItem(index2).getFormat().getIndentLevel() > levelIndent)) {
                    subSequence.getState().setTriggerType(2);
                }
                subSequence.bindParagraphs(index2, index2, (ParagraphCollection2) anchor.getTextFrame().getParagraphs());
                getChildren().getSubShapes().addItem(subSequence);
            }
        }
        // Runs after all additions so the new copies also point their timing sequence at this
        // node.
        notifyChildren();
    }

    /**
     * Creates an effect on the same anchor with the source's type, subtype and trigger type, then
     * copies colour nodes, state and depth from the source; clearing first leaves only the
     * source's colour nodes.
     */
    private AnimationEffect copyItem(AnimationEffect source, int animationEffectType) {
        AnimationEffect effect = getDocument().createEffect(getChildren().getAnchor(), source.getType(), source.getSubtype(), animationEffectType, source.getState().getTriggerType());
        effect.getColorNodes().clear();
        Iterator iterator = source.getColorNodes().getEnumerator();
        try {
            while (iterator.hasNext()) {
                ColorNode item = (ColorNode) iterator.next();
                effect.getColorNodes().add(item);
            }
        } finally {
            if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        ((KeyFrameState) effect.getState()).copyFrom(source.getState());
        effect.getTimingSequence().setDepth(source.getTimingSequence().getDepth());
        effect.getTimingSequence().setIndex(getDocument().getOwner().getRoot().getNextIndex());
        return effect;
    }
}
