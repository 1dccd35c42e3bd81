/*
 * Holds the SD-card state and recording settings of one camera as plain fields. Setters store what
 * they are given with no range check. Nothing here links one field to another, so the screen that
 * fills it must keep the values consistent.
 */
package obvarex.p2pipcam.bean;

/**
 * The SD-card recording settings and state of one camera as the SD-card screen shows and edits them.
 */
public class SdcardBean {
	private String did;
	private int record_conver_enable;
	private int record_timer;
	private int record_time_enable;
	private int record_sd_status;
	/**
	 * sdfree is stored apart from sdtotal, and nothing here keeps it at or below sdtotal.
	 */
	private int sdtotal;
	private int sdfree;
	/**
	 * Stored as byte, so the range is -128..127.
	 */
	private byte total_channel;
	/**
	 * getCur_channel returns the byte unwidened, so a caller that needs a value above 127 must
	 * mask it with 0xFF.
	 */
	private byte cur_channel;
	private int nTotalChnRecordWhenGetting;

	public void setDid(String did) {
		this.did = did;
	}

	public int getRecord_conver_enable() {
		return record_conver_enable;
	}

	public void setRecord_conver_enable(int record_conver_enable) {
		this.record_conver_enable = record_conver_enable;
	}

	public int getRecord_timer() {
		return record_timer;
	}

	public void setRecord_timer(int record_timer) {
		this.record_timer = record_timer;
	}

	public int getRecord_time_enable() {
		return record_time_enable;
	}

	public void setRecord_time_enable(int record_time_enable) {
		this.record_time_enable = record_time_enable;
	}

	public int getRecord_sd_status() {
		return record_sd_status;
	}

	public void setRecord_sd_status(int record_sd_status) {
		this.record_sd_status = record_sd_status;
	}

	public int getSdtotal() {
		return sdtotal;
	}

	public void setSdtotal(int sdtotal) {
		this.sdtotal = sdtotal;
	}

	public int getSdfree() {
		return sdfree;
	}

	public void setSdfree(int sdfree) {
		this.sdfree = sdfree;
	}

	public void setTotal_channel(byte total_channel) {
		this.total_channel = total_channel;
	}

	public byte getCur_channel() {
		return cur_channel;
	}

	public void setCur_channel(byte cur_channel) {
		this.cur_channel = cur_channel;
	}

	public int getnTotalChnRecordWhenGetting() {
		return nTotalChnRecordWhenGetting;
	}

	public void setnTotalChnRecordWhenGetting(int nTotalChnRecordWhenGetting) {
		this.nTotalChnRecordWhenGetting = nTotalChnRecordWhenGetting;
	}
}
