/*
 * Replaces log4j's XML configuration with a fixed setup and ignores the given URL. The repository
 * is reset, then the root logger gets level ALL and one console appender printing source file,
 * line number and message.
 */
package lorvevik.log;

import java.net.URL;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.EnhancedPatternLayout;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggerRepository;
import org.apache.log4j.xml.DOMConfigurator;

public class Log4jConfigurator extends DOMConfigurator {

	public Log4jConfigurator() {
	}

	@Override
	public void doConfigure( URL url , LoggerRepository repo ) {
		repo.resetConfiguration();

		EnhancedPatternLayout layout = new EnhancedPatternLayout() ;
		layout.setConversionPattern( "[%F:%L] %m%n" );
		ConsoleAppender ca = new ConsoleAppender( layout );
		Logger rootLogger = repo.getRootLogger();
		rootLogger.removeAllAppenders();
		rootLogger.setLevel( Level.ALL );
		rootLogger.addAppender( ca );
	}

}
