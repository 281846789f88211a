/*
 * Formula function with three arguments: a unit, mapped to a number by FunctionIndex, then a start
 * date and an end date. It returns end minus start in that unit. Any runtime failure during
 * evaluation, including an unknown unit, surfaces as a FormulaException carrying the function's
 * name.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

class PointDifferenceFunction extends ElementBase2 {

   public PointDifferenceFunction() {
      super(StringDecoder.decode(new byte[]{}));
   }

   @Override
   public Token copyValue() {
      return new PointDifferenceFunction();
   }

   @Override
   public Object resolveValue(Object context) {
      try {
         int unit = FunctionIndex.getFunctionIndex(
            new FormulaEvaluator(this.getChildren().getItem(0).getExpression())
               .evaluate(context)
               .toString()
         );
         DateValue start = this.asReference(
            new FormulaEvaluator(this.getChildren().getItem(1).getExpression()).evaluate(
               context
            )
         ).cloneValue();
         DateValue end = this.asReference(
            new FormulaEvaluator(this.getChildren().getItem(2).getExpression()).evaluate(
               context
            )
         ).cloneValue();
         // The result is always returned as a double.
         switch (unit) {
            // Units 0, 1, 7 and 8 all count whole days; hours, minutes and seconds follow the same
            // total-then-convert path.
            case 0:
            case 1:
            case 7:
            case 8:
               return (double) TypeHelper.toInt(
                  Double.valueOf(DateValue.subtract(end, start).getTotalDays()),
                  14
               );
            case 2:
               return (double) TypeHelper.toInt(
                  Double.valueOf(DateValue.subtract(end, start).getTotalHours()),
                  14
               );
            case 3:
               return (double) TypeHelper.toInt(
                  Double.valueOf(DateValue.subtract(end, start).getTotalMinutes()),
                  14
               );
            // Only the month fields are compared, so years are ignored. For example, a start in
            // month 3 and an end in month 1 of the next year give -2; quarters work the same way.
            case 4:
               return (double) (end.getMonth() - start.getMonth());
            case 5:
               return (double)(
                  DateFormatter.getQuarter(end.cloneValue())
                     - DateFormatter.getQuarter(start.cloneValue())
               );
            case 6:
               return (double) TypeHelper.toInt(
                  Double.valueOf(DateValue.subtract(end, start).getTotalSeconds()),
                  14
               );
            case 9:
               // Only the year fields are compared.
               return (double) (end.getYear() - start.getYear());
            default:
               throw new FormulaException(this.getName());
         }
      } catch (RuntimeException e) {
         throw new FormulaException(this.getName());
      }
   }

   @Override
   protected int count() {
      return 5;
   }

   @Override
   public int getArity() {
      return 3;
   }
}
