/*
 * Holds properties keyed by small integer kinds in a list whose format is a view of a parent bag,
 * so lookups can fall back to the parent's list. The public constructor makes a fresh default bag
 * from createDefault, which fills kinds 0 to 7, and inherits from it. Kind 4 is a frame marker:
 * when it is set, or when a parent is assigned, the parent's frame properties are added into it.
 * copy clones memberwise, then swaps in a new property list and copies of kinds 4 to 7.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.IntList;
import com.belvovio.viewer.internal.crypto.internal.Shading3;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

/*
 * Holds numbered properties that inherit the properties of a parent bag
 */
final class PropertyBag4 implements Cloneable
{
	private PropertyBag4()
	{
	}

	PropertyBag4(DocumentModel workspace)
	{
		// Each bag built this way gets its own default parent, holding the same starting values
		// for kinds 0 to 7.
		this.inheritFrom(PropertyBag4.createDefault(workspace));
	}

	final void inheritFrom(PropertyBag4 parentScheme)
	{
		this.properties.setFormat(new PropertyBagView(parentScheme));
		this.parent = parentScheme;

		// This runs after parent is assigned because inheritFrame reads the parent's kind 4 value.
		this.inheritFrame((Marker) this.getProperty(4));
	}

	final PropertyBag4 copy()
	{
		PropertyBag4 copy = (PropertyBag4) memberwiseClone();
		// memberwiseClone is shallow and leaves the copy sharing this bag's list and values, so
		// the list is replaced and kinds 4 to 7 are replaced with results of their own copy
		// methods.
		copy.properties = properties.reverse();

		Marker frame = (Marker) getProperty(4);
		if (frame != null)
			copy.setProperty(4, frame.copy());

		ShapeAttributes borders = (ShapeAttributes) getProperty(5);
		if (borders != null)
			copy.setProperty(5, borders.deepCopy());

		RenderSettings listLevel = (RenderSettings) getProperty(6);
		if (listLevel != null)
			copy.setProperty(6, listLevel.copy());

		Shading3 shadingMap = (Shading3) getProperty(7);
		if (shadingMap != null)
			copy.setProperty(7, PropertyHolder.copyMap(shadingMap));

		return copy;
	}

	/*
	 * Sets the local property
	 */
	final void setProperty(int kind, Object value)
	{
		properties.setItem(kind, value);

		// Setting a frame merges the parent's frame properties into it; a null frame is skipped.
		if (kind == 4)
			this.inheritFrame((Marker) value);
	}

	final void removeProperty(int kind)
	{
		properties.remove(kind);
	}

	/*
	 * Gets the local property if present and existing settings if not
	 */
	final Object getLocalProperty(int kind)
	{
		return properties.getItem(kind);
	}

	/*
	 * Gets the local property if present and null otherwise
	 */
	final Object getProperty(int kind)
	{
		return properties.peekItem(kind);
	}

	/*
	 * Gets the property from the base style
	 */
	final Object getInheritedProperty(int kind)
	{
		return (Object) properties.getFormat().getStyleBase().getItem(kind);
	}

	/*
	 * Determines whether the property is present
	 */
	final boolean hasProperty(int kind)
	{
		return properties.hasItem(kind);
	}

	/*
	 * Determines whether the current object has any custom properties defined in itself
	 */
	final boolean hasCustomSettings()
	{
		Marker frame = (Marker) getProperty(4);
		// A frame that is present and holds settings counts as a custom setting.
		if (frame != null && !frame.isEmpty())
			return true;

		// Kinds 0, 4 and 7 are always passed to matchesIndices; kind 5 is added only when the
		// borders are absent or report isDefault.
		IntList basicPropertyIndices = new IntList();
		basicPropertyIndices.add(0);
		basicPropertyIndices.add(4);
		basicPropertyIndices.add(7);

		ShapeAttributes borders = (ShapeAttributes) getProperty(5);
		if (borders == null || borders.isDefault())
			basicPropertyIndices.add(5);

		if (properties.matchesIndices(basicPropertyIndices.toArray(), null))
			return true;

		// Any shading key other than the one fixed key string counts as a custom setting.
		Shading3 shadingMap = (Shading3) getProperty(7);
		if (shadingMap != null)
		{
			for (String key : (Iterable<String>) shadingMap.getKeys())
			{
				if (!StringUtils.areEqual(key, "{C3380CC4-5D6E-409C-BE32-E72D297353CC}"))
					return true;
			}
		}

		return false;
	}

	private void inheritFrame(Marker value)
	{
		if (value == null)
			return;

		Marker parentValue = (Marker) this.parent.getProperty(4);
		if (parentValue != null)
			value.getProperties().addAll(parentValue.getProperties());
	}

	private static PropertyBag4 createDefault(DocumentModel workspace)
	{
		final int UniversalValueOfPosition = 0;
		final int UniversalValueOfHeadedPosition = -1;

		boolean useCompatibilityMode = LayoutUtils.isLegacyVersion(workspace);

		PropertyBag4 newScheme = new PropertyBag4();
		newScheme.setProperty(0, UniversalValueOfPosition);
		newScheme.setProperty(1, UniversalValueOfHeadedPosition);
		// Kind 2 is true unless the workspace is a legacy version.
		newScheme.setProperty(2, !useCompatibilityMode);
		newScheme.setProperty(3, Boolean.FALSE);
		// Storing null for kind 4 calls inheritFrame(null), which returns at once, so the
		// parentless default bag never reads a parent.
		newScheme.setProperty(4, null);
		newScheme.setProperty(5, null);
		newScheme.setProperty(6, null);
		newScheme.setProperty(7, null);

		return newScheme;
	}

	private PropertyBag4 parent;
	private IndexedList2 properties = new PropertyCollection2();

	private Object memberwiseClone()
	{
		try
		{
			return this.clone();
		}
		catch (CloneNotSupportedException ce)
		{
			// Object.clone only throws this when Cloneable is missing, and this class declares it;
			// the checked exception is rethrown unchecked.
			throw new IllegalStateException(ce);
		}
	}

	/*
	 * Gives access to the properties of a parent bag
	 */
	final static class PropertyBagView implements HierarchicalStyle, Cloneable
	{
		private PropertyBag4 parent;

		public PropertyBagView(PropertyBag4 ct)
		{
			parent = ct;
		}

		@Override
		public final IndexedList2 getStyleBase()
		{
			// A view with no parent bag has no style base.
			if (parent != null)
				return parent.properties;
			return null;
		}

		@Override
		public final HierarchicalStyle getParent()
		{
			// The clone gets its own copy of the parent bag from copy; a null parent stays null.
			PropertyBagView copy = (PropertyBagView) memberwiseClone();
			if (parent != null)
				copy.parent = parent.copy();
			return copy;
		}

		private Object memberwiseClone()
		{
			try
			{
				return this.clone();
			}
			catch (CloneNotSupportedException ce)
			{
				throw new IllegalStateException(ce);
			}
		}
	}
}
