/*
 * Table is a FontSource2 with no members of its own.
 */
package com.belvovio.viewer.internal.shapes3;

public interface Table extends FontSource2 {
}
