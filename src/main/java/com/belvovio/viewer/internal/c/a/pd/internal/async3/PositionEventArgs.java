/*
 * Event data holding a start position, a length, a nesting level and an optional parent
 * PropertyAccessor, with no setters. Any field the chosen constructor does not set keeps its Java
 * default.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.async3;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EventArgs;

public class PositionEventArgs extends EventArgs {
    private int  start;
    private int  length;
     private int level;
     private PropertyAccessor parent;

     public PositionEventArgs( int start,  int length)
    {
        // The level defaults to -1 when only start and length are given.
        this(start,length,-1);
    }

    /**
     * <p>Initializes a new instance of the <see cref="PositionEventArgs"/> class based on the
     * provided parameters.</p>
     */
     public PositionEventArgs( int start,  int level,PropertyAccessor parent)
    {
        // Chains to the two-int constructor, so the level argument also becomes the length: (4, 2,
        // p) gives start 4, length 2, level 2 and parent p.
        this(start,level);
        this.parent=parent;
        this.level=level;
    }

     public PositionEventArgs( int start,  PropertyAccessor parent)
    {
    	// Length and level stay 0 here.
    	this.start=start;
        this.parent=parent;
    }

    public PositionEventArgs( int start,  int length,  int level)
    {
    	this.start=start;
    	this.length=length;
        this.level=level;
    }

    /**
     * <p>Gets the beginning position.</p>
     */
    public int getStart() { return  start; }

    /**
     * <p>Gets the length.</p>
     */
	public int getLength() {
		return length;
	}
    public int getLevel() {
		return level;
	}

	public PropertyAccessor getParent() {
		return parent;
	}

}
