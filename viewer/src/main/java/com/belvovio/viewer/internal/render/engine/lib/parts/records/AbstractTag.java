/*
 * An abstract class with no members; IntTag extends it.
 */
package com.belvovio.viewer.internal.render.engine.lib.parts.records;

public abstract class AbstractTag {

}
