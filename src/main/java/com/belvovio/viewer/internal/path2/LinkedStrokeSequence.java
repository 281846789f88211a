package com.belvovio.viewer.internal.path2;

import java.util.Iterator;
import java.util.LinkedList;

/**
* A StrokeSequence backed by a LinkedList
*/
public class LinkedStrokeSequence implements StrokeSequence {
    /**
     * Never null; created in the constructor.
     */
    private LinkedList<StrokeItem> strokes;

    /**
	* Constructor
	*/
    public LinkedStrokeSequence() {
        strokes = new LinkedList<StrokeItem>();
    }

    /**
	* Adds an item to the beginning of the Sequence.
	*/
    @Override
    public void addFirst(StrokeItem item) {
        strokes.addFirst(item);
    }

    /**
	* Adds an item to the end of the Sequence.
	*/
    @Override
    public void addLast(StrokeItem item) {
        strokes.addLast(item);
    }

    /**
	* returns a copy of the Sequence.
	*/
    @Override
    public StrokeSequence copy() {
        LinkedStrokeSequence copy = new LinkedStrokeSequence();
        for (StrokeItem item : strokes) {
            // Each item is cloned, so the copy shares no StrokeItem or coordinate array with this
            // sequence.
            copy.strokes.add(new StrokeItem(item));
        }
        return copy;
    }

    /**
	* returns an iterator that iterates from beginning to end.
	*/
    @Override
    public Iterator<StrokeItem> iterateForward() {
        // The list iterator supports remove, which emitStart uses to drain the sequence while
        // drawing.
        return strokes.listIterator();
    }

    /**
	* returns an iterator that iterates from end to beginning.
	*/
    @Override
    public Iterator<StrokeItem> iterateBackward() {
        // The descending iterator also supports remove, which emitEnd uses to drain from the tail.
        return strokes.descendingIterator();
    }

    /**
	* the number of elements within the sequence.
	*/
    @Override
    public int size() {
        return strokes.size();
    }
}
