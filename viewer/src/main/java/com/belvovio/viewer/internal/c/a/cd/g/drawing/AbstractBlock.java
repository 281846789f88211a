/*
 * Abstract RootRecord subtype shared by block records such as SizeRecord, FontRecord and
 * MarginRecord.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing;

public abstract class AbstractBlock extends RootRecord {
}
