/*
 * Writes a whole presentation as one HTML page. flush emits a head holding the title and the style
 * and script blocks rendered by TemplateHelper templates. Next come one template-rendered block
 * per visible slide, then SVG clip paths and motion paths sized to the slide, then Prev and Next
 * buttons below the slide. Output goes through the inherited writeText, writeLabel and
 * writeRulesWithValues calls in markup order. The content's settings map is adjusted before the
 * first template runs, so every template sees the adjusted values.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.c.a.s.c.streams2.TextWriter;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

import java.util.Iterator;

/**
 * getContent() supplies the wrapped Presentation2 item, its settings map and createChild, which
 * builds child contexts for the master and slide templates.
 */
class SlideHtmlWriter extends ContentWriter<Presentation2> {
	public SlideHtmlWriter(ElementNode2<Presentation2> slideWithContext,
						   TextWriter writer) {
		super(slideWithContext, writer);
	}

	@Override
	public void flush() {
		Presentation2 pres = getContent().getItem();
		// When "animateTransitions" is false, "animateShapes" is forced off. The key must be
		// present, because unboxing a null value throws NullPointerException.
		if (!(Boolean) getContent().getSettings().get("animateTransitions")) {
			getContent().getSettings().put("animateShapes", false);
		}

		//Slide resolution
		float slideX = ((SlideSize) pres.getSlideSize()).getSize().getWidth();
		float slideY = ((SlideSize) pres.getSlideSize()).getSize().getHeight();

		//viewBox for full slide resolution
		String bwEffectClipViewBox = "0 0 " + FloatUtil.format(slideX) + " " + FloatUtil.format(slideY);

		// The button width and the gap between the two buttons are fixed pixel values used only
		// for the button positions below.
		float navigationWidth = 100;
		float buttonGap = 10;

		// The two buttons sit side by side around the slide's horizontal centre, 40 px below its
		// bottom edge. For a 960 by 540 slide, Prev gets left 480 - 100 - 5 = 375, Next gets left
		// 480 + 5 = 485, and both get top 580.
		String prevStyle = "left: " + FloatUtil.format(slideX/2 - navigationWidth - buttonGap / 2) + "px; " + "top: " + FloatUtil.format(slideY + 40) + "px;";
		String nextStyle = "left: " + FloatUtil.format(slideX/2 + buttonGap / 2) + "px; " + "top: " + FloatUtil.format(slideY + 40) + "px;";

		// The literals carry their own CRLF breaks and indentation, which reach the output
		// verbatim.
		writeText("\r\n    \r\n<!DOCTYPE html>    \r\n    \r\n<html");
		writeText("     \r\n    xmlns=\"http://www.w3.org/1999/xhtml\"");
		writeText("    \r\n    xmlns:svg=\"http://www.w3.org/2000/svg\"");
		writeText("    \r\n    xmlns:xlink=\"http://www.w3.org/1999/xlink\"");
		writeText(">    \r\n<head>    \r\n    <meta");
		writeText(" charset=\"utf-8\"");
		writeText(" />    \r\n    <title>");
		writeLabel(pres.getDocumentProperties().getTitle());
		writeText("</title>\r\n    <style>\r\n");
		writeText("        ");
		writeLabel(TemplateHelper.applyTemplate(Presentation2.class, "styles-pres", getContent(), sink));
		writeText("\r\n    </style>\r\n    <style>\r\n");
		writeText("        ");
		// Only the master at index 0 supplies the master styles, rendered through a child context
		// for it.
		writeLabel(TemplateHelper.applyTemplate(MasterSlide.class, "styles-master", getContent().createChild((MasterSlide)pres.getMasters().get(0)), sink));
		writeText("\r\n    </style>\r\n    <script");
		// The jQuery and anime.js script tags come before the three template-generated scripts, so
		// the browser loads both libraries before running those blocks.
		writeText(" src=\"https://code.jquery.com/jquery-3.6.0.min.js\"");
		writeText(">\r\n    </script>\r\n    <script");
		writeText(" src=\"https://cdnjs.cloudflare.com/ajax/libs/animejs/3.2.1/anime.min.js\"");
		writeText(">\r\n    </script>\r\n    <script>\r\n");
		writeText("        ");
		writeLabel(TemplateHelper.applyTemplate(Presentation2.class, "scripts-animation", getContent(), sink));
		writeText("\r\n    </script>\r\n    <script>\r\n");
		writeText("        ");
		writeLabel(TemplateHelper.applyTemplate(Presentation2.class, "scripts-effects", getContent(), sink));
		writeText("\r\n    </script>\r\n    <script>\r\n");
		writeText("        ");
		writeLabel(TemplateHelper.applyTemplate(Presentation2.class, "scripts-navigation", getContent(), sink));
		writeText("\r\n    </script>\r\n</head>\r\n<body>    \r\n    <div");
		writeText(" class=\"bg\"");
		writeText(">\r\n        <div");
		writeText(" id=\"flash\"");
		writeText(" class=\"slide\"");
		// The white #flash layer and the black #blackboard layer are slide-sized and hidden with
		// display: none; they are written before any slide.
		writeText(" style=\"background-color: #FFFFFF; outline: 0; display: none;\"");
		writeText(">\r\n        </div>\r\n        <div");
		writeText(" id=\"blackboard\"");
		writeText(" class=\"slide\"");
		writeText(" style=\"background-color: #000000; outline: 0; display: none;\"");
		writeText(">\r\n        </div>\r\n        \r\n");

		//Now write slides
		Iterator slideIterator = pres.getSlides().getEnumerator();
		try {
			while (slideIterator.hasNext()) {
				Slide3 slide = (Slide3)slideIterator.next();
				if (!slide.isHidden()) {
					//Write slide background and content
					writeLabel(TemplateHelper.applyTemplate(Slide3.class, "slide", getContent().createChild(slide), sink));
				}
			}
		} finally {
			// Runs in finally, so a template that throws still leaves the iterator disposed if it
			// implements Disposable.
			if (TypeUtil.isAssignable(slideIterator, Disposable.class))
				((Disposable)slideIterator).dispose();
		}

		writeText("        \r\n        <div");
		writeText(" id=\"svgdiv\"");
		writeText(">\r\n            <svg");
		writeText(" width=\"0\"");
		writeText(" height=\"0\"");
		writeText(" xmlns=\"http://www.w3.org/2000/svg\"");
		writeText(" style=\"width: 100%; height: auto;\"");
		writeText(">\r\n                <defs>\r\n                    <clipPath");
		writeText(" id=\"effectsclip\"");
		// Nine clip paths, effectsclip to effectsclip8, all take the full-slide viewbox string
		// built earlier. The integers in the Tuples pairs are passed unchanged to
		// writeRulesWithValues.
		writeRulesWithValues("viewbox", Tuples.pair(" viewbox=\"", 2356), Tuples.pair("\"", 2379), Tuples.triple(Tuples.pair("", 2366), Tuples.pair(bwEffectClipViewBox, 2366), false));
		writeText("></clipPath>\r\n                    <clipPath");
		writeText(" id=\"effectsclip1\"");
		writeRulesWithValues("viewbox", Tuples.pair(" viewbox=\"", 2441), Tuples.pair("\"", 2464), Tuples.triple(Tuples.pair("", 2451), Tuples.pair(bwEffectClipViewBox, 2451), false));
		writeText("></clipPath>\r\n                    <clipPath");
		writeText(" id=\"effectsclip2\"");
		writeRulesWithValues("viewbox", Tuples.pair(" viewbox=\"", 2526), Tuples.pair("\"", 2549), Tuples.triple(Tuples.pair("", 2536), Tuples.pair(bwEffectClipViewBox, 2536), false));
		writeText("></clipPath>\r\n                    <clipPath");
		writeText(" id=\"effectsclip3\"");
		writeRulesWithValues("viewbox", Tuples.pair(" viewbox=\"", 2611), Tuples.pair("\"", 2634), Tuples.triple(Tuples.pair("", 2621), Tuples.pair(bwEffectClipViewBox, 2621), false));
		writeText("></clipPath>\r\n                    <clipPath");
		writeText(" id=\"effectsclip4\"");
		writeRulesWithValues("viewbox", Tuples.pair(" viewbox=\"", 2696), Tuples.pair("\"", 2719), Tuples.triple(Tuples.pair("", 2706), Tuples.pair(bwEffectClipViewBox, 2706), false));
		writeText("></clipPath>\r\n                    <clipPath");
		writeText(" id=\"effectsclip5\"");
		writeRulesWithValues("viewbox", Tuples.pair(" viewbox=\"", 2781), Tuples.pair("\"", 2804), Tuples.triple(Tuples.pair("", 2791), Tuples.pair(bwEffectClipViewBox, 2791), false));
		writeText("></clipPath>\r\n                    <clipPath");
		writeText(" id=\"effectsclip6\"");
		writeRulesWithValues("viewbox", Tuples.pair(" viewbox=\"", 2866), Tuples.pair("\"", 2889), Tuples.triple(Tuples.pair("", 2876), Tuples.pair(bwEffectClipViewBox, 2876), false));
		writeText("></clipPath>\r\n                    <clipPath");
		writeText(" id=\"effectsclip7\"");
		writeRulesWithValues("viewbox", Tuples.pair(" viewbox=\"", 2951), Tuples.pair("\"", 2974), Tuples.triple(Tuples.pair("", 2961), Tuples.pair(bwEffectClipViewBox, 2961), false));
		writeText("></clipPath>\r\n                    <clipPath");
		writeText(" id=\"effectsclip8\"");
		writeRulesWithValues("viewbox", Tuples.pair(" viewbox=\"", 3036), Tuples.pair("\"", 3059), Tuples.triple(Tuples.pair("", 3046), Tuples.pair(bwEffectClipViewBox, 3046), false));
		writeText("></clipPath>\r\n                </defs>\r\n            </svg>\r\n        </div>\r\n      " +
			"  <div");
		writeText(" id=\"svgdivpaths\"");
		writeText(">\r\n            <svg");
		writeText(" id=\"patheffects\"");
		// The path SVG takes the slide size: a 960 by 540 slide gives width 960, height 540 and
		// viewBox "0 0 960 540". Width and height are passed as floats, and the viewBox as the
		// preformatted string.
		writeRulesWithValues("width", Tuples.pair(" width=\"", 3200), Tuples.pair("\"", 3219), Tuples.triple(Tuples.pair("", 3208), Tuples.pair(slideX, 3208), false));
		writeRulesWithValues("height", Tuples.pair(" height=\"", 3220), Tuples.pair("\"", 3241), Tuples.triple(Tuples.pair("", 3229), Tuples.pair(slideY, 3229), false));
		writeRulesWithValues("viewBox", Tuples.pair(" viewBox=\"", 3242), Tuples.pair("\"", 3265), Tuples.triple(Tuples.pair("", 3252), Tuples.pair(bwEffectClipViewBox, 3252), false));
		writeText(">\r\n                <path");
		writeText(" id=\"entranceBouncePath\"");
		// The six motion paths come in entrance and exit pairs, and their fixed coordinates do not
		// scale with the slide. Every entrance path ends at 0 0 and every exit path starts there.
		writeText(" d=\"M -310 -150 Q -200 -330 -110 -20 Q -80 -80 -60 -10 Q -40 -50 -20 0 Q -10 -30 " +
			"0 0\"");
		writeText(" fill=\"none\"");
		writeText("></path>\r\n                <path");
		writeText(" id=\"exitBouncePath\"");
		writeText(" d=\"M 0 0 Q 110 -180 200 130 Q 230 70 250 140 Q 270 100 290 150 Q 300 120 310 150" +
			"\"");
		writeText(" fill=\"none\"");
		writeText("></path>\r\n                <path");
		writeText(" id=\"entranceSpiralPath\"");
		writeText(" d=\"M -430 -210 C -310 -380 90 -380 200 -300 C 400 -200 350 60 110 130 C -130 150" +
			" -200 -70 20 -80 C 140 -70 70 50 0 0\"");
		writeText(" fill=\"none\"");
		writeText("></path>\r\n                <path");
		writeText(" id=\"exitSpiralPath\"");
		writeText(" d=\"M 0 0 C -50 -10 0 -90 70 -40 C 150 40 -20 150 -110 30 C -160 -50 -70 -200 160" +
			" -150 C 370 -100 430 380 -350 400\"");
		writeText(" fill=\"none\"");
		writeText("></path>\r\n                <path");
		writeText(" id=\"entranceCenterRevolvePath\"");
		writeText(" d=\"M 0 230 A 40 40 0 0 0 0 0\"");
		writeText(" fill=\"none\"");
		writeText("></path>\r\n                <path");
		writeText(" id=\"exitCenterRevolvePath\"");
		writeText(" d=\"M 0 0 A 40 40 0 1 1 0 230\"");
		writeText(" fill=\"none\"");
		writeText("></path>\r\n                <path");
		writeText(" id=\"entranceCurveUpDownPath\"");
		writeText(" d=\"M -70 240 C 40 260 140 180 140 70 C 140 -20 30 -70 0 0\"");
		writeText(" fill=\"none\"");
		writeText("></path>\r\n                <path");
		writeText(" id=\"exitCurveUpDownPath\"");
		writeText(" d=\"M 0 0 C 10 -40 120 -40 130 70 C 120 160 90 220 -70 240\"");
		writeText(" fill=\"none\"");
		writeText("></path>\r\n            </svg>\r\n        </div>\r\n    </div>\r\n        \r\n " +
			"   <button");
		writeText(" class=\"navigationButton\"");
		writeText(" id=\"PrevSlide\"");
		// The inline styles are the prevStyle and nextStyle strings computed at the start of
		// flush.
		writeRulesWithValues("style", Tuples.pair(" style=\"", 4500), Tuples.pair("\"", 4532), Tuples.triple(Tuples.pair("", 4508), Tuples.pair(prevStyle, 4508), false));
		writeText(">Prev Slide</button>    \r\n    <button");
		writeText(" class=\"navigationButton\"");
		writeText(" id=\"NextSlide\"");
		writeRulesWithValues("style", Tuples.pair(" style=\"", 4610), Tuples.pair("\"", 4642), Tuples.triple(Tuples.pair("", 4618), Tuples.pair(nextStyle, 4618), false));
		// Closes the body and html elements.
		writeText(">Next Slide</button>    \r\n</body>\r\n</html>");
	}
}
