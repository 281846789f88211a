package com.belvovio.viewer.internal.c.a.ps.internal.codestream;

import com.belvovio.viewer.internal.c.a.ps.core.EnumBase;

/**
 * Each style is its own bit, so a code-block style is an OR of these and is tested with &. 0 means
 * no option is set. All values fit in the low six bits, from 0x1 to 0x20.
 */
final public class CodeBlockStyle extends EnumBase {
    /**
     * Coding passes are bypassed using selective arithmetic bypass coding; the arithmetic coder operates in
     * the MQ mode.
     */
    public final static long LAZY =
            /// <summary>
            /// Coding passes are bypassed using selective arithmetic bypass coding; the
            /// arithmetic coder operates in the MQ mode.
            /// </summary>
            /// <remarks>
            /// 0x1
            /// </remarks>
            (long) 0x1;

    /**
     * Context probabilities in the arithmetic coder are reset to their default values at the beginning of each
     * code-block coding pass.
     */
    public final static long RESET =
            /// <summary>
            /// Context probabilities in the arithmetic coder are reset to their default
            /// values at the beginning of each code-block coding pass.
            /// </summary>
            /// <remarks>
            /// 0x2
            /// </remarks>
            (long) 0x2;

    /**
     * The arithmetic coder is terminated at the end of each coding pass.
     */
    public final static long TERMALL =
            /// <summary>
            /// The arithmetic coder is terminated at the end of each coding pass.
            /// </summary>
            /// <remarks>
            /// 0x4
            /// </remarks>
            (long) 0x4;

    /**
     * The vertically causal context of the significance propagation pass and the magnitude refinement pass is
     * selected; a vertically stripe causal context formation model is used.
     */
    public final static long VSC =
            /// <summary>
            /// The vertically causal context of the significance propagation pass and the
            /// magnitude refinement pass is selected; a vertically stripe causal context
            /// formation model is used.
            /// </summary>
            /// <remarks>
            /// 0x8
            /// </remarks>
            (long) 0x8;

    /**
     * Predictable termination of the arithmetic coder is activated.
     */
    public final static long PTERM =
            /// <summary>
            /// Predictable termination of the arithmetic coder is activated.
            /// </summary>
            /// <remarks>
            /// 0x10
            /// </remarks>
            (long) 0x10;

    /**
     * Segmentation symbols are used.
     */
    public final static long SEG_SYMBOLS =
            /// <summary>
            /// Segmentation symbols are used.
            /// </summary>
            /// <remarks>
            /// 0x20
            /// </remarks>
            (long) 0x20;

    static {
        // Registration runs once, when the class is first initialized.
        EnumBase.register(new CodeBlockStyle.Registrar());
    }

    private CodeBlockStyle() {
        super();
    }

    private static final class Registrar extends ConstantEntry {
        Registrar() {
            // Long.class matches the long fields. Every registered value must equal its field.
            super(CodeBlockStyle.class, Long.class);

            // Termall and SegSymbols are the registered names for TERMALL and SEG_SYMBOLS.
            this.addConstant("Lazy", 0x1L);
            this.addConstant("Reset", 0x2L);
            this.addConstant("Termall", 0x4L);
            this.addConstant("Vsc", 0x8L);
            this.addConstant("Pterm", 0x10L);
            this.addConstant("SegSymbols", 0x20L);
        }
    }
}
