package com.belvovio.viewer.internal.c.a.pd.internal.layout10;

import com.belvovio.viewer.internal.c.a.pd.internal.formatting.FormattingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.render.UserAgent;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Обеспечивает функциональность для загрузки документов из потока.
 */
public abstract class StreamFormatLoader {
    /**
     * Загружает документ формата из потока.
     *
     * @param context Текущий контекст.
     * @param stream  Поток для загрузки.
     * @return FormattingContext
     */
    abstract public FormattingContext loadDocument(UserAgent context, Stream stream);

    /**
     * Получает значение, указывающее, может ли загрузчик обрабатывать этот файл.
     *
     * @return boolean
     */
    abstract public boolean isAvailable();

    /**
     * Получает список расширений, которые могут быть обработаны загрузчиком.
     *
     * @return System.String[]
     */
    abstract public String[] getExtensions();

    /**
     * Проверяет, может ли загрузчик обрабатывать указанное расширение.
     *
     * @param extension Расширение.
     * @return boolean
     */
    public boolean supportsExtension(String extension) {
        // Compares each extension with StringHelper.equals, so the argument must be in the same
        // form getExtensions returns. The first match returns true, and an empty list gives false.
        String[] extensions = this.getExtensions();
        for (int i = 0; i < extensions.length; i++) {
            if (StringHelper.equals(extensions[i], extension)) {
                return true;
            }
        }

        return false;
    }
}
