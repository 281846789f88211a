/*
 * Holds one external link together with the ItemCollection4 it came from; the link is supplied
 * after construction through setItem.
 */
package com.belvovio.viewer.internal.shapes;

public class ItemWrapper {
    private ItemCollection4 owner;
    private ExternalLink2 item;

    ItemWrapper(ItemCollection4 owner) {
        this.owner = owner;
    }

    void setItem(ExternalLink2 navigRel) {
        item = navigRel;
    }
}
