package com.belvovio.viewer.internal.imaging.internal.photoshop;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.StreamUtils;

/**
 * Photoshop format version info resource.
 */
final public class VersionInfoResource extends ResourceBlock2 {
   /**
    * Both version and revision are longs, but each is written as a 4-byte field.
    */
   private long fileVersion;
   private boolean realMergedData;
   private String writerName;
   private String readerName;
   private long revision;

   /**
    * Initializes a new instance of the VersionInfoResource class.
    */
   public VersionInfoResource() {
      this.setResourceId((short) 1057);
   }

   /**
    * Gets resource contentSize.
    *
    * @return the resource contentSize.
    */
   @Override
   public int getContentSize() {
      // 9 bytes = 4 for the file version + 1 for the merged flag + 4 for the revision. The two
      // strings' sizes are added to that.
      return 9 + StreamUtils.getStringSize(this.writerName) + StreamUtils.getStringSize(this.readerName);
   }

   @Override
   public int getDataLength() {
      return 6;
   }

   /**
    * Gets file version.
    *
    * @return the psd-version of the file.
    */
   public long getFileVersion() {
      return this.fileVersion;
   }

   /**
    * Sets file version.
    *
    * @param fileVersion the psd-version of the file.
    */
   public void setFileVersion(long fileVersion) {
      this.fileVersion = fileVersion;
   }

   /**
    * Gets a value indicating whether the data is the real, merged image data.
    *
    * @return the real, merged image data flag.
    */
   public boolean isRealMergedData() {
      return this.realMergedData;
   }

   /**
    * Sets a value indicating whether the data is the real, merged image data.
    *
    * @param realMergedData the real, merged image data flag.
    */
   public void setRealMergedData(boolean realMergedData) {
      this.realMergedData = realMergedData;
   }

   /**
    * Gets the name of the application that wrote the file.
    *
    * @return the writer name.
    */
   public String getWriterName() {
      return this.writerName;
   }

   /**
    * Sets the name of the application that wrote the file.
    *
    * @param writerName the writer name.
    */
   public void setWriterName(String writerName) {
      this.writerName = writerName;
   }

   /**
    * Gets the name of the application that read the file.
    *
    * @return the reader name.
    */
   public String getReaderName() {
      return this.readerName;
   }

   /**
    * Sets the name of the application that read the file.
    *
    * @param readerName the reader name.
    */
   public void setReaderName(String readerName) {
      this.readerName = readerName;
   }

   /**
    * Gets the revision.
    *
    * @return the revision.
    */
   public long getRevision() {
      return this.revision;
   }

   /**
    * Sets the revision.
    *
    * @param revision the revision.
    */
   public void setRevision(long revision) {
      this.revision = revision;
   }

   /**
    * Writes the resource content into stream.
    *
    * @param stream Target stream.
    */
   @Override
   protected void writeContent(OffsetStream stream) {
      stream.write(ByteConverter2.longToLowIntBytes(this.fileVersion));
      // The flag takes one byte, 1 or 0.
      stream.writeByte((byte) (this.isRealMergedData() ? 1 : 0));
      // The writer name must come before the reader name. Both sit between the flag and the
      // revision.
      StreamUtils.writeString(stream, this.writerName);
      StreamUtils.writeString(stream, this.readerName);
      stream.write(ByteConverter2.longToLowIntBytes(this.revision));
   }
}
