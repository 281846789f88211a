package com.belvovio.viewer.internal.c.a.ps.internal.options;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.providers.DefaultSurrogateProvider;
import com.belvovio.viewer.internal.c.a.ps.internal.serialization.SerializationSurrogate;
import com.belvovio.viewer.internal.c.a.ps.internal.serialization.SurrogateProvider;
import com.belvovio.viewer.internal.c.a.ps.platform.collections.generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.ps.platform.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.c.a.ps.platform.collections.generic.EntryList;

/**
 * Use create(): the constructor alone leaves provider null.
 */
public class SerializationSettings {
  private SurrogateProvider provider;
  /**
   * A list of pairs, not a map; addSurrogate does no lookup, so a repeated type adds a second
   * entry.
   */
  private final EntryList<DictionaryEntry2<Class, SerializationSurrogate>> surrogates
    = new EntryIterable<DictionaryEntry2<Class, SerializationSurrogate>>();

  public static SerializationSettings create() {
    SerializationSettings serialization = new SerializationSettings();
    serialization.provider = new DefaultSurrogateProvider();
    return serialization;
  }

  /**
   * Gets the surrogate provider.
   */
  public final SurrogateProvider getProvider() {
    return provider;
  }

  /**
   * Sets the surrogate provider.
   */
  public final void setProvider(SurrogateProvider value) {
    // Null is accepted and stays until set again.
    provider = value;
  }

  /**
   * Gets surrogates registered through the addSurrogate method.
   */
  public final EntryList<DictionaryEntry2<Class, SerializationSurrogate>> getSurrogates() {
    // Returns the live list, so changes made through it change these settings.
    return surrogates;
  }

  /**
   * Adds a serialization surrogate for the specified type.
   *
   * @param type                    Serialized object type for which surrogate is added.
   * @param serializationSurrogate  Surrogate used for the type; must not be null.
   * @param <T>                     Type parameter.
   */
  public final <T> void addSurrogate(Class type, SerializationSurrogate serializationSurrogate) {
    // Only the surrogate is checked; a null type is stored as given.
    if (serializationSurrogate == null) {
      throw new ArgumentNullException("serializationSurrogate", "serialization surrogate is null.");
    }

    surrogates.addItem(new DictionaryEntry2<Class, SerializationSurrogate>(type, serializationSurrogate));
  }
}
