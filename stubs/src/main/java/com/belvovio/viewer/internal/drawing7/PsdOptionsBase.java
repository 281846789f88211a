// Stand-in for an absent class of the bundled engine: options a PSD, AI or EPS image is saved with.
package com.belvovio.viewer.internal.drawing7;

public abstract class PsdOptionsBase extends com.belvovio.viewer.internal.drawing3.ImageOptionsBase implements AutoCloseable {

    private String defaultReplacementFont;

    public void setDefaultReplacementFont(final String name) {
        this.defaultReplacementFont = name;
    }

    /** Releases the options. */
    public void dispose() {
        // nothing is held
    }

    @Override
    public void close() {
        dispose();
    }
}
