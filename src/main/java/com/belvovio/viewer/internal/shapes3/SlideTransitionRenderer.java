/*
 * Generates, in one flush call, the browser script that plays slide transitions and click-driven
 * shape animations for a rendered presentation. flush reads two Boolean options, the slide count
 * and the page size, then writes one long JavaScript text in fixed order, splicing those values in
 * as globals and as literal if conditions. In that script ShowNext and ShowPrev move a 1-based
 * page counter and call PrepareAndPlayTransition, which wires shape animations and dispatches on
 * the slide's transitionType to an effect function; every branch ends in PlayTransitionEnd.
 * Polygon effects reveal content by appending SVG markup step by step to a clipPath, with global
 * caches keyed by size string or timeline id.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.streams2.TextWriter;
import com.belvovio.viewer.internal.core.api.shapes3.runtime.lang.Primitives;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * Has no fields of its own: its whole job is flush, which reads the document and settings from
 * getContent() at the moment it runs and emits the complete script through the inherited write
 * helpers. Because nothing is kept on the instance, each flush call reflects the settings and page
 * size current at that time and writes the full script again; the emitted script only ever sees
 * the values spliced into it, so options changed after flush do not affect text already written.
 */
class SlideTransitionRenderer extends ContentWriter<PresentationDocument>
{

    /**
     * Forwards both arguments unchanged to the base writer and keeps nothing else, so the content
     * that flush later reads through getContent() and the target that receives every write call
     * are exactly the ones passed here.
     */
    public SlideTransitionRenderer(RecordSource2<PresentationDocument> source, TextWriter writer)
    {
        super(source, writer);
    }

    // Emits the script that plays slide transitions and shape animations.
    @Override
    public void flush()
    {
        // The document is cast to PresentationDocument even though the class is already bound to
        // that type; any other document object fails here with ClassCastException. Every read
        // (options, slide count, page size) happens before the first write, so a failure in this
        // block leaves no partial script behind in the writer.
        PresentationDocument presentation = (PresentationDocument)(getContent().getDocument());

        // The option must hold a Boolean; another type fails the cast. Its text form is written
        // three times as the literal condition of an emitted if: in the document-ready handler
        // that calls InitTransitions, and in the bodies of ShowNext and ShowPrev. When it is false
        // the script never shows or binds the Prev/Next buttons and never calls
        // PrepareAndPlayTransition, so no shape animations are wired either, since AnimateShapes
        // is only reached through that function.
        String transitionsFlag = StringUtil.valueOf(Primitives.unbox((Boolean)(getContent().getSettings().getOption("animateTransitions"))));
        // Written twice as a literal condition: around the body of AnimateShapes, and around the
        // step in PlayTransitionEnd that restores the previous slide's effects and starts the
        // first 'slide' animation group. When false, the global animations stays the empty object
        // it was declared as, and no shape or slide gets a click handler from this script, so
        // slide clicks never reach PlayNextAnimationsForTarget.
        String shapesFlag = StringUtil.valueOf(Primitives.unbox((Boolean)(getContent().getSettings().getOption("animateShapes"))));
        
        // Becomes maxVisiblePage. The script addresses slides only as '#slide-' plus a 1-based
        // number, so this count has to match the slide elements numbered from 1 upward. Worked
        // example with 4 slides: ShowNext stops once currentVisiblePage reaches 4, and
        // PlayTransitionEnd leaves the Next button disabled there because currentVisiblePage
        // equals maxVisiblePage; on page 1 it leaves Prev disabled instead.
        int slidesCount = presentation.getSlideCollection().size();
        // Width and height are read through two separate casts of the property collection to
        // PageSize2; a collection of another type throws here. In the script they become
        // frameWidth and frameHeight, the pixel distances used by the push, pull and cover offsets
        // and by the 3D effects, the extents of every generated clip polygon, and part of most
        // polygonsCache keys.
        float frameWidth = ((PageSize2)(presentation.getPropertyCollection())).getDimensions().getWidth();
        // The height feeds the Up and Down offsets, the bands of horizontal Split, Wipe, Blinds
        // and Comb, and, through max(width, height), the radius of the Wheel and Circle clips; for
        // a 960 × 540 page the wheel radius is 970 px, which reaches past every corner.
        float frameHeight = ((PageSize2)(presentation.getPropertyCollection())).getDimensions().getHeight();
        
        // Opens the script with three blank lines and the navigation state. currentVisiblePage is
        // 1-based and starts on the first slide because InitTransitions plays '#slide-1'; ShowNext
        // and ShowPrev keep it between 1 and the slide count written next, which completes 'var
        // maxVisiblePage = ...;'.
        write("\r\n\r\n\r\nvar currentVisiblePage = 1;\r\nvar maxVisiblePage = ");
        // The count written here must read as a JavaScript number, since ShowNext and
        // PlayTransitionEnd compare currentVisiblePage against it numerically; the fragment that
        // follows closes the statement with ';' and opens the frameWidth declaration.
        writeInt(slidesCount);
        write(";\r\nvar frameWidth = ");
        // The float text must read as a JavaScript number literal, because the script uses
        // frameWidth directly in arithmetic such as frameWidth / 2 + 1000 and inside template
        // strings that become SVG point coordinates.
        writeFloat(frameWidth);
        write(";\r\nvar frameHeight = ");
        writeFloat(frameHeight);
        // Declares the state every emitted function shares. polygonsCache maps a string key to a
        // generated list of SVG shape strings; animationsCache maps a slide id to its built
        // animation map; animations is the current slide's map from click target to an array of
        // effect groups, and prevAnimations the map before it. shapeAnimationsIndices holds per
        // target the last group played, with -1 meaning none yet. clipContentCache,
        // timelineBarsCache, timelinePolysCache and exitTimelineIterationCounter are keyed by an
        // anime.js timeline id and carry clip text, shape lists and step counters between that
        // timeline's callbacks.
        write(";\r\n" +
                "var polygonsCache = {};\r\n" +
                "var animationsCache = {};\r\n" +
                "var animations = {};\r\n" +
                "var prevAnimations = {};\r\n" +
                "var shapeAnimationsIndices = {};\r\n" +
                "var noAnimationSlideClick = false;\r\n" +
                "var clipContentCache = {};\r\n" +
                "\r\n" +
                "var timelineBarsCache = {};\r\n" +
                "var timelinePolysCache = {};\r\n" +
                "var exitTimelineIterationCounter = {};\r\n" +
                "\r\n" +
                "$(document).ready(function(){\r\n" +
                "      \r\n" +
                "    if (");
        // The transitions flag text becomes the condition of the document-ready if, so
        // InitTransitions runs once when the DOM is ready, and only when the option was true at
        // generation time; the browser cannot change that decision later.
        writeValue(transitionsFlag);
        // InitTransitions plays '#slide-1' with a null previous id, then shows and binds the
        // Prev/Next buttons. PlayTransition calls PlayTransitionBegin, clears z-index on every
        // .slide and transform, position and top on every .slide-content, reads transitionType and
        // transitionDirection from the slide's data and calls one effect. Zoom becomes a shape
        // name by appending the direction, so direction In requests 'ZoomIn'. An unlisted or
        // missing type swaps the slides at once and calls PlayTransitionEnd directly. A null
        // previous id does nothing where it reaches only jQuery, since $(null) matches no element.
        write(") {\r\n" +
                "        InitTransitions();\r\n" +
                "    }\r\n" +
                "});\r\n" +
                "\r\n" +
                "function InitTransitions() {\r\n" +
                "    PrepareAndPlayTransition('#slide-1', null);\r\n" +
                "    \r\n" +
                "    $('#PrevSlide').show();\r\n" +
                "    $('#NextSlide').show();\r\n" +
                "      \r\n" +
                "    $(\"#PrevSlide\").click(function(){ ShowPrev(); });\r\n" +
                "    $(\"#NextSlide\").click(function(){ ShowNext(); });\r\n" +
                "}\r\n" +
                "\r\n" +
                "function PrepareAndPlayTransition(slideId, prevSlideId) {\r\n" +
                "    \r\n" +
                "    AnimateShapes(slideId);\r\n" +
                "    setTimeout(function() { PlayTransition(slideId, prevSlideId);}, 10); // fix for starting slide animation (browser needs some time to cacth up after js performance demanging generating operations)\r\n" +
                "}\r\n" +
                "\r\n" +
                "function PlayTransition(slideId, prevSlideId) {\r\n" +
                "    console.log('move from ' + prevSlideId + ' to ' + slideId);\r\n" +
                "    PlayTransitionBegin();\r\n" +
                "\r\n" +
                "    var slide = $(slideId);\r\n" +
                "    var transitionType = slide.data('transitionType');\r\n" +
                "    var direction = slide.data(\"transitionDirection\");\r\n" +
                "    \r\n" +
                "    ResetAnimationProperties();\r\n" +
                "    \r\n" +
                "    // assertions on the start of the transition:\r\n" +
                "    //   prevSlide is visible\r\n" +
                "    //   slide is hidden\r\n" +
                "    if(transitionType === 'Fade') {\r\n" +
                "        Fade(slideId, prevSlideId); \r\n" +
                "    } else if(transitionType === 'Push' || transitionType === 'Pan') {\r\n" +
                "        PushPan(slideId, prevSlideId, transitionType);\r\n" +
                "    } else if(transitionType === 'Pull') {\r\n" +
                "        Pull(slideId, prevSlideId);\r\n" +
                "    } else if(transitionType === 'Cover') {\r\n" +
                "        Cover(slideId, prevSlideId);\r\n" +
                "    } else if(transitionType === 'RandomBar') {\r\n" +
                "        RandomBar(slideId, prevSlideId);\r\n" +
                "    } else if(transitionType === 'Flash') {\r\n" +
                "        Flash(slideId, prevSlideId);\r\n" +
                "    } else if(transitionType === 'Wheel' || transitionType === 'WheelReverse' || transitionType === 'Wedge') {\r\n" +
                "        Wheel(slideId, prevSlideId, transitionType);\r\n" +
                "    } else if(transitionType === 'Dissolve') {\r\n" +
                "        Dissolve(slideId, prevSlideId);\r\n" +
                "    } else if(transitionType === 'Circle' || transitionType === 'Diamond' || transitionType === 'Plus') {\r\n" +
                "        Shape(slideId, prevSlideId, transitionType);\r\n" +
                "    } else if(transitionType === 'Zoom') {\r\n" +
                "        Shape(slideId, prevSlideId, transitionType + direction);\r\n" +
                "    } else if(transitionType === 'Split') {\r\n" +
                "        Split(slideId, prevSlideId);\r\n" +
                "    } else if(transitionType === 'Wipe') {\r\n" +
                "        Wipe(slideId, prevSlideId);\r\n" +
                "    } else if(transitionType === 'Cube' || transitionType === 'Box' || transitionType === 'Rotate' || transitionType === 'Orbit') {\r\n" +
                "        CubeBoxRotateOrbit(slideId, prevSlideId, transitionType);\r\n" +
                "    } else if(transitionType === 'Gallery' || transitionType === 'Conveyor') {\r\n" +
                "        GalleryConveyor(slideId, prevSlideId, transitionType);\r\n" +
                "    } else if(transitionType === 'Flip') {\r\n" +
                "        Flip(slideId, prevSlideId);\r\n" +
                "    } else if(transitionType === 'Flythrough' || transitionType === 'Warp') {\r\n" +
                "        FlythroughWarp(slideId, prevSlideId, transitionType);\r\n" +
                "    } else if(transitionType === 'Switch') {\r\n" +
                "        Switch(slideId, prevSlideId);\r\n" +
                "    } else if(transitionType === 'Reveal') {\r\n" +
                "        Reveal(slideId, prevSlideId);\r\n" +
                "    } else if(transitionType === 'Ferris') {\r\n" +
                "        Ferris(slideId, prevSlideId);\r\n" +
                "    } else if(transitionType === 'Honeycomb') {\r\n" +
                "        Honeycomb(slideId, prevSlideId);\r\n" +
                "    } else if(transitionType === 'Comb') {\r\n" +
                "        Comb(slideId, prevSlideId);\r\n" +
                "    } else {\r\n" +
                "        $(prevSlideId).hide();\r\n" +
                "        $(slideId).show();\r\n" +
                "        PlayTransitionEnd();\r\n" +
                "    }\r\n" +
                "}\r\n" +
                "\r\n" +
                "function AnimateShapes(slideId) {\r\n" +
                "    if (");
        // The shapes flag becomes the guard of the whole AnimateShapes body; when it is false this
        // function binds nothing, leaves animations and prevAnimations untouched and stores
        // nothing in animationsCache.
        writeValue(shapesFlag);
        // Before switching slides the current map goes to prevAnimations, which PlayTransitionEnd
        // later hands to RestoreAllEffects. A slide's map is built once by
        // FillSlideShapeAnimations and reused from animationsCache on later visits, but
        // PrepareAllEffects runs on every visit and every target's index returns to -1. Each shape
        // target loses its old handlers through unbind before a new click handler is bound;
        // stopPropagation keeps a shape click from also reaching the slide's handler, which
        // advances the 'slide' group. PlayTransitionBegin disables both buttons and passes the
        // already-updated page number to ChangeThumbSelection.
        write(") {\r\n" +
                "        // saving animations for previous slide (we need to restore them when this slide appears)\r\n" +
                "        prevAnimations = animations;\r\n" +
                "        animations = animationsCache[slideId];\r\n" +
                "        \r\n" +
                "        if (animations == null) {\r\n" +
                "            // prepare animations for this slide\r\n" +
                "            animations = {};\r\n" +
                "            FillSlideShapeAnimations(slideId);\r\n" +
                "            animationsCache[slideId] = animations;\r\n" +
                "        }\r\n" +
                "        \r\n" +
                "        PrepareAllEffects(animations);\r\n" +
                "        \r\n" +
                "        shapeAnimationsIndices = {};\r\n" +
                "        for (var targetShape in animations)\r\n" +
                "            shapeAnimationsIndices[targetShape] = -1;\r\n" +
                "        \r\n" +
                "        noAnimationSlideClick = false;\r\n" +
                "        \r\n" +
                "        for (var targetShape in animations) {\r\n" +
                "            if (targetShape != 'slide') {\r\n" +
                "                $('#' + targetShape).unbind();\r\n" +
                "                $('#' + targetShape).click({targetShape: targetShape}, function(e){ PlayNextAnimationsForTarget(e.data.targetShape); e.stopPropagation(); });\r\n" +
                "                $('#' + targetShape).css('cursor', 'pointer');\r\n" +
                "            }\r\n" +
                "        }\r\n" +
                "        \r\n" +
                "        $(slideId).unbind();\r\n" +
                "        $(slideId).click(function(){ PlayNextAnimationsForTarget('slide'); });\r\n" +
                "    }\r\n" +
                "}\r\n" +
                "\r\n" +
                "\r\n" +
                "function PlayTransitionBegin() {\r\n" +
                "    $(\"#PrevSlide\").prop('disabled',true);\r\n" +
                "    $(\"#NextSlide\").prop('disabled',true);\r\n" +
                "    \r\n" +
                "    ChangeThumbSelection(currentVisiblePage);\r\n" +
                "    RemoveThumbnailClickHandler();\r\n" +
                "}\r\n" +
                "\r\n" +
                "function PlayTransitionEnd() {\r\n" +
                "    if(currentVisiblePage != 1) {\r\n" +
                "        $(\"#PrevSlide\").prop('disabled',false);\r\n" +
                "    }\r\n" +
                "    \r\n" +
                "    if(currentVisiblePage != maxVisiblePage) {\r\n" +
                "        $(\"#NextSlide\").prop('disabled',false);\r\n" +
                "    }\r\n" +
                "    \r\n" +
                "    if (");
        // The shapes flag guards the block that restores the previous slide's effects and
        // auto-plays the first 'slide' group; the button updates just above run regardless of it.
        // Prev is re-enabled everywhere except page 1 and Next everywhere except the last page, so
        // on a one-slide show both stay disabled after the first transition.
        writeValue(shapesFlag);
        // FillSlideShapeAnimations groups the slide's direct children that carry
        // data-animation-clickTarget by target, then by data-animation-index, padding with empty
        // groups: indices 0 and 2 on target 'slide' give [[e0], [], [e2]].
        // PlayNextAnimationsForTarget advances a target's index modulo its group count, finishes
        // the group played before, then plays the new one. Trace with three 'slide' groups:
        // PlayTransitionEnd plays group 0, clicks play 1 and 2, and the next click wraps to 0 and
        // calls ShowNext instead. A shape target simply wraps and replays. With no 'slide' groups,
        // PlayTransitionEnd's call only sets noAnimationSlideClick, so the first user click
        // advances.
        write(") {\r\n" +
                "        RestoreAllEffects(prevAnimations);\r\n" +
                "        PlayNextAnimationsForTarget('slide');\r\n" +
                "    }\r\n" +
                "    \r\n" +
                "    SetThumbnailClickHandler();\r\n" +
                "}\r\n" +
                "\r\n" +
                "function ResetAnimationProperties() {\r\n" +
                "    $(\".slide\").css(\"z-index\", '');\r\n" +
                "    $(\".slide-content\").css('transform', '');\r\n" +
                "    $(\".slide-content\").css('position', '');\r\n" +
                "    $(\".slide-content\").css('top', '');\r\n" +
                "}\r\n" +
                "\r\n" +
                "function FillSlideShapeAnimations(slideId) {\r\n" +
                "    \r\n" +
                "    var slide = $(slideId);\r\n" +
                "    \r\n" +
                "    slide.children('[data-animation-type!=\"\"]').each(function(){ \r\n" +
                "        var clickTarget = $(this).attr(\"data-animation-clickTarget\");\r\n" +
                "        if (clickTarget != null) {\r\n" +
                "            if (animations[clickTarget] == null) {\r\n" +
                "                animations[clickTarget] = [];\r\n" +
                "                shapeAnimationsIndices[clickTarget] = -1;\r\n" +
                "            }\r\n" +
                "            \r\n" +
                "            while (animations[clickTarget].length <= parseInt($(this).attr(\"data-animation-index\")))\r\n" +
                "                animations[clickTarget].push([]);\r\n" +
                "            \r\n" +
                "            animations[clickTarget][$(this).attr(\"data-animation-index\")].push(GetAnimationEffect($(this).attr(\"data-animation-type\"), $(this).attr(\"data-animation-subtype\"), slideId + ' > #' + this.id, $(this).attr(\"data-animation-duration\"), $(this).attr(\"data-animation-delay\"), $(this).attr(\"data-animation-extra\")));\r\n" +
                "        }\r\n" +
                "    });\r\n" +
                "}\r\n" +
                "\r\n" +
                "function GetSlideAnimatedShapesId(slideId) {\r\n" +
                "    var slide = $(slideId);\r\n" +
                "    \r\n" +
                "    var animatedShapesId = [];\r\n" +
                "    slide.children('[data-animation-type!=\"\"]').each(function(){ animatedShapesId.push('#' + this.id); });\r\n" +
                "    return animatedShapesId;\r\n" +
                "}\r\n" +
                "\r\n" +
                "function CreateAnimationEffects(animatedShapesId) {\r\n" +
                "    \r\n" +
                "    var result = [];\r\n" +
                "    for (var i = 0; i < animatedShapesId.length; i++) {\r\n" +
                "        result.push(GetAnimationEffect($(animatedShapesId[i]).data(\"animation-type\"), $(animatedShapesId[i]).data(\"animation-subtype\"),animatedShapesId[i], $(animatedShapesId[i]).data(\"animation-duration\"), $(animatedShapesId[i]).data(\"animation-delay\"), $(animatedShapesId[i]).data(\"animation-extra\")));\r\n" +
                "    }\r\n" +
                "    \r\n" +
                "    return result;\r\n" +
                "}\r\n" +
                "\r\n" +
                "function PauseAllEffects(animations) {\r\n" +
                "    for (var targetShape in animations) {\r\n" +
                "        for(var i = 0; i < animations[targetShape].length; i++) {\r\n" +
                "            PauseEffectsTimeline(animations[targetShape][i]);\r\n" +
                "        }\r\n" +
                "    }\r\n" +
                "}\r\n" +
                "\r\n" +
                "function RestoreAllEffects(animations) {\r\n" +
                "    for (var targetShape in animations) {\r\n" +
                "        for(var i = 0; i < animations[targetShape].length; i++) {\r\n" +
                "            RestoreEffectsTimeline(animations[targetShape][i]);\r\n" +
                "        }\r\n" +
                "    }\r\n" +
                "}\r\n" +
                "\r\n" +
                "function ResetAnimationIndicies() {\r\n" +
                "    for (var targetShape in shapeAnimationsIndices)\r\n" +
                "        shapeAnimationsIndices[targetShape] = -1;\r\n" +
                "}\r\n" +
                "\r\n" +
                "function PrepareAllEffects(animations) {\r\n" +
                "    for (var targetShape in animations) {\r\n" +
                "        for(var i = 0; i < animations[targetShape].length; i++) {\r\n" +
                "            PrepareEffectsTimeline(animations[targetShape][i]);\r\n" +
                "        }\r\n" +
                "    }\r\n" +
                "}\r\n" +
                "\r\n" +
                "function PlayNextAnimationsForTarget(target) {\r\n" +
                "    \r\n" +
                "    if (animations[target] != null) {\r\n" +
                "    \r\n" +
                "        var index = shapeAnimationsIndices[target];\r\n" +
                "        index++;\r\n" +
                "        index = index % animations[target].length;\r\n" +
                "        \r\n" +
                "        \r\n" +
                "        if (target == 'slide' && index == 0 && shapeAnimationsIndices[target] != -1) {\r\n" +
                "            ShowNext();\r\n" +
                "            return;\r\n" +
                "        }\r\n" +
                "            \r\n" +
                "        if (shapeAnimationsIndices[target] != -1) {\r\n" +
                "            if (index > 0) {\r\n" +
                "                RestartEffectsTimeline(animations[target][index - 1]);\r\n" +
                "                PauseEffectsTimeline(animations[target][index - 1]);\r\n" +
                "                FinishEffectsTimeline(animations[target][index - 1]);\r\n" +
                "            }\r\n" +
                "            else {\r\n" +
                "                RestartEffectsTimeline(animations[target][animations[target].length - 1]);\r\n" +
                "                PauseEffectsTimeline(animations[target][animations[target].length - 1]);\r\n" +
                "                FinishEffectsTimeline(animations[target][animations[target].length - 1]);\r\n" +
                "            }\r\n" +
                "        }\r\n" +
                "        \r\n" +
                "        shapeAnimationsIndices[target] = index;\r\n" +
                "        \r\n" +
                "        PlayEffectsTimeline(animations[target][index]);\r\n" +
                "    }\r\n" +
                "    else if (target == 'slide')\r\n" +
                "    {\r\n" +
                "        if (!noAnimationSlideClick)\r\n" +
                "            noAnimationSlideClick = true;\r\n" +
                "        else\r\n" +
                "            ShowNext();\r\n" +
                "    }\r\n" +
                "}\r\n" +
                "\r\n" +
                "function PrepareEffectsTimeline(effectsCollection) {\r\n" +
                "    if (effectsCollection != null)\r\n" +
                "        for (var i = 0; i < effectsCollection.length; i++)\r\n" +
                "            effectsCollection[i].Prepare();\r\n" +
                "}\r\n" +
                "\r\n" +
                "function PauseEffectsTimeline(effectsCollection) {\r\n" +
                "    if (effectsCollection != null)\r\n" +
                "        for (var i = 0; i < effectsCollection.length; i++)\r\n" +
                "            effectsCollection[i].Pause();\r\n" +
                "}\r\n" +
                "\r\n" +
                "function RestartEffectsTimeline(effectsCollection) {\r\n" +
                "    if (effectsCollection != null)\r\n" +
                "        for (var i = 0; i < effectsCollection.length; i++)\r\n" +
                "            effectsCollection[i].Restart();\r\n" +
                "}\r\n" +
                "\r\n" +
                "function PlayEffectsTimeline(effectsCollection) {\r\n" +
                "    if (effectsCollection != null)\r\n" +
                "        for (var i = 0; i < effectsCollection.length; i++)\r\n" +
                "            effectsCollection[i].Play();\r\n" +
                "}\r\n" +
                "\r\n" +
                "function RestoreEffectsTimeline(effectsCollection) {\r\n" +
                "    if (effectsCollection != null)\r\n" +
                "        for (var i = 0; i < effectsCollection.length; i++) {\r\n" +
                "            effectsCollection[i].Restore();\r\n" +
                "        }\r\n" +
                "}\r\n" +
                "\r\n" +
                "function FinishEffectsTimeline(effectsCollection) {\r\n" +
                "    if (effectsCollection != null)\r\n" +
                "        for (var i = 0; i < effectsCollection.length; i++) {\r\n" +
                "            effectsCollection[i].Finish();\r\n" +
                "        }\r\n" +
                "}\r\n" +
                "\r\n" +
                "function Fade(slideId, prevSlideId) {\r\n" +
                "    if(prevSlideId) {\r\n" +
                "        StackSlides(slideId, prevSlideId);\r\n" +
                "    }\r\n" +
                "    \r\n" +
                "    var duration = GetDuration(slideId); \r\n" +
                "    $(slideId).fadeIn(duration).promise().done(function(){\r\n" +
                "        $(prevSlideId).hide();\r\n" +
                "        PlayTransitionEnd();\r\n" +
                "    });\r\n" +
                "}\r\n" +
                "\r\n" +
                "function PushPan(slideId, prevSlideId, transitionType) {\r\n" +
                "    \r\n" +
                "    var duration = GetDuration(slideId);\r\n" +
                "    var direction = $(slideId).data(\"transitionDirection\");\r\n" +
                "    \r\n" +
                "    var translateX = 0;\r\n" +
                "    var translateY = 0;\r\n" +
                "    \r\n" +
                "    switch (direction) {\r\n" +
                "        case 'Right':\r\n" +
                "            translateX = -frameWidth;\r\n" +
                "            break;\r\n" +
                "        case 'Left':\r\n" +
                "            translateX = frameWidth;\r\n" +
                "            break;\r\n" +
                "        case 'Down':\r\n" +
                "            translateY = -frameHeight;\r\n" +
                "            break;\r\n" +
                "        case 'Up':\r\n" +
                "            translateY = frameHeight;\r\n" +
                "            break;\r\n" +
                "        default:\r\n" +
                "            alert(direction);\r\n" +
                "            break;\r\n" +
                "    }\r\n" +
                "    \r\n" +
                "    $(slideId).show();\r\n" +
                "        \r\n" +
                "    if (transitionType == 'Pan')\r\n" +
                "        $(slideId).css('opacity', '0');\r\n" +
                "    $(slideId).css('transform', 'translateX(' + translateX + 'px) translateY(' + translateY + 'px)');\r\n" +
                "    StackSlides(slideId, prevSlideId);\r\n" +
                "    \r\n" +
                "    var timeline_old = anime.timeline({\r\n" +
                "        targets: prevSlideId,\r\n" +
                "        autoplay: false,\r\n" +
                "        easing: 'linear',\r\n" +
                "        complete: function(anim) {\r\n" +
                "            \r\n" +
                "            $(slideId).css('transform', '');\r\n" +
                "            $(slideId).css('opacity', '1');\r\n" +
                "            $(prevSlideId).css('transform', '');\r\n" +
                "            $(prevSlideId).css('opacity', '1');\r\n" +
                "            $(prevSlideId).hide();\r\n" +
                "            PlayTransitionEnd();\r\n" +
                "        }\r\n" +
                "    });\r\n" +
                "    \r\n" +
                "    var timeline_new = anime.timeline({\r\n" +
                "        targets: slideId,\r\n" +
                "        autoplay: false,\r\n" +
                "        easing: 'linear',\r\n" +
                "    });\r\n" +
                "    \r\n" +
                "    timeline_old.add({\r\n" +
                "        duration: duration,\r\n" +
                "        translateX: -translateX,\r\n" +
                "        translateY: -translateY,\r\n" +
                "        opacity: transitionType == 'Pan' ? 0 : 1,\r\n" +
                "    });\r\n" +
                "    \r\n" +
                "    timeline_new.add({\r\n" +
                "        duration: duration,\r\n" +
                "        translateX: 0,\r\n" +
                "        translateY: 0,\r\n" +
                "        opacity: 1,\r\n" +
                "    });\r\n" +
                "    \r\n" +
                "    timeline_old.play();\r\n" +
                "    timeline_new.play();\r\n" +
                "}\r\n" +
                "\r\n" +
                "function Pull(slideId, prevSlideId) {    \r\n" +
                "\r\n" +
                "    var duration = GetDuration(slideId);\r\n" +
                "    var direction = $(slideId).data(\"transitionDirection\");\r\n" +
                "    \r\n" +
                "    var translateX = 0;\r\n" +
                "    var translateY = 0;\r\n" +
                "    \r\n" +
                "    switch (direction) {\r\n" +
                "        case 'Right':\r\n" +
                "            translateX = frameWidth;\r\n" +
                "            break;\r\n" +
                "        case 'Left':\r\n" +
                "            translateX = -frameWidth;\r\n" +
                "            break;\r\n" +
                "        case 'Down':\r\n" +
                "            translateY = frameHeight;\r\n" +
                "            break;\r\n" +
                "        case 'Up':\r\n" +
                "            translateY = -frameHeight;\r\n" +
                "            break;\r\n" +
                "        case 'LeftDown':\r\n" +
                "            translateX = -frameWidth;\r\n" +
                "            translateY = frameHeight;\r\n" +
                "            break;\r\n" +
                "        case 'LeftUp':\r\n" +
                "            translateX = -frameWidth;\r\n" +
                "            translateY = -frameHeight;\r\n" +
                "            break;\r\n" +
                "        case 'RightDown':\r\n" +
                "            translateX = frameWidth;\r\n" +
                "            translateY = frameHeight;\r\n" +
                "            break;\r\n" +
                "        case 'RightUp':\r\n" +
                "            translateX = frameWidth;\r\n" +
                "            translateY = -frameHeight;\r\n" +
                "            break;\r\n" +
                "        default:\r\n" +
                "            alert(direction);\r\n" +
                "            break;\r\n" +
                "    }\r\n" +
                "    \r\n" +
                "    $(slideId).show();\r\n" +
                "    StackSlides(prevSlideId, slideId);\r\n" +
                "    \r\n" +
                "    var timeline_old = anime.timeline({\r\n" +
                "        targets: prevSlideId,\r\n" +
                "        autoplay: false,\r\n" +
                "        easing: 'linear',\r\n" +
                "        complete: function(anim) {\r\n" +
                "            \r\n" +
                "            $(prevSlideId).css('transform', '');\r\n" +
                "            StackSlides(slideId, prevSlideId);\r\n" +
                "            $(prevSlideId).hide();\r\n" +
                "            PlayTransitionEnd();\r\n" +
                "        }\r\n" +
                "    });\r\n" +
                "    \r\n" +
                "    timeline_old.add({\r\n" +
                "        duration: duration,\r\n" +
                "        translateX: translateX,\r\n" +
                "        translateY: translateY,\r\n" +
                "    });\r\n" +
                "    \r\n" +
                "    timeline_old.play();\r\n" +
                "}\r\n" +
                "\r\n" +
                "function Cover(slideId, prevSlideId) {    \r\n" +
                "\r\n" +
                "    var duration = GetDuration(slideId);\r\n" +
                "    var direction = $(slideId).data(\"transitionDirection\");\r\n" +
                "    \r\n" +
                "    var translateX = 0;\r\n" +
                "    var translateY = 0;\r\n" +
                "    \r\n" +
                "    switch (direction) {\r\n" +
                "        case 'Right':\r\n" +
                "            translateX = -frameWidth;\r\n" +
                "            break;\r\n" +
                "        case 'Left':\r\n" +
                "            translateX = frameWidth;\r\n" +
                "            break;\r\n" +
                "        case 'Down':\r\n" +
                "            translateY = -frameHeight;\r\n" +
                "            break;\r\n" +
                "        case 'Up':\r\n" +
                "            translateY = frameHeight;\r\n" +
                "            break;\r\n" +
                "        case 'LeftDown':\r\n" +
                "            translateX = frameWidth;\r\n" +
                "            translateY = -frameHeight;\r\n" +
                "            break;\r\n" +
                "        case 'LeftUp':\r\n" +
                "            translateX = frameWidth;\r\n" +
                "            translateY = frameHeight;\r\n" +
                "            break;\r\n" +
                "        case 'RightDown':\r\n" +
                "            translateX = -frameWidth;\r\n" +
                "            translateY = -frameHeight;\r\n" +
                "            break;\r\n" +
                "        case 'RightUp':\r\n" +
                "            translateX = -frameWidth;\r\n" +
                "            translateY = frameHeight;\r\n" +
                "            break;\r\n" +
                "        default:\r\n" +
                "            alert(direction);\r\n" +
                "            break;\r\n" +
                "    }\r\n" +
                "    \r\n" +
                "    StackSlides(prevSlideId, slideId);\r\n" +
                "    $(slideId).show();\r\n" +
                "    $(slideId).css('transform', 'translateX(' + translateX + 'px) translateY(' + translateY + 'px)');\r\n" +
                "    StackSlides(slideId, prevSlideId);\r\n" +
                "    \r\n" +
                "    var timeline_new = anime.timeline({\r\n" +
                "        targets: slideId,\r\n" +
                "        autoplay: false,\r\n" +
                "        easing: 'linear',\r\n" +
                "        complete: function(anim) {\r\n" +
                "            \r\n" +
                "            $(slideId).css('transform', '');\r\n" +
                "            StackSlides(slideId, prevSlideId);\r\n" +
                "            $(prevSlideId).hide();\r\n" +
                "            PlayTransitionEnd();\r\n" +
                "        }\r\n" +
                "    });\r\n" +
                "    \r\n" +
                "    timeline_new.add({\r\n" +
                "        duration: duration,\r\n" +
                "        translateX: 0,\r\n" +
                "        translateY: 0,\r\n" +
                "    });\r\n" +
                "    \r\n" +
                "    timeline_new.play();\r\n" +
                "}\r\n" +
                "\r\n" +
                "function RandomBar(slideId, prevSlideId) {\r\n" +
                "\r\n" +
                "    var duration = GetDuration(slideId);\r\n" +
                "    var direction = $(slideId).data(\"transitionDirection\");\r\n" +
                "    \r\n" +
                "    \r\n" +
                "    var bars = GenerateBars(direction == 'Vertical', frameWidth, frameHeight, 5, 70, 1);\r\n" +
                "    ShuffleArray(bars);\r\n" +
                "\r\n" +
                "    $(slideId).css('opacity', '0.0');\r\n" +
                "    $(slideId).show();\r\n" +
                "\r\n" +
                "    StackSlides(slideId, prevSlideId);\r\n" +
                "    \r\n" +
                "    $(slideId).css('clip-path', 'url(#effectsclip)');\r\n" +
                "    \r\n" +
                "    var timeline = anime.timeline({\r\n" +
                "        targets: slideId,\r\n" +
                "        autoplay: false,\r\n" +
                "        complete: function(anim) {\r\n" +
                "            $('#effectsclip').empty();\r\n" +
                "            $('#svgdiv').html($('#svgdiv').html());\r\n" +
                "            $(slideId).css('clip-path', '');\r\n" +
                "            $(prevSlideId).hide();\r\n" +
                "            PlayTransitionEnd();\r\n" +
                "        }\r\n" +
                "    });\r\n" +
                "      \r\n" +
                "    \r\n" +
                "    var finalBarsStartIndex = timeline.id;\r\n" +
                "    var i, j, k;\r\n" +
                "    var bigSteps = 1;\r\n" +
                "    var curStepBegin = 0;\r\n" +
                "    var eachStepLengh = Math.floor(bars.length / Math.max(bigSteps - 1, 1));\r\n" +
                "    \r\n" +
                "    var bigStepOpacityBase, curMinOpacity, curMaxOpacity;\r\n" +
                "    var curStepLength, curStepBars, maxBarLength;\r\n" +
                "    \r\n" +
                "    var finalBars = [];\r\n" +
                "    \r\n" +
                "    for (i = 0; i < bigSteps; i++) {\r\n" +
                "        \r\n" +
                "        bigStepOpacityBase = (1 / bigSteps) * i;\r\n" +
                "                \r\n" +
                "        curStepLength = (i < bigSteps - 1) ? eachStepLengh : bars.length - curStepBegin;\r\n" +
                "        curStepBars = bars.slice(curStepBegin, curStepBegin + curStepLength);\r\n" +
                "        maxBarLength = Math.max.apply(Math, $.map(curStepBars, function (el) { return el.length }));\r\n" +
                "        \r\n" +
                "        for (j = 0; j < maxBarLength; j++) {\r\n" +
                "            \r\n" +
                "            var microStepBars = []\r\n" +
                "            \r\n" +
                "            for(k = 0; k < curStepBars.length; k++) {\r\n" +
                "                if (j < curStepBars[k].length)\r\n" +
                "                    microStepBars.push(curStepBars[k][j]);\r\n" +
                "            }\r\n" +
                "            \r\n" +
                "            finalBars.push(microStepBars);\r\n" +
                "            \r\n" +
                "            curMinOpacity = bigStepOpacityBase + (1 / bigSteps / maxBarLength) * j;\r\n" +
                "            curMaxOpacity = bigStepOpacityBase + (1 / bigSteps / maxBarLength) * (j + 1);\r\n" +
                "            \r\n" +
                "            timeline.add({\r\n" +
                "                duration: duration / bigSteps / maxBarLength,\r\n" +
                "                opacity: [curMinOpacity, curMaxOpacity],\r\n" +
                "                easing: 'linear',\r\n" +
                "                complete: function(anim) {\r\n" +
                "                    \r\n" +
                "                    var ii = anim.id - finalBarsStartIndex - 1;\r\n" +
                "                    var jj;\r\n" +
                "                    for (jj = 0; jj < finalBars[ii].length; jj++)\r\n" +
                "                        $('#effectsclip').append(finalBars[ii][jj]);                    \r\n" +
                "                    $('#svgdiv').html($('#svgdiv').html());\r\n" +
                "                    \r\n" +
                "                }\r\n" +
                "            });\r\n" +
                "        }\r\n" +
                "        \r\n" +
                "        curStepBegin");
        // These pieces assemble 'curStepBegin += eachStepLengh;'. RandomBar reveals the new slide
        // through 1-pixel lines of randomly sized bars, each bar filling from its centre outward.
        // With bigSteps fixed at 1, eachStepLengh equals bars.length and one pass covers every
        // bar: one segment per line position j carries the j-th line of every bar long enough, and
        // its completion finds that list at anim.id minus the timeline's id minus 1, relying on
        // each added segment getting the id after the previous one. Opacity rises from j / L to (j
        // + 1) / L, L being the longest bar.
        write(" +=");
        // When the RandomBar timeline completes, the clip is emptied, the SVG container re-parsed,
        // the clip-path removed and the old slide hidden before PlayTransitionEnd. Flash puts the
        // #flash layer in front of the old slide; its first 300 ms segment animates no property,
        // and that segment's completion shows the new slide at opacity 0.4 with saturate 2,
        // brightness 3 and contrast 1.5 on the front z-index level. The remaining 100 segments
        // share duration - 300 ms, so Medium (700) gives 4 ms per segment and Fast (400) gives 1
        // ms.
        write(" eachStepLengh;\r\n" +
                "    }\r\n" +
                "    \r\n" +
                "    timeline.play();\r\n" +
                "}\r\n" +
                "\r\n" +
                "function Flash(slideId, prevSlideId) {\r\n" +
                "    \r\n" +
                "    var duration = GetDuration(slideId);\r\n" +
                "    \r\n" +
                "    $('#flash').show();\r\n" +
                "    StackSlides('#flash', prevSlideId);\r\n" +
                "    \r\n" +
                "    \r\n" +
                "    var timeline = anime.timeline({\r\n" +
                "        targets: slideId,\r\n" +
                "        autoplay: false,\r\n" +
                "        complete: function(anim) {\r\n" +
                "            \r\n" +
                "            $('#flash').hide();\r\n" +
                "            $(prevSlideId).hide();\r\n" +
                "            PlayTransitionEnd();\r\n" +
                "        }\r\n" +
                "    });\r\n" +
                "    \r\n" +
                "    var flashDuration = 300;\r\n" +
                "    var stepsCount = 100;\r\n" +
                "    \r\n" +
                "    var saturate = 2;\r\n" +
                "    var brightness = 3;\r\n" +
                "    var opacity = 0.4\r\n" +
                "    var contrast = 1.5;\r\n" +
                "    \r\n" +
                "    var durationStep = (duration - flashDuration) / stepsCount;\r\n" +
                "    var saturateStep = (saturate - 1) / stepsCount;\r\n" +
                "    var brightnessStep = (brightness - 1) / stepsCount;\r\n" +
                "    var contrastStep = (contrast - 1) / stepsCount;\r\n" +
                "    var opacityStep = (1 - opacity) / stepsCount\r\n" +
                "    \r\n" +
                "    timeline.add({\r\n" +
                "        duration: flashDuration,\r\n" +
                "        complete: function(anim) {\r\n" +
                "            \r\n" +
                "            $(slideId).css('opacity', opacity);\r\n" +
                "            $(slideId).css('filter', 'saturate(' + saturate + ') brightness(' + brightness + ') contrast(' + contrast + ')');\r\n" +
                "            $(slideId).show();\r\n" +
                "            StackSlides(slideId, prevSlideId);\r\n" +
                "        }\r\n" +
                "    });\r\n" +
                "    \r\n" +
                "    for(var i = 0; i < stepsCount; i++) {\r\n" +
                "        \r\n" +
                "        saturate");
        // Each loop pass moves the filter values one hundredth of the way back to neutral before
        // adding its segment, so every segment animates toward the values of that pass; saturate
        // falls by 0.01 from 2 and reaches 1 after 100 passes, up to floating-point rounding.
        write(" -=");
        write(" saturateStep;\r\n        brightness");
        // brightness falls by 0.02 per pass, twice saturate's step, because it starts at 3 rather
        // than 2 and still has to land on 1 after the same 100 passes; the emitted statement is
        // 'brightness -= brightnessStep;'.
        write(" -=");
        write(" brightnessStep;\r\n        contrast");
        write(" -=");
        write(" contrastStep;\r\n        opacity");
        // opacity is the only value that rises: from 0.4 by 0.006 per pass to 1, so the last
        // segment leaves the new slide fully opaque with neutral filters just before complete
        // hides #flash and the old slide.
        write(" +=");
        // In CubeBoxRotateOrbit, Right and Down set oppositeDir to -1; Left and Right pick a
        // horizontal move, anything else a vertical one. Worked for Cube going Left on a 960-px
        // frame: the new slide starts at translateX 1230, rotateY 82° and translateZ -1000 under
        // perspective 3500 and eases to 0, while the old one travels to translateX -1480, rotateY
        // -82° and translateZ -1000. Box and Orbit use perspective 3000 with depth -2050 (-1900
        // vertically) and mirrored offsets. Cube and Box also show #blackboard behind the old
        // slide; both timelines run together.
        write(" opacityStep;\r\n" +
                "        \r\n" +
                "        timeline.add({\r\n" +
                "            duration: durationStep,\r\n" +
                "            opacity: opacity,\r\n" +
                "            filter: 'saturate(' + saturate + ') brightness(' + brightness + ') contrast(' + contrast + ')'\r\n" +
                "        });\r\n" +
                "    }\r\n" +
                "    \r\n" +
                "    timeline.play();\r\n" +
                "}\r\n" +
                "\r\n" +
                "function CubeBoxRotateOrbit(slideId, prevSlideId, transitionType) {\r\n" +
                "    \r\n" +
                "    var duration = GetDuration(slideId);\r\n" +
                "    var direction = $(slideId).data(\"transitionDirection\");\r\n" +
                "    \r\n" +
                "    if (transitionType == 'Cube' || transitionType == 'Box') {\r\n" +
                "        $('#blackboard').show();\r\n" +
                "        StackSlides(prevSlideId, '#blackboard');\r\n" +
                "    }\r\n" +
                "    StackSlides(prevSlideId, slideId);\r\n" +
                "    $(slideId).show();\r\n" +
                "    \r\n" +
                "    var timeline_old = anime.timeline({\r\n" +
                "        targets: prevSlideId,\r\n" +
                "        autoplay: false,\r\n" +
                "        easing: 'linear',\r\n" +
                "        complete: function(anim) {\r\n" +
                "            \r\n" +
                "            $(slideId).css('transform', '');\r\n" +
                "            $(prevSlideId).css('transform', '');\r\n" +
                "            $(prevSlideId).hide();\r\n" +
                "            $('#blackboard').hide();\r\n" +
                "            PlayTransitionEnd();\r\n" +
                "        }\r\n" +
                "    });\r\n" +
                "    \r\n" +
                "    var timeline_new = anime.timeline({\r\n" +
                "        targets: slideId,\r\n" +
                "        autoplay: false,\r\n" +
                "        easing: 'linear',\r\n" +
                "    });\r\n" +
                "    \r\n" +
                "    \r\n" +
                "    var perspectiveVal = 3500;\r\n" +
                "    var translateZVal = -1000;\r\n" +
                "    var translateXVal = 0;\r\n" +
                "    var translateXValNew = 0;\r\n" +
                "    var rotateYVal = 0;\r\n" +
                "    var translateYVal = 0;\r\n" +
                "    var translateYValNew = 0;\r\n" +
                "    var rotateXVal = 0;\r\n" +
                "    var oppositeDir = (direction == 'Right' || direction == 'Down') ? -1 : 1;\r\n" +
                "    \r\n" +
                "    if (transitionType == 'Cube' || transitionType == 'Rotate') {\r\n" +
                "        if (direction == 'Left' || direction == 'Right') {\r\n" +
                "            translateXVal = oppositeDir * (frameWidth / 2 + 1000);\r\n" +
                "            translateXValNew = translateXVal - oppositeDir * 250;\r\n" +
                "            rotateYVal = oppositeDir * 82;\r\n" +
                "        }\r\n" +
                "        else {\r\n" +
                "            translateYVal = oppositeDir * (frameHeight / 2 + 1000);\r\n" +
                "            translateYValNew = translateYVal - oppositeDir * 550;\r\n" +
                "            rotateXVal = oppositeDir * (-85);\r\n" +
                "        }\r\n" +
                "    }\r\n" +
                "    else {\r\n" +
                "        perspectiveVal = 3000;\r\n" +
                "        translateZVal = -2050;\r\n" +
                "        \r\n" +
                "        if (direction == 'Left' || direction == 'Right') {\r\n" +
                "            translateXVal = oppositeDir * (frameWidth / 2 - 1500);\r\n" +
                "            translateXValNew = translateXVal + oppositeDir * 250;\r\n" +
                "            rotateYVal = oppositeDir * (-98);\r\n" +
                "        }\r\n" +
                "        else {\r\n" +
                "            translateZVal = -1900;\r\n" +
                "            translateYVal = oppositeDir * (frameHeight / 2 - 1500);\r\n" +
                "            translateYValNew = translateYVal + oppositeDir * 550;\r\n" +
                "            rotateXVal = oppositeDir * (95);\r\n" +
                "        }\r\n" +
                "    }\r\n" +
                "    \r\n" +
                "    $(prevSlideId).css('transform', 'perspective(' + perspectiveVal + 'px)');\r\n" +
                "    $(slideId).css('transform', 'perspective(' + perspectiveVal + 'px) translateX(' + translateXValNew + 'px) translateY(' + translateYValNew + 'px) rotateX(' + rotateXVal + 'deg) rotateY(' + rotateYVal + 'deg) translateZ(' + (translateZVal) + 'px)');\r\n" +
                "    \r\n" +
                "    timeline_old.add({\r\n" +
                "        duration: duration,\r\n" +
                "        translateX: [0, -translateXVal],\r\n" +
                "        translateY: [0, -translateYVal],\r\n" +
                "        rotateX: -rotateXVal,\r\n" +
                "        rotateY: -rotateYVal,\r\n" +
                "        translateZ: translateZVal,\r\n" +
                "    });    \r\n" +
                "        \r\n" +
                "    timeline_new.add({\r\n" +
                "        duration: duration,\r\n" +
                "        translateX: 0,\r\n" +
                "        rotateY: 0,\r\n" +
                "        translateY: 0,\r\n" +
                "        rotateX: 0,\r\n" +
                "        translateZ: 0\r\n" +
                "    });\r\n" +
                "    \r\n" +
                "    timeline_old.play();\r\n" +
                "    timeline_new.play();\r\n" +
                "}\r\n" +
                "\r\n" +
                "function GalleryConveyor(slideId, prevSlideId, transitionType) {\r\n" +
                "    \r\n" +
                "    var duration = GetDuration(slideId);\r\n" +
                "    var direction = $(slideId).data(\"transitionDirection\");\r\n" +
                "    \r\n" +
                "    if (transitionType == 'Gallery') {\r\n" +
                "        $('#blackboard').show();\r\n" +
                "        StackSlides(prevSlideId, '#blackboard');\r\n" +
                "    }\r\n" +
                "    StackSlides(prevSlideId, slideId);\r\n" +
                "    $(slideId).show();\r\n" +
                "    \r\n" +
                "    var timeline_old = anime.timeline({\r\n" +
                "        targets: prevSlideId,\r\n" +
                "        autoplay: false,\r\n" +
                "        easing: 'easeInOutCirc',\r\n" +
                "        complete: function(anim) {\r\n" +
                "            \r\n" +
                "            $(slideId).css('transform', '');\r\n" +
                "            $(prevSlideId).css('transform', '');\r\n" +
                "            $(prevSlideId).hide();\r\n" +
                "            $('#blackboard').hide();\r\n" +
                "            PlayTransitionEnd();\r\n" +
                "        }\r\n" +
                "    });\r\n" +
                "    \r\n" +
                "    var timeline_new = anime.timeline({\r\n" +
                "        targets: slideId,\r\n" +
                "        autoplay: false,\r\n" +
                "        easing: 'easeInOutCirc',\r\n" +
                "    });\r\n" +
                "    \r\n" +
                "    \r\n" +
                "    var perspectiveVal = 3500;\r\n" +
                "    var translateZVal = -400;\r\n" +
                "    \r\n" +
                "    var oppositeDir = (direction == 'Right') ? -1 : 1;\r\n" +
                "    var translateZValFix = 40;\r\n" +
                "    \r\n" +
                "    var translateXVal = oppositeDir * 100;\r\n" +
                "    var translateXValNew = oppositeDir * (frameWidth + translateZValFix);\r\n" +
                "    var rotateYVal = oppositeDir * 30;\r\n" +
                "    \r\n" +
                "    $(prevSlideId).css('transform', 'perspective(' + perspectiveVal + 'px)');\r\n" +
                "    $(slideId).css('transform', 'perspective(' + perspectiveVal + 'px) translateX(' + translateXValNew + 'px) translateZ(' + translateZValFix + 'px) rotateY(' + (-rotateYVal) + 'deg)');\r\n" +
                "    \r\n" +
                "    timeline_old.add({\r\n" +
                "        duration: duration / 3,\r\n" +
                "        translateX: -translateXVal,\r\n" +
                "        rotateY: -rotateYVal,\r\n" +
                "        translateZ: translateZVal,\r\n" +
                "    });\r\n" +
                "    \r\n" +
                "    timeline_old.add({\r\n" +
                "        duration: duration / 3,\r\n" +
                "        translateX: oppositeDir * (-frameWidth) * 1.5,\r\n" +
                "        translateZ: translateZVal * 3.05,\r\n" +
                "    });\r\n" +
                "    \r\n" +
                "    timeline_old.add({\r\n" +
                "        duration: duration / 3,\r\n" +
                "        translateX: oppositeDir * (-frameWidth),\r\n" +
                "        rotateY: 0,\r\n" +
                "        translateZ: 0,\r\n" +
                "    });\r\n" +
                "    \r\n" +
                "    timeline_new.add({\r\n" +
                "        duration: duration / 3, // empty action\r\n" +
                "    });\r\n" +
                "    \r\n" +
                "    timeline_new.add({\r\n" +
                "        duration: duration / 3,\r\n" +
                "        translateX: translateXVal - oppositeDir * translateZValFix,\r\n" +
                "        translateZ: translateZVal * 1.55,\r\n" +
                "    });\r\n" +
                "    \r\n" +
                "    timeline_new.add({\r\n" +
                "        duration: duration / 3,\r\n" +
                "        translateX: 0,\r\n" +
                "        rotateY: 0,\r\n" +
                "        translateZ: 0,\r\n" +
                "    });\r\n" +
                "    \r\n" +
                "    timeline_old.play();\r\n" +
                "    timeline_new.play();\r\n" +
                "}\r\n" +
                "\r\n" +
                "function Flip(slideId, prevSlideId,) {\r\n" +
                "    \r\n" +
                "    var duration = GetDuration(slideId);\r\n" +
                "    var direction = $(slideId).data(\"transitionDirection\");\r\n" +
                "    \r\n" +
                "    $('#blackboard').show();\r\n" +
                "    StackSlides(prevSlideId, '#blackboard');\r\n" +
                "    StackSlides(prevSlideId, slideId);\r\n" +
                "    $(slideId).show();\r\n" +
                "    \r\n" +
                "    var timeline_old = anime.timeline({\r\n" +
                "        targets: prevSlideId,\r\n" +
                "        autoplay: false,\r\n" +
                "        easing: 'linear',\r\n" +
                "        complete: function(anim) {\r\n" +
                "            timeline_new.play();\r\n" +
                "        }\r\n" +
                "    });\r\n" +
                "    \r\n" +
                "    var timeline_new = anime.timeline({\r\n" +
                "        targets: slideId,\r\n" +
                "        autoplay: false,\r\n" +
                "        easing: 'linear',\r\n" +
                "        complete: function(anim) {\r\n" +
                "            \r\n" +
                "            $(slideId).css('transform', '');\r\n" +
                "            $(prevSlideId).css('transform', '');\r\n" +
                "            $(prevSlideId).hide();\r\n" +
                "            $('#blackboard').hide();\r\n" +
                "            PlayTransitionEnd();\r\n" +
                "        }\r\n" +
                "    });\r\n" +
                "    \r\n" +
                "    \r\n" +
                "    var perspectiveVal = 3500;\r\n" +
                "    var oppositeDir = (direction == 'Left') ? -1 : 1;\r\n" +
                "    var rotateYVal = oppositeDir * 90;\r\n" +
                "    \r\n" +
                "    $(prevSlideId).css('transform', 'perspective(' + perspectiveVal + 'px)');\r\n" +
                "    $(slideId).css('transform', 'perspective(' + perspectiveVal + 'px) rotateY(' + (-rotateYVal) + 'deg)');\r\n" +
                "    \r\n" +
                "    timeline_old.add({\r\n" +
                "        duration: duration / 2,\r\n" +
                "        rotateY: rotateYVal,\r\n" +
                "    });\r\n" +
                "    \r\n" +
                "    timeline_new.add({\r\n" +
                "        duration: duration / 2,\r\n" +
                "        rotateY: 0,\r\n" +
                "    });\r\n" +
                "\r\n" +
                "    timeline_old.play();\r\n" +
                "}\r\n" +
                "\r\n" +
                "function Dissolve(slideId, prevSlideId) {\r\n" +
                "    \r\n" +
                "    var duration = GetDuration(slideId);\r\n" +
                "    var stepsCount = 50;\r\n" +
                "    \r\n" +
                "    var tiles = GenerateDissolvePolygons(frameWidth, frameHeight, 54, 42);\r\n" +
                "    ShuffleArray(tiles);\r\n" +
                "    \r\n" +
                "    $(slideId).css('opacity', '0.0');\r\n" +
                "    $(slideId).show();\r\n" +
                "\r\n" +
                "    StackSlides(slideId, prevSlideId);\r\n" +
                "    \r\n" +
                "    $(slideId).css('clip-path', 'url(#effectsclip)');\r\n" +
                "    \r\n" +
                "    var timeline = anime.timeline({\r\n" +
                "        targets: slideId,\r\n" +
                "        autoplay: false,\r\n" +
                "        complete: function(anim) {\r\n" +
                "            $('#effectsclip').empty();\r\n" +
                "            $('#svgdiv').html($('#svgdiv').html());\r\n" +
                "            $(slideId).css('clip-path', '');\r\n" +
                "            $(prevSlideId).hide();\r\n" +
                "            PlayTransitionEnd();\r\n" +
                "        }\r\n" +
                "    });\r\n" +
                "\r\n" +
                "    var indexBase = timeline.id;\r\n" +
                "    var opacityStep, curOpacity;\r\n" +
                "    var tilesCount = Math.ceil(tiles.length / stepsCount);\r\n" +
                "    \r\n" +
                "    curOpacity = 0;\r\n" +
                "    opacityStep = (1 - curOpacity) / stepsCount;\r\n" +
                "    \r\n" +
                "    for (var i = 0; i < stepsCount; i++) {\r\n" +
                "        \r\n" +
                "        timeline.add({\r\n" +
                "            duration: duration / stepsCount,\r\n" +
                "            opacity: [curOpacity, curOpacity + opacityStep],\r\n" +
                "            easing: 'linear',\r\n" +
                "            complete: function(anim) {\r\n" +
                "                \r\n" +
                "                var j = anim.id - indexBase - 1;\r\n" +
                "                \r\n" +
                "                for (var k = tilesCount * j; k < tilesCount * (j + 1) && k < tiles.length; k++)\r\n" +
                "                    $('#effectsclip').append(tiles[k]);\r\n" +
                "                \r\n" +
                "                $('#svgdiv').html($('#svgdiv').html());\r\n" +
                "            }\r\n" +
                "        });\r\n" +
                "        \r\n" +
                "        curOpacity");
        // Dissolve reveals the new slide through a 54 × 42 grid of 2268 tiles, shuffled in place
        // in the cache, added over 50 steps while opacity climbs by 0.02 per step. tilesCount is
        // ceil(2268 / 50) = 46, so step j appends tiles 46j to 46j + 45, and the bound k <
        // tiles.length leaves the last step (j = 49) only the 14 tiles 2254 to 2267. These pieces
        // assemble 'curOpacity += opacityStep;', the start value of the next segment's opacity
        // range.
        write(" +=");
        // Wheel, Shape, Split and Wipe only build a polygon list and hand it to AnimatePolygons,
        // which shows the new slide at opacity 0.8 in front, clipped to #effectsclip, and adds one
        // segment per polygon: Split's 151 polygons at Medium give about 4.6 ms each and raise
        // opacity by about 0.0013 per step. Honeycomb doubles the duration and, on the first
        // slide, animates a clone of #blackboard as prevSlideId. Comb cuts the old slide into
        // eight clipped clones that slide apart, odd ones one way and even ones the other, by the
        // frame size plus 10 px.
        write(" opacityStep;\r\n" +
                "    }\r\n" +
                "    \r\n" +
                "    timeline.play();\r\n" +
                "}\r\n" +
                "\r\n" +
                "function FlythroughWarp(slideId, prevSlideId, transitionType) {\r\n" +
                "    \r\n" +
                "    var duration = GetDuration(slideId);\r\n" +
                "    var direction = $(slideId).data(\"transitionDirection\");\r\n" +
                "    var hasBounce = $(slideId).data(\"transitionExtra\") == 'HasBounce';\r\n" +
                "    var animeDirection = direction == 'In' ? 'normal' : 'reverse';\r\n" +
                "    \r\n" +
                "    if (transitionType == 'Warp' && direction == 'In') {\r\n" +
                "        $('#blackboard').show();\r\n" +
                "        StackSlides(prevSlideId, '#blackboard');\r\n" +
                "    }\r\n" +
                "    if (direction == 'In')\r\n" +
                "        StackSlides(prevSlideId, slideId);\r\n" +
                "    else\r\n" +
                "        StackSlides(slideId, prevSlideId);\r\n" +
                "    \r\n" +
                "    $(slideId).show();\r\n" +
                "    \r\n" +
                "    var timeline_outside = anime.timeline({\r\n" +
                "        targets: direction == 'In' ? prevSlideId : slideId,\r\n" +
                "        autoplay: false,\r\n" +
                "        easing: (direction == 'Out' && hasBounce) ? 'easeInBounce' : 'easeInOutExpo',\r\n" +
                "        direction: animeDirection,\r\n" +
                "        complete: function(anim) {\r\n" +
                "            \r\n" +
                "            $(slideId).css('transform', '');\r\n" +
                "            $(slideId).css('opacity', '1');\r\n" +
                "            $(prevSlideId).css('transform', '');\r\n" +
                "            $(prevSlideId).css('opacity', '1');\r\n" +
                "            $(prevSlideId).hide();\r\n" +
                "            $('#blackboard').hide();\r\n" +
                "            PlayTransitionEnd();\r\n" +
                "        }\r\n" +
                "    });\r\n" +
                "    \r\n" +
                "    var timeline_inside = anime.timeline({\r\n" +
                "        targets: direction == 'In' ? slideId: prevSlideId,\r\n" +
                "        autoplay: false,\r\n" +
                "        direction: animeDirection,\r\n" +
                "        easing: (direction == 'In' && hasBounce) ? 'easeOutBounce' : 'easeInOutExpo',\r\n" +
                "    });\r\n" +
                "    \r\n" +
                "    timeline_outside.add({\r\n" +
                "        duration: duration,\r\n" +
                "        scale: [1, 4],\r\n" +
                "        opacity: [1, 0],\r\n" +
                "    });    \r\n" +
                "        \r\n" +
                "    timeline_inside.add({\r\n" +
                "        duration: duration,\r\n" +
                "        scale: [0.5, 1],\r\n" +
                "    });\r\n" +
                "    \r\n" +
                "    timeline_outside.play();\r\n" +
                "    timeline_inside.play();\r\n" +
                "}\r\n" +
                "\r\n" +
                "function Switch(slideId, prevSlideId) {\r\n" +
                "    \r\n" +
                "    var duration = GetDuration(slideId);\r\n" +
                "    var direction = $(slideId).data(\"transitionDirection\");\r\n" +
                "    \r\n" +
                "    $('#blackboard').show();\r\n" +
                "    StackSlides(prevSlideId, '#blackboard');\r\n" +
                "    StackSlides(prevSlideId, slideId);\r\n" +
                "    \r\n" +
                "    var timeline_old = anime.timeline({\r\n" +
                "        targets: prevSlideId,\r\n" +
                "        autoplay: false,\r\n" +
                "        easing: 'linear',\r\n" +
                "        complete: function(anim) {\r\n" +
                "            \r\n" +
                "            $(slideId).css('transform', '');\r\n" +
                "            $(prevSlideId).css('transform', '');\r\n" +
                "            $(prevSlideId).hide();\r\n" +
                "            $('#blackboard').hide();\r\n" +
                "            PlayTransitionEnd();\r\n" +
                "        }\r\n" +
                "    });\r\n" +
                "    \r\n" +
                "    var timeline_new = anime.timeline({\r\n" +
                "        targets: slideId,\r\n" +
                "        autoplay: false,\r\n" +
                "        easing: 'linear',\r\n" +
                "    });\r\n" +
                "    \r\n" +
                "    \r\n" +
                "    var perspectiveVal = 3000;\r\n" +
                "    var translateZVal = -800;\r\n" +
                "    \r\n" +
                "    var oppositeDir = (direction == 'Right') ? -1 : 1;\r\n" +
                "    \r\n" +
                "    var translateXVal = oppositeDir * 100;\r\n" +
                "    var translateXValNew = translateXVal + oppositeDir * (-frameWidth / 2);\r\n" +
                "    var rotateYVal = oppositeDir * 40;\r\n" +
                "    \r\n" +
                "    $(prevSlideId).css('transform', 'perspective(' + perspectiveVal + 'px)');\r\n" +
                "    $(slideId).css('transform', 'perspective(' + perspectiveVal + 'px) translateX(' + (-translateXValNew / 2) + 'px) translateZ(' + (translateZVal / 2) + 'px) rotateY(' + (-rotateYVal / 2) + 'deg)');\r\n" +
                "    $(slideId).show();\r\n" +
                "    \r\n" +
                "    timeline_old.add({\r\n" +
                "        duration: duration / 2,\r\n" +
                "        translateX: [0, translateXVal],\r\n" +
                "        rotateY: [0, rotateYVal],\r\n" +
                "        translateZ: [0, translateZVal],\r\n" +
                "        complete: function(anim) {\r\n" +
                "            \r\n" +
                "            StackSlides(slideId, prevSlideId);\r\n" +
                "        }\r\n" +
                "    });\r\n" +
                "    \r\n" +
                "    timeline_old.add({\r\n" +
                "        duration: duration / 2,\r\n" +
                "        translateX: [translateXVal, translateXVal / 2],\r\n" +
                "        rotateY: [rotateYVal, rotateYVal / 2],\r\n" +
                "        translateZ: [translateZVal, translateZVal / 2],\r\n" +
                "    });\r\n" +
                "    \r\n" +
                "    \r\n" +
                "    timeline_new.add({\r\n" +
                "        duration: duration / 2,\r\n" +
                "        translateX: [-translateXValNew / 2, -translateXValNew],\r\n" +
                "        rotateY: [-rotateYVal / 2, -rotateYVal],\r\n" +
                "        translateZ: [translateZVal / 2, translateZVal],\r\n" +
                "    });\r\n" +
                "    \r\n" +
                "    \r\n" +
                "    timeline_new.add({\r\n" +
                "        duration: duration / 2,\r\n" +
                "        translateX: [-translateXValNew, 0],\r\n" +
                "        rotateY: [-rotateYVal, 0],\r\n" +
                "        translateZ: [translateZVal, 0]\r\n" +
                "    });\r\n" +
                "    \r\n" +
                "    timeline_old.play();\r\n" +
                "    timeline_new.play();\r\n" +
                "}\r\n" +
                "\r\n" +
                "function Reveal(slideId, prevSlideId) {\r\n" +
                "    \r\n" +
                "    var duration = GetDuration(slideId);\r\n" +
                "    var direction = $(slideId).data(\"transitionDirection\");\r\n" +
                "    var throughBlack = $(slideId).data(\"transitionExtra\") == 'ThroughBlack';\r\n" +
                "    \r\n" +
                "    if (throughBlack) {\r\n" +
                "        $('#blackboard').show();\r\n" +
                "        StackSlides(prevSlideId, '#blackboard');\r\n" +
                "    }\r\n" +
                "    StackSlides(prevSlideId, slideId);\r\n" +
                "    \r\n" +
                "    var timeline_old = anime.timeline({\r\n" +
                "        targets: prevSlideId,\r\n" +
                "        autoplay: false,\r\n" +
                "        easing: 'linear',\r\n" +
                "    });\r\n" +
                "    \r\n" +
                "    var timeline_new = anime.timeline({\r\n" +
                "        targets: slideId,\r\n" +
                "        autoplay: false,\r\n" +
                "        easing: 'linear',\r\n" +
                "        complete: function(anim) {\r\n" +
                "            $(slideId).css('transform', '');\r\n" +
                "            $(prevSlideId).css('opacity', '1');\r\n" +
                "            $(prevSlideId).css('transform', '');\r\n" +
                "            $(prevSlideId).hide();\r\n" +
                "            $('#blackboard').hide();\r\n" +
                "            PlayTransitionEnd();\r\n" +
                "        }\r\n" +
                "    });\r\n" +
                "    \r\n" +
                "    \r\n" +
                "    var perspectiveVal = 3000;\r\n" +
                "    var translateZVal = 100;\r\n" +
                "    var oppositeDir = (direction == 'Right') ? -1 : 1;\r\n" +
                "    \r\n" +
                "    var translateXVal = oppositeDir * -40;\r\n" +
                "    var translateXValNew = 10;\r\n" +
                "    \r\n" +
                "    \r\n" +
                "    $(prevSlideId).css('transform', 'perspective(' + perspectiveVal + 'px)');\r\n" +
                "    $(slideId).css('transform', 'perspective(' + perspectiveVal + 'px) translateX(' + translateXValNew + 'px) translateZ(' + translateZVal + 'px)');\r\n" +
                "    $(slideId).css('opacity', '0');\r\n" +
                "    $(slideId).show();\r\n" +
                "    \r\n" +
                "    \r\n" +
                "    timeline_old.add({\r\n" +
                "        duration: duration / 2,\r\n" +
                "        translateX: [0, translateXVal],\r\n" +
                "        translateZ: [0, translateZVal * 2],\r\n" +
                "        opacity: [1, 0],\r\n" +
                "        complete: function(anim) {\r\n" +
                "            timeline_new.play();\r\n" +
                "        }\r\n" +
                "    });\r\n" +
                "    \r\n" +
                "    \r\n" +
                "    timeline_new.add({\r\n" +
                "        duration: duration / 2,\r\n" +
                "        opacity: [0, 1],\r\n" +
                "        translateX: [translateXValNew, 0],\r\n" +
                "        translateZ: [translateZVal, 0],\r\n" +
                "    });\r\n" +
                "    \r\n" +
                "    timeline_old.play();\r\n" +
                "}\r\n" +
                "\r\n" +
                "function Ferris(slideId, prevSlideId) {\r\n" +
                "    \r\n" +
                "    var duration = GetDuration(slideId);\r\n" +
                "    var direction = $(slideId).data(\"transitionDirection\");\r\n" +
                "\r\n" +
                "    StackSlides(prevSlideId, slideId);\r\n" +
                "    \r\n" +
                "    var timeline_old = anime.timeline({\r\n" +
                "        targets: prevSlideId,\r\n" +
                "        autoplay: false,\r\n" +
                "        easing: 'linear',\r\n" +
                "    });\r\n" +
                "    \r\n" +
                "    var timeline_new = anime.timeline({\r\n" +
                "        targets: slideId,\r\n" +
                "        autoplay: false,\r\n" +
                "        easing: 'linear',\r\n" +
                "        complete: function(anim) {\r\n" +
                "            $(slideId).css('transform', '');\r\n" +
                "            $(prevSlideId).css('opacity', '1');\r\n" +
                "            $(prevSlideId).css('transform', '');\r\n" +
                "            $(prevSlideId).hide();\r\n" +
                "            $('#blackboard').hide();\r\n" +
                "            PlayTransitionEnd();\r\n" +
                "        }\r\n" +
                "    });\r\n" +
                "    \r\n" +
                "    \r\n" +
                "    var perspectiveVal = 3000;\r\n" +
                "    var translateZVal = -500;\r\n" +
                "    var oppositeDir = (direction == 'Right') ? -1 : 1;\r\n" +
                "    \r\n" +
                "    var translateXVal = oppositeDir * -150;\r\n" +
                "    var translateXValNew = 10;\r\n" +
                "    var translateYVal = 600;\r\n" +
                "    var rotateYVal = oppositeDir * 20;\r\n" +
                "    var rotateZVal = oppositeDir * 10;\r\n" +
                "    \r\n" +
                "    \r\n" +
                "    $(prevSlideId).css('transform', 'perspective(' + perspectiveVal + 'px)');\r\n" +
                "    $(slideId).css('transform', 'perspective(' + perspectiveVal + 'px) translateX(' + translateXVal + 'px) translateY(' + (-translateYVal) + 'px) translateZ(' + translateZVal + 'px) rotateY(' + (-rotateYVal) + 'deg) rotateZ(' + (-rotateZVal) + 'deg)');\r\n" +
                "    $(slideId).css('opacity', '0');\r\n" +
                "    $(slideId).show();\r\n" +
                "    \r\n" +
                "    \r\n" +
                "    timeline_old.add({\r\n" +
                "        duration: duration / 2,\r\n" +
                "        translateX: [0, translateXVal],\r\n" +
                "        translateY: [0, translateYVal],\r\n" +
                "        translateZ: [0, translateZVal],\r\n" +
                "        rotateY: [0, rotateYVal],\r\n" +
                "        rotateZ: [0, rotateZVal],\r\n" +
                "        opacity: [1, 0],\r\n" +
                "        complete: function(anim) {\r\n" +
                "            timeline_new.play();\r\n" +
                "        }\r\n" +
                "    });\r\n" +
                "    \r\n" +
                "    \r\n" +
                "    timeline_new.add({\r\n" +
                "        duration: duration / 2,\r\n" +
                "        translateX: [translateXVal, 0],\r\n" +
                "        translateY: [-translateYVal, 0],\r\n" +
                "        translateZ: [translateZVal, 0],\r\n" +
                "        rotateY: [-rotateYVal, 0],\r\n" +
                "        rotateZ: [-rotateZVal, 0],\r\n" +
                "        opacity: [0, 1],\r\n" +
                "    });\r\n" +
                "    \r\n" +
                "    timeline_old.play();\r\n" +
                "}\r\n" +
                "\r\n" +
                "function Honeycomb(slideId, prevSlideId) {\r\n" +
                "    \r\n" +
                "    var duration = GetDuration(slideId) * 2;\r\n" +
                "    \r\n" +
                "    var blackboardClone = null;\r\n" +
                "    if (prevSlideId == null)\r\n" +
                "    {\r\n" +
                "        blackboardClone = $('#blackboard').clone();\r\n" +
                "        blackboardClone.attr('id', 'blackboardClone');\r\n" +
                "        blackboardClone.insertBefore('#svgdiv');\r\n" +
                "        prevSlideId = '#blackboardClone';\r\n" +
                "    }\r\n" +
                "\r\n" +
                "    StackSlides(prevSlideId, '#blackboard');\r\n" +
                "    $('#blackboard').show();\r\n" +
                "    \r\n" +
                "    var polys_old = GenerateHoneycombPolygons(true);\r\n" +
                "    var polys_new = GenerateHoneycombPolygons(false);\r\n" +
                "    $('#effectsclip').append(polys_old);\r\n" +
                "    $('#svgdiv').html($('#svgdiv').html());\r\n" +
                "    $(prevSlideId).css('clip-path', 'url(#effectsclip)');\r\n" +
                "    \r\n" +
                "    var oldScaleVal = 10;\r\n" +
                "    var oldTranslateXVal = -10;\r\n" +
                "    var oldTranslateYVal = -40;\r\n" +
                "    var oldRotateZVal = -60;\r\n" +
                "    \r\n" +
                "    var newScaleVal = 0.3;\r\n" +
                "    var newRotateZVal = 70;\r\n" +
                "    \r\n" +
                "    var timeline_old = anime.timeline({\r\n" +
                "        targets: prevSlideId,\r\n" +
                "        autoplay: false,\r\n" +
                "        easing: 'easeInQuad',\r\n" +
                "        complete: function(anim) {\r\n" +
                "            $('#effectsclip').empty();\r\n" +
                "            $('#svgdiv').html($('#svgdiv').html());\r\n" +
                "            $(prevSlideId).css('clip-path', '');\r\n" +
                "            $(prevSlideId).css('transform', '');\r\n" +
                "            $(prevSlideId).hide();\r\n" +
                "            if (blackboardClone != null)\r\n" +
                "                blackboardClone.remove();\r\n" +
                "        }\r\n" +
                "    });\r\n" +
                "    \r\n" +
                "    var timeline_new = anime.timeline({\r\n" +
                "        targets: slideId,\r\n" +
                "        autoplay: false,\r\n" +
                "        easing: 'easeOutSine',\r\n" +
                "        complete: function(anim) {\r\n" +
                "            $('#effectsclip1').empty();\r\n" +
                "            $('#svgdiv').html($('#svgdiv').html());\r\n" +
                "            $(slideId).css('clip-path', '');\r\n" +
                "            PlayTransitionEnd();\r\n" +
                "        }\r\n" +
                "    });\r\n" +
                "    \r\n" +
                "    \r\n" +
                "    timeline_old.add({\r\n" +
                "        duration: duration,\r\n" +
                "        scaleX: oldScaleVal,\r\n" +
                "        scaleY: oldScaleVal,\r\n" +
                "        translateX: oldTranslateXVal,\r\n" +
                "        translateY: oldTranslateYVal,\r\n" +
                "        rotateZ: oldRotateZVal\r\n" +
                "    });\r\n" +
                "    \r\n" +
                "    timeline_new.add({\r\n" +
                "        duration: duration / 1.5,\r\n" +
                "        scaleX: [newScaleVal, 1],\r\n" +
                "        scaleY: [newScaleVal, 1],\r\n" +
                "        rotateZ: [newRotateZVal, 0]\r\n" +
                "    });\r\n" +
                "    \r\n" +
                "    \r\n" +
                "    var timeline_remove = anime.timeline({\r\n" +
                "        autoplay: false,\r\n" +
                "    });\r\n" +
                "    \r\n" +
                "    for (var i = 0; i < polys_old.length; i++) {\r\n" +
                "        timeline_remove.add({\r\n" +
                "            duration: duration / 1.5 / polys_old.length,\r\n" +
                "            complete: function(anim) {\r\n" +
                "                $('#effectsclip').find('polygon:first').remove();\r\n" +
                "                $('#svgdiv').html($('#svgdiv').html());\r\n" +
                "            }\r\n" +
                "        });\r\n" +
                "    }\r\n" +
                "    \r\n" +
                "    \r\n" +
                "    var timeline_add = anime.timeline({\r\n" +
                "        autoplay: false,\r\n" +
                "    });\r\n" +
                "    \r\n" +
                "    var indexBase = timeline_add.id;\r\n" +
                "    \r\n" +
                "    for (var i = 0; i < polys_new.length; i++) {\r\n" +
                "        timeline_add.add({\r\n" +
                "            duration: duration / 1.5 / polys_new.length,\r\n" +
                "            complete: function(anim) {\r\n" +
                "                var j = anim.id - indexBase - 1;\r\n" +
                "                $('#effectsclip1').append(polys_new[j]);\r\n" +
                "                $('#svgdiv').html($('#svgdiv').html());\r\n" +
                "            }\r\n" +
                "        });\r\n" +
                "    }\r\n" +
                "    \r\n" +
                "    var timeline_delay = anime.timeline({\r\n" +
                "        autoplay: false,\r\n" +
                "    });\r\n" +
                "    \r\n" +
                "    timeline_delay.add({\r\n" +
                "        duration: duration / 3,\r\n" +
                "        complete: function(anim) {\r\n" +
                "            \r\n" +
                "            $('#blackboard').css(\"z-index\", 1);\r\n" +
                "            $(slideId).css(\"z-index\", 2);\r\n" +
                "            $(prevSlideId).css(\"z-index\", 3);\r\n" +
                "    \r\n" +
                "            $(slideId).css('transform', 'scaleX(' + (newScaleVal) + ') scaleY(' + (newScaleVal) + ') rotateZ(' + (newRotateZVal) + 'deg)');\r\n" +
                "            $(slideId).css('clip-path', 'url(#effectsclip1)');\r\n" +
                "            $(slideId).show();\r\n" +
                "            timeline_new.play();\r\n" +
                "            timeline_add.play();\r\n" +
                "        }\r\n" +
                "    });\r\n" +
                "    \r\n" +
                "    \r\n" +
                "    timeline_old.play();\r\n" +
                "    timeline_delay.play();\r\n" +
                "    timeline_remove.play();\r\n" +
                "}\r\n" +
                "\r\n" +
                "function Comb(slideId, prevSlideId) {\r\n" +
                "    \r\n" +
                "    var duration = GetDuration(slideId);\r\n" +
                "    var direction = $(slideId).data(\"transitionDirection\");\r\n" +
                "    var horizontal = direction == 'Horizontal';\r\n" +
                "    \r\n" +
                "    if (prevSlideId == null) \r\n" +
                "        prevSlideId = '#blackboard';\r\n" +
                "\r\n" +
                "    StackSlides(prevSlideId, slideId);\r\n" +
                "    $(slideId).show();\r\n" +
                "    \r\n" +
                "    var timeline1 = CreateCloneAndTimeline(prevSlideId, 1);\r\n" +
                "    var timeline2 = CreateCloneAndTimeline(prevSlideId, 2);\r\n" +
                "    var timeline3 = CreateCloneAndTimeline(prevSlideId, 3);\r\n" +
                "    var timeline4 = CreateCloneAndTimeline(prevSlideId, 4);\r\n" +
                "    var timeline5 = CreateCloneAndTimeline(prevSlideId, 5);\r\n" +
                "    var timeline6 = CreateCloneAndTimeline(prevSlideId, 6);\r\n" +
                "    var timeline7 = CreateCloneAndTimeline(prevSlideId, 7);\r\n" +
                "    var timeline8 = CreateCloneAndTimeline(prevSlideId, 8);\r\n" +
                "    \r\n" +
                "    $(prevSlideId).hide();\r\n" +
                "    \r\n" +
                "    var polys = GenerateCombPolygons(direction);\r\n" +
                "    $('#effectsclip1').append(polys[0]);\r\n" +
                "    $('#effectsclip2').append(polys[1]);\r\n" +
                "    $('#effectsclip3').append(polys[2]);\r\n" +
                "    $('#effectsclip4').append(polys[3]);\r\n" +
                "    $('#effectsclip5').append(polys[4]);\r\n" +
                "    $('#effectsclip6').append(polys[5]);\r\n" +
                "    $('#effectsclip7').append(polys[6]);\r\n" +
                "    $('#effectsclip8').append(polys[7]);\r\n" +
                "    \r\n" +
                "    $('#svgdiv').html($('#svgdiv').html());\r\n" +
                "    \r\n" +
                "    var translateXVal = horizontal ? frameWidth + 10 : 0;\r\n" +
                "    var translateYVal = horizontal ? 0 : frameHeight + 10;\r\n" +
                "    var delayVal = horizontal ? 150 : 0;\r\n" +
                "    \r\n" +
                "    timeline1.add({\r\n" +
                "        duration: duration,\r\n" +
                "        translateX: translateXVal,\r\n" +
                "        translateY: translateYVal\r\n" +
                "    });\r\n" +
                "    \r\n" +
                "    timeline2.add({\r\n" +
                "        duration: duration,\r\n" +
                "        translateX: -translateXVal,\r\n" +
                "        translateY: -translateYVal\r\n" +
                "    });\r\n" +
                "    \r\n" +
                "    timeline3.add({\r\n" +
                "        duration: duration,\r\n" +
                "        delay: delayVal,\r\n" +
                "        translateX: translateXVal,\r\n" +
                "        translateY: translateYVal\r\n" +
                "    });\r\n" +
                "    \r\n" +
                "    timeline4.add({\r\n" +
                "        duration: duration,\r\n" +
                "        delay: delayVal,\r\n" +
                "        translateX: -translateXVal,\r\n" +
                "        translateY: -translateYVal\r\n" +
                "    });\r\n" +
                "    \r\n" +
                "    timeline5.add({\r\n" +
                "        duration: duration,\r\n" +
                "        delay: delayVal * 2,\r\n" +
                "        translateX: translateXVal,\r\n" +
                "        translateY: translateYVal\r\n" +
                "    });\r\n" +
                "    \r\n" +
                "    timeline6.add({\r\n" +
                "        duration: duration,\r\n" +
                "        delay: delayVal * 2,\r\n" +
                "        translateX: -translateXVal,\r\n" +
                "        translateY: -translateYVal\r\n" +
                "    });\r\n" +
                "    \r\n" +
                "    timeline7.add({\r\n" +
                "        duration: duration,\r\n" +
                "        delay: delayVal * 3,\r\n" +
                "        translateX: translateXVal,\r\n" +
                "        translateY: translateYVal\r\n" +
                "    });\r\n" +
                "    \r\n" +
                "    timeline8.add({\r\n" +
                "        duration: duration,\r\n" +
                "        delay: delayVal * 3,\r\n" +
                "        translateX: -translateXVal,\r\n" +
                "        translateY: -translateYVal,\r\n" +
                "        complete: function(anim) {\r\n" +
                "            $('#svgdiv').html($('#svgdiv').html());\r\n" +
                "            PlayTransitionEnd();\r\n" +
                "        }\r\n" +
                "    });\r\n" +
                "    \r\n" +
                "    timeline1.play();\r\n" +
                "    timeline2.play();\r\n" +
                "    timeline3.play();\r\n" +
                "    timeline4.play();\r\n" +
                "    timeline5.play();\r\n" +
                "    timeline6.play();\r\n" +
                "    timeline7.play();\r\n" +
                "    timeline8.play();\r\n" +
                "}\r\n" +
                "\r\n" +
                "function CreateCloneAndTimeline(slideId, cloneNumber) {\r\n" +
                "    \r\n" +
                "    var cloneId = '#slideclone' + cloneNumber;\r\n" +
                "    var effectsId = '#effectsclip' + cloneNumber;\r\n" +
                "    var clone = $(slideId).clone();\r\n" +
                "    clone.attr('id', 'slideclone' + cloneNumber);\r\n" +
                "    clone.css('clip-path', 'url(' + effectsId + ')');\r\n" +
                "    clone.insertBefore('#svgdiv');\r\n" +
                "    clone.show();\r\n" +
                "    \r\n" +
                "    var timeline_clone = anime.timeline({\r\n" +
                "        targets: cloneId,\r\n" +
                "        autoplay: false,\r\n" +
                "        easing: 'easeInCubic',\r\n" +
                "        complete: function(anim) {\r\n" +
                "            \r\n" +
                "            $(effectsId).empty();\r\n" +
                "            $(cloneId).remove();\r\n" +
                "        }\r\n" +
                "    });\r\n" +
                "    \r\n" +
                "    return timeline_clone;\r\n" +
                "}\r\n" +
                "\r\n" +
                "\r\n" +
                "function Wheel(slideId, prevSlideId, wheelType) {\r\n" +
                "    \r\n" +
                "    var stepsCount = 160;\r\n" +
                "    var sectors = GenerateWheelSectors(wheelType, stepsCount, frameWidth, frameHeight);\r\n" +
                "    \r\n" +
                "    AnimatePolygons(slideId, prevSlideId, sectors);\r\n" +
                "}\r\n" +
                "\r\n" +
                "function Shape(slideId, prevSlideId, shapeType) {\r\n" +
                "    \r\n" +
                "    var stepsCount = 150;\r\n" +
                "    \r\n" +
                "    var polys = [];\r\n" +
                "    if (shapeType == 'Circle')\r\n" +
                "        polys = GenerateCircles(stepsCount, frameWidth, frameHeight);\r\n" +
                "    else\r\n" +
                "        polys = GenerateShapePolygons(stepsCount, shapeType, frameWidth, frameHeight);\r\n" +
                "    \r\n" +
                "    AnimatePolygons(slideId, prevSlideId, polys);\r\n" +
                "}\r\n" +
                "\r\n" +
                "function Split(slideId, prevSlideId) {\r\n" +
                "    \r\n" +
                "    var stepsCount = 150;\r\n" +
                "    \r\n" +
                "    var out = $(slideId).data(\"transitionDirection\") == 'Out';\r\n" +
                "    var horizontal = $(slideId).data(\"transitionExtra\") == 'Horizontal';\r\n" +
                "    \r\n" +
                "    var polys = [];\r\n" +
                "    polys = GenerateSplitPolygons(stepsCount, frameWidth, frameHeight, horizontal, out);\r\n" +
                "    \r\n" +
                "    AnimatePolygons(slideId, prevSlideId, polys);\r\n" +
                "}\r\n" +
                "\r\n" +
                "function Wipe(slideId, prevSlideId) {\r\n" +
                "\r\n" +
                "    var stepsCount = 150;\r\n" +
                "    \r\n" +
                "    var direction = $(slideId).data(\"transitionDirection\");\r\n" +
                "    \r\n" +
                "    var polys = [];\r\n" +
                "    polys = GenerateWipePolygons(stepsCount, direction, frameWidth, frameHeight);\r\n" +
                "    \r\n" +
                "    AnimatePolygons(slideId, prevSlideId, polys);\r\n" +
                "}\r\n" +
                "\r\n" +
                "function AnimatePolygons(slideId, prevSlideId, polys) {\r\n" +
                "    \r\n" +
                "    var duration = GetDuration(slideId);\r\n" +
                "    var stepsCount = polys.length;\r\n" +
                "    var curOpacity = 0.8;\r\n" +
                "    \r\n" +
                "    $(slideId).css('opacity', curOpacity);\r\n" +
                "    $(slideId).show();\r\n" +
                "\r\n" +
                "    StackSlides(slideId, prevSlideId);\r\n" +
                "    \r\n" +
                "    $(slideId).css('clip-path', 'url(#effectsclip)');\r\n" +
                "    \r\n" +
                "    var timeline = anime.timeline({\r\n" +
                "        targets: slideId,\r\n" +
                "        autoplay: false,\r\n" +
                "        complete: function(anim) {\r\n" +
                "            $('#effectsclip').empty();\r\n" +
                "            $('#svgdiv').html($('#svgdiv').html());\r\n" +
                "            $(slideId).css('clip-path', '');\r\n" +
                "            $(prevSlideId).hide();\r\n" +
                "            PlayTransitionEnd();\r\n" +
                "        }\r\n" +
                "    });\r\n" +
                "\r\n" +
                "    var indexBase = timeline.id;\r\n" +
                "    var opacityStep = (1 - curOpacity) / stepsCount;\r\n" +
                "    \r\n" +
                "    for (var i = 0; i < stepsCount; i++) {\r\n" +
                "        \r\n" +
                "        timeline.add({\r\n" +
                "            duration: duration / stepsCount,\r\n" +
                "            opacity: [curOpacity, curOpacity + opacityStep],\r\n" +
                "            easing: 'linear',\r\n" +
                "            complete: function(anim) {\r\n" +
                "                \r\n" +
                "                var j = anim.id - indexBase - 1;\r\n" +
                "                $('#effectsclip').append(polys[j]);\r\n" +
                "                $('#svgdiv').html($('#svgdiv').html());\r\n" +
                "            }\r\n" +
                "        });\r\n" +
                "        \r\n" +
                "        curOpacity += opacityStep;\r\n" +
                "    }\r\n" +
                "    \r\n" +
                "    timeline.play();\r\n" +
                "}\r\n" +
                "\r\n" +
                "function AnimatePolygonsForShape(shapeId, polys, duration, delay, slowerCenter) {\r\n" +
                "\r\n" +
                "    var stepsCount = polys.length;\r\n" +
                "    \r\n" +
                "    var clipId = shapeId.replace(' > #', '') + '-clip';\r\n" +
                "    var width = parseInt($(shapeId).css('width').replace('px', ''));\r\n" +
                "    var height = parseInt($(shapeId).css('height').replace('px', ''));\r\n" +
                "    var curOpacity = 0.4;\r\n" +
                "    \r\n" +
                "    if ($(clipId).length == 0) {\r\n" +
                "        $('#svgdiv > svg > defs').append('<clipPath id=\"' + clipId.replace('#', '') + '\" viewbox=\"0 0 ' + width + ' ' + height + '\"></clipPath>');\r\n" +
                "        $('#svgdiv').html($('#svgdiv').html());\r\n" +
                "    }\r\n" +
                "    \r\n" +
                "    var timeline = anime.timeline({\r\n" +
                "        targets: shapeId,\r\n" +
                "        autoplay: false,\r\n" +
                "        begin: function(anim) {\r\n" +
                "            $(shapeId).show();\r\n" +
                "            $(shapeId).css('opacity', curOpacity)\r\n" +
                "            $(shapeId).css('clip-path', 'url(' + clipId + ')');\r\n" +
                "        },\r\n" +
                "        complete: function(anim) {\r\n" +
                "            $(clipId).empty();\r\n" +
                "            $(shapeId).css('clip-path', '');\r\n" +
                "            $('#svgdiv').html($('#svgdiv').html());\r\n" +
                "        }\r\n" +
                "    });\r\n" +
                "\r\n" +
                "    var indexBase = timeline.id;\r\n" +
                "    var opacityStep = (1 - curOpacity) / stepsCount;\r\n" +
                "    timelinePolysCache[indexBase] = polys;\r\n" +
                "    \r\n" +
                "    for (var i = 0; i < stepsCount; i++) {\r\n" +
                "        \r\n" +
                "        var slowingCoef = slowerCenter ? (Math.abs(stepsCount / 2 - i) / stepsCount + 0.75) : 1;\r\n" +
                "        \r\n" +
                "        timeline.add({\r\n" +
                "            duration: duration / stepsCount * slowingCoef,\r\n" +
                "            delay: (i == 0) ? delay : 0,\r\n" +
                "            opacity: [curOpacity, curOpacity + opacityStep],\r\n" +
                "            easing: 'linear',\r\n" +
                "            complete: function(anim) {\r\n" +
                "                \r\n" +
                "                var j = anim.id - indexBase - 1;\r\n" +
                "                clipContentCache[indexBase] += timelinePolysCache[indexBase][j];\r\n" +
                "                $(clipId).html(clipContentCache[indexBase]);\r\n" +
                "            }\r\n" +
                "        });\r\n" +
                "        \r\n" +
                "        curOpacity += opacityStep;\r\n" +
                "    }\r\n" +
                "\r\n" +
                "    return timeline;\r\n" +
                "}\r\n" +
                "\r\n" +
                "function AnimatePolygonsForShapeExit(shapeId, polys, duration, delay, removeLast, slowerCenter) {\r\n" +
                "\r\n" +
                "    var stepsCount = polys.length;\r\n" +
                "    \r\n" +
                "    var clipId = shapeId.replace(' > #', '') + '-clip';\r\n" +
                "    var width = parseInt($(shapeId).css('width').replace('px', ''));\r\n" +
                "    var height = parseInt($(shapeId).css('height').replace('px', ''));\r\n" +
                "    var curOpacity = 1.0;\r\n" +
                "    \r\n" +
                "    if ($(clipId).length == 0) {\r\n" +
                "        $('#svgdiv > svg > defs').append('<clipPath id=\"' + clipId.replace('#', '') + '\" viewbox=\"0 0 ' + width + ' ' + height + '\"></clipPath>');\r\n" +
                "        $('#svgdiv').html($('#svgdiv').html());\r\n" +
                "    }\r\n" +
                "    \r\n" +
                "    var timeline = anime.timeline({\r\n" +
                "        targets: shapeId,\r\n" +
                "        autoplay: false,\r\n" +
                "        begin: function(anim) {\r\n" +
                "\r\n" +
                "            $(clipId).empty();\r\n" +
                "            for (var ii = 0; ii < stepsCount; ii++)\r\n" +
                "                clipContentCache[anim.id]");
        // Assembles 'clipContentCache[anim.id] += timelinePolysCache[anim.id][ii] + '\n';'. Every
        // shape variant derives its clip id from the shape selector: '#slide-2 > #shape7' loses '
        // > #' and gains '-clip', giving '#slide-2shape7-clip', and a clipPath with that id, sized
        // by a viewbox from the shape's CSS width and height, is appended to the SVG defs only
        // when none exists yet. For an exit, begin loads every polygon into the clip at once, one
        // per line, and each step drops one line from the end or the start as removeLast chooses
        // while opacity falls by 1 / n.
        write(" +=");
        // slowerCenter scales each step's duration by |n / 2 - i| / n + 0.75: with 150 polygons
        // step 0 takes 1.25 times the base step and step 75 takes 0.75 times, and the factors
        // average about 1, so the run still lasts close to duration. Only the first segment waits
        // for delay. AnimateRandomBarsForShapes regroups its bars as RandomBar does, but records
        // maxBarLengths so that a second loop, run once the timeline exists and its id is known,
        // can add one segment per line position.
        write(" timelinePolysCache[anim.id][ii] + '\\n';\r\n" +
                "                \r\n" +
                "            $(clipId).html(clipContentCache[anim.id]);\r\n" +
                "            $(shapeId).css('clip-path', 'url(' + clipId + ')');\r\n" +
                "        },\r\n" +
                "        complete: function(anim) {\r\n" +
                "            $(shapeId).hide();\r\n" +
                "            $(clipId).empty();\r\n" +
                "            $(shapeId).css('clip-path', '');\r\n" +
                "            $('#svgdiv').html($('#svgdiv').html());\r\n" +
                "        }\r\n" +
                "    });\r\n" +
                "\r\n" +
                "    var indexBase = timeline.id;\r\n" +
                "    var opacityStep = curOpacity / stepsCount;\r\n" +
                "    timelinePolysCache[indexBase] = polys;\r\n" +
                "    \r\n" +
                "    for (var i = 0; i < stepsCount; i++) {\r\n" +
                "        \r\n" +
                "        var slowingCoef = slowerCenter ? (Math.abs(stepsCount / 2 - i) / stepsCount + 0.75) : 1;\r\n" +
                "        \r\n" +
                "        timeline.add({\r\n" +
                "            duration: duration / stepsCount * slowingCoef,\r\n" +
                "            delay: (i == 0) ? delay : 0,\r\n" +
                "            opacity: [curOpacity, curOpacity - opacityStep],\r\n" +
                "            easing: 'linear',\r\n" +
                "            complete: function(anim) {\r\n" +
                "                if (removeLast)\r\n" +
                "                    clipContentCache[indexBase] = RemoveLastString(clipContentCache[indexBase], 1);\r\n" +
                "                else\r\n" +
                "                    clipContentCache[indexBase] = RemoveFirstString(clipContentCache[indexBase], 1);\r\n" +
                "                \r\n" +
                "                $(clipId).html(clipContentCache[indexBase]);\r\n" +
                "            }\r\n" +
                "        });\r\n" +
                "        \r\n" +
                "        curOpacity -= opacityStep;\r\n" +
                "    }\r\n" +
                "\r\n" +
                "    return timeline;\r\n" +
                "}\r\n" +
                "\r\n" +
                "function AnimateRandomBarsForShapes(shapeId, bars, duration, delay) {\r\n" +
                "\r\n" +
                "    var clipId = shapeId.replace(' > #', '') + '-clip';\r\n" +
                "    var width = parseInt($(shapeId).css('width').replace('px', ''));\r\n" +
                "    var height = parseInt($(shapeId).css('height').replace('px', ''));\r\n" +
                "    var curOpacity = 0.0;\r\n" +
                "    \r\n" +
                "    if ($(clipId).length == 0) {\r\n" +
                "        $('#svgdiv > svg > defs').append('<clipPath id=\"' + clipId.replace('#', '') + '\" viewbox=\"0 0 ' + width + ' ' + height + '\"></clipPath>');\r\n" +
                "        $('#svgdiv').html($('#svgdiv').html());\r\n" +
                "    }\r\n" +
                "    \r\n" +
                "    var bigSteps = 1;\r\n" +
                "    var curStepBegin = 0;\r\n" +
                "    var eachStepLengh = Math.floor(bars.length / Math.max(bigSteps - 1, 1));\r\n" +
                "    \r\n" +
                "    var bigStepOpacityBase, curMinOpacity, curMaxOpacity;\r\n" +
                "    var curStepLength, curStepBars, maxBarLength;\r\n" +
                "    \r\n" +
                "    var finalBars = [];\r\n" +
                "    var maxBarLengths = [];\r\n" +
                "    \r\n" +
                "    for (var i = 0; i < bigSteps; i++) {\r\n" +
                "                \r\n" +
                "        curStepLength = (i < bigSteps - 1) ? eachStepLengh : bars.length - curStepBegin;\r\n" +
                "        curStepBars = bars.slice(curStepBegin, curStepBegin + curStepLength);\r\n" +
                "        maxBarLength = Math.max.apply(Math, $.map(curStepBars, function (el) { return el.length }));\r\n" +
                "        maxBarLengths.push(maxBarLength);\r\n" +
                "        \r\n" +
                "        for (var j = 0; j < maxBarLength; j++) {\r\n" +
                "            \r\n" +
                "            var microStepBars = []\r\n" +
                "            \r\n" +
                "            for(var k = 0; k < curStepBars.length; k++) {\r\n" +
                "                if (j < curStepBars[k].length)\r\n" +
                "                    microStepBars.push(curStepBars[k][j]);\r\n" +
                "            }\r\n" +
                "            \r\n" +
                "            finalBars.push(microStepBars);\r\n" +
                "        }\r\n" +
                "        \r\n" +
                "        curStepBegin");
        // Assembles 'curStepBegin += eachStepLengh;'. Example of the grouping this loop produces:
        // 12 bars whose longest holds 35 lines give 35 entries in finalBars, entry j holding line
        // j of every bar that has one, and maxBarLengths = [35].
        write(" +=");
        // The timeline's begin shows the shape at opacity 0 and clips it to its own clipPath.
        // Segments then raise opacity in maxBarLength equal steps, 1/35 each in the example, and
        // each completion looks up its entry with anim.id minus the timeline id minus 1, appends
        // that entry's lines to clipContentCache under the timeline id, and rewrites the clip from
        // the whole string.
        write(" eachStepLengh;\r\n" +
                "    }\r\n" +
                "    \r\n" +
                "    var timeline = anime.timeline({\r\n" +
                "        targets: shapeId,\r\n" +
                "        autoplay: false,\r\n" +
                "        begin: function(anim) {\r\n" +
                "            $(shapeId).show();\r\n" +
                "            $(shapeId).css('opacity', curOpacity)\r\n" +
                "            $(shapeId).css('clip-path', 'url(' + clipId + ')');\r\n" +
                "        },\r\n" +
                "        complete: function(anim) {\r\n" +
                "            $(clipId).empty();\r\n" +
                "            $(shapeId).css('clip-path', '');\r\n" +
                "            $('#svgdiv').html($('#svgdiv').html());\r\n" +
                "        }\r\n" +
                "    });\r\n" +
                "    \r\n" +
                "    var indexBase = timeline.id;\r\n" +
                "    timelineBarsCache[indexBase] = finalBars;\r\n" +
                "    \r\n" +
                "    for (var i = 0; i < bigSteps; i++) {\r\n" +
                "        \r\n" +
                "        bigStepOpacityBase = (1 / bigSteps) * i;\r\n" +
                "                \r\n" +
                "        maxBarLength = maxBarLengths[i];\r\n" +
                "        \r\n" +
                "        for (var j = 0; j < maxBarLength; j++) {\r\n" +
                "            \r\n" +
                "            curMinOpacity = bigStepOpacityBase + (1 / bigSteps / maxBarLength) * j;\r\n" +
                "            curMaxOpacity = bigStepOpacityBase + (1 / bigSteps / maxBarLength) * (j + 1);\r\n" +
                "            \r\n" +
                "            timeline.add({\r\n" +
                "                duration: duration / bigSteps / maxBarLength,\r\n" +
                "                opacity: [curMinOpacity, curMaxOpacity],\r\n" +
                "                easing: 'linear',\r\n" +
                "                complete: function(anim) {\r\n" +
                "                    \r\n" +
                "                    var ii = anim.id - indexBase - 1;\r\n" +
                "                    for (var jj = 0; jj < timelineBarsCache[indexBase][ii].length; jj++)\r\n" +
                "                        clipContentCache[indexBase]");
        // Assembles 'clipContentCache[indexBase] += timelineBarsCache[indexBase][ii][jj];'. The
        // entrance joins line strings with no separator, while every exit variant puts one shape
        // per line so that RemoveFirstString and RemoveLastString can take shapes off by counting
        // lines.
        write(" +=");
        // Setting the clip's html replaces its whole content with the accumulated string instead
        // of appending to it, so clipContentCache[indexBase] is the single record of what the clip
        // shows, and the element is brought in line with it after every segment.
        write(" timelineBarsCache[indexBase][ii][jj];\r\n" +
                "                    \r\n" +
                "                    $(clipId).html(clipContentCache[indexBase]);   \r\n" +
                "                }\r\n" +
                "            });\r\n" +
                "        }\r\n" +
                "        \r\n" +
                "        curStepBegin");
        // Closes the segment-adding loop; with bigSteps at 1 the outer loop runs once, so every
        // line position of every bar is covered in a single pass and the timeline gets exactly
        // maxBarLength segments.
        write(" +=");
        // AnimateRandomBarsForShapesExit starts by regrouping the bars exactly as the entrance
        // does, into one list per line position plus the longest bar length; its steps later
        // remove as many lines per step as each of those groups holds.
        write(" eachStepLengh;\r\n" +
                "    }\r\n" +
                "    \r\n" +
                "    return timeline;\r\n" +
                "}\r\n" +
                "\r\n" +
                "function AnimateRandomBarsForShapesExit(shapeId, bars, duration, delay, removeLast) {\r\n" +
                "    \r\n" +
                "    var clipId = shapeId.replace(' > #', '') + '-clip';\r\n" +
                "    var width = parseInt($(shapeId).css('width').replace('px', ''));\r\n" +
                "    var height = parseInt($(shapeId).css('height').replace('px', ''));\r\n" +
                "    var curOpacity = 1.0;\r\n" +
                "    \r\n" +
                "    if ($(clipId).length == 0) {\r\n" +
                "        $('#svgdiv > svg > defs').append('<clipPath id=\"' + clipId.replace('#', '') + '\" viewbox=\"0 0 ' + width + ' ' + height + '\"></clipPath>');\r\n" +
                "        $('#svgdiv').html($('#svgdiv').html());\r\n" +
                "    }\r\n" +
                "    \r\n" +
                "    var bigSteps = 1;\r\n" +
                "    var curStepBegin = 0;\r\n" +
                "    var eachStepLengh = Math.floor(bars.length / Math.max(bigSteps - 1, 1));\r\n" +
                "    \r\n" +
                "    var bigStepOpacityBase, curMinOpacity, curMaxOpacity;\r\n" +
                "    var curStepLength, curStepBars, maxBarLength;\r\n" +
                "    \r\n" +
                "    var finalBars = [];\r\n" +
                "    var maxBarLengths = [];\r\n" +
                "    \r\n" +
                "    for (var i = 0; i < bigSteps; i++) {\r\n" +
                "        \r\n" +
                "        curStepLength = (i < bigSteps - 1) ? eachStepLengh : bars.length - curStepBegin;\r\n" +
                "        curStepBars = bars.slice(curStepBegin, curStepBegin + curStepLength);\r\n" +
                "        maxBarLength = Math.max.apply(Math, $.map(curStepBars, function (el) { return el.length }));\r\n" +
                "        maxBarLengths.push(maxBarLength);\r\n" +
                "        \r\n" +
                "        for (var j = 0; j < maxBarLength; j++) {\r\n" +
                "            \r\n" +
                "            var microStepBars = []\r\n" +
                "            \r\n" +
                "            for(var k = 0; k < curStepBars.length; k++) {\r\n" +
                "                if (j < curStepBars[k].length)\r\n" +
                "                    microStepBars.push(curStepBars[k][j]);\r\n" +
                "            }\r\n" +
                "            \r\n" +
                "            finalBars.push(microStepBars);\r\n" +
                "        }\r\n" +
                "        \r\n" +
                "        curStepBegin");
        // Assembles 'curStepBegin += eachStepLengh;'; as in the entrance, one pass of the outer
        // loop handles every bar.
        write(" +=");
        // begin is called with the timeline itself, whose id is the indexBase captured right after
        // it is created, so begin and the segment callbacks reach the same cache entries; it
        // empties the clip element and then loads every line of every group into the clip text.
        write(" eachStepLengh;\r\n" +
                "    }\r\n" +
                "    \r\n" +
                "    var timeline = anime.timeline({\r\n" +
                "        targets: shapeId,\r\n" +
                "        autoplay: false,\r\n" +
                "        begin: function(anim) {\r\n" +
                "\r\n" +
                "            $(clipId).empty();\r\n" +
                "            for (var k = 0; k < timelineBarsCache[anim.id].length; k++)\r\n" +
                "                for (var p = 0; p < timelineBarsCache[anim.id][k].length; p++)\r\n" +
                "                    clipContentCache[anim.id]");
        // Assembles the statement that appends each line followed by '\n', so the clip text holds
        // one shape per line and lines can later be removed by count.
        write(" +=");
        // The iteration counter is reset to 0 in begin, so step s removes as many lines as group s
        // holds, from the end or the start as removeLast chooses. Opacity runs downward:
        // bigStepOpacityBase is 1 and segment j goes from 1 - j / L to 1 - (j + 1) / L, so with L
        // = 35 the first segment fades from 1 to about 0.971 and the last ends at 0, after which
        // complete hides the shape and empties its clip.
        write(" timelineBarsCache[anim.id][k][p] + '\\n';\r\n" +
                "            \r\n" +
                "            exitTimelineIterationCounter[anim.id] = 0;\r\n" +
                "                \r\n" +
                "            $(clipId).html(clipContentCache[anim.id]);\r\n" +
                "            $(shapeId).css('clip-path', 'url(' + clipId + ')');\r\n" +
                "        },\r\n" +
                "        complete: function(anim) {\r\n" +
                "            $(shapeId).hide();\r\n" +
                "            $(clipId).empty();\r\n" +
                "            $(shapeId).css('clip-path', '');\r\n" +
                "            $('#svgdiv').html($('#svgdiv').html());\r\n" +
                "        }\r\n" +
                "    });\r\n" +
                "    \r\n" +
                "    var indexBase = timeline.id;\r\n" +
                "    timelineBarsCache[indexBase] = finalBars;\r\n" +
                "    \r\n" +
                "    for (var i = 0; i < bigSteps; i++) {\r\n" +
                "        \r\n" +
                "        bigStepOpacityBase = (1 / bigSteps) * (1 - i);\r\n" +
                "        maxBarLength = maxBarLengths[i];\r\n" +
                "        \r\n" +
                "        for (var j = 0; j < maxBarLength; j++) {\r\n" +
                "            \r\n" +
                "            curMinOpacity = bigStepOpacityBase - (1 / bigSteps / maxBarLength) * j;\r\n" +
                "            curMaxOpacity = bigStepOpacityBase - (1 / bigSteps / maxBarLength) * (j + 1);\r\n" +
                "            \r\n" +
                "            timeline.add({\r\n" +
                "                duration: duration / bigSteps / maxBarLength,\r\n" +
                "                delay: (i == 0) ? delay : 0,\r\n" +
                "                opacity: [curMinOpacity, curMaxOpacity],\r\n" +
                "                easing: 'linear',\r\n" +
                "                \r\n" +
                "                complete: function(anim) {\r\n" +
                "                    var curBarsIndex = exitTimelineIterationCounter[indexBase];\r\n" +
                "                    if (removeLast)\r\n" +
                "                        clipContentCache[indexBase] = RemoveLastString(clipContentCache[indexBase], timelineBarsCache[indexBase][curBarsIndex].length);\r\n" +
                "                    else\r\n" +
                "                        clipContentCache[indexBase] = RemoveFirstString(clipContentCache[indexBase], timelineBarsCache[indexBase][curBarsIndex].length);\r\n" +
                "                    \r\n" +
                "                    exitTimelineIterationCounter[indexBase]++;\r\n" +
                "                    $(clipId).html(clipContentCache[indexBase]);\r\n" +
                "                }\r\n" +
                "            });\r\n" +
                "        }\r\n" +
                "    }\r\n" +
                "    \r\n" +
                "    return timeline;\r\n" +
                "}\r\n" +
                "\r\n" +
                "function AnimateDissolveForShapes(stepsCount, shapeId, tiles, duration, delay) {\r\n" +
                "    \r\n" +
                "    var clipId = shapeId.replace(' > #', '') + '-clip';\r\n" +
                "    var width = parseInt($(shapeId).css('width').replace('px', ''));\r\n" +
                "    var height = parseInt($(shapeId).css('height').replace('px', ''));\r\n" +
                "    var curOpacity = 0.0;\r\n" +
                "    \r\n" +
                "    if ($(clipId).length == 0) {\r\n" +
                "        $('#svgdiv > svg > defs').append('<clipPath id=\"' + clipId.replace('#', '') + '\" viewbox=\"0 0 ' + width + ' ' + height + '\"></clipPath>');\r\n" +
                "        $('#svgdiv').html($('#svgdiv').html());\r\n" +
                "    }\r\n" +
                "        \r\n" +
                "    var timeline = anime.timeline({\r\n" +
                "        targets: shapeId,\r\n" +
                "        autoplay: false,\r\n" +
                "        begin: function(anim) {\r\n" +
                "            $(shapeId).show();\r\n" +
                "            $(shapeId).css('opacity', curOpacity)\r\n" +
                "            $(shapeId).css('clip-path', 'url(' + clipId + ')');\r\n" +
                "        },\r\n" +
                "        complete: function(anim) {\r\n" +
                "            $(clipId).empty();\r\n" +
                "            $(shapeId).css('clip-path', '');\r\n" +
                "            $('#svgdiv').html($('#svgdiv').html());\r\n" +
                "        }\r\n" +
                "    });\r\n" +
                "\r\n" +
                "    var indexBase = timeline.id;\r\n" +
                "    var opacityStep = (1 - curOpacity) / stepsCount;\r\n" +
                "    var tilesCount = Math.ceil(tiles.length / stepsCount);\r\n" +
                "    timelinePolysCache[indexBase] = tiles;\r\n" +
                "    \r\n" +
                "    for (var i = 0; i < stepsCount; i++) {\r\n" +
                "        \r\n" +
                "        timeline.add({\r\n" +
                "            duration: duration / stepsCount,\r\n" +
                "            opacity: [curOpacity, curOpacity + opacityStep],\r\n" +
                "            easing: 'linear',\r\n" +
                "            complete: function(anim) {\r\n" +
                "                \r\n" +
                "                var j = anim.id - indexBase - 1;\r\n" +
                "                \r\n" +
                "                for (var k = tilesCount * j; k < tilesCount * (j + 1) && k < timelinePolysCache[indexBase].length; k++)\r\n" +
                "                    clipContentCache[indexBase]");
        // Assembles 'clipContentCache[indexBase] += timelinePolysCache[indexBase][k];'. Each step
        // appends a block of tilesCount = ceil(tiles / steps) tiles: 100 tiles over 30 steps gives
        // 4 per step, so steps 0 to 24 append all 100 tiles and the bound on k leaves steps 25 to
        // 29 with nothing to add, only opacity left to raise.
        write(" +=");
        write(" timelinePolysCache[indexBase][k];\r\n" +
                "                \r\n" +
                "                $(clipId).html(clipContentCache[indexBase]);\r\n" +
                "            }\r\n" +
                "        });\r\n" +
                "        \r\n" +
                "        curOpacity");
        // Assembles 'curOpacity += opacityStep;': each segment's range starts where the previous
        // one ended, so with 30 steps the ranges run 0..1/30, 1/30..2/30 and so on up to 1.
        write(" +=");
        // AnimateDissolveForShapesExit removes tilesStep lines per step, the same ceil(tiles /
        // steps) block size the entrance adds, while opacity falls linearly from 1 by 1 / steps
        // per segment; only the first segment waits for delay.
        write(" opacityStep;\r\n" +
                "    }\r\n" +
                "    \r\n" +
                "    return timeline;\r\n" +
                "}\r\n" +
                "\r\n" +
                "function AnimateDissolveForShapesExit(stepsCount, shapeId, tiles, duration, delay, removeLast) {\r\n" +
                "    \r\n" +
                "    var clipId = shapeId.replace(' > #', '') + '-clip';\r\n" +
                "    var width = parseInt($(shapeId).css('width').replace('px', ''));\r\n" +
                "    var height = parseInt($(shapeId).css('height').replace('px', ''));\r\n" +
                "    var curOpacity = 1.0;\r\n" +
                "    \r\n" +
                "    if ($(clipId).length == 0) {\r\n" +
                "        $('#svgdiv > svg > defs').append('<clipPath id=\"' + clipId.replace('#', '') + '\" viewbox=\"0 0 ' + width + ' ' + height + '\"></clipPath>');\r\n" +
                "        $('#svgdiv').html($('#svgdiv').html());\r\n" +
                "    }\r\n" +
                "\r\n" +
                "    var opacityStep = curOpacity / stepsCount;\r\n" +
                "    var tilesStep = Math.ceil(tiles.length / stepsCount);\r\n" +
                "        \r\n" +
                "    var timeline = anime.timeline({\r\n" +
                "        targets: shapeId,\r\n" +
                "        autoplay: false,\r\n" +
                "        begin: function(anim) {\r\n" +
                "\r\n" +
                "            $(clipId).empty();\r\n" +
                "            for(var i = 0; i < timelinePolysCache[anim.id].length; i++)\r\n" +
                "                clipContentCache[anim.id]");
        // Assembles 'clipContentCache[anim.id] += timelinePolysCache[anim.id][i] + '\n';': every
        // tile goes into the clip before the first step, one per line, so each later step can take
        // tilesStep tiles off by counting lines.
        write(" +=");
        // AnimatePeekForShape moves the shape in while unmasking it: Top and Bottom move along y,
        // Left and Right along x, and the step is one n-th of the shape's height or width, negated
        // for Top and Left. Worked for Bottom with a 200-px-tall shape and 50 polygons: the step
        // is 4 px, segment 0 moves translateY from 200 to 196 and the last from 4 to 0, while each
        // completion adds one polygon to the clip and opacity rises by 1 / 50.
        write(" timelinePolysCache[anim.id][i] + '\\n';\r\n" +
                "                \r\n" +
                "            $(clipId).html(clipContentCache[anim.id]);\r\n" +
                "            $(shapeId).css('clip-path', 'url(' + clipId + ')');\r\n" +
                "        },\r\n" +
                "        complete: function(anim) {\r\n" +
                "            $(shapeId).hide();\r\n" +
                "            $(clipId).empty();\r\n" +
                "            $(shapeId).css('clip-path', '');\r\n" +
                "            $('#svgdiv').html($('#svgdiv').html());\r\n" +
                "        }\r\n" +
                "    });    \r\n" +
                "    \r\n" +
                "    var indexBase = timeline.id;\r\n" +
                "    timelinePolysCache[indexBase] = tiles;\r\n" +
                "    \r\n" +
                "    for (var i = 0; i < stepsCount; i++) {\r\n" +
                "         \r\n" +
                "        curMinOpacity = 1 - curOpacity / stepsCount * i;\r\n" +
                "        curMaxOpacity = 1 - curOpacity / stepsCount * (i + 1);\r\n" +
                "            \r\n" +
                "        timeline.add({\r\n" +
                "            duration: duration / stepsCount,\r\n" +
                "            delay: (i == 0) ? delay : 0,\r\n" +
                "            opacity: [curMinOpacity, curMaxOpacity],\r\n" +
                "            easing: 'linear',\r\n" +
                "            complete: function(anim) {\r\n" +
                "                if (removeLast)\r\n" +
                "                    clipContentCache[indexBase] = RemoveLastString(clipContentCache[indexBase], tilesStep);\r\n" +
                "                else\r\n" +
                "                    clipContentCache[indexBase] = RemoveFirstString(clipContentCache[indexBase], tilesStep);\r\n" +
                "                \r\n" +
                "                $(clipId).html(clipContentCache[indexBase]);\r\n" +
                "            }\r\n" +
                "        });\r\n" +
                "    }\r\n" +
                "    \r\n" +
                "    return timeline;\r\n" +
                "}\r\n" +
                "\r\n" +
                "function AnimatePeekForShape(shapeId, polys, duration, delay, direction) {\r\n" +
                "\r\n" +
                "    var stepsCount = polys.length;\r\n" +
                "    \r\n" +
                "    var clipId = shapeId.replace(' > #', '') + '-clip';\r\n" +
                "    var width = parseInt($(shapeId).css('width').replace('px', ''));\r\n" +
                "    var height = parseInt($(shapeId).css('height').replace('px', ''));\r\n" +
                "    var curOpacity = 0.0;\r\n" +
                "    \r\n" +
                "    if ($(clipId).length == 0) {\r\n" +
                "        $('#svgdiv > svg > defs').append('<clipPath id=\"' + clipId.replace('#', '') + '\" viewbox=\"0 0 ' + width + ' ' + height + '\"></clipPath>');\r\n" +
                "        $('#svgdiv').html($('#svgdiv').html());\r\n" +
                "    }\r\n" +
                "    \r\n" +
                "    var vertical = direction == 'Bottom' || direction == 'Top';\r\n" +
                "    var positiveMovement = direction == 'Top' || direction == 'Left';\r\n" +
                "    var translateStep = vertical ? height / stepsCount : width / stepsCount;\r\n" +
                "    if (positiveMovement)\r\n" +
                "        translateStep");
        // Assembles 'translateStep *= -1;', so a Top or Left peek starts from a negative offset,
        // -200 px in the example, and rises to 0.
        write(" *=");
        // The peek entrance appends polys[j] straight from its argument, while the other shape
        // variants read their list back from timelinePolysCache by timeline id.
        // AnimatePeekForShapeExit moves the shape away instead: Bottom and Right are positive, and
        // segment i goes from i·step to (i + 1)·step, so the 200-px example ends 200 px out, after
        // which complete hides the shape and clears its clip.
        write(" -1;\r\n" +
                "    \r\n" +
                "    var timeline = anime.timeline({\r\n" +
                "        targets: shapeId,\r\n" +
                "        autoplay: false,\r\n" +
                "        begin: function(anim) {            \r\n" +
                "            $(shapeId).css('opacity', curOpacity)\r\n" +
                "            $(shapeId).css('clip-path', 'url(' + clipId + ')');\r\n" +
                "            $(shapeId).css('transform', vertical ? ('translateY(' + (positiveMovement ? height : -height) + 'px)') : ('translateX(' + (positiveMovement ? width : -width) + 'px)'));\r\n" +
                "            $(shapeId).show();\r\n" +
                "        },\r\n" +
                "        complete: function(anim) {\r\n" +
                "            $(clipId).empty();\r\n" +
                "            $(shapeId).css('clip-path', '');\r\n" +
                "            $(shapeId).css({'transform': ''});\r\n" +
                "            $('#svgdiv').html($('#svgdiv').html());\r\n" +
                "        }\r\n" +
                "    });\r\n" +
                "\r\n" +
                "    var indexBase = timeline.id;\r\n" +
                "    var opacityStep = (1 - curOpacity) / stepsCount;\r\n" +
                "    \r\n" +
                "    for (var i = 0; i < stepsCount; i++) {\r\n" +
                "        \r\n" +
                "        var curTranslate = (stepsCount - i) * translateStep;\r\n" +
                "        var nextTranslate = (stepsCount - i - 1) * translateStep;\r\n" +
                "        \r\n" +
                "        timeline.add({\r\n" +
                "            duration: duration / stepsCount,\r\n" +
                "            delay: (i == 0) ? delay : 0,\r\n" +
                "            opacity: [curOpacity, curOpacity + opacityStep],\r\n" +
                "            translateX: vertical ? 0 : [curTranslate, nextTranslate],\r\n" +
                "            translateY: vertical ? [curTranslate, nextTranslate] : 0,\r\n" +
                "            easing: 'linear',\r\n" +
                "            complete: function(anim) {\r\n" +
                "                \r\n" +
                "                var j = anim.id - indexBase - 1;\r\n" +
                "                clipContentCache[indexBase] += polys[j];\r\n" +
                "                $(clipId).html(clipContentCache[indexBase]);\r\n" +
                "            }\r\n" +
                "        });\r\n" +
                "        \r\n" +
                "        curOpacity += opacityStep;\r\n" +
                "    }\r\n" +
                "\r\n" +
                "    return timeline;\r\n" +
                "}\r\n" +
                "\r\n" +
                "function AnimatePeekForShapeExit(shapeId, polys, duration, delay, direction, removeLast) {\r\n" +
                "\r\n" +
                "    var stepsCount = polys.length;\r\n" +
                "    \r\n" +
                "    var clipId = shapeId.replace(' > #', '') + '-clip';\r\n" +
                "    var width = parseInt($(shapeId).css('width').replace('px', ''));\r\n" +
                "    var height = parseInt($(shapeId).css('height').replace('px', ''));\r\n" +
                "    var curOpacity = 1.0;\r\n" +
                "    \r\n" +
                "    if ($(clipId).length == 0) {\r\n" +
                "        $('#svgdiv > svg > defs').append('<clipPath id=\"' + clipId.replace('#', '') + '\" viewbox=\"0 0 ' + width + ' ' + height + '\"></clipPath>');\r\n" +
                "        $('#svgdiv').html($('#svgdiv').html());\r\n" +
                "    }\r\n" +
                "    \r\n" +
                "    var vertical = direction == 'Bottom' || direction == 'Top';\r\n" +
                "    var positiveMovement = direction == 'Bottom' || direction == 'Right';\r\n" +
                "    var translateStep = vertical ? height / stepsCount : width / stepsCount;\r\n" +
                "    if (!positiveMovement)\r\n" +
                "        translateStep");
        // Assembles the negation for Top and Left, so those exits move toward negative offsets: a
        // 200-px-tall shape leaving Top with 50 polygons steps by -4 px and ends at translateY
        // -200.
        write(" *=");
        // begin refills the clip text with every polygon, one per line, and each segment's
        // completion removes one line from the end or the start as removeLast chooses, so the mask
        // shrinks in reverse list order or in list order while the shape slides out; complete then
        // hides the shape and empties its clip.
        write(" -1;\r\n" +
                "    \r\n" +
                "    var timeline = anime.timeline({\r\n" +
                "        targets: shapeId,\r\n" +
                "        autoplay: false,\r\n" +
                "        begin: function(anim) {\r\n" +
                "\r\n" +
                "            $(clipId).empty();\r\n" +
                "            for (var i = 0; i < timelinePolysCache[anim.id].length; i++)\r\n" +
                "                clipContentCache[indexBase]");
        // Assembles the statement that loads each polygon, followed by '\n', into the clip text
        // before the first step.
        write(" +=");
        // GenerateBars splits the frame into bars of random width from minWidth to maxWidth - 1 (5
        // to 69 px for RandomBar), the last one clipped at the edge; a width of 0 or 1 is skipped
        // but still advances the position. Vertical bars run across the width as columns,
        // horizontal ones down the height. The result is cached under a key built from every
        // argument, such as 'bars-960x540-5x70x1-Vert', so the random layout is drawn once per
        // page and later calls get the same array back.
        write(" timelinePolysCache[anim.id][i] + '\\n';\r\n" +
                "                \r\n" +
                "            $(clipId).html(clipContentCache[anim.id]);\r\n" +
                "            $(shapeId).css('clip-path', 'url(' + clipId + ')');\r\n" +
                "        },\r\n" +
                "        complete: function(anim) {\r\n" +
                "            $(shapeId).hide();\r\n" +
                "            $(clipId).empty();\r\n" +
                "            $(shapeId).css('clip-path', '');\r\n" +
                "            $('#svgdiv').html($('#svgdiv').html());\r\n" +
                "        }\r\n" +
                "    });\r\n" +
                "\r\n" +
                "    var indexBase = timeline.id;\r\n" +
                "    var opacityStep = curOpacity / stepsCount;\r\n" +
                "    timelinePolysCache[indexBase] = polys;\r\n" +
                "    \r\n" +
                "    for (var i = 0; i < stepsCount; i++) {\r\n" +
                "        \r\n" +
                "        var curTranslate = i * translateStep;\r\n" +
                "        var nextTranslate = (i + 1) * translateStep;\r\n" +
                "        \r\n" +
                "        timeline.add({\r\n" +
                "            duration: duration / stepsCount,\r\n" +
                "            delay: (i == 0) ? delay : 0,\r\n" +
                "            opacity: [curOpacity, curOpacity + opacityStep],\r\n" +
                "            translateX: vertical ? 0 : [curTranslate, nextTranslate],\r\n" +
                "            translateY: vertical ? [curTranslate, nextTranslate] : 0,\r\n" +
                "            easing: 'linear',\r\n" +
                "            complete: function(anim) {\r\n" +
                "                \r\n" +
                "                if (removeLast)\r\n" +
                "                    clipContentCache[indexBase] = RemoveLastString(clipContentCache[indexBase], 1);\r\n" +
                "                else\r\n" +
                "                    clipContentCache[indexBase] = RemoveFirstString(clipContentCache[indexBase], 1);\r\n" +
                "                \r\n" +
                "                $(clipId).html(clipContentCache[indexBase]);\r\n" +
                "            }\r\n" +
                "        });\r\n" +
                "        \r\n" +
                "        curOpacity -= opacityStep;\r\n" +
                "    }\r\n" +
                "\r\n" +
                "    return timeline;\r\n" +
                "}\r\n" +
                "\r\n" +
                "function GenerateBars(vertical, width, height, minWidth, maxWidth, barSize) {\r\n" +
                "    \r\n" +
                "    var cacheKey = 'bars-' + width + 'x' + height + '-' + minWidth + 'x' + maxWidth + 'x' + barSize + '-' + (vertical ? 'Vert' : 'Hor');\r\n" +
                "    \r\n" +
                "    var result = polygonsCache[cacheKey];\r\n" +
                "    if (!result) {\r\n" +
                "        \r\n" +
                "        result = [];\r\n" +
                "        var curPosition = 0;\r\n" +
                "        var limit = vertical ? width : height;\r\n" +
                "        var widths = [];\r\n" +
                "            \r\n" +
                "        while (curPosition < limit) {\r\n" +
                "            \r\n" +
                "            var nextBarWidth = Math.floor((Math.random() * (maxWidth - minWidth)) + minWidth);\r\n" +
                "            if (curPosition + nextBarWidth > limit)\r\n" +
                "                nextBarWidth = limit - curPosition;\r\n" +
                "            \r\n" +
                "            if (nextBarWidth > 1)\r\n" +
                "                widths.push(nextBarWidth);\r\n" +
                "            \r\n" +
                "            curPosition += nextBarWidth;\r\n" +
                "        };\r\n" +
                "            \r\n" +
                "    \r\n" +
                "        var prevStart = 0;\r\n" +
                "        for(var i = 0; i < widths.length; i++) {\r\n" +
                "            \r\n" +
                "            var curBarPolygons = [];\r\n" +
                "            var center = Math.floor((widths[i] + prevStart * 2) / 2);\r\n" +
                "            \r\n" +
                "            var left = center - barSize;\r\n" +
                "            var right = center;\r\n" +
                "            while (left >= prevStart || right < prevStart + widths[i]) {\r\n" +
                "                \r\n" +
                "                if (left >= prevStart)\r\n" +
                "                    curBarPolygons.push(GenerateBarPolygon(vertical, left, width, height, barSize));\r\n" +
                "                if (right < prevStart + widths[i])\r\n" +
                "                    curBarPolygons.push(GenerateBarPolygon(vertical, right, width, height, barSize));\r\n" +
                "                \r\n" +
                "                left");
        // Assembles 'left -= barSize;': each pass moves the left cursor one bar size toward the
        // bar's start and the right cursor one toward its end. Worked for a bar at 0 of width 6
        // with barSize 1: the centre is 3, and the passes push lines at 2 and 3, then 1 and 4,
        // then 0 and 5, stopping when left is -1 and right is 6, so the bar fills from its middle
        // outward.
        write(" -=");
        write(" barSize;\r\n                right");
        // Assembles 'right += barSize;'. right starts at the centre itself and left one bar size
        // below it, so the two cursors never push the same line.
        write(" +=");
        // The lines of one bar are pushed as one inner array, so callers get a list of bars, each
        // a list of line polygons; RandomBar shuffles this cached outer array in place, which also
        // reorders the bars for every later use of the same key.
        write(" barSize;\r\n" +
                "            }\r\n" +
                "            \r\n" +
                "            result.push(curBarPolygons);\r\n" +
                "            \r\n" +
                "            prevStart");
        // Assembles 'prevStart += widths[i];', so each bar begins where the previous one in widths
        // ended.
        write(" +=");
        // The nested list is cached only after every bar is built, and later calls return that
        // same array object. GenerateBarPolygon returns one line's markup as a string, later
        // appended into an SVG clipPath, so it has to be a complete self-closing polygon element.
        write(" widths[i];\r\n" +
                "        }\r\n" +
                "        \r\n" +
                "        polygonsCache[cacheKey] = result;\r\n" +
                "    }\r\n" +
                "    \r\n" +
                "    return result;\r\n" +
                "}\r\n" +
                "\r\n" +
                "function GenerateBarPolygon(vertical, start, width, height, barSize) { \r\n" +
                "    if (vertical)\r\n" +
                "        return `<polygon");
        // The ${...} placeholders belong to a JavaScript template literal opened by the backtick
        // in the previous fragment, so the browser fills them. A vertical line at start 10 with
        // barSize 1 on a 540-px-tall frame becomes points '10,0 11,0 11,540 10,540', a one-pixel
        // column over the full height.
        write(" points=\"${start},${0} ${start + barSize},${0} ${start + barSize},${height} ${start},${height}\"");
        write("/>`;\r\n    else\r\n        return `<polygon");
        // A horizontal line at start 10 spans the full width instead: '0,10 960,10 960,11 0,11' on
        // a 960-px-wide frame.
        write(" points=\"${0},${start} ${width},${start} ${width},${start + barSize} ${0},${start + barSize}\"");
        // GenerateDissolvePolygons walks columns in the outer loop and rows in the inner one,
        // producing xFraction × yFraction tiles in column-major order; each tile is widened by eps
        // = 0.5 px on every side, so neighbours overlap by one pixel and no seam shows between
        // them.
        write("/>`;\r\n" +
                "}\r\n" +
                "\r\n" +
                "function GenerateDissolvePolygons(width, height, xFraction, yFraction) {\r\n" +
                "    \r\n" +
                "    var cacheKey = 'dissolve-' + width + 'x' + height + '-' + xFraction + '/' + yFraction;\r\n" +
                "    \r\n" +
                "    var result = polygonsCache[cacheKey];\r\n" +
                "    if (!result) {\r\n" +
                "        \r\n" +
                "        result = [];\r\n" +
                "        var xStep = width / xFraction;\r\n" +
                "        var yStep = height / yFraction;\r\n" +
                "        var eps = 0.5;\r\n" +
                "        \r\n" +
                "        for(var i = 0; i < xFraction; i++) {\r\n" +
                "            for(var j = 0; j < yFraction; j++) {\r\n" +
                "            \r\n" +
                "                var x = xStep * i;\r\n" +
                "                var y = yStep * j;\r\n" +
                "                \r\n" +
                "                result.push(`<polygon");
        // For a 960 × 540 frame cut 54 × 42, xStep is about 17.78 and yStep about 12.86, so tile
        // (0, 0) has corners from (-0.5, -0.5) to about (18.28, 13.36).
        write(" points=\"${x - eps},${y - eps} ${x + xStep + eps},${y - eps} ${x + xStep + eps},${y + yStep + eps} ${x - eps},${y + yStep + eps}\"");
        // GenerateShapePolygons grows each band by half the frame over the step count, 3.2 × 1.8
        // px for 960 × 540 and 150 steps, doubled for the diamond types because a diamond only
        // covers the corners once its half-diagonals reach the full width and height. ZoomOut adds
        // one step to every size so its first rectangle is not empty. eps = 1 px thins the inner
        // outline of each plus band, so bands of consecutive steps overlap.
        write("/>`);\r\n" +
                "            }\r\n" +
                "        }\r\n" +
                "        \r\n" +
                "        polygonsCache[cacheKey] = result;\r\n" +
                "    }\r\n" +
                "        \r\n" +
                "    return result;\r\n" +
                "}\r\n" +
                "\r\n" +
                "function GenerateShapePolygons(stepsCount, shapeType, width, height) {\r\n" +
                "    \r\n" +
                "    var cacheKey = shapeType + '-' + width + 'x' + height;\r\n" +
                "    var result = polygonsCache[cacheKey];\r\n" +
                "    if (!result) {\r\n" +
                "        \r\n" +
                "        result = [];\r\n" +
                "        var centerX = width / 2;\r\n" +
                "        var centerY = height / 2;\r\n" +
                "        \r\n" +
                "        var xStep = width / stepsCount / 2;\r\n" +
                "        var yStep = height / stepsCount / 2;\r\n" +
                "        if (shapeType == 'Diamond' || shapeType == 'DiamondIn' || shapeType == 'DiamondOut') {\r\n" +
                "            xStep *= 2;\r\n" +
                "            yStep *= 2;\r\n" +
                "        }\r\n" +
                "        \r\n" +
                "        var x, y;\r\n" +
                "        var eps = 1;\r\n" +
                "        \r\n" +
                "        for(var i = 0; i < stepsCount; i++) {\r\n" +
                "            \r\n" +
                "            x = xStep * i;\r\n" +
                "            y = yStep * i;\r\n" +
                "            \r\n" +
                "            if (shapeType == 'ZoomOut') {\r\n" +
                "                x += xStep;\r\n" +
                "                y += yStep;\r\n" +
                "            }\r\n" +
                "            \r\n" +
                "            if (shapeType == 'Plus' || shapeType == 'PlusIn' || shapeType == 'PlusOut')\r\n" +
                "                result.push(`<polygon");
        // Each Plus entry is a band: the outline of a plus whose vertical arm is 2x wide and
        // horizontal arm 2y tall, both running one step past the frame edges, with a plus one step
        // plus eps narrower, reaching exactly to the edges, traced inside it, so consecutive
        // entries stack into a widening plus.
        write(" points=\"${-xStep},${centerY - y} ${centerX - x},${centerY - y} ${centerX - x},${-yStep} ${centerX + x},${-yStep} ${centerX + x},${centerY - y} ${width + xStep},${centerY - y} ${width + xStep},${centerY + y} ${centerX + x},${centerY + y} ${centerX + x},${height + yStep} ${centerX - x},${height + yStep} ${centerX - x},${centerY + y} ${-xStep},${centerY + y} ${0},${centerY + y - yStep - eps} ${centerX - x + xStep + eps},${centerY + y - yStep - eps} ${centerX - x + xStep + eps},${height} ${centerX + x - xStep - eps},${height} ${centerX + x - xStep - eps},${centerY + y - yStep - eps} ${width},${centerY + y - yStep - eps} ${width},${centerY - y + yStep + eps} ${centerX + x - xStep - eps},${centerY - y + yStep + eps} ${centerX + x - xStep - eps},${0} ${centerX - x + xStep + eps},${0} ${centerX - x + xStep + eps},${centerY - y + yStep + eps} ${0},${centerY - y + yStep + eps} ${0},${centerY + y - yStep - eps} ${-xStep},${centerY + y}\"");
        write("/>`);\r\n" +
                "            else if (shapeType == 'Diamond' || shapeType == 'DiamondIn' || shapeType == 'DiamondOut')\r\n" +
                "                result.push(`<polygon");
        // Each Diamond entry is the ring between a diamond with half-diagonals x and y, traced
        // left, top, right, bottom, and one a step smaller traced the opposite way; at 960 × 540
        // the outer diamond of the last entry reaches half-diagonals of about 954 × 536 px.
        write(" points=\"${centerX - x},${centerY} ${centerX},${centerY - y} ${centerX + x},${centerY} ${centerX},${centerY + y} ${centerX},${centerY + y - yStep} ${centerX + x - xStep},${centerY} ${centerX},${centerY - y + yStep} ${centerX - x + xStep},${centerY} ${centerX},${centerY + y - yStep} ${centerX},${centerY + y}\"");
        write("/>`);\r\n" +
                "            else if (shapeType == 'ZoomIn')\r\n" +
                "                result.push(`<polygon");
        // ZoomIn covers the frame minus an inner rectangle inset by x and y, so entry 0 (x = y =
        // 0) covers nothing and each later entry leaves a smaller hole; the clip grows from the
        // edges toward the centre.
        write(" points=\"${0},${0} ${width},${0} ${width},${y} ${x},${y} ${x},${height - y} ${width - x},${height - y} ${width - x},${y} ${width},${y} ${width},${height} ${0},${height}\"");
        write("/>`);\r\n" +
                "            else if (shapeType == 'ZoomOut')\r\n" +
                "                result.push(`<polygon");
        // ZoomOut is a centred rectangle with half-sizes x and y, already one step up: on 960 ×
        // 540 with 150 steps entry 0 spans 476.8..483.2 by 268.2..271.8 and entry 149 reaches
        // 0..960 by 0..540.
        write(" points=\"${centerX - x},${centerY - y} ${centerX + x},${centerY - y} ${centerX + x},${centerY + y} ${centerX - x},${centerY + y}\"");
        // DiamondOut and PlusOut reverse the finished list, so their bands arrive from the outside
        // inward. GenerateSplitPolygons loops with i <= stepsCount, so Split's 150 steps yield 151
        // entries and AnimatePolygons runs 151 segments; eps is one step along the moving axis.
        write("/>`);\r\n" +
                "        }\r\n" +
                "        \r\n" +
                "        if (shapeType == 'DiamondOut' || shapeType == 'PlusOut')\r\n" +
                "            result = result.reverse();\r\n" +
                "    \r\n" +
                "        polygonsCache[shapeType] = result;\r\n" +
                "    }\r\n" +
                "    \r\n" +
                "    return result;\r\n" +
                "}\r\n" +
                "\r\n" +
                "function GenerateSplitPolygons(stepsCount, width, height, horizontal, out) {\r\n" +
                "    \r\n" +
                "    var cacheKey = 'split-' + width + 'x' + height + '-' + (horizontal ? 'Hor' : 'Vert') + (out ? 'Out' : 'In');\r\n" +
                "    var result = polygonsCache[cacheKey];\r\n" +
                "    if (!result) {\r\n" +
                "        \r\n" +
                "        result = [];\r\n" +
                "        var centerX = width / 2;\r\n" +
                "        var centerY = height / 2;\r\n" +
                "        \r\n" +
                "        var xStep = width / stepsCount / 2;\r\n" +
                "        var yStep = height / stepsCount / 2;\r\n" +
                "         \r\n" +
                "        var eps = horizontal ? yStep : xStep;\r\n" +
                "        \r\n" +
                "        var x, y;\r\n" +
                "        \r\n" +
                "        for(var i = 0; i <= stepsCount; i++) {\r\n" +
                "            \r\n" +
                "            x = xStep * i;\r\n" +
                "            y = yStep * i;\r\n" +
                "            \r\n" +
                "            if (horizontal) {\r\n" +
                "                if (out)\r\n" +
                "                    result.push(`<polygon");
        // Horizontal Out: a full-width band centred on the middle row with half-height y; on a
        // 540-px frame with 150 steps y grows by 1.8 px and reaches 270 at i = 150, when the band
        // covers 0..540.
        write(" points=\"${0},${centerY - y} ${width},${centerY - y} ${width},${centerY + y} ${0},${centerY + y}\"");
        write("/>`);\r\n                else\r\n                    result.push(`<polygon");
        // Horizontal In: the top strip 0..y + eps and the bottom strip height - y - eps..height
        // joined along the edges into one polygon, closing toward the centre; at i = 150 on 540 px
        // each strip is 271.8 px tall and they meet.
        write(" points=\"${0},${0} ${width},${0} ${width},${y + eps} ${0},${y + eps} ${0},${height - y - eps} ${width},${height - y - eps} ${width},${height} ${0},${height}\"");
        write("/>`);\r\n" +
                "            }\r\n" +
                "            else {\r\n" +
                "                if (out)\r\n" +
                "                    result.push(`<polygon");
        // Vertical Out: a full-height band centred on the middle column with half-width x,
        // widening by 3.2 px per step on a 960-px frame.
        write(" points=\"${centerX - x},${0} ${centerX + x},${0} ${centerX + x},${height} ${centerX - x},${height}\"");
        write("/>`);\r\n                else\r\n                    result.push(`<polygon");
        // Vertical In: strips from the left and right edges, each x + eps wide, closing toward the
        // centre column.
        write(" points=\"${0},${0} ${0},${height} ${x + eps},${height} ${x + eps},${0} ${width - x - eps},${0} ${width - x - eps},${height} ${width},${height} ${width},${0}\"");
        // In GenerateWipePolygons, horizontal means strips that move vertically (Up or Down). Down
        // starts one step above the top so the first strip sits at y = 0; Up starts at the bottom
        // and steps upward; Left and Right do the same along x. Each strip is one step plus 0.8 px
        // thick so consecutive strips overlap, and i <= stepsCount again gives 151 strips.
        write("/>`);\r\n" +
                "            }\r\n" +
                "        }\r\n" +
                "    \r\n" +
                "        polygonsCache[cacheKey] = result;\r\n" +
                "    }\r\n" +
                "    \r\n" +
                "    return result;\r\n" +
                "}\r\n" +
                "\r\n" +
                "function GenerateWipePolygons(stepsCount, direction, width, height) {\r\n" +
                "    \r\n" +
                "    var cacheKey = 'wipe-' + direction + '-' + width + 'x' + height;\r\n" +
                "    var result = polygonsCache[cacheKey];\r\n" +
                "    var horizontal = direction == 'Up' || direction == 'Down';\r\n" +
                "    \r\n" +
                "    if (!result) {\r\n" +
                "        \r\n" +
                "        result = [];\r\n" +
                "        \r\n" +
                "        var xStep = width / stepsCount;\r\n" +
                "        var yStep = height / stepsCount;\r\n" +
                "        var oppositeDir = (direction == 'Left' || direction == 'Up') ? -1 : 1;\r\n" +
                "        \r\n" +
                "        var x = direction == 'Left' ? width : -xStep;\r\n" +
                "        var y = direction == 'Up' ? height : -yStep;\r\n" +
                "        var eps = 0.8;\r\n" +
                "        \r\n" +
                "        for(var i = 0; i <= stepsCount; i++) {\r\n" +
                "            \r\n" +
                "            x += oppositeDir * xStep;\r\n" +
                "            y += oppositeDir * yStep;\r\n" +
                "            \r\n" +
                "            if (horizontal)\r\n" +
                "                result.push(`<polygon");
        // Worked for Down on a 540-px frame with 150 steps: yStep is 3.6, strips start at 0, 3.6,
        // 7.2 and so on, each 4.4 px tall, with the last at y = 540 just below the frame.
        write(" points=\"${0},${y} ${width},${y} ${width},${y + yStep + eps} ${0},${y + yStep + eps}\"");
        write("/>`);\r\n            else\r\n                result.push(`<polygon");
        // For Left, x starts at the full width and drops by xStep each pass, so the first strip
        // begins at width - xStep and the last at one step left of 0.
        write(" points=\"${x},${0} ${x + xStep + eps},${0} ${x + xStep + eps},${height} ${x},${height}\"");
        // GenerateHoneycombPolygons lays out hexagons with side 50, gap 10 and a 75° slant (sin ≈
        // 0.966, cos ≈ 0.259). The full set starts at -50 on both axes and runs past the frame;
        // the inset set starts at x = 50 and y ≈ 80.7 and begins no tile at or beyond width - 50
        // or height - 100. The cache key is 'honeycomb' plus true or false only, so each set is
        // built once per page from frameWidth and frameHeight.
        write("/>`);\r\n" +
                "        }\r\n" +
                "    \r\n" +
                "        polygonsCache[cacheKey] = result;\r\n" +
                "    }\r\n" +
                "    \r\n" +
                "    return result;\r\n" +
                "}\r\n" +
                "\r\n" +
                "function GenerateHoneycombPolygons(fullTile) {\r\n" +
                "    \r\n" +
                "    var cacheKey = 'honeycomb' + fullTile;\r\n" +
                "    var result = polygonsCache[cacheKey];\r\n" +
                "    \r\n" +
                "    if (!result) {\r\n" +
                "        \r\n" +
                "        result = [];\r\n" +
                "        \r\n" +
                "        var sideLength = 50;\r\n" +
                "        var gapLength = 10;\r\n" +
                "        var angle = 75;\r\n" +
                "        \r\n" +
                "        var sinCoef = Math.sin(DegreesToRadians(angle));\r\n" +
                "        var cosCoef = Math.cos(DegreesToRadians(angle));\r\n" +
                "        var even = true;\r\n" +
                "        var yShift = 0;\r\n" +
                "        \r\n" +
                "        var startX = fullTile ? -sideLength : sideLength;\r\n" +
                "        var startY = fullTile ? -sideLength : sideLength * cosCoef + sideLength + gapLength * cosCoef * 3 + 10;\r\n" +
                "        var maxX = fullTile ? frameWidth + sideLength : frameWidth - sideLength;\r\n" +
                "        var maxY = fullTile ? frameHeight : frameHeight - sideLength * 2;\r\n" +
                "        \r\n" +
                "        for (var x = startX; x < maxX; x");
        // Assembles the column step 'x += sideLength * sinCoef + gapLength * sinCoef / 2', about
        // 48.3 + 4.8 = 53.1 px. A hexagon is about 96.6 px wide, so neighbouring columns overlap
        // in x and fit together only because every other column is shifted vertically through
        // yShift, updated after each column.
        write(" +=");
        write(" sideLength * sinCoef + gapLength * sinCoef / 2)\r\n" +
                "        {\r\n" +
                "            for (var y = startY - yShift; y < maxY; y");
        // Assembles the row step, twice (50 + 12.9 + 7.8), about 141.4 px; the shift of about 70.7
        // px applied to alternate columns is exactly half of it.
        write(" +=");
        // Each hexagon starts at its top vertex (x, y) and goes clockwise on screen: right-top
        // 48.3 px across and 12.9 down, right-bottom 50 px further down, the bottom vertex at
        // about y + 75.9, then the mirrored left side back up.
        write(" 2 * (sideLength + sideLength * cosCoef + gapLength * cosCoef * 3)) \r\n" +
                "            {\r\n" +
                "                var x1 = x;\r\n" +
                "                var y1 = y;\r\n" +
                "                var x2 = x + sideLength * sinCoef;\r\n" +
                "                var y2 = y + sideLength * cosCoef;\r\n" +
                "                var x3 = x2;\r\n" +
                "                var y3 = y2 + sideLength;\r\n" +
                "                var x4 = x;\r\n" +
                "                var y4 = y3 + sideLength * cosCoef;\r\n" +
                "                var x5 = x - sideLength * sinCoef;\r\n" +
                "                var y5 = y3;\r\n" +
                "                var x6 = x5;\r\n" +
                "                var y6 = y2;\r\n" +
                "                \r\n" +
                "                result.push(`<polygon");
        write(" points=\"${x1},${y1} ${x2},${y2} ${x3},${y3} ${x4},${y4} ${x5},${y5} ${x6},${y6}\"");
        // The list is shuffled once, before caching, so every later Honeycomb removes and adds
        // tiles in the same random order. GenerateCombPolygons keys its cache on the direction
        // only and reads the frame size from the globals.
        write("/>`);\r\n" +
                "            }\r\n" +
                "            \r\n" +
                "            even = !even;\r\n" +
                "            yShift = even ? 0 : sideLength * cosCoef + sideLength + gapLength * cosCoef * 3;\r\n" +
                "        }\r\n" +
                "        \r\n" +
                "        ShuffleArray(result);\r\n" +
                "        \r\n" +
                "        polygonsCache[cacheKey] = result;\r\n" +
                "    }\r\n" +
                "    \r\n" +
                "    return result;\r\n" +
                "}\r\n" +
                "\r\n" +
                "function GenerateCombPolygons(direction) {\r\n" +
                "    \r\n" +
                "    var cacheKey = 'comb' + direction;\r\n" +
                "    var result = polygonsCache[cacheKey];\r\n" +
                "    var horizontal = direction == 'Horizontal';\r\n" +
                "    \r\n" +
                "    if (!result) {\r\n" +
                "        \r\n" +
                "        result = [];\r\n" +
                "        var eps = 1;\r\n" +
                "        \r\n" +
                "        if (horizontal) {\r\n" +
                "            var heightStep = frameHeight / 8 + eps;\r\n" +
                "            for(var i = 0; i < 8; i++)\r\n" +
                "                result.push(`<polygon");
        // Horizontal comb: eight full-width bands, each frameHeight / 8 + 1 tall and extended by 1
        // px above and below; on a 540-px frame the step is 68.5, band 0 spans -1..69.5 and band 7
        // 478.5..549, and every band reaches 5 px past the right edge.
        write(" points=\"${0},${heightStep * i - eps} ${frameWidth + 5},${heightStep * i - eps} ${frameWidth + 5},${heightStep * (i + 1) + eps} ${0},${heightStep * (i + 1) + eps}\"");
        // Reversing makes polys[0], which Comb puts in #effectsclip1 for the first clone, the
        // bottom band.
        write("/>`);\r\n" +
                "            result = result.reverse();\r\n" +
                "        }\r\n" +
                "        else {\r\n" +
                "            var widthStep = frameWidth / 8;\r\n" +
                "            for(var i = 0; i < 8; i++)\r\n" +
                "                result.push(`<polygon");
        // Vertical comb: eight full-height columns frameWidth / 8 wide, each widened by 1 px on
        // both sides; on 960 px column i spans 120i - 1 to 120(i + 1) + 1.
        write(" points=\"${widthStep * i - eps},${0} ${widthStep * i - eps},${frameHeight} ${widthStep * (i + 1) + eps},${frameHeight} ${widthStep * (i + 1) + eps},${0}\"");
        // GenerateWheelSectors draws pie slices centred on the frame with radius max(width,
        // height) + 10. Angles run clockwise from 12 o'clock. Slice i spans start_angle - angleFix
        // to end_angle + angleFix, 4.25° wide and stepping 2.25°, so neighbours overlap by 2°. For
        // Wheel and Wedge the guard end_angle + 2 < 362 stops the loop after 159 slices, the last
        // covering 355.5° to 359.75°; WheelReverse counts down through negative angles and makes
        // all 160. Wedge then interleaves slices taken from the start and from the end of the
        // list.
        write("/>`);\r\n" +
                "        }\r\n" +
                "        \r\n" +
                "        polygonsCache[cacheKey] = result;\r\n" +
                "    }\r\n" +
                "    \r\n" +
                "    return result;\r\n" +
                "}\r\n" +
                "\r\n" +
                "function GenerateWheelSectors(wheelType, stepsCount, width, height) {\r\n" +
                "        \r\n" +
                "    var cacheKey = wheelType + '-' + width + 'x' + height;\r\n" +
                "    var result = polygonsCache[cacheKey];\r\n" +
                "    if (!result) {\r\n" +
                "        \r\n" +
                "        result = [];\r\n" +
                "        var angleStep = 360 / stepsCount;\r\n" +
                "        var currentAngle = 0;\r\n" +
                "        var radius = Math.max(width, height) + 10;\r\n" +
                "        var centerX = width / 2;\r\n" +
                "        var centerY = height / 2;\r\n" +
                "        var angleFix = wheelType == 'WheelReverse' ? -2 : 2;\r\n" +
                "        \r\n" +
                "        var opts = {\r\n" +
                "            cx: centerX,\r\n" +
                "            cy: centerY,\r\n" +
                "            radius: radius,\r\n" +
                "            start_angle: angleFix ,\r\n" +
                "            end_angle: wheelType == 'WheelReverse' ? -angleStep: angleStep\r\n" +
                "        };\r\n" +
                "        \r\n" +
                "        var start, end, largeArcFlag;\r\n" +
                "        \r\n" +
                "        for (var i = 0; i < stepsCount && opts.end_angle + angleFix < 362; i++) {\r\n" +
                "            \r\n" +
                "            start = PolarToCartesian(opts.cx, opts.cy, opts.radius, opts.end_angle + angleFix);\r\n" +
                "            end = PolarToCartesian(opts.cx, opts.cy, opts.radius, opts.start_angle - angleFix);\r\n" +
                "            largeArcFlag = opts.end_angle - opts.start_angle <= 180 ? \"0\" : \"1\";\r\n" +
                "            \r\n" +
                "            var pathData = [\r\n" +
                "                \"M\", start.x, start.y,\r\n" +
                "                \"A\", opts.radius, opts.radius, 0, largeArcFlag, 0, end.x, end.y,\r\n" +
                "                \"L\", opts.cx, opts.cy,\r\n" +
                "                \"Z\"\r\n" +
                "            ].join(\" \");\r\n" +
                "            \r\n" +
                "            if (wheelType == 'WheelReverse') {\r\n" +
                "                opts.start_angle -= angleStep;\r\n" +
                "                opts.end_angle -= angleStep;\r\n" +
                "            }\r\n" +
                "            else {\r\n" +
                "                opts.start_angle += angleStep;\r\n" +
                "                opts.end_angle += angleStep;\r\n" +
                "            }\r\n" +
                "            \r\n" +
                "            result.push('<path d=\"' + pathData + '\"/>');\r\n" +
                "        }\r\n" +
                "        \r\n" +
                "        if (wheelType == 'Wedge') {\r\n" +
                "            var resultRearranged = [];\r\n" +
                "            for (var i = 0; i < stepsCount / 2; i++) {\r\n" +
                "                resultRearranged.push(result[i]);\r\n" +
                "                resultRearranged.push(result[result.length - i]);\r\n" +
                "            }\r\n" +
                "            result = resultRearranged;\r\n" +
                "        }\r\n" +
                "        \r\n" +
                "        if (wheelType == 'Wheel2') {\r\n" +
                "            var resultRearranged = [];\r\n" +
                "            for (var i = 0; i < stepsCount / 2; i++) {\r\n" +
                "                resultRearranged.push(result[i]);\r\n" +
                "                resultRearranged.push(result[stepsCount / 2 + i]);\r\n" +
                "            }\r\n" +
                "            result = resultRearranged;\r\n" +
                "        }\r\n" +
                "        \r\n" +
                "        if (wheelType == 'Wheel3') {\r\n" +
                "            var resultRearranged = [];\r\n" +
                "            var third = Math.floor(stepsCount / 3);\r\n" +
                "            var third2 = Math.floor(stepsCount / 3 * 2);\r\n" +
                "            for (var i = 0; i < third; i++) {\r\n" +
                "                resultRearranged.push(result[i]);\r\n" +
                "                resultRearranged.push(result[third + i]);\r\n" +
                "                resultRearranged.push(result[third2 + i]);\r\n" +
                "            }\r\n" +
                "            result = resultRearranged;\r\n" +
                "        }\r\n" +
                "        \r\n" +
                "        if (wheelType == 'Wheel4') {\r\n" +
                "            var resultRearranged = [];\r\n" +
                "            var quater = Math.floor(stepsCount / 4);\r\n" +
                "            var half = stepsCount / 2;\r\n" +
                "            var quater3 = Math.floor(stepsCount / 4 * 3);\r\n" +
                "            for (var i = 0; i < quater; i++) {\r\n" +
                "                resultRearranged.push(result[i]);\r\n" +
                "                resultRearranged.push(result[quater + i]);\r\n" +
                "                resultRearranged.push(result[half + i]);\r\n" +
                "                resultRearranged.push(result[quater3 + i]);\r\n" +
                "            }\r\n" +
                "            result = resultRearranged;\r\n" +
                "        }\r\n" +
                "        \r\n" +
                "        if (wheelType == 'Wheel8') {\r\n" +
                "            var resultRearranged = [];\r\n" +
                "            var eight = Math.floor(stepsCount / 8);\r\n" +
                "            var quater = Math.floor(stepsCount / 4);\r\n" +
                "            var eight3 = Math.floor(stepsCount / 8 * 3);\r\n" +
                "            var half = stepsCount / 2;\r\n" +
                "            var eight5 = Math.floor(stepsCount / 8 * 5);\r\n" +
                "            var quater3 = Math.floor(stepsCount / 4 * 3);\r\n" +
                "            var eight7 = Math.floor(stepsCount / 8 * 7);\r\n" +
                "            for (var i = 0; i < eight; i++) {\r\n" +
                "                resultRearranged.push(result[i]);\r\n" +
                "                resultRearranged.push(result[eight + i]);\r\n" +
                "                resultRearranged.push(result[quater + i]);\r\n" +
                "                resultRearranged.push(result[eight3 + i]);\r\n" +
                "                resultRearranged.push(result[half + i]);\r\n" +
                "                resultRearranged.push(result[eight5 + i]);\r\n" +
                "                resultRearranged.push(result[quater3 + i]);\r\n" +
                "                resultRearranged.push(result[eight7 + i]);\r\n" +
                "            }\r\n" +
                "            result = resultRearranged;\r\n" +
                "        }\r\n" +
                "        \r\n" +
                "        polygonsCache[cacheKey] = result;    \r\n" +
                "    }\r\n" +
                "    \r\n" +
                "    return result;\r\n" +
                "}\r\n" +
                "\r\n" +
                "function GenerateCircles(stepsCount, width, height) {\r\n" +
                "    \r\n" +
                "    var cacheKey = 'circles-' + width + 'x' + height;\r\n" +
                "    \r\n" +
                "    var result = polygonsCache[cacheKey];\r\n" +
                "    if (!result) {\r\n" +
                "    \r\n" +
                "        result = [];\r\n" +
                "        var centerX = width / 2;\r\n" +
                "        var centerY = height / 2;\r\n" +
                "        \r\n" +
                "        var minRadius = 1;\r\n" +
                "        var maxRadius = Math.max(width, height) / 2 * 1.4142;\r\n" +
                "        var radiusStep = (maxRadius - minRadius) / stepsCount;\r\n" +
                "        var radius = minRadius;\r\n" +
                "\r\n" +
                "        \r\n" +
                "        var opts = {\r\n" +
                "            cx: centerX,\r\n" +
                "            cy: centerY,\r\n" +
                "            radius: radius,\r\n" +
                "            start_angle: 0,\r\n" +
                "            end_angle: 359.999\r\n" +
                "        };\r\n" +
                "        \r\n" +
                "        for(var i = 0; i < stepsCount; i++) {\r\n" +
                "            \r\n" +
                "            start = PolarToCartesian(opts.cx, opts.cy, opts.radius, opts.end_angle);\r\n" +
                "            end = PolarToCartesian(opts.cx, opts.cy, opts.radius, opts.start_angle);\r\n" +
                "            largeArcFlag = opts.end_angle - opts.start_angle <= 180 ? \"0\" : \"1\";\r\n" +
                "            \r\n" +
                "            var pathData = [\r\n" +
                "                \"M\", start.x, start.y,\r\n" +
                "                \"A\", opts.radius, opts.radius, 0, largeArcFlag, 0, end.x, end.y,\r\n" +
                "                \"L\", opts.cx, opts.cy,\r\n" +
                "                \"Z\"\r\n" +
                "            ].join(\" \");\r\n" +
                "            \r\n" +
                "            opts.radius += radiusStep;\r\n" +
                "            \r\n" +
                "            result.push('<path d=\"' + pathData + '\"/>');\r\n" +
                "        }\r\n" +
                "        \r\n" +
                "        polygonsCache[cacheKey] = result;\r\n" +
                "    }\r\n" +
                "    \r\n" +
                "    return result;\r\n" +
                "}\r\n" +
                "\r\n" +
                "function GenerateRings(stepsCount, width, height, out) {\r\n" +
                "    \r\n" +
                "    var cacheKey = 'rings' + '-' + width + 'x' + height + '-' + (out ? 'Out' : 'In');\r\n" +
                "    var result = polygonsCache[cacheKey];\r\n" +
                "    if (!result) {\r\n" +
                "    \r\n" +
                "        result = [];\r\n" +
                "        var centerX = width / 2;\r\n" +
                "        var centerY = height / 2;\r\n" +
                "        \r\n" +
                "        var minRadius = 1;\r\n" +
                "        var maxRadius = Math.max(width, height) / 2 * 1.4142;\r\n" +
                "        var radiusStep = (maxRadius - minRadius) / stepsCount;\r\n" +
                "        var radius = minRadius;\r\n" +
                "        var eps = 2;\r\n" +
                "        \r\n" +
                "        var opts = {\r\n" +
                "            cx: centerX,\r\n" +
                "            cy: centerY,\r\n" +
                "            radius: radius,\r\n" +
                "            start_angle: 0,\r\n" +
                "            end_angle: 359.999\r\n" +
                "        };\r\n" +
                "        \r\n" +
                "        \r\n" +
                "        for(var i = 0; i < stepsCount; i++) {\r\n" +
                "            var pathData = [\r\n" +
                "                \"M\", opts.cx, (opts.cy - opts.radius),\r\n" +
                "                \"A\", opts.radius, opts.radius, 0, 1, 0, opts.cx, opts.cy + opts.radius,\r\n" +
                "                \"A\", opts.radius, opts.radius, 0, 1, 0, opts.cx, opts.cy - opts.radius,\r\n" +
                "                \"Z\",\r\n" +
                "                \"M\", opts.cx, (opts.cy - opts.radius - radiusStep - eps),\r\n" +
                "                \"A\", opts.radius - radiusStep, opts.radius - radiusStep, 0, 1, 1, opts.cx, opts.cy + opts.radius - radiusStep + eps,\r\n" +
                "                \"A\", opts.radius - radiusStep, opts.radius - radiusStep, 0, 1, 1, opts.cx, opts.cy - opts.radius - radiusStep - eps,\r\n" +
                "                \"Z\"\r\n" +
                "            ].join(\" \");\r\n" +
                "            \r\n" +
                "            opts.radius += radiusStep;\r\n" +
                "            \r\n" +
                "            result.push('<path d=\"' + pathData + '\"/>');\r\n" +
                "        }\r\n" +
                "        \r\n" +
                "        // fix: filling center hole\r\n" +
                "        opts.radius = minRadius\r\n" +
                "        for(var i = 0; i < 3; i++) {\r\n" +
                "            start = PolarToCartesian(opts.cx, opts.cy, opts.radius, opts.end_angle);\r\n" +
                "            end = PolarToCartesian(opts.cx, opts.cy, opts.radius, opts.start_angle);\r\n" +
                "            largeArcFlag = opts.end_angle - opts.start_angle <= 180 ? \"0\" : \"1\";\r\n" +
                "            \r\n" +
                "            var pathData = [\r\n" +
                "                \"M\", start.x, start.y,\r\n" +
                "                \"A\", opts.radius, opts.radius, 0, largeArcFlag, 0, end.x, end.y,\r\n" +
                "                \"L\", opts.cx, opts.cy,\r\n" +
                "                \"Z\"\r\n" +
                "            ].join(\" \");\r\n" +
                "            \r\n" +
                "            opts.radius += radiusStep * 2;\r\n" +
                "            \r\n" +
                "            result.splice(i, 0, '<path d=\"' + pathData + '\"/>');\r\n" +
                "        }\r\n" +
                "        \r\n" +
                "        if (out)\r\n" +
                "            result = result.reverse();\r\n" +
                "        \r\n" +
                "        polygonsCache[cacheKey] = result;\r\n" +
                "    }\r\n" +
                "    \r\n" +
                "    return result;\r\n" +
                "}\r\n" +
                "\r\n" +
                "function GenerateBlindsPolygons(stepsCount, width, height, horizontal) {\r\n" +
                "    \r\n" +
                "    var cacheKey = 'blinds-' + width + 'x' + height + '-' + (horizontal ? 'Hor' : 'Vert');\r\n" +
                "    var result = polygonsCache[cacheKey];\r\n" +
                "    if (!result) {\r\n" +
                "        \r\n" +
                "        result = [];\r\n" +
                "        \r\n" +
                "        var xStep = width / stepsCount / 6;\r\n" +
                "        var yStep = height / stepsCount / 6;\r\n" +
                "        \r\n" +
                "        var sixth = horizontal ? height / 6 : width / 6;\r\n" +
                "        var third = horizontal ? height / 3 : width / 3;\r\n" +
                "        var half = horizontal ? height / 2 : width / 2;\r\n" +
                "        var third2 = horizontal ? height / 3 * 2 : width / 3 * 2;\r\n" +
                "        var sixth5 = horizontal ? height / 6 * 5 : width / 6 * 5;\r\n" +
                "         \r\n" +
                "        var eps = horizontal ? yStep : xStep;\r\n" +
                "        \r\n" +
                "        var x, y;\r\n" +
                "        \r\n" +
                "        for(var i = 0; i < stepsCount; i++) {\r\n" +
                "            \r\n" +
                "            x = xStep * i;\r\n" +
                "            y = yStep * i;\r\n" +
                "            \r\n" +
                "            if (horizontal) {\r\n" +
                "                result.push(`<polygon");
        // Blinds push six strips per step, one at the top of each sixth of the frame, each y into
        // its sixth and one step plus eps thick, eps being the step itself. With height 540 and
        // 100 steps the step is 0.9 px, so entry 0 covers 0..1.8, entry 1 90..91.8 and entry 5
        // 450..451.8, and by the last step each strip reaches about 90.9 px into its sixth,
        // filling it. The list holds six entries per step, 600 here.
        write(" points=\"${0},${y} ${width},${y} ${width},${y + yStep + eps} ${0},${y + yStep + eps}\"");
        write("/>`);\r\n                result.push(`<polygon");
        write(" points=\"${0},${sixth + y} ${width},${sixth + y} ${width},${sixth + y + yStep + eps} ${0},${sixth + y + yStep + eps}\"");
        write("/>`);\r\n                result.push(`<polygon");
        write(" points=\"${0},${third + y} ${width},${third + y} ${width},${third + y + yStep + eps} ${0},${third + y + yStep + eps}\"");
        write("/>`);\r\n                result.push(`<polygon");
        write(" points=\"${0},${half + y} ${width},${half + y} ${width},${half + y + yStep + eps} ${0},${half + y + yStep + eps}\"");
        write("/>`);\r\n                result.push(`<polygon");
        write(" points=\"${0},${third2 + y} ${width},${third2 + y} ${width},${third2 + y + yStep + eps} ${0},${third2 + y + yStep + eps}\"");
        write("/>`);\r\n                result.push(`<polygon");
        write(" points=\"${0},${sixth5 + y} ${width},${sixth5 + y} ${width},${sixth5 + y + yStep + eps} ${0},${sixth5 + y + yStep + eps}\"");
        write("/>`);\r\n            }\r\n            else {\r\n                result.push(`<polygon");
        // Vertical blinds mirror this along x with the width's sixths: at 960 px and 100 steps the
        // step is 1.6 px and the sixths start at 0, 160, 320, 480, 640 and 800.
        write(" points=\"${x},${0} ${x + xStep + eps},${0} ${x + xStep + eps},${height} ${x},${height}\"");
        write("/>`);\r\n                result.push(`<polygon");
        write(" points=\"${sixth + x},${0} ${sixth + x + xStep + eps},${0} ${sixth + x + xStep + eps},${height} ${sixth + x},${height}\"");
        write("/>`);\r\n                result.push(`<polygon");
        write(" points=\"${third + x},${0} ${third + x + xStep + eps},${0} ${third + x + xStep + eps},${height} ${third + x},${height}\"");
        write("/>`);\r\n                result.push(`<polygon");
        write(" points=\"${half + x},${0} ${half + x + xStep + eps},${0} ${half + x + xStep + eps},${height} ${half + x},${height}\"");
        write("/>`);\r\n                result.push(`<polygon");
        write(" points=\"${third2 + x},${0} ${third2 + x + xStep + eps},${0} ${third2 + x + xStep + eps},${height} ${third2 + x},${height}\"");
        write("/>`);\r\n                result.push(`<polygon");
        write(" points=\"${sixth5 + x},${0} ${sixth5 + x + xStep + eps},${0} ${sixth5 + x + xStep + eps},${height} ${sixth5 + x},${height}\"");
        // GenerateStripsPolygons cuts the frame into a fraction × fraction grid and groups tiles
        // by diagonal i + j; integer-like object keys enumerate in ascending order, so the final
        // list runs diagonal by diagonal from one corner. With fraction 3 the groups hold 1, 2, 3,
        // 2 and 1 tiles. The direction picks the starting corner by mirroring x, y or both.
        write("/>`);\r\n" +
                "            }\r\n" +
                "        }\r\n" +
                "    \r\n" +
                "        polygonsCache[cacheKey] = result;\r\n" +
                "    }\r\n" +
                "    \r\n" +
                "    return result;\r\n" +
                "}\r\n" +
                "\r\n" +
                "function GenerateStripsPolygons(width, height, fraction, direction) {\r\n" +
                "    \r\n" +
                "    var cacheKey = 'strips-' + width + 'x' + height + '-' + fraction + '-' + direction;\r\n" +
                "        \r\n" +
                "    var result = polygonsCache[cacheKey];\r\n" +
                "    if (!result) {\r\n" +
                "        \r\n" +
                "        result = [];\r\n" +
                "        var sortedPolys = {};\r\n" +
                "        var xStep = width / fraction;\r\n" +
                "        var yStep = height / fraction;\r\n" +
                "        var eps = 0.5;\r\n" +
                "        \r\n" +
                "        for(var i = 0; i < fraction; i++) {\r\n" +
                "            for(var j = 0; j < fraction; j++) {\r\n" +
                "                \r\n" +
                "                var x = xStep * i;\r\n" +
                "                var y = yStep * j;\r\n" +
                "                \r\n" +
                "                var sum = i + j;\r\n" +
                "                \r\n" +
                "                if (sortedPolys[sum] == null)\r\n" +
                "                    sortedPolys[sum] = [];\r\n" +
                "                \r\n" +
                "                if (direction == 'DownRight')\r\n" +
                "                    sortedPolys[sum].push(`<polygon");
        // DownRight: the grid cell at (x, y) widened by eps = 0.5 px on each side, the same
        // padding as a Dissolve tile, so diagonal 0 is the top-left cell.
        write(" points=\"${x - eps},${y - eps} ${x + xStep + eps},${y - eps} ${x + xStep + eps},${y + yStep + eps} ${x - eps},${y + yStep + eps}\"");
        write("/>`);\r\n" +
                "                else if (direction == 'DownLeft')\r\n" +
                "                    sortedPolys[sum].push(`<polygon");
        // DownLeft mirrors x: the cell spans from width - x leftward by one step, so column 0 hugs
        // the right edge and diagonal 0 is the top-right cell.
        write(" points=\"${width - x + eps},${y - eps} ${width - x - xStep - eps},${y - eps} ${width - x - xStep - eps},${y + yStep + eps} ${width - x + eps},${y + yStep + eps}\"");
        write("/>`);\r\n" +
                "                else if (direction == 'UpRight')\r\n" +
                "                    sortedPolys[sum].push(`<polygon");
        // UpRight mirrors y the same way: row 0 sits on the bottom edge and diagonal 0 is the
        // bottom-left cell.
        write(" points=\"${x - eps},${height - y + eps} ${x + xStep + eps},${height - y + eps} ${x + xStep + eps},${height - y - yStep - eps} ${x - eps},${height - y - yStep - eps}\"");
        write("/>`);\r\n" +
                "                else if (direction == 'UpLeft')\r\n" +
                "                    sortedPolys[sum].push(`<polygon");
        // UpLeft mirrors both axes, so diagonal 0 is the bottom-right cell and the strips sweep
        // toward the top left.
        write(" points=\"${width - x + eps},${height - y + eps} ${width - x - xStep - eps},${height - y + eps} ${width - x - xStep - eps},${height - y - yStep - eps} ${width - x + eps},${height - y - yStep - eps}\"");
        // PolarToCartesian measures angles clockwise from straight up: centre (480, 270) and
        // radius 100 give (480, 170) at 0° and (580, 270) at 90°. ShuffleArray is an in-place
        // Fisher–Yates shuffle that returns the same array. RemoveFirstString and RemoveLastString
        // split on '\n', drop count lines and rejoin, so removing one first line from 'a\nb\nc'
        // leaves 'b\nc'. StackSlides sets its first argument to z-index 2 over the second at 1.
        // GetDuration maps Fast, Medium and Slow to 400, 700 and 1500 ms and anything else to 700.
        write("/>`);\r\n" +
                "            }\r\n" +
                "        }\r\n" +
                "\r\n" +
                "        for (var key in sortedPolys) {\r\n" +
                "            for(var i = 0; i < sortedPolys[key].length; i++)\r\n" +
                "                result.push(sortedPolys[key][i]);\r\n" +
                "        }\r\n" +
                "        \r\n" +
                "        polygonsCache[cacheKey] = result;\r\n" +
                "    }\r\n" +
                "        \r\n" +
                "    return result;\r\n" +
                "}\r\n" +
                "\r\n" +
                "\r\n" +
                "function PolarToCartesian(centerX, centerY, radius, angleInDegrees) {\r\n" +
                "    var angleInRadians = (angleInDegrees - 90) * Math.PI / 180.0;\r\n" +
                "\r\n" +
                "    return {\r\n" +
                "        x: centerX + (radius * Math.cos(angleInRadians)),\r\n" +
                "        y: centerY + (radius * Math.sin(angleInRadians))\r\n" +
                "    };\r\n" +
                "}\r\n" +
                "\r\n" +
                "function DegreesToRadians (angle) {\r\n" +
                "  return angle * (Math.PI / 180);\r\n" +
                "}\r\n" +
                "\r\n" +
                "function ShuffleArray(array) {\r\n" +
                "    var currentIndex = array.length;\r\n" +
                "    var temporaryValue, randomIndex;\r\n" +
                "    \r\n" +
                "    while (0 !== currentIndex) {\r\n" +
                "        randomIndex = Math.floor(Math.random() * currentIndex);\r\n" +
                "        currentIndex -= 1;\r\n" +
                "        temporaryValue = array[currentIndex];\r\n" +
                "        array[currentIndex] = array[randomIndex];\r\n" +
                "        array[randomIndex] = temporaryValue;\r\n" +
                "    }\r\n" +
                "    \r\n" +
                "    return array;\r\n" +
                "}\r\n" +
                "\r\n" +
                "function RemoveFirstString(text, count) {\r\n" +
                "\r\n" +
                "    var lines = text.split('\\n');\r\n" +
                "    lines.splice(0, count);\r\n" +
                "    return lines.join('\\n');    \r\n" +
                "}\r\n" +
                "\r\n" +
                "function RemoveLastString(text, count) {\r\n" +
                "\r\n" +
                "    var lines = text.split('\\n');\r\n" +
                "    lines.splice(lines.length - count, count);\r\n" +
                "    return lines.join('\\n');\r\n" +
                "}\r\n" +
                "\r\n" +
                "function StackSlides(foreground, background) {\r\n" +
                "    $(background).css(\"z-index\", 1);\r\n" +
                "    $(foreground).css(\"z-index\", 2);\r\n" +
                "}\r\n" +
                "\r\n" +
                "function GetDuration(slideId) {\r\n" +
                "    var transitionSpeed = $(slideId).data(\"transitionSpeed\");\r\n" +
                "    \r\n" +
                "    var duration = 700;\r\n" +
                "    if(transitionSpeed == 'Fast') { duration = 400; } \r\n" +
                "    else if(transitionSpeed == 'Medium') { duration = 700; } \r\n" +
                "    else if(transitionSpeed == 'Slow') { duration = 1500; } \r\n" +
                "    \r\n" +
                "    return duration;\r\n" +
                "}\r\n" +
                "\r\n" +
                "function ShowNext() {\r\n" +
                "      \r\n" +
                "    if (currentVisiblePage < maxVisiblePage) {\r\n" +
                "        var prevSlideId = '#slide-' + currentVisiblePage++;\r\n" +
                "        var slideId = '#slide-' + currentVisiblePage;\r\n" +
                "        \r\n" +
                "        if (");
        // ShowNext builds the previous id from the counter before incrementing it: on page 3 of 5
        // it moves from '#slide-3' to '#slide-4', and the counter already reads 4 when
        // PlayTransitionBegin updates the thumbnail selection. This flag decides whether that move
        // is played; when it is false the counter still advances while nothing on screen changes.
        writeValue(transitionsFlag);
        // ShowPrev mirrors ShowNext with a post-decrement: from page 2 it moves from '#slide-2'
        // back to '#slide-1', and on page 1 it does nothing, so the counter never drops below 1.
        write(")\r\n" +
                "            PrepareAndPlayTransition(slideId, prevSlideId);\r\n" +
                "    }\r\n" +
                "}\r\n" +
                "\r\n" +
                "function ShowPrev() {\r\n" +
                "      \r\n" +
                "    if (currentVisiblePage > 1) {\r\n" +
                "        var prevSlideId = '#slide-' + currentVisiblePage--;\r\n" +
                "        var slideId = '#slide-' + currentVisiblePage;\r\n" +
                "        \r\n" +
                "        if (");
        writeValue(transitionsFlag);
        // Closes ShowPrev and ends the script; nothing is written after this fragment, so the
        // emitted text ends on the closing brace.
        write(")\r\n" +
                "            PrepareAndPlayTransition(slideId, prevSlideId);\r\n" +
                "    }\r\n" +
                "}");
    }
}
