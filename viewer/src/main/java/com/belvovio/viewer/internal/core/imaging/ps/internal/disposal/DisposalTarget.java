package com.belvovio.viewer.internal.core.imaging.ps.internal.disposal;

/**
 * Provide an interface for a resource that must be disposed of or released appropriately.
 */
public interface DisposalTarget
{
    /**
     * Return a {@link Runnable}.
     *
     * @return a {@link Runnable}.
     */
    Runnable getAction();

    /**
	 * Release the resource.
	 */
    void release();

}
