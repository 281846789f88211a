/*
 * Package-private contract for positioned primitive reads. BinaryReaderBase implements it by
 * delegating to its wrapped reader.
 */
package com.belvovio.viewer.internal.layout4.internal.readers;

interface PrimitiveReader {

	long position();

	long move(long position, int mode);

	byte[] readBytes(long count);

	boolean readBool();

	byte readByte();

	int readUInt16();

	int readInt32();

	long readUInt32();

	long readInt64();

}
