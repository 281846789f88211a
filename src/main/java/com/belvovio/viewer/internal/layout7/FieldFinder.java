/*
 * A node visitor that records a field start whose code equals the target code. findStart builds a
 * finder in start mode, runs node.accept and returns the recorded start, or null if none matched.
 * Each visit method returns 2 on a match and 0 otherwise. The end-field branch matches only in end
 * mode, which the shown factory never selects.
 */
package com.belvovio.viewer.internal.layout7;

final class FieldFinder extends NodeVisitor3 {
    private FieldFinder(int code, boolean start) {
        this.targetCode = code;
        this.isStart = start;
    }

    private int targetCode;
    private boolean isStart;

    private FieldStart startField;
    private FieldEnd endField;

    static FieldStart findStart(Node2 node, int code) throws Exception {
        FieldFinder visitor = new FieldFinder(code, true);
        node.accept(visitor);
        return visitor.startField;
    }

    @Override
    public final int visitFieldStart(FieldStart start) {
        if (this.isStart && this.targetCode == start.getCode()) {
            this.startField = start;
            return 2;
        }

        return 0;
    }

    @Override
    public final int visitFieldEnd(FieldEnd end) {
        if (!this.isStart && this.targetCode == end.getCode()) {
            this.endField = end;
            return 2;
        }

        return 0;
    }
}
