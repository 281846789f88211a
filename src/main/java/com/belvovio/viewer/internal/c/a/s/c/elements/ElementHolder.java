/*
 * Pairs a name with an untyped target object that can be replaced later. getElement returns that
 * target cast to XmlElementBase, and the nested Factory builds holders from a name.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Delegate;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class ElementHolder {
    private String name = StringUtil.DEFAULT_FONT;
    private Object target = null;

    /**
     * Creates a new instance.
     */
    public ElementHolder(String name, Object target) {
        this.name = name;
        this.target = target;
    }

    public final String getName() {
        return this.name;
    }

    public final XmlElementBase getElement() {
        // Throws ClassCastException when the target holds any other type; a null target comes back
        // as null.
        return (XmlElementBase) this.target;
    }

    public final Object getTarget() {
        return this.target;
    }

    public final void setTarget(Object value) {
        this.target = value;
    }

    public static abstract class Factory extends Delegate {
        public abstract ElementHolder create(String name);
    }
}
