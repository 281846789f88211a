/*
 * Maps metafile tag names to the record types that stand for them, for the PCL parser passed in at
 * construction. The constructor passes the parser to AbstractDecoder, and initTable fills the
 * inherited cache with one entry per tag. Each entry pairs a tag string with the type token
 * TypeHelper.typeOf gives for a record class.
 */
package com.belvovio.viewer.internal.c.a.cd.g.tokens;

import com.belvovio.viewer.internal.codepages.support.pcl5.commands.metafile.AppDataRecord;
import com.belvovio.viewer.internal.codepages.support.pcl5.commands.metafile.BeginMfRecord;
import com.belvovio.viewer.internal.codepages.support.pcl5.commands.metafile.EndMfRecord;
import com.belvovio.viewer.internal.codepages.support.pcl5.commands.metafile.MfDescRecord;
import com.belvovio.viewer.internal.codepages.support.pcl5.commands.metafile.MfVersionRecord;
import com.belvovio.viewer.internal.pcl.parser.PclParser;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class MetafileTagTable extends AbstractDecoder
{
	public MetafileTagTable(PclParser parser)
	{
		super(parser);
	}

	@Override
	void initTable()
	{
		// Five tags are registered. Each key is the literal tag text, so a lookup matches only
		// when the spelling and case are the same as here.
		cache.addItem("BEGMF",
				TypeHelper.typeOf(BeginMfRecord.class));
		cache.addItem("MFVERSION",
				TypeHelper.typeOf(MfVersionRecord.class));
		cache.addItem("MFDESC",
				TypeHelper.typeOf(MfDescRecord.class));
		cache.addItem("APPLDATA",
				TypeHelper.typeOf(AppDataRecord.class));
		cache.addItem("ENDMF",
				TypeHelper.typeOf(EndMfRecord.class));
	}
}
