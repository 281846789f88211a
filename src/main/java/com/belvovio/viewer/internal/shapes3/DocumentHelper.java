package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.contenttypes.Relationship;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipCollection;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.ThemeOverridePart;

class DocumentHelper
{
	/**
	 * Clears the group editor and reads the theme override from the first theme override relationship, if any.
	 */
	static void initialize(ShapeGroupOwner shapeGroupOwner, SlideRenderContext context)
	{
		// Cleared first, so no earlier entries remain, even when there is no override
		// relationship.
		shapeGroupOwner.getGroupEditor().clear();

		final Relationship[] themePartRelations = context.getRelationships().getByType(ThemeOverridePart.relationshipType);

		// Only the first theme override relationship is read; any others are ignored.
		if (themePartRelations.length > 0)
		{
			final ThemeOverrideSerializer themeSerializer = new ThemeOverrideSerializer(themePartRelations[0].resolvePart(), context);
			themeSerializer.readThemeOverride(shapeGroupOwner);
		}
	}

	/**
	 * Refreshes the group editor and registers its mapped part in the relationships when the owner is grouped.
	 */
	static void updateSelection(ShapeGroupOwner shapeGroupOwner, RelationshipCollection relationships, SlideExportContext context)
	{
		// When the owner is not grouped, nothing is refreshed or registered.
		if (shapeGroupOwner.isGrouped())
		{
			GroupEditors.refresh(shapeGroupOwner.getGroupEditor(), context);
			relationships.getOrCreateByPart((RelationshipOwnerPart)context.getShapeImageMap().get_Item(shapeGroupOwner.getGroupEditor()));
		}
	}
}
