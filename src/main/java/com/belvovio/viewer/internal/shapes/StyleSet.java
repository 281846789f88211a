/*
 * Holds thirty StyleHolder slots that stay null until they are first needed. Each getter creates
 * its holder on the first call, using the ChartRootContext given to the constructor, and returns
 * that same instance afterwards, so callers never get null. merge copies another set into this one
 * slot by slot, creating a target holder only where the source slot exists and handing the
 * CopyContext to StyleHolder.mergeFrom. merge tests the other set's fields directly rather than
 * through its getters, so calling a getter on a set, even only to read, makes that slot count as
 * present when the set is later merged into another.
 */
package com.belvovio.viewer.internal.shapes;

class StyleSet {
    /**
     * Given to every StyleHolder this set creates; it is not the CopyContext that merge receives.
     */
    private ChartRootContext context;

    /**
     * Each slot stays null until its getter, or merge through that getter, creates it.
     */
    private StyleHolder slot01;
    private StyleHolder slot02;
    private StyleHolder slot03;
    private StyleHolder slot04;
    private StyleHolder slot05;
    private StyleHolder slot06;
    private StyleHolder slot07;
    private StyleHolder slot08;
    private StyleHolder slot09;
    private StyleHolder slot10;
    private StyleHolder slot11;
    private StyleHolder slot12;
    private StyleHolder slot13;
    private StyleHolder slot14;
    private StyleHolder slot15;
    private StyleHolder slot16;
    private StyleHolder slot17;
    private StyleHolder slot18;
    private StyleHolder slot19;
    private StyleHolder slot20;
    private StyleHolder slot21;
    private StyleHolder slot22;
    private StyleHolder slot23;
    private StyleHolder slot24;
    private StyleHolder slot25;
    private StyleHolder slot26;
    private StyleHolder slot27;
    private StyleHolder slot28;
    private StyleHolder slot29;
    private StyleHolder slot30;

    public StyleSet(ChartRootContext context) {
        this.context = context;
    }

    /**
     * Merges every slot that is set in {@code other} into the matching slot of this set.
     */
    void merge(StyleSet other, CopyContext context) {
        // The target is fetched through the getter, so a missing slot here is created before
        // merging. Example: this.slot01 null and other.slot01 set gives a new holder built with
        // this set's ChartRootContext, into which other.slot01 is merged.
        if (other.slot01 != null) {
            // context here is the merge parameter, which shadows the field of the same name.
            getSlot01().mergeFrom(other.slot01, context);
        }
        if (other.slot02 != null) {
            getSlot02().mergeFrom(other.slot02, context);
        }
        if (other.slot03 != null) {
            getSlot03().mergeFrom(other.slot03, context);
        }
        if (other.slot04 != null) {
            getSlot04().mergeFrom(other.slot04, context);
        }
        if (other.slot05 != null) {
            getSlot05().mergeFrom(other.slot05, context);
        }
        if (other.slot06 != null) {
            getSlot06().mergeFrom(other.slot06, context);
        }
        if (other.slot07 != null) {
            getSlot07().mergeFrom(other.slot07, context);
        }
        if (other.slot08 != null) {
            getSlot08().mergeFrom(other.slot08, context);
        }
        if (other.slot09 != null) {
            getSlot09().mergeFrom(other.slot09, context);
        }
        // Slots that are null in other are skipped, which leaves this set's slot as it was, null
        // included.
        if (other.slot10 != null) {
            getSlot10().mergeFrom(other.slot10, context);
        }
        if (other.slot11 != null) {
            getSlot11().mergeFrom(other.slot11, context);
        }
        if (other.slot12 != null) {
            getSlot12().mergeFrom(other.slot12, context);
        }
        if (other.slot13 != null) {
            getSlot13().mergeFrom(other.slot13, context);
        }
        if (other.slot14 != null) {
            getSlot14().mergeFrom(other.slot14, context);
        }
        if (other.slot15 != null) {
            getSlot15().mergeFrom(other.slot15, context);
        }
        if (other.slot16 != null) {
            getSlot16().mergeFrom(other.slot16, context);
        }
        if (other.slot17 != null) {
            getSlot17().mergeFrom(other.slot17, context);
        }
        if (other.slot18 != null) {
            getSlot18().mergeFrom(other.slot18, context);
        }
        if (other.slot19 != null) {
            getSlot19().mergeFrom(other.slot19, context);
        }
        if (other.slot20 != null) {
            getSlot20().mergeFrom(other.slot20, context);
        }
        if (other.slot21 != null) {
            getSlot21().mergeFrom(other.slot21, context);
        }
        if (other.slot22 != null) {
            getSlot22().mergeFrom(other.slot22, context);
        }
        if (other.slot23 != null) {
            getSlot23().mergeFrom(other.slot23, context);
        }
        if (other.slot24 != null) {
            getSlot24().mergeFrom(other.slot24, context);
        }
        if (other.slot25 != null) {
            getSlot25().mergeFrom(other.slot25, context);
        }
        if (other.slot26 != null) {
            getSlot26().mergeFrom(other.slot26, context);
        }
        if (other.slot27 != null) {
            getSlot27().mergeFrom(other.slot27, context);
        }
        if (other.slot28 != null) {
            getSlot28().mergeFrom(other.slot28, context);
        }
        if (other.slot29 != null) {
            getSlot29().mergeFrom(other.slot29, context);
        }
        // A new slot needs both a field and a matching block here, or merge will not copy it.
        if (other.slot30 != null) {
            getSlot30().mergeFrom(other.slot30, context);
        }
    }

    /**
     * @return Returns the slot06.
     */
    public StyleHolder getSlot06() {
        // Created on first use; later calls return this same holder.
        if (slot06 == null) {
            slot06 = new StyleHolder(context);
        }
        return slot06;
    }

    /**
     * @return Returns the slot03.
     */
    public StyleHolder getSlot03() {
        // Built with the constructor's ChartRootContext on the first call.
        if (slot03 == null) {
            slot03 = new StyleHolder(context);
        }
        return slot03;
    }

    /**
     * @return Returns the slot20.
     */
    public StyleHolder getSlot20() {
        // Never returns null; the first call creates the holder.
        if (slot20 == null) {
            slot20 = new StyleHolder(context);
        }
        return slot20;
    }

    /**
     * @return Returns the slot01.
     */
    public StyleHolder getSlot01() {
        // Reading this slot makes it count as present when this set is merged into another.
        if (slot01 == null) {
            slot01 = new StyleHolder(context);
        }
        return slot01;
    }

    /**
     * @return Returns the slot02.
     */
    public StyleHolder getSlot02() {
        // Created lazily and kept, so later calls share one holder.
        if (slot02 == null) {
            slot02 = new StyleHolder(context);
        }
        return slot02;
    }

    /**
     * @return Returns the slot04.
     */
    public StyleHolder getSlot04() {
        // The first call stores a new holder; later calls reuse it.
        if (slot04 == null) {
            slot04 = new StyleHolder(context);
        }
        return slot04;
    }

    /**
     * @return Returns the slot05.
     */
    public StyleHolder getSlot05() {
        // Never null once returned; built on first request.
        if (slot05 == null) {
            slot05 = new StyleHolder(context);
        }
        return slot05;
    }

    /**
     * @return Returns the slot07.
     */
    public StyleHolder getSlot07() {
        // Calling this from merge creates the target when it is missing.
        if (slot07 == null) {
            slot07 = new StyleHolder(context);
        }
        return slot07;
    }

    /**
     * @return Returns the slot08.
     */
    public StyleHolder getSlot08() {
        // Created on demand with this set's ChartRootContext.
        if (slot08 == null) {
            slot08 = new StyleHolder(context);
        }
        return slot08;
    }

    /**
     * @return Returns the slot09.
     */
    public StyleHolder getSlot09() {
        // Later calls return the holder made by the first call.
        if (slot09 == null) {
            slot09 = new StyleHolder(context);
        }
        return slot09;
    }

    /**
     * @return Returns the slot10.
     */
    public StyleHolder getSlot10() {
        // Any read creates the holder, so the slot is then present for merge.
        if (slot10 == null) {
            slot10 = new StyleHolder(context);
        }
        return slot10;
    }

    /**
     * @return Returns the slot11.
     */
    public StyleHolder getSlot11() {
        // Built on first access and kept for later calls.
        if (slot11 == null) {
            slot11 = new StyleHolder(context);
        }
        return slot11;
    }

    /**
     * @return Returns the slot12.
     */
    public StyleHolder getSlot12() {
        // Never returns null.
        if (slot12 == null) {
            slot12 = new StyleHolder(context);
        }
        return slot12;
    }

    /**
     * @return Returns the slot13.
     */
    public StyleHolder getSlot13() {
        // Created with the constructor's context, not the merge context.
        if (slot13 == null) {
            slot13 = new StyleHolder(context);
        }
        return slot13;
    }

    /**
     * @return Returns the slot14.
     */
    public StyleHolder getSlot14() {
        // The first call stores a new holder.
        if (slot14 == null) {
            slot14 = new StyleHolder(context);
        }
        return slot14;
    }

    /**
     * @return Returns the slot15.
     */
    public StyleHolder getSlot15() {
        // Same holder on every call after the first.
        if (slot15 == null) {
            slot15 = new StyleHolder(context);
        }
        return slot15;
    }

    /**
     * @return Returns the slot16.
     */
    public StyleHolder getSlot16() {
        // Created lazily; merge reaches it through this getter.
        if (slot16 == null) {
            slot16 = new StyleHolder(context);
        }
        return slot16;
    }

    /**
     * @return Returns the slot17.
     */
    public StyleHolder getSlot17() {
        // Any read marks the slot as present for a later merge.
        if (slot17 == null) {
            slot17 = new StyleHolder(context);
        }
        return slot17;
    }

    /**
     * @return Returns the slot18.
     */
    public StyleHolder getSlot18() {
        // Built on the first call.
        if (slot18 == null) {
            slot18 = new StyleHolder(context);
        }
        return slot18;
    }

    /**
     * @return Returns the slot19.
     */
    public StyleHolder getSlot19() {
        // Never returns null; created on demand.
        if (slot19 == null) {
            slot19 = new StyleHolder(context);
        }
        return slot19;
    }


    /**
     * @return Returns the slot21.
     */
    public StyleHolder getSlot21() {
        // Created on first use and then reused.
        if (slot21 == null) {
            slot21 = new StyleHolder(context);
        }
        return slot21;
    }

    /**
     * @return Returns the slot22.
     */
    public StyleHolder getSlot22() {
        // Built with this set's ChartRootContext.
        if (slot22 == null) {
            slot22 = new StyleHolder(context);
        }
        return slot22;
    }

    /**
     * @return Returns the slot23.
     */
    public StyleHolder getSlot23() {
        // Later calls return the same holder.
        if (slot23 == null) {
            slot23 = new StyleHolder(context);
        }
        return slot23;
    }

    /**
     * @return Returns the slot24.
     */
    public StyleHolder getSlot24() {
        // Created lazily; never null.
        if (slot24 == null) {
            slot24 = new StyleHolder(context);
        }
        return slot24;
    }

    /**
     * @return Returns the slot25.
     */
    public StyleHolder getSlot25() {
        // A read here makes the slot count as present for merge.
        if (slot25 == null) {
            slot25 = new StyleHolder(context);
        }
        return slot25;
    }

    /**
     * @return Returns the slot26.
     */
    public StyleHolder getSlot26() {
        // Built on the first request.
        if (slot26 == null) {
            slot26 = new StyleHolder(context);
        }
        return slot26;
    }

    /**
     * @return Returns the slot27.
     */
    public StyleHolder getSlot27() {
        // Same holder on every later call.
        if (slot27 == null) {
            slot27 = new StyleHolder(context);
        }
        return slot27;
    }

    /**
     * @return Returns the slot28.
     */
    public StyleHolder getSlot28() {
        // Created with the constructor's context on first use.
        if (slot28 == null) {
            slot28 = new StyleHolder(context);
        }
        return slot28;
    }

    /**
     * @return Returns the slot29.
     */
    public StyleHolder getSlot29() {
        // Never null once called.
        if (slot29 == null) {
            slot29 = new StyleHolder(context);
        }
        return slot29;
    }

    /**
     * @return Returns the slot30.
     */
    public StyleHolder getSlot30() {
        // Created lazily, like every other slot.
        if (slot30 == null) {
            slot30 = new StyleHolder(context);
        }
        return slot30;
    }
}
