/*
 * Holds one run-time reading of an air conditioner: a record time, connection state, indoor
 * temperature, a temperature and four fault fields. Each is a String mapped to a TEXT column of
 * TB_AIRCOND_RUNDATA. Each row is keyed by a long id that the Id annotation marks for
 * auto-increment. clone copies field by field, and toString prints every field.
 */
package com.calsalio.csleep.app.model.aircond;

import com.calsalio.dao.common.sqlite.Column;
import com.calsalio.dao.common.sqlite.Id;
import com.calsalio.dao.common.sqlite.Table;

import java.io.Serializable;

@Table(name = "TB_AIRCOND_RUNDATA")
public class AircondRunDataModel implements Serializable,Cloneable{

	private static final long serialVersionUID = 1L;
	/**
	 * id is a primitive long, so it reads 0, not null, until setId runs.
	 */
	@Id(generator = "AUTOINCREMENT")
    @Column(name = "ID", type = "INTEGER")
	private long id;
    @Column(name = "RECORD_TIME", type = "TEXT")
	private String recordTime;//时间戳
    @Column(name = "CONN_STATUS", type = "TEXT")
	private String connStatus;//联线状态
    @Column(name = "INDOOR_TEMP", type = "TEXT")
	private String indoorTemp;//室内温度
    @Column(name = "TEMPERATURE", type = "TEXT")
	private String temperature;//温度
    @Column(name = "INDOOR_TEMP_FAULT", type = "TEXT")
	private String indoorTempFault;//室内温度故障
    @Column(name = "INNER_TUBE_FAULT", type = "TEXT")
	private String innerTubeFault;//内管故障
    @Column(name = "REFRIGERANT_FAULT", type = "TEXT")
	private String refrigerantFault;//制冷剂故障
    /**
     * The annotation gives the column name PGMACHINE_FAULT, which differs from the field name
     * pgMachineFault in case.
     */
    @Column(name = "PGMACHINE_FAULT", type = "TEXT")
    private String pgMachineFault;//电机子系统故障
    
    
    /**
     * Object.clone copies id and the String fields. Strings cannot change, so the copy can be
     * edited without affecting the original. The catch is not reached because the class implements
     * Cloneable.
     */
    public Object clone() {
        AircondRunDataModel o = null;
        try {
            o = (AircondRunDataModel) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }
    
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getRecordTime() {
		return recordTime;
	}
	public void setRecordTime(String recordTime) {
		this.recordTime = recordTime;
	}
	public String getConnStatus() {
		return connStatus;
	}
	public void setConnStatus(String connStatus) {
		this.connStatus = connStatus;
	}
	public String getIndoorTemp() {
		return indoorTemp;
	}
	public void setIndoorTemp(String indoorTemp) {
		this.indoorTemp = indoorTemp;
	}
	public String getTemperature() {
		return temperature;
	}
	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}
	public String getIndoorTempFault() {
		return indoorTempFault;
	}
	public void setIndoorTempFault(String indoorTempFault) {
		this.indoorTempFault = indoorTempFault;
	}
	public String getInnerTubeFault() {
		return innerTubeFault;
	}
	public void setInnerTubeFault(String innerTubeFault) {
		this.innerTubeFault = innerTubeFault;
	}
	public String getRefrigerantFault() {
		return refrigerantFault;
	}
	public void setRefrigerantFault(String refrigerantFault) {
		this.refrigerantFault = refrigerantFault;
	}
	public String getPgMachineFault() {
		return pgMachineFault;
	}
	public void setPgMachineFault(String pgMachineFault) {
		this.pgMachineFault = pgMachineFault;
	}
	/**
	 * Prints id first, then the other fields in declaration order, with null shown for any field
	 * not yet set.
	 */
	@Override
	public String toString() {
		return "AircondRunDataModel [id=" + id + ", recordTime=" + recordTime
				+ ", connStatus=" + connStatus + ", indoorTemp=" + indoorTemp
				+ ", temperature=" + temperature + ", indoorTempFault="
				+ indoorTempFault + ", innerTubeFault=" + innerTubeFault
				+ ", refrigerantFault=" + refrigerantFault
				+ ", pgMachineFault=" + pgMachineFault + "]";
	}
    
}
