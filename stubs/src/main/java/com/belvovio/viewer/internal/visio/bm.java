// Stand-in for an absent class of the bundled engine: PDF options used when a whole diagram is saved.
package com.belvovio.viewer.internal.visio;

/**
 * PDF options of a diagram.
 */
public class bm extends PdfSaveOptions {
}
