package com.belvovio.viewer.internal.c.a.n.internal.styles;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.core.shared.net.internal.catalog.BaseRecord;
import com.belvovio.viewer.internal.xhtml.catalog.CssClassNamer;

public class IndexedStyleSheetFactory extends NamedStyleSheetFactory
{
    // Поле для хранение счетчика таблиц стилей
    private int counter = 0;

    public IndexedStyleSheetFactory(BaseRecord rec, CssClassNamer opts)
    {
        super(rec, opts);
    }

    // Возвращает имя очередной таблицы стилей
    @Override
    protected String getFileName()
    {
        return StringUtils.format(
            "style{0}.css", new Object[]{counter++});
    }
}
