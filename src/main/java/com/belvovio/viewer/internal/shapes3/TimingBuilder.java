/*
 * Loads a presentation package from a stream and fills one presentation per variant part. With no
 * variant parts it builds a single default master slide instead. For each variant it creates a
 * fresh render context, loads image, audio and video parts into it, and reads themes. It then
 * indexes slides by their master and reads the presentation part. Next it stores the
 * presentation-properties and common-part bytes, and finally applies media timing to the pending
 * shapes the context collected. Each private step reads the shared context field, so build must
 * assign it before calling them. Runtime failures are rethrown as render exceptions.
 */
package com.belvovio.viewer.internal.shapes3;

import java.util.Iterator;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.connector.collections.SortedDictionary2;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.ImagePartBase;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.OpcException;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.PresentationPartCollector;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.Relationship;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.SlideMasterPart;
import com.belvovio.viewer.internal.c.a.s.c.elements.AnimationTarget;
import com.belvovio.viewer.internal.c.a.s.c.elements.AnimationTiming2;
import com.belvovio.viewer.internal.c.a.s.c.elements.CommonTimeNode;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.FullScreenMedia;
import com.belvovio.viewer.internal.c.a.s.c.elements.MediaElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeTargetElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.TimingContainer2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;

class TimingBuilder
{
    /**
     * Replaced at the start of every build pass and used by the register and process steps. Those
     * steps must run only after build has set it.
     */
    private SlideRenderContext context;

    public final void build(Presentation2 presentation, AsyncStream stream, SeriesContainer container, LockGuard guard)
    {
        //wrap parsing failures into render exceptions
        try
        {
            PresentationPartCollector collector = new PresentationPartCollector(stream, false);
            // A package without variant parts gets a default master slide built from the
            // presentation data. It is not read from parts.
            if (collector.getVariantParts().size() == 0)
            {
                context = new SlideRenderContext(presentation, guard);
                // Themes are still read in this path when the package has a theme part.
                processMainSequence(collector, presentation);
                // build master slide from presentation data
                MasterSlide masterSlide = MasterSlideBuilder2.createMasterSlide(presentation);
                //add placeholder's styles
                SlideLayouts.addTextPlaceholder(masterSlide, (byte)0);
                SlideLayouts.addTextPlaceholder(masterSlide, (byte)15);
                SlideLayouts.addTextPlaceholder(masterSlide, (byte)31);
                SlideLayouts.addTextPlaceholder(masterSlide, (byte)28);
                SlideLayouts.addTextPlaceholder(masterSlide, (byte)32);
                SlideLayouts.addTextPlaceholder(masterSlide, (byte)10);
                SlideLayouts.addTextPlaceholder(masterSlide, (byte)11);
                SlideLayouts.addTextPlaceholder(masterSlide, (byte)33);
                SlideLayouts.addTextPlaceholder(masterSlide, (byte)34);
                SlideLayouts.addTextPlaceholder(masterSlide, (byte)24);
                SlideLayouts.addTextPlaceholder(masterSlide, (byte)26);
                ((DocumentElement)masterSlide.getGeometry()).getEffectFormat().setMode(2);
                //set default color map values
                ColorMap colorMap = ((ContextBase)masterSlide.getThemeManager()).getStore();
                // Each of the twelve color map entries is mapped to its own index, from 0 to 11.
                colorMap.setEntry(0, (byte)0);
                colorMap.setEntry(1, (byte)1);
                colorMap.setEntry(2, (byte)2);
                colorMap.setEntry(3, (byte)3);
                colorMap.setEntry(4, (byte)4);
                colorMap.setEntry(5, (byte)5);
                colorMap.setEntry(6, (byte)6);
                colorMap.setEntry(7, (byte)7);
                colorMap.setEntry(8, (byte)8);
                colorMap.setEntry(9, (byte)9);
                colorMap.setEntry(10, (byte)10);
                colorMap.setEntry(11, (byte)11);
                ((DocumentElement)masterSlide.getGeometry()).setIndex(3);
                ((TextBody0)((TextStyle5)masterSlide.getTitleShapes()).getLevels()[1].getLevelNode().getTextStyle())
                        .getImageFill().setMode(3);
                ((MasterSlideCollection)presentation.getShapeCollection()).addSlide(masterSlide);
                masterSlide.layoutSelf();
            }
            else
            {
                // The first pass fills the presentation that was passed in; each later pass fills
                // one created from the container.
                for (int i = 0; i < collector.getVariantParts().size(); i++)
                {
                    // A new context per variant keeps lookups and pending shapes from one variant
                    // out of the next.
                    context = new SlideRenderContext(presentation, guard);
                    // Unknown content types fall back to 0 in getTypeOrDefault.
                    presentation.getRenderSettings().setContentType(PresentationContentTypes.getTypeOrDefault(((RelationshipOwnerPart)collector.getVariantParts().get_Item(i)).getContentType().getContentType(), 0));
                    registerAnimations(collector, presentation);
                    //register audio files
                    registerAudio(collector, presentation);
                    //register video files
                    registerVideo(collector, presentation);
                    // Images, audio and video are loaded into the context first. After that come
                    // themes and the slide index, and only then is the presentation part read.
                    processMainSequence(collector, presentation);
                    //index all slides by its target
                    indexByTarget(collector, context);
                    //parse slide data
                    processEffect((RelationshipOwnerPart)collector.getVariantParts().get_Item(i), presentation);
                    processTransition(collector, presentation);
                    processBuildGroup(collector, presentation);
                    // Runs after reading, so it sees every shape the context queued while the
                    // presentation part was read.
                    finishSequence(collector, presentation, context);
                    //don't create for last item
                    if (i < collector.getVariantParts().size() - 1)
                    {
                        // With three variant parts this creates two new presentations, one before
                        // each of the second and third passes.
                        presentation = container.createItem().createPresentation();
                    }
                }
            }
        }
        catch (RuntimeException ex)
        {
            // OpcException failures become RenderFormatException and every other RuntimeException
            // becomes RenderException2. Checked exceptions are not caught here.
            if (TypeUtil.isInstance(ex, OpcException.class))
            {
                throw new RenderFormatException(ex.getMessage(), ex);
            }
            throw new RenderException2(ex.getMessage(), ex);
        }
    }

    /**
     * For each loaded part, every related part of the image relationship type is passed to
     * loadImage. An image referenced by two parts is therefore loaded twice.
     */
    private void registerAnimations(PresentationPartCollector collector, Presentation presentation)
    {
        RelationshipOwnerPart[] parts = collector.getLoadedParts();
        for (int i = 0, parts_Length = parts.length; i < parts_Length; i++)
        {
            RelationshipOwnerPart part = parts[i];
            //detect all references to images
            for (RelationshipOwnerPart image : part.findRelatedPartsByRelationshipType(ImagePartBase.relationshipType))
            {
                context.loadImage(image);
            }
        }
    }

    private void registerAudio(PresentationPartCollector collector, Presentation presentation)
    {
        for (RelationshipOwnerPart part : collector.getAllParts())
        {
            // Matches by content type prefix, so a part typed "audio/mpeg" goes to loadMediaShape.
            if (StringUtil.startsWith(part.getContentType().getContentType(), "audio/"))
            {
                //register audio source
                context.loadMediaShape(part);
            }
        }
    }

    private void registerVideo(PresentationPartCollector collector, Presentation presentation)
    {
        for (RelationshipOwnerPart part : collector.getAllParts())
        {
            // Any content type beginning with "video/" is handed to loadFrame.
            if (StringUtil.startsWith(part.getContentType().getContentType(), "video/"))
            {
                //register video source
                context.loadFrame(part);
            }
        }
    }

    private void processMainSequence(PresentationPartCollector collector, Presentation presentation)
    {
        // Packages without a theme part skip theme reading entirely.
        if (collector.getThemePart() != null)
        {
            new ThemeHandler(collector.getThemePart(), context).readThemes(presentation);
        }
    }

    /**
     * Builds a two-level lookup in the context: master target, then slide part name, then slide
     * part. Two slides pointing at the same master share one inner dictionary. Slides with no
     * slide-master relationship are left out.
     */
    static void indexByTarget(PresentationPartCollector collector, SlideRenderContext context)
    {
        //fill dictionary (slides by its master slide reference)
        for (RelationshipOwnerPart part : collector.getSlides())
        {
            final Relationship[] relations = part.getRelationships().findByType(SlideMasterPart.SLIDE_MASTER_TYPE);
            if (relations != null && relations.length > 0)
            {
                SortedDictionary2 lookup = context.getPartLookup();
                // The inner dictionary is created the first time a master target is seen, so later
                // slides add to it.
                if (!lookup.containsKey(relations[0].getTarget()))
                {
                    context.getPartLookup().addItem(relations[0].getTarget(), new SortedDictionary2());
                }
                ((SortedDictionary2)lookup.get_Item(relations[0].getTarget())).addItem(part.getPartName(), part);
            }
        }
    }

    private void processEffect(RelationshipOwnerPart part, Presentation presentation)
    {
        // Reads the variant part itself into the presentation, using the shared context to resolve
        // what was registered earlier.
        new PresentationReader(part, context).readPresentation(presentation);
    }

    private void processTransition(PresentationPartCollector collector, Presentation presentation)
    {
        // When there is no presentation-properties part, none of the settings below are touched.
        if (collector.getPresPropsPart() == null)
        {
            return;
        }
        // The same bytes are written into the presentation and also kept raw in the render
        // settings. The casts require a Presentation2.
        new ResourceWriter().writeBytes(collector.getPresPropsPart().getBytes(), presentation);
        ((Presentation2)presentation).getRenderSettings().setPresPropsData(collector.getPresPropsPart().getBytes());
        ((Presentation2)presentation).getRenderSettings().setVbaProject(((VbaProject)presentation.getDrawingSettings()).copy());
        // Marks the part dirty after its data has been copied.
        collector.getPresPropsPart().setDirty(true);
    }

    private void processBuildGroup(PresentationPartCollector collector, Presentation presentation)
    {
        // When there is no common part, no common data is stored.
        if (collector.getCommonPart() == null)
        {
            return;
        }
        ((Presentation2)presentation).getRenderSettings().setCommonPartData(collector.getCommonPart().getBytes());
        collector.getCommonPart().setDirty(true);
    }

    /**
     * Handles each pending shape by its first matching type check, in this order: chart, smart
     * art, then level owner. Other shapes are ignored. Pending styles are applied only after every
     * shape is handled.
     */
    static void finishSequence(PresentationPartCollector collector, Presentation presentation,
            SlideRenderContext context)
    {
        Iterator<ShapeElement> enumerator = context.getPendingEntries().getEnumerator();
        try
        {
            while (enumerator.hasNext())
            {
                ShapeElement element = enumerator.next();
                if (TypeUtil.isInstance(element, ChartShape.class))
                {
                    applyShapeNode((ChartShape)element);
                }
                else if (TypeUtil.isInstance(element, SmartArtShape.class))
                {
                    applyEffectNode((SmartArtShape)element);
                }
                else if (TypeUtil.isInstance(element, LevelOwner.class))
                {
                    ((AutoShape)element).notifyUpdate();
                }
            }
        }
        finally
        {
            // The finally block disposes a disposable enumerator even when a handler throws.
            if (TypeUtil.isAssignable(enumerator, Disposable.class))
            {
                ((Disposable)enumerator).dispose();
            }
        }
        // Runs after the loop, so styles see the timing values already set on each shape.
        context.applyPendingStyles();
    }

    /**
     * Copies playback settings from the parent slide's timing onto the shape. For every matching
     * timing node it recollects the shape's runs and recomputes the origin offset. A slide without
     * timing leaves the shape unchanged.
     */
    private static void applyEffectNode(SmartArtShape smartArt)
    {
        ShapeOrigin origin = ((VideoShape)smartArt).getCoreShape();
        AnimationTiming2 timing = ((LayoutNode)smartArt.getParentSlide()).getMetrics().getFormat();
        if (timing == null)
        {
            return;
        }
        FullScreenMedia media = null;
        // With no matching nodes the loop never runs, so the offset stays -1 and the volume is
        // left as it was.
        ElementHolder[] nodes = findMatchingNodes(timing.getTimeNodeList(), smartArt);
        origin.setOffsetX(-1);
        for (ElementHolder holder : nodes)
        {
            if (TypeUtil.isInstance(holder.getElement(), FullScreenMedia.class))
            {
                //set loop properties
                media = (FullScreenMedia)holder.getElement();
                // Looping is on unless repeat is disabled. Repeat-forever is set only when the
                // repeat count parses to positive infinity.
                smartArt.setLooping(!media.getMediaNode().isRepeatDisabled());
                smartArt.setRepeatForever((AnimationTimelineLoader.parseSeconds(
                        media.getMediaNode().getTimeNode().getRepeatCount()) == Float.POSITIVE_INFINITY) ? true : false);
                smartArt.setAutoPlay(media.isAutoPlay());
                // The shape stays visible only when the time node's fill mode is 0.
                smartArt.setVisible(media.getMediaNode().getTimeNode().getFillMode() == 0);
                if (media.getMediaNode().isMuted())
                {
                    smartArt.setVolume(0);
                }
                else
                {
                    // A volume of 65, for example, maps to level 2 through toSpeedLevel.
                    smartArt.setVolume(toSpeedLevel(media.getMediaNode().getVolume()));
                }
            }
            // Gathers every run that matches the shape, across all of the parent slide's run
            // sources.
            ItemList<Fill> effectStyles = new ItemList<Fill>();
            Iterator<ShapeTextRunCollection> enumerator1 =
                    smartArt.getParentSlide().getStyleSource().getRunSources().getEnumerator();
            try
            {
                while (enumerator1.hasNext())
                {
                    ShapeTextRunCollection collection1 = enumerator1.next();
                    Fill[] styles = collection1.findRuns(smartArt);
                    for (Fill style : styles)
                    {
                        effectStyles.addItem(style);
                    }
                }
            }
            finally
            {
                if (TypeUtil.isAssignable(enumerator1, Disposable.class))
                {
                    ((Disposable)enumerator1).dispose();
                }
            }
            Fill[] masterStyle =
                    smartArt.getParentSlide().getStyleSource().getDefaultStyle().findRuns(smartArt);
            // Exactly one default run and one collected run chooses between 2, 3 and 0. If only
            // the collected runs number one, the offset is 1. Any other combination keeps the
            // offset from the previous node, or -1.
            if (masterStyle.length == 1 && effectStyles.size() == 1)
            {
                if (media != null)
                {
                    // The mask reads the restart code as unsigned 32-bit, so a negative code never
                    // equals 999.
                    if ((media.getMediaNode().getRestartCode() & 0xFFFFFFFFL) == 999)
                    {
                        origin.setOffsetX(2);
                    }
                    else
                    {
                        origin.setOffsetX((masterStyle[0].getFormat().getType() == 1) ? 3 : 0);
                    }
                }
                else
                {
                    origin.setOffsetX(0);
                }
            }
            else if (effectStyles.size() == 1)
            {
                origin.setOffsetX(1);
            }
            // The media variable persists across iterations, so the volume is set to -1 only while
            // no full-screen media node has been seen yet.
            if (media == null)
            {
                smartArt.setVolume(-1);
            }
        }
    }

    /**
     * Maps a volume to a level: 80 or more gives 3, 50 or more gives 2, 20 or more gives 1,
     * anything lower gives 0. For example, 49.9 gives 1, and NaN gives 0 because every comparison
     * fails.
     */
    static int toSpeedLevel(float volume)
    {
        //calculate volume value
        if (volume >= 80)
        {
            return 3;
        }
        else if (volume >= 50)
        {
            return 2;
        }
        else if (volume >= 20)
        {
            return 1;
        }
        return 0;
    }

    /**
     * Copies media playback settings from the slide's timing onto a chart shape and casts it to
     * AudioShape for audio-specific fields. A missing timing is created, so the slide keeps an
     * empty timing afterwards.
     */
    private static void applyShapeNode(ChartShape shape)
    {
        SeriesFormat metrics = ((LayoutNode)shape.getParentSlide()).getMetrics();
        if (metrics.getFormat() == null)
        {
            // Without this the getTimeNodeList call below would be made on null.
            metrics.setFormat(new AnimationTiming2());
        }
        ElementHolder[] nodes = findMatchingNodes(metrics.getFormat().getTimeNodeList(), shape);
        MediaElement media = null;
        for (ElementHolder holder : nodes)
        {
            if (TypeUtil.isInstance(holder.getElement(), MediaElement.class))
            {
                //set loop properties
                media = (MediaElement)holder.getElement();
                shape.setLooping(!media.getMediaNode().isRepeatDisabled());
                shape.setRepeatForever((AnimationTimelineLoader.parseSeconds(
                        media.getMediaNode().getTimeNode().getRepeatCount()) == Float.POSITIVE_INFINITY) ? true : false);
                //set audio properties
                ((AudioShape)shape).setHideWhenStopped(media.getMediaNode().getTimeNode().getFillMode() == 0);
                //calculate volume value
                if (media.getMediaNode().isMuted())
                {
                    // These are the same thresholds as toSpeedLevel, except that a volume under 20
                    // leaves the volume setting unchanged instead of setting 0.
                    shape.setVolume(0);
                }
                else if (media.getMediaNode().getVolume() >= 80)
                {
                    shape.setVolume(3);
                }
                else if (media.getMediaNode().getVolume() >= 50)
                {
                    shape.setVolume(2);
                }
                else if (media.getMediaNode().getVolume() >= 20)
                {
                    shape.setVolume(1);
                }
            }
        }
        // Collects every run that matches the shape from each of the parent slide's run sources.
        ItemList<Fill> styles = new ItemList<Fill>();
        Iterator<ShapeTextRunCollection> enumerator2 =
                shape.getParentSlide().getStyleSource().getRunSources().getEnumerator();
        try
        {
            while (enumerator2.hasNext())
            {
                ShapeTextRunCollection boxRange2 = enumerator2.next();
                Fill[] effects = boxRange2.findRuns(shape);
                for (Fill style : effects)
                {
                    styles.addItem(style);
                }
            }
        }
        finally
        {
            if (TypeUtil.isAssignable(enumerator2, Disposable.class))
            {
                ((Disposable)enumerator2).dispose();
            }
        }
        Fill[] runs = shape.getParentSlide().getStyleSource().getDefaultStyle().findRuns(shape);
        // The play mode starts at -1. One default run with no collected runs gives 3 or 0
        // depending on the run's format type. Exactly one collected run gives 1. Anything else
        // stays -1.
        shape.setPlayMode(-1);
        if (runs.length == 1 && styles.size() == 0)
        {
            TypeUtil.castOrNull(shape, AudioShape.class).playMode = (runs[0].getFormat().getType() == 1) ? 3 : 0;
        }
        else if (styles.size() == 1)
        {
            TypeUtil.castOrNull(shape, AudioShape.class).playMode = 1;
        }
        if (media != null)
        {
            TypeUtil.castOrNull(shape, AudioShape.class).getAudioState().setNarration(media.isNarration());
            // Only the last matching media element decides narration and rewind.
            if ((media.getMediaNode().getRestartCode() & 0xFFFFFFFFL) == 999)
            {
                shape.setRewindAfterPlay(true);
            }
        }
        if (media == null)
        {
            // A shape with no matching media element gets volume -1.
            shape.setVolume(-1);
        }
    }

    /**
     * Depth-first search of the timing tree. It returns, in document order, every holder whose
     * target points at the given shape. A parent holder comes before its descendants, and a null
     * container yields an empty array.
     */
    static ElementHolder[] findMatchingNodes(TimingContainer2 container,
            ShapeElement element)
    {
        ItemList<ElementHolder> result = new ItemList<ElementHolder>();
        collectNodes(result, container, element);

        return result.toArray(new ElementHolder[0]);
    }

    private static void collectNodes(ItemList<ElementHolder> result, TimingContainer2 container,
            ShapeElement element)
    {
        if (container == null)
        {
            return;
        }
        for (int i = 0; i < container.getChildren().size(); i++)
        {
            ElementHolder holder = (ElementHolder)container.getChildren().get_Item(i);
            // A holder's target can come from any of three element kinds; each passes its own
            // target to the same check.
            if (TypeUtil.isInstance(holder.getElement(), AnimationTarget.class))
            {
                collectIfTarget(result, ((AnimationTarget)holder.getElement()).getTarget(), holder, element);
            }
            else if (TypeUtil.isInstance(holder.getElement(), MediaElement.class))
            {
                collectIfTarget(result, ((MediaElement)holder.getElement()).getMediaNode().getTargetSource()
                        .getTarget(), holder, element);
            }
            else if (TypeUtil.isInstance(holder.getElement(), FullScreenMedia.class))
            {
                collectIfTarget(result, ((FullScreenMedia)holder.getElement()).getMediaNode().getTargetSource()
                        .getTarget(), holder, element);
            }
            // Recursion happens for every time-node container, whether or not the holder itself
            // matched, and covers both child and sub time node lists.
            if (AnimationTimelineLoader.isTimeNodeContainer(holder.getName()))
            {
                CommonTimeNode node = AnimationTimelineLoader.getCommonTimeNode(holder);
                if (node != null)
                {
                    if (node.getChildTimeNodes() != null)
                    {
                        collectNodes(result, node.getChildTimeNodes(), element);
                    }
                    if (node.getSubTimeNodes() != null)
                    {
                        collectNodes(result, node.getSubTimeNodes(), element);
                    }
                }
            }
        }
    }

    private static void collectIfTarget(ItemList<ElementHolder> result, ElementHolder target, ElementHolder holder,
            ShapeElement element)
    {
        // Only "spTgt" targets can match. Other target kinds and null targets add nothing.
        if (target != null)
        {
            if ("spTgt".equals(target.getName()))
            {
                // Elements that are not Shape5 never match, because they have no shape id to
                // compare.
                Shape5 shape = TypeUtil.castOrNull(element, Shape5.class);
                if (shape == null)
                {
                    return;
                }
                // Compares the target's spid text with the shape's id code converted to text by
                // ValueConverter.
                if (StringUtil.equals(((ShapeTargetElement)target.getElement()).getSpid(),
                        ValueConverter.toText(shape.getShapeIdCode2())))
                {
                    result.addItem(holder);
                }
            }
        }
    }
}
