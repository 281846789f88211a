/*
 * Empty common base under PartType that groups the binary ActiveX control part and the OLE object
 * part types.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

public abstract class ActiveXBinaryBase extends PartType {
}
