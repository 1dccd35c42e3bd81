package obvarex.p2pipcam.bean;

/**
 * Alarm screen values that the camera's alarm reply does not carry: the picture upload interval and
 * the IO output level shown on the alarm screen.
 */
public class AlermBean {
	private int upload_interval;
	private int ioout_level;

	public int getUpload_interval() {
		return upload_interval;
	}

	public void setUpload_interval(int upload_interval) {
		this.upload_interval = upload_interval;
	}

	public int getIoout_level() {
		return ioout_level;
	}

	public void setIoout_level(int ioout_level) {
		this.ioout_level = ioout_level;
	}
}
