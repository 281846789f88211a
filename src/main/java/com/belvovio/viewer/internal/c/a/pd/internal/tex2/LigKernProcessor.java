/*
 * Implements LigKernBase hooks for one font: it builds and reads a table of KernNode rows keyed by
 * character code, inserts kern MathNode2 entries into node lists, and stretches glue through
 * stored kern pairs. The active flag is set only by prepareKerns, when the font scale is positive,
 * the cursor glue has positive stretch of positive order, and params 3 to 5 are all zero. The
 * kern-pair hooks from resetKernState through storeKernPair return early while it is false, and
 * applyKernDelta clears it on a zero delta. computeTables sets baseIndex, which updateKernIndex
 * uses to find the current code's row and set nextIndex for emitKern.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

class LigKernProcessor extends LigKernBase {
    private GlueNode2 cursor;
    private boolean active = false;
    /**
     * One slot per stretch order 1 to 3; computeKernAdjust goes on only if kern params 3 to 5
     * equal these three values exactly.
     */
    private final int[] pendingKerns = new int[3];
    /**
     * kernDeltas and kernAmounts hold one pair per index 0 to 3, written by storeKernPair and read
     * back by loadKernPair.
     */
    private final int[] kernDeltas = new int[4];
    private final int[] kernAmounts = new int[4];
    private int baseIndex;
    private int nextIndex;

    @Override
    protected int getLeftKern() {
        return nodes().get_Item(0).left;
    }

    @Override
    protected void setLeftKern(int value) {
        nodes().get_Item(0).left = value;
    }

    @Override
    protected GlueNode2 getCursor() {
        return cursor;
    }

    @Override
    protected void setCursor(GlueNode2 value) {
        cursor = value;
    }

    @Override
    protected void prepareKerns() {
        if (font().getScale() <= 0) {
            return;
        }

        GlueSpec g = cursor.spec;
        // A positive order is required because the slot used below is order minus one; the
        // three-slot array also needs order at most 3.
        if (g.stretch.value <= 0 || g.stretch.order <= 0) {
            return;
        }

        if (params().get((byte) 3) != 0
                || params().get((byte) 4) != 0
                || params().get((byte) 5) != 0) {
            return;
        }

        active = true;
        pendingKerns[0] = 0;
        pendingKerns[1] = 0;
        pendingKerns[2] = 0;
        // For example, stretch value 5 at order 2 leaves pendingKerns as {0, 5, 0}.
        pendingKerns[g.stretch.order - 1] = g.stretch.value;
    }

    @Override
    protected int insertKerns(GenericList<MathNode> list, int p, GenericList<Integer> kerns) {
        if (!font().hasKerns()) {
            return 0;
        }

        // shift is taken before the scan, so the count returned and the scanned range stay fixed
        // even though collectKern changes kerns. For example, kerns [a, b] with p = 3 prepends
        // nodes for a and b and then scans indices 2 to 4.
        int shift = kerns.size();
        GenericList<MathNode> extra = new GenericList<MathNode>();
        for (int i = shift - 1; i >= 0; i--) {
            extra.add(new MathNode2(0, MathNode2.toZeroBased(kerns.get_Item(i))));
        }

        // The loop built the new nodes back to front; reversing them puts them in kerns order
        // ahead of the original nodes.
        extra.reverse();
        list.insertRange(0, extra);

        for (int i = shift; i < p + shift; i++) {
            if (list.get_Item(i).getKind() == 9) {
                collectKern((MathNode2) list.get_Item(i), kerns);
            }
        }

        return shift;
    }

    @Override
    protected void collectKern(MathNode2 k, GenericList<Integer> kerns) {
        // Non-end nodes push their cell; an end node pops only when the top entry equals its cell,
        // so an unmatched end leaves kerns unchanged.
        if (!k.isEnd()) {
            kerns.add(MathNode2.alignToCell(k.subtype));
            return;
        }

        if (kerns.size() > 0 && kerns.get_Item(kerns.size() - 1) == k.getCell()) {
            kerns.removeAt(kerns.size() - 1);
        }
    }

    @Override
    protected void noopAdjust(GenericList<MathNode> list, int[] p) {
    }

    @Override
    protected void appendKernMarker(GenericList<MathNode> list, int[] p) {
        // p is a one-element in/out index; it is advanced first, so the marker lands right after
        // the node at the old p and p[0] ends on the marker.
        p[0]++;
        list.add(p[0], GlueNode2.of(font().getSpec(), SkipParameter.rightSkip));
    }

    @Override
    protected void detachLinks() {
        // The owner's children are moved into the shared state's kern list before being cleared,
        // and only then does the base detach run.
        LigKernOwner o = (LigKernOwner) owner();
        owner().state().kerns.addRange(o.getChildren());
        o.setChildren((GenericList<MathNode>) null);
        super.detachLinks();
    }

    @Override
    protected int insertKernRange(GenericList<MathNode> list, int p, GenericList<Integer> kerns) {
        if (!font().hasKerns()) {
            return 0;
        }

        int n = kerns.size();
        if (n == 0) {
            return 0;
        }

        // Unlike insertKerns, this inserts at p, uses the kern values as given, and does not
        // reverse, so kerns [a, b, c] appear as c, b, a.
        GenericList<MathNode> extra = new GenericList<MathNode>();
        for (int i = n - 1; i >= 0; i--) {
            extra.add(new MathNode2(0, kerns.get_Item(i)));
        }

        list.insertRange(p, extra);
        return n;
    }

    @Override
    protected void resetNodes() {
        super.resetNodes();
        LigKernOwner o = (LigKernOwner) owner();
        // After the base reset, the owner gets a fresh empty child list.
        o.setChildren(new GenericList<MathNode>());
    }

    @Override
    protected int lookupRightKern(int index) {
        ResourcePair p = font().getRightKerns();
        if (p == null) {
            return font().getDefaultRight();
        }

        // Entry 0 holds the highest valid index; larger indices are clamped to it.
        int r = index;
        if (r > p.getStarts().get_Item(0)) {
            r = p.getStarts().get_Item(0);
        }

        // With entry 0 equal to 5, index 9 reads entry 5 and index 3 reads entry 3.
        return p.getStarts().get_Item(r);
    }

    @Override
    protected int lookupLeftKern(int index) {
        ResourcePair p = font().getLeftKerns();
        if (p != null) {
            // The index is taken relative to the state offset; with no table, only offset + 1 gets
            // the default and every other index gets zero.
            int l = index - owner().state().offset;
            if (l > p.getStarts().get_Item(0)) {
                l = p.getStarts().get_Item(0);
            }

            return p.getStarts().get_Item(l);
        }

        if (index == owner().state().offset + 1) {
            return font().getDefaultLeft();
        }

        return 0;
    }

    @Override
    protected int lookupKern(int l, int r, boolean after) {
        ResourcePair p = after ? font().getAfterPairs() : font().getBeforePairs();
        if (p != null) {
            // d is the gap between l and r less one, so l = 4 and r = 7 read entry 2; with no
            // table, only l + 2 == r gets a default.
            int d = r - l - 1;
            if (d > p.getStarts().get_Item(0)) {
                d = p.getStarts().get_Item(0);
            }

            return p.getStarts().get_Item(d);
        }

        if (l + 2 == r) {
            return after ? font().getDefaultAfter() : font().getDefaultBefore();
        }

        return 0;
    }

    @Override
    void updateKernIndex() {
        // The row sits at baseIndex plus the low byte of the current code; a tag mismatch means
        // the code has no row, so nextIndex 0 makes emitKern fall back to font().getKern.
        if (nodes().get_Item(baseIndex + (owner().currentCode() & 255)).tag != (owner().currentCode() & 255)) {
            nextIndex = 0;
        } else {
            nextIndex = nodes().get_Item(baseIndex + (owner().currentCode() & 255)).next;
        }
    }

    @Override
    protected void resetKernState(KernState state) {
        if (!active) {
            return;
        }

        state.delta = 0;
        state.amount = 0;
    }

    @Override
    protected void testCharKern(MathNode2 n, boolean[] stop) {
        if (n.subtype < 4) {
            stop[0] = MathUtil.isSpecialKind(n.subtype);
        }
    }

    @Override
    protected int classifyKern(MathNode n) {
        MathNode2 k = TypeHelper.as(n, MathNode2.class);
        if (k != null && k.subtype >= 4) {
            return -1;
        }

        return 1;
    }

    private void emitKern(int c) {
        // Writes into slot 0 either the font kern or the row entry for c, and zero when that
        // entry's tag is not c.
        writeValue((byte) 0, nextIndex == 0 ? font().getKern(c) : (nodes().get_Item(nextIndex + c).tag != c ? 0 : nodes().get_Item(nextIndex + c).value));
    }

    @Override
    protected boolean tryKern(int right, int[] charCode) {
        emitKern(right);
        if (readValue((byte) 0) == 0) {
            return false;
        }

        // A zero slot fails; otherwise code 2 is used when the slot equals right or the font has
        // extra space, and code 1 in all other cases.
        if (readValue((byte) 0) == right || font().getExtraSpace() > 0) {
            charCode[0] = 2;
            return true;
        }

        charCode[0] = 1;
        return true;
    }

    @Override
    protected boolean tryBoundaryKern(int right, byte after, int[] charCode) {
        emitKern(right);
        // This fails only on a nonzero slot with after not 63; otherwise it reports code 3.
        if (readValue((byte) 0) != 0 && after != 63) {
            return false;
        }

        charCode[0] = 3;
        return true;
    }

    @Override
    protected void emitByte(byte op, int c) {
        // Copies the value held in slot 0 into slot op.
        writeValue(op, readValue((byte) 0));
    }

    @Override
    protected int classifyNode(MathNode n) {
        MathNode2 k = TypeHelper.as(n, MathNode2.class);
        if (k != null && k.subtype >= 4) {
            return 4;
        }

        return 1;
    }

    @Override
    protected void applyKernDelta(KernState state) {
        if (!active) {
            return;
        }

        int delta = state.delta;
        // A zero delta switches the kern pass off and leaves the cursor glue as it is.
        if (delta == 0) {
            active = false;
            return;
        }

        GlueSpec g = cursor.spec;
        // Width grows by delta minus amount and stretch drops to zero with its order kept; width
        // 100, delta 30 and amount 10 give 120.
        cursor.spec = new GlueSpec(g.width + delta - state.amount, 0, g.stretch.order, g.shrink.value, g.shrink.order);
    }

    @Override
    protected void loadKernPair(KernState state, int index) {
        if (!active) {
            return;
        }

        state.delta = kernDeltas[index];
        state.amount = kernAmounts[index];
    }

    @Override
    protected void debugKernState(KernState state, boolean after) {
        if (!active) {
            return;
        }

        font().debug().append(" s=").appendInt(state.delta).append(after ? " a=" : " g=").appendInt(state.amount);
    }

    @Override
    protected boolean computeKernAdjust(boolean before, KernState state, int[] delta, int[] charCode, int[] kern, int[] amount) {
        if (!active) {
            return false;
        }

        // The limit is saved and amount cleared, so every early false return leaves amount at
        // zero; it is put back only once the kern is known positive.
        int lim = amount[0];
        amount[0] = 0;
        if (!before) {
            return false;
        }

        if (state.delta == 0 || state.amount <= 0) {
            return false;
        }

        if (kernParams().get((byte) 3) != pendingKerns[0]
                || kernParams().get((byte) 4) != pendingKerns[1]
                || kernParams().get((byte) 5) != pendingKerns[2]) {
            return false;
        }

        // Param 2 is used for a positive delta and param 6 for a negative one.
        kern[0] = state.delta > 0 ? kernParams().get((byte) 2) : kernParams().get((byte) 6);
        if (kern[0] <= 0) {
            return false;
        }

        amount[0] = lim;
        // Scaled values are limited to 1073741823; the flag reports overflow.
        boolean[] overflow = new boolean[]{false};
        kern[0] = MathUtil.scaleKern(kern[0], state.delta, state.amount, 1073741823, overflow);
        // A second scaling by the font scale over 1000 applies only to scales below 1000.
        if (font().getScale() < 1000) {
            kern[0] = MathUtil.scaleKern(kern[0], font().getScale(), 1000, 1073741823, overflow);
        }

        if (overflow[0]) {
            // On overflow, the kern saturates at the limit with the sign of delta.
            kern[0] = state.delta > 0 ? 1073741823 : -1073741823;
        }

        if (kern[0] > 0) {
            if (kern[0] > amount[0]) {
                kern[0] = amount[0];
            }

            // Above this size, when param 2 is below its bound, delta is forced to 10000 and
            // charCode to 0, so no division happens.
            if (kern[0] > 7230584 && kernParams().get((byte) 2) < 1663497) {
                delta[0] = 10000;
                charCode[0] = 0;
                return true;
            }

            // The rounded ratio picks the band: above 99 gives 0, 13 to 99 gives 1, and 12 or less
            // gives 2, so a ratio of 50 gives 1.
            delta[0] = MathUtil.roundDiv(kern[0], kernParams().get((byte) 2));
            if (delta[0] > 12) {
                charCode[0] = delta[0] > 99 ? 0 : 1;
            } else {
                charCode[0] = 2;
            }

            return true;
        }

        if (kern[0] < 0) {
            // A negative kern's size is capped at param 6, so the ratio is at most about 1; a
            // ratio above 12 gives 3, otherwise 2.
            if (-kern[0] > kernParams().get((byte) 6)) {
                kern[0] = -kernParams().get((byte) 6);
            }

            delta[0] = MathUtil.roundDiv(-kern[0], kernParams().get((byte) 6));
            charCode[0] = delta[0] > 12 ? 3 : 2;
            return true;
        }

        // A zero kern still succeeds, leaving delta and charCode untouched.
        return true;
    }

    @Override
    protected void finishKern(boolean before, int[] delta, int[] kern) {
        if (!active) {
            return;
        }

        if (before) {
            kern[0] = 0;
        }

        // Because before forces kern to zero, delta then becomes zero as well.
        delta[0] = kern[0] > 0 ? kernParams().get((byte) 2) : (kern[0] < 0 ? kernParams().get((byte) 6) : 0);
    }

    @Override
    protected void storeKernPair(int index, int kern, int delta) {
        if (!active) {
            return;
        }

        kernDeltas[index] = delta;
        kernAmounts[index] = kern;
    }

    @Override
    void updateAfterNode() {
        // Compact fonts with no kerns skip the row lookup, and emitKern then reads the font
        // directly.
        if (font().isNoKern() && isCompact()) {
            nextIndex = 0;
            return;
        }

        updateKernIndex();
    }

    @Override
    void buildKernTable() {
        int rr = owner().currentCode() & 255;
        int r = 0;
        boolean newNode = false;
        int m;
        // The rows are linked by left in ascending ch order from node 0; m trails r, so a missing
        // code is inserted between m and r.
        do {
            m = r;
            r = nodes().get_Item(r).left;
        }
        while (r > 0 && rr > nodes().get_Item(r).ch);

        if (r == 0 || rr < nodes().get_Item(r).ch) {
            r = insertNode(r, m, rr, newNode);
        }

        int l = r;
        r = nodes().get_Item(r).first;
        boolean first = true;
        // The existing child chain is reused node by node and extended with insertNode only when
        // it runs out; code 255 is written when no earlier code had a positive kern.
        for (int c = 0; c <= 255; c++) {
            int kern = font().getKern(c);
            if (kern > 0 || (c == 255 && first)) {
                if (r == 0) {
                    r = insertNode(r, l, c, first);
                } else {
                    nodes().get_Item(r).ch = (byte) c;
                }

                // The byte cast keeps only the low eight bits of the kern.
                nodes().get_Item(r).value = ((byte) kern);
                l = r;
                r = nodes().get_Item(r).left;
                first = false;
            }
        }

        if (first) {
            nodes().get_Item(l).first = 0;
        } else {
            // The chain ends at the last node written, which cuts off any reused nodes left over.
            nodes().get_Item(l).left = 0;
        }
    }

    @Override
    protected void resetState() {
        setLeftKern(0);
        baseIndex = 0;
    }

    @Override
    protected void initTable() {
        // On first use, nodes 0 to 256 are created and 256 reserved; later calls release both
        // kerns and reset each node along the next chain up to maxIndex.
        if (maxIndex() == 0) {
            for (int i = 0; i <= 256; i++) {
                nodes().set_Item(i, new KernNode());
            }

            reserve(256);
        } else {
            if (getLeftKern() > 0) {
                addKern(getLeftKern());
            }

            if (rightKern() > 0) {
                addKern(rightKern());
            }

            int r = 0;
            do {
                int next = nodes().get_Item(r).next;
                nodes().set_Item(r, new KernNode());
                r = next;
            }
            while (r <= maxIndex());
        }

        // Node 0's tag is set after either branch, so the reset above does not clear it.
        nodes().get_Item(0).tag = 63;
    }

    @Override
    protected void advanceKern() {
        setLeftKern(nodeIndex(getLeftKern()));
    }

    @Override
    protected void computeTables() {
        // Tables are built only when both the left and right kerns are positive.
        if (getLeftKern() <= 0) {
            return;
        }

        if (rightKern() <= 0) {
            return;
        }

        for (int i = 0; i <= 255; i++) {
            // Each code i maps to i + 2.
            charKerns().set_Item((byte) i, i + 2);
        }

        buildLinks(getLeftKern());
        buildTable(getLeftKern());
        // baseIndex must be set here before updateKernIndex can find rows.
        baseIndex = kernIndex().get_Item(getLeftKern());
    }

    @Override
    protected void saveState(FontDataWriter writer) {
        // Only baseIndex is saved and loaded; every other field starts at its default.
        writer.writeShort(baseIndex);
    }

    @Override
    protected void loadState(TfmReader reader) {
        baseIndex = reader.readInt();
    }

    @Override
    protected LigKernBase createInstance() {
        return new LigKernProcessor();
    }
}
