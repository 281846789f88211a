/*
 * Draws a soft glow behind a text path into an off-screen bitmap, then draws that bitmap onto the
 * renderer. The constructor captures the glow colour and radius once. renderGlow clones the path
 * and shifts it into bitmap space. For small radii and fonts it strokes and fills the path
 * directly in the glow colour. Otherwise it paints an alpha mask, box-blurs it twice with blur
 * radii scaled through interpolateRate from the font-size tables, and writes the result into the
 * alpha bytes. A single finally block disposes every resource that was created.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.shapes3.errors.ArgumentException2;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;

class GlowRenderer2
{
    /**
     * Own copy of the glow colour, filled by copyTo in the constructor; renderGlow only reads it
     * through duplicate and getters, so the colour stays fixed across calls.
     */
    private com.belvovio.viewer.internal.drawing8.ArgbColor glowFill = new com.belvovio.viewer.internal.drawing8.ArgbColor();

    /**
     * Glow radius; zero makes renderGlow return early, and the value picks the small (up to 10),
     * medium (up to 20) or large table pair.
     */
    private double radius;

    /**
     * Divisors for the first blur at radii up to 10, one entry per font size in sizeSteps; the
     * blur radius is glowRadius divided by the value interpolated for the font size.
     */
    private final static float[] smallHeights = new float[] { 17.5f, 17.5f, 14.5f, 14.5f, 10.5f, 10.25f, 8.25f, 7.25f, 7.25f, 5.25f, 4.25f };

    /**
     * Divisors for the second blur at radii up to 10, indexed like sizeSteps.
     */
    private final static float[] smallRates = new float[] { 17.5f, 17.5f, 17.5f, 17.5f, 17.5f, 14.25f, 10.5f, 10.5f, 6.25f, 5.25f, 4.75f };

    /**
     * First-blur divisors for radii above 10 up to 20.
     */
    private final static float[] mediumHeights = new float[] { 33.0f, 24.5f, 20f, 18f, 16.5f, 12.25f, 10.5f, 8.5f, 7.0f, 5.0f, 4.0f };

    /**
     * Second-blur divisors for radii above 10 up to 20.
     */
    private final static float[] mediumRates = new float[] { 33.0f, 24f, 20f, 18f, 18.5f, 12.25f, 10.5f, 8.5f, 7.0f, 5.5f, 4.5f };

    /**
     * First-blur divisors for radii above 20.
     */
    private final static float[] largeHeights = new float[] { 41.5f, 35.5f, 27.5f, 22.5f, 17.5f, 13.0f, 10.5f, 8.25f, 6.5f, 5.0f, 4.0f };

    /**
     * Second-blur divisors for radii above 20.
     */
    private final static float[] largeRates = new float[] { 41.5f, 35.5f, 27.5f, 22.5f, 17.5f, 13.5f, 11f, 8.25f, 6.75f, 5.0f, 4.25f };

    /**
     * Font sizes that the six tables are keyed on, in ascending order; interpolateRate relies on
     * that order, and every table must share its length of 11.
     */
    private final static float[] sizeSteps = { 4, 6, 8, 12, 16, 24, 32, 48, 64, 96, 128 };

    /**
     * Rejects null, and the argument must also be a GlowEffectiveData, because the cast that
     * follows throws ClassCastException for any other Radius.
     */
    public GlowRenderer2( Radius glowData )
    {
        if ( glowData == null )
        {
            throw new com.belvovio.viewer.internal.shapes3.errors.ArgumentNullException3 ( "glowEffectiveData is null." );
        }

        ( (GlowEffectiveData) glowData ).getScene3DModel().copyTo( glowFill );
        radius = glowData.getRadius();
    }

    /**
     * The caller's path is only read, because every change is made on a deep clone that is
     * disposed on exit; the glow reaches the output only through renderer.drawBitmap.
     */
    public final void renderGlow( BaseTextRenderer renderer, GraphicsPath path, TextRunProperties properties )
    {
        // Nothing can glow when the run has neither fills nor an active effect line; for example,
        // a layout with fill count 0 and a null effect layout returns here.
        if ( ( properties.getLayout() == null || properties.getLayout().getFillCount() == 0 ) && ( properties.getEffectLayout() == null || ! properties.getEffectLayout().hasEffect() ) )
        {
            return;
        }

        // A zero radius or a fully transparent glow colour gives no visible glow, so no bitmap is
        // allocated.
        if ( radius == 0 || glowFill.getAlpha () == 0 )
        {
            return;
        }

        // These are declared null outside the try so the finally block can dispose whatever was
        // created before a failure.
        com.belvovio.viewer.internal.drawing8.RasterBitmap bitmap = null;
        com.belvovio.viewer.internal.drawing8.Pen effectPen = null;
        com.belvovio.viewer.internal.drawing8.Graphics2 graphics = null;

        final double glowRadius = radius;
        final com.belvovio.viewer.internal.drawing8.ArgbColor colorWithAlpha = glowFill.duplicate();
        try
        {
            // The effect pen is taken only when an effect is active; its width widens the offset
            // below, and its clone strokes the mask.
            effectPen = ( properties.getEffectLayout() != null && properties.getEffectLayout().hasEffect() ) ? properties.getEffectLayout().getEffectPen() : null;
            // Working on a deep clone keeps the translation and the disposal in finally away from
            // the caller's path.
            path = com.belvovio.viewer.internal.chart.area.render.TypeUtil.cast(path.deepClone(), GraphicsPath.class);
            com.belvovio.viewer.internal.drawing8.RectangleF2 bounds = path.getBounds().copy();

            float borderWidth = 0;
            if ( effectPen != null )
                borderWidth = effectPen.getWidth();
            // The bitmap is the bounds grown by the radius on each side, so 100 by 30 bounds with
            // radius 8 give 116 by 46 before toInt converts them. When the renderer reports a
            // canvas size, the bitmap is resized to that size instead.
            bitmap = new com.belvovio.viewer.internal.drawing8.RasterBitmap( com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt( Double.valueOf( bounds.getWidth() + 2 * glowRadius ), 14 ), com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt( Double.valueOf( bounds.getHeight() + 2 * glowRadius ), 14 ) );
            if ( renderer.getCanvasSize() != null )
                bitmap.resize( renderer.getCanvasSize().getWidth(), renderer.getCanvasSize().getHeight() );

            // Top-left of the bitmap in renderer coordinates: the bounds corner moved out by
            // border width plus radius. Bounds at (50, 20) with border 2 and radius 8 give (40,
            // 10).
            final com.belvovio.viewer.internal.drawing8.FloatPoint originToShape = new com.belvovio.viewer.internal.drawing8.FloatPoint( (float) ( bounds.getX() - ( borderWidth + glowRadius ) ), (float) ( bounds.getY() - ( borderWidth + glowRadius ) ) );

            final TransformMatrix transform = new TransformMatrix();
            // Moves the path by the negated origin, so the shape's corner sits at border plus
            // radius inside the bitmap.
            transform.translate( - originToShape.getX(), - originToShape.getY() );
            path.transform( transform );
            float fontSize = properties.getFontSize();
            // The tests below mark a glow as small for radius up to 4 with font up to 26, radius
            // up to 6 with font up to 20, or radius under 10 with font up to 12. Radius 5 with
            // font 18 matches the second test.
            boolean smallGlow = false;
            // for very small radius and font size, do not apply the algorithm below
            if ( glowRadius <= 4 && fontSize <= 26 )
            {
                smallGlow = true;
            }
            else if ( glowRadius <= 6 && fontSize <= 20 )
            {
                smallGlow = true;
            }
            else if ( glowRadius < 10 && fontSize <= 12 )
            {
                smallGlow = true;
            }

            graphics = com.belvovio.viewer.internal.shapes3.BitmapHelper.createGraphics( bitmap, renderer );

            if ( ! smallGlow )
            {
                // draw an alpha mask of the shape, then blur it in two passes
                com.belvovio.viewer.internal.drawing8.ArgbColor whiteColorForAlphaByte = com.belvovio.viewer.internal.drawing8.ArgbColor.fromArgb( 255, 0, 0, ( colorWithAlpha.getAlpha() & 0xff ) ).duplicate();
                // The mask colour is opaque and carries the glow alpha in its blue byte, with red
                // and green zero, so byte 0 of each covered pixel read back later holds the glow
                // alpha.
                if ( properties.getEffectLayout() != null && properties.getEffectLayout().hasEffect() )
                {
                    // The clone keeps the effect pen's other settings but paints in the mask
                    // colour, and it is disposed right away, so effectPen itself is never
                    // recoloured.
                    final com.belvovio.viewer.internal.drawing8.Pen bluredPen = com.belvovio.viewer.internal.chart.area.render.TypeUtil.cast( effectPen.deepClone (), com.belvovio.viewer.internal.drawing8.Pen.class );
                    try
                    {
                        bluredPen.setColor ( whiteColorForAlphaByte.duplicate() );
                        graphics.paint( bluredPen, path );
                    }
                    finally
                    {
                        if ( bluredPen != null )
                            bluredPen.dispose ();
                    }
                }
                // Fills go into the same mask, so a run with both a line and fills yields one
                // combined mask.
                if ( properties.getLayout() != null && properties.getLayout().getFillCount() != 0 )
                {
                    final com.belvovio.viewer.internal.drawing8.SolidBrush2 bluredBrush = new com.belvovio.viewer.internal.drawing8.SolidBrush2( whiteColorForAlphaByte.duplicate() );
                    try
                    {
                        graphics.paint( bluredBrush, path );
                    }
                    finally
                    {
                        if ( bluredBrush != null )
                            bluredBrush.dispose ();
                    }
                }

                // read the mask value from the first channel of each pixel
                byte[] pixels = com.belvovio.viewer.internal.shapes3.BitmapHelper.getPixels( bitmap );
                // Sized to the byte count, but only the first quarter is filled, one int per pixel
                // in order.
                final int[] data = new int[pixels.length];
                // Pixels are four bytes each, in blue, green, red, alpha order, as the loops below
                // also assume; the mask value sits in byte 0.
                for ( int i = 0, j = 0; i < pixels.length; i += 4 )
                {
                    data[ j++ ] = ( pixels[ i ] & 0xff );
                }

                final byte glowBlue = colorWithAlpha.getBlue();
                final byte glowGreen = colorWithAlpha.getGreen();
                final byte glowRed = colorWithAlpha.getRed();
                // Every pixel gets the glow colour, covered or not; visibility comes only from the
                // alpha bytes written after blurring.
                for ( int i = 0; i < pixels.length; i += 4 )
                {
                    pixels[ i ] = glowBlue;
                    pixels[ i + 1 ] = glowGreen;
                    pixels[ i + 2 ] = glowRed;
                }

                // Each branch below replaces both divisors, and iterationCount sets three box-blur
                // passes per blur.
                float scale1 = 1.0f;
                float scale2 = 1.0f;
                int iterationCount = 3;
                // Radius 8 with font 16 gives scale1 = smallHeights[4] = 10.5 and scale2 =
                // smallRates[4] = 17.5, so the blur radii are about 0.76 and 0.46.
                if ( glowRadius <= 10 )
                {
                    scale1 = interpolateRate( sizeSteps, smallHeights, fontSize );
                    scale2 = interpolateRate( sizeSteps, smallRates, fontSize );
                }
                else if ( ( glowRadius > 10 ) && ( glowRadius <= 20 ) )
                {
                    scale1 = interpolateRate( sizeSteps, mediumHeights, fontSize );
                    scale2 = interpolateRate( sizeSteps, mediumRates, fontSize );
                }
                else
                {
                    scale1 = interpolateRate( sizeSteps, largeHeights, fontSize );
                    scale2 = interpolateRate( sizeSteps, largeRates, fontSize );
                }
                int[] blurData = new int[data.length];
                // The first blur spreads the mask outward by glowRadius / scale1 into blurData.
                com.belvovio.viewer.internal.shapes3.BoxBlur.blur( data,
                        blurData,
                        bitmap.getWidth(),
                        bitmap.getHeight(),
                        glowRadius / scale1, iterationCount );
                int alphaByte = ( colorWithAlpha.getAlpha() & 0xff );
                // Any pixel the first blur reached, however faint, is raised to the full glow
                // alpha, which turns the spread into a solid area.
                for ( int i = 0 ; i < blurData.length; i++ )
                {
                    if ( blurData[ i ] != 0 )
                    {
                        blurData[ i ] = alphaByte;
                    }
                }
                // The second blur softens the edge of that solid area by glowRadius / scale2 and
                // writes back into data, which is no longer needed as input.
                com.belvovio.viewer.internal.shapes3.BoxBlur.blur( blurData,
                        data,
                        bitmap.getWidth(),
                        bitmap.getHeight(),
                        glowRadius / scale2, iterationCount );
                // Stores the low 8 bits of each blurred value in its pixel's alpha byte.
                for ( int i = 3, k = 0 ; i < pixels.length; i += 4 )
                {
                    pixels[ i ] = ( byte ) data[ k++ ];
                }
                com.belvovio.viewer.internal.shapes3.BitmapHelper.setPixels( bitmap, pixels );
            }
            else
            {
                //for very small radius and font size, just use pen to blur.
                if ( properties.getEffectLayout() != null && properties.getEffectLayout().hasEffect() )
                {
                    // Pen width is radius / 5, so radius 4 gives 0.8; the cloned effect pen takes
                    // the glow colour and this width.
                    final float blurSize = 5.0f;
                    final com.belvovio.viewer.internal.drawing8.Pen bluredPen = com.belvovio.viewer.internal.chart.area.render.TypeUtil.cast( effectPen.deepClone(), com.belvovio.viewer.internal.drawing8.Pen.class );
                    try
                    {
                        bluredPen.setColor( colorWithAlpha.duplicate() );
                        bluredPen.setWidth( (float) glowRadius / blurSize );
                        graphics.paint( bluredPen, path );
                    }
                    finally
                    {
                        if ( bluredPen != null )
                            bluredPen.dispose ();
                    }
                }
                else
                {
                    // With no effect pen, a new pen of the same width strokes the outline in the
                    // glow colour.
                    final float blurSize = 5.0f;
                    final com.belvovio.viewer.internal.drawing8.Pen bluredPen = new com.belvovio.viewer.internal.drawing8.Pen( colorWithAlpha.duplicate(), (float) glowRadius / blurSize );
                    try
                    {
                        graphics.paint( bluredPen, path );
                    }
                    finally
                    {
                        if ( bluredPen != null )
                            bluredPen.dispose ();
                    }
                }
                // In this branch fills are painted straight in the glow colour, with no mask and
                // no blur.
                if ( properties.getLayout() != null && properties.getLayout().getFillCount() != 0 )
                {
                    final com.belvovio.viewer.internal.drawing8.SolidBrush2 bluredBrush = new com.belvovio.viewer.internal.drawing8.SolidBrush2( colorWithAlpha.duplicate() );
                    try
                    {
                        graphics.paint( bluredBrush, path );
                    }
                    finally
                    {
                        if ( bluredBrush != null )
                            bluredBrush.dispose ();
                    }
                }
            }
            // Draws at originToShape with the bitmap's own size, which undoes the translation
            // applied to the path.
            renderer.drawBitmap( bitmap, originToShape.getX(), originToShape.getY(), bitmap.getWidth(), bitmap.getHeight() );
        }
        finally
        {
            // Each resource is null-checked because an exception can leave later ones unassigned;
            // path here is the clone.
            if ( effectPen != null )
                effectPen.dispose ();
            if ( bitmap != null )
                bitmap.dispose ();
            if ( graphics != null )
                graphics.dispose ();
            if ( path != null )
                path.dispose ();
        }
    }

    /**
     * Linear interpolation of rates over fontHeight, which must be ascending and the same length
     * as rates. Font 20 with mediumHeights lies between 16 (16.5) and 24 (12.25): 16.5 + (12.25 -
     * 16.5) / 8 * 4 = 14.375.
     */
    private float interpolateRate( float[] fontHeight, float[] rates, double fontSize )
    {
        if ( fontHeight.length != rates.length )
        {
            throw new ArgumentException2 ( "fontHeight and rates should have same number of elements" );
        }

        //get the maximum and minimum
        float max = -3.4028235E38f;
        // max starts at the most negative finite float and min at the largest, so the first
        // element sets both.
        float min = Float.MAX_VALUE;
        for ( float height : fontHeight )
        {
            if ( max < height )
            {
                max = height;
            }
            if ( min > height )
            {
                min = height;
            }
        }

        // Sizes at or beyond either end clamp to the end rates; for example, font 200 returns the
        // last rate.
        if ( fontSize >= max )
        {
            return rates[ rates.length - 1 ];
        }
        if ( fontSize <= min )
        {
            return rates[ 0 ];
        }

        int left = 0;
        int right = 0;
        // Finds the first size above fontSize; for an ascending array the clamp above ensures i is
        // at least 1 there. An exact match points both indexes at that entry.
        for ( int i = 0; i < fontHeight.length; i++ )
        {
            if ( fontSize < fontHeight[ i ] )
            {
                left = i - 1;
                right = i;
                break;
            }
            else if ( fontSize == fontHeight[ i ] )
            {
                left = i;
                right = i;
                break;
            }
        }
        if ( left == right )
        {
            return rates[ left ];
        }

        // Blends the two neighbouring rates by how far fontSize lies between their sizes.
        final double ret = rates[ left ] + ( rates[ right ] - ( rates[ left ] ) ) / ( fontHeight[ right ] - ( fontHeight[ left ] ) ) * ( fontSize - ( fontHeight[ left ] ) );
        return (float) ret;
    }

}
