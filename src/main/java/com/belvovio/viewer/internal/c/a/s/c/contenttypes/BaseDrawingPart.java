/*
 * Adapts the part parser to drawing parts: it narrows the base getters to concrete part types and,
 * around parsing and writing, lends the source part's relationships to the target part. The saved
 * relationships live in one field, so parseContent must be followed by markDirty, and beginWrite
 * by endWrite, before the other pair starts, or the first saved set is lost.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

public abstract class BaseDrawingPart extends PartParser
{
	/**
	 * Holds the target part's own relationships while the source part's relationships stand in for
	 * them; null until parseContent or beginWrite runs.
	 */
	private RelationshipCollection savedRef;

	protected AbstractPartReference getDrawingPart()
	{
		return (AbstractPartReference) super.getPartInfo();
	}

	protected PackageItem getVmlPart()
	{
		return (PackageItem) super.getPartType();
	}

	protected final RelationshipOwnerPart getSourcePart()
	{
		return (RelationshipOwnerPart) super.getPackagePart();
	}

	/**
	 * Initializes a new instance of the class.
	 * 
	 * @param root
	 *            The root.
	 * @param drawingPart
	 *            The drawing part.
	 */
	protected BaseDrawingPart(RelationshipOwnerPart root, AbstractPartReference drawingPart)
	{
		super(root, drawingPart);
	}

	protected BaseDrawingPart(RelationshipOwnerPart root, PackageItem vmlPart)
	{
		super(root, vmlPart);
	}

	/// <summary>
	/// Parses the content.
	/// </summary>
	@Override
	protected void parseContent(String... schemaFiles)
	{
		SchemaBoundType type = (SchemaBoundType) getSourcePart().getContentType();
		// The final flag is true only when the source part's content type string equals the VML
		// drawing type.
		super.parse(((SchemaBoundType) getSourcePart().getContentType()).getSchemaValidator(), type.getSettings(), type.getContentType(), type.isEmbeddedOnly(),
			"application/vnd.openxmlformats-officedocument.vmlDrawing".equals(getSourcePart().getContentType().getContentType()));
		savedRef = getDrawingPart().getRelationships();
		getDrawingPart().setRelationships(getSourcePart().getRelationships());
	}

	/// <summary>
	/// Restores the relationships saved before parsing.
	/// </summary>
	@Override
	protected void markDirty()
	{
		super.markDirty();
		getDrawingPart().setRelationships(savedRef);
	}

	/// <summary>
	/// Writes this instance.
	/// </summary>
	@Override
	protected void beginWrite()
	{
		super.beginWrite();
		savedRef = getVmlPart().getRelationships();
		getVmlPart().setRelationships(getSourcePart().getRelationships());
	}

	@Override
	protected void endWrite()
	{
		super.endWrite();
		getVmlPart().setRelationships(savedRef);
	}

	/**
	 * Returns the source part through super, so this override does not call itself.
	 */
	@Override
	protected PackagePart getPackagePart()
	{
		return getSourcePart();
	}

	@Override
	protected PartBase getPartType()
	{
		return getVmlPart();
	}

	@Override
	protected PackageMarker getPartInfo()
	{
		return getDrawingPart();
	}
}
