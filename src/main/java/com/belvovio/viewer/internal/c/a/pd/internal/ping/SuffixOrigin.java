package com.belvovio.viewer.internal.c.a.pd.internal.ping;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * Never instantiated. Origins are plain int constants from 0 to 5. The DHCP constant is named
 * ORIGIN_DHCP, unlike DHCP in PrefixOrigin.
 */
public final class SuffixOrigin extends EnumBase
{
    private SuffixOrigin()
    {
    }

    /**
     * Indicates that the suffix was specified from a source other than the origins listed below.
     */
    public static final int OTHER = 0;

    /**
     * Indicates the suffix was manually configured.
     */
    public static final int MANUAL = 1;

    /**
     * Indicates the suffix was well known by the computer's operating system.
     */
    public static final int WELL_KNOWN = 2;

    /**
     * Indicates the suffix was assigned by a Dynamic Host Configuration Protocol (DHCP) server.
     */
    public static final int ORIGIN_DHCP = 3;

    /**
     * Indicates the suffix was created from a link layer address.
     */
    public static final int LINK_LAYER_ADDRESS = 4;

    /**
     * Indicates the suffix was created from an non-deterministic random algorithm.
     */
    public static final int RANDOM = 5;

    /**
     * The registered name "OriginDhcp" follows the constant's own name. Keep each name paired with
     * its value.
     */
    static
    {
        register(new EnumBuilder(SuffixOrigin.class, Integer.class)
        {
            {
                addValue("Other", OTHER);
                addValue("Manual", MANUAL);
                addValue("WellKnown", WELL_KNOWN);
                addValue("OriginDhcp", ORIGIN_DHCP);
                addValue("LinkLayerAddress", LINK_LAYER_ADDRESS);
                addValue("Random", RANDOM);
            }
        });
    }
}
