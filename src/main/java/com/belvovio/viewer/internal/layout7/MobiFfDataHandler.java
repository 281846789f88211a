/*
 * Sends the ffData element to FormDataParser with the reader's XML reader and context and returns
 * true, while any other command text returns false.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;

final class MobiFfDataHandler extends ElementHandler
{
	private static final NameIndex ffDataKey =
	new NameIndex
	(
		"ffData"
	);

	@Override
	protected final boolean handleElement(String commandText, Reader2 reader)
	{
		switch (ffDataKey.indexOf(commandText))
		{
		case 0:
			FormDataParser.parseFormData(reader.getXmlReader(), reader.getContext());
			return true;
		default:
			return false;
		}
	}
}
