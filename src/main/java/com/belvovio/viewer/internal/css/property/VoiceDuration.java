/*
 * Parses voice-duration through ReferenceValueConverter and adds only the auto keyword to what the
 * superclass handles.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.c.a.cd.g.converters.ReferenceValueConverter;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.core.html.engine.css.tokens.predefined.PredefinedValues;

public class VoiceDuration extends ReferenceValueConverter
{
	private static StringKeyMap<Token> valueMap = new StringKeyMap<Token>();

	static
	{
		valueMap.put("auto", PredefinedValues.auto);
	}

	@Override
	public String getName()
	{
		return "voice-duration";
	}

	@Override
	public Code getGrammar()
	{
		return Code.VOICE_DURATION;
	}

	/**
	 * On ReferenceValueConverter the keyword hook is getValueRegistry rather than getValueMap.
	 * This override exposes the one-entry table through it.
	 */
	@Override
	public StringKeyMap<Token> getValueRegistry()
	{
		return valueMap;
	}
}
