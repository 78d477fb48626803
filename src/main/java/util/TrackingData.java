package util;

import java.util.LinkedList;

/**
 * The result of a tracking: the cells of each frame and the tracks as lists of cell ids.
 */
public class TrackingData {

	private LinkedList<LinkedList<Cell>> cells;
	private LinkedList<LinkedList<Long>> tracks;

	public TrackingData(LinkedList<LinkedList<Cell>> cells, LinkedList<LinkedList<Long>> tracks){

		this.cells = cells;
		this.tracks = tracks;
	}

	public LinkedList<LinkedList<Cell>> getCells() {
		return this.cells;
	}
}
