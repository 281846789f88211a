package com.belvovio.viewer.internal.icc2;

/**
 * Base class for all parsed tags
 */
abstract class TagBase
{
  /**
   * Type signature read from the stream and verified by checkSignature()
   */
  protected int tagSignature;

  /**
   * 32-bit value read right after the type signature
   */
  protected long typeSignature;

  /**
   * Creation is delegated to TagFactory. Callers then fill the tag through read() or setters.
   */
  public static TagBase createTag(int tagType)
  {
    return TagFactory.createTag(tagType);
  }

  /**
   * Loads the tag content using the provided reader
   * @param br the reader to load from
   */
  public abstract void read(BinaryReader br);

  /**
   * Performs tag signature check to make sure the provided stream contains expected data
   */
  protected abstract void checkSignature();
}
