package com.belvovio.viewer.internal.c.a.pd.internal.evaluator;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.IBrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.pathgrammar.PathDataParser;
import com.belvovio.viewer.internal.c.a.pd.internal.pathgrammar.Tokenizer;
import com.belvovio.viewer.internal.c.a.pd.internal.text.CharStreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.text.TokenStream;
import com.belvovio.viewer.internal.c.a.pd.internal.api.TypeKey;

import java.lang.reflect.ParameterizedType;

/**
 * Simple base class for writing typed evaluators.
 */
public abstract class TypedEvaluator<T> implements Evaluator<T> {
    private TypeKey cachedType = null;

    /**
     * Each call builds a new tokenizer, stream and parser over the whole text.
     */
    protected static PathDataParser createReader(final String text) {
        final Tokenizer tokenizer = new Tokenizer(new CharStreamReader(text));
        final TokenStream stream = new TokenStream(tokenizer);
        return new PathDataParser(stream);
    }

    /**
     * Creates a new result builder for the given context.
     *
     * @param ctx The context to use.
     * @returns The instance to build.
     */
    public abstract ValueBuilder<T> createResult(IBrowsingContext ctx);

    /**
     * Performs the evaluation with the given context and reader.
     *
     * @param ctx The context to use.
     * @param r   The reader to use.
     * @returns The computed value.
     */
    public abstract T evaluate(IBrowsingContext ctx, PathDataParser r);

    @Override
    public T evaluateText(IBrowsingContext context, String value) {
        return evaluate(context, createReader(value));
    }

    @Override
    public TypeKey getType() {
        // The type key is taken from the type argument of the subclass
        if (cachedType == null) {
            // This works only when the runtime class directly extends TypedEvaluator with a
            // concrete class argument. A deeper subclass or a type-variable argument makes these
            // casts fail. Concurrent first calls only compute the same key twice.
            Class<?> cls = this.getClass();
            ParameterizedType superClass = (ParameterizedType) cls.getGenericSuperclass();
            cachedType = TypeKey.of((Class<?>) superClass.getActualTypeArguments()[0]);
        }

        return cachedType;
    }
}
