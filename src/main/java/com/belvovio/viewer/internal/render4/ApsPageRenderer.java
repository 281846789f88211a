/*
 * Turns one visited page tree into a new output tree made of LayoutBox groups, copied containers
 * and per-glyph text elements. Each visit callback mirrors the input nesting on parallel stacks:
 * copied containers on containerStack, combined transforms on matrixStack, clip rectangles on
 * clipRects and layout boxes on groupStack, and every end callback pops what its begin callback
 * pushed. Text is split into positioned glyphs that are clipped against the intersection of the
 * page and the open clips, then added to the current box or to the current container. When
 * single-page fit is on, flushGroupsWithOffset rebuilds the open container chain under a new
 * LayoutBox, so later output lands in a fresh box. The options field must be set before finishPage
 * starts the visit.
 */
package com.belvovio.viewer.internal.render4;

import com.belvovio.viewer.internal.core.api.base.internal.common.Matrix2;
import com.belvovio.viewer.internal.c.a.n.internal.common.TextFont;
import com.belvovio.viewer.internal.c.a.n.internal.font.FontProvider;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.CharUtil;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.IntUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SingleUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.core.api.base.internal.bounds.ClipBoundsVisitor;
import com.belvovio.viewer.internal.c.a.n.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Graphics2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.RasterImage2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SizeF2;
import com.belvovio.viewer.internal.io6.MemoryStream2;
import com.belvovio.viewer.internal.layout5.AnnotationBorderBuilder;
import com.belvovio.viewer.internal.core.api.base.internal.layout2.AsyncResult;
import com.belvovio.viewer.internal.core.api.base.internal.layout2.ByteRecord;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.CompositeNode;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.Element2;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.FormElement;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.GraphicNode;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.GroupNode;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.NodeVisitor;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.Page2;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.PathGeometry2;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.PolylinePath;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.ShapeElement;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.TextElement2;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.BoundsVisitor;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.internal.textmetrics.TextGeometry;
import com.belvovio.viewer.internal.c.a.n.internal.codec.TransformConverter;
import com.belvovio.viewer.internal.core.api.base.system.drawing.ImageFormat;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.OutOfMemoryException;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

/**
 * Keeps per-page state across callbacks, so the callbacks for one page must arrive in their
 * nesting order on a single instance.
 */
public class ApsPageRenderer extends NodeVisitor
{
	/**
	 * The top entry is the node that new output children are attached to; the bottom entry is the
	 * record created in visitBegin.
	 */
	private final Stack<CompositeNode> containerStack = new Stack<>();
	/**
	 * Each entry is the product of all enclosing container transforms; when the stack is empty,
	 * currentMatrix supplies the identity.
	 */
	private final Stack<Matrix2> matrixStack = new Stack<>();
	/**
	 * Used by the flip matrices (1,0,0,-1,0,pageHeight), which map a y value to pageHeight - y.
	 */
	private float pageHeight;
	/**
	 * When false, createBitmap rethrows on the first failed allocation instead of retrying at a
	 * smaller size.
	 */
	public boolean reduceOnFailure = true;
	/**
	 * Read by almost every callback, so it must be assigned before the visit begins.
	 */
	public SaveOptions options;
	/**
	 * Filled by prepareClip for containers and popped in visitContainerEnd; getClipBounds
	 * intersects all of these with clipBounds.
	 */
	private final Stack<Rectangle2> clipRects = new Stack<>();
	private boolean formMode = false;
	/**
	 * Reset in visitBegin and pre-incremented for each new id, so the first id on a page is "1";
	 * container ids reuse the current value without incrementing it.
	 */
	private int elementCounter = 0;
	/**
	 * The top box receives rasterized images and any box created by a flush; layer records push
	 * and pop boxes here.
	 */
	private final Stack<LayoutBox> groupStack = new Stack<>();
	/**
	 * Holds the output copies of the containers that are currently open; a flush replaces them
	 * with fresh wrappers.
	 */
	private final com.belvovio.viewer.internal.core.api.base.system.collections.Generic.Stack<GroupNode> graphicsStateStack =
			new com.belvovio.viewer.internal.core.api.base.system.collections.Generic.Stack<>();
	/**
	 * The page rectangle, set in visitBegin and used as the outer bound of every clip test.
	 */
	private Rectangle2 clipBounds = Rectangle2.EMPTY.copy();
	/**
	 * Receives glyph operations unless text is emitted as separate elements.
	 */
	private LayoutBox currentGroup = null;
	/**
	 * Set to the most recently created box; finishPage marks it as selected.
	 */
	private LayoutBox rootGroup = null;
	/**
	 * Offset of the last flush; a text flush at the same offset is skipped while needsReset is
	 * true.
	 */
	private float lastOffset = 0;
	/**
	 * Set after text output and cleared by appendElement, so consecutive text shares one box until
	 * a non-text element comes between them.
	 */
	private boolean needsReset = false;

	/**
	 * Returns true only for the eleven listed code points; under single-page fit, such a glyph is
	 * given a text run of its own.
	 */
	private boolean isDiacritic(char c)
	{
		switch (c)
		{
			case 0x60:
			case 0x2C6:
			case 0x2CA:
			case 0x2CB:
			case 0x2CE:
			case 0x2CF:
			case 0x2DD:
			case 0x2DF:
			case 0x2F4:
			case 0x2F5:
			case 0x2F6:
				return true;
			default:
				return false;
		}
	}

	/**
	 * In form mode, visitMarker rasterizes images through drawTransformedImage, and copyContainer
	 * skips the image unit-square mapping.
	 */
	public void setFormMode(boolean value)
	{
		formMode = value;
	}

	/**
	 * Starts the visit, then pops the top of groupStack, which is the root box from visitBegin
	 * when every layer record has been closed.
	 */
	public LayoutBox finishPage(ShapeElement shape)
	{
		shape.accept(this);
		LayoutBox page = groupStack.pop();
		if (page == null)
		{
			throw new ArgumentException("Structure of ApsPage object is not valid");
		}
		if (rootGroup != null)
		{
			rootGroup.setSelected(true);
		}
		return page;
	}

	@Override
	public void visitBegin(ShapeElement shape)
	{
		// Resets per-page state: the visible area starts as the whole page, and the root box plus
		// its record become the base of both stacks.
		clipBounds = new Rectangle2(0, 0, shape.getWidth(), shape.getHeight());
		ByteRecord record = new ByteRecord();
		LayoutBox root = new LayoutBox(record, true);
		currentGroup = root;
		rootGroup = root;
		groupStack.push(root);
		containerStack.push(record);
		elementCounter = 0;
		pageHeight = shape.getHeight();
	}

	/**
	 * copyContainer also pushes the combined matrix and, when the clip is not empty, a clip
	 * rectangle; the copy is attached to the current parent and then becomes the parent itself.
	 */
	@Override
	public void visitContainer(GroupNode container)
	{
		GroupNode copy = copyContainer(container);
		containerStack.peek().addChild(copy);
		graphicsStateStack.push(copy);
		containerStack.push(copy);
	}

	@Override
	public void visitContainerEnd(GroupNode container)
	{
		// Undoes the clip push that prepareClip made for this container in copyContainer.
		if (container.getClip() != null)
		{
			if (clipRects.size() > 0)
			{
				clipRects.pop();
			}
		}
		// Pairs with the pushMatrix in copyContainer, restoring the enclosing transform.
		popMatrix();
		// After a flush this is the wrapper that replaced the original copy, so the id is set on
		// the node that is open in the new tree.
		GroupNode copy = graphicsStateStack.pop();
		if (options.isFitSinglePage())
		{
			copy.setId(IntUtils.toString(elementCounter));
		}
		containerStack.pop();
	}

	/**
	 * Converts one text element into output: it finds the page-space matrix and angle, picks a
	 * font through resolveFont, then emits either one glyph per indexed character or a single
	 * element for the whole string, each clipped against the visible area.
	 */
	@Override
	public void visitText(TextElement2 element)
	{
		// Works on a copy so that the element's own transform is never changed by the
		// multiplications below.
		Matrix2 matrix = element.getTransform() == null ? new Matrix2() : element.getTransform().copy();
		// Outside fit mode 1, the text is brought into y-down page space: an element transform is
		// first flipped, then the page flip mapping y to pageHeight - y is combined in.
		if (options.getFitMode() != 1)
		{
			if (element.getTransform() != null)
			{
				matrix.multiply(new Matrix2(1, 0, 0, -1, 0, 0), 0);
			}
			matrix.multiply(new Matrix2(1, 0, 0, -1, 0, pageHeight), 1);
		}
		matrix.multiply(currentMatrix(), 1);
		// Angle in degrees from atan2(M21, M22); fit mode 1 reads the full matrix, while the other
		// modes read only the element's own transform (0 when there is none). Example: M21 = 1 and
		// M22 = 1 give 45.
		float angle = (options.getFitMode() == 1)
				? TypeCast.castToFloat(MathUtils.atan2(matrix.getM21(), matrix.getM22()) * 180 / Math.PI, 14)
				: (element.getTransform() == null) ? 0 : TypeCast.castToFloat(Double.valueOf(MathUtils.atan2(element.getTransform().getM21(),
						element.getTransform().getM22()) * 180 / Math.PI), 14);
		// Passed to resolveFont as fullWidth, where it decides whether bit 1 of the style flags is
		// added or kept.
		boolean lineFits = options.isMarkupEnabled() && element.getTextStroke() != null && element.getTextStroke().getThickness() >= 1;
		boolean skipRotation = false;
		// Angles of 0.1 degrees or less count as unrotated. A non-italic angle strictly between 5
		// and 20, for example 12, is treated as a slant that resolveFont may turn into a style
		// flag; other angles, for example 30, go to the rotated paths when they apply and
		// otherwise fall through as plain text.
		if (MathUtils.abs(angle) > 0.1f)
		{
			if (angle > 5 && angle < 20 && !element.getFont().isItalic())
			{
				skipRotation = true;
			}
			else
			{
				if (options.isFitSinglePage() && element.getIndices() != null)
				{
					drawRotatedText(element, matrix, -angle);
					return;
				}
				else if (options.getFitMode() == 0)
				{
					containerStack.peek().addChild(AnnotationBorderBuilder.createPageWithResources(element, ++elementCounter, matrix));
					return;
				}
			}
		}
		// A text flush does nothing unless single-page fit is on; needsReset then suppresses
		// further text flushes at offset 0 until another element is appended.
		flushGroups(null);
		needsReset = true;
		Matrix2 textMatrix = matrix;
		// The element origin is placed in page space; every glyph position below is measured from
		// it.
		FloatPoint origin = matrix.transformPoint(element.getOrigin().copy()).copy();
		int startIndex = 0;
		TextFont font = null;
		// One-element arrays act as out parameters for resolveFont.
		boolean[] rotatedFlag = new boolean[]{false};
		TextFont[] fontOut = new TextFont[]{font};
		// resolveFont reports false for a zero-size font, and the element then produces no output
		// at all.
		if (!resolveFont(element, textMatrix, rotatedFlag, fontOut, skipRotation, lineFits))
		{
			return;
		}
		boolean rotated = rotatedFlag[0];
		font = fontOut[0];
		String textValue = element.getText();
		// A snapshot of the visible area, that is, the page intersected with every open clip.
		Rectangle2 clip = getClipBounds().copy();
		int leadingSpaces = 0;
		if (element.getIndices() != null)
		{
			// Supplies an advance and an offset for each position; an advance of -1 is treated
			// below as "use the measured glyph width".
			AsyncResult positions = new AsyncResult(element.getIndices(), textValue.length());
			// Counts leading spaces that have no advance in a fixed-pitch font; the main loop
			// starts after them, so they add neither output nor advance.
			for (int idx = 0; idx < positions.getCount(); idx++)
			{
				if (idx < textValue.length() && textValue.charAt(idx) == ' ' && TextGeometry.isFixedPitch(font)
						&& SingleUtils.equals(positions.getAdvance(idx), -1))
				{
					++leadingSpaces;
				}
				else
				{
					break;
				}
			}
			// Sum of earlier advances in unscaled text units; it is scaled by |M11| only when a
			// glyph is placed.
			float advanceSum = 0;
			for (int idx = leadingSpaces; idx < positions.getCount(); idx++)
			{
				if (idx < textValue.length())
				{
					FloatPoint base = origin.copy();
					char ch = textValue.charAt(idx);
					// Measured with the element's original font, not the resolved one, so the
					// width is unscaled.
					float glyphWidth = element.getFont().measure(CharUtil.toString(ch)).getWidth();
					float advance = positions.getAdvance(idx);
					// zero-width glyphs are kept only for combining marks and Devanagari; bidi control characters are skipped
					if ((!SingleUtils.equals(advance, 0) || !SingleUtils.equals(glyphWidth, 0)
							|| ch >= '\u0300' && (ch <= '\u036f' || ch >= '\u0900') && ch <= '\u097f')
							&& (ch < '\u202a' || ch > '\u202e'))
					{
						// In fit mode 1, a character without a glyph in the font's cmap is not
						// drawn, but its advance is still added so that later glyphs keep their
						// places.
						if (options.getFitMode() == 1
								&& font.getFontData().getCMap().getGlyphIndex(ch) == font.getFontData().getCMap().getMissingGlyphIndex())
						{
							advanceSum += advance;
						}
						else
						{
							// Example: advance -1 with glyphWidth 6 gives 6; advance 7 gives 7.
							float stepWidth = SingleUtils.equals(advance, -1) ? glyphWidth : advance;
							float shift = positions.getOffset(idx);
							SizeF2 charSize = font.measure(CharUtil.toString(ch));
							// Falls back to an em-relative height. Example: ascender 800,
							// descender -200 and unitsPerEm 1000 give 1.0.
							if (SingleUtils.equals(charSize.getHeight(), 0))
							{
								charSize.setHeight((float) (font.getFontData().getAscender() - font.getFontData().getDescender())
										/ font.getFontData().getUnitsPerEm());
							}
							// Width is scaled by |M11|; for rotated (unequally scaled) text, the
							// height is scaled by the ratio M22 / M11.
							SizeF2 glyphSize = new SizeF2(MathUtils.abs(textMatrix.getM11() * glyphWidth),
									rotated ? charSize.getHeight() * textMatrix.getM22() / textMatrix.getM11() : charSize.getHeight());
							// Example: M11 = 2, shift 0.5 and advanceSum 10 place the glyph at
							// base.x + 1 + 20.
							FloatPoint glyphPos = new FloatPoint(base.getX() + MathUtils.abs(textMatrix.getM11() * shift) +
									MathUtils.abs(textMatrix.getM11() * advanceSum), base.getY());
							// Keeps the glyph rectangle non-empty for the clip intersection.
							if (SingleUtils.equals(glyphSize.getWidth(), 0))
							{
								glyphSize.setWidth(0.0001f);
							}
							// The fraction of the ascent that must remain visible; in fit mode 0,
							// smaller fonts need more. Example: ascent 11 gives 0.7, so more than
							// 7.7 units of height must be visible.
							float threshold = 0.5f;
							if (options.getFitMode() == 0)
							{
								if (font.getAscent() < 10)
								{
									threshold = 0.8f;
								}
								else if (font.getAscent() < 12)
								{
									threshold = 0.7f;
								}
								else if (font.getAscent() < 15)
								{
									threshold = 0.6f;
								}
							}
							// The glyph box spans from y - ascent downward by the glyph height. It
							// passes in fit mode 1, when no clip is open, or when the visible
							// overlap is taller than ascent times threshold.
							if (options.getFitMode() == 1 || clipRects.size() == 0 || Rectangle2.intersect(clip.copy(),
									new Rectangle2(new FloatPoint(glyphPos.getX(), glyphPos.getY() - font.getAscent()),
											glyphSize.copy())).getHeight() > font.getAscent() * threshold)
							{
								// Fixed-pitch spaces at least one space wide are not emitted
								// unless the output is outlined or fit mode is 0; their advance is
								// still added at the end of the loop.
								if (!(ch == ' ' && TextGeometry.isFixedPitch(font) && glyphSize.getWidth() >= font.getCharWidth(' ')
										&& !options.isOutlined() && options.getFitMode() != 0))
								{
									String charStr = CharUtil.toString(ch);
									TextElement2 glyph = new TextElement2(font, element.getBrush(), element.getOutlineBrush(),
											glyphPos.copy(), charStr, glyphSize.copy(), element.getTextOptions());
									glyph.setId(IntUtils.toString(++elementCounter));
									glyph.setEffects(element.getEffects());
									boolean keep = true;
									// Example: glyphWidth 10 with stepWidth 6 is more than 1.5
									// times wider (10 > 9), so under single-page fit the glyph is
									// fenced by endTextRun on both sides and sits alone in its own
									// box.
									boolean breakBefore = options.isFitSinglePage() && (glyphWidth > 1.5F * stepWidth || isDiacritic(ch));
									if (breakBefore)
									{
										endTextRun();
									}
									// In fit mode 1 the earlier clip test was skipped, so it is
									// done here: a glyph cut at the bottom is kept with an
									// overflow mark, and a glyph with too little visible height is
									// dropped.
									if (clipRects.size() != 0 && options.getFitMode() == 1)
									{
										Rectangle2 glyphBounds = new Rectangle2(new FloatPoint(glyphPos.getX(),
												glyphPos.getY() - font.getAscent()), glyphSize.copy());
										Rectangle2 overlapBounds = Rectangle2.intersect(clip.copy(), glyphBounds.copy()).copy();
										// Example: glyph top 100 and height 12 (bottom 112) with
										// clip bottom 105: 106 < 112 and ceil(7) + 1 = 8 < 12, so
										// overflow_h is set to "5", formatted with at most two
										// decimals in the invariant culture.
										if (!isEmptyRect(overlapBounds)
												&& MathUtils.ceiling((double) overlapBounds.getBottom()) + 1 < MathUtils.floor(glyphBounds.getBottom())
												&& MathUtils.ceiling((double) (glyphBounds.getBottom() - overlapBounds.getBottom())) + 1
												< MathUtils.floor(glyphSize.getHeight()))
										{
											glyph.getAttributes().add("overflow_h", SingleUtils.toString(clip.getBottom() - glyphBounds.getTop(),
													"0.##", CultureInfo2.getInvariantCulture()));
										}
										else if (overlapBounds.getHeight() <= font.getAscent() * threshold)
										{
											keep = false;
										}
									}
									// Dropped glyphs, and fixed-pitch spaces in fit mode 0,
									// produce no output.
									if (!keep || glyph.getText().equals(" ") && options.getFitMode() == 0 &&
											TextGeometry.isFixedPitch(font))
									{
									}
									else
									{
										// In element mode each glyph becomes its own node under
										// the current container and uses up a second id; otherwise
										// it is added to the current box.
										if (options.isTextAsElements())
										{
											containerStack.peek().addChild(AnnotationBorderBuilder.createPageFromSource(glyph, ++elementCounter));
										}
										else
										{
											currentGroup.addOperation(glyph);
										}
										if (rotated)
										{
											glyph.setTransform(textMatrix.copy());
										}
										// The tag holds the step width in page units. Example: M11
										// = 2 and stepWidth 6 give 12.
										glyph.setTag(TypeCast.toObject(Float.valueOf(textMatrix.getM11() * stepWidth)));
										if (breakBefore)
										{
											endTextRun();
										}
									}
								}
							}
							// Added for every glyph that reaches this branch, including clipped or
							// skipped ones, so that positions further along stay correct.
							advanceSum += stepWidth;
						}
					}
				}
			}
		}
		else
		{
			// Without indices the string is emitted whole. The element's size is changed in place
			// when it is zero or too small. Example: width 20 measured as 50 gives a ratio of 2.5,
			// so the measured size replaces it.
			SizeF2 measured = font.measure(element.getText()).copy();
			if (SingleUtils.equals(element.getSize().getWidth(), 0) || SingleUtils.equals(element.getSize().getHeight(), 0))
			{
				element.setSize(measured.copy());
			}
			else if (measured.getWidth() / element.getSize().getWidth() > 2)
			{
				element.setSize(measured.copy());
			}
			else if (measured.getHeight() / element.getSize().getHeight() > 2)
			{
				element.setSize(new SizeF2(element.getSize().getWidth(), measured.getHeight()));
			}
			// Kept unless the box at the page-space origin, using the unscaled element size,
			// misses the visible area entirely.
			if (clipRects.size() == 0 || !Rectangle2.intersect(clip.copy(),
					new Rectangle2(origin.copy(), element.getSize().copy())).isEmpty())
			{
				TextElement2 glyph = new TextElement2(font, element.getBrush(), element.getOutlineBrush(), origin.copy(),
						element.getText(), element.getSize().copy(), element.getTextOptions());
				glyph.setId(IntUtils.toString(++elementCounter));
				glyph.setEffects(element.getEffects());
				glyph.setTag(Float.valueOf(textMatrix.getM11() * element.getSize().getWidth()));
				if (options.isTextAsElements())
				{
					containerStack.peek().addChild(AnnotationBorderBuilder.createPageFromSource(glyph, ++elementCounter));
				}
				else
				{
					currentGroup.addOperation(glyph);
				}
			}
		}
	}

	/**
	 * Emits rotated text glyph by glyph. Each glyph box is laid out in text space, transformed by
	 * a rotation combined with the text matrix, and stored as the axis-aligned box of two opposite
	 * corners.
	 */
	public void drawRotatedText(TextElement2 element, Matrix2 matrix, float angle)
	{
		// visitText passes the negated angle, so the new box's weight is the angle that visitText
		// measured.
		flushGroupsWithOffset(null, -angle);
		needsReset = true;
		element.setId(IntUtils.toString(++elementCounter));
		FloatPoint origin = element.getOrigin().copy();
		// Length of the matrix's first row. Example: M11 = 3 and M12 = 4 give 5, which also scales
		// the font size and each tag.
		float scale = (float) MathUtils.sqrt(MathUtils.pow(matrix.getM11(), 2.0) + MathUtils.pow(matrix.getM12(), 2.0));
		// Without indices, only the flush and the id happen; no glyphs are emitted.
		if (element.getIndices() == null)
		{
			return;
		}
		AsyncResult positions = new AsyncResult(element.getIndices(), element.getText().length());
		float advanceSum = 0;
		TextFont rotatedFont = new TextFont(scale * element.getFont().getSize(), element.getFont().getStyle(), element.getFont().getFontData());
		for (int idx = 0; idx < positions.getCount(); idx++)
		{
			if (idx < element.getText().length())
			{
				FloatPoint base = origin.copy();
				float advance = positions.getAdvance(idx);
				float shift = positions.getOffset(idx);
				SizeF2 charSize = element.getFont().measure(CharUtil.toString(element.getText().charAt(idx))).copy();
				if (SingleUtils.equals(charSize.getHeight(), 0))
				{
					charSize.setHeight((float) (element.getFont().getFontData().getAscender() - element.getFont().getFontData().getDescender())
							/ element.getFont().getFontData().getUnitsPerEm());
				}
				// A zero-width measurement falls back to the advance, so the glyph box keeps a
				// width.
				if (SingleUtils.equals(charSize.getWidth(), 0))
				{
					charSize.setWidth(advance);
				}
				// Unlike visitText, shift and advance are not scaled here, because glyphMatrix
				// below applies the scale.
				FloatPoint glyphPos = new FloatPoint(base.getX() + shift + advanceSum, base.getY());
				boolean breakBefore = options.isFitSinglePage() &&
						(charSize.getWidth() > 1.5F * advance || isDiacritic(element.getText().charAt(idx)));
				String charStr = CharUtil.toString(element.getText().charAt(idx));
				Matrix2 glyphMatrix = new Matrix2();
				glyphMatrix.rotate(-angle);
				glyphMatrix.concat(matrix);
				FloatPoint[] points = new FloatPoint[]{glyphPos,
						new FloatPoint(glyphPos.getX() + charSize.getWidth(), glyphPos.getY() + charSize.getHeight())};
				glyphMatrix.transformPoints(points);
				// Taking the minimum and the absolute difference keeps the box valid whichever way
				// the rotation turns the two corners.
				TextElement2 glyph = new TextElement2(rotatedFont, element.getBrush(), element.getOutlineBrush(),
						new FloatPoint(MathUtils.min(points[0].getX(), points[1].getX()), MathUtils.min(points[0].getY(), points[1].getY())),
						charStr,
						new SizeF2(MathUtils.abs(points[0].getX() - points[1].getX()), MathUtils.abs(points[0].getY() - points[1].getY())),
						element.getTextOptions());
				glyph.setId(IntUtils.toString(++elementCounter));
				glyph.setEffects(element.getEffects());
				if (breakBefore)
				{
					endTextRun();
				}
				currentGroup.addOperation(glyph);
				glyph.setTag(TypeCast.toObject(Float.valueOf(scale * advance)));
				// Matches the break before this glyph, so the text that follows starts a new run.
				if (breakBefore)
				{
					endTextRun();
				}
				advanceSum += advance;
			}
		}
	}

	/**
	 * Clears needsReset so that the flush is not skipped, then sets it again so that following
	 * glyphs at the same offset share the new box.
	 */
	private void endTextRun()
	{
		needsReset = false;
		flushGroups(null);
		needsReset = true;
	}

	/**
	 * The copy is pushed so that the outline's children attach to it; its own transform is not
	 * pushed onto matrixStack.
	 */
	@Override
	public void visitOutline(GraphicNode outline)
	{
		GraphicNode copy = cloneWithTransform(outline);
		appendElement(copy);
		containerStack.push(copy);
	}

	@Override
	public void visitOutlineEnd(GraphicNode outline)
	{
		// After the children are visited, the outline's bounds are normalized to
		// left/top/right/bottom, because the transform may flip axes, and the copy is removed from
		// its parent when it lies wholly outside the visible area.
		GraphicNode copy = (GraphicNode) containerStack.pop();
		CompositeNode top = containerStack.peek();
		Rectangle2 bounds = new BoundsVisitor().visitEnd(copy);
		Rectangle2 transformed = currentMatrix().transformRect(bounds);
		Rectangle2 box = Rectangle2.fromLTRB(Math.min(transformed.getLeft(), transformed.getRight()),
				Math.min(transformed.getTop(), transformed.getBottom()),
				Math.max(transformed.getLeft(), transformed.getRight()), Math.max(transformed.getTop(), transformed.getBottom()));
		if (Rectangle2.intersect(getClipBounds(), box).isEmpty())
		{
			top.removeChild(copy);
		}
	}

	/**
	 * cloneFragment carries over only the closed flag; children are added later as the visit
	 * reaches them.
	 */
	@Override
	public void visitFrame(PathGeometry2 frame)
	{
		PathGeometry2 copy = cloneFragment(frame);
		appendElement(copy);
		containerStack.push(copy);
	}

	@Override
	public void visitFrameEnd(PathGeometry2 frame)
	{
		containerStack.pop();
	}

	/**
	 * The input instance itself is placed into the output tree, not a copy.
	 */
	@Override
	public void visitSpan(FormElement span)
	{
		appendElement(span);
	}

	@Override
	public void visitGraphic(PolylinePath polyline)
	{
		appendElement(polyline);
	}

	/**
	 * In form mode the image is rasterized; otherwise it is wrapped in an identity group and kept
	 * only when its transformed (0, 0, w, h) box meets the visible area.
	 */
	@Override
	public void visitMarker(Page2 marker)
	{
		marker.setId(IntUtils.toString(++elementCounter));
		if (formMode)
		{
			drawTransformedImage(marker);
		}
		else
		{
			GroupNode group = new GroupNode();
			group.setTransform(new Matrix2());
			group.addChild(marker);
			Rectangle2 bounds = currentMatrix().transformRect(new Rectangle2(0, 0,
					marker.getSize().getWidth(), marker.getSize().getHeight()));
			Rectangle2 box = Rectangle2.fromLTRB(Math.min(bounds.getLeft(), bounds.getRight()), Math.min(bounds.getTop(), bounds.getBottom()),
					Math.max(bounds.getLeft(), bounds.getRight()), Math.max(bounds.getTop(), bounds.getBottom()));
			if (!Rectangle2.intersect(getClipBounds(), box).isEmpty())
			{
				appendElement(group);
			}
		}
	}

	/**
	 * The Type attribute is compared case-insensitively. A layer always flushes, because its
	 * record is not null, and ends with one extra groupStack entry; a mask opens two nodes (the
	 * mask record and a group inside it); a graphictext opens one. visitShapeEnd undoes each of
	 * these.
	 */
	@Override
	public boolean visitShape(ByteRecord record)
	{
		if (record.getAttributes().containsKey("Type") && "layer".equals(StringUtils.toLowerInvariant(record.getAttributes().get("Type"))))
		{
			flushGroups(record);
		}
		if (record.getAttributes().containsKey("Type") && record.getAttributes().get("Type").toLowerCase().equals("mask"))
		{
			ByteRecord mask = new ByteRecord();
			mask.getAttributes().add("Type", "mask");
			containerStack.peek().addChild(mask);
			GroupNode group = new GroupNode();
			mask.addChild(group);
			containerStack.push(mask);
			containerStack.push(group);
		}
		if (record.getAttributes().containsKey("Type") && StringUtils.toLowerInvariant(record.getAttributes().get("Type")).equals("graphictext"))
		{
			ByteRecord text = new ByteRecord();
			text.getAttributes().add("Type", "graphictext");
			containerStack.peek().addChild(text);
			containerStack.push(text);
		}
		return true;
	}

	@Override
	public void visitShapeEnd(ByteRecord record)
	{
		if (record.getAttributes().containsKey("Type") && "layer".equals(StringUtils.toLowerInvariant(record.getAttributes().get("Type"))))
		{
			// Pops the entry pushed by the layer flush, which is either a new box or a repeat of
			// the box below it.
			groupStack.pop();
			currentGroup = groupStack.peek();
		}
		if (record.getAttributes().containsKey("Type") && record.getAttributes().get("Type").toLowerCase().equals("mask"))
		{
			containerStack.pop();
			containerStack.pop();
		}
		if (record.getAttributes().containsKey("Type") && StringUtils.toLowerInvariant(record.getAttributes().get("Type")).equals("graphictext"))
		{
			containerStack.pop();
		}
	}

	/**
	 * Rasterizes an image under the current transform: it builds a linear map from the current
	 * matrix, the flip and the unit-size normalization, sizes a bitmap to the mapped corners,
	 * draws into it and adds the encoded result to the top box.
	 */
	public void drawTransformedImage(Page2 marker)
	{
		try
		{
			Matrix2 current = currentMatrix();
			RasterImage2 image = null;
			Matrix2 flip = new Matrix2(1, 0, 0, -1, 0, pageHeight);
			// The translation is dropped and the off-diagonal terms are negated; the third factor
			// scales the image rectangle to the unit square with y flipped.
			com.belvovio.viewer.internal.core.api.base.internal.graphics2.Matrix2 transform =
					new com.belvovio.viewer.internal.core.api.base.internal.graphics2.Matrix2(current.getM11(), -current.getM12(),
							-current.getM21(), current.getM22(), 0, 0);
			transform.multiply(new com.belvovio.viewer.internal.core.api.base.internal.graphics2.Matrix2(flip.getM11(), flip.getM12(),
					flip.getM21(), flip.getM22(), 0, 0));
			transform.multiply(new com.belvovio.viewer.internal.core.api.base.internal.graphics2.Matrix2(1.0F / marker.getSize().getWidth(), 0, 0,
					-1.0F / marker.getSize().getHeight(), 0, 0));
			Rectangle2 bounds = new Rectangle2(0, 0, marker.getSize().getWidth(), marker.getSize().getHeight());
			FloatPoint[] corners = new FloatPoint[]{new FloatPoint(bounds.getLeft(), bounds.getTop()), new FloatPoint(bounds.getRight(),
					bounds.getTop()), new FloatPoint(bounds.getLeft(), bounds.getBottom()), new FloatPoint(bounds.getRight(), bounds.getBottom())};
			transform.transformPoints(corners);
			// The bounds start at 0 and not at the first corner, so the origin is always inside
			// the box.
			float minX = 0;
			float minY = 0;
			float maxX = 0;
			float maxY = 0;
			for (FloatPoint corner : corners)
			{
				minX = MathUtils.min(minX, corner.getX());
				minY = MathUtils.min(minY, corner.getY());
				maxX = MathUtils.max(maxX, corner.getX());
				maxY = MathUtils.max(maxY, corner.getY());
			}
			float width = MathUtils.abs(maxX - minX);
			float height = MathUtils.abs(maxY - minY);
			// Rescales the mapped box so that its longer side equals the image's longer side.
			// Example: a 200x100 image mapped to 1x0.5 gives a ratio of 200 and a 200x100 result.
			float ratio = MathUtils.max(marker.getSize().getWidth(), marker.getSize().getHeight()) / MathUtils.max(width, height);
			float scaledW = width * ratio;
			float scaledH = height * ratio;
			// Pixel sizes are rounded up, and kx/ky stretch the drawing to fill them. Example:
			// 199.4 becomes 200, so kx is about 1.003.
			int pixW = TypeCast.castToInt(MathUtils.ceiling((double) scaledW), 14);
			int pixH = TypeCast.castToInt(MathUtils.ceiling((double) scaledH), 14);
			float kx = pixW / scaledW;
			float ky = pixH / scaledH;
			boolean hasSkew = !SingleUtils.equals(transform.getElements()[1], 0) && !SingleUtils.equals(transform.getElements()[2], 0);
			image = loadImage(marker.getImageData(), hasSkew);
			Matrix2 unit = new Matrix2(1, 0, 0, 1, 0, 0);
			// unit starts as the identity; if createScaledBitmap has to shrink the bitmap, unit's
			// diagonal records the factor, and the next multiply shrinks the drawing to match.
			Bitmap2 bitmap = createScaledBitmap(pixW, pixH, !hasSkew && image.getPixelFormat() == 0x21808 ? 0x21808 : 0x26200A, unit, 5);
			Graphics2 graphics = Graphics2.fromImage(bitmap);
			transform.multiply(new com.belvovio.viewer.internal.core.api.base.internal.graphics2.Matrix2(ratio * unit.getM11() * kx, 0, 0,
					ratio * unit.getM22() * ky, 0, 0));
			float[] m6 = transform.getElements();
			// The translation moves the box's minimum corner to the bitmap's top-left.
			graphics.setTransform(new com.belvovio.viewer.internal.core.api.base.internal.graphics2.Matrix2(m6[0], m6[1], m6[2], m6[3],
					-minX * ratio * unit.getM11() * kx, -minY * ratio * unit.getM22() * ky));
			graphics.drawImage(image, 0, 0);
			Page2 page = new Page2(new FloatPoint(current.getOffsetX() - current.getM12() + minX,
					pageHeight - current.getOffsetY() - current.getM22() + minY), new SizeF2(width, height), toBytes(bitmap));
			// Goes to the top layout box, not to the current container.
			groupStack.peek().addOperation(page);
		}
		catch (Throwable ex)
		{
			// Image data is cleared only for these two exception types, and the exception is
			// thrown again in every case.
			if (ex instanceof OutOfMemoryException || ex instanceof ArgumentException)
			{
				marker.setImageData((byte[]) null);
			}
			throw (RuntimeException) ex;
		}
	}

	/**
	 * With no open clips this is just the page rectangle.
	 */
	private Rectangle2 getClipBounds()
	{
		Rectangle2 result = clipBounds.copy();
		for (Rectangle2 clip : clipRects)
		{
			Rectangle2.intersect(result.copy(), clip.copy()).copyTo(result);
		}
		return result;
	}

	// retries with a smaller bitmap when allocation fails
	private Bitmap2 createBitmap(int[] size, int[] size2, int format, int retries)
	{
		// size and size2 are one-element in/out arrays, so the caller sees the reduced dimensions.
		// Each retry scales both by 2/3 and truncates. Example: 900x600 becomes 600x400, then
		// 400x266. Once retries run out, or reduceOnFailure is false, the exception is thrown
		// again.
		try
		{
			return new Bitmap2(size[0], size2[0], format);
		}
		catch (RuntimeException ex)
		{
			if (reduceOnFailure && retries > 0 && (TypeCast.isInstance(ex, OutOfMemoryException.class) || ex instanceof ArgumentException))
			{
				size[0] = TypeCast.castToInt(size[0] * 0.6666667f, 13);
				size2[0] = TypeCast.castToInt(size2[0] * 0.6666667f, 13);
				retries--;
				return createBitmap(size, size2, format, retries);
			}
			else
			{
				throw ex;
			}
		}
	}

	/**
	 * Bitmaps in format 0x21808 are saved as JPEG and all others as PNG; the stream is disposed of
	 * even when saving fails.
	 */
	private byte[] toBytes(Bitmap2 bitmap)
	{
		MemoryStream2 stream = new MemoryStream2();
		try
		{
			if (bitmap.getPixelFormat() == 0x21808)
			{
				bitmap.save(stream, ImageFormat.getJpeg());
			}
			else
			{
				bitmap.save(stream, ImageFormat.getPng());
			}
			return stream.toArray();
		}
		finally
		{
			if (stream != null)
			{
				stream.dispose();
			}
		}
	}

	/**
	 * Decodes the bytes and redraws the image into a new bitmap, using the same format rule as
	 * drawTransformedImage.
	 */
	private static RasterImage2 loadImage(byte[] bytes, boolean hasSkew)
	{
		RasterImage2 image = RasterImage2.fromStream(new MemoryStream2(bytes));
		Bitmap2 bitmap = new Bitmap2(image.getWidth(), image.getHeight(), !hasSkew && image.getPixelFormat() == 0x21808 ? 0x21808 : 0x26200A);
		Graphics2.fromImage(bitmap).drawImage(image, 0, 0, image.getWidth(), image.getHeight());
		return bitmap;
	}

	/**
	 * When the allocation had to shrink, the reduction is combined into matrix. Example: 600
	 * reduced to 400 gives 0.6667.
	 */
	private Bitmap2 createScaledBitmap(int width, int height, int format, Matrix2 matrix, int retries)
	{
		int w = width;
		int h = height;
		int[] widthRef = new int[]{w};
		int[] heightRef = new int[]{h};
		Bitmap2 bitmap = createBitmap(widthRef, heightRef, format, retries);
		int newW = widthRef[0];
		int newH = heightRef[0];
		if (newW != width || newH != height)
		{
			matrix.concat(new Matrix2(newW / (float) width, 0, 0, newH / (float) height, 0, 0));
		}
		return bitmap;
	}

	/**
	 * Copies an outline for output, giving it a new id and a page-space transform; an empty clip
	 * is dropped without pushing a clip rectangle.
	 */
	private GraphicNode cloneWithTransform(GraphicNode source)
	{
		GraphicNode copy = new GraphicNode(source.getStroke());
		copy.setDepth(source.getDepth());
		copy.setFill(source.getFill());
		copy.setClip(prepareClip(source.getClip(), false));
		copy.setTransform(source.getTransform());
		copy.setId(IntUtils.toString(++elementCounter));
		if (copy.getTransform() == null)
		{
			copy.setTransform(new Matrix2(1, 0, 0, 1, 0, 0));
		}
		if (options.getFitMode() != 1)
		{
			copy.getTransform().multiply(new Matrix2(1, 0, 0, -1, 0, pageHeight), 1);
		}
		// A positive margin acts as a minimum stroke width after transformation. Example with the
		// identity matrix and thickness 1: distA ≈ 1.414 and distB = 1, so the second branch
		// applies, and a margin of 2 doubles the thickness to 2.
		if (options.getMargin() > 0 && copy.getStroke() != null)
		{
			float maxWidth = options.getMargin();
			Matrix2 matrix = currentMatrix().copy();
			matrix.multiply(copy.getTransform(), 1);
			FloatPoint[] corners = new FloatPoint[]{new FloatPoint(0, 0),
					new FloatPoint(copy.getStroke().getThickness(), copy.getStroke().getThickness()),
					new FloatPoint(0, copy.getStroke().getThickness())};
			matrix.transformPoints(corners);
			float distA = (float) MathUtils.sqrt(MathUtils.pow(corners[1].getY() - corners[0].getY(), 2.0)
					+ MathUtils.pow(corners[1].getX() - corners[0].getX(), 2.0));
			float distB = (float) MathUtils.sqrt(MathUtils.pow(corners[2].getY() - corners[0].getY(), 2.0)
					+ MathUtils.pow(corners[2].getX() - corners[0].getX(), 2.0));
			if (distA < distB && distA < maxWidth && !SingleUtils.equals(distA, 0))
			{
				copy.getStroke().setThickness(copy.getStroke().getThickness() * (maxWidth / distA));
			}
			else if (distB < maxWidth && !SingleUtils.equals(distB, 0))
			{
				copy.getStroke().setThickness(copy.getStroke().getThickness() * (maxWidth / distB));
			}
		}
		return copy;
	}

	/**
	 * The new top is the current combination with matrix applied (the identity if matrix is null),
	 * so popMatrix restores the enclosing state.
	 */
	private void pushMatrix(Matrix2 matrix)
	{
		Matrix2 copy = currentMatrix().copy();
		copy.multiply(matrix != null ? matrix : new Matrix2(), 1);
		matrixStack.push(copy);
	}

	private void popMatrix()
	{
		matrixStack.pop();
	}

	/**
	 * Returns the live top entry; callers that change the matrix copy it first.
	 */
	private Matrix2 currentMatrix()
	{
		return matrixStack.size() == 0 ? new Matrix2() : matrixStack.peek();
	}

	/**
	 * Copies a container's transform and clip. prepareClip runs before pushMatrix, so the clip is
	 * measured in the enclosing space. A container holding only an image gets the unit-square
	 * mapping and the page flip, except in form mode or fit mode 1.
	 */
	private GroupNode copyContainer(GroupNode container)
	{
		GroupNode copy = new GroupNode();
		copy.setTransform(container.getTransform());
		copy.setClip(prepareClip(container.getClip(), true));
		if (container.getChildCount() == 1 && container.getChild(0) instanceof Page2)
		{
			Page2 page = (Page2) container.getChild(0);
			if (container.getTransform() != null && !formMode && options.getFitMode() != 1)
			{
				copy.getTransform().multiply(new Matrix2(1.0F / page.getSize().getWidth(), 0, 0, -1.0F / page.getSize().getHeight(),
						0, 1.0F), 0);
				copy.getTransform().multiply(new Matrix2(1, 0, 0, -1, 0, pageHeight), 1);
			}
			if (options.isFitWidth() && container.getFillReference() != null && container.getFillReference().getKind() == 0 &&
					!StringUtils.isNullOrEmpty(container.getFillReference().getUri()))
			{
				page.setFillReference(container.getFillReference());
			}
			pushMatrix(copy.getTransform());
			return copy;
		}
		pushMatrix(copy.getTransform());
		return copy;
	}

	/**
	 * Fit mode 1 counts a rectangle as empty only when width plus height equals 0, so a 10x0 line
	 * still counts; other modes use Rectangle2.isEmpty.
	 */
	private boolean isEmptyRect(Rectangle2 bounds)
	{
		if (options.getFitMode() == 1)
		{
			return SingleUtils.equals(bounds.getWidth() + bounds.getHeight(), 0);
		}
		else
		{
			return bounds.isEmpty();
		}
	}

	/**
	 * Returns null, without pushing, when the transformed clip bounds are empty; pushes the bounds
	 * only for container clips.
	 */
	private GraphicNode prepareClip(GraphicNode element, boolean clip)
	{
		if (element == null)
		{
			return null;
		}
		GraphicNode result = element;
		ClipBoundsVisitor visitor = new ClipBoundsVisitor();
		result.accept(visitor);
		Rectangle2 bounds = visitor.getBounds().transform(TransformConverter.toMatrix(currentMatrix())).copy();
		if (isEmptyRect(bounds))
		{
			return null;
		}
		if (clip)
		{
			clipRects.push(bounds.copy());
		}
		return result;
	}

	private void flushGroups(ByteRecord record)
	{
		flushGroupsWithOffset(record, 0);
	}

	/**
	 * Flushing is skipped when there is no record and either single-page fit is off, or a text run
	 * is still open at the same offset. Otherwise the chain of open containers is rebuilt as fresh
	 * wrappers, each holding the one made before it, and those wrappers take the place of the open
	 * containers on both stacks, so later elements go into the new box.
	 */
	private void flushGroupsWithOffset(ByteRecord record, float offset)
	{
		// Example: two text elements at offset 0 with nothing between them leave needsReset true,
		// so the second returns here and shares the first one's box.
		if (record == null && (!options.isFitSinglePage() || needsReset && SingleUtils.equals(offset, lastOffset)))
		{
			return;
		}
		lastOffset = offset;
		List<GroupNode> list = new LinkedList<>();
		List<GroupNode> sources = new LinkedList<>();
		GroupNode previous = null;
		GroupNode last = null;
		// Each wrapper copies its source's transform and clip and holds the wrapper built before
		// it; the list and sources are filled in reverse, so their indexes line up.
		Iterator iterator = graphicsStateStack.iterator();
		while (iterator.hasNext())
		{
			GroupNode source = (GroupNode) iterator.next();
			GroupNode wrapper = new GroupNode();
			if (source.getTransform() != null)
			{
				wrapper.setTransform(source.getTransform().copy());
			}
			if (source.getClip() != null)
			{
				wrapper.setClip(source.getClip());
			}
			if (previous != null)
			{
				wrapper.addChild(previous);
			}
			previous = wrapper;
			list.add(0, wrapper);
			sources.add(0, source);
			last = source;
		}
		// The last source visited gets the counter value as its id if it has none yet.
		if (last != null && StringUtils.isNullOrEmpty(last.getId()))
		{
			last.setId(IntUtils.toString(elementCounter));
		}
		// The new box hangs under the current top box and becomes both the current and the root
		// box; only a layer record pushes it onto groupStack and copies its id and data.
		if (previous != null && previous.getParent() == null)
		{
			ByteRecord recordNew = new ByteRecord();
			LayoutBox box = new LayoutBox(recordNew, record == null);
			groupStack.peek().addChild(box);
			currentGroup = box;
			rootGroup = box;
			box.getContent().addChild(previous);
			box.setWeight(offset);
			if (record != null)
			{
				recordNew.setId(record.getId());
				recordNew.setData(record.getData());
				groupStack.push(box);
			}
		}
		else if (record != null)
		{
			groupStack.push(groupStack.peek());
		}
		graphicsStateStack.clear();
		for (GroupNode group : list)
		{
			graphicsStateStack.push(group);
		}
		// Open containers are matched by identity and swapped for their wrappers; the old copies
		// stay where they were in the earlier tree.
		for (int i = 0; i < containerStack.size(); i++)
		{
			for (int j = 0; j < sources.size(); j++)
			{
				if (containerStack.get(i) == sources.get(j))
				{
					containerStack.set(i, list.get(j));
				}
			}
		}
	}

	/**
	 * Clearing needsReset makes the next text element flush into a new box, even at the same
	 * offset.
	 */
	private void appendElement(Element2 element)
	{
		if (needsReset)
		{
			needsReset = false;
		}
		containerStack.peek().addChild(element);
	}

	private PathGeometry2 cloneFragment(PathGeometry2 source)
	{
		PathGeometry2 copy = new PathGeometry2();
		copy.setClosed(source.isClosed());
		return copy;
	}

	/**
	 * Picks the output font and its size. It reports false for a zero size, leaves the size exact
	 * in fit-width mode, and otherwise rounds it.
	 */
	private boolean resolveFont(TextElement2 element, Matrix2 matrix, boolean[] rotatedFlag, TextFont[] fontOut,
			boolean angled, boolean fullWidth)
	{
		// Example: M11 = 2, M22 = 1, font size 10: the rotated case gives 20; otherwise the
		// average scale 1.5 gives 15.
		rotatedFlag[0] = !SingleUtils.equals(matrix.getM11(), matrix.getM22()) && matrix.getM11() > 0 && matrix.getM22() > 0
				&& element.getIndices() != null && options.isFitWidth();
		float size = rotatedFlag[0]
				? MathUtils.abs(matrix.getM11()) * element.getFont().getSize()
				: ((MathUtils.abs(matrix.getM11()) + MathUtils.abs(matrix.getM22())) / 2.0f) * element.getFont().getSize();
		int flags = element.getFont().getStyle();
		// This code ties bit 2 to italic or oblique names and bit 1 to bold names; a slant adds
		// bit 2 and a thick stroke adds bit 1.
		if (options.isFitWidth() && options.isKeepTogether())
		{
			if (angled)
			{
				flags |= 2;
			}
			if (fullWidth)
			{
				flags |= 1;
			}
		}
		// When the font's own data is used, a bit that the slant or stroke test did not add is
		// removed again if the font name already carries that style.
		if ((options.isKeepTogether() && element.getFont().getFontData() != null && options.isFitWidth())
				&& (StringUtils.isNullOrEmpty(options.getName()) || StringUtils.toLower(element.getFont().getName()).contains("marlett")))
		{
			if (!angled)
			{
				if ((flags & 2) == 2 && (StringUtils.toLower(element.getFont().getName()).contains("italic")
						|| StringUtils.toLower(element.getFont().getName()).contains("oblique")
						|| StringUtils.toLower(element.getFont().getName()).endsWith("-it")))
				{
					flags ^= 2;
				}
			}
			if (!fullWidth)
			{
				if ((flags & 1) == 1 && (StringUtils.toLower(element.getFont().getName()).contains("bold") ||
						StringUtils.toLower(element.getFont().getName()).endsWith("-bd")))
				{
					flags ^= 1;
				}
			}
		}
		else if (!StringUtils.isNullOrEmpty(options.getName()) && options.isFitWidth())
		{
			if (!angled)
			{
				if (StringUtils.toLower(element.getFont().getName()).contains("italic")
						|| StringUtils.toLower(element.getFont().getName()).contains("oblique")
						|| StringUtils.toLower(element.getFont().getName()).endsWith("-it"))
				{
					flags |= 2;
				}
			}
			if (!fullWidth)
			{
				if (StringUtils.toLower(element.getFont().getName()).contains("bold")
						|| StringUtils.toLower(element.getFont().getName()).contains("heavy")
						|| StringUtils.toLower(element.getFont().getName()).endsWith("-bd")
						|| StringUtils.toLower(element.getFont().getName()).endsWith("-hv"))
				{
					flags |= 1;
				}
			}
		}
		// Three sources, in order: the element's own font data, the substitute name from options,
		// or the element's font name.
		if (options.isKeepTogether() && element.getFont().getFontData() != null &&
				(StringUtils.isNullOrEmpty(options.getName()) || StringUtils.toLower(element.getFont().getName()).contains("marlett")))
		{
			fontOut[0] = new TextFont(size, flags, element.getFont().getFontData());
		}
		else if (!StringUtils.isNullOrEmpty(options.getName()) && options.isFitWidth())
		{
			fontOut[0] = FontProvider.getInstance().createFont(options.getName(), size, flags);
		}
		else
		{
			fontOut[0] = FontProvider.getInstance().createFont(element.getFont().getName(), size, flags);
		}
		if (SingleUtils.equals(fontOut[0].getSize(), 0))
		{
			return false;
		}
		if (options.isFitWidth())
		{
			return true;
		}
		// round the size to the nearest half point
		float floorSize = (float) MathUtils.floor(fontOut[0].getSize());
		float fraction = fontOut[0].getSize() - floorSize;
		// Examples: 10.2 becomes 10, 10.3 becomes 10.5 and 10.8 becomes 11; 0.2 becomes 0.5
		// instead of 0.
		if (fraction > 0.25f)
		{
			if (fraction > 0.75f)
			{
				fontOut[0].setSize(floorSize + 1);
			}
			else
			{
				fontOut[0].setSize(floorSize + 0.5f);
			}
		}
		else
		{
			if (!SingleUtils.equals(floorSize, 0))
			{
				fontOut[0].setSize(floorSize);
			}
			else
			{
				fontOut[0].setSize(0.5f);
			}
		}
		return true;
	}
}
