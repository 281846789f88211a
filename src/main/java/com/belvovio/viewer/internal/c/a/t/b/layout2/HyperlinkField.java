/*
 * Represents a run of text that may carry a link clip; when a clip is set, the text is drawn
 * between setStrokeGeometry and strokeEnd calls on the sink. collectState is called on consecutive
 * fields with two one-element arrays that carry the last open link and its attributes from one
 * field to the next. With them, a field may extend the previous link, start a new one, or end the
 * chain. dispose clears the attributes and drops the link before handing off to the base class.
 */
package com.belvovio.viewer.internal.c.a.t.b.layout2;

import com.belvovio.viewer.internal.core.lib.documents.impl.arrays.StringHelper;
import com.belvovio.viewer.internal.drawing10.ArgbColor;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.c.a.t.b.path.StrokeSink;
import com.belvovio.viewer.internal.core.lib.documents.impl.regex.Regex;
import com.belvovio.viewer.internal.c.a.t.b.regex.RegexMatch;
import com.belvovio.viewer.internal.shapes4.Clip;

public class HyperlinkField extends Node2 {
    private String url;
    private Attributes target;
    private Clip link;

    public HyperlinkField(String url, Attributes target, Clip link) {
        super(target);
        this.url = url;
        this.target = target;
        this.link = link;
    }

    @Override
    public void render(StrokeSink sink) {
        // setStrokeGeometry and strokeEnd share the same null check, so the sink sees either both
        // calls around the text or neither.
        if (this.link != null) {
            sink.setStrokeGeometry(this.link);
        }

        sink.drawText(this.url, this.target);
        if (this.link != null) {
            sink.strokeEnd();
        }

    }

    public Attributes getTarget() {
        return this.target;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String value) {
        this.url = value;
    }

    /**
     * On success the matched text is written into actualUrl[0]; on failure the array is left
     * untouched, so callers pre-fill it with the input.
     */
    private static boolean tryParseUrl(String input, String[] actualUrl) {
        RegexMatch urlMatcher = Regex.match(input, "");
        if (urlMatcher.isSuccess()) {
            actualUrl[0] = urlMatcher.getText();
            return true;
        } else {
            return false;
        }
    }

    /**
     * The match must be as long as the whole input, not just part of it: a match of length 5 on an
     * input of length 8 returns false.
     */
    private static boolean isValidAddress(String input) {
        RegexMatch match = Regex.match(input, "", 66);
        return match.isSuccess() && match.getText().length() == input.length();
    }

    /**
     * previousLink and previousTarget are one-element in/out slots shared by successive calls;
     * each branch either sets both or clears both, so the next field sees a matching pair.
     */
    @Override
    public void collectState(Clip[] previousLink, Attributes[] previousTarget) {
        String actualNextUrl;
        // A field that already has its own link breaks any chain from earlier fields.
        if (this.link != null) {
            previousLink[0] = null;
            previousTarget[0] = null;
        } else {
            // Text formatted like the previous link may continue that link.
            if (previousLink[0] != null && previousTarget[0] != null && previousTarget[0].get(23).equals(this.target.get(23))
                    && previousTarget[0].has(21) && ArgbColor.notEquals((ArgbColor) previousTarget[0].get(21), ArgbColor.knownColor35())
                    && previousTarget[0].get(21).equals(this.target.get(21))) {
                // The joined text is the earlier link's URL followed by this field's trimmed text.
                // Only if that still passes the link check does this field join the earlier clip;
                // otherwise control falls through to the address check below.
                actualNextUrl = StringHelper.concatStrings(new String[]{previousLink[0].getUrl(), StringHelper.trim(StringHelper.trimEndChars(this.url, new char[0]))});
                if (tryParseUrl(actualNextUrl, new String[]{actualNextUrl}) || actualNextUrl.length() > 7 && StringHelper.areEqualObject(actualNextUrl, "mailto:") && isValidAddress(StringHelper.substringFrom(actualNextUrl, 7))) {
                    // Both fields now share one Clip, so setUrl also changes what the earlier
                    // field links to; the in/out slots keep pointing at that same clip.
                    this.link = previousLink[0];
                    previousLink[0].setUrl(actualNextUrl);
                    return;
                }
            } else {
                actualNextUrl = StringHelper.trim(StringHelper.trimEndChars(this.url, new char[0]));
                String[] parsedUrl = new String[]{actualNextUrl};
                if (tryParseUrl(actualNextUrl, parsedUrl)) {
                    // A new clip starts from a copy of the empty rectangle and the parsed URL, and
                    // becomes the link that later fields may continue.
                    this.link = new Clip(FloatRectangle.EMPTY.copy(), parsedUrl[0]);
                    previousLink[0] = this.link;
                    previousTarget[0] = this.target;
                    return;
                }
            }

            // Reached when continuing or parsing fails; text that fully matches the address check
            // is linked with a mailto: prefix, and anything else ends the chain.
            actualNextUrl = StringHelper.trim(StringHelper.trimEndChars(this.url, new char[0]));
            if (isValidAddress(actualNextUrl)) {
                this.link = new Clip(FloatRectangle.EMPTY.copy(), StringHelper.concatStrings(new String[]{"mailto:", actualNextUrl}));
                previousLink[0] = this.link;
                previousTarget[0] = this.target;
            } else {
                previousLink[0] = null;
                previousTarget[0] = null;
            }
        }
    }

    @Override
    void dispose() {
        // The attributes are cleared in place before the reference is dropped; getTarget hands out
        // this same object, so a caller still holding it sees it emptied.
        if (this.target != null) {
            this.target.clear();
        }

        this.target = null;
        this.link = null;
        super.dispose();
    }
}
