/*
 * Builds the interpreter's matrix operators as Runnables over two stacks: the operand stack, where
 * matrices travel as float-list ObjectArrays, and a matrix stack held by the aps context.
 * MatrixHelper converts between the two forms. Translate, scale and rotate accept an optional
 * array on top of the operand stack: when present they fill that array and push it back, otherwise
 * they apply the change to the matrix-stack top. The four point operators share applyTransform and
 * differ only in point versus vector mapping and whether the inverse is used.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorspace;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.objects.ObjectArray;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.state.ExecutionState;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.geometry.Matrix2;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.MatrixHelper;

public class TransformOperators extends ContentOperatorBase {
    /**
     * Pushes a default Matrix2 in float-list form; nothing is popped.
     */
    public final Runnable pushMatrixOperand() {
        return new Runnable() {
            public void run() {
                getOperandStack().push(MatrixHelper.toFloatList(new Matrix2()));
            }
        };
    }

    /**
     * Pushes a new default Matrix2 onto the matrix stack, not the operand stack.
     */
    public final Runnable concatIdentityMatrix() {
        return new Runnable() {
            public void run() {
                getMatrixFactory().getMatrixStack().push(new Matrix2());
            }
        };
    }

    /**
     * Overwrites the popped array with a default Matrix2 and pushes the same array back;
     * cloneTopMatrix below does exactly the same.
     */
    public final Runnable duplicateTopMatrix() {
        return new Runnable() {
            public void run() {

                ObjectArray floatList = ((ObjectArray) getOperandStack().pop());
                MatrixHelper.copyToFloatList(floatList, new Matrix2());

                getOperandStack().push(floatList);
            }
        };
    }

    public final Runnable cloneTopMatrix() {
        return new Runnable() {
            public void run() {

                ObjectArray floatList = ((ObjectArray) getOperandStack().pop());
                MatrixHelper.copyToFloatList(floatList, new Matrix2());
                getOperandStack().push(floatList);
            }
        };
    }

    /**
     * Copies the matrix-stack top into the popped array and pushes that array back.
     */
    public final Runnable transformByMatrix() {
        return new Runnable() {
            public void run() {

                ObjectArray floatList = ((ObjectArray) getOperandStack().pop());
                MatrixHelper.copyToFloatList(floatList, getMatrixFactory().getMatrixStack().top());

                getOperandStack().push(floatList);
            }
        };
    }

    /**
     * Reads a matrix from the popped array and pushes it onto the matrix stack; nothing returns to
     * the operand stack.
     */
    public final Runnable inverseTopMatrix() {
        return new Runnable() {
            public void run() {

                ObjectArray floatList = ((ObjectArray) getOperandStack().pop());
                getMatrixFactory().getMatrixStack().push(MatrixHelper.fromFloatList(floatList));
            }
        };
    }

    public final Runnable translateOperator() {
        return new Runnable() {
            public void run() {

                ExecutionState operandStack = getOperandStack();

                // With an array on top, operands are tx ty array: ty is popped before tx, which is
                // read inside the call, so 10 20 array writes a translation of 10, 20 into the
                // array.
                if (operandStack.topIsInstance(ObjectArray.class)) {
                    ObjectArray matrix = (ObjectArray) operandStack.pop();

                    float ty = operandStack.popFloat();
                    MatrixHelper.copyToFloatList(matrix,
                            MatrixHelper.createTranslation(operandStack.popFloat(), ty)
                    );

                    operandStack.push(matrix);
                } else {
                    // Without an array, ty is still on top; the translation is applied to the
                    // matrix-stack top.
                    float ty = operandStack.popFloat();
                    float tx = operandStack.popFloat();

                    getMatrixFactory().getMatrixStack().top().translate(tx, ty);
                }
            }
        };
    }

    public final Runnable scaleOperator() {
        return new Runnable() {
            public void run() {

                ExecutionState operandStack = getOperandStack();

                // Same operand order as translation: sy is on top, so 2 3 array writes a scale of
                // 2, 3.
                if (operandStack.topIsInstance(ObjectArray.class)) {
                    ObjectArray matrix = (ObjectArray) operandStack.pop();

                    float sy = operandStack.popFloat();
                    MatrixHelper.copyToFloatList(matrix,
                            MatrixHelper.createScale(operandStack.popFloat(), sy)
                    );

                    operandStack.push(matrix);
                } else {
                    float sy = operandStack.popFloat();
                    float sx = operandStack.popFloat();

                    getMatrixFactory().getMatrixStack().top().scale(sx, sy);
                }
            }
        };
    }

    public final Runnable rotateOperator() {
        return new Runnable() {
            public void run() {

                ExecutionState operandStack = getOperandStack();

                if (operandStack.topIsInstance(ObjectArray.class)) {
                    ObjectArray matrix = (ObjectArray) operandStack.pop();

                    // Only one number precedes the array: the angle passed to createRotation.
                    MatrixHelper.copyToFloatList(matrix, MatrixHelper.createRotation(operandStack.popFloat()));

                    operandStack.push(matrix);
                } else {
                    float angle = operandStack.popFloat();
                    getMatrixFactory().getMatrixStack().top().rotate(angle);
                }
            }
        };
    }

    public final Runnable multiplyMatrices() {
        return new Runnable() {
            public void run() {
                // The popped matrix is passed to multiply on the matrix-stack top; nothing is
                // pushed.
                Matrix2 matrix = MatrixHelper.fromFloatList((ObjectArray) getOperandStack().pop());
                getMatrixFactory().getMatrixStack().top().multiply(matrix);
            }
        };
    }

    public final Runnable composeMatrices() {
        return new Runnable() {
            public void run() {

                ExecutionState operandStack = getOperandStack();

                // Operands are m2 m1 dest with dest on top; m2 is multiplied by m1 and the result
                // overwrites dest, which is pushed back.
                ObjectArray floatList = (ObjectArray) operandStack.pop();
                Matrix2 matrix1 = MatrixHelper.fromFloatList((ObjectArray) operandStack.pop());
                Matrix2 matrix2 = MatrixHelper.fromFloatList((ObjectArray) operandStack.pop());

                matrix2.multiply(matrix1);

                MatrixHelper.copyToFloatList(floatList, matrix2);

                operandStack.push(floatList);
            }
        };
    }

    /**
     * Maps the x, y pair as a point through the matrix operand or the matrix-stack top.
     */
    public final Runnable applyMatrixNormal() {
        return new Runnable() {
            public void run() {
                applyTransform(new TransformCallback() {
                    @Override
                    public void apply(Matrix2 matrix, float[] x, float[] y) {
                        MatrixHelper.transformPoint(matrix, x, y);
                    }
                }, false);
            }
        };
    }

    /**
     * Uses transformVector with the matrix as found, no inverse.
     */
    public final Runnable applyMatrixInverted() {
        return new Runnable() {
            public void run() {
                applyTransform(new TransformCallback() {
                    @Override
                    public void apply(Matrix2 matrix, float[] x, float[] y) {
                        MatrixHelper.transformVector(matrix, x, y);
                    }
                }, false);
            }
        };
    }

    /**
     * Maps the point through the inverse of the chosen matrix, when it has one.
     */
    public final Runnable applyMatrixRotated() {
        return new Runnable() {
            public void run() {
                applyTransform(new TransformCallback() {
                    @Override
                    public void apply(Matrix2 matrix, float[] x, float[] y) {
                        MatrixHelper.transformPoint(matrix, x, y);
                    }
                }, true);
            }
        };
    }

    /**
     * Vector mapping through the inverse of the chosen matrix, when it has one.
     */
    public final Runnable applyMatrixRotatedInverted() {
        return new Runnable() {
            public void run() {
                applyTransform(new TransformCallback() {
                    @Override
                    public void apply(Matrix2 matrix, float[] x, float[] y) {
                        MatrixHelper.transformVector(matrix, x, y);
                    }
                }, true);
            }
        };
    }

    public final Runnable appendTransform() {
        return new Runnable() {
            public void run() {

                ExecutionState operandStack = getOperandStack();
                // Operands are matrix then destination on top; the inverse of the matrix is
                // written into the destination, which is pushed back.
                ObjectArray floatList = ((ObjectArray) operandStack.pop());
                Matrix2 matrix = MatrixHelper.fromFloatList((ObjectArray) operandStack.pop());

                MatrixHelper.copyToFloatList(floatList, matrix.getInverse());
                operandStack.push(floatList);
            }
        };
    }

    /**
     * The matrix is chosen first, so an optional array must sit above the two numbers; with
     * rotated set, the inverse replaces it only when getInverse returns non-null, otherwise the
     * matrix is used unchanged. The numbers travel in one-element arrays so the callback can write
     * results back, and they are pushed x then y to keep the input order.
     */
    final void applyTransform(TransformCallback callback, boolean rotated) {
        Matrix2 matrix = (TypeHelper.isInstance(getOperandStack().peek(), ObjectArray.class))
                ? MatrixHelper.fromFloatList((ObjectArray) getOperandStack().pop()) :
                getMatrixFactory().getMatrixStack().top();

        // a is the topmost number (y) and goes into the callback's second array. b is the one
        // below it (x).
        float a = getOperandStack().popFloat();
        float b = getOperandStack().popFloat();

        if (rotated) {
            Matrix2 inverse = matrix.getInverse();

            if (inverse != null) {
                matrix = inverse;
            }
        }

        float[] valueA = new float[]{a};
        float[] valueB = new float[]{b};
        callback.apply(matrix,
                valueB,
                valueA
        );
        a = valueA[0];
        b = valueB[0];

        getOperandStack().push(b);
        getOperandStack().push(a);
    }

    /**
     * Callbacks receive the x array first and the y array second and must write the mapped values
     * into those arrays.
     */
    interface TransformCallback {
        void apply(Matrix2 matrix, float[] valueA, float[] valueB);
    }
}
