/*
 * Models a table that accepts only Spacing children and renders them between onTableStart and
 * onTableEnd. As each child is added it inherits the table's key 11 attribute, and a non-zero
 * float under key 2 becomes a FloatElement added to that child. collectResources passes the shared
 * slots through every child.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.model3;

import com.belvovio.viewer.internal.foundation.rendering.Destination2;
import com.belvovio.viewer.internal.c.a.pd.internal.listeners.RenderListener;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;

import java.util.Iterator;

public class TableElement extends Node2 {
    
    @Override
    public void collectResources(Destination2[] destinations, PropertyMap[] properties) {
        Iterator<Node2> i = iterator();
        while (i.hasNext()) {
            i.next().collectResources(destinations, properties);
        }
    }
    
    @Override
    public void addChild(Node2 child) {
        // Any child other than Spacing throws ArgumentException3 before the table changes.
        if (!(child instanceof Spacing))
            throw new ArgumentException3("Please report report exception. Table can only host rows.");
        if (getAttributes().contains(11))
            child.getAttributes().put(11, getAttributes().get(11));
        if (!getAttributes().contains(2))    
            super.addChild(child);
        else {
            // The key 2 attribute must hold a Float; a value of 1.5 adds FloatElement(1.5, false)
            // to the child, and zero adds nothing.
            float value = (Float)getAttributes().get(2);
            if (value != 0) {
                child.addChild(new FloatElement(value, false));
            }
            super.addChild(child);
        }
    }
    
    @Override
    public void accept(RenderListener renderer) {
        renderer.onTableStart(getAttributes());
        Iterator<Node2> i = iterator();
        while (i.hasNext()) {
            i.next().accept(renderer);
        }
        renderer.onTableEnd();
    }
}
