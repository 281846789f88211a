package com.belvovio.viewer.internal.path2;

import java.util.Iterator;

/**
* A series of StrokeItems
*/
public interface StrokeSequence{ 
    /**
	* Adds an item to the beginning of the Sequence.
	*/
    void addFirst(StrokeItem item);

    /**
	* Adds an item to the end of the Sequence.
	*/
    void addLast(StrokeItem item);

    /**
	* returns a copy of the Sequence.
	*/
    StrokeSequence copy();

    /**
	* returns an iterator that iterates from beginning to end.
	*/
    Iterator<StrokeItem> iterateForward();

    /**
	* returns an iterator that iterates from end to beginning.
	*/
    Iterator<StrokeItem> iterateBackward();

    /**
	* the number of elements within the sequence.
	*/
    int size();
}
