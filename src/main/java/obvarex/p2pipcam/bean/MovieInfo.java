/*
 * Holds the metadata of one recording on the phone as plain fields, each with a getter and setter.
 * Nothing is derived, parsed or checked here, so every value is exactly what the screen that built
 * the object put in. Date is itself Serializable, so the whole object can travel as one extra.
 */
package obvarex.p2pipcam.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * A recording on the phone: one .mp4 file named <DID>!<name><channel>.mp4. Serializable because
 * the screens pass it in intent extras.
 */
public class MovieInfo implements Serializable {

	/**
	 * Fixed so the serialized form passed between screens matches this class; changing it makes
	 * reading back an instance written with the old value fail.
	 */
	private static final long serialVersionUID = 1L;

	private String displayName;
	private String path;
	private Date date;
	private String camerName;
	private String videoName;
	/**
	 * Kept as text, not a number, so it holds whatever string the caller chose to show.
	 */
	private String size;
	private int recordChannel;

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getCamerName() {
		return camerName;
	}

	public void setCamerName(String camerName) {
		this.camerName = camerName;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public int getRecordChannel() {
		return recordChannel;
	}

	public void setRecordChannel(int recordChannel) {
		this.recordChannel = recordChannel;
	}
}
