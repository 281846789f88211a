/*
 * Ordered, synchronized list of handlers that also dispatches contexts. Every insert or replace
 * made through these overrides gives the handler a back-reference to this chain before storing it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.resourcehandlers;

import com.belvovio.viewer.internal.c.a.pd.internal.collections2.SynchronizedList;

public class HandlerChain extends SynchronizedList {
    protected void setHandlerAt(int index, ResourceHandler handler) {
        handler.setChain(this);
        super.setItem(index, handler);
    }
    
    public void insertHandler(int index, ResourceHandler handler) {
        handler.setChain(this);
        super.insertItem(index, handler);
    }
    
    public void runChain(HandlerContext context) {
        runChainAfter(context, null);
    }
    
    /**
     * Starts after the given handler, or at index 0 when it is null, and runs only the first later
     * handler whose canHandle is true. With [A, B, C] and handler A, B is tried, then C. If the
     * handler is not in the list, or no handler accepts, nothing runs.
     */
    public void runChainAfter(HandlerContext context, ResourceHandler handler) {
        int startIndex = 0;
        if (handler != null) {
            startIndex = indexOfItem(handler);
            if (startIndex == -1)
                return;
            startIndex++;
        }

        for (int i = startIndex; i < size(); i++) {
            ResourceHandler next = (ResourceHandler) get_Item(i);
            if (next.canHandle(context)) {
                next.handle(context);
                break;
            }
        }
    }
    
    @Override
    protected void setItem(int index, Object value) {
        setHandlerAt(index, (ResourceHandler) value);
    }
    
    @Override
    public void insertItem(int index, Object value) {
        insertHandler(index, (ResourceHandler) value);
    }
    
}
