/*
 * Holds state that PDF objects share through one context: a string-keyed dictionary of values of
 * any type, plus five typed slots. The document and font-resource slots are plain fields that stay
 * null until they are set. The cache manager, notifier and scaling context have no setters. Each
 * is created on the first call to its getter and the same instance is returned afterwards, so
 * every caller of one context shares it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.objects2;

import com.belvovio.viewer.internal.c.a.pd.common.DeferredDisposer;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontResources;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging7.ScalingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.concurrent.LookupDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.cache3.CacheManager;
import com.belvovio.viewer.internal.c.a.pd.internal.script.DeferredNotifier;

public class PdfContext2 implements PdfObjectContext
    {
        /**
         * Backs getValue and setValue, storing values of any type under string keys.
         */
        private LookupDictionary<String, Object> values = new LookupDictionary<String, Object>();

        private DeferredDisposer document;
        private FontResources resources;
        /**
         * Cache manager slot, which stays null until getCacheManager first runs and fills it
         * through CacheManager.createNew.
         */
        private CacheManager pool;
        /**
         * Notifier slot, filled with a new DeferredNotifier by the first getNotifier call.
         */
        private DeferredNotifier store;
        /**
         * Scaling-context slot, filled by ScalingContext.create on the first getScalingContext
         * call.
         */
        private ScalingContext cache;

        @Override
        public Object getValue(String key)
        {
            return values.getValue(key);
        }

        @Override
        public void setValue(String key, Object newValue)
        {
            values.setValue(key, newValue);
        }

        @Override
        public DeferredDisposer getDocument()
        {
            return document;
        }

        @Override
        public void setDocument(DeferredDisposer newValue)
        {
            document = newValue;
        }

        @Override
        public FontResources getFontCache()
        {
            return resources;
        }

        @Override
        public void setFontCache(FontResources newValue)
        {
            resources = newValue;
        }

        @Override
        public CacheManager getCacheManager()
        {
            if (pool == null)
            {
                pool = CacheManager.createNew();
            }
            return pool;
        }

        @Override
        public final DeferredNotifier getNotifier()
        {
            if (store == null)
            {
                store = new DeferredNotifier();
            }
            return store;
        }

        @Override
        public final ScalingContext getScalingContext()
        {
            if (cache == null)
            {
                cache = ScalingContext.create();
            }
            return cache;
        }

        /**
         * Groups named string constants whose casing varies between entries, such as backgrounds
         * and Optimizer.
         */
        public static class Keys
        {
            public static final String engineDocument = "EngineDocument";
            public static final String pdfA = "PdfA";
            public static final String fontNameRepairer = "FontNameRepairer";
            public static final String backgrounds = "backgrounds";
            public static final String clipBoxes = "clipBoxes";
            public static final String optimizer = "Optimizer";
            public static final String underlines = "Underlines";
            public static final String fontUsageContext = "FontUsageContext";
        }
    }
