/*
 * Keeps a most-recent-first list of pool entries, each owning a ResourceHandle, and guards it with
 * the PoolHost lock shared with every entry. acquire hands back the first idle entry, moved to the
 * front; if none is idle and the host's limit is reached, it hands back the last entry; otherwise
 * it creates one. purgeEntries drops idle entries that sit past the limit or have been idle too
 * long, and close marks the pool closed and closes every handle. Each entry records whether it is
 * in use and a timestamp, set by its own acquire and release, that purging measures idle time
 * from.
 */
package com.belvovio.viewer.internal.imaging.internal.pool;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.ItemQueue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections2.ListNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections2.NodeList;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ChangeListener;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.KeywordItem;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.generic.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.DelegateList;

import java.util.Iterator;

class ResourcePool {
    /**
     * Set to a ListenerForwarder by the ChangedEventList constructor while changedEvent is
     * initialized, so it is non-null before the constructor body runs.
     */
    ChangeListener changeHandler;
    public final DelegateList<ChangeListener> changedEvent = new ChangedEventList();

    private PoolHost syncLock;
    private String key;
    private NodeList<PoolEntry> entries;
    private boolean closed;
    private ItemQueue idleTimer;

    public ResourcePool(PoolHost syncLock, String key) {
        this.syncLock = syncLock;
        this.key = key;
        this.entries = new NodeList<PoolEntry>();
        this.idleTimer = new ItemQueue();
    }

    private void notifyChanged() {
        // Forwards only when at least one listener is registered, always with a null event.
        if (!changedEvent.isEmpty()) {
            changeHandler.onChanged(this, null);
        }
    }

    public void close() {
        synchronized (syncLock) {
            closed = true;

            // The next node is read before the current one is unlinked; each handle is closed
            // while the lock is held, and listeners are notified once per removed entry.
            ListNode p = entries.getFirst();
            while (p != null) {
                ResourceHandle handle = ((PoolEntry) p.getValue()).getHandle();
                ListNode node = p;
                p = p.getNext();
                entries.removeNode(node);
                handle.close(false);

                notifyChanged();
            }
        }
    }

    /**
     * b is a one-element out-parameter: it is set to true when a new entry was created and to
     * false when an existing one is handed back.
     */
    public ResourceHandle acquire(ContainerElement ce, boolean[] b) {
        synchronized (syncLock) {
            return createOrReuse(ce, b);
        }
    }

    /**
     * Runs only for authenticated handles. A missing credential, any mismatch in domain, user name
     * or password, or a failed sharing check closes and resets the handle.
     */
    static void validateCredentials(ResourceHandle handle, ContainerElement ce) {
        if (!handle.isAuthenticated())
            return;

        boolean fail = false;
        NetCredential handleCredential = handle.getCredential();
        // Proxy credentials are used when a proxy is set and not bypassed for the element's
        // address; otherwise the element's own credentials are used.
        boolean viaProxy = ce.getProxy() != null && !ce.getProxy().isBypassed(ce.getAddress());
        CredentialSource source = !viaProxy ? ce.getCredentials() : ce.getProxy().getProxyCredentials();
        NetCredential requestCredential = source != null ? source.findCredential(ce.getAddress(), "NTLM") : null;

        if (handleCredential == null || requestCredential == null
                || !StringUtils.areEqual(handleCredential.getDomain(), requestCredential.getDomain())
                || !StringUtils.areEqual(handleCredential.getUserName(), requestCredential.getUserName())
                || !StringUtils.areEqual(handleCredential.getPassword(), requestCredential.getPassword()))
            fail = true;

        if (!fail) {
            boolean requestSharing = ce.isSharingAllowed();
            boolean handleSharing = handle.isSharingEnabled();
            // Passes only when both sides allow sharing. For example, request true and handle
            // false fails, and request false fails whatever the handle says.
            fail = !(requestSharing && requestSharing == handleSharing);
        }

        if (!fail)
            return;

        handle.close(false);
        handle.reset();
    }

    /**
     * Returns the first idle entry from the front and moves it to the front, or null when every
     * entry is in use.
     */
    private PoolEntry findIdleEntry() {
        for (PoolEntry entry : entries) {
            if (entry.isInUse())
                continue;

            entries.removeItem(entry);
            entries.addFirst(entry);
            return entry;
        }
        return null;
    }

    private ResourceHandle createOrReuse(ContainerElement ce, boolean[] b) {
        PoolEntry entry = findIdleEntry();

        if (entry != null) {
            b[0] = false;
            validateCredentials(entry.getHandle(), ce);
            return entry.getHandle();
        }

        // Here every entry is in use, so the handle returned is already held. The size check means
        // that when the list is empty, a new entry is still created even if the limit is zero.
        if (syncLock.getLimit() <= entries.size() && entries.size() != 0) {
            // At the limit: reuse the least recently used entry
            b[0] = false;
            entry = (PoolEntry) entries.getLast().getValue();
            entries.removeItem(entry);
            entries.addFirst(entry);
            return entry.getHandle();
        }

        b[0] = true;
        entry = new PoolEntry(this);

        entries.addFirst(entry);
        return entry.getHandle();
    }

    public String getKey() {
        return key;
    }

    ItemQueue getIdleTimer() {
        return idleTimer;
    }

    /**
     * km is the longest idle span allowed. banned[0] is raised to the latest ticket of any entry
     * kept; it is set to MIN_VALUE when the pool is closed, and the method then returns true.
     * Otherwise it returns whether the list was empty after the last pass.
     */
    boolean purgeEntries(KeywordItem km, DateTime[] banned) {
        // Computed once, so every pass measures idle time against the same instant.
        DateTime now = DateTime.getUtcNow().toUniversal();

        for (; ; ) {
            ItemList<ResourceHandle> toClose = null;
            boolean empty;
            synchronized (syncLock) {
                if (closed) {
                    DateTime.MIN_VALUE.copyTo(banned[0]);
                    return true;
                }

                int i = 0;
                for (ListNode p = entries.getFirst(); p != null; ) {
                    PoolEntry handle = (PoolEntry) p.getValue();

                    ListNode next = p.getNext();
                    // i counts every position, busy entries included. With limit 2 and entries
                    // [busy, idle, idle], the third has i = 3 and is removed even if it is recent.
                    i++;

                    if (handle.isInUse()) {
                        p = next;
                        continue;
                    }

                    if (i <= syncLock.getLimit() && KeywordItem.isLess(DateTime.subtract(now, handle.getTicket()), km)) {
                        // Entry stays; keep the latest ticket seen
                        if (DateTime.isGreater(handle.getTicket(), banned[0]))
                            handle.getTicket().copyTo(banned[0]);

                        p = next;
                        continue;
                    }

                    if (toClose == null)
                        toClose = new ItemList<ResourceHandle>();

                    toClose.addItem(handle.getHandle());
                    // Safe to unlink here because next was captured before the removal.
                    entries.removeNode(p);
                    p = next;
                }

                empty = entries.size() == 0;
            }

            // The loop ends only on a pass that removes nothing, so handles closed outside the
            // lock are followed by a fresh scan.
            if (toClose == null)
                return empty;

            // Handles are closed outside the lock, then the entries are checked again
            Iterator iterator = toClose.iterator();
            while (iterator.hasNext()) {
                ((ResourceHandle) iterator.next()).close(false);
            }
        }
    }

    /**
     * Its constructor points the outer pool's changeHandler at a forwarder over this list.
     */
    class ChangedEventList extends DelegateList<ChangeListener> {
        ChangedEventList() {
            changeHandler = new ListenerForwarder(this);
        }
    }

    /**
     * Per-handle state; its lock is the owning pool's syncLock.
     */
    private static class PoolEntry implements HandleState {
        private ResourceHandle handle;

        public ResourceHandle getHandle() {
            return handle;
        }

        private void setHandle(ResourceHandle value) {
            handle = value;
        }

        private ResourcePool owner;

        @Override
        public ResourcePool getOwner() {
            return owner;
        }

        private void setOwner(ResourcePool value) {
            owner = value;
        }

        @Override
        public PoolHost getLock() {
            return getOwner().syncLock;
        }

        private boolean inUse;

        @Override
        public boolean isInUse() {
            return inUse;
        }

        private DateTime ticket;

        @Override
        public DateTime getTicket() {
            return ticket;
        }

        /**
         * Returns false if the entry is already in use. Otherwise it marks the entry busy and
         * stamps the ticket 3650 days ahead of now.
         */
        @Override
        public boolean acquire() {
            synchronized (getLock()) {
                if (inUse)
                    return false;

                inUse = true;
                KeywordItem ts = KeywordItem.fromDays(3650.0);
                DateTime.add(DateTime.getUtcNow(), ts).copyTo(ticket);
                return true;
            }
        }

        /**
         * Stamps the release time, which purgeEntries subtracts from now to get idle time.
         */
        @Override
        public void release() {
            synchronized (getLock()) {
                inUse = false;
                DateTime.getUtcNow().copyTo(ticket);
            }
        }

        /**
         * The ticket is allocated before copyTo writes into it. The owner is set before the handle
         * is created with this entry.
         */
        public PoolEntry(ResourcePool owner) {
            ticket = new DateTime();
            setOwner(owner);

            DateTime.getUtcNow().copyTo(ticket);
            setHandle(new ResourceHandle(this, owner.syncLock));
        }
    }
}
