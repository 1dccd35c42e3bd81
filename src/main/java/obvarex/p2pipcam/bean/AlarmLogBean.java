package obvarex.p2pipcam.bean;

/**
 * One alarm log entry: the camera's name, the alarm text and its time.
 */
public class AlarmLogBean {
	private String camName;
	private String content;
	private String createtime;

	public String getCamName() {
		return camName;
	}

	public void setCamName(String camName) {
		this.camName = camName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
}
