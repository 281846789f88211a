/*
 * Gives an embedded object's properties typed access over a shared ObjectList, keyed by field
 * numbers: 4112 holds the source, and 4113 to 4119 hold the display name, file name, source path,
 * visible, locked, display aspect and icon index. Getters cast what the container holds, and most
 * setters write straight through. Two values are parsed lazily and cached: package data from the
 * source storage's Ole10Native entry, and the icon-only field from raw field 4102. setSource
 * clears the package cache and refreshes field 826 from the storage's object info.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveOptions2;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.BinaryReader;
import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;
import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

public class EmbeddedObjectWrapper
{
	private ObjectList container;
	private IconOnlyField fileSource;
	private OlePackage packageData;

	EmbeddedObjectWrapper(ObjectList container)
	{
		this.container = container;
	}

	final void setLockedFlag(boolean value)
	{
		// Writes field 826, the one isLinked reads, only when the value differs from
		// AttributeSink.defaultValue(826); passing the default leaves whatever was stored before.
		setValueIfChanged(826, value);
	}

	private void refreshLockedFlag()
	{
		try
		{
			// Only a source that is an OleEmbeddedObject has object info to consult; a missing
			// record leaves field 826 unchanged.
			if (getStorageSource() != null)
			{
				ObjInfoRecord objInfo = ObjInfoRecord.read(getStorageSource().getStorage());
				if (objInfo != null)
					setLockedFlag(objInfo.isFlagSet());
			}
		}
		catch (Exception e)
		{
			// Checked exceptions are rethrown unchecked, so setSource can stay without a throws
			// clause.
			throw new RuntimeException(e);
		}
	}

	private Object getValue(int field)
	{
		return container.getItemAt(field);
	}

	private void setValueIfChanged(int field, Object value)
	{
		// value must not be null, because equals is called on it.
		if (!value.equals(AttributeSink.defaultValue(field)))
			container.set(field, value);
	}

	private void setValue(int field, Object value)
	{
		container.set(field, value);
	}

	public String getFileNameFromSource() throws Exception
	{
		// Applies only to linked objects. The icon name of an icon-only file source is tried
		// first, then the native data of a storage source, and otherwise the result is an empty
		// string.
		if (isLinked())
		{
			if (this.getFileSource() != null && this.getFileSource().isIconOnly() && this.getFileSource().getIconName() != null)
				return this.getFileSource().getIconName();

			OleEmbeddedObject source = ArchiveUtil.tryCast(getSource(), OleEmbeddedObject.class);
			if (source != null && source.hasNativeData())
				return source.getNativeData();
		}

		return "";
	}

	public String getLegacyDisplayName() throws Exception
	{
		IFontDescriptor source = getSource();
		if (source != null)
			return source.getGlyphName(getDisplayName());
		return "";
	}

	public String getLegacyString() throws Exception
	{
		IFontDescriptor source = getSource();
		if (source != null)
			return source.getPostScriptName();
		return "";
	}

	public String getDisplayName()
	{
		IFontDescriptor source = getSource();
		// An embeddable source supplies the normalized family name; otherwise the stored field
		// 4113 is returned.
		if (source != null && source.isEmbeddable())
			return Format4CharMap.normalize(source.getFamilyName());

		return (String) this.getValue(4113);
	}

	public void setDisplayName(String value)
	{
		ArchiveUtil.checkNotNull(value, "value");

		setValue(4113, value);
	}

	public boolean isFileNameEmpty() throws Exception
	{
		return StringUtils.isNullOrEmpty(this.getFileName());
	}

	public String getFileName() throws Exception
	{
		String fileName = (String) getValue(4114);
		// The stored name is replaced by the package's file name only when it is non-empty and the
		// package holds no content bytes; a null or empty stored name is returned as it is.
		if (!StringUtils.isNullOrEmpty(fileName))
		{
			final OlePackage packageData = getPackageData();
			if (packageData != null && packageData.isLinkedContent())
				fileName = packageData.getFileName();
		}

		return fileName;
	}

	public void setFileName(String value)
	{
		ArchiveUtil.checkNotNull(value, "value");

		setValue(4114, value);
	}

	public String getSourcePath()
	{
		return (String) getValue(4115);
	}

	public void setSourcePath(String value)
	{
		ArchiveUtil.checkNotNull(value, "value");

		setValue(4115, value);
	}

	public boolean isVisible()
	{
		return (Boolean) getValue(4116);
	}

	public void setVisible(boolean value)
	{
		setValue(4116, value);
	}

	public boolean isLinked()
	{
		return (Boolean) getValue(826);
	}

	public boolean isLocked()
	{
		return (Boolean) getValue(4117);
	}

	public void setLocked(boolean value)
	{
		setValue(4117, value);
	}

	final ArchiveOptions2 getClassIdValue()
	{
		IFontDescriptor source = getSource();
		if (source != null)
			return new ArchiveOptions2(source.getFamilyName());

		return ArchiveOptions2.EMPTY;
	}

	public OlePackage getPackageData() throws Exception
	{
		// Parsing happens at most once per source, and only when the display name passes
		// StringUtil.equalsText with the current culture's compare options and the source is an
		// OleEmbeddedObject.
		if (packageData == null &&
			StringUtil.equalsText(getDisplayName(), Culture.current().compareOptions) &&
			getSource() instanceof OleEmbeddedObject)
		{
			final OleEmbeddedObject source = (OleEmbeddedObject) getSource();

			// The package is cached even when no Ole10Native entry exists; its fields then stay
			// null.
			packageData = new OlePackage(source);

			Ole10NativeEntry ole10Native = Ole10NativeEntry.read(source.getStorage());
			if (ole10Native != null)
			{
				// Package strings are read with code page 1251; the nested finally blocks close
				// the reader before the stream.
				final CharsetInfo stringReader = CharsetInfo.forCodePage(1251);

				final ByteBuffer2 stream = new ByteBuffer2(ole10Native.getData());
				try
				{
					final BinaryReader reader = new BinaryReader(stream, stringReader);
					try
					{
						packageData.read(reader);
					}
					finally
					{
						reader.close();
					}
				}
				finally
				{
					stream.close();
				}
			}
		}

		return packageData;
	}

	public EmbeddedObject getEmbeddedObject() throws Exception
	{
		IFontDescriptor source = getSource();

		// A source that is already an EmbeddedObject is returned directly.
		EmbeddedObject object = ArchiveUtil.tryCast(source, EmbeddedObject.class);
		if (object != null)
			return object;

		OleEmbeddedObject storage = ArchiveUtil.tryCast(source, OleEmbeddedObject.class);
		if (storage != null)
		{
			// The parsed object replaces the source in field 4112 through setValue rather than
			// setSource, so later calls take the first branch, and the package cache and field 826
			// are left as they were.
			object = EmbeddedObject.create(storage.getStorage());
			if (object != null)
				setValue(4112, object);

			return object;
		}

		return null;
	}

	final IFontDescriptor getSource()
	{
		return (IFontDescriptor) getValue(4112);
	}

	final void setSource(IFontDescriptor value)
	{
		if (value == null)
			throw new NullPointerException("Value cannot be null.\r\nParameter name: value");

		setValue(4112, value);
		// The cached package was parsed from the previous source and would be stale.
		packageData = null;

		refreshLockedFlag();
	}

	final OleEmbeddedObject getStorageSource()
	{
		return ArchiveUtil.tryCast(getSource(), OleEmbeddedObject.class);
	}

	final SpreadsheetPart getStreamSource()
	{
		return ArchiveUtil.tryCast(getSource(), SpreadsheetPart.class);
	}

	final void setDisplayMode(int value)
	{
		// Writes field 267, while getDisplayMode reads field 4118, the field setDisplayAspect
		// writes.
		setValue(267, value);
	}

	final int getDisplayMode()
	{
		return (Integer) getValue(4118);
	}

	final void setDisplayAspect(int value)
	{
		setValue(4118, value);
	}

	final boolean isEmptyObject() throws Exception
	{
		if (isFileNameEmpty() && getSource() == null)
			return true;

		return false;
	}

	final boolean hasPackageData() throws Exception
	{
		// A non-empty file name returns true without parsing package data.
		if (!isFileNameEmpty() || getPackageData() != null)
			return true;

		return false;
	}

	final int getIconIndex()
	{
		return (Integer) getValue(4119);
	}

	final void setIconIndex(int value)
	{
		setValue(4119, value);
	}

	private IconOnlyField getFileSource() throws Exception
	{
		// Parsed once from raw field 4102 and cached; null is returned whenever the cached field
		// is not icon-only.
		if (fileSource == null)
		{
			byte[] data = (byte[]) container.getRawValue(4102);
			fileSource = new IconOnlyField(data);
		}

		if (fileSource.isIconOnly())
			return fileSource;

		return null;
	}
}
