/*
 * Keeps a presentation's list of image entries and lets callers add images with or without reuse
 * of an existing entry. getImage copies the caller's bytes and passes them to createEntry.
 * createEntry asks tryFindEntry for an entry with equal checksum, length and bytes, and reads a
 * new blob and appends an entry only when none matches. addFromSource and addImage always append,
 * so images added through them can repeat entries already in the list.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.core.office.slides.platform.lang.SystemArray;
import com.belvovio.viewer.internal.c.a.s.c.blob.Blob2;
import com.belvovio.viewer.internal.core.office.slides.utils.hashing.AdaptiveResampler;
import com.belvovio.viewer.internal.c.a.s.c.zlib.PartSource;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

import java.util.Iterator;

public class ImageDataCache extends ChildObject<Presentation2>
    implements ImageCatalog {
  /**
   * Entries in order of addition. tryFindEntry scans it front to back and takes the first match.
   */
  private final ItemList<Color3> entries;

  ImageDataCache(Presentation2 pres) {
    super(pres);
    this.entries = new ItemList<Color3>();
  }

  @Override
  public final int size() {
    return this.entries.size();
  }

  @Override
  public final Color3 getImage(byte[] imageData) {
    // The clone means the array later handed to readBlob is not the caller's array, so the
    // caller's later edits to its own array do not reach it.
    return this.createEntry((byte[]) imageData.clone(), null, null);
  }

  final Color3 addFromSource(PartSource source) {
    // Streams are kept only when the load options report type 1, and the flag goes straight to
    // readSource.
    boolean keepStreams =
        this.parentValue.getLoadOptions().getOptions().getType() == 1;
    return this.addImage(this.parentValue.getDocumentReader()
        .readSource(source, keepStreams));
  }

  final Color3 addImage(Blob2 blob) {
    PairOperands cashedImage =
        new PairOperands(blob, this);
    this.entries.addItem(cashedImage);
    return cashedImage;
  }

  private PairOperands createEntry(byte[] imageBytes, String cachePath,
                            String supportedUrl) {
    PairOperands result[] = new PairOperands[] {null};
    boolean found =
        this.tryFindEntry(imageBytes, result);
    PairOperands image = result[0];

    if (found) {
      return image;
    }

    Blob2 blob = this.parentValue.getDocumentReader()
        .readBlob(imageBytes);
    image = new PairOperands(blob, cachePath, supportedUrl, this);
    this.entries.addItem(image);
    return image;
  }

  /**
   * result works as an out parameter and is cleared first, so it is null whenever false is
   * returned. The cheap checks run before any byte is compared: the low 32 bits of both checksums
   * must match and the lengths must be equal. For example, two 4-byte arrays with equal checksums
   * that differ only at index 2 fail in the loop, and the scan moves on to the next entry.
   */
  private boolean tryFindEntry(byte[] imageBytes, PairOperands result[]) {
    result[0] = null;
    long imageHash = AdaptiveResampler.computeChecksum(imageBytes);

    Iterator<Color3> iterator =
        this.entries.getListIterator();
    try {
      while (iterator.hasNext()) {
        PairOperands image = (PairOperands) iterator.next();

        if ((image.getChecksum() & 0xffffffffL) == (imageHash & 0xffffffffL) &&
            image.getBytes().length == imageBytes.length) {
          boolean diff = false;
          byte[] data0 = image.getBytes();

          for (int i = 0; i < imageBytes.length; i++) {
            if (((int) imageBytes[i] & 0xff) != ((int) data0[i] & 0xff)) {
              diff = true;
              break;
            }
          }

          if (!diff) {
            result[0] = image;
            return true;
          }
        }
      }
    } finally {
      if (TypeUtil.isAssignable(iterator, Disposable.class)) {
        ((Disposable) iterator).dispose();
      }
    }

    return false;
  }

  @Override
  public final void copyTo(SystemArray array, int index) {
    this.entries.copyTo(array, index);
  }

  @Override
  public final Object getSyncRoot() {
    return this;
  }

  @Override
  public final EntryCollection<Color3> getIterator() {
    return this.entries.getListIterator();
  }

  void clearEntries() {
    this.entries.clear();
  }

  @Override
  public ItemCollection getItemEnumerator() {
    return this.getIterator();
  }

  @Override
  public Iterator iterator() {
    return this.getIterator();
  }
}
