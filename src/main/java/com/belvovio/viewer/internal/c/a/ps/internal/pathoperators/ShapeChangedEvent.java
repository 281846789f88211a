/*
 * Multicast event bound to one ShapeStack; constructing it installs a ShapeChangedHandler as that
 * stack's changedHandler, so every push reaches the subscribed bindings.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pathoperators;

import com.belvovio.viewer.internal.c.a.ps.internal.array.Binding;
import com.belvovio.viewer.internal.c.a.ps.system.MulticastEvent;

class ShapeChangedEvent extends MulticastEvent<Binding<ShapeChangedArgs>> {

    final ShapeStack shapeStack;

    ShapeChangedEvent(ShapeStack shapeStack) {
        this.shapeStack = shapeStack;
        shapeStack.changedHandler = new ShapeChangedHandler(this);
    }
}
