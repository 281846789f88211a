/*
 * Builds comparison, equality, bitwise and shift operators that work on the operand stack returned
 * by getStack(). Each public method returns a new Runnable, and the stack is touched only when
 * that Runnable runs. Binary operators pop two operands and push one result. Private helpers pick
 * the operand type from the top of the stack only: string or number for ordering, Boolean or
 * Integer for bitwise operators, and string, number or raw value, checked per operand, for
 * equality.
 */
package com.belvovio.viewer.internal.c.a.i.internal.operators;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Functions;
import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.NameOperand;
import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.StringOperand;
import com.belvovio.viewer.internal.c.a.i.internal.drawing2.TypeConverter;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;

public class ElementList2 extends Titled {

	public final Runnable greaterThan() {
		return new Runnable() {
			public void run() {
				compareOperands(new Functions.Func2<Double, Double, Boolean>() {
											public Boolean invoke(Double o1, Double o2) {
												return o1 > o2;
											}
										},
						new Functions.Func2<String, String, Boolean>() {
											public Boolean invoke(String o1, String o2) {
												// Only a comparison result of exactly 1 counts as
												// greater, while greaterOrEqual accepts any result
												// of 0 or more.
												return StringHelper.compare(o1, o2) == 1;
											}
										});
			}
		};
	}

	public final Runnable greaterOrEqual() {
		return new Runnable() {
			public void run() {
				compareOperands(new Functions.Func2<Double, Double, Boolean>() {
											public Boolean invoke(Double o1, Double o2) {
												return o1 >= o2;
											}
										},
						new Functions.Func2<String, String, Boolean>() {
											public Boolean invoke(String o1, String o2) {
												return StringHelper.compare(o1, o2) >= 0;
											}
										});
			}
		};
	}

	public final Runnable lessThan() {
		return new Runnable() {
			public void run() {
				compareOperands(new Functions.Func2<Double, Double, Boolean>() {
											public Boolean invoke(Double o1, Double o2) {
												return o1 < o2;
											}
										},
						new Functions.Func2<String, String, Boolean>() {
											public Boolean invoke(String o1, String o2) {
												// Only a result of exactly -1 counts as less, while
												// lessOrEqual accepts any result of 0 or below.
												return StringHelper.compare(o1, o2) == -1;
											}
										});
			}
		};
	}

	public final Runnable lessOrEqual() {
		return new Runnable() {
			public void run() {
				compareOperands(new Functions.Func2<Double, Double, Boolean>() {
											public Boolean invoke(Double o1, Double o2) {
												return o1 <= o2;
											}
										},
						new Functions.Func2<String, String, Boolean>() {
											public Boolean invoke(String o1, String o2) {
												return StringHelper.compare(o1, o2) <= 0;
											}
										});
			}
		};
	}

	public final Runnable equal() {
		return new Runnable() {
			public void run() {
				compareObjects(new Functions.Func2<Object, Object, Boolean>() {
					public Boolean invoke(Object o1, Object o2) {
						// The operands arrive already converted by resolveOperand, with the former
						// top of the stack as o1.
						return TypeNames.areEqual(o1, o2);
					}
				});
			}
		};
	}

	public final Runnable notEqual() {
		return new Runnable() {
			public void run() {
				compareObjects(new Functions.Func2<Object, Object, Boolean>() {
					public Boolean invoke(Object o1, Object o2) {
						return !TypeNames.areEqual(o1, o2);
					}
				});
			}
		};
	}

	public final Runnable bitwiseAnd() {
		return new Runnable() {
			public void run() {
				applyBitwise(new Functions.Func2<Boolean, Boolean, Boolean>() {
									public Boolean invoke(Boolean o1, Boolean o2) {
										return o1 && o2;
									}
								},
						new Functions.Func2<Integer, Integer, Integer>() {
									public Integer invoke(Integer o1, Integer o2) {
										// For example, 6 & 3 gives 2; with Boolean operands
										// applyBitwise uses the logical branch instead.
										return o1 & o2;
									}
								});
			}
		};
	}

	public final Runnable bitwiseOr() {
		return new Runnable() {
			public void run() {
				applyBitwise(new Functions.Func2<Boolean, Boolean, Boolean>() {
									public Boolean invoke(Boolean o1, Boolean o2) {
										return o1 || o2;
									}
								},
						new Functions.Func2<Integer, Integer, Integer>() {
									public Integer invoke(Integer o1, Integer o2) {
										// For example, 6 | 3 gives 7.
										return o1 | o2;
									}
								});
			}
		};
	}

	public final Runnable bitwiseXor() {
		return new Runnable() {
			public void run() {
				applyBitwise(new Functions.Func2<Boolean, Boolean, Boolean>() {
									public Boolean invoke(Boolean o1, Boolean o2) {
										return o1 ^ o2;
									}
								},
						new Functions.Func2<Integer, Integer, Integer>() {
									public Integer invoke(Integer o1, Integer o2) {
										// For example, 6 ^ 3 gives 5, and true ^ true gives false.
										return o1 ^ o2;
									}
								});
			}
		};
	}

	public final Runnable bitwiseNot() {
		return new Runnable() {
			public void run() {
				applyUnary(new Functions.Func1<Boolean, Boolean>() {
										public Boolean invoke(Boolean o) {
											return !o;
										}
									},
						new Functions.Func1<Integer, Integer>() {
											public Integer invoke(Integer o) {
												// Two's complement flips every bit, so 5 becomes -6.
												return ~o;
											}
										});
			}
		};
	}

	public final Runnable pushTrue() {
		return new Runnable() {
			public void run() {
				getStack().push(true);
			}
		};
	}

	public final Runnable pushFalse() {
		return new Runnable() {
			public void run() {
				getStack().push(false);
			}
		};
	}

	public final Runnable shiftBits() {
		return new Runnable() {
			public void run() {
				// The count is on top and the value is beneath it. With 8 then 2 pushed, 8 >> 2
				// gives 2. With 1 then -3 pushed, 1 << 3 gives 8. A count of 0 takes the
				// left-shift branch and leaves the value unchanged.
				int nShift = getStack().popInt();
				int nValue = getStack().popInt();

				// A positive count shifts right, any other count shifts left by its magnitude
				if (nShift > 0) {
					// >> keeps the sign, so -8 >> 1 gives -4. Java uses only the low five bits of
					// an int shift count, so a count of 33 shifts by 1.
					getStack().push(nValue >> nShift);
				} else {
					getStack().push(nValue << MathHelper.Abs(nShift));
				}
			}
		};
	}

	/**
	 * The top operand is the second argument, so with 3 then 5 pushed, lessThan tests 3 < 5 and
	 * pushes true. Only the top is checked for StringOperand, and the operand beneath is then also
	 * popped as a string.
	 */
	private void compareOperands(Functions.Func2<Double, Double, Boolean> numericOp, Functions.Func2<String, String, Boolean> stringOp) {
		if (getStack().topIsInstanceOf(StringOperand.class)) {
			String s2 = getStack().popString();
			String s1 = getStack().popString();
			getStack().push(stringOp.invoke(s1, s2));
		} else {
			// Both operands must be Number instances or the cast throws ClassCastException.
			// Widening to double makes an int 3 and a double 3.0 compare as equal.
			Double d2 = ((Number) getStack().popValue()).doubleValue();
			Double d1 = ((Number) getStack().popValue()).doubleValue();
			getStack().push(numericOp.invoke(d1, d2));
		}
	}

	/**
	 * Each operand is resolved on its own, so a string and a number can meet in op. The former top
	 * is passed first.
	 */
	private void compareObjects(Functions.Func2<Object, Object, Boolean> op) {
		Object op2 = resolveOperand(getStack().peek());
		// This second peek sees the element uncovered by the first resolveOperand pop.
		Object op1 = resolveOperand(getStack().peek());
		getStack().push(op.invoke(op2, op1));
	}

	// Pops the top operand as a string, a number or a plain value, depending on the peeked value
	private Object resolveOperand(Object value) {
		// A null peeked value skips the numeric test and is taken with popValue.
		return TypeHelper.isInstance(value, StringOperand.class) || TypeHelper.isInstance(value, NameOperand.class) ? getStack().popString() :
				(value != null && TypeConverter.isNumericValue(value) ? getStack().popDouble() : getStack().popValue());
	}

	final void applyBitwise(Functions.Func2<Boolean, Boolean, Boolean> booleanOp, Functions.Func2<Integer, Integer, Integer> integerOp) {
		// Only the top operand's type is tested; the one beneath is cast to the same type. A
		// Boolean over an Integer therefore throws ClassCastException.
		if (getStack().topIsInstanceOf(Boolean.class)) {
			Boolean second = (Boolean) getStack().popValue();
			Boolean first = (Boolean) getStack().popValue();
			getStack().push(booleanOp.invoke(first, second));
		} else {
			Integer second = (Integer) getStack().popValue();
			Integer first = (Integer) getStack().popValue();
			getStack().push(integerOp.invoke(first, second));
		}
	}

	private void applyUnary(Functions.Func1<Boolean, Boolean> booleanOp, Functions.Func1<Integer, Integer> integerOp) {
		// The type of the single top operand picks the branch: Boolean is negated logically, and
		// any other value is cast to Integer and bit-inverted.
		if (getStack().topIsInstanceOf(Boolean.class)) {
			Boolean operand = (Boolean) getStack().popValue();
			getStack().push(booleanOp.invoke(operand));
		} else {
			Integer operand = (Integer) getStack().popValue();
			getStack().push(integerOp.invoke(operand));
		}
	}
}
