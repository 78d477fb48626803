/*
 * Disposes whichever window it is attached to when the user closes that window.
 */
package gui.listeners;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class TrackingDialogListener extends WindowAdapter{

	@Override
	public void windowClosing(WindowEvent e) {
		e.getWindow().dispose();
	}
}
