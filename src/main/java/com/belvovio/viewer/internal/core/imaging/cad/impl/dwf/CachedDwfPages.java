/*
 * Holds an in-memory image built from the DWF pages that have entities, plus a layer list built
 * from whip layers, and reports its pixel size from a DocumentBounds built from this image. The
 * constructor filters the pages and then builds the bounds and layers. addDrawable and
 * setPageFlags each change one page and then call updateBounds. updateBounds re-initializes every
 * page's size estimator before it rebuilds the bounds, so getWidth and getHeight follow the latest
 * content. releaseContents empties both the page list and the layer list.
 */
package com.belvovio.viewer.internal.core.imaging.cad.impl.dwf;

import com.belvovio.viewer.internal.codepages.Image2;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.DwfLayersList;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.DwfPage;
import com.belvovio.viewer.internal.core.imaging.cad.fileformats.dwf.whip.objects.DwfWhipLayer;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.drawable.DwfWhipDrawable;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.core.imaging.cad.impl.reflection2.Disposable;
import com.belvovio.viewer.internal.cad.render.DocumentBounds;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.io.file.OutputSink;

import java.util.Iterator;

public class CachedDwfPages extends Image2 {
  private final ItemList<DwfPage> pages = new ItemList<DwfPage>();
  private final DwfLayersList layers;
  private DocumentBounds bounds;

  public CachedDwfPages(ItemList<DwfPage> sourcePages, ItemList<DwfWhipLayer> spfLayers) {
    Iterator iterator = sourcePages.iterator();
    try {
      while (iterator.hasNext()) {
        DwfPage obj = (DwfPage) iterator.next();
        // Pages whose entity array is null or has length zero are dropped, so page numbers used
        // later count only the kept pages; for example, source pages with 3, 0 and 5 entities
        // become page numbers 0 and 1.
        if (obj.getEntities() != null && obj.getEntities().length != 0) {
          pages.addItem(obj);
        }
      }
    } finally {
      // The enumerator may hold resources of its own
      if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
        ((Disposable) iterator).dispose();
      }
    }

    // The bounds are built only after the page list is filled, because DocumentBounds is given
    // this image.
    this.bounds = new DocumentBounds(this);
    this.layers = DwfLayersList.fromLayers(spfLayers);
  }

  public final DwfPage[] getPages() {
    return pages.toArray(new DwfPage[0]);
  }

  public final DwfLayersList getLayers() {
    return layers;
  }

  @Override
  public boolean isCached() {
    return true;
  }

  @Override
  public int getWidth() {
    // Width is the bounds' maximum X minus its minimum X, rounded by roundToInt with the argument
    // 14; for example, a minimum of 2.0 and a maximum of 12.6 give 10.6 before rounding.
    return TypeHelper.roundToInt(Double.valueOf(bounds.getMaxCorner().getX() - bounds.getMinCorner().getX()), 14);
  }

  @Override
  public int getHeight() {
    // Height is derived from the Y extent in the same way as the width.
    return TypeHelper.roundToInt(Double.valueOf(bounds.getMaxCorner().getY() - bounds.getMinCorner().getY()), 14);
  }

  public final void addDrawable(int pageNo, DwfWhipDrawable drawable) {
    // Only page numbers below the page count reach the page; for example, with two pages, pageNo 2
    // changes nothing and leaves the bounds as they were.
    if (pages.size() > pageNo) {
      pages.get_Item(pageNo).addDrawable(drawable);
      updateBounds();
    }
  }

  public final void setPageFlags(int pageNo, int flags) {
    if (pages.size() > pageNo) {
      // The flags value is passed to the page's removeDrawable, and the bounds are then rebuilt so
      // the size reflects the change.
      pages.get_Item(pageNo).removeDrawable(flags);
      updateBounds();
    }
  }

  public final int getPageFlags(int pageNo) {
    if (pages.size() > pageNo) {
      // The result is the page's drawable count; a page number at or above the page count gives 0.
      return pages.get_Item(pageNo).getDrawableCount();
    }

    return 0;
  }

  @Override
  public void cacheData() {
  }

  public final void updateBounds() {
    // Each page's size estimator is re-initialized first so that the DocumentBounds built next
    // sees the current content.
    for (DwfPage obj : this.getPages()) {
      obj.initSizeEstimator();
    }

    bounds = new DocumentBounds(this);
  }

  @Override
  protected void saveData(OutputSink sizeEstimator) {
    // Saving is not supported; every call throws NotImplementedException2.
    throw new NotImplementedException2();
  }

  @Override
  protected void releaseContents() {
    // The superclass releases its contents first, and then the page and layer lists are emptied.
    super.releaseContents();
    if (pages != null) {
      pages.clear();
    }

    if (layers != null) {
      layers.clear();
    }
  }
}
