/*
 * Container for timing records: typed getters look up single children by record type, and the
 * array getters scan all children and keep those of one class. Start and end conditions are
 * TextBox children. They are classified by their header instance and by the node type of the
 * container's TimeNodeAtom, so that atom must be present before either condition getter meets a
 * TextBox.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.core.lib.slides.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class TimingContainer extends EscherContainer {
    TimingContainer() {
        // Only version and instance are set here; this constructor sets no record type.
        getHeader().setVersion((byte) 15);
        getHeader().setInstance((short) 1);
    }

    public final TimeNodeAtom getTimeNodeAtom() {
        return (TimeNodeAtom) findChildValue(61735);
    }

    public final ReferenceRecord getTimeModifierAtom() {
        return (ReferenceRecord) findChildValue(61757);
    }

    public final ButtonAppearance getEffectAtom() {
        return (ButtonAppearance) findChildValue(61740);
    }

    public final SlideListRecord getTimeNodeProperties() {
        return (SlideListRecord) findChildValue(61745);
    }

    public final ByteTables getTimeAnimateAtom() {
        return (ByteTables) findChildValue(61746);
    }

    public final StyleSheetRecord getTimeEffect() {
        return (StyleSheetRecord) findChildValue(61756);
    }

    /**
     * Gets the collection of attribute records.
     *
     * @return An array of the attribute records if any exist or null if none exist.
     */
    public final AttributeKey[] getChildRecords() {
        // Collects matches in child order and returns null, not an empty array, when no child is
        // an AttributeKey.
        ItemList records = new ItemList();
        for (int i = 0; i < getChildren().size(); i++) {
            AttributeKey r = TypeUtil.cast(getChildren().get_Item(i), AttributeKey.class);
            if (r != null) {
                records.addItem(r);
            }
        }

        return records.size() > 0 ? (AttributeKey[]) records.toArray(new AttributeKey[0]) : null;
    }

    /**
     * Gets the collection of start condition records.
     *
     * @return An array of the start conditions if any exist or null if none exist.
     */
    public final TextBox[] getStartConditions() {
        ItemList records = new ItemList();
        for (int i = 0; i < getChildren().size(); i++) {
            TextBox r = TypeUtil.cast(getChildren().get_Item(i), TextBox.class);
            if (r != null
                    && isStartCondition(r, getTimeNodeAtom())) {
                records.addItem(r);
            }
        }

        return records.size() > 0 ? (TextBox[]) records.toArray(new TextBox[0]) : null;
    }

    /**
     * Gets the collection of end condition records.
     *
     * @return An array of the end condition records if any exist or null if none exist.
     */
    public final TextBox[] getEndConditions() {
        ItemList records = new ItemList();
        for (int i = 0; i < getChildren().size(); i++) {
            TextBox r = TypeUtil.cast(getChildren().get_Item(i), TextBox.class);
            if (r != null
                    && isEndCondition(r, getTimeNodeAtom())) {
                records.addItem(r);
            }
        }

        return records.size() > 0 ? (TextBox[]) records.toArray(new TextBox[0]) : null;
    }

    /**
     * Package-visible and static, unlike isEndCondition; both reject null arguments before
     * checking instances.
     */
    static boolean isStartCondition(TextBox timeCondition, TimeNodeAtom timeNodeAtom) {
        if (timeCondition == null) {
            throw new ArgumentNullException3("timeCondition");
        }

        if (timeNodeAtom == null) {
            throw new ArgumentNullException3("timeNodeAtom");
        }

        // Instance 1 always marks a start condition, and instance 3 counts only when the node type
        // is 1. For example, instance 3 with node type 2 is neither a start nor an end condition.
        if (timeCondition.getHeader().getInstance() == 1) {
            return true;
        }

        if (timeCondition.getHeader().getInstance() == 3
                && timeNodeAtom.getNodeType() == 1) {
            return true;
        }

        return false;
    }

    private boolean isEndCondition(TextBox timeCondition, TimeNodeAtom timeNodeAtom) {
        if (timeCondition == null) {
            throw new ArgumentNullException3("timeCondition");
        }

        if (timeNodeAtom == null) {
            throw new ArgumentNullException3("timeNodeAtom");
        }

        // Mirrors isStartCondition with instances 2 and 4: instance 2 always marks an end, and
        // instance 4 only with node type 1.
        if (timeCondition.getHeader().getInstance() == 2) {
            return true;
        }

        if (timeCondition.getHeader().getInstance() == 4
                && timeNodeAtom.getNodeType() == 1) {
            return true;
        }

        return false;
    }
}
