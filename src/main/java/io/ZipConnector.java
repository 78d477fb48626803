/*
 * Streams every entry into one zip archive, which is opened as soon as the target is set. A path
 * that cannot be opened, such as an empty string or a directory, is therefore refused when the
 * connector is built.
 */
package io;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes the entries into a zip-archive.
 */
public class ZipConnector extends Connector {

	private ZipOutputStream zip = null;

	public ZipConnector(String target) throws InvalidTargetException {

		super(target);
		this.setTarget(target);
	}

	@Override
	public OutputStream addEntry(String relativeTarget) throws InvalidTargetException {

		try {
			this.zip.putNextEntry(new ZipEntry(relativeTarget));
		} catch (IOException e) {
			throw new InvalidTargetException(this.target + ": " + e.getMessage());
		}
		// Every entry shares the archive stream: data goes into the entry just opened until the
		// next addEntry, and closing the archive also finishes the last entry.
		return this.zip;
	}

	@Override
	public void setTarget(String target) throws InvalidTargetException {

		this.target = target;
		try {
			this.zip = new ZipOutputStream(new FileOutputStream(target));
		} catch (FileNotFoundException e) {
			throw new InvalidTargetException("cannot write to \"" + target + "\": " + e.getMessage());
		}
	}

	@Override
	public void close() {

		try {
			this.zip.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
