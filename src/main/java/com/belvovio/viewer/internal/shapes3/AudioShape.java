package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.streams2.PathUtils2;
import com.belvovio.viewer.internal.c.a.s.c.units.ItemCollection3;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import java.util.Iterator;

/**
 * Defines a presentation audio object within a document.
 */
public class AudioShape extends PictureFrame implements ChartShape {

    String audioPath = "";
    String audioFolder = "";
    private PairOperands audioData;
    int playMode;
    boolean autoPlay;
    private boolean stopOnEnd;
    private int volume;
    private int startTime;
    private int endTime;
    private int trackIndex;
    private int fadeDuration;
    private boolean rewindAfterPlay;
    private boolean hideWhenStopped;

    /**
     * Creates an audio shape.
     */
    AudioShape(Copyable slide) {
        // The frame data is always an IndexedEntry, which getAudioState relies on when casting.
        super(slide, new IndexedEntry());
        this.setShapeDrawer(new ShapeDrawer(this));
    }

    final IndexedEntry getAudioState() {
        return (IndexedEntry) super.getFrameData();
    }

    /**
     * Gets the start time.
     */
    public final int getStartTime() {
        return startTime;
    }

    /**
     * Sets the start time.
     */
    @Override
    public final void setStartTime(int value) {
        startTime = value;
    }

    /**
     * Gets the end time.
     */
    public final int getEndTime() {
        return endTime;
    }

    /**
     * Sets the end time.
     */
    @Override
    public final void setEndTime(int value) {
        endTime = value;
    }

    /**
     * Gets the track index.
     */
    public final int getTrackIndex() {
        return trackIndex;
    }

    /**
     * Sets the track index.
     */
    @Override
    public final void setTrackIndex(int value) {
        trackIndex = value;
    }

    /**
     * Gets the fade duration.
     */
    public final int getFadeDuration() {
        return fadeDuration;
    }

    /**
     * Sets the fade duration.
     */
    @Override
    public final void setFadeDuration(int value) {
        fadeDuration = value;
    }

    /**
     * Gets the volume of the audio play.
     */
    @Override
    public final int getVolume() {
        return volume;
    }

    /**
     * Sets the volume of audio play.
     */
    @Override
    public final void setVolume(int value) {
        volume = value;
    }

    /**
     * Gets the mode that controls audio play in a presentation.
     */
    @Override
    public final int getPlayMode() {
        return playMode;
    }

    /**
     * Sets the mode that controls audio play in a presentation.
     */
    @Override
    public final void setPlayMode(int value) {
        // The value is stored before the switch. Every known mode needs a parent slide: it first
        // removes this shape from the main sequence and all other sequences, then adds effect 56
        // anew.
        playMode = value;

        switch (playMode) {
            case 0: {
                this.getParentSlide().getStyleSource().getMainSequence().removeByShape(this);

                Iterator<DocumentModel> seqEnumerator = this.getParentSlide().getStyleSource().getSequences().iterator();
                // The iterator is disposed in finally, even if a removal throws.
                try {
                    while (seqEnumerator.hasNext())
                        seqEnumerator.next().removeByShape(this);
                } finally {
                    if (TypeUtil.isAssignable(seqEnumerator, Disposable.class))
                        ((Disposable) seqEnumerator).dispose();
                }

                // Mode 0 adds the effect to the main sequence with last argument 0.
                this.getParentSlide().getStyleSource().getMainSequence().addEffect(this, 56, 0, 0);
            }
            break;
            case 1: {
                this.getParentSlide().getStyleSource().getMainSequence().removeByShape(this);

                Iterator<DocumentModel> seqEnumerator = this.getParentSlide().getStyleSource().getSequences().iterator();
                try {
                    while (seqEnumerator.hasNext())
                        seqEnumerator.next().removeByShape(this);
                } finally {
                    if (TypeUtil.isAssignable(seqEnumerator, Disposable.class))
                        ((Disposable) seqEnumerator).dispose();
                }

                // Mode 1 adds the effect to the sequence returned for this shape, not the main
                // one, with last argument 1.
                this.getParentSlide().getStyleSource().getSequences().getSequenceFor(this).addEffect(this, 56, 0, 1);
            }
            break;
            case 2: {
                this.getParentSlide().getStyleSource().getMainSequence().removeByShape(this);

                Iterator<DocumentModel> seqEnumerator = this.getParentSlide().getStyleSource().getSequences().iterator();
                try {
                    while (seqEnumerator.hasNext())
                        seqEnumerator.next().removeByShape(this);
                } finally {
                    if (TypeUtil.isAssignable(seqEnumerator, Disposable.class))
                        ((Disposable) seqEnumerator).dispose();
                }

                this.getParentSlide().getStyleSource().getMainSequence().addEffect(this, 56, 0, 0);

                // Stored as mode 0 with rewind enabled.
                playMode = 0;

                setRewindAfterPlay(true);
            }
            break;
            case 3: {
                this.getParentSlide().getStyleSource().getMainSequence().removeByShape(this);

                Iterator<DocumentModel> seqEnumerator = this.getParentSlide().getStyleSource().getSequences().iterator();
                try {
                    while (seqEnumerator.hasNext())
                        seqEnumerator.next().removeByShape(this);
                } finally {
                    if (TypeUtil.isAssignable(seqEnumerator, Disposable.class))
                        ((Disposable) seqEnumerator).dispose();
                }

                // Mode 3 uses the main sequence like mode 0, but with last argument 1.
                this.getParentSlide().getStyleSource().getMainSequence().addEffect(this, 56, 0, 1);
            }
            break;
            // Unknown modes are still stored in playMode, but the timeline is left untouched.
            default:
                break;
        }
    }

    /**
     * Gets a boolean value that a presentation would or would not start audio automatically.
     */
    @Override
    public final boolean isAutoPlay() {
        return autoPlay;
    }

    /**
     * Sets a boolean value that a presentation would or would not start audio automatically.
     */
    @Override
    public final void setAutoPlay(boolean value) {
        autoPlay = value;
    }

    /**
     * Gets a boolean value that determines if a presentation should stop audio after 'end' of timeline is reached.
     */
    @Override
    public final boolean isStopOnEnd() {
        return stopOnEnd;
    }

    /**
     * Sets the StopOnEnd value.
     */
    @Override
    public final void setStopOnEnd(boolean value) {
        stopOnEnd = value;
    }

    /**
     * Gets a boolean value that determines if a presentation should rewind audio timeline after stopping audio.
     */
    @Override
    public final boolean isRewindAfterPlay() {
        return rewindAfterPlay;
    }

    /**
     * Sets RewindAfterPlay value.
     */
    @Override
    public final void setRewindAfterPlay(boolean value) {
        rewindAfterPlay = value;
    }

    /**
     * Gets a boolean value that determines if a presentation should hide audio icon when audio stopped.
     */
    @Override
    public final boolean isHideWhenStopped() {
        return hideWhenStopped;
    }

    /**
     * Sets a boolean value that determines if a presentation should hide audio icon when audio stopped
     */
    @Override
    public final void setHideWhenStopped(boolean value) {
        hideWhenStopped = value;
    }


    /**
     * Returns a boolean value which indicates that <tt>AudioShape</tt> has an audio data.
     * If audio exists, returns <b>true</b>; otherwise, <b>false</b>.
     */
    public final boolean hasAudio() {
        return audioData != null;
    }

    /**
     * Gets the source path of linked audio. Returns an empty string when audio data is present
     * or the audio state index is 2.
     */
    @Override
    public final String getSourcePath() {
        // The linked path is reported only when no audio is embedded and the state index is not 2.
        // Otherwise the result is an empty string.
        return !hasAudio() && getAudioState().getIndex() != 2 ? audioPath : "";
    }

    /**
     * Sets the source path of linked audio. Ignored when audio data is present
     * or the audio state index is 2.
     */
    public final void setSourcePath(String value) {
        // Under those same conditions the setter does nothing, and audioFolder keeps its previous
        // value.
        if (!hasAudio() && getAudioState().getIndex() != 2) {
            // When either path flag is set, backslashes become slashes, so "media\\a.mp3" is
            // stored as "media/a.mp3". A null value is stored as is.
            if (value != null && (ItemCollection3.unixPaths || ItemCollection3.windowsPaths))
                audioPath = StringUtil.replace(value, "\\", "/");
            else
                audioPath = value;

            audioFolder = PathUtils2.getDirectoryName(audioPath);
        }
    }

    /**
     * Gets the audio contained by audio frame.
     */
    @Override
    public final Color3 getAudio() {
        return audioData;
    }

    /**
     * Sets Audio value.
     */
    public final void setAudio(Color3 value) {
        // Null clears the audio. A non-null value must be a PairOperands whose workbook is this
        // shape's presentation, or assignment fails.
        if (value != null && getPresentation() != ((PairOperands) value).getWorkbook())
            throw new PortionInUseException("Can't assign Audio object from the another presentation.");

        audioData = (PairOperands) value;
    }

    final void registerMedia() {
        // Needs an owning presentation. Its images must be an ImageManager.
        getPictureFillFormat().getMediaRegistry().register(((ImageManager) getPresentation().getImages()).getMediaEntry());
    }

    @Override
    VisibilityState getFrameData() {
        return getAudioState();
    }

    @Override
    ContainedSettings getBaseShape() {
        return getAudioState();
    }

    @Override
    ContentHolder getShapeIdHolder() {
        return getAudioState();
    }
}
