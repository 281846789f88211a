/*
 * Base for elements linked to a previous and a next element, each with a level and a list of
 * change listeners. Subclasses supply deepClone and dispose. insertNext uses deepClone to build a
 * copy and link it in front of this node.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout2;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics.state.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.state.TaskLogger;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.EventHandlerList;

public abstract class ClonableNode implements Element2 {
    private Element2 previousNode;
    private Element2 nextNode;
    private int nodeLevel;
    public final EventHandlerList<TaskLogger> changeListeners = new EventHandlerList<TaskLogger>() {
    };

    protected ClonableNode(int level) {
        this.previousNode = null;
        this.nextNode = null;
        this.nodeLevel = level;
    }

    @Override
    public abstract Object deepClone();

    @Override
    public Element2 getPrevious() {
        return previousNode;
    }

    @Override
    public Element2 getNext() {
        return nextNode;
    }

    protected int getLevel5() {
        return nodeLevel;
    }

    @Override
    public boolean hasPrevious() {
        return previousNode != null;
    }

    @Override
    public boolean hasNext() {
        return nextNode != null;
    }

    /**
     * Replaces any existing previous link with a fresh clone of this node whose next points back
     * here, and returns that clone. The clone's own previous link is whatever deepClone gave it.
     */
    @Override
    public Element2 insertNext() {
        previousNode = (ClonableNode) deepClone();
        ((ClonableNode) previousNode).nextNode = this;
        return this.getPrevious();
    }

    @Override
    public Element2 getLast() {
        return getNext();
    }

    @Override
    public abstract void dispose();

    @Override
    public EventHandlerList<TaskLogger> getChangeListeners() {
        return changeListeners;
    }
}
