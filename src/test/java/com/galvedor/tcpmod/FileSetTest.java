/*
 * Checks how FileSet expands semicolon-separated path entries. Before each test, six empty files
 * are made in a temporary folder that is also the set's root. names() then reads the set back as
 * root-relative paths with forward slashes, so results compare alike on any OS.
 */
package com.galvedor.tcpmod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileSetTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	FileSet set;

	@Before
	public void tree() throws Exception {
		for (String f : new String[] { "a.jar", "ab.jar", "b.txt", "lib/c.jar", "lib/deep/d.jar", "lib/deep/e.zip" }) {
			File file = new File(tmp.getRoot(), f);
			file.getParentFile().mkdirs();
			file.createNewFile();
		}
		set = new FileSet(tmp.getRoot().getPath());
	}

	TreeSet<String> names() {
		TreeSet<String> names = new TreeSet<String>();
		for (String f : set.getFiles())
			names.add(tmp.getRoot().toPath().relativize(new File(f).toPath()).toString().replace('\\', '/'));
		return names;
	}

	@Test
	public void wildcardsMatchWholeNamesInOneFolder() throws Exception {
		// Both *.jar and a?.jar match ab.jar, yet three names and three URLs are expected, so a
		// file matched twice is kept once.
		set.addClasspaths("*.jar;a?.jar;b.txt");
		assertEquals(new TreeSet<String>(Arrays.asList("a.jar", "ab.jar", "b.txt")), names());
		assertEquals(3, set.getURLs().length);
	}

	@Test
	public void doubleStarDescendsIntoSubfolders() throws Exception {
		// An absolute entry is taken as given; ** covers both lib and lib/deep, while *.jar leaves
		// e.zip out.
		set.addClasspaths(tmp.getRoot().getPath() + "/lib/**/*.jar");
		assertEquals(new TreeSet<String>(Arrays.asList("lib/c.jar", "lib/deep/d.jar")), names());
	}

	@Test
	public void missingPathIsRefused() throws Exception {
		try {
			set.addClasspaths("a.jar;none.jar");
			fail("a missing path was taken");
		} catch (Exception expected) {
			// The entry read before the missing one is expected to stay in the set.
			assertEquals(1, set.getFiles().length);
		}
	}
}
