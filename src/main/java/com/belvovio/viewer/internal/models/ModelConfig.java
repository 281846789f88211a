package com.belvovio.viewer.internal.models;

import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Measures plugin restrictions.
 */
public class ModelConfig
{
	/**
	 * List of specific rules of the plugin.
	 */
	private ObjectList<CellType> rules;

	/**
	 * Premium edition plugin level.
	 */
	private int level;

	/**
	 * Parameters related to methods status.
	 */
	private final HashMap<String, BasicAllocator> settingsByName = new HashMap<String, BasicAllocator>();

	/**
	 * Gets the level.
	 *
	 * @return The level.
	 */
	public final int getLevel()
	{
		return level;
	}

	/**
	 * Initializes a new instance of the {@link ModelConfig} class.
	 *
	 * @param level The level.
	 */
	public ModelConfig(int level)
	{
		super();
		this.level = level;
	}

	/**
	 * Initializes a new instance of the {@link ModelConfig} class.
	 *
	 * @param level The level.
	 * @param rule  The rule.
	 */
	public ModelConfig(int level, CellType rule)
	{
		super();
		this.level = level;

		ObjectList<CellType> tempRules = new ObjectList<CellType>();
		tempRules.addItem(rule);
		rules = tempRules;
	}

	/**
	 * Prevents a default instance of the {@link ModelConfig} class from being created.
	 */
	private ModelConfig()
	{
		super();
	}

	/**
	 * Adds method status information to the collection of methods available for {@link ModelConfig} instance.
	 *
	 * @param name The method name.
	 * @param kind The minimal level the method needs to be available to use.
	 * @param hash Whether the level of the method is checked.
	 * @return This instance built with new setting.
	 */
	public final ModelConfig addSetting(String name, int kind, boolean hash)
	{
		// A repeated name replaces the earlier setting.
		settingsByName.put(name, new BasicAllocator(kind, hash));
		return this;
	}

	/**
	 * Merges the specified settings into the current instance.
	 *
	 * @param other Another {@link ModelConfig} instance.
	 * @return This instance with merged settings.
	 */
	public final ModelConfig mergeFrom(ModelConfig other)
	{
		// The merged level is the lower of the two, so merging never raises the level a caller
		// must reach. For example, 1 merged with 0 gives 0.
		level = MathHelper.Min(other.level, level);

		for (Map.Entry<String, BasicAllocator> pair : other.settingsByName.entrySet())
		{
			// Only names already present here take the other instance's values. Names known only
			// to the other instance are not copied.
			if (settingsByName.containsKey(pair.getKey()))
			{
				settingsByName.put(pair.getKey(), pair.getValue());
			}
		}

		// Rules from the other instance are appended as they are, so the same rule can appear more
		// than once.
		if (other.rules != null)
		{
			if (rules == null)
			{
				rules = new ObjectList<CellType>();
			}

			rules.addAll(other.rules);
		}

		return this;
	}

	/**
	 * Tries to resolve method status information from the instance.
	 *
	 * @param key   The method name.
	 * @param value Status info of the function as it found in DB.
	 * @return <see langword="true"/> if the function is found in the instance; otherwise, <see langword="false"/>.
	 */
	public final boolean tryGetSetting(String key, BasicAllocator[] value)
	{
		// value needs at least one slot. It receives the setting, or null when the name is
		// unknown.
		value[0] = settingsByName.get(key);
		return value[0] != null;
	}

	/**
	 * Determines whether the specified premiumLevel is allowed by this instance settings.
	 *
	 * @param premiumLevel The premium level of the license.
	 * @param mi           The method information.
	 * @return <see langword="true"/> if the level allowed; otherwise, <see langword="false"/>.
	 */
	public final boolean allows(int premiumLevel, BasicAllocator mi)
	{
		// A setting whose hash flag is false passes at any level. Otherwise the premium level must
		// reach this level: at level 1, premium 1 or 2 passes and 0 fails.
		if (!mi.hash)
		{
			return true;
		}

		return level <= premiumLevel;
	}

	/**
	 * Determines whether the specified argument complies with specified restrictions.
	 *
	 * @param args The arguments.
	 * @return <see langword="true"/> if the arguments comply with restrictions; otherwise, <see langword="false"/>.
	 */
	public final boolean matches(AntiDiagonalPaintContext args)
	{
		// No rules or no arguments means no restriction. When rules exist, one accepting rule is
		// enough.
		if (rules == null || rules.isEmpty() || args == null)
		{
			return true;
		}

		for (CellType rule : rules)
		{
			if (rule.accepts(args))
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Adds the rule which restricts the arguments of the methods.
	 *
	 * @param rule The parameter restriction rule.
	 */
	public final void addRule(CellType rule)
	{
		// The list is created lazily, so an instance built without a rule has a null list until
		// the first rule is added.
		if (rules == null)
		{
			rules = new ObjectList<CellType>();
		}

		rules.addItem(rule);
	}
}
