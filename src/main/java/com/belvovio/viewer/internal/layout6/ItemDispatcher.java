/*
 * Looks up a registered page binding by a page id read from the property context, then finds an
 * item on that page by a second id. It appends an EntryInfo pairing page and item to the node's
 * style, and quietly does nothing when either lookup fails.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.PropertyContext;

final class ItemDispatcher {

    private final Dictionary2<Integer, PageBinding> handlers;

    public ItemDispatcher(Dictionary2<Integer, PageBinding> handlers) {
        this.handlers = handlers;
    }

    public final void dispatch(PropertyContext context, LayoutNode node){
        int pageId = ValueHelpers.parseInt(ValueHelpers.getTextValue(context, StringDecoder.decode(new byte[]{})));
        int itemId = ValueHelpers.parseInt(ValueHelpers.getTextValue(context, StringDecoder.decode(new byte[]{})));

        // tryGetValue reports success and fills this one-element array as an out parameter; the
        // slot stays null when the page id is not registered, so the early return below must
        // precede any use of handler.
        PageBinding[] handlerRef = {null};
        boolean missing = !handlers.tryGetValue(Integer.valueOf(pageId), handlerRef);
        PageBinding handler = handlerRef[0];

        if (missing){
            return;
        }

        // An unknown item id yields null here, and the node's style is then left unchanged.
        Item item = handler.getPage().getItems().findItem(itemId);
        if (item == null){
            return;
        }

        EntryInfo entry = new EntryInfo(handler.getPage(), item);

        node.getStyle().add(entry);
    }

}
