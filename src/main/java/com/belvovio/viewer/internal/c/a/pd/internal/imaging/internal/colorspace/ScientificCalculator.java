/*
 * Implements a stack-driven calculator: each public method returns a Runnable that, when run, pops
 * its operands from the inherited operand stack, applies one function and pushes the result back.
 * Binary operations go through applyBinaryOperation and unary ones through applyUnaryOperation, so
 * operand order and conversion to double are handled in one place. A second stack, the
 * accumulator, is built from the radix field and can feed values onto the operand stack;
 * reloadRadix replaces both together. Creating a Runnable changes nothing; only running it touches
 * the stacks.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorspace;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.functions.PaintFactory.ByteSampleFunction;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.functions.PaintFactory.Predicate;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ValueStack;

/**
 * Holds two pieces of mutable state that every returned Runnable shares: radix and the accumulator
 * built from it. Each Runnable captures this instance, so running it later acts on the current
 * stacks, not on a snapshot taken when it was created.
 */
public class ScientificCalculator extends ContentOperatorBase {
   /**
    * Field initializers run before the constructor body, so radix already holds the loaded default
    * when the constructor builds the accumulator from it.
    */
   private int radix = loadDefaultRadix();
   private ValueStack accumulator;

   public ScientificCalculator() {
      // The accumulator is always created with the radix then in force; reloadRadix keeps this
      // pairing by rebuilding it whenever radix changes.
      this.accumulator = createAccumulator(this.radix);
   }

   public final Runnable addOperation() {
      return new Runnable() {
         @Override
         public void run() {
            ScientificCalculator.this.applyBinaryOperation(new ByteSampleFunction<Double, Double, Double>() {
               @Override
               public Double apply(Double x, Double y) {
                  return x + y;
               }
            });
         }
      };
   }

   public final Runnable subtractOperation() {
      return new Runnable() {
         @Override
         public void run() {
            // With 10 then 3 pushed, y pops as 3 and x as 10, so 7 is pushed; reversing the pushes
            // gives -7.
            ScientificCalculator.this.applyBinaryOperation(new ByteSampleFunction<Double, Double, Double>() {
               @Override
               public Double apply(Double x, Double y) {
                  return x - y;
               }
            });
         }
      };
   }

   public final Runnable multiplyOperation() {
      return new Runnable() {
         @Override
         public void run() {
            ScientificCalculator.this.applyBinaryOperation(new ByteSampleFunction<Double, Double, Double>() {
               @Override
               public Double apply(Double x, Double y) {
                  return x * y;
               }
            });
         }
      };
   }

   public final Runnable divideOperation() {
      return new Runnable() {
         @Override
         public void run() {
            ScientificCalculator.this.applyBinaryOperation(new ByteSampleFunction<Double, Double, Double>() {
               @Override
               public Double apply(Double x, Double y) {
                  // Double division never throws: 1 / 0 pushes Infinity and 0 / 0 pushes NaN.
                  return x / y;
               }
            });
         }
      };
   }

   public final Runnable integerDivideOperation() {
      return new Runnable() {
         @Override
         public void run() {
            ScientificCalculator.this.applyBinaryOperation(new ByteSampleFunction<Double, Double, Integer>() {
               @Override
               public Integer apply(Double x, Double y) {
                  // The cast truncates toward zero, so 7 / 2 = 3.5 pushes 3 and -7 / 2 = -3.5
                  // pushes -3; NaN casts to 0 and infinities clamp to Integer.MAX_VALUE or
                  // Integer.MIN_VALUE. The pushed value is an Integer, not a Double.
                  return (int)(x / y);
               }
            });
         }
      };
   }

   public final Runnable moduloOperation() {
      return new Runnable() {
         @Override
         public void run() {
            ScientificCalculator.this.applyBinaryOperation(new ByteSampleFunction<Double, Double, Double>() {
               @Override
               public Double apply(Double x, Double y) {
                  // Java's remainder keeps the dividend's sign: 7 % 3 gives 1.0 and -7 % 3 gives
                  // -1.0; a zero divisor yields NaN rather than an exception.
                  return x % y;
               }
            });
         }
      };
   }

   public final Runnable negateOperation() {
      return new Runnable() {
         @Override
         public void run() {
            ScientificCalculator.this.applyUnaryOperation(new Predicate<Double, Double>() {
               @Override
               public Double apply(Double x) {
                  // Multiplying by -1.0 also flips the sign of zero, so 0.0 becomes -0.0.
                  return x * -1.0;
               }
            });
         }
      };
   }

   public final Runnable absoluteOperation() {
      return new Runnable() {
         @Override
         public void run() {
            ScientificCalculator.this.applyUnaryOperation(new Predicate<Double, Double>() {
               @Override
               public Double apply(Double x) {
                  return Math.abs(x);
               }
            });
         }
      };
   }

   public final Runnable squareOperation() {
      return new Runnable() {
         @Override
         public void run() {
            ScientificCalculator.this.applyUnaryOperation(new Predicate<Double, Double>() {
               @Override
               public Double apply(Double x) {
                  return MathHelper.evaluate(x);
               }
            });
         }
      };
   }

   public final Runnable floorOperation() {
      return new Runnable() {
         @Override
         public void run() {
            ScientificCalculator.this.applyUnaryOperation(new Predicate<Double, Double>() {
               @Override
               public Double apply(Double x) {
                  return Math.floor(x);
               }
            });
         }
      };
   }

   public final Runnable roundOperation() {
      return new Runnable() {
         @Override
         public void run() {
            ScientificCalculator.this.applyUnaryOperation(new Predicate<Double, Double>() {
               @Override
               public Double apply(Double x) {
                  return MathHelper.round(x);
               }
            });
         }
      };
   }

   public final Runnable truncateOperation() {
      return new Runnable() {
         @Override
         public void run() {
            ScientificCalculator.this.applyUnaryOperation(new Predicate<Double, Double>() {
               @Override
               public Double apply(Double x) {
                  return MathHelper.compute(x);
               }
            });
         }
      };
   }

   public final Runnable squareRootOperation() {
      return new Runnable() {
         @Override
         public void run() {
            ScientificCalculator.this.applyUnaryOperation(new Predicate<Double, Double>() {
               @Override
               public Double apply(Double x) {
                  // A negative operand gives NaN, which is pushed like any other value.
                  return Math.sqrt(x);
               }
            });
         }
      };
   }

   public final Runnable powerOperation() {
      return new Runnable() {
         @Override
         public void run() {
            ScientificCalculator.this.applyBinaryOperation(new ByteSampleFunction<Double, Double, Double>() {
               @Override
               public Double apply(Double x, Double y) {
                  return MathHelper.compute(x, y);
               }
            });
         }
      };
   }

   public final Runnable cosineOperation() {
      return new Runnable() {
         @Override
         public void run() {
            ScientificCalculator.this.applyUnaryOperation(new Predicate<Double, Double>() {
               @Override
               public Double apply(Double x) {
                  // Math.cos and Math.sin read the operand as radians; cosine of the double
                  // nearest pi/2 is about 6.1e-17, not exactly zero.
                  return Math.cos(x);
               }
            });
         }
      };
   }

   public final Runnable sineOperation() {
      return new Runnable() {
         @Override
         public void run() {
            ScientificCalculator.this.applyUnaryOperation(new Predicate<Double, Double>() {
               @Override
               public Double apply(Double x) {
                  return Math.sin(x);
               }
            });
         }
      };
   }

   public final Runnable exponentOperation() {
      return new Runnable() {
         @Override
         public void run() {
            ScientificCalculator.this.applyBinaryOperation(new ByteSampleFunction<Double, Double, Double>() {
               @Override
               public Double apply(Double x, Double y) {
                  // The exponent y is popped first and the base x second: pushing 2 then 10 gives
                  // 1024.0.
                  return Math.pow(x, y);
               }
            });
         }
      };
   }

   public final Runnable naturalLogOperation() {
      return new Runnable() {
         @Override
         public void run() {
            ScientificCalculator.this.applyUnaryOperation(new Predicate<Double, Double>() {
               @Override
               public Double apply(Double x) {
                  // Math.log of 0 gives -Infinity and of a negative number gives NaN; both are
                  // pushed without error.
                  return Math.log(x);
               }
            });
         }
      };
   }

   public final Runnable logBase10Operation() {
      return new Runnable() {
         @Override
         public void run() {
            ScientificCalculator.this.applyUnaryOperation(new Predicate<Double, Double>() {
               @Override
               public Double apply(Double x) {
                  return MathHelper.evaluate(x, 10.0);
               }
            });
         }
      };
   }

   public final Runnable pushAccumulatorValue() {
      return new Runnable() {
         @Override
         public void run() {
            // Moves rather than copies a value: each run consumes one entry from the accumulator
            // before pushing it onto the operand stack.
            ScientificCalculator.this.getOperandStack().push(ScientificCalculator.this.accumulator.pop());
         }
      };
   }

   public final Runnable reloadRadix() {
      return new Runnable() {
         @Override
         public void run() {
            // The new radix comes off the operand stack, so a caller must push it first. Assigning
            // it before rebuilding makes the new accumulator use the new value, and whatever the
            // old accumulator held is dropped with it.
            ScientificCalculator.this.radix = ScientificCalculator.this.getOperandStack().pop();
            ScientificCalculator.this.accumulator = ScientificCalculator.createAccumulator(ScientificCalculator.this.radix);
         }
      };
   }

   public final Runnable pushRadix() {
      return new Runnable() {
         @Override
         public void run() {
            // Only reads radix; neither radix nor the accumulator changes.
            ScientificCalculator.this.getOperandStack().push(ScientificCalculator.this.radix);
         }
      };
   }

   private static int loadDefaultRadix() {
      // Called once per instance from the field initializer; afterwards radix changes only through
      // reloadRadix.
      return DateTime.getInstance().getRadix();
   }

   private static ValueStack createAccumulator(int radix) {
      // Returns a new ValueStack on each call, so after a reload the old accumulator is no longer
      // referenced by this instance.
      return new ValueStack(radix);
   }

   /**
    * The type parameter T lets an operation return something other than Double, as
    * integerDivideOperation does with Integer; the result is pushed as returned.
    */
   private <T> void applyBinaryOperation(ByteSampleFunction<Double, Double, T> operation) {
      // The right operand is on top of the stack.
      double y = this.getOperandStack().popDouble();
      double x = this.getOperandStack().popDouble();
      // Both operands are removed before the result goes on, so the stack shrinks by one: [a, 10,
      // 3] becomes [a, 7.0] for subtraction.
      this.getOperandStack().push(operation.apply(x, y));
   }

   private void applyUnaryOperation(Predicate<Double, Double> operation) {
      // A unary operation replaces the top value and leaves the depth unchanged: [a, 9] becomes
      // [a, 3.0] after square root.
      double x = this.getOperandStack().popDouble();
      this.getOperandStack().push(operation.apply(x));
   }
}
