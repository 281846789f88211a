/*
 * Wraps an OOXML attribute value together with the part that owns it and a ListState2 attribute,
 * reading through OoxmlAttributeReader. Some constructors read from a document, taken from the
 * owner part or given directly with no owner. Another takes an already parsed string value and
 * attribute map. Kind 9 is used unless the caller passes another kind, and readChildValue converts
 * the current string value with PresenceUtil.parseValue.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.Document3;
import com.belvovio.viewer.internal.crypto.internal.PartRef;

import java.util.Map;

class StyledValue extends OoxmlAttributeReader {
   private PartRef owner;
   private ListState2 attribute;

   StyledValue(PartRef owner, ListState2 attribute) throws Exception {
      this(owner, null, 9, attribute);
   }

   StyledValue(PartRef owner, ShapeVisitor visitor, int kind, ListState2 attribute) throws Exception {
      super(owner.getDocument(), visitor, kind);
      this.assign(owner, attribute);
   }

   StyledValue(Document3 document, ListState2 attribute) throws Exception {
      this(document, null, attribute);
   }

   /**
    * The document-only route leaves the owner null, so getOwner returns null for such values.
    */
   private StyledValue(Document3 document, ShapeVisitor visitor, ListState2 attribute) throws Exception {
      super(document, visitor, 9);
      this.assign((PartRef)null, attribute);
   }

   StyledValue(PartRef owner, ListState2 attribute, String value, Map<String, String> attributes) {
      super(value, attributes);
      this.assign(owner, attribute);
   }

   @Override
   protected final int readChildValue() {
      return PresenceUtil.parseValue(this.getValue());
   }

   /**
    * Every constructor ends here, so both fields are set only after the base reader has been
    * built.
    */
   private void assign(PartRef owner, ListState2 attribute) {
      this.owner = owner;
      this.attribute = attribute;
   }

   final PartRef getOwner() {
      return this.owner;
   }

   final ListState2 getAttribute() {
      return this.attribute;
   }
}
