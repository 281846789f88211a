/*
 * Attribute of kind TEXT_ATTRIBUTE_KIND holding a string value plus the boolean flag from Flagged,
 * which starts false. setValue stores the string unchanged, and getValue returns it as stored.
 */
package com.belvovio.viewer.internal.mime;

class TextAttribute2 extends AttributeBase implements Flagged {
   private String value;
   private boolean flag = false;

   public TextAttribute2() {
      super(TEXT_ATTRIBUTE_KIND);
   }

   public TextAttribute2(ShapeTransform2 transform, String value) {
      super(TEXT_ATTRIBUTE_KIND, transform);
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
