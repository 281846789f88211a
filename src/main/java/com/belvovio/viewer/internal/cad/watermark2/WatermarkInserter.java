package com.belvovio.viewer.internal.cad.watermark2;

import com.belvovio.viewer.internal.cad.watermark.a_2;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBlockEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadViewport;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadBlockTableObject;
import com.belvovio.viewer.internal.exceptions2.t;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.F;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.R;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.aq;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.i;

import java.util.Iterator;

/**
 * Adds the watermark layer, viewports and text entities to the image's top-level entities and to
 * each collected block. The work runs under one lock that every instance shares.
 */
public class WatermarkInserter implements Processor<CadImage> {

    /**
     * This lock is static, so process() calls on different images also wait for each other.
     */
    private static Object lock = new Object();
    private final com.belvovio.viewer.internal.c.a.cd.c.a.b.a.a configProvider;
    private final CadImage image;
    private final WatermarkLayerBuilder layerBuilder;
    private final ViewportFactory viewportFactory;
    private final WatermarkTextFactory textFactory;

    public static WatermarkInserter create(CadImage image) {
        // All three builders share one generator, so every new handle comes from a single sequence
        // and none repeats.
        HandleGenerator handleGenerator = new HandleGenerator(image);
        return new WatermarkInserter(image, new com.belvovio.viewer.internal.c.a.cd.g.er.a(a_2.boV()), new WatermarkLayerBuilder(handleGenerator, image), new ViewportFactory(handleGenerator), new WatermarkTextFactory(handleGenerator));
    }

    private boolean processed;

    /**
     * Флаг, указывающий на то, что {@code CadImage}-объект нельзя изменять.
     *
     * @return Значение {@code true}, если объект нельзя модифицировать.
     */
    public final boolean isProcessed() {
        return processed;
    }

    /**
     * Флаг, указывающий на то, что {@code CadImage}-объект нельзя изменять.
     *
     * @param value Значение {@code true}, если объект нельзя модифицировать.
     */
    private void setProcessed(boolean value) {
        processed = value;
    }

    /**
     * Initializes {cad.Image.Cad}-watermark builder.
     *
     * @param image          Cad-objects container.
     * @param configProvider Cad-image watermark configuration source.
     */
    public WatermarkInserter(CadImage image, com.belvovio.viewer.internal.c.a.cd.c.a.b.a.a configProvider, WatermarkLayerBuilder layerBuilder, ViewportFactory viewportFactory, WatermarkTextFactory textFactory) {
        this.image = image;
        this.configProvider = configProvider;
        this.layerBuilder = layerBuilder;
        this.viewportFactory = viewportFactory;
        this.textFactory = textFactory;
        // Settings are applied here as well as in reload(), so buildEntities() has settings on the
        // very first run.
        this.textFactory.applySettings(this.configProvider.boW());
    }


    /**
     * Подготовка для добавления Watermark
     * Устанавливает свойства текста как в Watermark из {@code boW()}.
     * Кроме этого, устанавливает обрабатываемость изображения.
     */
    public final Processor<CadImage> reload() {
        // While the config reports the image as processed, process() returns without touching it.
        setProcessed(configProvider.a(image));
        textFactory.applySettings(configProvider.boW());

        return this;
    }

    /**
     * Добавляет Watermark в изображение.
     */
    @Override
    public final void process() {
        synchronized (lock) {
            if (isProcessed()) {
                return;
            }

            // Block handles are taken before the layer is created. *Model_Space is excluded.
            i blockHandles = collectBlockHandles();
            // addLayer() returns true when the watermark appIds are already registered, so a
            // second run on the same image adds nothing.
            if (layerBuilder.addLayer()) {
                // Слой (addLayer) с таким же именем уже был добавлен.
                // Нет смысла добавлять ещё один.
                return;
            }

            // With no block handles the loop still runs once, with i == 0 and a null handle, so
            // the top-level entities get a watermark. With 3 handles it runs for i = 0, 1, 2.
            for (int i = 0; blockHandles.size() > 0 ? i < blockHandles.size() : i <= blockHandles.size(); i++) {
                String blockHandle = null;
                if (blockHandles.size() > 0)
                    blockHandle = (String) blockHandles.get_Item(i);
                boolean hasViewport = hasViewport(blockHandle);
                i viewports = viewportFactory.createViewports(blockHandle, layerBuilder.getLayerName(), hasViewport);
                viewports.addRange(textFactory.buildEntities(blockHandle, layerBuilder.getLayerName()));
                // Добавление Watermark в каждый block, found in image, the first position within the Image is a main block
                if (i == 0) {
                    // Pass 0 always writes into the image's top-level entity list, even when it
                    // carries the first block handle.
                    image.setEntities(mergeEntities(image.getEntities(), viewports));
                } else {
                    // This throws when no block entity has this handle as its soft owner.
                    CadBlockEntity entity = findBlockEntity(blockHandle);
                    entity.setEntities(mergeEntities(entity.getEntities(), viewports));
                }
            }
        }
    }

    /**
     * Поиск блока объекта на основе дескриптора мягкого владельца
     *
     * @param pSoftOwner дескриптор мягкого владельца
     * @return объекта блока
     */
    private CadBlockEntity findBlockEntity(String pSoftOwner) {
        // The first block whose soft owner matches is returned.
        Iterator iterator = image.l().getValues().iterator();
        try {
            while (iterator.hasNext()) {
                CadBlockEntity e = (CadBlockEntity) iterator.next();
                if (F.e(e.getSoftOwner(), pSoftOwner))
                    return e;
            }
        } finally {
            // This runs on both the return and the throw, so the iterator is released on every
            // path.
            if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(iterator, R.class)) {
                ((R) iterator).dispose();
            }
        }

        // Reached only when no block matched.
        throw new t();
    }

    /**
     * Конкатенация с сохранением CadEntityBase[] с добавлением Watermark
     *
     * @param entity массив объектов изообрадения
     * @param items  добавляемы Watermark
     * @return результирующий массив объектов изображения
     */
    private CadEntityBase[] mergeEntities(CadEntityBase[] entity, i<CadEntityBase> items) {
        // Existing entities keep their order and the watermark follows them. For example, 4
        // existing plus 9 new gives 13, with the new ones at indices 4 to 12.
        i list = new i<>(aq.f(entity));
        list.addRange(items);
        return (CadEntityBase[]) list.toArray(new CadEntityBase[0]);
    }

    /**
     * Collects the handles of all blocks except *Model_Space to insert watermark.
     *
     * @return List of block handles.
     */
    private i<String> collectBlockHandles() {
        // The order follows getBlocksTables(). The list is empty when *Model_Space is the only
        // block.
        i blockHandles = new i<>();
        for (CadBlockTableObject table : image.getBlocksTables()) {
            if (F.e(table.getBlockName(), "*Model_Space")) {
                continue;
            }
            blockHandles.addItem(table.getObjectHandle());
        }

        return blockHandles;
    }

    /**
     * Checks whether a viewport owned by the given block already exists.
     */
    private boolean hasViewport(String softOwner) {
        // Top-level entities are checked first. The owning block is searched only if none of them
        // match, and that search throws when the block is missing.
        for (CadEntityBase entry : image.getEntities())
            if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.b(entry, CadViewport.class))
                if (F.e(entry.getSoftOwner(), softOwner))
                    return true;

        CadBlockEntity entity = findBlockEntity(softOwner);
        for (CadEntityBase entry : entity.getEntities())
            if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.b(entry, CadViewport.class))
                if (F.e(entry.getSoftOwner(), softOwner))
                    return true;

        return false;
    }
}
