package com.belvovio.viewer.internal.c.a.cd.g.background;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.background.CadSolidBackground;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

/**
 * Reads strings with readString2 and repositions the stream before the header and before the
 * handle references.
 */
public class ExtendedSolidBackgroundWriter extends SolidBackgroundWriter
{
    /**
      Initializes a new instance of the <see cref="ExtendedSolidBackgroundWriter" /> class.

      @param entity The background object.
      @param objectType The object type.
      @param header The drawing header.
    */
    public ExtendedSolidBackgroundWriter(CadSolidBackground entity, int objectType, DrawingHeader header)
    {
        super(entity, objectType, header);
    }

    @Override
    public void read()
    {
        // Must come before the base read, which starts from this position.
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
        // Handle references are read from here, not right after the colour value.
        this.seekToHandle();
        super.beforeRead();
    }
}
