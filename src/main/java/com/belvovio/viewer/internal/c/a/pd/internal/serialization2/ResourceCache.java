/*
 * Stores binary resources under integer ids and writes them out as Base64 text at save time. add
 * looks for an entry with the same hash and the same bytes before it gives out a new id, so
 * repeated payloads such as the same font program are stored once. Ids from add start at 1 and go
 * up by one for each new entry. save writes every entry, with its id, inside a "Resources"
 * element, using the owner's writer when the owner can be cast to NodeSerializer.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.serialization2;

import com.belvovio.viewer.internal.c.a.pd.internal.hashing.HashHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ResourceCache
{
    private SerializationContext owner;
    /**
     * Keyed by resource id; both add and put store into this map.
     */
    private Map<Integer, ResourceEntry> resources = new HashMap<Integer, ResourceEntry>();
    /**
     * The id that add gives the next new entry; put does not change it.
     */
    private int nextId = 1;

    public ResourceCache(SerializationContext owner)
    {
        this.owner = owner;
    }

    public void put(int id, byte[] data)
    {
        // Stores the bytes under the id chosen by the caller and replaces any entry that already
        // has that id.
        resources.put(id, new ResourceEntry(id, data));
    }

    /**
     * This returns the id of the first entry whose hash and bytes equal those of data. A new id is
     * allocated only when no entry matches, so identical bytes share one id.
     */
    public int add(byte[] data)
    {
        ResourceEntry[] found = new ResourceEntry[] { null };
        // Example: adding the same bytes twice gives the first call's id both times, and only one
        // entry is kept.
        boolean exists = findByHash(data, found);
        ResourceEntry entry = found[0];
        if (exists)
        {
            return entry.getId();
        }

        entry = new ResourceEntry(nextId, data);
        resources.put(nextId++, entry);
        return entry.getId();
    }

    public byte[] get(int id)
    {
        ResourceEntry[] found = new ResourceEntry[] { null };
        boolean exists = tryGetById(id, found);
        ResourceEntry entry = found[0];
        if (exists)
        {
            return entry.getData();
        }
        // An id with no entry raises ArgumentException3 whose message names the missing key,
        // instead of returning null.
        throw new ArgumentException3(StringHelper.format("Key '{0}' is not found.",
                new Object[] { TypeHelper.box(Integer.valueOf(id)) }));
    }

    private boolean findByHash(byte[] value, ResourceEntry[] entry)
    {
        int key = computeHash(value);

        for (ResourceEntry candidate : resources.values())
        {
            // A hash match alone is not enough; Arrays.equals compares the bytes so that colliding
            // hashes are told apart.
            if (candidate.getHash() == key && Arrays.equals(candidate.getData(), value))
            {
                entry[0] = candidate;
                return true;
            }
        }
        entry[0] = null;
        return false;
    }

    private boolean tryGetById(int id, ResourceEntry[] entry)
    {
        entry[0] = null;
        if (!resources.containsKey(id))
        {
            return false;
        }

        entry[0] = resources.get(id);
        return true;
    }

    private static int computeHash(byte[] data)
    {
        // The hash is the hashCode of the key that HashHelper computes for the bytes, and entries
        // store it so each lookup computes it only once.
        return HashHelper.compute(data).getKey().hashCode();
    }

    public void save()
    {
        // With no resources, no "Resources" element is written at all.
        if (resources.size() == 0)
            return;

        NodeSerializer context = TypeHelper.cast(this.owner, NodeSerializer.class);

        if (context != null)
        {
            context.getWriter().openElement("Resources");
            // Entries come out in the HashMap's iteration order, which need not follow their ids.
            for (ResourceEntry entry : resources.values())
            {
                context.getWriter().openElement("Resource");
                context.getWriter().writeIntAttribute("Id", entry.getId());
                // Each resource's bytes become Base64 text inside its "Resource" element, with the
                // id as an attribute.
                String data = ValueConverter.toBase64(entry.getData());
                context.getWriter().writeRaw(data);
                context.getWriter().closeElement();
            }
            context.getWriter().closeElement();
        }
    }

    private static class ResourceEntry
    {
        public ResourceEntry(int id, byte[] data)
        {
            this.id = id;
            this.data = data;
            if (data != null)
            {
                // An entry with null data keeps a hash of 0.
                this.hash = computeHash(data);
            }
        }

        public int getHash()
        {
            return hash;
        }

        public int getId()
        {
            return id;
        }

        public byte[] getData()
        {
            return data;
        }

        private int id;
        private int hash;
        private byte[] data;
    }

}
