package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.common.util.collections.IndexFinder;

/**
 * Represents collection of geometry
 */
public class GeometryCollection extends Collection {

    private NamedNode node;

    GeometryCollection(NamedNode node) {
        this.node = node;
    }

    /**
     * Adds geometry to collection
     *
     * @return index of added item
     */
    public int add(Geometry2 item) {
        ((Geometry2)item).getNode().setParent(this.node);
        return IndexFinder.indexOf(eda(), item);
    }

    /**
     * Gets Geometry2 geometry
     *
     * @param index position in the collection
     * @return Geometry2
     */
    public Geometry2 getGeometry(int index) {
        return (Geometry2)eda().get(index);
    }

    /**
     * Returns null instead of throwing when isExist(index) is false.
     */
    Geometry2 getIfExists(int index) {
        Geometry2 result = null;

        if (this.isExist(index)) {
            result = this.getGeometry(index);
        }

        return result;
    }

    /**
     * Matches on IX, not on list position. Returns the first match, or null when none has that IX.
     */
    Geometry2 findByIndex(int index) {
        Geometry2 result = null;

        for (int i=0; i < eda().size(); i++) {
            Geometry2 cur = (Geometry2)eda().get(i);

            if (cur.getIX() == index) {
                result = cur;
                break;
            }
        }

        return result;
    }

    // Counts geometries that are neither deleted nor marked by a broken NOT(REF()) formula
    int getVisibleCount() {
        int deletedCount = 0;

        for (int i=0; i < eda().size(); i++) {
            Geometry2 geom = this.getGeometry(i);

            // Such a geometry gets 2 written into its Adj3 value, so counting also changes the
            // data being counted.
            if (!geom.getAdj3().getFormula().isDefault() && "NOT(REF())".equals(geom.getAdj3().getFormula().getText()) && "#REF!".equals(geom.getAdj3().getFormula().getSuffix())) {
                geom.getAdj3().setValue(2);
            }

            if (geom.getDel() == 2 || geom.getAdj3().getValue() == 2) {
                deletedCount++;
            }
        }

        // Five geometries, one with Del 2 and one with the NOT(REF()) formula, give 3.
        int result = eda().size() - deletedCount;

        return result;
    }
}
