package com.belvovio.viewer.internal.photoshop.layers;

import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.core.api.ps.fileformats.psd.ImageHolder;
import com.belvovio.viewer.internal.core.api.ps.fileformats.psd.ResourceEntry;
import com.belvovio.viewer.internal.core.api.ps.fileformats.psd.imageresources.GlobalInfo;
import com.belvovio.viewer.internal.core.api.ps.fileformats.psd.layers.Annotation2;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.core.api.ps.fileformats.psd.layers.animation.BasicAllocator;
import com.belvovio.viewer.internal.core.api.ps.fileformats.psd.layers.animation.FrameState;
import com.belvovio.viewer.internal.core.api.ps.fileformats.psd.layers.animation.LayerSlot;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.fill.PatternFill;
import com.belvovio.viewer.internal.psd.resources.ClassIdentifier;
import com.belvovio.viewer.internal.psd.resources.LayerIdResource;
import com.belvovio.viewer.internal.psd.resources.NestedLayerResource;
import com.belvovio.viewer.internal.psd.resources.NestedResourceBlock;
import com.belvovio.viewer.internal.core.api.ps.fileformats.psd.layers.resources.PsdResource;
import com.belvovio.viewer.internal.psd.resources.ResourceArray;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.ArrayValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.BooleanValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.DoubleValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.EnumValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.IntValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.MeasureRecord;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.ObjectValue;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.IntFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.fill.BorderEffect;
import com.belvovio.viewer.internal.c.a.ps.internal.fill.ColorTransformer;
import com.belvovio.viewer.internal.c.a.ps.internal.fill.LayerEffect;
import com.belvovio.viewer.internal.c.a.ps.internal.fillcodec.FillDescriptorMapper;
import com.belvovio.viewer.internal.core.api.ps.internal.helpers.FunctionNameTable;
import com.belvovio.viewer.internal.core.api.ps.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper;
import com.belvovio.viewer.internal.imaging.formats.ps.internal.effects.EffectStack;
import com.belvovio.viewer.internal.imaging.formats.ps.internal.effects.LayerStyleFactory;
import com.belvovio.viewer.internal.core.api.ps.system.collections.generic.Dictionary2;
import com.belvovio.viewer.internal.core.api.ps.system.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.core.api.ps.system.collections.generic.KeyedCollection;

import java.util.Iterator;

public final class PsdLayerSync {
    private static final String CLASS_BLEND_MODE = "BlnM";
    private static final String ENUM_DISPOSE_NONE = "None";
    private static final String ENUM_DISPOSE_DISP = "Disp";
    private static final String KEY_ANIMATION_STATE = "AFSt";
    private static final String KEY_BLEND_OPTIONS = "blendOptions";
    private static final String KEY_BLEND_OPTIONS_FILL_OPACITY = "fillOpacity";
    private static final String KEY_BLEND_OPTIONS_MODE = "Md  ";
    private static final String KEY_BLEND_OPTIONS_OPACITY = "Opct";
    private static final String KEY_DELAY = "FrDl";
    private static final String KEY_DISPOSE_MODE = "FrDs";
    private static final String KEY_ENABLED = "enab";
    private static final String KEY_FRAME_ID = "FrID";
    private static final String KEY_FRAME_INFO_LIST = "FrIn";
    private static final String KEY_FRAME_LAYER_SLOTS = "FrLs";
    private static final String KEY_FRAME_SET_ID = "FsID";
    private static final String KEY_FX_REFERENCE = "FXRf";
    private static final String KEY_LAYER_EFFECTS = "Lefx";
    private static final String KEY_LAYER_ID = "LaID";
    private static final String KEY_LAYER_LIST = "LaSt";
    private static final String KEY_LOOP_COUNT = "LCnt";
    private static final String KEY_OFFSET = "Ofst";
    private static final String KEY_OFFSET_VERTICAL = "Vrtc";
    private static final String KEY_OPACITY = "FrGA";
    private static final String KEY_SELECTED_FRAME = "AFrm";
    private static final String KEY_SELECTED_LAYER_LIST = "FsFr";
    private static final String KEY_TIMELINE_FRAMES = "FSts";
    // "#Prc" unit code
    private static final int UNIT_PERCENT = 592474723;
    private static final FunctionNameTable disposeKeys = new FunctionNameTable("", ENUM_DISPOSE_NONE, ENUM_DISPOSE_DISP);

    public static BasicAllocator toModel(ImageHolder psdImage) {
        if (psdImage == null) {
            return null;
        }
        BasicAllocator animationData = new BasicAllocator();
        animationData.setSource(psdImage);
        applyFrameRecords(animationData, findOrCreateFrameSet(psdImage, false));
        NestedLayerResource[][] layerSlots = {null};
        fillLayerSlots(psdImage.getLayers(), layerSlots, false);
        readLayerRecords(animationData, layerSlots[0]);
        return animationData;
    }

    private static void applyFrameRecords(BasicAllocator animationData, NestedResourceBlock frameSet) {
        animationData.getLayerSlots().clear();
        if (frameSet == null) {
            return;
        }
        readFrameState(animationData, frameSet.getChildren());
        readFrameDetails(animationData, frameSet.getChildren());
    }

    private static void readFrameState(BasicAllocator animationData, PsdResource[] frameSetData) {
        animationData.setAnimationState(((IntValue) PsdResource.findByKeyName(KEY_ANIMATION_STATE, Array2.asCollection(frameSetData))).getValue());
        ObjectValue timelineFrames = (ObjectValue) ((ArrayValue) PsdResource.findByKeyName(KEY_TIMELINE_FRAMES, Array2.asCollection(frameSetData))).getItemList().get_Item(0);
        animationData.setFrameSetId(((IntValue) PsdResource.findByKeyName(KEY_FRAME_SET_ID, Array2.asCollection(timelineFrames.getItemArray()))).getValue());
        animationData.setActiveFrame(((IntValue) PsdResource.findByKeyName(KEY_SELECTED_FRAME, Array2.asCollection(timelineFrames.getItemArray()))).getValue());
        animationData.setLoopCount(((IntValue) PsdResource.findByKeyName(KEY_LOOP_COUNT, Array2.asCollection(timelineFrames.getItemArray()))).getValue() & 65535);
        ArrayValue frameIdList = (ArrayValue) PsdResource.findByKeyName(KEY_SELECTED_LAYER_LIST, Array2.asCollection(timelineFrames.getItemArray()));
        for (int i = 0; i < frameIdList.getItemArray().length; i++) {
            int id = ((IntValue) frameIdList.getItemArray()[i]).getValue();
            LayerSlot slot = new LayerSlot();
            slot.setId(id);
            animationData.getLayerSlots().add(slot);
        }
    }

    private static void readFrameDetails(BasicAllocator animationData, PsdResource[] frameSetData) {
        ArrayValue framesData = (ArrayValue) PsdResource.findByKeyName(KEY_FRAME_INFO_LIST, Array2.asCollection(frameSetData));
        for (int i = 0; i < framesData.getItemArray().length; i++) {
            ObjectValue currFrameData = (ObjectValue) framesData.getItemArray()[i];
            LayerSlot slot = animationData.getOrCreateLayerSlot(((IntValue) PsdResource.findByKeyName(KEY_FRAME_ID, Array2.asCollection(currFrameData.getItemArray()))).getValue());
            PsdResource resource = PsdResource.findByKeyName(KEY_OPACITY, Array2.asCollection(currFrameData.getItemArray()));
            if (resource != null) {
                DoubleValue doubleValue = TypeHelper.tryCast(resource, DoubleValue.class);
                if (doubleValue != null) {
                    slot.setOpacity(doubleValue.getValue());
                } else {
                    slot.setOpacity(((MeasureRecord) resource).getValue());
                }
            }
            IntValue delayRes = (IntValue) PsdResource.findByKeyName(KEY_DELAY, Array2.asCollection(currFrameData.getItemArray()));
            if (delayRes != null) {
                slot.setDelay(delayRes.getValue());
            }
            EnumValue disposeModeRes = (EnumValue) PsdResource.findByKeyName(KEY_DISPOSE_MODE, Array2.asCollection(currFrameData.getItemArray()));
            if (disposeModeRes != null) {
                slot.setDisposeMode(getDisposeMode(disposeModeRes));
            }
        }
    }

    private static void readLayerRecords(BasicAllocator animationData, NestedLayerResource[] layerSlots) {
        for (int i = 0; i < layerSlots.length; i++) {
            NestedLayerResource layerSlot = layerSlots[i];
            if (layerSlot != null) {
                readLayerState(animationData, PsdResource.flattenKeyNames(layerSlot.getItems(), null, null));
            }
        }
    }

    private static void readLayerState(BasicAllocator animationData, Dictionary2<String, PsdResource> items) {
        IntValue[] tempInt = {null};
        int layerId = tryGetTyped(items, IntValue.class, KEY_LAYER_ID, tempInt) ? tempInt[0].getValue() : -1;
        IntValue layerIdRes = tempInt[0];
        ArrayValue[] tempArr = {null};
        int layerCount = tryGetTyped(items, ArrayValue.class, KEY_LAYER_LIST, tempArr) ? tempArr[0].getItemList().size() : 0;
        ArrayValue layerList = tempArr[0];
        FrameState defaultLayer = new FrameState();
        defaultLayer.setLayerId(0);
        for (int i = 0; i < layerCount; i++) {
            String layerKey = StringFormatter.concat(new String[]{"LaSt.[", IntFormatter.format(i), "]."});
            FrameState layer = new FrameState();
            layer.setLayerId(layerId);
            BooleanValue[] tempBool = {null};
            layer.setEnabled(tryGetTyped(items, BooleanValue.class, StringFormatter.concat(new String[]{layerKey, KEY_ENABLED}), tempBool) ? tempBool[0].getValue() : defaultLayer.isEnabled());
            BooleanValue enabledRes = tempBool[0];
            readLayerEffects(items, layerKey, layer);
            readFxOffsets(items, layerKey, layer);
            readBlendOptions(items, layerKey, layer, defaultLayer);
            IntValue[] tempI = {null};
            int dataId = tryGetTyped(items, IntValue.class, StringFormatter.concat(new String[]{layerKey, "FrLs.[0]"}), tempI) ? tempI[0].getValue() : -1;
            IntValue dataIdRes = tempI[0];
            animationData.getOrCreateLayerSlot(dataId).getFrames().addItem(layer);
            defaultLayer = layer;
        }
    }

    private static void readLayerEffects(Dictionary2<String, PsdResource> layerProps, String layerKey, FrameState layerState) {
        EffectStack effectStack = null;
        String effectsKey = StringFormatter.concat(layerKey, KEY_LAYER_EFFECTS);
        ObjectValue[] tempDesc = {null};
        boolean found = tryGetTyped(layerProps, ObjectValue.class, effectsKey, tempDesc);
        ObjectValue effectsDesc = tempDesc[0];
        if (found) {
            effectStack = LayerStyleFactory.buildStyle(effectsDesc.getItemList());
        }
        layerState.getLayerStyle().setEffectStack(effectStack);
    }

    private static void readBlendOptions(Dictionary2<String, PsdResource> layerProps, String layerKey, FrameState layerState, FrameState defaultLayer) {
        EnumValue[] tempEnum = {null};
        layerState.setBlendMode(tryGetTyped(layerProps, EnumValue.class, StringFormatter.concat(new String[]{layerKey, "blendOptions.Md  "}), tempEnum) ? FillDescriptorMapper.blendModeCode(tempEnum[0]) : defaultLayer.getBlendMode());
        EnumValue selectedEnum = tempEnum[0];
        MeasureRecord[] tempMeasure = {null};
        layerState.setOpacity(tryGetTyped(layerProps, MeasureRecord.class, StringFormatter.concat(new String[]{layerKey, "blendOptions.Opct"}), tempMeasure) ? tempMeasure[0].getValue() : defaultLayer.getOpacity());
        MeasureRecord opacityRes = tempMeasure[0];
        MeasureRecord[] tempMeasure2 = {null};
        layerState.setFillOpacity(tryGetTyped(layerProps, MeasureRecord.class, StringFormatter.concat(new String[]{layerKey, "blendOptions.fillOpacity"}), tempMeasure2) ? tempMeasure2[0].getValue() : defaultLayer.getFillOpacity());
        MeasureRecord fillOpacityRes = tempMeasure2[0];
    }

    private static void readFxOffsets(Dictionary2<String, PsdResource> layerProps, String layerKey, FrameState layerState) {
        DoubleValue[] tempDouble = {null};
        layerState.setReferenceX(tryGetTyped(layerProps, DoubleValue.class, StringFormatter.concat(new String[]{layerKey, "FXRf.Hrzn"}), tempDouble) ? tempDouble[0].getValue() : layerState.getReferenceX());
        DoubleValue referenceXRes = tempDouble[0];
        DoubleValue[] tempDouble2 = {null};
        layerState.setReferenceY(tryGetTyped(layerProps, DoubleValue.class, StringFormatter.concat(new String[]{layerKey, "FXRf.Vrtc"}), tempDouble2) ? tempDouble2[0].getValue() : layerState.getReferenceY());
        DoubleValue referenceYRes = tempDouble2[0];
        IntValue[] tempInt = {null};
        int offsetX = tryGetTyped(layerProps, IntValue.class, StringFormatter.concat(new String[]{layerKey, "Ofst.Hrzn"}), tempInt) ? tempInt[0].getValue() : layerState.getOffset().getX();
        IntValue offsetXRes = tempInt[0];
        IntValue[] tempInt2 = {null};
        int offsetY = tryGetTyped(layerProps, IntValue.class, StringFormatter.concat(new String[]{layerKey, "Ofst.Vrtc"}), tempInt2) ? tempInt2[0].getValue() : layerState.getOffset().getY();
        IntValue offsetYRes = tempInt2[0];
        layerState.setOffset(new Point2(offsetX, offsetY));
    }

    public static void writeModel(BasicAllocator animationData, ImageHolder psdImage) {
        boolean createRecords = animationData.getLayerSlots().size() > 0;
        writeFrameRecords(animationData, findOrCreateFrameSet(psdImage, createRecords));
        NestedLayerResource[][] layerSlots = {null};
        fillLayerSlots(psdImage.getLayers(), layerSlots, createRecords);
        NestedLayerResource[] slots = layerSlots[0];
        writeLayerRecords(animationData.getLayerSlots(), slots);
    }

    public static void syncLayers(LayerSlot[] layerSlots, int referenceFrameIndex, Annotation2[] targetLayers) {
        for (int frameIndex = 0; frameIndex < layerSlots.length; frameIndex++) {
            LayerSlot layerSlot = layerSlots[frameIndex];
            boolean isReferenceFrame = referenceFrameIndex == frameIndex;
            for (int layerIndex = 0; layerIndex < targetLayers.length; layerIndex++) {
                Annotation2 targetLayer = targetLayers[layerIndex];
                FrameState frameState = (FrameState) layerSlot.getFrames().get_Item(layerIndex);
                PatternFill[] masks = frameState.getLayerStyle().getEffectStack() != null ? collectMasks(frameState.getLayerStyle().getEffectStack().getEffects()) : new PatternFill[0];
                for (PatternFill mask : masks) {
                    if (mask.getPatternData() == null) {
                        targetLayer.getBlendingOptions().remove(mask);
                    }
                }
                if (isReferenceFrame) {
                    targetLayer.applySettings(frameState);
                    // make every frame's offset relative to the reference frame
                    Point2 referenceOffset = frameState.getOffset();
                    for (int otherIndex = 0; otherIndex < layerSlots.length; otherIndex++) {
                        Point2 offset = ((FrameState) layerSlots[otherIndex].getFrames().get_Item(layerIndex)).getOffset();
                        Point2 frameOffset = new Point2(offset.getX() - referenceOffset.getX(), offset.getY() - referenceOffset.getY());
                        ((FrameState) layerSlots[otherIndex].getFrames().get_Item(layerIndex)).setOffset(frameOffset);
                    }
                }
            }
        }
    }

    private static void writeFrameRecords(BasicAllocator animationData, NestedResourceBlock frameSet) {
        if (frameSet == null) {
            return;
        }
        EntryIterable<PsdResource> resources = new EntryIterable<>(Array2.asCollection(frameSet.getChildren()));
        PsdResource.addOrReplace(IntValue.create(new ClassIdentifier(KEY_ANIMATION_STATE), animationData.getAnimationState()), resources);
        writeFrameDetails(animationData.getLayerSlots(), resources);
        writeFrameState(animationData, resources);
        frameSet.setChildren((PsdResource[]) resources.toArray(new PsdResource[0]));
    }

    private static void writeFrameDetails(EntryIterable<LayerSlot> animLayers, EntryIterable<PsdResource> resources) {
        ArrayValue frameInfoList = getOrCreateList(KEY_FRAME_INFO_LIST, resources);
        trimList(frameInfoList, animLayers.size());
        for (int i = 0; i < animLayers.size(); i++) {
            LayerSlot frame = animLayers.get_Item(i);
            ObjectValue itemDesc = getOrAddDescriptor(i, frameInfoList);
            PsdResource.addOrReplace(IntValue.create(new ClassIdentifier(KEY_FRAME_ID), frame.getId()), itemDesc.getItemList());
            PsdResource.addOrReplace(DoubleValue.create(new ClassIdentifier(KEY_OPACITY), frame.getOpacity()), itemDesc.getItemList());
            PsdResource.addOrReplace(IntValue.create(new ClassIdentifier(KEY_DELAY), frame.getDelay()), itemDesc.getItemList());
            if (frame.getDisposeMode() != 0) {
                PsdResource.addOrReplace(createDisposition(frame.getDisposeMode()), itemDesc.getItemList());
            }
        }
    }

    private static void writeFrameState(BasicAllocator animationData, EntryIterable<PsdResource> resources) {
        ArrayValue timelineFrames = getOrCreateList(KEY_TIMELINE_FRAMES, resources);
        ObjectValue frameState = getOrAddDescriptor(0, timelineFrames);
        PsdResource.addOrReplace(IntValue.create(new ClassIdentifier(KEY_FRAME_SET_ID), animationData.getFrameSetId()), frameState.getItemList());
        PsdResource.addOrReplace(IntValue.create(new ClassIdentifier(KEY_SELECTED_FRAME), animationData.getActiveFrame()), frameState.getItemList());
        ArrayValue layerIdList = getOrCreateList(KEY_SELECTED_LAYER_LIST, frameState.getItemList());
        trimList(layerIdList, animationData.getLayerSlots().size());
        for (int i = 0; i < animationData.getLayerSlots().size(); i++) {
            LayerSlot layer = (LayerSlot) animationData.getLayerSlots().get_Item(i);
            IntValue layerId;
            if (i < layerIdList.getItemArray().length) {
                layerId = (IntValue) layerIdList.getItemArray()[i];
            } else {
                layerId = new IntValue(ClassIdentifier.createNull());
                layerIdList.getItemList().add(layerId);
            }
            layerId.setValue(layer.getId());
        }
        PsdResource.addOrReplace(IntValue.create(new ClassIdentifier(KEY_LOOP_COUNT), animationData.getLoopCount()), frameState.getItemList());
    }

    private static void writeLayerRecords(EntryIterable<LayerSlot> animationData, NestedLayerResource[] layerSlots) {
        for (int layerIndex = 0; layerIndex < layerSlots.length; layerIndex++) {
            NestedLayerResource layerRecord = layerSlots[layerIndex];
            if (layerRecord != null) {
                writeLayerRecord(animationData, layerRecord, layerIndex);
            }
        }
    }

    private static void writeLayerRecord(EntryIterable<LayerSlot> animationData, NestedLayerResource layerRecord, int layerIndex) {
        EntryIterable<PsdResource> resources = new EntryIterable<>(Array2.asCollection(layerRecord.getItems()));
        ArrayValue layerList = getOrCreateList(KEY_LAYER_LIST, resources);
        trimList(layerList, animationData.size());
        FrameState lastLayer = null;
        for (int index = 0; index < animationData.size(); index++) {
            LayerSlot layer = animationData.get_Item(index);
            if (layerIndex >= layer.getFrames().size()) {
                break;
            }
            FrameState layerState = (FrameState) layer.getFrames().get_Item(layerIndex);
            lastLayer = layerState;
            ObjectValue layerDesc = getOrAddDescriptor(index, layerList);
            PsdResource.addOrReplace(BooleanValue.create(new ClassIdentifier(KEY_ENABLED), layerState.isEnabled()), layerDesc.getItemList());
            writeLayerEffects(layerState, layerDesc);
            writeBlendOptions(layerState, layerDesc);
            writeFxOffsets(layerState, layerDesc);
            ArrayValue frameIdList = getOrCreateList(KEY_FRAME_LAYER_SLOTS, layerDesc.getItemList());
            PsdResource.addOrReplace(IntValue.create(ClassIdentifier.createNull(), layer.getId()), frameIdList.getItemList());
        }
        if (lastLayer != null) {
            PsdResource.addOrReplace(IntValue.create(new ClassIdentifier(KEY_LAYER_ID), lastLayer.getLayerId()), resources);
        }
        layerRecord.setItems((PsdResource[]) resources.toArray(new PsdResource[0]));
    }

    private static void writeLayerEffects(FrameState layerState, ObjectValue layerDesc) {
        EffectStack defaultEffects = new EffectStack();
        // unchanged default style: drop the effects record
        if (layerState.getLayerStyle().getEffectArray().length == defaultEffects.getEffects().size() && MathUtils.abs(layerState.getLayerStyle().getScale() - defaultEffects.getScale()) < Double.MIN_VALUE && layerState.getLayerStyle().isMasterFxEnabled() == defaultEffects.isMasterFxEnabled()) {
            PsdResource.removeByKeyName(KEY_LAYER_EFFECTS, layerDesc.getItemList());
            return;
        }
        layerState.getLayerStyle().getEffectStack().updateEffectLayers();
        ObjectValue layerEffects = new ObjectValue(new ClassIdentifier(KEY_LAYER_EFFECTS), new ClassIdentifier("null"), "\u0000", layerState.getLayerStyle().getEffectStack().getLayers().toArray(new PsdResource[0]));
        PsdResource.addOrReplace(layerEffects, layerDesc.getItemList());
    }

    private static void writeBlendOptions(FrameState layerState, ObjectValue layerDesc) {
        ObjectValue blendOptions = createDescriptor(KEY_BLEND_OPTIONS);
        EnumValue blendMode = new EnumValue(new ClassIdentifier(KEY_BLEND_OPTIONS_MODE), new ClassIdentifier(CLASS_BLEND_MODE), new ClassIdentifier(layerState.getBlendMode()));
        PsdResource.addOrReplace(blendMode, blendOptions.getItemList());
        MeasureRecord opacityRecord = MeasureRecord.create(new ClassIdentifier(KEY_BLEND_OPTIONS_OPACITY), layerState.getOpacity(), UNIT_PERCENT);
        PsdResource.addOrReplace(opacityRecord, blendOptions.getItemList());
        MeasureRecord fillOpacityRecord = MeasureRecord.create(new ClassIdentifier(KEY_BLEND_OPTIONS_FILL_OPACITY), layerState.getFillOpacity(), UNIT_PERCENT);
        PsdResource.addOrReplace(fillOpacityRecord, blendOptions.getItemList());
        PsdResource.addOrReplace(blendOptions, layerDesc.getItemList());
    }

    private static void writeFxOffsets(FrameState layerState, ObjectValue layerDesc) {
        ObjectValue fxRef = createDescriptor(KEY_FX_REFERENCE);
        PsdResource.addOrReplace(DoubleValue.create(new ClassIdentifier("Hrzn"), layerState.getReferenceX()), fxRef.getItemList());
        PsdResource.addOrReplace(DoubleValue.create(new ClassIdentifier(KEY_OFFSET_VERTICAL), layerState.getReferenceY()), fxRef.getItemList());
        PsdResource.addOrReplace(fxRef, layerDesc.getItemList());
        ObjectValue ofst = createDescriptor(KEY_OFFSET);
        PsdResource.addOrReplace(IntValue.create(new ClassIdentifier("Hrzn"), layerState.getOffset().getX()), ofst.getItemList());
        PsdResource.addOrReplace(IntValue.create(new ClassIdentifier(KEY_OFFSET_VERTICAL), layerState.getOffset().getY()), ofst.getItemList());
        PsdResource.addOrReplace(ofst, layerDesc.getItemList());
    }

    private static PatternFill[] collectMasks(EntryIterable<LayerEffect> styleEffects) {
        EntryIterable<PatternFill> masks = new EntryIterable<>();
        Iterator iterator = styleEffects.iterator();
        try {
            while (iterator.hasNext()) {
                LayerEffect effect = (LayerEffect) iterator.next();
                ColorTransformer overlayEffect = TypeHelper.tryCast(effect, ColorTransformer.class);
                if (overlayEffect != null) {
                    masks.addItem(overlayEffect.getSettings());
                } else {
                    BorderEffect strokeEffect = TypeHelper.tryCast(effect, BorderEffect.class);
                    if (strokeEffect != null && TypeHelper.isInstance(strokeEffect.getFillSettings(), PatternFill.class)) {
                        masks.addItem(TypeHelper.tryCast(strokeEffect.getFillSettings(), PatternFill.class));
                    }
                }
            }
        } finally {
            if (TypeHelper.isOfType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return (PatternFill[]) masks.toArray(new PatternFill[0]);
    }

    protected static NestedResourceBlock getFrameSet(ImageHolder psdImage) {
        return findOrCreateFrameSet(psdImage, true);
    }

    private static NestedResourceBlock findOrCreateFrameSet(ImageHolder psdImage, boolean createIfMissing) {
        EntryIterable<ResourceEntry> resources = new EntryIterable<>(psdImage.getImageResources());
        GlobalInfo globalInfo = null;
        NestedResourceBlock frameSet = null;
        Iterator iterator = resources.iterator();
        while (iterator.hasNext()) {
            globalInfo = TypeHelper.tryCast((ResourceEntry) iterator.next(), GlobalInfo.class);
            if (globalInfo != null) {
                frameSet = globalInfo.getFrameSet();
                break;
            }
        }
        if (createIfMissing && (globalInfo == null || frameSet == null)) {
            if (globalInfo == null) {
                globalInfo = GlobalInfo.createDefault();
                globalInfo.setDefaultDelay((short) 4000);
                resources.add(globalInfo);
                psdImage.setImageResources((ResourceEntry[]) resources.toArray(new ResourceEntry[0]));
            }
            if (frameSet == null) {
                frameSet = NestedResourceBlock.createDefault();
                globalInfo.setFrameSet(frameSet);
            }
        }
        return frameSet;
    }

    protected static void readLayerSlots(Annotation2[] layers, NestedLayerResource[][] results) {
        fillLayerSlots(layers, results, true);
    }

    private static void fillLayerSlots(Annotation2[] layers, NestedLayerResource[][] results, boolean createIfMissing) {
        results[0] = new NestedLayerResource[layers.length];
        ResourceArray[] layerResList = new ResourceArray[layers.length];
        for (int layerIndex = 0; layerIndex < layers.length; layerIndex++) {
            Annotation2 layer = layers[layerIndex];
            ResourceArray layerRes = TypeHelper.tryCast(layer.getResourceById(1936223588), ResourceArray.class);
            if (createIfMissing && layerRes == null) {
                layerRes = new ResourceArray();
                layer.layerResources.add(layerRes);
            }
            layerResList[layerIndex] = layerRes;
            if (layerRes != null && layerRes.getItems() != null && layerRes.getItems().length > 0) {
                ImageResource[] items = layerRes.getItems();
                for (ImageResource item : items) {
                    NestedLayerResource slots = TypeHelper.tryCast(item, NestedLayerResource.class);
                    if (slots != null) {
                        results[0][layerIndex] = slots;
                        break;
                    }
                }
            }
        }
        if (createIfMissing) {
            for (int layerIndex = 0; layerIndex < layers.length; layerIndex++) {
                if (results[0][layerIndex] == null) {
                    ResourceArray layerRes = layerResList[layerIndex];
                    EntryIterable<ImageResource> items = new EntryIterable<>(Array2.asCollection(layerRes.getItems()));
                    NestedLayerResource slots = new NestedLayerResource();
                    results[0][layerIndex] = slots;
                    items.addItem(slots);
                    layerRes.setItems((ImageResource[]) items.toArray(new ImageResource[0]));
                }
            }
        }
    }

    public static int[] getLayerIds(Annotation2[] layers) {
        int[] ids = new int[layers.length];
        for (int i = 0; i < layers.length; i++) {
            ids[i] = ((LayerIdResource) layers[i].getResourceById(1819896164)).getIntValue();
        }
        return ids;
    }

    protected static ObjectValue createEmptyDescriptor() {
        return createDescriptor((String) null);
    }

    private static ObjectValue createDescriptor(String keyName) {
        ClassIdentifier key = StringFormatter.isNullOrEmpty(keyName) ? ClassIdentifier.createNull() : new ClassIdentifier(keyName);
        ClassIdentifier typeId = new ClassIdentifier("null");
        // length-prefixed Unicode name holding a single zero character
        String adobeString = PsdStreamHelper.readUtf16String(new byte[]{0, 0, 0, 1, 0, 0});
        ObjectValue desc = new ObjectValue(key, typeId, adobeString, new PsdResource[0]);
        return desc;
    }

    private static ArrayValue getOrCreateList(String name, EntryIterable<PsdResource> resources) {
        ArrayValue list = (ArrayValue) PsdResource.findByKeyName(name, (KeyedCollection) resources);
        if (list == null) {
            list = new ArrayValue(new ClassIdentifier(name));
            PsdResource.addOrReplace(list, resources);
        }
        return list;
    }

    private static ObjectValue getOrAddDescriptor(int index, ArrayValue listValue) {
        ObjectValue itemDesc;
        if (index < listValue.getItemList().size()) {
            itemDesc = (ObjectValue) listValue.getItemList().get_Item(index);
        } else {
            itemDesc = createEmptyDescriptor();
            listValue.getItemList().addItem(itemDesc);
        }
        return itemDesc;
    }

    private static <TResult extends PsdResource> boolean tryGetTyped(Dictionary2<String, PsdResource> resources, Class<TResult> clazz, String key, TResult[] result) {
        PsdResource[] tempRes = {null};
        boolean tryGetValue = resources.tryGetValue(key, tempRes);
        PsdResource basicRes = tempRes[0];
        if (tryGetValue) {
            result[0] = (TResult) TypeHelper.tryCast(basicRes, clazz);
            return true;
        }
        result[0] = null;
        return false;
    }

    private static int getDisposeMode(EnumValue disposeMode) {
        String disposeSpec = null;
        if (disposeMode != null && KEY_DISPOSE_MODE.equals(disposeMode.getKeyName().getClassName()) && "FrmD".equals(disposeMode.getTypeId().getClassName())) {
            disposeSpec = disposeMode.getEnumName().getClassName();
        }
        switch (disposeKeys.indexOf(disposeSpec)) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                return -1;
        }
    }

    private static EnumValue createDisposition(int disposeMode) {
        String disposeSpec = null;
        switch (disposeMode) {
            case 1:
                disposeSpec = ENUM_DISPOSE_NONE;
                break;
            case 2:
                disposeSpec = ENUM_DISPOSE_DISP;
                break;
            default:
                break;
        }
        if (StringFormatter.isNullOrEmpty(disposeSpec)) {
            return null;
        }
        return new EnumValue(new ClassIdentifier(KEY_DISPOSE_MODE), new ClassIdentifier("FrmD"), new ClassIdentifier(disposeSpec));
    }

    private static void trimList(ArrayValue list, int count) {
        while (list.getItemList().size() > count) {
            list.getItemList().removeAt(list.getItemList().size() - 1);
        }
    }
}
