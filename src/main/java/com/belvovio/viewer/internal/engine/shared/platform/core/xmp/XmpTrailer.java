/*
 * Renders the closing xpacket processing instruction. Its end attribute is w when the packet is
 * writable and r otherwise. Equality and hash code depend only on that flag, and equality also
 * requires exactly the same runtime type.
 */
package com.belvovio.viewer.internal.engine.shared.platform.core.xmp;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.runtime.system.lang.base.Booleans;
import com.belvovio.viewer.internal.arrays2.Equatable;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public final class XmpTrailer implements XmpSerializable, Equatable<XmpTrailer> {
   /**
    * Defaults to false through the no-argument constructor, which renders end='r'.
    */
   private boolean writable;

   public XmpTrailer(boolean writable) {
      this.setWritable(writable);
   }

   public XmpTrailer() {
      this(false);
   }

   public final boolean isWritable() {
      return this.writable;
   }

   public final void setWritable(boolean value) {
      this.writable = value;
   }

   @Override
   public final String toXml() {
      // For example, a writable trailer renders <?xpacket end='w'?>.
      return StringUtil.format("<?{0} end='{1}'?>", new Object[]{"xpacket", this.isWritable() ? "w" : "r"});
   }

   public final boolean equalsTrailer(XmpTrailer other) {
      if (other == null) {
         return false;
      }
      return Booleans.areEqual(this.isWritable(), other.isWritable());
   }

   @Override
   public boolean equals(Object object) {
      if (object == null) {
         return false;
      }
      if (ObjectUtils.referenceEquals(this, object)) {
         return true;
      }
      if (!(ObjectUtils.getTypeHandle(this) == ObjectUtils.getTypeHandle(object))) {
         return false;
      }
      return equalsTrailer((XmpTrailer) TypeUtil.cast(object, XmpTrailer.class));
   }

   @Override
   public int hashCode() {
      // Hashes a combined string made from a fixed tag and the flag, so equal trailers hash alike.
      return StringUtil.combine(new Object[]{"XMpTrailer", Boolean.valueOf(this.isWritable())}).hashCode();
   }
}
