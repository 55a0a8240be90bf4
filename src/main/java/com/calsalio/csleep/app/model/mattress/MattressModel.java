/*
 * Groups a mattress's identity (id and name) with its configuration, which holds a sleep status
 * string, as two nested serializable holders reached through getters and setters.
 */
package com.calsalio.csleep.app.model.mattress;

import java.io.Serializable;

public class MattressModel implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Package-private, so other classes in this package can read and set these fields without the
	 * accessors.
	 */
	Mattress mattress;
	MattressConfig mattressConfig;

	public Mattress getMattress() {
		return mattress;
	}

	public void setMattress(Mattress mattress) {
		this.mattress = mattress;
	}



	public MattressConfig getMattressConfig() {
		return mattressConfig;
	}

	public void setMattressConfig(MattressConfig mattressConfig) {
		this.mattressConfig = mattressConfig;
	}



	/**
	 * The nested classes declare no serialVersionUID, so Java derives one from the class shape,
	 * and any field change breaks reading earlier serialized copies.
	 */
	public static class Mattress implements Serializable {
		String mattressId;
		String mattressName;

		public String getMattressId() {
			return mattressId;
		}

		public void setMattressId(String mattressId) {
			this.mattressId = mattressId;
		}

		public String getMattressName() {
			return mattressName;
		}

		public void setMattressName(String mattressName) {
			this.mattressName = mattressName;
		}

	}
	public static class MattressConfig implements Serializable {
		String  sleepStatus;

		public String getSleepStatus() {
			return sleepStatus;
		}

		public void setSleepStatus(String sleepStatus) {
			this.sleepStatus = sleepStatus;
		} 
	}
	

}
