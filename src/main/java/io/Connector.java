/*
 * Abstract export destination: subclasses return an output stream per relative entry name, can be
 * pointed at a new target, and are closed when done.
 */
package io;

import java.io.OutputStream;

public abstract class Connector {
	
	protected String target;
	
	public Connector(String target) throws InvalidTargetException{
				
		this.target = target;				
	}
		
	public abstract OutputStream addEntry(String relativeTarget) throws InvalidTargetException;
	public abstract void setTarget(String target) throws InvalidTargetException;
	public abstract void close();
}
