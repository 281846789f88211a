package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.util.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DeepCloneable;

/**
 * Represents a collection of tab stops.
 */
public class TabStopCollection implements DeepCloneable {
    /**
     * Tab stops in this collection.
     */
    private GenericList<TabStop> items = new GenericList<>();
    /**
     * Limits the changes to list.
     */
    private boolean locked;

    private double leftIndent;
    private double rightIndent;
    /// <summary>
    /// Alignment for the tab
    /// </summary>
    private int tabAlignment;
    /// <summary>
    /// Leader line for the tab.
    /// </summary>
    private int tabLeader;
    /// <summary>
    /// Represents the position of the tab stop.
    /// </summary>
    private double tabPosition;

    private final static NameIndex tabNames = new NameIndex(new String[] {"TabStop"});

    /**
     * Left indent.
     */
    double getLeftIndent() {
        return leftIndent;
    }
    void setLeftIndent(double leftIndent) {
        this.leftIndent = leftIndent;
    }
    /**
     * Right indent.
     */
    double getRightIndent() {
        return rightIndent;
    }
    void setRightIndent(double rightIndent) {
        this.rightIndent = rightIndent;
    }
    /**
     * Alignment for the tab
     */
    int getTabAlignment() {
        return tabAlignment;
    }
    void setTabAlignment(int tabAlignment) {
        this.tabAlignment = tabAlignment;
    }
    /// <summary>
    /// Leader line for the tab.
    /// </summary>
    int getTabLeader() {
        return tabLeader;
    }
    void setTabLeader(int tabLeader) {
        this.tabLeader = tabLeader;
    }
    /// <summary>
    /// Represents the position of the tab stop.
    /// </summary>
    double getTabPosition() {
        return tabPosition;
    }
    void setTabPosition(double tabPosition) {
        this.tabPosition = tabPosition;
    }

    /// <summary>
    /// Locks the collection and all its tab stops; once locked, it stays locked.
    /// </summary>
    void lock(boolean value) {
        // The first lock(true) is final: later calls, including lock(false), return here and leave
        // the stops untouched.
        if (locked) return;
        locked = value;
        // Each stop is passed the same value; passing false never unlocks a stop that is already
        // locked.
        for (TabStop item : items)
            item.lock(value);
    }

    /**
     * Adds a new tab stop to the collection and returns it.
     */
    public TabStop addTabStop() {
        TabStop tabStop = new TabStop();
        // The stored stop itself is returned, so changes made through it appear in the collection.
        items.addItem(tabStop);
        return tabStop;
    }

    /// <summary>
    /// Gets the number of tab stops in collection.
    /// </summary>
    public int getCount() {
        return items.size();
    }

    /**
     * Implement DeepCloneable interface
     */
    @Override
    public Object deepClone() {
        // The clone starts unlocked, and its indent and tab fields keep their defaults; only the
        // stops' position, alignment and leader type are copied.
        TabStopCollection clonedTabStopCollection = new TabStopCollection();
        TabStop tabStop, addedTabStop;
        for (int repeaterTabStop = 0; repeaterTabStop < items.size(); repeaterTabStop++) {
            tabStop = items.get_Item(repeaterTabStop);
            addedTabStop = clonedTabStopCollection.addTabStop();
            // These setters take effect because the newly added stop is never locked.
            addedTabStop.setPosition(tabStop.getPosition());
            addedTabStop.setAlignment(tabStop.getAlignment());
            addedTabStop.setLeaderType(tabStop.getLeaderType());
        }
        return clonedTabStopCollection;
    }

    /// <summary>
    /// Returns a tab stop specified by index.
    /// </summary>
    /// <param name="index">The zero-based index of the tab stop to get.</param>
    public TabStop getTabStop(int index) {
        // The returned stop is the stored one, not a copy, so its setters change this collection
        // unless it is locked.
        return items.get_Item(index);
    }
}
