/*
 * Serves as the base for fonts that implement Font2. It leaves metrics, kerning, naming and
 * character mapping to subclasses, and keeps three pieces of state: a modification counter, a
 * listener and a short list of recorded characters. Subclasses call markModified to make
 * isModified true, and recordChar to report characters to the listener. mapCode forwards to
 * mapIndex unless a subclass overrides it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts3;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

public abstract class AbstractFont implements Font2 {
    /**
     * Being static and not final, this value is shared by every font and can be changed for all of
     * them at once.
     */
    public static char defaultChar = '#';
    /**
     * Only ever incremented, and isModified only tests for a value above zero, so once
     * markModified runs the font reports modified for the rest of its life.
     */
    private long modCount = 0;
    protected FontListener listener;
    /**
     * Created on the first recordChar call and never holds more than eight distinct characters.
     */
    private GenericList<Character> recordedChars;

    public abstract String getAlias();

    public abstract String getBaseName();

    public abstract GenericList<String> getCharNames();

    public abstract int[] getCodes();

    public abstract int getDepthAt(int i);

    public abstract int getHeightAt(int i);

    public abstract int getKerning(int i);

    public abstract int getKerningPair(int i, int i2);

    public abstract Dictionary3<Integer, Dictionary3<Integer, Integer>> getKerningTable();

    public abstract int getLeftBearing(int i);

    public abstract String getName();

    public abstract FontType getFontType();

    public abstract String getText();

    public abstract int getWidthAt(int i);

    public abstract boolean isDefined(char c);

    public abstract boolean isEmbedded();

    public abstract char mapChar(char c);

    public abstract int mapIndex(int i);

    protected void markModified() {
        this.modCount++;
    }

    public boolean isModified() {
        return this.modCount > 0;
    }

    public boolean isSymbolic() {
        return false;
    }

    public int mapCode(int iCode) {
        return mapIndex(iCode);
    }

    public void setListener(FontListener value) {
        this.listener = value;
    }

    // Notifies the listener of at most 8 distinct characters.
    protected void recordChar(char cChar) {
        if (this.recordedChars == null) {
            this.recordedChars = new GenericList<>();
        }
        // Once eight characters are stored, every further character is dropped, even a new one.
        // Characters are stored even while no listener is set, so calls made before setListener
        // use up slots without ever being reported.
        if (this.recordedChars.size() < 8 && !this.recordedChars.containsItem(cChar)) {
            this.recordedChars.addItem(cChar);
            if (this.listener != null) {
                this.listener.charRecorded(this, cChar, getText());
            }
        }
    }

    @Override
    public String toString() {
        // Wraps the alias in braces, so alias "F1" prints as "{F1}".
        TextBuilder sb = new TextBuilder();
        sb.append('{');
        sb.append(getAlias());
        sb.append('}');
        return sb.toString();
    }
}
