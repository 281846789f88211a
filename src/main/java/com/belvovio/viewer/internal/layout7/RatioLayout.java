/*
 * Turns item counts or a stream's position into percentages for one progress stage type, and
 * decides whether a new sample is worth reporting. sampleRatio and sampleSource each compute a
 * ratio and pass it to createSample. createSample asks ProgressStages for the overall progress and
 * returns null unless that value, rounded to two decimals, is above the last stored overall value.
 * The ratios map keeps the last ratio of this stage type and, under id 0, the last overall value.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.Document3;
import com.belvovio.viewer.internal.core.api.words.internal.ObjectUtil;

import java.util.HashMap;

abstract class RatioLayout<CallbackType, ArgsType>
{
    /**
     * When the document is not a Document2, owner, type and callback stay null, 0 and null.
     * isAttached and hasCallback then return false.
     */
    protected RatioLayout(DocumentModel document, CallbackType callback, int type)
    {
        this.ratios = new HashMap<Integer, Double>();
        final Document2 owner;
        if ((owner = ObjectUtil.cast(document, Document2.class)) == null) {
            return;
        }
        this.owner = owner;
        this.type = type;
        this.callback = callback;
    }
    
    /**
     * A count at or past the total gives 100, so a total of 0 also gives 100. Otherwise the result
     * never drops below the ratio last stored for this type. For example, 3 of 12 gives 25, but a
     * stored 40 keeps it at 40.
     */
    protected final SampleValue sampleRatio(int count, int total, ProgressStages stages)
    {
        final int stageId = stages.indexOfStage(this.type);
        final double ratio = maxRatio(count, total, this.previousRatio(this.type, stageId, stages));
        return this.createSample(ratio, stages);
    }
    
    protected final SampleValue sampleSource(Document3 source, ProgressStages stages, boolean complete)
        throws Exception
    {
        final double ratio = complete ? 100.0 : percentOf(source);
        return this.createSample(ratio, stages);
    }
    
    protected boolean isAttached()
    {
        if (this.owner == null) {
            return false;
        }
        return true;
    }
    
    /**
     * For example, a stored overall value of 12.341 and a new one of 12.344 both round to 12.34,
     * so the method returns null and stores nothing. Both values are stored only when the overall
     * value rises.
     */
    private SampleValue createSample(double ratio, ProgressStages stages)
    {
        final int stageId = stages.indexOfStage(this.type);
        final SampleValue sample = new SampleValue(this.type, ratio);
        final double streamRatio = stages.progressBefore(sample);
        final double stageRatio = this.previousRatio(0, stageId, stages);
        final double streamRounded = ObjectUtil.round(streamRatio, 2);
        final double stageRounded = ObjectUtil.round(stageRatio, 2);
        if (stageRounded >= streamRounded) {
            return null;
        }
        this.storeRatio(this.type, ratio);
        this.storeRatio(0, streamRatio);
        return sample;
    }
    
    private void storeRatio(int id, double ratio)
    {
        if (this.ratios.containsKey(id)) {
            this.ratios.put(id, ratio);
        }
        else {
            ObjectUtil.put(this.ratios, id, ratio);
        }
    }
    
    /**
     * The source is refreshed before it is read, and an empty total counts as finished.
     */
    private static double percentOf(Document3 source)
        throws Exception
    {
        source.refresh();
        if (source.getTotal() == 0L) {
            return 100.0;
        }
        return source.getPosition() / (double)source.getTotal() * 100.0;
    }
    
    private static double maxRatio(int count, int total, double previousRatio)
    {
        if (count >= total) {
            return 100.0;
        }
        final double currentRatio = count / (double)total * 100.0;
        return Math.max(currentRatio, previousRatio);
    }
    
    /**
     * A stored value wins. With nothing stored, the overall value (id 0) at a stage index above 0
     * starts from the progress reached by the end of the previous stage, taken at 100 percent.
     * Every other case gives 0.
     */
    private double previousRatio(int id, int number, ProgressStages stages)
    {
        double ratio = 0.0;
        if (this.ratios.containsKey(id)) {
            ratio = this.ratios.get(id);
        }
        else if (id == 0 && number > 0) {
            final int previousId = stages.previousStageId(number);
            ratio = stages.progressBefore(new SampleValue(previousId, 100.0));
        }
        return ratio;
    }
    
    protected final boolean hasCallback()
    {
        if (this.callback != null) {
            return true;
        }
        return false;
    }
    
    protected Document2 owner;
    protected CallbackType callback;
    private int type;
    private HashMap<Integer, Double> ratios;
}
