package com.belvovio.viewer.internal.c.a.pd.internal.ping;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * Never instantiated. Origins are plain int constants from 0 to 4.
 */
public final class PrefixOrigin extends EnumBase
{
    private PrefixOrigin()
    {
    }

    /**
     * Indicates that the prefix was specified from a source other than prefixes listed below.
     */
    public static final int OTHER = 0;

    /**
     * Indicates the prefix was manually configured.
     */
    public static final int MANUAL = 1;

    /**
     * Indicates the prefix was well known by the computer's operating system.
     */
    public static final int WELL_KNOWN = 2;

    /**
     * Indicates the address was assigned by a Dynamic Host Configuration Protocol (DHCP) server.
     */
    public static final int DHCP = 3;

    /**
     * Indicates the address was advertised by a router.
     */
    public static final int ROUTER_ADVERTISEMENT = 4;

    /**
     * Names must stay paired with their constants in the EnumBase registry.
     */
    static
    {
        register(new EnumBuilder(PrefixOrigin.class, Integer.class)
        {
            {
                addValue("Other", OTHER);
                addValue("Manual", MANUAL);
                addValue("WellKnown", WELL_KNOWN);
                addValue("Dhcp", DHCP);
                addValue("RouterAdvertisement", ROUTER_ADVERTISEMENT);
            }
        });
    }
}
