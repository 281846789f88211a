/*
 * Binary property 0x10090102 whose stored data is built lazily from either a text source or raw
 * bytes. The result is either compressed by BlobCompressor or stored raw. getData caches it in
 * data, so later calls and copies made afterwards reuse it.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.encoding4.Encoding2;

class EncodedBlob extends PropertyValue2 {
  private byte[] bytes;
  private boolean deflated = true;

  private String source;

  private EncodedBlob() {
    super((long)(0x10090102));
  }

  public EncodedBlob(String source) {
    this();
    this.source = source;
    super.variantKind = 6L;
  }

  public EncodedBlob(byte[] bytes, boolean compress) {
    this();
    this.bytes = bytes;
    this.deflated = compress;
  }

  public EncodedBlob(byte[] vector) {
    this(vector, false);
  }

  /**
   * Data is supplied up front, so getData returns it without compressing.
   */
  public EncodedBlob(byte[] vector, byte[] compressed) {
    this(vector, false);

    super.data = compressed;
  }

  public final byte[] getBytes() {
    return this.bytes;
  }

  @Override
  public byte[] getData() {
    if (super.data != null) {
      return super.data;
    }

    // The normalized text is fed to NamedBlob to detect a code page, and any RuntimeException
    // falls back to UTF-8. The encoded text replaces the bytes field.
    if (source != null) {
      String text = TextNormalizer.normalize(source);
      Encoding2 encoding;

      try {
        NamedBlob file = new NamedBlob();
        file.feed(text);
        encoding = RecordFactory.fromIndex(file.getDetectedCodePage());

        file.finish();
      } catch (RuntimeException e) {
        encoding = Encoding2.getUtf8Encoding();
      }

      bytes = encoding.getBytes(text);
    }

    if (bytes == null) {
      return null;
    }

    // Text-based blobs keep the default of true and are compressed. The single-array constructors
    // pass false and store raw.
    super.data = this.deflated ? new BlobCompressor().compress(this.bytes) : BlobCompressor.storeRaw(this.bytes);

    return super.data;
  }

  @Override
  PropertyValue2 copy() {
    EncodedBlob result = new EncodedBlob();

    result.variantKind = super.variantKind;
    result.source = source;
    result.bytes = this.bytes;
    result.data = super.data;
    result.deflated = this.deflated;

    return result;
  }
}
