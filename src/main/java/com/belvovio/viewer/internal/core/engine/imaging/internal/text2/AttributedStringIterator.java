/*
 * Stores a string together with one attribute dictionary per character (runs), a parallel flag
 * array and a cursor, and navigates them as a TextIterator. reset, which the string constructor
 * and setText both call, rebuilds runs and flags to match the text length and replaces the
 * attribute table. Boundary scans compute positions from the cursor by reading flags. Run searches
 * compare one attribute's value, or a whole set of attributes, between the current run and its
 * neighbours. Character reads go through a separate indexed collection using the same cursor, and
 * charAt also moves that cursor.
 */
package com.belvovio.viewer.internal.core.engine.imaging.internal.text2;

import com.belvovio.viewer.internal.core.engine.imaging.internal.Exceptions.IndexOutOfRangeException;
import com.belvovio.viewer.internal.collections.hashing.IndexedCollection;
import com.belvovio.viewer.internal.c.a.i.internal.collections.Hashtable2;
import com.belvovio.viewer.internal.core.engine.imaging.internal.tables.Lookup;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;
import com.belvovio.viewer.internal.collections.dictionary.IDictionary;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.Arrays;

public class AttributedStringIterator implements TextIterator   {
    /**
     * Backing store for currentChar, peekNext, peekPrevious, getLast and charAt, which read from
     * here by cursor position rather than from text.
     */
    private final IndexedCollection<Character>characters = new IndexedCollection<>();
    /**
     * One entry per character of text; boundary scans step over entries equal to 1 and stop at any
     * other value.
     */
    private int []flags;
    /**
     * Cursor shared by every navigation method; currentRun reads runs at this position and charAt
     * moves it.
     */
    private int index=0;
    private  String text;
    /**
     * reset replaces this table, so anything added before setText is discarded.
     */
    private Hashtable2 attributes=new Hashtable2();
    /**
     * One dictionary per character position, keyed by attribute-key instances; reset rebuilds it
     * with text.length() empty entries.
     */
    private ObjectList<Dictionary2<AttributedStringIterator,Object>> runs = new ObjectList<Dictionary2<AttributedStringIterator,Object>>();

    static public final int STYLE_BOLD = 2;
    static public final int STYLE_ITALIC = 3;
    static public final int STYLE_PLAIN = 1;
    static public final int STYLE_NONE = 0;
    private static final int DEFAULT_DIRECTION = 0;
    private static final int DEFAULT_LEVEL = 0;
    /**
     * reset runs before the string is recorded, so the fresh attribute table keeps it, mapped to
     * an empty string; GlyphLayout builds its attribute keys this way. A null string fails inside
     * reset when its length is read.
     */
    public AttributedStringIterator(String str) {

        text = str;
        reset();

        if (!attributes.containsKey(str))
        {
            attributes.add(str, "");
        }
    }
    /**
     * Leaves text and flags unset and runs empty until setText is called.
     */
    public AttributedStringIterator(){}
    public int[] getFlags() {
        return flags;
    }

    public int getIndex() {
        return index;
    }
    @Override
    public void setText(String text) {
        this.text=text;
        // Must follow the assignment because reset sizes runs and flags from text.length().
        reset();
    }

    public String getText() {
        return text;
    }


    public ObjectList<Dictionary2<AttributedStringIterator, Object>> getRuns() {
        return runs;
    }

    @Override
    public Hashtable2 getAttributes() {
        return attributes;
    }
    public Object getAttribute(String key) {
        return attributes.containsKey(key) ? attributes.getItem(key) : null;
    }
    @Override
    public IDictionary<AttributedStringIterator, Object> currentRun() {
        return runs.get_Item(index);
    }

    @Override
        public int nextBoundary()
        {
            // Starts one past the cursor and keeps advancing while the flag is 1, so flags
            // {0,1,1,0} with index 0 give 3.
            int pos = index;
            do
            {
                pos++;
            } while (flags[pos] == 1);
            return (int)pos;
        }
    @Override
        public int findNextRunChange(AttributedStringIterator attribute)
        {
            int pos = index;

            // A missing value is its own case, so a run without the attribute ends where any value
            // appears: values {null,null,A} from index 0 give 2.
            Object key = currentRun().get_Item(attribute);
            if (key == null)
            {
                do
                {
                    pos++;
                } while (((Lookup) runs.get_Item(pos)).getValue(attribute) == null);
            }
            else
            {
                // Otherwise it advances while the following runs hold an equal value: values
                // {A,A,B} from index 0 give 2.
                do
                {
                    pos++;
                } while (key.equals(((Lookup) runs.get_Item(pos)).getValue(attribute)));
            }

            return (int)pos;
        }
    @Override
        public int findNextRunMatch(Hashtable2 attributes)
        {
            // Advances while the runs after the cursor match the given set, and returns the first
            // position that does not match; this is the position right after the cursor when that
            // run already differs.
            int pos = index;
            do
            {
                pos++;
            } while (matchesRun(attributes,runs.get_Item(pos)));
            return (int)pos;
        }

    @Override
        public int previousBoundary()
        {
            // Unlike nextBoundary, this checks the cursor position itself. Flags {0,1,1} with
            // index 2 give 0, and a cursor on a 0 flag is returned unchanged.
            int pos = index;
            while (flags[pos] == 1)
            {
                pos--;
            }
            return (int)pos;
        }
    @Override
        public int findPrevRunChange(AttributedStringIterator attribute)
        {
            // Starts one before the cursor and walks back while the run in front of pos still
            // holds the current value, so values {A,A,B,B} with index 3 give 2.
            int pos = index - 1;
            IDictionary<AttributedStringIterator, Object> currentRun = currentRun();
            if (currentRun != null)
            {
                Object key = currentRun.get_Item(attribute);
                // An IndexOutOfRangeException raised by the run lookup ends the walk and keeps pos
                // as it was.
                try
                {
                    if (key == null)
                    {
                        while (runs.get_Item(pos - 1).get_Item(attribute) == null)
                        {
                            pos--;
                        }
                    }
                    else
                    {
                        while (key.equals(runs.get_Item(pos - 1).get_Item(attribute)))
                        {
                            pos--;
                        }
                    }
                }
                catch (IndexOutOfRangeException ignored)
                {
                }

            }

            return (int)pos;
        }
    @Override
        public int findPrevRunMatch(Hashtable2 attributes)
        {
            // Walks back from the cursor while the preceding run matches the set, returning the
            // earliest matching position, or the cursor itself when the run before it differs.
            int pos = index;
            try
            {
                while (matchesRun(attributes,runs.get_Item(pos - 1)))
                {
                    pos--;
                }
            }
            catch (IndexOutOfRangeException ignored)
            {
            }
            return (int)pos;
        }

    /**
     * Matches only when both hold the same number of keys and every key of other is in run with an
     * equal value, so an extra key on either side fails the size test.
     */
    private static boolean matchesRun(Hashtable2 other, Dictionary2 run)
        {
            if (other.size() != run.size())
            {
                return false;
            }
            for (Object key : other.keySet())
            {
                {
                    if (!run.containsKey(key) || !run.get_Item(key).equals(other.getItem(key)))
                    {
                        return false;
                    }
                }
            }
            return true;
        }
    @Override
    public char currentChar() {
        return characters.get(index);
    }
    private void reset() {
        attributes = new Hashtable2();
        runs=new ObjectList<>();
        int count = text.length();
        for (int i = 0; i < count; i++) {
            runs.add(new Dictionary2());
        }
        flags = new int[count];
        Arrays.fill(flags, 0);
    }

    @Override
    public char getFirst() {
        // Returns the value stored under the key "0" as a character, or char 0 when the table is
        // empty; GlyphLayout calls this before reading attributes.
        if (attributes.size() > 0) {
            return (Character) attributes.getItem("0");
        } else {
            return 0;
        }
    }

    @Override
    public int getBeginIndex() {
        return  0;
    }

    @Override
    public int getEndIndex() {
        return 0;
    }

    @Override
    public int getCurrentIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
    @Override
    public char getLast() {
        return (char) characters.get(characters.size()-1);
    }
    @Override
    public char peekNext() {
        // At the last element there is no next one, so the current character is returned instead.
        if (index + 1 <= characters.size() - 1)
            return characters.get(index + 1);
        return characters.get(index);
    }
    @Override
    public char peekPrevious() {
        // A cursor at 0 or 1 yields element 0.
        if (index - 1 >= 1)
            return characters.get(index - 1);
        return characters.get(0);
    }
    @Override
    public char charAt(int position) {
        // The cursor moves even when position is outside the collection, and a space is returned
        // then; charAt(-1) gives ' ' and leaves index at -1.
        index=position;
        return (position <= characters.size() - 1 && position >= 0) ?  characters.get(position) : ' ';
    }
}
