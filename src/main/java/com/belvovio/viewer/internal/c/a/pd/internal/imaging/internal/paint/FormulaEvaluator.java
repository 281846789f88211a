/*
 * Resolves guide formula text into numbers for one shape. evaluateFormulas turns the
 * space-separated formulaString into floats and keeps only the guide items that are PdfTextObject
 * instances. It then makes two passes over them. The first pass substitutes the bounds edges and
 * the $n values, and parses each text left with no references. The second pass substitutes ?f
 * references with values already computed and parses again. The text and value of each object
 * change in place, and that same list is returned.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.paint;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.logging.Logger2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.parsing.FloatParser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.parsing.FormulaParser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DoubleChecks;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.FloatOps;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.system.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.image3.GuideItem;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfTextObject;
import com.belvovio.viewer.internal.c.a.pd.internal.generic.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

public final class FormulaEvaluator {

    public static ItemList<PdfTextObject> evaluateFormulas(ItemList<GuideItem> guideItems,
                                                                  String formulaString,
                                                                  RectangleF2 bounds) {

        ItemList<PdfTextObject> gdList = new ItemList<PdfTextObject>();
        // Tokens are taken by position, so $0 is the first token; a token that fails to parse
        // still takes a slot in formulaValues.
        String[] formulas = StringUtils.split(formulaString, ' ');
        float[] formulaValues = new float[formulas.length];
        float[] outValue = new float[1];
        int fcount = 0;
        for (String s : formulas) {
            FloatParser.tryParse(s, outValue);
            formulaValues[fcount++] = outValue[0];
        }

        // Only PdfTextObject items are kept, and a ?fN reference later points at position N in
        // gdList, not in guideItems.
        for (int i = 0; i < guideItems.size(); i++) {
            PdfTextObject gd = TypeHelper.asType(guideItems.get_Item(i), PdfTextObject.class);
            if (gd != null) {
                gdList.addItem(gd);
            }
        }

        Iterator iterator = gdList.iterator();
        try {
            while (iterator.hasNext()) {
                PdfTextObject gd = (PdfTextObject) iterator.next();
                // The words left, right, top and bottom are replaced by the bounds edges,
                // formatted with FloatParser.formatInfo, before any $ placeholder is handled.
                gd.title(StringUtils.replace(gd.getText(), "left", FloatOps.format(bounds.getLeft(), FloatParser.formatInfo)));
                gd.title(StringUtils.replace(gd.getText(), "right", FloatOps.format(bounds.getRight(), FloatParser.formatInfo)));
                gd.title(StringUtils.replace(gd.getText(), "top", FloatOps.format(bounds.getTop(), FloatParser.formatInfo)));
                gd.title(StringUtils.replace(gd.getText(), "bottom", FloatOps.format(bounds.getBottom(), FloatParser.formatInfo)));
                // Indexes run downward so that longer placeholders go first: with eleven values,
                // $10 is replaced before $1, which would otherwise read "$10" as the value of $1
                // followed by a 0.
                for (int j = formulaValues.length - 1; j >= 0; j--) {
                    gd.title(StringUtils.replace(gd.getText(), StringUtils.concat("$", Int32Helper.toString(j)), FloatOps.format(formulaValues[j], FloatParser.formatInfo)));
                }

                // Only text with no ?f reference and no $ left is parsed in this pass; text that
                // still refers to other items waits for the second pass.
                if ((StringUtils.indexOf(gd.getText(), "?f", (short) 4) <= -1) && (StringUtils.indexOf(gd.getText(), "$", (short) 4) <= -1)) {
                    String text = gd.getText();
                    try {
                        // A parse failure is logged and sets the value to 0, and the remaining
                        // items are still processed.
                        gd.setValue((float) FormulaParser.parse(text));
                    } catch (RuntimeException e) {

                        Logger2.warn(StringUtils.concat("formula parse error: '", text, "', ", e.getMessage()));
                        gd.setValue(0.0F);
                    }


                    gd.title(text);
                }
            }
        } finally {
            if (TypeHelper.isType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Second pass, in list order: a reference to an earlier item sees the value set in this
        // pass, while a reference to a later item sees only what that item held after the first
        // pass.
        Iterator iterator1 = gdList.iterator();
        try {
            while (iterator1.hasNext()) {
                PdfTextObject gd = (PdfTextObject) iterator1.next();
                // Again descending, so ?f10 is substituted before ?f1 can match its prefix.
                for (int j = gdList.size() - 1; j >= 0; j--) {
                    if (StringUtils.indexOf(gd.getText(), StringUtils.concat("?f", Int32Helper.toString(j)), (short) 4) > -1) {
                        // The referenced value is rounded to 10 decimal places and formatted with
                        // up to twenty optional fraction digits, so 2.5 goes in as 2.5 with no
                        // trailing zeros.
                        gd.title(StringUtils.replace(gd.getText(), StringUtils.concat("?", ((PdfTextObject) gdList.get_Item(j)).scale()), DoubleChecks.format(MathHelper.round((double) ((PdfTextObject) gdList.get_Item(j)).getValue(), 10), StringUtils.concat("0.", StringUtils.repeat('#', 20)), FloatParser.formatInfo)));
                    }
                }

                // Text that still holds an unresolved reference is not parsed and keeps its
                // earlier value.
                if ((StringUtils.indexOf(gd.getText(), "?f", (short) 4) > -1) || (StringUtils.indexOf(gd.getText(), "$", (short) 4) > -1)) continue;

                String text = gd.getText();
                try {
                    gd.setValue((float) FormulaParser.parse(text));
                } catch (RuntimeException e) {
                    Logger2.warn(StringUtils.concat("formula parse error: '", text, "', ", e.getMessage()));
                    gd.setValue(0.0F);
                }
            }
        } finally {
            if (TypeHelper.isType(iterator1, Disposable.class)) {
                ((Disposable) iterator1).dispose();
            }
        }

        return gdList;
    }

    private FormulaEvaluator() {
    }
}
