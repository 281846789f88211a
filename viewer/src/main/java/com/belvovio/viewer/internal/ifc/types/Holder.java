package com.belvovio.viewer.internal.ifc.types;

/**
 * Wraps some value as object
 *
 */
public class Holder<E> {

    public E value;

    /**
     * Initializes a new instance of the <see cref="Holder{E}"/> class.
     *
     * @param key The specified value.
     */
    public Holder(E key) {
		this.value = key;
	}

    /**
     * Returns a string that represents the current object.
     *
     * @return A string that represents the current object.
     */
    @Override
    public String toString() {
		// Returns null, not the string "null", when no value is held.
		if(value != null) return value.toString();
        else return null;
	}

}
