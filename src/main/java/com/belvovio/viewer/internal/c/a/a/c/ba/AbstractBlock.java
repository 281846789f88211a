/*
 * Adds no members, so subclasses get BaseRecord's behaviour unchanged.
 */
package com.belvovio.viewer.internal.c.a.a.c.ba;

public abstract class AbstractBlock extends BaseRecord {
}
