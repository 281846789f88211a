/*
 * A concrete BaseRecord with no members of its own; ShapeLinkRecord extends it.
 */
package com.belvovio.viewer.internal.render.engine.lib.parts.records;

public class PlainRecord extends BaseRecord {
}
