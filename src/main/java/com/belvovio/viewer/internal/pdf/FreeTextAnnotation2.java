/*
 * Builds the content of a free-text PDF annotation's appearance: a background box, a border, an
 * optional callout line and the annotation text. createAppearanceOperators is the entry point. It
 * creates or reuses the normal appearance stream and registers a transparency graphics state. It
 * then calls buildAppearanceOperators for the box, border and callout, and appends text laid out
 * by layoutText from plain contents or by buildRotatedAppearance from rich contents. Both text
 * paths read the rotation from Rotate, or from R in MK, and place the text inside
 * getDefaultBounds, which shrinks the transformed bounds by the RD insets. Dictionary values such
 * as DA, Q, IT, CL and LE are read again on each call, while the TextFormat object is cached after
 * first use.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFaceInfo;
import com.belvovio.viewer.internal.pdf.internal.fonts7.FontSearchOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts9.FontResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.fontfallback.DocumentFontSearcher;
import com.belvovio.viewer.internal.c.a.pd.internal.fontfallback.FontSource2;
import com.belvovio.viewer.internal.c.a.pd.internal.fontfallback.FontSubstitute;
import com.belvovio.viewer.internal.c.a.pd.internal.fontfallback.NamedFontLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.pdf.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.pdf.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.pdf.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.pdf.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineReference;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfBooleanObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReal;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.textshowing.ShowTextOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp4.XmlDocument2;
import com.belvovio.viewer.internal.pdf.operators.BeginTextOperator;
import com.belvovio.viewer.internal.pdf.operators.ClipOperator;
import com.belvovio.viewer.internal.pdf.operators.ClosePathStrokeOperator;
import com.belvovio.viewer.internal.pdf.operators.ConcatenateMatrix;
import com.belvovio.viewer.internal.pdf.operators.DashOperator;
import com.belvovio.viewer.internal.pdf.operators.EndText;
import com.belvovio.viewer.internal.pdf.operators.FillOperator;
import com.belvovio.viewer.internal.pdf.operators.LineToOperator;
import com.belvovio.viewer.internal.pdf.operators.LineWidthOperator2;
import com.belvovio.viewer.internal.pdf.operators.MoveTextOperator;
import com.belvovio.viewer.internal.pdf.operators.MoveToOperator;
import com.belvovio.viewer.internal.pdf.operators.NoPaintOperator;
import com.belvovio.viewer.internal.pdf.operators.RectangleOperator;
import com.belvovio.viewer.internal.pdf.operators.RestoreStateOperator;
import com.belvovio.viewer.internal.pdf.operators.RgbColorOperator2;
import com.belvovio.viewer.internal.pdf.operators.RgbColorOperator3;
import com.belvovio.viewer.internal.pdf.operators.SaveStateOperator;
import com.belvovio.viewer.internal.pdf.operators.SetFontOperator;
import com.belvovio.viewer.internal.pdf.operators.SetGraphicsStateOperator;
import com.belvovio.viewer.internal.pdf.operators.StrokeOperator;
import com.belvovio.viewer.internal.pdf.operators.TextShowOperator3;
import com.belvovio.viewer.internal.pdf.structure.CorruptedFileException;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public final class FreeTextAnnotation2 extends MarkupAnnotation {
	private static final Logger logger4 = Diagnostics.createLogger(FreeTextAnnotation2.class.getName());

	FreeTextAnnotation2(PdfReference annotation, Document2 document) {
		super(annotation, document);
		annotation.toDictionary();
	}

	@Override
	boolean isAppearanceRequired() {
		// Returns true unconditionally, whatever the dictionary holds.
		return true;
	}

	/**
	 * Holds the last TextAppearance parsed from DA; it stays null until a DA entry is seen and
	 * keeps its old value if DA later disappears.
	 */
	private TextAppearance defaultAppearance;

	/**
	 * While DA exists, each call parses it into a new TextAppearance, so two calls return two
	 * distinct objects; without DA the last parsed value, or null, is returned.
	 */
	public final TextAppearance getDefaultAppearance() {
		if (getDictionary().containsKey("DA")) {
			defaultAppearance = new TextAppearance(getDictionary().get("DA"));
		}

		return defaultAppearance;
	}

	/**
	 * Created on the first getTextFormat call and reused afterwards.
	 */
	private TextFormat textFormat;

	/**
	 * Gets the intent of the annotation.
	 * 
	 * @return The intent
	 */
	public int getIntent() {
		// The IT name is handed to CalloutTypeParser; a result of 1 is what enables the callout
		// line in buildCalloutPath.
		return CalloutTypeParser.parseCalloutType(ByteStreamHelper.getName(getDictionary(), "IT"));
	}

	/**
	 * Gets the default style string.
	 * 
	 * @return The default style.
	 */
	public String getDefaultStyle() {
		return ByteStreamHelper.getString(getDictionary(), "DS");
	}

	/**
	 * Gets the size of the line ending.
	 * 
	 * @return The size of the line ending
	 */
	public int getLineEndingSize() {
		// LE may be a single name or an array whose first element is a name; either way that
		// name's text is turned into an int by NumberParser. The result is 0 when LE is absent,
		// when it is an empty array, or when no name is found where one is expected.
		int result = 0;
		if (getDictionary().containsKey("LE")) {
			if (getDictionary().get("LE").toName() != null) {
				result = NumberParser.toInt(getDictionary().get("LE").toName().getValue());
			} else if (getDictionary().get("LE").toArray() != null && getDictionary().get("LE").toArray().getCount() > 0
					&& getDictionary().get("LE").toArray().get(0).toName() != null) {
				result = NumberParser.toInt(getDictionary().get("LE").toArray().get(0).toName().getValue());
			}
		}

		return result;
	}

	/**
	 * Gets the justification of the text.
	 * 
	 * @return The justification.
	 */
	public int getJustification() {
		// Defaults to 0 when Q is absent; layoutText acts on 1 and 2 only when wrapping leaves a
		// single line.
		return ByteStreamHelper.getInt(getDictionary(), "Q", 0);
	}

	private int rotationState = 0;

	/**
	 * True only when the intent parses to 1 and CL is an array; the CL length is checked later by
	 * getCalloutPoints.
	 */
	private boolean ensureCreationDate() {
		return getIntent() == 1 && getDictionary().containsKey("CL") && getDictionary().get("CL").toArray() != null;
	}

	/**
	 * Creates the callout point path.
	 * 
	 * @return The path data
	 */
	private GenericList<AppearanceElement> buildCalloutPath() {
		// Emits the DA text color and a polyline through the CL points. getCalloutPoints returns
		// exactly three points or null, so the length test passes only for a CL with at least six
		// entries. No paint operator is added here; in buildAppearanceOperators a positive border
		// width makes the later close-and-stroke stroke this path together with the border.
		// createShape receives the first two points and the LE size.
		GenericList<AppearanceElement> ops = new GenericList<AppearanceElement>();

		if (ensureCreationDate()) {
			Color2 textColor = getTextColor().copy();
			ops.addItem(new RgbColorOperator3(textColor.toRgb()));
			DoublePoint[] points = getCalloutPoints();
			if (points != null && points.length > 2) {
				ops.addItem(new MoveToOperator(points[0].getX(), points[0].getY()));
				for (int i = 1; i < points.length; i++)
					ops.addItem(new LineToOperator(points[i].getX(), points[i].getY()));
				ops.addRange(createShape(points[0], points[1], getLineEndingSize()));
			}
		}

		return ops;
	}

	/**
	 * Gets the format of the text in an annotation.
	 * 
	 * @return The format of the text in an annotation.
	 */
	public TextFormat getTextFormat() {
		if (textFormat == null) {
			textFormat = new TextFormat(this);
		}

		return textFormat;
	}

	/**
	 * Reports only whether richText loads as XML through XmlDocument2; any RuntimeException thrown
	 * while loading gives false.
	 */
	private boolean isFontSupported(String richText) {
		try {
			new XmlDocument2().loadXml(richText);
		} catch (RuntimeException e) {
			return false;
		}

		return true;
	}

	private Color2 getTextColor() {
		// Black unless a DA entry has been parsed, in which case the DA text color is used; this
		// color strokes both the callout and the border.
		Color2 textColor = Color2.getBlack();

		if (getDefaultAppearance() != null) {
			textColor = getDefaultAppearance().getTextColorObject();
		}

		return textColor;
	}

	/**
	 * Builds the appearance of the rotated text.
	 * 
	 * @return The operations.
	 */
	private GenericList<AppearanceElement> buildRotatedAppearance() {
		// Used for rich contents that load as XML. HtmlTextExtractor turns the markup into
		// ready-made appearance elements; the first element is dropped and the rest follow a BT, a
		// rotation matrix and a text move. The rotation handling matches layoutText, with the
		// alignment offsets held at zero.
		Rectangle3 textRect = getDefaultBounds();

		GenericList<AppearanceElement> ops = new GenericList<AppearanceElement>();
		HtmlTextExtractor extractor = new HtmlTextExtractor(this, true);
		extractor.load(getRichContents());
		List<AppearanceElement> renderingData = extractor.getParagraphs();
		int rotationAngle = 0;

		// Rotate takes precedence, MK's R is read only when Rotate is absent, and 0 is used when
		// neither exists.
		if (getDictionary().containsKey("Rotate")) {
			rotationAngle = ByteStreamHelper.getInt(getDictionary(), "Rotate", 0);
		} else if (getDictionary().containsKey("MK")) {
			PdfDictionary2 characteristics = getDictionary().get("MK").toDictionary();
			if (characteristics.containsKey("R")) {
				rotationAngle = ByteStreamHelper.getInt(characteristics, "R", 0);
			}
		}

		double alignOffsetX = 0.0;
		double alignOffsetY = 0.0;
		double marginOffsetY = 0.0;

		GenericList<AppearanceElement> rotationOps = new GenericList<AppearanceElement>();
		// Each case rotates text space by a multiple of 90 degrees and then moves the origin onto
		// a corner of textRect. For 90, the matrix (0 1 -1 0) maps a text point (x, y) to page
		// (-y, x), so a move to (llY, -llX) lands on page (llX, llY).
		switch (rotationAngle) {
		case 0:
			rotationOps.addItem(new ConcatenateMatrix(1, 0, 0, 1, 0, 0));
			rotationOps.addItem(
					new MoveTextOperator(textRect.getLowerLeftX() + alignOffsetX, textRect.getLowerLeftY() + alignOffsetY));
			break;

		case 90:
			rotationOps.addItem(new ConcatenateMatrix(0, 1, -1, 0, 0, 0));
			rotationOps.addItem(new MoveTextOperator(textRect.getLowerLeftY() + alignOffsetX, -textRect.getLowerLeftX()));
			break;

		// The matrix (-1 0 0 -1) maps (x, y) to (-x, -y), so the move to (-urX, -urY) lands on the
		// upper right corner.
		case 180:
			rotationOps.addItem(new ConcatenateMatrix(-1, 0, 0, -1, 0, 0));
			rotationOps.addItem(new MoveTextOperator(-textRect.getUpperRightX() + alignOffsetX,
					-textRect.getUpperRightY() + alignOffsetY + marginOffsetY));
			break;

		// The matrix (0 -1 1 0) maps (x, y) to (y, -x), so the move to (-urY, urX) again lands on
		// page (urX, urY).
		case 270:
			rotationOps.addItem(new ConcatenateMatrix(0, -1, 1, 0, 0, 0));
			rotationOps.addItem(new MoveTextOperator(-textRect.getUpperRightY() + alignOffsetX, textRect.getUpperRightX()));
			break;

		default:
			// Any other value, for example -90 or 450, is rejected rather than normalised.
			throw new IllegalStateException("Unknown rotation angle of the text in free text annotation.");
		}

		// Removes the extractor's first element before appending the rest; an empty result list
		// makes this throw.
		renderingData.remove(0);

		rotationOps.addRange(GenericList.fromJava(renderingData));
		ops.addItem(new BeginTextOperator());
		ops.addRange(rotationOps);
		return ops;
	}

	/**
	 * Layout the text using a simple algorithm.
	 * 
	 * @param text The text to display
	 * @param appearance The appearance stream that receives the font resources
	 * @return The new operations.
	 */
	private GenericList<AppearanceElement> layoutText(String text, AppearanceStream appearance) {
		// Picks a font and emits BT, a rotation and a start position. Each CR or LF separated line
		// is then wrapped on spaces to fit availableWidth, and one move-and-show pair is emitted
		// per wrapped line, followed by ET. FontResolver searches using the font resources of the
		// given appearance stream.
		TextFormat format = getTextFormat();
		Rectangle3 textRect = getDefaultBounds();

		GenericList<AppearanceElement> ops = new GenericList<AppearanceElement>();
		ops.addItem(new BeginTextOperator());
		String[] lines = StringHelper.split(text, '\r', '\n');

		EngineReference parentFont = null;
		FontFaceInfo parentFontProgram = null;
		String parentFontName = StringHelper.Empty;
		String fontName = format.getFontName();
		double fontSize = 10;

		// The DA font is consulted only when TextFormat gives no name; a DA font object's name
		// wins over DA's plain font name.
		if (StringHelper.isNullOrEmpty(fontName) && getDefaultAppearance() != null) {
			if (getDefaultAppearance().getFont() != null) {
				fontName = getDefaultAppearance().getFont().getFontName();
			} else {
				fontName = getDefaultAppearance().getFontName();
			}

			if (getDefaultAppearance().getFontSize() > 0) {
				fontSize = getDefaultAppearance().getFontSize();
			}
		}

		// The TextFormat size replaces any size taken from DA above; this one size is used for Tf,
		// for measuring and for line spacing.
		fontSize = getTextFormat().getFontSize();

		// A missing name falls back to Helvetica. The Helv alias, which createAppearanceOperators
		// maps to Helvetica for new streams, is translated the same way.
		if (fontName == null) {
			fontName = "Helvetica";
		}

		if ("Helv".equals(fontName)) {
			fontName = "Helvetica";
		}

		FontSource2[] fontSources = new FontSource2[] { new DocumentFontSearcher(fontName),
				new NamedFontLoader(fontName), new FontSubstitute() };

		// Single-element arrays act as out parameters: findFont writes the chosen font reference,
		// its program and its resource key into slot 0, and these are copied back just below.
		EngineReference[] font = new EngineReference[] { parentFont };
		FontFaceInfo[] program = new FontFaceInfo[] { parentFontProgram };
		String[] fontKey = new String[] { parentFontName };
		FontResolver.findFont(fontSources, ByteStreamHelper.toPdfText(text), appearance.getResources().getFonts(),
				TextRenderOptions.MissingFontPolicy.UseStandardFont, true, isUpdateEnabled(), font, program, fontKey);
		parentFont = font[0];
		parentFontProgram = program[0];
		parentFontName = fontKey[0];

		// Tf uses the resource key that findFont wrote back, so it must follow the copy above.
		ops.addItem(new SetFontOperator(parentFontName, getTextFormat().getFontSize()));

		// This width sets only the starting xOffset by horizontal alignment; each line's own x is
		// computed later from measureString.
		double textWidth = parentFontProgram.measureGlyph(parentFont, fontSize);
		double textHeight = 0;
		double xOffset = 0;
		double padding = 2.0;

		// The start baseline is the rectangle height minus the border width, and each line then
		// steps down by fontSize first. With height 50, border 1 and size 10, baselineY is 49 and
		// the first baseline sits 39 above the lower edge.
		double baselineY = -((getBorderStyle() != null) ? getBorderStyle().getWidth() : 0) + textRect.getHeight();

		// With padding 2 and a rectangle 100 wide, a text 40 wide gets xOffset 2 for Left, 58 for
		// Right (100-2-40) and 32 for Center (2+60/2).
		switch (format.getHorizontalAlignment()) {
		case Left:
			xOffset = padding;
			break;

		case Right:
			xOffset = textRect.getWidth() - padding - textWidth;
			break;

		case Center:
			xOffset = padding + (textRect.getWidth() - textWidth) / 2;
			break;

		default:
			break;
		}

		// For 0 and 180 the full rectangle width is available; for 90 and 270 the text runs along
		// the height, so the height minus both paddings is used instead.
		double availableWidth = textRect.getWidth();
		int rotationAngle = 0;
		if (getDictionary().containsKey("Rotate")) {
			rotationAngle = ByteStreamHelper.getInt(getDictionary(), "Rotate", 0);
		} else if (getDictionary().containsKey("MK")) {
			PdfDictionary2 characteristics = getDictionary().get("MK").toDictionary();
			if (characteristics.containsKey("R")) {
				rotationAngle = ByteStreamHelper.getInt(characteristics, "R", 0);
			}
		}

		// Uses the same corner mapping as buildRotatedAppearance, adding xOffset, plus baselineY
		// for 0 and 180; the 90 and 270 cases get no vertical offset.
		switch (rotationAngle) {
		case 0:
			ops.addItem(new ConcatenateMatrix(1, 0, 0, 1, 0, 0));
			ops.addItem(
					new MoveTextOperator(textRect.getLowerLeftX() + xOffset, textRect.getLowerLeftY() + baselineY));
			break;

		case 90:
			ops.addItem(new ConcatenateMatrix(0, 1, -1, 0, 0, 0));
			ops.addItem(new MoveTextOperator(textRect.getLowerLeftY() + xOffset, -textRect.getLowerLeftX()));
			availableWidth = textRect.getHeight() - 2 * padding;
			break;

		case 180:
			ops.addItem(new ConcatenateMatrix(-1, 0, 0, -1, 0, 0));
			ops.addItem(
					new MoveTextOperator(-textRect.getUpperRightX() + xOffset, -textRect.getUpperRightY() + baselineY + padding));
			break;

		case 270:
			ops.addItem(new ConcatenateMatrix(0, -1, 1, 0, 0, 0));
			ops.addItem(new MoveTextOperator(-textRect.getUpperRightY() + xOffset, textRect.getUpperRightX()));
			availableWidth = textRect.getHeight() - 2 * padding;
			break;

		default:
			// Here an unsupported angle is reported as a corrupted file, while
			// buildRotatedAppearance throws IllegalStateException.
			throw new CorruptedFileException("Unknown rotation angle of the text in free text annotation.");
		}

		// Break the lines so that they wrap on the rectangle.
		IGenericList<String> owList = new GenericList<String>();
		for (String line : lines) {
			if (line == null) {
				continue;
			}

			// A word whose width plus both paddings exceeds availableWidth is split into
			// one-character chunks, with only the last marked as a word end, so the word can break
			// anywhere; other words stay whole.
			String[] words = StringHelper.split(line, new char[] { ' ' });
			GenericList<TextChunk> wordList = new GenericList<TextChunk>();
			for (String innerString : words) {
				if (parentFontProgram.measureString(innerString, fontSize) + padding * 2 > availableWidth) {
					for (int i = 0; i < innerString.length(); i++) {
						char innerChar = innerString.charAt(i);
						wordList.addItem(
								new TextChunk(StringHelper.fromChars(new char[] { innerChar }), i == innerString.length() - 1));
					}
				} else {
					wordList.addItem(new TextChunk(innerString, true));
				}
			}

			String nextLine = StringHelper.Empty;
			// Greedy fill: if nextLine plus the next chunk would exceed availableWidth, the
			// current line is emitted trimmed and a new line starts with that chunk.
			for (int i = 0; i < wordList.size(); i++) {
				if (parentFontProgram.measureString(
						StringHelper.concatAll(new String[] { nextLine, (wordList.get_Item(i)).getText() }),
						fontSize) + padding * 2 > availableWidth) {
					owList.addItem(StringHelper.trim(nextLine, new char[0]));
					nextLine = StringHelper.Empty;
				}

				nextLine = StringHelper.concat(nextLine, (wordList.get_Item(i)).getText());
				// Only word-end chunks add a trailing space, so the characters of a split word
				// join directly; trim removes the final space when the line is emitted.
				if ((wordList.get_Item(i)).isWordEnd()) {
					nextLine = StringHelper.concat(nextLine, " ");
				}
			}

			// The remainder is always added, so each non-null input line yields at least one
			// wrapped line, possibly an empty one.
			owList.addItem(StringHelper.trim(nextLine, new char[0]));
		}

		int index = 0;
		double currentXOffset = 0;

		for (String line2 : owList) {
			// Each line moves down by fontSize, plus 2.38 for every line after the first; Td is
			// relative to the previous line start, so these steps accumulate.
			double currentYOffset = -fontSize;
			if (index > 0) {
				currentYOffset -= 2.38;
			}

			// tryFindGlyphs gets the current font in slot 0 and may replace it; resolveFont then
			// supplies a font when the result is null.
			font[0] = parentFont;
			parentFontProgram.tryFindGlyphs(line2, font);
			EngineReference currentFont = font[0];
			parentFont = resolveFont(parentFontProgram, ByteStreamHelper.toPdfText(text), currentFont);

			double lineWidth = padding;
			double currentLineWidth = parentFontProgram.measureString(line2, fontSize);

			if (owList.size() == 1) {
				// 1: centered, 2: right-aligned
				switch (getJustification()) {
				case 1:
					lineWidth = (availableWidth - currentLineWidth) / 2;
					break;

				case 2:
					lineWidth = availableWidth - padding - currentLineWidth;
					break;
				}
			}

			// Because Td is relative, currentXOffset tracks the x already applied and only the
			// difference is moved; with several lines delta is padding on the first line and 0
			// afterwards.
			double delta = lineWidth - currentXOffset;
			currentXOffset += delta;
			ops.addItem(new MoveTextOperator(delta, currentYOffset));
			ops.addItem(new TextShowOperator3(-1, new ShowTextOperator(parentFont)));

			index++;
		}

		ops.addItem(new EndText());
		return ops;
	}

	/**
	 * Falls back twice. When a program exists but no reference was found, findSubstituteFont fills
	 * one through slot 0; if that still leaves null, a font object with an empty name is created
	 * on the annotation. A non-null reference passes through unchanged.
	 */
	private EngineReference resolveFont(FontFaceInfo parentFontProgram, String text, EngineReference parentFont) {
		if (parentFontProgram != null && parentFont == null) {
			EngineReference[] replacementFont = new EngineReference[] { parentFont };
			FontResolver.findSubstituteFont(parentFontProgram, text, new FontSearchOptions(true), replacementFont);
			parentFont = replacementFont[0];
		}

		// still null font here
		if (parentFont == null) {
			parentFont = PdfObjectFactory.createFont(StringHelper.Empty, getAnnotationObject());
		}
		return parentFont;
	}

	@Override
	List<AppearanceElement> createAppearanceOperators(AnnotationBase.AppearanceKey appearanceState, AnnotationBase parent) {

		// The order matters. The stream and its resources must exist before layoutText asks
		// FontResolver for fonts, and TransGs must be in ExtGState before the gs operator that
		// names it is emitted.
		Rectangle3 rect = getDefaultBounds();
		AppearanceStream appearance = getNormalAppearanceStream();
		// A new normal appearance gets the Helv alias for Helvetica in its font names and is
		// stored under N.
		if (appearance == null) {
			appearance = com.belvovio.viewer.internal.pdf.AppearanceStream.create(getAnnotationObject());
			appearance.getResources().getFontNames().add("Helv", "Helvetica");
			getAppearance().set("N", appearance);
		}

		TextAppearance appearance2 = getDefaultAppearance();
		// When DA holds a font object but no font name, tryGetName looks the name up in the
		// stream's font-name table through slot 0 of array, and the result is passed to
		// setFontName.
		if (appearance2 != null && appearance2.getFont() != null && appearance2.getFontName() == null
				&& appearance.getResources().getFontNames() != null) {
			String[] array = new String[1];
			array[0] = null;
			appearance.getResources().getFontNames().tryGetName(getDefaultAppearance().getFont(), array);
			String fontName = array[0];
			getDefaultAppearance().setFontName(fontName);
		}

		// BBox is the annotation rectangle, and the matrix shifts by its negated lower-left
		// corner, so a rectangle starting at (100, 200) has that corner mapped to the origin.
		appearance.setBBox(getRect());
		appearance.setMatrix(new Matrix2(1, 0, 0, 1, -getRect().getLowerLeftX(), -getRect().getLowerLeftY()));

		TextFormat format = getTextFormat();
		EngineObjectStore owner = TypeHelper.cast(parent.getDictionary(), EngineObjectStore.class);
		PdfDictionary2 gs = new PdfDictionary(owner);
		// CA and ca both take getOpacity, so stroking and non-stroking alpha match; with AIS false
		// these values act as opacity rather than shape.
		gs.put("Type", new PdfName("ExtGState"));
		gs.put("AIS", new PdfBooleanObject(false));
		gs.put("CA", new PdfReal(getOpacity()));
		gs.put("ca", new PdfReal(getOpacity()));

		PdfDictionary2 d = new PdfDictionary(owner);
		d.put("TransGs", gs);
		appearance.getResources().getDictionary().put("ExtGState", d);

		// The box, border and callout come first; q is then inserted at the front, and a color
		// from TextFormat is appended for the text.
		List<AppearanceElement> ops = buildAppearanceOperators(new AnnotationBase.AppearanceKey("N"), this);
		ops.add(0, new com.belvovio.viewer.internal.pdf.operators.SaveStateOperator());
		ops.add(new RgbColorOperator2(format.getColor().toRgb()));

		// Plain Contents goes to layoutText. Rich contents that fail to load as XML are laid out
		// as plain text too, while loadable rich contents reach buildRotatedAppearance only when
		// Contents is null. With neither, no text is drawn.
		String text = getContents();
		if (text == null && getRichContents() != null && !isFontSupported(getRichContents())) {
			text = getRichContents();
		}

		if (text != null) {
			ops.addAll(layoutText(text, appearance));
		} else if (getRichContents() != null && isFontSupported(getRichContents())) {
			ops.addAll(buildRotatedAppearance());
		}

		// Resulting order: gs TransGs, q, the box operators, the text color, the text, then Q. The
		// gs is inserted at index 0 last, so it comes before the q.
		ops.add(new com.belvovio.viewer.internal.pdf.operators.RestoreStateOperator());
		ops.add(0, new SetGraphicsStateOperator("TransGs"));
		return ops;
	}

	@Override
	public AnnotationType getAnnotationType() {
		return AnnotationType.FreeText;
	}

	@Override
	protected Rectangle3 getDefaultBounds() {
		Rectangle3 boundingBox = getTransformedBounds();

		if (getDictionary().containsKey("RD") && getDictionary().get("RD").toArray() != null) {
			PdfArray differences = getDictionary().get("RD").toArray();
			if (differences.getCount() >= 4) {
				double[] rawData = new double[4];
				for (int i = 0; i < 4; i++) {
					if (differences.get(i).toNumber() != null) {
						rawData[i] = differences.get(i).toNumber().getRealValue();
					}
				}

				boundingBox = new Rectangle3(boundingBox.getLowerLeftX() + rawData[0],
						boundingBox.getLowerLeftY() + rawData[1], boundingBox.getUpperRightX() - rawData[2],
						boundingBox.getUpperRightY() - rawData[3]);
			}
		}

		return boundingBox;
	}

	@Override
	void onPageChanged(Page2 oldPage, Rectangle3 oldRect) {
		// Puts back the rectangle passed as oldRect and rebuilds the appearance from it.
		setRect(oldRect);
		refreshAppearance();
	}

	@Override
	List<AppearanceElement> buildAppearanceOperators(AnnotationBase.AppearanceKey appearanceState, AnnotationBase owner) {
		List<AppearanceElement> ops = new ArrayList<AppearanceElement>();

		Rectangle3 bounds = owner.getDefaultBounds();
		int style;
		AnnotationBorder border = null;
		Color2 fgColor = Color2.Empty.copy();
		Color2 bgColor = Color2.Empty.copy();
		double width = 0;
		style = 0;

		// Creating a default border here means this annotation's getBorderStyle is non-null from
		// this point on.
		if (getBorderStyle() == null) {
			setBorderStyle(new AnnotationBorder(owner));
		}

		width = 1;

		TextFormat format = TypeHelper.cast(owner, FreeTextAnnotation2.class).getTextFormat();

		if (owner.getBorderStyle() != null) {
			border = owner.getBorderStyle();
		} else if (getBorderStyle() != null) {
			border = getBorderStyle();
		}
		bgColor = format.getColor();

		if (owner.getAppearanceBuilder() != null && (owner.getAppearanceBuilder().getColor().getAlpha() & 255) != 0) {
			bgColor = Color2.fromColor(owner.getAppearanceBuilder().getColor());
		}

		if (getAppearanceBuilder() != null && (bgColor.getAlpha() & 255) == 0) {
			Color2.fromColor(getAppearanceBuilder().getColor());
		}

		// Draw the box
		bgColor = getBackgroundColor().copy();

		ops.add(new SaveStateOperator());
		Rectangle3 currentRect = owner.getTransformedBounds();
		// The fill uses the color from getBackgroundColor; a zero alpha byte skips the fill
		// entirely.
		if ((bgColor.getAlpha() & 255) != 0) {
			ops.add(new RgbColorOperator2(bgColor.toRgb()));
			ops.add(new RectangleOperator(bounds.getLowerLeftX(), bounds.getLowerLeftY(), bounds.getWidth(),
					bounds.getHeight()));
			ops.add(new FillOperator());
		}

		if (border != null) {
			width = border.getWidth();
			style = border.getStyle();
		}

		fgColor = getTextColor().copy();
		if ((fgColor.getAlpha() & 255) != 0) {
			ops.add(new SaveStateOperator());
			ops.add(new RgbColorOperator3(fgColor.toRgb()));
			ops.addAll(buildCalloutPath());

			// The rectangle is inset by half the width so the stroke stays inside bounds: width 2
			// on a 100 by 50 box gives a path from (1,1) sized 98 by 48.
			if (width > 0) {
				// Border styles: 1 dashed, 2 beveled, 3 inset, 4 underline
				if (style == 4) {
					// Style 4 draws a single line half a width above the bottom, across the box
					// width, instead of a rectangle.
					ops.add(new MoveToOperator(0, width / 2));
					ops.add(new LineToOperator(bounds.getWidth(), border.getWidth() / 2));
				} else {
					ops.add(new RectangleOperator(bounds.getLowerLeftX() + width / 2,
							bounds.getLowerLeftY() + width / 2, bounds.getWidth() - width, bounds.getHeight() - width));
				}

				ops.add(new LineWidthOperator2(width));
				// Dashed borders default to a single 3-unit dash; a dash pattern on the border
				// style supplies the dash length and gap instead.
				if (border != null && style == 1) {
					int[] floatArray = new int[] { 3 };

					if ((getBorderStyle()).getDashPattern() != null) {
						floatArray = new int[] { (getBorderStyle()).getDashPattern().getDashLength(),
								(getBorderStyle()).getDashPattern().getGapLength() };
					}

					ops.add(new DashOperator(floatArray, 0));
				}

				ops.add(new ClosePathStrokeOperator());

				// Styles 2 and 3 add two strokes inside the border, one along the bottom and right
				// and one along the top and left. Style 2 draws the first in dark gray and the
				// second in light gray, and style 3 swaps them.
				if (style == 2 || style == 3) {
					Color2 light = Color2.fromRgb(192, 192, 192).copy();
					Color2 dark = Color2.fromRgb(64, 64, 64).copy();

					ops.add(new RgbColorOperator3(
							(getBorderStyle().getStyle() == 2) ? dark.toRgb() : light.copy().toRgb()));
					ops.add(new MoveToOperator((border.getWidth()), 3 * border.getWidth() / 2));
					ops.add(new LineToOperator(bounds.getWidth() - 3 * border.getWidth() / 2, 3 * border.getWidth() / 2));
					ops.add(new LineToOperator(bounds.getWidth() - 3 * border.getWidth() / 2,
							bounds.getHeight() - 3 * border.getWidth() / 2));
					ops.add(new StrokeOperator());

					ops.add(new RgbColorOperator3(
							(border.getStyle() == 2) ? light.toRgb() : dark.copy().toRgb()));
					ops.add(new MoveToOperator(bounds.getWidth() - border.getWidth(),
							bounds.getHeight() - 3 * border.getWidth() / 2));
					ops.add(new LineToOperator(3 * border.getWidth() / 2, bounds.getHeight() - 3 * border.getWidth() / 2));
					ops.add(new LineToOperator(3 * border.getWidth() / 2, 3 * border.getWidth() / 2));
					ops.add(new StrokeOperator());
				}
			}

			ops.add(new RestoreStateOperator());
		}

		ops.add(new RestoreStateOperator());
		// The clip is the transformed bounds shrunk by the full border width on every side:
		// (0,0)-(100,50) with width 1 clips to (1,1) sized 98 by 48.
		ops.add(new RectangleOperator(currentRect.getLowerLeftX() + width, currentRect.getLowerLeftY() + width,
				currentRect.getWidth() - width * 2, currentRect.getHeight() - width * 2));

		ops.add(new ClipOperator());
		ops.add(new NoPaintOperator());

		return ops;
	}

	/**
	 * A piece of a line during wrapping: a whole word, or one character of a word too wide to fit;
	 * wordEnd marks where a space follows.
	 */
	private static class TextChunk {
		private String text;
		private boolean wordEnd;

		public TextChunk(String text, boolean wordEnd) {
			this.text = text;
			this.wordEnd = wordEnd;
		}

		public String getText() {
			return text;
		}

		public boolean isWordEnd() {
			return wordEnd;
		}
	}

	/**
	 * Gets the callout points.
	 * 
	 * @return The points
	 */
	public final DoublePoint[] getCalloutPoints() {
		// Reads the first six numbers of CL as three points, ignoring any further entries; a
		// non-numeric entry becomes 0. Returns null when CL is absent, is not an array, or has
		// fewer than six entries, so a four-number callout gives null.
		if (getDictionary().containsKey("CL") && getDictionary().get("CL").toArray() != null
				&& getDictionary().get("CL").toArray().getCount() >= 6) {
			PdfArray array = getDictionary().get("CL").toArray();
			DoublePoint[] points = new DoublePoint[3];
			for (int i = 0; i < 3; i++) {
				double x = 0;
				double y = 0;

				if (array.get(i * 2).toNumber() != null) {
					x = array.get(i * 2).toNumber().getDoubleValue();
				}

				if (array.get(i * 2 + 1).toNumber() != null) {
					y = array.get(i * 2 + 1).toNumber().getDoubleValue();
				}
				points[i] = new DoublePoint(x, y);
			}

			return points;
		}

		return null;
	}
}
