/*
 * Lays out a group of child shape nodes in one horizontal row and reports their combined bounds.
 * The constructor stores a copy of the given box and creates one child per enumerated source node,
 * giving each child its own copy of the box. computeBounds hands the children and a copy of the
 * stored box to layoutChildren. layoutChildren places each child at a running x offset, advances x
 * by the child's scale and inserts extra gaps around operator text runs and some neighbouring
 * layouts.
 */
package com.belvovio.viewer.internal.shapes3;

import java.util.Iterator;

import com.belvovio.viewer.internal.c.a.connector.collections.IList2;
import com.belvovio.viewer.internal.c.a.s.c.css2.CharClass;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.CharUtils;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;

final class GroupItem extends ShapeNode {
    /**
     * Copy of the constructor's box; layout reads only duplicates of it.
     */
    public final BorderBox bounds = new BorderBox();

    GroupItem(MathContainer2 node, DataProvider ctx, BorderBox box) {
        super(node, ctx);
        box.copyTo(this.bounds);
        int n = 0;
        Iterator<ShapeNode5> it = node.childEnumerator();
        try {
            while (it.hasNext()) {
                ShapeNode5 child = it.next();
                BorderBox childBox = box.duplicate();
                // Every child after the first gets cornerRadius 1 when its copy holds 0, so only
                // the first child can keep 0; the caller's box is untouched because each child
                // gets a duplicate.
                if (n > 0 && childBox.cornerRadius == 0) {
                    childBox.cornerRadius = 1;
                }
                createChild(child, childBox.duplicate());
                n++;
            }
        } finally {
            // Disposes the enumerator even when creating a child throws, provided it implements
            // Disposable.
            if (TypeUtil.isAssignable(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
    }

    @Override
    protected ShapeAdjust computeBounds(PointF2 pos) {
        // Besides returning the bounds, this repositions every child whenever there are two or
        // more.
        return layoutChildren(childrenView, this.bounds.duplicate());
    }

    public static ShapeAdjust layoutChildren(IList2<ShapeNode> childList, BorderBox box) {
        ShapeNode element;
        // With no children an empty adjust comes back; with one child its own bounds come back and
        // it is not moved.
        if (childList.size() == 0) {
            return new ShapeAdjust();
        }
        if (childList.size() == 1) {
            return childList.get_Item(0).getBounds();
        }
        FloatRectangle bnds = new FloatRectangle();
        // First pass folds each child's position rectangle into bnds through
        // FloatRectangle.minimum, working on copies so no child's bounds change.
        for (int i = 0; i < childList.size(); i++) {
            element = childList.get_Item(i);
            ShapeAdjust b = element.getBounds();
            FloatRectangle fr = FloatRectangle.minimum(bnds.copy(), b.position.copy());
            fr.copyTo(bnds);
        }
        ShapeAdjust adjust = new ShapeAdjust();
        bnds.copyTo(adjust.position);
        // x is the running offset; adjust.scale is set after each child's width is added, so it
        // ends as the x reached after the last child, including all earlier gaps.
        float x = 0.0f;
        for (int i2 = 0; i2 < childList.size(); i2++) {
            element = childList.get_Item(i2);
            ShapeAdjust b2 = element.getBounds().copy();
            // Unless cornerRadius is 2, a text run that is not first may get a leading gap, which
            // the helper adds to x through a one-element array.
            if (box.cornerRadius != 2 && TypeUtil.isInstance(element, TextRunLayout.class) && i2 > 0) {
                float[] xarr = {x};
                boolean spaced = addLeadingSpace((TextRunLayout) element, childList.get_Item(i2 - 1), xarr);
                x = xarr[0];
                // After a leading gap that follows a SmartArtNodeLayout, a further (5 + 2) *
                // lineWidth / 96 is added; with lineWidth 96 that is 7.
                if (spaced && TypeUtil.isInstance(childList.get_Item(i2 - 1), SmartArtNodeLayout.class)) {
                    x += ((5.0f + 2.0f) * box.lineWidth) / 96.0f;
                }
            }
            element.setLocationXY(x, bnds.left - b2.position.left);
            x += b2.scale;
            adjust.scale = x;
            // A text run that has a next child may get a trailing gap; the first child passes null
            // as its previous node.
            if (box.cornerRadius != 2 && TypeUtil.isInstance(element, TextRunLayout.class) && i2 + 1 < childList.size()) {
                if (i2 > 0) {
                    float[] xarr2 = {x};
                    addTrailingSpace((TextRunLayout) element, childList.get_Item(i2 - 1), childList.get_Item(i2 + 1), xarr2);
                    x = xarr2[0];
                } else {
                    float[] xarr3 = {x};
                    addTrailingSpace((TextRunLayout) element, null, childList.get_Item(i2 + 1), xarr3);
                    x = xarr3[0];
                }
            }
            if (i2 + 1 < childList.size()) {
                // The cast assumes the next GroupShapeLayout's source node is a
                // MathDelimiterElement; one scaled lineWidth is added unless its opening char is
                // '(' and 0.8 of it after a CalloutLayout.
                if (TypeUtil.isInstance(childList.get_Item(i2 + 1), GroupShapeLayout.class) && ((MathDelimiterElement) childList.get_Item(i2 + 1).sourceNode).getOpen() != '(') {
                    x += PaperSizes.scaleValue(box.lineWidth);
                }
                if (TypeUtil.isInstance(element, CalloutLayout.class)) {
                    x += PaperSizes.scaleValue(box.lineWidth) * 0.8f;
                }
            }
        }
        return adjust;
    }

    /**
     * Adds a leading gap when the run starts with an operator character, unless the previous node
     * is a text run whose text is exactly "=", and returns whether x grew. The gap is 0.3 scaled
     * font size after a CalloutLayout, 1.3 for '=' after a GroupShapeLayout, else one scaled font
     * size; empty text adds nothing.
     */
    private static boolean addLeadingSpace(TextRunLayout row, ShapeNode previous, float[] xarr) {
        String text = row.text;
        if (text.length() < 1) {
            return false;
        }
        if (CharClass.isOperator(text.charAt(0)) && (!TypeUtil.isInstance(previous, TextRunLayout.class) || !"=".equals(((TextRunLayout) previous).text))) {
            if (TypeUtil.isInstance(previous, CalloutLayout.class)) {
                xarr[0] = xarr[0] + (PaperSizes.scaleValue(row.fontSize) * 0.3f);
                return true;
            }
            if (text.charAt(0) == '=' && TypeUtil.isInstance(previous, GroupShapeLayout.class)) {
                xarr[0] = xarr[0] + (PaperSizes.scaleValue(row.fontSize) * 1.3f);
            } else {
                xarr[0] = xarr[0] + PaperSizes.scaleValue(row.fontSize);
            }
            return true;
        }
        return false;
    }

    /**
     * Adds a gap after a run ending in an operator or comma, except when the next node is a text
     * run starting with punctuation; the 1.3 factor needs a first char '=' and a GroupShapeLayout
     * as previous, so a null previous always takes the plain gap.
     */
    private static void addTrailingSpace(TextRunLayout row, ShapeNode previous, ShapeNode next, float[] xarr) {
        String text = row.text;
        if (text.length() < 1) {
            return;
        }
        char c = text.charAt(text.length() - 1);
        if (CharClass.isOperator(c) || c == ',') {
            if (TypeUtil.isInstance(next, TextRunLayout.class)) {
                TextRunLayout nextRun = (TextRunLayout) next;
                if (!StringUtil.isEmpty(nextRun.text) && CharUtils.isPunctuation(nextRun.text.charAt(0))) {
                    return;
                }
            }
            if (text.charAt(0) == '=' && previous != null && TypeUtil.isInstance(previous, GroupShapeLayout.class)) {
                xarr[0] = xarr[0] + (PaperSizes.scaleValue(row.fontSize) * 1.3f);
            } else {
                xarr[0] = xarr[0] + PaperSizes.scaleValue(row.fontSize);
            }
        }
    }
}
