package com.belvovio.viewer.internal.c.a.ps.internal.codestream;

import com.belvovio.viewer.internal.c.a.ps.core.EnumBase;

/**
 * Codestream marker codes as 16-bit values. Every marker except UNK has 0xff as its high byte, so
 * UNK (0) cannot equal any of them. These are not bit flags, so compare them by equality and never
 * with &.
 */
final public class MarkerCode extends EnumBase {
    /**
     * Start marker for the codestream.
     */
    public final static long SOC =
            /// <summary>
            /// Start marker for the codestream.
            /// </summary>
            /// <remarks>
            /// 0xff4f
            /// </remarks>
            (long) 0xff4f;

    /**
     * Start marker for the tile.
     */
    public final static long SOT =
            /// <summary>
            /// Start marker for the tile.
            /// </summary>
            /// <remarks>
            /// 0xff90
            /// </remarks>
            (long) 0xff90;

    /**
     * Start marker for the bitstream data.
     */
    public final static long SOD =
            /// <summary>
            /// Start marker for the bitstream data.
            /// </summary>
            /// <remarks>
            /// 0xff93
            /// </remarks>
            (long) 0xff93;

    /**
     * End marker for the whole codestream.
     */
    public final static long EOC =
            /// <summary>
            /// End marker for the whole codestream.
            /// </summary>
            /// <remarks>
            /// 0xffd9
            /// </remarks>
            (long) 0xffd9;

    /**
     * Marker for the image and tile size.
     */
    public final static long SIZ =
            /// <summary>
            /// Marker for the image and tile size.
            /// </summary>
            /// <remarks>
            /// 0xff51
            /// </remarks>
            (long) 0xff51;

    /**
     * Marker for the coding style default.
     */
    public final static long COD =
            /// <summary>
            /// Marker for the coding style default.
            /// </summary>
            /// <remarks>
            /// 0xff52
            /// </remarks>
            (long) 0xff52;

    /**
     * Marker for the coding style component.
     */
    public final static long COC =
            /// <summary>
            /// Marker for the coding style component.
            /// </summary>
            /// <remarks>
            /// 0xff53
            /// </remarks>
            (long) 0xff53;

    /**
     * Marker for the region-of-interest.
     */
    public final static long RGN =
            /// <summary>
            /// Marker for the region-of-interest.
            /// </summary>
            /// <remarks>
            /// 0xff5e
            /// </remarks>
            (long) 0xff5e;

    /**
     * Marker for the quantization default.
     */
    public final static long QCD =
            /// <summary>
            /// Marker for the quantization default.
            /// </summary>
            /// <remarks>
            /// 0xff5c
            /// </remarks>
            (long) 0xff5c;

    /**
     * Marker for the quantization component.
     */
    public final static long QCC =
            /// <summary>
            /// Marker for the quantization component.
            /// </summary>
            /// <remarks>
            /// 0xff5d
            /// </remarks>
            (long) 0xff5d;

    /**
     * Marker for the progression order change.
     */
    public final static long POC =
            /// <summary>
            /// Marker for the progression order change.
            /// </summary>
            /// <remarks>
            /// 0xff5f
            /// </remarks>
            (long) 0xff5f;

    /**
     * Marker for the tile lengths.
     */
    public final static long TLM =
            /// <summary>
            /// Marker for the tile lengths.
            /// </summary>
            /// <remarks>
            /// 0xff55
            /// </remarks>
            (long) 0xff55;

    /**
     * Marker for the packet lenghts.
     */
    public final static long PLM =
            /// <summary>
            /// Marker for the packet lenghts.
            /// </summary>
            /// <remarks>
            /// 0xff57
            /// </remarks>
            (long) 0xff57;

    /**
     * Marker for the packet lengths of a tile-part.
     */
    public final static long PLT =
            /// <summary>
            /// Marker for the packet lengths of a tile-part.
            /// </summary>
            /// <remarks>
            /// 0xff58
            /// </remarks>
            (long) 0xff58;

    /**
     * Marker for the packet headers.
     */
    public final static long PPM =
            /// <summary>
            /// Marker for the packet headers.
            /// </summary>
            /// <remarks>
            /// 0xff60
            /// </remarks>
            (long) 0xff60;

    /**
     * Marker for the packed packet headers of a tile-part.
     */
    public final static long PPT =
            /// <summary>
            /// Marker for the packed packet headers of a tile-part.
            /// </summary>
            /// <remarks>
            /// 0xff61
            /// </remarks>
            (long) 0xff61;

    /**
     * Marker for the start-of-packet.
     */
    public final static long SOP =
            /// <summary>
            /// Marker for the start-of-packet.
            /// </summary>
            /// <remarks>
            /// 0xff91
            /// </remarks>
            (long) 0xff91;

    /**
     * Marker for the end-of-packet-header.
     */
    public final static long EPH =
            /// <summary>
            /// Marker for the end-of-packet-header.
            /// </summary>
            /// <remarks>
            /// 0xff92
            /// </remarks>
            (long) 0xff92;

    /**
     * Marker for the component registration.
     */
    public final static long CRG =
            /// <summary>
            /// Marker for the component registration.
            /// </summary>
            /// <remarks>
            /// 0xff63
            /// </remarks>
            (long) 0xff63;

    /**
     * Marker for the comment.
     */
    public final static long COM =
            /// <summary>
            /// Marker for the comment.
            /// </summary>
            /// <remarks>
            /// 0xff64
            /// </remarks>
            (long) 0xff64;

    /**
     * Marker for the component bit depth definition.
     */
    public final static long CBD =
            /// <summary>
            /// Marker for the component bit depth definition.
            /// </summary>
            /// <remarks>
            /// 0xff78
            /// </remarks>
            (long) 0xff78;

    /**
     * Marker for the multi-component collection.
     */
    public final static long MCC =
            /// <summary>
            /// Marker for the multi-component collection.
            /// </summary>
            /// <remarks>
            /// 0xff75
            /// </remarks>
            (long) 0xff75;

    /**
     * Marker for the multi-component transform.
     */
    public final static long MCT =
            /// <summary>
            /// Marker for the multi-component transform.
            /// </summary>
            /// <remarks>
            /// 0xff74
            /// </remarks>
            (long) 0xff74;

    /**
     * Marker for the multi-component transform ordering.
     */
    public final static long MCO =
            /// <summary>
            /// Marker for the multi-component transform ordering.
            /// </summary>
            /// <remarks>
            /// 0xff77
            /// </remarks>
            (long) 0xff77;

    /**
     * Marker for unknown purposes.
     */
    public final static long UNK =
            /// <summary>
            /// Marker for unknown purposes.
            /// </summary>
            /// <remarks>
            /// 0x0
            /// </remarks>
            (long) 0x0;

    static {
        // Registration runs once, when MarkerCode is first initialized, before any lookup by name
        // can find these constants.
        EnumBase.register(new MarkerCode.Registrar());
    }

    /**
     * Private and never called here, so no instances exist and callers use only the static values.
     */
    private MarkerCode() {
        super();
    }

    private static final class Registrar extends ConstantEntry {
        Registrar() {
            // The int literals below widen to long to match Long.class.
            super(MarkerCode.class, Long.class);

            // Registered names add an Ms prefix to the field names. Each value must equal its
            // field, and the two lists are kept separately, so a value changed in one place must
            // be changed in the other.
            this.addConstant("MsSoc", 0xff4f);
            this.addConstant("MsSot", 0xff90);
            this.addConstant("MsSod", 0xff93);
            this.addConstant("MsEoc", 0xffd9);
            // SIZ through MCO are header segment markers. SOC, SOT, SOD and EOC delimit the
            // codestream, each tile and the tile data.
            this.addConstant("MsSiz", 0xff51);
            this.addConstant("MsCod", 0xff52);
            this.addConstant("MsCoc", 0xff53);
            this.addConstant("MsRgn", 0xff5e);
            this.addConstant("MsQcd", 0xff5c);
            this.addConstant("MsQcc", 0xff5d);
            this.addConstant("MsPoc", 0xff5f);
            this.addConstant("MsTlm", 0xff55);
            this.addConstant("MsPlm", 0xff57);
            this.addConstant("MsPlt", 0xff58);
            this.addConstant("MsPpm", 0xff60);
            this.addConstant("MsPpt", 0xff61);
            // These are the markers whose presence the PacketOption SOP and EPH flags report.
            this.addConstant("MsSop", 0xff91);
            this.addConstant("MsEph", 0xff92);
            this.addConstant("MsCrg", 0xff63);
            this.addConstant("MsCom", 0xff64);
            this.addConstant("MsCbd", 0xff78);
            this.addConstant("MsMcc", 0xff75);
            this.addConstant("MsMct", 0xff74);
            this.addConstant("MsMco", 0xff77);
            // UNK is the only registered value without a 0xff high byte.
            this.addConstant("MsUnk", 0x0);
        }
    }
}
