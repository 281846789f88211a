package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

/**
 * The named counter.
 */
final class NamedCounter
{
	private final String name;
	private int value;
    private final int flags;

	/**
	 * Initializes a new instance of the named counter.
	 * @param name The name.
	 * @param value The initial value.
     * @param flags The flags.
	 */
	NamedCounter(final String name, final int value, final int flags)
	{
		// The name must be non-null; value and flags are stored without any range check.
		ArchiveUtil.requireNonNull(name, "name");
		this.name = name;
		this.value = value;
        this.flags = flags;
	}

    /**
     * Gets the name of this counter.
     * @return The name of this counter.
     */
	final String getName()
    {
        return name;
    }

    /**
     * Gets the current value of this counter.
     * @return The current value of this counter.
     */
	final int getValue()
    {
        return value;
    }

    /**
     * Sets the current value of this counter.
     * @param value The counter value.
     */
	final void setValue(final int value)
    {
        // Value is the only mutable field; name and flags are fixed at construction.
        this.value = value;
    }

    /**
     * Gets the flags of this counter.
     * @return The flags of this counter.
     */
    final int getFlags()
    {
        return this.flags;
    }
}
