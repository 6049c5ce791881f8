/*
 * Keeps the bundle's running activator instance in a static field so other code can reach it.
 * start stores the instance and stop clears it, so getDefault returns null before start and after
 * stop. Both calls log through SLF4J at trace and debug level.
 */
package lorvevik;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Activator implements BundleActivator {

	public static final String	PLUGIN_ID	= "lorvevik.core";

	protected final Logger logger = LoggerFactory.getLogger(getClass()) ;
	private static Activator plugin;
	
	/*
	 * (non-Javadoc)
	 * @see org.osgi.framework.BundleActivator#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		logger.trace("Start {}", this) ;
		Activator.plugin = this;
		logger.debug( "{} Started", this );
	}
	/*
	 * (non-Javadoc)
	 * @see org.osgi.framework.BundleActivator#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		logger.trace("Stop {}", this) ;
		Activator.plugin = null;
		logger.debug( "{} Stopped" , this );
	}
	public static Activator getDefault() {
		return plugin;
	}

}
