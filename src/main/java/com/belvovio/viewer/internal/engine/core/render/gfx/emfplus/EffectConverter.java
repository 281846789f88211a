/*
 * Folds a list of effect records into one ColorMatrix2. convert starts from a new matrix and
 * appends each item's converted matrix in list order. convertEffect dispatches on the element's
 * integer type. Types 1 to 5 are binary nodes whose left and right children are converted
 * recursively and combined. The three codes from 268435456 upward build a matrix from a rectangle,
 * from a path, or a reset one. Any other type yields a plain new matrix.
 */
package com.belvovio.viewer.internal.engine.core.render.gfx.emfplus;

import com.belvovio.viewer.internal.c.a.s.c.drawing.ArrayRecord;
import com.belvovio.viewer.internal.c.a.s.c.drawing.Element2;
import com.belvovio.viewer.internal.c.a.s.c.drawing.ElementRecord;
import com.belvovio.viewer.internal.c.a.s.c.drawing.Holder;
import com.belvovio.viewer.internal.c.a.s.c.drawing.Spec;
import com.belvovio.viewer.internal.c.a.s.c.drawing.Tree;
import com.belvovio.viewer.internal.core.lib.shared.graphics.converters.RectangleConverter;
import com.belvovio.viewer.internal.drawing8.ColorMatrix2;

public class EffectConverter {

    public static ColorMatrix2 convert(ArrayRecord effect) {
        ColorMatrix2 matrix = new ColorMatrix2();
        for (ElementRecord recordElement : effect.getItems()) {
            matrix.append(convertEffect(recordElement));
        }
        return matrix;
    }

    private static ColorMatrix2 convertEffect(ElementRecord element) {
        int type = element.getSize();
        Element2 value = element.getElement();

        // The element object is cast to the class each case expects, so a mismatched type code
        // throws ClassCastException.
        switch (type) {
            case 1:
                return convertFirstSum((Tree) value);
            case 2:
                return convertFirstAppend((Tree) value);
            case 3:
                return convertFirstMultiply((Tree) value);
            case 4:
                return convertFirstSubtract((Tree) value);
            case 5:
                return convertFirstDivide((Tree) value);
            case 268435456:
                Holder recolor = (Holder) value;
                return new ColorMatrix2(RectangleConverter.toRectangle(recolor.getBuffer()));
            case 268435457:
                Spec matrix = (Spec) value;
                return new ColorMatrix2(ImageConverter.createImage(matrix.getBody()));
            case 268435458:
                // Unlike the default branch, this matrix is explicitly reset before being
                // returned.
                ColorMatrix2 edgeEffect = new ColorMatrix2();
                edgeEffect.reset();
                return edgeEffect;
            default:
                return new ColorMatrix2();
        }
    }

    /**
     * The left subtree is converted first and then mutated by the right one, so the result is
     * "left op right". For subtract and divide, swapping the operands would change it. Recursion
     * depth follows the depth of the tree.
     */
    private static ColorMatrix2 convertFirstSum(Tree sum) {
        ElementRecord left = sum.getLeft();
        ElementRecord right = sum.getRight();
        ColorMatrix2 effect = convertEffect(left);
        effect.sum(convertEffect(right));
        return effect;
    }

    /**
     * Same left-then-right evaluation as convertFirstSum, combined with append.
     */
    private static ColorMatrix2 convertFirstAppend(Tree append) {
        ElementRecord left = append.getLeft();
        ElementRecord right = append.getRight();
        ColorMatrix2 effect = convertEffect(left);
        effect.append(convertEffect(right));
        return effect;
    }

    /**
     * Same left-then-right evaluation, combined with multiply.
     */
    private static ColorMatrix2 convertFirstMultiply(Tree multiply) {
        ElementRecord left = multiply.getLeft();
        ElementRecord right = multiply.getRight();
        ColorMatrix2 effect = convertEffect(left);
        effect.multiply(convertEffect(right));
        return effect;
    }

    /**
     * Same left-then-right evaluation, combined with subtract, so the right result is taken from
     * the left.
     */
    private static ColorMatrix2 convertFirstSubtract(Tree subtract) {
        ElementRecord left = subtract.getLeft();
        ElementRecord right = subtract.getRight();
        ColorMatrix2 effect = convertEffect(left);
        effect.subtract(convertEffect(right));
        return effect;
    }

    /**
     * Same left-then-right evaluation, combined with divide, with the left result as dividend.
     */
    private static ColorMatrix2 convertFirstDivide(Tree divide) {
        ElementRecord left = divide.getLeft();
        ElementRecord right = divide.getRight();
        ColorMatrix2 effect = convertEffect(left);
        effect.divide(convertEffect(right));
        return effect;
    }
}
