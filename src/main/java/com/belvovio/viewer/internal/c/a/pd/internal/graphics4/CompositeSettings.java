/*
 * Describes a composite of two images: a source and a target BitmapRecord, plus an int mode meant
 * to hold one of the Operation constants. The nested Operation class also registers those
 * constants by name with ConstantEnumBuilder when it is first initialized.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics4;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

/**
 * Represents composite image parameters.
 */
public final class CompositeSettings extends SeedProvider {
    private BitmapRecord source;
    private BitmapRecord target;
    private int mode;

    /**
     * Get operation mode (see Operation constants).
     */
    public int getMode() {
        return mode;
    }

    public void setMode(int value) {
        // The mode is stored without checking that it is one of the five Operation values 0 to 4.
        mode = value;
    }

    /**
     * Gets source image parameters.
     */
    public BitmapRecord getSource() {
        return source;
    }

    public void setSource(BitmapRecord value) {
        source = value;
    }

    /**
     * Gets target image parameters.
     */
    public BitmapRecord getTarget() {
        return target;
    }

    public void setTarget(BitmapRecord value) {
        target = value;
    }

    public static final class Operation extends EnumBase {

        private Operation() {
        }

        static {
            register(new OperationRegistration());
        }

        private static final class OperationRegistration extends ConstantEnumBuilder {
            OperationRegistration() {
                super(Operation.class, Integer.class);
                // Registered names and values must stay in step with the int constants below, e.g.
                // "Exclude" with EXCLUDE = 3.
                addConstant("And", 0L);
                addConstant("Or", 1L);
                addConstant("Xor", 2L);
                addConstant("Exclude", 3L);
                addConstant("Complement", 4L);
            }
        }

        public static final int AND = 0;
        public static final int OR = 1;
        public static final int XOR = 2;
        public static final int EXCLUDE = 3;
        public static final int COMPLEMENT = 4;
    }
}
