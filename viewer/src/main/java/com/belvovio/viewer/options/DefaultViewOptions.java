package com.belvovio.viewer.options;

/**
 * The options a document is loaded with before any rendering is asked for: every setting keeps
 * its default.
 */
public final class DefaultViewOptions extends BaseViewOptions {
    private DefaultViewOptions() {
    }

    /**
     * Creates options with every setting at its default.
     */
    public static DefaultViewOptions create() {
        return new DefaultViewOptions();
    }
}
