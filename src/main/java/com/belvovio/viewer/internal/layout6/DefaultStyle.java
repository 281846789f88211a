/*
 * Extends ExportOptions without adding or overriding any member.
 */
package com.belvovio.viewer.internal.layout6;

public class DefaultStyle extends ExportOptions {
}
