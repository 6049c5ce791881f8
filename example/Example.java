import lorvevik.server.AbstractServer;
import lorvevik.server.ServerStatus;
import lorvevik.util.FilenameUtils;

/**
 * One short example of lorvevik.core: a server that prints the canonical form of each argument,
 * one a call, then goes down. Run it as the README says.
 */
public class Example {

	static class CanonicalServer extends AbstractServer {
		protected final String[] paths;
		protected int next = 0;

		public CanonicalServer(String[] paths) {
			this.paths = paths;
		}

		@Override
		protected void process() {
			if (next < paths.length) {
				String path = paths[next++];
				System.out.println(path + " -> " + FilenameUtils.getCanonicalForm(path));
			}
			if (next == paths.length)
				down();
		}
	}

	public static void main(String[] args) {
		// log4j calls the configurator it is given only with a URL; Log4jConfigurator ignores it.
		System.setProperty("log4j.configuratorClass", "lorvevik.log.Log4jConfigurator");
		System.setProperty("log4j.configuration", "file:ignored.xml");

		CanonicalServer server = new CanonicalServer(args);
		server.addServerListener(e -> System.out.println(e));
		server.boot(true);
		server.waitStatus(ServerStatus.TERMINATED);
	}
}
