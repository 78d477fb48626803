package util;

import java.util.LinkedList;

/**
 * A cell found in one frame: its centroid, the track it belongs to
 * and its links to cells of other frames. Ids are handed out in the
 * order the cells are made, starting at 0 after {@link #reset()}.
 */
public class Cell {

	private static long current_id = 0;

	private long id;
	private float[] centroid;
	private Long track_id = null;
	private LinkedList<Link> links = new LinkedList<Link>();

	public Cell(float x, float y){

		this.id = current_id++;
		this.centroid = new float[]{x, y};
	}

	/**
	 * @return the number of ids handed out since the last reset
	 */
	public static long getCurrent_id() {
		return current_id;
	}

	public static void reset() {
		current_id = 0;
	}

	public long getId() {
		return this.id;
	}

	/**
	 * @return the centroid as {x, y} in pixels
	 */
	public float[] getCentroid() {
		return this.centroid;
	}

	public Long getTrack_id() {
		return this.track_id;
	}

	public void setTrack_id(Long track_id) {
		this.track_id = track_id;
	}

	public LinkedList<Link> getLinks() {
		return this.links;
	}

	public void addLink(Link link) {
		this.links.add(link);
	}
}
