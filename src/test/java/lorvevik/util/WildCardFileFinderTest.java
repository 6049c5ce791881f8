/*
 * Builds a small file tree in a temporary folder before each test and checks what
 * WildCardFileFinder finds for an expression. Results are compared as slash-separated paths
 * relative to the root, so the checks hold on any platform.
 */
package lorvevik.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WildCardFileFinderTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void makeTree() throws Exception {
		for (String path : new String[] { "a.txt", "b.log", "?.txt", "sub/c.txt", "sub/deep/d.txt" }) {
			File file = new File(folder.getRoot(), path);
			file.getParentFile().mkdirs();
			file.createNewFile();
		}
	}

	private Set<String> find(String expression) {
		Set<String> found = new HashSet<String>();
		for (File file : new WildCardFileFinder(expression).findAll(folder.getRoot()))
			found.add(folder.getRoot().toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/'));
		return found;
	}

	private static Set<String> set(String... paths) {
		return new HashSet<String>(Arrays.asList(paths));
	}

	@Test
	public void findsAtEveryLevel() {
		// ** also matches zero folders, so top-level files are found too.
		assertEquals(set("a.txt", "?.txt", "sub/c.txt", "sub/deep/d.txt"), find("**/*.txt"));
	}

	@Test
	public void charactersWithinOneName() {
		assertEquals(set("a.txt", "?.txt"), find("*.txt"));
		// !? escapes the wildcard, so only the file literally named ?.txt matches.
		assertEquals(set("?.txt"), find("!?.txt"));
		assertEquals(set("b.log"), find("?.log"));
		assertEquals(set(), find("x*"));
	}

	@Test
	public void folders() {
		// * matches folders as well as files, so sub/deep is listed but nothing inside it is.
		assertEquals(set("sub/c.txt", "sub/deep"), find("sub/*"));
		assertEquals(set("sub/deep/d.txt"), find("sub/**/d.txt"));
	}

	@Test
	public void refusesDoubledStarAndTrailingSeparator() {
		// A doubled star within a name and a trailing separator are both rejected at construction
		// with AssertionError.
		assertThrows(AssertionError.class, () -> new WildCardFileFinder("a**"));
		assertThrows(AssertionError.class, () -> new WildCardFileFinder("sub/"));
	}
}
