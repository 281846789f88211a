/*
 * Implements a DOM mutation observer that holds a callback, the nodes it watches and a queue of
 * pending records. observe checks and adjusts the options, then either registers this observer in
 * the target's observer registry and adds the target to nodes, or, if the target already holds
 * registrations for this observer, overwrites their options in place. enqueue appends records,
 * takeRecords drains them, and invoke drains them, calls unobserve on each watched node's registry
 * and hands any non-empty batch to the callback. disconnect calls removeObserver on each watched
 * node's registry and drops pending records. subscribe combines construction and observe behind a
 * Disposable.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.mutations;

import com.belvovio.viewer.internal.c.a.pd.internal.async.Disposables;
import com.belvovio.viewer.internal.exceptions3.DomExceptions;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMConstructorAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.mutations.MutationRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Action;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ItemSequence;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;

import java.util.Iterator;

@DOMObjectAttribute
@DOMNameAttribute(name = "MutationObserver")
public class MutationObserver extends DOMObject {
    private MutationCallback callback;
    /**
     * Pending records, filled by enqueue and emptied by takeRecords, invoke and disconnect.
     */
    private ItemSequence<MutationRecord> records;
    /**
     * Targets added by the first-time branch of observe; disconnect and invoke walk this list.
     */
    private GenericList<Node> nodes;

    @DOMConstructorAttribute
    public MutationObserver(MutationCallback callback) {
        this.callback = callback;
        this.nodes = new GenericList<Node>();
        this.records = new ItemSequence<MutationRecord>();
    }

    public static Disposable subscribe(Node target, MutationCallback callback, MutationObserverInit options) {
        // The observer sits in a one-element final array that the anonymous Action captures, so
        // disposing the result runs disconnect on it.
        final MutationObserver[] observer = {new MutationObserver(callback)};
        // A copy of options is passed, so the flag adjustments made inside observe change the copy
        // and not the caller's object.
        observer[0].observe(target, options.Clone());
        return Disposables.create(new Action() {
            @Override
            public void invoke(Object o) {
                observer[0].disconnect();
            }
        });
    }

    @DOMNameAttribute(name = "observe")
    public void observe(Node target, MutationObserverInit options) {
        BrowsingContext context = (BrowsingContext) target.nodeDocument.getContext();
        // Registration with the browsing context comes before the option checks, so it happens
        // even when a TypeError is thrown below.
        context.registerObserver(this);

        // Asking for old attribute values or an attribute filter turns attributes on, so
        // {attributeOldValue: true} alone becomes valid; this writes into the options object
        // passed in.
        if ((options.getAttributeOldValue() || options.getAttributeFilter() != null) && !options.getAttributes())
            options.setAttributes(true);

        if (options.getCharacterDataOldValue() && !options.getCharacterData())
            options.setCharacterData(true);

        // After those adjustments, at least one of childList, attributes or characterData must be
        // set; {subtree: true} alone throws.
        if (!options.getChildList() && !options.getAttributes() && !options.getCharacterData())
            throw DomExceptions.typeErrorAlias();

        if (options.getAttributeOldValue() && !options.getAttributes())
            throw DomExceptions.typeErrorAlias();

        if (options.getAttributeFilter() != null && !options.getAttributes())
            throw DomExceptions.typeErrorAlias();

        if (options.getCharacterDataOldValue() && !options.getCharacterData())
            throw DomExceptions.typeErrorAlias();

        // Collects the registrations on the target that already belong to this observer, to decide
        // between updating and adding.
        GenericList<MutationRegistry.Registration> array = new GenericList<MutationRegistry.Registration>();

        Iterator observerIterator = target.getRegisteredObservers().iterator();
        try {
            while (observerIterator.hasNext()) {
                MutationRegistry.Registration registration = (MutationRegistry.Registration) observerIterator.next();
                if (registration.observer == this)
                    array.addItem(registration);
            }
        } finally {
            // Iterators that implement Disposable are released even when the loop throws.
            if (TypeHelper.is(observerIterator, Disposable.class))
                ((Disposable) observerIterator).dispose();
        }

        // Re-observing a target: each existing registration is removed from the registries of the
        // nodes in nodes, then refreshed with the new options instead of being duplicated.
        if (array.size() != 0) {
            Iterator registrationIterator = array.iterator();
            try {
                while (registrationIterator.hasNext()) {
                    MutationRegistry.Registration registration = (MutationRegistry.Registration) registrationIterator.next();

                    Iterator nodeIterator = nodes.iterator();
                    try {
                        while (nodeIterator.hasNext()) {
                            ((Node) nodeIterator.next()).getRegisteredObservers().removeTargeted(registration);
                        }
                    } finally {
                        if (TypeHelper.is(nodeIterator, Disposable.class))
                            ((Disposable) nodeIterator).dispose();
                    }

                    // Copies every field of options onto the registration's own options object,
                    // replacing its old flags and filter.
                    options.CloneTo(registration.options);
                }
            } finally {
                if (TypeHelper.is(registrationIterator, Disposable.class))
                    ((Disposable) registrationIterator).dispose();
            }

        } else {
            // First observation of this target: the registry gets its own copy of the options, and
            // the target joins nodes so disconnect and invoke reach it.
            target.getRegisteredObservers().observe(this, options.Clone());
            nodes.addItem(target);
        }
    }

    @DOMNameAttribute(name = "disconnect")
    public void disconnect() {

        Iterator nodeIterator = nodes.iterator();
        try {
            while (nodeIterator.hasNext()) {
                ((Node) nodeIterator.next()).getRegisteredObservers().removeObserver(this);
            }
        } finally {
            if (TypeHelper.is(nodeIterator, Disposable.class))
                ((Disposable) nodeIterator).dispose();
        }

        // Records queued but not yet delivered are discarded.
        records.clear();
    }

    @DOMNameAttribute(name = "takeRecords")
    public Enumerable<MutationRecord> takeRecords() {
        // The caller gets a snapshot list, and records enqueued later do not show up in it.
        GenericList<MutationRecord> recordsCopy = new GenericList<MutationRecord>(records);
        records.clear();
        return recordsCopy;
    }

    public void invoke() {
        Enumerable<MutationRecord> queue = takeRecords();
        GenericList<MutationRecord> queueCopy = new GenericList<MutationRecord>(queue);

        Iterator nodeIterator = nodes.iterator();
        try {
            while (nodeIterator.hasNext()) {
                ((Node) nodeIterator.next()).getRegisteredObservers().unobserve(this);
            }
        } finally {
            if (TypeHelper.is(nodeIterator, Disposable.class))
                ((Disposable) nodeIterator).dispose();
        }

        // The callback runs only when records were queued, and it receives the observer itself as
        // its second argument.
        if (queueCopy.size() != 0)
            callback.invoke(queueCopy, this);
    }

    public void enqueue(MutationRecord record) {
        records.add(record);
    }
}
