/*
 * Attribute of kind LIST_ATTRIBUTE_KIND whose value is kept as a CommaList, so setting a value
 * splits it on commas and getting it joins the parts back.
 */
package com.belvovio.viewer.internal.mime;

class ListAttribute extends AttributeBase {
   private CommaList attributeList;

   public CommaList getList() {
      return this.attributeList;
   }

   public ListAttribute() {
      super(LIST_ATTRIBUTE_KIND);
      this.attributeList = new CommaList();
   }

   /**
    * The list field is filled only through setValue here, so it is built from value rather than
    * starting empty.
    */
   public ListAttribute(ShapeTransform2 transform, String value) {
      super(LIST_ATTRIBUTE_KIND, transform);
      this.setValue(value);
   }

   @Override
   protected void setValue(String value) {
      this.attributeList = new CommaList(value);
   }

   @Override
   protected String getValue() {
      return this.getList().toString();
   }
}
