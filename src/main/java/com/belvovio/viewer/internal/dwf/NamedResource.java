/*
 * A tree node that carries a code and a description, exposed through IdProperty and RefsProperty.
 * readProperties and writeProperties pass the node to the visitor for those two interfaces, id
 * first, and then run the TreeNode steps. getCode and setCode store their value in the caption
 * field.
 */
package com.belvovio.viewer.internal.dwf;

import com.belvovio.viewer.internal.document.layout.ElementVisitor;
import com.belvovio.viewer.internal.document.layout.ElementVisitorBase;
import com.belvovio.viewer.internal.document.property.IdProperty;
import com.belvovio.viewer.internal.document.property.RefsProperty;
import com.belvovio.viewer.internal.engine.core.cad.lib.tree.TreeNode;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class NamedResource extends TreeNode implements RefsProperty, IdProperty {
   private String caption;
   private String description;

   @Override
   public final String getCode() {
      return this.caption;
   }

   @Override
   public final void setCode(String code) {
      this.caption = code;
   }

   @Override
   public final String getDescription() {
      return this.description;
   }

   @Override
   public final void setDescription(String description) {
      this.description = description;
   }

   @Override
   protected boolean readProperties(ElementVisitor visitor) {
      visitor.read(TypeHelper.as(this, IdProperty.class));
      visitor.read(TypeHelper.as(this, RefsProperty.class));
      // The results of the two property reads are ignored. Only the TreeNode result is returned.
      return super.readProperties(visitor);
   }

   @Override
   protected void writeProperties(ElementVisitorBase visitor) {
      visitor.write(TypeHelper.as(this, IdProperty.class));
      visitor.write(TypeHelper.as(this, RefsProperty.class));
      super.writeProperties(visitor);
   }
}
