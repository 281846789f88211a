/*
 * Defines integer codes for network interface types and registers each one with a display name
 * through EnumBuilder. The class is never instantiated, so callers pass plain ints. The codes are
 * not contiguous, so they cannot serve as array indexes. NetworkInterfaceAdapter.getType returns
 * only four of them: PPP, LOOPBACK, ETHERNET and UNKNOWN.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.ping;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class InterfaceType extends EnumBase
{
    private InterfaceType()
    {
    }

    /**
     * Fallback from getType when no test matches or a SocketException occurs.
     */
    public static final int UNKNOWN = 1;

    /**
     * Returned by getType only when the Java interface name starts with "eth"; other wired names
     * fall to UNKNOWN.
     */
    public static final int ETHERNET = 6;

    public static final int TOKEN_RING = 9;

    public static final int FDDI = 15;

    public static final int BASIC_ISDN = 20;

    public static final int PRIMARY_ISDN = 21;

    /**
     * Returned by getType for any point-to-point interface, which is checked before loopback.
     */
    public static final int PPP = 23;

    /**
     * Returned by getType for loopback interfaces that are not point-to-point.
     */
    public static final int LOOPBACK = 24;

    public static final int ETHERNET_3_MEGABIT = 26;

    public static final int SLIP = 28;

    public static final int ATM = 37;

    public static final int GENERIC_MODEM = 48;

    public static final int FAST_ETHERNET_T = 62;

    public static final int ISDN = 63;

    public static final int FAST_ETHERNET_FX = 69;

    public static final int WIRELESS_80211 = 71;

    public static final int ASYMMETRIC_DSL = 94;

    public static final int RATE_ADAPT_DSL = 95;

    public static final int SYMMETRIC_DSL = 96;

    public static final int VERY_HIGH_SPEED_DSL = 97;

    public static final int IP_OVER_ATM = 114;

    public static final int GIGABIT_ETHERNET = 117;

    public static final int TUNNEL = 131;

    public static final int MULTI_RATE_SYMMETRIC_DSL = 143;

    public static final int HIGH_PERFORMANCE_SERIAL_BUS = 144;

    static
    {
        // Each addValue pairs a display name with its code, so a new constant needs a matching
        // entry here to be registered.
        register(new EnumBuilder(InterfaceType.class, Integer.class)
        {
            {
                addValue("Unknown", UNKNOWN);
                addValue("Ethernet", ETHERNET);
                addValue("TokenRing", TOKEN_RING);
                addValue("Fddi", FDDI);
                addValue("BasicIsdn", BASIC_ISDN);
                addValue("PrimaryIsdn", PRIMARY_ISDN);
                addValue("Ppp", PPP);
                addValue("Loopback", LOOPBACK);
                addValue("Ethernet3Megabit", ETHERNET_3_MEGABIT);
                addValue("Slip", SLIP);
                addValue("Atm", ATM);
                addValue("GenericModem", GENERIC_MODEM);
                addValue("FastEthernetT", FAST_ETHERNET_T);
                addValue("Isdn", ISDN);
                addValue("FastEthernetFx", FAST_ETHERNET_FX);
                addValue("Wireless80211", WIRELESS_80211);
                addValue("AsymmetricDsl", ASYMMETRIC_DSL);
                addValue("RateAdaptDsl", RATE_ADAPT_DSL);
                addValue("SymmetricDsl", SYMMETRIC_DSL);
                addValue("VeryHighSpeedDsl", VERY_HIGH_SPEED_DSL);
                addValue("IPOverAtm", IP_OVER_ATM);
                addValue("GigabitEthernet", GIGABIT_ETHERNET);
                addValue("Tunnel", TUNNEL);
                addValue("MultiRateSymmetricDsl", MULTI_RATE_SYMMETRIC_DSL);
                addValue("HighPerformanceSerialBus", HIGH_PERFORMANCE_SERIAL_BUS);
            }
        });
    }
}
