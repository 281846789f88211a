/*
 * Holds a static logger that Diagnostics creates under this class's name. The class declares no
 * other members.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;

import java.util.logging.Logger;

public final class PdfLogHolder extends PdfDocument2 {

	private static final Logger LOGGER = Diagnostics.createLogger(PdfLogHolder.class.getName());
}
