/*
 * Wraps an archive reader so that entries with valid encryption settings are returned decrypted
 * with a password, while other entries are opened as stored. decryptStream looks up the entry's
 * EncryptionInfo by exact name in the list given at construction. When a match exists and is
 * marked valid, it passes the raw entry stream, the password and the info's salt, IV and iteration
 * count to CipherStreams. Listing and existence checks go straight to the reader, and disposing
 * this object disposes the reader.
 */
package com.belvovio.viewer.internal.encryption;

import com.belvovio.viewer.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.exceptions.ImageLoadException;
import com.belvovio.viewer.internal.c.a.i.internal.archive2.ArchiveReader;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;
import com.belvovio.viewer.internal.c.a.i.internal.path.CipherStreams;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

import java.util.Iterator;

/**
 * Keeps the reader, the per-entry encryption list and the password for its whole lifetime; none of
 * them is replaced after construction.
 */
public class EncryptedSource extends DisposableObject2 {
   private final ArchiveReader source;
   private final ObjectList<EncryptionInfo> infos;
   private final String password;

   public EncryptedSource(ArchiveReader sourceObj, ObjectList<EncryptionInfo> infosObj, String passwordObj) {
      this.source = sourceObj;
      this.infos = infosObj;
      this.password = passwordObj;
   }

   /**
    * Without a matching info, or with a match whose valid flag is false, the entry is returned
    * exactly as the reader opens it.
    */
   public final Stream2 decryptStream(String path) {
      EncryptionInfo info = this.findInfo(path);
      if (info != null && info.isValid()) {
         Stream2 encryptedObj = this.source.openEntry(path);

         Stream2 decrypted;
         try {
            decrypted = CipherStreams.openWithPassword(encryptedObj, this.password, info.getSalt(), info.getIv(), info.getIterationCount());
         } catch (RuntimeException ex) {
            Debug2.writeLine(StringHelper.format("Odg format Decrypt exception:{0}", new Object[]{ex.getMessage()}));
            throw new ImageLoadException("Wrong password or unsupported encryption algorithm");
         } finally {
            // Runs on both the success and the failure path, so the raw entry stream is disposed
            // before decryptStream returns or throws.
            encryptedObj.dispose();
         }

         return decrypted;
      } else {
         return this.source.openEntry(path);
      }
   }

   /**
    * Linear search that returns the first info whose name equals path, or null when none matches;
    * with duplicate names the earliest entry wins.
    */
   private EncryptionInfo findInfo(String path) {
      Iterator iterator = this.infos.iterator();

      try {
         EncryptionInfo info;
         do {
            if (!iterator.hasNext()) {
               return null;
            }

            info = (EncryptionInfo)iterator.next();
         } while(!StringHelper.areEqual(info.getName(), path));

         return info;
      } finally {
         // Disposes the iterator if it implements Disposable, on both the match path and the
         // no-match path.
         if (TypeHelper.isInstance(iterator, Disposable.class)) {
            ((Disposable)iterator).dispose();
         }

      }
   }

   public final ObjectList<String> listEntries(String prefix, boolean matchPattern) {
      return this.source.listFolder(prefix, matchPattern);
   }

   public final boolean exists(String path) {
      return this.source.containsEntry(path);
   }

   @Override
   protected void releaseManagedResources() {
      if (this.source != null) {
         this.source.dispose();
      }

   }
}
