/*
 * A resource record of type 3 that holds five strings exposed through five property interfaces. It
 * reads and writes them through the visitor in the same order before the BaseResource properties.
 * It reports itself incomplete when any of four of those strings is null or empty.
 */
package com.belvovio.viewer.internal.dwf;

import com.belvovio.viewer.internal.document.layout.ElementVisitor;
import com.belvovio.viewer.internal.document.layout.ElementVisitorBase;
import com.belvovio.viewer.internal.document.property.CanonicalNameProperty;
import com.belvovio.viewer.internal.document.property.CharacterCodeProperty;
import com.belvovio.viewer.internal.document.property.LogfontNameProperty;
import com.belvovio.viewer.internal.document.property.PrivilegeProperty;
import com.belvovio.viewer.internal.document.property.RequestProperty;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class ModelRecord extends BaseResource implements LogfontNameProperty, PrivilegeProperty, RequestProperty, CanonicalNameProperty, CharacterCodeProperty {
   private String sourceName;
   private String targetName;
   private String ownerName;
   private String groupName;
   private String typeName;

   @Override
   public boolean isIncomplete() {
      // The record is incomplete if the base says so, or if the source name, summary, owner name
      // or key is null or empty. The group name is not checked, so a record without one can still
      // be complete.
      return super.isIncomplete() || Strings.isNullOrEmpty(this.getSourceName()) || Strings.isNullOrEmpty(this.getSummary()) || Strings.isNullOrEmpty(this.getOwnerName()) || Strings.isNullOrEmpty(this.getKey());
   }

   @Override
   public final String getSourceName() {
      return this.sourceName;
   }

   @Override
   public final void setSourceName(String sourceName) {
      this.sourceName = sourceName;
   }

   @Override
   public final String getSummary() {
      // The accessor names do not match the fields behind them. getSummary and setSummary use
      // targetName, and getKey and setKey use typeName.
      return this.targetName;
   }

   @Override
   public final void setSummary(String summary) {
      this.targetName = summary;
   }

   @Override
   public final String getOwnerName() {
      return this.ownerName;
   }

   @Override
   public final void setOwnerName(String ownerName) {
      this.ownerName = ownerName;
   }

   @Override
   public final String getGroupName() {
      return this.groupName;
   }

   @Override
   public final void setGroupName(String groupName) {
      this.groupName = groupName;
   }

   @Override
   public final String getKey() {
      return this.typeName;
   }

   @Override
   public final void setKey(String key) {
      this.typeName = key;
   }

   @Override
   public int getRecordType() {
      return 3;
   }

   @Override
   protected boolean readProperties(ElementVisitor visitor) {
      // Unlike the other records here, these reads are chained with &&. The first read that
      // returns false skips every later read, including the base readProperties, and the method
      // returns false. For example, if PrivilegeProperty fails, the last three properties and the
      // base are never read.
      return visitor.read(TypeHelper.as(this, RequestProperty.class)) && visitor.read(TypeHelper.as(this, PrivilegeProperty.class)) && visitor.read(TypeHelper.as(this, CharacterCodeProperty.class)) && visitor.read(TypeHelper.as(this, CanonicalNameProperty.class)) && visitor.read(TypeHelper.as(this, LogfontNameProperty.class)) && super.readProperties(visitor);
   }

   @Override
   protected void writeProperties(ElementVisitorBase visitor) {
      // Writes always cover all five properties and then the base, in the same order as
      // readProperties, whatever any earlier read returned.
      visitor.write(TypeHelper.as(this, RequestProperty.class));
      visitor.write(TypeHelper.as(this, PrivilegeProperty.class));
      visitor.write(TypeHelper.as(this, CharacterCodeProperty.class));
      visitor.write(TypeHelper.as(this, CanonicalNameProperty.class));
      visitor.write(TypeHelper.as(this, LogfontNameProperty.class));
      super.writeProperties(visitor);
   }
}
