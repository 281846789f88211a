/*
 * Decides where exported resources are written and what path the output document uses to refer to
 * them. From the output path it keeps the parent folder and a "<name>_files" folder beside it.
 * Most rewriteLink overloads put a file in that folder and give the item a relative
 * "<name>_files/key" reference. The Rect2 overload writes next to the output in the parent folder
 * instead. Each overload opens a FileOutputStream on the chosen file and hands it to the item.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.html.StyleHelper;
import com.belvovio.viewer.internal.c.a.n.internal.io6.PathHelper;
import com.belvovio.viewer.internal.core.ported.net.internal.utils.ImageReader2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class ResourceFileStore implements ContextPolicies, BigNumber, LabelSize, AllocatorFactory {
   private String baseName;
   private String basePath;
   private String filesDirectory;
   private boolean baseReady;
   private boolean outputReady;
   private boolean useSourceNames;

   public ResourceFileStore(String basePath, boolean useSourceNames) {
      String originalPath = PathHelper.normalizePath(basePath);
      this.useSourceNames = useSourceNames;
      // If the path has no parent folder, baseName is empty and resources go under a folder
      // relative to the working directory.
      String parentPath = new File(originalPath).getParent();
      this.baseName = parentPath != null ? parentPath : "";
      // Example: "out/report.html" gives baseName "out" and filesDirectory "report_files".
      this.filesDirectory = StringUtils.format("{0}_files", new Object[]{PathHelper.getFileNameWithoutExtension(originalPath)});
      // basePath is the files folder's full location; filesDirectory alone is the relative form
      // used in references.
      this.basePath = PathHelper.combinePath(this.baseName, this.filesDirectory);
   }

   /**
    * The relative resource path is stored through setMimeType, as in the other overloads.
    */
   @Override
   public final void rewriteLink(GraphicsState item) {
      ResourceFileStore.ResourceEntry entry = this.resolveEntry(PathHelper.toResourceKey(item.getName())).copy();
      item.setOutputStream(this.openOutput(entry.getFilePath()));
      item.setMimeType(entry.getResourcePath());
   }

   @Override
   public final void rewriteLink(MaskSpec item) {
      ResourceFileStore.ResourceEntry entry = this.resolveEntry(PathHelper.toResourceKey(item.getName())).copy();
      item.setOutputStream(this.openOutput(entry.getFilePath()));
      item.setMimeType(entry.getResourcePath());
   }

   @Override
   public final void rewriteLink(ItemCollection3 item) {
      ResourceFileStore.ResourceEntry entry = this.resolveEntry(PathHelper.toResourceKey(item.getName())).copy();
      item.setOutputStream(this.openOutput(entry.getFilePath()));
      // When useSourceNames is false, the item keeps its own name as its reference while its bytes
      // still go to the file under basePath.
      item.setMimeType(this.useSourceNames ? entry.getResourcePath() : item.getName());
   }

   /**
    * Resolved against the parent folder, not the files folder. An output stream the item already
    * has is kept, and a new one is opened only when none is set.
    */
   @Override
   public final void rewriteLink(Rect2 item) {
      ResourceFileStore.ResourceEntry entry = this.resolveSourceEntry(PathHelper.toResourceKey(item.getName())).copy();
      if (item.getOutputStream() == null) {
         item.setOutputStream(this.openOutput(entry.getFilePath()));
      }

      item.setMimeType(entry.getResourcePath());
   }

   /**
    * Both flags are set here, so once a files-folder entry has been resolved, ensureOutputReady
    * does no more registration. Registration with a path ending in "x" happens at most once per
    * store.
    */
   private void ensureBaseReady() {
      if (!this.baseReady) {
         this.baseReady = true;
         this.outputReady = true;
         StyleHelper.registerFontFamily(PathHelper.combinePath(this.basePath, "x"));
      }

   }

   /**
    * Registers with the parent folder only if neither it nor ensureBaseReady has run yet.
    */
   private void ensureOutputReady() {
      if (!this.outputReady) {
         this.outputReady = true;
         StyleHelper.registerFontFamily(PathHelper.combinePath(this.baseName, "x"));
      }

   }

   /**
    * Example: basePath "out/report_files" and key "img1.png" give the file path
    * "out/report_files/img1.png" after normalizing, and the reference path
    * "report_files/img1.png".
    */
   private ResourceFileStore.ResourceEntry resolveEntry(String key) {
      ResourceFileStore.ResourceEntry entry = new ResourceFileStore.ResourceEntry();
      this.ensureBaseReady();
      String filePath = PathHelper.combinePath(this.basePath, key);
      String value = PathHelper.combinePath(this.filesDirectory, key);
      entry.setFilePath(PathHelper.normalizePath(filePath));
      entry.setResourcePath(value);
      return entry;
   }

   /**
    * The file path and the reference are the same combined path. Only the file path is normalized.
    */
   private ResourceFileStore.ResourceEntry resolveSourceEntry(String key) {
      ResourceFileStore.ResourceEntry entry = new ResourceFileStore.ResourceEntry();
      this.ensureOutputReady();
      String filePath = PathHelper.combinePath(this.baseName, key);
      String value = filePath;
      entry.setFilePath(PathHelper.normalizePath(filePath));
      entry.setResourcePath(value);
      return entry;
   }

   /**
    * The FileOutputStream is created by the factory given to ImageReader2.open, and the result is
    * cast back to FileOutputStream.
    */
   private FileOutputStream openOutput(final String path) {
      return (FileOutputStream)ImageReader2.open(new ImageReader2.StreamFactory<FileOutputStream>() {
         public FileOutputStream openStream() throws IOException {
            return new FileOutputStream(path);
         }

         @Override
         public Object create() throws IOException {
            return this.openStream();
         }
      });
   }

   private static class ResourceEntry {
      private String filePath;
      private String resourcePath;

      public ResourceEntry() {
      }

      public final String getFilePath() {
         return this.filePath;
      }

      public final void setFilePath(String value) {
         this.filePath = value;
      }

      public final String getResourcePath() {
         return this.resourcePath;
      }

      public final void setResourcePath(String value) {
         this.resourcePath = value;
      }

      public void copyTo(ResourceFileStore.ResourceEntry self) {
         self.filePath = this.filePath;
         self.resourcePath = this.resourcePath;
      }

      /**
       * Returns a new entry holding the same two paths. Each rewriteLink overload works on such a
       * copy of a freshly resolved entry.
       */
      public ResourceFileStore.ResourceEntry copy() {
         ResourceFileStore.ResourceEntry entry = new ResourceFileStore.ResourceEntry();
         this.copyTo(entry);
         return entry;
      }

      @Override
      public Object clone() {
         return this.copy();
      }

      private boolean isEqualTo(ResourceFileStore.ResourceEntry other) {
         return true;
      }

      @Override
      public boolean equals(Object obj) {
         if (ObjectUtils.referenceEquals((Object)null, obj)) {
            return false;
         } else if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
         } else {
            return !(obj instanceof ResourceFileStore.ResourceEntry) ? false : this.isEqualTo((ResourceFileStore.ResourceEntry)obj);
         }
      }
   }
}
