/*
 * Walks a run of object handles and collects the CadReferencedEntity objects found along it.
 * collectChain takes its bounds from the first two adjacent SOFT_POINTER_REFERENCE entries in
 * handles, then moves a handle cursor from the start bound to the end bound, looking up each
 * handle in source. For an entity with links, the cursor can jump to the end of a pointer pair,
 * which computeRange resolves from the entity's own handle references through applyHandleCode.
 * Otherwise the cursor moves on by one, and when a handle has no CadReferencedEntity,
 * findNextHandle chooses the next handle. The two constructor arguments are the only state, and
 * they are only read.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.exceptions2.i_2;
import com.belvovio.viewer.internal.c.a.cd.g.objects.d;
import com.belvovio.viewer.internal.c.a.cd.g.mG.b.b_2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.i;

import java.util.Comparator;

/**
 * Finds range of object-links
 */
class EntityChainCollector {
    /**
     * Looked up handle by handle in collectChain, and also passed whole to the pipeline in
     * findNextHandle.
     */
    private CadObjectCollection source;
    /**
     * Read only by findPointerRange, which uses just the a() and c() of each entry to find the
     * bounding pair.
     */
    private i<d> handles;

    /**
     * Initializes collector
     */
    public EntityChainCollector(i<d> handles, CadObjectCollection source) {
        this.source = source;
        this.handles = handles;
    }

    /**
     * Collects all objects from chain
     */
    public final i<CadObjectLoader> collectChain() {
        i<CadObjectLoader> result = new i<CadObjectLoader>();

        // A zero start or end means one of two things: no adjacent pair matched, because
        // HandleRange fields start at 0, or the matched pair carried a zero c().
        HandleRange start = findPointerRange().copy();
        if (start.start == 0 || start.end == 0) {
            // no handles present, no links
            return result;
        }

        long current = start.start;
        do {
            // curEnt is null when the looked-up object is not a CadReferencedEntity; the outer
            // else branch then asks findNextHandle for the next handle to use.
            CadReferencedEntity curEnt = com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(
                    source.getObject(current), CadReferencedEntity.class);
            if (curEnt != null) {
                result.addItem(curEnt);
                if (!curEnt.isNoLinks()) {
                    // computeRange runs only for entities with links; when none of their
                    // handle-reference pairs qualify, bts() is false and the cursor moves on by
                    // one.
                    com.belvovio.viewer.internal.c.a.cd.g.n.r<HandleRange> range = computeRange(curEnt).btt();
                    if (range.bts()) {
                        // Example: base handle 100 with a matching pair of codes 6 and 10 (c() =
                        // 5) resolves to an end of 105. The cursor jumps to 105, and the next pass
                        // looks up that handle.
                        current = ((HandleRange) range.btr()).end;
                        // A pair whose end resolves to 0 abandons the whole chain: everything
                        // collected so far is cleared and an empty result is returned.
                        if (current == 0) {
                            result.clear();
                            return result;
                        }
                    } else {
                        current++;
                    }
                } else {
                    current++;
                }
            } else {
                // strange state
                current = findNextHandle(start.copy(), current);
            }
        }
        while (current <= start.end);

        return result;
    }

    /**
     * Searches closest object
     */
    private long findNextHandle(final HandleRange range, final long min) {
        // The comparator orders items by getBaseHandle. The b_2 given to c accepts base handles
        // inside the range that are not below min, and the b_2 given to b maps each item to its
        // base handle. The value from dTE() is cast to Long and unboxed.
        return (Long) new com.belvovio.viewer.internal.c.a.cd.g.pH.c<>(CadObjectLoader.class, source)
                .B(CadReferencedEntity.class)
                .c(new Comparator<CadReferencedEntity>() {
                    @Override
                    public int compare(CadReferencedEntity x, CadReferencedEntity y) {
                        return Long.compare(x.getBaseHandle(), y.getBaseHandle());
                    }
                })
                .c(new b_2() {
                    @Override
                    public Object a(Object item) {
                        CadReferencedEntity obj = (CadReferencedEntity) item;
                        // Example: with range 10..20 and min 14, only base handles 14 through 20
                        // pass. min is the cursor whose lookup failed, so that handle itself is
                        // still allowed.
                        return obj.getBaseHandle() >= range.start &&
                                obj.getBaseHandle() <= range.end &&
                                obj.getBaseHandle() >= min;
                    }
                })
                .b(new b_2() {
                    @Override
                    public Object a(Object item) {
                        return ((CadReferencedEntity) item).getBaseHandle();
                    }
                })
                .dTE();
    }

    /**
     * Searches range by searching of handles with 2 SOFT_POINTER_REFERENCE
     */
    private HandleRange findPointerRange() {
        // Only adjacent entries count, so codes soft, other, soft give no range. With fewer than
        // two entries the loop never runs and both fields stay 0, which collectChain treats as no
        // chain. The first matching pair wins, and its c() values are used as they are, without
        // applyHandleCode.
        HandleRange result = new HandleRange();

        // look for two successive soft pointers
        int i1 = 0, i2 = 1;
        for (; i2 < handles.size(); ++i1, ++i2) {
            if (handles.get_Item(i1).a() == HandleCodes.SOFT_POINTER_REFERENCE &&
                handles.get_Item(i2).a() == HandleCodes.SOFT_POINTER_REFERENCE) {
                result.start = handles.get_Item(i1).c();
                result.end = handles.get_Item(i2).c();
                break;
            }
        }

        return result;
    }

    /**
     * Searches range by searching of handles with codes in (4,6,8,10,12)
     */
    private com.belvovio.viewer.internal.c.a.cd.g.n.r<HandleRange> computeRange(CadReferencedEntity obj) {
        // Starts as an r built with no value; it is replaced only when a qualifying pair is found.
        com.belvovio.viewer.internal.c.a.cd.g.n.r<HandleRange> result =
                new com.belvovio.viewer.internal.c.a.cd.g.n.r<HandleRange>();
        HandleRange r = new HandleRange();

        // search an exact pointer range
        int i1 = 0, i2 = 1;
        for (; i2 < obj.getHandleRefs().size(); ++i1, ++i2) {
            // The last clause implies the middle one, so the test reduces to this: both a() codes
            // pass isPointerCode, and the second entry is not a SOFT_POINTER_REFERENCE with a
            // non-zero c().
            if (isPointerCode(obj.getHandleRefs().get_Item(i1).a()) &&
                    isPointerCode(obj.getHandleRefs().get_Item(i2).a()) &&
                    (obj.getHandleRefs().get_Item(i1).a() != HandleCodes.SOFT_POINTER_REFERENCE ||
                            obj.getHandleRefs().get_Item(i2).a() != HandleCodes.SOFT_POINTER_REFERENCE ||
                            obj.getHandleRefs().get_Item(i1).c() == 0 ||
                            obj.getHandleRefs().get_Item(i2).c() == 0) &&
                    (obj.getHandleRefs().get_Item(i2).a() != HandleCodes.SOFT_POINTER_REFERENCE ||
                            obj.getHandleRefs().get_Item(i2).c() == 0))
            {
                // Both ends are resolved relative to this entity's own base handle, not the
                // chain's start.
                r.start = applyHandleCode(obj.getBaseHandle(), obj.getHandleRefs().get_Item(i1));
                r.end = applyHandleCode(obj.getBaseHandle(), obj.getHandleRefs().get_Item(i2));
                // A copy of r is wrapped, and the loop stops at the first qualifying pair.
                result = new com.belvovio.viewer.internal.c.a.cd.g.n.r<HandleRange>(r.copy());
                break;
            }
        }

        return result;
    }

    /**
     * Returns true if code is supported
     */
    private boolean isPointerCode(int code) {
        // Accepts exactly the five codes that applyHandleCode switches on. computeRange calls it
        // only after this check, so that path never reaches its throw.
        return code == 4 ||
                code == 6 ||
                code == 8 ||
                code == 10 ||
                code == 12;
    }

    /**
     * Applies handle-code
     */
    private long applyHandleCode(long parentHandle, d entry) {
        // Examples with parent handle 80: code 4 with c() 0 gives 81, and with c() 90 gives 90;
        // code 6 gives 81; code 8 gives 79; code 10 with c() 3 gives 83; code 12 with c() 3 gives
        // 77.
        switch (entry.a()) {
            case 4: {
                // absolute handle, next handle when zero
                return entry.c() == 0 ? parentHandle + 1 : entry.c();
            }
            case 6: {
                // next handle
                return parentHandle + 1;
            }
            case 8: {
                // previous handle
                return parentHandle - 1;
            }
            case 10: {
                // next+offset handle
                return parentHandle + entry.c();
            }
            case 12: {
                // previous-offset handle
                return parentHandle - entry.c();
            }
        }

        // Reached for any code outside 4, 6, 8, 10 and 12.
        throw new i_2("Out of range");
    }

    /**
     * Range of handles
     */
    static class HandleRange extends com.belvovio.viewer.internal.c.a.cd.g.dh.g {
        /**
         * First handle in range
         */
        public long start;
        /**
         * Last handle in range
         */
        public long end;

        /**
         * Initializes range
         */
        public HandleRange() {
        }

        /**
         * Copies information to item
         */
        public void copyInto(HandleRange item) {
            // Overwrites both bounds of item, which must not be null.
            item.start = start;
            item.end = end;
        }

        /**
         * Copies object
         */
        public HandleRange copy() {
            // collectChain relies on this to get an independent range, so the predicate in
            // findNextHandle captures values that later changes cannot alter.
            HandleRange result = new HandleRange();
            copyInto(result);
            return result;
        }

        @Override
        public Object clone() {
            return this.copy();
        }

        /**
         * Checks items for equality
         */
        private boolean sameRange(HandleRange item) {
            return item.start == start && item.end == end;
        }

        @Override
        public boolean equals(Object obj) {
            // Two ranges are equal when both start and end match.
            if (this == obj) {
                return true;
            }

            if (!(obj instanceof HandleRange)) {
                return false;
            }

            return sameRange((HandleRange) obj);
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }

        @Override

        public Object Clone() {
            return this.copy();
        }

        @Override

        public void CloneTo(Object target) {
            // A target that is not a HandleRange causes a ClassCastException.
            copyInto((HandleRange) target);
        }
    }
}
