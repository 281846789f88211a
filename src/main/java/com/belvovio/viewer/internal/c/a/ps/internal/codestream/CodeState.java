package com.belvovio.viewer.internal.c.a.ps.internal.codestream;

import com.belvovio.viewer.internal.c.a.ps.internal.array.ConstantsAttribute;
import com.belvovio.viewer.internal.c.a.ps.core.EnumBase;

/**
 * Each state is its own bit, so a set of allowed states can be written as an OR mask and tested
 * with &. NONE is 0 and matches no mask, so it must be tested by equality. Bit 0x80 is unused, EOC
 * is 0x100 and ERR is 0x8000.
 */
@ConstantsAttribute
final public class CodeState extends EnumBase {
    /**
     * Stream is initializing.
     */
    public final static long NONE =
            /// <summary>
            /// Stream is initializing.
            /// </summary>
            /// <remarks>
            /// 0x0
            /// </remarks>
            (long) 0x0;

    /**
     * Reading the main header marker.
     */
    public final static long MHSOC =
            /// <summary>
            /// Reading the main header marker.
            /// </summary>
            /// <remarks>
            /// 0x1
            /// </remarks>
            (long) 0x1;

    /**
     * Reading the main header segment of the header.
     */
    public final static long MHSIZ =
            /// <summary>
            /// Reading the main header segment of the header.
            /// </summary>
            /// <remarks>
            /// 0x2
            /// </remarks>
            (long) 0x2;

    /**
     * Reading the main header.
     */
    public final static long MH =
            /// <summary>
            /// Reading the main header.
            /// </summary>
            /// <remarks>
            /// 0x4
            /// </remarks>
            (long) 0x4;

    /**
     * Reading the beginning of the tile-part header.
     */
    public final static long TPHSOT =
            /// <summary>
            /// Reading the beginning of the tile-part header.
            /// </summary>
            /// <remarks>
            /// 0x8
            /// </remarks>
            (long) 0x8;

    /**
     * Reading the tile-part header.
     */
    public final static long TPH =
            /// <summary>
            /// Reading the tile-part header.
            /// </summary>
            /// <remarks>
            /// 0x10
            /// </remarks>
            (long) 0x10;

    /**
     * Reading the tile data.
     */
    public final static long MT =
            /// <summary>
            /// Reading the tile data.
            /// </summary>
            /// <remarks>
            /// 0x20
            /// </remarks>
            (long) 0x20;

    /**
     * Holds bit 0x40, between MT and EOC, and is registered as StateNeoc.
     */
    public final static long NEOC =
            /// <remarks>
            /// 0x40
            /// </remarks>
            (long) 0x40;

    /**
     * End of codestream was reached.
     */
    public final static long EOC =
            /// <summary>
            /// End of codestream was reached.
            /// </summary>
            /// <remarks>
            /// 0x100
            /// </remarks>
            (long) 0x100;

    /**
     * Some error has occurred
     */
    public final static long ERR =
            /// <summary>
            /// Some error has occurred
            /// </summary>
            /// <remarks>
            /// 0x8000
            /// </remarks>
            (long) 0x8000;

    static {
        EnumBase.register(new CodeState.Registrar());
    }

    private CodeState() {
        super();
    }

    /**
     * Registers through ConstantEntry2, while the other enums in this package use ConstantEntry.
     */
    private static final class Registrar extends ConstantEntry2 {
        Registrar() {
            super(CodeState.class, Long.class);

            // Names gain a State prefix. Each registered value must equal its field, so a state
            // has a single number.
            this.addConstant("StateNone", 0x0);
            this.addConstant("StateMhsoc", 0x1);
            this.addConstant("StateMhsiz", 0x2);
            this.addConstant("StateMh", 0x4);
            this.addConstant("StateTphsot", 0x8);
            this.addConstant("StateTph", 0x10);
            this.addConstant("StateMt", 0x20);
            this.addConstant("StateNeoc", 0x40);
            this.addConstant("StateEoc", 0x100);
            this.addConstant("StateErr", 0x8000);
        }
    }
}
