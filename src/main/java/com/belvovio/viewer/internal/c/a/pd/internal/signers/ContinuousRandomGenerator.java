/*
 * Wraps another RandomGenerator and refuses to hand out a block of random bytes that is identical
 * to the block it drew just before. Each generate call checks the global Environment2 error state
 * before and after its work, then, under the instance lock, resizes two internal buffers to suit
 * the request, draws a fresh block, compares it with the previous one and copies it out. Seeding
 * passes straight through to the source under the same lock.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.signers;

import com.belvovio.viewer.internal.c.a.pd.internal.runtime.CryptoRuntimeException;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.Environment2;

/**
 * RandomGenerator wrapper which rejects repeated random output if the underlying DRBG fails.
 */
class ContinuousRandomGenerator
    implements RandomGenerator
{
    /**
     * Minimum buffer length: a request for fewer than 8 bytes still draws and compares 8 bytes, of
     * which only the requested prefix is returned.
     */
    private static final int BLOCK_SIZE = 8;
    private final RandomGenerator source;
    /**
     * Last block drawn from the source; it starts empty so that the first call always takes the
     * enlarge branch and fills it before any comparison.
     */
    private byte[] previous;
    private byte[] output;
    /**
     * Used as additional input only for the first fill of previous, then nulled, so later
     * enlargements draw with no additional input.
     */
    private byte[] personalization;

    ContinuousRandomGenerator(RandomGenerator source, byte[] personalization)
    {
        this.source = source;
        this.previous = new byte[0];
        this.output = new byte[0];
        this.personalization = personalization;
    }

    public int getEntropyBits()
    {
        return source.getEntropyBits();
    }

    /**
     * Returns the caller's output.length on success; if the main draw returns a negative code,
     * that code is returned as is and the caller's array is not written.
     */
    public int generate(byte[] output, byte[] additionalInput, boolean predictionResistance)
    {
        if (Environment2.isInErrorState())
        {
            throw new CryptoRuntimeException(Environment2.getErrorMessage());
        }
        int rc ;
        synchronized (this)
        {
            // The parameter output shadows the field, so this compares the stored block with the
            // requested length; e.g. previous of 32 and a request of 16 truncates to 16, while
            // previous of 8 and a request of 4 keeps both buffers at 8.
            if (previous.length != output.length)
            {
                if (previous.length < output.length)
                {
                    // enlarge the buffers and fill the comparison block with fresh output
                    previous = new byte[atLeastBlockSize(output.length)];
                    this.output = new byte[atLeastBlockSize(output.length)];

                    if (personalization != null)
                    {
                        // The first fill of previous seeds the duplicate check, so the very first
                        // block returned is already compared against a real earlier block.
                        rc = source.generate(previous, personalization, predictionResistance);
                        personalization = null;
                    }
                    else
                    {
                        rc = source.generate(previous, null, predictionResistance);
                    }
                    if (rc < 0)
                    {
                        throw new IllegalStateException("DRBG unable to initialise");
                    }
                }
                else if (!(previous.length == BLOCK_SIZE)) // don't do anything if we're at BLOCK_SIZE
                {
                    // truncate, keeping the tail of the previous block
                    byte[] rTmp = new byte[atLeastBlockSize(output.length)];
                    // Keeps the last rTmp.length bytes; e.g. shrinking from 32 to 16 copies
                    // previous[16..31].
                    System.arraycopy(previous, previous.length - rTmp.length, rTmp, 0, rTmp.length);
                    previous = rTmp;
                    this.output = new byte[atLeastBlockSize(output.length)];
                }
            }

            // The field this.output always has previous's length here, so the whole new block is
            // drawn and compared.
            rc = source.generate(this.output, additionalInput, predictionResistance);
            if (rc < 0)
            {
                return rc;
            }

            // Buffers are equal in length, so matchesAt compares every byte of the two blocks.
            if (matchesAt(previous, this.output, 0))
            {
                throw new IllegalStateException("Duplicate block detected in DRBG output");
            }

            System.arraycopy(this.output, 0, output, 0, output.length);
            // The new block becomes the reference for the next call's comparison.
            System.arraycopy(this.output, 0, previous, 0, previous.length);
        }
        // Rechecked after generation so an error state raised while drawing is reported instead of
        // returning the bytes as a success.
        if (Environment2.isInErrorState())
        {
            throw new CryptoRuntimeException(Environment2.getErrorMessage());
        }
        return output.length;
    }

    public void addSeed(byte[] seed)
    {
        Environment2.checkReady();
        synchronized (this)
        {
            source.addSeed(seed);
        }
    }

    /**
     * Returns false when previous does not fit in output from offset; otherwise true only if every
     * byte matches.
     */
    private boolean matchesAt(byte[] previous, byte[] output, int offset)
    {
        if (offset + previous.length > output.length)
        {
            return false;
        }

        for (int i=0; i!=previous.length; i++)
        {
            if (previous[i] != output[offset + i])
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Raises lengths below BLOCK_SIZE to BLOCK_SIZE; e.g. 4 gives 8 and 20 stays 20.
     */
    private static int atLeastBlockSize(int l)
    {
        return l < BLOCK_SIZE ? BLOCK_SIZE : l;
    }

}
