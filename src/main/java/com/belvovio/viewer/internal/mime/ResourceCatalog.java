/*
 * Builds a catalog of string entries and a block of resource text when a subclass is constructed.
 * The constructor first fills entries by reflection from public static fields of MailStrings and
 * its Labels and Headers classes. It then opens a resource from one of two folders named by system
 * properties or, failing that, the bundled resource of the concrete class, and reads it whole into
 * text. The name getters fall back to FormatSymbols defaults while their fields are null, and
 * loadConstants relies on two of them to build entry values.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.components.mail.mime.system.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.c.a.e.a.reflect.ResourceLoader;
import com.belvovio.viewer.internal.components.mail.mime.common.collections.specialized.StringMap;
import com.belvovio.viewer.internal.components.mail.mime.common.io.LineReader;
import com.belvovio.viewer.internal.components.mail.mime.common.io.SeekableStream;
import com.belvovio.viewer.internal.collections4.ItemList;
import com.belvovio.viewer.internal.fileio.CultureNames;
import com.belvovio.viewer.internal.fileio.FileHelper;

import java.util.ArrayList;

public abstract class ResourceCatalog extends RecordList {
 private int bufferSize = 256;
 private String text;

 public final int getBufferSize() { return this.bufferSize; }

 public final String getText() { return this.text; }

 final StringMap entries = new StringMap();

 public final StringMap getEntries() { return this.entries; }

 public ResourceCatalog() {
  SeekableStream resource;
  // Entries are filled before any resource is opened; loadConstants reads getDisplayName and
  // getShortName, which fall back to the FormatSymbols defaults while their fields are null.
  loadConstants();
  // Look in the folders named by two system properties first, then fall back to the bundled resource
  resource = findResource(System.getProperty(XorStrings.decode(new byte[]{})), cultureToken);
  if (resource == null) {
   resource = findResource(System.getProperty(XorStrings.decode(new byte[]{})), cultureToken);
  }
  if (resource == null) {
   // Keyed by the runtime class through TypeHelper.getResourceName, so different subclasses can
   // resolve different bundled resources with the same cultureToken.
   resource = ResourceLoader.getInstance().loadResource(TypeHelper.getResourceName(this.getClass()), cultureToken);
  }
  LineReader reader = new LineReader(resource);
  try {
   this.text = reader.readToEnd();
  }
  finally {
   // Disposing in finally releases the stream whether or not readToEnd succeeds.
   if (reader != null) {
    reader.dispose();
   }
  }
 }

 // Fills the entries from the public static constants of MailStrings and its nested classes
 private void loadConstants() {
  java.lang.reflect.Field[] headerFields = MailStrings.class.getDeclaredFields();
  java.util.List<java.lang.reflect.Field> list = new ArrayList<java.lang.reflect.Field>();
  for (java.lang.reflect.Field additionalField : headerFields) {
   // Only public static fields are collected, which field.get(null) below relies on; instance and
   // non-public fields are ignored.
   if (java.lang.reflect.Modifier.isStatic(additionalField.getModifiers()) && java.lang.reflect.Modifier.isPublic(additionalField.getModifiers())) {
    list.add(additionalField);
   }
  }
  try {
   for (java.lang.reflect.Field field : list) {
    // Three field names get special handling: the first maps its value to the display name, the
    // second is skipped, and the third is keyed by the field name itself rather than its value.
    // Every other field maps its value to the short name formatted with that value as the single
    // argument.
    if (StringHelper.valueEquals(field.getName(), XorStrings.decode(new byte[]{}))) {
     this.entries.add((String)field.get(null), this.getDisplayName());
    }
    else 
     if (StringHelper.valueEquals(field.getName(), XorStrings.decode(new byte[]{}))) {
      continue;
     }
     else 
      if (StringHelper.valueEquals(field.getName(), XorStrings.decode(new byte[]{}))) {
       this.entries.add(field.getName(), XorStrings.decode(new byte[]{}));
      }
      else {
       this.entries.add((String)field.get(null), StringHelper.format(this.getShortName(), new Object[]{field.get(null)}));
      }

   }
  }
  catch (Exception exp) {
   // Any failure, including a ClassCastException from a non-String field, is rethrown as
   // IllegalAccessError carrying only the original message.
   throw new IllegalAccessError(exp.getMessage());
  }
  java.lang.reflect.Field[] labelFields = MailStrings.Labels.class.getDeclaredFields();
  java.util.List<java.lang.reflect.Field> labelList = new ArrayList<java.lang.reflect.Field>();
  for (java.lang.reflect.Field additionalField : labelFields) {
   if (java.lang.reflect.Modifier.isStatic(additionalField.getModifiers()) && java.lang.reflect.Modifier.isPublic(additionalField.getModifiers())) {
    labelList.add(additionalField);
   }
  }
  try {
   for (java.lang.reflect.Field field : labelList) {
    // Labels and Headers only add keys not already present, so a value defined in MailStrings
    // itself keeps its entry, and Labels win over Headers for a shared value.
    if (!this.entries.containsKey((String)field.get(null))) {
     this.entries.add((String)field.get(null), StringHelper.format(this.getShortName(), new Object[]{field.get(null)}));
    }
   }
  }
  catch (Exception exp) {
   throw new IllegalAccessError(exp.getMessage());
  }
  java.lang.reflect.Field[] headersClassFields = MailStrings.Headers.class.getDeclaredFields();
  java.util.List<java.lang.reflect.Field> headersList = new ArrayList<java.lang.reflect.Field>();
  for (java.lang.reflect.Field additionalField : headersClassFields) {
   if (java.lang.reflect.Modifier.isStatic(additionalField.getModifiers()) && java.lang.reflect.Modifier.isPublic(additionalField.getModifiers())) {
    headersList.add(additionalField);
   }
  }
  try {
   for (java.lang.reflect.Field field : headersList) {
    if (!this.entries.containsKey((String)field.get(null))) {
     this.entries.add((String)field.get(null), StringHelper.format(this.getShortName(), new Object[]{field.get(null)}));
    }
   }
  }
  catch (Exception exp) {
   throw new IllegalAccessError(exp.getMessage());
  }
 }

 /**
  * Returns null for a null or empty folder or when no candidate exists. A folder whose path
  * already contains the name, compared case-insensitively, is opened directly; for name "ab",
  * "/data/AB" qualifies. Otherwise, and also when that direct path does not exist, the path from
  * CultureNames.resolveCulturePath is tried.
  */
 private SeekableStream findResource(String folder, String name) {
  if (folder != null && !folder.isEmpty()) {
   if (folder.toLowerCase().contains(name.toLowerCase())) {
    if (FileHelper.exists(folder)) {
     return FileHelper.create(folder);
    }
   }
   if (FileHelper.exists(CultureNames.resolveCulturePath(folder, name))) {
    return FileHelper.create(CultureNames.resolveCulturePath(folder, name));
   }
  }
  return null;
 }

 ItemList<String> cache = new ItemList<String>();

 ItemList<String> getCache() { return this.cache; }

 private String displayName;
 /**
  * While displayName is null the FormatSymbols default is returned on each call rather than
  * stored; loadConstants uses this value for one special entry.
  */
 public final String getDisplayName() { return this.displayName == null? FormatSymbols.defaultDisplayName(): this.displayName; }

 private String shortName;
 /**
  * Used by loadConstants as a format pattern whose single argument is the field value.
  */
 public final String getShortName() {
  if (this.shortName == null) {
   return FormatSymbols.defaultShortName();
  }
  return this.shortName;
 }

 private String longName;
 public final String getLongName() { return this.longName == null? FormatSymbols.defaultLongName(): this.longName; }

 private String fullName;
 public final String getFullName() { return this.fullName == null? FormatSymbols.defaultFullName(): this.fullName; }

 /**
  * Static, so it is set during class initialization before any constructor passes it to
  * findResource and the ResourceLoader.
  */
 static final String cultureToken = XorStrings.decode(new byte[]{});
}
