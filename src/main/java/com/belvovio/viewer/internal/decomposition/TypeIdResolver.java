package com.belvovio.viewer.internal.decomposition;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.core.api.imaging.masking.options.BasicAllocator;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;
import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Maps a type tag to an integer id. A tag that is neither a defined BasicAllocator value nor a
 * known alias resolves to 1.
 */
public class TypeIdResolver {
    private Dictionary2<String, Integer> typeIds;

    public TypeIdResolver() {
        initTypes();
    }

    /**
     * Возвращает идентификатор типа по тегу: значение перечисления BasicAllocator,
     * если тег ему соответствует, иначе значение из словаря, иначе 1.
     *
     * @param tag Тег типа
     * @return Идентификатор типа
     */
    public final int resolveType(String tag) {
        try {
            // Пытаемся получить как значение перечисления
            int enumValue = (int) EnumBase.parse(TypeHelper.toRuntimeType(BasicAllocator.class), tag, true);
            // A tag that parses to an undefined number is not returned; it falls through to the
            // alias lookup.
            if (EnumBase.isDefined(TypeHelper.toRuntimeType(BasicAllocator.class), enumValue)) {
                return enumValue;
            } else {
                // Пользовательский алиас
                if (!this.typeIds.containsKey(StringHelper.normalize(tag))) {
                    return 1;
                } else {
                    return this.typeIds.get_Item(StringHelper.normalize(tag));
                }
            }
        } catch(RuntimeException ex) {
            // Пользовательский алиас
            if (this.typeIds.containsKey(StringHelper.normalize(tag))) {
                return this.typeIds.get_Item(StringHelper.normalize(tag));
            } else {
                return 1;
            }
        }
    }

    /**
     * Создаёт и заполняет словарь типовых идентификаторов (Type IDs) по именам.
     */
    private void initTypes() {
        this.typeIds = new Dictionary2<String, Integer>();

        // Lookups use StringHelper.normalize(tag), so alias keys added here only match if they are
        // already in normalized form.
        typeIds.addItem("person", 0);
    }
}
