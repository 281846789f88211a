/*
 * Holds, as a single lazily created instance, the namespace type that decides which
 * WordprocessingML namespace URI `getW` returns. The type starts as ML and can be switched to
 * OpenXml through `setType`.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.doc.ml;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public class NamespacesManager {
    private int type = NamespacesType.ML;

    public String getW() {
        switch (this.type) {
            case NamespacesType.OpenXml:
                return "http://schemas.openxmlformats.org/wordprocessingml/2006/main";
            case NamespacesType.ML:
                return "http://schemas.microsoft.com/office/word/2003/wordml";
        }
        // Values other than the two constants fall back to the ML namespace.
        return "http://schemas.microsoft.com/office/word/2003/wordml";
    }

    public int getType() {
        return type;
    }

    public void setType(int value) {
        type = value;
    }

    public static final class NamespacesType extends EnumBase {
        public static final int ML = 0;
        public static final int OpenXml = 1;

        // registers the constant names so they can be looked up by value
        static {
            EnumBase.register(new EnumBase.EnumRegistration(NamespacesType.class, Integer.class) {
                {
                    addConstant("ML", 0L);
                    addConstant("OpenXml", 1L);
                }
            });
        }

        private NamespacesType() {
        }
    }

    public static NamespacesManager getInstance() {
        // The instance is created on first call and reused afterwards, so a type set once applies
        // to all later callers.
        if (instance == null) {
            instance = new NamespacesManager();
        }
        return instance;
    }

    private static NamespacesManager instance = null;

    private NamespacesManager() {
    }
}
