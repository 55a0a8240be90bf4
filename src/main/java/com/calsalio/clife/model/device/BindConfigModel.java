/*
 * Holds the binding server's address and port, annotated for table TB_BIND_CONFIG with SERVER_IP
 * marked as the @Id column.
 */
package com.calsalio.clife.model.device;

import com.calsalio.dao.common.sqlite.Column;
import com.calsalio.dao.common.sqlite.Id;
import com.calsalio.dao.common.sqlite.Table;

import java.io.Serializable;

/**
 * 设备绑定的服务器配置，按服务器IP存储
 */
@Table(name = "TB_BIND_CONFIG")
public class BindConfigModel implements Serializable {

	private static final long serialVersionUID = 1L;
	@Id
	@Column(name = "SERVER_IP")
	private String serverIp; // 绑定服务器IP
	@Column(name = "SERVER_PORT")
	private String serverPort; // 绑定服务器端口

	public String getServerIp() {
		return serverIp;
	}

	public void setServerIp(String serverIp) {
		this.serverIp = serverIp;
	}

	public String getServerPort() {
		return serverPort;
	}

	public void setServerPort(String serverPort) {
		this.serverPort = serverPort;
	}
}
