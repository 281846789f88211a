/*
 * Defines integer codes for codec profiles and registers each under a name with EnumBase during
 * class initialization, through the nested Registry. The codes are not contiguous: small values 0
 * to 7, then groups at 256, 512, 768, 1024 to 1027, 2048 and 2049, and 32768.
 */
package com.belvovio.viewer.internal.jpeg2000.internal.constants;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class CodecProfile extends EnumBase {
   public static final int NONE = 0;
   public static final int PROFILE_0 = 1;
   public static final int PROFILE_1 = 2;
   /**
    * Registered third, right after Profile1, although it is the largest code; keep the fields and
    * the registry entries in step when a code is added or changed.
    */
   public static final int PROFILE_PART2 = 32768;
   public static final int PROFILE_CINEMA_2K = 3;
   public static final int PROFILE_CINEMA_4K = 4;
   public static final int PROFILE_CINEMA_S2K = 5;
   public static final int PROFILE_CINEMA_S4K = 6;
   public static final int PROFILE_CINEMA_LTS = 7;
   public static final int PROFILE_BC_SINGLE = 256;
   public static final int PROFILE_BC_MULTI = 512;
   public static final int PROFILE_BC_MULTI_R = 768;
   public static final int PROFILE_IMF_2K = 1024;
   public static final int PROFILE_IMF_4K = 1025;
   public static final int PROFILE_IMF_8K = 1026;
   public static final int PROFILE_IMF_2K_R = 1027;
   public static final int PROFILE_IMF_4K_R = 2048;
   public static final int PROFILE_IMF_8K_R = 2049;

   private CodecProfile() {
   }

   static {
      EnumBase.register(new CodecProfile.Registry());
   }

   private static final class Registry extends PlainEnumInfo {
      Registry() {
         // Integer.class gives the value type, while each addConstant call passes its code widened
         // to long; every value here must match the field of the same profile above, for example
         // 1027 for ProfileImf2KR and 2048 for ProfileImf4KR.
         super(CodecProfile.class, Integer.class);
         this.addConstant("ProfileNone", (long)0);
         this.addConstant("Profile0", (long)1);
         this.addConstant("Profile1", (long)2);
         this.addConstant("ProfilePart2", (long)32768);
         this.addConstant("ProfileCinema2K", (long)3);
         this.addConstant("ProfileCinema4K", (long)4);
         this.addConstant("ProfileCinemaS2K", (long)5);
         this.addConstant("ProfileCinemaS4K", (long)6);
         this.addConstant("ProfileCinemaLts", (long)7);
         this.addConstant("ProfileBcSingle", (long)256);
         this.addConstant("ProfileBcMulti", (long)512);
         this.addConstant("ProfileBcMultiR", (long)768);
         this.addConstant("ProfileImf2K", (long)1024);
         this.addConstant("ProfileImf4K", (long)1025);
         this.addConstant("ProfileImf8K", (long)1026);
         this.addConstant("ProfileImf2KR", (long)1027);
         this.addConstant("ProfileImf4KR", (long)2048);
         this.addConstant("ProfileImf8KR", (long)2049);
      }
   }
}
