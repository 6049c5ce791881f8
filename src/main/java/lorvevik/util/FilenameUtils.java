package lorvevik.util;

import java.io.File;
import java.util.Stack;

public class FilenameUtils {

	private static final char DIRECTORY_SEPARATOR_CHAR = '/';
	private static final String DIRECTORY_SEPARATOR = "/";
	private static final char EXTENSION_SEPARATOR = '.';
	
	/**
	 * Turns platform separators into '/', skips empty and "." fragments and resolves ".."; ".."
	 * above the root is dropped, e.g. "a//../../b/./c" gives ["b", "c"].
	 */
	public static String[] getCanonicalFragments(String path) {
		String safe = path.replace(File.separatorChar, DIRECTORY_SEPARATOR_CHAR);
		Stack<String> stack = new Stack<String>();
		for (String fragment : safe.split(DIRECTORY_SEPARATOR))
			if (StringUtils.isEmpty(fragment) || ".".equals(fragment))
				continue;
			else if ("..".equals(fragment)) {
				if (!stack.isEmpty())
					stack.pop();
			} else
				stack.push(fragment);

		return stack.toArray(new String[stack.size()]);
	}

	/**
	 * Always starts with "/"; an empty result becomes "/", e.g. "a//b/../c" gives "/a/c".
	 */
	public static String getCanonicalForm(String path) {
		String[] fragments = getCanonicalFragments(path);
		Stack<String> stack = new Stack<String>();
		for (String fragment : fragments)
			if (".".equals(fragment))
				continue;
			else if ("..".equals(fragment)) {
				if (!stack.isEmpty())
					stack.pop();
			} else
				stack.push(fragment);
		if (stack.isEmpty())
			return DIRECTORY_SEPARATOR;
		
		StringBuilder buffer = new StringBuilder();
		for (String f : stack) {
			buffer.append(DIRECTORY_SEPARATOR);
			buffer.append(f);
		}
		return buffer.toString();
	}
	
	/**
	 * Split a file path into [basePath, name, ext].
	 */
	public static String[] split(String path) {
		// Only a dot after the last slash starts the extension: "/d/e.txt" gives ["/d", "e",
		// "txt"], "/a.b/c" gives ["/a.b", "c", ""], and "x.y" gives ["/", "x", "y"].
		if (null == path)
			return null;
		int folderIndex = path.lastIndexOf(DIRECTORY_SEPARATOR);
		int extIndex = path.lastIndexOf(EXTENSION_SEPARATOR);
		String parent = folderIndex > 0 ? path.substring(0, folderIndex) : DIRECTORY_SEPARATOR;
		String ext = folderIndex < extIndex ? path.substring(extIndex + 1) : "";
		String name = folderIndex < extIndex ? path.substring(folderIndex + 1, extIndex) : path.substring(folderIndex + 1);
		return new String[] {parent, name, ext};
	}
	
	/**
	 * Get parent to the given path, which wrapped up by a string.<br>
	 * [null] means no parent because the root, or no separator in the path.
	 */
	public static String getParentPath(String path) {
		// "/a" gives "/", "a/b" gives "a", and "a" gives null.
		if (null == path || "".equals(path) || DIRECTORY_SEPARATOR.equals(path))
			return null;
		int index = path.lastIndexOf(DIRECTORY_SEPARATOR);
		if (index == 0)
			return DIRECTORY_SEPARATOR;
		else if (index < 0)
			return null;
		return path.substring(0, index);
	}
	
	/**
	 * Get file name.
	 */
	public static String getFilename(String path) {
		if (null == path)
			return null;
		// Only '/' counts as a separator here, not the platform separator.
		int index = path.lastIndexOf(DIRECTORY_SEPARATOR);
		return index < 0 ? path : path.substring(index + 1);
	}
	
	/**
	 * Get extension
	 * @param filename
	 * @return [null] if the given argument is [null]
	 */
	public static String getExtension(String filename) {
		if (null == filename)
			return null;
		// Uses the last dot anywhere in the string, so a dot in a directory counts: "a.b/c" gives
		// "b/c".
		int index = filename.lastIndexOf(EXTENSION_SEPARATOR);
		return index < 0 ? "" : filename.substring(index + 1);
	}
	
	/**
	 * Strip extension from the given file name.
	 * @param filename
	 * @return [null] if the given argument is [null]
	 */
	public static String stripExtension(String filename) {
		if (null == filename)
			return null;
		// Same last-dot rule as getExtension: "a.b/c" gives "a".
		int index = filename.lastIndexOf(EXTENSION_SEPARATOR);
		return index < 0 ? filename : filename.substring(0, index);
	}
	
	/**
	 * Join two paths with a single separator between them.
	 */
	public static String append(String path1, String path2) {
		// Strips slashes recursively until none remain at the joint, e.g. "a//" and "/b/" give
		// "a/b"; null arguments throw.
		if (path1.endsWith(DIRECTORY_SEPARATOR)) return append(path1.substring(0, path1.length() - 1), path2);
		if (path2.startsWith(DIRECTORY_SEPARATOR)) return append(path1, path2.substring(1));
		if (path2.endsWith(DIRECTORY_SEPARATOR)) return append(path1, path2.substring(0, path2.length() - 1));
		return path1 + DIRECTORY_SEPARATOR + path2;
	}
}
