/*
 * Checked Throwable with no message or cause; callers must declare or catch it.
 */
package io;

public class FileExistsException extends Throwable {
	
	private final static long serialVersionUID = 6422460043348207269L;

	public FileExistsException(){
		
		
	}
}
