package com.alsatec.dev.sonicdash.plugin;

public final class BuildInfo
{
	public enum Build
	{
		Development,
		FinalRelease,
		Distribution
	}

	// The build type of this build
	private static final Build BUILD_TYPE = Build.Development;

	// Static-only class, never instantiated
	private BuildInfo()
	{

	}

	public static Build GetBuildType()
	{
		// Fixed at compile time; another build type means editing BUILD_TYPE.
		return BUILD_TYPE;
	}
}
