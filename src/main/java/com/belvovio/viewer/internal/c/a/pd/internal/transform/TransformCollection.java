package com.belvovio.viewer.internal.c.a.pd.internal.transform;

import com.belvovio.viewer.internal.c.a.pd.internal.values.TransformProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.values.ComputedValue;
import com.belvovio.viewer.internal.c.a.pd.internal.style3.StyleNode;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FormatException2;
import com.belvovio.viewer.internal.c.a.pd.internal.typeutils.TypeHelper;

import java.util.Iterator;

/**
 * Contains collection of transformations.
 */
public class TransformCollection
{
	///#region Properties

	private GenericList<TransformEntry> entries;
	public GenericList<TransformEntry> getEntries()
	{
		return entries;
	}
	private void setEntries(GenericList<TransformEntry> value)
	{
		entries = value;
	}

	///#endregion Properties


	///#region Constructor

	/**
	 * Initializes a new instance of the 
	 * {@link TransformCollection} 
	 * class.
	 */
	private TransformCollection(GenericList<TransformEntry> entries)
	{
		setEntries(entries);
	}

	///#endregion Constructor


	///#region Static Methods

	/**
	 * Parses the specified style node and return {@link TransformCollection} object.
	 */
	public static TransformCollection parse(StyleNode node)
	{
		ComputedValue value = node.getComputedValue(242);
		// Returns null, not an empty collection, when the node has no computed value for this
		// property or its item list is empty (size equal to the default int, zero).
		if(value == null || value.getItems() == null || value.getItems().size() == (int)TypeHelper.getDefault(int.class))
		{
			return null;
		}

		GenericList<TransformEntry> entries = new GenericList<TransformEntry>();
		
		Iterator iterator = value.getItems().iterator();
		try
		{
			while (iterator.hasNext())
			{
				// Items that are not TransformProperty instances come back null from tryCast and
				// are skipped.
				TransformProperty property = TypeHelper.tryCast((ComputedValue)iterator.next(), TransformProperty.class);
				// An item with no Border, no values array and an amount equal to the default
				// float is dropped. For example, amount 0 is skipped and amount 0.5 is
				// kept.
				if (property == null || (property.getValue() == null && property.getAmount() == (float)TypeHelper.getDefault(float.class) && property.getValues() == null)) {
					continue;
				}

				// An id not listed in mapPropertyId throws FormatException2 and aborts the whole
				// parse. Kept entries follow the order of the computed items.
				int type = mapPropertyId(property.getPropertyId());
				entries.addItem(new TransformEntry(type, property.getValue(), property.getAmount(), property.getValues()));
			}
		}
		finally
		{
			// Runs on normal exit and on that exception, so a disposable iterator is always
			// released.
			if (TypeHelper.isInstance(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}

		return new TransformCollection(entries);
	}

	/**
	 * Maps the id of a transform function property to its {@link TransformType} value.
	 */
	private static int mapPropertyId(int id)
	{
		// Each recognised id maps to exactly one TransformType constant. Any other id throws
		// rather than falling back to a default type.
		switch (id)
		{
			case 243 :
				return TransformType.ROTATE;
			case 244 :
				return TransformType.SCALE_X;
			case 245 :
				return TransformType.SCALE_Y;
			case 251 :
				return TransformType.SCALE_Z;
			case 246 :
				return TransformType.SKEW_X;
			case 247 :
				return TransformType.SKEW_Y;
			case 248 :
				return TransformType.TRANSLATE_X;
			case 249 :
				return TransformType.TRANSLATE_Y;
			case 250 :
				return TransformType.TRANSLATE_Z;
			case 278 :
				return TransformType.MATRIX;
			default:
				throw new FormatException2("Invalid property id");
		}
	}

	///#endregion Static Methods
}
