package com.belvovio.viewer.internal.core.api.imaging.internal.textlayout;

import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.drawing3.SizeF2;
import com.belvovio.viewer.internal.drawing.geometry.GraphicsConverter;
import com.belvovio.viewer.internal.c.a.i.internal.fonttable.FontCollection2;
import com.belvovio.viewer.internal.drawing4.GeometryConverter;
import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.drawing5.Pen;
import com.belvovio.viewer.internal.drawing5.TextFont;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.core.api.imaging.internal.indexing.ArrayRecord;
import com.belvovio.viewer.internal.cdr.internal.render.CdrRenderState;
import com.belvovio.viewer.internal.c.a.i.internal.shapes5.IndexedElement;
import com.belvovio.viewer.internal.c.a.i.internal.shapes5.PathElement;
import com.belvovio.viewer.internal.c.a.i.internal.shapes5.ShapeRecord;
import com.belvovio.viewer.internal.c.a.i.internal.shapes5.TextEntry;
import com.belvovio.viewer.internal.core.api.imaging.internal.textdata.TextEntryList;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.api.imaging.model.drawing.primitives.Color;
import com.belvovio.viewer.internal.core.api.imaging.model.drawing.styles.ArcTo;
import com.belvovio.viewer.internal.core.api.imaging.model.drawing.styles.TextStyle;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.Iterator;
import java.util.List;

/// <summary>
/// Builds list of <see cref="TextLine"/> lines by provide paragraphs,
/// bounds and default parameters.
/// Can also render text.
/// </summary>
public class TextLayout2 extends ObjectList<TextLine> {
	private final String defaultFontName;
	private final float defaultFontSize;
	/**
	 * Used only as the ARGB value of the fallback brush color in createRunStyle.
	 */
	private final int defaultWeight;
	private final int resolution;
	/**
	 * Width drives wrapping, and zero or negative width turns wrapping off. Width also drives
	 * centered lines, and height drives vertical alignment in drawAligned.
	 */
	private final SizeF2 bounds = new SizeF2();

	/// <summary>
	/// Initializes a new instance of the <see cref="TextLayout2"/> class.
	/// </summary>
	/// <param name="defaultFontName">The default name of font</param>
	/// <param name="defaultFontSize">The default size of font</param>
	/// <param name="defaultWeight">The default color value of the text brush</param>
	/// <param name="bounds">The constant bounds</param>
	/// <param name="resolution">Values below 1600 convert font sizes to pixels</param>
	public TextLayout2(String defaultFontName, float defaultFontSize, int defaultWeight, SizeF2 bounds, int resolution) {
		this.defaultFontName = defaultFontName;
		this.defaultFontSize = defaultFontSize;
		this.defaultWeight = defaultWeight;
		bounds.copyTo(this.bounds);
		this.resolution = resolution;
	}

	/// <summary>
	/// Creates paragraphs from path entries.
	/// </summary>
	/// <param name="text">Data for text</param>
	public final void renderParagraphs(PathElement text) {
		// Every child must be a ShapeRecord, or the cast throws. Lines from all records append to
		// this same list.
		Iterator iterator = text.getChildren().iterator();
		try {
			while (iterator.hasNext()) {
				ShapeRecord item = (ShapeRecord) iterator.next();
				buildLines(item.getStyle(), item.getSegments(), item.getBounds(), item.getEntries());
			}
		} finally {
			// The iterator is disposed when it is Disposable, even if building lines throws.
			if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
	}

	/// <summary>
	/// Draws the lines in the context of <paramref name="cdrState"/> at
	/// start position.
	/// </summary>
	/// <param name="cdrState">The render state</param>
	/// <param name="useTransformation">The value indicates whether transformation must be used</param>
	/// <param name="startPosition">The start position to draw lines</param>
	/// <returns>Next position (where last line finish)</returns>
	public final PointF2 drawLines(CdrRenderState cdrState, boolean useTransformation, PointF2 startPosition) {
		// With no lines, nothing is drawn and the start position comes back unchanged.
		if (size() == 0) {
			return startPosition;
		}
		float x = startPosition.getX();
		float y = startPosition.getY();
		Matrix2 transform = null;

		for (TextLine line : this) {

			// Alignment 2 adds half the spare width. For example, bounds width 200 and line width
			// 120 start the line at x + 40. Alignment 3 moves x left by the whole line width, so
			// the line ends at the start x.
			switch (line.getAlignment()) {
			case 2:
				x += (bounds.getWidth() - line.getWidth18()) / 2;
				break;
			case 3:
				x -= line.getWidth18();
				break;
			default:
				break;
			}

			Iterator runIterator = line.getRuns().iterator();
			try {
				while (runIterator.hasNext()) {
					TextRun run = (TextRun) runIterator.next();
					SizeF2 size = run.getSize();
					RectangleF2 rect = new RectangleF2(new PointF2(x, y), new SizeF2(size.getWidth(), size.getHeight()));
					RunStyle style = run.getStyle();

					// Set foreground and background brush
					Pen pen = GraphicsConverter.convertStroke(style.getForeground(), new Matrix2(), 0.75f);
					cdrState.getContext().setPen(pen);
					TextFont font = style.getFont();
					// The brush rectangle is a font-size square at the run's origin, not the run's
					// own size.
					cdrState.getContext().setBrush(GraphicsConverter.convertShape(style.getBrush(),
							new RectangleF2(rect.getX(), rect.getY(), font.getSize(), font.getSize()), new Matrix2(),
							cdrState.getBitmap()));
					cdrState.getContext().setFont(font);

					// transform stays null when the context has no current state.
					transform = (cdrState.getContext().getCurrentState() == null) ? null
							: cdrState.getContext().getCurrentState().getMatrix();
					// For version 1700 with left alignment the horizontal scale
					// is limited to the scale of the render state
					if (cdrState.getDataSource().getVersion() == 1700 && line.getAlignment() == 0
							&& transform != null) {
						float mx = transform.getOffsetX();
						float my = transform.getOffsetY();
						if (mx > cdrState.getScaleX())
							mx = cdrState.getScaleX();
						transform = new Matrix2(transform.getM11(), transform.getM12(), transform.getM21(),
								transform.getM22(), mx, my);
					}

					// Images always get the transform, whatever useTransformation says. They are
					// moved up by their own height so their bottom edge sits at y.
					if (run.getImage() != null) {
						cdrState.getContext().setTransform(transform);
						rect.setY(rect.getY() - rect.getHeight());
						cdrState.getContext().drawImage(rect, run.getImage().getElement());
						cdrState.getContext().flush();
					} else {
						cdrState.getContext().drawString(run.getText(), rect,
								(useTransformation) ? transform : null, true);
					}
					x += size.getWidth();
				}
			} finally {
				if (TypeHelper.isInstanceOf(runIterator, Disposable.class)) {
					((Disposable) runIterator).dispose();
				}
			}

			// Each line restarts at the start x and moves down by its height, which is the tallest
			// run in it.
			x = startPosition.getX();
			y += line.getHeight18();
		}

		// x is always the start x here, so only y reflects the lines drawn.
		return new PointF2(x, y);
	}

	/// <summary>
	/// Draws the lines in the context of <paramref name="cdrState"/> at
	/// start position aligned <paramref name="textAlignment"/>
	/// </summary>
	/// <param name="cdrState">The render state</param>
	/// <param name="useTransformation">The value indicates whether transformation must be used</param>
	/// <param name="startPosition">The start position to draw lines</param>
	/// <param name="textAlignment">The text alignment</param>
	public final void drawAligned(CdrRenderState cdrState, boolean useTransformation, PointF2 startPosition, int textAlignment) {
		// With no lines, nothing is drawn and no shift is applied.
		if (size() == 0) {
			return;
		}
		// Start y is moved down by the first line's height, and the same height is added back when
		// measuring the used height below.
		float fontHeight = get_Item(0).getHeight18();
		PointF2 startPosWithScaleSensitive =
				new PointF2(startPosition.getX(), startPosition.getY() + fontHeight);

		// Clears the context transform so drawLines starts without an earlier one.
		cdrState.getContext().setTransform((Matrix2) null);
		PointF2 endPos = drawLines(cdrState, useTransformation, startPosWithScaleSensitive.copy());

		float scale = 0f;
		// 1 shifts down by half the unused height, 2 by all of it, and any other value by 0. Used
		// height is |endY - (scaleY + fontHeight)|. For example, height 100, end y 70, scaleY 0
		// and font height 10 give used 60 and a shift of 20 for 1 or 40 for 2.
		switch (textAlignment) {
		case 1:
			scale = (bounds.getHeight()
					- MathHelper.Abs(endPos.getY() - (cdrState.getScaleY() + fontHeight))) / 2;
			break;
		case 2:
			scale = bounds.getHeight()
					- MathHelper.Abs(endPos.getY() - (cdrState.getScaleY() + fontHeight));
			break;
		default:
			break;
		}

		// Pure vertical translation, applied to the context only after the lines are drawn, then
		// flushed.
		Matrix2 tr = new Matrix2(1, 0, 0, 1, 0, scale);
		cdrState.getContext().applyTransform(tr);
		cdrState.getContext().flush();
	}

	/// <summary>
	/// Builds the lines from entries and style.
	/// </summary>
	/// <param name="entries">The entries</param>
	/// <param name="styles">The styles</param>
	/// <param name="texts">The lookup of paragraphs that hold an image</param>
	/// <param name="images">The images</param>
	public final void buildLines(TextEntryList entries, TextStyle[] styles, ArrayRecord texts, List<IndexedElement> images) {
		// Every call opens a new line first, so even with no entries one empty line is added.
		// Lines from earlier calls are kept.
		TextLine line = new TextLine();
		addItem(line);

		int paragraphNumber = 0;
		// Offset (draw position) at last run
		float prevOffset = 0;

		Iterator entryIterator = entries.iterator();
		while (entryIterator.hasNext()) {
			TextEntry item = (TextEntry) entryIterator.next();
			// A lone CRLF as the first entry is emptied in place, which changes the caller's
			// entry.
			if (paragraphNumber == 0 && "\r\n".equals(item.getText())) {
				item.setText("");
			}

			RunStyle style = createRunStyle(item, styles);
			// Carriage returns and tabs are dropped, but line feeds stay so wrapTextToWidth can
			// split on them.
			String text = item.getText().replaceAll("[\r\t]", "");
			TextFont font = style.getFont();
			ObjectList<String> wrappedTxt =
					wrapTextToWidth(text, font, bounds.copy(), prevOffset);

			// Create run for each wrapped text portion.
			int wrappedItem = 0;

			Iterator wrappedIterator = wrappedTxt.iterator();
			try {
				while (wrappedIterator.hasNext()) {
					String txt = (String) wrappedIterator.next();
					TextRun run = new TextRun();
					run.setStyle(style);
					run.setText(txt);

					// Image run, or normal text
					if (images != null && texts != null && images.size() > 0 && texts.indexOf(paragraphNumber) > -1) {
						IndexedElement indexedElement = images.get(0);
						float newHeight = 0.75f * font.getAscent();
						float scale = indexedElement.getCount() / newHeight;
						float newWidth = indexedElement.getIndex() / scale;
						run.setSize(new SizeF2(newWidth, newHeight));
						run.setImage(indexedElement);
					} else {
						run.setSize(GeometryConverter.toSizeF(font.measureSize(txt)));
					}

					line.addRun(run);

					// Add new line
					if (wrappedItem < wrappedTxt.size() - 1) {
						line = new TextLine();
						addItem(line);
					}

					// After a wrap this is the new empty line's width, 0.
					prevOffset = line.getWidth18();
					wrappedItem++;
				}
			} finally {
				if (TypeHelper.isInstanceOf(wrappedIterator, Disposable.class)) {
					((Disposable) wrappedIterator).dispose();
				}
			}

			// Counts entries, not line-feed pieces, so texts is matched against entry positions.
			paragraphNumber++;
		}
	}

	/// <summary>
	/// Creates run style
	/// </summary>
	/// <param name="entry">The text entry</param>
	/// <param name="styles">The styles</param>
	/// <returns>Run style for entry</returns>
	private RunStyle createRunStyle(TextEntry entry, TextStyle[] styles) {
		RunStyle style = new RunStyle();
		// Entry offsets index styles from 1. Offsets below 1 clamp to the first style and offsets
		// past the end to the last. For example, offset 9 with 5 styles picks index 4. A non-null
		// styles array must not be empty.
		int offset = entry.getOffset() - 1;

		// Try get text style for entry
		TextStyle txtStyle = null;
		if (styles != null) {
			offset = MathHelper.Max(0, offset);
			txtStyle = styles[MathHelper.Min(styles.length - 1, offset)];
		}

		if (txtStyle != null) {
			String name = txtStyle.getFontName();
			float size = (float) txtStyle.getFontSize();

			if (this.resolution < 1600) {
				size = GraphicsConverter.toPixels(size);
			}

			// Weights above 600 count as bold.
			int isBold = txtStyle.getFontWeight() > 600 ? 1 : 0;

			// The style's fill is used only when it carries a color.
			if (txtStyle.getFill() != null && txtStyle.getFill().getColor() != null) {
				style.setBrush(txtStyle.getFill());
			} else {
				// Fall back to a solid brush in the default color
				ArcTo blackBrush = new ArcTo();
				Color color = new Color();
				color.setArgb(defaultWeight);
				blackBrush.setColor(color);
				blackBrush.setFillType((short) 1);
				style.setBrush(blackBrush);
			}

			// Fallback to default
			if (name == null) {
				name = defaultFontName;
			}
			// A zero size, checked after any pixel conversion, falls back to defaultFontSize,
			// which is used as given and never converted.
			if (size == 0) {
				size = defaultFontSize;
			}

			style.setAlignment(txtStyle.getAlign());
			style.setFont(FontCollection2.getInstance().createFont(name, size,
					GeometryConverter.identity(isBold)));
			style.setForeground(txtStyle.getStroke());
		} else {
			// Fallback to default
			style.setAlignment(0);
			style.setFont(FontCollection2.getInstance().createFont(defaultFontName, defaultFontSize,
					GeometryConverter.identity(0)));
			style.setBrush(new ArcTo());
		}

		return style;
	}

	/// <summary>
	/// Wrap text to width with the specified font by this algorithm:
	/// <para>&#160;&#160;&#160;&#160;&#160;&#160;&#160; 1. If the text with the start offset is narrower than the width,
	/// simple return text itself.</para>
	/// <para>&#160;&#160;&#160;&#160;&#160;&#160;&#160; 2. Split the text by space into words.</para>
	/// <para>&#160;&#160;&#160;&#160;&#160;&#160;&#160; 3. Add each word to current line until the line reaches the width.
	/// If the line fits exactly, it is finished.
	/// Otherwise, a new line will be created</para>
	/// <para>&#160;&#160;&#160;&#160;&#160;&#160;&#160; 4. The text lines is returned.</para>
	/// </summary>
	/// <param name="text">The text to draw</param>
	/// <param name="font">The font used to draw it</param>
	/// <param name="width">The available width</param>
	/// <param name="startOffset">The offset of last drawn text</param>
	/// <returns>  Returns the list of string, each string contain a line
	/// of the text.
	///   </returns>
	private static ObjectList<String> wrapText(String text, TextFont font, float width, float startOffset) {
		ObjectList<String> strs = new ObjectList<String>();

		// Text not exceed the bounds
		if (startOffset + GeometryConverter.toSizeF(font.measureSize(text)).getWidth() < width) {
			strs.addItem(text);
			return strs;
		}

		String line = StringHelper.Empty;
		// Splits on single spaces only, so a word wider than width still becomes one line.
		String[] words = StringHelper.Split(text, ' ');

		for (String word : words) {
			// Add word to current line
			String lineWithWord = StringHelper.Concat(line, ' ', word);

			// Check text exceed current line (startOffset to right bounds)
			SizeF2 measuredSize = GeometryConverter.toSizeF(font.measureSize(lineWithWord));
			// The line so far is emitted, even empty when the first word overflows a nonzero start
			// offset. The word then starts the next line at offset 0.
			if (startOffset + measuredSize.getWidth() > width) {
				strs.addItem(line);
				line = word;
				startOffset = 0;
			}
			// Text exactly in line
			else if (startOffset + measuredSize.getWidth() == width) {
				strs.addItem(lineWithWord);
				// Reset wrapped text
				line = StringHelper.Empty;
				startOffset = 0;
			}
			// Text does not reach end of current line
			else {
				line = lineWithWord;
			}
		}
		// A trailing partial line is kept, and an empty one is dropped.
		if (!StringHelper.IsNullOrEmpty(line)) {
			strs.addItem(line);
		}

		return strs;
	}

	/// <summary>
	/// Add text to wrapped lines.
	/// </summary>
	/// <param name="text">The text to draw</param>
	/// <param name="font">The font used to draw it</param>
	/// <param name="bounds">The bounds</param>
	/// <param name="prevOffset">The offset of last drawn text</param>
	/// <returns>
	/// List of string, each string contain one line text
	/// </returns>
	private static ObjectList<String> wrapTextToWidth(String text, TextFont font, SizeF2 bounds, float prevOffset) {
		// Each line-feed piece wraps separately. Only the first continues after prevOffset, and
		// the rest start at 0.
		String[] lines = StringHelper.Split(text, '\n');
		ObjectList<String> wrapped = new ObjectList<String>();

		// Zero or negative width returns the pieces as split, unwrapped.
		if (bounds.getWidth() > 0) {
			float step = prevOffset;

			for (String line : lines) {
				ObjectList<String> w = wrapText(line, font, MathHelper.Abs(bounds.getWidth()), step);
				step = 0;
				wrapped.addRange(w);
			}
		} else {
			wrapped.addRange(lines);
		}

		return wrapped;
	}

}
