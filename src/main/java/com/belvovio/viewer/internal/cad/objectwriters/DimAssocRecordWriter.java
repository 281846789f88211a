/*
 * Writes a dimension association with the DimAssocWriter layout, adding writePrefix before and
 * alignStream after it. Class names are written as raw text, and finishRecord runs between the
 * data fields and the handle entries.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.dimassoc.CadDimAssoc;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class DimAssocRecordWriter extends DimAssocWriter
	{
		public DimAssocRecordWriter( BitBuffer stream,  CadDimAssoc dimAssoc, DrawingHeader header) {
		super(stream, dimAssoc, header );
		}

		@Override
		public void write()
		{
		writePrefix();

		super.write();

		alignStream();
		}

		@Override
		public  void writeString(String value)
		{
		writeTextRaw(value);
		}
 
		@Override
		protected void beforeWrite()
		{
		finishRecord();

		super.beforeWrite();
		}
}
