/*
 * Pins down path handling: canonical forms collapse repeated separators and resolve . and .., and
 * split gives parent, name and extension. The remaining helpers are checked at their edge cases.
 */
package lorvevik.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class FilenameUtilsTest {

	@Test
	public void canonicalForm() {
		// In a//b/../c the empty piece drops out and .. cancels b, leaving a and c under a leading
		// slash.
		assertEquals("/a/c", FilenameUtils.getCanonicalForm("a//b/../c"));
		assertArrayEquals(new String[] { "b", "c" }, FilenameUtils.getCanonicalFragments("a//../../b/./c"));
		// A .. above the root is dropped, so the form is "/".
		assertEquals("/", FilenameUtils.getCanonicalForm("./.."));
	}

	@Test
	public void splitsParentNameAndExtension() {
		assertArrayEquals(new String[] { "/d", "e", "txt" }, FilenameUtils.split("/d/e.txt"));
		assertArrayEquals(new String[] { "/a.b", "c", "" }, FilenameUtils.split("/a.b/c"));
		// A bare name gets "/" as its parent in split, though getParentPath("a") gives null.
		assertArrayEquals(new String[] { "/", "x", "y" }, FilenameUtils.split("x.y"));
	}

	@Test
	public void parentNameExtensionAndAppend() {
		assertEquals("/", FilenameUtils.getParentPath("/a"));
		assertEquals("a", FilenameUtils.getParentPath("a/b"));
		assertNull(FilenameUtils.getParentPath("a"));
		assertNull(FilenameUtils.getParentPath("/"));
		assertEquals("b.txt", FilenameUtils.getFilename("/a/b.txt"));
		assertEquals("txt", FilenameUtils.getExtension("b.txt"));
		assertEquals("", FilenameUtils.getExtension("b"));
		assertEquals("a/b", FilenameUtils.stripExtension("a/b.txt"));
		assertEquals("a/b", FilenameUtils.append("a//", "/b/"));
	}
}
