package obvarex.p2pipcam.bean;

/**
 * One recording on the camera's SD card, from a 425 reply (CamObj.getRecFileInfoList()).
 */
public class RecFileInfo {

	private String chFilePath;
	private int nTimeLen_sec;

	public RecFileInfo(String chFilePath, int nTimeLen_sec) {
		this.chFilePath = chFilePath;
		this.nTimeLen_sec = nTimeLen_sec;
	}

	/** The file's path on the camera; the part after the last '/' is its title. */
	public String getChFilePath() {
		return chFilePath;
	}

	/** The recording's length in seconds. */
	public int getnTimeLen_sec() {
		return nTimeLen_sec;
	}
}
