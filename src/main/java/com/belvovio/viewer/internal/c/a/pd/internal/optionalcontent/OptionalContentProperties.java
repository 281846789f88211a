/*
 * Reads a resources dictionary's OCProperties entry once and turns it into three lookups: every
 * group from OCGs keyed by name, the groups that the default configuration D switches off, and a
 * map from each group's object number to the label of the Order array that lists it. load runs
 * from the constructor under double-checked locking, and the volatile allGroups is written last,
 * so a thread that reads it as non-null also sees the other two maps filled. Despite its name,
 * visibleGroups collects hidden groups, because OptionalContentStack treats membership as
 * invisible.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.optionalcontent;

import com.belvovio.viewer.internal.c.a.pd.internal.concurrent.LookupDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineReference;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Iterator;

public class OptionalContentProperties {
    private final Object lock = new Object();

    /**
     * Set as soon as the resources carry an OCProperties key, even when that entry does not
     * resolve to a dictionary; OptionalContentStack is enabled only when this is true.
     */
    private boolean hasProperties = false;

    private PdfDictionary2 resources;
    /**
     * Stays null until load finishes, and also serves as the already-loaded flag for the
     * double-checked lock.
     */
    private volatile LookupDictionary<String, OptionalContentGroup> allGroups = null;


    /**
     * Keyed by group name and holds the groups switched off by the default configuration, so
     * membership here means the group is hidden.
     */
    private LookupDictionary<String, OptionalContentGroup> visibleGroups = new LookupDictionary<String, OptionalContentGroup>();

    /**
     * Maps a group's object number to the label of the Order sub-array that lists it;
     * OptionalContentState uses it to push a second marked-content name.
     */
    private LookupDictionary<Integer, String> numberToName = new LookupDictionary<Integer, String>();


    public OptionalContentProperties(PdfDictionary2 resources) {
        this.resources = resources;
        this.load();
    }

    public LookupDictionary<String, OptionalContentGroup> getVisibleGroups() {
        return visibleGroups;
    }

    LookupDictionary<Integer, String> getNumberToName() {
        return numberToName;
    }

    public LookupDictionary<String, OptionalContentGroup> getAllGroups() {
        return allGroups;
    }

    public boolean hasOptionalContent() {
        return hasProperties;
    }

    /**
     * Does nothing after the first run; the inner null check stops a thread that waited on the
     * lock from building the maps a second time.
     */
    public void load() {
        if (allGroups == null) {
            synchronized (lock) {
                if (allGroups == null) {
                    LookupDictionary<String, OptionalContentGroup> result = new LookupDictionary<String, OptionalContentGroup>();

                    if (resources.containsKey("OCProperties")) {

                        EngineObject oc = resources.getOrDefault("OCProperties");
                        // Each entry read below may be inline or an indirect reference that is
                        // resolved here; the null checks that follow skip a section whose entry is
                        // not the expected type.
                        PdfDictionary2 dic = oc.isReference()
                                ? oc.asReference().resolve().asDictionary()
                                : oc.asDictionary();
                        this.hasProperties = true;
                        if (dic != null && dic.containsKey("OCGs")) {
                            EngineObject ov = dic.getOrDefault("OCGs");
                            PdfArray ocgs = ov.isReference()
                                    ? ov.asReference().resolve().asArray()
                                    : ov.asArray();

                            if (ocgs != null) {
                                for (int i = 0; i < ocgs.getCount(); ++i) {
                                    EngineObject n = ocgs.get(i);
                                    OptionalContentGroup ocg = TypeHelper.tryCast(ColorBlend.fromDictionary(n.isReference()
                                            ? n.asReference().resolve().asDictionary()
                                            : n.asDictionary()), OptionalContentGroup.class);
                                    if (ocg != null) {
                                        // Only the first group with a given name is kept, so a
                                        // later OCGs entry that repeats a name is dropped.
                                        // Example: groups named Layer with numbers 5 and 9 leave
                                        // Layer mapped to the group with number 5.
                                        if (!result.containsKey(ocg.getName())) {
                                            result.addItem(ocg.getName(), ocg);
                                        }
                                    }
                                }
                            }

                            if (dic.containsKey("D")) {
                                ov = dic.getOrDefault("D");
                                PdfDictionary2 d = ov.isReference()
                                        ? ov.asReference().resolve().asDictionary()
                                        : ov.asDictionary();

                                if (d != null) {
                                    // BaseState is applied before OFF and ON so that those lists
                                    // adjust its result. ON removes every known group from the
                                    // hidden set, OFF puts every known group in it, and any other
                                    // name changes nothing. Because the hidden set starts empty,
                                    // ON has no effect on its own.
                                    if (d.containsKey("BaseState")) {
                                        EngineObject o = d.getOrDefault("BaseState");
                                        if (o.isName()) {
                                            String baseState = o.asName().getValue();
                                            Iterator<String> iterator = result.getKeys().iterator();
                                            while (iterator.hasNext()) {
                                                OptionalContentGroup ocg = result.getValue(iterator.next());
                                                if ("ON".equals(baseState)) {
                                                    if (visibleGroups.containsKey(ocg.getName())) {
                                                        visibleGroups.removeItemByKey(ocg.getName());
                                                    }
                                                } else if ("OFF".equals(baseState)) {
                                                    if (!visibleGroups.containsKey(ocg.getName())) {
                                                        visibleGroups.addItem(ocg.getName(), ocg);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    if (d.containsKey("OFF")) {
                                        EngineObject ovo = d.getOrDefault("OFF");
                                        PdfArray off = ovo.isReference()
                                                ? ovo.asReference().resolve().asArray()
                                                : ovo.asArray();
                                        if (off != null) {
                                            for (int i = 0; i < off.getCount(); i++) {
                                                // The parsed group is used only for its name; the
                                                // instance stored is the one already in result, so a
                                                // group not listed in OCGs is ignored.
                                                PdfDictionary2 refer = off.get(i).asDictionary();
                                                if (refer != null) {
                                                    OptionalContentGroup group = TypeHelper.tryCast(ColorBlend.fromDictionary(refer), OptionalContentGroup.class);
                                                    OptionalContentGroup resolved = group != null
                                                            ? result.getValue(group.getName())
                                                            : null;
                                                    if (resolved != null && !visibleGroups.containsKey(resolved.getName())) {
                                                        visibleGroups.addItem(resolved.getName(), resolved);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // ON is applied after OFF, so a group named in both lists ends
                                    // up visible. Example: with BaseState OFF and group A in ON,
                                    // BaseState adds A and this step removes it, leaving only the
                                    // other groups hidden.
                                    if (d.containsKey("ON")) {
                                        EngineObject o = d.getOrDefault("ON");
                                        PdfArray on = o.isReference()
                                                ? o.asReference().resolve().asArray()
                                                : o.asArray();

                                        if (on != null) {
                                            for (int i = 0; i < on.getCount(); i++) {
                                                PdfDictionary2 ref = on.get(i).asDictionary();
                                                if (ref != null) {
                                                    OptionalContentGroup ocgi = TypeHelper.tryCast(ColorBlend.fromDictionary(ref),
                                                            OptionalContentGroup.class);
                                                    OptionalContentGroup resolved = ocgi != null
                                                            ? result.getValue(ocgi.getName())
                                                            : null;
                                                    if (resolved != null) {
                                                        if (visibleGroups.containsKey(resolved.getName())) {
                                                            visibleGroups.removeItemByKey(resolved.getName());
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // Only Order entries that are themselves arrays are examined;
                                    // group dictionaries at the top level of Order have no label
                                    // and are skipped.
                                    if (d.containsKey("Order")) {
                                        EngineObject o = d.getOrDefault("Order");
                                        PdfArray o2 = o.isReference()
                                                ? o.asReference().resolve().asArray()
                                                : o.asArray();
                                        if (o2 != null) {
                                            for (int i = 0; i < o2.getCount(); i++) {
                                                PdfArray next = o2.get(i).asArray();
                                                if (next != null) {
                                                    // The first string entry of an order array is its label
                                                    String str = null;
                                                    for (int k = 0; k < next.getCount(); k++) {
                                                        EngineReference r = next.get(k).asString();
                                                        if (r != null) {
                                                            str = r.getValue();
                                                            break;
                                                        }
                                                    }

                                                    // A sub-array with no string entry, or with an empty
                                                    // one, contributes nothing. Otherwise each group
                                                    // dictionary in it maps its number to the label, and
                                                    // setValue overwrites, so a group listed under two
                                                    // labelled arrays keeps the later label. Example:
                                                    // [(Maps) g5 g7] maps 5 and 7 to Maps.
                                                    if (!StringHelper.isNullOrEmpty(str)) {
                                                        for (int j = 0; j < next.getCount(); j++) {
                                                            PdfDictionary2 getRef = next.get(j).asDictionary();
                                                            if (getRef != null) {
                                                                OptionalContentGroup ocgi = TypeHelper.tryCast(ColorBlend.fromDictionary(getRef),
                                                                        OptionalContentGroup.class);
                                                                if (ocgi != null) {
                                                                    numberToName.setValue(ocgi.getNumber(), str);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Written last, after the other maps are filled. When OCProperties is absent
                    // this is still an empty non-null map, so the body never runs twice.
                    allGroups = result;
                }
            }
        }
    }

    /**
     * Returns null for a name that is not among the OCGs groups; it depends on load having run,
     * which the constructor ensures.
     */
    public ColorBlend getGroup(String name) {
        if (allGroups.containsKey(name)) {
            return allGroups.getValue(name);
        }
        return null;
    }
}
