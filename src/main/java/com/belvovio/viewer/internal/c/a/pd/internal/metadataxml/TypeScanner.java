/*
 * Collects assembly metadata from every classpath resource named METADATA_PREFIX plus a suffix
 * given by the subclass. getTypes asks the context class loader for all matching resources, hands
 * each URL to the subclass's scanUrl, and pools the results in insertion order. A failure on one
 * URL is logged through DebugLogger and skipped, so the remaining URLs are still scanned. If
 * listing the resources fails, whatever was gathered so far is kept. Entries whose identity name,
 * version and culture all match are then folded into the first one seen, whose members become the
 * union of both.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.metadataxml;

import com.belvovio.viewer.internal.c.a.pd.internal.metadata.MemberInfo;

import com.belvovio.viewer.internal.c.a.pd.internal.metadata.AssemblyInfo;

import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;

abstract class TypeScanner {
    protected static final String METADATA_PREFIX = "com/aspose/metadata/";

    protected abstract String getSearchSuffix();

    protected abstract Set<AssemblyInfo> scanUrl(URL url) throws Exception;

    public final AssemblyInfo[] getTypes() {
        Set<AssemblyInfo> assemblyInfos = new LinkedHashSet<AssemblyInfo>();
        try {
            Enumeration<URL> resources = Thread.currentThread().getContextClassLoader()
                    .getResources(METADATA_PREFIX + getSearchSuffix());
            while (resources.hasMoreElements()) {
                try {
                    assemblyInfos.addAll(scanUrl(resources.nextElement()));
                } catch (Exception e) {
                    // it is not extremely valuable exception but
                    // we want to log it
                    com.belvovio.viewer.internal.c.a.pd.internal.logging.DebugLogger.debug(e.toString());
                }
            }
        } catch (Exception e) {
            // ignore too, logging can be enabled
            com.belvovio.viewer.internal.c.a.pd.internal.logging.DebugLogger.debug(e.toString());
        }

        // Two resources can describe the same assembly, and merging leaves callers with one entry
        // per identity.
        Set<AssemblyInfo> temp = mergeDuplicates(assemblyInfos);

        return temp.toArray(new AssemblyInfo[temp.size()]);
    }

    /**
     * Each input is compared against every entry kept so far. For example, A with members m1 and
     * m2, followed by an A of the same name, version and culture with m2 and m3, yields one A with
     * m1, m2 and m3. In that result m2 appears once if the two MemberInfo objects are equal.
     */
    private static Set<AssemblyInfo> mergeDuplicates(Set<AssemblyInfo> typeInfos) {
        Set<AssemblyInfo> merged = new LinkedHashSet<AssemblyInfo>();
        for (AssemblyInfo typeInfo : typeInfos) {
            AssemblyInfo equivalent = findEquivalent(merged, typeInfo);
            if (equivalent == null) {
                merged.add(typeInfo);
            } else {
                Set<MemberInfo> memberInfos = unionMembers(equivalent, typeInfo);
                // This mutates the kept entry in place, so the result holds the first-seen object
                // with the combined members, and the later duplicate is dropped.
                equivalent.members = memberInfos.toArray(new MemberInfo[memberInfos.size()]);
            }
        }

        return merged;
    }

    private static Set<MemberInfo> unionMembers(AssemblyInfo typeInfo1, AssemblyInfo typeInfo2) {
        Set<MemberInfo> memberInfos = new LinkedHashSet<MemberInfo>();

        // The first argument's members come first, then any new ones from the second, in array
        // order.
        Collections.addAll(memberInfos, typeInfo1.members);
        Collections.addAll(memberInfos, typeInfo2.members);

        return memberInfos;
    }

    private static AssemblyInfo findEquivalent(Set<AssemblyInfo> merged, AssemblyInfo typeInfo) {
        // An entry matches only when the name, version and culture all compare equal with equals.
        for (AssemblyInfo assemblyInfo : merged)
            if (assemblyInfo.identity.name.equals(typeInfo.identity.name))
                if (assemblyInfo.identity.version.equals(typeInfo.identity.version))
                    if (assemblyInfo.identity.culture.equals(typeInfo.identity.culture))
                        return assemblyInfo;
        return null;
    }
}
