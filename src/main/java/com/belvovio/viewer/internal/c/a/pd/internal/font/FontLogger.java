/*
 * Writes font error and debug messages to the text output of the font mapper found through
 * FontServiceLocator. The output's enabled flags are checked on every call, and nothing is written
 * when they are off.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

class FontLogger implements FontLogger2 {
    /**
     * The output is looked up on each call rather than cached, so a replaced mapper or output
     * takes effect at once.
     */
    private TextOutput getOutput() {
        return FontServiceLocator.getInstance().getFontMapper().getOutput();
    }

    public FontLogger() {
    }

    @Override
    public void error(String message) {
        if (this.getOutput().isEnabled()) {
            // Only this overload uses writeLine; the others use write and add no line ending.
            this.getOutput().writeLine(StringHelper.format("\r\nError has occured: \r\n{0}", new Object[]{message}));
        }
    }

    @Override
    public void error(String message, RuntimeException e) {
        if (this.getOutput().isEnabled()) {
            this.getOutput().write(
                    StringHelper.format("\r\nError has occured: \r\n{0};\r\nException:\r\n{1}", new Object[]{message, e.toString()}));
        }
    }

    @Override
    public void error(RuntimeException e) {
        if (this.getOutput().isEnabled()) {
            this.getOutput().write(StringHelper.format("\r\nError has occured: \r\nException:\r\n{0}", new Object[]{e.toString()}));
        }
    }

    @Override
    public void debug(String message) {
        // Debug output has its own flag, separate from isEnabled used for errors.
        if (this.getOutput().isDebugEnabled()) {
            this.getOutput().write(message);
        }
    }
}
