package com.belvovio.viewer.internal.decomposition;

import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.core.api.imaging.multithreading.CrossPaintContext;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.Argb32Raster;
import com.belvovio.viewer.internal.c.a.i.internal.masking.SegmentedMaskLayers;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.core.api.imaging.internal.tasks.ExecutionContext;
import com.belvovio.viewer.internal.core.api.imaging.masking.options.BaseItem;
import com.belvovio.viewer.internal.core.api.imaging.masking.options.MethodBase;
import com.belvovio.viewer.internal.core.api.imaging.masking.results.MaskingResult;
import com.belvovio.viewer.internal.collections.hashing.IntIntDictionary;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;

/**
 * Контекст декомпозиции изображения.
 * Расширяет TiledRaster: хранит буфер меток (tileData), словарь runs и количество проходов,
 * а сам алгоритм сегментации делегирует наследникам через метод process (шаблонный метод).
 * Состояние меняется после инициализации: методы setTileValue, setValue, loadTile и process
 * записывают данные напрямую.
 */
public abstract class DecompositionOperation extends TiledRaster {

    /**
     * Настройки операции.
     */
    protected final MethodBase settings;

    /**
     * Буфер меток для всех пикселей. Инициализируется 0.
     */
    private final Argb32Raster tileData;

    /**
     * Словарь пар целых чисел, сохраняемый вместе с сеансом.
     */
    private final IntIntDictionary runs;

    /**
     * Количество проходов.
     */
    private int passCount;
    /**
     * Текущий объект BaseItem, используемый при уточнении декомпозиции.
     */
    private BaseItem pixelFormat;

    /**
     * Создаёт новый контекст декомпозиции для заданного изображения и настроек.
     * @param image Исходное растровое изображение.
     * @param settings Настройки для процесса сегментации (MethodBase).
     */
    protected DecompositionOperation(RasterImage3 image, MethodBase settings) {
        super(image, settings.getBounds());
        this.settings = settings;
        // Labels share the padded layout of the pixel buffer, so one index from pixelIndex
        // addresses both the pixel and its label. Every label starts at 0.
        this.tileData = allocateInts(super.getPixelCount(), 0);
        this.runs = new IntIntDictionary();
        // A new operation starts with one pass. The restoring constructor overwrites this with the
        // stored count.
        this.passCount = 1;
        this.pixelFormat = settings.getPixelFormat();
    }

    /**
     * Восстанавливает контекст декомпозиции из потока (десериализация).
     * @param image Исходное растровое изображение.
     * @param settings Настройки (MethodBase).
     * @param reader Считыватель для десериализации параметров и runs.
     */
    protected DecompositionOperation(RasterImage3 image, MethodBase settings, BinaryReader reader) {
        this(image, settings);

        // The stream layout is a pair count, then that many int key/value pairs, then the pass
        // count. writeTo emits these in the same order after the base class's type name. A count
        // of zero or less reads no pairs.
        int count = reader.readInt(); // count
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                int key = reader.readInt();   // key
                int value = reader.readInt(); // value
                this.runs.add(key, value);
            }
        }
        this.passCount = reader.readInt();
    }

    /**
     * Возвращает текущее количество проходов сегментации.
     * @return Количество проходов.
     */
    public final int getPassCount() {
        return this.passCount;
    }

    /**
     * Устанавливает количество проходов.
     * @param resultCount Новое количество проходов.
     */
    public final void createStorage(int resultCount) {
        // Despite the name, this only overwrites the pass count that releaseResources later turns
        // into layers.
        this.passCount = resultCount;
    }

    /**
     * Возвращает текущий объект BaseItem.
     * @return Объект BaseItem.
     */
    public final BaseItem getPixelFormat() {
        return this.pixelFormat;
    }

    /**
     * Устанавливает новый объект BaseItem для следующей части операции.
     * @param value Новое значение.
     */
    public final void setPixelFormat(BaseItem value) {
        this.pixelFormat = value;
    }

    /**
     * Создаёт результат декомпозиции и добавляет в него слои: по числу проходов,
     * либо не более 2, в зависимости от настроек.
     * @return Объект, содержащий результаты декомпозиции (маски).
     */
    public MaskingResult releaseResources() {
        // In multi-pass mode there is one layer per pass; otherwise at most two. For example,
        // passCount 5 gives 5 layers or 2, and passCount 1 gives 1 either way. A count of zero or
        // less adds no layers.
        int steps = settings.isMultiPass() ? passCount : MathHelper.min(passCount, 2);

        SegmentedMaskLayers result = SegmentedMaskLayers.create(this.settings, this.bounds, this.source, this.tileData, this.runs);
        for (int i = 0; i < steps; i++) {
            result.addLayer();
        }
        return result;
    }

    /**
     * Записывает состояние контекста сегментации в бинарный поток для сохранения сеанса.
     * @param writer Потоковый писатель.
     */
    @Override
    public void writeTo(BinaryWriter writer) {
        super.writeTo(writer);

        // The order must stay count, pairs, pass count, to match what the restoring constructor
        // reads.
        writer.writeInt(runs.getCount());
        for (IntIntDictionary.Entry kvp : runs) {
            writer.writeInt(kvp.getKey());
            writer.writeInt(kvp.getValue());
        }

        writer.writeInt(this.passCount);
    }

    /**
     * Выполняет сегментацию изображения в новом ExecutionContext.
     * @param applyDefaults Флаг, передаваемый в process.
     */
    public final void decompose(boolean applyDefaults) {
        // Each call gets its own fresh ExecutionContext.
        this.process(new ExecutionContext(), applyDefaults);
    }

    /**
     * Выполняет алгоритм сегментации; реализуется наследниками.
     * @param context Контекст выполнения для обработки.
     * @param applyLastPass true для первой декомпозиции, false при уточнении.
     */
    public abstract void process(CrossPaintContext context, boolean applyLastPass);

    /**
     * Сохраняет значение для позиции в словаре runs.
     * @param value Сохраняемое значение.
     * @param position Ключ (позиция).
     */
    protected final void loadTile(int value, int position) {
        // Entries are keyed by position, and the value is stored under that key.
        runs.put(position, value);
    }

    /**
     * Устанавливает метку сегмента для пикселя в логических координатах.
     * @param x Логическая координата X пикселя.
     * @param y Логическая координата Y пикселя.
     * @param value Значение метки для установки.
     */
    protected final void setTileValue(int x, int y, int value) {
        // pixelIndex does not subtract the bounds origin, so x and y are measured from the
        // top-left corner of the processed area.
        tileData.setItem(pixelIndex(x, y), value);
    }

    /**
     * Устанавливает метку сегмента для пикселя по линейному индексу. Использует
     * уже рассчитанный индекс.
     * @param index Линейный индекс пикселя.
     * @param value Значение метки для установки.
     */
    protected final void setValue(int index, int value) {
        // The index must come from the same tiled layout as pixelIndex. tileData has getPixelCount
        // entries, including padding.
        tileData.setItem(index, value);
    }
}
