/*
 * Lists component kinds as int constants 0 to 5 and registers a builder with EnumBase that gives
 * each value a Pascal-case name with the same number.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class ComponentKind extends EnumBase {
	public static final int LOADERS = 0;
	public static final int EXPORTERS = 1;
	public static final int WRITERS = 2;
	public static final int CAD_ENTITY_EXPORTERS = 3;
	public static final int IMAGE_SIZE_ESTIMATORS = 4;
	public static final int RENDERERS = 5;

	static {
		EnumBase.register(new ComponentKindBuilder());
	}

	/**
	 * The class is not instantiable, so the kinds exist only as ints.
	 */
	private ComponentKind() {
	}

	/**
	 * Each addConstant value must match the public constant of the same name.
	 */
	private static final class ComponentKindBuilder extends ConstantEnumBuilder {
		public ComponentKindBuilder() {
			super(ComponentKind.class, Integer.class);
			addConstant("Loaders", 0L);
			addConstant("Exporters", 1L);
			addConstant("Writers", 2L);
			addConstant("CadEntityExporters", 3L);
			addConstant("ImageSizeEstimators", 4L);
			addConstant("Renderers", 5L);
		}
	}
}
