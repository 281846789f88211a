/*
 * Most maps have identical key and value types, the shape of an interning table in which a lookup
 * with an equal object returns the stored instance. Equality is whatever each type's equals and
 * hashCode define.
 */
package com.belvovio.viewer.internal.layout7;

import java.util.HashMap;
import java.util.Map;

/// <summary>
/// This class contains maps of shared formatting instances.
/// </summary>
final class ReferenceMaps {
	Map<RunState, RunState> fontMap;
	Map<TextboxFormat, TextboxFormat> textboxFormats;
	Map<RenderSettings3, RenderSettings3> renderSettings;
	Map<FrameProps, FrameProps> frameProps;
	Map<ParagraphProps, ParagraphProps> paraProps;
	Map<SharedFormat, SharedFormat> sharedFormats;
	Map<ShadingStyle2, ShadingStyle2> shadingStyles;
	Map<FloaterProperties, FloaterProperties> floaterProperties;
	Map<BorderFormat2, BorderFormat2> borderFormats;
	Map<TextStyle3, TextStyle3> textStyles;
	Map<BorderWidthSet, BorderWidthSet> borderWidthSets;
	Map<StyleArraySet, StyleArraySet> styleArraySets;
	Map<CellStyleSettings, CellStyleSettings> cellStyleSettings;
	Map<StyleState3, StyleState3> styleStates;
	/**
	 * Unlike the other maps, this one is keyed by a pair and maps to a text effect renderer.
	 */
	Map<PairKey, TextEffectRenderer> effectRenderers;
	/**
	 * The constructor does not set this field, so it stays null until it is assigned.
	 */
	PatternFill patternFill;

	/**
	 * Every map starts as an empty HashMap, which is not synchronized, so concurrent use needs
	 * outside locking.
	 */
	ReferenceMaps() {
		this.fontMap = new HashMap<RunState, RunState>();
		this.textboxFormats = new HashMap<TextboxFormat, TextboxFormat>();
		this.renderSettings = new HashMap<RenderSettings3, RenderSettings3>();
		this.frameProps = new HashMap<FrameProps, FrameProps>();
		this.paraProps = new HashMap<ParagraphProps, ParagraphProps>();
		this.sharedFormats = new HashMap<SharedFormat, SharedFormat>();
		this.shadingStyles = new HashMap<ShadingStyle2, ShadingStyle2>();
		this.floaterProperties = new HashMap<FloaterProperties, FloaterProperties>();
		this.borderFormats = new HashMap<BorderFormat2, BorderFormat2>();
		this.textStyles = new HashMap<TextStyle3, TextStyle3>();
		this.borderWidthSets = new HashMap<BorderWidthSet, BorderWidthSet>();
		this.styleArraySets = new HashMap<StyleArraySet, StyleArraySet>();
		this.cellStyleSettings = new HashMap<CellStyleSettings, CellStyleSettings>();
		this.styleStates = new HashMap<StyleState3, StyleState3>();
		this.effectRenderers = new HashMap<PairKey, TextEffectRenderer>();
	}
}
