package util;

/**
 * A link of a given type from one cell to another.
 */
public class Link {

	private int type;
	private Cell cell;

	public Link(int type, Cell cell){

		this.type = type;
		this.cell = cell;
	}

	public int getType() {
		return this.type;
	}

	public Cell getCell() {
		return this.cell;
	}
}
