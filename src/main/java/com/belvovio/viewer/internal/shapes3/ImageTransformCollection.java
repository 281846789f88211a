/*
 * An ordered list of image transform items with a revision counter, used to describe the
 * operations as text, to run them over a raster image and to derive a combined change stamp.
 * applyTo decodes the source into a PixelBuffer, disposes the source and passes the buffer through
 * each operation in list order. getShapeId adds the revision to each operation's stamp as unsigned
 * 32-bit values, so a change to the list or to an item changes the result. Each as* factory method
 * throws, so operations must be created elsewhere and passed to add; the untyped collection
 * methods cast their argument and forward to the typed ones.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.shapes3.common.drawing.BitmapImage;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.shapes3.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import java.util.Iterator;

class ImageTransformCollection implements ShapeInfo, ITransformCollection {
	/**
	 * Stored by reference from the constructor, so the caller's list and this collection share
	 * contents.
	 */
	private final ItemList<ITransformItem>	items;
    /**
     * This collection's own part of the change stamp; add, remove and clear all advance it.
     */
    private long							revision;
    private Copyable						parent;
    /**
     * Shared instance with a null parent and an empty list.
     */
    static final ImageTransformCollection EMPTY = new ImageTransformCollection();
	/**
	 * Style found among the ancestors of parent, cached after the first non-null lookup.
	 */
	private CachedPenData lazyHandle;

    ImageTransformCollection(Copyable parent, ItemList<ITransformItem> operations) {
        this.parent = parent;
        this.items = operations;
    }

    private ImageTransformCollection() {
        this.items = new ItemList<ITransformItem>();
    }

    @Override
    public final ITransformItem getItem(int index) {
        return items.get_Item(index);
    }

    /**
     * This and every other as* method throws ImageFormatException whatever the arguments.
     */
    @Override
    public final MeasureSource asRotate(float angle) {
        throw new ImageFormatException("Insetad of calling this method, use void Add(IImageTransformOperation operation) with operation pre-created on wrapper's level");
    }

    @Override
    public final MemoryStream2 asFlipHorizontal() {
        throw new ImageFormatException("Insetad of calling this method, use void Add(IImageTransformOperation operation) with operation pre-created on wrapper's level");
    }

    @Override
    public final IStyleMarkerA asFlipVertical() {
        throw new ImageFormatException("Insetad of calling this method, use void Add(IImageTransformOperation operation) with operation pre-created on wrapper's level");
    }

    @Override
    public final IStyleMarkerC asCrop() {
        throw new ImageFormatException("Insetad of calling this method, use void Add(IImageTransformOperation operation) with operation pre-created on wrapper's level");
    }

    @Override
    public final IStyleMarkerE asResize() {
        throw new ImageFormatException("Insetad of calling this method, use void Add(IImageTransformOperation operation) with operation pre-created on wrapper's level");
    }

    @Override
    public final IRotateAngleOperation asSkewX(float amount) {
        throw new ImageFormatException("Insetad of calling this method, use void Add(IImageTransformOperation operation) with operation pre-created on wrapper's level");
    }

    @Override
    public final IShearOperation asSkewY(float amount) {
        throw new ImageFormatException("Insetad of calling this method, use void Add(IImageTransformOperation operation) with operation pre-created on wrapper's level");
    }

    @Override
    public final TextNode asBlur(float radius) {
        throw new ImageFormatException("Insetad of calling this method, use void Add(IImageTransformOperation operation) with operation pre-created on wrapper's level");
    }

    @Override
    public final CircleShape asBrightness(double amount, boolean flag) {
        throw new ImageFormatException("Insetad of calling this method, use void Add(IImageTransformOperation operation) with operation pre-created on wrapper's level");
    }

    @Override
    public final ImageNode asGrayscale() {
        throw new ImageFormatException("Insetad of calling this method, use void Add(IImageTransformOperation operation) with operation pre-created on wrapper's level");
    }

    @Override
    public final ColorHolder asInvert() {
        throw new ImageFormatException("Insetad of calling this method, use void Add(IImageTransformOperation operation) with operation pre-created on wrapper's level");
    }

    @Override
    public final GradientFill3 asSharpen() {
        throw new ImageFormatException("Insetad of calling this method, use void Add(IImageTransformOperation operation) with operation pre-created on wrapper's level");
    }

    @Override
    public final IContrastOperation asTint() {
        throw new ImageFormatException("Insetad of calling this method, use void Add(IImageTransformOperation operation) with operation pre-created on wrapper's level");
    }

    @Override
    public final Outline asEffect() {
        throw new ImageFormatException("Insetad of calling this method, use void Add(IImageTransformOperation operation) with operation pre-created on wrapper's level");
    }

    @Override
    public final LineFormat3 asColorMatrix(float x, float y, float z) {
        throw new ImageFormatException("Insetad of calling this method, use void Add(IImageTransformOperation operation) with operation pre-created on wrapper's level");
    }

    @Override
    public final IScaleXYOperation asTranslate(float x, float y) {
        throw new ImageFormatException("Insetad of calling this method, use void Add(IImageTransformOperation operation) with operation pre-created on wrapper's level");
    }

    @Override
    public final ITranslateXYOperation asShear(float x, float y) {
        throw new ImageFormatException("Insetad of calling this method, use void Add(IImageTransformOperation operation) with operation pre-created on wrapper's level");
    }

    @Override
    public final int size() {
        return items.size();
    }

    public void add(ITransformItem item) {
    	addInternal(item);
    }

    /**
     * Appending bumps the revision, so getShapeId changes even when the new item's own stamp is
     * zero.
     */
    final void addInternal(ITransformItem item) {
        items.addItem(item);
        bumpRevision();
    }

    @Override
    public final void clear() {
        // Before the list is emptied, the revision takes the current combined stamp and then
        // increments: revision 2 with item stamps 5 and 7 gives 14, then 15, and getShapeId on the
        // empty list returns 15.
        revision = getShapeId();
        bumpRevision();
        items.clear();
    }

    public boolean contains(ITransformItem item) {
    	return containsInternal(item);
    }

    final boolean containsInternal(ITransformItem item) {
        return items.containsItem(item);
    }

    public void copyTo(ITransformItem[] array, int arrayIndex) {
        items.copyToTArray(array, arrayIndex);
    }

    public boolean remove(ITransformItem item) {
        // The stamp is folded and bumped before the removal, so the revision moves even when the
        // item is not found and false is returned.
        this.revision = this.getShapeId();
        this.bumpRevision();
        return items.removeItem(item);
    }

    final boolean removeInternal(ITransformItem item) {
        this.revision = this.getShapeId();
        this.bumpRevision();
        return items.removeItem(item);
    }

    @Override
    public final EntryCollection<ITransformItem> getEntries() {
        return items.getEnumerator();
    }

    /**
     * Joins each operation's description for the given context and brush color, each followed by a
     * semicolon: an empty list gives "", two items give "a;b;". Every item must be a
     * TransformOperation or the cast throws.
     */
    final String serialize(SlideNode context, Color2 brushColor) {
        MutableString ms = new MutableString();
		Iterator iter = this.items.getEnumerator();
		try {
			while (iter.hasNext()) {
				TransformOperation element = (TransformOperation) iter.next();
				ms.appendString(element.describe(context, brushColor));
				ms.appendChar(';');
			}
		} finally {
			// The enumerator is disposed in finally when it implements Disposable, even if a
			// description throws.
			if (TypeUtil.isAssignable(iter, Disposable.class)) {
				Disposable disp = (Disposable) iter;
				disp.dispose();
			}
		}

        return ms.toString();
    }

    final BitmapImage applyTo(SlideNode context, RasterBitmap source) {
		PixelBuffer pixelBuffer = PixelBuffer.decode(source);
		// The source is disposed right after decoding, so callers must not use it after this call.
		source.dispose();

		Iterator iter = this.items.getEnumerator();
		try {
			while (iter.hasNext()) {
				TransformOperation element = (TransformOperation) iter.next();
				// Each operation receives the previous operation's output, so list order is the
				// order in which effects apply.
				pixelBuffer = element.transform(pixelBuffer, context);
			}
		} finally {
			if (TypeUtil.isAssignable(iter, Disposable.class)) {
				Disposable disp = (Disposable) iter;
				disp.dispose();
			}
		}

		return pixelBuffer.toBitmap();
    }

    @Override
    public final long getShapeId() {
        // Example: revision 3 with item stamps 0xFFFFFFFF and 2 gives 3 + 0xFFFFFFFF wrapped to 2,
        // then 4. With an empty list the revision is returned without masking.
        long state = revision;
		Iterator iter = this.items.getEnumerator();
		try {
			while (iter.hasNext()) {
				TransformOperation op = (TransformOperation) iter.next();
				// unsigned 32-bit sum of the version stamps
				state = (state & 0xffffffffL) + (op.getShapeId() & 0xffffffffL) & 0xffffffffL;
			}
		} finally {
			if (TypeUtil.isAssignable(iter, Disposable.class)) {
				Disposable disp = (Disposable) iter;
				disp.dispose();
			}
		}

        return state;
    }

    private void bumpRevision() {
        ++revision;
    }

    @Override
    public final Copyable copy() {
        // Returns the parent passed to the constructor, which is null for EMPTY.
        return parent;
    }

	@Override
	public final CachedPenData getStyle() {
		// The lookup writes its result into the one-element array; a null result is not cached, so
		// the search repeats on the next call.
		if (lazyHandle == null) {
			CachedPenData[] tempLazyHandle = { lazyHandle };
			AncestorLookup.findAncestorOfType(CachedPenData.class, parent,
					tempLazyHandle);
			lazyHandle = tempLazyHandle[0];
		}
		return lazyHandle;
	}

	/**
	 * These untyped overloads cast their argument, so a value of another type throws
	 * ClassCastException.
	 */
	@Override
	public boolean removeItem(Object e) {
		return remove((ITransformItem) e);
	}

	@Override
	public void copyToTArray(Object[] array, int arrayIndex) {
		copyTo((ITransformItem[]) array, arrayIndex);
	}

	@Override
	public boolean containsItem(Object o) {
		return contains((ITransformItem) o);
	}

	@Override
	public void addItem(Object e) {
		add((ITransformItem) e);
	}

	@Override
	public ItemCollection asEntries() {
		return getEntries();
	}

	@Override
	public Iterator iterator() {
		return getEntries();
	}
}
