/*
 * Holds a preset shape's geometry (adjust values, guide formulas, paths and horizontal and
 * vertical ranges) together with the operand encoding its static helpers share. Each operand is
 * packed into one long. Values from -27273042329600 to 27273042316900 are literal numbers, lower
 * values refer to built-in or list formulas, higher values refer to adjust values, and
 * Long.MAX_VALUE marks an empty operand. parseOperand turns text into these codes, evaluateFormula
 * folds literal arithmetic or records deduplicated formulas, resolveValue reads a code back
 * against computed adjust arrays, and formatOperand turns a code into text again.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.shapes.presets.Dimensions;
import com.belvovio.viewer.internal.shapes.presets.PresetGeometry;
import com.belvovio.viewer.internal.shapes.presets.ShapeProperties;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.core.api.shapes.runtime.lang.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

/**
 * Preset shape geometry.
 * <p>
 * Stores adjust values, guide formulas, paths and ranges used to render a shape.
 */
class PresetGeometry2 extends LayoutBase {
    /**
     * Parallel to BUILT_IN_NAMES: entry k is the formula text for name k, so w1 is ?r1 - ?l1.
     * Built-in k is encoded as -27273042329601 - k, so these 11 entries fill the codes between the
     * literal range and the first list formula.
     */
    public static final String[] BUILT_IN_FORMULAS = new String[]{
            "0",
            "?r1 - ?l1",
            "?b1 - ?t1",
            "0",
            "0",
            "0",
            "0",
            "left",
            "top",
            "right",
            "bottom",
    };
    public static final String[] BUILT_IN_NAMES = new String[]{
            "0",
            "w1",
            "h1",
            "0",
            "0",
            "0",
            "0",
            "l1",
            "t1",
            "r1",
            "b1",
    };
    private AdjustValue2[] adjustValues = new AdjustValue2[0];
    /**
     * Returns the adjust values array.
     */
    public final AdjustValue2[] getAdjustValues() {
        return adjustValues;
    }

    public final void setAdjustValues(AdjustValue2[] value) {
        adjustValues = value;
    }

    private GuideEntry[] guides;
    public final GuideEntry[] getGuides() {
        return guides;
    }

    public final void setGuides(GuideEntry[] value) {
        guides = value;
    }

    private ShapePath[] paths;
    public final ShapePath[] getPaths() {
        return paths;
    }

    public final void setPaths(ShapePath[] value) {
        paths = value;
    }

    private ShapeFormula[] formulas;
    public final ShapeFormula[] getFormulas() {
        return formulas;
    }

    public final void setFormulas(ShapeFormula[] value) {
        formulas = value;
    }

    private PresetPath[] presetPaths;
    /**
     * Returns preset shape paths.
     */
    public final PresetPath[] getPresetPaths() {
        return presetPaths;
    }

    public final void setPresetPaths(PresetPath[] value) {
        presetPaths = value;
    }

    /**
     * Preset shape horizontal ranges array.
     */
    private Range[] xRanges;
    public final Range[] getXRanges() {
        return xRanges;
    }

    public final void setXRanges(Range[] value) {
        xRanges = value;
    }

    /**
     * Preset shape vertical ranges array.
     */
    private Range[] yRanges;
    public final Range[] getYRanges() {
        return yRanges;
    }

    public final void setYRanges(Range[] value) {
        yRanges = value;
    }

    /**
     * Preset shape type.
     */
    private int presetType = -1;
    public final int getPresetType() {
        return presetType;
    }

    public final void setPresetType(int value) {
        presetType = value;
    }

    /**
     * Parent geometry.
     */
    private PresetGeometry2 parent;
    public final PresetGeometry2 getParent() {
        return parent;
    }

    public final void setParent(PresetGeometry2 value) {
        parent = value;
    }

    public PresetGeometry2() {
    }

    /**
     * The ShapeFormula array parameter named guides is stored as the formulas, and defaultValues
     * is stored as the guides. Both range arrays are created only when defaultXRange is non-null;
     * otherwise they stay null even if a y range is passed.
     */
    public PresetGeometry2(AdjustValue2[] adjustments, ShapeFormula[] guides, GuideEntry[] defaultValues, ShapePath[] paths, PresetPath[] presetPaths, Range defaultXRange, Range defaultYRange) {
        this.presetType = 0;
        this.adjustValues = adjustments;
        this.guides = defaultValues;
        this.paths = paths;
        this.formulas = guides;
        this.presetPaths = presetPaths;
        if (defaultXRange != null) {
            this.xRanges = new Range[1];
            this.xRanges[0] = defaultXRange;
            this.yRanges = new Range[1];
            this.yRanges[0] = defaultYRange;
        }
    }

    /**
     * Encodes an operand: plain numbers stay as they are, formula references go below
     * -27273042329600 and adjust value references above 27273042316900.
     */
    public static long parseOperand(String operand, Dictionary2<String, Integer> adjustValueIndices, ItemList<ShapeFormula> formulas) {
        // An empty operand is encoded as Long.MAX_VALUE, which formatOperand turns back into an
        // empty string.
        if (StringUtil.isEmpty(operand)) return Long.MAX_VALUE;

        int startIndex = 0;
        int length = operand.length();

        // Skip whitespaces
        for (; startIndex < length; ++startIndex) {
            if (operand.charAt(startIndex) != ' ')
                break;
        }

        // Accept '-'
        int isPositive = 1;
        if (operand.charAt(startIndex) == '-') {
            isPositive = -1;
            ++startIndex;
            // Skip whitespaces
            for (; startIndex < length; ++startIndex) {
                if (operand.charAt(startIndex) != ' ')
                    break;
            }
        }
        // Accept '+'
        else if (operand.charAt(startIndex) == '+') {
            ++startIndex;
            // Skip whitespaces
            for (; startIndex < length; ++startIndex) {
                if (operand.charAt(startIndex) != ' ')
                    break;
            }
        }

        // Leading digits are accumulated into value. If a non-digit follows, value becomes the
        // multiplier of a scaled adjustable; for "3xd4" it is 3.
        boolean operandIsNumber = true;
        long value = 0;
        for (; startIndex < length; ++startIndex) {
            char ch = operand.charAt(startIndex);
            if (ch < '0' || ch > '9') {
                operandIsNumber = false;
                break;
            }
            value = value * 10 + (ch - '0');
        }

        if (operandIsNumber)
            return isPositive * value;

        // A name already in the dictionary reuses its stored index, so repeated operands share one
        // code.
        Integer[] indexHolder = new Integer[]{0};
        boolean indexExists = adjustValueIndices.tryGetValue(operand, indexHolder);
        int index = indexHolder[0];
        if (!indexExists) {
            // VML compatibility
            if (value == 0)
                value = 1;

            // Trailing digits after a 'd' form the divisor. For "3xd4" the scan reads 4 and stops
            // at 'd', which leaves the variable name "x". Without trailing digits the divisor is
            // 1, so "2x" means x*2/1.
            long scalePower = 0;
            long scalingBase = 1;
            length--;
            for (; startIndex < length; --length) {
                if (operand.charAt(length) < '0' || operand.charAt(length) > '9')
                    break;

                scalePower += (operand.charAt(length) - '0') * scalingBase;
                scalingBase *= 10;
            }

            if (scalePower == 0) {
                scalePower = 1;
                length++;
            } else if (length == startIndex || operand.charAt(length) != 'd') {
                throw new RenderException2(StringUtil.format("Invalid adjustable \"{0}\"", operand));
            }

            String variableName = StringUtil.substring(operand, startIndex, length - startIndex);
            // A bare name with no leading or trailing digits that is not in the dictionary yields
            // itself as the variable name. It is rejected here, which also ends the recursion.
            if (StringUtil.equals(operand, variableName))
                throw new RenderException2(StringUtil.format("Invalid adjustable \"{0}\"", operand));

            // The null slot is appended and its index recorded before the recursive parse, so
            // formulas the recursion appends land after it. This operand's index stays fixed, and
            // the slot is filled once the inner operand is known.
            formulas.addItem(null);
            // With n formulas after the append, index is -n-11, and the returned code equals
            // encodeIndex(n-1).
            index = (-formulas.size() - 11);
            adjustValueIndices.set_Item(operand, index);

            // Opcode 0 computes f1*f2/f3, so "3xd4" becomes the formula x*3/4, negated when a '-'
            // preceded it.
            formulas.set_Item(formulas.size() - 1, new ShapeFormula(operand, (byte) 0, parseOperand(variableName, adjustValueIndices, formulas), isPositive * value, scalePower, true));
        }

        if (index < 0) {
            return (long)index + -27273042329600L;
        }

        return index + 27273042316900L;
    }

    public final float resolveFloat(double[] adjusts, byte[] usedAdjusts, long param) {
        float val = resolveValue(adjusts, usedAdjusts, param, new byte[]{0});
        return val;
    }

    public final float resolveAngle(double[] adjusts, byte[] usedAdjusts, long param) {
        // Divides the resolved value by 60000, so 5400000 becomes 90.
        float val = resolveValue(adjusts, usedAdjusts, param, new byte[]{0}) / 60000f;
        return val;
    }

    /**
     * usedAdjust[0] receives the usedAdjusts flag only for formula codes and is 0 for numbers and
     * adjust values. Formula code c reads adjusts[-27273042329600 - c - 1], so built-ins take
     * slots 0 to 10 and list formula i takes slot i+11; for example encodeIndex(0) reads
     * adjusts[11].
     */
    public final float resolveValue(double[] adjusts, byte[] usedAdjusts, long param, byte[] usedAdjust) {
        usedAdjust[0] = 0;

        if (param < -27273042329600L) {
            // Formula param
            usedAdjust[0] = usedAdjusts[(int) (-27273042329600L - param - 1)];
            return (float) adjusts[(int) (-27273042329600L - param - 1)];
        } else if (param <= 27273042316900L) {
            // Number param
            return param;
        } else {
            // Adjust code c reads adjustValues[c - 27273042316900 - 1], so the dictionary index k
            // stored by parseOperand maps to element k-1.
            return adjustValues[(int) (param - 27273042316900L - 1)].getValue();
        }
    }

    /**
     * Reverses the encoding for display: formula codes become "?" plus a list or built-in name,
     * for example -27273042329602 gives "?w1". Adjust values become "$" plus their position in
     * usedAdjustValues when they are listed there, otherwise "$" plus their name.
     */
    public static String formatOperand(long operand, ShapeFormula[] formulas, AdjustValue2[] adjustValues, String[] usedAdjustValues) {
        if (operand < -27273042329600L) {
            // Formula param
            if (operand <= -27273042329612L) {
                return StringUtil.concat("?", formulas[(int) (-27273042329612L - operand)].getName());
            }

            return StringUtil.concat("?", BUILT_IN_NAMES[(int) (-27273042329601L - operand)]);
        } else if (operand <= 27273042316900L) {
            // Number param
            return ValueConverter.toInvariantString(operand);
        } else if (operand == Long.MAX_VALUE) {
            return "";
        } else {
            int index = SystemArray.indexOf4(usedAdjustValues, adjustValues[(int) (operand - 27273042316900L - 1)].getName());
            if (index > -1)
                return StringUtil.concat("$", IntUtils.toStringInvariant(index));
            else
                return StringUtil.concat("$", adjustValues[(int) (operand - 27273042316900L - 1)].getName());
        }
    }

    /**
     * When any operand is a reference, the operation cannot be computed, so the method returns an
     * encoded formula code instead of a number.
     */
    public static long evaluateFormula(ItemList<ShapeFormula> formulaList, byte opcode, long op1, long op2, long op3) {
        if (op1 < -27273042329600L || op1 > 27273042316900L || op2 < -27273042329600L || op2 > 27273042316900L || op3 < -27273042329600L || op3 > 27273042316900L) {
            // Some operands refer to formulas or adjust values: simplify where possible,
            // otherwise reuse or add a formula.
            if ((opcode == 1 || opcode == 0)) {
                // Codes are compared as raw longs, so equal references cancel. For opcode 1, a+b-a
                // gives b; for opcode 0, a*b/a gives b. In the same way, op2 == op3 leaves op1.
                if (op1 == op3) {
                    return op2;
                } else {
                    if (op2 == op3) {
                        return op1;
                    }

                    if (opcode == 0) {
                        if (op1 == 0 || op2 == 0) {
                            return 0;
                        }
                    }
                }
            } else if (opcode == 2 && op3 == 1) {
                if (op1 == 0) {
                    return op2;
                } else if (op2 == 0) {
                    return op1;
                }
            } else if (opcode == 3) {
                // Opcode 3 picks op2 or op3 by the sign of op1, so a literal op1 can choose its
                // branch now even when the other operands are references.
                if (op1 >= -27273042329600L && op1 <= 27273042316900L) {
                    return op1 > 0 ? op2 : op3;
                }
            }

            // Search if looking formula already exists
            for (int i = 0; i < formulaList.size(); i++) {
                ShapeFormula formula = formulaList.get_Item(i);
                if (formula != null && formula.getOpcode() == opcode && formula.getFirstOperand() == op1 && formula.getSecondOperand() == op2 && formula.getThirdOperand() == op3) {
                    return encodeIndex(i);
                }
            }

            // Create new formula that will be added to array
            ShapeFormula newFormula = new ShapeFormula(StringUtil.concat("GT", IntUtils.toStringInvariant(formulaList.size())), opcode, op1, op2, op3);
            formulaList.addItem(newFormula);
            return encodeIndex(formulaList.size() - 1);
        }

        // The code below uses Doubles to avoid overflow problems.
        double f1 = op1, f2 = op2, f3 = op3;
        double result = 0;
        switch (opcode) {
            case 0:
                result = f1 * f2 / f3;
                break;
            case 1:
                result = f1 + f2 - f3;
                break;
            case 2:
                result = (f1 + f2) / f3;
                break;
            case 3:
                // Cases 3, 4, 8 and 9 return long values directly and bypass the rounding check
                // below.
                return (op1 > 0 ? op2 : op3);
            case 4:
                return MathUtils.absLong(op1);
            case 5:
                // Case 5 divides the atan2 result by this constant, and cases 7, 13 and 15
                // multiply by it before the trigonometric call, so angles use the same scale in
                // both directions.
                result = MathUtils.atan2(f2, f1) / 2.9088820866572157e-07;
                break;
            case 6:
            {
                double radians = MathUtils.atan2(f3, f2);
                result = f1 * MathUtils.cos(radians);
            }
            break; 
            case 7:
                result = f1 * MathUtils.cos(f2 * 2.9088820866572157e-07);
                break;
            case 8:
                return MathUtils.maxLong(op1, op2);
            case 9:
                return MathUtils.minLong(op1, op2);
            case 11:
                // Returns f1 when it exceeds f2; otherwise returns the smaller of f2 and f3.
                result = f1 > f2 ? f1 : f2 > f3 ? f3 : f2;
                break;
            case 12:
            {
                double radians = MathUtils.atan2(f3, f2);
                result = f1 * MathUtils.sin(radians);
            }
            break;
            case 13:
                result = f1 * MathUtils.sin(f2 * 2.9088820866572157e-07);
                break;
            case 14:
                result = MathUtils.sqrt(f1);
                break;
            case 15:
                result = f1 * MathUtils.tan(f2 * 2.9088820866572157e-07);
                break;
            case 16:
                result = f1;
                break;
            case 10:
                result = MathUtils.sqrt(f1 * f1 + f2 * f2 + f3 * f3);
                break;
        }

        // A result is kept only if its half-even rounding differs from it by less than 1%
        // relative. For example, 100.4 rounds to 100 with a gap of about 0.002, while 2.4 gives
        // about 0.09 and returns 0. Unknown opcodes leave the result at 0.
        if (result != 0) {
            double rounded = MathUtils.roundHalfEven(result);
            if (MathUtils.absDouble((rounded - result) / (rounded + result)) < 0.01)
                return TypeUtil.castToLong(rounded, 14);
        }

        return 0;
    }

    /**
     * Types 5, -1 (the field default) and 0 (set by the full constructor) return the size
     * unchanged. Other types build the preset definition, copy each adjust value by name and
     * compute its dimensions.
     */
    public final SizeF2 adjustSize(SizeF2 size) {
        if (this.presetType == 5 || this.presetType == -1 || this.presetType == 0)
            return size;

        PresetGeometry shapeDef = PresetGeometry.create(this.presetType, new ShapeProperties());
        for (AdjustValue2 value : this.adjustValues)
            shapeDef.getAdjustments().set(value.getName(), value.getValue());

        Dimensions dim = shapeDef.calculateDimensions(size.getWidth(), size.getHeight());

        return new SizeF2((float) dim.getWidth(), (float) dim.getHeight());
    }

    /**
     * Turns a list position into a formula code: index 0 gives -27273042329612, the highest code
     * that formatOperand reads from the formula array.
     */
    private static long encodeIndex(int index)
    {
        return (-27273042329600L - index - 11) - 1;
    }
}
