/*
 * Orders formula values for sorting. assign prepares each slot by replacing a cell key with its
 * position from indexMap, or with a number resolved from the key when resolveNames is set;
 * otherwise it binds the key to the configured collator. compare ranks values first by kind, with
 * lower kinds first in ascending order. Within a kind it compares indices, numbers, text keys or
 * booleans, and descending flips the sign.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.util.DebugLog;
import java.util.HashMap;

class NodeComparator extends SlotComparator {
    private final FormulaEvaluator settings;

    private final boolean ignoreCase;

    private final boolean resolveNames;

    /**
     * Maps a cell key to an Integer position; when the map is null or a key is absent, the later
     * steps decide the slot value.
     */
    private final HashMap indexMap;

    NodeComparator(SortSlot[] slots, boolean desc, FormulaEvaluator settings, boolean ignoreCase, boolean resolveNames, HashMap indexMap) {
        super(slots, desc);
        this.settings = settings;
        this.ignoreCase = ignoreCase;
        this.resolveNames = resolveNames;
        this.indexMap = indexMap;
    }

    @Override
    void assign(Object value, int index) {
        Expression node = ((Expression) (value));
        if (node.isCellKey()) {
            this.slots[index].clear();
            CellKey ref3d = ((CellKey) (node));
            // The map is checked before name resolution, so a mapped key always becomes an index
            // node.
            if ((this.indexMap != null) && this.indexMap.containsKey(ref3d.getKey())) {
                this.slots[index].value = new NodeComparator.IntegerNode(((Integer) (this.indexMap.get(ref3d.getKey()))));
                return;
            }
            if (this.resolveNames) {
                NumberValue resolved = ValueFactory.fromKey(ref3d.getKey(), this.settings);
                if (resolved != null) {
                    this.slots[index].value = resolved;
                    return;
                }
            }
            this.slots[index].value = value;
            ref3d.bindCollator(this.settings.options.comparator, this.ignoreCase);
        } else {
            this.slots[index].value = value;
            if (!node.isEmptyValue())
                this.slots[index].clear();

        }
    }

    @Override
    public int compare(Object x, Object y) {
        Expression rootA = ((Expression) (x));
        Expression rootB = ((Expression) (y));
        // Identity gives 0, and an empty second value gives -1 whatever the direction.
        if (rootA == rootB)
            return 0;

        if (rootB.isEmptyValue())
            return -1;

        // Across kinds the result is the kind difference. Example: a number (kind 1) against a
        // boolean (kind 3) gives 1 - 3 = -2 ascending and 3 - 1 = 2 descending.
        switch (((int) (rootA.getKind()))) {
            // Kind 0 values are compared as IntegerNode indices and come before every other
            // non-empty kind when ascending.
            case 0:
                if (rootB.getKind() == 0) {
                    return this.descending ? ((NodeComparator.IntegerNode) (rootB)).getIndex() - ((NodeComparator.IntegerNode) (rootA)).getIndex() : ((NodeComparator.IntegerNode) (rootA)).getIndex() - ((NodeComparator.IntegerNode) (rootB)).getIndex();
                }
                return this.descending ? 1 : -1;
            case 1:
                if (rootB.isNumber()) {
                    int c = DoubleValue.compareDoubles(((NumberValue) (rootA)).getValue(), ((NumberValue) (rootB)).getValue());
                    return c == 0 ? 0 : this.descending ? -c : c;
                }
                return this.descending ? rootB.getKind() - 1 : 1 - rootB.getKind();
            case 2:
                if (rootB.isCellKey()) {
                    CellKey ref3dA = ((CellKey) (rootA));
                    CellKey ref3dB = ((CellKey) (rootB));
                    int c;
                    // Precomputed sort keys are used only when both sides have one; otherwise the
                    // settings' comparator compares the raw keys.
                    if ((ref3dA.getSortKey() != null) && (ref3dB.getSortKey() != null)) {
                        c = ref3dA.getSortKey().compareTo(ref3dB.getSortKey());
                    } else {
                        c = this.settings.options.comparator.compare(ref3dA.getKey(), ref3dB.getKey(), this.ignoreCase);
                    }
                    return c == 0 ? 0 : this.descending ? -c : c;
                }
                return this.descending ? rootB.getKind() - 2 : 2 - rootB.getKind();
            case 3:
                // Equal booleans tie; otherwise FALSE sorts first ascending and TRUE first
                // descending.
                if (rootB.isBoolean())
                    return ((ResultCodes) (rootA)).booleanValue() == ((ResultCodes) (rootB)).booleanValue() ? 0 : this.descending == (((ResultCodes) (rootA)).booleanValue()) ? -1 : 1;

                return this.descending ? rootB.getKind() - 3 : 3 - rootB.getKind();
            case 4:
                // Errors all tie with each other.
                if (rootB.isError())
                    return 0;

                return this.descending ? rootB.getKind() - 4 : 4 - rootB.getKind();
            // Kind 5 and unknown kinds always report the first value as greater.
            case 5:
                return 1;
            default:
                if (DebugLog.isEnabled())
                    DebugLog.log(("Unsupported node type to compare: " + rootA.getKind()));

                return 1;
        }
    }

    /**
     * Carries a position from indexMap. As an array it is a 1x1 operand whose element reads as
     * empty, and it yields no text or evaluation result.
     */
    private class IntegerNode extends ArrayOperand {
        private final int index;

        IntegerNode(int index) {
            this.index = index;
        }

        int getIndex() {
            return this.index;
        }

        @Override
        public Object asObject() {
            return EmptyValue.INSTANCE;
        }

        @Override
        public int getRows() {
            return 1;
        }

        @Override
        public int getColumns() {
            return 1;
        }

        @Override
        public Expression getFirstElement() {
            return EmptyValue.INSTANCE;
        }

        @Override
        public Expression getElement(int row, int column) {
            return EmptyValue.INSTANCE;
        }

        @Override
        public ArrayOperand subArray(int rowFrom, int colFrom, int rowTo, int colTo) {
            return this;
        }

        @Override
        Object evaluateAt(int version, int row, FormulaEvaluator column) {
            return null;
        }

        @Override
        void appendTo(int row, int column, StringBuilder sb, FormulaStringBuilder version) {
        }

        @Override
        protected Object buildValue(ValueSink sink) {
            sink.addValue(1);
            sink.setTriple(0, 1, 1);
            return sink.build();
        }
    }
}
