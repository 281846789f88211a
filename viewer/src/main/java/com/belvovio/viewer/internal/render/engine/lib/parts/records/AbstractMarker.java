/*
 * An abstract class with no members; it can only serve as a supertype.
 */
package com.belvovio.viewer.internal.render.engine.lib.parts.records;

public abstract class AbstractMarker {

}
