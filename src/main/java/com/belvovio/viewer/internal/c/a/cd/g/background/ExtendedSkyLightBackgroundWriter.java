/*
 * Sky-light background reader variant that rewinds the handle position before the base read, seeks
 * to the handle position before trailing handle references are collected, and reads strings with
 * readString2.
 */
package com.belvovio.viewer.internal.c.a.cd.g.background;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSkyLightBackGround;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class ExtendedSkyLightBackgroundWriter extends SkyLightBackgroundWriter
{

    public ExtendedSkyLightBackgroundWriter(CadSkyLightBackGround entity, int objectType, DrawingHeader header)
    {
        super(entity, objectType, header);
    }

    @Override
    public void read()
    {
        // The rewind runs before any base field is read, so super.read starts from the position it
        // sets.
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
        this.seekToHandle();
        super.beforeRead();
    }

}
