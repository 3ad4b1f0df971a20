package com.calravio.mocca.runtime;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * The main plugin class to be used in the desktop.
 */
public class RuntimePlugin extends Plugin
{
	private static RuntimePlugin sPlugin;
	
	/**
	 * The constructor.
	 */
	public RuntimePlugin()
	{
		// The platform creates the instance, and getDefault returns it until stop.
		sPlugin = this;
	}

	/**
	 * This method is called upon plug-in deactivation
	 */
	public void stop(BundleContext aContext) throws Exception
	{
		super.stop(aContext);
		// After stop, getDefault returns null.
		sPlugin = null;
	}

	/**
	 * Returns the shared instance.
	 */
	public static RuntimePlugin getDefault()
	{
		return sPlugin;
	}
}
