/*
 * Each public method returns a Runnable that does one PostScript operator's work when run: it pops
 * its operands from getOperandStack() and applies the result to the graphics state reached through
 * getMatrixFactory(). Operands come off the stack last-pushed-first, so the private readers pop y
 * before x, and a radius or top edge before the values pushed ahead of it. The two image operators
 * encode through the handler that setContext builds, so setContext must run before either of them
 * is executed. The text operators pop a string, some set a numeric stack type first, and then all
 * of them hand the string to showText.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorspace;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.GraphicsState;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.InterpreterContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.objects.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.objects.ObjectArray;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.raster.RasterImageFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.raster.RasterImageInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.images.ImageLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.images.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoding.ImageEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.execution.ExecutionState;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.postscript2.PostScriptInterpreter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Bitmap2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.BitmapUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Handles path and imaging-related PostScript operators.
 */
public class PathOperators extends ContentOperatorBase {

    /**
     * Encoder for the two image operators; it is created per context in setContext and stays null
     * until then.
     */
    private ImageEncoder handler;

    @Override
    public void setContext(InterpreterContext context) {
        // The base context is set first so the getters used by the Runnables are ready; the
        // encoder is then rebuilt for the new context.
        super.setContext(context);
        handler = new ImageEncoder(context);
    }

    /**
     * Pushes the x and y of the current point onto the operand stack.
     *
     * @return {@code runnable}.
     */
    public final Runnable currentPoint() {
        // Pushes x and then y, so y ends on top, which is the same order readPoint expects when it
        // pops.
        return new Runnable() {
            @Override
            public void run() {
                FloatPoint cp = getMatrixFactory().getGraphicsState().getCurrentPoint();
                getOperandStack().push(cp.getX());
                getOperandStack().push(cp.getY());
            }
        };
    }

    /**
     * Reads a point and makes it the current point.
     *
     * @return {@code runnable}.
     */
    public final Runnable storePoint() {
        return new Runnable() {
            @Override
            public void run() {
                getMatrixFactory().setCurrentPoint(readPoint());
            }
        };
    }

    /**
     * Reads an offset and moves the current point by it.
     *
     * @return {@code runnable}.
     */
    public final Runnable movePointRelative() {
        return new Runnable() {
            @Override
            public void run() {
                // readPoint builds a new point from the popped numbers, so adding the current
                // point to it in place changes no shared object; for example, current (3,4) and
                // offset (1,2) give (4,6).
                FloatPoint value = readPoint();

                FloatPoint cp = getMatrixFactory().getGraphicsState().getCurrentPoint();
                value.setX(value.getX() + cp.getX());
                value.setY(value.getY() + cp.getY());
                getMatrixFactory().setCurrentPoint(value);
            }
        };
    }

    /**
     * Pops an absolute x and y (y on top) and sets them as the stored point without moving the
     * current point; movePointRelativeStore is the relative form.
     */
    public final Runnable restorePoint() {
        return new Runnable() {
            @Override
            public void run() {
                getMatrixFactory().setStoredPoint(readPoint());
            }
        };
    }

    /**
     * Reads a point relative to the current point.
     *
     * @return {@code runnable}.
     */
    public final Runnable movePointRelativeStore() {
        return new Runnable() {
            @Override
            public void run() {
                // Same sum as movePointRelative, but the result goes to the stored point and the
                // current point is left unchanged.
                FloatPoint value = readPoint();
                FloatPoint cp = getMatrixFactory().getGraphicsState().getCurrentPoint();
                value.setX(value.getX() + cp.getX());
                value.setY(value.getY() + cp.getY());

                getMatrixFactory().setStoredPoint(value);
            }
        };
    }

    /**
     * Reads two values and a circle (x, y, radius) and passes the circle's bounding box with them.
     *
     * @return {@code runnable}.
     */
    public final Runnable drawRectangleOp() {
        return new Runnable() {
            @Override
            public void run() {
                // The height is on top of the stack, so it is popped before the width; both are
                // popped before readRect takes the three circle values beneath them.
                double ht = getOperandStack().popDouble();

                double width = getOperandStack().popDouble();

                RectangleF2 rect = readRect();
                getMatrixFactory().drawRectangle(rect, width, ht);
            }
        };
    }

    /**
     * Reads three points and adds a curve through them.
     *
     * @return {@code runnable}.
     */
    public final Runnable rotateOperands() {
        return new Runnable() {
            @Override
            public void run() {
                // Points are popped in reverse order, so the operands are x1 y1 x2 y2 x3 y3 with
                // y3 on top, and p1 is the point pushed first.
                FloatPoint p3 = readPoint();
                FloatPoint p2 = readPoint();
                FloatPoint p1 = readPoint();
                getMatrixFactory().curveTo(p1, p2, p3);
            }
        };
    }

    public final Runnable pushOne() {
        return new Runnable() {
            @Override
            public void run() {
                // The constant goes to the matrix factory's pushValue, not to the operand stack.
                getMatrixFactory().pushValue(1);
            }
        };
    }

    public final Runnable pushZero() {
        return new Runnable() {
            @Override
            public void run() {
                getMatrixFactory().pushValue(0);
            }
        };
    }

    public final Runnable popOperand() {
        return new Runnable() {
            @Override
            public void run() {
                // Discards the top operand whatever its type.
                getOperandStack().pop();
            }
        };
    }

    public final Runnable clearStack() {
        return new Runnable() {
            @Override
            public void run() {
                // Clears through the matrix factory, not through the operand stack object.
                getMatrixFactory().clear();
            }
        };
    }

    /**
     * Sets the pen width from the operand stack.
     *
     * @return {@code runnable}.
     */
    public final Runnable applyLineWidth() {
        return new Runnable() {
            @Override
            public void run() {
                // Pops one float and sets it on the pen object held by the graphics state, editing
                // that pen in place.
                getMatrixFactory().getGraphicsState().getPen().setWidth(getOperandStack().popFloat());
            }
        };
    }

    public final Runnable closePath() {
        return new Runnable() {
            @Override
            public void run() {
                getMatrixFactory().closePath();
            }
        };
    }

    public final Runnable fillPath() {
        return new Runnable() {
            @Override
            public void run() {
                getMatrixFactory().fill();
            }
        };
    }

    public final Runnable notImplemented() {
        return new Runnable() {
            @Override
            public void run() {
                throw new NotImplementedException();
            }
        };
    }

    /**
     * Reads a raster image from the operand stack, encodes it and draws it.
     *
     * @return {@code runnable}.
     */
    public final Runnable drawEncodedRaster() {
        return new Runnable() {
            @Override
            public void run() {
                // ImageLoader reads the image operands from the stack; the encoded bytes and the
                // image's width and height then go to drawImageBytes.
                final RasterImage2 rasterImage = ImageLoader.fromStack(getOperandStack());
                final byte[] bytes = handler.encode(rasterImage);
                drawImageBytes(rasterImage.getWidth(), rasterImage.getHeight(), bytes);
            }
        };
    }

    /**
     * Reads raster image info from the operand stack, encodes it and draws it.
     *
     * @return {@code runnable}.
     */
    public final Runnable drawIndexedImage() {
        return new Runnable() {
            @Override
            public void run() {
                // Same flow as drawEncodedRaster, but the stack is read as RasterImageInfo and
                // that overload of encode is used.
                RasterImageInfo imageInfo = RasterImageFactory.fromStack(getOperandStack());
                byte[] bytes = handler.encode(imageInfo);
                drawImageBytes(imageInfo.getWidth(), imageInfo.getHeight(), bytes);
            }
        };
    }

    /**
     * Pops the top operand and, when it is not a dictionary, sets the stack type to 4.
     *
     * @return {@code runnable}.
     */
    public final Runnable ensureDictionary() {
        return new Runnable() {
            @Override
            public void run() {
                // The popped operand is dropped in both cases; when castAs gives null the stack
                // type is set to 4, and when it gives a dictionary nothing else happens.
                Dictionary2 d = (Dictionary2) TypeHelper.castAs(getOperandStack().pop(), Dictionary2.class);
                if (d == null) {
                    getOperandStack().setType(4);
                }
            }
        };
    }

    public final Runnable pushStringLength() {
        return new Runnable() {
            @Override
            public void run() {
                // Pops a string and passes it to showText; nothing is pushed back.
                String s = getOperandStack().popString();
                getMatrixFactory().showText(s);
            }
        };
    }

    public final Runnable swapStringPrefix() {
        return new Runnable() {
            @Override
            public void run() {
                String s = getOperandStack().popString();
                // The stack type is changed after the string is popped and before showText runs;
                // showStringAt3 and showStringAt5 follow the same order with 3 and 5.
                getOperandStack().setType(2);
                getMatrixFactory().showText(s);
            }
        };
    }

    public final Runnable showStringAt3() {
        return new Runnable() {
            @Override
            public void run() {
                String s = getOperandStack().popString();
                getOperandStack().setType(3);
                getMatrixFactory().showText(s);
            }
        };
    }

    public final Runnable showStringAt5() {
        return new Runnable() {
            @Override
            public void run() {
                String s = getOperandStack().popString();
                getOperandStack().setType(5);
                getMatrixFactory().showText(s);
            }
        };
    }

    /**
     * Drops the top operand and shows the string below it.
     *
     * @return {@code runnable}.
     */
    public final Runnable resetAndShow() {
        return new Runnable() {
            @Override
            public void run() {
                // The top operand is discarded unread, so the string must be the second operand;
                // resetAndShowAlt and resetAndShowAlt2 do exactly the same.
                getOperandStack().pop();
                getMatrixFactory().showText(getOperandStack().popString());
            }
        };
    }

    /**
     * @return {@code runnable}.
     */
    public final Runnable resetAndShowAlt() {
        return new Runnable() {
            @Override
            public void run() {
                getOperandStack().pop();
                getMatrixFactory().showText(getOperandStack().popString());
            }
        };
    }

    /**
     * @return {@code runnable}.
     */
    public final Runnable resetAndShowAlt2() {
        return new Runnable() {
            @Override
            public void run() {
                getOperandStack().pop();
                getMatrixFactory().showText(getOperandStack().popString());
            }
        };
    }

    /**
     * For each character of the popped string, pushes the character with two zeros and runs the
     * popped procedure.
     *
     * @return {@code runnable}.
     */
    public final Runnable showCharacters() {
        return new Runnable() {
            @Override
            public void run() {
                ExecutionState stack = getOperandStack();
                // The string is on top and the procedure array lies beneath it; if that operand is
                // not an ObjectArray, the cast throws ClassCastException.
                String name = stack.popString();
                ObjectArray ops = (ObjectArray) stack.pop();

                PostScriptInterpreter resources = getResources();

                // For "ab", the stack gets 'a', 0, 0 and the procedure runs, then 'b', 0, 0 and it
                // runs again; an empty string still pops both operands but runs nothing.
                for (int i = 0; i < name.length(); i++) {
                    char ch = name.charAt(i);
                    stack.pushAll(Arrays.asList(new Serializable[] {ch, 0, 0}));
                    resources.runOperands(ops);
                }
            }
        };
    }

    public final Runnable duplicateCachedValue() {
        return new Runnable() {
            @Override
            public void run() {
                // Stores back whatever copy() returns for the current path; setLineCap takes the
                // same first step before changing a fill mode.
                getMatrixFactory().getGraphicsState().setPath(
                        getMatrixFactory().getGraphicsState().getPath().copy());
            }
        };
    }

    public final Runnable flushOutput() {
        return new Runnable() {
            @Override
            public void run() {
                getMatrixFactory().flush();
            }
        };
    }

    public final Runnable setFlagOne() {
        return new Runnable() {
            @Override
            public void run() {
                // Despite the helper's name, the value is applied as the path's fill mode.
                setLineCap(1);
            }
        };
    }

    /**
     * Reads a rectangle given by two corners and sets it as the clip rectangle.
     *
     * @return {@code runnable}.
     */
    public final Runnable applyClipRect() {
        return new Runnable() {
            @Override
            public void run() {
                // The operands are left, bottom, right and top, with top pushed last; for example,
                // 1 2 11 22 gives the rectangle (1, 2, 10, 20).
                getMatrixFactory().getGraphicsState().setClipRect(readRectPair());
            }
        };
    }

    public final Runnable setFlagFromStack() {
        return new Runnable() {
            @Override
            public void run() {
                // The value comes from the graphics state's line cap, not from the operand stack,
                // and is applied as the fill mode.
                setLineCap(getMatrixFactory().getGraphicsState().getLineCap());
            }
        };
    }

    public final Runnable setFlagZero() {
        return new Runnable() {
            @Override
            public void run() {
                setLineCap(0);
            }
        };
    }

    /**
     * No operation
     *
     * @return {@code runnable}.
     */
    public final Runnable getNoOpAction() {
        // Returns the shared NOOP_ACTION from the base class rather than a new Runnable.
        return NOOP_ACTION;
    }

    private FloatPoint readPoint() {
        float y = getOperandStack().popFloat();
        float x = getOperandStack().popFloat();
        return new FloatPoint(x, y);
    }

    private RectangleF2 readRect() {
        float r = getOperandStack().popFloat();
        float l = getOperandStack().popFloat();
        float x = getOperandStack().popFloat();
        // For x = 10, second value 20 and r = 5, this gives the box (5, 15, 10, 10), a square of
        // side 2r centred on the given point.
        return new RectangleF2(x - r, l - r, r * 2, r * 2);
    }

    private RectangleF2 readRectPair() {
        float top = getOperandStack().popFloat();
        float right = getOperandStack().popFloat();
        float bottom = getOperandStack().popFloat();
        float left = getOperandStack().popFloat();

        // Width and height are the differences between the corners, so a right edge less than the
        // left gives a negative width.
        return new RectangleF2(left, bottom, right - left, top - bottom);
    }

    private void writeRect(RectangleF2 rect) {
        float right = rect.getLeft() + rect.getWidth();
        float top = rect.getTop() + rect.getHeight();

        getOperandStack().push(rect.getLeft());
        getOperandStack().push(rect.getTop());
        getOperandStack().push(right);
        getOperandStack().push(top);
    }

    private void drawImageBytes(int width, int height, byte[] bytes) {
        // The raw encoder output becomes a width by height bitmap, and that bitmap is then encoded
        // again into the byte form given to setImageBytes.
        Bitmap2 image = BitmapUtils.createFromPixels(width, height, bytes);
        getMatrixFactory().setImageBytes(BitmapUtils.encodeToBytes(image));
    }

    private void setLineCap(int value) {
        GraphicsState gs = getMatrixFactory().getGraphicsState();
        // The fill mode is set on the object that copy() returns, and that object is then stored
        // as the state's path.
        GraphicsPath2 path = gs.getPath().copy();
        path.setFillMode(value);
        gs.setPath(path);
    }
}
