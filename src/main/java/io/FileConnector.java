/*
 * Writes each entry as its own file inside a directory that must already exist, which is checked
 * whenever the target is set. Every stream handed out by addEntry is remembered, so callers write
 * to the streams and leave closing them all to this connector's close.
 */
package io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * Writes each entry as a file into an existing directory.
 */
public class FileConnector extends Connector {

	private LinkedList<OutputStream> entries = new LinkedList<OutputStream>();

	public FileConnector(String target) throws InvalidTargetException {

		super(target);
		this.setTarget(target);
	}

	@Override
	public OutputStream addEntry(String relativeTarget) throws InvalidTargetException {

		try {
			// Throws FileNotFoundException if the name is taken by a directory or the file cannot
			// be created; that message, which names the path, is passed on.
			OutputStream entry = new FileOutputStream(new File(this.target, relativeTarget));
			this.entries.add(entry);
			return entry;
		} catch (FileNotFoundException e) {
			throw new InvalidTargetException(e.getMessage());
		}
	}

	@Override
	public void setTarget(String target) throws InvalidTargetException {

		if(!new File(target).isDirectory()){
			throw new InvalidTargetException("\"" + target + "\" is no existing directory");
		}
		this.target = target;
	}

	@Override
	public void close() {

		ListIterator<OutputStream> entryIt = this.entries.listIterator();

		// A stream that fails to close is reported and the others are still closed; clearing the
		// list stops a second close from closing them again.
		while(entryIt.hasNext()){
			try {
				entryIt.next().close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		this.entries.clear();
	}
}
