/*
 * Tracks one object being rebuilt during deserialization, along with the fixups that tie it to
 * other entries. State 0 means not initialized and 0x3 means completed. complete turns a pending
 * SerializationInfo or object factory into the final value, then hands that value to the entry
 * named by targetId, either into a member or at array indices. Unresolved fixups sit in two singly
 * linked lists threaded through the ItemCollection3 links themselves, forward through nextForward
 * and backward through nextBackward, so one link can be in the lists of two entries.
 */
package com.belvovio.viewer.internal.c.a.s.c.serialization2;

import com.belvovio.viewer.internal.c.a.s.b.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.s.b.BitWriter;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.reflection3.ConstructorBase;
import com.belvovio.viewer.internal.reflection3.FieldAccessor;
import com.belvovio.viewer.internal.reflection3.MemberDescriptor;
import com.belvovio.viewer.internal.reflection3.PropertyBase;
import com.belvovio.viewer.internal.arrays2.ClrType;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

/**
 * Contains state of the deserialized value.
 */
class ContextPolicies {

    /**
     * Any value other than 0 and 0x3 counts as initialized but not completed.
     */
    public byte state = 0;
    public Object tag;
    public Object value;
    public long id;
    /**
     * Non-null while member values are gathered for a surrogate or a custom constructor; complete
     * clears it.
     */
    public SerializationInfo info;
    /**
     * Id of the entry that receives this value; it is read only when pendingMember or
     * pendingIndices is set.
     */
    public long targetId;

    public bitsPerPixel selector;

    public DateTime timeContext;

    /**
     * Says where the value goes in the target entry. pendingMember is checked first, so
     * pendingIndices is used only when it is null.
     */
    public MemberDescriptor pendingMember;

    public int[] pendingIndices;

    public ItemCollection3 forwardFixups;
    public ItemCollection3 backwardFixups;

    public ContextPolicies parent;

    /*
     * Assigns the element to the given member of this value and passes the value on to the target entry.
     */
    public void fixup(Countable serializationContext, MemberDescriptor member,
                      Object element) {
        // array values are converted first
        if (ObjectUtils.getTypeHandle(element).isArray()) {
            element = SystemArray.copy((SystemArray) element);
        }

        if (member instanceof FieldAccessor) {
            FieldAccessor fi = (FieldAccessor) member;
            fi.getField().setAccessible(true);
            fi.setValue(this.value, element);
        } else if (member instanceof PropertyBase) {
            ((PropertyBase) member).setValue(this.value, element, null);
        } else {
            throw new BitWriter("Cannot perform fixup");
        }
        // Passes the changed value on, but only to a target entry that is already initialized.
        if (this.pendingMember != null) {
            ContextPolicies current = serializationContext.getEntry(targetId);
            if (current.isInitialized())
                current.fixup(serializationContext, this.pendingMember,
                        this.value);
        } else if (this.pendingIndices != null) {
            ContextPolicies current = serializationContext.getEntry(targetId);
            if (current.isInitialized())
                current.fixupIndices(serializationContext, this.value, pendingIndices);
        }
    }

    /**
     * Places obj at the given indices of this entry's array value; the context argument is not
     * used.
     */
    public void fixupIndices(Countable serializationContext, Object obj, int[] indices) {
        ((SystemArray) this.value).setCheckedAt(obj, indices);
    }

    /**
     * Unlike fixup, this stores the element by name into info together with its runtime type; it
     * is valid only while info is pending.
     */
    public void fixupNamed(Countable serializationContext, String member, Object element) {
        if (info == null) {
            throw new BitWriter("Cannot perform fixup");

        }
        info.addValue(member, element, ObjectUtils.getTypeHandle(element));
    }

    /**
     * True only for an entry in state 0x3; a value type must also have no forward fixups and no
     * pending info.
     */
    public boolean canComplete() {
        if (!isInitialized())
            return false;
        if (isIncomplete())
            return false;

        if (ObjectUtils.getTypeHandle(value).isValueType() && (hasForwardFixups() || info != null))
            return false;

        return true;
    }

    /**
     * Returns true until the entry has reached the completed state.
     */
    public boolean isIncomplete() {
        return state != 0x3;
    }

    public boolean isInitialized() {
        return state != 0;
    }

    /**
     * Tries each link in one list. A resolved link is removed from this list and from the opposite
     * list of the entry at its other end: right for forward, left for backward. current trails as
     * the last kept link, so each removal splices around it. Example: in forward list A, B, C
     * where only B fails, just B is left and the result is false.
     */
    public boolean resolveLinks(boolean searchForward, Countable countable, boolean flag) {
        ItemCollection3 current = null;
        ItemCollection3 next = searchForward ? this.forwardFixups : this.backwardFixups;
        boolean resolved = true;

        while (next != null) {
            if (next.tryResolve(countable, flag)) {
                // unlink the resolved fixup from both entries
                unlink(next, current, searchForward);

                if (searchForward) {
                    next.right.removeLink(next, false);
                } else {
                    next.left.removeLink(next, true);
                }
            } else {
                current = next;
                resolved = false;
            }
            // unlink leaves the removed link's own next pointer intact, so the walk can still
            // continue from it.
            next = searchForward ? next.nextForward : next.nextBackward;
        }
        return resolved;
    }

    /**
     * Linear search; nothing changes when the link is not in the list.
     */
    public void removeLink(ItemCollection3 link, boolean searchForward) {
        ItemCollection3 previous = null;
        ItemCollection3 current = searchForward ? this.forwardFixups : this.backwardFixups;

        while (current != null) {
            if (current == link) {
                unlink(current, previous, searchForward);
                return;
            }
            previous = current;
            current = searchForward ? current.nextForward : current.nextBackward;
        }
    }

    private void unlink(ItemCollection3 current, ItemCollection3 previous, boolean searchForward) {
        if (previous == null) {
            if (searchForward)
                this.forwardFixups = current.nextForward;
            else
                this.backwardFixups = current.nextBackward;
        } else {
            if (searchForward)
                previous.nextForward = current.nextForward;
            else
                previous.nextBackward = current.nextBackward;
        }
    }

    /**
     * Pushes the link onto the head, so resolveLinks tries the newest link first.
     */
    public void addLink(ItemCollection3 link, boolean searchForward) {
        if (searchForward) {
            link.nextForward = this.forwardFixups;
            this.forwardFixups = link;
        } else {
            link.nextBackward = this.backwardFixups;
            this.backwardFixups = link;
        }
    }

    /**
     * Returns false only when an object factory throws ArgumentNullException2. info has already
     * been cleared by then, so a later call goes straight to the factory step.
     */
    public boolean complete(Countable serializationContext, DateTime utcTimeZone,
                            CellRange context) {
        if (this.info != null) {
            // With a selector, a null result keeps the current value, and the entry is marked
            // completed so the factory step below is skipped.
            if (this.selector != null) {
                Object s = this.selector.restoreObject(this.value, this.info, context.getContext(),
                        this.timeContext);
                if (s != null) {
                    this.value = s;
                }
                this.state = 0x3;
            } else {
                if (!(this.value instanceof CustomSerializable)) {
                    throw new BitWriter(
                            StringUtil.concat(
                                    "No surrogate selector was found for type ",
                                    ObjectUtils.getTypeHandle(this.value).getName()));

                }
                // get SerializationInfo constructor and invoke it
                Object[] values = new Object[]{this.info, context};
                // Looks for a constructor whose parameters are SerializationInfo and CellRange.
                ConstructorBase constructorMethodInfo = ObjectUtils.getTypeHandle(this.value).findConstructor(52, null, new ClrType[]{TypeUtil.typeOf(SerializationInfo.class),
                        TypeUtil.typeOf(CellRange.class)}, null);
                if (constructorMethodInfo == null) {
                    throw new BitWriter(
                            StringUtil.concat(
                                    "The constructor to deserialize an object of type ",
                                    ObjectUtils.getTypeHandle(this.value).getName(),
                                    " was not found."));

                }
                if (!constructorMethodInfo.getConstructor().isAccessible()) {
                    constructorMethodInfo.getConstructor().setAccessible(true);
                }
                // The new object replaces value; state is not set here, so a result that is an
                // AllocatorFactory still goes through the factory step.
                this.value = constructorMethodInfo.invoke(values);
            }
            this.info = null;
        }

        // State 0x3 marks the value as final, so a surrogate result is not treated as a factory
        // even when it implements AllocatorFactory.
        if (this.value instanceof AllocatorFactory && this.state != 0x3) {
            try {
                this.value = ((AllocatorFactory) this.value)
                        .create(context.getContext());

                // follow nested references, at most 100 levels deep
                int limit;
                // limit starts at 100, and each step that yields a different object uses up one
                // unit; a factory that returns itself ends the chain early.
                for (limit = 100; this.value instanceof AllocatorFactory && limit > 0; limit--) {
                    Object obj2 = ((AllocatorFactory) this.value).create(context.getContext());
                    if (obj2 == this.value)
                        break;
                    this.value = obj2;
                }
                if (limit == 0)
                    throw new BitWriter(
                            "The implementation of the IObjectReference interface returns too many nested references to other objects that implement IObjectReference.");
                this.state = 0x3;
            } catch (ArgumentNullException2 ex) {
                return false;
            }
        }

        // pass the resulting value on to the target entry
        if (pendingMember != null) {
            // Unlike fixup, this does not check whether the target entry is initialized.
            serializationContext.getEntry(this.targetId)
                    .fixup(serializationContext, pendingMember, this.value);
        } else if (pendingIndices != null) {
            serializationContext.getEntry(this.targetId)
                    .fixupIndices(serializationContext, this.value, pendingIndices);
        }
        return true;
    }

    public boolean hasForwardFixups() {
        return forwardFixups != null;
    }
}
