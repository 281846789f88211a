package com.belvovio.viewer.internal.visio;

class ForeignDataLoader extends ElementLoader
{
	private ForeignData foreignData;

	public ForeignDataLoader(ForeignData foreignData, ReadContext parent)
	{
		super(foreignData.getNode(), parent);
		this.foreignData = foreignData;
	}

	@Override
	protected void parseContent() throws Exception
	{
		ValueHolder keyHolder = new ValueHolder();
		keyHolder.setValue("");
		// Only "Rel" entries trigger loading, and every other key is skipped.
		while (this.attributes.scan(keyHolder, this.getSource().getText()))
		{
			if ("Rel".equals(keyHolder.getValue()))
			{
				this.loadImageRelation();
			}
		}
	}

	@Override
	protected void beforeParse() throws Exception
	{
		// Each attribute falls back to the current value when absent. Flag and image types go
		// through their names, so the default is given as text.
		this.foreignData.setForeignType(DrawingUtils.parseObjectFlag(
			this.getAttributes().getText("ForeignType",
				DrawingUtils.objectFlagName(this.foreignData.getForeignType()))));
		this.foreignData.setObjectType(this.getAttributes().getInteger("ObjectType",
			this.foreignData.getObjectType()));
		this.foreignData.setShowAsIcon(this.getAttributes().getFlag("ShowAsIcon",
			this.foreignData.getShowAsIcon()));
		this.foreignData.setObjectWidth(this.getAttributes().getNumber("ObjectWidth",
			this.foreignData.getObjectWidth()));
		this.foreignData.setObjectHeight(this.getAttributes().getNumber("ObjectHeight",
			this.foreignData.getObjectHeight()));
		this.foreignData.setMappingMode(this.getAttributes().getInteger("MappingMode",
			this.foreignData.getMappingMode()));
		this.foreignData.setExtentX(this.getAttributes().getNumber("ExtentX",
			this.foreignData.getExtentX()));
		this.foreignData.setExtentY(this.getAttributes().getNumber("ExtentY",
			this.foreignData.getExtentY()));
		this.foreignData.setCompressionType(
			DrawingUtils.parseImageCode(this.getAttributes().getText("CompressionType",
				DrawingUtils.imageTypeName(this.foreignData.getCompressionType()))));
		this.foreignData.setCompressionLevel(this.getAttributes().getNumber("CompressionLevel",
			this.foreignData.getCompressionLevel()));
	}

	@Override
	protected void registerHandlers() throws Exception
	{
		this.getHandlers().register("Rel", new ElementHandler[]{new ElementHandler(this, "LoadImage")});
	}

	public void loadImageRelation() throws Exception
	{
		// A missing r:id is stored as an empty string. When no foreign data matches the id, only
		// the relation id is set.
		String id = this.getAttributes().getText("r:id", "");
		this.foreignData.setRelationId(id);
		ForeignData relation = this.getAttributes().findForeignData(id);
		if (relation == null)
			return;
		this.foreignData.setImageData(relation.getImageData());
		this.foreignData.setImageFormat(relation.getImageFormat());
		this.foreignData.setObjectBytes(relation.getObjectData());
		this.foreignData.setObjectSourceFullName(relation.getObjectSourceFullName());
		this.foreignData.setValue(relation.getImageData());
		this.foreignData.setImageType(relation.getImageType());

		// The object-bytes setters receive the relation's own array. patchObjectHeader then
		// changes that array in place, so the object fields set from it may also see the change.
		if (relation.getObjectData() != null)
		{
			this.foreignData.setObjectSource(relation.getObjectData());

			// The patch runs only for names containing ".doc" and data longer than 0x1000 bytes.
			// That length covers the highest index written, 0x45F.
			if (relation.getObjectSourceFullName() != null &&
				relation.getObjectSourceFullName().indexOf(".doc") != -1 &&
				relation.getObjectData().length > 0x1000)
			{
				patchObjectHeader(relation.getObjectData());
			}

			this.foreignData.setObjectPatched(relation.getObjectData());
		}
	}


	/**
	 * Overwrites fixed header bytes of an embedded .doc object in place.
	 */
	private void patchObjectHeader(byte[] bytes)
	{
		// All indices written here stay below 0x1000, so the caller's length check keeps them in
		// range.
		bytes[0x451] = (byte)0x09;
		bytes[0x452] = (byte)0x02;
		bytes[0x458] = (byte)0xC0;
		bytes[0x45F] = (byte)0x46;
	}
}
