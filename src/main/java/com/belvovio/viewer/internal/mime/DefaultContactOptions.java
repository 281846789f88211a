package com.belvovio.viewer.internal.mime;

public final class DefaultContactOptions extends ContactSaveOptions {
    public DefaultContactOptions() {
        super(2);
    }

    /**
     * Creates this object with its default value.
     *
     * @return A new DefaultContactOptions object.
     */
    public static DefaultContactOptions create() {
        return new DefaultContactOptions();
    }
}
