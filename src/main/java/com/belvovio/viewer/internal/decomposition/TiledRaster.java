package com.belvovio.viewer.internal.decomposition;

import com.belvovio.viewer.internal.arrays.ArrayBase;
import com.belvovio.viewer.internal.arrays.ObjectArray;
import com.belvovio.viewer.internal.core.api.imaging.internal.arrays.PagedDoubleArray;
import com.belvovio.viewer.internal.core.api.imaging.internal.arrays.PagedIntArray;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.core.api.imaging.DisposableObject;
import com.belvovio.viewer.internal.core.api.imaging.internal.array.BufferBase;
import com.belvovio.viewer.internal.core.api.imaging.internal.array.DoubleArray;
import com.belvovio.viewer.internal.c.a.i.internal.array.FlatArray;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.Argb32Raster;
import com.belvovio.viewer.internal.core.api.imaging.internal.buffer.Countable;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.IntBufferView;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.api.imaging.internal.elements.ElementTypes;
import com.belvovio.viewer.internal.core.api.imaging.internal.memory.IntArray;
import com.belvovio.viewer.internal.c.a.i.internal.pointer.PointerMarshal;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.BufferUtils;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Handle;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.core.api.imaging.internal.tiling.TileCounts;
import com.belvovio.viewer.internal.rendering.tiling.TiledImageOps;
import com.belvovio.viewer.internal.settings.ConversionOptions;
import com.belvovio.viewer.internal.core.api.imaging.internal.allocation.AllocationCheck;
import com.belvovio.viewer.internal.util2.TypeDefaults;

/**
 * Контекст обработки растра с поддержкой тайлов фиксированного размера.
 * Разбивает исходное изображение на тайлы, отслеживает загруженные
 * фрагменты и предоставляет методы фабрики для создания
 * типизированных буферов. Жизненный цикл управляется через
 * базовый класс (single dispose).
 */
public abstract class TiledRaster extends DisposableObject {

    /**
     * Сохраняет исходное растровое изображение.
     */
    final public RasterImage3 source;
    /**
     * Границы обрабатываемой области.
     */
    protected final Rectangle2 bounds = new Rectangle2();
    /**
     * Размер ячейки тайла.
     */
    private final Size2 tileSize = new Size2();
    /**
     * Сохраняет количество пикселей в обычном тайле (ширина * высота).
     */
    private final int tileArea;
    /**
     * Количество тайлов по вертикали.
     */
    private final int tilesDown;
    /**
     * Количество тайлов по горизонтали.
     */
    private final int tilesAcross;
    /**
     * Массив, содержащий ячейки для каждого тайла.
     */
    private final TileCell[][] tiles;
    /**
     * Единый плоский буфер, хранящий данные пикселей (ARGB) для всего изображения.
     */
    private final Argb32Raster buffer;

    /**
     * Инициализирует контекст, проверяя границы, вычисляя размеры плиток и
     * создавая единый массив пикселей (buffer), достаточный для хранения
     * данных всех плиток с учетом паддинга.
     *
     * @param image Исходное растровое изображение.
     * @param bounds Границы области обработки.
     */
    protected TiledRaster(RasterImage3 image, Rectangle2 bounds) {
        this.source = image;

        Rectangle2 imageBounds = new Rectangle2(0, 0, image.getWidth(), image.getHeight());
        // Empty bounds mean the whole image; any other bounds are clipped to the image.
        Rectangle2 effectiveBounds = bounds.isEmpty() ? imageBounds : Rectangle2.intersect(imageBounds, bounds);
        effectiveBounds.copyTo(this.bounds);

        TiledImageOps.shrinkToFit(this.bounds.getSize(), 16).copyTo(this.tileSize);
        // tileArea is the full tile size. It is used as the slot stride for every tile, including
        // cropped ones.
        this.tileArea = this.tileSize.getWidth() * this.tileSize.getHeight();

        this.tilesAcross = TileCounts.count(this.bounds.getWidth(), this.tileSize.getWidth());
        this.tilesDown = TileCounts.count(this.bounds.getHeight(), this.tileSize.getHeight());

        // Tiles are indexed [column][row], and offsets are assigned column by column: tile (x, y)
        // starts at (x * tilesDown + y) * tileArea. For example, with tilesDown 3 and tileArea
        // 256, tile (1, 2) starts at 1280. isInBounds relies on this order.
        this.tiles = new TileCell[this.tilesAcross][];
        int offset = 0;
        for (int x = 0; x < this.tilesAcross; x++) {
            this.tiles[x] = new TileCell[this.tilesDown];
            for (int y = 0; y < this.tilesDown; y++) {

                TileCell tile = new TileCell();
                tile.loaded = false;
                tile.offset = offset;
                tile.setRect(new Rectangle2(
                        x * this.tileSize.getWidth() + this.bounds.getX(),
                        y * this.tileSize.getHeight() + this.bounds.getY(),
                        this.tileSize.getWidth(),
                        this.tileSize.getHeight()
                ));

                // crop tiles
                if (x == this.tilesAcross - 1 || y == this.tilesDown - 1) {
                    tile.setRect(Rectangle2.intersect(tile.rect, this.bounds));
                }

                this.tiles[x][y] = tile;
                offset += this.tileArea;
            }
        }

        // The buffer holds the full padded grid, not just the bounds area.
        this.buffer = this.createIntBuffer(this.getPixelCount());
    }

    /**
     * Возвращает размер обрабатываемой области в пикселях.
     *
     * @return Ограничения в пикселях.
     */
    protected final Size2 getBoundsSize() {
        return this.bounds.getSize();
    }

    /**
     * Возвращает общее количество пикселей в буфере с учетом выравнивания
     * плиток.
     *
     * @return Количество пикселей.
     */
    protected final int getPixelCount() {
        // This is the padded size of whole tiles. For example, 4 × 2 tiles of 32 × 32 give 8192
        // even when the bounds are smaller.
        return this.tilesAcross * this.tileSize.getWidth() * this.tilesDown * this.tileSize.getHeight();
    }

    /**
     * Загружает в буфер пиксели каждой плитки, начиная с верхней левой.
     */
    public void loadAllTiles() {
        for (int x = 0; x < this.tilesAcross; x++) {
            for (int y = 0; y < this.tilesDown; y++) {
                // Tiles that are already loaded are skipped, so calling this again costs nothing.
                this.loadTile(x, y);
            }
        }
    }

    /**
     * Сериализует полное имя типа контекста.
     *
     * @param writer Писатель данных.
     */
    public void writeTo(BinaryWriter writer) {
        // Only the type name is written here. Subclasses call this first and then append their own
        // state.
        writer.writeString(TypeNames.nameOf(this).getFullName());
    }

    @Override
    protected void releaseManagedResources() {
        BufferUtils.disposeBuffer(this.buffer);
    }

    /**
     * Создает массив заданной длины и типа. Сначала пытается
     * выделить FlatArray, при нехватке памяти переходит на блочное хранение
     * со значением по умолчанию.
     */
    protected final <T> BufferBase<T> createArray(Class<T> type, int length) {
        Class storageType = ElementTypes.storageType(type);
        // The size is in bytes: length times the element size, with a handle's size for non-value
        // types.
        int size = length * PointerMarshal.sizeOf(TypeHelper.toRuntimeType(storageType).isValueType() ? type : Handle.class);

        try {
            // An OutOfMemoryError from the check or from the allocation switches to paged storage
            // filled with the type's default value.
            AllocationCheck.check(size, 0);
            return FlatArray.create(type, length);
        } catch (OutOfMemoryError e) {
            Object defaultValue = TypeDefaults.getDefaultValue(type);
            return ArrayBase.newArrayWithValue(storageType, length, defaultValue, this.createStorageFor(storageType));
        }
    }

    /**
     * Создает буфер целых чисел, заполненный нулями.
     */
    protected final Argb32Raster createIntBuffer(int length) {
        return this.allocateInts(length, 0);
    }

    /**
     * Фабрика для создания специализированных массивов int.
     */
    protected final Argb32Raster allocateInts(int length, int value) {
        try {
            int[] buffer = new int[length];

            // A fresh int array is already zero-filled, so the explicit fill is needed only for
            // nonzero values.
            if (!TypeNames.valuesEqual(value, 0)) {
                for (int i = 0; i < length; i++) {
                    buffer[i] = value;
                }
            }

            return new IntArray(buffer);
        } catch (OutOfMemoryError e) {
            // The paged fallback is sized for 4-byte int elements and is marked fixed.
            PagedIntArray array = new PagedIntArray(length, value, this.createStorage(4));
            array.setFixed(true);
            return array;
        }
    }

    /**
     * Создает буфер чисел double, заполненный нулями.
     */
    protected final Countable createDoubleBuffer(int length) {
        return this.allocateDoubles(length, 0);
    }

    /**
     * Фабрика для создания специализированных массивов double.
     */
    protected final Countable allocateDoubles(int length, double value) {
        try {
            double[] buffer = new double[length];

            // A fresh double array is already 0.0, so only other values need an explicit fill.
            if (!TypeNames.valuesEqual(value, 0.0d)) {
                for (int i = 0; i < length; i++) {
                    buffer[i] = value;
                }
            }

            return new DoubleArray(buffer);
        } catch (OutOfMemoryError e) {
            PagedDoubleArray doubles = new PagedDoubleArray(length, value, this.createStorageFor(TypeHelper.typeOfCode(14)));
            doubles.setFixed(true);
            return doubles;
        }
    }

    /**
     * Создает массив заданной длины и типа, заполненный
     * указанным значением. При нехватке памяти переходит на блочное хранение.
     */
    protected final <T> BufferBase<T> createArrayFilled(Class<T> type, int length, Object value) {
        Class storageType = ElementTypes.storageType(type);
        int size = length * PointerMarshal.sizeOf(TypeHelper.toRuntimeType(storageType).isValueType() ? type : Handle.class);

        try {
            AllocationCheck.check(size, 0);
            return FlatArray.create(type, length, value);
        } catch (OutOfMemoryError e) {
            BufferBase<T> array = ArrayBase.newArrayWithValue(type, length, value, this.createStorageFor(storageType));
            // Only ObjectArray results are marked fixed.
            if (array instanceof ObjectArray) {
                ((ObjectArray<T>) array).setFixed(true);
            }

            return array;
        }
    }

    /**
     * Возвращает номер плоского буфера, где находится пиксель x, y.
     *
     * @param x Адрес по оси X.
     * @param y Адрес по оси Y.
     * @return Номер плоского буфера.
     */
    protected final int pixelIndex(int x, int y) {
        // x and y are relative to the bounds and must lie inside the tile grid, or the tile lookup
        // goes out of range.
        int indexX = x / this.tileSize.getWidth();
        int indexY = y / this.tileSize.getHeight();

        TileCell tile = this.tiles[indexX][indexY];
        // The row stride inside a tile is its own rect width, so cropped edge tiles are packed at
        // their narrower width.
        return tile.offset + TiledImageOps.linearIndex(x % this.tileSize.getWidth(), y % this.tileSize.getHeight(), tile.rect.getWidth());
    }

    /**
     * Возвращает цвет пикселя в логической координате.
     *
     * @param x Адрес по оси X.
     * @param y Адрес по оси Y.
     * @return Пиксельное представление цвета ARGB.
     */
    protected final int pixelValue(int x, int y) {
        return this.buffer.getInt(this.pixelIndex(x, y));
    }

    /**
     * Возвращает пиксельное значение ARGB из заданного линейного адреса.
     *
     * @param index Номер.
     * @return Пиксельное представление цвета ARGB.
     */
    protected final int bufferValue(int index) {
        return this.buffer.getInt(index);
    }

    /**
     * Проверяет границы изображения для заданного номера.
     *
     * @param index Номер.
     * @return true, если индекс находится в пределах выделенного буфера
     * изображения.
     */
    protected final boolean isInBounds(int index) {
        // Indices past the padded buffer are rejected before any tile lookup.
        if ((index < 0) || (index >= this.buffer.getSize())) {
            return false;
        }

        // This reverses the column-major offsets: column = tileIndex / tilesDown, row = tileIndex
        // % tilesDown.
        int tileIndex = index / this.tileArea;
        TileCell tile = this.tiles[tileIndex / this.tilesDown][tileIndex % this.tilesDown];

        // Padding slots are out of bounds. For example, with tileArea 256 and a cropped 5 × 16
        // tile, offsets 80 to 255 inside the slot return false.
        return (index % this.tileArea) < (tile.rect.getWidth() * tile.rect.getHeight());
    }

    /**
     * Переводит глобальный прямоугольник в локальную систему координат.
     *
     * @param bounds Глобальный прямоугольник
     * @return Локальный прямоугольник.
     */
    protected final Rectangle2 toLocalRect(Rectangle2 bounds) {
        return Rectangle2.intersect(
                new Rectangle2(bounds.getX() - this.bounds.getX(), bounds.getY() - this.bounds.getY(),
                        bounds.getWidth(), bounds.getHeight()),
                new Rectangle2(0, 0, this.bounds.getWidth(), this.bounds.getHeight()));
    }

    /**
     * Создает настройку хранения данных для заданного типа. Рассчитывает
     * размер блока, исходя из размера плитки и размера элемента типа.
     *
     * @param valueType Тип данных, для которого нужно создать хранилище.
     * @return Конфигурация хранилища.
     */
    private <T> ConversionOptions createStorageFor(Class<T> valueType) {
        ConversionOptions options = ConversionOptions.createDefault();

        RuntimeType runtimeType = TypeHelper.toRuntimeType(valueType);
        Size2 size = this.tileSize;

        size = TiledImageOps.shrinkToFit(size, PointerMarshal.sizeOf(runtimeType.isValueType() ? valueType : Handle.class));

        options.setBufferSize(size.getWidth() * size.getHeight());

        return options;
    }

    /**
     * Создаёт настройки хранения данных. Рассчитывает размер блока, основываясь
     * на размере плитки и размере элемента.
     *
     * @param radius Размер одного элемента в байтах.
     * @return Конфигурация хранилища.
     */
    private ConversionOptions createStorage(int radius) {
        ConversionOptions options = ConversionOptions.createDefault();
        Size2 size = this.tileSize;

        size = TiledImageOps.shrinkToFit(size, radius);

        options.setBufferSize(size.getWidth() * size.getHeight());

        return options;
    }

    /**
     * Загружает пиксели плитки из исходного изображения в общий буфер,
     * если они ещё не загружены.
     *
     * @param column Индекс столбца плиток.
     * @param row Индекс строки плиток.
     */
    private void loadTile(int column, int row) {
        TileCell tile = this.tiles[column][row];
        // The loaded flag makes loading idempotent, so a tile is read from the source at most
        // once.
        if (tile.loaded) {
            return;
        }

        int[] data = this.source.loadArgb32Pixels(tile.rect);
        // The tile's pixels go to the start of its slot, so a cropped tile fills only the front of
        // it.
        IntBufferView.copyFromArray(data, 0L, this.buffer, tile.offset, data.length);
        tile.loaded = true;
    }

    /**
     * Внутренний класс, представляющий состояние и геометрию
     * одной плитки в рамках TiledRaster.
     */
    private static final class TileCell {
        /**
         * Смещение данных плитки в общем плоском массиве.
         */
        private int offset;
        /**
         * Фактический прямоугольник плитки в координатах исходного изображения.
         */
        private final Rectangle2 rect = new Rectangle2();
        /**
         * Флаг, указывающий, были ли данные плитки загружены в общий массив.
         */
        private boolean loaded;

        /**
         * The values are copied into the tile's own rect, so later changes to the argument do not
         * affect the tile.
         */
        void setRect(Rectangle2 value) {
            value.copyTo(this.rect);
        }
    }
}
