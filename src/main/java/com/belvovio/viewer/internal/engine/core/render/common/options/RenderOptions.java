/*
 * Holds render settings on top of the base ones and is the parent of AdvancedRenderOptions. The
 * constructor seeds three fields with defaults: render level LEVEL_0, mode AUTO and compression
 * NONE. The rest start at Java defaults, so color space is null and quality, zoom and rotation are
 * 0 until set.
 */
package com.belvovio.viewer.internal.engine.core.render.common.options;

import com.belvovio.viewer.internal.engine.core.render.common.system.encoding.codec.ConnectionState;
import com.belvovio.viewer.internal.barcode.settings.ExtensionMode;
import com.belvovio.viewer.internal.engine.core.render.settings.RenderMode;
import com.belvovio.viewer.internal.barcode.settings.Scale2;

public class RenderOptions extends BaseOptions {
   private Scale2 renderLevel;
   private boolean enabled;
   private RenderMode mode;
   /**
    * 0 until set; the class imposes no lower or upper bound.
    */
   private int quality;
   private int zoom;
   private boolean grayscale;
   /**
    * Stored as a raw int with no normalisation, so values such as 450 or -90 are kept as given.
    */
   private int rotation;
   private boolean cropped;
   private ConnectionState colorSpace;
   private ExtensionMode compression;

   /**
    * Without these defaults, the three enum-typed getters would return null on a new object. The
    * setters can still set them to null later.
    */
   public RenderOptions() {
      this.renderLevel = Scale2.LEVEL_0;
      this.mode = RenderMode.AUTO;
      this.compression = ExtensionMode.NONE;
   }

   public Scale2 getRenderLevel() {
      return this.renderLevel;
   }

   public void setRenderLevel(Scale2 renderLevel) {
      this.renderLevel = renderLevel;
   }

   public boolean getEnabled() {
      return this.enabled;
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   public RenderMode getMode() {
      return this.mode;
   }

   public void setMode(RenderMode mode) {
      this.mode = mode;
   }

   public int getQuality() {
      return this.quality;
   }

   public void setQuality(int quality) {
      this.quality = quality;
   }

   public int getZoom() {
      return this.zoom;
   }

   public void setZoom(int zoom) {
      this.zoom = zoom;
   }

   public boolean getGrayscale() {
      return this.grayscale;
   }

   public void setGrayscale(boolean grayscale) {
      this.grayscale = grayscale;
   }

   public ConnectionState getColorSpace() {
      return this.colorSpace;
   }

   public void setColorSpace(ConnectionState colorSpace) {
      this.colorSpace = colorSpace;
   }

   public int getRotation() {
      return this.rotation;
   }

   public void setRotation(int rotation) {
      this.rotation = rotation;
   }

   public boolean getCropped() {
      return this.cropped;
   }

   public void setCropped(boolean cropped) {
      this.cropped = cropped;
   }

   public ExtensionMode getCompression() {
      return this.compression;
   }

   public void setCompression(ExtensionMode compression) {
      this.compression = compression;
   }
}
