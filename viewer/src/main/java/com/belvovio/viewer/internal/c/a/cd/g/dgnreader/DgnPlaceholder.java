/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.belvovio.viewer.internal.c.a.cd.g.dgnreader;

public class DgnPlaceholder {
}
