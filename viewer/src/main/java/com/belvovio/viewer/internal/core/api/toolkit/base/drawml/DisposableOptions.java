package com.belvovio.viewer.internal.core.api.toolkit.base.drawml;

/**
 * DisposableOptions class
 */
public class DisposableOptions {
    /**
     * Disposable mode, set through setDisposable.
     */
    private boolean disposable;

    /**
     * Initialize new instance of the class
     */
    public DisposableOptions() 
    {
    }

    /**
     * Set disposable mode
     *
     * @param value disposable mode
     */
    public void setDisposable(boolean value) {
        disposable = value;
    }
}
