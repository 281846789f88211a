/*
 * Holds a link relation: a numeric id, a target uri, a tag and a download uri. It is read from and
 * written to a binary stream as a length prefix followed by those fields in a fixed order.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;
import com.belvovio.viewer.internal.crypto.internal.BinaryReader;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;

/**
 * Represents a link relation.
 */
final class LinkRelation
{
	int identifier;
	String uri;
	String tag;
	private String downloadUri = "";

	LinkRelation(int id, String target, String relationship)
	{
		this.identifier = id;
		this.uri = target;
		this.tag = relationship;
	}

	LinkRelation(BinaryReader reader) throws Exception
	{
		int size = reader.readInt();
		// Only the low 16 bits are kept, so a written id of 0x10001 reads back as 1.
		this.identifier = reader.readInt() & 0xFFFF;
		this.uri = NodeHelper.readString(reader);
		this.tag = NodeHelper.readString(reader);
		this.downloadUri = NodeHelper.readString(reader);
	}

	/**
	 * The length prefix counts 4 bytes for the id plus the byte lengths of the three strings, but
	 * not the prefix itself.
	 */
	final void write(BinaryOutput writer) throws Exception
	{
		// (4 bytes + length of <Uri> + length of <Tag> + length of <Download Uri>)
		int length = 4 + (NodeHelper.getStringByteLength(this.uri) + NodeHelper.getStringByteLength(this.tag) + NodeHelper.getStringByteLength(downloadUri));
		writer.writeInt32(length);

		writer.writeInt32(this.identifier);
		NodeHelper.writeString(writer, this.uri);
		NodeHelper.writeString(writer, this.tag);
		NodeHelper.writeString(writer, this.downloadUri);
	}

	@Override
	public final String toString()
	{
		return StringUtil.format("Id:{0}, Uri:{1}, Tag:{2}, DownloadUri:{3}", Integer.valueOf(this.identifier), this.uri, this.tag, this.downloadUri);
	}

}
