package com.belvovio.viewer.internal.core.imaging.ps.internal.disposal;

/**
 * Communicate a request to release or dispose of a resource.
 */
public interface DisposeAction
{
    /**
     * Run the action.
     */
    void execute();
}
