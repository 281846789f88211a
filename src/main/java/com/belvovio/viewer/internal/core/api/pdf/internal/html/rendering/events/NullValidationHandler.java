/*
 * Implements every LayoutListener callback as a method that does nothing, so it can be passed
 * wherever a layout listener is required and all layout notifications will be discarded. It holds
 * no state, and every argument, including a null location, is ignored.
 */
package com.belvovio.viewer.internal.core.api.pdf.internal.html.rendering.events;

import com.belvovio.viewer.internal.c.a.pd.internal.sax.ElementHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.LayoutListener;

/**
 * A completely empty validation handler.
 */
public class NullValidationHandler implements LayoutListener {
    /**
     * Each override leaves its body empty, so none of them can throw, whatever arguments are
     * passed.
     */
    @Override
    public void onObjectLayout(Object source, ElementHandler location) {
        // not implemented.
    }

    /**
     * The three integers are dropped without being read or checked against any range.
     */
    @Override
    public void onPositionedBox(Object source, int firstParam, int secondParam, int thirdParam, ElementHandler location) {
        // not implemented.
    }

    @Override
    public void onNamedFlag(Object source, String type, boolean flag, ElementHandler location) {
        // not implemented.
    }

    @Override
    public void onNamedFlagged(Object source, String type, int id, boolean flag1, boolean flag2, ElementHandler location) {
        // not implemented.
    }

    @Override
    public void onNamedIndexed(Object source, String type, int index, ElementHandler location) {
        // not implemented.
    }

    @Override
    public void onNamedPairFlagged(Object source, String name, String category, int id, boolean flag1, boolean flag2, ElementHandler location) {
        // not implemented.
    }

    @Override
    public void onNamedPositioned(Object source, String keyword, int firstParam, int secondParam, ElementHandler location) {
        // not implemented.
    }

    @Override
    public void onNamed(Object source, String attribute, ElementHandler location) {
        // not implemented.
    }

    @Override
    public void onNamedPair(Object source, String attribute, String attribute2, ElementHandler location) {
        // not implemented.
    }

    @Override
    public void onStringPair(Object source, String attribute, String attribute2, ElementHandler location) {
        // not implemented.
    }

    /**
     * The only callback with no location parameter. It is ignored in the same way as the others.
     */
    @Override
    public void onLayoutStart(Object originator) {
        // not implemented
    }
}
