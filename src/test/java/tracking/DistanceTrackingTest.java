/*
 * Checks DistanceTracking on hand-placed cells in two small cases: which cells are linked from one
 * frame to the next, and which share track ids.
 */
package tracking;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.LinkedList;

import org.junit.Before;
import org.junit.Test;

import util.Cell;

public class DistanceTrackingTest {

	@Before
	public void setUp() {
		Cell.reset();
	}

	private static LinkedList<Cell> frame(Cell... cells) {
		return new LinkedList<Cell>(Arrays.asList(cells));
	}

	private static void assertLinked(Cell from, Cell to) {
		assertEquals(1, from.getLinks().size());
		assertSame(to, from.getLinks().getFirst().getCell());
		// Being linked means exactly one link, to the given cell, and a shared track.
		assertEquals(from.getTrack_id(), to.getTrack_id());
	}

	@Test
	public void linksMutualNearestNeighboursOnly() {
		Cell a = new Cell(0, 0), b = new Cell(3, 0), gone = new Cell(30, 30);
		Cell c = new Cell(4, 0), born = new Cell(60, 60);
		LinkedList<LinkedList<Cell>> frames = new LinkedList<LinkedList<Cell>>();
		frames.add(frame(a, b, gone));
		frames.add(frame(c, born));
		DistanceTracking.tracking(frames);

		// c is nearest to a, b and gone, but only b is nearest to c
		assertLinked(b, c);
		// a lies 4 from c and b only 1, so c's nearest cell in the previous frame is b and a stays
		// unlinked.
		assertTrue(a.getLinks().isEmpty());
		assertTrue(gone.getLinks().isEmpty());
		assertTrue(born.getLinks().isEmpty());
		// Links point forward only, so c, in the last frame, has none.
		assertTrue(c.getLinks().isEmpty());
		// c shares b's track, leaving four distinct tracks among the others.
		assertEquals(4, new java.util.HashSet<Long>(Arrays.asList(a.getTrack_id(), b.getTrack_id(), gone.getTrack_id(), born.getTrack_id())).size());
	}

	@Test
	public void emptyFrameEndsTracks() {
		Cell a = new Cell(0, 0);
		Cell b = new Cell(0, 1);
		Cell c = new Cell(0, 2);
		LinkedList<LinkedList<Cell>> frames = new LinkedList<LinkedList<Cell>>();
		frames.add(frame(a));
		frames.add(frame(b));
		frames.add(frame());
		frames.add(frame(c));
		DistanceTracking.tracking(frames);

		assertLinked(a, b);
		// The empty third frame gives b no partner, so c starts a new track although it is only 1
		// away.
		assertTrue(b.getLinks().isEmpty());
		assertTrue(c.getLinks().isEmpty());
		assertNotEquals(b.getTrack_id(), c.getTrack_id());
	}
}
