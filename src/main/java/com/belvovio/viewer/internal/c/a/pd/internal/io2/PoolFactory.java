/*
 * Builds ObjectPool instances. createPool and createProcessorPool make pools that create objects
 * with Activator.createInstance and never reset them. getBuilderPool hands out one process-wide
 * TextBuilder pool whose builders are emptied on release. ObjectFactory is the create and reset
 * contract the pool calls.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.io2;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.Activator;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc0;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.SeedProvider;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

public class PoolFactory {

    public static <T> ObjectPool<T> createPool(final Class<T> type) {
        return new ObjectPool<T>(new AsyncFunc0<T>() {
            @Override
            public T invoke() {
                return Activator.createInstance(type);
            }
        }, 20, type);
    }

    /**
     * Array slots number the processor count plus one, e.g. 8 processors give 9 slots besides the
     * shared one.
     */
    public static <T> ObjectPool<T> createProcessorPool(final Class<T> type) {
        return new ObjectPool<T>(new AsyncFunc0<T>() {
            @Override
            public T invoke() {
                return Activator.createInstance(type);
            }
        }, SeedProvider.getProcessorCount() + 1, type);
    }

    public static ObjectPool<TextBuilder> getBuilderPool() {
        return BuilderFactory.builderPool;
    }

    private static class BuilderFactory extends ObjectFactory<TextBuilder> {

        /**
         * Created when BuilderFactory is first initialized, which happens on the first
         * getBuilderPool call; all callers share this one pool.
         */
        public static final ObjectPool<TextBuilder> builderPool =
            new ObjectPool<TextBuilder>(
                new BuilderFactory(),
                20,
                TextBuilder.class);

        @Override
        public TextBuilder create() {
            return createBuilder();
        }

        @Override
        public boolean isReusable() {
            // True makes ObjectPool.release call reset before storing a builder.
            return true;
        }

        @Override
        public void reset(TextBuilder obj) {
            resetBuilder(obj);
        }

        public TextBuilder createBuilder() {
            return new TextBuilder();
        }

        public void resetBuilder(TextBuilder builder) {
            // setLength(0) clears the contents so a builder comes back from the pool empty.
            builder.setLength(0);
        }
    }

    /**
     * Factory that creates and resets pooled objects.
     */
    public static abstract class ObjectFactory<T> {

        /**
         * Create pooled object instance
         */
        public abstract T create();

        /**
         * True means a released object is reset before it goes back to the pool.
         */
        public abstract boolean isReusable();

        /**
         * Reset object state for leasing
         *
         * @param obj
         */
        public abstract void reset(T obj);
    }
}
