package com.belvovio.viewer.internal.c.a.pd.internal.layout18;

import com.belvovio.viewer.internal.c.a.pd.internal.layout17.FlowElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.LayoutElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.LayoutHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.LinkedItem;

/**
 * Layout item that can be linked to another item or to an owner.
 */
public class ChainedItem extends FlowElement {


    /**
     * linked and owner stay null until their setters are called; layout is fixed by the
     * constructor.
     */
    private LinkedItem linked = null;
    private LayoutHandler owner = null;
    private BoxInfo layout = null;

    /**
     * Initializes a new instance of the {@link ChainedItem} class.
     *
     * @param width   Item width
     * @param layout  Line layout
     * @param element Owner layout element
     * @param visible Flag passed to the base item
     */
    public ChainedItem(int width, BoxInfo layout, LayoutElement element, boolean visible) {
        // In AbstractLayout the width comes from config.metrics.getValue().
        super(width, element, visible);
        this.layout = layout;
    }

    public LayoutHandler getOwner() {
        return owner;
    }

    /**
     * Sets the owner.
     *
     * @param value The value.
     */
    public void setOwner(LayoutHandler value) {
        owner = value;
    }

    public BoxInfo getLayout() {
        return layout;
    }

    public LinkedItem getLinked() {
        return linked;
    }

    /**
     * Sets the linked.
     *
     * @param value The value.
     */
    public void setLinked(LinkedItem value) {
        linked = value;
    }

    /**
     * Returns true if an element is attached to another elements or vice versa
     */
    public boolean isAttached() {
        // This is true when either link is set, whereas hasLink checks only linked.
        return (linked != null) || (owner != null);
    }

    /**
     * Returns true if an element has a linked element
     */
    public boolean hasLink() {
        return linked != null;
    }
}
