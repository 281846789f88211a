package com.belvovio.viewer.internal.mime;

/**
 * Message sensitivity levels.
 */
public enum Sensitivity {
    /**
     * No specific sensitivity.
     */
    None(0),

    /**
     * Normal sensitivity.
     */
    Normal(1),

    /**
     * Personal sensitivity.
     */
    Personal(2),

    /**
     * Private sensitivity.
     */
    Private(3),

    /**
     * Company confidential sensitivity.
     */
    CompanyConfidential(4);

    public static Sensitivity[] valuesCopy() {
        return values().clone();
    }

    private Sensitivity(int value) {
        this.value = value;
    }

    private int value;

    public int getValue() {
        return value;
    }
}
