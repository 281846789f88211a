/*
 * Exposes a fixed sequence of 72 keyed entries, one per project property, whose values are read
 * from the expression context only when asked for. buildRecords wraps each property key through
 * createLazyRecord, which pairs the key's integer with a task that calls resolveValue.
 * createIterator rebuilds that list on every enumeration. No value is cached, so each getResult
 * call reads the context as it stands at that moment.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;

class LicenseRecordFactory extends ValueSequence<KeyedValue<Integer>> {
    /**
     * This is the source of every resolved value. It is set once in the constructor and shared by
     * all tasks the factory creates.
     */
    private final ExpressionField context;

    /**
     * The context is stored as given and is first used when a record's task resolves.
     */
    LicenseRecordFactory(ExpressionField expressions) {
        context = expressions;
    }

    /**
     * Builds one entry whose key is the property's integer, taken from key.getKey() and cast to
     * Integer, and whose value is a deferred task. The anonymous task captures the key, so it can
     * run long after this call returns, and the context is not read until then.
     */
    final <TValue> KeyedValue<Integer> createLazyRecord(final ConvertibleKey<TValue, Integer> key) {
        return new KeyedValue<Integer>(new ResultTask<Object>() {
            @Override
            public Object getResult() {
                // Each resolution passes a fresh copy of the captured key, and resolveValue copies
                // it once more before querying the context. The captured key itself is therefore
                // handed to neither call.
                return LicenseRecordFactory.this.resolveValue(key.copy());
            }
        }, (Integer) key.getKey());
    }

    /**
     * Creates a new 72-element list on each call. Entries follow the property numbering, with
     * EndDate filling slot 29, StartDate slot 65 and DefaultItemValue slot 68, where the numbered
     * properties skip. Building the list calls createLazyRecord 72 times but reads nothing from
     * the context.
     */
    final com.belvovio.viewer.internal.collections7.ItemCollection<KeyedValue<Integer>> buildRecords() {
        return BaseArray.asList(new KeyedValue[]
                {createLazyRecord(ProjectProperties.Property01.copy()),
                        createLazyRecord(ProjectProperties.Property02.copy()),
                        createLazyRecord(ProjectProperties.Property03.copy()),
                        createLazyRecord(ProjectProperties.Property04.copy()),
                        createLazyRecord(ProjectProperties.Property05.copy()),
                        createLazyRecord(ProjectProperties.Property06.copy()),
                        createLazyRecord(ProjectProperties.Property07.copy()),
                        createLazyRecord(ProjectProperties.Property08.copy()),
                        createLazyRecord(ProjectProperties.Property09.copy()),
                        createLazyRecord(ProjectProperties.Property10.copy()),
                        createLazyRecord(ProjectProperties.Property11.copy()),
                        createLazyRecord(ProjectProperties.Property12.copy()),
                        createLazyRecord(ProjectProperties.Property13.copy()),
                        createLazyRecord(ProjectProperties.Property14.copy()),
                        createLazyRecord(ProjectProperties.Property15.copy()),
                        createLazyRecord(ProjectProperties.Property16.copy()),
                        createLazyRecord(ProjectProperties.Property17.copy()),
                        createLazyRecord(ProjectProperties.Property18.copy()),
                        createLazyRecord(ProjectProperties.Property19.copy()),
                        createLazyRecord(ProjectProperties.Property20.copy()),
                        createLazyRecord(ProjectProperties.Property21.copy()),
                        createLazyRecord(ProjectProperties.Property22.copy()),
                        createLazyRecord(ProjectProperties.Property23.copy()),
                        createLazyRecord(ProjectProperties.Property24.copy()),
                        createLazyRecord(ProjectProperties.Property25.copy()),
                        createLazyRecord(ProjectProperties.Property26.copy()),
                        createLazyRecord(ProjectProperties.Property27.copy()),
                        createLazyRecord(ProjectProperties.Property28.copy()),
                        createLazyRecord(ProjectProperties.EndDate.copy()),
                        createLazyRecord(ProjectProperties.Property30.copy()),
                        createLazyRecord(ProjectProperties.Property31.copy()),
                        createLazyRecord(ProjectProperties.Property32.copy()),
                        createLazyRecord(ProjectProperties.Property33.copy()),
                        createLazyRecord(ProjectProperties.Property34.copy()),
                        createLazyRecord(ProjectProperties.Property35.copy()),
                        createLazyRecord(ProjectProperties.Property36.copy()),
                        createLazyRecord(ProjectProperties.Property37.copy()),
                        createLazyRecord(ProjectProperties.Property38.copy()),
                        createLazyRecord(ProjectProperties.Property39.copy()),
                        createLazyRecord(ProjectProperties.Property40.copy()),
                        createLazyRecord(ProjectProperties.Property41.copy()),
                        createLazyRecord(ProjectProperties.Property42.copy()),
                        createLazyRecord(ProjectProperties.Property43.copy()),
                        createLazyRecord(ProjectProperties.Property44.copy()),
                        createLazyRecord(ProjectProperties.Property45.copy()),
                        createLazyRecord(ProjectProperties.Property46.copy()),
                        createLazyRecord(ProjectProperties.Property47.copy()),
                        createLazyRecord(ProjectProperties.Property48.copy()),
                        createLazyRecord(ProjectProperties.Property49.copy()),
                        createLazyRecord(ProjectProperties.Property50.copy()),
                        createLazyRecord(ProjectProperties.Property51.copy()),
                        createLazyRecord(ProjectProperties.Property52.copy()),
                        createLazyRecord(ProjectProperties.Property53.copy()),
                        createLazyRecord(ProjectProperties.Property54.copy()),
                        createLazyRecord(ProjectProperties.Property55.copy()),
                        createLazyRecord(ProjectProperties.Property56.copy()),
                        createLazyRecord(ProjectProperties.Property57.copy()),
                        createLazyRecord(ProjectProperties.Property58.copy()),
                        createLazyRecord(ProjectProperties.Property59.copy()),
                        createLazyRecord(ProjectProperties.Property60.copy()),
                        createLazyRecord(ProjectProperties.Property61.copy()),
                        createLazyRecord(ProjectProperties.Property62.copy()),
                        createLazyRecord(ProjectProperties.Property63.copy()),
                        createLazyRecord(ProjectProperties.Property64.copy()),
                        createLazyRecord(ProjectProperties.StartDate.copy()),
                        createLazyRecord(ProjectProperties.Property66.copy()),
                        createLazyRecord(ProjectProperties.Property67.copy()),
                        createLazyRecord(ProjectProperties.DefaultItemValue.copy()),
                        createLazyRecord(ProjectProperties.Property69.copy()),
                        createLazyRecord(ProjectProperties.Property70.copy()),
                        createLazyRecord(ProjectProperties.Property71.copy()),
                        createLazyRecord(ProjectProperties.Property72.copy()),
                });
    }

    /**
     * Enumeration goes through a freshly built list, so two iterations never share entries or
     * tasks. Each iteration costs 72 record allocations.
     */
    @Override
    com.belvovio.viewer.internal.collections7.ItemEnumerator<KeyedValue<Integer>> createIterator() {
        return buildRecords().getEnumerator();
    }

    /**
     * Looks the property up in the context with a copy of the key and returns the raw result as
     * Object. getResult passes that result on unchanged.
     */
    final <TValue> Object resolveValue(ConvertibleKey<TValue, Integer> key) {
        return context.get(key.copy());
    }
}
