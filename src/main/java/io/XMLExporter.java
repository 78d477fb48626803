/*
 * Serialises tracking data to XML with StAX into a single entry named tracking.xml, taken from the
 * connector. The document nests tracking, then one frame element per frame list, one cell element
 * per cell with its id, track and centroid, and one empty link element per link. The connector is
 * closed once the export ends, whether it succeeded or failed.
 */
package io;

import java.util.LinkedList;
import java.util.ListIterator;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import util.Cell;
import util.Link;
import util.TrackingData;

/**
 * Exports the tracking data as one XML entry, tracking.xml, through the connector.
 */
public class XMLExporter extends TrackingDataExporter {

	private int version;
	private String description = "";

	public XMLExporter(Connector connector, int version){

		super(connector);
		this.version = version;
	}

	/**
	 * writes the frames with their cells and links, then closes the connector
	 * 
	 * @throws InvalidTargetException if the entry cannot be made or written
	 */
	@Override
	public void export(TrackingData data) throws InvalidTargetException {

		try {
			XMLStreamWriter xml = XMLOutputFactory.newInstance().createXMLStreamWriter(this.connector.addEntry("tracking.xml"), "UTF-8");
			xml.writeStartDocument("UTF-8", "1.0");
			xml.writeStartElement("tracking");
			xml.writeAttribute("version", String.valueOf(this.version));

			// Only version 1 writes a description element; version 0 output has none.
			if(this.version == 1){
				xml.writeStartElement("description");
				xml.writeCharacters(this.description);
				xml.writeEndElement();
			}

			ListIterator<LinkedList<Cell>> frameIt = data.getCells().listIterator();

			while(frameIt.hasNext()){
				ListIterator<Cell> cellIt = frameIt.next().listIterator();
				xml.writeStartElement("frame");
				// previousIndex after next gives the 0-based position of the frame just read, so
				// the first frame gets index 0.
				xml.writeAttribute("index", String.valueOf(frameIt.previousIndex()));

				while(cellIt.hasNext()){
					Cell cell = cellIt.next();
					xml.writeStartElement("cell");
					xml.writeAttribute("id", String.valueOf(cell.getId()));
					// A track id that was never set is a null Long, which String.valueOf writes as
					// the text null.
					xml.writeAttribute("track", String.valueOf(cell.getTrack_id()));
					xml.writeAttribute("x", String.valueOf(cell.getCentroid()[0]));
					xml.writeAttribute("y", String.valueOf(cell.getCentroid()[1]));

					ListIterator<Link> linkIt = cell.getLinks().listIterator();

					while(linkIt.hasNext()){
						Link link = linkIt.next();
						// Attributes written next belong to this empty link element, which needs
						// no end tag.
						xml.writeEmptyElement("link");
						xml.writeAttribute("type", String.valueOf(link.getType()));
						xml.writeAttribute("cell", String.valueOf(link.getCell().getId()));
					}
					xml.writeEndElement();
				}
				xml.writeEndElement();
			}
			xml.writeEndDocument();
			xml.close();
		} catch (XMLStreamException e) {
			throw new InvalidTargetException(e.getMessage());
		} finally {
			this.connector.close();
		}
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
