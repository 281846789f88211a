package com.belvovio.viewer.internal.decomposition;

import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.core.api.imaging.multithreading.CrossPaintContext;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.progress.ProgressUtils;
import com.belvovio.viewer.internal.c.a.i.internal.segmentation.SegmentationFactory;
import com.belvovio.viewer.internal.c.a.i.internal.tasks.AsyncOperation;
import com.belvovio.viewer.internal.core.api.imaging.masking.DisposableIterator;
import com.belvovio.viewer.internal.core.api.imaging.masking.options.ExtendedMethodItem;
import com.belvovio.viewer.internal.core.api.imaging.masking.options.MethodBase;
import com.belvovio.viewer.internal.core.api.imaging.masking.results.MaskingResult;
import com.belvovio.viewer.internal.c.a.i.progress.ProgressType;

/**
 * Задача асинхронной сегментации изображения
 */
public class DecompositionAsyncTask extends AsyncOperation implements DisposableIterator {

    /**
     * Экземпляр операции декомпозиции, который выполняет алгоритм сегментации.
     */
    private DecompositionOperation operation = null;
    /**
     * Исходное изображение.
     */
    private RasterImage3 source;
    /**
     * source and settings are set only by the second constructor. With the first one they stay
     * null, so ensureOperation never replaces the supplied operation.
     */
    private MethodBase settings;
    private final Object lock = new Object();

    /**
     * Создает задачу асинхронной декомпозиции на основе уже существующего экземпляра DecompositionOperation.
     * @param task Экземпляр DecompositionOperation для выполнения.
     */
    public DecompositionAsyncTask(DecompositionOperation task) {
        this.operation = task;
        // The supplied operation is dereferenced right away, so a null task fails in the
        // constructor.
        ProgressUtils.advanceProgress(this.operation.source, 3);
    }

    /**
     * Создает задачу асинхронной декомпозиции на основе исходного изображения и настроек.
     * @param source Исходное растровое изображение.
     * @param settings Настройки сегментации.
     */
    public DecompositionAsyncTask(final RasterImage3 source, MethodBase settings) {
        this.source = source;
        this.settings = settings;
        ProgressUtils.advanceProgress(this.source, 4);
    }

    /**
     * Возвращает результат выполнения операции.
     * @return Объект результатов декомпозиции 
     */
    @Override
    protected Object getResultValue() {
        // The operation is ensured here too, so asking for a result still works when the operation
        // is created lazily from source and settings.
        this.ensureOperation();

        ProgressUtils.notifyProgress(this.operation.source, ProgressType.Finalization);
        return this.operation.releaseResources();
    }

    /**
     * Основной алгоритм декомпозиции.
     * @param context Контекст выполнения.
     */
    @Override
    protected void execute(CrossPaintContext context) {
        ensureOperation();

        ProgressUtils.notifyProgress(this.operation.source, ProgressType.PreProcessing);
        // Every tile is loaded before processing. Cancellation is checked only between loading and
        // processing, and a canceled run skips process entirely.
        this.operation.loadAllTiles();

        if (context.isCanceled()) {
            return;
        }
        ProgressUtils.notifyProgress(this.operation.source, ProgressType.Processing);
        this.operation.process(context, true);
    }

    /**
     * Освобождает все ресурсы, связанные с операцией декомпозиции 
     */
    @Override
    protected void releaseManagedResources() {
        // The operation can still be null if it was never created, for example when the task never
        // ran.
        if (this.operation != null) {
            this.operation.dispose();
        }
        super.releaseManagedResources();
    }

    /**
     * Гарантирует, что операция декомпозиции (поле operation) создана из
     * заданного изображения и настроек.
     */
    private void ensureOperation() {
        // The check is repeated under the lock, so concurrent callers create at most one
        // operation.
        if (this.operation == null && this.source != null && this.settings != null) {
            synchronized (this.lock) {
                if (this.operation == null && this.source != null && this.settings != null) {
                    ExtendedMethodItem exSettings = TypeHelper.asType(this.settings, ExtendedMethodItem.class);
                    if (exSettings != null) {
                        // The source is attached to extended settings before the factory builds
                        // the operation from them.
                        exSettings.attachSource(this.source);
                    }

                    this.operation = SegmentationFactory.createFromOptions(this.source, this.settings);
                    ProgressUtils.notifyProgress(this.operation.source, ProgressType.PreProcessing);
                }
            }
        }
    }

    /**
     * Возвращает результат декомпозиции.
     * @return Объект, содержащий результаты декомпозиции.
     */
    @Override
    public final MaskingResult getMaskingResult() {
        return (MaskingResult) super.getResult();
    }

    /**
     * Возвращает строку, описывающую ошибку, если таковая произошла.
     * @return Строковое представление ошибки.
     */
    @Override
    public final String getErrorString() {
        return super.getError().toString();
    }    
}
