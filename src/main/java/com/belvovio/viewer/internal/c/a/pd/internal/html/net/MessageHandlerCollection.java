package com.belvovio.viewer.internal.c.a.pd.internal.html.net;

import com.belvovio.viewer.internal.c.a.pd.internal.collections2.SynchronizedList;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.Operators;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;

import java.util.Iterator;

/// <summary>
/// List to store message handlers
/// </summary>
public class MessageHandlerCollection extends SynchronizedList<MessageHandler> {
    /// <summary>
    /// See <see cref="List&lt;MessageHandler&gt;.SetItem"/>
    /// </summary>
    @Override
    protected void setItem(int index, MessageHandler item) {
        // The handler receives this collection before it is stored. A null item throws here, and
        // the list is left unchanged.
        item.set(this);
        super.setItem(index, item);
    }

    /// <summary>
    /// See <see cref="List&lt;MessageHandler&gt;.InsertItem"/>
    /// </summary>
    @Override
    public void insertItem(int index, MessageHandler item) {
        item.set(this);
        super.insertItem(index, item);
    }

    /// <summary>
    /// Executes all handlers
    /// </summary>
    public void invoke(INetworkOperationContext context) {
        // Passing null as current starts the search at the first handler.
        next(context, null);
    }

    /// <summary>
    /// Executes next handler after handler
    /// </summary>
    public void next(INetworkOperationContext context, MessageHandler current) {
        int startIndexToSearch = 0;

        if (current != null) {
            // continue after the given handler
            int currentIndex = indexOfItem(current);

            // If current is no longer in the list, the chain stops silently and no further handler
            // runs.
            if (currentIndex == -1) {
                return;
            }

            startIndexToSearch = currentIndex + 1;
        }

        // Only the first eligible handler after current runs. That handler must call next itself
        // for the chain to go on.
        for (int i = startIndexToSearch; i < size(); i++) {
            MessageHandler handler = get_Item(i);

            // If there are no filters then just invoke
            boolean shouldInvoke = true;

            // A handler with no filters always runs. With filters, one matching filter is enough.
            if (handler.getFilters().size() != 0) {
                // If at least one filter returns true, invoke
                shouldInvoke = false;

                Iterator iterator = handler.getFilters().iterator();
                try {
                    while (iterator.hasNext()) {
                        if (((MessageFilter) iterator.next()).match(context)) {
                            shouldInvoke = true;
                            break;
                        }
                    }
                } finally {
                    if (Operators.isInstanceOf(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            }

            if (shouldInvoke) {
                handler.invoke(context);
                break;
            }
        }
    }
}
