/*
 * Declares integer constants 1 through 7 and registers each with EnumBase under a display name, so
 * values can be looked up by name through the shared enum support. The registry must list the same
 * values as the constants; a constant added without a matching addConstant call has no registered
 * name.
 */
package com.belvovio.viewer.internal.core.api.imaging.internal.units;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class GroupLabel extends EnumBase {
    public static final int LABEL_A = 1;
    public static final int LABEL_B = 2;
    public static final int LABEL_C = 3;
    public static final int LABEL_ABC = 4;
    public static final int LABEL_ABC2 = 5;
    public static final int LABEL_BAC2 = 6;
    public static final int LABEL_AB2 = 7;

    static {
        // Registration runs in the static initializer, so it happens once, when the class is first
        // initialized.
        register(new GroupLabelRegistry());
    }

    private GroupLabel() {
    }

    private static final class GroupLabelRegistry extends PlainEnumInfo {
        GroupLabelRegistry() {
            super(GroupLabel.class, Integer.class);
            this.addConstant("A", 1L);
            this.addConstant("B", 2L);
            this.addConstant("C", 3L);
            this.addConstant("Abc", 4L);
            this.addConstant("Abc2", 5L);
            this.addConstant("Bac2", 6L);
            this.addConstant("Ab2", 7L);
        }
    }
}
