/*
 * Builds criteria cells from a key and picks the record type from what the key holds. The
 * Expression overload reads the key's type code and passes the unwrapped value to a typed
 * overload. Numbers become DoubleValue, booleans BooleanValue2, errors CellFormatRecord2, and a
 * key with no value a BoolFlagNode. The color-valued overload is abstract, so each subclass
 * decides how those keys turn into records.
 */
package com.belvovio.viewer.internal.shapes;

abstract class AbstractFillFactory implements FillFactory {
   @Override
   public abstract CellRecord createFill(byte padding, ColorValue border, EvalContext context);

   @Override
   public CellRecord createFill(byte padding, double border, EvalContext context) {
      return new DoubleValue(padding, border);
   }

   @Override
   public CellRecord createFill(byte padding, boolean border, EvalContext context) {
      return new BooleanValue2(padding, border);
   }

   @Override
   public CellRecord createFill(byte padding, ErrorValue border, EvalContext context) {
      return new CellFormatRecord2(padding, border);
   }

   @Override
   public CellRecord createFill(byte padding, EvalContext context) {
      return new BoolFlagNode(padding);
   }

   @Override
   public CellRecord createFill(byte padding, Expression border, EvalContext context) {
      // Each code must match the key's class, because case 1 casts to NumberValue, case 3 to
      // BooleanValue and so on; a mismatch throws ClassCastException.
      switch(border.getType()) {
      case 1:
         return this.createFill(padding, ((NumberValue)border).getValue(), context);
      case 2:
         return this.createFill(padding, (ColorValue)border, context);
      case 3:
         return this.createFill(padding, ((BooleanValue)border).booleanValue(), context);
      case 4:
         return this.createFill(padding, (ErrorValue)border, context);
      case 5:
         return this.createFill(padding, context);
      default:
         throw new FormatException2(6, "Unsupported type of criteria key: " + border);
      }
   }
}
