/*
 * Holds paragraph properties for nine outline levels in a ten-slot array, with level n stored in
 * slot n+1. resolve finds the parent set that a text style inherits from by checking the kind of
 * the style's cached owner. It walks linked shapes, master placeholder styles and ancestors, and
 * falls back to one of four shared static sets. applyFrom builds each slot by layering the style's
 * own format over the parent's slot. render and writeTo pass every slot to a slide node, and
 * isSame compares slots pair by pair.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.s.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

class LevelSet extends ObjectBase<TextStyle5, LevelSet> implements ItemSource {

    @Override
    public final ParagraphFormatReader getItemAt(int levelIndex) {
        return this.levelAt(levelIndex);
    }

    /**
     * There are ten slots, but levelAt reaches only slots 1 to 9. Slot 0 is touched only by the
     * loops that walk the whole array.
     */
    private ParagraphProperties[] levels;

    /**
     * Maps level 0..8 to slot index+1: level 0 reads slot 1 and level 8 reads slot 9. Any other
     * value, including negatives, throws ArgumentOutOfRangeException.
     */
    final ParagraphProperties levelAt(int index) {
        if (index >= 0 && index <= 8) {
            return this.levels[index + 1];
        }
        throw new ArgumentOutOfRangeException("Level index must lay in 0..8 interval.");
    }

    LevelSet(TextStyle5 owner) {
        super(owner);
        this.levels = new ParagraphProperties[10];
        for (int i = 0; i < this.levels.length; i++) {
            this.levels[i] = ParagraphProperties.getEmpty();
        }
    }

    /**
     * Copies the prototype slot by slot through copyLevel. Slots holding the empty marker keep
     * sharing that one instance, so reference checks against getEmpty still work in the copy. A
     * null prototype gives all-empty slots.
     */
    LevelSet(TextStyle5 owner, LevelSet prototype) {
        super(owner);
        this.levels = new ParagraphProperties[10];
        if (prototype != null) {
            for (int i = 0; i < this.levels.length; i++) {
                this.levels[i] = prototype.copyLevel(i, this);
            }
        } else {
            for (int i = 0; i < this.levels.length; i++) {
                this.levels[i] = ParagraphProperties.getEmpty();
            }
        }
    }

    static LevelSet copyOf(TextStyle5 owner, LevelSet prototype) {
        return new LevelSet(owner, prototype);
    }

    /**
     * These four sets are built once, with a null owner, and resolve hands them out as shared
     * fallbacks. A change to their slots would therefore be seen by every style that resolves to
     * them.
     */
    private static final LevelSet noneSet = LevelSet.createNone();
    private static final LevelSet defaultSet = LevelSet.createDefault();
    private static final LevelSet fromStyleSet = LevelSet.createDefaultStyleSet();
    private static final LevelSet fromShapeSet = LevelSet.createFromShape();

    /**
     * Chooses the parent set by the kind of the style's cached owner. Any kind other than the five
     * handled here throws NotSupportedException2.
     */
    static LevelSet resolve(TextStyle5 style) {
        ColorSchemeInfo cached = style.getCachedData();
        LevelSet result;
        if (TypeUtil.isInstance(cached, TextFrame.class)) {
            TextFrame textFrame = (TextFrame) cached;
            result = null;
            // For a path shape, the text style of a linked shape's frame wins. Master placeholder
            // styles are tried only when there is no linked shape or its style comes out null.
            if (TypeUtil.isInstance(textFrame.getOwner(), PathShape.class)) {
                PathShape shape = (PathShape) textFrame.getOwner();
                PathShape original = TypeUtil.cast(shape.getLinkedShape(), PathShape.class);
                TextFrame originalFrame = null;
                if (original != null) {
                    if (TypeUtil.isInstance(original, AutoShape.class)) {
                        originalFrame = ((AutoShape) original).getTextFrame();
                    } else if (TypeUtil.isInstance(original, TextShape.class)) {
                        originalFrame = ((TextShape) original).getLayoutFrame();
                    }
                    result = originalFrame != null
                            ? originalFrame.frameFormat.getTextStyle().getEffectiveStyleImpl()
                            : null;
                }
                if (result == null) {
                    LayoutNode layoutNode = (LayoutNode) textFrame.getParentLayout();
                    MasterSlide masterSlide = layoutNode.findLayoutHost();
                    if (masterSlide != null) {
                        ShapeIndexInfo indexInfo = shape.getIndexInfo();
                        if (indexInfo != null) {
                            // The shape's flag code maps to 1 for title, 2 for body or 3 for other
                            // master styles. Any other value leaves result null for the fallback
                            // below.
                            switch (TextFrame.weightMap.get(indexInfo.getFlagCode())) {
                                case 1:
                                    result = ((TextStyle5) masterSlide.getTitleShapes()).getEffectiveStyleImpl();
                                    break;
                                case 2:
                                    result = ((TextStyle5) masterSlide.getBodyShapes()).getEffectiveStyleImpl();
                                    break;
                                case 3:
                                    result = ((TextStyle5) masterSlide.getOtherShapes()).getEffectiveStyleImpl();
                                    break;
                            }
                        }
                    } else if (TypeUtil.isInstance(layoutNode, MasterNotesSlide.class) && ((MasterNotesSlide) layoutNode).getNotesShapes() != null) {
                        result = ((TextStyle5) ((MasterNotesSlide) layoutNode).getNotesShapes()).getEffectiveStyleImpl();
                    }
                }
            } else if (TypeUtil.isInstance(textFrame.getOwner(), TableCell.class)) {
                MasterSlide masterSlide = ((LayoutNode) textFrame.getParentLayout()).findLayoutHost();
                if (masterSlide != null) {
                    result = ((TextStyle5) masterSlide.getOtherShapes()).getEffectiveStyleImpl();
                }
            } else if (TypeUtil.isInstance(textFrame.getOwner(), TextFrameOwner.class)) {
                // the layout host is looked up, but its styles are not used
                ((LayoutNode) ((Chart) ((TextFrameOwner) textFrame.getOwner()).getChart()).getParentLayout()).findLayoutHost();
                result = null;
            }

            // Fallback order: inside a chart, the default-style set; inside a notes master, the
            // indented set; otherwise the presentation's own effective style.
            if (result == null) {
                Chart[] chart = {null};
                if (AncestorLookup.findAncestorOfType(Chart.class, textFrame, chart)) {
                    result = LevelSet.fromStyleSet;
                } else {
                    MasterNotesSlide[] notesSlide = {null};
                    if (AncestorLookup.findAncestorOfType(MasterNotesSlide.class, textFrame, notesSlide)) {
                        result = LevelSet.fromShapeSet;
                    } else {
                        result = ((Presentation2) textFrame.getDocument()).backgrounds.getEffectiveStyleImpl();
                    }
                }
            }
        } else if (TypeUtil.isInstance(cached, ChartHost.class)) {
            ChartHost host = (ChartHost) cached;
            // the layout host is looked up, but its styles are not used
            ((LayoutNode) ((Chart) host.getChart()).getParentLayout()).findLayoutHost();
            result = null;
            if (result == null) {
                result = ((Presentation2) host.getDocument()).backgrounds.getEffectiveStyleImpl();
            }
        } else if (TypeUtil.isInstance(cached, MasterSlide.class)) {
            result = LevelSet.noneSet;
        } else if (TypeUtil.isInstance(cached, MasterNotesSlide.class)) {
            result = LevelSet.fromShapeSet;
        } else if (TypeUtil.isInstance(cached, Presentation2.class)) {
            result = LevelSet.noneSet;
        } else {
            throw new NotSupportedException2();
        }
        return result;
    }

    /**
     * Every slot shares the single ParagraphProperties.DEFAULT instance instead of the empty
     * marker.
     */
    private static LevelSet createNone() {
        LevelSet set = new LevelSet((TextStyle5) null);
        ParagraphProperties def = ParagraphProperties.DEFAULT;
        for (int i = 0; i < set.levels.length; i++) {
            set.levels[i] = def;
        }
        return set;
    }

    final LevelSet getDefaultSet() {
        return LevelSet.defaultSet;
    }

    private static LevelSet createDefault() {
        LevelSet set = new LevelSet((TextStyle5) null);
        for (int i = 0; i < set.levels.length; i++) {
            set.levels[i] = ParagraphProperties.getEmpty();
        }
        return set;
    }

    private static LevelSet createDefaultStyleSet() {
        LevelSet set = new LevelSet((TextStyle5) null);
        for (int i = 0; i < set.levels.length; i++) {
            set.levels[i] = ParagraphProperties.createDefaultStyle();
        }
        return set;
    }

    /**
     * Slot i gets a left inset of (i-1)*36, with slot 0 clamped to 0. For example, slot 1 (level
     * 0) gets 0, slot 2 gets 36 and slot 9 gets 288.
     */
    private static LevelSet createFromShape() {
        LevelSet set = new LevelSet((TextStyle5) null);
        for (int i = 0; i < set.levels.length; i++) {
            set.levels[i] = ParagraphProperties.createEmptyStyle();
            set.levels[i].leftInset = ((i > 0) ? i - 1 : 0) * (float) 36;
        }
        return set;
    }

    /**
     * A slot holding the shared empty marker stays shared; any other slot is copied with parent as
     * its owner.
     */
    private ParagraphProperties copyLevel(int index, LevelSet parent) {
        if (this.levels[index] != ParagraphProperties.getEmpty()) {
            return new ParagraphProperties(parent, this.levels[index], 0);
        }
        return ParagraphProperties.getEmpty();
    }

    @Override
    void applyFrom(Marker marker, TextStyle5 style) {
        // Without a marker the parent is the default set, whose slots are all empty, so every
        // level comes only from the style's own formats.
        LevelSet parentSet = (marker == null) ? this.getDefaultSet() : (LevelSet) marker;
        for (int i = 0; i < this.levels.length; i++) {
            // style.getLevels() must have at least ten entries, since it is indexed over every
            // slot.
            ParagraphFormat3 format = style.getLevels()[i];
            ParagraphProperties parentLevel = parentSet.levels[i];
            ParagraphProperties result;
            // Each slot falls into one of four cases. An own format over a non-empty parent is
            // layered on it, and an own format with an empty parent stands alone. A non-empty
            // parent with no own format is copied, and with neither the slot stays the empty
            // marker.
            if (format != null) {
                if (!ObjectUtils.referenceEquals(parentLevel, ParagraphProperties.getEmpty())) {
                    result = new ParagraphProperties(this, parentLevel, format);
                } else {
                    result = new ParagraphProperties(this, format);
                }
            } else if (!ObjectUtils.referenceEquals(parentLevel, ParagraphProperties.getEmpty())) {
                result = new ParagraphProperties(this, parentLevel, 0);
            } else {
                result = ParagraphProperties.getEmpty();
            }
            this.levels[i] = result;
        }
    }

    @Override
    void render(SlideNode node, ChartFormatValue context) {
        for (int i = 0; i < this.levels.length; i++) {
            this.levels[i].applyTo(node, context);
        }
    }

    @Override
    void writeTo(SlideNode node) {
        for (int i = 0; i < this.levels.length; i++) {
            this.levels[i].prepare(node);
        }
    }

    @Override
    boolean isSame(LevelSet other) {
        // Identity returns true first; otherwise the slots are compared in order with
        // CommonUtil.objectEquals.
        if (ObjectUtils.referenceEquals(this, other)) {
            return true;
        }
        if (other == null) {
            return false;
        }
        for (int i = 0; i < this.levels.length; i++) {
            if (!CommonUtil.objectEquals(this.levels[i], other.levels[i])) {
                return false;
            }
        }
        return true;
    }

}
