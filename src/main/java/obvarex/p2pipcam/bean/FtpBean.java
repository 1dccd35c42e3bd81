package obvarex.p2pipcam.bean;

/**
 * The FTP settings of one camera as the FTP screen edits them. Text fields start empty, so the screen
 * can send even before the camera's reply fills them.
 */
public class FtpBean {
	private String svr_ftp = "";
	private int port = 21;
	private String user = "";
	private String pwd = "";
	private int upload_interval;
	private String dir = "";
	private int mode;

	public String getSvr_ftp() {
		return svr_ftp;
	}

	public void setSvr_ftp(String svr_ftp) {
		this.svr_ftp = svr_ftp;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public int getUpload_interval() {
		return upload_interval;
	}

	public void setUpload_interval(int upload_interval) {
		this.upload_interval = upload_interval;
	}

	public String getDir() {
		return dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}
}
