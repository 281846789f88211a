/*
 * Holds formatting options for a shape: a kind checked against the IntegerType definitions, plus
 * label, code and enabled settings. Both constructors start from the same defaults, and only the
 * kind-taking constructor validates the kind, through setKind.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.EnumDefinitions;
import com.belvovio.viewer.internal.libs.email.mime.core.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.libs.email.mime.system.types.TypeHelper;

public final class FormatOptions extends AutoShape2 {
    private int kind;

    private String label;

    private int code;

    private int mode;

    private String title;

    private String description;

    private boolean enabled;

    /**
     * Defaults are code -1 and enabled true. The kind is left at 0 here without passing through
     * the setKind check.
     */
    public FormatOptions() {
        super(0);
        this.setLabel(XorStrings.decode(new byte[] {}));
        this.setCode(-1);
        this.setEnabled(true);
    }

    public FormatOptions(int kind) {
        this();
        this.setKind(kind);
    }

    /**
     Factory method.
     */
    public static FormatOptions createDefault() {
        // This goes through setKind, so it fails with ArgumentException2 if 0 is not a defined
        // IntegerType value.
        return new FormatOptions(0);
    }

    public final int getKind() {
        return this.kind;
    }

    public final void setKind(int value) {
        // Any value not defined for IntegerType is rejected, and the current kind stays unchanged
        // on failure.
        if (!EnumDefinitions.isDefined(TypeHelper.toClass(IntegerType.class), value)) {
            throw new ArgumentException2(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {}));
        }

        this.kind = value;
    }

    public final String getLabel() {
        return this.label;
    }

    public final void setLabel(String value) {
        this.label = value;
    }

    public final int getCode() {
        return this.code;
    }

    public final void setCode(int value) {
        this.code = value;
    }

    public final int getMode() {
        return this.mode;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getDescription() {
        return this.description;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void setEnabled(boolean value) {
        this.enabled = value;
    }
}
