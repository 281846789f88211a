/*
 * Loads resource bytes or text by name relative to a base directory, all through resolve. Data
 * URIs are decoded inline. Other names become a path that an optional Measurer may redirect, veto
 * or answer with bytes. Otherwise the path is read through an override map keyed by name and a
 * load cache keyed by path. Failed reads are reported to the optional listener and yield null.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.ByteUtil;
import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;
import com.belvovio.viewer.internal.crypto.internal.Document3;
import com.belvovio.viewer.internal.crypto.internal.HyperlinkUtil;
import com.belvovio.viewer.internal.crypto.internal.ImageSize;
import com.belvovio.viewer.internal.layout7.internal.ImageUtil;
import com.belvovio.viewer.internal.layout7.internal.StreamFactory;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.HashMap;

final class ResourceLoader {
   /**
    * Results keyed by resolved path, null included, so a path that failed is not read again.
    */
   private HashMap<String, byte[]> loadCache = new HashMap<>();
   /**
    * Bytes registered by name; consulted before the path cache.
    */
   private HashMap<String, byte[]> overrideCache = new HashMap<>();
   private ShapeVisitor errorListener;
   private Measurer resolver;
   /**
    * Passed to StreamFactory.open as the limit for each read.
    */
   private int maxSize = 100000;

   ResourceLoader() {
   }

   ResourceLoader(Measurer measurer, ShapeVisitor listener) {
      this.resolver = measurer;
      this.errorListener = listener;
   }

   final byte[] loadBytes(String baseDir, String name) throws Exception {
      return this.loadResource(baseDir, name, true);
   }

   final byte[] loadResource(String baseDir, String name, boolean required) throws Exception {
      // An offset of 1 means skip, giving null even when required. With no data, offset 0 gets one
      // more try through the override map, and required callers then receive ImageUtil.emptyBytes
      // instead of null.
      ByteRange result = this.resolve(baseDir, name, 0);
      if (result.getOffset() == 1) {
         return null;
      } else if (NodeHelper.hasData(result.getData())) {
         return result.getData();
      } else {
         byte[] external;
         if (result.getOffset() == 0 && NodeHelper.hasData(external = this.loadOverride(baseDir, name))) {
            return external;
         } else {
            return required ? ImageUtil.emptyBytes() : null;
         }
      }
   }

   final byte[] loadRaw(String baseDir, String name) throws Exception {
      ByteRange result = this.resolve(baseDir, name, 2);
      return result.getData();
   }

   final String loadText(String baseDir, String name) throws Exception {
      ByteRange result = this.resolve(baseDir, name, 1);
      return result.getData() == null ? null : CharsetInfo.getDefault().decode(result.getData());
   }

   final void addOverride(String key, byte[] data) {
      this.overrideCache.put(key, data);
   }

   final void applyImageResolution(ShapeNode5 shape) throws Exception {
      if (shape.getChartContext().isEnabled()) {
         ByteRange result = this.resolve("", shape.getChartContext().getSourceName(), 0);
         if (ByteUtil.isNonEmpty(result.getData())) {
            // Offset 1 or an unknown offset leaves the shape untouched; 2 also stores the bytes in
            // the chart context; 0 only measures.
            switch(result.getOffset()) {
               case 0:
                  break;
               case 1:
                  return;
               case 2:
                  shape.getChartContext().setBytes(result.getData());
                  break;
               default:
                  return;
            }

            ImageSize size = ImageUtil.readImageSize(result.getData());
            shape.setResolution(UnitConverter.pointsFromPixelsWithDpi(size.getPixelWidth(), size.getHorizontalResolution()), UnitConverter.pointsFromPixelsWithDpi(size.getPixelHeight(), size.getVerticalResolution()));
         }
      }
   }

   final int getMaxSize() {
      return this.maxSize;
   }

   final void setMaxSize(int value) {
      this.maxSize = value;
   }

   private byte[] loadOverride(String baseDir, String name) throws Exception {
      // Reached only after the first resolve gave no data; the entry is handed to
      // ArchiveUtil.removeEntry and resolution runs again.
      if (this.overrideCache.containsKey(name)) {
         ArchiveUtil.removeEntry(this.overrideCache, name);
         ByteRange customSource = this.resolve(baseDir, name, 0);
         return customSource.getData();
      } else {
         return null;
      }
   }

   private ByteRange resolve(String baseDir, String name, int mode) throws Exception {
      ByteRange result;
      if (!StringUtils.hasValue(name)) {
         return new ByteRange(null, 0);
      } else if ((result = this.loadFromStore(name, mode)) != null) {
         return result;
      } else {
         String source = HyperlinkUtil.resolvePath(baseDir, name);
         byte[] data = null;
         int offset = 0;
         // The measurer's return value becomes the offset: 2 takes its bytes, 0 continues with
         // normal loading, and anything else leaves data null.
         if (this.resolver != null) {
            ResourceData resourceData = new ResourceData(source, name, mode);
            offset = this.resolver.measure(resourceData);
            // A redirected URI replaces the path; when offset is 0, a redirect to a data URI is
            // decoded at once.
            if (!StringUtil.isSamePath(resourceData.getUri(), source)) {
               source = resourceData.getUri();
               if (offset == 0 && (result = this.loadFromStore(resourceData.getUri(), mode)) != null) {
                  return result;
               }
            }

            if (offset == 2) {
               data = resourceData.getBytes();
            }
         }

         if (offset == 0) {
            data = this.loadCached(name, source, mode);
         }

         if (mode == 0) {
            // In mode 0 this applies to every source, measurer bytes included, and runs even when
            // data is null.
            data = ValueConverter.convert(data);
         }

         return new ByteRange(data, offset);
      }
   }

   private ByteRange loadFromStore(String uri, int mode) throws Exception {
      DataUri data;
      if ((data = DataUri.parse(uri)) != null) {
         byte[] payload;
         // An empty payload still returns offset 2, so resolve never goes on to a path read.
         if (data.getData().length == 0) {
            this.reportMissing(uri);
            payload = null;
         } else {
            byte[] bins = data.getDecodedData();
            // In mode 0, decoded bytes that are not a valid image give way to the undecoded
            // payload.
            if (mode == 0 && !ImageUtil.isValidImage(bins)) {
               payload = data.getData();
            } else {
               payload = bins;
            }
         }

         return new ByteRange(payload, 2);
      } else {
         return null;
      }
   }

   private byte[] loadCached(String name, String path, int mode) throws Exception {
      // Overrides by name beat the path cache, which beats a fresh read; a fresh result is cached
      // even when null.
      if (this.overrideCache.containsKey(name)) {
         return this.overrideCache.get(name);
      } else if (this.loadCache.containsKey(path)) {
         return this.loadCache.get(path);
      } else {
         byte[] data = this.loadByMode(path, mode);
         this.loadCache.put(path, data);
         return data;
      }
   }

   private byte[] loadByMode(String path, int mode) throws Exception {
      switch(mode) {
         case 0:
            // Mode 0 never reads URLs; modes 1 and 2 read any path; other modes read nothing.
            if (!HyperlinkUtil.isUrl(path)) {
               return this.readFile(path);
            }
            return null;
         case 1:
         case 2:
            return this.readFile(path);
         default:
            return null;
      }
   }

   private byte[] readFile(String path) throws Exception {
      byte[] data = null;

      try {
         Document3 stream = StreamFactory.open(path, this.maxSize);

         try {
            // An empty stream yields null; any exception from opening or reading is caught and
            // also leaves null, which is then reported.
            if (stream.size() > 0L) {
               data = ArchiveUtil.readAll(stream);
            }
         } finally {
            if (stream != null) {
               stream.close();
            }
         }
      } catch (Exception e) {
      }

      if (data == null) {
         this.reportMissing(path);
      }

      return data;
   }

   private void reportMissing(String path) {
      if (this.errorListener != null) {
         // Paths over 256 characters are cut to 256 plus "...", so a 300-character path shows only
         // its first 256.
         if (path.length() > 256) {
            path = path.substring(0, 256) + "...";
         }

         this.errorListener.visit(new WarningInfo(1, 16, "Couldn't load a resource from '" + path + "'."));
      }
   }
}
