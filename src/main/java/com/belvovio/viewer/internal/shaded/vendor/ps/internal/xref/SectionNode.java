/*
 * A DocumentNode subtype that adds no members of its own.
 */
package com.belvovio.viewer.internal.shaded.vendor.ps.internal.xref;

public class SectionNode extends DocumentNode {
}
