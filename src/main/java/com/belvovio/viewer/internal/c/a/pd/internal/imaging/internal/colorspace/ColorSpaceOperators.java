/*
 * Provides stack-driven operators that move values between an operand stack and the current
 * graphics state from getMatrixFactory(): pen cap, join, width and miter limit, colors,
 * alpha-source and overprint flags, transfer arrays, black generation, undercolor removal, and the
 * color space with its values. Almost every method returns a fresh Runnable that pops its inputs
 * or pushes its results only when run, so callers must arrange operands in the order each one pops
 * them. A second stack, getFonts(), queues ColorState copies of the graphics state:
 * updateGraphicsState pushes them, and applyPendingState and applyAllPendingStates apply them
 * back, stopping at boundary entries. restoreColorState pushes a captured ColorSnapshot plus a
 * boundary entry, and saveColorState later pops that snapshot, restores it and unwinds to the
 * boundary. Reading and writing color values dispatch on the current color-space name through
 * COLOR_SPACE_NAMES.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorspace;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.ColorComponents;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.ColorState;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.GraphicsState;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.ColorConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.LineCapConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.LineJoinConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.TypeConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.postscript2.ColorSnapshot;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorvalues.ColorSpaceValues;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.access.ColorSpaceAccessor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.objects.BoxedValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.objects.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.objects.ObjectArray;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.execution.ExecutionState;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections2.ArrayStack;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.arrays.EmptyArrays;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lookup.KeywordTable;

/**
 * Reaches all state through inherited accessors (operand stack, matrix factory, getFonts queue,
 * context); the only field of its own is the running flag.
 */
public class ColorSpaceOperators extends ContentOperatorBase {
    /**
     * Positions 0 to 3 are the case labels in readColorSpaceValues and writeColorSpaceValues, so
     * reordering these names changes which reader or writer runs; any index outside 0 to 3 reaches
     * the default branch and throws.
     */
    public static final KeywordTable COLOR_SPACE_NAMES = new KeywordTable("DeviceRGB", "DeviceCMYK", "DeviceGray", "Indexed");
    // Set while restoreColorState runs; states pushed meanwhile are marked as boundaries.
    private boolean running;

    public final Runnable restoreColorState() {
        return new Runnable() {
            public void run() {
                // The snapshot is taken before anything is pushed, and it is left on the operand
                // stack for saveColorState to pop later.
                final ColorSnapshot snapshot = ColorSpaceAccessor.capture(getContext());
                // While true, the ColorState queued by updateGraphicsState is flagged as a
                // boundary, which later stops applyAllPendingStates.
                running = true;
                getOperandStack().push(snapshot);
                updateGraphicsState().run();
                // Cleared right away so that ordinary updateGraphicsState calls afterwards queue
                // non-boundary entries.
                running = false;
            }
        };
    }

    public final Runnable saveColorState() {
        return new Runnable() {
            public void run() {
                // The top operand must be the ColorSnapshot pushed by restoreColorState; anything
                // pushed after it must already be gone.
                final ColorSnapshot snapshot = getOperandStack().popAs(ColorSnapshot.class);
                ColorSpaceAccessor.restore(getContext(), snapshot);
                // Unwinds the queued states down to the boundary. A boundary is never popped by
                // applyPendingState, so its state is applied and it is removed here afterwards.
                applyAllPendingStates().run();
                if (((ColorState) getFonts().peek()).isBoundary()) {
                    // Applies the boundary's stored state, then pops it so a later unwind
                    // continues with the entries below it.
                    getMatrixFactory().setCurrentState(((ColorState) getFonts().peek()).getState());
                    getFonts().pop();
                }
            }
        };
    }

    public final Runnable updateGraphicsState() {
        return new Runnable() {
            public void run() {
                // The copy is taken before the path is cleared, so the queued state keeps the
                // current path while the live state continues with an empty one.
                final GraphicsState gs = getMatrixFactory().getCurrentState().copy();
                getMatrixFactory().getCurrentState().getPath().clear();
                // The boundary flag is whatever running holds now: true only when called from
                // restoreColorState.
                getFonts().push(new ColorState(gs, running));
            }
        };
    }

    /**
     * Pops pending graphics state and changes current.
     */
    public final Runnable applyPendingState() {
        return new Runnable() {
            public void run() {
                final ArrayStack queue = getFonts();
                // On an empty queue nothing happens and the current state is left unchanged.
                if (queue.size() > 0) {
                    final ColorState state = (ColorState) queue.peek();
                    // A boundary entry stays on the queue, so repeated calls keep landing on the
                    // same state until saveColorState removes it.
                    if (!state.isBoundary()) {
                        queue.pop();
                    }

                    getMatrixFactory().setCurrentState(state.getState());
                }
            }
        };
    }

    /**
     * Applies all pending graphics states.
     */
    public final Runnable applyAllPendingStates() {
        return new Runnable() {
            public void run() {
                final ArrayStack queue = getFonts();
                // One Runnable is reused for every iteration; each run applies at most one entry.
                final Runnable runnable = applyPendingState();
                boolean flag = true;
                // The body runs at least once, so a boundary already on top is applied (but not
                // popped) once. Example: queue bottom-to-top [B, s1, s2]; the first run pops and
                // applies s2, s1 is not a boundary so it loops, the second run pops and applies
                // s1, then B is on top and the loop stops with s1 current.
                while (flag) {
                    runnable.run();
                    // Stops when the queue is empty or a boundary is on top.
                    flag = queue.size() > 0 && !((ColorState) queue.peek()).isBoundary();
                }
            }
        };
    }

    public final Runnable startContextOperation() {
        return new Runnable() {
            public void run() {
                getMatrixFactory().saveState();
            }
        };
    }

    public final Runnable endContextOperation() {
        return new Runnable() {
            public void run() {
                getMatrixFactory().restoreState();
            }
        };
    }

    /**
     * Sets line cap.
     */
    public final Runnable setColorSpaceIndex() {
        return new Runnable() {
            public void run() {
                // The popped integer is mapped to a pen cap by LineCapConverter;
                // getColorSpaceIndex maps it back with convertLineCapOther.
                final int n = getOperandStack().popInt();
                getMatrixFactory().getCurrentState().getPen().setLineCap(LineCapConverter.convertLineCap(n));
            }
        };
    }

    /**
     * gets line cap.
     */
    public final Runnable getColorSpaceIndex() {
        return new Runnable() {
            public void run() {
                // Reverse of the mapping used in setColorSpaceIndex, so a set followed by a get
                // returns an integer code rather than the pen's own cap value.
                final int n = LineCapConverter.convertLineCapOther(getMatrixFactory().getCurrentState().getPen().getLineCap());
                getOperandStack().push(n);
            }
        };
    }

    /**
     * Sets line join.
     */
    public final Runnable setRenderingIntent() {
        return new Runnable() {
            public void run() {
                final int n = getOperandStack().popInt();
                // Same pattern as the cap setter, using LineJoinConverter; getRenderingIntent
                // reverses it.
                getMatrixFactory().getCurrentState().getPen().setLineJoin(LineJoinConverter.convertLineJoin(n));
            }
        };
    }

    /**
     * Gets line join.
     */
    public final Runnable getRenderingIntent() {
        return new Runnable() {
            public void run() {
                final int n = LineJoinConverter.convertLineJoinOther(getMatrixFactory().getCurrentState().getPen().getLineJoin());
                getOperandStack().push(n);
            }
        };
    }

    public final Runnable setComponentFromStack() {
        return new Runnable() {
            public void run() {
                // The width is popped as a float and read back unchanged by pushComponentFloat.
                getMatrixFactory().getCurrentState().getPen().setWidth(getOperandStack().popFloat());
            }
        };
    }

    public final Runnable pushComponentFloat() {
        return new Runnable() {
            public void run() {
                getOperandStack().push(getMatrixFactory().getCurrentState().getPen().getWidth());
            }
        };
    }

    /**
     * Sets alpha source.
     */
    public final Runnable setBooleanFromStack() {
        return new Runnable() {
            public void run() {
                // The top operand must be a Boolean: the cast from Object throws
                // ClassCastException for other types and NullPointerException for null.
                getMatrixFactory().getCurrentState().setAlphaSource((boolean) getOperandStack().pop());
            }
        };
    }

    /**
     * Gets alpha source.
     */
    public final Runnable pushBooleanFlag() {
        return new Runnable() {
            public void run() {
                getOperandStack().push(getMatrixFactory().getCurrentState().isAlphaSource());
            }
        };
    }

    /**
     * Moves values from operands stack to current stroke/nonstroke color.
     */
    public final Runnable pushColorComponents() {
        return new Runnable() {
            public void run() {
                final ColorComponents colorComponents = getMatrixFactory().getCurrentState().getPen().getColor();
                final ExecutionState stack = getOperandStack();
                // Alpha must be on top with the component array below it, the order
                // pushColorComponentsAsFloat produces. Example: stack [..., [0.2, 0.4, 0.6], 1.0]
                // sets alpha 1.0 and components {0.2, 0.4, 0.6}.
                colorComponents.setAlpha(stack.popFloat());
                // The array elements are read as Float objects and unboxed into a primitive array
                // for the color.
                colorComponents.setComponents(EmptyArrays.toPrimitive(((ObjectArray) stack.pop()).toArray(Float.class)));
            }
        };
    }

    /**
     * Moves values from current stroke/nonstroke color to operands stack.
     */
    public final Runnable pushColorComponentsAsFloat() {
        return new Runnable() {
            public void run() {
                final ColorComponents colorComponents = getMatrixFactory().getCurrentState().getPen().getColor();
                // The components are pushed first as an Object array so that alpha ends up on top,
                // matching the pop order in pushColorComponents.
                getOperandStack().push(TypeConverter.convertArray(Object.class, colorComponents.getComponents()));
                getOperandStack().push(colorComponents.getAlpha());
            }
        };
    }

    /**
     * Sets color space.
     */
    public final Runnable applyColorSourceOperand() {
        return new Runnable() {
            public void run() {
                // A bare name on top selects the space by name alone; anything else must be an
                // ObjectArray whose first element is the name.
                if (getOperandStack().peek() instanceof BoxedValue) {
                    setColorSpaceName((BoxedValue) getOperandStack().pop());
                } else {
                    applyColorSpaceArray(getOperandStack().popAs(ObjectArray.class));
                }
            }
        };
    }

    public final Runnable pushIndexedColorArray() {
        return new Runnable() {
            public void run() {
                // Only the name is wrapped in a one-element array; for an Indexed space the base,
                // max index and lookup are not included.
                getOperandStack().push(new ObjectArray(new Object[]{new BoxedValue(getMatrixFactory().getCurrentState().getColorSpaceName())}));
            }
        };
    }

    /**
     * Pops one value from stack and stores it to all four transfer fields.
     */
    public final Runnable storeColorDictionary() {
        return new Runnable() {
            public void run() {
                // The same array reference is stored in all four transfer fields.
                final ObjectArray colorDictionary = getOperandStack().popAs(ObjectArray.class);
                getMatrixFactory().getCurrentState().setGrayTransfer(colorDictionary);
                getMatrixFactory().getCurrentState().setBlueTransfer(colorDictionary);
                getMatrixFactory().getCurrentState().setGreenTransfer(colorDictionary);
                getMatrixFactory().getCurrentState().setRedTransfer(colorDictionary);
            }
        };
    }

    /**
     * Pushes the gray transfer value.
     */
    public final Runnable pushTransformFlag() {
        return new Runnable() {
            public void run() {
                // Only the gray field is pushed, so separate red, green and blue values set by
                // storeFourOperands are not reported here.
                getOperandStack().push(getMatrixFactory().getCurrentState().getGrayTransfer());
            }
        };
    }

    /**
     * Picks four values from stack and stores them to some fields.
     */
    public final Runnable storeFourOperands() {
        return new Runnable() {
            public void run() {
                final GraphicsState gs = getMatrixFactory().getCurrentState();
                final ExecutionState state = getOperandStack();
                // Gray is popped first, so operands must be pushed red, green, blue, gray;
                // pushFourOperands pushes them in that same order.
                gs.setGrayTransfer(state.popAs(ObjectArray.class));
                gs.setBlueTransfer(state.popAs(ObjectArray.class));
                gs.setGreenTransfer(state.popAs(ObjectArray.class));
                gs.setRedTransfer(state.popAs(ObjectArray.class));
            }
        };
    }

    /**
     * Pushes four values from some fields to stack.
     */
    public final Runnable pushFourOperands() {
        return new Runnable() {
            public void run() {
                final GraphicsState gs = getMatrixFactory().getCurrentState();
                final ExecutionState state = getOperandStack();
                state.push(gs.getRedTransfer());
                state.push(gs.getGreenTransfer());
                state.push(gs.getBlueTransfer());
                state.push(gs.getGrayTransfer());
            }
        };
    }

    /**
     * Pops an array from stack and stores it in the graphics state.
     */
    public final Runnable applyColorArrayOperand() {
        return new Runnable() {
            public void run() {
                getMatrixFactory().getCurrentState().setBlackGeneration(getOperandStack().popAs(ObjectArray.class));
            }
        };
    }

    /**
     * Pushes the array stored by applyColorArrayOperand to stack.
     */
    public final Runnable pushContextValue() {
        return new Runnable() {
            public void run() {
                getOperandStack().push(getMatrixFactory().getCurrentState().getBlackGeneration());
            }
        };
    }

    /**
     * Pops an array from stack and stores it in the graphics state.
     */
    public final Runnable storeColorArrayOperand() {
        return new Runnable() {
            public void run() {
                getMatrixFactory().getCurrentState().setUndercolorRemoval(getOperandStack().popAs(ObjectArray.class));
            }
        };
    }

    /**
     * Pushes the array stored by storeColorArrayOperand to stack.
     */
    public final Runnable pushExtraValue() {
        return new Runnable() {
            public void run() {
                getOperandStack().push(getMatrixFactory().getCurrentState().getUndercolorRemoval());
            }
        };
    }

    public final Runnable setComponentFromNumber() {
        return new Runnable() {
            public void run() {
                // Popped as a double and pushed back unchanged by pushDoubleComponent.
                getMatrixFactory().getCurrentState().getPen().setMiterLimit(getOperandStack().popDouble());
            }
        };
    }

    public final Runnable pushDoubleComponent() {
        return new Runnable() {
            public void run() {
                getOperandStack().push(getMatrixFactory().getCurrentState().getPen().getMiterLimit());
            }
        };
    }

    /**
     * Stores stroke overprint flag.
     */
    public final Runnable setFlagFromStack() {
        return new Runnable() {
            public void run() {
                // As with the alpha-source flag, the top operand must be a non-null Boolean.
                getMatrixFactory().getCurrentState().setStrokeOverprint((boolean) getOperandStack().pop());
            }
        };
    }

    /**
     * Pushes stroke overprint flag.
     */
    public final Runnable pushFlagValue() {
        return new Runnable() {
            public void run() {
                getOperandStack().push(getMatrixFactory().getCurrentState().isStrokeOverprint());
            }
        };
    }

    public final Runnable readColorSpaceValues() {
        return new Runnable() {
            public void run() {
                // Example: "DeviceCMYK" is at index 1, so four operands are popped as C, M, Y, K;
                // for "Indexed" the private helper is called directly instead of through a
                // Runnable.
                switch (COLOR_SPACE_NAMES.indexOf(getMatrixFactory().getCurrentState().getColorSpaceName())) {
                    case 0:
                        readRgbComponents().run();
                        break;

                    case 1:
                        readCmykComponents().run();
                        break;

                    case 2:
                        readGrayComponent().run();
                        break;

                    case 3:
                        readIndexValue();
                        break;

                    default:
                        // The message names the unsupported space, taken again from the current
                        // state.
                        throw new NotSupportedException(StringUtils.format("Color space \'{0}\' is not supported", new Object[]{getMatrixFactory().getCurrentState().getColorSpaceName()}));
                }
            }
        };
    }

    public final Runnable writeColorSpaceValues() {
        return new Runnable() {
            public void run() {
                // Mirrors readColorSpaceValues, so a write followed by a read in the same space
                // leaves the operands as they were.
                switch (COLOR_SPACE_NAMES.indexOf(getMatrixFactory().getCurrentState().getColorSpaceName())) {
                    case 0:
                        writeRgbComponents().run();
                        break;

                    case 1:
                        writeCmykComponents().run();
                        break;

                    case 2:
                        writeGrayComponent().run();
                        break;

                    case 3:
                        writeIndexValue();
                        break;

                    default:
                        throw new NotSupportedException(StringUtils.format("Color space \'{0}\' is not supported", new Object[]{getMatrixFactory().getCurrentState().getColorSpaceName()}));
                }
            }
        };
    }

    public final Runnable readGrayComponent() {
        return new Runnable() {
            public void run() {
                // Pops a single gray value and replaces the whole color with its converted form.
                getMatrixFactory().getCurrentState().setColor(ColorConverter2.fromGray(getOperandStack().popDouble()));
            }
        };
    }

    public final Runnable writeGrayComponent() {
        return new Runnable() {
            public void run() {
                double gray = ColorConverter2.toGray(getMatrixFactory().getCurrentState().getColor());
                getOperandStack().push(gray);
            }
        };
    }

    public final Runnable readRgbComponents() {
        return new Runnable() {
            public void run() {
                // Blue is on top, so operands arrive in R, G, B order. Example: stack [..., 1.0,
                // 0.5, 0.0] gives r = 1.0, g = 0.5, b = 0.0.
                double b = getOperandStack().popDouble();
                double g = getOperandStack().popDouble();
                double r = getOperandStack().popDouble();
                getMatrixFactory().getCurrentState().setColor(ColorConverter2.fromRgb(r, g, b));
            }
        };
    }

    public final Runnable writeRgbComponents() {
        return new Runnable() {
            public void run() {
                double r = 0.0, g = 0.0, b = 0.0;
                // The one-element arrays act as out parameters that toRgbArrays fills; the zero
                // starting values remain if it does not write them.
                double[] rArr = new double[]{r};
                double[] gArr = new double[]{g};
                double[] bArr = new double[]{b};
                ColorConverter2.toRgbArrays(getMatrixFactory().getCurrentState().getColor(), rArr, gArr, bArr);
                r = rArr[0];
                g = gArr[0];
                b = bArr[0];
                ExecutionState stack = getOperandStack();
                // Pushing R, G, B leaves blue on top, so readRgbComponents can pop the same values
                // back.
                stack.push(r);
                stack.push(g);
                stack.push(b);
            }
        };
    }

    public final Runnable readCmykComponents() {
        return new Runnable() {
            public void run() {
                ExecutionState stack = getOperandStack();
                // K is on top, so operands must be pushed C, M, Y, K.
                double k = stack.popDouble();
                double y = stack.popDouble();
                double m = stack.popDouble();
                double c = stack.popDouble();
                getMatrixFactory().getCurrentState().setColor(ColorConverter2.fromCmyk(c, m, y, k));
            }
        };
    }

    public final Runnable writeCmykComponents() {
        return new Runnable() {
            public void run() {
                double c = 0.0, m = 0.0, y = 0.0, k = 0.0;
                // One-element out-parameter arrays, filled by toCmykArrays in the same way as the
                // RGB writer.
                double[] cArr = new double[]{c};
                double[] mArr = new double[]{m};
                double[] yArr = new double[]{y};
                double[] kArr = new double[]{k};
                ColorConverter2.toCmykArrays(getMatrixFactory().getCurrentState().getColor(), cArr, mArr, yArr, kArr);
                c = cArr[0];
                m = mArr[0];
                y = yArr[0];
                k = kArr[0];
                ExecutionState stack = getOperandStack();
                // Pushed C, M, Y, K so that readCmykComponents pops them back in the right order.
                stack.push(c);
                stack.push(m);
                stack.push(y);
                stack.push(k);
            }
        };
    }

    public final Runnable getNoOpAction() {
        // Returns the shared inherited NOOP_ACTION instead of a new Runnable, so every call yields
        // the same object.
        return NOOP_ACTION;
    }

    public final Runnable pushIndexedDefaults() {
        return new Runnable() {
            public void run() {
                ExecutionState stack = getOperandStack();
                // Pushes three integer zeros regardless of the current state.
                stack.push(0);
                stack.push(0);
                stack.push(0);
            }
        };
    }

    public final Runnable popOperand() {
        return new Runnable() {
            public void run() {
                // Discards the top operand whatever its type.
                getOperandStack().pop();
            }
        };
    }

    public final Runnable pushNewResource() {
        return new Runnable() {
            public void run() {
                // Each run pushes a new, empty Dictionary2.
                getOperandStack().push(new Dictionary2());
            }
        };
    }

    private void setContext(ObjectArray pdfStack) {
        // Reads the Indexed array layout [name, base, max index, lookup], using elements 1 to 3.
        ColorSpaceValues sc = getMatrixFactory().getCurrentState().getIndexedColorSpace();
        sc.setBase(pdfStack.get(1));
        // Element 2 is converted to an Integer. Example: [/Indexed, /DeviceRGB, 255, lookup] sets
        // the max index to 255.
        sc.setMaxIndex(TypeConverter.convert(Integer.class, pdfStack.get(2)).intValue());
        sc.setLookup(pdfStack.get(3));
        // The index is reset to 0 so that an index chosen under an earlier palette does not carry
        // over to the new one.
        sc.setIndex(0);
    }

    /*
     * Pops the color index from the operand stack.
     */
    private void readIndexValue() {
        // The index is popped as an int and stored as given; maxIndex is not consulted here.
        getMatrixFactory().getCurrentState().getIndexedColorSpace().setIndex(getOperandStack().popInt());
    }

    /*
     * Pushes the current color index to the operand stack.
     */
    private void writeIndexValue() {
        getOperandStack().push(getMatrixFactory().getCurrentState().getIndexedColorSpace().getIndex());
    }

    private void setColorSpaceName(BoxedValue boxedValue) {
        // Only the name changes; any Indexed settings stored earlier are left as they were.
        getMatrixFactory().getCurrentState().setColorSpaceName(boxedValue.getValue());
    }

    private void applyColorSpaceArray(ObjectArray spaceArr) {
        // Element 0 must be a BoxedValue holding the space name, or the cast throws.
        BoxedValue space = (BoxedValue) spaceArr.get(0);
        getMatrixFactory().getCurrentState().setColorSpaceName(space.getValue());
        // Only an Indexed array reads further elements; for any other array, elements after the
        // first are ignored.
        if ("Indexed".equals(space.getValue())) {
            setContext(spaceArr);
        }
    }
}
