/*
 * Matches paths against a pattern where '?' matches one character, '*' any run, and "{name}" a
 * named run whose text is captured. The constructor compiles each "{name}" into '*' and records
 * its position; accept then backtracks through the compiled pattern. Captures go into a per-thread
 * map, so getParameters and getParameter must be called on the same thread, after the accept whose
 * values they read.
 */
package lorvevik.util;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PathMatcher implements Matcher<String> {

	protected final Logger logger = LoggerFactory.getLogger(getClass());

	protected String pattern;
	protected char[] patternChars;
	/**
	 * Maps the index of each '*' made from a "{name}" to that name; a '*' written directly in the
	 * pattern has no entry.
	 */
	protected HashMap<Integer, String> index2variable = new HashMap<Integer, String>();
	/**
	 * One capture map per thread, so threads sharing this matcher do not overwrite each other's
	 * values.
	 */
	protected ThreadLocal<HashMap<String, String>> variable2value = new ThreadLocal<HashMap<String, String>>() {
		protected HashMap<String, String> initialValue() {
			return new HashMap<String, String>();
		}
	};

	public PathMatcher(String pattern) {
		StringReader reader = new StringReader(pattern);
		StringWriter writer = new StringWriter();
		StringBuilder variable = new StringBuilder();
		int ch = 0;
		int status = 0;/* 0 : default, 1 : in variable {}. */
		try {
			while ((ch = reader.read()) >= 0) {
				switch (status) {
				case 0:// default
					if ('{' == ch)
						status = 1;
					else
						writer.write(ch);
					break;
				case 1:// in variable {}.
					if ('}' == ch) {
						status = 0;
						int index = writer.toString().length();
						writer.write('*');
						// The name is trimmed, so "{ id }" is stored as "id".
						index2variable.put(index, variable.toString().trim());
						variable.delete(0, variable.length());
						break;
					}
					variable.append((char) ch);
					break;
				}
			}
		} catch (IOException ex) {// Impossible.
			// nothing to do.
		}
		this.pattern = writer.toString();
		patternChars = this.pattern.toCharArray();
		logger.debug("Pattern: {}", this.pattern);
	}

	@Override
	public boolean accept(String path) {
		// Drops the previous call's captures; the next get makes a fresh map through initialValue.
		variable2value.remove();
		boolean bMatch = accept(patternChars, 0, path.toCharArray(), 0, "");
		if (bMatch)
			logger.info("{} matches {}", pattern, path);
		else
			logger.debug("{} does not match {}", pattern, path);
		return bMatch;
	}

	public boolean accept(char[] pattern, int patternIndex, char[] path, int pathIndex, String vBuffer) {
		while (patternIndex < pattern.length) {
			if ('?' == pattern[patternIndex]) {/* Quest. */
				if (path.length <= pathIndex)
					return false;
				pathIndex = pathIndex + 1;
				patternIndex = patternIndex + 1;
				continue;
			}
			if ('*' == pattern[patternIndex]) {/* Asterisk. */
				// consume zero characters.
				if (accept(pattern, patternIndex + 1, path, pathIndex, vBuffer)) {
					String variable = index2variable.get(patternIndex);
					// Recorded only once the rest of the pattern has matched; a '*' without a name
					// is stored under the null key.
					variable2value.get().put(variable, vBuffer);
					// accepted.
					return true;
				}

				// consume one character.
				if (pathIndex < path.length) {
					if (accept(pattern, patternIndex, path, pathIndex + 1, vBuffer + path[pathIndex]))
						return true;
				}
				// non acceptable.
				return false;
			}
			// A literal character ends any capture, so the next '*' starts with empty text.
			vBuffer = "";
			// unexpected end of the path.
			if (path.length <= pathIndex)
				return false;
			// Both indices advance together past the compared character.
			if (pattern[patternIndex++] != path[pathIndex++])
				// unexpected character.
				return false;
		}
		// no more path to match.
		if (path.length <= pathIndex)
			return true;
		// there are path to match.
		return false;
	}

	/**
	 * @return the parameters
	 */
	public Map<String, String> getParameters() {
		// The live per-thread map, not a copy.
		return variable2value.get();
	}

	public String getParameter(String key) {
		String val = variable2value.get().get(key);
		if (null == val)
			logger.debug("Key: {}, Parameter: {}", key, variable2value);
		return val;
	}

	public String toString() {
		return pattern;
	}
}
