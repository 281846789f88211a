/*
 * Data block of kind DATA_BLOCK_KIND that can be built empty, from a transform and a string value,
 * or from a date-time property.
 */
package com.belvovio.viewer.internal.mime;

class DataBlock3 extends AbstractBlock {
   public DataBlock3() {
      super(DATA_BLOCK_KIND);
   }

   public DataBlock3(ShapeTransform2 transformation, String value) {
      super(DATA_BLOCK_KIND, transformation);
      this.setValue(value);
   }

   public DataBlock3(DateTimeProperty2 dateTimeProperty) {
      super(DATA_BLOCK_KIND);
      // The passed property itself is switched to UTC before it is stored.
      dateTimeProperty.setUtc(true);
      this.setDateTime(dateTimeProperty);
   }
}
