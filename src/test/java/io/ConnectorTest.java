/*
 * Checks that both connectors refuse, when they are built, targets they cannot write to.
 */
package io;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConnectorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static void assertRefused(boolean zip, String target) {
		try {
			Connector connector = zip ? new ZipConnector(target) : new FileConnector(target);
			fail("accepted " + target);
		} catch (InvalidTargetException e) {
			// expected
		}
	}

	@Test
	public void refusesTargetsItCannotWrite() throws Exception {
		String missing = new File(this.tmp.getRoot(), "missing").getPath();
		File file = this.tmp.newFile("file.zip");
		assertRefused(true, "");
		// A zip archive needs a writable file path: an empty path, a directory, and a file under a
		// directory that does not exist all fail.
		assertRefused(true, this.tmp.getRoot().getPath());
		assertRefused(true, missing + "/out.zip");
		assertRefused(false, "");
		assertRefused(false, missing);
		// The file connector needs an existing directory, so an ordinary file is refused too.
		assertRefused(false, file.getPath());
	}
}
