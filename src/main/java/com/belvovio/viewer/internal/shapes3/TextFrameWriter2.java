/*
 * Converts a text frame's formatting and paragraphs into style and text elements. Both public
 * entry points first call applyGraphicProperties, which sets anchor, padding, wrap and overflow
 * alignment on a style element, and then addListElements, which walks the paragraphs, builds
 * nested list elements from list levels and paragraph depths, and hands each paragraph to
 * ParagraphListWriter. addTextFrameElements works on an existing named style, while
 * writeFrameElement creates new styles for a frame and writes into its text box.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.DrawShapeProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.GraphicProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.ParagraphProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.StyleElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.TextBox;
import com.belvovio.viewer.internal.c.a.s.c.elements.TextList2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;

import java.util.Iterator;

class TextFrameWriter2
{
	public static void addTextFrameElements(TextFrame2 textFrame, ElementHolder.Factory addTextElements, String textFrameStyleName, ExportContext context)
	{
		if (textFrame == null)
		{
			throw new ArgumentNullException3("textFrame");
		}
		if (addTextElements == null)
		{
			throw new ArgumentNullException3("addTextElements");
		}

		// The name must map to a StyleElement in the context's style table; the cast relies on
		// this.
		StyleElement frameStyle = (StyleElement) context.getStylesByName().get_Item(textFrameStyleName);

		applyGraphicProperties(textFrame, frameStyle);
		addListElements(textFrame, addTextElements, context);
	}

	/**
	 * Prefers the paragraph's own list level when defined and above zero, else uses the effective
	 * format's level; an own level of 0 with an effective level of 2 writes 2 and returns true.
	 * level[0] is written on every path, even when false is returned.
	 */
	public static boolean tryGetListLevel(Paragraph2 paragraph, byte[] level)
	{
		if (paragraph.getFormatInternal().getListFormat().isDefined() && paragraph.getFormatInternal().getListFormat().getLevel() > 0)
		{
			level[0] = paragraph.getFormatInternal().getListFormat().getLevel();
			return true;
		}
		level[0] = paragraph.getFormatInternal().getEffectiveFormat().getListFormat().getLevel();
		if (level[0] > 0)
		{
			return true;
		}
		return false;
	}

	public static void writeFrameElement(TextFrame2 textFrame, TextBox textBox, DrawShapeProperties frameElement, ExportContext context)
	{
		if (textFrame == null)
		{
			throw new ArgumentNullException3("textFrame");
		}
		if (frameElement == null)
		{
			throw new ArgumentNullException3("frameElement");
		}

		// create presentation style for the frame
		StyleElement prFrameStyle = context.createStyle("pr", 10);
		frameElement.setPresentationStyleName(prFrameStyle.getName());

		// paragraph style with vertical alignment for frames not created from WordArt
		if (!textFrame.getFrameFormat().getTextFrameFormat().isFromWordArt())
		{
			StyleElement textFrameStyle = context.createStyle("P", 2);
			frameElement.setTextStyleName(textFrameStyle.getName());
			ParagraphProperties paragraphProps = (ParagraphProperties) textFrameStyle.createChild("paragraph-properties").getElement();
			paragraphProps.setVerticalAlign((byte) 1);
		}

		applyGraphicProperties(textFrame, prFrameStyle);
		// Paragraph content goes into the text box; the delegate id joins the text box's identity
		// hash with a fixed label, tying it to this instance.
		addListElements(textFrame, new ElementHolder.Factory()
		{
			@Override
			public String getDelegateId()
			{
				return System.identityHashCode(textBox) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.odfdraw_CT_TextBoxElementData.AddContentElements(System.String)";
			}

			@Override
			public ElementHolder create(String param1)
			{
				return textBox.addContentElements(param1);
			}
		}, context);
	}

	/**
	 * Maps 0 to 3 onto 1 to 4 and anything else to 0, which applyGraphicProperties treats as leave
	 * unset; anchor 2 becomes 3.
	 */
	static int mapIndexToLevel(byte index)
	{
		switch (index)
		{
			case 0:
				return 1;

			case 1:
				return 2;

			case 2:
				return 3;

			case 3:
				return 4;

			default:
				return 0;

		}
	}

	private static void addListElements(TextFrame2 textFrame, ElementHolder.Factory addTextElements, ExportContext context)
	{
		if (textFrame.getParagraphs().getCount() == 0)
		{
			return;
		}

		// Maps each open list to the paragraph depth it holds; cleared whenever a new top-level
		// list starts.
		Dictionary2<TextList2, Short> lists = new Dictionary2<TextList2, Short>();
		TextList2 list = null;
		// -1 means no paragraph seen yet; afterwards it holds the previous paragraph's level,
		// whether or not that paragraph was a list item.
		byte listLevel = -1;
		boolean isTableCell = TypeUtil.isInstance(textFrame.getTextFormat(), TableCell.class);

		Iterator<Paragraph2> iterator0 = textFrame.getParagraphs().iterateItems();
		try
		{
			while (iterator0.hasNext())
			{
				Paragraph2 paragraph = iterator0.next();

				byte[] paragraphListLevel = new byte[]{0};

				boolean isList = TextFrameWriter2.tryGetListLevel(paragraph, paragraphListLevel);

				byte currentListLevel = paragraphListLevel[0];
				short count = 0;

				// A new top-level list starts when there is no current list, the current one has
				// no items, or the level differs from the previous paragraph's; so the else branch
				// always sees a non-null list with at least one item.
				if (isList && (list == null || list.getListItems().length == 0 || listLevel != -1 && currentListLevel != listLevel))
				{
					list = (TextList2) addTextElements.create("list").getElement();
					lists.clear();
					lists.set_Item(list, paragraph.getParagraphFormat().getDepth());
				}
				else if (isList)
				{
					// Deeper paragraphs nest a list in the last item of the current list;
					// shallower ones return to the open list at that depth. With one level and
					// depths 0, 1, 0: list A opens at depth 0, B nests under A with count 1, then
					// A resumes with count 0.
					if (lists.get_Item(list) < paragraph.getParagraphFormat().getDepth())
					{
						list = (TextList2) list.getListItems()[list.getListItems().length - 1].addElement("list").getElement();
						lists.set_Item(list, paragraph.getParagraphFormat().getDepth());
					}
					else if (lists.get_Item(list) > paragraph.getParagraphFormat().getDepth())
					{
						list = findListWithLevel(paragraph.getParagraphFormat().getDepth(), lists);
					}

					// findListWithLevel returns null when no open list has that depth, and the
					// count falls back to 0.
					if (list == null)
					{
						count = 0;
					}
					else
					{
						count = lists.get_Item(list);
					}
				}
				else
				{
					// A non-list paragraph ends the current list, so the next list paragraph opens
					// a new top-level list.
					list = null;
				}

				TextList2[] listArray = new TextList2[]{list};
				// The writer may replace the list through the array; the number passed is the
				// chosen list's depth plus one.
				ParagraphListWriter.writeParagraph(paragraph, textFrame, isTableCell, listArray, count + 1, addTextElements, context);
				list = listArray[0];

				if (list != null)
				{
					// Records the depth for whichever list the writer left, which may differ from
					// the one passed in.
					lists.set_Item(list, paragraph.getParagraphFormat().getDepth());
				}

				listLevel = currentListLevel;
			}
		}
		finally
		{
			if (TypeUtil.isAssignable(iterator0, Disposable.class))
			{
				((Disposable) iterator0).dispose();
			}
		}
	}

	/**
	 * Returns the open list recorded at exactly this depth, the last one met if several, and
	 * removes every entry deeper than it. Removal waits for a second loop because the dictionary
	 * is still being iterated in the first.
	 */
	private static TextList2 findListWithLevel(short level, Dictionary2<TextList2, Short> lists)
	{
		TextList2 listResult = null;
		ItemList<TextList2> keyToRemove = new ItemList<TextList2>();

		Iterator<KeyValuePair2<TextList2, Short>> iterator0 = lists.iterateEntries();
		try
		{
			while (iterator0.hasNext())
			{
				KeyValuePair2<TextList2, Short> item = iterator0.next();
				if (item.getValue() == level)
				{
					listResult = item.getKey();
				}
				else if (item.getValue() > level)
				{
					keyToRemove.addItem(item.getKey());
				}
			}
		}
		finally
		{
			if (TypeUtil.isAssignable(iterator0, Disposable.class))
			{
				((Disposable) iterator0).dispose();
			}
		}

		Iterator<TextList2> iterator1 = keyToRemove.iterateItems();
		try
		{
			while (iterator1.hasNext())
			{
				TextList2 item = iterator1.next();
				lists.removeItemByKey(item);
			}
		}
		finally
		{
			if (TypeUtil.isAssignable(iterator1, Disposable.class))
			{
				((Disposable) iterator1).dispose();
			}
		}

		return listResult;
	}

	/**
	 * Edits the style's existing graphic-properties or a new one: anchor, paddings in inches,
	 * wrap, and for horizontal overflow 1 outside table cells, paragraph alignment.
	 */
	private static void applyGraphicProperties(TextFrame2 textFrame, StyleElement styleElement)
	{
		// apply graphic properties
		boolean hasChanges = false;
		GraphicProperties graphicProps = CssValueConverter.findNamedObject(GraphicProperties.class, "graphic-properties", styleElement.getProperties());
		if (graphicProps == null)
		{
			graphicProps = new GraphicProperties();
		}

		// anchor properties
		TextFrameFormat format = textFrame.getFrameFormat().getTextFrameFormat();
		// A result of 0 leaves the anchor type unset.
		int anchorTypeDrawing = TextFrameWriter2.mapIndexToLevel(format.getAnchor());
		if (anchorTypeDrawing != 0)
		{
			graphicProps.setAnchorType(anchorTypeDrawing);
			hasChanges = true;
		}

		// text spacings
		double left = format.getLeftMargin();
		double right = format.getRightMargin();
		double top = format.getTopMargin();
		double bottom = format.getBottomMargin();

		PathShape pathShape = TypeUtil.cast(textFrame.getTextFormat(), PathShape.class);
		// For a path shape whose base shape has a text style, the computed text bounds are
		// transformed by the shape's context, and the gap between that rectangle and the shape
		// frame is added to each margin.
		if (pathShape != null)
		{
			TextStyleOptions textBox = TypeUtil.cast(((PathShape) textFrame.getTextFormat()).getBaseShape(), TextStyleOptions.class);
			if (textBox != null && textBox.getStyle() != null)
			{
				PointD topLeft = new PointD();
				PointD bottomRight = new PointD();
				TextSpacingState spacing = new TextSpacingState();

				PointD[] paramArray0 = new PointD[]{topLeft};
				PointD[] paramArray1 = new PointD[]{bottomRight};
				TextSpacingState[] paramArray2 = new TextSpacingState[]{spacing};
				TextStyleGeometry.computeTextBounds(textBox.getStyle(), paramArray0, paramArray1, paramArray2);
				paramArray0[0].copyTo(topLeft);
				paramArray1[0].copyTo(bottomRight);
				paramArray2[0].copyTo(spacing);

				PE rect = new PE();
				topLeft.toPointF().copyTo(rect.margins);
				bottomRight.toPointF().copyTo(rect.padding);

				PE contextRect = pathShape.getContext().transform(rect).copy();
				ShapeTransform2 frame = pathShape.getShapeFrame();

				// Right and bottom treat padding as the rectangle's size: frame x 1, width 4,
				// margins.X 1.5 and padding.X 2 give left plus 0.5 and right plus 5 minus 3.5,
				// which is 1.5.
				left += (contextRect.margins.X - frame.getX());
				top += (contextRect.margins.Y - frame.getY());
				right += ((frame.getX() + frame.getWidth()) - (contextRect.margins.X + contextRect.padding.X));
				bottom += ((frame.getY() + frame.getHeight()) - (contextRect.margins.Y + contextRect.padding.Y));
			}
		}

		// NaN margins are skipped rather than written.
		if (!DoubleHelper.isNaN(left))
		{
			graphicProps.setPaddingLeft(CssValueConverter.formatInches(left));
			hasChanges = true;
		}
		if (!DoubleHelper.isNaN(right))
		{
			graphicProps.setPaddingRight(CssValueConverter.formatInches(right));
			hasChanges = true;
		}

		if (!DoubleHelper.isNaN(top))
		{
			graphicProps.setPaddingTop(CssValueConverter.formatInches(top));
			hasChanges = true;
		}

		if (!DoubleHelper.isNaN(bottom))
		{
			graphicProps.setPaddingBottom(CssValueConverter.formatInches(bottom));
			hasChanges = true;
		}

		// wrap text or not
		hasChanges = true;
		// hasChanges is forced true just above, so a wrap option is always written: 2 when the
		// frame wraps, 1 when it does not.
		if (format.isWrap())
		{
			graphicProps.setWrapOption(2);
		}
		else
		{
			graphicProps.setWrapOption(1);
		}

		if (!TypeUtil.isInstance(textFrame.getTextFormat(), TableCell.class))
		{
			if (format.getHorizontalOverflow() == 1)
			{
				// Reuses the style's paragraph-properties if present, otherwise creates one
				// through the anonymous factory, then sets alignment 3.
				ParagraphProperties paragraphProperties = CssValueConverter.findNamedObjectOrDefault(ParagraphProperties.class, "paragraph-properties", styleElement.getProperties(), new ElementHolder.Factory()
				{
					@Override
					public String getDelegateId()
					{
						return System.identityHashCode(styleElement) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.odfstyle_CT_StyleElementData.AddStyleProperties(System.String)";
					}

					@Override
					public ElementHolder create(String param1)
					{
						return styleElement.createChild(param1);
					}
				});
				paragraphProperties.setAlignment(3);
				hasChanges = true;
			}
		}

		// Adds graphicProps only when the style had none; otherwise the object found earlier was
		// edited and nothing more is added.
		if (hasChanges && (GraphicProperties) CssValueConverter.findNamedObject(GraphicProperties.class, "graphic-properties", styleElement.getProperties()) == null)
		{
			styleElement.addProperties(new ElementHolder("graphic-properties", graphicProps));
		}
	}
}
