/*
 * Tracks objects being deserialized by id and the references between them, then resolves those
 * references in a set order. Each id maps to a DeserializationRecord that is created on demand,
 * either by the fix methods or by registerObjectInfo. Each fix method attaches a Fixup to both
 * records involved. registerEntry fills in the object, chooses a surrogate selector, runs the
 * fixup chains and appends the record to a singly linked list. resolveFixups then walks that list,
 * moving records that are not ready to the tail and allowing a second pass. Records that resolve
 * are collected for finalizeObjects, which must run afterwards to fire the deserialized callbacks.
 * All fix and register calls have to come before resolveFixups, because getOrCreateEntry rejects
 * new ids while resolution is running.
 */
package com.belvovio.viewer.internal.c.a.cd.g.serialization;

import com.belvovio.viewer.internal.lib.imaging.dotnet.system.collections.AttributeMap;
import com.belvovio.viewer.internal.lib.imaging.dotnet.system.collections.ObjectStack;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.shaded.thirdparty.cad.support.exceptions2.runtime.serialization.SerializationException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection.MemberBase;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;

/**
 * Tracks deserialized objects and resolves the fixups between them.
 */
public class ObjectFixupRegistry {
    /**
     * Head and tail of the list of registered records, chained through nextRecord; resolveFixups
     * reorders it by moving unresolved records to the tail.
     */
    private DeserializationRecord firstFixup = null;
    private DeserializationRecord lastFixup = null;
    /**
     * Filled during resolveFixups with records whose value is a DeferredFixupTarget; memberFixups
     * gets records whose type has an OnDeserialized callback.
     */
    private ObjectStack objectFixups = new ObjectStack();
    private ObjectStack memberFixups = new ObjectStack();

    /**
     * Maps object id to DeserializationRecord; an entry can exist here before its object is
     * registered, because fix calls create entries too.
     */
    private AttributeMap objectTable = new AttributeMap();
    /**
     * True only inside resolveFixups, where it makes getOrCreateEntry throw for unknown or
     * unstarted ids.
     */
    private boolean resolving = false;

    private SerializationContext context;
    /**
     * Every callback and surrogate lookup gets callbackHolder.copy() instead of the stored
     * instance.
     */
    private StreamingContext2 callbackHolder = new StreamingContext2();

    /**
     * Number of records registered through registerEntry; a count lower than objectTable.size()
     * means some id was only ever referenced by a fixup.
     */
    private int registeredCount = 0;

    public ObjectFixupRegistry(SerializationContext context, StreamingContext2 callbackObject) {
        this.context = context;
        callbackObject.copyTo(callbackHolder);
    }

    public void resolveFixups() {
        resolving = true;
        try {
            // Example: fixArrayElement(1, 0, 2) creates entries 1 and 2, but only object 1 is
            // registered; the count of 1 is below the table size of 2, so this throws.
            if (registeredCount < objectTable.size()) {
                throw new SerializationException2("There are some fixups that refer to objects that have not been registered");
            }

            // Records requeued after this one make up the second pass; firstPass switches off once
            // the loop has processed this record.
            DeserializationRecord lastOfFirstPass = lastFixup;
            boolean firstPass = true;
            DeserializationRecord next;
            for (DeserializationRecord current = firstFixup; current != null; current = next) {
                // On the first pass a pending record is treated as unresolved and sent to the tail
                // without being attempted; on the second pass every record is attempted.
                boolean resolved = !current.isPending() || !firstPass;

                if (resolved) {
                    // Each step runs only if the previous one succeeded, so resolve is never
                    // reached while the fixup chain is incomplete.
                    resolved = current.fixupChain(true, this, true);
                }

                if (resolved) {
                    resolved = current.resolve(this, context, callbackHolder.copy());
                }

                if (resolved) {
                    if (current.value instanceof DeferredFixupTarget) {
                        objectFixups.addItem(current);
                    }

                    // Callback lookup is by the runtime type of current.value; matches are kept so
                    // finalizeObjects can invoke the callbacks later.
                    if (CallbackCache.forType(DelegateUtils.getTypeInfo(current.value)).hasOnDeserialized()) {
                        memberFixups.addItem(current);
                    }

                    next = current.nextRecord;
                } else {
                    // A ForwardReference record that fails on the second pass is marked with state
                    // 2 and retried once more; a second failure with state 2 already set throws.
                    if ((current.target instanceof ForwardReference) && !firstPass) {
                        if (current.state == 2) {
                            throw new SerializationException2(com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings.concat(new Object[]{
                                    "The object with ID ",
                                    current.objectId,
                                    " could not be resolved"}));
                        }
                        current.state = 2;
                    }

                    // Unlinks the record and appends it at the tail, so the loop keeps going
                    // through next until it reaches null.
                    if (current != lastFixup) {
                        next = current.nextRecord;
                        current.nextRecord = null;
                        lastFixup.nextRecord = current;
                        lastFixup = current;
                    } else {
                        // the last record is retried until it resolves or fails on the second pass
                        next = current;
                    }
                }

                // When the last first-pass record stays unresolved at the tail, next is that same
                // record, so it is tried again straight away as a second-pass record.
                if (current == lastOfFirstPass) {
                    firstPass = false;
                }
            }
        } finally {
            // Cleared even when an exception is thrown, so later fix and register calls can create
            // entries again.
            resolving = false;
        }
    }

    /**
     * Returns the existing record or creates one holding only the id. During resolution, an
     * unknown id or a record not yet started is an error instead.
     */
    DeserializationRecord getOrCreateEntry(long ID) {
        DeserializationRecord obj = (DeserializationRecord) objectTable.get(ID);
        if (obj == null) {
            if (resolving) {
                throw new SerializationException2(com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings.concat(new Object[]{
                        "The object with Id ",
                        ID,
                        " has not been registered"}));
            }

            obj = new DeserializationRecord();
            obj.objectId = ID;
            objectTable.set(ID, obj);
        }

        if (!obj.isStarted() && resolving) {
            throw new SerializationException2(com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings.concat(new Object[]{
                    "The object with Id ",
                    ID,
                    " has not been registered"}));
        }

        return obj;
    }

    /**
     * Retrieve the specified object based on its ObjectID.
     *
     * @param objectID The object ID of the object to retrieve.
     * @return The retrieved object, or null if the object has not been registered yet.
     */
    public Object getObject(long objectID) {
        // Ids start at 1. An id known only from a fixup, with no registered object yet, gives null
        // rather than an error.
        if (objectID <= 0) {
            throw new ArgumentOutOfRangeException2("objectID", "The objectID parameter is less than or equal to zero");
        }

        DeserializationRecord entry = (DeserializationRecord) objectTable.get(objectID);
        if ((entry == null) || !entry.isStarted()) {
            return null;
        }

        return entry.target;
    }

    /**
     * Runs after resolveFixups. It first invokes OnDeserialized callbacks for memberFixups, then
     * onDeserialization for the deferred targets, each list from its last collected record to its
     * first.
     */
    public void finalizeObjects() {
        for (int i = memberFixups.size() - 1; i >= 0; i--) {
            unregisterObject(((DeserializationRecord) memberFixups.get_Item(i)).value);
        }

        for (int i = objectFixups.size() - 1; i >= 0; i--) {
            DeserializationRecord entry = (DeserializationRecord) objectFixups.get_Item(i);
            DeferredFixupTarget deferred = entry.value instanceof DeferredFixupTarget ? (DeferredFixupTarget) entry.value : null;

            if (deferred != null) {
                deferred.onDeserialization(this);
            }
        }
    }

    /**
     * Only invokes the type's OnDeserializing callbacks; it does not add obj to objectTable.
     */
    public void registerObject(Object obj) {
        CallbackCache cb = CallbackCache.forType(DelegateUtils.getTypeInfo(obj));
        cb.invokeOnDeserializing(obj, callbackHolder.copy());
    }

    /**
     * Counterpart of registerObject for OnDeserialized callbacks; in the shown code only
     * finalizeObjects calls it.
     */
    private void unregisterObject(Object obj) {
        CallbackCache cb = CallbackCache.forType(DelegateUtils.getTypeInfo(obj));
        cb.invokeOnDeserialized(obj, callbackHolder.copy());
    }

    /**
     * The fixup is recorded on both records: true for the record being fixed, false for the record
     * it needs, matching the two fixupChain calls in registerEntry.
     */
    private void addFixup(Fixup fixup) {
        fixup.objectToBeFixed.addFixup(fixup, true);
        fixup.objectRequired.addFixup(fixup, false);
    }

    /**
     * Both ids must be positive; entries are created if missing, so the array or the required
     * object can be registered before or after this call.
     */
    public void fixArrayElement(long arrayToBeFixed, int index, long objectRequired) {
        if (arrayToBeFixed <= 0) {
            throw new ArgumentOutOfRangeException2("arrayToBeFixed", "The arrayToBeFixed parameter is less than or equal to zero");
        }
        if (objectRequired <= 0) {
            throw new ArgumentOutOfRangeException2("objectRequired", "The objectRequired parameter is less than or equal to zero");
        }

        addFixup(new ArrayElementFixup(
                getOrCreateEntry(arrayToBeFixed),
                index,
                getOrCreateEntry(objectRequired)));
    }

    /**
     * The indices array is kept by reference in the IndexedArrayFixup; a null array is rejected
     * here.
     */
    public void fixArrayIndices(long arrayToBeFixed, int[] indices, long objectRequired) {
        if (arrayToBeFixed <= 0) {
            throw new ArgumentOutOfRangeException2("arrayToBeFixed", "The arrayToBeFixed parameter is less than or equal to zero");
        }
        if (objectRequired <= 0) {
            throw new ArgumentOutOfRangeException2("objectRequired", "The objectRequired parameter is less than or equal to zero");
        }

        if (indices == null) {
            throw new ArgumentNullException2("indices");
        }

        addFixup(new IndexedArrayFixup(
                getOrCreateEntry(arrayToBeFixed),
                indices,
                getOrCreateEntry(objectRequired)));
    }

    /**
     * A null name is reported under the parameter name memberName.
     */
    public void fixNamedMember(long objectToBeFixed, String member, long objectRequired) {
        if (objectToBeFixed <= 0) {
            throw new ArgumentOutOfRangeException2("objectToBeFixed", "The objectToBeFixed parameter is less than or equal to zero");
        }
        if (objectRequired <= 0) {
            throw new ArgumentOutOfRangeException2("objectRequired", "The objectRequired parameter is less than or equal to zero");
        }

        if (member == null) {
            throw new ArgumentNullException2("memberName");
        }

        addFixup(new NamedMemberFixup(
                getOrCreateEntry(objectToBeFixed),
                member,
                getOrCreateEntry(objectRequired)));
    }

    /**
     * Same rules as fixNamedMember, but the member is given as a MemberBase rather than a name.
     */
    public void fixMember(long objectToBeFixed, MemberBase member, long objectRequired) {
        if (objectToBeFixed <= 0) {
            throw new ArgumentOutOfRangeException2("objectToBeFixed", "The objectToBeFixed parameter is less than or equal to zero");
        }
        if (objectRequired <= 0) {
            throw new ArgumentOutOfRangeException2("objectRequired", "The objectRequired parameter is less than or equal to zero");
        }

        if (member == null) {
            throw new ArgumentNullException2("member");
        }

        addFixup(new MemberFixup(
                this.getOrCreateEntry(objectToBeFixed),
                member,
                getOrCreateEntry(objectRequired)));
    }

    /**
     * Registering the same object twice under one id returns quietly; a different object for an id
     * that is already started throws.
     */
    private void registerEntry(Object obj, DeserializationRecord reference) {
        if (obj == null) {
            throw new ArgumentNullException2("obj");
        }

        if (reference.isStarted()) {
            if (reference.value != obj) {
                throw new SerializationException2(com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings.concat(new Object[] {
                        "An object with Id ",
                        reference.objectId,
                        " has already been registered"}));
            }

            return;
        }

        reference.target = obj;
        reference.value = obj;

        // State 1 goes to ForwardReference objects and to objects that get a surrogate selector
        // below; every other object gets state 3, and resolveFixups may later set 2.
        if (obj instanceof ForwardReference) {
            reference.state = 1;
        } else {
            reference.state = 3;
        }
        if (context != null) {
            // The one-element array is an in/out parameter, letting getSurrogate replace the
            // record's selector context, which is read back right after.
            SerializationContext[] selectorContext = new SerializationContext[] { reference.selectorContext };
            reference.selector = context.getSurrogate(DelegateUtils.getTypeInfo(obj),
                    callbackHolder.copy(),
                    selectorContext);

            reference.selectorContext = selectorContext[0];
            if (reference.selector != null) {
                reference.state = 1;
            }
        }

        // Now that target is set, pending fixups in both directions are run, with false as the
        // last argument, whereas resolveFixups passes true.
        reference.fixupChain(true, this, false);
        reference.fixupChain(false, this, false);

        // List order follows registration order, and resolveFixups processes records in that
        // order.
        registeredCount += 1;
        if (firstFixup == null) {
            firstFixup = reference;
            lastFixup = reference;
        } else {
            lastFixup.nextRecord = reference;
            lastFixup = reference;
        }
    }

    /**
     * Record fields are assigned before registerEntry checks for a duplicate, so a repeat
     * registration under the same id still overwrites info, fixupId, memberInfo and indices.
     */
    public void registerObjectInfo(Object obj, long objectID,
                                   SerializationInfo2 info, long idOfContainingObj,
                                   MemberBase member, int[] arrayIndex) {
        if (obj == null) {
            throw new ArgumentNullException2("obj", "The obj parameter is null.");
        }

        if (objectID <= 0) {
            throw new ArgumentOutOfRangeException2("objectID", "The objectID parameter is less than or equal to zero");
        }

        DeserializationRecord record = getOrCreateEntry(objectID);
        record.info = info;
        record.fixupId = idOfContainingObj;
        record.memberInfo = member;
        record.indices = arrayIndex;

        registerEntry(obj, record);
    }
}
