/*
 * Parses in two steps. The converter service evaluates the text as the source type, the second
 * type argument, and convertValue turns the result into the stored property type. If evaluation
 * throws the DOM Error type, the failure is reported to the browsing context's ErrorHandler when
 * one is present, and the default value is evaluated instead.
 */
package com.belvovio.viewer.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DomError;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.ErrorHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.evaluator.Evaluator;
import com.belvovio.viewer.internal.c.a.pd.internal.api.ConverterService;
import com.belvovio.viewer.internal.c.a.pd.internal.api.TypeKey;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public abstract class ParsedAttribute<TProperty, TValue> extends AttributeBase<TProperty> {
	/**
	 * For X extends ValueAttribute<P, V>, this is V, the raw parsed type that
	 * createDefaultConverter evaluates.
	 */
	private Class sourceValueClass = getTypeArgument(1);

	protected ParsedAttribute(SVGElement element, String attributeName, String defaultValue,
							  int index) {
		super(element, attributeName, defaultValue, index);
	}

	protected ParsedAttribute(SVGElement element, String attributeName, String defaultValue, String alternateName,
							  int index) {
		super(element, attributeName, defaultValue, alternateName, index);
	}

	@Override
	public TProperty parseValue(String value) {
		Object parsed;
		Evaluator evaluator = getHtmlContext().getService(ConverterService.class)
				.getEvaluator(getDefaultConverter());
		// Only the DOM Error type is caught here. Other runtime exceptions propagate, whereas
		// AttributeBase.parseValue falls back on any RuntimeException.
		try {
			String preparedValue = value;
			if (preparedValue == null)
				preparedValue = getDefaultValue();
			parsed = evaluator.evaluate(getHtmlContext(), preparedValue);
		} catch (com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Error e) {
			ErrorHandler errorHandler = getHtmlContext().getService(ErrorHandler.class);
			if (errorHandler != null) {
				// The message quotes the text as passed in, so it shows null when the default was
				// substituted.
				DomError error = new DomError(
						(byte) 2,
						StringHelper.format("Unexpected value \"{0}\" during \"{1}\" attribute parsing.",
								new java.lang.Object[]{value, getAttributeName()}),
						e.getName(), e, null, null);
				errorHandler.report(error);
			}
			// This second evaluation is not guarded, so an error from the default value itself
			// propagates.
			parsed = evaluator.evaluate(getHtmlContext(), getDefaultValue());
		}
		return convertValue((TValue) parsed);
	}

	protected abstract TProperty convertValue(TValue value);

	@Override
	protected TypeKey createDefaultConverter() {
		return TypeKey.of(this.sourceValueClass);
	}
}
