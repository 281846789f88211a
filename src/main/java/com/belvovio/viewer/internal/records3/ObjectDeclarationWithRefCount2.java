/*
 * Models a record that holds a header, a store reference, an object declaration body, a 64-bit
 * reference count and a property set. toBytes writes the header, reference and body bytes, then
 * the count bytes from BitConverter2.getBytes. getLength adds the header length, the reference
 * length, the body size and a fixed 4. The property set is not part of toBytes; write places its
 * bytes at the offset taken from the reference's location. toString renders each part as tagged,
 * indented text; the final class defines no equality of its own.
 */
package com.belvovio.viewer.internal.records3;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.BitConverter2;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.records2.Enumerables;
import com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.MessageBuilder;
import com.belvovio.viewer.internal.core.adapter.net.system.collections.Generic.List;

public final class ObjectDeclarationWithRefCount2 extends com.belvovio.viewer.internal.records3.BaseRecord<com.belvovio.viewer.internal.records3.ObjectDeclarationWithRefCount2>
{
	private com.belvovio.viewer.internal.core.adapter.net.internal.objectdeclarations.ObjectDeclarationWithRefCount body;
	/**
	 * A long here, where the byte-count record uses a byte; toBytes converts it with
	 * BitConverter2.getBytes and toString formats it with Int64.toText.
	 */
	private long countReferences;

	public ObjectDeclarationWithRefCount2(com.belvovio.viewer.internal.records3.CommandHeader commandHeader, com.belvovio.viewer.internal.objectdeclarations.StoreRecord ref, com.belvovio.viewer.internal.core.adapter.net.internal.objectdeclarations.ObjectDeclarationWithRefCount body, long countReferences, com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceObjectPropSet propSet)

	{
		// The header and reference are held by BaseRecord; the body, count and property set are
		// kept here.
		super(commandHeader, ref);
		setBody(body);
		setCountReferences(countReferences);
		setPropSet(propSet);
	}

	public com.belvovio.viewer.internal.core.adapter.net.internal.objectdeclarations.ObjectDeclarationWithRefCount getBody()

	{
		return body;
	}

	/** 
	 Initializer for Body property.
	*/
	private void setBody(com.belvovio.viewer.internal.core.adapter.net.internal.objectdeclarations.ObjectDeclarationWithRefCount value)

	{
		body = value;
	}

	public long getCountReferences()

	{
		return countReferences;
	}

	/** 
	 Initializer for CountReferences property.
	*/
	private void setCountReferences(long value)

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
	private void setPropSet(com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceObjectPropSet value)

	{
		// Private, and called only from the constructor, so the property set cannot change once
		// the record has been built.
		propSet = value;
	}

	@Override
	public long getLength()

	{
		// Adds the header length, the reference length and the body size, passing each partial sum
		// through TypeCast.castTo, then a constant 4 cast from a byte with argument 6. For
		// example, a header of 4, a reference of 8 and a body size of 20 give 4 + 8 + 20 + 4 = 36.
		return TypeCast.castTo(TypeCast.castTo(TypeCast.castTo(TypeCast.castTo(TypeCast.castTo(TypeCast.castTo(getContext().getLength(), 10) + TypeCast.castTo(getReference().getLength(), 10), 10), 10) + TypeCast.castTo(getBody().getSize(), 10), 10), 10) + TypeCast.castTo((byte) 4, 6), 10);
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
		// Writes only the property set, at the offset of the reference's location; the bytes from
		// toBytes are not passed to the writer here.
		writer.writeBytes(getPropSet().toBytes(), getReference().getLocation().getOffset());
	}

	@Override
	public byte[] toBytes()

	{
		List<Byte> list = new List<Byte>();
		list.addRange(com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray.toGenericList(SystemArray.wrapVector(getContext().toBytes())));
		list.addRange(com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray.toGenericList(SystemArray.wrapVector(getReference().toBytes())));
		list.addRange(com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray.toGenericList(SystemArray.wrapVector(getBody().toBytes())));
		// The count bytes come last, after the header, reference and body.
		list.addRange(com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray.toGenericList(SystemArray.wrapVector(BitConverter2.getBytes(getCountReferences()))));
		return Enumerables.toByteArray(list);
	}

	@Override
	public String toString()

	{
		MessageBuilder messageBuilder = new MessageBuilder();

		String pattern = "\r\n<{0}>\r\n\t{1}\r\n</{0}>";

		// Each part becomes a tag pair, and replacing every line break with a break plus a tab
		// nests multi-line child text one level deeper.
		messageBuilder.append(StringUtils.format(CultureInfo2.getInvariantCulture(), pattern, "Body", StringUtils.replace(getBody().toString(), "\r\n", "\r\n\t")));

		messageBuilder.append(StringUtils.format(CultureInfo2.getInvariantCulture(), pattern, "Header", StringUtils.replace(getContext().toString(), "\r\n", "\r\n\t")));

		messageBuilder.append(StringUtils.format(CultureInfo2.getInvariantCulture(), pattern, "Reference", StringUtils.replace(getReference().toString(), "\r\n", "\r\n\t")));

		// The count is formatted with the invariant culture, so the digits do not depend on the
		// default locale.
		messageBuilder.append(StringUtils.format(CultureInfo2.getInvariantCulture(), pattern, "CountReferences", StringUtils.replace(com.belvovio.viewer.internal.core.adapter.net.internal.arrays.Int64.toText(getCountReferences(), CultureInfo2.getInvariantCulture()), "\r\n", "\r\n\t")));

		messageBuilder.append(StringUtils.format(CultureInfo2.getInvariantCulture(), pattern, "PropSet", StringUtils.replace(getPropSet().toString(), "\r\n", "\r\n\t")));

		// The collected tags are indented one more level and then wrapped in the outer tag.
		return StringUtils.format(CultureInfo2.getInvariantCulture(), "<ObjectDeclarationWithRefCount2FNDX()>{0}\r\n</ObjectDeclarationWithRefCount2FNDX()>", messageBuilder.replace("\r\n", "\r\n\t"));
	}
}
