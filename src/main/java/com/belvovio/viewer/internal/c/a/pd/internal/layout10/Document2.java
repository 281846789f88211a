package com.belvovio.viewer.internal.c.a.pd.internal.layout10;

import com.belvovio.viewer.internal.c.a.pd.internal.fonts3.RenderDevice;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout5.AttributeSet2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout5.Candidate;
import com.belvovio.viewer.internal.c.a.pd.internal.layout5.ElementGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.layout5.Group;
import com.belvovio.viewer.internal.c.a.pd.internal.render.UserAgent;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

/**
 * Обеспечивает функциональность для документов преобразования.
 */
public interface Document2 {
    /**
     * Возвращает строку, представляющую расширение целевого формата.
     *
     * @return System.String
     */
    abstract public String getFormatName();

    /**
     * Сохранить текущий документ в поток.
     *
     * @param stream Поток для сохранения.
     */
    abstract public void save(Stream stream);

    /**
     * Закрывает текущий документ.
     */
    abstract public void close();

    /**
     * Возвращает текущий контекст используемый пользователем.
     *
     * @return UserAgent
     */
    abstract public UserAgent getContext();

    /**
     * Задает механизм рендеринга.
     *
     * @param value Движок рендеринга.
     */
    abstract public void setLayoutEngine(RenderDevice value);

    /**
     * Получить значение, показывающее, зашифрован ли документ.
     *
     * @return boolean
     */
    abstract public boolean isEncrypted();

    /**
     * Устанавливает культуру документа.
     *
     * @param value Культура.
     */
    abstract public void setCulture(CultureInfo2 value);

    /**
     * Устанавливает конечные параметры документа.
     *
     * @param value Значение.
     */
    abstract public void setAttributes(AttributeSet2 value);

    /**
     * Устанавливает набор заметок к документу.
     *
     * @param value Значение.
     */
    abstract public void setAnnotations(Candidate value);

    /**
     * Устанавливает безопасность данных.
     *
     * @param value Значение безопасности данных.
     */
    abstract public void setSecurity(ElementGroup value);

    /**
     * Устанавливает метаданные документа.
     *
     * @param value Метаданные.
     */
    abstract public void setMetadata(Group value);

    /**
     * Устанавливает набор заголовков к документу.
     *
     * @param value Значение.
     */
    abstract public void setHeaders(Candidate value);
}
