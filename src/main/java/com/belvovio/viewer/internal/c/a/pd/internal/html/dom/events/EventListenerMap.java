/*
 * Keeps, per event target, the registered listeners grouped by event type, plus lazily created
 * handler attributes for "on" names. addEventListener and removeEventListener wrap their arguments
 * in a ListenerEntry and pass it to addListener and removeListener, which keep one ordered list
 * per type without duplicates. getListeners hands that list to dispatch code. getEventHandler
 * checks the current EventNameFilter, then creates and caches one EventHandlerAttribute per
 * lowercased name; each attribute adds its own single entry to its target's EventMap when a source
 * or value is set and removes it when cleared. dispose empties both maps.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.events;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.EventTarget;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BooleanUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringComparer;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.EnumerableHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.domlisteners.ScriptEvalListener;
import com.belvovio.viewer.internal.c.a.pd.internal.domlisteners.EventDispatchListener;

import java.util.Iterator;

public class EventListenerMap implements Disposable {
    /**
     * Shared result for types that have no list yet, so getListeners never returns null.
     */
    private static final Enumerable<ListenerEntry> EMPTY_LISTENERS = EnumerableHelper.empty(ListenerEntry.class);

    private final EventTarget target;
    /**
     * Starts as NONE, which accepts no name, so getEventHandler returns null and isSupported
     * returns false until setFilter installs another filter.
     */
    private EventNameFilter filter = EventNameFilter.NONE;
    /**
     * Handler attributes keyed by the lowercased name after the "on" prefix, one attribute per
     * name.
     */
    private Dictionary3<String, EventHandlerBase> handlers = new Dictionary3<String, EventHandlerBase>(StringComparer
            .getDefault());
    /**
     * Per type, the listeners in dispatch order: entries without the once flag come first and
     * once-flagged entries trail.
     */
    private Dictionary3<String, GenericList<ListenerEntry>> listeners = new Dictionary3<String, GenericList<ListenerEntry>>(StringComparer.getDefault());

    public EventListenerMap(EventTarget target) {
        this.target = target;
    }

    public void setFilter(EventNameFilter filter) {
        this.filter = filter;
    }

    /**
     * For a name the filter accepts, for example "onclick" when the filter lists "click", strips
     * the two-letter prefix and lowercases it to the key "click". It returns the cached attribute
     * or creates and caches a new one, so repeated calls share one attribute. Any other name gives
     * null. The type must be non-null, because the filter reads its length.
     */
    public EventHandlerBase getEventHandler(String type) {
        if (filter.isEventName(type)) {
            final String s1 = StringHelper.toLower(StringHelper.substring(type, 2));
            if (handlers.containsKey(s1)) {
                return handlers.get_Item(s1);
            }
            final EventHandlerAttribute i = new EventHandlerAttribute(target, s1);
            handlers.addItem(s1, i);
            return i;
        }
        return null;
    }

    public void addEventListener(String type, IEventListener listener, EventListenerOptions options) {
        // The entry's once flag is filled from the afterNative option, and passive stays false.
        addListener(new ListenerEntry(type, listener, options.getCapture(), options.getAfterNative()));
    }

    public void removeEventListener(String type, IEventListener listener, EventListenerOptions options) {
        // Only type, listener and capture take part in matching, so the afterNative option given
        // here does not change which entries are removed.
        removeListener(new ListenerEntry(type, listener, options.getCapture(), options.getAfterNative()));
    }

    public Enumerable<ListenerEntry> getListeners(String type) {
        if (listeners.containsKey(type)) {
            return listeners.get_Item(type);
        }
        return EMPTY_LISTENERS;
    }

    public boolean isSupported(final String type) {
        return filter.isEventName(type);
    }

    /**
     * A null listener is dropped without error. Otherwise the type's list is created on first use,
     * and the entry is skipped if an equal entry (same type, equal listener, same capture) already
     * exists. A new entry is then placed according to its once flag.
     */
    private void addListener(ListenerEntry entry) {
        if (entry.getListener() == null) {
            return;
        }
        if (!listeners.containsKey(entry.getType())) {
            listeners.addItem(entry.getType(), new GenericList<ListenerEntry>());
        }
        final GenericList<ListenerEntry> list = listeners.get_Item(entry.getType());
        boolean cancelled = false;
        Iterator<ListenerEntry> iterator = list.iterator();
        try {
            while (iterator.hasNext()) {
                if (iterator.next().matches(entry)) {
                    cancelled = true;
                    break;
                }
            }
        } finally {
            // Releases the iterator when it is Disposable, even if matching throws.
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        if (!cancelled) {
            if (entry.isOnce()) {
                list.addItem(entry);
            } else {
                // insert ahead of the trailing entries flagged isOnce
                int index;
                // Scans back past the once-flagged tail. For [A, B(once), C(once)], index moves
                // from 2 to 1 to 0 and stops at A, so the new entry goes in at 1, giving [A, new,
                // B, C]. An empty list gives index -1 and insertion at 0.
                for (index = list.size() - 1; index >= 0 && list.get_Item(index).isOnce(); --index) {
                }
                list.insertItem(index + 1, entry);
            }
        }
    }

    private void removeListener(ListenerEntry entry) {
        if (!listeners.containsKey(entry.getType())) {
            return;
        }
        final GenericList<ListenerEntry> list = listeners.get_Item(entry.getType());
        // Repeats removal until removeItem reports that nothing was removed, so every equal entry
        // goes, not just the first; the emptied list stays in the map.
        while (list.removeItem(entry)) {
        }
    }

    @Override
    public void dispose() {
        handlers.clear();
        listeners.clear();
    }

    /**
     * Backs an "on" handler for one event name. It owns at most one ListenerEntry in its target's
     * EventMap, created on the first non-null assignment and removed when null is assigned.
     */
    private static class EventHandlerAttribute extends EventHandlerBase {

        private final EventTarget target;
        private ListenerEntry listener;

        public EventHandlerAttribute(EventTarget target, String type) {
            super(type);
            this.target = target;
        }

        @Override
        public void setHandlerSource(String s) {
            // A null source removes the handler. Otherwise the script text is wrapped in a
            // ScriptEvalListener bound to the browsing context of the target's document, which
            // requires the target to be a Node.
            if (s == null) {
                clearHandler();
            } else {
                setHandler(new ScriptEvalListener(((Node) target).nodeDocument.getBrowsingContext(), target, s));
            }
        }

        @Override
        public void setHandlerValue(PropertyValue value) {
            // Same path as setHandlerSource, but the given property value is wrapped in an
            // EventDispatchListener instead of script text.
            if (value == null) {
                clearHandler();
            } else {
                setHandler(new EventDispatchListener(((Node) target).nodeDocument.getBrowsingContext(), target, value));
            }
        }

        private void clearHandler() {
            if (listener != null) {
                target.EventMap.removeListener(listener);
            }
            // Resetting to null makes the next assignment register a fresh entry, which takes a
            // new place in the list.
            listener = null;
        }

        private void setHandler(IEventListener listener) {
            // Later assignments swap the listener inside the existing entry, so the handler keeps
            // the list position it got when first set rather than moving to the end.
            if (this.listener == null) {
                this.listener = new ListenerEntry(getEventType(), listener);
                target.EventMap.addListener(this.listener);
            } else {
                this.listener.setListener(listener);
            }
        }
    }

    /**
     * One registration: its type, callback and flags. Only type, listener and capture decide
     * equality, so two entries that differ only in once, passive, removed or stopped count as the
     * same.
     */
    public static class ListenerEntry {
        private String type;
        private IEventListener listener;
        private boolean capture;
        private boolean once;
        private boolean passive;
        private boolean removed;
        private boolean stopped;

        /**
         * Plain entry with every flag false, the form that handler attributes use.
         */
        public ListenerEntry(String type, IEventListener listener) {
            this(type, listener, false, false);
        }

        public ListenerEntry(String type, IEventListener listener, boolean capture, boolean once) {
            this(type, listener, capture, once, false, false, false);
        }

        public ListenerEntry(String type, IEventListener listener, boolean capture, boolean once, boolean passive,
                             boolean removed, boolean stopped) {
            setType(type);
            setListener(listener);
            setCapture(capture);
            setOnce(once);
            setPassive(passive);
            setRemoved(removed);
            setStopped(stopped);
        }

        public String getType() {
            return type;
        }

        private void setType(String type) {
            this.type = type;
        }

        public IEventListener getListener() {
            return listener;
        }

        public void setListener(IEventListener listener) {
            this.listener = listener;
        }

        public boolean isCapture() {
            return capture;
        }

        private void setCapture(boolean capture) {
            this.capture = capture;
        }

        public boolean isOnce() {
            return once;
        }

        private void setOnce(boolean once) {
            this.once = once;
        }

        public boolean isPassive() {
            return passive;
        }

        private void setPassive(boolean passive) {
            this.passive = passive;
        }

        public boolean isRemoved() {
            return removed;
        }

        private void setRemoved(boolean removed) {
            this.removed = removed;
        }

        public boolean isStopped() {
            return stopped;
        }

        public void setStopped(boolean stopped) {
            this.stopped = stopped;
        }

        @Override
        public boolean equals(Object obj) {
            return matches(TypeHelper.asType(obj, ListenerEntry.class));
        }

        private boolean matches(ListenerEntry other) {
            // A null argument never matches, and the same instance always does, before any field
            // is compared.
            if (ObjectHelper.referenceEquals(null, other)) {
                return false;
            }
            if (ObjectHelper.referenceEquals(this, other)) {
                return true;
            }
            // Listeners are compared with equals, so distinct listener objects that are equal
            // still count as duplicates.
            return StringHelper.equals(getType(), other.getType())
                    && getListener().equals(other.getListener())
                    && BooleanUtil.equals(isCapture(), other.isCapture());
        }

    }

}
