/*
 * Stores a target view-properties object and a dictionary from slide nodes to boolean flags,
 * exposing both through plain getters and setters with no checks, so either can be null until set.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.s.c.elements.PresentationViewProperties2;

class EventSubscriber extends LayoutBase {

    private PresentationViewProperties2 target;
    private Dictionary2<SlideNode, Boolean> handlers;

    public PresentationViewProperties2 getTarget() {
        return target;
    }

    public void setTarget(PresentationViewProperties2 target) {
        this.target = target;
    }

    public Dictionary2<SlideNode, Boolean> getHandlers() {
        return handlers;
    }

    public void setHandlers(Dictionary2<SlideNode, Boolean> value) {
        handlers = value;
    }
}
