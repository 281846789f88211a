/*
 * Abstract base with no members, used as the type that GeometryBlock refers to.
 */
package com.belvovio.viewer.internal.render.engine.lib.parts.records;

public abstract class GeometryRecord extends BaseRecord {
}
