/*
 * Links cells between consecutive frames by mutual nearest centroid and chains those links into
 * tracks. tracking maps each cell id to its successor id or null, computeTracks follows that map
 * into tracks, and updateTrackIDs stores each cell's track index and adds a Link to its successor.
 * Cell.getCurrent_id() is read as the count of ids, walked from 0 upward.
 */
package tracking;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.ListIterator;

import util.Cell;
import util.Link;
import util.TrackingData;

public class DistanceTracking {
	
	/**
	 * The algorithm applies a simple nearest neighbor mapping.
	 * A TrackingData object will be returned that can either be
	 * extracted or directly exported to a file system or archive.
	 * 
	 * @param frames list of cells, where each entry corresponds to one time point 
	 * @return an object containing all relevant tracking information
	 * @see TrackingData
	 */
	public static TrackingData tracking(LinkedList<LinkedList<Cell>> frames){			
		
		HashMap<Long, Long> mappings = new HashMap<Long, Long>((int) Cell.getCurrent_id());
		
		// Number of consecutive frame pairs: 3 frames give the pairs (0,1) and (1,2).
		int nFrames = frames.size() - 1;
		
		for(int i = 0; i < nFrames; i++){
		
			LinkedList<Cell> frame1 = frames.get(i);
			LinkedList<Cell> frame2 = frames.get(i+1);			
			
			ArrayList<Integer> distancesFrom = computeMinimalDistances(frame1, frame2);
			ArrayList<Integer> distancesTo = computeMinimalDistances(frame2, frame1);
			
			// Null means one of the two frames is empty; then every frame1 cell ends its track
			// here. distancesTo is null in exactly the same case.
			if(distancesFrom != null){
			
				ListIterator<Integer> distIt = distancesFrom.listIterator();				
				int index;
				
				while(distIt.hasNext()){
					
					index = distIt.next();				
									
					// Only mutual nearest neighbours link: frame1 cell 0 maps to frame2 cell 2
					// only if cell 2's nearest in frame1 is also 0, else to null.
					if(distIt.previousIndex() == distancesTo.get(index)){
						mappings.put(frame1.get(distIt.previousIndex()).getId(), frame2.get(index).getId());						
					}
					else{
						mappings.put(frame1.get(distIt.previousIndex()).getId(), null);
					}
				}
			
			}
			else{
				
				ListIterator<Cell> cellIt = frame1.listIterator(); 
				
				while(cellIt.hasNext()){
					
					mappings.put(cellIt.next().getId(), null);
					
				}				
			}			
		}
		
		LinkedList<Cell> frame1 = frames.getLast();
		ListIterator<Cell> cellIt = frame1.listIterator();
		
		while(cellIt.hasNext()){
			mappings.put(cellIt.next().getId(), null);	
		}
		
		LinkedList<LinkedList<Long>> tracks = computeTracks(mappings);
		LinkedList<LinkedList<Cell>> cells = updateTrackIDs(frames, tracks);
		
		return new TrackingData(cells, tracks);
	}

	/**
	 * The method computes for each cell the nearest neighbor in the
	 * following frame.
	 * 
	 * @return the index of the nearest cell in frame2 for each cell of frame1, or null if either frame is empty
	 */
	private static ArrayList<Integer> computeMinimalDistances(LinkedList<Cell> frame1, LinkedList<Cell> frame2){
		
		// Holds, for each frame1 position, the index of its nearest frame2 cell rather than a
		// distance.
		ArrayList<Integer> distances = new ArrayList<Integer>(frame1.size());			
		double tmpDistances[] = new double[frame2.size()];
		float[] centroid1, centroid2;
		
		ListIterator<Cell> cellIt1 = frame1.listIterator();
		
		// Checked before any distance work because minimalValueIndex reads element 0 of the array.
		if(frame1.size() == 0 || frame2.size() == 0){
			
			return null;	
		}
		
		while(cellIt1.hasNext()){
			
			centroid1 = cellIt1.next().getCentroid();
			
			ListIterator<Cell> cellIt2 = frame2.listIterator();
						
			while(cellIt2.hasNext()){
				
				centroid2 = cellIt2.next().getCentroid();
				tmpDistances[cellIt2.previousIndex()] = Math.sqrt(Math.pow(centroid1[0]-centroid2[0], 2) + Math.pow(centroid1[1]-centroid2[1], 2));			
				
			}
			distances.add(cellIt1.previousIndex(), minimalValueIndex(tmpDistances));
		}		
		
		return distances;	
	}
		
	/**
	 * Visits ids 0 to getCurrent_id()-1 ascending, following successor links and removing each
	 * visited key so no cell lands in two tracks; consumed ids yield dropped empty lists. Example:
	 * 0→3, 3→null, 1→null give [0,3] and [1].
	 */
	private static LinkedList<LinkedList<Long>> computeTracks(HashMap<Long, Long> mappings){		
		LinkedList<LinkedList<Long>> tracks = new LinkedList<LinkedList<Long>>();
		LinkedList<Long> keys = new LinkedList<Long>();
		
		Long key;			
		long nCells = Cell.getCurrent_id();
		
		for(long i = 0; i < nCells; i++){
			keys.add(new Long(i));
		}					
		
		ListIterator<Long> idIt = keys.listIterator();
		
		while(idIt.hasNext()){
			
			key = idIt.next();
			LinkedList<Long> track = new LinkedList<Long>();
			
			while(mappings.containsKey(key)){
				track.add(key);
	 			Long tmpKey = mappings.get(key);
	 			mappings.remove(key);
	 			key = tmpKey;
			}
			if(track.size() != 0){
				tracks.add(track);
			}
		}	
		return tracks;
	}
	

	
	/**
	 * Returns the first index of the smallest value, since ties do not replace it: {3.0, 1.0, 1.0}
	 * gives 1. The array must be non-empty.
	 */
	private static int minimalValueIndex(double[] list){
		
		double min = list[0];
		int index = 0;
		
		if(list.length == 1){
			return index;
		}
		
		for(int i = 1; i < list.length; i++){		
			if(list[i] < min){
				min = list[i];
				index = i;
			}		
		}		
		return index;
	}
	
	/**
	 * The method assigns to each cell its corresponding track_id
	 */
	private static LinkedList<LinkedList<Cell>> updateTrackIDs(LinkedList<LinkedList<Cell>> cells, LinkedList<LinkedList<Long>> tracks){
		
		// Track index is the track's position in tracks; the second map resolves successor ids to
		// Cell objects.
		HashMap<Long, Long> cell2TrackMapping = new HashMap<Long, Long>((int) Cell.getCurrent_id());
		HashMap<Long, Cell> cellID2Cell = new HashMap<Long, Cell>((int) Cell.getCurrent_id());
		
		ListIterator<LinkedList<Long>> tracksIt = tracks.listIterator();
		ListIterator<LinkedList<Cell>> cellListIt = cells.listIterator();
	
		while(tracksIt.hasNext()){
			ListIterator<Long> singleTrackIt = tracksIt.next().listIterator();
			Long trackID = new Long(tracksIt.previousIndex());		
			
			while(singleTrackIt.hasNext()){				
				cell2TrackMapping.put(singleTrackIt.next(), trackID);			
			}
		}
		
		while(cellListIt.hasNext()){
			ListIterator<Cell> cellIt = cellListIt.next().listIterator();			
			
			while(cellIt.hasNext()){
				Cell cell = cellIt.next();
				cellID2Cell.put(cell.getId(), cell);
			}
		}
					
		cellListIt = cells.listIterator();
		
		while(cellListIt.hasNext()){
			ListIterator<Cell> cellIt = cellListIt.next().listIterator();
			
			while(cellIt.hasNext()){
				Cell cell = cellIt.next();
				// Every cell of every frame was a key in mappings, so with ids below
				// getCurrent_id() each one appears in exactly one track.
				Long trackID =	cell2TrackMapping.get(new Long(cell.getId()));					
				cell.setTrack_id(trackID);
				
				LinkedList<Long> track = tracks.get(trackID.intValue());	
				// The successor is the next id in the same track list; the last cell of a track
				// gets no Link.
				int nextCellIndex = track.indexOf(new Long(cell.getId())) + 1;
								
				if(nextCellIndex < track.size()){					
					Cell nextCell = cellID2Cell.get(track.get(nextCellIndex));	
					cell.addLink(new Link(0, nextCell));
				}				
				cellIt.set(cell);				
			}		
		}		
		return cells;		
	}
}
