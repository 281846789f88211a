/*
 * Defines ten fixed format identifiers as static instances, each built at class load from its GUID
 * text. The constructor is private, so no other instances can be created.
 */
package com.belvovio.viewer.internal.imaging3;

import com.belvovio.viewer.internal.c.a.t.b.arrays.FontInfo;

public final class FormatId {
   private FontInfo guid = new FontInfo();
   public static FormatId primaryId = new FormatId("f2e455dc-09b3-4316-8260-676ada32481c");
   public static FormatId secondaryId = new FormatId("66087055-ad66-4c7c-9a18-38a2310b8337");
   public static FormatId tertiaryId = new FormatId("e09d739d-ccd4-44ee-8eba-3fbf8be4fc58");
   public static FormatId quaternaryId = new FormatId("edb33bce-0266-4a77-b904-27216099e717");
   public static FormatId quinaryId = new FormatId("1d5be4b5-fa4a-452d-9cdd-5db35105e7eb");
   public static FormatId senaryId = new FormatId("6d42c53a-229a-4825-8bb7-5c99e2b9a8b8");
   public static FormatId septenaryId = new FormatId("292266fc-ac40-47bf-8cfc-a85b89a655de");
   public static FormatId octonaryId = new FormatId("3a4e2661-3109-4e56-8536-42c156e7dcfa");
   public static FormatId nonaryId = new FormatId("8d0eb2d1-a58e-4ea8-aa14-108074b7b6f9");
   public static FormatId denaryId = new FormatId("24d18c76-814a-41a4-bf53-1c219cccf797");

   /**
    * The FontInfo constructor parses the GUID text, and its result replaces the empty FontInfo
    * from the field initializer.
    */
   private FormatId(String guidText) {
      this.guid = new FontInfo(guidText);
   }

   /**
    * Returns the stored FontInfo itself, so every holder of this identifier shares that object.
    */
   public FontInfo getGuid() {
      return this.guid;
   }
}
