/*
 * Copies three values in both directions between a ShapeSpacing and an "animRot" animation
 * element: left maps to from, top to to, and right to by.
 */
package com.belvovio.viewer.internal.shapes3;

class AnimationRotations {
    /**
     * Copies the element's from, to and by values into the spacing's left, top and right.
     */
    public static void writeRotation(ShapeSpacing from, com.belvovio.viewer.internal.c.a.s.c.elements.AnimateElement2 to) {
        from.setLeft(to.getFrom());
        from.setTop(to.getTo());
        from.setRight(to.getBy());
    }

    /**
     * Creates a new "animRot" element through the factory and fills it from the spacing. The
     * element's common behavior is handed back in the first slot of commonBehavior, so that array
     * needs at least one slot.
     */
    public static void readRotation(ShapeSpacing from, com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder.Factory to,
                                    com.belvovio.viewer.internal.c.a.s.c.elements.AnimationBehavior[] commonBehavior) {
        com.belvovio.viewer.internal.c.a.s.c.elements.AnimateElement2 ae = (com.belvovio.viewer.internal.c.a.s.c.elements.AnimateElement2) to.create("animRot").getElement();

        commonBehavior[0] = ae.getCommonBehavior();

        ae.setFrom(from.getLeft());
        ae.setTo(from.getTop());
        ae.setBy(from.getRight());
    }
}
