package com.belvovio.viewer.internal.c.a.cd.g.background;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.background.CadGradientBackground;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

/**
 * Reads strings with readString2 and repositions the stream before the header and before the
 * handle references.
 */
public class ExtendedGradientBackgroundWriter extends GradientBackgroundWriter
{
    /**
      Initializes a new instance of the <see cref="ExtendedGradientBackgroundWriter" /> class.

      @param entity The background object.
      @param objectType The object type.
      @param header The drawing header.
    */
    public ExtendedGradientBackgroundWriter(CadGradientBackground entity, int objectType, DrawingHeader header)
    {
        super(entity, objectType, header);
    }

    /**
      Reads this instance.
    */
    @Override
    public void read()
    {
        // Must come before the base read, which reads from the position this leaves.
        this.rewindHandle();
        super.read();
    }

    /**
      Reads a string.

      @return The string value.
    */
    @Override
    public String readString()
    {
        return this.readString2();
    }

    /**
      Performs any operations before reading this instance.
    */
    @Override
    protected void beforeRead()
    {
        // Handle references are read from here, not straight after the rotation value.
        this.seekToHandle();
        super.beforeRead();
    }

}
