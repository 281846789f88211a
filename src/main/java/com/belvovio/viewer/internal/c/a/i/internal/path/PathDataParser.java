/*
 * Turns a compact path string into an array of drawing command objects, each scaled and shifted
 * into place. parsePath first runs normalizePathData so that command letters and minus signs
 * become separate space-separated tokens. It then walks the tokens and maps each letter through
 * the commandLetters table to a command object. A per-command helper reads that command's numbers,
 * stores the transformed points on the object and returns the index of the next unread token. A
 * letter stays the current command, so later numbers repeat it, and buildEllipse is a separate
 * entry that yields a closed full ellipse for the keyword ellipse.
 */
package com.belvovio.viewer.internal.c.a.i.internal.path;

import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.common.api.drawing.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.common.api.drawing.internal.parsing.FloatParser;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.rendering.page2.TreeNode;
import com.belvovio.viewer.internal.common.api.drawing.rendering.page2.style2.commands.ArcEllipse;
import com.belvovio.viewer.internal.common.api.drawing.rendering.page2.style2.commands.ArcTo;
import com.belvovio.viewer.internal.common.api.drawing.rendering.page2.style2.commands.ClosePath;
import com.belvovio.viewer.internal.common.api.drawing.rendering.page2.style2.commands.ConditionalOperand;
import com.belvovio.viewer.internal.common.api.drawing.rendering.page2.style2.commands.ContextPolicies;
import com.belvovio.viewer.internal.common.api.drawing.rendering.page2.style2.commands.CrossPaintContext;
import com.belvovio.viewer.internal.common.api.drawing.rendering.page2.style2.commands.CubicCurve;
import com.belvovio.viewer.internal.common.api.drawing.rendering.page2.style2.commands.BigNumber;
import com.belvovio.viewer.internal.common.api.drawing.rendering.page2.style2.commands.LabelSize;
import com.belvovio.viewer.internal.common.api.drawing.rendering.page2.style2.commands.AllocatorFactory;
import com.belvovio.viewer.internal.common.api.drawing.rendering.page2.style2.commands.ItemCollection3;
import com.belvovio.viewer.internal.common.api.drawing.rendering.page2.style2.commands.QuadraticCurve;

public final class PathDataParser {
	/**
	 * The case numbers in parsePath line up with the order of these entries: entry 0 is the
	 * keyword used by buildEllipse, and from 1 on the lower-case and upper-case form of each
	 * letter sit side by side, so each pair of case labels covers both. Reordering entries changes
	 * which element a letter builds.
	 */
	private static final StringIndex commandLetters = new StringIndex("ellipse", "l", "L", "m", "M", "u", "U", "c", "C", "b", "B", "v", "V", "H", "h", "w", "W", "z", "Z", "n", "N", "f",
			"F", "s", "S", "y", "Y", "x", "X");

	/**
	 * Yields an empty array unless data is exactly the entry-0 keyword; otherwise it yields three
	 * elements attached to parent: a 0 to 360 degree ArcEllipse filling rectF, then ClosePath,
	 * then ArcTo.
	 */
	public static ItemCollection3[] buildEllipse(String data, TreeNode parent, RectangleF2 rectF) {
		ObjectList<ItemCollection3> elements = new ObjectList<ItemCollection3>();
		if (commandLetters.indexOf(data) == 0) {
			ArcEllipse ellipse = new ArcEllipse(parent);
			ellipse.setUpperCase(true);
			ellipse.setKind(3);
			ellipse.setBounds(rectF);
			ellipse.setStartAngle(0f);
			ellipse.setEndAngle(360f);
			elements.addItem(ellipse);
		}
		if (elements.size() > 0) {
			elements.addItem(new ClosePath(parent));
			elements.addItem(new ArcTo(parent));
		}
		return elements.toArray(new ItemCollection3[0]);
	}

	/**
	 * scaleX and scaleY are narrowed to float for every helper call, and path switches the meaning
	 * of v/V and s/S. Throws when the current command has no case or when an iteration consumes no
	 * token.
	 */
	public static ItemCollection3[] parsePath(String data, TreeNode treeNode, double scaleX, double scaleY,
			PointF2 offset, boolean path) {
		// Blank input returns an empty array before normalization and splitting run.
		if ("".equals(StringHelper.trim(data))) {
			return new ItemCollection3[0];
		}

		ObjectList<ItemCollection3> elements = new ObjectList<ItemCollection3>();
		// Splitting on single spaces leaves empty strings wherever the input had runs of spaces;
		// the loop skips those.
		String[] parts = StringHelper.split(normalizePathData(data), ' ');
		int i = 0;
		// command carries over between iterations, so a numeric token with no letter before it
		// repeats the last command: l 1 2 3 4 gives two line elements. Before any letter it is
		// empty and matches no case.
		String command = StringHelper.EMPTY;

		while (i < parts.length) {
			String temp = StringHelper.trim(parts[i]);
			// start records where this iteration began, so the check after the switch can tell
			// that nothing was consumed.
			int start = i;
			if (temp.length() == 0) {
				i += 1;
				continue;
			}
			// Letters in this set that are not in commandLetters, such as A or Q, still become the
			// command and then reach the Unknown character exception.
			if (temp.length() == 1 && StringHelper.contains("ABCFHLMNQSTUVWXYZabcfhlmnqstuvwxyz", temp)) {
				command = temp;
				i += 1;
			}

			ItemCollection3 element = null;

			// Each case creates the element, sets its upper-case flag from the letter before
			// parsing, and lets a helper move i past the arguments it reads. The helper then
			// consults isOffsetApplied on that same element.
			switch (commandLetters.indexOf(command)) {
			case 1:
			case 2: {
				ConditionalOperand lineTo = new ConditionalOperand(treeNode);

				lineTo.setUpperCase("L".equals(command));

				i = parseLineTo(parts, i, lineTo, (float) scaleX, (float) scaleY, offset);

				element = lineTo;
				break;
			}
			case 3:
			case 4: {
				BigNumber moveTo = new BigNumber(treeNode);

				moveTo.setUpperCase("M".equals(command));

				i = parseMoveTo(parts, i, moveTo, (float) scaleX, (float) scaleY, offset);

				element = moveTo;
				break;
			}
			case 5:
			case 6: {
				ArcEllipse angleEllipse = new ArcEllipse(treeNode);

				angleEllipse.setUpperCase("U".equals(command));

				i = parseArcEllipse(parts, i, angleEllipse, (float) scaleX, (float) scaleY, offset);

				angleEllipse.setKind(3);

				element = angleEllipse;
				break;
			}
			case 7:
			case 8: {
				CrossPaintContext polyline = new CrossPaintContext(treeNode);

				polyline.setUpperCase("C".equals(command));

				i = parsePolyline(parts, i, polyline, (float) scaleX, (float) scaleY, offset);

				element = polyline;
				break;
			}
			case 9:
			case 10: {
				CubicCurve cubicCurveTo = new CubicCurve(treeNode);

				cubicCurveTo.setUpperCase("B".equals(command));

				i = parseCubicCurve(parts, i, cubicCurveTo, (float) scaleX, (float) scaleY, offset);

				element = cubicCurveTo;
				break;
			}
			case 11:
			case 12:
				// With path set, v/V is a vertical line that takes one number. Otherwise it is an
				// eight-number cubic curve marked alternateForm without the W variant, so it
				// differs from w/W only in the wVariant flag.
				if (path) {
					ConditionalOperand lineTo2 = new ConditionalOperand(treeNode);

					lineTo2.setUpperCase("V".equals(command));
					lineTo2.setVertical(true);

					i = parseVerticalLineTo(parts, i, lineTo2, (float) scaleX, (float) scaleY, offset);

					element = lineTo2;
				} else {
					CubicCurve curve = new CubicCurve(treeNode);
					curve.setUpperCase("V".equals(command));

					i = parseCubicCurve(parts, i, curve, (float) scaleX, (float) scaleY, offset);

					curve.setAlternateForm(true);
					curve.setWVariant(false);
					element = curve;
				}
				break;
			case 13:
			case 14: {
				ConditionalOperand lineTo3 = new ConditionalOperand(treeNode);

				lineTo3.setUpperCase("H".equals(command));
				lineTo3.setHorizontal(true);

				i = parseHorizontalLineTo(parts, i, lineTo3, (float) scaleX, (float) scaleY, offset);

				element = lineTo3;
				break;
			}
			case 15:
			case 16: {
				CubicCurve curve1 = new CubicCurve(treeNode);

				curve1.setUpperCase("W".equals(command));

				i = parseCubicCurve(parts, i, curve1, (float) scaleX, (float) scaleY, offset);

				curve1.setAlternateForm(true);
				curve1.setWVariant(true);

				element = curve1;
				break;
			}
			// z, n and f take no arguments, and i moved only because the letter token was
			// consumed. A number right after one of them trips the i == start check: z 10 throws
			// Unknown character - 10.
			case 17:
			case 18:
				element = new ClosePath(treeNode);
				break;
			case 19:
			case 20:
				element = new ArcTo(treeNode);
				break;
			case 21:
			case 22:
				element = new LabelSize(treeNode);
				break;
			case 23:
			case 24:
				// Outside path mode, s/S takes no arguments. In path mode it becomes a
				// ContextPolicies whose arguments are read by parseStrokeFill.
				if (!path) {
					element = new AllocatorFactory(treeNode);
				} else {
					ContextPolicies strokeFill = new ContextPolicies(treeNode);
					strokeFill.setUpperCase("S".equals(command));
					i = parseStrokeFill(parts, i, strokeFill, (float) scaleX, (float) scaleY, offset);
					element = strokeFill;
				}
				break;
			case 25:
			case 26: {
				QuadraticCurve quadraticCurveTo = new QuadraticCurve(treeNode);

				quadraticCurveTo.setUpperCase("Y".equals(command));
				quadraticCurveTo.setXVariant(false);

				i = parseQuadraticCurve(parts, i, quadraticCurveTo, (float) scaleX, (float) scaleY, offset);

				element = quadraticCurveTo;
				break;
			}
			// x/X and y/Y share parseQuadraticCurve and differ only in the xVariant flag.
			case 27:
			case 28: {
				QuadraticCurve quadraticCurveTo2 = new QuadraticCurve(treeNode);

				quadraticCurveTo2.setUpperCase("X".equals(command));
				quadraticCurveTo2.setXVariant(true);

				i = parseQuadraticCurve(parts, i, quadraticCurveTo2, (float) scaleX, (float) scaleY, offset);

				element = quadraticCurveTo2;
				break;
			}
			}

			// Reached when the command matches none of the cases, including the empty command
			// before any letter.
			if (element == null) {
				throw new com.belvovio.viewer.internal.common.api.drawing.internal.Exceptions.Exception(
						StringHelper.format("Unknown character - {0}", new Object[] { command }));
			}

			// Without this check, an iteration that took no letter and no argument would leave i
			// unchanged and loop forever.
			if (i == start) {
				throw new com.belvovio.viewer.internal.common.api.drawing.internal.Exceptions.Exception(
						StringHelper.format("Unknown character - {0}", new Object[] { temp }));
			}

			elements.addItem(element);
		}

		return elements.toArray(new ItemCollection3[0]);
	}

	// Separates command letters from their neighbours with spaces; a minus sign only gets a space before it.
	public static String normalizePathData(String data) {
		String temp = data;
		int i = 0;
		// Each character of the set gets a full pass over the string, upper-case letters first,
		// and later passes see the spaces that earlier passes inserted. Example: M10 20L30 40
		// becomes M10 20 L 30 40 in the L pass and M 10 20 L 30 40 in the M pass.
		while (i < "ABCFHLMNQSTUVWXYZabcfhlmnqstuvwxyz-".length()) {
			int index = StringHelper.indexOf(temp, "ABCFHLMNQSTUVWXYZabcfhlmnqstuvwxyz-".charAt(i), 0);
			while (index > -1) {
				int nextIndex = index;
				int prevIndex = index - 1;
				nextIndex++;
				int searchIndex = index;
				if (temp.length() > nextIndex) {
					// A minus sign never gets a space after it, so it stays attached to its
					// number: 10-5 becomes 10 -5.
					if (temp.charAt(nextIndex) != ' ' && temp.charAt(index) != '-') {
						temp = StringHelper.insert(temp, nextIndex, " ");
					}
					// searchIndex skips past the character just handled; when nothing follows that
					// character it stays at index.
					searchIndex = nextIndex;
				}
				// Because of prevIndex > 0, a character at position 0 or 1 never gets a space
				// before it, so the minus in 1-2 is left as is.
				if (prevIndex > 0) {
					if (temp.charAt(prevIndex) != ' ') {
						// Inserting before shifts the current character right by one, so the next
						// search starts just past the space after it. A character that ended the
						// string is found once more, but its left side is then a space and nothing
						// further is inserted.
						temp = StringHelper.insert(temp, index, " ");
					}
				}
				index = StringHelper.indexOf(temp, "ABCFHLMNQSTUVWXYZabcfhlmnqstuvwxyz-".charAt(i), searchIndex + 1);
			}
			i++;
		}
		return temp;
	}

	private static int parseLineTo(String[] parts, int i, ConditionalOperand curve, float scaleX,
			float scaleY, PointF2 offset) {
		// When the element does not take the offset, PointF2.getEmpty() replaces it, so the same
		// arithmetic serves both cases.
		if (!curve.isOffsetApplied()) {
			offset = PointF2.getEmpty();
		}

		// Needs two tokens from i. The check runs before parsing, so a short tail throws
		// ArgumentException rather than an array index error.
		if (i + 1 >= parts.length) {
			throw new ArgumentException("The LineTo has two arguments");
		}

		float x = 0;
		float y = 0;

		boolean error = false;

		float _float = 0f;
		// tryParse fills the one-slot array _out in place of an out parameter, and the same array
		// is reused for both coordinates.
		float[] _out = new float[] { _float };

		error = !FloatParser.tryParse(parts[i++], _out);
		x = _out[0];

		if (error) {
			throw new ArgumentException("The LineTo x argument expected numeric");
		}

		error = !FloatParser.tryParse(parts[i++], _out);
		y = _out[0];

		if (error) {
			throw new ArgumentException("The LineTo y argument expected numeric");
		}

		// Example: x 3, y 4, scale 2 by 0.5 and offset (10, 20) give end point (16, 22); i is
		// returned two past its entry value.
		curve.setEndPoint(new PointF2(x * scaleX + offset.getX(), y * scaleY + offset.getY()));

		return i;
	}

	private static int parseVerticalLineTo(String[] parts, int i, ConditionalOperand curve, float scaleX,
			float scaleY, PointF2 offset) {

		if (!curve.isOffsetApplied()) {
			offset = PointF2.getEmpty();
		}

		// Needs one token at i.
		if (i >= parts.length) {
			throw new ArgumentException("The LineTo must have two arguments");
		}

		float x = 0;
		float y = 0;

		boolean error = false;

		float _float = 0f;
		float[] _out = new float[] { _float };

		error = !FloatParser.tryParse(parts[i++], _out);
		y = _out[0];

		if (error) {
			throw new ArgumentException("The LineTo y argument expected numeric");
		}

		// x is left 0 and scaleX goes unused; only the y coordinate carries data.
		curve.setEndPoint(new PointF2(0, y * scaleY + offset.getY()));

		return i;
	}

	private static int parseHorizontalLineTo(String[] parts, int i, ConditionalOperand curve, float scaleX,
			float scaleY, PointF2 offset) {
		if (!curve.isOffsetApplied()) {
			offset = PointF2.getEmpty();
		}

		if (i >= parts.length) {
			throw new ArgumentException("The LineTo must have two arguments");
		}

		float x = 0;
		float y = 0;

		boolean error = false;

		float _float = 0f;
		float[] _out = new float[] { _float };

		error = !FloatParser.tryParse(parts[i++], _out);
		x = _out[0];

		if (error) {
			throw new ArgumentException("The LineTo x argument expected numeric");
		}

		// Mirrors the vertical case: y is 0, and only x is scaled and offset.
		curve.setEndPoint(new PointF2(x * scaleX + offset.getX(), 0));

		return i;
	}

	private static int parseMoveTo(String[] parts, int i, BigNumber moveTo, float scaleX,
			float scaleY, PointF2 offset) {
		if (!moveTo.isOffsetApplied()) {
			offset = PointF2.getEmpty();
		}

		if (i + 1 >= parts.length) {
			throw new ArgumentException("The MoveTo has two arguments");
		}

		float x = 0;
		float y = 0;

		boolean error = false;

		float _float = 0f;
		float[] _out = new float[] { _float };

		error = !FloatParser.tryParse(parts[i++], _out);
		x = _out[0];

		if (error) {
			throw new ArgumentException("The MoveTo x argument expected numeric");
		}

		error = !FloatParser.tryParse(parts[i++], _out);
		y = _out[0];

		if (error) {
			throw new ArgumentException("The MoveTo y argument expected numeric");
		}

		// Same arithmetic as parseLineTo; i comes back advanced by two.
		moveTo.setEndPoint(new PointF2(x * scaleX + offset.getX(), y * scaleY + offset.getY()));

		return i;
	}

	private static int parseArcEllipse(String[] parts, int i, ArcEllipse ellipse, float scaleX, float scaleY,
			PointF2 offset) {
		if (!ellipse.isOffsetApplied()) {
			offset = PointF2.getEmpty();
		}

		// i + 5 < parts.length guarantees the six tokens read below.
		if (i + 5 >= parts.length) {
			throw new ArgumentException("The AngleEllipse must have six arguments");
		}

		float x = 0;
		float y = 0;
		float width = 0;
		float height = 0;
		float startAngle = 0;
		float sweepAngle = 0;

		boolean error = false;

		float _float = 0f;
		float[] _out = new float[] { _float };

		error = !FloatParser.tryParse(parts[i++], _out);
		x = _out[0];

		if (error) {
			throw new ArgumentException("The AngleEllipse x argument expected numeric");
		}

		error = !FloatParser.tryParse(parts[i++], _out);
		y = _out[0];

		if (error) {
			throw new ArgumentException("The AngleEllipse y argument expected numeric");
		}

		error = !FloatParser.tryParse(parts[i++], _out);
		width = _out[0];

		if (error) {
			throw new ArgumentException("The AngleEllipse width argument expected numeric");
		}

		error = !FloatParser.tryParse(parts[i++], _out);
		height = _out[0];

		if (error) {
			throw new ArgumentException("The AngleEllipse height argument expected numeric");
		}

		_float = 0f;
		_out = new float[] { _float };

		error = !FloatParser.tryParse(parts[i++], _out);
		startAngle = _out[0];

		if (error) {
			throw new ArgumentException("The AngleEllipse startAngle argument expected numeric");
		}

		error = !FloatParser.tryParse(parts[i++], _out);
		sweepAngle = _out[0];

		if (error) {
			throw new ArgumentException("The AngleEllipse endAngle argument expected numeric");
		}

		// Only position and radii are scaled; the two angles are stored as read.
		x *= scaleX;
		y *= scaleY;
		width *= scaleX;
		height *= scaleY;

		// x and y are the centre and width and height the radii, so the bounds span twice each.
		// Example: x 10, y 20, width 3, height 4, scale 1 and offset (5, 5) give left 12, top 21,
		// size 6 by 8.
		ellipse.setBounds(new RectangleF2(offset.getX() + (x - width), offset.getY() + (y - height),
				width * 2f, height * 2f));
		ellipse.setStartAngle(startAngle);
		// The sixth number is passed on as the end angle.
		ellipse.setEndAngle(sweepAngle);
		return i;
	}

	private static int parsePolyline(String[] parts, int i, CrossPaintContext polyline, float scaleX,
			float scaleY, PointF2 offset) {
		if (!polyline.isOffsetApplied()) {
			offset = PointF2.getEmpty();
		}

		// index is the return value: the first token that was not turned into a point.
		int index = i;

		ObjectList<PointF2> list = new ObjectList<PointF2>();

		float x;
		float y;

		float _float = 0f;
		float[] _out = new float[] { _float };

		boolean error = false;

		// Reads x, y pairs until a token fails to parse or the tokens run out. Unlike the other
		// helpers it never throws, and if the first token is not a number the list stays empty and
		// i comes back unchanged.
		for (int j = index; j < parts.length; j += 2) {
			x = 0;
			y = 0;

			error = false;

			index = j;

			error = !FloatParser.tryParse(parts[j], _out);
			x = _out[0];

			if (error) {
				// A failed x leaves index at j, so that token, typically the next command letter,
				// is read by parsePath.
				break;
			}

			index = j + 1;

			// An x at the very end with no y is dropped, and index becomes parts.length, which
			// ends the main loop.
			if (parts.length > j + 1) {
				_float = 0f;
				_out = new float[] { _float };

				error = !FloatParser.tryParse(parts[j + 1], _out);
				y = _out[0];

				if (error) {
					// A failed y leaves index at j + 1: the x just read counts as consumed, but no
					// point is added for it.
					break;
				}

				PointF2 pnt = new PointF2(x * scaleX, y * scaleY);

				list.addItem(new PointF2(pnt.getX() + offset.getX(), pnt.getY() + offset.getY()));
				index = j + 2;
			}
		}

		// Example: tokens C 1 2 3 4 L with i at 1 give points (1, 2) and (3, 4) before scale and
		// offset, and the method returns 5, the position of L.
		polyline.setPoints(list.toArray(new PointF2[0]));

		return index;
	}

	private static int parseCubicCurve(String[] parts, int i, CubicCurve cubicCurve, float scaleX, float scaleY,
										PointF2 offset) {

		if (!cubicCurve.isOffsetApplied()) {
			offset = PointF2.getEmpty();
		}

		// i + 7 < parts.length guarantees the eight tokens read below, taken in order x1 y1 x2 y2
		// x3 y3 x4 y4.
		if (i + 7 >= parts.length) {
			throw new ArgumentException("The AngleEllipse must have eight arguments");
		}

		float x1 = 0;
		float y1 = 0;
		float x2 = 0;
		float y2 = 0;
		float x3 = 0;
		float y3 = 0;
		float x4 = 0;
		float y4 = 0;

		boolean error = false;

		float _float = 0f;
		float[] _out = new float[] { _float };

		error = !FloatParser.tryParse(parts[i++], _out);
		x1 = _out[0];

		if (error) {
			throw new ArgumentException("The AngleEllipse x1 argument expected numeric");
		}

		error = !FloatParser.tryParse(parts[i++], _out);
		y1 = _out[0];

		if (error) {
			throw new ArgumentException("The AngleEllipse y1 argument expected numeric");
		}

		error = !FloatParser.tryParse(parts[i++], _out);
		x2 = _out[0];

		if (error) {
			throw new ArgumentException("The AngleEllipse x2 argument expected numeric");
		}

		error = !FloatParser.tryParse(parts[i++], _out);
		y2 = _out[0];

		if (error) {
			throw new ArgumentException("The AngleEllipse y2 argument expected numeric");
		}

		error = !FloatParser.tryParse(parts[i++], _out);
		x3 = _out[0];

		if (error) {
			throw new ArgumentException("The AngleEllipse x3 argument expected numeric");
		}

		error = !FloatParser.tryParse(parts[i++], _out);
		y3 = _out[0];

		if (error) {
			throw new ArgumentException("The AngleEllipse y3 argument expected numeric");
		}

		error = !FloatParser.tryParse(parts[i++], _out);
		x4 = _out[0];

		if (error) {
			throw new ArgumentException("The AngleEllipse x4 argument expected numeric");
		}

		error = !FloatParser.tryParse(parts[i++], _out);
		y4 = _out[0];

		if (error) {
			throw new ArgumentException("The AngleEllipse y4 argument expected numeric");
		}

		// Every point gets the same scale and offset. Example: with scale 2 and offset (1, 1), the
		// pair 3 4 becomes (7, 9).
		x1 = x1 * scaleX + offset.getX();
		y1 = y1 * scaleY + offset.getY();
		x2 = x2 * scaleX + offset.getX();
		y2 = y2 * scaleY + offset.getY();
		x3 = x3 * scaleX + offset.getX();
		y3 = y3 * scaleY + offset.getY();
		x4 = x4 * scaleX + offset.getX();
		y4 = y4 * scaleY + offset.getY();

		cubicCurve.setPoint1(new PointF2(x1, y1));
		cubicCurve.setPoint2(new PointF2(x2, y2));
		cubicCurve.setPoint3(new PointF2(x3, y3));
		cubicCurve.setPoint4(new PointF2(x4, y4));

		return i;
	}

	private static int parseQuadraticCurve(String[] parts, int i, QuadraticCurve cubicCurve, float scaleX,
			float scaleY, PointF2 offset) {

		if (!cubicCurve.isOffsetApplied()) {
			offset = PointF2.getEmpty();
		}

		// Needs two tokens from i, which form a single point.
		if (i + 1 >= parts.length) {
			throw new ArgumentException("The AngleEllipse must have eight arguments");
		}

		float x1 = 0;
		float y1 = 0;

		boolean error = false;

		float _float = 0f;
		float[] _out = new float[] { _float };

		error = !FloatParser.tryParse(parts[i++], _out);
		x1 = _out[0];

		if (error) {
			throw new ArgumentException("The AngleEllipse x argument expected numeric");
		}

		error = !FloatParser.tryParse(parts[i++], _out);
		y1 = _out[0];

		if (error) {
			throw new ArgumentException("The AngleEllipse y argument expected numeric");
		}

		x1 = x1 * scaleX + offset.getX();
		y1 = y1 * scaleY + offset.getY();

		// Each command stores only one point on the element; a further x, y pair repeats the
		// command through parsePath and builds a new element.
		cubicCurve.setCurvePoint(new PointF2(x1, y1));

		return i;
	}

	/**
	 * The class has only static methods, and the private constructor blocks instances.
	 */
	private PathDataParser() {
	}
}
