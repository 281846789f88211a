/*
 * Configures up to four lights for a frame from FrameProperties. applyLighting picks one of five
 * preset methods by the grid column when the layout is fixed, and uses the default preset
 * otherwise. Each preset unpacks x and y from the version long and scales them, together with the
 * camera distance, into light positions. It then enables lights from LIGHT_0 upward and sets
 * ambient, diffuse, specular and position through GraphicsApi. The presets share the static white
 * and black arrays and differ in their constants and in how many lights they enable: one, three or
 * four.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.Capability;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.crypto.internal.GraphicsApi;
import com.belvovio.viewer.internal.crypto.internal.LightParameter;
import com.belvovio.viewer.internal.crypto.internal.StyleValue;

// The packed long keeps the x value as float bits in its low 32 bits.
final class LightingSetup
{
    /**
     * Several presets pass these arrays straight to GraphicsApi, so changing an element here
     * changes the input of every later call that uses them.
     */
    private static float[] whiteColor = { 1f, 1f, 1f, 1f };
    private static float[] blackColor = { 0f, 0f, 0f, 1f };
    
    /**
     * Only a fixed layout looks at the grid column: 4 gives front, 0 soft, 1 dual and 3 back
     * lights, and any other value, for example 2, gives the default preset, as does every
     * non-fixed layout. The version long goes in as the packed x/y pair and cameraDistance as the
     * z scale.
     */
    public static void applyLighting( FrameProperties properties, float cameraDistance )
    {
        if ( properties.isFixedLayout() )
        {
            int layoutMode = properties.getGridColumn();

            switch ( layoutMode )
            {
                case 4:
                    setupFrontLights( properties.getVersion(), cameraDistance );
                    break;
                case 0:
                    setupSoftLights( properties.getVersion(), cameraDistance );
                    break;
                case 1:
                    setupDualLights( properties.getVersion(), cameraDistance );
                    break;
                case 3:
                    setupBackLights( properties.getVersion(), cameraDistance );
                    break;
                default:
                    setupDefaultLights( properties.getVersion(), cameraDistance );
                    break;
            }
        }
        else
        {
            setupDefaultLights( properties.getVersion(), cameraDistance );
        }
    }

    /**
     * Enables LIGHT_0 through LIGHT_3, with each position scaled from the unpacked x and y and
     * from cameraZ; with x 2, y 4 and cameraZ 10, light 0 sits at (-3, -12, 10, 0) and light 1 at
     * (1, -2, 50, 0).
     */
    private static void setupBackLights( long cameraX, float cameraZ )
    {
        float[] lightPos;

        lightPos = new float[] { Float.intBitsToFloat( (int) cameraX ) * -1.5f, GeometryMath.unpackY( cameraX ) * -3f, cameraZ, 0f };
        GraphicsApi.enable( Capability.LIGHT_0 );
        // The light number given to setLight rises with the enabled capability, 16384 with LIGHT_0
        // up to 16387 with LIGHT_3; keep each pair in step when adding or moving a light.
        GraphicsApi.setLight( 16384, LightParameter.AMBIENT, blackColor );
        GraphicsApi.setLight( 16384, LightParameter.DIFFUSE, new float[] { 0.5f, 0.5f, 0.5f, 1f } );
        GraphicsApi.setLight( 16384, LightParameter.SPECULAR, new float[] { 0.5f, 0.5f, 0.5f, 1f } );
        GraphicsApi.setLight( 16384, LightParameter.POSITION, lightPos );

        lightPos = new float[] { Float.intBitsToFloat( (int) cameraX ) * 0.5f, GeometryMath.unpackY( cameraX ) * -0.5f, cameraZ * 5f, 0f };
        GraphicsApi.enable( Capability.LIGHT_1 );
        GraphicsApi.setLight( 16385, LightParameter.AMBIENT, new float[] { 0f, 0f, 0f, 1f } );
        GraphicsApi.setLight( 16385, LightParameter.DIFFUSE, new float[] { 1f, 1f, 1f, 1f } );
        GraphicsApi.setLight( 16385, LightParameter.POSITION, lightPos );

        // For a finite cameraZ, multiplying it by 0f puts z at zero; lights 2 and 3 get no ambient
        // term in this preset.
        lightPos = new float[] { Float.intBitsToFloat( (int) cameraX ) * -0.2f, GeometryMath.unpackY( cameraX ) * 3f, cameraZ * 0f, 0f };
        GraphicsApi.enable( Capability.LIGHT_2 );
        GraphicsApi.setLight( 16386, LightParameter.DIFFUSE, LightingSetup.whiteColor );
        GraphicsApi.setLight( 16386, LightParameter.SPECULAR, new float[] { 0.7f, 0.7f, 0.7f, 1f } );
        GraphicsApi.setLight( 16386, LightParameter.POSITION, lightPos );

        lightPos = new float[] { Float.intBitsToFloat( (int) cameraX ) * -2.5f, GeometryMath.unpackY( cameraX ) * 0.5f, cameraZ * 0f, 0f };
        GraphicsApi.enable( Capability.LIGHT_3 );
        GraphicsApi.setLight( 16387, LightParameter.DIFFUSE, new float[] { 0.2f, 0.2f, 0.2f, 1f } );
        GraphicsApi.setLight( 16387, LightParameter.SPECULAR, new float[] { 0.5f, 0.5f, 0.5f, 1f } );
        GraphicsApi.setLight( 16387, LightParameter.POSITION, lightPos );
    }

    /**
     * Four-light preset in which light 0 contributes only ambient and specular, because its
     * diffuse colour is black; with x 2, y 4 and cameraZ 10, light 0 sits at (-1, -6, 10, 0).
     */
    private static void setupFrontLights( long cameraX, float cameraZ )
    {
        float[] lightPos;

        lightPos = new float[] { Float.intBitsToFloat( (int) cameraX ) * -0.5f, GeometryMath.unpackY( cameraX ) * -1.5f, cameraZ, 0f };
        GraphicsApi.enable( Capability.LIGHT_0 );
        GraphicsApi.setLight( 16384, LightParameter.AMBIENT, new float[] { 0.05f, 0.05f, 0.05f, 1f } );
        GraphicsApi.setLight( 16384, LightParameter.DIFFUSE, blackColor );
        GraphicsApi.setLight( 16384, LightParameter.SPECULAR, new float[] { 0.3f, 0.3f, 0.3f, 1f } );
        GraphicsApi.setLight( 16384, LightParameter.POSITION, lightPos );

        // This is the only position in the class whose fourth component is 1f; every other
        // position ends in 0f.
        lightPos = new float[] { Float.intBitsToFloat( (int) cameraX ), GeometryMath.unpackY( cameraX ) * -0.5f, cameraZ * 5f, 1f };
        GraphicsApi.enable( Capability.LIGHT_1 );
        GraphicsApi.setLight( 16385, LightParameter.AMBIENT, new float[] { 0.1f, 0.1f, 0.1f, 1f } );
        GraphicsApi.setLight( 16385, LightParameter.DIFFUSE, whiteColor );
        GraphicsApi.setLight( 16385, LightParameter.SPECULAR, new float[] { 0.1f, 0.1f, 0.1f, 1f } );
        GraphicsApi.setLight( 16385, LightParameter.POSITION, lightPos );

        lightPos = new float[] { Float.intBitsToFloat( (int) cameraX ) * -0.5f, GeometryMath.unpackY( cameraX ) * 3f, cameraZ * -1.5f, 0f };
        GraphicsApi.enable( Capability.LIGHT_2 );
        GraphicsApi.setLight( 16386, LightParameter.DIFFUSE, whiteColor );
        GraphicsApi.setLight( 16386, LightParameter.SPECULAR, new float[] { 0.1f, 0.1f, 0.1f, 1f } );
        GraphicsApi.setLight( 16386, LightParameter.POSITION, lightPos );

        // Light 3 gets only a diffuse colour and a position in this preset; no ambient or specular
        // is set for it.
        lightPos = new float[] { Float.intBitsToFloat( (int) cameraX ) * -2.5f, GeometryMath.unpackY( cameraX ) * -2f, cameraZ * 0f, 0f };
        GraphicsApi.enable( Capability.LIGHT_3 );
        GraphicsApi.setLight( 16387, LightParameter.DIFFUSE, new float[] { 0.4f, 0.4f, 0.4f, 1f } );
        GraphicsApi.setLight( 16387, LightParameter.POSITION, lightPos );

    }

    /**
     * Enables only LIGHT_0, with a 0.3 ambient term and z at twice cameraZ; this method does not
     * touch lights 1 to 3.
     */
    private static void setupSoftLights( long cameraX, float cameraZ )
    {
        float[] lightPos;

        lightPos = new float[] { Float.intBitsToFloat( (int) cameraX ) * -0.5f, GeometryMath.unpackY( cameraX ) * -1.5f, cameraZ * 2f, 0f };
        GraphicsApi.enable( Capability.LIGHT_0 );
        GraphicsApi.setLight( 16384, LightParameter.AMBIENT, new float[] { 0.3f, 0.3f, 0.3f, 1f } );
        GraphicsApi.setLight( 16384, LightParameter.DIFFUSE, whiteColor );
        GraphicsApi.setLight( 16384, LightParameter.SPECULAR, new float[] { 0.4f, 0.4f, 0.4f, 1f } );
        GraphicsApi.setLight( 16384, LightParameter.POSITION, lightPos );
    }

    /**
     * Four-light preset in which light 1 takes its diffuse colour from the secondary style colour
     * through ArchiveUtil. Lights 1 and 2 match setupDefaultLights exactly; light 0 differs, and
     * light 3 is added.
     */
    private static void setupDualLights( long cameraX, float cameraZ )
    {
        float[] lightPos;
        float[] dim = ArchiveUtil.toFloatArray( StyleValue.SECONDARY_COLOR );

        // Multiplying by 0f puts light 0 on the z axis at three times cameraZ, but it still yields
        // NaN when an unpacked value is NaN or infinite.
        lightPos = new float[] { Float.intBitsToFloat( (int) cameraX ) * 0f, GeometryMath.unpackY( cameraX ) * 0f, cameraZ * 3f, 0f };
        GraphicsApi.enable( Capability.LIGHT_0 );
        // Alpha is 0.1 in these two colours, where every other colour in the class uses 1.
        GraphicsApi.setLight( 16384, LightParameter.AMBIENT, new float[] { 0.2f, 0.2f, 0.2f, 0.1f } );
        GraphicsApi.setLight( 16384, LightParameter.DIFFUSE, new float[] { 0.6f, 0.6f, 0.6f, 0.1f } );
        GraphicsApi.setLight( 16384, LightParameter.SPECULAR, blackColor );
        GraphicsApi.setLight( 16384, LightParameter.POSITION, lightPos );

        lightPos = new float[] { -Float.intBitsToFloat( (int) cameraX ), GeometryMath.unpackY( cameraX ) * -2f, 0f, 0f };
        GraphicsApi.enable( Capability.LIGHT_1 );
        GraphicsApi.setLight( 16385, LightParameter.DIFFUSE, dim );
        GraphicsApi.setLight( 16385, LightParameter.SPECULAR, blackColor );
        GraphicsApi.setLight( 16385, LightParameter.POSITION, lightPos );

        lightPos = new float[] { Float.intBitsToFloat( (int) cameraX ) * 0f, GeometryMath.unpackY( cameraX ) * 4f, cameraZ * -3f, 0f };
        GraphicsApi.enable( Capability.LIGHT_2 );
        GraphicsApi.setLight( 16386, LightParameter.DIFFUSE, whiteColor );
        GraphicsApi.setLight( 16386, LightParameter.SPECULAR, blackColor );
        GraphicsApi.setLight( 16386, LightParameter.POSITION, lightPos );

        // Light 3 mirrors y and keeps z at cameraZ; with x 2, y 4 and cameraZ 10 it sits at (0,
        // -4, 10, 0).
        lightPos = new float[] { Float.intBitsToFloat( (int) cameraX ) * 0f, -GeometryMath.unpackY( cameraX ), cameraZ * 1f, 0f };
        GraphicsApi.enable( Capability.LIGHT_3 );
        GraphicsApi.setLight( 16387, LightParameter.AMBIENT, blackColor );
        GraphicsApi.setLight( 16387, LightParameter.DIFFUSE, new float[] { 0.1f, 0.1f, 0.1f, 1f } );
        GraphicsApi.setLight( 16387, LightParameter.SPECULAR, new float[] { 0.5f, 0.5f, 0.5f, 1f } );
        GraphicsApi.setLight( 16387, LightParameter.POSITION, lightPos );
    }

    /**
     * Three-light preset for non-fixed layouts and unmatched grid columns. It differs from
     * setupDualLights in light 0, which sits at twice cameraZ with full-alpha 0.2 ambient, 0.8
     * diffuse and 0.1 specular, and it leaves LIGHT_3 alone.
     */
    private static void setupDefaultLights( long cameraX, float cameraZ )
    {
        float[] lightPos;
        float[] dim = ArchiveUtil.toFloatArray( StyleValue.SECONDARY_COLOR );

        lightPos = new float[] { Float.intBitsToFloat( (int) cameraX ) * 0f, GeometryMath.unpackY( cameraX ) * 0f, cameraZ * 2f, 0f };
        GraphicsApi.enable( Capability.LIGHT_0 );
        GraphicsApi.setLight( 16384, LightParameter.AMBIENT, new float[] { 0.2f, 0.2f, 0.2f, 1f } );
        GraphicsApi.setLight( 16384, LightParameter.DIFFUSE, new float[] { 0.8f, 0.8f, 0.8f, 1f } );
        GraphicsApi.setLight( 16384, LightParameter.SPECULAR, new float[] { 0.1f, 0.1f, 0.1f, 1f } );
        GraphicsApi.setLight( 16384, LightParameter.POSITION, lightPos );

        // With x 2 and y 4, this light's position is (-2, -8, 0, 0).
        lightPos = new float[] { -Float.intBitsToFloat( (int) cameraX ), GeometryMath.unpackY( cameraX ) * -2f, 0f, 0f };
        GraphicsApi.enable( Capability.LIGHT_1 );
        GraphicsApi.setLight( 16385, LightParameter.DIFFUSE, dim );
        GraphicsApi.setLight( 16385, LightParameter.SPECULAR, blackColor );
        GraphicsApi.setLight( 16385, LightParameter.POSITION, lightPos );

        lightPos = new float[] { Float.intBitsToFloat( (int) cameraX ) * 0f, GeometryMath.unpackY( cameraX ) * 4f, cameraZ * -3f, 0f };
        GraphicsApi.enable( Capability.LIGHT_2 );
        GraphicsApi.setLight( 16386, LightParameter.DIFFUSE, whiteColor );
        GraphicsApi.setLight( 16386, LightParameter.SPECULAR, blackColor );
        GraphicsApi.setLight( 16386, LightParameter.POSITION, lightPos );
    }
}
