/*
 * Converts between YCCK and CMYK, both as floats for the ColorSpace API and as packed 4-byte
 * pixels. toRGB turns Y, Cb and Cr into inverted R, G and B, which serve as C, M and Y, keeps K,
 * and hands the result to the profile transform of ProfileColorSpace. fromRGB runs the profile
 * transform first, then applies the forward coefficients to the resulting C, M and Y. The byte
 * methods do the same arithmetic on 0–255 values without any profile. The constructor always uses
 * the bundled CMYK and sRGB profiles.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorspace2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.IccProfiles;
import com.belvovio.viewer.internal.pdf.internal.ms.System.MathHelper;

public class YcckColorSpace extends ProfileColorSpace
{

    /**
     * Each channel is Y + a·Cb + b·Cr + offset, where the offset folds in the centring of the
     * chroma values around 128; for red, −179.456 equals −1.402 × 128.
     */
    private static final float YCC_TO_R_Y = 1;
    private static final float YCC_TO_R_CB = 0;
    private static final float YCC_TO_R_CR = 1.402F;
    private static final float YCC_R_OFFSET = -179.456F;

    private static final float YCC_TO_G_Y = 1;
    private static final float YCC_TO_G_CB = -0.34414F;
    private static final float YCC_TO_G_CR = -0.71414F;
    private static final float YCC_G_OFFSET = 135.45984F;

    private static final float YCC_TO_B_Y = 1;
    private static final float YCC_TO_B_CB = 1.7718F;
    private static final float YCC_TO_B_CR = 0;
    private static final float YCC_B_OFFSET = -226.816F;

    private static final float RGB_TO_Y_R = 0.299F;
    private static final float RGB_TO_Y_G = 0.587F;
    private static final float RGB_TO_Y_B = 0.114F;
    private static final float RGB_TO_Y_OFFSET = 0.0F;

    private static final float RGB_TO_CB_R = -0.16874F;
    private static final float RGB_TO_CB_G = -0.33126F;
    private static final float RGB_TO_CB_B = 0.5F;
    /**
     * Added after the weighted sum so that Cb and Cr sit around 128 on the 0–255 scale; the float
     * methods divide it by 255.
     */
    private static final float CB_OFFSET = 128;

    private static final float RGB_TO_CR_R =0.5F ;
    private static final float RGB_TO_CR_G = -0.41869F;
    private static final float RGB_TO_CR_B = -0.08131F;
    private static final float CR_OFFSET = 128;

    public YcckColorSpace()
    {
        super( IccProfiles.loadRswopProfile(), IccProfiles.loadSrgbProfile() );
    }


    @Override
    public float[] toRGB( float[] ycck )
    {
        float y = ycck[0];
        float cb = ycck[1];
        float cr = ycck[2];
        float k = ycck[3];

        // Inputs are on a 0–1 scale, so the offsets are divided by 255. Each channel is clamped to
        // [0, 1] and inverted, which turns R, G and B into C, M and Y.
        return super.toRGB( new float[] { 
            ( 1 - MathHelper.max( 0, MathHelper.min( 1, YCC_TO_R_Y * y + YCC_TO_R_CB * cb + YCC_TO_R_CR * cr + YCC_R_OFFSET / 255 ) ) ),
            ( 1 - MathHelper.max( 0, MathHelper.min( 1, YCC_TO_G_Y * y + YCC_TO_G_CB * cb + YCC_TO_G_CR * cr + YCC_G_OFFSET / 255 ) ) ),
            ( 1 - MathHelper.max( 0, MathHelper.min( 1, YCC_TO_B_Y * y + YCC_TO_B_CB * cb + YCC_TO_B_CR * cr + YCC_B_OFFSET / 255 ) ) ),
            k, } );
    }


    @Override
    public float[] fromRGB( float[] rgb )
    {
        float[] cmyk = super.fromRGB( rgb );

        float c = cmyk[0];
        float m = cmyk[1];
        float y = cmyk[2];
        float k = cmyk[3];

        // Each output is clamped to [0, 1] and inverted as in toRGB, while K passes through
        // unchanged from the profile result.
        return new float[] { 
            ( 1 - MathHelper.max( 0, MathHelper.min( 1, RGB_TO_Y_R * c + RGB_TO_Y_G * m + RGB_TO_Y_B * y + RGB_TO_Y_OFFSET ) ) ),
            ( 1 - MathHelper.max( 0, MathHelper.min( 1, RGB_TO_CB_R * c + RGB_TO_CB_G * m + RGB_TO_CB_B * y + CB_OFFSET / 255 ) ) ),
            ( 1 - MathHelper.max( 0, MathHelper.min( 1, RGB_TO_CR_R * c + RGB_TO_CR_G * m + RGB_TO_CR_B * y + CR_OFFSET / 255 ) ) ),
            cmyk[3] };
    }


    /// Convert YCCK to CMYK.
    public void ycckToCmyk( byte[] src, byte[] dest )
    {
        // Converts only the pixel at offset 0 of each array, that is, four bytes.
        ycckToCmykPixel( src, 0, dest, 0 );
    }


    /// Convert YCCK to CMYK.
    public void ycckToCmykBlocks( byte[] src, int src_offset, byte[] dst, int dst_offset, int blocks_count )
    {
        // Each pixel takes four bytes, so both arrays must hold offset + 4 × blocks_count bytes. A
        // count of zero or less converts nothing.
        final int k_size = 4;

        for ( int k = 0; k < blocks_count; k++ )
        {
            ycckToCmykPixel( src, src_offset, dst, dst_offset );
            src_offset += k_size;
            dst_offset += k_size;
        }
    }


    /// Convert YCCK to CMYK.
    public void ycckToCmykPixel( byte[] src, int src_offset, byte[] dst, int dst_offset )
    {
        // All three inputs are read before any output byte is written, so src and dst may be the
        // same array at the same offset. Example: Y, Cb and Cr of 128 give R 128, G 128 and B
        // about 127.97. Subtracting each from 255 and truncating in the cast yields C, M and Y of
        // 127 each.
        int y = src[src_offset] & 0xff;
        int cb = src[src_offset + 1] & 0xff;
        int cr = src[src_offset + 2] & 0xff;

        // Replace YCC bytes by CMY and copy K byte.
        dst[dst_offset] = (byte) ( 255 - MathHelper.max( 0, MathHelper.min( 255, YCC_TO_R_Y * y + YCC_TO_R_CB * cb + YCC_TO_R_CR * cr + YCC_R_OFFSET ) ) );    
        dst[dst_offset + 1] = (byte) ( 255 - MathHelper.max( 0, MathHelper.min( 255, YCC_TO_G_Y * y + YCC_TO_G_CB * cb + YCC_TO_G_CR * cr + YCC_G_OFFSET ) ) );    
        dst[dst_offset + 2] = (byte) ( 255 - MathHelper.max( 0, MathHelper.min( 255, YCC_TO_B_Y * y + YCC_TO_B_CB * cb + YCC_TO_B_CR * cr + YCC_B_OFFSET ) ) );    

        
        // The K byte is copied through unchanged.
        dst[dst_offset + 3] = src[src_offset + 3];
    }


    /// Convert CMYK to YCCK.
    public void cmykToYcck( byte[] src, byte[] dest )
    {
        cmykToYcckPixel( src, 0, dest, 0 );
    }


    /// Convert CMYK to YCCK.
    public void cmykToYcckBlocks( byte[] src, int src_offset, byte[] dst, int dst_offset, int blocks_count )
    {
        final int k_size = 4;

        for ( int k = 0; k < blocks_count; k++ )
        {
            cmykToYcckPixel( src, src_offset, dst, dst_offset );
            src_offset += k_size;
            dst_offset += k_size;
        }
    }


    /// Convert CMYK to YCCK.
    public void cmykToYcckPixel( byte[] src, int src_offset, byte[] dst, int dst_offset )
    {
        // The input bytes go into locals named r, g and b and are weighted with the RGB-to-YCC
        // coefficients, then clamped and subtracted from 255. An all-zero input gives Y of 255 and
        // Cb and Cr of 127.
        int r = src[src_offset] & 0xff;
        int g = src[src_offset + 1] & 0xff;
        int b = src[src_offset + 2] & 0xff;

        dst[dst_offset]     = (byte)(255 - MathHelper.max(0, MathHelper.min(255, RGB_TO_Y_R * r + RGB_TO_Y_G * g + RGB_TO_Y_B * b + RGB_TO_Y_OFFSET))); 	        
        dst[dst_offset + 1] = (byte)(255 - MathHelper.max(0, MathHelper.min(255, RGB_TO_CB_R * r + RGB_TO_CB_G * g + RGB_TO_CB_B * b + CB_OFFSET))); 
        dst[dst_offset + 2] = (byte)(255 - MathHelper.max(0, MathHelper.min(255, RGB_TO_CR_R * r + RGB_TO_CR_G * g + RGB_TO_CR_B * b + CR_OFFSET))); 

        dst[dst_offset + 3] = src[src_offset + 3];
    }
}
