/*
 * Plain mutable record of one script load, holding a state code, two strings, the compiled Script
 * and two exception slots, all filled by callers through setters with no validation.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.stylesheet;

import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.Script;

public class ScriptLoadResult {
    /**
     * A new instance holds state 0 until setState is called, and 0 matches neither of these codes.
     */
    public static final int STATE_LOADED = 1;
    public static final int STATE_FAILED = 2;
    private int state;
    private String type;
    private String content;
    private Script script;
    private Exception error;
    private Exception loadError;

    public ScriptLoadResult() {
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getType() {
        return type;
    }

    public void setType(String value) {
        type = value;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String value) {
        content = value;
    }

    public Script getScript() {
        return script;
    }

    public void setScript(Script value) {
        script = value;
    }

    public Exception getError() {
        return error;
    }

    public void setError(Exception value) {
        error = value;
    }

    public Exception getLoadError() {
        return loadError;
    }

    public void setLoadError(Exception value) {
        loadError = value;
    }
}
