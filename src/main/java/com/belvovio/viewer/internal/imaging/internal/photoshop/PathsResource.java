package com.belvovio.viewer.internal.imaging.internal.photoshop;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pathdata.PathsContainer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.pd.internal.paths2.PathRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.paths2.PathsHolder;

/**
 * Image paths resource.
 */
final public class PathsResource extends ResourceBlock2 implements PathsHolder {
   /**
    * The container keeps the raw path bytes behind an 8-byte prefix that is never written out.
    */
   private final PathsContainer pathsData;

   /**
    * Initializes a new instance of the PathsResource class.
    *
    * @param bytes Raw array of bytes that corresponds to the path resource.
    */
   public PathsResource(byte[] bytes) {
      this.setResourceId((short) 1025);
      // the container expects an 8-byte prefix before the path data
      byte[] data = new byte[bytes.length + 8];
      // The input is placed after the prefix. A null array throws NullPointerException at
      // bytes.length.
      System.arraycopy(bytes, 0, data, 8, bytes.length);
      this.pathsData = new PathsContainer(data);
   }

   /**
    * Gets resource contentSize.
    *
    * @return the resource contentSize.
    */
   @Override
   public int getContentSize() {
      // The prefix is excluded here, matching writeContent, which skips it. For example, 100 input
      // bytes make a 108-byte container and a content size of 100 while the paths are unchanged.
      return this.pathsData.getLength() - 8;
   }

   @Override
   public int getDataLength() {
      return 6;
   }

   /**
    * Gets the paths.
    *
    * @return the paths.
    * @see PathsHolder#getPaths()
    */
   @Override
   public final PathRecord[] getPaths() {
      // Path edits go through the container, so the size and the written bytes follow its current
      // length.
      return this.pathsData.getPaths();
   }

   /**
    * Sets the paths.
    *
    * @param value the paths.
    * @see PathsHolder#setPaths(PathRecord[])
    */
   @Override
   public final void setPaths(PathRecord[] value) {
      this.pathsData.setPaths(value);
   }

   /**
    * Gets the version.
    *
    * @return the version of the paths.
    * @see PathsHolder#getVersion()
    */
   @Override
   public final int getVersion() {
      return this.pathsData.getVersion();
   }

   /**
    * Sets the version.
    *
    * @param value the version of the paths.
    * @see PathsHolder#setVersion(int)
    */
   @Override
   public final void setVersion(int value) {
      this.pathsData.setVersion(value);
   }

   /**
    * Gets a value indicating whether path component records are disabled.
    *
    * @return the disabled flag.
    * @see PathsHolder#isDisabled()
    */
   @Override
   public final boolean isDisabled() {
      return this.pathsData.isDisabled();
   }

   /**
    * Sets a value indicating whether path component records are disabled.
    *
    * @param value the disabled flag.
    * @see PathsHolder#setDisabled(boolean)
    */
   @Override
   public final void setDisabled(boolean value) {
      this.pathsData.setDisabled(value);
   }

   /**
    * Gets a value indicating whether path component records are linked or not.
    *
    * @return the not linked flag.
    * @see PathsHolder#isNotLinked()
    */
   @Override
   public final boolean isNotLinked() {
      return this.pathsData.isNotLinked();
   }

   /**
    * Sets a value indicating whether path component records are linked or not.
    *
    * @param value the not linked flag.
    * @see PathsHolder#setNotLinked(boolean)
    */
   @Override
   public final void setNotLinked(boolean value) {
      this.pathsData.setNotLinked(value);
   }

   /**
    * Gets a value indicating whether path component records are inverted.
    *
    * @return the inverted flag.
    * @see PathsHolder#isInverted()
    */
   @Override
   public final boolean isInverted() {
      return this.pathsData.isInverted();
   }

   /**
    * Sets a value indicating whether path component records are inverted.
    *
    * @param value the inverted flag.
    * @see PathsHolder#setInverted(boolean)
    */
   @Override
   public final void setInverted(boolean value) {
      this.pathsData.setInverted(value);
   }

   /**
    * Writes the resource content into stream.
    *
    * @param stream Target stream.
    */
   @Override
   protected void writeContent(OffsetStream stream) {
      byte[] data = this.pathsData.getBytes();
      // Skip the 8-byte prefix and write the remaining path data.
      stream.write(data, 8, data.length - 8);
   }
}
