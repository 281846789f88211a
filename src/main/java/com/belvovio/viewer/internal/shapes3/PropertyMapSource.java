/*
 * Supplies four Selector2 maps, each pairing a source type with its format type.
 */
package com.belvovio.viewer.internal.shapes3;

interface PropertyMapSource
{
	Selector2<ILineFormat, LineFormat4> getStyleMap();

	Selector2<IParagraphFormatSource, ThreeDFormat> getFontMap();

	Selector2<Effects, EffectFormatImpl> getFormatMap();

	Selector2<ElementPlacement, ElementPlacement> getIndexMap();
}
