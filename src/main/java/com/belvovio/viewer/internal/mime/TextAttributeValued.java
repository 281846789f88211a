/*
 * Attribute of kind VALUED_TEXT_ATTRIBUTE_KIND that stores a string value unchanged, alongside a
 * Flagged boolean that starts false.
 */
package com.belvovio.viewer.internal.mime;

class TextAttributeValued extends AttributeBase implements Flagged {
   private String value;
   private boolean flag = false;

   public TextAttributeValued() {
      super(VALUED_TEXT_ATTRIBUTE_KIND);
   }

   /**
    * Sets a value without a transform, unlike the two-argument constructor.
    */
   public TextAttributeValued(String value) {
      super(VALUED_TEXT_ATTRIBUTE_KIND);
      this.setValue(value);
   }

   public TextAttributeValued(ShapeTransform2 transform, String value) {
      super(VALUED_TEXT_ATTRIBUTE_KIND, transform);
      this.setValue(value);
   }

   @Override
   protected void setValue(String value) {
      this.value = value;
   }

   @Override
   protected String getValue() {
      return this.value;
   }

   @Override
   public boolean getFlag() {
      return this.flag;
   }

   @Override
   public void setFlag(boolean flag) {
      this.flag = flag;
   }
}
