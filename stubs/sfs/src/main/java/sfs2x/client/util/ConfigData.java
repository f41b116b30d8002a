// Stands in for the SmartFoxServer 2X Java client API (own code written from the callers).
package sfs2x.client.util;

/** Where SmartFox.connect goes; the zone, HTTP port and polling rate are kept but not used. */
public class ConfigData {

	private String host;
	private int port;
	private String zone;
	private int httpPort;
	private int bboxPollingRate;

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setZone(String zone) {
		this.zone = zone;
	}

	public void setHttpPort(int httpPort) {
		this.httpPort = httpPort;
	}

	public void setBboxPollingRate(int bboxPollingRate) {
		this.bboxPollingRate = bboxPollingRate;
	}
}
