/*
 * Holds an immutable start, page count and step for a run of pages, and nests LayoutMode, an
 * int-coded type whose two named values are registered through EnumBase when that nested class
 * loads.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.common;

import com.belvovio.viewer.internal.c.a.ps.system.EnumBase;

public class PageRange {

    private final int start;
    private final int count;
    private final int step;

    public int getStart() {
        return start;
    }

    public int getCount() {
        return count;
    }

    public int getStep() {
        return step;
    }

    /**
     * The three values are stored exactly as passed, with no range check, so zero or negative
     * counts and steps reach callers unchanged.
     */
    public PageRange(int start, int count, int step) {
        this.start = start;
        this.count = count;
        this.step = step;
    }

    public static final class LayoutMode extends EnumBase {
        public static final int LAYOUT_BUILDING = 0;
        public static final int CONVERSION = 1;

        static {
            register(new LayoutModeDescriptor());
        }

        private LayoutMode() {
        }

        private static final class LayoutModeDescriptor extends EnumBase.ConstantEntry {

            public LayoutModeDescriptor() {
                super(LayoutMode.class, Integer.class);

                addConstant("LayoutBuilding", LAYOUT_BUILDING);
                addConstant("Conversion", CONVERSION);
            }
        }
    }

}
