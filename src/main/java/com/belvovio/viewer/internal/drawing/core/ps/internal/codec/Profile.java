package com.belvovio.viewer.internal.drawing.core.ps.internal.codec;

import com.belvovio.viewer.internal.drawing.core.ps.system.EnumBase;

/**
 * Profile types.
 */
public final class Profile extends EnumBase {

    /**
     * No profile specified.
     */
    public static final int NONE = 0x0000;

    /**
     * Profile 0.
     */
    public static final int PROFILE0 = 0x0001;

    /**
     * Profile 1.
     */
    public static final int PROFILE1 = 0x0002;

    /**
     * Part-2 profile.
     */
    public static final int PART2 = 0x8000;

    /**
     * Cinema profile 2K constraints.
     */
    public static final int CINEMA2K = 0x0003;

    /**
     * Cinema profile 4K constraints.
     */
    public static final int CINEMA4K = 0x0004;

    /**
     * Cinema profile S2K constraints.
     */
    public static final int CINEMA_S2K = 0x0005;

    /**
     * Cinema profile S4K constraints.
     */
    public static final int CINEMA_S4K = 0x0006;

    /**
     * Cinema profile LTS constraints.
     */
    public static final int CINEMA_LTS = 0x0007;

    /**
     * Broadcast single profile.
     */
    public static final int BC_SINGLE = 0x0100;

    /**
     * Broadcast multi profile.
     */
    public static final int BC_MULTI = 0x0200;

    /**
     * Broadcast multi R profile.
     */
    public static final int BC_MULTI_R = 0x0300;

    /**
     * IMF 2K profile.
     */
    public static final int IMF2K = 0x0400;

    /**
     * IMF 4K profile.
     */
    public static final int IMF4K = 0x0401;

    /**
     * IMF 8K profile.
     */
    public static final int IMF8K = 0x0402;

    /**
     * IMF 2K R profile.
     */
    public static final int IMF2KR = 0x0403;

    /**
     * IMF 4K R profile.
     */
    public static final int IMF4KR = 0x0800;

    /**
     * IMF 8K R profile.
     */
    public static final int IMF8KR = 0x0801;
    
    /**
     * The type registering entry.
     */
    private static final class ProfileRegistry extends ConstantEntry
    {
        /**
         * Constructs an instance of {@link Profile} Enum.
         */
        ProfileRegistry() {
            // NONE is 0, so a zero profile value maps to ProfileNone.
            super(Profile.class, Integer.class);

            addConstant("ProfileNone", NONE);
            addConstant("Profile0", PROFILE0);
            addConstant("Profile1", PROFILE1);
            // PART2 is 0x8000, bit 15, well above every other value here, which all stay at or
            // below 0x0801.
            addConstant("ProfilePart2", PART2);

            // Cinema profiles take 3 to 7, directly after PROFILE1 (2).
            addConstant("ProfileCinema2K", CINEMA2K);
            addConstant("ProfileCinema4K", CINEMA4K);
            addConstant("ProfileCinemaS2K", CINEMA_S2K);
            addConstant("ProfileCinemaS4K", CINEMA_S4K);
            addConstant("ProfileCinemaLts", CINEMA_LTS);

            // Broadcast profiles step by 0x0100 (0x0100 to 0x0300), and IMF profiles continue from
            // 0x0400. IMF4KR and IMF8KR jump to 0x0800 and 0x0801, so these values do not form one
            // contiguous range.
            addConstant("ProfileBcSingle", BC_SINGLE);
            addConstant("ProfileBcMulti", BC_MULTI);
            addConstant("ProfileBcMultiR", BC_MULTI_R);
            addConstant("ProfileImf2K", IMF2K);
            addConstant("ProfileImf4K", IMF4K);
            addConstant("ProfileImf8K", IMF8K);
            addConstant("ProfileImf2KR", IMF2KR);
            addConstant("ProfileImf4KR", IMF4KR);
            addConstant("ProfileImf8KR", IMF8KR);
        }
    }

    static
    {
        register(new ProfileRegistry());
    }

    /**
     * Default private stub constructor.
     */
    private Profile() {}
}
