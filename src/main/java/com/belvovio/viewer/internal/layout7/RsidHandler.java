/*
 * When the field's string token is \rsid, parses the integer that follows and adds it to the rsids
 * collection of the document model.
 */
package com.belvovio.viewer.internal.layout7;

final class RsidHandler extends ContextHandler
{
	private Registrar document;

	public RsidHandler(Registrar document)
	{
		super(document);
		this.document = document;
	}

	@Override
	final void processField(TokenBuffer fieldData) throws Exception
	{
		if ("\\rsid".equals(fieldData.readString()))
		{
			document.getModel().getRelations().rsids.add(fieldData.parseInt());
		}
	}
}
