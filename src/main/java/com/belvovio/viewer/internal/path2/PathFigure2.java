package com.belvovio.viewer.internal.path2;

/**
* A single path being created and split into the first half and the second half.
*/
public class PathFigure2 {
    /**
     * The builder emits startList forward and endList backward. Appending to endList therefore
     * places an item nearer the figure's start in the output.
     */
    private StrokeSequence startList;
    private StrokeSequence endList;

    /**
	* Constructor
	*/
    public PathFigure2() {
        startList = new LinkedStrokeSequence();
        endList = new LinkedStrokeSequence();
    }

    /**
	* returns a copy of this instance.
	*/
    public PathFigure2 copy() {
        // The copy is deep, because both sequences clone their items, so edits to the copy do not
        // reach this figure.
        PathFigure2 copy = new PathFigure2();
        copy.startList = this.startList.copy();
        copy.endList = this.endList.copy();
        return copy;
    }

    /**
	* Returns the start of the path.
	*/
    public StrokeSequence getStartList() {
        // Returns the live list. Emitting drains it through the iterator.
        return startList;
    }

    /**
	* returns the end of the path.
	*/
    public StrokeSequence getEndList() {
        return endList;
    }

    /**
	* Adds an item to the beginning of the start list.
	*/
    public void prependStart(StrokeItem item) {
        startList.addFirst(item);
    }

    /**
	* Adds an item to the end of the start list.
	*/
    public void appendStart(StrokeItem item) {
        startList.addLast(item);
    }

    /**
		* Adds an item to the beginning of the end list.
		*/
    public void prependEnd(StrokeItem item) {
        endList.addFirst(item);
    }

    /**
		* Adds an item to the end of the end list.
		*/
    public void appendEnd(StrokeItem item) {
        endList.addLast(item);
    }
}
