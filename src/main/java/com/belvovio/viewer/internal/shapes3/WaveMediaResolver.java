/*
 * Maps a sound to a numeric media id kept in the document's sound collection, creating each entry
 * only once. resolveWaveId looks the sound id up in the geometry's id map and returns a hit at
 * once. On a miss it finds or creates the collection and appends an entry with the file name, type
 * text and binary data. It then records the new id in the map so that later calls get the same id.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.StringUtil;

class WaveMediaResolver {
    public static int resolveWaveId(Color3 inputColor3, ShapeGeometry5 shapeGeometry) {
        Integer[] id1 = {0};
        // Casts to SoundData, so any other input type throws ClassCastException.
        boolean b = shapeGeometry.getIdIndexMap().tryGetValue(((SoundData) inputColor3).getSoundId(), id1);
        int cached = id1[0];
        if (b) {
            return cached;
        }
        com.belvovio.viewer.internal.c.a.s.c.records.CollectionRecord sndColl = findOrCreateMedia(shapeGeometry);
        int id = buildMediaEntry((SoundData) inputColor3, sndColl);
        shapeGeometry.getIdIndexMap().addItem(Long.valueOf(((SoundData) inputColor3).getSoundId()), Integer.valueOf(id));
        return id;
    }

    private static com.belvovio.viewer.internal.c.a.s.c.records.CollectionRecord findOrCreateMedia(ShapeGeometry5 shapeGeometry) {
        com.belvovio.viewer.internal.records.Presentation docRecord = shapeGeometry.getPresentationData().getDocumentRoot().getDocumentRecord();
        com.belvovio.viewer.internal.c.a.s.c.records.CollectionRecord sndColl = docRecord.getViewProperties();
        // A new collection starts with counter 0, so its first entry gets id 1.
        if (sndColl == null) {
            sndColl = new com.belvovio.viewer.internal.c.a.s.c.records.CollectionRecord();
            sndColl.getHeaderInfo().setCounter(0);
            docRecord.setViewProperties(sndColl);
        }
        return sndColl;
    }

    private static int buildMediaEntry(SoundData sound, com.belvovio.viewer.internal.c.a.s.c.records.CollectionRecord soundCollection) {
        int newId = nextIndex(soundCollection);
        com.belvovio.viewer.internal.c.a.s.c.records.SoundCollectionRecord entry = new com.belvovio.viewer.internal.c.a.s.c.records.SoundCollectionRecord();
        // The entry is added to the collection before its fields are filled in.
        soundCollection.getEntries().addItem(entry);
        String fileName = sound.getSource().getFileName();
        if (fileName == null) {
            fileName = StringUtil.EMPTY;
        }
        entry.getDefaultEntry().setText(fileName);
        String name = com.belvovio.viewer.internal.c.a.s.c.streams2.PathUtils2.getExtension(sound.getSource().getFileName());
        if (name == null) {
            name = StringUtil.EMPTY;
        }
        String name2;
        // Any extension other than .wav or .aif, as compared by StringUtil.equals, is stored as
        // the text wave; a null extension becomes empty and so also gets wave.
        if (!StringUtil.equals(name2 = name, ".wav", (short)5) && !StringUtil.equals(name2, ".aif", (short)5)) {
            entry.getWavEntry().setText("wave");
        }
        else {
            entry.getWavEntry().setText(name2);
        }
        entry.setIndexValue(newId);
        entry.getSoundEntry().setData(sound.getBinaryData());
        return newId;
    }

    private static int nextIndex(com.belvovio.viewer.internal.c.a.s.c.records.CollectionRecord collectionRecord) {
        // Increments the counter and stores it before returning it: a counter of 3 gives id 4 and
        // leaves 4 stored, so ids in one collection do not repeat.
        int next = collectionRecord.getHeaderInfo().getCounter() + 1;
        collectionRecord.getHeaderInfo().setCounter(next);
        return next;
    }

}
