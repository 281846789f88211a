/*
 * Writes the scan's bit codes through the BitWriter that the base class holds as lineBuffer. Every
 * cast here fails for any other BlockWriter. Regular samples are predicted, wrapped and mapped,
 * then written as limited-length Golomb codes. Runs of samples equal to their left neighbour are
 * counted per component or across all planes, written with the run-length table quantTable, and
 * ended either at the line limit or by an interruption sample coded with one of two run contexts.
 * Each path writes the reconstructed value back so later predictions see what a decoder would.
 */
package com.belvovio.viewer.internal.c.a.i.internal.jpeg;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;

public class ScanEncoder
    extends ScanCodec
{
    public ScanEncoder( FrameParameters parameters, ScanParameters scanParameters, BlockWriter lineBuffer )
    {
        super( parameters, scanParameters, lineBuffer );
    }

    @Override
    protected int predictValue( int localGradient, int pos, int predictedSample )
    {
        // The gradient's sign selects the context and flips the bias and error, so one context
        // serves both signs.
        final int contextShift = SignUtils.bitwiseSign( localGradient );
        final ContextStatistics ctx = contexts[ applySign( localGradient, contextShift ) ];
        final int k = ctx.getGolombK();

        // The prediction is corrected by the context bias, then clamped into the sample range.
        final int predictedClamped = getModel().getBitLength( predictedSample + applySign( ctx.getBias(), contextShift ) );

        // Wraps the signed error into the modular range, so the residual fits within the sample
        // bit width.
        final int residual = getModel().decodeSymbol( applySign( pos - predictedClamped, contextShift ) );
        final int unmappedResidual = ctx.getCorrection( k | getModel().getSelectionStart() ) ^ residual;

        this.predictMed( k, mapSign( unmappedResidual ), getModel().getSuccessiveHigh() );
        ctx.update( residual, getModel().getSelectionStart(), getModel().getSuccessiveLow() );
        final int reconstructed = getModel().decodeBits( predictedClamped, applySign( residual, contextShift ) );

        // Reconstruction must equal the actual sample; the model's hasRange checks exact equality.
        Debug2.assertTrue( getModel().hasRange( reconstructed, pos ), "The reconstructed pixel is not equal to actual pixel." );
        return reconstructed;
    }

    @Override
    protected int countRun( int component, byte[] prevSamples, int startPos )
    {
        // The run can extend at most to the end of this component's line, measured from startPos.
        final int limit = parameters.getLumaScaled()[ component ] - startPos;
        int posLeft = getPrevPos() + startPos;
        int pos = getPixelPos() + startPos;
        int counter = 0;

        final byte lastSample = prevSamples[ posLeft - 1 ];

        // lastSample is the sample just left of the run start. Matching positions are overwritten
        // with it, the value a decoder rebuilds.
        while ( getModel().hasRange( prevSamples[ posLeft + counter ] & 0xff, lastSample & 0xff ) )
        {
            prevSamples[ posLeft + counter ] = lastSample;

            counter++;
            if ( counter == limit )
            {
                break;
            }
        }

        // Reaching the limit ends the run at the line end, so no interruption sample follows.
        encodeRunLength( counter, counter == limit );

        if ( counter == limit )
        {
            return counter;
        }

        // The first sample that breaks the run is coded with a run-interruption context and
        // replaced by its reconstructed value. The returned count includes it.
        prevSamples[ posLeft + counter ] = ( byte ) computeContextIndex( prevSamples[ posLeft + counter ] & 0xff, lastSample & 0xff, prevSamples[ pos + counter ] & 0xff );
        decrementRunIndex();
        return counter + 1;
    }

    @Override
    protected int countRunPlanes( byte[][] prevSamplePlanes, int startPos )
    {
        // The planar variant limits by the horizontal scale, not by a per-component line length.
        final int limit = parameters.getHorizontalScale() - startPos;
        int posLeft = getPrevPos() + startPos;
        int pos = getPixelPos() + startPos;
        int counter = 0;
        final int numberOfComponents = parameters.getAlphabetSize();

        do
        {
            boolean allEqual = true;
            FrameParameters m = getModel();

            // Check all components and stop as soon as different pixels found.
            for ( int i = 0; i < numberOfComponents; i++ )
            {
                byte[] plane = prevSamplePlanes[ i ];
                final byte lastSample = plane[ posLeft - 1 ];
                if ( !m.hasRange( plane[ posLeft + counter ] & 0xff, lastSample & 0xff ) )
                {
                    allEqual = false;
                    break;
                }
            }

            if ( !allEqual )
            {
                break;
            }

            // All components matched at this position, so each one takes its left-neighbour value
            // before the run grows.
            for ( int i = 0; i < numberOfComponents; i++ )
            {
                byte[] plane = prevSamplePlanes[ i ];
                plane[ posLeft + counter ] = plane[ posLeft - 1 ];
            }

            counter++;
        }
        while ( counter != limit );

        encodeRunLength( counter, counter == limit );

        if ( counter == limit )
        {
            return counter;
        }

        // An interruption sample is coded for every component at the breaking position.
        for ( int i = 0; i < numberOfComponents; i++ )
        {
            byte[] plane = prevSamplePlanes[ i ];
            byte lastSample = plane[ posLeft - 1 ];
            plane[ posLeft + counter ] = ( byte ) computeContextIndex( plane[ posLeft + counter ] & 0xff, lastSample & 0xff, plane[ pos + counter ] & 0xff );
        }

        decrementRunIndex();
        return counter + 1;
    }

    private void encodeRunLength( int runLength, boolean endOfRI )
    {
        BitWriter writer = ( BitWriter ) lineBuffer;

        // Each 1 bit covers 2^quantTable[index] samples and moves the index up. For example, with
        // table values 0, 0, 1, a run of 3 writes 1, 1, leaving 1 with index 2.
        while ( runLength >= ( 1 << quantTable[ getRunIndex() ] ) )
        {
            writer.writeOnes( 1 );
            runLength = runLength - ( 1 << quantTable[ getRunIndex() ] );
            incrementRunIndex();
        }

        if ( endOfRI )
        {
            // At the line end a leftover partial run is marked by a single 1 bit.
            if ( runLength > 0 )
            {
                writer.writeOnes( 1 );
            }
        }
        else
        {
            // A 0 bit plus the remainder: in the example above, the remainder 1 in 2 bits writes
            // 01.
            writer.writeBits( runLength, quantTable[ getRunIndex() ] + 1 );
        }
    }

    private int computeContextIndex( int posLeft, int posAbove, int posAboveLeft )
    {
        FrameParameters model = getModel();

        // Outside interleave mode 2, when the two neighbours differ by at most getSelectionStart,
        // the error is taken against posAbove with run context 1. Otherwise it is taken against
        // posAboveLeft, sign-adjusted by the neighbours' order, with run context 0.
        if ( parameters.getInterleaveMode() != 2
                && MathHelper.Abs( posAbove - posAboveLeft ) <= model.getSelectionStart() )
        {
            final int errVal = model.decodeSymbol( posLeft - posAbove );
            updateContext( runContexts[ 1 ], errVal );
            return model.decodeBits( posAbove, errVal );
        }

        final int errVal = model.decodeSymbol( ( posLeft - posAboveLeft ) * SignUtils.sign( posAboveLeft - posAbove ) );
        updateContext( runContexts[ 0 ], errVal );

        return model.decodeBits( posAboveLeft, errVal * SignUtils.sign( posAboveLeft - posAbove ) );
    }

    private void updateContext( RunContext ctx, int errVal )
    {
        final int k = ctx.getGolombK();
        final int map = ctx.computeMap( errVal, k );
        // Maps the signed error to a non-negative code, adjusted by the context mode and map bit.
        // The assertion checks that the context can invert this mapping.
        final int emErrVal = 2 * MathHelper.Abs( errVal ) - ctx.getMode() - map;

        Debug2.assertTrue( errVal == ctx.decodeMappedError( emErrVal + ctx.getMode(), k ), "The condition errVal == ctx.ComputeErrVal(emErrVal + ctx.RItype, k) is violated." );

        // The Golomb length limit is reduced by the bits the run index consumed: quantTable[index]
        // + 1.
        predictMed( k, emErrVal, getModel().getSuccessiveHigh() - quantTable[ getRunIndex() ] - 1 );
        ctx.update( errVal, emErrVal );
    }

    private void predictMed( int k, int mappedError, int limit )
    {
        BitWriter writer = ( BitWriter ) lineBuffer;
        final int highBits = mappedError >> k;

        // Short codes: highBits zeros, a 1, then k low bits. With k 2, mapped error 13, limit 32
        // and 8 bits: highBits 3 writes 0001, then 01.
        if ( highBits < ( limit - getModel().getSelectionEnd() ) - 1 )
        {
            // writeBits accepts fewer than 32 bits, so a long zero prefix is split into two
            // writes.
            if ( highBits + 1 > 31 )
            {
                writer.writeBits( 0, highBits / 2 );
                writer.writeBits( 1, ( highBits - ( highBits / 2 ) ) + 1 );
            }
            else
            {
                writer.writeBits( 1, highBits + 1 );
            }

            // Write lower part of the code.
            writer.writeBits( mappedError & ( ( 1 << k ) - 1 ), k );
        }
        else
        {
            // Escape: limit minus qbpp bits ending in 1, then mappedError minus 1 in qbpp bits.
            // qbpp here means getSelectionEnd.
            if ( ( limit - getModel().getSelectionEnd() ) > 31 )
            {
                writer.writeBits( 0, 31 );
                writer.writeBits( 1, ( limit - getModel().getSelectionEnd() ) - 31 );
            }
            else
            {
                writer.writeBits( 1, limit - getModel().getSelectionEnd() );
            }

            writer.writeBits( ( mappedError - 1 ) & ( ( 1 << getModel().getSelectionEnd() ) - 1 ), getModel().getSelectionEnd() );
        }
    }
}
