/*
 * Abstract SchemaItem subtype that declares no members; subclasses supply all behaviour.
 */
package com.belvovio.viewer.internal.schema.types;

public abstract class AbstractPrimitive extends SchemaItem {
}
