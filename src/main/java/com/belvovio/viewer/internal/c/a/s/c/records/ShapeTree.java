/*
 * An EscherContainer whose header type is set to 1033 on construction, with lookups that find a
 * direct child by an id. Each find method scans getChildren() in order and considers only certain
 * child classes. It pulls an atom or data object from each such child and returns the first whose
 * id equals the argument, or null when none does. Nested children are not searched.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

public class ShapeTree extends EscherContainer
{
	public ShapeTree()
	{
		getHeader().setType(1033);
	}

	public IntRecord getOptionsRecord()
	{
		// Casts whatever findChildValue returns for 1034; a child of another class there raises
		// ClassCastException.
		return (IntRecord) findChildValue(1034);
	}


	public ByteRecord findRecordById(long id)
	{
		ByteRecord retVal;
		for (int i = 0; i < getChildren().size(); i++)
		{
			// Children that are not ByteRecord become null and are skipped, as are those without
			// an atom.
			retVal = getChildren().get_Item(i) instanceof ByteRecord ? (ByteRecord) getChildren().get_Item(i) : null;

			if (retVal != null)
			{
				if (retVal.getAtom() != null && retVal.getAtom().getId() == id)
				{
					return retVal;
				}
			}
		}
		return null;
	}

	public ShapeOptionsContainer findPictureById(long id)
	{
		ShapeOptionsContainer retVal = null;
		for (int i = 0; i < getChildren().size(); i++)
		{
			retVal = null;
			// Three child kinds each supply their ShapeOptionsContainer through a different
			// getter. The match is on the shape id of its shape properties, and children lacking
			// options or properties are skipped.
			if (getChildren().get_Item(i) instanceof ResourceEntry || getChildren().get_Item(i) instanceof ObjectListRecord || getChildren().get_Item(i) instanceof SlideListContainer2)
			{
				if (getChildren().get_Item(i) instanceof ResourceEntry)
				{
					retVal = ((ResourceEntry) getChildren().get_Item(i)).getShapeOptions();
				}
				else if (getChildren().get_Item(i) instanceof ObjectListRecord)
				{
					retVal = ((ObjectListRecord) getChildren().get_Item(i)).getBrushObject();
				}
				else if (getChildren().get_Item(i) instanceof SlideListContainer2)
				{
					retVal = ((SlideListContainer2) getChildren().get_Item(i)).getSlideList();
				}

				if (retVal != null)
				{
					ShapeAtomRecord atom = retVal.getShapeProperties();
					if (atom != null)
					{
						if (atom.getShapeId() == id)
						{
							return retVal;
						}
					}
				}
			}
		}
		return null;
	}

	public EscherContainer findAutoShapeById(long id)
	{
		ShapeAtomRecord atom;
		for (int i = 0; i < getChildren().size(); i++)
		{
			// Both DocumentSettingsRecord and ShapeContainer2 count as auto shapes; the first
			// reads its atom from getFirstSubRecord, the second from getShapeAtom.
			if (getChildren().get_Item(i) instanceof DocumentSettingsRecord)
			{
				DocumentSettingsRecord shapeContainer = (DocumentSettingsRecord) getChildren().get_Item(i);
				atom = shapeContainer.getFirstSubRecord();
				if (atom != null)
				{
					if (atom.getShapeId() == id)
					{
						return shapeContainer;
					}
				}
			}
			else if (getChildren().get_Item(i) instanceof ShapeContainer2)
			{
				ShapeContainer2 shapeContainer = (ShapeContainer2) getChildren().get_Item(i);
				atom = shapeContainer.getShapeAtom();
				if (atom != null)
				{
					if (atom.getShapeId() == id)
					{
						return shapeContainer;
					}
				}
			}
		}
		return null;
	}

	public EscherContainer findGroupById(long id)
	{
		for (int i = 0; i < getChildren().size(); i++)
		{
			if (getChildren().get_Item(i) instanceof GroupShape)
			{
				GroupShape shapeContainer = (GroupShape) getChildren().get_Item(i);
				ShapeAtomRecord atom = shapeContainer.getShapeAtom();
				if (atom != null)
				{
					if (atom.getShapeId() == id)
					{
						return shapeContainer;
					}
				}
			}
		}
		return null;
	}

	public EscherContainer findConnectorById(long id)
	{
		for (int i = 0; i < getChildren().size(); i++)
		{
			if (getChildren().get_Item(i) instanceof ExtendedContainer2)
			{
				ExtendedContainer2 shapeContainer = (ExtendedContainer2) getChildren().get_Item(i);
				// Connectors are matched on the atom returned by getLeftAtom.
				ShapeAtomRecord atom = shapeContainer.getLeftAtom();
				if (atom != null)
				{
					if (atom.getShapeId() == id)
					{
						return shapeContainer;
					}
				}
			}
		}
		return null;
	}

	public GroupContainer findNodeById(long id)
	{
		GroupContainer retVal;
		for (int i = 0; i < getChildren().size(); i++)
		{
			retVal = getChildren().get_Item(i) instanceof GroupContainer ? (GroupContainer) getChildren().get_Item(i) : null;

			if (retVal != null)
			{
				// Nodes match on their data object's id rather than on a shape atom.
				if (retVal.getDataObject() != null && retVal.getDataObject().getId() == id)
				{
					return retVal;
				}
			}
		}
		return null;
	}
}
