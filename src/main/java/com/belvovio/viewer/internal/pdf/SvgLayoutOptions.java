package com.belvovio.viewer.internal.pdf;

/**
 * These options have no setters for their own fields, so formatter, visible, enabled and
 * useDefault keep their initial values.
 */
public class SvgLayoutOptions extends FontResolver {

    /**
     * Callback that produces a string for the given dimensions.
     */
    public static interface Formatter2 {
        /**
         * Produces a string for the given dimensions.
         *
         * @param dimensions the dimensions to format.
         */
        String format(Dimensions dimensions);
    }

    /**
     * Dimensions passed to a {@link Formatter2}.
     */
    public static class Dimensions extends SavingInfos.SavingInfo {
        private int size;

        public Dimensions() {
            super(0);
        }

        /**
         * Sets the size.
         *
         * @param size the size
         */
        public void setSize(int size) {
            this.size = size;
        }

    }

    /**
     * Null unless set elsewhere, so callers must handle a missing formatter.
     */
    public Formatter2 getFormatter() {
        return formatter;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isUseDefault() {
        return useDefault;
    }

    private Formatter2 formatter = null;
    private boolean visible = false;
    private boolean enabled = false;
    private boolean useDefault = true;

    /**
     * Creates SVG file creation options
     */
    public SvgLayoutOptions() {
        // The inherited format is set to the SVG value, so these options select SVG output.
        format = OfficeShape.Svg;
    }
}
