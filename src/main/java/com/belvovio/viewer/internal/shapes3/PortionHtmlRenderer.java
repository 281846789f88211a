/*
 * Writes one paragraph as an HTML span of class "portion". The paragraph, its parent text frame
 * and a table flag are read from the content state. The span's style joins computed margins with a
 * text-run style, and the border's style name is written inside as a label. When the border kind
 * is 3, an img element with a resolved source and size style is added.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.templates.TemplateContext;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.c.a.s.d.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class PortionHtmlRenderer extends ContentWriter<Paragraph2>
{
	/**
	 * Builds the run style from the paragraph format, the frame's run format and the table flag.
	 */
	private String buildContentStyle(Paragraph2 paragraph, TextFrame textBoxElement, boolean clearTextAtLowerLevel)
	{
		return CssTextStyles.textRunStyle(paragraph.getParagraphFormat().getFormatReader(),
				textBoxElement.getRuns().getRunFormat(), clearTextAtLowerLevel, getContent());
	}

	private String getImageSource(Paragraph2 paragraph)
	{
		return ImageSourceHelper.getImageSource(
				paragraph.getParagraphFormat().getFormatReader().getBorder().getPictureFill().getImageRef(),
				getContent());
	}

	private String getImageStyle(Paragraph2 paragraph)
	{
		return CssTextStyles.sizeStyle(paragraph.getParagraphFormat().getFormatReader(), getContent());
	}

	public PortionHtmlRenderer(ElementNode2<Paragraph2> node, TemplateContext context)
	{
		super(node, context);
	}

	@Override
	public void flush()
	{
		Paragraph2 p = (Paragraph2) getContent().getCurrentItem();
		// "parent" and "tableContent" must be in the state before flush. Unboxing a missing
		// "tableContent" throws a NullPointerException.
		TextFrame textBoxElement = (TextFrame) getContent().getState().getProperty("parent");
		boolean clearTextAtLowerLevel = (Boolean) getContent().getState().getProperty("tableContent");

		ParagraphFormatReader paragraphFormat = p.getParagraphFormat().getFormatReader();
		// The order is left, top, right, bottom. Left is minus the absolute bottom spacing and
		// right is plus it. For example, spacing -6 gives left -6 and right 6 before the
		// adjustment below.
		double[] marginArguments = new double[] { -MathUtils.absFloat(paragraphFormat.getSpacingBottom()), 0,
				MathUtils.absFloat(paragraphFormat.getSpacingBottom()), 0 };
		if (paragraphFormat.getBorder().getKind() == 3)
		{
			// Kind 3 takes the computed text height off the right margin, while other kinds take
			// off 12. For example, right margin 6 becomes -6 for a non-image kind.
			marginArguments[2] -= CssTextStyles.computeTextHeight(paragraphFormat, getContent());
		}
		else
		{
			marginArguments[2] -= 12;
		}
		String nameAttrValue = paragraphFormat.getBorder().getStyleName();

		// Invariant formatting keeps the decimal separator the same in every locale.
		String marginStyle = StringUtil.concat("margin-left: ",
				DoubleHelper.toStringInvariant(marginArguments[0]),
				"px; margin-top: ",
				DoubleHelper.toStringInvariant(marginArguments[1]),
				"px; margin-right: ",
				DoubleHelper.toStringInvariant(marginArguments[2]),
				"px; margin-bottom: ",
				DoubleHelper.toStringInvariant(marginArguments[3]),
				"px; ");
		String pathStyleValue = StringUtil.concat(marginStyle, buildContentStyle(p, textBoxElement, clearTextAtLowerLevel));
		writeText("\r\n\r\n");
		writeText("\r\n<span");
		writeText(" class=\"portion\"");
		
		// The combined margin and run style becomes the span's style attribute, with an empty
		// prefix value.
		writeRulesWithValues("style", Tuples.pair(" style=\"", 1893), Tuples.pair("\"", 1913),
				Tuples.triple(Tuples.pair("", 1901), Tuples.pair(pathStyleValue, 1901), false));
		writeText(">\r\n");
		writeText("    ");
		writeLabel(nameAttrValue);
		writeText("\r\n");
		// This is the same kind-3 test as in the margin step, so the image element and the height
		// taken for it always go together.
		if (paragraphFormat.getBorder().getKind() == 3)
		{
			writeText("        <img");

			writeRulesWithValues("src", Tuples.pair(" src=\"", 2025), Tuples.pair("\"", 2064),
					Tuples.triple(Tuples.pair("", 2031), Tuples.pair(getImageSource(p), 2031), false));
			writeRulesWithValues("style", Tuples.pair(" style=\"", 2065), Tuples.pair("\"", 2110),
					Tuples.triple(Tuples.pair("", 2073), Tuples.pair(getImageStyle(p), 2073), false));
			writeText(" />\r\n");
		}
		writeText("</span>");
	}
}
