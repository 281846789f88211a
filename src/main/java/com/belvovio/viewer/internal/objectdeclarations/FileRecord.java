/*
 * Holds a fixed 1024-byte file record of Guids, long values, chunk and object references and four
 * flags, and writes them out in one fixed field order. The Guid accessors copy values on the way
 * in and on the way out, so no caller shares a Guid instance with the record. The reference
 * accessors store and return the object as given. The format Guid alone decides which checksum
 * reader createFormatReader builds, or whether it throws. toBytes needs every reference to be set
 * first, and getSize must stay equal to the padded length that toBytes produces.
 */
package com.belvovio.viewer.internal.objectdeclarations;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.BitConverter2;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.Guid;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.c.a.n.internal.constants.ObjectDeclarationsSharedString;
import com.belvovio.viewer.internal.records2.ChecksumBase;
import com.belvovio.viewer.internal.records2.Crc32;
import com.belvovio.viewer.internal.records2.Crc32Forward;
import com.belvovio.viewer.internal.records2.ExceptionFactory;
import com.belvovio.viewer.internal.c.a.n.internal.records2.ProjectionHelper;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.List;

/**
 * File record
 */
public class FileRecord implements Serializable2
{
	/**
	 * Every Guid field starts as a fresh instance rather than null, so toBytes and isEqualTo can
	 * read it on a record whose Guid setters were never called.
	 */
	private Guid _formatGuid = new Guid();
	private Guid _secondGuid = new Guid();
	private Guid _thirdGuid = new Guid();
	private Guid _fourthGuid = new Guid();
	private long _firstValue;
	private long _secondValue;
	private long _thirdValue;
	private long _fourthValue;
	/**
	 * Chunk references start as null and must be set before toBytes, which calls toBytes on each
	 * of them.
	 */
	private ChunkReferenceFromLong _chunkRef1;
	private ChunkReferenceFromLong _chunkRef2;
	private long _fifthValue;
	private long _sixthValue;
	private long _seventhValue;
	private ChunkReferenceFromLong _chunkRef3;
	private long _eighthValue;
	/**
	 * The four flags are written one after another, between the eighth value and the fifth Guid.
	 */
	private boolean _flag1;
	private boolean _flag2;
	private boolean _flag3;
	private boolean _flag4;
	private Guid _fifthGuid = new Guid();
	private long _ninthValue;
	/**
	 * Object references also start as null, and toBytes dereferences each of them in the same way
	 * as the chunk references.
	 */
	private ChunkReferenceByOffset _objectRef1;
	private ChunkReferenceByOffset _objectRef2;
	private ChunkReferenceByOffset _objectRef3;
	private ChunkReferenceByOffset _objectRef4;
	private long _tenthValue;
	private long _eleventhValue;
	private Guid _sixthGuid = new Guid();
	private long _twelfthValue;
	private Guid _seventhGuid = new Guid();
	private long _thirteenthValue;
	private ChunkReferenceByOffset _objectRef5;
	private ChunkReferenceByOffset _objectRef6;
	private long _fourteenthValue;
	private long _fifteenthValue;
	private long _sixteenthValue;
	private long _seventeenthValue;
	private byte[] _data;

	/**
	 * Guid that identifies the file format.
	 */
	public final Guid getFormatGuid()
	{
		// Returns a deep copy, so changing the result leaves the stored Guid untouched; every Guid
		// getter below does the same.
		return _formatGuid.deepClone();
	}

	/**
	 * Guid that identifies the file format.
	 */
	public final void setFormatGuid(Guid value)
	{
		// Stores a deep copy, so later changes to the caller's Guid do not reach the record; a
		// null value throws NullPointerException on the deepClone call, as in every Guid setter.
		_formatGuid = value.deepClone();
	}

	public final Guid getSecondGuid()
	{
		return _secondGuid.deepClone();
	}

	public final void setSecondGuid(Guid value)
	{
		_secondGuid = value.deepClone();
	}

	public final Guid getThirdGuid()
	{
		return _thirdGuid.deepClone();
	}

	public final void setThirdGuid(Guid value)
	{
		_thirdGuid = value.deepClone();
	}

	public final Guid getFourthGuid()
	{
		return _fourthGuid.deepClone();
	}

	public final void setFourthGuid(Guid value)
	{
		_fourthGuid = value.deepClone();
	}

	public final long getFirstValue()
	{
		return _firstValue;
	}

	public final void setFirstValue(long value)
	{
		_firstValue = value;
	}

	public final long getSecondValue()
	{
		return _secondValue;
	}

	public final void setSecondValue(long value)
	{
		_secondValue = value;
	}

	public final long getThirdValue()
	{
		return _thirdValue;
	}

	public final void setThirdValue(long value)
	{
		_thirdValue = value;
	}

	public final long getFourthValue()
	{
		return _fourthValue;
	}

	public final void setFourthValue(long value)
	{
		_fourthValue = value;
	}

	/**
	 * Number 1 chunk reference.
	 */
	public final ChunkReferenceFromLong getNumber1ChunkReference()
	{
		// Returns the stored object itself, not a copy, so changes made through the result are
		// seen by this record.
		return _chunkRef1;
	}

	/**
	 * Number 1 chunk reference.
	 */
	public final void setNumber1ChunkReference(ChunkReferenceFromLong value)
	{
		// Kept by reference; null is accepted here but makes toBytes throw NullPointerException
		// later.
		_chunkRef1 = value;
	}

	/**
	 * Number 2 chunk reference.
	 */
	public final ChunkReferenceFromLong getNumber2ChunkReference()
	{
		return _chunkRef2;
	}

	/**
	 * Number 2 chunk reference.
	 */
	public final void setNumber2ChunkReference(ChunkReferenceFromLong value)
	{
		_chunkRef2 = value;
	}

	public final long getFifthValue()
	{
		return _fifthValue;
	}

	public final void setFifthValue(long value)
	{
		_fifthValue = value;
	}

	public final long getSixthValue()
	{
		return _sixthValue;
	}

	public final void setSixthValue(long value)
	{
		_sixthValue = value;
	}

	public final long getSeventhValue()
	{
		return _seventhValue;
	}

	public final void setSeventhValue(long value)
	{
		_seventhValue = value;
	}

	/**
	 * Number 3 chunk reference.
	 */
	public final ChunkReferenceFromLong getNumber3ChunkReference()
	{
		// Like the other two chunk references, returned as stored and not copied.
		return _chunkRef3;
	}

	/**
	 * Number 3 chunk reference.
	 */
	public final void setNumber3ChunkReference(ChunkReferenceFromLong value)
	{
		_chunkRef3 = value;
	}

	public final long getEighthValue()
	{
		return _eighthValue;
	}

	public final void setEighthValue(long value)
	{
		_eighthValue = value;
	}

	/**
	 * Flag 1.
	 */
	public final boolean getFlag1()
	{
		return _flag1;
	}

	/**
	 * Flag 1.
	 */
	public final void setFlag1(boolean value)
	{
		_flag1 = value;
	}

	/**
	 * Flag 2.
	 */
	public final boolean getFlag2()
	{
		return _flag2;
	}

	/**
	 * Flag 2.
	 */
	public final void setFlag2(boolean value)
	{
		_flag2 = value;
	}

	/**
	 * Flag 3.
	 */
	public final boolean getFlag3()
	{
		return _flag3;
	}

	/**
	 * Flag 3.
	 */
	public final void setFlag3(boolean value)
	{
		_flag3 = value;
	}

	/**
	 * Flag 4.
	 */
	public final boolean getFlag4()
	{
		return _flag4;
	}

	/**
	 * Flag 4.
	 */
	public final void setFlag4(boolean value)
	{
		_flag4 = value;
	}

	public final Guid getFifthGuid()
	{
		return _fifthGuid.deepClone();
	}

	public final void setFifthGuid(Guid value)
	{
		_fifthGuid = value.deepClone();
	}

	public final long getNinthValue()
	{
		return _ninthValue;
	}

	public final void setNinthValue(long value)
	{
		_ninthValue = value;
	}

	/**
	 * Object reference 1.
	 */
	public final ChunkReferenceByOffset getObjectRef1()
	{
		// Stored and returned by reference, like the chunk references, and must be non-null before
		// serialization.
		return _objectRef1;
	}

	/**
	 * Object reference 1.
	 */
	public final void setObjectRef1(ChunkReferenceByOffset value)
	{
		_objectRef1 = value;
	}

	/**
	 * Object reference 2.
	 */
	public final ChunkReferenceByOffset getObjectRef2()
	{
		return _objectRef2;
	}

	/**
	 * Object reference 2.
	 */
	public final void setObjectRef2(ChunkReferenceByOffset value)
	{
		_objectRef2 = value;
	}

	/**
	 * Object reference 3.
	 */
	public final ChunkReferenceByOffset getObjectRef3()
	{
		return _objectRef3;
	}

	/**
	 * Object reference 3.
	 */
	public final void setObjectRef3(ChunkReferenceByOffset value)
	{
		_objectRef3 = value;
	}

	/**
	 * Object reference 4.
	 */
	public final ChunkReferenceByOffset getObjectRef4()
	{
		return _objectRef4;
	}

	/**
	 * Object reference 4.
	 */
	public final void setObjectRef4(ChunkReferenceByOffset value)
	{
		_objectRef4 = value;
	}

	public final long getTenthValue()
	{
		return _tenthValue;
	}

	public final void setTenthValue(long value)
	{
		_tenthValue = value;
	}

	public final long getEleventhValue()
	{
		return _eleventhValue;
	}

	public final void setEleventhValue(long value)
	{
		_eleventhValue = value;
	}

	public final Guid getSixthGuid()
	{
		return _sixthGuid.deepClone();
	}

	public final void setSixthGuid(Guid value)
	{
		_sixthGuid = value.deepClone();
	}

	public final long getTwelfthValue()
	{
		return _twelfthValue;
	}

	public final void setTwelfthValue(long value)
	{
		_twelfthValue = value;
	}

	public final Guid getSeventhGuid()
	{
		return _seventhGuid.deepClone();
	}

	public final void setSeventhGuid(Guid value)
	{
		_seventhGuid = value.deepClone();
	}

	public final long getThirteenthValue()
	{
		return _thirteenthValue;
	}

	public final void setThirteenthValue(long value)
	{
		_thirteenthValue = value;
	}

	/**
	 * Object reference 5.
	 */
	public final ChunkReferenceByOffset getObjectRef5()
	{
		return _objectRef5;
	}

	/**
	 * Object reference 5.
	 */
	public final void setObjectRef5(ChunkReferenceByOffset value)
	{
		_objectRef5 = value;
	}

	/**
	 * Object reference 6.
	 */
	public final ChunkReferenceByOffset getObjectRef6()
	{
		return _objectRef6;
	}

	/**
	 * Object reference 6.
	 */
	public final void setObjectRef6(ChunkReferenceByOffset value)
	{
		_objectRef6 = value;
	}

	public final long getFourteenthValue()
	{
		return _fourteenthValue;
	}

	public final void setFourteenthValue(long value)
	{
		_fourteenthValue = value;
	}

	public final long getFifteenthValue()
	{
		return _fifteenthValue;
	}

	public final void setFifteenthValue(long value)
	{
		_fifteenthValue = value;
	}

	public final long getSixteenthValue()
	{
		return _sixteenthValue;
	}

	public final void setSixteenthValue(long value)
	{
		_sixteenthValue = value;
	}

	public final long getSeventeenthValue()
	{
		return _seventeenthValue;
	}

	public final void setSeventeenthValue(long value)
	{
		_seventeenthValue = value;
	}

	/**
	 * Data.
	 */
	public final void setData(byte[] value)
	{
		_data = value;
	}

	/**
	 * Gets a value indicating whether this instance is format handled.
	 */
	public final boolean isFormatHandled()
	{
		// Compares a copy of the format Guid with the shared THIRD_KEY; createFormatReader runs
		// this test first.
		return Guid.areEqual(getFormatGuid(), ObjectDeclarationsSharedString.THIRD_KEY);
	}

	/**
	 * Gets a value indicating whether this instance is alternate format.
	 */
	public final boolean isAlternateFormat()
	{
		// Same test against FOURTH_KEY; it decides the reader only when isFormatHandled is false.
		return Guid.areEqual(getFormatGuid(), ObjectDeclarationsSharedString.FOURTH_KEY);
	}

	/**
	 * Creates the format reader.
	 */
	public final ChecksumBase createFormatReader()
	{
		// Checked first, so a THIRD_KEY match yields Crc32 before the alternate key is considered.
		if (isFormatHandled())
		{
			return new Crc32();
		}
		else if (isAlternateFormat())
		{
			// Reached only when the format Guid is not THIRD_KEY.
			return new Crc32Forward();
		}

		// Any other format Guid ends here: the caller gets the created error thrown instead of a
		// reader, and there is no fallback to a default checksum.
		throw ExceptionFactory.createError("Unsupported file format.");
	}

	/**
	 * Gets the size of the record instance in bytes.
	 */
	@Override
	public final long getSize()
	{
		// Must equal the length that toBytes produces, because toBytes pads the record with zeros
		// up to the same 1024 bytes.
		return 1024L;
	}

	/**
	 * Converts the record instance to an array of bytes.
	 */
	@Override
	public final byte[] toBytes()
	{
		// Sized for the full 1024-byte record.
		List<Byte> retVal = new List<Byte>(1024);

		// Fields are appended in a fixed order that defines the byte layout, so moving, adding or
		// removing any line shifts the offset of every later field.
		retVal.addRange(SystemArray.toGenericList(SystemArray.wrapVector(getFormatGuid().toByteArray())));
		// The second, third and fourth Guids follow the format Guid directly, and each comes from
		// a getter that makes a copy.
		retVal.addRange(SystemArray.toGenericList(SystemArray.wrapVector(getSecondGuid().toByteArray())));
		retVal.addRange(SystemArray.toGenericList(SystemArray.wrapVector(getThirdGuid().toByteArray())));
		retVal.addRange(SystemArray.toGenericList(SystemArray.wrapVector(getFourthGuid().toByteArray())));

		// Most long values go through BitConverter2.getBytes; the few that use getBytes3 are
		// marked below.
		retVal.addRange(SystemArray.toGenericList(SystemArray.wrapVector(BitConverter2.getBytes(getFirstValue()))));
		retVal.addRange(SystemArray.toGenericList(SystemArray.wrapVector(BitConverter2.getBytes(getSecondValue()))));
		retVal.addRange(SystemArray.toGenericList(SystemArray.wrapVector(BitConverter2.getBytes(getThirdValue()))));
		retVal.addRange(SystemArray.toGenericList(SystemArray.wrapVector(BitConverter2.getBytes(getFourthValue()))));
		// Each chunk reference writes its own bytes, and a null reference here throws
		// NullPointerException.
		retVal.addRange(SystemArray.toGenericList(SystemArray.wrapVector(getNumber1ChunkReference().toBytes())));
		retVal.addRange(SystemArray.toGenericList(SystemArray.wrapVector(getNumber2ChunkReference().toBytes())));
		retVal.addRange(SystemArray.toGenericList(SystemArray.wrapVector(BitConverter2.getBytes(getFifthValue()))));
		retVal.addRange(SystemArray.toGenericList(SystemArray.wrapVector(BitConverter2.getBytes(getSixthValue()))));
		// The seventh value goes through getBytes3 instead of getBytes, and so do the tenth,
		// eleventh and twelfth values. Their width therefore follows that helper, and changing the
		// helper shifts every later offset.
		retVal.addRange(SystemArray.toGenericList(SystemArray.wrapVector(BitConverter2.getBytes3(getSeventhValue()))));
		retVal.addRange(SystemArray.toGenericList(SystemArray.wrapVector(getNumber3ChunkReference().toBytes())));
		retVal.addRange(SystemArray.toGenericList(SystemArray.wrapVector(BitConverter2.getBytes(getEighthValue()))));
		// Each flag goes through the boolean overload as its own array and is appended separately.
		retVal.addRange(SystemArray.toGenericList(SystemArray.wrapVector(BitConverter2.getBytes(getFlag1()))));
		retVal.addRange(SystemArray.toGenericList(SystemArray.wrapVector(BitConverter2.getBytes(getFlag2()))));
		retVal.addRange(SystemArray.toGenericList(SystemArray.wrapVector(BitConverter2.getBytes(getFlag3()))));
		retVal.addRange(SystemArray.toGenericList(SystemArray.wrapVector(BitConverter2.getBytes(getFlag4()))));
		retVal.addRange(SystemArray.toGenericList(SystemArray.wrapVector(getFifthGuid().toByteArray())));
		retVal.addRange(SystemArray.toGenericList(SystemArray.wrapVector(BitConverter2.getBytes(getNinthValue()))));
		// The four object references come back to back here, and each must be non-null.
		retVal.addRange(SystemArray.toGenericList(SystemArray.wrapVector(getObjectRef1().toBytes())));
		retVal.addRange(SystemArray.toGenericList(SystemArray.wrapVector(getObjectRef2().toBytes())));
		retVal.addRange(SystemArray.toGenericList(SystemArray.wrapVector(getObjectRef3().toBytes())));
		retVal.addRange(SystemArray.toGenericList(SystemArray.wrapVector(getObjectRef4().toBytes())));
		// The tenth and eleventh values also use getBytes3, which sets their encoded width.
		retVal.addRange(SystemArray.toGenericList(SystemArray.wrapVector(BitConverter2.getBytes3(getTenthValue()))));
		retVal.addRange(SystemArray.toGenericList(SystemArray.wrapVector(BitConverter2.getBytes3(getEleventhValue()))));
		retVal.addRange(SystemArray.toGenericList(SystemArray.wrapVector(getSixthGuid().toByteArray())));
		retVal.addRange(SystemArray.toGenericList(SystemArray.wrapVector(BitConverter2.getBytes3(getTwelfthValue()))));
		retVal.addRange(SystemArray.toGenericList(SystemArray.wrapVector(getSeventhGuid().toByteArray())));
		retVal.addRange(SystemArray.toGenericList(SystemArray.wrapVector(BitConverter2.getBytes(getThirteenthValue()))));
		// Object references five and six sit between the thirteenth value and the last four longs.
		retVal.addRange(SystemArray.toGenericList(SystemArray.wrapVector(getObjectRef5().toBytes())));
		retVal.addRange(SystemArray.toGenericList(SystemArray.wrapVector(getObjectRef6().toBytes())));
		retVal.addRange(SystemArray.toGenericList(SystemArray.wrapVector(BitConverter2.getBytes(getFourteenthValue()))));
		retVal.addRange(SystemArray.toGenericList(SystemArray.wrapVector(BitConverter2.getBytes(getFifteenthValue()))));
		retVal.addRange(SystemArray.toGenericList(SystemArray.wrapVector(BitConverter2.getBytes(getSixteenthValue()))));
		// This is the last field. The zero padding after it needs the running total to stay at or
		// below 1024, because a larger total makes the new array's length negative and Java then
		// throws NegativeArraySizeException.
		retVal.addRange(SystemArray.toGenericList(SystemArray.wrapVector(BitConverter2.getBytes(getSeventeenthValue()))));
		// pad the record up to its fixed size
		retVal.addRange(SystemArray.toGenericList(SystemArray.wrapVector(new byte[1024 - retVal.size()])));

		// Turns the boxed Byte list into the returned array, which is exactly 1024 bytes when the
		// fields fit.
		return ProjectionHelper.toByteArray(retVal);
	}

	/**
	 * Compares every field that toBytes writes. A null argument gives false and the same instance
	 * gives true; otherwise Guids are compared by value through Guid.areEqual, references through
	 * ObjectUtils.equals and primitives with ==.
	 */
	public final boolean isEqualTo(FileRecord other)
	{
		if (ObjectUtils.referenceEquals(other, null))
		{
			return false;
		}

		if (ObjectUtils.referenceEquals(this, other))
		{
			return true;
		}

		// Stops at the first mismatch; each Guid getter call makes a copy, so the comparison works
		// on copies and not on the stored instances.
		return Guid.areEqual(getFormatGuid(), other.getFormatGuid()) && Guid.areEqual(getSecondGuid(), other.getSecondGuid()) && Guid.areEqual(getThirdGuid(), other.getThirdGuid()) && Guid.areEqual(getFourthGuid(), other.getFourthGuid()) && getFirstValue() == other.getFirstValue() && getSecondValue() == other.getSecondValue() && getThirdValue() == other.getThirdValue() && getFourthValue() == other.getFourthValue() && ObjectUtils.equals(getNumber1ChunkReference(), other.getNumber1ChunkReference()) && ObjectUtils.equals(getNumber2ChunkReference(), other.getNumber2ChunkReference()) && getFifthValue() == other.getFifthValue() && getSixthValue() == other.getSixthValue() && getSeventhValue() == other.getSeventhValue() && ObjectUtils.equals(getNumber3ChunkReference(), other.getNumber3ChunkReference()) && getEighthValue() == other.getEighthValue() && getFlag1() == other.getFlag1() && getFlag2() == other.getFlag2() && getFlag3() == other.getFlag3() && getFlag4() == other.getFlag4() && Guid.areEqual(getFifthGuid(), other.getFifthGuid()) && getNinthValue() == other.getNinthValue() && ObjectUtils.equals(getObjectRef1(), other.getObjectRef1()) && ObjectUtils.equals(getObjectRef2(), other.getObjectRef2()) && ObjectUtils.equals(getObjectRef3(), other.getObjectRef3()) && ObjectUtils.equals(getObjectRef4(), other.getObjectRef4()) && getTenthValue() == other.getTenthValue() && getEleventhValue() == other.getEleventhValue() && Guid.areEqual(getSixthGuid(), other.getSixthGuid()) && getTwelfthValue() == other.getTwelfthValue() && Guid.areEqual(getSeventhGuid(), other.getSeventhGuid()) && getThirteenthValue() == other.getThirteenthValue() && ObjectUtils.equals(getObjectRef5(), other.getObjectRef5()) && ObjectUtils.equals(getObjectRef6(), other.getObjectRef6()) && getFourteenthValue() == other.getFourteenthValue() && getFifteenthValue() == other.getFifteenthValue() && getSixteenthValue() == other.getSixteenthValue() && getSeventeenthValue() == other.getSeventeenthValue();
	}
}
