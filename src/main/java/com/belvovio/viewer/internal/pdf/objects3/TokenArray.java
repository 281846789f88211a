/*
 * Writes its String elements to a PdfContentWriter as a bracketed array, each token followed by a
 * space, e.g. [a b ].
 */
package com.belvovio.viewer.internal.pdf.objects3;

import java.util.ArrayList;

/**
 * An array of tokens.
 * 
 */
public class TokenArray extends ArrayList {
	public void write(PdfContentWriter writer) throws Exception {
		writer.writeString("[");
		for (int i = 0; i < super.size(); i++) {
			writer.writeString((String) get(i));
			writer.writeString(" ");
		}

		writer.writeString("]");
	}
}
