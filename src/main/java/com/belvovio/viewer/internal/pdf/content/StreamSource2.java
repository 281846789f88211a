/*
 * Abstract source of an output stream with a readiness check and a finished flag. The flag starts
 * false and changes only through setFinished.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.core.engine.shared.system.runtime.io.OutputStream2;

public abstract class StreamSource2 {

    private boolean finished = false;

    public abstract OutputStream2 openStream() throws Exception;

    public abstract boolean isReady();

    public boolean isFinished() {
        return this.finished;
    }

    public void setFinished(boolean value) {
        this.finished = value;
    }

}
