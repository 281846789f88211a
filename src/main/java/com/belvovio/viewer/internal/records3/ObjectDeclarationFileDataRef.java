/*
 * Models a record with the same parts as the byte-count file data record, except that the
 * reference count is a long. toBytes writes the header, object id, versioned record, count bytes
 * from BitConverter2.getBytes, file data reference and extension, in that order. getLength adds a
 * fixed 13 to the header length and the two string lengths. The object id is copied on every set
 * and every get, so callers never share the stored instance.
 */
package com.belvovio.viewer.internal.records3;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.BitConverter2;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.records2.Enumerables;
import com.belvovio.viewer.internal.core.adapter.net.system.collections.Generic.List;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.NotImplementedException;

public class ObjectDeclarationFileDataRef extends com.belvovio.viewer.internal.records3.StoreReference<com.belvovio.viewer.internal.records3.ObjectDeclarationFileDataRef>
{
	/**
	 * The constructor replaces this initial value through setOid with a copy of its argument.
	 */
	private com.belvovio.viewer.internal.objectdeclarations.CompactId oid = new com.belvovio.viewer.internal.objectdeclarations.CompactId();

	public ObjectDeclarationFileDataRef(com.belvovio.viewer.internal.records3.CommandHeader commandHeader, com.belvovio.viewer.internal.objectdeclarations.CompactId oid, com.belvovio.viewer.internal.objectdeclarations.VersionedRecord jcid, long countRef, com.belvovio.viewer.internal.objectdeclarations.StringInStorage fileDataReference, com.belvovio.viewer.internal.objectdeclarations.StringInStorage extension)

	{
		// Only the header is passed to StoreReference; the remaining parts are stored in this
		// class.
		super(commandHeader);
		// Copied here and again inside setOid, so the field holds a different instance from the
		// caller's.
		setOid(oid.copy());
		setJcid(jcid);
		setCountRef(countRef);
		setFileDataReference(fileDataReference);
		setExtension(extension);
	}

	public com.belvovio.viewer.internal.objectdeclarations.CompactId getOid() {
		// Hands back a copy, keeping the stored instance out of callers' reach.
		return oid.copy();
		}

	/** 
	 Initializer for Oid property.
	*/
	private void setOid(com.belvovio.viewer.internal.objectdeclarations.CompactId value) {
		oid = value.copy();
		}

	private com.belvovio.viewer.internal.objectdeclarations.VersionedRecord jcid;

	public com.belvovio.viewer.internal.objectdeclarations.VersionedRecord getJcid()

	{
		return jcid;
	}

	/** 
	 Initializer for Jcid property.
	*/
	private void setJcid(com.belvovio.viewer.internal.objectdeclarations.VersionedRecord value)

	{
		jcid = value;
	}

	/**
	 * Held as a 64-bit long; toBytes emits whatever BitConverter2.getBytes returns for it, instead
	 * of a single byte.
	 */
	private long countRef;

	public long getCountRef()

	{
		return countRef;
	}

	/** 
	 Initializer for CountRef property.
	*/
	private void setCountRef(long value)

	{
		countRef = value;
	}

	private com.belvovio.viewer.internal.objectdeclarations.StringInStorage fileDataReference;

	public com.belvovio.viewer.internal.objectdeclarations.StringInStorage getFileDataReference()

	{
		return fileDataReference;
	}

	/** 
	 Initializer for FileDataReference property.
	*/
	private void setFileDataReference(com.belvovio.viewer.internal.objectdeclarations.StringInStorage value)

	{
		fileDataReference = value;
	}

	private com.belvovio.viewer.internal.objectdeclarations.StringInStorage extension;

	public com.belvovio.viewer.internal.objectdeclarations.StringInStorage getExtension()

	{
		return extension;
	}

	/** 
	 Initializer for Extension property.
	*/
	private void setExtension(com.belvovio.viewer.internal.objectdeclarations.StringInStorage value)

	{
		extension = value;
	}

	@Override
	public long getLength()

	{
		// Follows the same shape as the byte-count record's length but adds a fixed 13 instead of
		// 9. A header of 4 and string lengths of 10 and 6 give 4 + 13 + 10 + 6 = 33.
		return TypeCast.castTo(TypeCast.castTo(TypeCast.castTo(TypeCast.castTo(getContext().getLength(), 10) + 13, 10) + TypeCast.castTo(getFileDataReference().getLength(), 10), 10) + TypeCast.castTo(getExtension().getLength(), 10), 10);
	}

	@Override
	public void accept(com.belvovio.viewer.internal.records3.Visitor visitor)

	{
		visitor.visit(this);
	}

	@Override
	public byte[] toBytes()

	{
		List<Byte> list = new List<Byte>();
		list.addRange(com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray.toGenericList(SystemArray.wrapVector(getContext().toBytes())));
		list.addRange(com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray.toGenericList(SystemArray.wrapVector(getOid().toBytes())));
		list.addRange(com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray.toGenericList(SystemArray.wrapVector(getJcid().toBytes())));
		// The count bytes go after jcid and before the two strings, matching the field order of
		// the byte-count record.
		list.addRange(com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray.toGenericList(SystemArray.wrapVector(BitConverter2.getBytes(getCountRef()))));
		list.addRange(com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray.toGenericList(SystemArray.wrapVector(getFileDataReference().toBytes())));
		list.addRange(com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray.toGenericList(SystemArray.wrapVector(getExtension().toBytes())));
		return Enumerables.toByteArray(list);
	}

	public boolean contentEquals(com.belvovio.viewer.internal.records3.ObjectDeclarationFileDataRef other)

	{
		throw new NotImplementedException();
	}

	@Override
	public boolean equals(Object obj)

	{
		if (obj instanceof com.belvovio.viewer.internal.records3.ObjectDeclarationFileDataRef)
		{
			return this.contentEquals((com.belvovio.viewer.internal.records3.ObjectDeclarationFileDataRef) obj);
		}

		// Arguments of any other type fall back to the base class's equality.
		return super.equals(obj);
	}
}
