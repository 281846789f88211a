/*
 * Tracks one object during deserialization: its current target, the serialized info used to build
 * it, and where to plug it into the object that refers to it. resolve builds or swaps the target
 * from info, follows ForwardReference chains, and then writes the result into the referring record
 * found through registry.getOrCreateEntry(fixupId), either into a member by fixupMember or into an
 * array slot by fixupArray. Pending Fixup objects form two singly linked lists, one through
 * nextLeft and one through nextRight. fixupChain walks one list and unlinks each resolved fixup
 * both here and from the record at its other end.
 */
package com.belvovio.viewer.internal.c.a.cd.g.serialization;

import com.belvovio.viewer.internal.c.a.cd.g.reflection.ConstructorMember;
import com.belvovio.viewer.internal.c.a.cd.g.reflection.FieldBase;
import com.belvovio.viewer.internal.c.a.cd.g.reflection.MemberBase;
import com.belvovio.viewer.internal.c.a.cd.g.reflection.PropertyBase;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.TypeDescriptor;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.exceptions2.NullReferenceException2;
import com.belvovio.viewer.internal.shaded.thirdparty.cad.support.exceptions2.runtime.serialization.SerializationException2;

class DeserializationRecord {

    // Object state.
    static final byte PENDING = 0, FIXED_UP = 3;
    // Member of the object at fixupId that receives this record's object
    public MemberBase memberInfo;
    /**
     * Array position in the object at fixupId; used only when memberInfo is null.
     */
    public int[] indices;
    public byte state = PENDING;
    // The object referred to by the current record
    public Object target;
    public Object value;
    // Fixups chained through nextLeft
    public Fixup leftFixups;
    // Fixups chained through nextRight
    public Fixup rightFixups;
    public DeserializationRecord nextRecord;
    public long objectId;
    /**
     * Passed to selector.getSurrogate together with info.
     */
    public SerializationContext selectorContext;
    // Serialized values used to construct the object
    public SerializationInfo2 info;
    /**
     * Id of the record that receives target, looked up through registry.getOrCreateEntry.
     */
    public long fixupId;
    /**
     * When set, resolve asks it for a replacement object instead of invoking a deserialization
     * constructor.
     */
    public CacheAwareAllocator selector;

    /**
     * Writes fixup into member of this record's target. Then, if this record is itself plugged
     * into another record that has started, it writes its target on into that record, which
     * repeats the same step up the chain.
     */
    public void fixupMember(ObjectFixupRegistry registry, MemberBase member, Object fixup) {
        TypeDescriptor memberType = DelegateUtils.getTypeInfo(fixup);
        if (memberType.isGenericType()) {
            ArrayUtils2 array = (ArrayUtils2) fixup;
            ArrayUtils2 elementType = ArrayUtils2.copy(array);

            fixup = elementType;
        }

        if (member instanceof FieldBase) {
            FieldBase Field = (FieldBase) member;
            // Access is opened before writing so private fields can be set.
            Field.getField().setAccessible(true);
            Field.setValue(target, fixup);
        } else if (member instanceof PropertyBase) {
            PropertyBase Property = (PropertyBase) member;
            Property.setValue(target, fixup, null);
        } else {
            // Only fields and properties can receive a fixup; any other member kind is rejected.
            throw new SerializationException2("Cannot perform fixup");
        }
        if (memberInfo != null) {
            DeserializationRecord entry = registry.getOrCreateEntry(fixupId);
            // A parent still in PENDING is skipped here.
            if (entry.isStarted()) {
                entry.fixupMember(registry, memberInfo, target);
            }
        } else if (indices != null) {
            DeserializationRecord entry = registry.getOrCreateEntry(fixupId);
            if (entry.isStarted()) {
                entry.fixupArray(registry, target, indices);
            }
        }
    }

    /**
     * Stores fixup at the given indices of this record's target, which must be an ArrayUtils2;
     * registry is not used.
     */
    public void fixupArray(ObjectFixupRegistry registry, Object fixup, int[] indices) {
        ArrayUtils2 array = (ArrayUtils2) target;
        array.setValue(fixup, indices);
    }

    /**
     * Adds fixup as a named value to info for use when resolve builds the object; fails if info
     * was never set or has already been cleared by resolve.
     */
    public void fixupInfo(ObjectFixupRegistry registry, String origName, Object fixup) {
        if (info == null) {
            throw new SerializationException2("Cannot perform fixup");
        }
        // A second add under the same name throws, because SerializationInfo2.addValue rejects
        // duplicates.
        info.addValue(origName, fixup, DelegateUtils.getTypeInfo(fixup));
    }

    /**
     * Returns true only for a started, fixed-up record whose target is not a value type that still
     * has left fixups or info; every other case returns false.
     */
    public boolean needsFixup() {
        if (!isStarted()) {
            // Not realized yet
            return false;
        }
        if (isPending()) {
            // Not fixed up yet
            return false;
        }
        if (DelegateUtils.getTypeInfo(target).isValueType() && (hasFixups() || info != null)) {
            // There are some outstanding fixups
            return false;
        }
        return true;
    }

    public boolean isPending() {
        return state != FIXED_UP;
    }

    public boolean isStarted() {
        return state != PENDING;
    }

    /**
     * Walks the left list when forwards is true, else the right list, trying each fixup. Resolved
     * ones are unlinked here and from their record on the other side; unresolved ones stay and
     * make the result false. With fixups A, B, C where only B resolves, the list becomes A, C and
     * false is returned.
     */
    public boolean fixupChain(boolean forwards, ObjectFixupRegistry registry, boolean check) {
        Fixup prev = null, next, head = forwards ? leftFixups : rightFixups;
        boolean complete = true;
        for (Fixup curr = head; curr != null; curr = next) {
            next = forwards ? curr.nextLeft : curr.nextRight;
            if (curr.tryResolve(registry, check)) {
                // prev is not advanced after an unlink, so the next fixup is linked past curr to
                // the last one kept.
                unlinkFixup(curr, prev, forwards);
                if (forwards) {
                    // A forward fixup also sits in rightRecord's right list, and a backward one in
                    // leftRecord's left list; removing it there keeps both lists in step.
                    curr.rightRecord.removeFixup(curr, false);
                } else {
                    curr.leftRecord.removeFixup(curr, true);
                }
            } else {
                prev = curr;
                complete = false;
            }
        }
        return complete;
    }

    /**
     * Searches one list for this exact fixup by reference; if it is absent, nothing changes.
     */
    public void removeFixup(Fixup fixup, boolean forwards) {
        // Unlink the fixup
        Fixup next, curr, prev = null;
        for (curr = forwards ? leftFixups : rightFixups; curr != null; curr = next) {
            next = forwards ? curr.nextLeft : curr.nextRight;
            if (curr == fixup) {
                unlinkFixup(curr, prev, forwards);
                return;
            }
            prev = curr;
        }
    }

    /**
     * With no prev, curr is the head, so the head moves to curr's successor; otherwise prev is
     * linked past curr. curr's own link is left as it was.
     */
    private void unlinkFixup(Fixup curr, Fixup prev, boolean forwards) {
        if (prev == null) {
            if (forwards) {
                leftFixups = curr.nextLeft;
            } else {
                rightFixups = curr.nextRight;
            }
        } else {
            if (forwards) {
                prev.nextLeft = curr.nextLeft;
            } else {
                prev.nextRight = curr.nextRight;
            }
        }
    }

    /**
     * Pushes fixup on the front of one list, so the newest fixup is visited first by fixupChain.
     */
    public void addFixup(Fixup fixup, boolean forwards) {
        if (forwards) {
            fixup.nextLeft = leftFixups;
            leftFixups = fixup;
        } else {
            fixup.nextRight = rightFixups;
            rightFixups = fixup;
        }
    }

    /**
     * Finishes this record's target and hands it to the referring record. Returns false only when
     * following a ForwardReference throws NullReferenceException2; otherwise returns true.
     */
    public boolean resolve(ObjectFixupRegistry registry, SerializationContext context, StreamingContext2 source) {
        // info is consumed once: after a surrogate or constructor has produced the target it is
        // set to null, so a later call skips this block.
        if (info != null) {
            if (selector != null) {
                Object obj = selector.getSurrogate(target, info, source.copy(), selectorContext);
                if (obj != null) {
                    target = obj;
                }
                // With a selector, the record is marked fixed up even when getSurrogate returns
                // null and target is kept.
                state = FIXED_UP;
            } else {
                // If there is no surrogate for this type, the type must
                // be responsible for deserialization
                if (target instanceof AllocatorFactory) {
                    Object[] args = {info, source};
                    TypeDescriptor type = DelegateUtils.getTypeInfo(target);
                    // Looks up a constructor with the parameter types SerializationInfo2 and
                    // StreamingContext2; a type without one cannot be built here.
                    ConstructorMember constructor = type.getConstructor(52, null,
                            new TypeDescriptor[]{TypeHelper.typeOf(SerializationInfo2.class),
                                    TypeHelper.typeOf(StreamingContext2.class)}, null);
                    if (constructor == null) {
                        throw new SerializationException2(Strings
                                .concat(new String[]{"The constructor to deserialize an object of type ", DelegateUtils
                                        .getTypeInfo(target).getName21(), " was not found."}));
                    }
                    if (!constructor.getConstructor().isAccessible()) {
                        constructor.getConstructor().setAccessible(true);
                    }

                    // The new object replaces target, but state is not set here, so a
                    // ForwardReference result is still followed below.
                    target = constructor.invoke(args);

                } else {
                    throw new SerializationException2(Strings.concat(new String[]{"No surrogate selector was found for type ", DelegateUtils
                            .getTypeInfo(target).getName21()}));
                }
            }
            info = null;
        }
        // Skipped when state is already FIXED_UP, as it is after the surrogate path.
        if (target instanceof ForwardReference && state != FIXED_UP) {
            try {
                target = ((ForwardReference) target).getRealObject(source.copy());
                // Allows up to 100 further getRealObject calls after the first; a chain of three
                // references R0 to R1 to R2 to a plain object ends with count at 98.
                int count = 100;
                // Follow nested references, at most 100 times
                while (target instanceof ForwardReference && count > 0) {
                    Object realObject = ((ForwardReference) target).getRealObject(source.copy());
                    if (realObject == target) {
                        // Same object returned again
                        break;
                    }
                    count--;
                    target = realObject;
                }
                // A reference that returns itself breaks out before count runs down and is kept as
                // it is.
                if (count == 0) {
                    throw new SerializationException2("The implementation of the IObjectReference interface returns too many nested references to other objects that implement IObjectReference.");
                }
                state = FIXED_UP;
            } catch (NullReferenceException2 e) {
                return false;
            }
        }
        // Pushes the final target into the referring record, into its member when memberInfo is
        // set, else into its array at indices; with neither, nothing is written.
        if (memberInfo != null) {
            DeserializationRecord fixup = registry.getOrCreateEntry(fixupId);
            fixup.fixupMember(registry, memberInfo, target);
        } else if (indices != null) {
            DeserializationRecord fixup = registry.getOrCreateEntry(fixupId);
            fixup.fixupArray(registry, target, indices);
        }
        return true;
    }

    /**
     * Looks at the left list only.
     */
    public boolean hasFixups() {
        return leftFixups != null;
    }

}
