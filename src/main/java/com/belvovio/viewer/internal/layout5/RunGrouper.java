/*
 * Splits an ItemWrapper enumerator into runs of consecutive items that share a key.
 * moveNextGroup() fills a queue with one run, then advance() and getCurrent() walk that run item
 * by item. reset() rewinds the source and clears the queue and key.
 */
package com.belvovio.viewer.internal.layout5;

import com.belvovio.viewer.internal.c.a.n.system.collections.IEnumerator;
import com.belvovio.viewer.internal.c.a.n.system.collections.Queue;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;

public class RunGrouper {
    private IEnumerator<ItemWrapper> source;
    private Queue pending = new Queue();
    private ItemWrapper current;
    /**
     * Key of the item the source is positioned on, or -1 when nothing has been read yet or the
     * source is exhausted.
     */
    private int currentKey;

    public RunGrouper(IEnumerator<ItemWrapper> source) {
        this.source = source;
        reset();
    }

    public void reset() {
        pending.clear();
        source.reset();
        currentKey = -1;
        current = null;
    }

    // Collects the next run of items sharing the same key into the pending queue.
    public boolean moveNextGroup() {
        current = null;
        pending.clear();
        boolean more = true;
        if (currentKey == -1) {
            more = source.hasNext();
            if (more) {
                currentKey = source.next().getKey();
            }
        }

        while (more) {
            pending.enqueue(source.next());
            more = source.hasNext();
            // hasNext() steps the source and next() reads the item it stands on; the run ends at
            // the first key change or at the end of the source.
            boolean sameKey = more && currentKey == source.next().getKey();
            if (!sameKey) {
                break;
            }
        }

        if (!more) {
            currentKey = -1;
        } else {
            currentKey = source.next().getKey();
        }

        // With keys 1, 1, 2, the first call queues two items and returns true, the second queues
        // one and returns true, and the third returns false.
        return more ? more : pending.size() != 0;
    }

    public boolean advance() {
        boolean result;
        if (pending.size() != 0) {
            current = (ItemWrapper) pending.dequeue();
            result = true;
        } else {
            current = null;
            result = false;
        }
        return result;
    }

    public ItemWrapper getCurrent() {
        if (current == null) {
            throw new InvalidOperationException("Please report exception. Current PlanePointer undefined.");
        }
        return current;
    }
}
