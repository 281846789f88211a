/*
 * Holds a boolean operation code and two Item operands, and sizes the pair by summing the
 * operands' own sizes. Item.computeSize delegates back here when its payload is a Combiner, so
 * nested combinations are sized recursively. BooleanOperation supplies the operation codes and
 * registers their names with EnumBase.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records10;

import com.belvovio.viewer.internal.sync.EnumBase;

public class Combiner extends CoordinateIndexer {
    /**
     Gets or sets a operation

     */
    private int operation;

    public final int getOperation() {
        return operation;
    }

    public final void setOperation(int value) {
        operation = value;
    }

    /**
     Gets or sets a first item

     */
    private Item first;

    public final Item getFirst() {
        return first;
    }

    public final void setFirst(Item value) {
        first = value;
    }

    /**
     Gets or sets a second item

     */
    private Item second;

    public final Item getSecond() {
        return second;
    }

    public final void setSecond(Item value) {
        second = value;
    }

    /**
     * A missing operand adds nothing, so a combiner with both operands null reports 0, and the
     * operation code itself is never counted.
     */
    public int computeSize() {
        int size = 0;
        if (first != null) {
            size += first.computeSize();
        }
        if (second != null) {
            size += second.computeSize();
        }

        return size;
    }

    /**
     * The names and long values registered below must stay in step with the int constants 0 to 4.
     * The private constructor prevents instances.
     */
    public static final class BooleanOperation extends EnumBase {
        public static final int AND = 0;
        public static final int OR = 1;
        public static final int XOR = 2;
        public static final int EXCLUDE = 3;
        public static final int COMPLEMENT = 4;

        static {
            EnumBase.register(new EnumBase.PlainEnumInfo(BooleanOperation.class, Integer.class) {
                {
                    this.addConstant("And", 0L);
                    this.addConstant("Or", 1L);
                    this.addConstant("Xor", 2L);
                    this.addConstant("Exclude", 3L);
                    this.addConstant("Complement", 4L);
                }
            });
        }


        private BooleanOperation() {
        }
    }
}
