/*
 * Models a record that holds a header, a compact object id, a versioned record, a one-byte
 * reference count and two stored strings for a file data reference and an extension. toBytes
 * writes these in that order, with the count as one raw byte. getLength adds a fixed 9 to the
 * header length and the two string lengths. The object id is copied on every set and every get, so
 * the field is never the instance a caller passed in or receives. contentEquals requires the same
 * runtime type before comparing each part, equals sends same-type arguments there, and toString
 * renders each part inside tags.
 */
package com.belvovio.viewer.internal.records3;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.Byte;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.records2.Enumerables;
import com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.MessageBuilder;
import com.belvovio.viewer.internal.core.adapter.net.system.collections.Generic.List;

public class ObjectDeclarationFileData3RefCount extends com.belvovio.viewer.internal.records3.StoreReference<com.belvovio.viewer.internal.records3.ObjectDeclarationFileData3RefCount>
{
	/**
	 * This initial value is replaced in the constructor, where setOid stores a copy of the
	 * argument.
	 */
	private com.belvovio.viewer.internal.objectdeclarations.CompactId oid = new com.belvovio.viewer.internal.objectdeclarations.CompactId();

	public ObjectDeclarationFileData3RefCount(com.belvovio.viewer.internal.records3.CommandHeader commandHeader, com.belvovio.viewer.internal.objectdeclarations.CompactId oid, com.belvovio.viewer.internal.objectdeclarations.VersionedRecord jcid, byte countRef, com.belvovio.viewer.internal.objectdeclarations.StringInStorage fileDataReference, com.belvovio.viewer.internal.objectdeclarations.StringInStorage extension)

	{
		// Only the header goes to StoreReference; every other part lives in this class's own
		// fields.
		super(commandHeader);
		// The argument is copied here and copied again inside setOid, so the stored id is a
		// different instance from the one the caller holds.
		setOid(oid.copy());
		setJcid(jcid);
		setCountRef(countRef);
		setFileDataReference(fileDataReference);
		setExtension(extension);
	}

	public com.belvovio.viewer.internal.objectdeclarations.CompactId getOid() {
		// Returns a copy, so a caller never gets the stored instance through this getter.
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
	 * Written as a single raw byte by toBytes and compared as unsigned in contentEquals.
	 */
	private byte countRef;

	public byte getCountRef()

	{
		return countRef;
	}

	/** 
	 Initializer for CountRef property.
	*/
	private void setCountRef(byte value)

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
		// Adds the header length, a fixed 9 and the lengths of both strings, passing each partial
		// sum through TypeCast.castTo; oid, jcid and countRef get no term of their own. With a
		// header of 4 and string lengths of 10 and 6, the result is 4 + 9 + 10 + 6 = 29.
		return TypeCast.castTo(TypeCast.castTo(TypeCast.castTo(TypeCast.castTo(getContext().getLength(), 10) + 9, 10) + TypeCast.castTo(getFileDataReference().getLength(), 10), 10) + TypeCast.castTo(getExtension().getLength(), 10), 10);
	}

	@Override
	public void accept(com.belvovio.viewer.internal.records3.Visitor visitor)

	{
		visitor.visit(this);
	}

	@Override
	public byte[] toBytes()

	{
		List<java.lang.Byte> list = new List<java.lang.Byte>();
		// The byte order is header, oid, jcid, count byte, file data reference, extension; in
		// getLength, the fixed 9 sits between the header term and the string terms.
		list.addRange(com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray.toGenericList(SystemArray.wrapVector(getContext().toBytes())));
		list.addRange(com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray.toGenericList(SystemArray.wrapVector(getOid().toBytes())));
		list.addRange(com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray.toGenericList(SystemArray.wrapVector(getJcid().toBytes())));
		list.addItem(getCountRef());
		list.addRange(com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray.toGenericList(SystemArray.wrapVector(getFileDataReference().toBytes())));
		list.addRange(com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray.toGenericList(SystemArray.wrapVector(getExtension().toBytes())));
		return Enumerables.toByteArray(list);
	}

	public boolean contentEquals(com.belvovio.viewer.internal.records3.ObjectDeclarationFileData3RefCount other)

	{
		if (ObjectUtils.referenceEquals(other, null))
		{
			return false;
		}

		if (ObjectUtils.referenceEquals(this, other))
		{
			return true;
		}

		// Runtime types must match exactly, so an instance of a subclass is never equal to an
		// instance of this class even when every part matches.
		if (!ObjectUtils.getType(this).isEqual(ObjectUtils.getType(other)))
		{
			return false;
		}

		// The other record's oid comes through getOid, which already returns a copy, and is copied
		// once more. Each part is compared with isEqualTo, and the chain stops at the first
		// mismatch.
		return getContext().isEqualTo(other.getContext()) && getOid().isEqualTo(other.getOid().copy()) && getJcid().isEqualTo(other.getJcid()) && Byte.areEqualUnsigned(getCountRef(), other.getCountRef()) && getFileDataReference().isEqualTo((other.getFileDataReference())) && getExtension().isEqualTo(other.getExtension());
	}

	@Override
	public boolean equals(Object obj)

	{
		if (obj instanceof com.belvovio.viewer.internal.records3.ObjectDeclarationFileData3RefCount)
		{
			return this.contentEquals((com.belvovio.viewer.internal.records3.ObjectDeclarationFileData3RefCount) obj);
		}

		return super.equals(obj);
	}

	@Override
	public String toString()

	{
		MessageBuilder messageBuilder = new MessageBuilder();

		String pattern = "\r\n<{0}>\r\n\t{1}\r\n</{0}>";

		// Oid and CountRef are rendered with TypeCast.castToString and are not re-indented, unlike
		// the other parts, whose line breaks each gain a tab.
		messageBuilder.append(StringUtils.format(CultureInfo2.getInvariantCulture(), pattern, "Oid", TypeCast.castToString(getOid())));

		messageBuilder.append(StringUtils.format(CultureInfo2.getInvariantCulture(), pattern, "Header", StringUtils.replace(getContext().toString(), "\r\n", "\r\n\t")));

		messageBuilder.append(StringUtils.format(CultureInfo2.getInvariantCulture(), pattern, "Jcid", StringUtils.replace(getJcid().toString(), "\r\n", "\r\n\t")));

		messageBuilder.append(StringUtils.format(CultureInfo2.getInvariantCulture(), pattern, "CountRef", TypeCast.castToString(java.lang.Byte.valueOf(getCountRef()))));

		messageBuilder.append(StringUtils.format(CultureInfo2.getInvariantCulture(), pattern, "FileDataReference", StringUtils.replace(getFileDataReference().toString(), "\r\n", "\r\n\t")));

		messageBuilder.append(StringUtils.format(CultureInfo2.getInvariantCulture(), pattern, "Extension", StringUtils.replace(getExtension().toString(), "\r\n", "\r\n\t")));

		// The collected tags are indented one more level and then wrapped in the outer tag.
		return StringUtils.format(CultureInfo2.getInvariantCulture(), "<ObjectDeclarationFileData3RefCountFND>{0}\r\n</ObjectDeclarationFileData3RefCountFND>", messageBuilder.replace("\r\n", "\r\n\t"));
	}
}
