/*
 * Represents a frame dimension identified by a GUID. It offers three shared instances (page,
 * resolution and time), each created on first request. equals and hashCode use only the guid, so
 * instances with the same guid are interchangeable whatever their description.
 */
package com.belvovio.viewer.internal.imaging3;

import com.belvovio.viewer.internal.c.a.t.b.arrays.FontInfo;
import com.belvovio.viewer.internal.core.api.imaging.runtime.arrays.StringFormatter;

public final class FrameDimension2 {
   private FontInfo guid = new FontInfo();
   private String description;
   static FrameDimension2 pageDimension;
   static FrameDimension2 resolutionDimension;
   static FrameDimension2 timeDimension;

   /**
    * Copies the given guid into this object's own FontInfo instead of keeping the caller's
    * reference.
    */
   FrameDimension2(FontInfo guid, String description) {
      guid.copyTo(this.guid);
      this.description = description;
   }

   /**
    * Created without locking. Concurrent first calls can build separate instances, and those
    * instances still compare equal through equals.
    */
   public static FrameDimension2 getPage() {
      if (pageDimension == null) {
         pageDimension = new FrameDimension2(new FontInfo("7462dc86-6180-4c7e-8e3f-ee7333a7a483"), "Page");
      }

      return pageDimension;
   }

   public static FrameDimension2 getResolution() {
      if (resolutionDimension == null) {
         resolutionDimension = new FrameDimension2(new FontInfo("84236f7b-3bd3-428f-8dab-4ea1439ca315"), "Resolution");
      }

      return resolutionDimension;
   }

   public static FrameDimension2 getTime() {
      if (timeDimension == null) {
         timeDimension = new FrameDimension2(new FontInfo("6aedbd6d-3fb5-418a-83a6-7f45229dc872"), "Time");
      }

      return timeDimension;
   }

   @Override
   public boolean equals(Object obj) {
      FrameDimension2 other = obj instanceof FrameDimension2 ? (FrameDimension2)obj : null;
      if (other != null && FontInfo.areEqual(this.guid, other.guid)) {
         return true;
      } else {
         return false;
      }
   }

   @Override
   public int hashCode() {
      return this.guid.hashCode();
   }

   @Override
   public String toString() {
      // Reached only when the description is null, which none of the three factories passes. The
      // formatted text is cached, so it is built once.
      if (this.description == null) {
         this.description = StringFormatter.format("[FrameDimension: {0}]", new Object[]{this.guid.getValue()});
      }

      return this.description;
   }
}
