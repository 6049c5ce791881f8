/*
 * Runs the configurator the way log4j would, then checks the root logger. It must be left at level
 * ALL with a single ConsoleAppender whose output carries the caller's file name and line.
 */
package lorvevik.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.helpers.OptionConverter;
import org.apache.log4j.spi.LoggerRepository;
import org.apache.log4j.varia.NullAppender;
import org.junit.Test;

public class Log4jConfiguratorTest {

	@Test
	public void leavesOneConsoleAppenderPrintingFileAndLine() throws Exception {
		LoggerRepository repository = LogManager.getLoggerRepository();
		// A NullAppender is added first, so finding only one ConsoleAppender afterwards shows that
		// earlier appenders are dropped.
		repository.getRootLogger().addAppender(new NullAppender());
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is swapped before configuring because the ConsoleAppender writes to the
		// stream it finds at setup, and autoflush makes the bytes readable at once.
		System.setOut(new PrintStream(printed, true));
		try {
			// What log4j does when log4j.configuratorClass names the class; the URL is ignored.
			OptionConverter.selectAndConfigure(new URL("file:ignored.xml"), Log4jConfigurator.class.getName(), repository);
			Logger.getLogger("test").trace("hello");
		} finally {
			System.setOut(out);
		}
		Logger root = repository.getRootLogger();
		assertEquals(Level.ALL, root.getLevel());
		List<?> appenders = Collections.list(root.getAllAppenders());
		assertEquals(1, appenders.size());
		assertTrue(appenders.get(0) instanceof ConsoleAppender);
		assertTrue(printed.toString(), printed.toString().matches("(?s).*\\[Log4jConfiguratorTest\\.java:\\d+\\] hello\\R.*"));
	}
}
