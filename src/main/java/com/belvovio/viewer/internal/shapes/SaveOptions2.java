package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.cells.engine.shapes.common.util.io.OutputStream2;
import com.belvovio.viewer.internal.util.StreamUtils;
import java.io.OutputStream;

/**
 * Chooses where exported output goes: getOutputStream switches on exportMode (default 2) to pick a
 * stream, and closeStream releases whatever stream is held.
 */
public class SaveOptions2 {
    private int exportMode = 2;
    String defaultPath;
    String customPath;
    OutputStream2 stream;
    boolean ownsStream;

    public SaveOptions2() {
        this.exportMode = 2;
    }

    public int getExportMode() {
        return this.exportMode;
    }

    public void setExportMode(int value) {
        this.exportMode = value;
    }

    public String getDefaultPath() {
        return this.defaultPath;
    }

    public void setCustomPath(String value) {
        this.customPath = value;
    }

    /**
     * Closes and clears the held stream, so a later getOutputStream in mode 0 opens a fresh file
     * stream.
     */
    void closeStream() throws Exception {
        if (this.stream != null)
            this.stream.close();
        this.stream = null;
    }

    /**
     * Wraps the caller's stream through StreamUtils; mode 2 hands back exactly this wrapper.
     */
    public void setStream(OutputStream value) {
        this.stream = StreamUtils.wrapOutputStream(value);
    }

    OutputStream2 getOutputStream() throws Exception {
        // Mode 0 opens defaultPath on the first call and reuses it; mode 1 and any unknown mode
        // yield null; mode 2 returns the stream from setStream, or null if none was set.
        switch (this.exportMode) {
            case 0:
                if (this.stream == null)
                    this.stream = StreamUtils.openFileStream(this.defaultPath);
                return this.stream;
            case 1:
                return null;
            case 2:
                return this.stream;
        }
        return null;
    }
}
