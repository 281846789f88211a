/*
 * Formula function that shifts a date. It evaluates a unit, an amount and a date from its three
 * children, then adds the amount in that unit to a copy of the date. An amount that is not a
 * Double, an unknown unit or any other runtime failure becomes a FormulaException with the
 * function's name.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

class PointShiftFunction extends ElementBase2 {

   public PointShiftFunction() {
      super(StringDecoder.decode(new byte[]{}));
   }

   @Override
   public Token copyValue() {
      return new PointShiftFunction();
   }

   @Override
   public Object resolveValue(Object context) {
      try {
         int unit = FunctionIndex.getFunctionIndex(
            new FormulaEvaluator(this.getChildren().getItem(0).getExpression())
               .evaluate(context)
               .toString()
         );
         int amount = TypeHelper.toInt(
            (Double) new FormulaEvaluator(this.getChildren().getItem(1).getExpression()).evaluate(
                  context
               ),
            14
         );
         DateValue date = this.asReference(
            new FormulaEvaluator(this.getChildren().getItem(2).getExpression()).evaluate(
               context
            )
         ).cloneValue();
         // Weeks are added as seven days and quarters as three months.
         switch (unit) {
            // Here unit 8 means weeks, while 0, 1 and 7 mean days.
            case 0:
            case 1:
            case 7:
               // Each shifted value is copied back into date, so the date returned after the
               // switch carries the change.
               date.addDays(amount).copyTo(date);
               break;
            case 2:
               date.addHours(amount).copyTo(date);
               break;
            case 3:
               date.addMinutes(amount).copyTo(date);
               break;
            case 4:
               date.addMonths(amount).copyTo(date);
               break;
            case 5:
               date.addMonths(amount * 3).copyTo(date);
               break;
            case 6:
               date.addSeconds(amount).copyTo(date);
               break;
            case 8:
               date.addDays(amount * 7).copyTo(date);
               break;
            case 9:
               date.addYears(amount).copyTo(date);
               break;
            default:
               throw new FormulaException(this.getName());
         }

         return date;
      } catch (RuntimeException e) {
         throw new FormulaException(this.getName());
      }
   }

   @Override
   protected int count() {
      return 3;
   }
}
