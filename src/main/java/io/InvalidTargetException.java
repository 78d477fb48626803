package io;

/**
 * Thrown when a connector cannot write to its target.
 */
public class InvalidTargetException extends Exception {

	private final static long serialVersionUID = -3129534457720634139L;

	public InvalidTargetException(String message){

		super(message);
	}
}
