/*
 * Container for two document parts, a DocumentStyleSets under DocumentResources and a
 * DocumentTextModel under DocumentObjects. Each part is reachable through its typed accessors and
 * through a PropertyEntry registered in the constructor; both routes read and write the same
 * field, so a value set one way is seen the other way.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.properties;

import com.belvovio.viewer.internal.c.a.ps.internal.actions.ResultActions;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ValueCallback;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.paragraphs.DocumentStyleSets;
import com.belvovio.viewer.internal.c.a.ps.internal.textstyles.DocumentTextModel;

/*
 * Document level attributes
 *
 * Key = DocumentResources | Value = DocumentStyleSets
 * Key = DocumentObjects   | Value = DocumentTextModel
 */
public final class DocumentProperties extends PropertyContainer
{
	private DocumentStyleSets documentResources;

	public final DocumentStyleSets getDocumentResources()
	{
		return documentResources;
	}

	public final void setDocumentResources(DocumentStyleSets value)
	{
		documentResources = value;
	}

	private DocumentTextModel documentObjects;

	public final DocumentTextModel getDocumentObjects()
	{
		return documentObjects;
	}

	public final void setDocumentObjects(DocumentTextModel value)
	{
		documentObjects = value;
	}

	public DocumentProperties()
	{
		super();
		// The closures read the field when called, so getValueByName("DocumentResources") returns
		// whatever was last stored, or null before anything is set.
		items.add(new PropertyEntry(new ResultActions.Func0()
		{
			@Override
			public Object execute()
			{
				return documentResources;
			}
		}, new ValueCallback()
		{
			@Override
			public void invoke(Object value)
			{
				documentResources = (DocumentStyleSets) value;
			}
		}, TypeHelper.typeOf(DocumentStyleSets.class), "DocumentResources", "0"));
		items.add(new PropertyEntry(new ResultActions.Func0()
		{
			@Override
			public Object execute()
			{
				return documentObjects;
			}
		}, new ValueCallback()
		{
			@Override
			public void invoke(Object value)
			{
				documentObjects = (DocumentTextModel) value;
			}
		}, TypeHelper.typeOf(DocumentTextModel.class), "DocumentObjects", "1"));
	}
}
