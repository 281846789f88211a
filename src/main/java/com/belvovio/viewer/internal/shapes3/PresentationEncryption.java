package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.compoundfile.CfbFileSystem;
import com.belvovio.viewer.internal.c.a.s.c.compoundfile.CorruptFileException;
import com.belvovio.viewer.internal.c.a.s.c.records.StreamHolder;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public final class PresentationEncryption implements EncryptionInfo {

   private Presentation2 owner;
   private boolean encrypted;
   private String password;
   private boolean propertiesAvailable = true;
   private boolean onlyLoadProperties;
   private StreamHolder documentProperties;


   @Override
   public final boolean isLocked() {
      return this.propertiesAvailable;
   }

   @Override
   public final boolean isEncrypted() {
      return this.encrypted;
   }

   @Override
   public final boolean isProtected() {
      return this.documentProperties != null;
   }

   public final void setPassword(String value) {
      this.encrypted = true;
      this.password = value;
   }

   PresentationEncryption(Presentation2 owner) {
      this.owner = owner;
   }

   @Override
   public final String getPassword() {
      return this.password;
   }

   @Override
   public final boolean isReadOnly() {
      return this.onlyLoadProperties;
   }

   @Override
   public final void setReadOnly(boolean value) {
      this.onlyLoadProperties = value;
   }

   final void loadFromStream(AsyncStream stream) {
      stream.setPosition(0L);

      CfbFileSystem cfb;
      try {
         cfb = new CfbFileSystem(stream);
      } catch (CorruptFileException corruptException) {
         throw new RenderFormatException(corruptException.getMessage(), corruptException);
      } catch (RuntimeException e) {
         throw new RenderException2("Can\'t read MSCDFileSystem.", e);
      }

      if(cfb.getRootStorage().containsEntry("EncryptedPackage") && cfb.getRootStorage().containsEntry("EncryptionInfo")) {
         this.propertiesAvailable = !cfb.getRootStorage().containsEntry("\u0005SummaryInformation") && !cfb.getRootStorage().containsEntry("]ocumentSummaryInformation");
         if(!this.propertiesAvailable) {
            this.owner.setViewProperties(cfb);
         }
      }

   }

   final void loadProperties(CfbFileSystem cfb) {
      this.propertiesAvailable = !cfb.getRootStorage().containsEntry("\u0005SummaryInformation") && !cfb.getRootStorage().containsEntry("]ocumentSummaryInformation");
      if(this.owner.getLoadOptions().isOnlyLoadProperties()) {
         if(this.propertiesAvailable) {
            this.documentProperties = null;
            throw new PresentationException(StringUtil.concat("Can\'t load document properties. ", "Document properties are encrypted. ", "Set LoadOptions.OnlyLoadDocumentProperties to false ", "and try to load presentation with right password."));
         } else {
            this.documentProperties = new StreamHolder(cfb, true);
            this.owner.setViewProperties(cfb);
         }
      } else {
         throw new PresentationException(StringUtil.concat("Presentation is encrypted but LoadOptions.Password is null. ", "Set right password or set LoadOptions.OnlyLoadDocumentProperties to true."));
      }
   }

   final void requirePassword() {
      if(this.getPassword() == null) {
         throw new PresentationException(StringUtil.concat("Presentation is encrypted but LoadOptions.Password is null. ", "Load presentation with right password or remove presentation encryption."));
      }
   }
}
