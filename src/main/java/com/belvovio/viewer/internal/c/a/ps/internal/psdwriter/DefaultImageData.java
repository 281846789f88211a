/*
 * Subclasses LayerInfoWriter without adding or overriding any member.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.psdwriter;

public class DefaultImageData extends LayerInfoWriter {
}
