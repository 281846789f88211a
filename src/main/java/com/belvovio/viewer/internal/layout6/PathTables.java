/*
 * Holds shared lookup tables for stepping through days, and copies a frame's definition regions
 * into its item list. The tables are built once in the static initializer and handed out directly,
 * so a change any caller makes through them is seen by all callers.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.layout6.runtime.core.Disposable;
import com.belvovio.viewer.internal.layout6.runtime.interop.Operators;

import java.util.Collection;
import java.util.Iterator;

class PathTables {
    private static final Dictionary2<Integer, Integer> nextStep;

    private static final int[] directions = { 1, 2, 3, 4, 5, 6, 7 };

    static {
        nextStep = new Dictionary2<Integer, Integer>();
        // Each key from 0 to 6 maps to its successor.
        nextStep.addItem(0, 1);
        nextStep.addItem(1, 2);
        nextStep.addItem(2, 3);
        nextStep.addItem(3, 4);
        nextStep.addItem(4, 5);
        nextStep.addItem(5, 6);
        nextStep.addItem(6, 7);
    }

    static void resetState(LayoutNode2 frame) {
        applyItems(frame, frame.getDefinition().getRegions());
    }

    static void applyItems(LayoutNode2 frame, Collection<Region> items) {
        // With no regions the frame gets its defaults instead; otherwise copies are appended to
        // the items it already holds.
        if (items.size() == 0) {
            LayoutNode2.initializeDefaults(frame);
            return;
        }
		Iterator iterator = items.iterator();
		try {
			while (iterator.hasNext()) {
				Region item = (Region) iterator.next();
				frame.getItems().add(item.copy());
			}
		} finally {
			if (Operators.isInstance(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
    }

    static Dictionary2<Integer, Integer> getNextStep() {
        return nextStep;
    }

    static int[] getDirections() {
        return directions;
    }
}
