/*
 * Operator handlers for a stack-based drawing interpreter. Each public member is a Runnable that,
 * when run, takes its operands from the shared operand stack returned by getStack() and drives the
 * paint context from getComponentH() to build paths, set clipping and stroke state, show text and
 * draw decoded images. Operands come off in reverse of push order, so the last-pushed value, such
 * as a point's y, is popped first. The private helpers turn stack values into points and
 * rectangles, and pushRect and pushWidth write values back. setContext must run before the image
 * operators, because it creates the pixel loader they use.
 */
package com.belvovio.viewer.internal.c.a.i.internal.operators;

import com.belvovio.viewer.internal.core.engine.render.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.ArrayOperand;
import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.DictionaryOperand;
import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.StringOperand;
import com.belvovio.viewer.internal.c.a.i.internal.imageparams.ImageParams;
import com.belvovio.viewer.internal.c.a.i.internal.imageparser.ImageParamsReader;
import com.belvovio.viewer.internal.c.a.i.internal.imagelayout.ImageLayoutFactory;
import com.belvovio.viewer.internal.core.graphics.drawing.internal.stacks.OperandStack;
import com.belvovio.viewer.internal.common.shared.core.internal.colors.ColorSpaceHelper;
import com.belvovio.viewer.internal.common.shared.core.internal.context.ProcessingContext;
import com.belvovio.viewer.internal.epsdecode.PixelDataLoader;
import com.belvovio.viewer.internal.epsdecode.PixelBuffer;
import com.belvovio.viewer.internal.postscript.interpreter.PostScriptInterpreter;
import com.belvovio.viewer.internal.core.engine.render.internal.painting.PaintContext;
import com.belvovio.viewer.internal.c.a.i.internal.factories.RenderStateFactory;
import com.belvovio.viewer.internal.core.engine.render.internal.graphics.GraphicsState;
import com.belvovio.viewer.internal.c.a.i.internal.drawing2.BitmapConverter;
import com.belvovio.viewer.internal.c.a.i.internal.drawing2.TransformUtil;
import com.belvovio.viewer.internal.c.a.i.internal.archive.FontTableParser;
import com.belvovio.viewer.internal.drawing.paths.GraphicsPath;
import com.belvovio.viewer.internal.render3.CachingRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;
import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

import java.io.Serializable;
import java.util.Arrays;

public class DrawCommands extends OperatorBase {
	/**
	 * Created in setContext from the processing context and null until then, so drawPathOp and
	 * drawShapeOp throw a NullPointerException if they run before any context is set.
	 */
	private PixelDataLoader renderer;

	@Override
	public void setContext(ProcessingContext context) {
		super.setContext(context);
		// A new loader is built on every setContext call, so images always load against the latest
		// context.
		renderer = new PixelDataLoader(context);
	}

	//--------------------------------------------------------------
	// path manipulations
	//--------------------------------------------------------------

	public final Runnable pushPoint() {
		// Pushes x and then y of the current point, so a following popPoint gets back the same
		// point.
		return new Runnable() {
			public void run() {
				PaintContext paint = getComponentH();
				FloatPoint current = paint.getState().getTransform();
				getStack().push(current.getX());
				getStack().push(current.getY());
			}
		};
	}

	public final Runnable applyPoint() {
		return new Runnable() {
			public void run() {
				PaintContext paint = getComponentH();
				// Absolute move: the popped point becomes the new current point through setPoint.
				FloatPoint point = popPoint();
				paint.setPoint(point);
			}
		};
	}

	public final Runnable addPointOffset() {
		return new Runnable() {
			public void run() {
				// Relative move: with operands 5 3 and a current point of (10, 20), the new point
				// is (15, 23). popPoint returns a fresh FloatPoint, so the sums change only that
				// object.
				FloatPoint point = popPoint();
				FloatPoint current = getComponentH().getState().getTransform();
				point.setX(point.getX() + current.getX());
				point.setY(point.getY() + current.getY());
				getComponentH().setPoint(point);
			}
		};
	}

	public final Runnable storePoint() {
		return new Runnable() {
			public void run() {
				PaintContext paint = getComponentH();
				FloatPoint point = popPoint();
				// Absolute line: unlike applyPoint, the point is appended to the path with
				// addPoint rather than set with setPoint.
				paint.addPoint(point);
			}
		};
	}

	public final Runnable addPointAndStore() {
		return new Runnable() {
			public void run() {
				PaintContext paint = getComponentH();
				FloatPoint point = popPoint();
				FloatPoint current = paint.getState().getTransform();
				point.setX(point.getX() + current.getX());
				point.setY(point.getY() + current.getY());
				// Relative line: the same offset sum as addPointOffset, then appended with
				// addPoint.
				getComponentH().addPoint(point);
			}
		};
	}

	public final Runnable applyRectTransform() {
		return new Runnable() {
			public void run() {

				// Expected stack order is x y radius first second, so the two scalars are popped
				// before popRect reads the circle beneath them.
				double second = getStack().popDouble();
				double first = getStack().popDouble();
				RectF bounds = popRect();
				getComponentH().transformRect(bounds, first, second);
			}
		};
	}

	public final Runnable reorderPoints() {
		return new Runnable() {
			@Override
			public void run() {
				PaintContext paint = getComponentH();
				// Operands arrive as c1x c1y c2x c2y ex ey, so the end point comes off first and
				// control1 comes off last.
				FloatPoint end = popPoint();
				FloatPoint control2 = popPoint();
				FloatPoint control1 = popPoint();
				paint.curveTo(control1, control2, end);
			}
		};
	}

	public final Runnable applyOne() {
		return new Runnable() {
			public void run() {
				getComponentH().setMode(1);
			}
		};
	}

	public final Runnable pushRectPath() {
		return new Runnable() {
			public void run() {
				// The rectangle is traced from its location through (right, y), (right, bottom)
				// and (x, bottom), filled at once, and then mode 1 is set, just as applyOne does.
				RectF rect = popRectFromStack();
				PaintContext paint = getComponentH();
				paint.setPoint(rect.getLocation());
				paint.addPoint(new FloatPoint(rect.getRight(), rect.getY()));
				paint.addPoint(new FloatPoint(rect.getRight(), rect.getBottom()));
				paint.addPoint(new FloatPoint(rect.getX(), rect.getBottom()));
				paint.fillPath();
				paint.setMode(1);
			}
		};
	}

	public final Runnable pushClipPath() {
		return new Runnable() {
			public void run() {
				RectF rect = popRectFromStack();
				GraphicsPath path = GraphicsPath.fromRectangle(rect);
				OperandStack stack = getStack();
				// an optional matrix array may follow the rectangle operands
				ArrayOperand matrix = stack.size() > 0 ? TypeHelper.cast(stack.peekObject(), ArrayOperand.class) : null;
				// Only an ArrayOperand on top is taken as the matrix and consumed. Otherwise the
				// stack is left untouched, and the size check stops peekObject from running on an
				// empty stack.
				if (matrix != null) {
					stack.popObject();
					path.setPen(TransformUtil.createMatrix(matrix).toPen());
				}
				PaintContext paint = getComponentH();
				GraphicsState state = paint.getState();
				// The path is rendered with a render state built from the current graphics state
				// before it stands in as the fill paint.
				path.render(RenderStateFactory.createRenderState(state));
				// The clip path is only the fill paint while endPath runs; the previous fill paint
				// is restored afterwards so later drawing does not reuse it.
				GraphicsPath previous = state.getFillPaint();
				state.setFillPaint(path);
				paint.endPath();
				state.setFillPaint(previous);
			}
		};
	}

	/**
	 * Accepts either a four-element array [x y width height] on top or four plain numbers x y
	 * width height. A string or any other top value throws NotImplementedException. The top is
	 * peeked first, so nothing is popped before the form is known.
	 */
	private RectF popRectFromStack() {
		RectF rect;
		OperandStack stack = getStack();
		Object top = stack.peekObject();
		if (top instanceof ArrayOperand) {
			top = stack.popObject();
			ArrayOperand array = (ArrayOperand) top;
			float x = (Float) Convert2.convert(array.getItem(0), TypeHelper.typeOf(Float.class));
			float y = (Float) Convert2.convert(array.getItem(1), TypeHelper.typeOf(Float.class));
			float width = (Float) Convert2.convert(array.getItem(2), TypeHelper.typeOf(Float.class));
			float height = (Float) Convert2.convert(array.getItem(3), TypeHelper.typeOf(Float.class));
			// normalize negative sizes
			if (width < 0) {
				x = x + width;
				width = -width;
			}
			if (height < 0) {
				y = y + height;
				height = -height;
			}
			rect = new RectF(x, y, width, height);
		} else if (top instanceof StringOperand) {
			throw new NotImplementedException();
		} else if (top instanceof Number) {
			// The numbers are popped as height, width, y, x. Unlike the array form, negative sizes
			// pass through unchanged.
			float height = stack.popFloat();
			float width = stack.popFloat();
			float y = stack.popFloat();
			float x = stack.popFloat();
			rect = new RectF(x, y, width, height);
		} else
			throw new NotImplementedException();
		return rect;
	}

	public final Runnable applyZero() {
		return new Runnable() {
			public void run() {
				getComponentH().setMode(0);
			}
		};
	}

	//--------------------------------------------------------------
	// states manipulations
	//--------------------------------------------------------------

	public final Runnable popOperand() {
		return new Runnable() {
			public void run() {
				// Discards the top operand whatever its type.
				getStack().popObject();
			}
		};
	}

	public final Runnable flushState() {
		return new Runnable() {
			public void run() {
				getComponentH().flush();
			}
		};
	}

	public final Runnable setWidth() {
		return new Runnable() {
			public void run() {
				// Pops one float as the new stroke width; pushWidth pushes the current value back.
				getComponentH().getState().getStrokeStyle().setWidth(getStack().popFloat());
			}
		};
	}

	public final Runnable pushWidth() {
		return new Runnable() {
			public void run() {
				getStack().push(getComponentH().getState().getStrokeStyle().getWidth());
			}
		};
	}

	public final Runnable closePath() {
		return new Runnable() {
			public void run() {
				getComponentH().closePath();
			}
		};
	}

	public final Runnable fillPath() {
		return new Runnable() {
			public void run() {
				getComponentH().fillPath();
			}
		};
	}

	public final Runnable unsupported() {
		return new Runnable() {
			public void run() {
				// Throws on every run, so any operator mapped here stops execution.
				throw new NotImplementedException();
			}
		};
	}

	//--------------------------------------------------------------
	// images drawing
	//--------------------------------------------------------------

	public final Runnable drawPathOp() {
		return new Runnable() {
			public void run() {
				OperandStack stack = getStack();
				GraphicsState state = getComponentH().getState();
				// The component count of the current color space tells ImageParamsReader how many
				// values each pixel has when it reads the image parameters from the stack.
				ImageParams params = ImageParamsReader.createImageParams(stack,
						ColorSpaceHelper.getComponentCount(state.getColorSpaceName()));
				PixelBuffer buffer = renderer.load(params);
				pushShape(buffer);
			}
		};
	}

	public final Runnable drawShapeOp() {
		return new Runnable() {
			public void run() {
				// Here the parameters come from the stack alone, with no color-space component
				// count passed in.
				ImageParams params = ImageLayoutFactory.createImageParams(getStack());
				PixelBuffer buffer = renderer.load(params);
				pushShape(buffer);
			}
		};
	}

	//--------------------------------------------------------------
	// other
	//--------------------------------------------------------------

	public final Runnable ensureOperator() {
		return new Runnable() {
			public void run() {
				// anything but a dictionary comes with four more operands to drop
				DictionaryOperand dictionary = TypeHelper.cast(getStack().popObject(), DictionaryOperand.class);
				// When the cast yields null, the popped object was not a dictionary, and four more
				// operands are dropped, five in all.
				if (dictionary == null)
					getStack().popObjects(4);
			}
		};
	}

	//--------------------------------------------------------------
	// text drawing
	//--------------------------------------------------------------

	public final Runnable showText() {
		return new Runnable() {
			public void run() {
				// The string is the only operand and is shown at the current point.
				String text = getStack().popString();
				getComponentH().showString(text);
			}
		};
	}

	public final Runnable showTextSpaced() {
		return new Runnable() {
			public void run() {
				String text = getStack().popString();
				// Two operands beneath the string are dropped without being read. showTextAdjusted
				// drops three and showTextWithLeading drops five.
				getStack().popObjects(2);
				getComponentH().showString(text);
			}
		};
	}

	public final Runnable showTextAdjusted() {
		return new Runnable() {
			public void run() {

				String text = getStack().popString();
				getStack().popObjects(3);
				getComponentH().showString(text);
			}
		};
	}

	public final Runnable showTextWithLeading() {
		return new Runnable() {
			public void run() {

				String text = getStack().popString();
				getStack().popObjects(5);
				getComponentH().showString(text);
			}
		};
	}

	public final Runnable showTextDefault() {
		return new Runnable() {
			public void run() {
				// Here the string lies under one other operand, which is dropped first.
				// showTextAlt and showTextLast take the same steps.
				getStack().popObject();
				getComponentH().showString(getStack().popString());
			}
		};
	}

	public final Runnable showTextAlt() {
		return new Runnable() {
			public void run() {
				getStack().popObject();
				getComponentH().showString(getStack().popString());
			}
		};
	}

	public final Runnable showTextLast() {
		return new Runnable() {
			public void run() {
				getStack().popObject();
				getComponentH().showString(getStack().popString());
			}
		};
	}

	public final Runnable showGlyphs() {
		return new Runnable() {
			public void run() {
				OperandStack stack = getStack();
				// The string is on top and the procedure array is beneath it; a non-array there
				// throws ClassCastException.
				String text = stack.popString();
				ArrayOperand arguments = (ArrayOperand) stack.popObject();
				PostScriptInterpreter ps = getMemory();
				// runs the procedure once per character, with the character and two zeros on the stack
				for (int i = 0; i < text.length(); i++) {
					char ch = text.charAt(i);
					// For the text "ab" the procedure runs twice, first with 'a', 0, 0 pushed and
					// then with 'b', 0, 0.
					stack.pushAll(Arrays.asList((Serializable) ch, 0, 0));
					ps.executeOperands(arguments);
				}
			}
		};
	}

	//--------------------------------------------------------------
	// other
	//--------------------------------------------------------------

	public final Runnable setClipState() {
		return new Runnable() {
			public void run() {
				// The stroke paint is set from copy() of the fill paint rather than from the fill
				// paint object itself.
				getComponentH().getState().setStrokePaint(getComponentH().getState().getFillPaint().copy());
			}
		};
	}

	public final Runnable resetState() {
		return new Runnable() {
			public void run() {
				// Resets the paint context with no operands.
				getComponentH().reset();
			}
		};
	}

	public final Runnable applyMode1() {
		return new Runnable() {
			public void run() {
				// Sets the stroke paint to a copy of the fill paint with fill mode 1;
				// applyModeZero does the same with 0.
				setFlag(1);
			}
		};
	}

	public final Runnable setClipRect() {
		return new Runnable() {
			public void run() {
				// Operands are left top right bottom. Example: 10 20 50 80 gives RectF(10, 20, 40,
				// 60), which becomes the clip matrix.
				RectF rect = popRectOffset();
				getComponentH().getState().setClipMatrix(rect);
			}
		};
	}

	public final Runnable applyLayerIndex() {
		return new Runnable() {
			public void run() {
				// Pushes the state's getColorSpace rectangle as x y right bottom, the layout that
				// popRectOffset reads back.
				RectF rect = getComponentH().getState().getColorSpace();
				pushRect(rect);
			}
		};
	}

	public final Runnable applyModeZero() {
		return new Runnable() {
			public void run() {
				setFlag(0);
			}
		};
	}

	public final Runnable setBounds() {
		return new Runnable() {
			public void run() {
				// The rectangle is mapped through the state matrix before use. When the stroke
				// path has entries, it is rendered into a caching renderer, the mapped rectangle
				// is added to that cache, and the cache becomes the new stroke paint through
				// toGlyphs. Otherwise the stroke paint becomes the mapped rectangle alone.
				RectF rect = popRectFromStack();
				CachingRenderer cachingRenderer = new CachingRenderer();
				GraphicsState state = getComponentH().getState();
				RectF transformed = state.getMatrix().transformRect(rect);
				getComponentH().beginGroup();
				GraphicsPath path = state.getStrokePaint();
				if (path.size() > 0) {
					path.render(cachingRenderer);
					cachingRenderer.getCache().addRect(transformed);
					state.setStrokePaint(FontTableParser.toGlyphs(cachingRenderer.getCache()));
				} else
					state.setStrokePaint(GraphicsPath.fromRectangle(transformed));
				// closePath runs after beginGroup on both branches, once the stroke paint has been
				// replaced.
				getComponentH().closePath();
			}
		};
	}

	private FloatPoint popPoint() {
		// y is popped before x because it was pushed last; each call returns a new FloatPoint.
		float y = getStack().popFloat();
		float x = getStack().popFloat();
		return new FloatPoint(x, y);
	}

	private RectF popRect() {
		float radius = getStack().popFloat();
		float y = getStack().popFloat();
		float x = getStack().popFloat();
		// Builds the square that bounds a circle: x 10, y 10, radius 5 gives RectF(5, 5, 10, 10).
		return new RectF(x - radius, y - radius, radius * 2, radius * 2);
	}

	private RectF popRectOffset() {
		float bottom = getStack().popFloat();
		float right = getStack().popFloat();
		float top = getStack().popFloat();
		float left = getStack().popFloat();
		// Width and height are differences of the edges, so right below left gives a negative
		// width.
		return new RectF(left, top, right - left, bottom - top);
	}

	private void pushRect(RectF rect) {
		// Converts width and height back into right and bottom edges, so the rectangle is pushed
		// in the same edge form that popRectOffset reads.
		float right = rect.getX() + rect.getWidth();
		float bottom = rect.getY() + rect.getHeight();
		getStack().push(rect.getX());
		getStack().push(rect.getY());
		getStack().push(right);
		getStack().push(bottom);
	}

	private void pushShape(PixelBuffer buffer) {
		// The pixel buffer becomes a bitmap, and that bitmap is drawn as a stream through the
		// paint context.
		Bitmap2 bitmap = BitmapConverter.createBitmap(buffer);
		getComponentH().drawBitmap(BitmapConverter.toStream(bitmap));
	}

	private void setFlag(int mode) {
		GraphicsState state = getComponentH().getState();
		// Only the copy gets the new fill mode; the state's fill paint keeps its own mode.
		GraphicsPath path = state.getFillPaint().copy();
		path.setFillMode(mode);
		state.setStrokePaint(path);
	}

	// curve whose points are given relative to the current point
	public final Runnable mirrorTransform = new Runnable() {
		@Override
		public void run() {
			// The current point is read once before any pops, so all three points get the same
			// offset. Example: current (10, 10) and end operands 4 0 give an end of (14, 10).
			FloatPoint current = getComponentH().getState().getTransform();
			FloatPoint end = popPoint();
			addPoints(end, current);
			FloatPoint control2 = popPoint();
			addPoints(control2, current);
			FloatPoint control1 = popPoint();
			addPoints(control1, current);
			getComponentH().curveTo(control1, control2, end);
		}
	};

	public final Runnable discardFourOperands = new Runnable() {
		@Override
		public void run() {
			// Drops the top four operands one at a time, whatever their types.
			getStack().popObject();
			getStack().popObject();
			getStack().popObject();
			getStack().popObject();
		}
	};

	private static void addPoints(FloatPoint point, FloatPoint offset) {
		// Changes point in place and leaves offset as it is.
		point.setX(point.getX() + offset.getX());
		point.setY(point.getY() + offset.getY());
	}
}
