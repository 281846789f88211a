/*
 * Holds the Photoshop property names. Each is built once at class initialization by
 * StringFormatter.format from the literal prefix "photoshop" and a local name that starts with a
 * colon. No initializer reads another field, so the order of declarations changes no value. That
 * is why the two layer entries at the end can sit outside the alphabetical run without effect.
 * Because the values come from a method call, they are not compile-time constants.
 */
package com.belvovio.viewer.internal.bundled.lib.ps.internal.photoshop;

import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

/**
 * Fields names collection.
 */
public final class PhotoshopNames
{

	public static final String AUTHORS_POSITION            = StringFormatter.format(new String[]{"photoshop", ":authorsposition"});
	public static final String CAPTION_WRITER              = StringFormatter.format(new String[]{"photoshop", ":captionwriter"});
	public static final String CATEGORY                    = StringFormatter.format(new String[]{"photoshop", ":category"});
	public static final String CITY                        = StringFormatter.format(new String[]{"photoshop", ":city"});
	/**
	 * This is the only camel-case local name here; every other entry is all lowercase, for example
	 * ":datecreated" and ":iccprofile". Exact case is kept, so a String.equals comparison treats
	 * ":colorMode" and ":colormode" as different.
	 */
	public static final String COLOR_MODE                  = StringFormatter.format(new String[]{"photoshop", ":colorMode"});
	public static final String COUNTRY                     = StringFormatter.format(new String[]{"photoshop", ":country"});
	public static final String CREDIT                      = StringFormatter.format(new String[]{"photoshop", ":credit"});
	public static final String DATE_CREATED                = StringFormatter.format(new String[]{"photoshop", ":datecreated"});
	public static final String DOCUMENT_ANCESTORS			= StringFormatter.format(new String[]{"photoshop", ":documentancestors"});
	public static final String HEADLINE                    = StringFormatter.format(new String[]{"photoshop", ":headline"});
	public static final String HISTORY                     = StringFormatter.format(new String[]{"photoshop", ":history"});
	public static final String ICC_PROFILE                 = StringFormatter.format(new String[]{"photoshop", ":iccprofile"});
	public static final String INSTRUCTIONS                = StringFormatter.format(new String[]{"photoshop", ":instructions"});
	/**
	 * DublinCoreNames also has a field named SOURCE, built with the "dc" prefix. Static imports of
	 * both classes would clash on the name even though the values differ.
	 */
	public static final String SOURCE                      = StringFormatter.format(new String[]{"photoshop", ":source"});
	public static final String STATE                       = StringFormatter.format(new String[]{"photoshop", ":state"});
	public static final String SUPPLEMENTAL_CATEGORIES     = StringFormatter.format(new String[]{"photoshop", ":supplementalcategories"});
	public static final String TEXT_LAYERS                 = StringFormatter.format(new String[]{"photoshop", ":textlayers"});
	public static final String TRANSMISSION_REFERENCE      = StringFormatter.format(new String[]{"photoshop", ":transmissionreference"});
	public static final String URGENCY                     = StringFormatter.format(new String[]{"photoshop", ":urgency"});
	/**
	 * These two names are listed after URGENCY rather than in alphabetical order. Like the rest,
	 * they are all-lowercase local names.
	 */
	public static final String LAYER_NAME					= StringFormatter.format(new String[]{"photoshop", ":layername"});
	public static final String LAYER_TEXT					= StringFormatter.format(new String[]{"photoshop", ":layertext"});

	/**
	 * Prevents from initialization
	 */
	private PhotoshopNames() {
	}
}
