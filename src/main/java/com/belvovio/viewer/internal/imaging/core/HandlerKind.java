/*
 * Defines six int constants, 0 to 5, naming the kinds of handler, and registers them with EnumBase
 * so each value has a text name.
 */
package com.belvovio.viewer.internal.imaging.core;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * The handler kind enumeration.
 */
public final class HandlerKind extends EnumBase {
    /**
     * Loaders
     */
    public static final int LOADERS = 0;
    /**
     * Exporters
     */
    public static final int EXPORTERS = 1;
    /**
     * Writers
     */
    public static final int WRITERS = 2;
    /**
     * CadEntityExporters
     */
    public static final int CAD_ENTITY_EXPORTERS = 3;
    /**
     * ImageSizeEstimators
     */
    public static final int IMAGE_SIZE_ESTIMATORS = 4;
    /**
     * Renderers
     */
    public static final int RENDERERS = 5;

    static {
        // Runs once, when the class is first initialized, and hands the name table to EnumBase.
        register(new Registration());
    }

    /**
     * Private, so the type is never instantiated; its values are the plain int constants.
     */
    private HandlerKind() {
    }

    /**
     * Registers the enum constants.
     */
    private static final class Registration extends PlainEnumInfo {
        /**
         * Initializes a new instance of the Registration class.
         */
        public Registration() {
            // Each name is paired with its constant widened to long, with Integer.class given as
            // the underlying type.
            super(HandlerKind.class, Integer.class);
            addConstant("Loaders", (long) LOADERS);
            addConstant("Exporters", (long) EXPORTERS);
            addConstant("Writers", (long) WRITERS);
            addConstant("CadEntityExporters", (long) CAD_ENTITY_EXPORTERS);
            addConstant("ImageSizeEstimators", (long) IMAGE_SIZE_ESTIMATORS);
            addConstant("Renderers", (long) RENDERERS);
        }
    }
}
