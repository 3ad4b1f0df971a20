/*
 * Starts an OSGi framework and installs the jars the runtime bundle depends on. It then installs
 * target/classes as a bundle and checks that starting it makes RuntimePlugin.getDefault return a
 * plugin bound to that bundle, and that stopping it clears the value. The bundle's classes are
 * reached only through the framework, so they are called by reflection.
 */
package com.calravio.mocca.runtime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

class RuntimePluginTest
{
	/**
	 * A class of each bundle that org.eclipse.core.runtime needs, to find its jar on the test class path.
	 */
	private static final String[] cBundleClasses = {"org.eclipse.core.runtime.Plugin", "org.eclipse.core.runtime.IProgressMonitor",
		"org.eclipse.core.runtime.jobs.Job", "org.eclipse.core.runtime.IExtensionRegistry",
		"org.eclipse.core.runtime.preferences.IEclipsePreferences", "org.osgi.service.prefs.Preferences",
		"org.eclipse.core.runtime.content.IContentTypeManager", "org.eclipse.equinox.app.IApplication",
		"org.apache.felix.scr.impl.Activator", "org.osgi.service.component.ComponentContext", "org.osgi.util.promise.Promise",
		"org.osgi.util.function.Function"};

	@Test
	void StartsAndStopsInEquinox() throws Exception
	{
		// Takes the first FrameworkFactory on the class path, and wipes the storage area on first
		// init so bundles from an earlier run don't linger.
		Framework lFramework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(Map.of(
			Constants.FRAMEWORK_STORAGE, new File("target/equinox").getAbsolutePath(),
			Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT));
		lFramework.start();
		try
		{
			BundleContext lContext = lFramework.getBundleContext();
			List<Bundle> lBundles = new ArrayList<Bundle>();
			// Each jar is found from the code source of one of its classes; forName with false
			// loads the class without initializing it.
			for (String lClass : cBundleClasses)
				lBundles.add(lContext.installBundle(Class.forName(lClass, false, getClass().getClassLoader())
					.getProtectionDomain().getCodeSource().getLocation().toString()));
			// All the bundles are installed before any of them starts, so each can resolve against
			// the others.
			for (Bundle lBundle : lBundles)
				lBundle.start();
			Bundle lBundle = lContext.installBundle("reference:" + new File("target/classes").toURI());
			lBundle.start();
			assertEquals(Bundle.ACTIVE, lBundle.getState());
			// The bundle loads its own copy of RuntimePlugin, which is distinct from the test's
			// copy, so getDefault has to be called by reflection.
			Method lGetDefault = lBundle.loadClass(RuntimePlugin.class.getName()).getMethod("getDefault");
			Object lPlugin = lGetDefault.invoke(null);
			assertNotNull(lPlugin);
			assertSame(lBundle, lPlugin.getClass().getMethod("getBundle").invoke(lPlugin));
			lBundle.stop();
			assertNull(lGetDefault.invoke(null));
		}
		finally
		{
			lFramework.stop();
			lFramework.waitForStop(10000);
		}
	}
}
