/*
 * Declares a public class with no members.
 */
package com.belvovio.viewer.internal.shaded.vendor.ps.internal.loading;

public class StructureBase {
}
