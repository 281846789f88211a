/*
 * Keeps an array of typed effect wrappers in step with the effect resources held by a LayerEffects
 * descriptor. setSource rebuilds that array through createEffect when the descriptor or layer
 * resources change, then links pattern and gradient brushes to layer records whose top value
 * matches their name. Every add method follows one order: build a descriptor node, register it
 * with the owner, wrap it in a resource and enable it, put the resource into the owner's item
 * list, then put its wrapper into the effects array. Both puts overwrite an entry of the same
 * runtime type. Pattern fills and gradient strokes also need a layer record from
 * ensureLayerRecord.
 */
package com.belvovio.viewer.internal.c.a.i.internal.effects;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.events.EventList;
import com.belvovio.viewer.internal.c.a.i.internal.fillstyles.ColorOverlay;
import com.belvovio.viewer.internal.c.a.i.internal.fillstyles.ColorOverlayEffect;
import com.belvovio.viewer.internal.c.a.i.internal.fillstyles.DropShadow;
import com.belvovio.viewer.internal.c.a.i.internal.fillstyles.EffectResource;
import com.belvovio.viewer.internal.c.a.i.internal.fillstyles.EffectType;
import com.belvovio.viewer.internal.c.a.i.internal.fillstyles.InnerShadow;
import com.belvovio.viewer.internal.c.a.i.internal.fillstyles.PatternFill;
import com.belvovio.viewer.internal.c.a.i.internal.fillstyles.StrokeEffect;
import com.belvovio.viewer.internal.c.a.i.internal.gradient.GradientBrush;
import com.belvovio.viewer.internal.c.a.i.internal.gradient.GradientOptions;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.LayerEffects;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.LayerRecord;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.LayerResources;
import com.belvovio.viewer.internal.c.a.i.internal.objects.ObjectItem;
import com.belvovio.viewer.internal.c.a.i.internal.psd.PsdHeader;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.AsyncAction;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.sync.EnumUtils;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.Iterator;

public class EffectCollection {
    /**
     * The descriptor the add methods edit; it must be non-null before any add method is called,
     * because they use it without a check.
     */
    private LayerEffects owner;
    /**
     * Starts as an empty array, so getEffects does not return null when setSource is given a null
     * source and loadEffects returns early.
     */
    private Effect2[] effects=new Effect2[0];
    /**
     * May stay null; ensureLayerRecord creates it on first need, and loadEffects skips name
     * linking while it is null.
     */
    private LayerResources layers;

    /**
     * Raised only by ensureLayerRecord, when it creates a new LayerResources, with that object in
     * the event arguments.
     */
    public final EventList<LayersEventArgs> effectListeners = new EventList<LayersEventArgs>();

    EffectCollection(LayerEffects source, LayerResources layerResources) {
        setSource(source, layerResources);
    }

    public static EffectCollection createCollection(LayerEffects source, LayerResources layerResources) {
        return new EffectCollection(source, layerResources);
    }

    /**
     * Returns the held array itself, not a copy. Every change in this class assigns a fresh array,
     * so an array a caller keeps does not see later adds or removals.
     */
    public final Effect2[] getEffects() {
        return effects;
    }

    public final SolidFillEffect addSolidFill() {
        final LayerEffects psdHeader = owner;
        final ObjectItem objectItem = ColorOverlayEffect.createDescriptor();

        psdHeader.addEffect(objectItem);
        // After adding the new node, every add method except addFillEffect removes the matching
        // "...Multi" key from the descriptor.
        psdHeader.removeEffect("solidFillMulti");

        final ColorOverlayEffect effect = new ColorOverlayEffect(objectItem);
        // The resource is enabled before it is stored, so the returned effect is already active.
        effect.setEnabled(true);
        // Order matters: the resource goes into the owner's items first, then its wrapper into
        // effects. An existing solid fill resource and wrapper are overwritten in place, not
        // duplicated.
        addEffectResource(psdHeader, effect);

        final SolidFillEffect solidFillEffect = createSolidFill(effect);
        replaceEffect(solidFillEffect);
        return solidFillEffect;
    }

    public final GradientFillEffect addGradientFill() {
        final LayerEffects resources = owner;
        final ObjectItem objectItem = ColorOverlay.createNode();
        resources.addEffect(objectItem);
        resources.removeEffect("gradientFillMulti");

        final ColorOverlay gradientData = new ColorOverlay(objectItem);
        gradientData.setEnabled(true);
        addEffectResource(resources, gradientData);

        final GradientFillEffect gradientFillEffect = createGradientFill(gradientData);
        replaceEffect(gradientFillEffect);
        return gradientFillEffect;
    }

    public final FillEffect addFillEffect() {
        final LayerEffects resources = owner;
        final ObjectItem objectItem = PatternFill.createDefault();
        resources.addEffect(objectItem);
        // The layer record is made or added before the pattern settings are read, because the next
        // steps copy the pattern into it.
        final LayerRecord layerRecord = ensureLayerRecord(resources.getHeader());

        final PatternFill patternOverlayEffect = new PatternFill(objectItem);
        patternOverlayEffect.setEnabled(true);
        // The fill settings are prepared first, because the next line reads their pixels, width
        // and height.
        GradientBrush.applyOptions(patternOverlayEffect.getFillSettings());
        // The pattern is copied at origin 0,0 over its full size; for example, a 16x16 pattern
        // fills Rectangle2(0, 0, 16, 16) of the record.
        layerRecord.setPixels(patternOverlayEffect.getFillSettings().getPixels(), new Rectangle2(0, 0, patternOverlayEffect.getFillSettings().getWidth(), patternOverlayEffect.getFillSettings().getHeight()));
        patternOverlayEffect.getFillSettings().setTop(layerRecord.getTop());
        patternOverlayEffect.getFillSettings().setLeft(layerRecord.getId());
        addEffectResource(resources, patternOverlayEffect);

        final FillEffect fillEffect = createFillEffect(patternOverlayEffect);
        replaceEffect(fillEffect);
        return fillEffect;
    }

    public final DropShadowEffect addDropShadow() {
        final LayerEffects descriptor = owner;
        final ObjectItem objectItem = DropShadow.create();

        descriptor.addEffect(objectItem);
        descriptor.removeEffect("dropShadowMulti");

        final DropShadow dropShadow = new DropShadow(objectItem);
        dropShadow.setEnabled(true);
        addEffectResource(descriptor, dropShadow);

        final DropShadowEffect dropShadowEffect = createDropShadow(dropShadow);
        replaceEffect(dropShadowEffect);
        return dropShadowEffect;
    }

    public final InnerShadowEffect addInnerShadow() {
        final LayerEffects descriptor = owner;
        final ObjectItem objectItem = InnerShadow.createDefaultDescriptor();
        descriptor.addEffect(objectItem);
        descriptor.removeEffect("innerShadowMulti");

        final InnerShadow innerShadow = new InnerShadow(objectItem);
        innerShadow.setEnabled(true);
        addEffectResource(descriptor, innerShadow);

        final InnerShadowEffect innerShadowEffect = createInnerShadow(innerShadow);
        replaceEffect(innerShadowEffect);
        return innerShadowEffect;
    }

    /**
     * fillType decides how the stroke tree is built. Only the value 2 needs a layer record, and
     * then the stroke's color must be a GradientBrush or the cast fails.
     */
    public final Countable addFrameEffect(int fillType) {
        final LayerEffects psdHeader = owner;
        final ObjectItem objectItem = StrokeEffect.buildStrokeTree(fillType);
        psdHeader.addEffect(objectItem);
        psdHeader.removeEffect("frameFXMulti");

        final StrokeEffect frameEffect = new StrokeEffect(objectItem);
        frameEffect.setEnabled(true);
        if (fillType == 2) {
            final LayerRecord layerRecord = ensureLayerRecord(psdHeader.getHeader());
            ((GradientBrush) frameEffect.getColor()).setLayer(layerRecord);
        }

        addEffectResource(psdHeader, frameEffect);
        final Countable frameEffectWrapper = createFrameEffect(frameEffect);
        replaceEffect(frameEffectWrapper);
        return frameEffectWrapper;
    }

    /**
     * Compares by reference, so only this exact wrapper is dropped, along with every occurrence of
     * it. An effect not in the array leaves the contents as they were. Only the wrapper array
     * changes; the resource stays in the owner's items.
     */
    public final void removeEffect(Effect2 effect) {
        final ObjectList effectList = new ObjectList();
        for (Effect2 currentElement : effects) {
            if (currentElement != effect) {
                effectList.addItem(currentElement);
            }
        }

        effects = (Effect2[])effectList.toArray(new Effect2[0]);
    }

    /**
     * Reloads only when the source or the resources differ by reference, so passing the same pair
     * again keeps the current wrappers. Both fields are set before loadEffects runs, because it
     * reads layers for name linking.
     */
    public final void setSource(LayerEffects source, LayerResources resources) {
        if (source != owner || resources != layers) {
            owner = source;
            layers = resources;
            loadEffects(source);
        }
    }

    /**
     * Each create helper only calls the matching wrapper constructor, which checks the resource's
     * type code and throws on a mismatch.
     */
    private static SolidFillEffect createSolidFill(EffectResource effect) {
        return new SolidFillEffect(effect);
    }

    private static DropShadowEffect createDropShadow(EffectResource effect) {
        return new DropShadowEffect(effect);
    }

    private static InnerShadowEffect createInnerShadow(EffectResource effect) {
        return new InnerShadowEffect(effect);
    }

    private static Countable createFrameEffect(EffectResource effect) {
        return new Countable(effect);
    }

    private static GradientFillEffect createGradientFill(EffectResource effect) {
        return new GradientFillEffect(effect);
    }

    private static FillEffect createFillEffect(EffectResource effect) {
        return new FillEffect(effect);
    }

    // replaces the descriptor's resource of the same type, or appends the new one
    private static void addEffectResource(LayerEffects descriptor, EffectResource effect) {
        // Matches on the runtime type of the resource, not its effect type code. For example,
        // items [DropShadow, InnerShadow] plus a new DropShadow become [new DropShadow,
        // InnerShadow], while a new PatternFill is appended as a third item.
        final RuntimeType resourceId = TypeNames.getType(effect);
        final ObjectList<Object> effectList = new ObjectList<Object>();
        // Works on a copy of the items and writes it back with setItems, so the descriptor
        // receives the whole new list in one call.
        effectList.addAll(descriptor.getItems());

        boolean effectAdded = false;
        for (int i = 0; i < effectList.size(); i++) {
            if (TypeNames.getType(effectList.get_Item(i)) == resourceId) {
                effectList.set_Item(i, effect);
                effectAdded = true;
                // Only the first item of the same type is replaced.
                break;
            }
        }

        if (!effectAdded) {
            effectList.addItem(effect);
        }

        descriptor.setItems(effectList);
    }

    private void loadEffects(LayerEffects descriptor) {
        // A null source leaves the effects array as it was.
        if (descriptor == null) {
            return;
        }

        final ObjectList descriptorItems = descriptor.getItems();
        final ObjectList effectsList = new ObjectList();
        final Iterator iterator = descriptorItems.iterator();
        try {
            while (iterator.hasNext()) {
                // The cast sits outside the inner try. An item that is not an EffectResource
                // throws out of the load, which leaves effects unchanged.
                final EffectResource resource = (EffectResource) iterator.next();
                try {
                    // Any RuntimeException from creating or linking is swallowed below, so that
                    // resource is skipped. If the failure comes after addItem, the wrapper is kept
                    // but not linked.
                    final Effect2 effect2 = createEffect(resource);
                    if (effect2 == null) {
                        continue;
                    }

                    effectsList.addItem(effect2);

                    com.belvovio.viewer.internal.c.a.i.internal.gradient.GradientBrush pattern = null;
                    if (TypeHelper.tryCast(effect2, FillEffect.class) != null) {
                        pattern = ((FillEffect)((effect2 instanceof FillEffect) ? effect2 : null)).getPattern();
                    }

                    // Frame effects count only when their resource is a GradientOptions, which is
                    // then cast to GradientBrush for linking.
                    if (TypeHelper.tryCast(effect2, Countable.class) != null && TypeHelper.isOfType(((Countable)((effect2 instanceof Countable) ? effect2 : null)).getResource(), GradientOptions.class)) {
                        pattern = (GradientBrush)((Countable)((effect2 instanceof Countable) ? effect2 : null)).getResource();
                    }

                    // link the pattern to the layer record with the matching name
                    if (layers != null && pattern != null) {
                        for (LayerRecord layerRecord : layers.getLayers()) {
                            // The first record whose top value compares equal to the pattern name
                            // is linked; later records with the same value are ignored.
                            if (StringHelper.compare(layerRecord.getTop(), pattern.getName(), true) == 0) {
                                pattern.setLayer(layerRecord);
                                break;
                            }
                        }
                    }
                }
                catch (RuntimeException ignored) {
                }
            }
        }
        finally {
            // Runs even when the loop throws, disposing the iterator only if it implements
            // Disposable.
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // The array is replaced only after the whole list has loaded.
        effects = (Effect2[])effectsList.toArray(new Effect2[0]);
    }

    /**
     * Applies the same rule as addEffectResource to the wrapper array. For example, effects
     * [DropShadowEffect, SolidFillEffect] plus a new SolidFillEffect become [DropShadowEffect, new
     * SolidFillEffect].
     */
    private void replaceEffect(Effect2 effect) {
        final RuntimeType resourceId = TypeNames.getType(effect);
        final ObjectList effectList = new ObjectList(effects);

        boolean effectAdded = false;
        for (int i = 0; i < effectList.size(); i++) {
            if (TypeNames.getType(effectList.get_Item(i)) == resourceId) {
                effectList.set_Item(i, effect);
                effectAdded = true;
                break;
            }
        }

        if (!effectAdded) {
            effectList.addItem(effect);
        }

        effects = (Effect2[])effectList.toArray(new Effect2[0]);
    }

    private static Effect2 createEffect(EffectResource resource) {
        // Type codes 0, 7, 4, 3, 8 and 2 have wrappers; any other code throws
        // NotSupportedException, which names the EffectType constant.
        switch (resource.getEffectType()) {
            case 0:
                return createDropShadow(resource);
            case 7:
                return createInnerShadow(resource);
            case 4:
                return createSolidFill(resource);
            case 3:
                return createGradientFill(resource);
            case 8:
                return createFrameEffect(resource);
            case 2:
                return createFillEffect(resource);
            default:
                throw new NotSupportedException(StringHelper.concat(new String[]{"Creating of ", EnumUtils.toString(EffectType.class, resource.getEffectType()), " is not supported"}));
        }
    }

    // creates the layer resources on first use and notifies listeners, otherwise adds a layer to them
    private LayerRecord ensureLayerRecord(PsdHeader rootSource) {
        if (layers == null) {
            // The new resources take the header's bit depth and get a default layer before
            // listeners are told, so handlers receive a populated object.
            layers = LayerResources.create(rootSource.getBitDepth());
            layers.addDefaultLayer(rootSource);
            final AsyncAction action = effectListeners.getAction();
            if (action != null) {
                action.execute(this, new LayersEventArgs(layers));
            }
        }
        else {
            // When layer resources already exist, one record is added through the static addLayer,
            // and no event is raised.
            LayerResources.addLayer(layers);
        }

        // Returns the last entry of getLayers(), which both add paths above use as the new record.
        return layers.getLayers()[layers.getLayers().length - 1];
    }
}
