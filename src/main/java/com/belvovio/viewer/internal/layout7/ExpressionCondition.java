/*
 * Shape element that also counts as satisfied when its attached expression evaluates to true, with
 * each evaluation result memoized per expression. Copying replaces the copy's expression with
 * expression.copyFill(). Setting a description mirrors it into the key name of the line-info
 * property set, creating the intermediate objects when needed.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.ExpressionEvaluator;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.HashMap;

class ExpressionCondition extends ShapeElement {
    private ShapeFill4 expression;
    private HashMap<Integer, Boolean> evaluationCache = new HashMap<Integer, Boolean>();

    @Override
    final ShapeBase copyShape(boolean isRoot, CopyContext ctx) {
        ExpressionCondition ec = (ExpressionCondition) super.copyShape(isRoot, ctx);

        if (expression != null) ec.expression = (ShapeFill4) expression.copyFill();
        return ec;
    }

    @Override
    public final boolean isSatisfied() throws Exception {
        // The base condition is checked first. Because || short-circuits, the expression is
        // evaluated only when the base check returns false.
        if (super.isSatisfied() || evaluateExpression())
            return true;

        return false;
    }

    // Results are cached by the hash of the expression bytes; a failed evaluation counts as false.
    private boolean evaluateExpression() throws Exception {
        // A null expression or null bytes count as not satisfied.
        if (expression != null && expression.getBytes() != null) {
            // The cache key is the hash code of the wrapped bytes. The same bytes therefore reuse
            // the stored result instead of being evaluated again.
            int hash = ArchiveUtil.wrapBytes(expression.getBytes()).hashCode();

            if (!this.evaluationCache.containsKey(hash)) {
                try {
                    evaluationCache.put(hash, ExpressionEvaluator.evaluate(expression.getBytes()));
                } catch (Exception ex) {
                    // A failed evaluation is stored as false, so later calls with the same bytes
                    // return false without calling the evaluator again.
                    evaluationCache.put(hash, false);
                }
            }

            return evaluationCache.get(hash);
        }

        return false;
    }

    @Override
    final int getShapeType() {
        return 2;
    }

    final ShapeFill4 getExpression() {
        return expression;
    }

    final void setExpression(ShapeFill4 value) {
        expression = value;
    }

    @Override
    final void setDescription(String value) {
        super.setDescription(value);

        // Work is done only when the new description has text or a property set already exists. An
        // empty description with no existing property set leaves the shape properties untouched.
        // An existing property set gets its key name overwritten, even with an empty or null
        // value.
        if (StringUtils.hasText(value) || (getShapeProps() != null && getShapeProps().getLineInfo() != null && getShapeProps().getLineInfo().getPPr() != null)) {
            setShapeProps(getShapeProps() == null ? new PenModel() : getShapeProps());

            LineInfo lineInfo = getShapeProps().getLineInfo();
            // Each missing layer is created on demand: the PenModel, a LineInfo with a new id and
            // an empty string, and the PropertySet2. Existing objects are reused, so their other
            // settings survive.
            lineInfo = lineInfo == null ? new LineInfo(IdGenerator.newId(), "") : lineInfo;
            lineInfo.setPPr(lineInfo.getPPr() == null ? new PropertySet2() : lineInfo.getPPr());
            lineInfo.getPPr().setKeyName(value);
            // Writing the line info back attaches it when it was just created.
            getShapeProps().setLineInfo(lineInfo);
        }
    }
}
