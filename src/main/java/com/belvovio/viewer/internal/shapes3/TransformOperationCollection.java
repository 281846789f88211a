/*
 * Lazily created collection of image transform operations that reports every change through one
 * change signal. Reads go through ensureInitialized and the items list. Writes go through resolve
 * and the ImageTransformCollection store that createValue builds around that same list. Each add
 * path stores an operation owned by this collection, subscribes a handler that relays the
 * operation's own changes, and then raises changed; clear and remove pass a matching handler back
 * to remove. Rendering and text description use the store when one exists, otherwise the shared
 * EMPTY instance.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.shapes3.common.drawing.Image;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.chart.area.render.DelegateList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;

import java.util.Iterator;

/**
 A collection of image transform operations.
 
*/
public final class TransformOperationCollection extends FormatNode implements ITransformCollection {
    /**
     * Single listener whose tick fans out to each non-null AbstractAnimator in changeNotifier. It
     * is set by changeNotifier's initializer, so it is null while the superclass constructor runs,
     * which raiseChanged tolerates.
     */
    private AbstractAnimator changeListener;
    final DelegateList<AbstractAnimator> changeNotifier = new DelegateList<AbstractAnimator>() {
        {
            TransformOperationCollection.this.changeListener = new AbstractAnimator() {
                @Override
                public void tick() {
                    for (AbstractAnimator animator : handlers) {
                        if (animator != null) {
                            animator.tick();
                        }
                    }
                }
            };
        }
    };
    /**
     * Created in onInitialize rather than in the constructor, so members that read it call
     * ensureInitialized first; createValue passes this same list to the store.
     */
    private ItemList<ShapeChild> items;

    TransformOperationCollection(ChartWorkbook owner) {
        super(owner);
    }

    /**
     * Initialization hook that starts the collection with a fresh empty list.
     */
    @Override
    void onInitialize() {
        items = new ItemList<ShapeChild>();
    }

    /**
     * Builds the backing store from copy() and the items list; getStore casts getValue() back to
     * the ImageTransformCollection type created here.
     */
    @Override
    Object createValue() {
        return new ImageTransformCollection(copy(), items);
    }

    final ImageTransformCollection getStore() {
        return (ImageTransformCollection) getValue();
    }

    /**
     Returns an image transform operation by index.
     
     @param index Item index.
     @return Image transform operation.
    */
    @Override
    public final ShapeChild getItem(int index) {
        ensureInitialized();
        return items.get_Item(index);
    }

    /**
     * Every as* method follows the same order. It calls resolve so the store exists, constructs
     * the operation with this collection as owner, adds it via addInternal, subscribes a handler
     * whose update calls raiseChanged so later edits to the operation are relayed, then raises
     * changed once for the addition. Unlike insert, no initFrom call is made, so the new
     * operation's version is not bumped here. This one builds a ScaleOperation from the angle.
     */
    @Override
    public final MeasureSource asRotate(float angle) {
        resolve();

        ScaleOperation rotate = new ScaleOperation(angle, this);
        getStore().addInternal(rotate);
        rotate.changeNotifier.addIfAbsent(new ShapeBase4() {
            @Override
            public String getDelegateId() {
                // Every handler created in this class returns this same id string, including the
                // fresh handlers that clear and removeOperation pass to remove.
                return "Aspose.Slides.Effects.ImageTransformOperationCollection.OnImageTransformOperationCollectionChanged()";
            }

            @Override
            public void update() {
                raiseChanged();
            }
        });
        raiseChanged();

        return rotate;
    }

    /**
     * Adds an ImageShape, whose constructor takes only the owner.
     */
    @Override
    public final MemoryStream2 asFlipHorizontal() {
        resolve();

        ImageShape flipHorizontal = new ImageShape(this);
        getStore().addInternal(flipHorizontal);
        flipHorizontal.changeNotifier.addIfAbsent(new ShapeBase4() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.Effects.ImageTransformOperationCollection.OnImageTransformOperationCollectionChanged()";
            }

            @Override
            public void update() {
                raiseChanged();
            }
        });
        raiseChanged();

        return flipHorizontal;
    }

    /**
     * Adds a ClearAlphaEffect, whose constructor takes only the owner.
     */
    @Override
    public final IStyleMarkerA asFlipVertical() {
        resolve();

        ClearAlphaEffect flipVertical = new ClearAlphaEffect(this);
        getStore().addInternal(flipVertical);
        flipVertical.changeNotifier.addIfAbsent(new ShapeBase4() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.Effects.ImageTransformOperationCollection.OnImageTransformOperationCollectionChanged()";
            }

            @Override
            public void update() {
                raiseChanged();
            }
        });
        raiseChanged();

        return flipVertical;
    }

    /**
     * Adds a ColorTransformEffect, whose constructor takes only the owner.
     */
    @Override
    public final IStyleMarkerC asCrop() {
        resolve();

        ColorTransformEffect crop = new ColorTransformEffect(this);
        getStore().addInternal(crop);
        crop.changeNotifier.addIfAbsent(new ShapeBase4() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.Effects.ImageTransformOperationCollection.OnImageTransformOperationCollectionChanged()";
            }

            @Override
            public void update() {
                raiseChanged();
            }
        });
        raiseChanged();

        return crop;
    }

    /**
     * Adds a SkewOperation, whose constructor takes only the owner.
     */
    @Override
    public final IStyleMarkerE asResize() {
        resolve();

        SkewOperation resize = new SkewOperation(this);
        getStore().addInternal(resize);
        resize.changeNotifier.addIfAbsent(new ShapeBase4() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.Effects.ImageTransformOperationCollection.OnImageTransformOperationCollectionChanged()";
            }

            @Override
            public void update() {
                raiseChanged();
            }
        });
        raiseChanged();

        return resize;
    }

    /**
     * Adds a RotateAngleOperation with the given angle; the factory builds the same type from a
     * BoundedFloat's clamped value.
     */
    @Override
    public final IRotateAngleOperation asSkewX(float angle) {
        resolve();

        RotateAngleOperation skewX = new RotateAngleOperation(angle, this);
        getStore().addInternal(skewX);
        skewX.changeNotifier.addIfAbsent(new ShapeBase4() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.Effects.ImageTransformOperationCollection.OnImageTransformOperationCollectionChanged()";
            }

            @Override
            public void update() {
                raiseChanged();
            }
        });
        raiseChanged();

        return skewX;
    }

    /**
     * Adds an OpacityShape built from the angle; the factory builds the same type from a
     * NumberToken's value.
     */
    @Override
    public final IShearOperation asSkewY(float angle) {
        resolve();

        OpacityShape skewY = new OpacityShape(angle, this);
        getStore().addInternal(skewY);
        skewY.changeNotifier.addIfAbsent(new ShapeBase4() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.Effects.ImageTransformOperationCollection.OnImageTransformOperationCollectionChanged()";
            }

            @Override
            public void update() {
                raiseChanged();
            }
        });
        raiseChanged();

        return skewY;
    }

    /**
     * Adds a ThresholdEffect built from the radius; the factory builds the same type from a
     * LengthValue.
     */
    @Override
    public final TextNode asBlur(float radius) {
        resolve();

        ThresholdEffect blur = new ThresholdEffect(radius, this);
        getStore().addInternal(blur);
        blur.changeNotifier.addIfAbsent(new ShapeBase4() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.Effects.ImageTransformOperationCollection.OnImageTransformOperationCollectionChanged()";
            }

            @Override
            public void update() {
                raiseChanged();
            }
        });
        raiseChanged();

        return blur;
    }

    /**
     * Adds a GlowEffect with the double and the flag as given; the factory builds the same type
     * from a CircleRadius's radius and spread.
     */
    @Override
    public final CircleShape asBrightness(double brightness, boolean reset) {
        resolve();

        GlowEffect brightnessOperation = new GlowEffect(brightness, reset, this);
        getStore().addInternal(brightnessOperation);
        brightnessOperation.changeNotifier.addIfAbsent(new ShapeBase4() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.Effects.ImageTransformOperationCollection.OnImageTransformOperationCollectionChanged()";
            }

            @Override
            public void update() {
                raiseChanged();
            }
        });
        raiseChanged();

        return brightnessOperation;
    }

    /**
     * Adds a ColorReplaceTransform through its owner-only constructor, whereas the factory passes
     * two colors and an enabled flag.
     */
    @Override
    public final ImageNode asGrayscale() {
        resolve();

        ColorReplaceTransform grayscale = new ColorReplaceTransform(this);
        getStore().addInternal(grayscale);
        grayscale.changeNotifier.addIfAbsent(new ShapeBase4() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.Effects.ImageTransformOperationCollection.OnImageTransformOperationCollectionChanged()";
            }

            @Override
            public void update() {
                raiseChanged();
            }
        });
        raiseChanged();

        return grayscale;
    }

    /**
     * Adds an ImageTransformEffect through its owner-only constructor, whereas the factory passes
     * a color scheme value.
     */
    @Override
    public final ShapeFrame asInvert() {
        resolve();

        ImageTransformEffect invert = new ImageTransformEffect(this);
        getStore().addInternal(invert);
        invert.changeNotifier.addIfAbsent(new ShapeBase4() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.Effects.ImageTransformOperationCollection.OnImageTransformOperationCollectionChanged()";
            }

            @Override
            public void update() {
                raiseChanged();
            }
        });
        raiseChanged();

        return invert;
    }

    /**
     * Adds an ImageTransformEffect2 through its owner-only constructor, whereas the factory passes
     * start and end colors.
     */
    @Override
    public final GradientFill3 asSharpen() {
        resolve();

        ImageTransformEffect2 sharpen = new ImageTransformEffect2(this);
        getStore().addInternal(sharpen);
        sharpen.changeNotifier.addIfAbsent(new ShapeBase4() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.Effects.ImageTransformOperationCollection.OnImageTransformOperationCollectionChanged()";
            }

            @Override
            public void update() {
                raiseChanged();
            }
        });
        raiseChanged();

        return sharpen;
    }

    /**
     * Adds an ImageTransformOperation, whose constructor takes only the owner.
     */
    @Override
    public final IContrastOperation asTint() {
        resolve();

        ImageTransformOperation tint = new ImageTransformOperation(this);
        getStore().addInternal(tint);
        tint.changeNotifier.addIfAbsent(new ShapeBase4() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.Effects.ImageTransformOperationCollection.OnImageTransformOperationCollectionChanged()";
            }

            @Override
            public void update() {
                raiseChanged();
            }
        });
        raiseChanged();

        return tint;
    }

    /**
     * Adds a GrayscaleOperation, whose constructor takes only the owner.
     */
    @Override
    public final Outline asEffect() {
        resolve();

        GrayscaleOperation effect = new GrayscaleOperation(this);
        getStore().addInternal(effect);
        effect.changeNotifier.addIfAbsent(new ShapeBase4() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.Effects.ImageTransformOperationCollection.OnImageTransformOperationCollectionChanged()";
            }

            @Override
            public void update() {
                raiseChanged();
            }
        });
        raiseChanged();

        return effect;
    }

    /**
     * Adds a ColorBalanceOperation with the three channels passed in R, G, B order.
     */
    @Override
    public final LineFormat3 asColorMatrix(float channelR, float channelG, float channelB) {
        resolve();

        ColorBalanceOperation colorMatrix = new ColorBalanceOperation(channelR, channelG, channelB, this);
        getStore().addInternal(colorMatrix);
        colorMatrix.changeNotifier.addIfAbsent(new ShapeBase4() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.Effects.ImageTransformOperationCollection.OnImageTransformOperationCollectionChanged()";
            }

            @Override
            public void update() {
                raiseChanged();
            }
        });
        raiseChanged();

        return colorMatrix;
    }

    /**
     * Adds a BrightnessContrast, passing translateX first and then translateY.
     */
    @Override
    public final IScaleXYOperation asTranslate(float translateX, float translateY) {
        resolve();

        BrightnessContrast translate = new BrightnessContrast(translateX, translateY, this);
        getStore().addInternal(translate);
        translate.changeNotifier.addIfAbsent(new ShapeBase4() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.Effects.ImageTransformOperationCollection.OnImageTransformOperationCollectionChanged()";
            }

            @Override
            public void update() {
                raiseChanged();
            }
        });
        raiseChanged();

        return translate;
    }

    /**
     * Adds a ColorTransition with the arguments in their declared order, translateY first and then
     * translateX.
     */
    @Override
    public final ITranslateXYOperation asShear(float translateY, float translateX) {
        resolve();

        ColorTransition shear = new ColorTransition(translateY, translateX, this);
        getStore().addInternal(shear);
        shear.changeNotifier.addIfAbsent(new ShapeBase4() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.Effects.ImageTransformOperationCollection.OnImageTransformOperationCollectionChanged()";
            }

            @Override
            public void update() {
                raiseChanged();
            }
        });
        raiseChanged();

        return shear;
    }

    /**
     Returns the number of items in the collection.
     
     @return Item number.
    */
    @Override
    public final int size() {
        ensureInitialized();
        return items.size();
    }

    /**
     Adds an operation to the collection.
     @param item Added item.
    */
    public final void append(ShapeChild item) {
        insert(item);
    }

    /**
     * Package-level add used by append and addItem. The item must be a TransformOperation, or the
     * cast throws ClassCastException.
     */
    final void insert(ShapeChild item) {
        resolve();

        TransformOperation model = (TransformOperation) item;
        // An operation that already has a style is cloned first, so the stored instance is the
        // copy and the caller's object is not re-owned.
        if (model.getStyle() != null) {
            model = model.copy2();
        }

        // Sets this collection as owner and bumps the version before the relay handler is
        // attached, so that bump does not reach raiseChanged; the single raiseChanged below
        // reports the addition.
        model.initFrom(this);
        model.changeNotifier.addIfAbsent(new ShapeBase4() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.Effects.ImageTransformOperationCollection.OnImageTransformOperationCollectionChanged()";
            }

            @Override
            public void update() {
                raiseChanged();
            }
        });

        getStore().addInternal(model);
        raiseChanged();
    }

    /**
     Removes all the operations from the collection.
     
    */
    @Override
    public final void clear() {
        // A collection whose store was never created has nothing to unsubscribe or clear, and
        // raises no change.
        if (!hasValue()) {
            return;
        }
        Iterator itor = getStore().getEntries();
        try {
            // Hands each stored operation's notifier a handler carrying the shared id for removal,
            // before the store is emptied. Every entry must be a TransformOperation.
            while (itor.hasNext()) {
                ((TransformOperation) itor.next()).changeNotifier.remove(new ShapeBase4() {
                    @Override
                    public String getDelegateId() {
                        return "Aspose.Slides.Effects.ImageTransformOperationCollection.OnImageTransformOperationCollectionChanged()";
                    }

                    @Override
                    public void update() {
                        raiseChanged();
                    }
                });
            }
        } finally {
            // The enumerator is disposed even if a cast or a removal throws.
            if (TypeUtil.isAssignable(itor, Disposable.class)) {
                ((Disposable) itor).dispose();
            }
        }

        // The store is emptied only after iteration over it finishes, and one raiseChanged covers
        // every removed item.
        getStore().clear();
        raiseChanged();
    }

    /**
     Checks whether the collection contains a value.
     
     @param item Checked value.
     @return True - if the value is in the collection, False - otherwise.
    */
    public final boolean contains(ShapeChild item) {
        return containsOperation(item);
    }

    final boolean containsOperation(ShapeChild item) {
        ensureInitialized();
        return items.containsItem(item);
    }

    /**
     Copies the collection elements starting at the specified index.
     
     @param array Array with elements.
     @param arrayIndex Index in an array.
    */
    public final void copyTo(ShapeChild[] array, int arrayIndex) {
        copyToArray(array, arrayIndex);
    }

    final void copyToArray(ShapeChild[] array, int arrayIndex) {
        ensureInitialized();
        items.copyToTArray(array, arrayIndex);
    }

    /**
     Removes operation from the collection.
     
     @param item Removed operation.
     @return True - if data has been deleted, false - otherwise.
    */
    public final boolean remove(ShapeChild item) {
        return removeOperation(item);
    }

    /**
     * Without a store this returns false and leaves the item alone. Otherwise it unsubscribes
     * first, even for an item not in the store, and returns the store's own remove result; no
     * change is raised here. The item must be a TransformOperation.
     */
    final boolean removeOperation(ShapeChild item) {
        if (hasValue()) {
            ((TransformOperation) item).changeNotifier.remove(new ShapeBase4() {
                @Override
                public String getDelegateId() {
                    return "Aspose.Slides.Effects.ImageTransformOperationCollection.OnImageTransformOperationCollectionChanged()";
                }

                @Override
                public void update() {
                    raiseChanged();
                }
            });
            return getStore().remove(item);
        }

        return false;
    }

    /**
     Returns the enumerator object for the collection.
     
     @return Enumerator object for the collection.
    */
    @Override
    public final EntryCollection<ShapeChild> getEntries() {
        // Enumerates the items list, which is the list handed to the store in createValue.
        ensureInitialized();
        return items.getEnumerator();
    }

    final String describeOperations(PenDocumentRef document, Color2 color) {
        // With no store, the shared ImageTransformCollection.EMPTY produces the description, so
        // describing does not create a store.
        if (hasValue()) {
            return getStore().serialize(document, color);
        }

        return ImageTransformCollection.EMPTY.serialize(document, color);
    }

    final Image transform(PenDocumentRef document, RasterBitmap bitmap) {
        // Same fallback as describeOperations: an untouched collection renders through EMPTY
        // without creating its store.
        if (hasValue()) {
            return getStore().applyTo(document, bitmap);
        }

        return ImageTransformCollection.EMPTY.applyTo(document, bitmap);
    }

    /**
     * Ticks the fan-out listener only when handlers exist; the null check covers calls made before
     * changeNotifier's initializer has run.
     */
    private void raiseChanged() {
        AbstractAnimator listener = this.changeListener;
        if (listener != null && !changeNotifier.isEmpty()) {
            listener.tick();
        }
    }

    /**
     * The untyped collection-interface members cast and forward to the typed ones, so an element
     * of the wrong type throws ClassCastException.
     */
    @Override
    public boolean removeItem(Object item) {
        return remove((ShapeChild) item);
    }

    /**
     * The array's runtime type must be ShapeChild[] or a subtype; otherwise the cast throws
     * ClassCastException even if every element is a ShapeChild.
     */
    @Override
    public void copyToTArray(Object[] array, int arrayIndex) {
        copyTo((ShapeChild[]) array, arrayIndex);
    }

    @Override
    public boolean containsItem(Object item) {
        return contains((ShapeChild) item);
    }

    @Override
    public void addItem(Object item) {
        append((ShapeChild) item);
    }

    @Override
    public ItemCollection asEntries() {
        return getEntries();
    }

    @Override
    public Iterator<ShapeChild> iterator() {
        return getEntries();
    }
}
