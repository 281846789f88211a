/*
 * Extends TextBlock without adding or overriding anything, so it keeps the same fields and copy
 * rules.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records5;

public class TextFrame extends TextBlock {
}
