package com.belvovio.viewer.internal.c.a.i.internal.codec;

import com.belvovio.viewer.internal.core.api.imaging.internal.coder.BitContext;
import com.belvovio.viewer.internal.core.api.imaging.internal.coder.DecoderContext;

/**
 * Helper class with static methods for decoding
 */
public final class ArithmeticDecodeHelper
{
    /**
     * Decodes symbol with the specified ctx
     *
     * @param ctx        The ctx context
     * @param state      The state value
     * @param iBit       The @iBit flag
     * @param MPS        The MPS array of flag values
     * @param iChi       The IChi array of number values
     * @param MPSExchght The MPSExchght array of value values
     * @param value      The value array of number values
     * @return The number value
     */
    public static int decodeSymbol(DecoderContext ctx, int state, boolean iBit, boolean[] MPS, int[] iChi, int[] MPSExchght, int[] value)
    {
        // Only states 2 and 3 update iChi and MPSExchght. Every other state is returned unchanged,
        // and value[0] is always refreshed from ctx.
        int decodedSymbol;

        switch (state)
        {

            case 2:
                //state 2
                decodedSymbol = decodeRangeStep(iBit, iChi, MPSExchght);
                break;

            case 3:
                //state 3
                adjustRange(iBit, iChi, MPSExchght);
                decodedSymbol = state;
                break;

            default:
                decodedSymbol = state;
                break;
        }

        value[0] = ctx.getValue();

        return decodedSymbol;
    }

    private ArithmeticDecodeHelper()
    {
        // Making the constructor private
    }

    /**
     * Integer halving, so a step of 3 becomes 1 and a step of 1 becomes 0. With a step of 8, the
     * new step is 4 and iChi moves by 2 in the direction of the bit. Once the step is 0, iChi no
     * longer moves.
     */
    public static void adjustRange(boolean iBit, int[] iChi, int[] MPSExchght)
    {
        // halve the step, then move the bound towards the decoded side
        MPSExchght[0] /= 2;

        switch (MPSExchght[0])
        {
            case 1:
                if (!iBit)
                {
                    iChi[0]--;
                }
                break;
            default:
                if (!iBit)
                {
                    iChi[0] -= MPSExchght[0] >> 1;
                }
                else
                {
                    iChi[0] += MPSExchght[0] >> 1;
                }
                break;
        }
    }

    /**
     * A false bit sets the step to half of iChi + 1 and returns 3, so the next symbol goes through
     * adjustRange. For example, iChi 7 gives step 4 and iChi 5. A true bit grows iChi as 2 * iChi
     * + 1, so 3 becomes 7, and decoding stays in state 2.
     */
    public static int decodeRangeStep(boolean iBit, int[] iChi, int[] MPSExchght)
    {
        int decodedSymbol;
        if (!iBit)
        {
            decodedSymbol = 3;
            MPSExchght[0] = (iChi[0] + 1) >> 1;
            if (MPSExchght[0] == 1)
            {
                iChi[0] = 0;
            }
            else
            {
                iChi[0] -= MPSExchght[0] >> 1;
            }
        }
        else
        {
            decodedSymbol = 2;
            iChi[0] = (iChi[0] << 1) + 1;
        }
        return decodedSymbol;
    }

    /**
     * Decodes flags with the specified old summ
     *
     * @param oldSumm     The oldSumm array of number values
     * @param cntr        The CNTR array of value values
     * @param newSymbol   The newSymbol array of number values
     * @param iBit        The @iBit flag
     * @param iBitRefinem The @iBitRefinem array of flag values
     * @param isStrict    The isStrict array of number values
     * @param decoder     The decoder
     * @return The number value
     */
    public static int decodeFlags(int[] oldSumm, int[] cntr, int[] newSymbol, boolean iBit, boolean[] iBitRefinem, int[] isStrict, BitmapDecoderBase decoder)
    {
        iBitRefinem[0] = !iBit;

        // -x - 1 equals ~x. For example, oldSumm 5 and cntr 2 become -3 and -6. newSymbol is
        // negated only in strict mode, and the result is always 2 with isStrict[0] set to 1.
        if (iBitRefinem[0])
        {
            if (decoder.strict())
            {
                newSymbol[0] = -newSymbol[0] - 1;
            }
            int swap = -oldSumm[0] - 1;
            oldSumm[0] = -cntr[0] - 1;
            cntr[0] = swap;
        }

        isStrict[0] = 1;
        return 2;
    }

    /**
     * Decodes context select with the specified new summ
     *
     * @param oldSumm    The oldSumm number value
     * @param cntr       The CNTR number value
     * @param newSymbol  The newSymbol array of contexts
     * @param supbandIdx The @supbandIdx number value
     * @param phase      The phase number value
     * @param increment  The increment number value
     * @param decoder    The decoder
     * @return The flag
     */
    public static boolean decodeContextSelect(int oldSumm, int cntr, DecoderContext[] newSymbol, int supbandIdx, int phase, int increment, BitmapDecoderBase
        decoder)
    {
        // Phase 0 appends a new set of contexts. Any other phase reuses the set at index phase,
        // which must be below getDepth().
        return phase == 0 ? decodeNewContext(oldSumm, cntr, newSymbol, supbandIdx, increment, decoder) : decodeContextWithPair(oldSumm, cntr, newSymbol, supbandIdx, phase, increment, decoder);
    }

    /**
     * Decodes context with pair with the specified new summ
     *
     * @param oldSumm    The oldSumm number value
     * @param cntr       The CNTR number value
     * @param newSymbol  The newSymbol array of contexts
     * @param supbandIdx The @supbandIdx number value
     * @param phase      The phase number value
     * @param increment  The increment number value
     * @param decoder    The decoder
     * @return The flag
     */
    public static boolean decodeContextWithPair(int oldSumm, int cntr, DecoderContext[] newSymbol, int supbandIdx, int phase, int increment, BitmapDecoderBase
        decoder)
    {
        // defaultMpsBit is evaluated in both modes. When oldSumm < increment <= cntr, it reads a
        // bit even if strict mode then reads another, so reordering these lines changes how many
        // bits are consumed.
        boolean needDelta = oldSumm < increment && cntr >= increment;
        boolean defaultMpsBit = oldSumm >= increment || cntr >= increment && decoder.decodeBit(false, decoder.getBitContexts().get_Item(phase));
        boolean mpsBit = decoder.strict() ? (needDelta ? decoder.decodeBit(supbandIdx >= increment, decoder.getBitContexts().get_Item(phase)) : supbandIdx >= increment) : defaultMpsBit;
        newSymbol[0] = mpsBit ? decoder.getDeltaContexts().get_Item(phase) : decoder.getSigContexts().get_Item(phase);
        return mpsBit;
    }

    /**
     * Decodes new context with the specified new summ
     *
     * @param oldSumm   The oldSumm number value
     * @param cntr      The CNTR number value
     * @param newSymbol The newSymbol array of contexts
     * @param respLevel The @respLevel number value
     * @param nodeIdx   The @nodeIdx number value
     * @param decoder   The decoder
     * @return The flag
     */
    public static boolean decodeNewContext(int oldSumm, int cntr, DecoderContext[] newSymbol, int respLevel, int nodeIdx, BitmapDecoderBase decoder)
    {
        int depth = decoder.getDepth();
        // The previous depth equals the index the three new entries receive. For example, depth 1
        // stores 1, the entries land at index 1, and depth becomes 2. newSymbol[0] must be
        // non-null.
        newSymbol[0].setValue(depth);
        BitContext bitContext = new BitContext((byte)0);
        DecoderContext sig = new DecoderContext(0);
        DecoderContext delta = new DecoderContext(0);
        decoder.getBitContexts().addItem(bitContext);
        decoder.setDepth(decoder.getDepth() + 1);
        decoder.getSigContexts().addItem(sig);
        decoder.getDeltaContexts().addItem(delta);
        boolean needDelta = oldSumm < nodeIdx && cntr >= nodeIdx;
        // Decodes with the newly created bit context, not with one already in the list.
        boolean defaultMpsBit = oldSumm >= nodeIdx || cntr >= nodeIdx && decoder.decodeBit(false, bitContext);
        boolean mpsBit = decoder.strict() ? (needDelta ? decoder.decodeBit(respLevel >= nodeIdx, bitContext) : respLevel >= nodeIdx) : defaultMpsBit;
        newSymbol[0] = mpsBit ? delta : sig;
        return mpsBit;
    }
}
