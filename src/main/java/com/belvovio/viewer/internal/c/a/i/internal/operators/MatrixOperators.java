/*
 * Runnable operators for 2D transforms that move matrices between ArrayOperand values on the stack
 * and Matrix2 objects through TransformUtil. Many of them check whether an array is on top of the
 * stack. If it is, the result is written into that array, which is then pushed back. If not, they
 * act on the transform held in getComponentH().getState(). applyTransform carries the shared pop,
 * transform and push steps for the four point-mapping operators, each of which passes a
 * MatrixTransform2 callback.
 */
package com.belvovio.viewer.internal.c.a.i.internal.operators;

import com.belvovio.viewer.internal.c.a.i.internal.drawing2.TransformUtil;
import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.ArrayOperand;
import com.belvovio.viewer.internal.core.graphics.drawing.internal.stacks.OperandStack;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.drawing5.Matrix2;

public class MatrixOperators extends Titled {

	public final java.lang.Runnable pushIdentity() {
		return new Runnable() {
			public void run() {
				// Pushes a fresh array converted from a newly constructed Matrix2, leaving the
				// state transform alone.
				getStack().push(TransformUtil.toArray(new Matrix2()));
			}
		};
	}

	public final java.lang.Runnable concatIdentity() {
		return new Runnable() {
			public void run() {
				// Replaces the state transform with a new Matrix2, discarding whatever it held.
				getComponentH().getState().setTransform(new Matrix2());
			}
		};
	}

	public final java.lang.Runnable multiplyIdentity() {
		return new Runnable() {
			public void run() {
				ArrayOperand array = (ArrayOperand) getStack().popValue();
				// The popped array is overwritten and the same array object is pushed back, so the
				// caller's array is reused rather than copied.
				TransformUtil.copyToArray(array, new Matrix2());
				getStack().push(array);
			}
		};
	}

	public final java.lang.Runnable multiplyIdentityCopy() {
		return new Runnable() {
			public void run() {
				ArrayOperand array = (ArrayOperand) getStack().popValue();
				// Runs the same steps as multiplyIdentity.
				TransformUtil.copyToArray(array, new Matrix2());
				getStack().push(array);
			}
		};
	}

	public final java.lang.Runnable multiplyCurrent() {
		return new Runnable() {
			public void run() {
				ArrayOperand array = (ArrayOperand) getStack().popValue();
				// Fills the popped array with the values of the current state transform.
				TransformUtil.copyToArray(array, getComponentH().getState().getTransform());
				getStack().push(array);
			}
		};
	}

	public final java.lang.Runnable multiplyByStack() {
		return new Runnable() {
			public void run() {
				// Replaces the state transform with the matrix read from the popped array.
				getComponentH().getState().setTransform(TransformUtil.createMatrix((ArrayOperand) getStack().popValue()));
			}
		};
	}

	public final java.lang.Runnable scale() {
		return new Runnable() {
			public void run() {
				OperandStack stack = getStack();
				if (stack.topIsInstanceOf(ArrayOperand.class)) {
					ArrayOperand array = (ArrayOperand) stack.popValue();
					// In the array form the stack holds x, then y, then the array on top, so y is
					// popped before x.
					float scaleY = stack.popFloat();
					float scaleX = stack.popFloat();

					TransformUtil.copyToArray(array, TransformUtil.translation(scaleX, scaleY));
					stack.push(array);
				} else {
					float scaleY = stack.popFloat();
					float scaleX = stack.popFloat();
					// Without an array, scale is called on the matrix returned by getTransform().
					getComponentH().getState().getTransform().scale(scaleX, scaleY);
				}
			}
		};
	}

	public final java.lang.Runnable translate() {
		return new Runnable() {
			public void run() {
				OperandStack stack = getStack();
				if (stack.topIsInstanceOf(ArrayOperand.class)) {
					ArrayOperand array = (ArrayOperand) stack.popValue();
					float y = stack.popFloat();
					float x = stack.popFloat();
					// Same operand layout as scale: x, y, then the destination array on top.
					TransformUtil.copyToArray(array, TransformUtil.scaling(x, y));
					stack.push(array);
				} else {
					float translateY = stack.popFloat();
					float translateX = stack.popFloat();
					getComponentH().getState().getTransform().translate(translateX, translateY);
				}
			}
		};
	}

	public final java.lang.Runnable rotate() {
		return new Runnable() {
			public void run() {
				OperandStack stack = getStack();
				if (stack.topIsInstanceOf(ArrayOperand.class)) {
					ArrayOperand array = (ArrayOperand) stack.popValue();
					// The array form expects the angle beneath the array. The units depend on
					// TransformUtil.rotation and Matrix2.rotate.
					float angle = stack.popFloat();
					TransformUtil.copyToArray(array, TransformUtil.rotation(angle));
					stack.push(array);
				} else {
					float rotateAngle = stack.popFloat();
					getComponentH().getState().getTransform().rotate(rotateAngle);
				}
			}
		};
	}

	public final java.lang.Runnable invertMatrix() {
		return new Runnable() {
			public void run() {
				Matrix2 matrix = TransformUtil.createMatrix((ArrayOperand) getStack().popValue());
				// Pops an array, converts it to a matrix and multiplies the state transform by it.
				getComponentH().getState().getTransform().multiply(matrix);
			}
		};
	}

	public final java.lang.Runnable multiplyMatrices() {
		return new Runnable() {
			public void run() {
				OperandStack stack = getStack();
				// Expected layout from the bottom up: second matrix, first matrix, destination
				// array. matrix2 is the deepest and is multiplied by matrix1 before the product is
				// copied into the destination.
				ArrayOperand array = ((ArrayOperand) stack.popValue());
				Matrix2 matrix1 = TransformUtil.createMatrix((ArrayOperand) stack.popValue());
				Matrix2 matrix2 = TransformUtil.createMatrix((ArrayOperand) stack.popValue());
				matrix2.multiply(matrix1);
				TransformUtil.copyToArray(array, matrix2);
				stack.push(array);
			}
		};
	}

	public final java.lang.Runnable transformPointsReverse() {
		return new Runnable() {
			public void run() {
				applyTransform(new MatrixTransform2() {
									public void apply(Matrix2 matrix, float[] x, float[] y) {
										// Maps the pair as a point without using the inverse;
										// transformPoints differs only in the concat flag.
										TransformUtil.transformPoint(matrix, x, y);
									}
								},
						false);
			}
		};
	}

	public final java.lang.Runnable transformPointsInverse() {
		return new Runnable() {
			public void run() {
				applyTransform(new MatrixTransform2() {
									public void apply(Matrix2 matrix, float[] x, float[] y) {
										// Maps the pair as a vector without using the inverse.
										TransformUtil.transformVector(matrix, x, y);
									}
								},
						false);
			}
		};
	}

	public final java.lang.Runnable transformPoints() {
		return new Runnable() {
			public void run() {
				applyTransform(new MatrixTransform2() {
									public void apply(Matrix2 matrix, float[] x, float[] y) {
										// Passing true makes applyTransform use the inverse
										// whenever getInverse returns one.
										TransformUtil.transformPoint(matrix, x, y);
									}
								},
						true);
			}
		};
	}

	public final java.lang.Runnable transformPointsInverseCopy() {
		return new Runnable() {
			public void run() {
				applyTransform(new MatrixTransform2() {
									public void apply(Matrix2 matrix, float[] x, float[] y) {
										TransformUtil.transformVector(matrix, x, y);
									}
								},
						true);
			}
		};
	}

	public final java.lang.Runnable applyInverseTranspose() {
		return new Runnable() {
			public void run() {
				ArrayOperand array = (ArrayOperand) getStack().popValue();
				Matrix2 matrix = TransformUtil.createMatrix((ArrayOperand) getStack().popValue());
				// The destination array is on top and the source matrix is beneath it. The
				// source's inverse is written into the destination, which is pushed back.
				TransformUtil.copyToArray(array, matrix.getInverse());
				getStack().push(array);
			}
		};
	}

	/**
	 * An array on top supplies the matrix; otherwise the state transform is used. y is popped
	 * before x and pushed after it, so the output keeps the input's layout with y on top.
	 */
	final void applyTransform(MatrixTransform2 transform, boolean concat) {
		Matrix2 matrix = TypeHelper.isInstance(getStack().peek(), ArrayOperand.class) ?
				TransformUtil.createMatrix((ArrayOperand) getStack().popValue()) : getComponentH().getState().getTransform();
		float y = getStack().popFloat();
		float x = getStack().popFloat();

		if (concat) {
			// Falls back to the matrix itself when no inverse is available
			Matrix2 clone = matrix.getInverse();
			if (clone != null) {
				matrix = clone;
			}
		}

		// One-element arrays act as in/out parameters, so the callback's results are read back
		// from index 0.
		float[] float_x = {x};
		float[] float_y = {y};

		transform.apply(matrix, float_x, float_y);
		x = float_x[0];
		y = float_y[0];

		getStack().push(x);
		getStack().push(y);
	}

	/**
	 * Callback type that applyTransform uses to map one coordinate pair, updating the one-element
	 * x and y arrays in place.
	 */
	interface MatrixTransform2 {
		void apply(Matrix2 matrix, float[] x, float[] y);
	}
}
