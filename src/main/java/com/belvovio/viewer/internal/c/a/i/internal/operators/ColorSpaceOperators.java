/*
 * Operator bodies for a PostScript-style interpreter, each returned as a Runnable that takes its
 * operands from the operand stack and writes or reads the current GraphicsState. Most come in
 * setter/getter pairs whose push order mirrors the pop order, so a getter's output can be fed
 * straight back to its setter. The color-space group shares the settingColorSpace flag and the
 * element stack of GraphicsStateEntry records. applyColorSpace pushes a context snapshot and a
 * marked entry, and drainColorSpaceStack must later find that snapshot on top of the operand stack
 * to unwind back to the mark. Color setting and reading dispatch on the current color-space name
 * through COLOR_SPACE_NAMES.
 */
package com.belvovio.viewer.internal.c.a.i.internal.operators;

import com.belvovio.viewer.internal.core.api.render.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.api.render.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.core.api.render.internal.arrays.ColorConstants;
import com.belvovio.viewer.internal.core.api.render.internal.collections.Stack2;
import com.belvovio.viewer.internal.common.shared.core.internal.colors.ColorState;
import com.belvovio.viewer.internal.c.a.i.internal.drawing2.ColorConversion;
import com.belvovio.viewer.internal.c.a.i.internal.drawing2.LineCapMapper;
import com.belvovio.viewer.internal.c.a.i.internal.drawing2.LineJoinMapper;
import com.belvovio.viewer.internal.c.a.i.internal.drawing2.TypeConverter;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.postscript.interpreter.PsSave;
import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.ArrayOperand;
import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.DictionaryOperand;
import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.NameOperand;
import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.OperandBase;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.common.shared.core.internal.context.ContextSnapshots;
import com.belvovio.viewer.internal.core.graphics.drawing.internal.stacks.OperandStack;
import com.belvovio.viewer.internal.c.a.i.internal.state2.DashPattern;
import com.belvovio.viewer.internal.core.api.render.internal.state.GraphicsState;
import com.belvovio.viewer.internal.core.api.render.internal.state.GraphicsStateEntry;

public class ColorSpaceOperators extends OperatorBase {
    /**
     * The snapshot goes onto the operand stack before the entry is recorded, so
     * drainColorSpaceStack can pop it back. The flag is raised only while applyPendingColorSpace
     * runs, which makes that one entry the marker; entries recorded by later direct calls stay
     * unmarked.
     */
    public final Runnable applyColorSpace() {
        return new Runnable() {
            public void run() {
                PsSave snapshot = ContextSnapshots.createSnapshot(getContext());
                settingColorSpace = true;
                getStack().push(snapshot);
                applyPendingColorSpace().run();
                settingColorSpace = false;
            }
        };
    }

    /**
     * True only while applyColorSpace runs. applyPendingColorSpace copies it into each new
     * GraphicsStateEntry, and that stored copy is what popGraphicsStateEntry and the reverse loop
     * test as the marker.
     */
    private boolean settingColorSpace;

    /**
     * Reverses applyColorSpace. It restores the snapshot, rewinds the unmarked entries, then
     * applies and drops the marker entry itself, which popGraphicsStateEntry never removes.
     */
    public final Runnable drainColorSpaceStack() {
        return new Runnable() {
            public void run() {
                // Expects the PsSave that applyColorSpace pushed to be on top of the operand
                // stack, so operators run in between must leave the stack balanced.
                PsSave snapshot = getStack().popAs(PsSave.class);
                ContextSnapshots.saveSnapshot(getContext(), snapshot);
                applyPendingColorSpaceReverse().run();
                // Example: with entries [M, A, B], where M is marked and B is on top, the reverse
                // step restores B and then A and pops both, stopping at M. This block then
                // restores M's state and removes it, leaving the element stack as it was before
                // applyColorSpace.
                if (((GraphicsStateEntry) getElements().peek()).isSettingColorSpace()) {
                    getGraphicsContext().setState(((GraphicsStateEntry) getElements().peek()).getState());
                    getElements().pop();
                }
            }
        };
    }

    public final Runnable applyPendingColorSpace() {
        return new Runnable() {
            public void run() {
                // The copy is taken before the font pop below, so the recorded entry still holds
                // the font that the live state loses; swapping the two lines would record the
                // state without that font.
                GraphicsState pendingState = getGraphicsContext().getState().copy();
                getGraphicsContext().getState().getFonts().pop();
                getElements().push(new GraphicsStateEntry(pendingState, settingColorSpace));
            }
        };
    }

    public final Runnable pushIsPatternOperand() {
        return new Runnable() {
            public void run() {
                // Any OperandBase yields true, and any other object yields false; a null operand
                // also yields false because instanceof is false for null. The tested operand is
                // consumed.
                boolean isPattern = getStack().pop() instanceof OperandBase;
                getStack().push(Boolean.valueOf(isPattern));
            }
        };
    }

    public final Runnable popGraphicsStateEntry() {
        return new Runnable() {
            public void run() {
                Stack2 elements = getElements();
                if (elements.size() > 0) {
                    // Peeks rather than pops so that a marked entry can be restored without being
                    // removed.
                    GraphicsStateEntry entry = (GraphicsStateEntry) elements.peek();
                    // Entries pushed while setting a color space stay on the stack
                    if (!entry.isSettingColorSpace()) {
                        elements.pop();
                    }
                    // The state is restored for marked and unmarked entries alike; on an empty
                    // element stack nothing changes.
                    getGraphicsContext().setState(entry.getState());
                }
            }
        };
    }

    public final Runnable applyPendingColorSpaceReverse() {
        return new Runnable() {
            public void run() {
                Stack2 elements = getElements();
                // The same Runnable is reused on every pass of the loop.
                Runnable apply = popGraphicsStateEntry();
                // The do-while always restores at least one entry. When the top is already marked,
                // its state is applied once and the loop stops without popping; otherwise it keeps
                // popping until a marked entry is on top or the stack is empty.
                do {
                    apply.run();
                }
                while (elements.size() > 0 && !((GraphicsStateEntry) elements.peek()).isSettingColorSpace());
            }
        };
    }

    public final Runnable saveGraphicsState() {
        return new Runnable() {
            public void run() {
                getGraphicsContext().save();
            }
        };
    }

    public final Runnable restoreGraphicsState() {
        return new Runnable() {
            public void run() {
                getGraphicsContext().restore();
            }
        };
    }

    public final Runnable setLineCap() {
        return new Runnable() {
            public void run() {
                // LineCapMapper translates the integer, and getLineCap uses mapLineCapAlt for the
                // reverse direction, so the two mappings must stay paired.
                int cap = getStack().popInt();
                getGraphicsContext().getState().getStrokeStyle().setLineCap(LineCapMapper.mapLineCap(cap));
            }
        };
    }

    public final Runnable getLineCap() {
        return new Runnable() {
            public void run() {
                int cap = LineCapMapper.mapLineCapAlt(getGraphicsContext().getState().getStrokeStyle().getLineCap());
                getStack().push(Integer.valueOf(cap));
            }
        };
    }

    public final Runnable setLineJoin() {
        return new Runnable() {
            public void run() {
                // Same scheme as the line cap: mapLineJoin here, and mapLineJoinAlt in getLineJoin
                // for reading the value back.
                int join = getStack().popInt();
                getGraphicsContext().getState().getStrokeStyle().setLineJoin(LineJoinMapper.mapLineJoin(join));
            }
        };
    }

    public final Runnable getLineJoin() {
        return new Runnable() {
            public void run() {
                int join = LineJoinMapper.mapLineJoinAlt(getGraphicsContext().getState().getStrokeStyle().getLineJoin());
                getStack().push(Integer.valueOf(join));
            }
        };
    }

    public final Runnable setLineWidth() {
        return new Runnable() {
            public void run() {
                getGraphicsContext().getState().getStrokeStyle().setLineWidth(getStack().popFloat());
            }
        };
    }

    public final Runnable getLineWidth() {
        return new Runnable() {
            public void run() {
                getStack().push(Float.valueOf(getGraphicsContext().getState().getStrokeStyle().getLineWidth()));
            }
        };
    }

    public final Runnable setStrokeFlag() {
        return new Runnable() {
            public void run() {
                // The popped Boolean goes to the fill overprint flag; a non-Boolean operand fails
                // with ClassCastException.
                getGraphicsContext().getState().setFillOverprint(((Boolean) getStack().pop()).booleanValue());
            }
        };
    }

    public final Runnable getStrokeFlag() {
        return new Runnable() {
            public void run() {
                getStack().push(Boolean.valueOf(getGraphicsContext().getState().isFillOverprint()));
            }
        };
    }

    public final Runnable setDashPattern() {
        return new Runnable() {
            public void run() {
                DashPattern dashPattern = getGraphicsContext().getState().getStrokeStyle().getDashPattern();
                OperandStack stack = getStack();
                // The phase is on top, so it is popped before the dash array; operands are
                // expected as array then phase, the order in which getDashPattern pushes them.
                dashPattern.setDashPhase(stack.popFloat());
                // The array's items are read as Float objects and then turned into a primitive
                // float array.
                dashPattern.setDashArray(
                        ColorConstants.toFloatArray(
                                ((ArrayOperand) stack.pop()).toArray(Float.class)));
            }
        };
    }

    public final Runnable getDashPattern() {
        return new Runnable() {
            public void run() {
                DashPattern pattern = getGraphicsContext().getState().getStrokeStyle().getDashPattern();
                getStack().push(TypeConverter.convertArray(Object.class, pattern.getDashArray()));
                getStack().push(Float.valueOf(pattern.getDashPhase()));
            }
        };
    }

    public final Runnable setColorSpaceFromOperand() {
        return new Runnable() {
            public void run() {
                OperandStack stack = getStack();
                GraphicsState state = getGraphicsContext().getState();
                // The operand is only peeked here and each branch pops it itself, so an
                // unsupported operand is still on the stack when the exception is thrown.
                Object operand = stack.peek();
                if (operand instanceof NameOperand) {
                    state.setColorSpaceName(stack.popAs(NameOperand.class).getName());
                } else if (operand instanceof ArrayOperand) {
                    ArrayOperand spaceArray = stack.popAs(ArrayOperand.class);
                    // Item 0 of the array form names the color space.
                    String spaceName = TypeHelper.castTo(spaceArray.getItem(0), NameOperand.class).getName();
                    state.setColorSpaceName(spaceName);
                    // For an Indexed array, items 1 to 3 are copied into the ColorState held in
                    // the clip path slot. Item 1 becomes its color space, item 2 is converted to
                    // an int for the count, and item 3 becomes its pattern; the level is reset to
                    // 0.
                    if ("Indexed".equals(spaceName)) {
                        ColorState colorState = state.getClipPath();
                        colorState.setColorSpace(spaceArray.getItem(1));
                        colorState.setCount((int) Convert2.toInt(spaceArray.getItem(2)));
                        colorState.setPattern(spaceArray.getItem(3));
                        colorState.setLevel(0);
                    }
                } else {
                    throw new ArgumentException("undefined operand", "setcolorspace");
                }
            }
        };
    }

    public final Runnable pushNameArray() {
        return new Runnable() {
            public void run() {
                // Always a one-element array holding the current color-space name, even when that
                // name was set from a longer array.
                getStack().push(
                        new ArrayOperand(
                                new Object[] {new NameOperand(getGraphicsContext().getState().getColorSpaceName())}));
            }
        };
    }

    public final Runnable applyPathParams() {
        return new Runnable() {
            public void run() {
                // One popped array is stored in all four slots, so afterwards they share the same
                // ArrayOperand object; pushFlag reads back only the pattern slot.
                ArrayOperand colorArray = getStack().popAs(ArrayOperand.class);
                GraphicsState state = getGraphicsContext().getState();
                state.setPatternMatrix(colorArray);
                state.setSmaskMatrix(colorArray);
                state.setBlendMatrix(colorArray);
                state.setLineMatrix(colorArray);
            }
        };
    }

    public final Runnable pushFlag() {
        return new Runnable() {
            public void run() {
                getStack().push(getGraphicsContext().getState().getPatternMatrix());
            }
        };
    }

    public final Runnable applyLineParams() {
        return new Runnable() {
            public void run() {
                GraphicsState state = getGraphicsContext().getState();
                OperandStack stack = getStack();
                // Pops in the reverse of pushLineParams: the top operand becomes the pattern
                // matrix and the fourth one down becomes the line matrix.
                state.setPatternMatrix(stack.popAs(ArrayOperand.class));
                state.setSmaskMatrix(stack.popAs(ArrayOperand.class));
                state.setBlendMatrix(stack.popAs(ArrayOperand.class));
                state.setLineMatrix(stack.popAs(ArrayOperand.class));
            }
        };
    }

    public final Runnable pushLineParams() {
        return new Runnable() {
            public void run() {
                GraphicsState state = getGraphicsContext().getState();
                OperandStack stack = getStack();
                // The pattern matrix ends on top, so the four values can be passed straight back
                // to applyLineParams.
                stack.push(state.getLineMatrix());
                stack.push(state.getBlendMatrix());
                stack.push(state.getSmaskMatrix());
                stack.push(state.getPatternMatrix());
            }
        };
    }

    public final Runnable setArrayOperand() {
        return new Runnable() {
            public void run() {
                // Pairs with pushVariant, which pushes the same clip matrix slot back.
                getGraphicsContext().getState().setClipMatrix(getStack().popAs(ArrayOperand.class));
            }
        };
    }

    public final Runnable pushVariant() {
        return new Runnable() {
            public void run() {
                getStack().push(getGraphicsContext().getState().getClipMatrix());
            }
        };
    }

    public final Runnable setVariantArg() {
        return new Runnable() {
            public void run() {
                // Pairs with pushValue over the text matrix slot.
                getGraphicsContext().getState().setTextMatrix(getStack().popAs(ArrayOperand.class));
            }
        };
    }

    public final Runnable pushValue() {
        return new Runnable() {
            public void run() {
                getStack().push(getGraphicsContext().getState().getTextMatrix());
            }
        };
    }

    public final Runnable setNumericOperand() {
        return new Runnable() {
            public void run() {
                // The miter limit is popped as a double, and pushDouble returns it boxed as a
                // Double.
                getGraphicsContext().getState().getStrokeStyle().setMiterLimit(getStack().popDouble());
            }
        };
    }

    public final Runnable pushDouble() {
        return new Runnable() {
            public void run() {
                getStack().push(Double.valueOf(getGraphicsContext().getState().getStrokeStyle().getMiterLimit()));
            }
        };
    }

    public final Runnable setBoolFlag() {
        return new Runnable() {
            public void run() {
                // Pairs with pushBoolFlag over the stroke overprint flag; setStrokeFlag and
                // getStrokeFlag handle the fill flag instead.
                getGraphicsContext().getState().setStrokeOverprint(((Boolean) getStack().pop()).booleanValue());
            }
        };
    }

    public final Runnable pushBoolFlag() {
        return new Runnable() {
            public void run() {
                getStack().push(Boolean.valueOf(getGraphicsContext().getState().isStrokeOverprint()));
            }
        };
    }

    /**
     * Lookup table for the color-space dispatch. The case numbers in setColorByName and
     * setColorSpaceValues are positions in the list given in the static block, from 0 for
     * CIEBasedABC to 5 for Indexed.
     */
    public static final StringIndex COLOR_SPACE_NAMES;

    public final Runnable setColorByName() {
        return new Runnable() {
            public void run() {
                GraphicsState state = getGraphicsContext().getState();
                // Example: with the name DeviceCMYK the index is 3 and four components are popped.
                // CIEBasedABC and Separation (0 or 1) are first renamed to DeviceRGB and then read
                // as three RGB components. Names outside the list reach the default branch.
                switch (COLOR_SPACE_NAMES.indexOf(state.getColorSpaceName())) {
                    case 0:
                    case 1:
                        state.setColorSpaceName("DeviceRGB");
                        setRgbDoubleColor().run();
                        break;

                    case 2:
                        setRgbDoubleColor().run();
                        break;

                    case 3:
                        setCmykColor().run();
                        break;

                    case 4:
                        setSingleFloatColor().run();
                        break;

                    case 5:
                        // Indexed pops one integer and stores it as the ColorState level rather
                        // than setting a color.
                        setIndexedBase();
                        break;

                    default:
                        throw new NotSupportedException(
                                StringHelper.format(
                                        "Color space '{0}' is not supported",
                                        new Object[] {state.getColorSpaceName()}));
                }
            }
        };
    }

    public final Runnable setRgbColor() {
        return new Runnable() {
            public void run() {
                OperandStack stack = getStack();
                // Components are popped top first, so the stack holds them as r g b. The three
                // values go in that order to ColorConversion.hsvToRgb, and the space is forced to
                // DeviceRGB.
                float b = stack.popFloat();
                float g = stack.popFloat();
                float r = stack.popFloat();
                GraphicsState state = getGraphicsContext().getState();
                state.setColorSpaceName("DeviceRGB");
                state.setColor(ColorConversion.hsvToRgb(r, g, b));
            }
        };
    }

    public final Runnable setColorSpaceValues() {
        return new Runnable() {
            public void run() {
                // Mirrors setColorByName for reading. CIEBasedABC shares the RGB branch, while
                // Separation (index 1) has no case here and so reaches the exception.
                switch (COLOR_SPACE_NAMES.indexOf(getGraphicsContext().getState().getColorSpaceName())) {
                    case 0:
                    case 2:
                        pushRgbComponents().run();
                        break;

                    case 3:
                        pushCmykComponents().run();
                        break;

                    case 4:
                        pushDoubleColor().run();
                        break;

                    case 5:
                        // Pushes the stored level as an Integer, the value that setColorByName
                        // stores for Indexed.
                        pushIndexedHival();
                        break;

                    default:
                        throw new NotSupportedException(
                                StringHelper.format(
                                        "Color space '{0}' is not supported",
                                        new Object[] {getGraphicsContext().getState().getColorSpaceName()}));
                }
            }
        };
    }

    public final Runnable pushFloatArray() {
        return new Runnable() {
            public void run() {
                // Unlike pushRgbComponents, this works on the color's raw component array and
                // pushes as many floats as convertComponents returns, with the first element
                // deepest.
                float[] rgb = ColorConversion
                                      .convertComponents(
                                              getGraphicsContext().getState().getColor().getComponents());

                OperandStack stack = getStack();
                for (float comp : rgb) {
                    stack.push(Float.valueOf(comp));
                }
            }
        };
    }

    public final Runnable setSingleFloatColor() {
        return new Runnable() {
            public void run() {
                // One popped number becomes the color through grayToColor. pushDoubleColor reads
                // back the luminance of the current color, not a stored gray value.
                getGraphicsContext()
                        .getState()
                        .setColor(ColorConversion.grayToColor(getStack().popDouble()));
            }
        };
    }

    public final Runnable pushDoubleColor() {
        return new Runnable() {
            public void run() {
                getStack().push(Double.valueOf(ColorConversion.luminance(getGraphicsContext().getState().getColor())));
            }
        };
    }

    public final Runnable setRgbDoubleColor() {
        return new Runnable() {
            public void run() {
                // Any RuntimeException from popping or converting is caught and dropped, so the
                // operator returns without setting a color; operands popped before the failure
                // stay consumed.
                try {
                    OperandStack stack = getStack();
                    double b = stack.popDouble();
                    double g = stack.popDouble();
                    double r = stack.popDouble();
                    getGraphicsContext().getState().setColor(ColorConversion.unitRgbToColor(r, g, b));
                }
                catch (RuntimeException ex) {
                }
            }
        };
    }

    public final Runnable pushRgbComponents() {
        return new Runnable() {
            public void run() {
                // Single-element arrays act as out parameters that colorToUnitRgb fills.
                double[] r = new double[] {0.00000000};
                double[] g = new double[] {0.00000000};
                double[] b = new double[] {0.00000000};
                ColorConversion.colorToUnitRgb(getGraphicsContext().getState().getColor(), r, g, b);

                OperandStack stack = getStack();
                // Pushed as r, g, b, so b ends on top, the order in which setRgbDoubleColor pops
                // them.
                stack.push(Double.valueOf(r[0]));
                stack.push(Double.valueOf(g[0]));
                stack.push(Double.valueOf(b[0]));
            }
        };
    }

    public final Runnable setCmykColor() {
        return new Runnable() {
            public void run() {
                OperandStack stack = getStack();
                // k is popped first, so operands arrive as c m y k, matching the push order of
                // pushCmykComponents.
                double k = stack.popDouble();
                double y = stack.popDouble();
                double m = stack.popDouble();
                double c = stack.popDouble();
                getGraphicsContext().getState().setColor(ColorConversion.cmykToColor(c, m, y, k));
            }
        };
    }

    public final Runnable pushCmykComponents() {
        return new Runnable() {
            public void run() {
                // Out parameters filled by colorToCmyk, one element each.
                double[] c = new double[] {0.00000000};
                double[] m = new double[] {0.00000000};
                double[] y = new double[] {0.00000000};
                double[] k = new double[] {0.00000000};
                ColorConversion.colorToCmyk(getGraphicsContext().getState().getColor(), c, m, y, k);

                OperandStack stack = getStack();
                stack.push(Double.valueOf(c[0]));
                stack.push(Double.valueOf(m[0]));
                stack.push(Double.valueOf(y[0]));
                stack.push(Double.valueOf(k[0]));
            }
        };
    }

    public final Runnable popThreeOperands() {
        return new Runnable() {
            public void run() {
                OperandStack stack = getStack();
                // The three popped values are discarded unread.
                stack.pop();
                stack.pop();
                stack.pop();
            }
        };
    }

    public final Runnable pushZeroes() {
        return new Runnable() {
            public void run() {
                OperandStack stack = getStack();
                // Three Integer zeros, so the last one pushed is on top.
                stack.push(Integer.valueOf(0));
                stack.push(Integer.valueOf(0));
                stack.push(Integer.valueOf(0));
            }
        };
    }

    public final Runnable popOperand() {
        return new Runnable() {
            public void run() {
                getStack().pop();
            }
        };
    }

    public final Runnable pushEmptyOperand() {
        return new Runnable() {
            public void run() {
                // A fresh, empty DictionaryOperand is created on each run.
                getStack().push(new DictionaryOperand());
            }
        };
    }

    /**
     * Called directly rather than through a Runnable, by setColorByName for the Indexed case.
     */
    private void setIndexedBase() {
        getGraphicsContext().getState().getClipPath().setLevel(getStack().popInt());
    }

    private void pushIndexedHival() {
        getStack().push(Integer.valueOf(getGraphicsContext().getState().getClipPath().getLevel()));
    }

    static {
        // The order of these names fixes the case numbers in both switches, so inserting or
        // reordering a name shifts every branch.
        COLOR_SPACE_NAMES = new StringIndex(
                "CIEBasedABC",
                "Separation",
                "DeviceRGB",
                "DeviceCMYK",
                "DeviceGray",
                "Indexed");
    }
}
