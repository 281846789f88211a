/*
 * Chooses a RecordEncoder subclass from the runtime type of a value. Double, Integer, String,
 * Boolean, CalendarDate and null each get their own encoder, and anything else falls back to
 * ObjectRecord. instanceof is false for null, so the null test can safely come after the others.
 */
package com.belvovio.viewer.internal.shapes;

class ValueWrapper extends RecordEncoder {
   static RecordEncoder fromObject(Object obj) throws Exception {
      RecordEncoder encoder;
      if (obj instanceof Double) {
         encoder = new DoubleValue2(obj);
      } else if (obj instanceof Integer) {
         encoder = new IntegerAttribute(obj);
      } else if (obj instanceof String) {
         encoder = new StringRecord4(obj);
      } else if (obj instanceof Boolean) {
         encoder = new BoolOptionRecord(obj);
      } else if (obj instanceof CalendarDate) {
         encoder = new DateRecord(obj);
      } else if (obj == null) {
         encoder = new MarkerRecord(obj);
      } else {
         encoder = new ObjectRecord(obj);
      }

      return encoder;
   }
}
