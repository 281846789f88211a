package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

/**
 * Sequence table of glyph IDs belonging to a multiple substitution.
 */
class GlyphIdTable extends OpenTypeTable
{
	/**
	 * Initializes a new instance of the GlyphIdTable class.
	 */
	public GlyphIdTable(long offset, long length, MultipleSubstitutionFormat1 owner)
	{
		super(offset, length);

		this.owner = owner;
	}

	/**
	 * Gets the count of glyph IDs.
	 */
	public int getCount()
	{
		return glyphIds.size();
	}

	/**
	 * Gets the collection of glyph IDs in the sequence.
	 */
	public GenericList<Integer> getGlyphIds()
	{
		return glyphIds;
	}

	/**
	 * Initializes this instance with data from FontDataReader.
	 * 
	 * @param reader
	 *            The data source.
	 */
	@Override
	public void read(FontDataReader reader)
	{
		// The offset is converted to its base-10 string form, which is what seek is passed here.
		reader.seek(TypeHelper.formatRadix(offset, 10));
		// Until read runs, glyphIds is null, so getCount and getGlyphIds depend on this call
		// having happened.
		glyphIds = readIntList(reader);
	}


	private GenericList<Integer> glyphIds;
	private MultipleSubstitutionFormat1 owner;
}
