/*
 * Empty abstract root of this record hierarchy, extended directly by AbstractBlock and
 * ExtendedRecord2.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing;

public abstract class RootRecord {
}
