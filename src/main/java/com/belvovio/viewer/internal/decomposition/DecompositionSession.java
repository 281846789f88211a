package com.belvovio.viewer.internal.decomposition;

import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.core.api.imaging.multithreading.CrossPaintContext;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.progress.ProgressUtils;
import com.belvovio.viewer.internal.c.a.i.internal.segmentation.SegmentationFactory;
import com.belvovio.viewer.internal.core.api.imaging.internal.serialization.ObjectRegistry;
import com.belvovio.viewer.internal.c.a.i.internal.tasks.AsyncOperation;
import com.belvovio.viewer.internal.core.api.imaging.internal.tasks.ExecutionContext;
import com.belvovio.viewer.internal.core.api.imaging.masking.DecompositionSessionApi;
import com.belvovio.viewer.internal.core.api.imaging.masking.DisposableIterator;
import com.belvovio.viewer.internal.core.api.imaging.masking.exceptions.DecompositionException;
import com.belvovio.viewer.internal.core.api.imaging.masking.options.BaseItem;
import com.belvovio.viewer.internal.core.api.imaging.masking.options.ExtendedMethodItem;
import com.belvovio.viewer.internal.core.api.imaging.masking.options.MethodBase;
import com.belvovio.viewer.internal.core.api.imaging.masking.results.MaskingResult;
import com.belvovio.viewer.internal.core.api.imaging.DisposableObject;
import com.belvovio.viewer.internal.c.a.i.progress.ProgressType;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.io5.FileUtil;
import com.belvovio.viewer.internal.utility.ObjectDispatcher;

import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Сеанс декомпозиции с возможностью сохранения состояния.
 */
public class DecompositionSession extends DisposableObject implements DecompositionSessionApi {

    static {
        // This runs once, when the class is first loaded, before any save or restore in this
        // class.
        ObjectRegistry.register();
    }

    /**
     * State only moves forward: NEW to RUNNING in markStarted, then RUNNING to COMPLETED after the
     * first result is built. Improvement requires COMPLETED.
     */
    private static final int STATE_NEW = 0;
    private static final int STATE_RUNNING = 1;
    private static final int STATE_COMPLETED = 2;

    /**
     * Ссылка на исходное изображение.
     */
    private final RasterImage3 source;
    /**
     * Настройки декомпозиции.
     */
    private final MethodBase settings;
    /**
     * Текущий контекст выполнения операции декомпозиции. Используется AtomicReference для
     * гарантии атомарности обновления.
     */
    private final AtomicReference<DecompositionOperation> operation = new AtomicReference<DecompositionOperation>();
    /**
     * Используется для обеспечения потокобезопасности при первой
     * инициализации операции.
     */
    private final Object lock = new Object();
    private final AtomicInteger state = new AtomicInteger(STATE_NEW);

    /**
     * Создает сессию декомпозиции на основе предоставленного изображения и настроек.
     * @param source Исходное растровое изображение.
     * @param settings Настройки для алгоритма сегментации (MethodBase).
     */
    public DecompositionSession(final RasterImage3 source, MethodBase settings) {
        this.source = source;
        this.settings = settings;
    }

    /**
     * Восстанавливает сессию декомпозиции из сохраненного потока. Используется
     * для загрузки состояния, сохраненного save().
     * @param source Исходное растровое изображение (изображение, на
     *               основе которого создавалась сессия).
     * @param input Поток, из которого считываются сохраненные состояние и настройки.
     */
    public DecompositionSession(final RasterImage3 source, Stream2 input) {
        this.source = source;

        BinaryReader reader = new BinaryReader(input);

        // The read order is settings, then operation state, then session state. It mirrors
        // save(Stream2).
        this.settings = (MethodBase) ObjectDispatcher.invoke(TypeHelper.toRuntimeType(MethodBase.class), reader);
        this.operation.set(SegmentationFactory.restore(this.source, this.settings, reader));
        // The stored state comes back as is. A session saved as COMPLETED can be improved at once,
        // while one saved as RUNNING refuses both decompose and improve.
        state.set(reader.readInt());
    }

    /**
     * Выполняет декомпозицию изображения
     * @return Объект MaskingResult, содержащий рассчитанные маски и метаданные
     *         сегментации. 
     */
    public final MaskingResult decompose() {
        return this.decomposeInternal(new ExecutionContext());
    }

    /**
     * Создаёт асинхронную задачу первой декомпозиции.
     * @return Итератор для управления выполнением.
     */
    public final DisposableIterator decomposeAsync() {
        this.verifyNotDisposed();
        // This is only an early check. Two tasks created while NEW both pass it, and markStarted
        // rejects the second when it runs.
        if (state.get() != STATE_NEW) {
            throw new DecompositionException("First decompose operation is already run in current Session");
        }

        return new DecomposeAsync(this);
    }

    /**
     * Уточняет результат декомпозиции с заданным объектом BaseItem.
     * @param format Объект BaseItem, используемый для уточнения результатов.
     * @return Объект MaskingResult с уточненной сегментацией. 
     */
    public final MaskingResult improveDecomposition(BaseItem format) {
        return this.improveInternal(format, new ExecutionContext());
    }

    /**
     * Создаёт асинхронную задачу уточнения декомпозиции.
     * @param format Объект BaseItem, используемый для уточнения результатов.
     * @return Итератор для управления выполнением. Связан с классом ImproveAsync.
     */
    public final DisposableIterator improveDecompositionAsync(BaseItem format) {
        this.verifyNotDisposed();
        // The state is checked here when the task is created, and again in improveInternal when it
        // runs.
        this.checkDecomposed();

        return new ImproveAsync(this, format);
    }

    /**
     * Сохраняет текущее состояние сессии (настройки и результат операции) в выходной
     * поток.
     * @param outputStream Поток, в который будет сохранено состояние.
     */
    public void save(OutputStream outputStream) {
        this.save(Stream2.fromJava(outputStream));
    }

    /**
     * Сохраняет текущее состояние сессии (настройки и результат операции) в поток.
     * @param output Выходной поток, используемый для сохранения.
     */
    public final void save(Stream2 output) {
        // An operation must exist, either created by a decompose call, restored from a stream,
        // or created here before anything is written.
        this.prepareOperation();
        BinaryWriter writer = new BinaryWriter(output);
        ObjectDispatcher.serialize(this.settings, TypeHelper.toRuntimeType(MethodBase.class), writer);
        this.operation.get().writeTo(writer);
        writer.writeInt(state.get());
    }

    /**
     * Сохраняет текущее состояние сессии в файл по указанному пути
     * @param path Путь к файлу для сохранения состояния.
     */
    public final void save(String path) {
        Stream2 output = FileUtil.openOrCreate(path);
        try {
            this.save(output);
        } finally {
            // The file stream is disposed even when save throws.
            output.dispose();
        }
    }

    /**
     * Освобождает все ресурсы, связанные с сессией, включая текущий контекст
     * операции декомпозиции. 
     */
    @Override
    protected void releaseManagedResources() {
        // getAndSet ensures the operation is disposed at most once, even if releases overlap.
        DecompositionOperation previous = this.operation.getAndSet(null);
        if (previous != null) {
            previous.dispose();
        }
        super.releaseManagedResources();
    }

    /**
     * Guard for the first decompose: atomically moves the state from new to running.
     */
    private void markStarted() {
        // compareAndSet lets exactly one caller start the first decompose.
        if (!state.compareAndSet(STATE_NEW, STATE_RUNNING)) {
            throw new DecompositionException(
                    "First decompose operation is already run in current Session");
        }
    }

    /**
     * Used by the improve APIs.
     * Verifies that decomposition was completed.
     */
    private void checkDecomposed() {
        if (state.get() != STATE_COMPLETED) {
            throw new DecompositionException(
                    "First decompose operation has not yet been launched in current Session");
        }
    }

    /**
     * Выполняет первую итерацию декомпозиции. Вызывается как синхронно
     * (decompose()), так и из асинхронной задачи.
     */
    private MaskingResult decomposeInternal(CrossPaintContext context) {
        verifyNotDisposed();
        // The state is claimed before anything else runs. If a later step throws, it stays
        // RUNNING, and both decompose and improve are refused from then on.
        markStarted();
        prepareOperation();

        // Locking on the shared reference serializes the first decompose and improvements on the
        // same operation.
        synchronized (this.operation) {
            this.operation.get().loadAllTiles();
            this.operation.get().process(context, true);

            MaskingResult result = this.operation.get().releaseResources();

            // COMPLETED is set only after the result exists, so improvement cannot begin on a
            // half-built decomposition.
            state.set(STATE_COMPLETED);
            return result;
        }
    }

    private MaskingResult improveInternal(BaseItem format, CrossPaintContext context) {
        this.verifyNotDisposed();
        this.checkDecomposed();
        this.prepareOperation();

        synchronized (this.operation) {
            DecompositionOperation op = this.operation.get();
            // The new format stays on the operation after this call and is seen by later passes.
            op.setPixelFormat(format);
            op.process(context, false);
            return op.releaseResources();
        }
    }

    /**
     * При необходимости создаёт экземпляр операции.
     */
    private void prepareOperation() {
        // With a null source or settings, nothing is created and the operation stays null.
        if (this.operation.get() != null || this.source == null || this.settings == null) {
            return;
        }

        synchronized (this.lock) {
            if (this.operation.get() == null) {
                // Progress is reported only by the call that actually creates the operation.
                ProgressUtils.notifyProgress(this.source, ProgressType.PreProcessing);

                ExtendedMethodItem ext = TypeHelper.asType(this.settings, ExtendedMethodItem.class);
                if (ext != null) {
                    ext.attachSource(this.source);
                }

                this.operation.set(SegmentationFactory.createFromOptions(this.source, this.settings));
            }
        }
    }

    // =====================================================
    // Async handlers
    // =====================================================
    /**
     * Вспомогательный класс для выполнения операции улучшения декомпозиции в
     * фоновом потоке.
     */
    private static class ImproveAsync extends AsyncResultBase {
        private final BaseItem format;

        ImproveAsync(DecompositionSession session, BaseItem format) {
            super(session);
            this.format = format;
        }

        @Override
        protected void execute(CrossPaintContext context) {
            onCompleted(session.improveInternal(this.format, context));
        }
    }

    /**
     * Вспомогательный класс для выполнения операции первой декомпозиции в
     * фоновом потоке.
     */
    private static class DecomposeAsync extends AsyncResultBase {
        DecomposeAsync(DecompositionSession session) {
            super(session);
        }

        @Override
        protected void execute(CrossPaintContext context) {
            onCompleted(session.decomposeInternal(context));
        }
    }

    /**
     * Базовый класс для асинхронных операций 
     * Хранит результат в поле result, а метод onCompleted() вызывается из execute().
     */
    private static abstract class AsyncResultBase extends AsyncOperation implements DisposableIterator {
        protected final DecompositionSession session;
        private Object result;

        protected AsyncResultBase(DecompositionSession session) {
            this.session = session;
        }

        /**
         * Вызывается внутри execute() после выполнения операции
         */
        protected final void onCompleted(Object result) {
            this.result = result;
        }

        @Override
        protected Object getResultValue() {
            return result;
        }

        @Override
        public final MaskingResult getMaskingResult() {
            return (MaskingResult) super.getResult();
        }

        @Override
        public final String getErrorString() {
            return super.getError().toString();
        }
    }

}
