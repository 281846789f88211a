/*
 * Keeps named connection entries in a list ordered by when they were handed out, with the most
 * recent first, and guards all of it with one shared lock object. acquire prefers an idle entry.
 * Failing that, it creates a new entry while the lock's connection limit allows, and otherwise
 * reuses the tail entry. awaitDrain closes idle entries that lie past the limit or have been idle
 * too long. close empties the list and raises the changed event once per removed entry, through an
 * EventForwarder.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pool;

import com.belvovio.viewer.internal.c.a.ps.internal.array.Binding;
import com.belvovio.viewer.internal.c.a.ps.internal.array.DateTime;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.TimeSpan;
import com.belvovio.viewer.internal.c.a.ps.internal.collections.AntiDiagonalPaintContext;
import com.belvovio.viewer.internal.c.a.ps.internal.collections.BasicAllocator;
import com.belvovio.viewer.internal.c.a.ps.internal.util.WaiterQueue;
import com.belvovio.viewer.internal.c.a.ps.runtime.Event;
import com.belvovio.viewer.internal.c.a.ps.runtime.collections.generic.EntryIterable;

import java.util.Iterator;

class ConnectionPool {
    /**
     * Shared monitor for the list, the closed flag and every entry's busy state; it also supplies
     * the connection limit.
     */
    private EmptyField lock;
    private String name;
    private AntiDiagonalPaintContext<PooledConnection> entries;
    private WaiterQueue waiters;
    /**
     * Set only by close; afterwards awaitDrain returns true at once.
     */
    private boolean closed;

    // dispatches to every handler subscribed to the changed event
    Binding changedInvoker;

    public final Event<Binding> changed = new Event<Binding>() {
        {
            // Runs inside the anonymous Event's constructor, so changedInvoker is assigned during
            // field initialization, before the constructor body.
            changedInvoker = new EventForwarder(this);
        }
    };

    private void notifyChanged() {
        // Skips the forwarder when no handler is subscribed; handlers receive this pool as sender
        // and null data.
        if (!changed.isEmpty()) {
            changedInvoker.invoke(this, null);
        }
    }

    public ConnectionPool(EmptyField lock, String name) {
        this.lock = lock;
        this.name = name;
        entries = new AntiDiagonalPaintContext<PooledConnection>();
        waiters = new WaiterQueue();
    }

    public String getName() {
        return name;
    }

    WaiterQueue getWaiters() {
        return waiters;
    }

    public void close() {
        synchronized (lock) {
            closed = true;

            // The walk advances to the following node before removing the current one, so it never
            // reads links from a removed node; connections are closed while the lock is held.
            BasicAllocator<PooledConnection> node = entries.firstNode();
            while (node != null) {
                PooledConnection item = node.getValue();
                TitleField handle = item.getConnection();

                // Despite its name, this holds the current node, which is removed below.
                BasicAllocator<PooledConnection> next = node;
                node = node.getNext();

                entries.removeNode(next);

                handle.close(false);
                notifyChanged();
            }
        }
    }

    /**
     * canSave is a one-element out array; canSave[0] becomes true only when a brand-new connection
     * was created.
     */
    public TitleField acquire(ParseContext request, boolean[] canSave) // out bool canSave
    {
        synchronized (lock) {
            return createOrReuse(request, canSave);
        }
    }

    static void validate(TitleField handle, ParseContext httpRequest) {
        // Unauthenticated handles need no credential check.
        if (!handle.isAuthenticated())
            return;

        boolean challengePassed = false;

        // get negotiated credentials
        NetworkCredentials ntlmCreds = handle.getNtlmCredentials();

        // get current credentials, from the proxy unless it is bypassed for the address
        PasswordField cache = httpRequest.getProxy() != null && !httpRequest.getProxy().isBypassed(httpRequest.getAddress())
                ? httpRequest.getProxy().getCredentials()
                : httpRequest.getCredentials();

        // With no credential cache, challengeCreds stays null and the check below fails.
        NetworkCredentials challengeCreds = cache != null
                ? cache.getCredential(httpRequest.getAddress(), "NTLM")
                : null;

        // if challenge cache and negotiated credentials match then client is authenticated
        if (ntlmCreds != null
                && challengeCreds != null
                && StringFormatter.areEqual(ntlmCreds.getUserName(), challengeCreds.getUserName())
                && StringFormatter.areEqual(ntlmCreds.getPassword(), challengeCreds.getPassword())
                && StringFormatter.areEqual(ntlmCreds.getDomain(), challengeCreds.getDomain())) {
            challengePassed = true;
        }

        // if authorization type does not match the prebuilt authorization then handle request as unathorized
        if (challengePassed) {
            boolean modeAuth = httpRequest.isAuthSharing();
            boolean conAu = handle.isAuthSharing();

            // Passes only when both the request and the handle have auth sharing on: request true
            // with handle false fails, and request false fails whatever the handle says.
            if (!modeAuth || modeAuth != conAu) {
                challengePassed = false;
            }
        }

        // if check fails or user does not match then close prebuilt connection
        if (!challengePassed) {
            // A failed check closes the handle and clears its authentication state before it is
            // returned to the caller.
            handle.close(false);
            handle.resetAuthentication();
        }
    }

    /**
     * Returns the first non-busy entry in list order and moves it to the front, or null when the
     * list is empty or all entries are busy.
     */
    private PooledConnection findIdle() {

        for (PooledConnection entry : entries) {
            if (entry.isBusy()) {
                continue;
            }

            // found an idle pooled connection
            entries.removeItem(entry);
            entries.addFirst(entry);

            // Returning right after the move keeps the loop from iterating on over the changed
            // list.
            return entry;
        }

        return null;
    }

    private TitleField createOrReuse(ParseContext httpRequest, boolean[] canSave) // out bool canSave
    {
        PooledConnection entry;

        // find existing idle one
        if ((entry = findIdle()) != null) {
            canSave[0] = false;

            // validate
            validate(entry.getConnection(), httpRequest);

            return entry.getConnection();
        }

        // if allowed number of connections not reached yet
        if (lock.getConnectionLimit() > entries.size() || entries.size() == 0) {
            canSave[0] = true;

            // create new connection
            entry = new PooledConnection(this);
            entries.addFirst(entry);

            return entry.getConnection();
        }

        // reuse existing connection
        canSave[0] = false;

        // Every entry is busy here, so the tail entry, handed out longest ago, is shared and moved
        // to the front.
        entry = entries.lastNode().getValue();
        entries.removeItem(entry);
        entries.addFirst(entry);

        return entry.getConnection();
    }

    /**
     * drainTime is a one-element out value. Passes repeat until one closes nothing, and the result
     * is true only if the list ended empty. Example with limit 2 and a 30s timeout: the list is
     * busy A, B idle 10s, C idle 5s. A is skipped at index 1, B is kept at index 2, and C is
     * closed at index 3. The next pass closes nothing, so the method returns false.
     */
    boolean awaitDrain(TimeSpan drainTimeout, DateTime[] drainTime) {
        // declare array of connections to close
        boolean drained;
        EntryIterable<TitleField> entriesToClose = null;
        // now is taken once, so every pass measures idle time against the same instant.
        DateTime now = DateTime.getNow();

        do {
            entriesToClose = null;

            synchronized (lock) {
                if (closed) {
                    // A closed pool reports itself drained, with the minimum time.
                    DateTime.MIN_VALUE.copyTo(drainTime[0]);
                    return true;
                }

                int index = 0;
                BasicAllocator<PooledConnection> node = entries.firstNode();
                while (node != null) {
                    PooledConnection entry = node.getValue();
                    BasicAllocator<PooledConnection> next = node;
                    node = node.getNext();
                    // Busy entries are counted too, so they use up positions within the limit.
                    index++;

                    // skip connections in use
                    if (entry.isBusy())
                        continue;

                    // keep connections within the limit that were used recently
                    if (index <= lock.getConnectionLimit() &&
                            TimeSpan.lessThan(DateTime.subtract(now, entry.getIdleSince()), drainTimeout)) {
                        // Raises drainTime[0] to the latest idle start among kept entries; it is
                        // never lowered from the caller's value.
                        if (DateTime.greaterThan(entry.getIdleSince(), drainTime[0])) {
                            entry.getIdleSince().copyTo(drainTime[0]);
                        }

                        continue;
                    }

                    // add to list of connections to be closed
                    if (entriesToClose == null) {
                        entriesToClose = new EntryIterable<TitleField>();
                    }

                    entriesToClose.addItem(entry.getConnection());
                    entries.removeNode(next);
                }

                drained = entries.size() == 0;
            }

            // close connections without putting pool object in locked state
            if (entriesToClose != null) {
                Iterator iterator = entriesToClose.iterator();
                while (iterator.hasNext()) {
                    ((TitleField) iterator.next()).close(false);
                }
            }

        } while (entriesToClose != null);

        // the pool is drained when no connections are left
        return drained;
    }

    /**
     * One pooled TitleField plus its busy flag and idle start time, both read and written under
     * the pool's lock.
     */
    private static class PooledConnection implements ConnectionState {
        private TitleField connection;

        public TitleField getConnection() {
            return connection;
        }

        private void setConnection(TitleField value) {
            connection = value;
        }

        private ConnectionPool pool;

        @Override
        public ConnectionPool getPool() {
            return pool;
        }

        private void setPool(ConnectionPool value) {
            pool = value;
        }

        @Override
        public EmptyField getLock() {
            return getPool().lock;
        }

        private boolean inUse;

        @Override
        public boolean isBusy() {
            return inUse;
        }

        private DateTime idleSince = new DateTime();

        @Override
        public DateTime getIdleSince() {
            return idleSince;
        }

        @Override
        public boolean trySetBusy() {
            // Check and set happen under the lock, so only one caller can win the entry.
            synchronized (getLock()) {
                if (isBusy()) {
                    return false;
                }

                inUse = true;
                // While busy, idleSince is pushed 3650 days ahead, so any idle age computed from
                // it is negative.
                DateTime.add(DateTime.getNow(), TimeSpan.fromDays(3650.0)).copyTo(idleSince);
                return true;
            }
        }

        @Override
        public void setIdle() {
            synchronized (getLock()) {
                inUse = false;
                DateTime.getNow().copyTo(idleSince);
            }
        }

        public PooledConnection(ConnectionPool pool) {
            setPool(pool);
            DateTime.getNow().copyTo(idleSince);
            // The connection is created last, after the pool and idleSince are set, and receives
            // this entry and the pool's lock.
            setConnection(new TitleField(this, pool.lock));
        }
    }
}
