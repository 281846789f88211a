/*
 * Integer ids for properties in the standard property sets, kept as constants in a class that is
 * never instantiated; PropertySection reads the code page id first and uses id 2 as the lowest id
 * it keeps as a value.
 */
package com.belvovio.viewer.internal.propertyset;

/**
 * Specifies well-known property ids for the standard property sets (like the
 * DocumentSummaryInformation or the SummaryInformation property sets).
 */
public class PropertyIds
{
   /**
    * PropertySection reads this entry before the others so that strings decode with the right code
    * page, and toByteArray always writes an entry with this id.
    */
   public static final int CODE_PAGE = 1;
   /**
    * In PropertySection's value loop, any masked id below this is skipped, so the dictionary (0)
    * and the code page (1) never become items.
    */
   public static final int PROPERTY_ID_2 = 2;
   public static final int PROPERTY_ID_3 = 3;
   public static final int PROPERTY_ID_4 = 4;
   public static final int PROPERTY_ID_5 = 5;
   public static final int PROPERTY_ID_6 = 6;
   public static final int PROPERTY_ID_7 = 7;
   public static final int PROPERTY_ID_8 = 8;
   public static final int PROPERTY_ID_9 = 9;
   public static final int PROPERTY_ID_10 = 10;
   public static final int PROPERTY_ID_11 = 11;
   public static final int PROPERTY_ID_12 = 12;
   public static final int PROPERTY_ID_13 = 13;
   public static final int PROPERTY_ID_14 = 14;
   public static final int PROPERTY_ID_15 = 15;
   public static final int PROPERTY_ID_16 = 16;
   public static final int PROPERTY_ID_17 = 17;
   public static final int PROPERTY_ID_19 = 19;
   public static final int PROPERTY_ID_20 = 20;
   public static final int PROPERTY_ID_21 = 21;
   public static final int PROPERTY_ID_22 = 22;
   public static final int PROPERTY_ID_23 = 23;
   public static final int PROPERTY_ID_24 = 24;
   public static final int PROPERTY_ID_26 = 26;
   public static final int PROPERTY_ID_27 = 27;
   public static final int PROPERTY_ID_28 = 28;
   public static final int PROPERTY_ID_29 = 29;

   /**
    * Private because the class only holds constants.
    */
   private PropertyIds()
   {
   }
}
