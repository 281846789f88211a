/*
 * Abstract callback that receives an array of font colour entries.
 */
package com.belvovio.viewer.internal.pdf.content;

public abstract class Handler {

	public abstract void apply(FontColorEntry[] fontColor);
}
