/*
 * Base for builders that append SprmFactory Property operations to a caller's list, and that hold
 * the owner they write through. Most helpers skip default input, so only non-default settings
 * produce an operation: zero numbers, null strings or alignments, empty colors or ID lists, and
 * colors equal to a reference are all skipped. The reference helpers also append the IDs to a
 * separate list, right after a count operation.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.ArgbColor;
import com.belvovio.viewer.internal.objectdeclarations.Property;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.List;

abstract class OperatorBuilderBase<THierarchyNode extends Element2, TOwner> {
    private TOwner owner;

    protected OperatorBuilderBase(TOwner owner) {
        // The owner is set once here; its setter is private, so subclasses can read it but not
        // replace it.
        this.setOwner(owner);
    }

    protected TOwner getOwner() {
        return this.owner;
    }

    private void setOwner(TOwner value) {
        this.owner = value;
    }

    protected void addBooleanFlag(List<Property> opCodes, int opCode, boolean flagMask, boolean flags) {
        // Adds an operation when either argument is true, but writes flagMask as the value, so
        // flagMask false with flags true writes false.
        if (flagMask || flags) {
            opCodes.addItem(SprmFactory.createBoolean(opCode, flagMask));
        }
    }

    protected void addBoolean(List<Property> opCodes, int opCode, boolean flags) {
        // Passes flags as the written value and false as the second argument, so an operation is
        // added only when flags is true.
        this.addBooleanFlag(opCodes, opCode, flags, false);
    }

    protected void addShort(List<Property> opCodes, int opCode, int value) {
        if (value == 0) {
            return;
        }

        opCodes.addItem(SprmFactory.createShort(opCode, value));
    }

    protected void addInt32(List<Property> opCodes, int opCode, int value) {
        if (value == 0) {
            return;
        }

        opCodes.addItem(SprmFactory.createInt32(opCode, value));
    }

    protected void addColor(List<Property> opCodes, int id, ArgbColor primaryTable, ArgbColor secondaryTable) {
        // Unlike the other helpers this one adds unconditionally; both colors are passed as their
        // copy() results.
        opCodes.addItem(SprmFactory.createColor(id, primaryTable.copy(), secondaryTable.copy()));
    }

    protected final void addColorIfChanged(List<Property> opCodes, int id, ArgbColor primaryTable,
                                           ArgbColor secondaryTable, ArgbColor predicate) {
        // Only the primary color is compared with predicate, so a change in secondaryTable alone
        // adds nothing.
        if (ArgbColor.isEqual(primaryTable, predicate)) {
            return;
        }

        opCodes.addItem(SprmFactory.createColor(id, primaryTable.copy(), secondaryTable.copy()));
    }

    protected final void addColorUnlessEmpty(List<Property> opCodes, int id, ArgbColor color) {
        if (color.isEmpty()) {
            return;
        }

        // A non-empty color is written with ArgbColor.Empty as its secondary color.
        this.addColor(opCodes, id, color, ArgbColor.Empty.copy());
    }

    protected void addFloat(List<Property> opCodes, int opCode, float value, boolean forceInput) {
        // Float.MIN_VALUE is the smallest positive float, so 0 and -0 are dropped unless
        // forceInput is set; NaN also fails the comparison and is dropped unless forced.
        if (Math.abs(value) > Float.MIN_VALUE || forceInput) {
            opCodes.addItem(SprmFactory.createFloat(opCode, value));
        }
    }

    protected void addFloat(List<Property> opCodes, int opCode, float value) {
        this.addFloat(opCodes, opCode, value, false);
    }

    protected void addUnicodeString(List<Property> opCodes, int opCode, String value) {
        if (value == null) {
            return;
        }

        opCodes.addItem(SprmFactory.createUnicodeString(opCode, value));
    }

    protected void addAlignment(List<Property> opCodes, int opCode, Alignment value) {
        if (value == null) {
            return;
        }

        opCodes.addItem(SprmFactory.createBitFlags32(opCode, value));
    }

    protected void addReferences(List<Property> kernelRecords, List<ObjectId> objectIds, IGenericList<ObjectId> value) {
        // An empty list adds nothing, and a null list throws on size().
        if (value.size() == 0) {
            return;
        }

        // The count goes under opcode 13435 through createDouble64, followed by all IDs in list
        // order.
        kernelRecords
                .addItem(SprmFactory.createDouble64(13435, TypeCast.widen(value.size(), 9)));
        objectIds.addRange(value);
    }

    protected void addReferencesLong(List<Property> kernelRecords, List<ObjectId> objectIds,
                                     IGenericList<ObjectId> value) {
        if (value.size() == 0) {
            return;
        }

        // Same as addReferences, but the count goes under opcode 7523 through createInt64.
        kernelRecords.addItem(SprmFactory.createInt64(7523, TypeCast.widen(value.size(), 9)));
        objectIds.addRange(value);
    }
}
