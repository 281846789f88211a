package com.belvovio.viewer.internal.core.imaging.ps.internal.disposal;

import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;

/**
 * Adapt a disposable resource as an action.
 */
public class DisposeAdapter implements DisposeAction
{
    private final Disposable disposable;

    /**
     * Construct an adapter from the disposable resource.
     *
     * @param disposable A disposable resource.
     */
    public DisposeAdapter(Disposable disposable)
    {
        this.disposable = disposable;
    }

    /**
     * Execute the adapted disposable resource.
     */
    @Override
    public void execute()
    {
        if (disposable != null)
        {
            disposable.dispose();
        }
    }

    /**
	 * Get the hash code for this adapter.
	 *
	 * @return THe hash code for this adapter.
	 */
    @Override
    public int hashCode()
    {
        return disposable != null ? disposable.hashCode() : 0;
    }

    /**
	 * Compare this adapter to another object.
	 *
	 * @param obj An object to compare to this adapter.
	 *
	 * @return <code>true</code> if the other object equals this adapter; <code>false</code>, otherwise.
	 */
    @Override
    public boolean equals(Object obj)
    {
        // An adapter also equals the exact object it wraps, not only other adapters of it.
        if (obj == disposable)
        {
            return true;
        }
        if (!(obj instanceof DisposeAdapter))
        {
            return false;
        }
        // Compare that disposable adapted to this one.
        return ((DisposeAdapter) obj).disposable == disposable;
    }

    /**
	 * Get the string value of this adapter (same as the object it adapts).
	 *
	 * @return The string value of this adapter.
	 */
    @Override
    public String toString()
    {
        return disposable.toString();
    }
}
