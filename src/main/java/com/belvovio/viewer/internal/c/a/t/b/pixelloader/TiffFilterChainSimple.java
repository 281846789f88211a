/*
 * Narrows the chain's bits-per-sample step: the default becomes {8} instead of {1}, and only the
 * 0x102 entry is appended, not the samples-per-pixel entry the parent step also collects. All
 * other steps are inherited unchanged.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixelloader;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.vendor.imaging.core.engine.tiff.TiffOptions2;
import com.belvovio.viewer.internal.c.a.t.b.decoder.TiffTagEntry;
import com.belvovio.viewer.internal.c.a.t.b.palettes.ArrayUtils;
import com.belvovio.viewer.internal.c.a.t.b.palettes.Matcher2;
import com.belvovio.viewer.internal.c.a.t.b.palettes.RasterImage3;
import com.belvovio.viewer.internal.drawing10.IntRectangle;

public class TiffFilterChainSimple extends TiffFilterChain {
  public TiffFilterChainSimple(RasterImage3 simg, TiffOptions2 opts, IntRectangle rect) {
    super(simg, opts, rect.copy());
  }

  @Override
  public void applyBitsPerSample() {
    TiffOptions2 its = getOptions();
    int[] value = new int[]{8};
    if (its.hasTag(258)) {
      value = its.getBitsPerSample();
    }

    TiffOptions2 it = getFilterOptions();
    it.setBitsPerSample(value);

    TiffTagEntry[] tags = it.getTags();
    TiffTagEntry[] found = ArrayUtils.findAll(TiffTagEntry.class, BaseArray.asList(tags),
        new Matcher2() {
          @Override
          public boolean matches(Object v) {
            return ((TiffTagEntry) v).getUnsignedTag() == 0x102;
          }
        });
    // Unlike the parent's loop, this step needs a 0x102 entry to be present and appends exactly
    // one.
    TiffTagEntry e = found[0];
    getEntries().addItem(e);
  }
}
