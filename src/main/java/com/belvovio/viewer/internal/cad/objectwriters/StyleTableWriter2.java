package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadStyleTableObject;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

// Writes style table objects raw data
// <p/>
public class StyleTableWriter2 extends StyleTableWriter
  {
    //  Initializes a new instance of the {@link StyleTableWriter2} class.
    //  <p/> <param name="cadStream">
    //      The binary writer.</param>
    //  <param name="styleTableObject">
    //   The style table object</param>
    public StyleTableWriter2(BitBuffer cadStream, CadStyleTableObject styleTableObject, DrawingHeader acadVersion)
	{
		// Adds no behaviour of its own. All writing comes from StyleTableWriter, so changes there
		// affect both classes.
		super(cadStream, styleTableObject, acadVersion);
	}
  }
