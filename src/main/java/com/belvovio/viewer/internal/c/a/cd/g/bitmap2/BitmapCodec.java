/*
 * Routes bitmap pixel compression and decompression to the DXT1 block codec, the only compression
 * value either switch accepts, and sizes the encoded buffer for it. Callers can ask
 * isSupportedCompression first. decompress and compress check both arrays for null before choosing
 * a codec, so null arrays fail even when the compression value is unsupported.
 */
package com.belvovio.viewer.internal.c.a.cd.g.bitmap2;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.shaded.vendor.imaging.fileformats.bmp.BitmapCompression;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.dxt1.compression.Dxt1Codec;
import com.belvovio.viewer.internal.dxt1.compression.BlockUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.delegates.EnumUtil;

public final class BitmapCodec {

    public static boolean isSupportedCompression( long compression ){

        return compression == 0x31545844; //DXT1
    }

    /**
     * Bytes needed for an encoded image are BlockUtils.blockCount of the width times that of the
     * height, at 8 bytes per block; e.g. if each dimension yields 4 blocks, the buffer is 4*4*8 =
     * 128 bytes.
     */
    public static int computeBufferSize( int dxt1Width, int dxt1Height ){
        return BlockUtils.blockCount(dxt1Width) * BlockUtils.blockCount(dxt1Height) * 8;
    }

    public static void decompress( long compression, int[] pixels, byte[] rawData, Rectangle2 rect ){

        if ( pixels == null )
            throw new ArgumentNullException2("pixels");

        if ( rawData  == null )
            throw new ArgumentNullException2("rawData");

        // The long is cast to int for the switch, here and in compress; any value other than the
        // DXT1 case throws NotSupportedException2, naming the value through EnumUtil.
        switch ( (int)compression ) {
            case 0x31545844: //DXT1
                Dxt1Codec.decompress(pixels, rawData, rect.copy() );
                break;
            default:
                throw new NotSupportedException2( Strings.format("Compression {0} is not supported",
                        new Object[]{ EnumUtil.toString( BitmapCompression.class, compression ) }) );
        }
    }

    public static void compress( long compression, int[] pixels, byte[] rawData, Rectangle2 rect){

        if ( pixels == null )
            throw new ArgumentNullException2("pixels");

        if ( rawData  == null )
            throw new ArgumentNullException2("rawData");

        switch ( (int)compression ) {
            case 0x31545844: //DXT1
                Dxt1Codec.compress(pixels, rawData, rect.copy() );
                break;
            default:
                throw new NotSupportedException2( Strings.format("Compression {0} is not supported",
                        new Object[]{ EnumUtil.toString( BitmapCompression.class, compression ) }) );
        }

    }
}
