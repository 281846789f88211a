/*
 * Declares a fixed catalogue of shared ConvertibleKey constants, each pairing an integer key
 * number with the Java class its value is declared to have. Every key uses Integer as its second
 * type parameter and differs only in number and value class. Of these keys, 26 take FlagPair, 19
 * Integer, 16 String, 12 Date and 2 Double, and one each takes LayoutNode2, Boolean and UUID. The
 * numbers cover 0 through 75 plus 78 and 79, each exactly once, with 76 and 77 unused. All
 * constants are created together when the class is first initialized and are the same objects for
 * every caller.
 */
package com.belvovio.viewer.internal.layout6;

import java.util.Date;
import java.util.UUID;

/**
 * Fields appear in no numeric order, so finding a key by number means matching its number, not its
 * position: key 0 is the Boolean constant near the end, while key 60 is the first field. Constants
 * documented as ALType are declared with FlagPair as their value class, and the one documented as
 * Category uses LayoutNode2, so the generic type, not the comment wording, is what the compiler
 * checks. A new key needs a number outside 0 to 75, 78 and 79 to keep every number unique.
 */
public class KeyTags {

    /**
     * ALType key 60.
     */
    public static final ConvertibleKey<FlagPair, Integer> tagKeyALType60 = new ConvertibleKey<FlagPair, Integer>(60, FlagPair.class);
    
    /**
     * ALType key 63.
     */
    public static final ConvertibleKey<FlagPair, Integer> tagKeyALType63 = new ConvertibleKey<FlagPair, Integer>(63, FlagPair.class);
    
    /**
     * ALType key 34.
     */
    public static final ConvertibleKey<FlagPair, Integer> tagKeyALType34 = new ConvertibleKey<FlagPair, Integer>(34, FlagPair.class);
    
    /**
     * String key 8.
     */
    public static final ConvertibleKey<String, Integer> tagKeyString8 = new ConvertibleKey<String, Integer>(8, String.class);
    
    /**
     * ALType key 52.
     */
    public static final ConvertibleKey<FlagPair, Integer> tagKeyALType52 = new ConvertibleKey<FlagPair, Integer>(52, FlagPair.class);
    
    /**
     * ALType key 56.
     */
    public static final ConvertibleKey<FlagPair, Integer> tagKeyALType56 = new ConvertibleKey<FlagPair, Integer>(56, FlagPair.class);
    
    /**
     * Integer key 51.
     */
    public static final ConvertibleKey<Integer, Integer> tagKeyInteger51 = new ConvertibleKey<Integer, Integer>(51, Integer.class);
    
    /**
     * Category key 21.
     */
    public static final ConvertibleKey<LayoutNode2, Integer> tagKeyCategory21 = new ConvertibleKey<LayoutNode2, Integer>(21, LayoutNode2.class);
    
    /**
     * String key 5.
     */
    public static final ConvertibleKey<String, Integer> tagKeyString5 = new ConvertibleKey<String, Integer>(5, String.class);
    
    /**
     * String key 67.
     */
    public static final ConvertibleKey<String, Integer> tagKeyString67 = new ConvertibleKey<String, Integer>(67, String.class);
    
    /**
     * String key 6.
     */
    public static final ConvertibleKey<String, Integer> tagKeyString6 = new ConvertibleKey<String, Integer>(6, String.class);
    
    /**
     * Date key 9.
     */
    public static final ConvertibleKey<Date, Integer> tagKeyDate9 = new ConvertibleKey<Date, Integer>(9, Date.class);
    
    /**
     * Integer key 16.
     */
    public static final ConvertibleKey<Integer, Integer> tagKeyInteger16 = new ConvertibleKey<Integer, Integer>(16, Integer.class);
    
    /**
     * String key 19.
     */
    public static final ConvertibleKey<String, Integer> tagKeyString19 = new ConvertibleKey<String, Integer>(19, String.class);
    
    /**
     * Integer key 17.
     */
    public static final ConvertibleKey<Integer, Integer> tagKeyInteger17 = new ConvertibleKey<Integer, Integer>(17, Integer.class);
    
    /**
     * String key 18.
     */
    public static final ConvertibleKey<String, Integer> tagKeyString18 = new ConvertibleKey<String, Integer>(18, String.class);
    
    /**
     * Integer key 20.
     */
    public static final ConvertibleKey<Integer, Integer> tagKeyInteger20 = new ConvertibleKey<Integer, Integer>(20, Integer.class);
    
    /**
     * Date key 54.
     */
    public static final ConvertibleKey<Date, Integer> tagKeyDate54 = new ConvertibleKey<Date, Integer>(54, Date.class);
    
    /**
     * Integer key 22.
     */
    public static final ConvertibleKey<Integer, Integer> tagKeyInteger22 = new ConvertibleKey<Integer, Integer>(22, Integer.class);
    
    /**
     * String key 79.
     */
    public static final ConvertibleKey<String, Integer> tagKeyString79 = new ConvertibleKey<String, Integer>(79, String.class);
    
    /**
     * Integer key 27.
     */
    public static final ConvertibleKey<Integer, Integer> tagKeyInteger27 = new ConvertibleKey<Integer, Integer>(27, Integer.class);
    
    /**
     * Date key 24.
     */
    public static final ConvertibleKey<Date, Integer> tagKeyDate24 = new ConvertibleKey<Date, Integer>(24, Date.class);
    
    /**
     * Integer key 29.
     */
    public static final ConvertibleKey<Integer, Integer> tagKeyInteger29 = new ConvertibleKey<Integer, Integer>(29, Integer.class);
    
    /**
     * Double key 31.
     */
    public static final ConvertibleKey<Double, Integer> tagKeyDouble31 = new ConvertibleKey<Double, Integer>(31, Double.class);
    
    /**
     * Double key 30.
     */
    public static final ConvertibleKey<Double, Integer> tagKeyDouble30 = new ConvertibleKey<Double, Integer>(30, Double.class);
    
    /**
     * Date key 23.
     */
    public static final ConvertibleKey<Date, Integer> tagKeyDate23 = new ConvertibleKey<Date, Integer>(23, Date.class);
    
    /**
     * Integer key 58.
     */
    public static final ConvertibleKey<Integer, Integer> tagKeyInteger58 = new ConvertibleKey<Integer, Integer>(58, Integer.class);
    
    /**
     * Integer key 28.
     */
    public static final ConvertibleKey<Integer, Integer> tagKeyInteger28 = new ConvertibleKey<Integer, Integer>(28, Integer.class);
    
    /**
     * Integer key 32.
     */
    public static final ConvertibleKey<Integer, Integer> tagKeyInteger32 = new ConvertibleKey<Integer, Integer>(32, Integer.class);
    
    /**
     * Integer key 36.
     */
    public static final ConvertibleKey<Integer, Integer> tagKeyInteger36 = new ConvertibleKey<Integer, Integer>(36, Integer.class);
    
    /**
     * Date key 59.
     */
    public static final ConvertibleKey<Date, Integer> tagKeyDate59 = new ConvertibleKey<Date, Integer>(59, Date.class);
    
    /**
     * Date key 14.
     */
    public static final ConvertibleKey<Date, Integer> tagKeyDate14 = new ConvertibleKey<Date, Integer>(14, Date.class);
    
    /**
     * ALType key 45.
     */
    public static final ConvertibleKey<FlagPair, Integer> tagKeyALType45 = new ConvertibleKey<FlagPair, Integer>(45, FlagPair.class);
    
    /**
     * Integer key 15.
     */
    public static final ConvertibleKey<Integer, Integer> tagKeyInteger15 = new ConvertibleKey<Integer, Integer>(15, Integer.class);
    
    /**
     * ALType key 35.
     */
    public static final ConvertibleKey<FlagPair, Integer> tagKeyALType35 = new ConvertibleKey<FlagPair, Integer>(35, FlagPair.class);
    
    /**
     * String key 72.
     */
    public static final ConvertibleKey<String, Integer> tagKeyString72 = new ConvertibleKey<String, Integer>(72, String.class);
    
    /**
     * ALType key 37.
     */
    public static final ConvertibleKey<FlagPair, Integer> tagKeyALType37 = new ConvertibleKey<FlagPair, Integer>(37, FlagPair.class);
    
    /**
     * ALType key 75.
     */
    public static final ConvertibleKey<FlagPair, Integer> tagKeyALType75 = new ConvertibleKey<FlagPair, Integer>(75, FlagPair.class);
    
    /**
     * String key 68.
     */
    public static final ConvertibleKey<String, Integer> tagKeyString68 = new ConvertibleKey<String, Integer>(68, String.class);
    
    /**
     * String key 70.
     */
    public static final ConvertibleKey<String, Integer> tagKeyString70 = new ConvertibleKey<String, Integer>(70, String.class);
    
    /**
     * Date key 71.
     */
    public static final ConvertibleKey<Date, Integer> tagKeyDate71 = new ConvertibleKey<Date, Integer>(71, Date.class);
    
    /**
     * Date key 11.
     */
    public static final ConvertibleKey<Date, Integer> tagKeyDate11 = new ConvertibleKey<Date, Integer>(11, Date.class);
    
    /**
     * String key 7.
     */
    public static final ConvertibleKey<String, Integer> tagKeyString7 = new ConvertibleKey<String, Integer>(7, String.class);
    
    /**
     * ALType key 55.
     */
    public static final ConvertibleKey<FlagPair, Integer> tagKeyALType55 = new ConvertibleKey<FlagPair, Integer>(55, FlagPair.class);
    
    /**
     * Integer key 25.
     */
    public static final ConvertibleKey<Integer, Integer> tagKeyInteger25 = new ConvertibleKey<Integer, Integer>(25, Integer.class);
    
    /**
     * Integer key 26.
     */
    public static final ConvertibleKey<Integer, Integer> tagKeyInteger26 = new ConvertibleKey<Integer, Integer>(26, Integer.class);
    
    /**
     * ALType key 47.
     */
    public static final ConvertibleKey<FlagPair, Integer> tagKeyALType47 = new ConvertibleKey<FlagPair, Integer>(47, FlagPair.class);
    
    /**
     * ALType key 50.
     */
    public static final ConvertibleKey<FlagPair, Integer> tagKeyALType50 = new ConvertibleKey<FlagPair, Integer>(50, FlagPair.class);
    
    /**
     * ALType key 48.
     */
    public static final ConvertibleKey<FlagPair, Integer> tagKeyALType48 = new ConvertibleKey<FlagPair, Integer>(48, FlagPair.class);
    
    /**
     * ALType key 49.
     */
    public static final ConvertibleKey<FlagPair, Integer> tagKeyALType49 = new ConvertibleKey<FlagPair, Integer>(49, FlagPair.class);
    
    /**
     * ALType key 38.
     */
    public static final ConvertibleKey<FlagPair, Integer> tagKeyALType38 = new ConvertibleKey<FlagPair, Integer>(38, FlagPair.class);
    
    /**
     * String key 64.
     */
    public static final ConvertibleKey<String, Integer> tagKeyString64 = new ConvertibleKey<String, Integer>(64, String.class);
    
    /**
     * ALType key 73.
     */
    public static final ConvertibleKey<FlagPair, Integer> tagKeyALType73 = new ConvertibleKey<FlagPair, Integer>(73, FlagPair.class);
    
    /**
     * ALType key 39.
     */
    public static final ConvertibleKey<FlagPair, Integer> tagKeyALType39 = new ConvertibleKey<FlagPair, Integer>(39, FlagPair.class);
    
    /**
     * ALType key 40.
     */
    public static final ConvertibleKey<FlagPair, Integer> tagKeyALType40 = new ConvertibleKey<FlagPair, Integer>(40, FlagPair.class);
    
    /**
     * Integer key 57.
     */
    public static final ConvertibleKey<Integer, Integer> tagKeyInteger57 = new ConvertibleKey<Integer, Integer>(57, Integer.class);
    
    /**
     * ALType key 61.
     */
    public static final ConvertibleKey<FlagPair, Integer> tagKeyALType61 = new ConvertibleKey<FlagPair, Integer>(61, FlagPair.class);
    
    /**
     * ALType key 62.
     */
    public static final ConvertibleKey<FlagPair, Integer> tagKeyALType62 = new ConvertibleKey<FlagPair, Integer>(62, FlagPair.class);
    
    /**
     * Integer key 10.
     */
    public static final ConvertibleKey<Integer, Integer> tagKeyInteger10 = new ConvertibleKey<Integer, Integer>(10, Integer.class);
    
    /**
     * Integer key 1.
     */
    public static final ConvertibleKey<Integer, Integer> tagKeyInteger1 = new ConvertibleKey<Integer, Integer>(1, Integer.class);
    
    /**
     * ALType key 12.
     */
    public static final ConvertibleKey<FlagPair, Integer> tagKeyALType12 = new ConvertibleKey<FlagPair, Integer>(12, FlagPair.class);
    
    /**
     * Boolean key 0.
     */
    public static final ConvertibleKey<Boolean, Integer> tagKeyBoolean0 = new ConvertibleKey<Boolean, Integer>(0, Boolean.class);
    
    /**
     * ALType key 41.
     */
    public static final ConvertibleKey<FlagPair, Integer> tagKeyALType41 = new ConvertibleKey<FlagPair, Integer>(41, FlagPair.class);
    
    /**
     * ALType key 42.
     */
    public static final ConvertibleKey<FlagPair, Integer> tagKeyALType42 = new ConvertibleKey<FlagPair, Integer>(42, FlagPair.class);
    
    /**
     * ALType key 43.
     */
    public static final ConvertibleKey<FlagPair, Integer> tagKeyALType43 = new ConvertibleKey<FlagPair, Integer>(43, FlagPair.class);
    
    /**
     * Date key 13.
     */
    public static final ConvertibleKey<Date, Integer> tagKeyDate13 = new ConvertibleKey<Date, Integer>(13, Date.class);
    
    /**
     * Date key 53.
     */
    public static final ConvertibleKey<Date, Integer> tagKeyDate53 = new ConvertibleKey<Date, Integer>(53, Date.class);
    
    /**
     * String key 4.
     */
    public static final ConvertibleKey<String, Integer> tagKeyString4 = new ConvertibleKey<String, Integer>(4, String.class);
    
    /**
     * ALType key 44.
     */
    public static final ConvertibleKey<FlagPair, Integer> tagKeyALType44 = new ConvertibleKey<FlagPair, Integer>(44, FlagPair.class);
    
    /**
     * String key 69.
     */
    public static final ConvertibleKey<String, Integer> tagKeyString69 = new ConvertibleKey<String, Integer>(69, String.class);
    
    /**
     * Date key 66.
     */
    public static final ConvertibleKey<Date, Integer> tagKeyDate66 = new ConvertibleKey<Date, Integer>(66, Date.class);
    
    /**
     * Date key 65.
     */
    public static final ConvertibleKey<Date, Integer> tagKeyDate65 = new ConvertibleKey<Date, Integer>(65, Date.class);
    
    /**
     * String key 3.
     */
    public static final ConvertibleKey<String, Integer> tagKeyString3 = new ConvertibleKey<String, Integer>(3, String.class);
    
    /**
     * String key 2.
     */
    public static final ConvertibleKey<String, Integer> tagKeyString2 = new ConvertibleKey<String, Integer>(2, String.class);
    
    /**
     * ALType key 74.
     */
    public static final ConvertibleKey<FlagPair, Integer> tagKeyALType74 = new ConvertibleKey<FlagPair, Integer>(74, FlagPair.class);
    
    /**
     * Integer key 46.
     */
    public static final ConvertibleKey<Integer, Integer> tagKeyInteger46 = new ConvertibleKey<Integer, Integer>(46, Integer.class);
    
    /**
     * Integer key 33.
     */
    public static final ConvertibleKey<Integer, Integer> tagKeyInteger33 = new ConvertibleKey<Integer, Integer>(33, Integer.class);
    
    /**
     * UUID key 78.
     */
    public static final ConvertibleKey<UUID, Integer> tagKeyUUID78 = new ConvertibleKey<UUID, Integer>(78, UUID.class);
}
