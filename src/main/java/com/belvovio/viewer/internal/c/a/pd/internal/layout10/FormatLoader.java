package com.belvovio.viewer.internal.c.a.pd.internal.layout10;

import com.belvovio.viewer.internal.c.a.pd.internal.render.UserAgent;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Обеспечивает функциональность для поиска интерфейсов форматов для возможностей распознавания.
 */
public abstract class FormatLoader {
    /**
     * Загружает и возвращает документ.
     *
     * @param context Текущий контекст.
     * @return Document2
     */
    abstract public Document2 load(UserAgent context);

    /**
     * Возвращает значение, указывающее, может ли загрузчик обрабатывать документ.
     *
     * @return boolean
     */
    abstract public boolean isAvailable();

    /**
     * Возвращает список расширений файлов, соответствующих загрузчику.
     *
     * @return System.String[]
     */
    abstract public String[] getExtensions();

    /**
     * Возвращает настройки для загрузчика формата.
     *
     * @param context Текущий контекст.
     * @return LoadSettings
     */
    public LoadSettings getSettings(UserAgent context) {
        // Defaults to no settings. Loaders that need settings override this.
        return null;
    }

    /**
     * Возвращает значение, указывающее, поддерживает ли загрузчик указанное расширение.
     *
     * @param extension Имя расширения.
     * @return boolean
     */
    public boolean supportsExtension(String extension) {
        String[] extensions = this.getExtensions();
        // Compares each extension with StringHelper.equals, so the argument must be in the same
        // form getExtensions returns. The first match returns true, and an empty list gives false.
        for (int i = 0; i < extensions.length; i++) {
            if (StringHelper.equals(extensions[i], extension)) {
                return true;
            }
        }
        return false;
    }
}
