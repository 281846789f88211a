package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmlcore;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

/**
 * Provides implementation of the notation map.
 */
class NotationMap extends PathBatch {
    /**
     * Initializes new instance of the <see cref="NotationMap" /> class.
     *
     * @param ownerDoc The owner document.
     */
    public NotationMap(PrimitiveSerializer ownerDoc) {
        super(ownerDoc);
    }

    /**
     * Gets notation by its name.
     *
     * @param name Notation name.
     * @return Notation node.
     */
    public Notation getNotation(String name) {
        // Returns null both for an unknown name and for an entry that is not a Notation.
        Object result = getItem(name);
        return result instanceof Notation ? (Notation) result : null;
    }

    /**
     * Adds notation to the map.
     *
     * @param name     Notation name.
     * @param notation Notation node.
     */
    public void addNotation(String name, Notation notation) {
        // Names are unique. A second declaration with the same name throws instead of replacing
        // the first.
        if (containsKey(name)) {
            throw new InvalidOperationException(StringUtils.format("Notation declaration for {0} was already added.", new Object[]{name}));
        }
        // The owner is set before insertion, so the stored notation already reports this map's
        // owner document.
        notation.setOwner(getOwnerDocument());
        addItem(name, notation);
    }
}
