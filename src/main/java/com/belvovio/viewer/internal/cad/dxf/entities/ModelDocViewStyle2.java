/*
 * Builds a composite object of type 95 whose constructor registers three parameters under the
 * AcDbModelDocViewStyle subclass and starts with an empty list of integer-keyed parameter pairs;
 * acceptPrimary hands it to a ContentVisitor.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.cad.internal.properties.DxfParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.dwg.blocks.ContentVisitor;
import com.belvovio.viewer.internal.collections.dictionary.DictionaryEntry2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class ModelDocViewStyle2 extends CompositeObject
{
	private ObjectList<DictionaryEntry2<Integer, DxfParameter>> viewStyles;

	public final ObjectList<DictionaryEntry2<Integer, DxfParameter>> getViewStyles()
	{
		return viewStyles;
	}

	public final void setViewStyles(ObjectList<DictionaryEntry2<Integer, DxfParameter>> value)
	{
		viewStyles = value;
	}

	public ModelDocViewStyle2()
	{
		setObjectType(95);
		String subclass = "AcDbModelDocViewStyle";
		// The factory results are not kept in fields, so this class offers no typed accessors for
		// codes 70, 3 and 290.
		DxfParameterFactory.createFromObject(70, this, subclass);
		DxfParameterFactory.createFromObject(3, this, subclass);
		DxfParameterFactory.createFromObject(290, this, subclass);
		setViewStyles(new ObjectList<DictionaryEntry2<Integer, DxfParameter>>());
	}

	@Override
	public void acceptPrimary(ContentVisitor visitor)
	{
		visitor.visit(this);
	}
}
