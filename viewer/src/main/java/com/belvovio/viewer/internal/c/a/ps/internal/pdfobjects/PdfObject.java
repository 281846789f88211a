/*
 * Empty abstract base for the parsed value types such as PdfName.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pdfobjects;

public abstract class PdfObject
{
}
