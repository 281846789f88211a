/*
 * Models a light whose direction is the same at every point. The constructor turns azimuth and
 * elevation, given in degrees, into a unit vector once, and the direction queries only copy that
 * vector out.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.filter;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

public class DirectionalLight extends LightSource
{
    private float azimuth;
    private float elevation;

    private float dirX;
    private float dirY;
    private float dirZ;

    /**
     * The vector is (cos az * cos el, sin az * cos el, sin el); for example, azimuth 0 and
     * elevation 90 give about (0, 0, 1), along the z axis.
     */
    public DirectionalLight(float azimuth, float elevation, Color2 color)
    {
        super(color.toArgb());
        this.azimuth = azimuth;
        this.elevation = elevation;
        dirX = ((float) MathHelper.cos((Math.PI / 180.0) * azimuth)) * ((float) MathHelper.cos((Math.PI / 180.0) * elevation));
        dirY = ((float) MathHelper.sin((Math.PI / 180.0) * azimuth)) * ((float) MathHelper.cos((Math.PI / 180.0) * elevation));
        dirZ = ((float) MathHelper.sin((Math.PI / 180.0) * elevation));
    }

    @Override
    public boolean isConstant()
    {
        return true;
    }

    public float getAzimuth()
    {
        return azimuth;
    }

    public float getElevation()
    {
        return elevation;
    }

    /**
     * Ignores the position arguments; L must have at least three entries.
     */
    public void getDirection(float x, float y, float z, float[] L)
    {
        L[0] = dirX;
        L[1] = dirY;
        L[2] = dirZ;
    }

    /**
     * With a caller-supplied tmp, the first count entries are overwritten in place, each must be a
     * non-null array of at least three floats, and the same tmp is returned.
     */
    @Override
    public float[][] getDirections(float x, float y, float z, int count, float[][] Ls, float[][] tmp)
    {
        if (tmp == null)
        {
            // All entries share one direction array, since the direction is the same everywhere
            tmp = new float[count][];
            float[] dir = new float[] {dirX, dirY, dirZ};
            for (int i = 0; i < count; i++)
            {
                tmp[i] = dir;
            }
        }
        else
        {
            float kx = dirX;
            float ky = dirY;
            float kz = dirZ;
            for (int i = 0; i < count; i++)
            {
                float[] dir = tmp[i];
                dir[0] = kx;
                dir[1] = ky;
                dir[2] = kz;
            }
        }

        return tmp;
    }
}
