/*
 * Base state for a style node paged through CachedPage. It stores the SegmentHolder start, end and
 * pivot intervals and a count, alongside a mode and three flags, with no logic beyond plain get
 * and set. Both constructors run applyDefaults after the superclass constructor, so every instance
 * starts out the same whichever one is used.
 */
package com.belvovio.viewer.internal.layout6;

public abstract class AbstractStyleNode extends CachedPage implements SegmentHolder {

    private int mode;
    private TimeInterval prev;
    private boolean visible;
    private boolean enabled;
    private TimeInterval next;
    private boolean locked;
    private int count;
    private TimeInterval owner;

    AbstractStyleNode(int index) {
        super(index);
        applyDefaults();
    }

    protected AbstractStyleNode() {
        applyDefaults();
    }

    public final int getMode() {
        return mode;
    }

    public final void setMode(int value) {
        mode = value;
    }
    
    /**
     * getStart and setStart read and write the field named prev, and getEnd and setEnd the one
     * named next; all three intervals stay null until set.
     */
    @Override
    public final TimeInterval getStart() {
        return prev;
    }
    
    @Override
    public final void setStart(TimeInterval value) {
        prev = value;
    }

    public final boolean isVisible() {
        return visible;
    }

    public final void setVisible(boolean value) {
        visible = value;
    }

    public final void setEnabled(boolean value) {
        enabled = value;
    }
    
    @Override
    public final TimeInterval getEnd() {
        return next;
    }
    
    @Override
    public final void setEnd(TimeInterval value) {
        next = value;
    }

    public final boolean isLocked() {
        return locked;
    }

    public final void setLocked(boolean value) {
        locked = value;
    }

    @Override
    public final int getCount() {
        return count;
    }

    @Override
    public final void setCount(int value) {
        count = value;
    }
    
    @Override
    public final TimeInterval getPivot() {
        return owner;
    }

    @Override
    public final void setPivot(TimeInterval value) {
        owner = value;
    }

    /**
     * Sets locked, enabled and visible to true and mode to 2, while count stays 0 and the
     * intervals stay null. Calling setters from a constructor is sound here because they are
     * final, so no subclass override can run on a half-built object.
     */
    private void applyDefaults() {
        setLocked(true);
        setEnabled(true);
        setVisible(true);
        setMode(2);
    }
}
