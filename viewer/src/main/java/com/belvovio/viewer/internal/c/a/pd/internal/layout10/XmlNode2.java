package com.belvovio.viewer.internal.c.a.pd.internal.layout10;

/**
 * Предоставляет функциональность для объектного дерева данных.
 */
public interface XmlNode2 {
    /**
     * Получает имя узла.
     *
     * @return System.String
     */
    abstract public String getName();

    /**
     * Получает URI, определяющий пространство имен, для данного узла.
     *
     * @return System.String
     */
    abstract public String getNamespace();

    /**
     * Получает текстовое содержимое узла.
     *
     * @return System.String
     */
    abstract public String getInnerText();

    /**
     * Выбирает дочерний элемент, который соответствует указанному XPath-выражению.
     *
     * @param xPath XPath-выражение.
     * @return XmlNode2
     */
    abstract public XmlNode2 selectChild(String xPath);

    /**
     * Выбирает дочерний или текущий элемент, который соответствует указанному XPath-выражению.
     *
     * @param xPath         XPath-выражение.
     * @param includeParent Включить родительский.
     * @return XmlNode2
     */
    abstract public XmlNode2 selectChildOrSelf(String xPath, boolean includeParent);

    /**
     * Получает массив дочерних узлов.
     *
     * @return XmlNode2[]
     */
    abstract public XmlNode2[] getChildNodes();

    /**
     * Выбирает дочерние элементы, соответствующие предоставленному XPath-выражению.
     *
     * @param xPath XPath-выражение.
     * @return XmlNode2[]
     */
    abstract public XmlNode2[] selectChildren(String xPath);

    /**
     * Получает список имен атрибутов.
     *
     * @return System.String[]
     */
    abstract public String[] getAttributeNames();

    /**
     * Получает строковый атрибут.
     *
     * @param attributeName Имя атрибута.
     * @return System.String
     */
    abstract public String getAttribute(String attributeName);

    /**
     * Получает целочисленный атрибут.
     *
     * @param attributeName Имя атрибута.
     * @return int
     */
    abstract public int getIntAttribute(String attributeName);

    /**
     * Получает целочисленный атрибут long.
     *
     * @param attributeName Имя атрибута.
     * @return long
     */
    abstract public long getLongAttribute(String attributeName);

    /**
     * Получает дробный атрибут.
     *
     * @param attributeName Имя атрибута.
     * @return float
     */
    abstract public float getFloatAttribute(String attributeName);

    /**
     * Получает логический атрибут.
     *
     * @param attributeName Имя атрибута.
     * @return boolean
     */
    abstract public boolean getBooleanAttribute(String attributeName);

    /**
     * Получает содержимое текущего узла в виде строки.
     *
     * @return System.String
     */
    abstract public String getContent();

    /**
     * Получает целочисленное содержимое текущего узла.
     *
     * @return int
     */
    abstract public int getInt();

    /**
     * Получает содержимое дроби из текущего узла.
     *
     * @return float
     */
    abstract public float getFloat();

    /**
     * Получает логическое содержимое из текущего узла.
     *
     * @return boolean
     */
    abstract public boolean getBoolean();

    /**
     * Получает целочисленное содержимое long из текущего узла.
     *
     * @return long
     */
    abstract public long getLong();

    /**
     * Takes an attribute name and returns a string. Unlike the typed getters, no conversion rule
     * is fixed here, so each implementation decides the result.
     */
    abstract public String formatAttribute(String name);

    /**
     * Устанавливает целочисленное содержимое текущего узла.
     *
     * @param value Значение.
     * @return int
     */
    abstract public int setInt(int value);

    /**
     * Устанавливает целочисленное содержимое long для текущего узла.
     *
     * @param value Значение.
     * @return long
     */
    abstract public long setLong(long value);

    /**
     * Устанавливает содержимое дроби для текущего узла.
     *
     * @param value Значение.
     * @return float
     */
    abstract public float setFloat(float value);

    /**
     * Устанавливает логическое содержимое для текущего узла.
     *
     * @param value Значение.
     * @return boolean
     */
    abstract public boolean setBoolean(boolean value);

    /**
     * Получает значение атрибута или значение по умолчанию.
     *
     * @param propertyName Имя свойства.
     * @param defaultValue Значение по умолчанию.
     * @return System.String
     */
    abstract public String getStringOrDefault(String propertyName, String defaultValue);

    /**
     * Получает значение атрибута или значение по умолчанию.
     *
     * @param propertyName Имя свойства.
     * @param defaultValue Значение по умолчанию.
     * @return int
     */
    abstract public int getIntOrDefault(String propertyName, int defaultValue);

    /**
     * Получает значение атрибута или значение по умолчанию.
     *
     * @param propertyName Имя свойства.
     * @param defaultValue Значение по умолчанию.
     * @return long
     */
    abstract public long getLongOrDefault(String propertyName, long defaultValue);

    /**
     * Получает значение атрибута или значение по умолчанию.
     *
     * @param propertyName Имя свойства.
     * @param defaultValue Значение по умолчанию.
     * @return float
     */
    abstract public float getFloatOrDefault(String propertyName, float defaultValue);

    /**
     * Получает значение атрибута или значение по умолчанию.
     *
     * @param propertyName Имя свойства.
     * @param defaultValue Значение по умолчанию.
     * @return boolean
     */
    abstract public boolean getBooleanOrDefault(String propertyName, boolean defaultValue);
}
