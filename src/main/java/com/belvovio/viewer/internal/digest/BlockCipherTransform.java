/*
 * Wraps a cipher engine built once from the padding object, direction, key and initialization
 * vector. Every public method hands its arguments straight to that engine and returns its result,
 * so finishing, resetting and transforming all act on one shared engine state.
 */
package com.belvovio.viewer.internal.digest;

public final class BlockCipherTransform implements ICryptoTransform
{
    private ChartRootContext engine;
    private int blockSize;

    /**
     * Package-private; forEncrypt chooses the direction the engine runs in, and blockSize is taken
     * from innerPadding.
     */
    BlockCipherTransform(Rect2 innerPadding, boolean forEncrypt,
                         byte[] key, byte[] initVector)
    {
        engine = new ChartRootContext(innerPadding, forEncrypt, key, initVector);
        blockSize = innerPadding.getBlockSize();
    }

    public boolean isFinished()
    {
        return engine.isFinished();
    }

    public void reset()
    {
        engine.reset();
    }

    public int transform(byte[] input, int offset, int count, byte[] output, int targetOffset)
    {
        return engine.transform(input, offset, count, output, targetOffset);
    }

    public byte[] transformToNew(byte[] input, int offset, int count)
    {
        return engine.transformToNew(input, offset, count);
    }
}
