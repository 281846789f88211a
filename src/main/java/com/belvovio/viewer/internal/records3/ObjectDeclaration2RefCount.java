/*
 * Models a record that holds a header, a store reference, an object declaration body, a one-byte
 * reference count and a property set. toBytes writes the header, reference and body bytes, then
 * the count byte. getLength adds the same three lengths plus one for the count. The property set
 * is not part of toBytes; write puts its bytes at the offset taken from the reference's location.
 * contentEquals compares every part, including the property set, and toString nests each part in
 * tagged, tab-indented text.
 */
package com.belvovio.viewer.internal.records3;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.Byte;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.records2.Enumerables;
import com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.MessageBuilder;
import com.belvovio.viewer.internal.core.adapter.net.system.collections.Generic.List;

public class ObjectDeclaration2RefCount extends com.belvovio.viewer.internal.records3.BaseRecord<com.belvovio.viewer.internal.records3.ObjectDeclaration2RefCount>
{
	private com.belvovio.viewer.internal.objectdeclarations.ObjectDeclaration2 body;
	/**
	 * Stored as a signed Java byte, but contentEquals compares it with Byte.areEqualUnsigned and
	 * toString formats it with Byte.toText.
	 */
	private byte countReferences;

	public ObjectDeclaration2RefCount(com.belvovio.viewer.internal.records3.CommandHeader commandHeader, com.belvovio.viewer.internal.objectdeclarations.StoreRecord ref, com.belvovio.viewer.internal.objectdeclarations.ObjectDeclaration2 body, byte countReferences, com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceObjectPropSet propSet)

	{
		// The header and reference are handed to BaseRecord; only the body, count and property set
		// are kept in this class's fields.
		super(commandHeader, ref);
		setBody(body);
		setCountReferences(countReferences);
		setPropSet(propSet);
	}

	public com.belvovio.viewer.internal.objectdeclarations.ObjectDeclaration2 getBody()

	{
		return body;
	}

	/** 
	 Initializer for Body property.
	*/
	private void setBody(com.belvovio.viewer.internal.objectdeclarations.ObjectDeclaration2 value)

	{
		body = value;
	}

	public byte getCountReferences()

	{
		return countReferences;
	}

	/** 
	 Initializer for CountReferences property.
	*/
	private void setCountReferences(byte value)

	{
		countReferences = value;
	}

	private com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceObjectPropSet propSet;

	public com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceObjectPropSet getPropSet()

	{
		return propSet;
	}

	/** 
	 Initializer for PropSet property.
	*/
	void setPropSet(com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceObjectPropSet value)

	{
		// Unlike the body and count initializers, this one has package access, so code in records3
		// can replace the property set after construction, and write and contentEquals then use
		// the new value.
		propSet = value;
	}

	@Override
	public long getLength()

	{
		// Adds the header length, the reference length and the body size, then 1 for the count
		// byte that toBytes appends last, passing each partial sum through TypeCast.castTo. For
		// example, a header of 4, a reference of 8 and a body size of 20 give 4 + 8 + 20 + 1 = 33.
		// The property set has no term here, just as it has no bytes in toBytes.
		return TypeCast.castTo(TypeCast.castTo(TypeCast.castTo(TypeCast.castTo(TypeCast.castTo(TypeCast.castTo(getContext().getLength(), 10) + TypeCast.castTo(getReference().getLength(), 10), 10), 10) + TypeCast.castTo(getBody().getSize(), 10), 10), 10) + TypeCast.castTo((byte) 1, 6), 10);
	}

	@Override
	public void accept(com.belvovio.viewer.internal.records3.Visitor visitor)

	{
		visitor.visit(this);
	}

	/** 
	 Writes PropSet binary data to the specified ObjectWriter.
	*/
	@Override
	public void write(com.belvovio.viewer.internal.writer.ObjectWriter writer)

	{
		// Only the property set is written here, at the reference location's offset; the header,
		// reference, body and count bytes that toBytes produces are not passed to the writer.
		writer.writeBytes(getPropSet().toBytes(), getReference().getLocation().getOffset());
	}

	@Override
	public byte[] toBytes()

	{
		List<java.lang.Byte> list = new List<java.lang.Byte>();
		// The order is header, reference, body, then the single count byte, so a reader of this
		// array finds the count as its final byte.
		list.addRange(com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray.toGenericList(com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray.wrapVector(getContext().toBytes())));
		list.addRange(com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray.toGenericList(com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray.wrapVector(getReference().toBytes())));
		list.addRange(com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray.toGenericList(com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray.wrapVector(getBody().toBytes())));
		list.addItem(getCountReferences());
		return Enumerables.toByteArray(list);
	}

	public boolean contentEquals(com.belvovio.viewer.internal.records3.ObjectDeclaration2RefCount other)

	{
		if (ObjectUtils.referenceEquals(other, null))
		{
			return false;
		}

		if (ObjectUtils.referenceEquals(this, other))
		{
			return true;
		}

		// The header is compared with isEqualTo, the reference with ObjectUtils.equals, the body
		// and property set with their own contentEquals, and the count as unsigned; && stops at
		// the first part that differs.
		return getContext().isEqualTo(other.getContext()) && ObjectUtils.equals(getReference(), other.getReference()) && getBody().contentEquals(other.getBody()) && Byte.areEqualUnsigned(getCountReferences(), other.getCountReferences()) && getPropSet().contentEquals(other.getPropSet());
	}

	@Override
	public boolean equals(Object obj)

	{
		if (obj instanceof com.belvovio.viewer.internal.records3.ObjectDeclaration2RefCount)
		{
			return this.contentEquals((com.belvovio.viewer.internal.records3.ObjectDeclaration2RefCount) obj);
		}

		// Arguments of any other type fall back to the base class's equality.
		return super.equals(obj);
	}

	@Override
	public String toString()

	{
		MessageBuilder messageBuilder = new MessageBuilder();

		String pattern = "\r\n<{0}>\r\n\t{1}\r\n</{0}>";

		// Each part becomes a tag pair with its text on an indented line, and replacing every line
		// break with a break plus a tab keeps multi-line child output nested one level deeper.
		messageBuilder.append(StringUtils.format(CultureInfo2.getInvariantCulture(), pattern, "Body", StringUtils.replace(getBody().toString(), "\r\n", "\r\n\t")));

		messageBuilder.append(StringUtils.format(CultureInfo2.getInvariantCulture(), pattern, "Header", StringUtils.replace(getContext().toString(), "\r\n", "\r\n\t")));

		messageBuilder.append(StringUtils.format(CultureInfo2.getInvariantCulture(), pattern, "Reference", StringUtils.replace(getReference().toString(), "\r\n", "\r\n\t")));

		messageBuilder.append(StringUtils.format(CultureInfo2.getInvariantCulture(), pattern, "CountReferences", StringUtils.replace(Byte.toText(getCountReferences(), CultureInfo2.getInvariantCulture()), "\r\n", "\r\n\t")));

		messageBuilder.append(StringUtils.format(CultureInfo2.getInvariantCulture(), pattern, "PropSet", StringUtils.replace(getPropSet().toString(), "\r\n", "\r\n\t")));

		// The collected tags are indented one more level by the same replacement and then wrapped
		// in the outer tag.
		return StringUtils.format(CultureInfo2.getInvariantCulture(), "<ObjectDeclaration2RefCountFND()>{0}\r\n</ObjectDeclaration2RefCountFND()>", messageBuilder.replace("\r\n", "\r\n\t"));
	}
}
