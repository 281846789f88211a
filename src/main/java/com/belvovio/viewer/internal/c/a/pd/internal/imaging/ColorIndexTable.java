package com.belvovio.viewer.internal.c.a.pd.internal.imaging;

import com.belvovio.viewer.internal.c.a.pd.internal.core.CgmDataReader;
import com.belvovio.viewer.internal.c.a.pd.internal.core.Command;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.CloneableBase;

public class ColorIndexTable extends Command
{
	private ColorIndexEntry[] entries;

	/**
	 Gets table entries
	*/
	public ColorIndexEntry[] getEntries(){
		return entries;
	}

	public static class ColorIndexEntry extends CloneableBase
	{
		public int index;
		public String label;

		public void copyTo(ColorIndexEntry dest)
		{
			dest.index = index;
			dest.label = label;
		}

		/**
		 Creates a new object that is a copy of the current instance.
		 <p>
		 the new object
		 {@link Object} that is a copy of this instance.
		*/
		public ColorIndexEntry copy(){
			ColorIndexEntry entry = new ColorIndexEntry();
			copyTo(entry);
			return entry;
		}

		/**
		 Implements ICloneable interface method
		 @return Returns a copy of ColorIndexEntry
		*/
		@Override
		public Object clone(){
			return copy();
		}

		/**
		 Checks if two entries contains same data
		 @param other Another entry
		 @return true if entries are same, false otherwise
		*/
		private boolean matches(ColorIndexEntry other){
			return other.index == index && ObjectHelper.areEqual(other.label, label);
		}

		/**
		 Determines whether the specified object is equal to the current object.
		 <p>
		 true if the specified object is equal to the current object; otherwise false  the object to compare with the current object.
		 Determines whether the specified object is equal to the current object.
		*/
		@Override
		public boolean equals(Object obj)
		{
			assert obj != null;
			if (ObjectHelper.referenceEquals(null, obj))
				return false;

			if (ObjectHelper.referenceEquals(this, obj))
				return true;

			if (!(obj instanceof ColorIndexEntry))
				return false;

			return matches((ColorIndexEntry)obj);
		}

		/**
		 Checks if two entries contains same data
		 @param a First entry
		 @param b Second entry
		 @return true if entries are same, false otherwise
		*/
		public static boolean sameEntry(ColorIndexEntry a, ColorIndexEntry b){
			return a.equals(b);
		}

		/**
		 Implements ICloneable interface method
		 @return Returns a copy of ColorIndexEntry
		*/
		@Override
		public Object Clone(){
			return copy();
		}

		/**
		 Implements ICloneable interface method
		 @param target Cloned chunk
		*/
		@Override
		public void CloneTo(Object target){
			copyTo((ColorIndexEntry)target);
		}
	}

	/**
	 Reads ColorIndexTable data
	 @param cdr CgmDataReader instance
	 @return ColorIndexTable instance
	*/
	public static ColorIndexTable read(CgmDataReader cdr){
		ColorIndexTable colorIndexTable = new ColorIndexTable();
		GenericList<ColorIndexTable.ColorIndexEntry> entries = new GenericList<ColorIndexTable.ColorIndexEntry>();

		while (!cdr.isAtEnd()){
			ColorIndexTable.ColorIndexEntry entry = new ColorIndexTable.ColorIndexEntry();
			entry.index = cdr.createIntegerReader().getValue();
			entry.label = cdr.readString();
			entries.addItem(entry.copy());
		}

		colorIndexTable.entries = (ColorIndexEntry[])entries.toArray(new ColorIndexEntry[0]);

		return colorIndexTable;
	}

	/**
	 Initializes new instance of ColorIndexTable
	*/
	public ColorIndexTable()
	{
		super(1, 14);
	}
}
