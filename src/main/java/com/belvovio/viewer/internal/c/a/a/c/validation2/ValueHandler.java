/*
 * Base for handlers that report emptiness, resolve a value against a descendant and a list of
 * descendants, and serialize a node through a builder and formatter.
 */
package com.belvovio.viewer.internal.c.a.a.c.validation2;

public abstract class ValueHandler {

    /**
     * Defaults to false; a subclass reports extension only by overriding this method.
     */
    public boolean isExtended() {
        return false;
    }


    public abstract boolean isEmpty();


    public abstract void resolve(FillSource value1,
                                 FillSource descendant1,
                                 FillSource[] allDescendant);


    public abstract void serialize(BinaryNode value,
                                   RectLayout builder,
                                   ValueFormatter formatter);
}
