/*
 * Hands all result building to a CharCodeEscaper created for this field.
 */
package com.belvovio.viewer.internal.layout7;

public class TocField2 extends Field2 {
	@Override
	final SeriesLegendEntry createOwnerNode() throws Exception {
		CharCodeEscaper escaper;
		return (escaper = new CharCodeEscaper(this)).buildResult();
	}
}
