/*
 * A single method that loads and returns an AttributeMap, possibly throwing.
 */
package com.belvovio.viewer.internal.layout7;

interface ValueLoader {

    public AttributeMap load() throws Exception;
}
