/*
 * Keeps a list of cookies keyed by version plus case-insensitive name, domain and path, so adding
 * a cookie whose key matches replaces the stored one in place rather than appending a duplicate.
 * Exposes the list through the collection interface for size, copying and enumeration, offers
 * bounds-checked indexed access, and can sort the list so cookies with longer domains, then longer
 * paths, come first.
 */
package com.belvovio.viewer.internal.ported.dotnet.system.framework.net;

import com.belvovio.viewer.internal.ported.dotnet.system.collections.ICollection;
import com.belvovio.viewer.internal.ported.dotnet.system.collections.ICopyTo;
import com.belvovio.viewer.internal.ported.dotnet.system.collections.IEnumerator;
import com.belvovio.viewer.internal.c.a.connector.collections.IList2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.ported.dotnet.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.ported.dotnet.system.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.arrays2.ReflectedAttribute;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

import java.util.Comparator;
import java.util.Iterator;

@ReflectedAttribute
public class CookieContainer implements ICollection {
   
    /**
     * Backing list read by every member; add keeps it free of two entries with the same key.
     */
    private ItemList<Countable> cookies = new ItemList<Countable>();

    IList2<Countable> getCookies() {
    	return this.cookies;
    }

    @Override
    public int size() {
        return this.getCookies().size();
    }

    @Override
    public Object getSyncRoot() {
        return this;
    }

    @Override
    public void copyTo(SystemArray array, int index) {
        TypeUtil.cast(this.getCookies(), ICopyTo.class).copyTo(array, index);
    }

    @Override
    public IEnumerator getEnumerator() {
        return this.cookies.getItemEnumerator();
    }

    /**
     * Rejects null, then overwrites the matching entry at its existing position so list order is
     * kept, or appends when indexOf finds no match.
     */
    public void add(Countable cookie) {
    	if(cookie == null) {
    		throw new ArgumentNullException("cookie");
    	}
    	
        int index = indexOf(cookie);

        if (index == -1) {
        	cookies.addItem(cookie);
        }
        else {
        	cookies.set_Item(index, cookie);
        }
    }

    static CookieComparator cookieComparator = new CookieComparator();
    
    /**
     * Skips an empty list; otherwise reorders in place with the shared comparator.
     */
    void sort() {
        if (cookies.size() > 0) {
        	cookies.sort(cookieComparator);
        }
    }
    
    /**
     * Scans from the last entry down, comparing version exactly and domain, name and path ignoring
     * case under the invariant culture; returns the highest matching index or -1.
     */
    private int indexOf(Countable cookie) {
    	String name = cookie.getName();
        String domain = cookie.getDomain();
        String path = cookie.getPath();
        Countable current;
        for (int i = cookies.size() - 1; i >= 0; i--) {
            current = cookies.get_Item(i);
            if (current.getVersion() == cookie.getVersion() && 0 == StringUtil.compare(domain, current.getDomain(), true, CultureInfo2.getInvariantCulture()) && 0 == StringUtil.compare(name, current.getName(), true, CultureInfo2.getInvariantCulture()) && 0 == StringUtil.compare(path, current.getPath(), true, CultureInfo2.getInvariantCulture())) {
                return i;
            }
        }

        return -1;
    }
    
    /**
     * Valid indexes run from 0 to size minus 1; anything else throws ArgumentOutOfRangeException2
     * naming "index".
     */
    public Countable get(int index) {
    	if (index < 0 || index >= cookies.size()) {
    		throw new ArgumentOutOfRangeException2("index");
    	}
    	
    	return cookies.get_Item(index);
    }

    @Override
    public Iterator iterator() {
        return this.getEnumerator();
    }

    static final class CookieComparator implements Comparator {
        
        public int compareCookies(Countable c1, Countable c2) {
            // A null on either side compares as equal, so the comparator leaves no order between
            // such entries.
            if (c1 == null || c2 == null) {
                return 0;
            }
            
            // Longer domains (ignoring a leading dot) first, then longer paths first.
            int r1 = c2.getDomain().length() - (c2.getDomain().charAt(0) == '.' ? 1 : 0) - (c1.getDomain().length() - (c1.getDomain().charAt(0) == '.' ? 1 : 0));
            // Example: c1 domain ".ab.cd" counts 5 and c2 "x.ab.cd" counts 7, so r1 is 2 and c2
            // sorts first; with equal domain counts, a 4-character path sorts before a 1-character
            // one.
            return r1 == 0 ? (c2.getPath().length() - c1.getPath().length()) : r1;
        }
        
        @Override
        public int compare(Object o1, Object o2)  {
            return compareCookies((Countable) o1, (Countable) o2);
        }
    }
}
