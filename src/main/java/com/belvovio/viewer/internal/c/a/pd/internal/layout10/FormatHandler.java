package com.belvovio.viewer.internal.c.a.pd.internal.layout10;

import com.belvovio.viewer.internal.c.a.pd.internal.render.UserAgent;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Обеспечивает функциональность для обработчиков форматов, поддерживающих конфигурацию.
 */
public abstract class FormatHandler {
    private static String mimeKey = "mime";

    /**
     * Получает имя узла формата в конфигурации.
     *
     * @return System.String
     */
    abstract public String getName();

    protected UserAgent context = null;

    /**
     * Создает новый экземпляр {@link FormatHandler}.
     *
     * @param context Текущий контекст.
     */
    public FormatHandler(UserAgent context) {
        this.context = context;
    }

    /**
     * Выполняет поиск узла конфигурации формата по его типу MIME.
     *
     * @param mime Тип MIME.
     * @return XmlNode2
     */
    protected XmlNode2 findByMime(String mime) {
        // Returns null when the factory has no formats configuration.
        XmlNode2 config = this.context.getFactory().getFormats();
        if (config == null) return null;
        XmlNode2 value = null;
        String nodeName = this.getName();
        // The container node is named after getName() plus "s". For example, a name "loader"
        // selects "loaders", then its "loader" children are scanned.
        XmlNode2 formatNode = config.selectChild(StringHelper.join(new String[]{nodeName, "s"}));
        XmlNode2[] elements = formatNode.selectChildren(nodeName);
        for (int i = 0; i < elements.length; i++) {
            XmlNode2 node = elements[i];
            try {
                String name = node.getAttribute(mimeKey);
                // The first node whose mime attribute matches is returned. If none matches, the
                // result is null.
                if (StringHelper.equals(name, mime)) {
                    return node;
                }
            } catch (RuntimeException e) {
                throw e;
            }
        }

        return value;
    }
}
