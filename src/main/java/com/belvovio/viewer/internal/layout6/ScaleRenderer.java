/*
 * Declares no members and inherits everything from ExportOptions.
 */
package com.belvovio.viewer.internal.layout6;

public class ScaleRenderer extends ExportOptions {
}
