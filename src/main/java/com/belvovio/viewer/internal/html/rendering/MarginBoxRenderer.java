/*
 * Draws the text of a page's margin boxes. For each of sixteen named boxes around the page, it
 * looks up the box's style by selector and builds text from the content property, filling in page
 * numbers. It then resolves a font, color and alignment and hands the text to TextWrapper. Page
 * and band sizes come from six matrix fields, which are read as band widths and page extents
 * rather than as a transform. A font size relative to another size is resolved by walking a chain
 * of fallback style sources, so it scales by the size found at the next link.
 */
package com.belvovio.viewer.internal.html.rendering;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.DocumentBase;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.Numeric;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.Unit;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.UnitType;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.FontSize;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.Anchor;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction4;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc0;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.TextFontMetrics;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.FunctionValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.IdentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.ElementStyleDeclaration;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleDeclarationBase;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.fontinfo.FontRequest;
import com.belvovio.viewer.internal.c.a.pd.internal.fontselection.FontSelector;
import com.belvovio.viewer.internal.c.a.pd.internal.l47v.FontResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.util.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.EventTargetList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ListNode;
import com.belvovio.viewer.internal.c.a.pd.internal.svgpath.geometry.UnitConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.xslfo.Matrix2;

import java.util.Iterator;

 public class MarginBoxRenderer
 {
	
	/**
	 * Function names recognised inside content. indexOf gives 0 for the current page and 1 for the
	 * total; any other result takes the default branch, so unknown functions add nothing.
	 */
	private static final NameIndex PAGE_COUNTER_KEYS = new NameIndex ("currentpagenumber", "totalpagesnumber");

	public static void renderBorderTiles(final DocumentBase document, Anchor target, Matrix2 matrix, int pageNumber, int pageCount)
	{
		// A null document draws nothing, since every later step reads styles and services from it.
		if (document == null)
		{
			return;
		}

		// Width of each of the three middle boxes on the top and bottom rows. It is scaleX less
		// the left band (shearX) and the right band (scaleY), split in three; e.g. 600 - 50 - 50 =
		// 500 gives about 166.7 each.
		final float width = (matrix.scaleX - matrix.shearX - matrix.scaleY) / 3.0F;
		// Height of each side box, worked out the same way. It is shearY less the top band
		// (translateX) and the bottom band (translateY), over three; e.g. 800 - 60 - 60 = 680
		// gives about 226.7.
		final float height = (matrix.shearY - matrix.translateX - matrix.translateY) / 3.0F;

		// Draws one box. selector names the box's style rule, the two defaults apply when that
		// rule leaves text-align or vertical-align unspecified, and tile is the box rectangle.
		AsyncAction4<String, String, String, Rectangle2> tiles = new AsyncAction4<String, String, String, Rectangle2>()
		{
			@Override
			public void invoke(final String selector, final String defaultAlignH, final String defaultAlignV, Rectangle2 tile)
			{
				// One-element arrays let the anonymous getters below read these locals.
				final StyleResolver[] engine = new StyleResolver[1];

				engine[0] = document.getBrowsingContext().getTaskQueue();

				final StyleDeclarationBase[] style = new StyleDeclarationBase[1];

				style[0] = new ElementStyleDeclaration(document, selector);

				// Primary property source: values looked up on this box's own declaration.
				AsyncFunc1<PropertyId, CSSValue> valueGetter = new AsyncFunc1<PropertyId, CSSValue>()
				{
					@Override
					public CSSValue invoke(PropertyId p1)
					{
						return engine[0].getValueByKey(style[0], p1);
					}
				};

				String text = buildContentString(valueGetter, pageNumber, pageCount);

				// A box whose content yields no text is skipped, so its font and color are never
				// resolved.
				if (StringHelper.isNullOrEmpty(text))
				{
					return;
				}

				// Fallback sources for font sizes that are relative to another size: a lookup with
				// no element, and a lookup on a fresh declaration.
				EventTargetList<AsyncFunc1<PropertyId, CSSValue>> queue = new EventTargetList<AsyncFunc1<PropertyId, CSSValue>>();

				queue.add(new AsyncFunc1<PropertyId, CSSValue>()
				{
					@Override
					public CSSValue invoke(PropertyId p1)
					{
						return document.getBrowsingContext().getTaskQueue().getPropertyValue((Element) null, p1);
					}
				});

				queue.append(new AsyncFunc1<PropertyId, CSSValue>()
				{
					@Override
					public CSSValue invoke(PropertyId p1)
					{
						return document.getBrowsingContext().getTaskQueue().getValueByKey(new StyleDeclarationBase(document.getBrowsingContext().getTaskQueue()), p1);
					}
				});

				// Each link of the chain supplies the size that the value before it is relative
				// to.
				TextFontMetrics font = resolveBorderImage(document, valueGetter, queue.toList());

				// Color comes only from the box's own color property, with no fallback chain.
				Color2 color = resolveBorderColor(valueGetter).copy();

				String alignH = style[0].getValue(PropertyId.TEXT_ALIGN).getCSSText();

				// The computed value is replaced by the default unless the rule itself sets
				// text-align; e.g. top-left with no text-align is left-aligned.
				if (!style[0].getProperty(PropertyId.TEXT_ALIGN).isSpecified())
				{
					alignH = defaultAlignH;
				}

				// Vertical alignment follows the same rule; side boxes default to top, middle or
				// bottom according to their position.
				String alignV = style[0].getValue(PropertyId.VERTICAL_ALIGN).getCSSText();

				if (!style[0].getProperty(PropertyId.VERTICAL_ALIGN).isSpecified())
				{
					alignV = defaultAlignV;
				}

				TextWrapper.drawText(target, text, tile.copy(), font, color.copy(), alignH, alignV);
			}
		};

		// Corner boxes and three boxes along each side of the page
		tiles.invoke("top-left-corner", "right", "middle", new Rectangle2(0, 0, matrix.shearX, matrix.translateX));
		// Top row: y is 0 and height is translateX. The middle boxes start after the left band and
		// step by width. Left corners default to right alignment and right corners to left.
		tiles.invoke("top-left", "left", "middle", new Rectangle2(matrix.shearX, 0, width, matrix.translateX));
		tiles.invoke("top-center", "center", "middle", new Rectangle2(matrix.shearX + width, 0, width, matrix.translateX));
		tiles.invoke("top-right", "right", "middle", new Rectangle2(matrix.shearX + width * 2, 0, width, matrix.translateX));
		tiles.invoke("top-right-corner", "left", "middle", new Rectangle2(matrix.shearX + width * 3, 0, matrix.scaleY, matrix.translateX));

		// Left column: x is 0 and width is shearX, with three boxes of the computed height stacked
		// below the top band.
		tiles.invoke("left-top", "center", "top", new Rectangle2(0, matrix.translateX, matrix.shearX, height));
		tiles.invoke("left-middle", "center", "middle", new Rectangle2(0, matrix.translateX + height, matrix.shearX, height));
		tiles.invoke("left-bottom", "center", "bottom", new Rectangle2(0, matrix.translateX + height * 2, matrix.shearX, height));

		// Right column starts at shearX + 3 * width, i.e. where the right band begins, with width
		// scaleY.
		tiles.invoke("right-top", "center", "top", new Rectangle2(matrix.shearX + width * 3, matrix.translateX, matrix.scaleY, height));
		tiles.invoke("right-middle", "center", "middle", new Rectangle2(matrix.shearX + width * 3, matrix.translateX + height, matrix.scaleY, height));
		tiles.invoke("right-bottom", "center", "bottom", new Rectangle2(matrix.shearX + width * 3, matrix.translateX + height * 2, matrix.scaleY, height));

		// Bottom row starts below the three side boxes, at translateX + 3 * height, with height
		// translateY.
		tiles.invoke("bottom-left-corner", "right", "middle", new Rectangle2(0, matrix.translateX + height * 3, matrix.shearX, matrix.translateY));
		tiles.invoke("bottom-left", "left", "middle", new Rectangle2(matrix.shearX, matrix.translateX + height * 3, width, matrix.translateY));
		tiles.invoke("bottom-center", "center", "middle", new Rectangle2(matrix.shearX + width, matrix.translateX + height * 3, width, matrix.translateY));
		tiles.invoke("bottom-right", "right", "middle", new Rectangle2(matrix.shearX + width * 2, matrix.translateX + height * 3, width, matrix.translateY));
		tiles.invoke("bottom-right-corner", "left", "middle", new Rectangle2(matrix.shearX + width * 3, matrix.translateX + height * 3, matrix.scaleY, matrix.translateY));
	}
	
	/**
	 * Resolves a box's font from its family, style, variant, weight, size, feature settings and
	 * stretch, then asks the FontSelector for metrics. fallbacks is the chain used when the size
	 * is relative. Each recursive step passes the chain without its head, so recursion stops when
	 * the chain runs out.
	 */
	private static TextFontMetrics resolveBorderImage(final DocumentBase document, final AsyncFunc1<PropertyId, CSSValue> valueGetter, ListNode<AsyncFunc1<PropertyId, CSSValue>> fallbacks)
	{
		final FontSize[] resolver = new FontSize[1];

		resolver[0] = new FontSize();

		// Holding the converter in an array lets its own body call it recursively.
		final AsyncFunc2[] convert = new AsyncFunc2[1];

		convert[0] = new AsyncFunc2<CSSValue, ListNode<AsyncFunc1<PropertyId, CSSValue>>, Numeric>()
		{
			@Override
			public Numeric invoke(CSSValue p1, final ListNode<AsyncFunc1<PropertyId, CSSValue>> p2)
			{
				// Only values of type 1, cast to CSSPrimitiveValue below, are converted; anything
				// else yields null.
				if (p1.getCSSValueType() == 1)
				{
					final CSSPrimitiveValue[] value = new CSSPrimitiveValue[1];

					value[0] = (CSSPrimitiveValue) p1;

					// Scales the value by a size resolved lazily from the next style source in the chain
					AsyncFunc1<AsyncFunc0<Float>, Numeric> invoker = new AsyncFunc1<AsyncFunc0<Float>, Numeric>()
					{
						@Override
						public Numeric invoke(AsyncFunc0<Float> sizeGetter)
						{
							// With the chain used up there is no size to scale by. The default
							// font size is converted instead and the number is dropped; e.g. 2
							// with no fallbacks gives the default size, not twice it.
							if (p2 == null)
							{
								return (Numeric) convert[0].invoke(resolver[0].defaultValue(), p2);
							}

							// Otherwise the result is the number times the referenced size, in
							// points; e.g. 1.5 against 12 gives 18pt.
							return Unit.fromPoints(value[0].getFloatValue(value[0].getPrimitiveType()) * sizeGetter.invoke().floatValue());
						}
					};

					switch (value[0].getPrimitiveType())
					{
						// Scales by one hundredth of the size of the font resolved again with the
						// chain after its head; e.g. 150 against 12pt gives 150 * 0.12 = 18pt.
						case 2:
							return invoker.invoke(new AsyncFunc0()
							{
								// Runs only once invoker has seen a non-empty chain, so p2 is not
								// null here.
								public Float compute()
								{
									return resolveBorderImage(document, valueGetter, p2.getNext()).getFontSize() * 0.01F;
								}

								@Override
								public Object invoke()
								{
									return compute();
								}
							});

						// Reads font-size from the head of the chain and converts it recursively
						// against the rest; e.g. 2 with a 12pt head gives 24pt.
						case 3:
						case 19:
							return invoker.invoke(new AsyncFunc0()
							{
								public Float compute()
								{
									return (float) ((Numeric) convert[0].invoke(((AsyncFunc1<PropertyId, CSSValue>) p2.getValue()).invoke(resolver[0].getPropertyId()), p2.getNext())).getValue(UnitType.PT);
								}

								@Override
								public Object invoke()
								{
									return compute();
								}
							});

						// Scales by the x-height of the font resolved with the rest of the chain.
						case 4:
							return invoker.invoke(new AsyncFunc0()
							{
								public Float compute()
								{
									return (float) resolveBorderImage(document, valueGetter, p2.getNext()).getFont().getXHeight();
								}

								@Override
								public Object invoke()
								{
									return compute();
								}
							});

						// Scales by the width of the character '0' in that font.
						case 20:
							return invoker.invoke(new AsyncFunc0()
							{
								public Float compute()
								{
									return resolveBorderImage(document, valueGetter, p2.getNext()).getCharWidth('0');
								}

								@Override
								public Object invoke()
								{
									return compute();
								}
							});

						// Other primitive units convert directly, with no reference size.
						default:
							return UnitConverter.convertCssValue(p1, null, StringHelper.EMPTY);

					}
				}

				return null;

			}

		};



		// Font size is converted to points and multiplied by 1000 before the cast, so 12pt becomes
		// 12000. The family and feature-settings values are cast to lists.
		FontRequest borderInfo = new FontRequest((CSSValueList) valueGetter.invoke(PropertyId.FONT_FAMILY), valueGetter.invoke(PropertyId.FONT_STYLE), valueGetter.invoke(PropertyId.FONT_VARIANT), valueGetter.invoke(PropertyId.FONT_WEIGHT), TypeHelper.castNumber(((Numeric) convert[0].invoke(valueGetter.invoke(PropertyId.FONT_SIZE), fallbacks)).getValue(UnitType.PT) * 1000.0, 14), (CSSValueList) valueGetter.invoke(PropertyId.FONT_FEATURE_SETTINGS), valueGetter.invoke(PropertyId.FONT_STRETCH));

		// The selector is kept as a context service. The first call creates one for this document
		// and registers it, so later boxes reuse it.
		FontSelector fontSelector = document.getContext().getService(FontSelector.class);

		if (fontSelector == null)
		{
			fontSelector = new FontResolver((BrowsingContext) document.getContext());

			fontSelector.setDocument(document);
			document.getContext().addService(fontSelector, FontSelector.class);
		}

		return fontSelector.select(borderInfo).getMetrics();
	}

	/**
	 * Reads color as a primitive value and converts its RGB value to the native color type.
	 */
	private static Color2 resolveBorderColor(AsyncFunc1<PropertyId, CSSValue> valueGetter)
	{
		return ((CSSPrimitiveValue) valueGetter.invoke(PropertyId.COLOR)).getRGBColorValue().toNative();
	}

	/**
	 * Joins the content list into one string with nothing between parts. Identifiers add their CSS
	 * text and the two page functions add the numbers; everything else is skipped. E.g.
	 * currentpagenumber() on page 3 adds "3".
	 */
	private static String buildContentString(final AsyncFunc1<PropertyId, CSSValue> valueGetter, final int currentPageNumber, final int totalPagesNumber)
	{
		final CSSValueList value = TypeHelper.asType(valueGetter.invoke(PropertyId.CONTENT), CSSValueList.class);

		// A content value that is not a list yields the empty string.
		if (value != null)
		{
			TextBuilder builder = new TextBuilder();

			Iterator iterator = value.iterator();

			try
			{
				while (iterator.hasNext())
				{
					CSSValue item = (CSSValue) iterator.next();

					item.getCSSValueType();

					IdentValue primitive2 = TypeHelper.asType(item, IdentValue.class);

					if (primitive2 != null)
					{
						builder.append(primitive2.getCSSText());
						continue;
					}

					FunctionValue primitive = TypeHelper.asType(item, FunctionValue.class);

					if (primitive != null)
					{
						// The name is lower-cased before lookup, so currentPageNumber() also
						// matches.
						switch (PAGE_COUNTER_KEYS.indexOf(StringHelper.toLower(primitive.getFunctionName())))
						{
							case 0: /* currentpagenumber */
								{
									builder.append(currentPageNumber);
									break;
								}
							case 1: /* totalpagesnumber */
								{
									builder.append(totalPagesNumber);
									break;
								}
							default:
								break;
						}
					}
				}
			}
			finally
			{
				// Disposes the iterator when it supports disposal, even if the loop throws.
				if (TypeHelper.isType(iterator, Disposable.class))
				{
					((Disposable) iterator).dispose();
				}
			}

			return builder.toString();
		}

		// Nothing found
		return "";
	}
}
