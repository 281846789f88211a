package com.belvovio.viewer.internal.codec.frame;

/**
 * Accepts every stream and hands decoding to the inherited doDecode.
 */
public class RawDecoder extends BaseDecoder
{

    /// <summary>
    /// Accepts any input without checking it.
    /// </summary>
    /// <param name="decodeInfo">Unused.</param>
    /// <param name="stream">Unused.</param>
    /// <returns>Always true.</returns>
    @Override
    public boolean accepts(DecodeContext decodeInfo, DataStream stream)
    {
        return true;
    }

    @Override
    public boolean decode(DataStream stream, DecodeContext context, BlockGroup[] blocks)
    {
        return doDecode(stream, context, blocks);
    }

    /**
     * index goes unchanged to the BaseDecoder constructor.
     */
    public RawDecoder(int index)
    {
        super(index);
    }

}
