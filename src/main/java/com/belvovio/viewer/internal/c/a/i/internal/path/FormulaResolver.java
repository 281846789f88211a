/*
 * Resolves the formula text of the PairOperands in a node list to numbers. Space-separated
 * modifier numbers and the frame's left, right, top and bottom are substituted into each text, and
 * any formula left free of '?f' and '$' tokens is evaluated. A second pass, in list order,
 * replaces references to other formulas by their current values and evaluates formulas that have
 * become free. The returned list holds only the PairOperands nodes, whose text and value are
 * changed in place.
 */
package com.belvovio.viewer.internal.c.a.i.internal.path;

import com.belvovio.viewer.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.rendering.page2.TreeNode;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.vector.shapes.geometry.PairOperands;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.parsing.FloatParser;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.parsing.FormulaEvaluator;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.DoubleUtil;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.resources2.FloatFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.Iterator;

public final class FormulaResolver {
    public static ObjectList<PairOperands> resolveFormulas(ObjectList<TreeNode> nodes, String modifiers, RectangleF2 frame) {
        ObjectList<PairOperands> formulas = new ObjectList<>();
        String[] parts = StringHelper.split(modifiers, ' ');
        float[] values = new float[parts.length];
        float[] parsed = new float[1];
        int index = 0;
        String[] partList = parts;
        // The one-element array receives tryParse's output; index advances for every part, so $i
        // keeps matching the i-th space-separated part even when that part fails to parse.
        for (String part : partList) {
            FloatParser.tryParse(part, parsed);
            values[index++] = parsed[0];
        }
        for (int i = 0; i < nodes.size(); i++) {
            // Nodes that are not PairOperands are dropped, so a formula's position here can differ
            // from its node position.
            PairOperands formula = TypeHelper.as(nodes.get_Item(i), PairOperands.class);
            if (formula != null) {
                formulas.addItem(formula);
            }
        }
        // first pass: substitute frame bounds and modifier values, evaluate formulas without references
        Iterator iterator = formulas.iterator();
        try {
            while (iterator.hasNext()) {
                PairOperands formula = (PairOperands) iterator.next();
                // Each frame bound is formatted with the shared numberFormat before it is
                // substituted for its keyword.
                formula.setFormula(StringHelper.replace(formula.getFormula(), "left",
                        FloatFormatter.format(frame.getLeft(), FloatParser.numberFormat)));
                formula.setFormula(StringHelper.replace(formula.getFormula(), "right",
                        FloatFormatter.format(frame.getRight(), FloatParser.numberFormat)));
                formula.setFormula(StringHelper.replace(formula.getFormula(), "top",
                        FloatFormatter.format(frame.getTop(), FloatParser.numberFormat)));
                formula.setFormula(StringHelper.replace(formula.getFormula(), "bottom",
                        FloatFormatter.format(frame.getBottom(), FloatParser.numberFormat)));
                // Indices run downward so $10 is replaced before $1; going upward, $1 would match
                // the start of $10 and leave a stray 0.
                for (int i = values.length - 1; i >= 0; i--) {
                    formula.setFormula(StringHelper.replace(formula.getFormula(),
                            StringHelper.concat(new String[]{"$", IntFormatter.format(i)}),
                            FloatFormatter.format(values[i], FloatParser.numberFormat)));
                }
                // A formula that still holds '?f' references or an unmatched '$' index is left for
                // the second pass.
                if (StringHelper.indexOf(formula.getFormula(), "?f", (short) 4) <= -1
                        && StringHelper.indexOf(formula.getFormula(), "$", (short) 4) <= -1) {
                    String expression = formula.getFormula();
                    try {
                        // An evaluation error is written to the debug output and gives 0, so the
                        // remaining formulas are still processed.
                        formula.setValue((float) FormulaEvaluator.evaluate(expression));
                    } catch (RuntimeException e) {
                        Debug2.write(StringHelper.concat(new String[]{"formula parse error: '",
                                expression, "', ", e.getMessage()}));
                        formula.setValue(0.0F);
                    }
                    formula.setFormula(expression);
                }
            }
        } finally {
            // The iterator is disposed only when it implements Disposable.
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // second pass: substitute references to other formulas by their values
        Iterator referenceIterator = formulas.iterator();
        try {
            while (referenceIterator.hasNext()) {
                PairOperands formula = (PairOperands) referenceIterator.next();
                // References are checked from the highest index down, so ?f12 is handled before
                // ?f1 can match its prefix. The check looks for ?f plus the index, but the
                // replacement uses ? plus the referenced formula's name, so the two agree only
                // when that name is f followed by its index.
                for (int ref = formulas.size() - 1; ref >= 0; ref--) {
                    if (StringHelper.indexOf(formula.getFormula(),
                            StringHelper.concat(new String[]{"?f", IntFormatter.format(ref)}), (short) 4) > -1) {
                        formula.setFormula(StringHelper.replace(formula.getFormula(),
                                StringHelper.concat(new String[]{"?", formulas.get_Item(ref).getName()}),
                                DoubleUtil.format(MathHelper.round((double) formulas.get_Item(ref).getValue(), 10),
                                        StringHelper.concat(new String[]{"0.", StringHelper.repeat('#', 20)}),
                                        FloatParser.numberFormat)));
                    }
                }
                // A referenced formula that has not been evaluated yet contributes whatever value
                // it holds at that moment; formulas still holding tokens after this pass keep
                // their earlier value.
                if (StringHelper.indexOf(formula.getFormula(), "?f", (short) 4) <= -1
                        && StringHelper.indexOf(formula.getFormula(), "$", (short) 4) <= -1) {
                    String expression = formula.getFormula();
                    try {
                        formula.setValue((float) FormulaEvaluator.evaluate(expression));
                    } catch (RuntimeException e) {
                        Debug2.write(StringHelper.concat(new String[]{"formula parse error: '",
                                expression, "', ", e.getMessage()}));
                        formula.setValue(0.0F);
                    }
                }
            }
        } finally {
            if (TypeHelper.is(referenceIterator, Disposable.class)) {
                ((Disposable) referenceIterator).dispose();
            }
        }
        return formulas;
    }

    private FormulaResolver() {
    }
}
