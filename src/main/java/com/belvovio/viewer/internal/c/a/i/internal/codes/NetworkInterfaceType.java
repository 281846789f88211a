/*
 * Int codes for kinds of network interface, each registered by name with EnumBase in a static
 * block. The values are sparse, not a 0-based range, so code must compare against the named fields
 * rather than index by value. NetworkAdapter.getInterfaceType returns only ppp, loopback, ethernet
 * or unknown from this set.
 */
package com.belvovio.viewer.internal.c.a.i.internal.codes;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class NetworkInterfaceType extends EnumBase {
    /**
     * unknown is 1 and no constant is 0, so an int left at its default of 0 matches none of these
     * codes.
     */
    public static final int unknown = 1;
    public static final int ethernet = 6;
    public static final int tokenRing = 9;
    public static final int fddi = 15;
    public static final int basicIsdn = 20;
    public static final int primaryIsdn = 21;
    public static final int ppp = 23;
    public static final int loopback = 24;
    public static final int ethernet3Megabit = 26;
    public static final int slip = 28;
    public static final int atm = 37;
    public static final int genericModem = 48;
    public static final int fastEthernetT = 62;
    public static final int isdn = 63;
    public static final int fastEthernetFx = 69;
    public static final int wireless80211 = 71;
    public static final int asymmetricDsl = 94;
    public static final int rateAdaptDsl = 95;
    public static final int symmetricDsl = 96;
    public static final int veryHighSpeedDsl = 97;
    public static final int ipOverAtm = 114;
    public static final int gigabitEthernet = 117;
    public static final int tunnel = 131;
    public static final int multiRateSymmetricDsl = 143;
    public static final int highPerformanceSerialBus = 144;

    static {
        // The names and numbers added here must match the int fields one for one. A new kind needs
        // both a field and an addConstant line carrying the same value, or lookups by name and by
        // value disagree.
        register(new PlainEnumInfo(NetworkInterfaceType.class, Integer.class) {
            {
                addConstant("Unknown", 1L);
                addConstant("Ethernet", 6L);
                addConstant("TokenRing", 9L);
                addConstant("Fddi", 15L);
                addConstant("BasicIsdn", 20L);
                addConstant("PrimaryIsdn", 21L);
                addConstant("Ppp", 23L);
                addConstant("Loopback", 24L);
                addConstant("Ethernet3Megabit", 26L);
                addConstant("Slip", 28L);
                addConstant("Atm", 37L);
                addConstant("GenericModem", 48L);
                addConstant("FastEthernetT", 62L);
                addConstant("Isdn", 63L);
                addConstant("FastEthernetFx", 69L);
                addConstant("Wireless80211", 71L);
                addConstant("AsymmetricDsl", 94L);
                addConstant("RateAdaptDsl", 95L);
                addConstant("SymmetricDsl", 96L);
                addConstant("VeryHighSpeedDsl", 97L);
                addConstant("IPOverAtm", 114L);
                addConstant("GigabitEthernet", 117L);
                addConstant("Tunnel", 131L);
                addConstant("MultiRateSymmetricDsl", 143L);
                addConstant("HighPerformanceSerialBus", 144L);
            }
        });
    }

    /**
     * Private, so the class only holds constants and is never instantiated.
     */
    private NetworkInterfaceType() {
    }
}
