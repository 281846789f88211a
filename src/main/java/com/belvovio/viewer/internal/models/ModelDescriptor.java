package com.belvovio.viewer.internal.models;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.BufferSource;

/**
 * Keeps properties of plugin.
 */
public class ModelDescriptor
{
	/**
	 * Plugin identifier.
	 */
	private final int modelId;

	/**
	 * Unique plugin ID.
	 */
	private final BufferSource guid;

	/**
	 * Plugin display name.
	 */
	public final String displayName;

	/**
	 * Plugin restrictions.
	 */
	private ModelConfig settings;

	/**
	 * Initializes a new instance of the {@link ModelDescriptor} class.
	 *
	 * @param modelId     Plugin identifier.
	 * @param guid        Unique plugin ID.
	 * @param displayName Plugin display name.
	 * @param level       Plugin premium level.
	 */
	public ModelDescriptor(int modelId, String guid, String displayName, int level)
	{
		this(modelId, guid, displayName);
		// The public constructors always set settings, so withSetting and merge can use it without
		// a null check.
		settings = new ModelConfig(level);
	}

	/**
	 * Initializes a new instance of the {@link ModelDescriptor} class.
	 *
	 * @param modelId     Plugin identifier.
	 * @param guid        Unique plugin ID.
	 * @param displayName Plugin display name.
	 * @param level       Plugin premium level.
	 * @param rule        Specific plugin rule.
	 */
	public ModelDescriptor(int modelId, String guid, String displayName, int level, CellType rule)
	{
		this(modelId, guid, displayName);
		// The rule becomes the first entry of the settings' rule list.
		settings = new ModelConfig(level, rule);
	}

	/**
	 * Prevents a default instance of the {@link ModelDescriptor} class from being created.
	 *
	 * @param modelId     Plugin identifier.
	 * @param guid        Unique plugin ID.
	 * @param displayName Plugin display name.
	 */
	private ModelDescriptor(int modelId, String guid, String displayName)
	{
		super();
		this.modelId = modelId;
		this.guid = new BufferSource(guid);
		this.displayName = displayName;
	}

	/**
	 * Adds information about specific method.
	 *
	 * @param methodFullName Method signature name.
	 * @param level          Minimal level needed to use the method.
	 * @return This instance as result of operation.
	 */
	public final ModelDescriptor withSetting(String methodFullName, int level, boolean disabled)
	{
		// disabled is stored as the setting's hash flag. When it is true, ModelConfig.allows
		// compares levels. When it is false, the method is allowed at any level.
		settings.addSetting(methodFullName, level, disabled);
		return this;
	}

	/**
	 * Registers a rule which restricts parameters of some methods.
	 *
	 * @param rule The rule.
	 */
	public final void addRule(CellType rule)
	{
		if (settings != null)
		{
			settings.addRule(rule);
		}
	}

	/**
	 * Merges parameters of another instance of the {@link ModelDescriptor} into current one.
	 *
	 * @param other The another {@link ModelDescriptor} instance.
	 * @return This instance with merged parameters.
	 */
	public final ModelDescriptor merge(ModelDescriptor other)
	{
		// Only this instance's settings change. The level becomes the lower of the two, only names
		// both share are overwritten, and other's rules are appended. other must not be null.
		settings.mergeFrom(other.settings);
		return this;
	}

	/**
	 * Gets limits of the plugin.
	 *
	 * @return The properties of the plugin as {@link ModelConfig}.
	 */
	public final ModelConfig getSettings()
	{
		// This is the live object. LicenseGuard.register may keep it as the guard's settings and
		// later extend it through mergeFrom and addSetting, and those changes show in the
		// registered descriptor.
		return settings;
	}
}
