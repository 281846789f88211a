/*
 * An XMP schema registered with the xmpMM prefix and its namespace URI. setProperty looks up the
 * name in a fixed list and routes DocumentID, InstanceID and OriginalDocumentID to their own
 * setters. It rejects DerivedFrom and hands every other name to the base class.
 */
package com.belvovio.viewer.internal.core.library.sdk.imaging.xmpmm;

import com.belvovio.viewer.internal.core.library.sdk.errors.FontFormatException2;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;

public final class XmpMediaManagementSchema extends com.belvovio.viewer.internal.engine.shared.platform.core.xmp.XmpSerializable
{
	/**
	 * The order of these names must match the case numbers in setProperty, since each case is a
	 * position in this list.
	 */
	private final static StringIndexMap PROPERTY_NAMES = new StringIndexMap("xmpMM:DerivedFrom", "xmpMM:DocumentID", "xmpMM:InstanceID", "xmpMM:OriginalDocumentID");

	public XmpMediaManagementSchema()
	{
		super("xmpMM", "http://ns.adobe.com/xap/1.0/mm/");
	}

	@Override
	public void setProperty(String propertyName, String propertyValue)
	{
		switch (PROPERTY_NAMES.indexOf(propertyName))
		{
		// DerivedFrom cannot be set as a plain string, so this throws FontFormatException2.
		case 0:
			throw new FontFormatException2("Use index operator to assign the value.");

		case 1:
			setDocumentId(propertyValue);
			return;

		case 2:
			setInstanceId(propertyValue);
			return;

		case 3:
			setOriginalDocumentId(propertyValue);
			return;
		}

		// Any name not matched by cases 0 to 3 falls through to the base class.
		super.setProperty(propertyName, propertyValue);
	}


	public final void setDocumentId(String value)
	{
		setValue(XmpMediaManagementNames.DOCUMENT_ID, value);
	}


	public final void setInstanceId(String value)
	{
		setValue(XmpMediaManagementNames.INSTANCE_ID, value);
	}


	public final void setOriginalDocumentId(String value)
	{
		setValue(XmpMediaManagementNames.ORIGINAL_DOCUMENT_ID, value);
	}

}
