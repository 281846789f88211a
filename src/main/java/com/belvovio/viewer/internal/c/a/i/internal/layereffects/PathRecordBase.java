package com.belvovio.viewer.internal.c.a.i.internal.layereffects;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.layers.PsdBlock;
import com.belvovio.viewer.internal.c.a.i.internal.shapes.PathData;
import com.belvovio.viewer.internal.core.api.imaging.vectors.paths.records.PathContainer;
import com.belvovio.viewer.internal.core.api.imaging.vectors.paths.records.PathRecord;

/// <summary>
/// Base class for resource blocks which contain vector path data.
/// </summary>
public abstract class PathRecordBase extends PsdBlock implements PathContainer
{
	/**
	 * All path state lives in core. The accessors below only delegate to it, and both the length
	 * and the written payload come from core.
	 */
	private final PathData core;
	private byte[] originalData;

	/**
	 * Snapshots the serialization of the empty path data, so isModified stays false until
	 * something changes.
	 */
	protected PathRecordBase()
	{
		core = new PathData();
		saveOriginal();
	}

	protected PathRecordBase(byte[] data)
	{
		// The given array itself becomes the baseline, not a copy. isModified reports true
		// whenever re-serializing the parsed data does not reproduce these bytes exactly.
		originalData = data;
		core = new PathData(data);
	}

	@Override
	public final PathRecord[] getPaths()
	{
		return core.getPaths();
	}

	@Override
	public final void setPaths(PathRecord[] value)
	{
		core.setPaths(value);
	}

	@Override
	public final int getVersion()
	{
		// A zero core version is reported as 3 only while getVersion2 returns 6. A subclass that
		// overrides getVersion2 gets the raw 0.
		if (core.getVersion() == 0 && getVersion2() == 6)
		{
			return 3;
		}

		return core.getVersion();
	}

	@Override
	public final void setVersion(int value)
	{
		core.setVersion(value);
	}

	/// <summary>
	/// Determines whether path is disabled.
	/// </summary>
	/// <returns>
	/// <c>true</c> if [is path disabled]; otherwise, <c>false</c>.
	/// </returns>
	@Override
	public final boolean isDisabled()
	{
		return core.isDisabled();
	}

	/// <summary>
	/// Sets the value indicating if path is disabled.
	/// </summary>
	/// <param name="value">if set to <c>true</c> then path is disabled.</param>
	@Override
	public final void setDisabled(boolean value)
	{
		core.setDisabled(value);
	}

	/// <summary>
	/// Returns true if path is not linked.
	/// </summary>
	@Override
	public final boolean isNotLinked()
	{
		return core.isNotLinked();
	}

	/// <summary>
	/// Sets the value indicating if path is not linked.
	/// </summary>
	@Override
	public final void setNotLinked(boolean value)
	{
		core.setNotLinked(value);
	}

	/// <summary>
	/// Determines whether path is inverted.
	/// </summary>
	/// <returns>
	/// <c>true</c> if [is path inverted]; otherwise, <c>false</c>.
	/// </returns>
	@Override
	public final boolean isInverted()
	{
		return core.isInverted();
	}

	/// <summary>
	/// Sets the value indicating if path is inverted.
	/// </summary>
	/// <param name="value">if set to <c>true</c> then path is inverted.</param>
	@Override
	public final void setInverted(boolean value)
	{
		core.setInverted(value);
	}

	@Override
	public int getSignature()
	{
		return 0x3842494d;
	}

	@Override
	public int getLength()
	{
		return core.getByteSize();
	}

	@Override
	public int getVersion2()
	{
		return 6;
	}

	@Override
	public void writeData(OffsetStream s, int imageResourceVersion)
	{
		writeDefault(s);

		// This is the position after the default header and before the payload. The length written
		// afterwards is measured from this point.
		long lengthOffset = s.getPosition();

		s.write(core.toBytes());
		AsyncResult.writeLength(s, lengthOffset);
	}

	public final boolean isModified()
	{
		// Compares byte for byte with the last baseline. A difference in length returns true at
		// once.
		byte[] data = core.toBytes();

		if (originalData.length != data.length)
		{
			return true;
		}

		for (int i = 0; i < data.length; i++)
		{
			if (data[i] != originalData[i])
			{
				return true;
			}
		}

		return false;
	}

	public final void saveOriginal()
	{
		// Makes the current state the new baseline for isModified.
		originalData = core.toBytes();
	}
}
