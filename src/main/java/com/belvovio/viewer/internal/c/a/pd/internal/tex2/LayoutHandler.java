/*
 * Provides a base for layout callbacks in which every hook does nothing by default, so a subclass
 * overrides only the hooks it needs. Without an override, getIndex, process and measure return 0,
 * getGlue returns null, size and cost return 1, tryBreak with the penalty array returns false, and
 * each void method has an empty body.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

abstract class LayoutHandler {
    protected int getIndex() {
        return 0;
    }

    protected void setIndex(int index) {
    }

    protected GlueNode2 getGlue() {
        return null;
    }

    protected void setGlue(GlueNode2 value) {
    }

    protected void reset() {
    }

    protected void enter(LayoutFrame.Entry entry) {
    }

    protected int process(GenericList<MathNode> nodes, int pos, GenericList<Integer> sizes) {
        return 0;
    }

    protected void visit(MathNode2 node, GenericList<Integer> sizes) {
    }

    protected void setSizes(GenericList<MathNode> nodes, int[] sizes) {
    }

    protected int measure(GenericList<MathNode> nodes, int pos, GenericList<Integer> sizes) {
        return 0;
    }

    /**
     * Unlike most hooks here, begin, end and finish are package-private, so only subclasses in
     * this package can override them.
     */
    void end() {
    }

    /**
     * With the default, each node counts as one unit, so summing sizes over a list gives the node
     * count.
     */
    protected int size(MathNode node) {
        return 1;
    }

    protected int cost(MathNode node) {
        return 1;
    }

    protected void exit(LayoutFrame.Entry entry) {
    }

    protected void open(LayoutFrame.Entry entry, boolean isAligned) {
    }

    protected void open(LayoutFrame.Entry entry, int flags) {
    }

    /**
     * The default writes to none of the array arguments and returns false, which reports no break.
     */
    protected boolean tryBreak(boolean asPrefix, LayoutFrame.Entry entry, int[] offset, int[] prefixLen, int[] suffixLen, int[] penalty) {
        return false;
    }

    protected void tryBreak(boolean asPrefix, int[] offset, int[] totalSize) {
    }

    protected void update(int type, int value, int sign) {
    }

    void begin() {
    }

    void finish() {
    }

    protected void clear() {
    }

    protected void flushPending() {
    }

    protected void discard() {
    }

    protected void write(FontDataWriter writer) {
    }

    protected void read(TfmReader reader) {
    }
}
