package com.belvovio.viewer.internal.psd.resources;

/**
 * Represents boolean flag resource data.
 */
public class BooleanFlagResource extends BooleanResource {
	/**
	 * Initializes a new instance of the BooleanFlagResource class.
	 *
	 * @param value the value.
	 */
	public BooleanFlagResource(boolean value) {
		super(value);
	}

	/**
	 * Initializes a new instance of the BooleanFlagResource
	 * class.
	 */
	public BooleanFlagResource() {
        // A flag resource built without a value defaults to disabled.
        this(false);
    }

    /**
     * Initializes a new instance of the BooleanFlagResource class.
     * @param source
     * The source.
     *
     */
	public BooleanFlagResource(byte[] source) {
		// The base constructor rejects any source that is not exactly 4 bytes long.
		super(source);
	}

    /**
     * Gets a value indicating whether it is enabled.
     */
	public final boolean isEnabled() {
        // Same value as getValue, under the name callers use for a flag.
        return getValue();
    }

    /**
     * Gets the key.
     */
	@Override
	public int getKey() {
        return 1668047468;
    }
}
