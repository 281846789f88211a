/*
 * Moves chart text between chart text elements and a TextFrameOwner's text frame and body. Both
 * apply methods branch on the element's content key, looked up in elementKeys. A string reference
 * sets plain text from the first cached string. Rich or txData content ensures an empty frame
 * exists and writes text properties into it. Both then always apply the separate textProperties to
 * the owner's text body. applyTextContent goes the other way: it reads a non-empty frame back into
 * rich properties on a lazily supplied element, then applies the body properties.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartTextElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.SeriesNameReference;
import com.belvovio.viewer.internal.c.a.s.c.elements.TextContent2;
import com.belvovio.viewer.internal.c.a.s.c.elements.TextProperties;
import com.belvovio.viewer.internal.shapes3.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class ShapeTextWriter
{
	/**
	 * The switch cases 0, 1 and 2 below depend on the order of these keys; any other key reaches
	 * the default branch and throws.
	 */
	private static final StringIndexMap elementKeys = new StringIndexMap("strRef", "rich", "txData");
	
	public static void applyTextElement(TextFrameOwner textFrameOwner, TextContent2 textElement, TextProperties textProperties, SlideRenderContext renderContext)
	{
		// When both inputs are null, nothing is written, not even the text body.
		if (textElement == null && textProperties == null)
		{
			return;
		}
		if (textElement != null)
		{
			switch (elementKeys.indexOf(textElement.getContent().getKey()))
			{
				case 0:
				{
					// Text is taken only when the descriptor, its cache and its items are present,
					// the unsigned cached count is above zero and at least one item exists.
					// Otherwise this case changes nothing.
					SeriesNameReference descriptor = (SeriesNameReference)textElement.getContent().getValue();
					// the cached count is unsigned
					if (descriptor != null && descriptor.getStringCache() != null && descriptor.getStringCache().getItems() != null && (descriptor.getStringCache().getHeader().getCount() & 0xffffffffL) > 0L && descriptor.getStringCache().getItems().length > 0)
					{
						if (textFrameOwner.getTextFrame() != null)
						{
							textFrameOwner.getTextFrame().setText(descriptor.getStringCache().getItems()[0].getText());
						}
						else
						{
							// With no frame yet, findTextFrame is given the first cached text.
							textFrameOwner.findTextFrame(descriptor.getStringCache().getItems()[0].getText());
						}
					}
					break;
				}
				case 1:
				{
					TextProperties properties = (TextProperties)textElement.getContent().getValue();
					if (textFrameOwner.getTextFrame() == null)
					{
						// A missing frame is created with empty text and its entries cleared, so
						// the body writer starts from an empty frame.
						textFrameOwner.findTextFrame("");
						textFrameOwner.getTextFrame().getEntries().clear();
					}
					TextBodyWriter2.writeTextBody(textFrameOwner.getTextFrame(), properties, renderContext);
					break;
				}
				case 2:
				{
					if (textFrameOwner.getTextFrame() == null)
					{
						textFrameOwner.findTextFrame("");
						textFrameOwner.getTextFrame().getEntries().clear();
					}
					// Unlike the rich case, txData writes the textProperties argument, not the
					// element's own content.
					TextBodyWriter2.writeTextBody(textFrameOwner.getTextFrame(), textProperties, renderContext);
					break;
				}
				default:
					throw new InvalidStateException(StringUtil.concat("Unknown element \"", textElement.getContent().getKey(), "\""));
			}
		}
		// This step runs for every key and also when textElement is null, as long as
		// textProperties is not null.
		TextBodyWriter.applyTextBody(textFrameOwner.getTextBody(), textProperties, renderContext);
	}
	
	/**
	 * Works like applyTextElement but has cases only for strRef and rich. A "txData" key, at index
	 * 2, therefore reaches the default branch and throws here.
	 */
	public static void applyTextBoxElement(TextFrameOwner textBoxElement, ChartTextElement textElement, TextProperties textProperties, SlideRenderContext renderContext)
	{
		if (textElement == null && textProperties == null)
		{
			return;
		}
		if (textElement != null)
		{
			switch (elementKeys.indexOf(textElement.getText().getKey()))
			{
				case 0:
				{
					SeriesNameReference descriptor = (SeriesNameReference)textElement.getText().getValue();
					// the cached count is unsigned
					if (descriptor != null && descriptor.getStringCache() != null && descriptor.getStringCache().getItems() != null && (descriptor.getStringCache().getHeader().getCount() & 0xffffffffL) > 0L)
					{
						// Here an empty item list does not block the update. The text then stays
						// StringUtil.DEFAULT_FONT, which is written to the frame.
						String text = StringUtil.DEFAULT_FONT;
						if (descriptor.getStringCache().getItems().length > 0)
						{
							text = descriptor.getStringCache().getItems()[0].getText();
						}
						if (textBoxElement.getTextFrame() != null)
						{
							textBoxElement.getTextFrame().setText(text);
						}
						else
						{
							textBoxElement.findTextFrame(text);
						}
					}
					break;
				}
				case 1:
				{
					TextProperties properties = (TextProperties)textElement.getText().getValue();
					if (textBoxElement.getTextFrame() == null)
					{
						textBoxElement.findTextFrame("");
						textBoxElement.getTextFrame().getEntries().clear();
					}
					TextBodyWriter2.writeTextBody(textBoxElement.getTextFrame(), properties, renderContext);
					break;
				}
				default:
					throw new InvalidStateException(StringUtil.concat("Unknown element \"", textElement.getText().getKey(), "\""));
			}
		}
		TextBodyWriter.applyTextBody(textBoxElement.getTextBody(), textProperties, renderContext);
	}
	
	/**
	 * The element supplier is invoked only when the frame has entries, and a "rich" text is
	 * created on it to receive them.
	 */
	public static void applyTextContent(TextFrameOwner textFrameOwner, NullaryFunction<ChartTextElement> textCorresponding, NullaryFunction<TextProperties> textProperties, SlideExportContext exportContext)
	{
		StyleBorder frame = textFrameOwner.getTextFrame();
		if (hasText(frame))
		{
			TextBodyWriter2.readTextBody(frame, (TextProperties)textCorresponding.invoke().createText("rich").getValue(), exportContext);
		}
		// This runs whether or not the frame had text, using the properties supplier and the owner
		// itself.
		TextBodyWriter.applyTextBody(textFrameOwner.getTextBody(), textProperties, exportContext, textFrameOwner);
	}
	
	static boolean hasText(StyleBorder textFrame)
	{
		// Reports false both for a null frame and for a frame with zero entries.
		return textFrame != null && (textFrame.getEntries().getCount() != 0);
	}
}
