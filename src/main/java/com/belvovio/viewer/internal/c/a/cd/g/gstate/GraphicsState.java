/*
 * Mutable drawing state: three unit direction vectors with paint operators and counters, line and
 * stroke settings, a clip operand stack, a property map, and two matrix states that three
 * references choose between. A new state starts with directions (1, 0) and an empty path.
 * initialize rebinds the matrices to a bounds calculator's source path, reset restores the
 * direction, operator, counter and grid fields, and copy builds a fresh state from the current
 * settings.
 */
package com.belvovio.viewer.internal.c.a.cd.g.gstate;

import com.belvovio.viewer.internal.common.imaging.drawing.fonts.collections.AttributeMap;
import com.belvovio.viewer.internal.render.model.FontBoundsCalculator;
import com.belvovio.viewer.internal.c.a.cd.g.paint.PaintOperator;
import com.belvovio.viewer.internal.c.a.cd.g.paint.ScalarPaintOperator;
import com.belvovio.viewer.internal.paths.BezierPath;
import com.belvovio.viewer.internal.c.a.cd.g.postscript.OperandStack;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class GraphicsState {
    public int renderMode;
    double scale = 1.0;
    Vector2 vectorA;
    Vector2 vectorB;
    PaintOperator operatorA;
    PaintOperator operatorB;
    Vector2 vectorC;
    PaintOperator operatorC;
    int countA;
    int countB;
    int countC;
    double miterLimit;
    double dashPhase;
    double flatness;
    boolean strokeAdjust;
    int scaleA;
    int scaleB;
    int scaleC;
    double skewX;
    double skewY;
    double skewZ;
    double lineWidth;
    int lineCap;
    int lineJoin = 0;
    int fillRule;
    /**
     * stackRefA, B and C each point at either matrixStack or primaryMatrix, and copy relies on
     * that to remap them.
     */
    MatrixState stackRefA;
    MatrixState stackRefB;
    MatrixState stackRefC;
    boolean dirty = false;
    double[] matrixValues;
    OperandStack clipPath = new OperandStack();
    AttributeMap properties = new AttributeMap();
    MatrixState matrixStack;
    public MatrixState primaryMatrix;
    int gridSize;
    int gridDepth;

    public GraphicsState() {
        matrixValues = new double[4];
        for (int i = 0; i < 4; i++) {
            matrixValues[i] = 0;
        }

        vectorA = new Vector2();
        vectorA.setDirection(1, 0);
        vectorB = new Vector2();
        vectorB.setDirection(1, 0);
        vectorC = new Vector2();
        vectorC.setDirection(1, 0);
        // operatorC is left null here and gets an operator only once reset runs.
        operatorA = new ScalarPaintOperator(scale);
        operatorB = new ScalarPaintOperator(scale);

        flatness = 0;
        dashPhase = 0;
        strokeAdjust = true;
        lineWidth = 1;
        fillRule = 1;
        miterLimit = 1.0625;
        dashPhase = 0;
        flatness = 0;
        dirty = false;
        gridSize = 9;
        gridDepth = 3;

        renderMode = 0;
        lineCap = 1;

        // The two matrix states start as distinct objects, with primaryMatrix built from a clone
        // of the path that matrixStack holds.
        matrixStack = new MatrixState(BezierPath.createEmpty());
        primaryMatrix = (MatrixState) matrixStack.copy();
        stackRefA = matrixStack;
        stackRefB = matrixStack;
        stackRefC = matrixStack;
        scaleA = 1;
        scaleB = 1;
        scaleC = 1;
    }

    public final void initialize(FontBoundsCalculator box) {
        // The box's source path is used as it is, not cloned, and primaryMatrix is built from a
        // clone of it. The cast fails unless the source is a BezierPath.
        matrixStack = new MatrixState((BezierPath) box.getSource());
        primaryMatrix = (MatrixState) matrixStack.copy();
        stackRefA = matrixStack;
        stackRefB = matrixStack;
        stackRefC = matrixStack;
        scaleA = 1;
        scaleB = 1;
        scaleC = 1;
    }

    /**
     * Sets the directions back to (1, 0), the scale to 1 with new scalar operators in all three
     * slots, the counters to zero, the scales to 1, gridSize to 9 and gridDepth to 3. Line, clip
     * and matrix settings are left untouched.
     */
    public final void reset() {
        vectorA.setDirection(1, 0);
        vectorB.setDirection(1, 0);
        vectorC.setDirection(1, 0);
        scale = 1;
        operatorA = new ScalarPaintOperator(scale);
        operatorC = new ScalarPaintOperator(scale);
        operatorB = new ScalarPaintOperator(scale);
        countA = 0;
        countB = 0;
        countC = 0;
        scaleA = 1;
        scaleB = 1;
        scaleC = 1;
        gridSize = 9;
        gridDepth = 3;
    }

    public final GraphicsState copy() {
        GraphicsState state = new GraphicsState();
        state.lineCap = lineCap;
        state.lineJoin = lineJoin;
        state.fillRule = fillRule;
        state.dirty = dirty;
        // The clone gives the copy its own array, so later changes to either state's matrix values
        // stay separate.
        state.matrixValues = TypeHelper.cast(matrixValues.clone(), double[].class);
        state.clipPath = new OperandStack(clipPath);
        state.properties = (AttributeMap) properties.deepClone();
        state.miterLimit = miterLimit;
        state.dashPhase = dashPhase;
        state.flatness = flatness;
        state.strokeAdjust = strokeAdjust;
        state.lineWidth = lineWidth;
        state.primaryMatrix = new MatrixState(primaryMatrix);
        state.matrixStack = new MatrixState(matrixStack);
        // Keep each reference pointing at the copied counterpart of what it pointed at here.
        state.stackRefA = (stackRefA == primaryMatrix) ? state.primaryMatrix : state.matrixStack;
        state.stackRefB = (stackRefB == primaryMatrix) ? state.primaryMatrix : state.matrixStack;
        state.stackRefC = (stackRefC == primaryMatrix) ? state.primaryMatrix : state.matrixStack;
        state.skewX = skewX;
        state.skewY = skewY;
        state.skewZ = skewZ;
        state.renderMode = renderMode;
        // reset runs last, so the copy's directions, operators, counters and grid settings are the
        // defaults rather than this state's values. The copied line, clip, matrix and skew
        // settings are kept.
        state.reset();
        return state;
    }


}
