/*
 * Holds two lists of text runs plus five integer fields, and caps the text of each list at 30
 * characters, pushing the overflow into a separate run in the tree. mergeWithNeighbors calls
 * splitRunText to trim the lists and inserts any cut-off text as a new run after the given run. It
 * also replaces that run with equation field nodes when the prefix text contains EQ. next()
 * returns copies that carry their own lists, and hashCode mixes the integer fields with every list
 * entry.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.StringUtil;

import java.util.Iterator;

/// <summary> 
///     Holds a pair of text run lists.
/// </summary>
class TextRunPair2 implements Nestable, Cloneable {
    int left;
    int top;
    int right;
    int bottom;
    int weight;
    private TextRunList prefixRuns;
    private TextRunList suffixRuns;

    TextRunPair2() {
        prefixRuns = new TextRunList();
        suffixRuns = new TextRunList();
    }

    @Override
    public boolean isEmpty8() {
        // Always false, whatever the lists hold.
        return false;
    }

    @Override
    public Nestable next() {
        return cloneDeep();
    }

    private TextRunPair2 cloneDeep() {
        // clone() copies every field as it is, including both list references; these are then
        // replaced with the results of cloneList.
        TextRunPair2 copy = (TextRunPair2) memberwiseClone();
        TextRunPair2 self = this;
        copy.prefixRuns = prefixRuns.cloneList();
        TextRunPair2 self2 = this;
        copy.suffixRuns = suffixRuns.cloneList();
        return copy;
    }

    final void mergeWithNeighbors(Run run) {
        String s;
        if ((s = splitRunText()).length() > 0) {
            AttributeMap attributes;
            // The cut-off text gets a deep clone of the run's attributes minus attribute 885 and
            // is placed right after the run.
            Run splitRun = new Run(run.getDocument(), s, (AttributeMap) (attributes = run.getAttributes()).deepClone());
            splitRun.getAttributes().remove(885);
            run.getParentNode().insertAfter(splitRun, run);
        }

        TextRunPair2 self = this;
        // Checked after trimming, so only the remaining prefix text counts. Each built node is
        // inserted directly after run, which leaves them in reverse array order before the run is
        // removed.
        if (prefixRuns.getText().contains("EQ")) {
            Node2[] nodes = EquationFieldWriter.buildFieldNodes(run);
            for (Node2 node : nodes) {
                run.getParentNode().insertAfter(node, run);
            }

            run.remove();
        }
    }

    // Keeps at most 30 characters in each list and returns the text cut off in front.
    private String splitRunText() {
        TextRunPair2 self = this;
        // Example: with a 40-character prefix and a 20-character suffix, the suffix branch is
        // skipped and i becomes 10. head is then the first 10 prefix characters, and the prefix
        // entry keeps the last 30.
        if (suffixRuns.getText().length() <= 30 && prefixRuns.getText().length() <= 30) {
            return "";
        }

        TextRunPair2 self2 = this;
        String prefix = prefixRuns.getText();
        TextRunPair2 self3 = this;
        String suffix = suffixRuns.getText();
        int i = 0;
        TextRunPair2 self5 = this;
        // A long suffix moves its first i characters onto the end of the prefix and keeps its last
        // 30; the prefix check below may then overwrite i.
        if (suffixRuns.getText().length() > 30) {
            TextRunPair2 self6 = this;
            i = suffixRuns.getText().length() - 30;
            TextRunPair2 self7 = this;
            StringBuilder builder = new StringBuilder().append(prefix);
            TextRunPair2 self8 = this;
            prefix = builder.append(suffixRuns.getText().substring(0, i + 0)).toString();
            TextRunPair2 self9 = this;
            suffix = suffixRuns.getText().substring(i);
        }
        if (prefix.length() > 30) {
            i = prefix.length() - 30;
        }

        String head = prefix.substring(0, i + 0);
        String tail = prefix.substring(i);
        CompositeKey prefixKey = new CompositeKey();
        prefixKey.key = tail;
        TextRunPair2 self10 = this;
        // Each list is rebuilt as one CompositeKey holding the trimmed text and the value of the
        // list's first entry, so both lists need at least one entry here.
        prefixKey.value = prefixRuns.get(0).value;
        CompositeKey suffixKey;
        (suffixKey = new CompositeKey()).key = suffix;
        TextRunPair2 self11 = this;
        suffixKey.value = suffixRuns.get(0).value;
        TextRunPair2 self12 = this;
        prefixRuns.clear();
        TextRunPair2 self13 = this;
        suffixRuns.clear();
        TextRunPair2 self14 = this;
        prefixRuns.add(prefixKey);
        TextRunPair2 self15 = this;
        suffixRuns.add(suffixKey);
        return head;
    }

    final TextRunList getPrefixRuns() {
        return prefixRuns;
    }

    final TextRunList getSuffixRuns() {
        return suffixRuns;
    }

    @Override
    public int hashCode() {
        int hash;
        int hash1;
        int hash2;
        int hash3;
        // The five fields, then every prefix and every suffix entry, are folded in order with
        // multiply-by-397 and XOR; int overflow simply wraps.
        int result = (hash3 = (hash2 = (hash1 = (hash = this.left) * 397 ^
                this.top) * 397 ^
                this.right) * 397 ^
                this.bottom) * 397 ^
                this.weight;

        Iterator iterator = prefixRuns.iterator();
        while (iterator.hasNext()) {
            CompositeKey value = (CompositeKey) iterator.next();
            result = result * 397 ^ value.hashCode();
        }
        iterator = suffixRuns.iterator();
        while (iterator.hasNext()) {
            CompositeKey value = (CompositeKey) iterator.next();
            result = result * 397 ^ value.hashCode();
        }
        return result;
    }

    final String describe() {
        // Gives suffix(prefix); suffix x and prefix y give x(y).
        return StringUtil.format("{0}({1})", suffixRuns.getText(), prefixRuns.getText());
    }

    private Object memberwiseClone() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            // Object.clone does not throw this for a class that implements Cloneable; the checked
            // exception is wrapped as unchecked anyway.
            throw new IllegalStateException(e);
        }
    }
}
