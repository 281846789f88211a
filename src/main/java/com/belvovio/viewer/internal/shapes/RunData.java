/*
 * Holds formatting runs for a text, the inherited name string, in one of two forms: packed
 * four-byte entries in data, or a decoded TextRun2 list in runs. parseData and collectRuns turn
 * the packed entries into runs; they use the text length to bound positions and a default font to
 * fill any gap before the first entry. setData drops decoded runs, and a completed parseData drops
 * the packed bytes. The copy methods differ in how deeply they copy, and sameAs and matches
 * compare either form.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.common.system.StringUtils;
import com.belvovio.viewer.internal.shapes.common.system.ByteConverter2;
import com.belvovio.viewer.internal.shapes.common.system.collections.ListUtils;
import java.util.ArrayList;

class RunData extends DrawState2
{

    /**
     * Packed run table: each four-byte entry holds a start offset and then a font number, both
     * read as unsigned 16-bit values.
     */
    byte[] data;

    /**
     * After copyFrom this list may share TextRun2 objects with the source, because only the list
     * itself is duplicated.
     */
    ArrayList<TextRun2> runs;

    RunData()
    {
    }

    RunData(String name, byte[] data)
    {
        this.name = name;
        this.data = data;
    }

    RunData(String name, byte[] data, int size)
    {
        this.name = name;
        this.data = data;
        this.size = size;
    }

    @Override
    DrawState2 copy()
    {
        RunData destRecord = new RunData();
        destRecord.copyFrom(this);
        return destRecord;
    }

    /**
     * The byte array is duplicated, so the two records' data is independent, but runs gets a new
     * list holding the same TextRun2 objects; a null source field leaves the matching field
     * untouched.
     */
    @Override
    void copyFrom(DrawState2 record)
    {
        super.copyFrom(record);
        if (record instanceof RunData)
        {
            RunData dest = (RunData) record;
            if (dest.data != null)
            {
                data = new byte[dest.data.length];
                System.arraycopy(dest.data, 0, data, 0, data.length);
            }

            if (dest.runs != null)
            {
                runs = new ArrayList<TextRun2>(dest.runs);
            }
        }
    }

    /**
     * Unlike copyFrom, each run is rebuilt in context cl with the same start and length and then
     * given the source's settings, so no TextRun2 objects are shared with the source.
     */
    void copyFromWith(DrawState2 record, RenderContext2 cl)
    {
        super.copyFrom(record);
        if (record instanceof RunData)
        {
            RunData dest = (RunData) record;
            if (dest.data != null)
            {
                data = new byte[dest.data.length];
                System.arraycopy(dest.data, 0, data, 0, data.length);
            }

            if (dest.runs != null)
            {
                runs = new ArrayList<TextRun2>(dest.runs.size());
                for (TextRun2 src : dest.runs)
                {
                    TextRun2 newRun = new TextRun2(src.getStart(), src.getLength(), cl);
                    newRun.copyFrom(src, null);
                    ListUtils.add(runs, newRun);
                }
            }
        }
    }

    /**
     * A null array leaves runs as it was; otherwise runs is replaced, not appended to, by clones
     * built in context cl.
     */
    void setRunsFrom(TextRun2[] r, RenderContext2 cl)
    {
        if (r != null)
        {
            runs = new ArrayList<TextRun2>(r.length);
            for (TextRun2 src : r)
            {
                TextRun2 newRun = new TextRun2(src.getStart(), src.getLength(), cl);
                newRun.copyFrom(src, null);
                ListUtils.add(runs, newRun);
            }
        }
    }

    /**
     * Fixed answers: never visible, always locked, never dirty; because sameAs checks isDirty, its
     * first test cannot reject two plain RunData records.
     */
    @Override
    boolean isVisible()
    {
        return false;
    }

    @Override
    boolean isLocked()
    {
        return true;
    }

    @Override
    boolean isDirty()
    {
        return false;
    }

    byte[] getData()
    {
        return data;
    }

    /**
     * Dropping runs makes the next collectRuns decode the new bytes instead of returning old runs.
     */
    void setData(byte[] data)
    {
        this.data = data;
        runs = null;
    }

    /**
     * Returns the live list, not a copy; collectRuns may later merge and prepend entries in this
     * same list.
     */
    ArrayList getRuns()
    {
        return runs;
    }

    void setRuns(ArrayList r)
    {
        runs = r;
    }

    boolean hasData()
    {
        return data != null;
    }

    /**
     * Needs at least one whole four-byte entry; shorter or absent data gives null.
     */
    RecordIterator toRegion()
    {
        if (data != null && data.length >= 4)
        {
            return new RecordIterator(data, name.length());
        }

        return null;
    }

    /**
     * Decodes the other record's bytes, but positions are bounded by this record's name length and
     * the runs are stored here.
     */
    void parseFrom(RunData runs, Cell2 c)
    {
        parseData(runs.data, c);
    }

    /**
     * Steps through the entries four bytes at a time: each run ends where the next entry starts,
     * and the last one reaches the text end. For text of length 11 with entries (3, 2) and (6, 5),
     * a leading run 0..3 takes the cell format's font, then run (3, 3) takes font id 2 and run (6,
     * 5) takes font id 5. An entry starting at or past the text end stops the walk with the runs
     * gathered so far; null data gives an empty list.
     */
    void parseData(byte[] data, Cell2 c)
    {
        ArrayList list;
        if (data != null)
        {
            list = new ArrayList();
            for (int i = 0; i < data.length; i += 4)
            {
                int pos = ByteConverter2.toInt16(data, i) & 0xffff;
                if (pos >= name.length())
                {
                    this.setRuns(list);
                    return;
                }

                int len;

                // Only the first entry can create the leading gap run, and that run uses the
                // cell's format font, not a font id.
                if (i == 0 && pos != 0)
                {
                    TextRun2 run = new TextRun2(0, pos, c.owner.getContext());
                    run.getFont().copyFrom(c.getFormat().getFont(), null);
                    ListUtils.add(list, run);
                }

                int fontIdx = ByteConverter2.toInt16(data, i + 2) & 0xffff;
                if (i + 4 >= data.length)
                {
                    len = name.length() - pos;
                }
                else
                {
                    len = (ByteConverter2.toInt16(data, i + 4) & 0xffff) - pos;
                }

                TextRun2 run = new TextRun2(pos, len, c.owner.getContext());
                // Font numbers are resolved by id here, whereas collectRuns treats them as list
                // indexes.
                run.getFont().copyFrom(c.owner.getContext().getFonts().getById(fontIdx), null);
                ListUtils.add(list, run);
            }

            this.setRuns(list);
        }
        else
        {
            this.setRuns(new ArrayList());
        }

        this.data = null;
    }



    /**
     * Decodes this record's own bytes into runs; data is null afterwards.
     */
    void reparse(Cell2 c)
    {
        this.parseData(this.data, c);
        data = null;
    }

    /**
     * Replaces this record's contents with the source's runs, collected against the source cell's
     * text length and font. Each run is then rebuilt in the destination cell's context with its
     * effective font, so nothing is shared. If the source yields null, runs and data both stay
     * null.
     */
    void copyRunsFrom(Cell2 cl, RunData runs, Cell2 destCell, CopyContext copyContext)
    {
        name = runs.name;
        this.runs = null;
        data = null;

        ArrayList sourceRuns = runs.collectRuns(cl.owner.getContext(), cl.getText().length(), cl.getFormat().getFont());
        if (sourceRuns != null)
        {
            this.runs = new ArrayList();
            for (int i = 0; i < sourceRuns.size(); i++)
            {
                TextRun2 r = (TextRun2) sourceRuns.get(i);
                TextRun2 newRun = new TextRun2(r.getStart(), r.getLength(), destCell.owner.getContext());
                newRun.getFont().copyFrom(r.getEffectiveFont(), null);
                ListUtils.add(this.runs, newRun);
            }
        }
    }

    /**
     * Applies font to every decoded run through StyleCopier; with no runs, or only packed data,
     * nothing changes.
     */
    void applyRuns(FontInfo3 font)
    {
        if (runs != null && runs.size() != 0)
        {
            for (TextRun2 r : runs)
            {
                StyleCopier.apply(font, r.getFont());
            }
        }
    }

    /**
     * Prefers decoded runs and changes this.runs in place: overlaps are merged against textLength,
     * and a default-font run is added at the front when the first run starts after 0. For example,
     * a first run starting at 4 gains a run covering 0..4. With no runs it decodes data into a new
     * list, and it returns null when data is null too.
     */
    ArrayList collectRuns(RenderContext2 root, int textLength, FontInfo3 defaultFont)
    {
        if (this.runs != null && this.runs.size() != 0)
        {
            RangeMerger.mergeOverlaps(this.runs, textLength, defaultFont, false);
            if( this.runs.size() == 0 )
                return this.runs;

            TextRun2 first = this.runs.get(0);
            if( first.getStart() != 0 )
            {
                TextRun2 newRun = new TextRun2(0, first.getStart(), root);
                newRun.getFont().copyFrom(defaultFont, null);
                this.runs.add(0, newRun);
            }

            return this.runs;
        }

        byte[] d = this.data;
        if( d == null )
            return null;

        ArrayList list = new ArrayList();
        for (int i = 0; i < d.length; i += 4)
        {
            int pos = ByteConverter2.toInt16(d, i) & 0xffff;
            if (pos >= name.length())
            {
                // If the first entry already starts past the text, the whole text becomes one
                // default-font run.
                if (i == 0)
                {
                    TextRun2 run = new TextRun2(0, name.length(), root);
                    run.getFont().copyFrom(defaultFont, null);
                    ListUtils.add(list, run);
                }

                return list;
            }

            int len;

            if (i == 0 && pos != 0)
            {
                TextRun2 run = new TextRun2(0, pos, root);
                run.getFont().copyFrom(defaultFont, null);
                ListUtils.add(list, run);
            }

            int fontIdx = ByteConverter2.toInt16(d, i + 2) & 0xffff;
            if (i + 4 >= d.length)
            {
                len = name.length() - pos;
            }
            else
            {
                len = (ByteConverter2.toInt16(d, i + 4) & 0xffff) - pos;
            }

            // Clamps each run to the text end: with text length 10, start 8 and next start 15, len
            // 7 is cut to 2. A zero or negative length adds no run.
            if( pos + len > name.length())
                len = name.length() - pos;

            if (len > 0)
            {
                FontInfo3 runFont = null;

                if (fontIdx >= 0)
                {
                    // Numbers above 4 shift down by one, so 4 and 5 both select index 4 and 7
                    // selects 6; an index past the end of the font list falls back to index 0.
                    if (fontIdx > 4)
                    {
                        fontIdx--;
                    }
                    // The Font may be null
                    if( fontIdx >= root.getFonts().getCount() )
                    {
                        runFont = root.getFonts().get(0);;
                    }
                    else
                    {
                        runFont = root.getFonts().get(fontIdx);
                    }
                }

                TextRun2 newRun = new TextRun2(pos, len, root);
                if (runFont != null)
                {
                    newRun.getFont().copyFrom(runFont, null);
                }

                ListUtils.add(list, newRun);
            }
        }

        return list;
    }

    /**
     * Both records must have the same name. When neither has decoded runs, both need packed bytes
     * that match exactly. When either has runs, both need lists of equal size whose runs pair up
     * by start and font. Run lengths are not compared, and neither is packed data once runs exist.
     */
    boolean sameAs(RunData runs)
    {
        if (runs.isDirty() && !this.isDirty())
        {
            return false;
        }

        if (!StringUtils.areEqual(name, runs.name))
        {
            return false;
        }

        if (this.runs == null && runs.runs == null)
        {
            if (data == null || runs.data == null || data.length != runs.data.length)
            {
                return false;
            }

            for (int i = 0; i < data.length; i++)
            {
                if (data[i] != runs.data[i])
                {
                    return false;
                }
            }
        }
        else
        {
            if (this.runs == null || runs.runs == null || this.runs.size() != runs.runs.size())
            {
                return false;
            }

            for (int i = 0; i < this.runs.size(); i++)
            {
                TextRun2 tr1 = (TextRun2) this.runs.get(i);
                TextRun2 tr2 = (TextRun2) runs.runs.get(i);
                if (tr1.getStart() != tr2.getStart() || !tr1.getFont().isSameAs(tr2.getFont()))
                {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * True only when the names are equal and this record still holds packed bytes identical to
     * data; decoded runs are ignored. data must be non-null whenever this.data is set, because its
     * length is read.
     */
    boolean matches(String name, byte[] data)
    {
        if (StringUtils.areEqual(this.name, name))
        {
            byte[] myData = this.data;
            if (myData != null && myData.length == data.length)
            {
                boolean eq = true;
                for (int i = 0; i < data.length; i++)
                {
                    if (myData[i] != data[i])
                    {
                        eq = false;
                        break;
                    }
                }

                if (eq)
                {
                    return true;
                }
            }
        }

        return false;
    }
}
