package com.belvovio.viewer.internal.c.a.pd.internal.reflection;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Описание секции обработки исключения
 */
public final class ExceptionClause {
    /**
     * The constructor is package-private, so only classes in this package create clauses and fill
     * their fields directly.
     */
    ExceptionClause() {
    }

    /**
     * Тип, обрабатываемый в теле {@code catch}.
     */
    RuntimeType catchType;
    /**
     * Смещение кода фильтра в байтах.
     */
    int filterOffset;
    /**
     * Вид секции. Одно из значений ExceptionClauseKind
     */
    int flags;
    /**
     * Длина блока-обработчика в байтах.
     */
    int handlerLength;
    /**
     * Смещение блока-обработчика в байтах.
     */
    int handlerOffset;
    /**
     * Длина защищенного блока в байтах.
     */
    int tryLength;
    /**
     * Смещение защищенного блока в байтах.
     */
    int tryOffset;

    public RuntimeType getCatchType() {
        return catchType;
    }

    public int getFilterOffset() {
        return filterOffset;
    }

    public int getFlags() {
        return flags;
    }

    public int getHandlerLength() {
        return handlerLength;
    }

    public int getHandlerOffset() {
        return handlerOffset;
    }

    public int getTryLength() {
        return tryLength;
    }

    public int getTryOffset() {
        return tryOffset;
    }

    @Override
    public String toString() {
        // Offsets and lengths are byte counts. The catch type and filter offset are added only
        // when they apply.
        String description = StringHelper.format("Flags={0}, TryOffset={1}, TryLength={2}, HandlerOffset={3}, HandlerLength={4}",
                flags,
                tryOffset,
                tryLength,
                handlerOffset,
                handlerLength);
        if (catchType != null)
            description = StringHelper.format("{0}, CatchType={1}", description, catchType);
        // Flags are compared for equality, so the filter offset is shown only when flags is
        // exactly Filter, e.g. "Flags=1, TryOffset=0, TryLength=8, HandlerOffset=20,
        // HandlerLength=6, FilterOffset=8". Only this part is formatted with the invariant
        // culture.
        if (flags == ExceptionClauseKind.Filter)
            description = StringHelper.format(CultureInfo2.getInvariantCulture(), "{0}, FilterOffset={1}", description, filterOffset);
        return description;
    }
}
