/*
 * Holds one counter style's definition: name, counter type, symbols, weighted values, prefix,
 * suffix, range and fallback name, plus its owning collection. createFormatter passes the style to
 * CounterFormatter's factory, and the formatters read symbols and values back from it when
 * formatting. createFallbackFormatter resolves the fallback through the owner. Symbols and values
 * added via addSymbols and addValues go through unescape first.
 */
package com.belvovio.viewer.internal.pdf.internal.counterstyles;

import com.belvovio.viewer.internal.pdf.internal.counterformatting.CounterFormatter;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Match2;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Regex2;
import com.belvovio.viewer.internal.pdf.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.pdf.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.pdf.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.pdf.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.pdf.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.pdf.internal.ms.System.ArrayUtil;

import java.util.Iterator;

public class CounterStyle implements ICounterStyle {
    /**
     * Matches a backslash followed by two to six characters, each a hex digit, newline, carriage
     * return or form feed; unescape parses each match with its backslash removed.
     */
    private static Regex2 escapePattern = new Regex2("\\\\([\\n\\r\\f0-9a-fA-F]{2,6})", 0);
    private String name;
    private CounterType counterType = new CounterType();
    private int start;
    private GenericList<String> symbols;
    private String prefix;
    private String suffix;
    private float rangeMin;
    private float rangeMax;
    /**
     * Weight/symbol pairs for additive formatting; AdditiveFormatter reorders this list by
     * descending weight.
     */
    private GenericList<CounterValue> values;
    private String fallback;
    /**
     * Set when a CounterStyleCollection registers the style; createFallbackFormatter dereferences
     * it, so it must be set first.
     */
    private CounterStyleCollection owner;

    public CounterStyle(String name) {
        this.name = name;
        // Defaults are start 1, no symbols or values, and an unbounded range; prefix, suffix,
        // fallback and owner stay null until set.
        start = 1;
        symbols = new GenericList<>();
        rangeMin = Float.NEGATIVE_INFINITY;
        rangeMax = Float.POSITIVE_INFINITY;
        values = new GenericList<>();
    }

    public void setOwner(CounterStyleCollection value) {
        owner = value;
    }

    @Override
    public String getName() {
        return name;
    }

    public CounterStyleCollection getOwner() {
        return owner;
    }

    @Override
    public CounterType getCounterType() {
        return counterType;
    }

    public void setCounterType(CounterType counterType) {
        this.counterType = counterType;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int value) {
        start = value;
    }

    public void addSymbols(String... symbols) {
        for (String symbol : symbols) {
            this.symbols.addItem(unescape(symbol));
        }
    }

    // Collects the characters of the hexadecimal escape sequences in the identifier
    private String unescape(String identifier) {
        TextBuilder sb = new TextBuilder();
        Iterator enumerator = escapePattern.matches(identifier).iterator();
        try {
            while (enumerator.hasNext()) {
                // Each match, minus its leading backslash, is parsed by IntParser and cast to
                // char, so a value above 0xFFFF keeps only its low 16 bits.
                sb.append((char) IntParser.parse(StringHelper.substring(((Match2) enumerator.next()).getValue(), 1), 515));
            }
        } finally {
            // Disposes the match enumerator even when parsing throws, if it is Disposable.
            if (TypeHelper.isInstanceOf(enumerator, Disposable.class)) ((Disposable) enumerator).dispose();
        }
        return sb.toString();
    }

    public GenericList<String> getSymbols() {
        return symbols;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String value) {
        prefix = value;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String value) {
        suffix = value;
    }

    public float getRangeMin() {
        return rangeMin;
    }

    public void setRangeMin(float value) {
        rangeMin = value;
    }

    public float getRangeMax() {
        return rangeMax;
    }

    public void setRangeMax(float value) {
        rangeMax = value;
    }

    // Arguments come in pairs: weight, then symbol
    public void addValues(Object... tuples) {
        ElementIterator enumerator = ArrayUtil.wrap((Object) tuples).iterator();
        while (enumerator.hasNext()) {
            // Elements are read in pairs, the first unboxed to int and the second unescaped, so
            // addValues(10, a, 5, b) adds CounterValue entries for weights 10 and 5.
            int value = TypeHelper.unbox(enumerator.next(), int.class).intValue();
            enumerator.hasNext();
            String symbol = unescape((String) enumerator.next());
            values.addItem(new CounterValue(value, symbol));
        }
    }

    public GenericList<CounterValue> getValues() {
        return values;
    }

    public String getFallback() {
        return fallback;
    }

    public void setFallback(String value) {
        fallback = value;
    }

    @Override
    public ICounterFormatter createFormatter() {
        // Builds a new formatter on each call, chosen by the counter type at that moment.
        return CounterFormatter.createFormatter(this);
    }

    public ICounterFormatter createFallbackFormatter() {
        // A null or empty fallback name means the decimal style; either way, the owner looks up or
        // creates the target style.
        if (StringHelper.isNullOrEmpty(fallback))
            return owner.getStyle("decimal").createFormatter();
        return owner.getStyle(fallback).createFormatter();
    }

    /**
     * A weight and symbol pair, fixed at construction, used by additive formatting.
     */
    public static class CounterValue {
        private int value;
        private String symbol;

        public CounterValue(int value, String symbol) {
            this.value = value;
            this.symbol = symbol;
        }

        public int getValue() {
            return value;
        }

        public String getSymbol() {
            return symbol;
        }
    }
}
