/*
 * ErrorListener that discards every warning and error; create returns a new instance on each call.
 */
package com.belvovio.viewer.internal.css.parser;

public class NoopErrorListener implements ErrorListener {

    public static ErrorListener create() {
        return new NoopErrorListener();
    }

    @Override
    public void onWarning(CssParseException warning) {

    }

    @Override
    public void onError(CssParseException error) {

    }
}
