package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.ByteSizes;
import com.belvovio.viewer.internal.layout7.internal.ByteUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Represents an embedded entity of the document.
 *
 */
final class EmbeddedResource extends PropertyHolder implements Cloneable
{
  private  byte[] data;

/**
 * Gets or sets the binary embedded resource.
 * @return  The embedded binary resource.
 */
 final  byte[] getData() {
    return ArchiveUtil.copy(this.data);
  }
 final void setData( byte[] value) {
    this.data = value;
  }
 private  String key;

/**
 * Gets or sets the key to resolve the resource in a map of embedded entries.
 * @return  The string pointing at the resource in a map of embedded entries.
 */
 final  String getKey() {
    return this.key;
  }
 final void setKey( String value) {
    this.key = value;
  }

  private  int flags;

/**
 * Gets or sets the embedded resource properties flags.
 * @return  The flags value.
 */
 final  int getFlags() {
    return this.flags;
  }
 final void setFlags( int value) {
    this.flags = value;
  }

  private  ArrayList<CloneableValue2> children;

/**
 * Gets or sets the children of current resource.
 * @return  The list of embedded entries that derive from current node.
 */
 final  ArrayList<CloneableValue2> getChildren() {
    // The list is created lazily, so this never returns null, even after setChildren(null).
    if (children == null)
    {
      children = new ArrayList<CloneableValue2>();
    }

    return this.children;
  }
 final void setChildren( ArrayList<CloneableValue2> value) {
    this.children = value;
  }

  private  DocumentModel document;
 final  DocumentModel getDocument() {
    return this.document;
  }
 final void setDocument( DocumentModel value) {
    this.document = value;
  }

/**
 * Creates a deep copy of the current class.
 * @return  The product object for the clone.
 */
 public final  EmbeddedResource copy() {
    // Object.clone copies fields by reference, so data, cache, key and document are shared with
    // the copy. Only the children list and the item map are rebuilt.
    EmbeddedResource result = ( EmbeddedResource)memberwiseClone();
    if (children != null)
    {
      result.children = new ArrayList<CloneableValue2>();
      for (CloneableValue2 child : children)
      {
        result.children.add( child.cloneValue());
      }
    }

    result.setItems(getMapCopy());
    return result;
  }

/**
 * Creates a new object which is a shallow copy of the current.
 * @return  A shallow copy of the current class.
 */
  private  Object memberwiseClone() {
    try {
        return clone();
    } catch (CloneNotSupportedException e) {
        // The class implements Cloneable, so this path is not expected; it is rethrown as
        // unchecked.
        throw new IllegalStateException(e);
    }
  }

/**
 * Returns a value indicating whether this instance is equal to a specified object.
 * @param obj An object to compare with this instance.
 * @return  true if obj is an instance of {@link EmbeddedResource} and equals the value of this instance; otherwise, false.
 */
 @Override  public  final  boolean equals(Object obj)
 {
   if (obj == this) return true;
   if (!ArchiveUtil.isSameClass(this, obj)) return false;
   EmbeddedResource second = ( EmbeddedResource)obj;
   // Compares flags, key, data and children in order. The cache, document and item map are not
   // compared here.
   return flags == second.flags &&  ArchiveUtil.equal(second.key, this.key) &&  ArchiveUtil.equal(ArchiveUtil.copy(second.data), ArchiveUtil.copy(this.data))
     && sameChildren(second);
 }

/**
 * Returns a hash code for this instance.
 * @return  A hash code for this instance, suitable for use in hashing algorithms and data structures like a hash table.
 */
 @Override  public  final  int hashCode()
 {
   int hashCode = flags;
   if (StringUtils.isNotEmpty(this.key))
   {
     hashCode ^= this.key.hashCode();
   }

   if (ByteUtil.isEmpty(this.data))
   {
     hashCode ^= Arrays.hashCode(this.data);
   }

   // Children are combined by XOR, so their order does not change the hash.
   for (CloneableValue2 p : getChildren())
   {
     hashCode ^= p.hashCode();
   }

   return hashCode;
 }

  private boolean sameChildren(EmbeddedResource backup)
  {
    // Lists of different sizes are unequal; otherwise elements are compared pairwise, stopping at
    // the first mismatch.
    if (backup.getChildren().size() != this.getChildren().size()) return false;
    boolean result = true;
    for (int j = 0; j < this.getChildren().size(); j++)
    {
      result &=  ArchiveUtil.equal(this.getChildren().get(j), backup.getChildren().get(j));
      if (!result) break;
    }

    return result;
  }

/**
 * Gets the byte size of the current resource backing data.
 * @return  The byte size of the data.
 */
 final  int getSize() throws Exception {
    if (ByteUtil.isEmpty(this.data))
    {
      return ByteSizes.sizeOf(this.data);
    }

    return ByteSizes.sizeOf(this.getBytes());
  }

/**
 * Gets the byte data.
 * @return  The byte array obtained from implemented source (field by default).
 * @throws Exception In case of failure when trying to resolve resource.
 */
 final  byte[] getBytes() throws Exception {
    // The data field wins when set. Otherwise the bytes are resolved once from the key against the
    // document and cached. Later changes to key or document do not refresh a cache that is already
    // set. With neither data nor key, this returns null.
    if (data != null)
    {
      return ArchiveUtil.copy(data);
    }

    if (cache == null && StringUtils.isNotEmpty(this.key))
    {
      cache = NodeHelper.resolveBytes(this.key, document);
    }

    return cache;
  }
 private  byte[] cache;

/**
 * Gets a value indicating whether current object contains data.
 * @return  true if getData() should be called to obtain real data, otherwise getBytes() method should be used.
 */
 final  boolean hasData() {
    return ByteUtil.isEmpty(data);
  }
}
