/*
 * Copies an animation set element's to-value in both directions: writeValue moves it from the
 * element into the writer, and readValue builds a new set element and fills it from the writer.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.AnimationBehavior;
import com.belvovio.viewer.internal.core.impl.shapes3.model.animation.AnimationElements;
import com.belvovio.viewer.internal.c.a.s.c.elements.AnimationSetElement;

class PropertyCopier2
{
    public static void writeValue(TagWriter writer, AnimationSetElement elem)
    {
        if (elem.getToElement() != null)
        {
            writer.setValue(PropertyValues.readValue(elem.getToElement()));
        }
    }

    public static void readValue(TagWriter writer, AnimationElements.Factory factory, AnimationBehavior[] behavior)
    {
        AnimationSetElement elem = (AnimationSetElement) factory.create("set").getElement();
        // The new element's behavior goes back through the caller's array, which needs at least
        // one slot.
        behavior[0] = elem.getBehaviorElement();

        if (writer.getValue() != null)
        {
            elem.createToElement();
            PropertyValues.writeValue(writer.getValue(), elem.getToElement());
        }
    }
}
