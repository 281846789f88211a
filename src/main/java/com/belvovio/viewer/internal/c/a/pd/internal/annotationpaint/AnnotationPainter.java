/*
 * Turns text, image and path annotation objects into a list of PDF drawing operators and registers
 * the fonts and image XObjects they need in the page's resource dictionary. addAnnotation picks a
 * handler by the object's runtime type, and each handler appends operators to the shared operators
 * list, mostly bracketed by save/restore state pairs. Coordinates are flipped against the height
 * of pageBox, so y grows upward, and converted with GeometryUtils.toPoints before they are
 * emitted. Callers read the accumulated result through getOperators after adding every annotation.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.annotationpaint;

import com.belvovio.viewer.internal.pdf.EmptyField;
import com.belvovio.viewer.internal.pdf.TransformMatrix;
import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.pdf.PenDocumentRef;
import com.belvovio.viewer.internal.pdf.Page2;
import com.belvovio.viewer.internal.pdf.Rectangle3;
import com.belvovio.viewer.internal.pdf.PageResources;
import com.belvovio.viewer.internal.pdf.operators.RestoreStateOperator;
import com.belvovio.viewer.internal.pdf.operators.SaveStateOperator;
import com.belvovio.viewer.internal.pdf.operators.LineToOperator;
import com.belvovio.viewer.internal.pdf.operators.MoveTextOperator;
import com.belvovio.viewer.internal.pdf.operators.MoveToOperator;
import com.belvovio.viewer.internal.c.a.pd.operators.FontOperator;
import com.belvovio.viewer.internal.pdf.operators.MarkedContentOperator;
import com.belvovio.viewer.internal.pdf.operators.LineWidthOperator2;
import com.belvovio.viewer.internal.pdf.operators.RgbColorOperator2;
import com.belvovio.viewer.internal.pdf.operators.RgbColorOperator3;
import com.belvovio.viewer.internal.pdf.operators.TextShowOperator3;
import com.belvovio.viewer.internal.pdf.operators.BeginTextOperator;
import com.belvovio.viewer.internal.pdf.operators.ClosePathOperator;
import com.belvovio.viewer.internal.pdf.operators.ClosePathStrokeOperator;
import com.belvovio.viewer.internal.pdf.operators.ConcatenateMatrix;
import com.belvovio.viewer.internal.pdf.operators.CurveTo;
import com.belvovio.viewer.internal.pdf.operators.CurveToV;
import com.belvovio.viewer.internal.pdf.operators.InvokeXObject;
import com.belvovio.viewer.internal.pdf.operators.EndMarkedContent;
import com.belvovio.viewer.internal.pdf.operators.EndText;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReal;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.LazyStream;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.Array2;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry4.GeometryUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry4.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.util.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.drawparam.ExternalFormRef;
import com.belvovio.viewer.internal.c.a.pd.internal.pagecontent2.PathObject;
import com.belvovio.viewer.internal.c.a.pd.internal.page.TextPosition;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Int64Formatter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;

class AnnotationPainter
{
	/**
	 * Source of font resources and raw image streams, always queried together with document.
	 */
	private final OfdReader resources;
	private final com.belvovio.viewer.internal.ofd.OfdContainer document;
	/**
	 * Page resources that receive font names and image XObject entries; the handlers write into
	 * them as a side effect.
	 */
	private final PageResources page;
	/**
	 * Only its height is read, to flip each y coordinate so that it grows upward.
	 */
	private final com.belvovio.viewer.internal.c.a.pd.internal.geometry4.Rectangle2 pageBox;
	/**
	 * Its color is the fallback used by convertColor when an annotation carries no color of its
	 * own; it may be null.
	 */
	private final ExternalFormRef appearance;
	/**
	 * Accumulates operators in emission order, and that order is the drawing order, so handlers
	 * must append balanced save/restore and begin/end pairs.
	 */
	private final GenericList<PenDocumentRef> operators = new GenericList<PenDocumentRef>();

	/**
	 * Copies the list into a new array, so later additions do not change an array already
	 * returned.
	 */
	final PenDocumentRef[] getOperators()
	{
		return this.operators.toArray(new PenDocumentRef[0]);
	}

	AnnotationPainter(OfdReader resources, com.belvovio.viewer.internal.ofd.OfdContainer document,
		PageResources page, com.belvovio.viewer.internal.c.a.pd.internal.geometry4.Rectangle2 pageBox,
		ExternalFormRef appearance)
	{
		this.resources = resources;
		this.document = document;
		this.page = page;
		this.pageBox = pageBox;
		this.appearance = appearance;
	}

	/**
	 * Each type test is independent rather than else-if, so an object matching several of the
	 * three types is handled by each matching handler in the order text, image, path; an object
	 * matching none adds nothing.
	 */
	final void addAnnotation(Page2 targetPage, Object annotationObject)
	{
		com.belvovio.viewer.internal.c.a.pd.internal.pagecontent2.GraphicsState graphicsState =
			com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper.tryCast(annotationObject,
				com.belvovio.viewer.internal.c.a.pd.internal.pagecontent2.GraphicsState.class);
		if (graphicsState != null)
		{
			this.addTextAnnotation(graphicsState);
		}

		com.belvovio.viewer.internal.c.a.pd.internal.pagecontent2.Annotation2 imageAnnotation =
			com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper.tryCast(annotationObject,
				com.belvovio.viewer.internal.c.a.pd.internal.pagecontent2.Annotation2.class);
		if (imageAnnotation != null)
		{
			this.addImageAnnotation(imageAnnotation, targetPage);
		}

		PathObject pathObject = com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper
			.tryCast(annotationObject, PathObject.class);
		if (pathObject != null)
		{
			this.addPathAnnotation(pathObject);
		}
	}

	/**
	 * Parses the color's component text into numbers. Callers divide the first three by 255, so
	 * components are expected on a 0-255 scale, e.g. "255 128 0" becomes 1.0, about 0.502 and 0.0.
	 */
	private double[] convertColor(com.belvovio.viewer.internal.c.a.pd.internal.drawparam.Color2 color)
	{
		if (color != null)
		{
			return com.belvovio.viewer.internal.c.a.pd.internal.geometry4.GeometryUtils
				.parseDoubles(color.getComponentText());
		}

		if (this.appearance != null && this.appearance.getColor() != null)
		{
			return com.belvovio.viewer.internal.c.a.pd.internal.geometry4.GeometryUtils
				.parseDoubles(this.appearance.getColor().getComponentText());
		}

		// Returns null when neither the annotation nor the appearance has a color, and callers
		// then emit no color operator.
		return null;
	}

	private void addTextAnnotation(com.belvovio.viewer.internal.c.a.pd.internal.pagecontent2.GraphicsState textAnnotation)
	{
		// Stays true for an empty run array too, so an annotation with no runs emits nothing at
		// all.
		boolean allBlank = true;
		TextPosition[] runs = textAnnotation.getTextRuns();
		for (TextPosition run : runs)
		{
			allBlank &= StringHelper.isBlank(run.getName());
			if (!allBlank)
			{
				break;
			}
		}

		if (allBlank)
		{
			return;
		}

		// This save is matched by the restore at the end of the method, which keeps the font and
		// fill color from leaking into later annotations.
		this.operators.addItem(new SaveStateOperator());
		com.belvovio.viewer.internal.c.a.pd.internal.geometry4.Rectangle2 rect =
			com.belvovio.viewer.internal.c.a.pd.internal.geometry4.Rectangle2
				.parse(textAnnotation.getRectText());
		com.belvovio.viewer.internal.c.a.pd.internal.geometry4.Matrix2 matrix =
			com.belvovio.viewer.internal.c.a.pd.internal.geometry4.Matrix2
				.parse(textAnnotation.getMatrixText());

		// The font size is scaled by the horizontal scale only when a matrix exists, is not
		// unit-vertical and has a positive scaleX; e.g. size 3.5 with scaleX 2 gives 7 before
		// toPoints.
		double size = matrix != null && !matrix.isUnitVertical() && matrix.getScaleX() > 0.0d
			? textAnnotation.getFontSize() * matrix.getScaleX()
			: textAnnotation.getFontSize();
		EmptyField font = this.resources.getFontResource(this.document, textAnnotation.getFontId());
		// This is called before resolveName so that the page's font resources are set up before
		// the font is looked up.
		PdfFactory.setResourcesFlag(this.page, true);
		// One-element out-parameter: resolveName writes the resource name under which the font is
		// registered, and that name is what FontOperator selects.
		String[] fontNames = new String[1];
		this.page.getFontResources().resolveName(font, fontNames);
		this.operators.add(new FontOperator(fontNames[0],
			com.belvovio.viewer.internal.c.a.pd.internal.geometry4.GeometryUtils.toPoints(size)));

		// The fill color is set once for all runs of this annotation.
		double[] fillColor = this.convertColor(textAnnotation.getFillColor());
		if (fillColor != null)
		{
			this.operators.add(new RgbColorOperator2(
				fillColor[0] / 255.0d,
				fillColor[1] / 255.0d,
				fillColor[2] / 255.0d));
		}

		for (TextPosition run : textAnnotation.getTextRuns())
		{
			// &amp; is decoded after &lt; and &gt;, so "&amp;lt;" ends up as the literal "&lt;"
			// and not "<". Newlines and &copy; are dropped. advances and spacing are sized from
			// the decoded length.
			String text = run.getName()
				.replace("&lt;", "<")
				.replace("&gt;", ">")
				.replace("&amp;", "&")
				.replace("\n", "")
				.replace("&nbsp;", " ")
				.replace("&quot;", "\"")
				.replace("&copy;", "")
				.replace("&apos;", "'");

			// Advances and spacing are sized from the decoded text length, so either result is
			// indexed per character of text, not of the raw run name.
			double[] advances = com.belvovio.viewer.internal.c.a.pd.internal.geometry4.GeometryUtils
				.parseTransformed(run.getType(), text.length(), matrix);
			double[] spacing = com.belvovio.viewer.internal.c.a.pd.internal.geometry4.GeometryUtils
				.parseRaw(run.getValue(), text.length(), matrix);
			// Run offsets are relative to the annotation rectangle, so its origin is added to
			// place them on the page.
			double posX = run.getX() + rect.getX();
			double posY = run.getY() + rect.getY();
			double angle = matrix != null ? matrix.getRotation() : 0.0d;
			// Only unrotated text honors per-character advances and spacing; rotated runs are
			// drawn as one string from a single origin.
			if (angle == 0.0d)
			{
				this.addTextPositioned(font, this.operators, posX, posY, this.pageBox, text, advances, spacing);
			}
			else
			{
				this.addRotatedText(font, this.operators, posX, posY, this.pageBox, text, angle);
			}
		}

		this.operators.add(new RestoreStateOperator());
	}

	/**
	 * Places the whole string through a concatenated matrix instead of a text move, so that
	 * rotation applies to the glyphs. The save/restore pair keeps the matrix from affecting later
	 * runs.
	 */
	private void addRotatedText(EmptyField font, GenericList<PenDocumentRef> operators, double x, double y,
		Rectangle2 rect, String text, double angle)
	{
		// rect is the page box, so y is flipped against its height, e.g. height 297 and y 20 give
		// 277 before toPoints.
		double pointX = com.belvovio.viewer.internal.c.a.pd.internal.geometry4.GeometryUtils.toPoints(x);
		double pointY = com.belvovio.viewer.internal.c.a.pd.internal.geometry4.GeometryUtils
			.toPoints(rect.getHeight() - y);
		operators.addItem(new SaveStateOperator());
		operators.addItem(new BeginTextOperator());

		TransformMatrix identity = new TransformMatrix(1.0d, 0.0d, 0.0d, 1.0d, 0.0d, 0.0d);
		TransformMatrix rotation = TransformMatrix.rotation(angle);
		TransformMatrix translation = new TransformMatrix(1.0d, 0.0d, 0.0d, 1.0d, pointX, pointY);
		// Multiplying by the identity changes nothing, so the result is rotation combined with the
		// translation to the flipped point.
		TransformMatrix matrix = identity.multiply(rotation).multiply(translation);
		operators.addItem(new ConcatenateMatrix(matrix));
		operators.addItem(new TextShowOperator3(text, font));
		operators.addItem(new EndText());
		operators.addItem(new RestoreStateOperator());
	}

	private void addTextPositioned(EmptyField font, GenericList<PenDocumentRef> operators, double x, double y,
		Rectangle2 rect, String text, double[] advances, double[] spacing)
	{
		// Spacing triggers a split into separately positioned pieces; without it the whole text is
		// one run that starts at index 0 of advances.
		if (spacing != null)
		{
			this.addCharacterSpacedText(font, operators, x, y, rect, text, advances, spacing);
		}
		else
		{
			// One-element array used as an in-out cursor, which addTextRun advances past each
			// drawn character.
			double[] cursor = new double[] { x };
			this.addTextRun(font, operators, cursor, y, rect, text, 0, advances);
			double endX = cursor[0];
		}
	}

	/**
	 * Walks spacing, not text, so it relies on spacing having no more entries than text has
	 * characters. Each nonzero gap ends the current piece: the piece is drawn, x moves to where
	 * its advances ended and y shifts by the gap. For example "abc" with spacing [0, 2, 0] draws
	 * "ab" at (x, y), then "c" at the advanced x and y + 2.
	 */
	private void addCharacterSpacedText(EmptyField font, GenericList<PenDocumentRef> operators, double x, double y,
		Rectangle2 rect, String text, double[] advances, double[] spacing)
	{
		TextBuilder builder = new TextBuilder();
		int runStart = 0;
		for (int index = 0; index < spacing.length; index++)
		{
			builder.append(text.charAt(index));
			double gap = spacing[index];
			if (gap != 0.0d)
			{
				double[] cursor = new double[] { x };
				this.addTextRun(font, operators, cursor, y, rect, builder.toString(), runStart, advances);
				x = cursor[0];
				y += gap;
				builder = new TextBuilder();
				// runStart records where the next piece begins in the full text, so addTextRun
				// reads the matching advances.
				runStart = index + 1;
			}
		}

		// Draws the characters collected after the last nonzero gap; the check skips an empty
		// tail.
		if (builder.getLength() > 0)
		{
			double[] cursor = new double[] { x };
			this.addTextRun(font, operators, cursor, y, rect, builder.toString(), runStart, advances);
			double endX = cursor[0];
		}
	}

	/**
	 * With advances, each character gets its own text object, and cursor[0] moves by
	 * advances[runStart + index]; e.g. runStart 2 makes the first character use advances[2].
	 * Without advances the text is drawn in one piece and the cursor is left unchanged.
	 */
	private void addTextRun(EmptyField font, GenericList<PenDocumentRef> operators, double[] cursor, double y,
		Rectangle2 rect, String text, int runStart, double[] advances)
	{
		if (advances != null)
		{
			for (int index = 0; index < text.length(); index++)
			{
				String ch = Char.toText(text.charAt(index));
				this.addTextSegment(font, operators, cursor[0], y, rect, ch);
				double advance = advances[runStart + index];
				cursor[0] += advance;
			}
		}
		else
		{
			this.addTextSegment(font, operators, cursor[0], y, rect, text);
		}
	}

	/**
	 * Emits one self-contained begin/move/show/end text block at the flipped point, so each
	 * segment starts from a fresh text matrix and positions are absolute.
	 */
	private void addTextSegment(EmptyField font, GenericList<PenDocumentRef> operators, double x, double y,
		Rectangle2 rect, String text)
	{
		double pointX = com.belvovio.viewer.internal.c.a.pd.internal.geometry4.GeometryUtils.toPoints(x);
		double pointY = com.belvovio.viewer.internal.c.a.pd.internal.geometry4.GeometryUtils
			.toPoints(rect.getHeight() - y);
		operators.addItem(new BeginTextOperator());
		operators.addItem(new MoveTextOperator(pointX, pointY));
		operators.addItem(new TextShowOperator3(text, font));
		operators.addItem(new EndText());
	}

	/**
	 * Parses space-separated path data into operators. The outer save/restore limits the line
	 * width and stroke color to this path, and the path is closed and stroked once at the end.
	 */
	private void addPathAnnotation(PathObject pathObject)
	{
		this.operators.addItem(new SaveStateOperator());
		com.belvovio.viewer.internal.c.a.pd.internal.geometry4.Rectangle2 rect =
			com.belvovio.viewer.internal.c.a.pd.internal.geometry4.Rectangle2
				.parse(pathObject.getRectText());
		double lineWidth = pathObject.getLineWidth();
		com.belvovio.viewer.internal.c.a.pd.internal.geometry4.Matrix2 matrix =
			com.belvovio.viewer.internal.c.a.pd.internal.geometry4.Matrix2
				.parse(pathObject.getMatrixText());
		// Line width follows only the horizontal scale; e.g. width 0.5 with scaleX 2 gives 1
		// before toPoints.
		if (matrix != null)
		{
			lineWidth *= matrix.getScaleX();
		}

		this.operators.addItem(new LineWidthOperator2(
			com.belvovio.viewer.internal.c.a.pd.internal.geometry4.GeometryUtils.toPoints(lineWidth)));
		double[] strokeColor = this.convertColor(pathObject.getStrokeColor());
		if (strokeColor != null)
		{
			this.operators.addItem(new RgbColorOperator3(
				strokeColor[0] / 255.0d,
				strokeColor[1] / 255.0d,
				strokeColor[2] / 255.0d));
		}

		// Tokens are either path commands or the numeric operands that follow them
		String[] tokens = StringHelper.split(pathObject.getPathData(), new char[] { ' ' },
			(short) 1);
		// One buffer is reused for every command; only coordCount is reset, so slots a command
		// does not supply keep earlier values, and each operator reads only the slots it needs.
		double[] coords = new double[6];
		int coordCount = 0;
		String command = null;
		for (int index = 0; index < tokens.length; index++)
		{
			String token = tokens[index];
			double[] parsed = new double[1];
			// Numeric tokens collect as operands of the pending command. A non-numeric token first
			// flushes the previous command with what it gathered, then becomes the new pending
			// command. Operands beyond the sixth for one command are dropped.
			if (DoubleHelper.tryParse(token, 36,
				CultureInfo2.getInvariantCulture(), parsed))
			{
				if (coordCount < coords.length)
				{
					coords[coordCount] = parsed[0];
				}
				// Still counted past six, though those values are not stored.
				coordCount++;
			}
			else
			{
				if (command != null)
				{
					this.addPathSegment(command, coords, matrix, rect);
					coordCount = 0;
				}

				command = token;
			}
		}

		// Flushes the last pending command, which no later command token would otherwise trigger.
		this.addPathSegment(command, coords, matrix, rect);
		this.operators.addItem(new ClosePathStrokeOperator());
		this.operators.addItem(new RestoreStateOperator());
	}

	/**
	 * Rewrites each coordinate pair in place: x is the rectangle's x plus the transformed x, and y
	 * is the page height minus the rectangle's y plus the transformed y, both through toPoints.
	 * All three pairs are converted whatever the command needs.
	 */
	private void addPathSegment(String command, double[] coords,
		com.belvovio.viewer.internal.c.a.pd.internal.geometry4.Matrix2 matrix,
		com.belvovio.viewer.internal.c.a.pd.internal.geometry4.Rectangle2 rect)
	{
		// Convert coordinate pairs in place to PDF page space (origin at the bottom)
		for (int index = 1; index < coords.length; index += 2)
		{
			double x = rect.getX() + com.belvovio.viewer.internal.c.a.pd.internal.geometry4.GeometryUtils
				.transformX(coords[index - 1], coords[index], matrix);
			double y = this.pageBox.getHeight() - (rect.getY() + com.belvovio.viewer.internal.c.a.pd.internal.geometry4.GeometryUtils
				.transformY(coords[index - 1], coords[index], matrix));
			coords[index - 1] = com.belvovio.viewer.internal.c.a.pd.internal.geometry4.GeometryUtils.toPoints(x);
			coords[index] = com.belvovio.viewer.internal.c.a.pd.internal.geometry4.GeometryUtils.toPoints(y);
		}

		// The index into PATH_COMMANDS picks the operator: S and M move, L draws a line, C closes
		// the subpath, B draws a six-value curve and Q a four-value curve. Any index without a
		// case, such as A's 6, emits nothing.
		switch (PATH_COMMANDS.indexOf(command))
		{
			case 0:
			case 1:
				this.operators.addItem(new MoveToOperator(coords[0], coords[1]));
				return;
			case 2:
				this.operators.addItem(new LineToOperator(coords[0], coords[1]));
				return;
			case 5:
				this.operators.addItem(new CurveToV(coords[0], coords[1], coords[2], coords[3]));
				return;
			case 4:
				this.operators.addItem(new CurveTo(coords[0], coords[1], coords[2], coords[3], coords[4],
					coords[5]));
				return;
			case 3:
				this.operators.addItem(new ClosePathOperator());
				return;
		}
	}

	private void addImageAnnotation(com.belvovio.viewer.internal.c.a.pd.internal.pagecontent2.Annotation2 imageAnnotation,
		Page2 targetPage)
	{
		com.belvovio.viewer.internal.c.a.pd.internal.geometry4.Rectangle2 rect =
			com.belvovio.viewer.internal.c.a.pd.internal.geometry4.Rectangle2
				.parse(imageAnnotation.getRectText());
		com.belvovio.viewer.internal.c.a.pd.internal.geometry4.Matrix2 matrix =
			com.belvovio.viewer.internal.c.a.pd.internal.geometry4.Matrix2
				.parse(imageAnnotation.getMatrixText());
		// The XObject name is "Im" followed by the image id, e.g. id 12 gives "Im12", so the same
		// id reuses and replaces the same resource entry.
		String name = StringHelper.concat(new String[] { "Im",
			Int64Formatter.format(imageAnnotation.getImageId()) });

		// The same stream is handed to the fallback if decoding throws.
		Stream stream = this.resources.getResourceStream(this.document, imageAnnotation.getImageId());
		try
		{
			this.drawDecodedImage(targetPage, name, rect, matrix, stream);
		}
		catch (RuntimeException e)
		{
			// The image could not be decoded; embed the raw data as a 1-bit gray image instead
			this.drawRawImage(targetPage, name, rect, stream);
		}
	}

	/**
	 * Wraps the stream as an indirect object under a fresh id with generation 0, registers it
	 * under name in the page XObject dictionary and draws it as an artifact.
	 */
	private void drawDecodedImage(Page2 targetPage, String name,
		com.belvovio.viewer.internal.c.a.pd.internal.geometry4.Rectangle2 rect,
		com.belvovio.viewer.internal.c.a.pd.internal.geometry4.Matrix2 matrix, Stream stream)
	{
		EngineObjectStore store = targetPage.getPageObject();
		Array2 data = PdfFactory.createStreamObject(stream, 100, store);
		PdfReference reference = PdfObjectFactory.createIndirectObject(store,
			store.getContext().nextId(),
			0,
			data);
		reference.getDictionary().set("Name", new PdfName(name));
		// The XObject dictionary is created on first use, so the put below always has a dictionary
		// to write into.
		if (!PdfFactory.getResourceDictionary(this.page).containsKey("XObject"))
		{
			PdfFactory.getResourceDictionary(this.page).put("XObject", new PdfDictionary(store));
		}

		PdfFactory.getResourceDictionary(this.page).get("XObject").asDictionary().put(name, reference);
		// The corners come from the flipped top edge (height minus y) and bottom edge (height
		// minus y minus h); e.g. x 10, y 20, w 50, h 30 on a page of height 297 give x 10 to 60
		// and y 277 to 247 before toPoints.
		TransformMatrix placement = this.buildMatrix(new Rectangle3(
			GeometryUtils.toPoints(rect.getX()),
			GeometryUtils.toPoints(this.pageBox.getHeight() - rect.getY()),
			GeometryUtils.toPoints(rect.getX() + rect.getWidth()),
			GeometryUtils.toPoints(this.pageBox.getHeight() - rect.getY() - rect.getHeight())));
		// The marked-content begin and end must stay paired around the save/restore block.
		this.operators.addItem(new MarkedContentOperator("Artifact"));
		this.operators.addItem(new SaveStateOperator());
		this.operators.addItem(new ConcatenateMatrix(placement));
		this.operators.addItem(new InvokeXObject(name));
		this.operators.addItem(new RestoreStateOperator());
		this.operators.addItem(new EndMarkedContent());
	}

	/**
	 * No extra scaling: both scale factors are 1, so only the rectangle's size and lower-left
	 * corner shape the matrix.
	 */
	private TransformMatrix buildMatrix(Rectangle3 rect)
	{
		return this.buildScaledMatrix(rect, new Double[1], 1.0d, 1.0d);
	}

	/**
	 * Maps the unit square onto the rectangle: it scales by width and height, optionally by the
	 * extra factors, then translates to the lower-left corner as Rectangle3 reports it.
	 */
	private TransformMatrix buildScaledMatrix(Rectangle3 rect, Double[] scratch, double scaleX, double scaleY)
	{
		TransformMatrix matrix = new TransformMatrix(rect.getWidth(), 0.0d, 0.0d, rect.getHeight(), 0.0d, 0.0d);
		// The extra scale is multiplied in only when a factor differs from 1, so the default path
		// stays a pure size and translation.
		if (scaleX != 1.0d || scaleY != 1.0d)
		{
			matrix = matrix.multiply(new TransformMatrix(scaleX, 0.0d, 0.0d, scaleY, 0.0d, 0.0d));
		}

		return matrix.multiply(new TransformMatrix(1.0d, 0.0d, 0.0d, 1.0d, rect.getLowerLeftX(), rect.getLowerLeftY()));
	}

	/**
	 * Fallback that describes the stream as a gray image with one bit per component, sized from
	 * the rectangle, and registers and places it exactly like drawDecodedImage.
	 */
	private void drawRawImage(Page2 targetPage, String name,
		com.belvovio.viewer.internal.c.a.pd.internal.geometry4.Rectangle2 rect, Stream stream)
	{
		EngineObjectStore store = targetPage.getPageObject();
		com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2 dict =
			PdfObjectFactory.createEmptyDictionary(store);
		dict.put("Type", new PdfName("XObject"));
		dict.put("Subtype", new PdfName("Image"));
		dict.put("ColorSpace", new PdfName("DeviceGray"));
		// Width and Height come from the annotation rectangle converted with toPoints, not from
		// the image data.
		dict.put("Width", new PdfReal(
			com.belvovio.viewer.internal.c.a.pd.internal.geometry4.GeometryUtils
				.toPoints(rect.getWidth())));
		dict.put("Height", new PdfReal(
			com.belvovio.viewer.internal.c.a.pd.internal.geometry4.GeometryUtils
				.toPoints(rect.getHeight())));
		dict.put("BitsPerComponent", new PdfReal(1.0d));
		com.belvovio.viewer.internal.c.a.pd.internal.stream.StreamHandle handle =
			PdfObjectFactory.createStreamHandle(
				com.belvovio.viewer.internal.c.a.pd.internal.filters4.FilterFactory
					.createFilter(7),
				dict,
				stream);
		// The stream is wrapped lazily, so its data is read through the handle when the object is
		// used rather than here.
		LazyStream lazyStream = new LazyStream(store, handle);
		PdfReference reference = PdfObjectFactory.createIndirectObject(store,
			store.getContext().nextId(),
			0,
			lazyStream);
		reference.getDictionary().set("Name", new PdfName(name));
		if (!PdfFactory.getResourceDictionary(this.page).containsKey("XObject"))
		{
			PdfFactory.getResourceDictionary(this.page).put("XObject", new PdfDictionary(store));
		}

		PdfFactory.getResourceDictionary(this.page).get("XObject").asDictionary().put(name, reference);
		// The placement repeats the one in drawDecodedImage, so both paths put an image in the
		// same place on the page.
		TransformMatrix placement = this.buildMatrix(new Rectangle3(
			GeometryUtils.toPoints(rect.getX()),
			GeometryUtils.toPoints(this.pageBox.getHeight() - rect.getY()),
			GeometryUtils.toPoints(rect.getX() + rect.getWidth()),
			GeometryUtils.toPoints(this.pageBox.getHeight() - rect.getY() - rect.getHeight())));
		this.operators.addItem(new MarkedContentOperator("Artifact"));
		this.operators.addItem(new SaveStateOperator());
		this.operators.addItem(new ConcatenateMatrix(placement));
		this.operators.addItem(new InvokeXObject(name));
		this.operators.addItem(new RestoreStateOperator());
		this.operators.addItem(new EndMarkedContent());
	}

	// Path commands; the index selects the operator emitted in addPathSegment
	private static final NameIndex PATH_COMMANDS = new NameIndex("S", "M", "L", "C", "B", "Q", "A");
}
