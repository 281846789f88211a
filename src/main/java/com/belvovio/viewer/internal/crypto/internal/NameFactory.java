package com.belvovio.viewer.internal.crypto.internal;

/**
 * Provides names and content builders.
 */
public interface NameFactory {
    /**
     * Returns a default Name instance.
     *
     * @return a default Name.
     */
    Name getDefault();

    /**
     * Returns whether the given Name is known to this NameFactory.
     *
     * @param name Name to be checked.
     * @return <code>true</code> if the given Name is known.
     */
    boolean contains(Name name);

    /**
     * Returns a Name for the given string.
     *
     * @param txt the textual representation of the Name to retrieve.
     * @return an instance of Name for the given string.
     */
    Name fromString(String txt);

    /**
     * Gives a ContentBuilder with no Name or capacity given; the other two take a Name or a
     * capacity.
     */
    ContentBuilder newBuilder();

    ContentBuilder builderFor(Name name);

    ContentBuilder builderWithCapacity(int capacity);
}
