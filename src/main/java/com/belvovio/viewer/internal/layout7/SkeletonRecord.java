/*
 * Writes one named record whose name is SKEL followed by the formatted typeId. write emits the
 * name's length and its string-table bytes, then a fixed byte. It then writes the child count
 * twice and the offset/id pair twice. The id is the byte length of tagName in the string table.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryWriter;
import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;

import java.util.ArrayList;

final class SkeletonRecord extends ElementWriter3
{
  private String tagName;
  /**
   * Defaults to 0 and is written as-is, so setOffset must run before write for a non-zero offset.
   */
  private int offset;
  private CharsetInfo stringTable;
  private int typeId;
  private ArrayList<ExtensionElement> children;

  SkeletonRecord(String tagName, CharsetInfo stringTable, int typeId, ArrayList<ExtensionElement> occurrences)
  {
    this.tagName = tagName;
    this.stringTable = stringTable;
    this.typeId = typeId;
    this.children = occurrences;
  }

  @Override
  final void write(BinaryWriter writer) throws Exception
  {
    writer.writeByte((byte)getName().length());
    writer.writeBytes(stringTable.getBytes(getName()));
    writer.writeByte((byte) 10);
    writer.writeBytes(NodeHelper.encodeInt(children.size()));
    writer.writeBytes(NodeHelper.encodeInt(children.size()));

    writer.writeBytes(NodeHelper.encodeInt(offset));
    writer.writeBytes(NodeHelper.encodeInt(getId()));

    writer.writeBytes(NodeHelper.encodeInt(offset));
    writer.writeBytes(NodeHelper.encodeInt(getId()));
  }

  @Override
  final String getName()
  {
    return "SKEL" + IntFormatter.format(typeId);
  }

  @Override
  final int getId()
  {
    return stringTable.getByteCount(tagName);
  }

  final String getTagName()
  {
    return tagName;
  }

  final ArrayList<ExtensionElement> getChildren()
  {
    return children;
  }

  final void setOffset(int offset)
  {
    this.offset = offset;
  }
}
