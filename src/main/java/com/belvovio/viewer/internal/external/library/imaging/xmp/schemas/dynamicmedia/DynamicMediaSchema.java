/*
 * Sorts Dynamic Media properties by key: after rejecting a null or empty key, it looks up the
 * normalized key in a fixed index, stores matches as integer or boolean values, and passes every
 * other key to the base schema.
 */
package com.belvovio.viewer.internal.external.library.imaging.xmp.schemas.dynamicmedia;

import com.belvovio.viewer.internal.external.library.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.xmp3.XmpSchema;

public final class DynamicMediaSchema extends XmpSchema
{
	private static final StringIndex keys = new StringIndex("xmpDM:audioSampleRate", "");

	/** 
	 Initializes a new instance of Dynamic Media schema.
	*/
	public DynamicMediaSchema()
	{
		super("", "http://ns.adobe.com/xmp/1.0/DynamicMedia/");
	}

	@Override
	public void addValue(String key, String value)
	{
		if (StringHelper.isNullOrEmpty(key))
		{
			throw new ArgumentNullException("key", "DynamicMedia property could not be null");
		}

		// Only the lookup uses the normalized key; the setters below still store the key exactly
		// as the caller passed it.
		switch (keys.indexOf(StringHelper.normalize(key)))
		{
			case 0:
				this.setXmpInteger(key, value);
				break;
			case 1:
				this.setXmpBoolean(key, value);
				break;
			// Any other index falls through to the inherited generic handling unchanged.
			default:
				super.addValue(key, value);
				break;
		}
	}
}
