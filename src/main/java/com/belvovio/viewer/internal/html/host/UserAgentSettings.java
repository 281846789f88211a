/*
 * Holds user-agent and locale settings as a service, with the language and the character set
 * linked to each other. Setting the language marks it changed and derives a character set from it,
 * unless a character set was set explicitly. Once setCharSet has run, later language changes no
 * longer replace the character set. The constructor derives the starting language from the current
 * thread's culture.
 */
package com.belvovio.viewer.internal.html.host;

import com.belvovio.viewer.internal.c.a.pd.internal.enumerations.BlockType;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.PropertyAttribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.CharSetResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.html.FontsSettings;
import com.belvovio.viewer.internal.html.services.ILocaleService;
import com.belvovio.viewer.internal.html.services.IUserAgentService;
import com.belvovio.viewer.internal.html.services.ServiceBase;
import com.belvovio.viewer.internal.threading2.ManagedThread;

public class UserAgentSettings extends ServiceBase
        implements IUserAgentService, ILocaleService {
    private int _cssEngineMode;

    @Override
    @PropertyAttribute2(name = "CSSEngineMode")
    public final int getCSSEngineMode() {
        return _cssEngineMode;
    }

    @Override
    @PropertyAttribute2(name = "CSSEngineMode")
    public final void setCSSEngineMode(int value) {
        _cssEngineMode = value;
    }

    private FontsSettings _fontsSettings;

    @Override
    @PropertyAttribute2(name = "FontsSettings")
    public final FontsSettings getFontsSettings() {
        return _fontsSettings;
    }

    @PropertyAttribute2(name = "FontsSettings")
    private void setFontsSettings(FontsSettings value) {
        _fontsSettings = value;
    }

    private BlockType _vendor;

    @Override
    @PropertyAttribute2(name = "Vendor")
    public final BlockType getVendor() {
        return _vendor;
    }

    @Override
    @PropertyAttribute2(name = "Vendor")
    public final void setVendor(BlockType value) {
        _vendor = value;
    }

    private String _userStyleSheet;

    @Override
    @PropertyAttribute2(name = "UserStyleSheet")
    public final String getUserStyleSheet() {
        return _userStyleSheet;
    }

    @Override
    @PropertyAttribute2(name = "UserStyleSheet")
    public final void setUserStyleSheet(String value) {
        _userStyleSheet = value;
    }

    private String language;

    @Override
    @PropertyAttribute2(name = "Language")
    public final String getLanguage() {
        return language;
    }

    @Override
    @PropertyAttribute2(name = "Language")
    public final void setLanguage(String value) {
        // For example, calling setCharSet and then setLanguage keeps the explicit character set,
        // while setLanguage alone replaces it with the one resolved for the language.
        language = value;
        languageChanged = true;
        applyCharSetFromLanguage(value);
    }

    private String charSet;

    @Override
    @PropertyAttribute2(name = "CharSet")
    public final String getCharSet() {
        return charSet;
    }

    @Override
    @PropertyAttribute2(name = "CharSet")
    public final void setCharSet(String value) {
        charSet = value;
        charSetChanged = true;
    }

    /**
     * Does nothing once charSetChanged is set, so only a derived or unset character set is ever
     * replaced.
     */
    private void applyCharSetFromLanguage(String value) {
        if (!charSetChanged) {
            charSet = CharSetResolver.forLanguage(value).getCharSet();
        }
    }

    /**
     * languageChanged turns true only through setLanguage and is never reset in this class.
     */
    private boolean languageChanged;

    @PropertyAttribute2(name = "IsLanguageChanged")
    public final boolean isLanguageChanged() {
        return languageChanged;
    }

    private boolean charSetChanged;

    @PropertyAttribute2(name = "IsCharSetChanged")
    public final boolean isCharSetChanged() {
        return charSetChanged;
    }

    public UserAgentSettings() {
        setFontsSettings(new FontsSettings());
        setVendor(BlockType.DEFAULT);

        // The starting language is assigned directly rather than through setLanguage, so
        // isLanguageChanged stays false after construction while the character set is still
        // derived from the culture.
        language = ManagedThread.current().getCulture().getName();
        applyCharSetFromLanguage(language);
    }
}
