/*
 * Describes which record headers are acceptable, holding for each header field a list of allowed
 * values in which an empty list accepts any value. The static matches peeks at the next header in
 * a stream and rewinds, letting parsers choose a record type before consuming it; toRecordHeader
 * turns a signature with at most one value per list into a concrete header for writing. The lists
 * named for version and instance are crossed over: the one filled by setVersion and addVersion is
 * compared with, and copied to, the header's instance, and the other one the header's version.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.officeart;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.lh;

import java.util.ArrayList;
import java.util.List;

// Signature for the Office Art record header, the fields can have several values
public class OfficeArtRecordSignature
{
	private List<Short> versions = new ArrayList<Short>();

	/**
	 * The add methods append an alternative value, while the set methods replace all alternatives
	 * with a single value.
	 */
	public void addVersion(short value)
	{
		versions.add(value);
	}

	private List<Long> longs = new ArrayList<Long>();

	public void addLong(long value)
	{
		longs.add(value);
	}

	private List<Integer> ints = new ArrayList<Integer>();

	public void addInt(int value)
	{
		ints.add(value);
	}

	private List<Short> instances = new ArrayList<Short>();

	public void addInstance(short value)
	{
		instances.add(value);
	}

	public void setVersion(short version)
	{
		versions.clear();
		versions.add(version);
	}

	public void setLong(long v)
	{
		longs.clear();
		longs.add(v);
	}

	public void setInt(int v)
	{
		ints.clear();
		ints.add(v);
	}

	public void setInstance(short instance)
	{
		instances.clear();
		instances.add(instance);
	}

	public OfficeArtRecordSignature()
	{
	}

	public static boolean matches(OfficeArtRecordSignature signature, BinaryReader reader)
	{
		// At the end of the stream no header can follow, so this reports no match instead of
		// reading.
		if (reader.lc().getPosition() == reader.lc().getLength())
		{
			return false;
		}

		// Peek the header and rewind the stream
		OfficeArtRecordHeader header = new OfficeArtRecordHeader();
		header.visitText(reader);
		// Steps back over the 8 header bytes so the caller's next read starts at the header again.
		reader.lc().setPosition(reader.lc().getPosition() - 8);
		return signature.matches(header);
	}

	public boolean matches(OfficeArtRecordHeader header)
	{
		// Each field passes if its list is empty or holds the header's value; the fields are
		// tested in turn and the first failure returns false.
		boolean instanceMatch = versions.size() == 0;
		for (short version : versions)
		{
			instanceMatch |= version == header.getInstance();
		}

		if (!instanceMatch)
		{
			return false;
		}

		boolean lengthMatch = longs.size() == 0;
		for (long length : longs)
		{
			lengthMatch |= length == header.getLength();
		}

		if (!lengthMatch)
		{
			return false;
		}

		boolean typeMatch = ints.size() == 0;
		for (int type : ints)
		{
			typeMatch |= type == header.getType();
		}

		if (!typeMatch)
		{
			return false;
		}

		boolean versionMatch = instances.size() == 0;
		for (short instance : instances)
		{
			versionMatch |= instance == header.getVersion();
		}

		return versionMatch;
	}

	public OfficeArtRecordHeader toRecordHeader()
	{
		// More than one value in any list leaves no single header to build, so this throws; an
		// empty list leaves that header field at 0.
		if ((versions.size() > 1) || (longs.size() > 1) || (ints.size() > 1) || (instances.size() > 1))
		{
			throw new lh("Parameters are ambiguous.");
		}

		OfficeArtRecordHeader header = new OfficeArtRecordHeader();
		if (versions.size() != 0)
		{
			header.setInstance(versions.get(0));
		}
		if (longs.size() != 0)
		{
			header.setLength(longs.get(0));
		}
		if (ints.size() != 0)
		{
			header.setType(ints.get(0));
		}
		if (instances.size() != 0)
		{
			header.setVersion(instances.get(0));
		}
		return header;
	}

	public static OfficeArtRecordSignature createWildcard()
	{
		OfficeArtRecordSignature signature = new OfficeArtRecordSignature();
		// Each value here is -1, after the cast or as a literal.
		signature.setVersion((short) 0xffffffff);
		signature.setLong(0xffffffffffffffffL);
		signature.setInt(0xffffffff);
		signature.setInstance((short) 0xffffffff);
		return signature;
	}
}
