/*
 * Boots an embedded Felix framework, installs the compiled classes as a bundle and checks its
 * activator across start and stop. getDefault is looked up on the class that the bundle's loader
 * returns, so it reads the bundle's copy of the static and not the test's copy. It must be null
 * before start, an instance of that class while active, and null again after stop.
 */
package lorvevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.apache.felix.framework.FrameworkFactory;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;

public class ActivatorTest {

	/**
	 * Felix installs the bundle from target/classes; its system bundle exports what the bundle
	 * imports, from the test's class path.
	 */
	@Test(timeout = 30000)
	public void hostStartsAndStopsTheBundle() throws Exception {
		Map<String, String> config = new HashMap<String, String>();
		config.put(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("felix").toString());
		// Each package the bundle imports must be exported here with a version its import accepts,
		// or resolution fails and the bundle cannot start.
		config.put(Constants.FRAMEWORK_SYSTEMPACKAGES_EXTRA, "com.fasterxml.jackson.core;version=2.21,"
				+ "com.fasterxml.jackson.databind;version=2.21,org.apache.log4j;version=1.2,org.apache.log4j.spi;version=1.2,"
				+ "org.apache.log4j.xml;version=1.2,org.junit;version=4.13,org.slf4j;version=1.7");
		Framework framework = new FrameworkFactory().newFramework(config);
		framework.start();
		try {
			Bundle bundle = framework.getBundleContext().installBundle("reference:" + new File("target/classes").toURI());
			assertEquals(Activator.PLUGIN_ID, bundle.getSymbolicName());
			Method getDefault = bundle.loadClass(Activator.class.getName()).getMethod("getDefault");
			assertNull(getDefault.invoke(null));
			bundle.start();
			assertEquals(Bundle.ACTIVE, bundle.getState());
			assertEquals(bundle.loadClass(Activator.class.getName()), getDefault.invoke(null).getClass());
			bundle.stop();
			assertEquals(Bundle.RESOLVED, bundle.getState());
			assertNull(getDefault.invoke(null));
		} finally {
			// Stopping in finally shuts the framework down even when an assertion fails, and
			// waitForStop bounds the wait to ten seconds.
			framework.stop();
			framework.waitForStop(10000);
		}
	}
}
