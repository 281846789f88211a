/*
 * Wraps a nested filter and prefixes the base layout's style name with a space and its label with
 * an underscore, so a label Title becomes _Title.
 */
package com.belvovio.viewer.internal.layout7;

final class PaddedTextWrapper extends ConnectorStyle {
	PaddedTextWrapper( NodeFilter3 nestedFilter ) {
		super( nestedFilter );
	}

	@Override
	final String getStyleName() {
		return new StringBuilder( " " ).append( getLayout().getStyleName() ).toString();
	}

	@Override
	final String getLabel() {
		return new StringBuilder( "_" ).append( getLayout().getLabel() ).toString();
	}
}
