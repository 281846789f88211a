/*
 * A resource record of type 1 that carries eleven text fields and a NodeList2 row handler, exposed
 * through property interfaces. readProperties and writeProperties first run the BaseResource
 * steps, then pass the record to the visitor once for each interface in one fixed order, and
 * finish with the handler. ExtentRecord extends this class and runs its own properties before
 * calling into it, so its fields come before the base and sheet fields in both directions.
 */
package com.belvovio.viewer.internal.dwf;

import com.belvovio.viewer.internal.document.layout.ElementVisitor;
import com.belvovio.viewer.internal.document.layout.ElementVisitorBase;
import com.belvovio.viewer.internal.document.layout.TableRow;
import com.belvovio.viewer.internal.document.property.AuthorProperty;
import com.belvovio.viewer.internal.document.property.ClipProperty;
import com.belvovio.viewer.internal.document.property.DescriptionProperty;
import com.belvovio.viewer.internal.document.property.EffectiveResolutionProperty;
import com.belvovio.viewer.internal.document.property.ExtentsProperty;
import com.belvovio.viewer.internal.document.property.ModificationTimeProperty;
import com.belvovio.viewer.internal.document.property.OrientationProperty;
import com.belvovio.viewer.internal.document.property.ShowProperty;
import com.belvovio.viewer.internal.document.property.Titled;
import com.belvovio.viewer.internal.document.property.TransformProperty;
import com.belvovio.viewer.internal.document.property.ZOrderProperty;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class SheetRecord extends BaseResource implements Titled, DescriptionProperty, EffectiveResolutionProperty, ExtentsProperty, ModificationTimeProperty, OrientationProperty, ShowProperty, TransformProperty, ZOrderProperty, AuthorProperty, ClipProperty {
   /**
    * Row data that is handled after all the properties, on both read and write.
    */
   private TableRow handler = new NodeList2();
   private String titleText;
   private String subtitleText;
   private String authorText;
   private String ownerText;
   private String creatorText;
   private String producerText;
   private String keywordText;
   private String noteText;
   private String versionText;
   private String stampText;
   private String signatureText;

   @Override
   public boolean isIncomplete() {
      // Only the title text is checked on top of the base rule. The other ten strings may be null
      // or empty.
      return super.isIncomplete() || Strings.isNullOrEmpty(this.getTitleText());
   }

   @Override
   public int getRecordType() {
      return 1;
   }

   @Override
   public final String getTitleText() {
      return this.titleText;
   }

   @Override
   public final void setTitleText(String titleText) {
      this.titleText = titleText;
   }

   @Override
   public final String getSubtitleText() {
      return this.subtitleText;
   }

   @Override
   public final void setSubtitleText(String subtitleText) {
      this.subtitleText = subtitleText;
   }

   @Override
   public final String getAuthorText() {
      return this.authorText;
   }

   @Override
   public final void setAuthorText(String authorText) {
      this.authorText = authorText;
   }

   @Override
   public final String getOwnerText() {
      return this.ownerText;
   }

   @Override
   public final void setOwnerText(String ownerText) {
      this.ownerText = ownerText;
   }

   @Override
   public final String getCreatorText() {
      return this.creatorText;
   }

   @Override
   public final void setCreatorText(String creatorText) {
      this.creatorText = creatorText;
   }

   @Override
   public final String getHeading() {
      // getHeading and setHeading use the producerText field.
      return this.producerText;
   }

   @Override
   public final void setHeading(String heading) {
      this.producerText = heading;
   }

   @Override
   public final String getKeywordText() {
      return this.keywordText;
   }

   @Override
   public final void setKeywordText(String keywordText) {
      this.keywordText = keywordText;
   }

   @Override
   public final String getNoteText() {
      return this.noteText;
   }

   @Override
   public final void setNoteText(String noteText) {
      this.noteText = noteText;
   }

   @Override
   public final String getVersionText() {
      return this.versionText;
   }

   @Override
   public final void setVersionText(String versionText) {
      this.versionText = versionText;
   }

   @Override
   public final String getStampText() {
      return this.stampText;
   }

   @Override
   public final void setStampText(String stampText) {
      this.stampText = stampText;
   }

   @Override
   public final String getSignatureText() {
      return this.signatureText;
   }

   @Override
   public final void setSignatureText(String signatureText) {
      this.signatureText = signatureText;
   }

   @Override
   protected boolean readProperties(ElementVisitor visitor) {
      // The base result is taken first, but it does not stop the property reads that follow. The
      // first ten reads run even when the base read failed, and their results are ignored.
      boolean result = super.readProperties(visitor);
      visitor.read(TypeHelper.as(this, ExtentsProperty.class));
      visitor.read(TypeHelper.as(this, ClipProperty.class));
      visitor.read(TypeHelper.as(this, AuthorProperty.class));
      visitor.read(TypeHelper.as(this, DescriptionProperty.class));
      visitor.read(TypeHelper.as(this, Titled.class));
      visitor.read(TypeHelper.as(this, ModificationTimeProperty.class));
      visitor.read(TypeHelper.as(this, OrientationProperty.class));
      visitor.read(TypeHelper.as(this, EffectiveResolutionProperty.class));
      visitor.read(TypeHelper.as(this, ZOrderProperty.class));
      visitor.read(TypeHelper.as(this, ShowProperty.class));
      // Because of the short-circuit, the TransformProperty read is skipped when the base read
      // returned false. Otherwise its result alone decides the return value. For example, base
      // true and transform false gives false, while base false gives false without reading the
      // transform.
      result = result && visitor.read(TypeHelper.as(this, TransformProperty.class));
      // The handler reads after all the properties, whatever the result holds, and its own outcome
      // has no effect on the return value.
      this.handler.read(visitor);
      return result;
   }

   @Override
   protected void writeProperties(ElementVisitorBase visitor) {
      // The base properties go first here as well, to mirror readProperties. Unlike its read, the
      // TransformProperty write runs unconditionally.
      super.writeProperties(visitor);
      visitor.write(TypeHelper.as(this, ExtentsProperty.class));
      visitor.write(TypeHelper.as(this, ClipProperty.class));
      visitor.write(TypeHelper.as(this, AuthorProperty.class));
      visitor.write(TypeHelper.as(this, DescriptionProperty.class));
      visitor.write(TypeHelper.as(this, Titled.class));
      visitor.write(TypeHelper.as(this, ModificationTimeProperty.class));
      visitor.write(TypeHelper.as(this, OrientationProperty.class));
      visitor.write(TypeHelper.as(this, EffectiveResolutionProperty.class));
      visitor.write(TypeHelper.as(this, ZOrderProperty.class));
      visitor.write(TypeHelper.as(this, ShowProperty.class));
      visitor.write(TypeHelper.as(this, TransformProperty.class));
      // An empty handler is not written, yet readProperties always lets the handler read. Reading
      // must therefore cope with row data that is absent.
      if (!this.handler.isEmpty()) {
         this.handler.write(visitor);
      }

   }
}
