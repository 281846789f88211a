/*
 * Keeps counter styles keyed by lower-case name and creates missing ones on demand through the
 * factory, making itself their owner. addStyle applies a parsed counter-style rule, either
 * updating an existing style object in place or registering a new one. Iteration walks the stored
 * styles.
 */
package com.belvovio.viewer.internal.pdf.internal.counterstyles;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.CounterStyleRule;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.ConverterRegistry;
import com.belvovio.viewer.internal.pdf.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.pdf.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.pdf.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.viewer.internal.pdf.internal.ms.System.StringHelper;

public class CounterStyleCollection implements Enumerable<ICounterStyle> {
    private Dictionary3<String, ICounterStyle> styles = new Dictionary3<>();
    private ICounterStyleFactory factory;

    public CounterStyleCollection(ICounterStyleFactory factory) {
        this.factory = factory;
    }

    public ICounterStyle getStyle(String name) {
        if (StringHelper.isNullOrEmpty(name))
            name = "decimal";
        name = StringHelper.toLower(name);
        if (styles.containsKey(name))
            return styles.get_Item(name);
        CounterStyle style = factory.createStyle(name);
        // The new style is keyed by its own name rather than the requested one; if that key
        // already exists, the stored style is returned and the new one is dropped.
        if (styles.containsKey(style.getName()))
            return styles.get_Item(style.getName());
        style.setOwner(this);
        styles.addItem(style.getName(), style);
        return style;
    }

    public void addStyle(CounterStyleRule rule) {
        String key = StringHelper.toLower(rule.getName());
        if (styles.containsKey(key)) {
            // Updating in place keeps the same object, so existing references see the new
            // settings; start, range and values are kept, and symbols are replaced without
            // unescaping.
            CounterStyle style = (CounterStyle) styles.get_Item(key);
            style.setCounterType((CounterType) ConverterRegistry.getConverter(CounterType.class).convert(rule.getCounterType()));
            style.setSuffix(rule.getSuffix());
            style.setPrefix(rule.getPrefix());
            style.setFallback(rule.getFallback());
            style.getSymbols().clear();
            style.getSymbols().addRange(rule.getSymbols());
        } else {
            // The style keeps the rule's spelling as its name, while the key is lower-cased.
            CounterStyle style = new CounterStyle(rule.getName());
            style.setCounterType((CounterType) ConverterRegistry.getConverter(CounterType.class).convert(rule.getCounterType()));
            style.setSuffix(rule.getSuffix());
            style.setPrefix(rule.getPrefix());
            style.setFallback(rule.getFallback());
            style.getSymbols().addRange(rule.getSymbols());
            style.setOwner(this);
            styles.addItem(key, style);
        }
    }

    @Override
    public Enumerator<ICounterStyle> iterator() {
        return styles.getValues().iterator();
    }
}
