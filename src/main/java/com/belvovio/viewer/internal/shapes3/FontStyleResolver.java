/*
 * Resolves theme fonts through a chain of resolvers. Each Latin, East Asian or complex-script
 * lookup asks this resolver's font scheme first and walks up the parent chain when the scheme is
 * missing or has no font. Language lookups use a separate script-to-font table, filled from the
 * scheme's script fonts, or copied from the parent when no scheme is given.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * Theme font resolver.
 * Looks a font up in its own font scheme first, then in the parent resolver.
 */
final class FontStyleResolver implements Marker, ThemeFontSource {
	private FontScheme sourceStyle;
	private FontStyleResolver parentResolver;
	
	/**
	 * Language lookups read only this table, never the parent chain. A parent's fonts are
	 * therefore visible here only if setSourceAndParent copied them.
	 */
	FontCollection fontTable;
	
	FontStyleResolver(FontScheme source) {
		sourceStyle = source;
		parentResolver = null;

		// collect the scheme's script fonts
		fontTable = new FontCollection();
		if (source != null) {
			fontTable.addFonts(source.getScriptFonts());
		}
	}
		
	@Override
	public final FontDescriptor getLatinFont() {
        if (sourceStyle != null) {
            FontDescriptor result = sourceStyle.getLatinFont();
            if (result != null)
            {
                return result;
            }
        }            
        // The parent's own parent is consulted recursively. The result is null when no scheme in
        // the chain supplies a font.
        return parentResolver != null ? parentResolver.getLatinFont() : null;
    }
        
    @Override
    public final FontDescriptor getEastAsianFont() {
        if (sourceStyle != null) {
            FontDescriptor result = sourceStyle.getEastAsianFont();
            if (result != null)
            {
                return result;
            }
        }            
        return parentResolver != null ? parentResolver.getEastAsianFont() : null;
    }

    @Override
    public final FontDescriptor getComplexScriptFont() {
        if (sourceStyle != null) {
            FontDescriptor result = sourceStyle.getComplexScriptFont();
            if (result != null)
            {
                return result;
            }
        }            
        return parentResolver != null ? parentResolver.getComplexScriptFont() : null;
    }
        
    /**
     * Two-step lookup: the language maps to a script entry, then the script name maps to a font
     * family. The result is null for an empty language, an unknown language or a script with no
     * font in the table.
     */
    final String lookupFontFamily(String lang) {
        if (StringUtil.isEmpty(lang))
        {
            return null;
        }

		FontScheme.LanguageScriptEntry[] lse = {null};
		boolean notFound = !FontScheme.LANGUAGE_SCRIPTS.tryGetValue(lang, lse);
		FontScheme.LanguageScriptEntry script = lse[0];
		if (notFound)  {
			return null;
		}
		
		String[] value = {null};
        boolean found = fontTable.getFontsByScript().tryGetValue(script.scriptName, value);

        return found	? value[0] : null;
    }
              
    /**
     * Fonts are added to the existing table, which is not cleared. The parent's table is copied
     * only when no source is given, and nothing changes when both are null.
     */
    final void setSourceAndParent(FontStyleResolver parent,	FontScheme source) { 
		sourceStyle = source;
		parentResolver = parent;

		if (source != null) {
			fontTable.addFonts(source.getScriptFonts());			
		} else if (parent != null) {
			fontTable.copyFrom(parent.fontTable);
		}
	}

}
