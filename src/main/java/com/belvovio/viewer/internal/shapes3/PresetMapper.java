/*
 * Converts between a named preset transition and a slide state. applyPreset looks up the name's
 * position in presetNames, sets the matching type code from 44 to 55, and for some presets also
 * sets a direction key derived from invertX. readPreset does the reverse: it picks the name from
 * the type code and rebuilds invertX from that key. The two switches mirror each other, so a
 * preset written by one reads back unchanged through the other.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.b.ArgumentException2;
import com.belvovio.viewer.internal.c.a.s.c.elements.PresetGeometry;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * Maps preset transition properties.
 */
class PresetMapper
{

	/**
	 * Contains supported preset effect names.
	 */
	private static final StringIndexMap presetNames = new StringIndexMap(
		"fallOver",
		"drape",
		"curtains",
		"wind",
		"prestige",
		"fracture",
		"crush",
		"peelOff",
		"pageCurlDouble",
		"pageCurlSingle",
		"airplane",
		"origami"
	);

	/**
	 * Copies preset transition properties to the slide state.
	 * @param slideState The slide state.
	 * @param presetGeometry The preset transition properties.
	 */
	public static void applyPreset(SlideState slideState, PresetGeometry presetGeometry)
	{
		// A null preset leaves the slide state untouched.
		if (presetGeometry == null)
		{
			return;
		}

		// The index is the name's position in presetNames, and each case sets type index + 44.
		// Adding or reordering names therefore requires updating both switches together.
		switch (presetNames.indexOf(presetGeometry.getPresetName()))
		{
			// For fallOver, drape, peelOff and both page curls, invertX true gives key 1. Before
			// the key is written, slideState.getValue() must already hold a TransitionDirection,
			// otherwise the cast fails.
			case 0: // FallOver
				slideState.setType(44);
				((TransitionDirection) slideState.getValue()).setKey(presetGeometry.isInvertX() ? 1 : 0);
				break;
			case 1: // Drape
				slideState.setType(45);
				((TransitionDirection) slideState.getValue()).setKey(presetGeometry.isInvertX() ? 1 : 0);
				break;
			// Curtains, prestige, fracture and crush set only the type and leave the direction
			// value as it was.
			case 2: // Curtains
				slideState.setType(46);
				break;
			// Wind, airplane and origami use the opposite encoding: invertX true gives key 0. For
			// example, wind with invertX false stores key 1, and readPreset turns key 1 back into
			// invertX false.
			case 3: // Wind
				slideState.setType(47);
				((TransitionDirection) slideState.getValue()).setKey(presetGeometry.isInvertX() ? 0 : 1);
				break;
			case 4: // Prestige
				slideState.setType(48);
				break;
			case 5: // Fracture
				slideState.setType(49);
				break;
			case 6: // Crush
				slideState.setType(50);
				break;
			case 7: // PeelOff
				slideState.setType(51);
				((TransitionDirection) slideState.getValue()).setKey(presetGeometry.isInvertX() ? 1 : 0);
				break;
			case 8: // PageCurlDouble
				slideState.setType(52);
				((TransitionDirection) slideState.getValue()).setKey(presetGeometry.isInvertX() ? 1 : 0);
				break;
			case 9: // PageCurlSingle
				slideState.setType(53);
				((TransitionDirection) slideState.getValue()).setKey(presetGeometry.isInvertX() ? 1 : 0);
				break;
			case 10: // Airplane
				slideState.setType(54);
				((TransitionDirection) slideState.getValue()).setKey(presetGeometry.isInvertX() ? 0 : 1);
				break;
			case 11: // Origami
				slideState.setType(55);
				((TransitionDirection) slideState.getValue()).setKey(presetGeometry.isInvertX() ? 0 : 1);
				break;
			default:
				// Any name not in presetNames, including null if indexOf returns no match for it,
				// ends here and throws.
				throw new ArgumentException2(StringUtil.concat("Unknown preset \"", presetGeometry.getPresetName(), "\""));
		}
	}

	/**
	 * Reads properties of the preset transition from the slide state to the corresponding structure.
	 * @param slideState The slide state.
	 * @param presetGeometry The preset transition properties.
	 */
	public static void readPreset(SlideState slideState, PresetGeometry presetGeometry)
	{
		// Types 44 to 55 map back to the names in presetNames order. For presets without a
		// direction, invertX keeps whatever value presetGeometry already had.
		switch (slideState.getType())
		{
			case 44:
				presetGeometry.setPresetName("fallOver");
				presetGeometry.setInvertX(((TransitionDirection) slideState.getValue()).getKey() == 1);
				break;
			case 45:
				presetGeometry.setPresetName("drape");
				presetGeometry.setInvertX(((TransitionDirection) slideState.getValue()).getKey() == 1);
				break;
			case 46:
				presetGeometry.setPresetName("curtains");
				break;
			// The comparison is with 0 here, matching the inverted encoding that applyPreset uses
			// for wind.
			case 47:
				presetGeometry.setPresetName("wind");
				presetGeometry.setInvertX(((TransitionDirection) slideState.getValue()).getKey() == 0);
				break;
			case 48:
				presetGeometry.setPresetName("prestige");
				break;
			case 49:
				presetGeometry.setPresetName("fracture");
				break;
			case 50:
				presetGeometry.setPresetName("crush");
				break;
			case 51:
				presetGeometry.setPresetName("peelOff");
				presetGeometry.setInvertX(((TransitionDirection) slideState.getValue()).getKey() == 1);
				break;
			case 52:
				presetGeometry.setPresetName("pageCurlDouble");
				presetGeometry.setInvertX(((TransitionDirection) slideState.getValue()).getKey() == 1);
				break;
			case 53:
				presetGeometry.setPresetName("pageCurlSingle");
				presetGeometry.setInvertX(((TransitionDirection) slideState.getValue()).getKey() == 1);
				break;
			case 54:
				presetGeometry.setPresetName("airplane");
				presetGeometry.setInvertX(((TransitionDirection) slideState.getValue()).getKey() == 0);
				break;
			case 55:
				presetGeometry.setPresetName("origami");
				presetGeometry.setInvertX(((TransitionDirection) slideState.getValue()).getKey() == 0);
				break;
			// Any other type throws. The message is built from the preset name already stored in
			// presetGeometry, not from the type.
			default:
				throw new ArgumentException2(StringUtil.concat("Unknown preset transition type \"", presetGeometry.getPresetName(), "\""));
		}
	}
}
