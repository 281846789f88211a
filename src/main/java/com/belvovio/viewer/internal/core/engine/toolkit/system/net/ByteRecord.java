/*
 * Keeps a pool of AdaptiveResampler entries, each owning a CellRange, ordered so the entry just
 * handed out moves to the front. acquire reuses an idle entry, creates one while the pool is under
 * depth's limit, or otherwise recycles the tail entry. drain evicts idle entries past the limit or
 * whose age fails the delta test, deactivating their ranges outside the lock and rescanning until
 * nothing is evicted. The depth object is the one lock guarding the pool and each entry's in-use
 * flag and stamp.
 */
package com.belvovio.viewer.internal.core.engine.toolkit.system.net;

import com.belvovio.viewer.internal.core.engine.toolkit.system.collections.PendingQueue;
import com.belvovio.viewer.internal.collections7.LinkedCircularList;
import com.belvovio.viewer.internal.collections7.ListNode;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.core.engine.toolkit.system.lang.StringHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ValueHandler;
import com.belvovio.viewer.internal.reflection4.DelegateList;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

class ByteRecord {
    private bitsPerPixel depth;
    private String name;
    private LinkedCircularList<AdaptiveResampler> pool;
    private PendingQueue queue;
    private boolean closed;
    // Forwards each event to every handler registered in this list.
    public final DelegateList<ValueHandler> handlers = new DelegateList<ValueHandler>() {
        {
            // The handler field below has no initializer of its own, so this assignment survives;
            // giving that field one would overwrite it.
            ByteRecord.this.handler = new ButtonAppearance(this);
        }
    };
    ValueHandler handler;

    public ByteRecord(bitsPerPixel depth, String strName) {
        this.depth = depth;
        name = strName;
        pool = new LinkedCircularList<>();
        queue = new PendingQueue();
    }

    public CellRange acquire(XPathNode node, boolean[] received) {
        // Same lock as drain and each entry's tryAcquire and release.
        synchronized (depth) {
            return obtain(node, received);
        }
    }

    /**
     * A stale range is reset if its cached credentials differ from those the node's handler
     * reports, or if the node is not secured or its secured flag differs from the range's.
     */
    static void reconcile(CellRange range, XPathNode node) {
        if (!range.isStale()) {
            return;
        }
        boolean changed = false;
        ConditionalOperand cached = range.getCredentials();
        // Uses the node's default handler when it has no provider or the provider accepts the
        // target, and the provider's own handler otherwise.
        DiagonalPaintContext source = node.getProvider() == null
                || node.getProvider().accepts(node.getTarget()) ? node.getDefaultHandler()
                : node.getProvider().getHandler();
        ConditionalOperand expected = source != null ? source.lookup(node.getTarget(), "NTLM") : null;
        if (cached == null || expected == null || !StringHelper.areEqual(cached.getFirst(), expected.getFirst())
                || !StringHelper.areEqual(cached.getSecond(), expected.getSecond())
                || !StringHelper.areEqual(cached.getThird(), expected.getThird())) {
            changed = true;
        }
        if (!changed) {
            boolean secured = node.isSecured();
            boolean secure = range.isSecure();
            // Only secured and secure both true keeps the range; node unsecured always counts as
            // changed.
            changed = !secured || secured != secure;
        }
        if (changed) {
            range.setActive(false);
            range.reset();
        }
    }

    /**
     * Returns the first idle entry, front to back, and moves it to the front.
     */
    private AdaptiveResampler takeIdle() {
        for (AdaptiveResampler data : pool) {
            if (data.isInUse()) {
                continue;
            }
            pool.removeItem(data);
            pool.addFirst(data);
            return data;
        }
        return null;
    }

    private CellRange obtain(XPathNode node, boolean[] received) {
        AdaptiveResampler data = takeIdle();
        if (data != null) {
            received[0] = false;
            reconcile(data.getRange(), node);
            return data.getRange();
        }
        // The empty-pool test means a limit of zero still yields one entry; for example, with
        // limit 2 and two busy entries, neither branch fires and the tail is recycled.
        if (depth.getLimit() > pool.size() || pool.size() == 0) {
            // received[0] is true only when a new entry was created.
            received[0] = true;
            data = new AdaptiveResampler(this);
            pool.addFirst(data);
            return data.getRange();
        }
        // pool is full: reuse the least recently used entry
        received[0] = false;
        data = pool.getTail().getValue();
        pool.removeItem(data);
        pool.addFirst(data);
        return data.getRange();
    }

    public String getName() {
        return name;
    }

    PendingQueue getQueue() {
        return queue;
    }

    boolean drain(EnumValue delta, DateValue[] out) {
        DateValue now = DateValue.current().normalize();
        while (true) {
            VersionedList<CellRange> canceledRanges = null;
            synchronized (depth) {
                if (closed) {
                    DateValue.EMPTY.recycle(out[0]);
                    return true;
                }
                int i = 0;
                // Position i counts busy entries too, so they use up slots under the limit.
                for (ListNode<AdaptiveResampler> entry = pool.getHead(); entry != null; ) {
                    AdaptiveResampler data = entry.getValue();
                    // The current node is kept before advancing so it can still be removed once
                    // the walk has moved on.
                    ListNode<AdaptiveResampler> next = entry;
                    entry = entry.getNext();
                    i++;
                    if (data.isInUse()) {
                        continue;
                    }
                    if (i <= depth.getLimit() && EnumValue
                            .matches(DateValue.combine(now, data.getStamp()), delta)) {
                        // When covers holds, the entry's stamp is copied into out[0].
                        if (DateValue.covers(data.getStamp(), out[0])) {
                            data.getStamp().recycle(out[0]);
                        }
                        continue;
                    }
                    // Created lazily; staying null means nothing was evicted, which ends the loop.
                    if (canceledRanges == null) {
                        canceledRanges = new VersionedList<>();
                    }
                    canceledRanges.addItem(data.getRange());
                    pool.removeNode(next);
                }
                boolean empt = pool.size() == 0;
                if (canceledRanges == null) {
                    return empt;
                }
            }
            // Ranges are deactivated outside the lock, then the pool is scanned again. With limit
            // 1 and two idle entries, the second is evicted, and the next pass evicts nothing and
            // returns false.
            for (CellRange range : canceledRanges) {
                range.setActive(false);
            }
        }
    }

    private static class AdaptiveResampler implements Countable {
        private CellRange range;
        private ByteRecord owner;
        private boolean inUse;
        /**
         * Set to the current time on creation and release, and reset on acquire.
         */
        private DateValue stamp = new DateValue();

        public CellRange getRange() {
            return range;
        }

        private void setRange(CellRange range) {
            this.range = range;
        }

        @Override
        public ByteRecord getOwner() {
            return owner;
        }

        private void setOwner(ByteRecord owner) {
            this.owner = owner;
        }

        public bitsPerPixel getLock() {
            return getOwner().depth;
        }

        public boolean isInUse() {
            return inUse;
        }

        public DateValue getStamp() {
            return stamp;
        }

        @Override
        public boolean tryAcquire() {
            synchronized (getLock()) {
                if (inUse) {
                    return false;
                }
                inUse = true;
                // On acquire the stamp becomes the current time plus an interval built from a
                // fixed constant.
                DateValue.add(DateValue.current(),
                        EnumValue.fromValue(TypeHelper.toDouble(3650, 9))
                ).recycle(stamp);
                return true;
            }
        }

        @Override
        public void release() {
            synchronized (getLock()) {
                inUse = false;
                // This release time is what drain's age test measures against.
                DateValue.current().recycle(stamp);
            }
        }

        public AdaptiveResampler(ByteRecord owner) {
            setOwner(owner);
            DateValue.current().recycle(stamp);
            // The range is created last so it is built with this entry and its owner's depth.
            setRange(new CellRange(this, owner.depth));
        }
    }
}
