/*
 * Holds one run-data row of the TB_Led_RUNDATA table for a light: when a command was recorded, the
 * brightness, colour, scene, wake, switch and repeat codes in effect, and the accumulated running
 * time. Several columns share their names with LedConfigModel columns. Every column is TEXT, so
 * values stay strings until a caller parses them. The fields are declared below their accessors.
 */
package com.calsalio.csleep.app.model.led;

import com.calsalio.dao.common.sqlite.Column;
import com.calsalio.dao.common.sqlite.Id;
import com.calsalio.dao.common.sqlite.Table;

import java.io.Serializable;

/**
 * 睡眠灯运行信息Model
 *
 */
@Table(name = "TB_Led_RUNDATA")
public class LedRunDataModel implements Serializable {
    /**
     * Fixed so serialized copies stay compatible as long as the fields are unchanged.
     */
    private static final long serialVersionUID = 1L;


    @Column(name = "LIGHT_ID", type = "TEXT")
    @Id
    private String lightId;

    public String getLightId() {
        return lightId;
    }

    public void setLightId(String lightId) {
        this.lightId = lightId;
    }

    public String getRecordTime() {
        return recordTime;
    }

    /**
     * The record time is free text, and no format is enforced here, so writers and readers must
     * agree on one.
     */
    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }

    public String getLightness() {
        return lightness;
    }

    public void setLightness(String lightness) {
        this.lightness = lightness;
    }

    public String getColorTemp() {
        return colorTemp;
    }

    public void setColorTemp(String colorTemp) {
        this.colorTemp = colorTemp;
    }

    public String getSceneMode() {
        return sceneMode;
    }

    public void setSceneMode(String sceneMode) {
        this.sceneMode = sceneMode;
    }

    public String getWakeMode() {
        return wakeMode;
    }

    public void setWakeMode(String wakeMode) {
        this.wakeMode = wakeMode;
    }

    public String getSwitchStatus() {
        return switchStatus;
    }

    public void setSwitchStatus(String switchStatus) {
        this.switchStatus = switchStatus;
    }

    public String getRepeatStatus() {
        return repeatStatus;
    }

    /**
     * Uses the same seven-bit day mask as LedConfigModel.repeatStatus; a value such as 0x41
     * (binary 1000001) has exactly two day bits set.
     */
    public void setRepeatStatus(String repeatStatus) {
        this.repeatStatus = repeatStatus;
    }

    public String getCumulativeTimeMinute() {
        return cumulativeTimeMinute;
    }

    /**
     * The running time is split over two text columns that are read and written separately, so a
     * reader must combine both to get the full running time.
     */
    public void setCumulativeTimeMinute(String cumulativeTimeMinute) {
        this.cumulativeTimeMinute = cumulativeTimeMinute;
    }

    public String getCumulativeTimeHour() {
        return cumulativeTimeHour;
    }

    public void setCumulativeTimeHour(String cumulativeTimeHour) {
        this.cumulativeTimeHour = cumulativeTimeHour;
    }

    /**
     * 指令记录时间
     */
    @Column(name = "RECORD_TIME", type = "TEXT")
    private String recordTime;
    /**
     * 亮度(00-0F) 仅色温夜灯使用,其他无亮度范围设为0F
     */
    @Column(name = "LIGHTNESS", type = "TEXT")
    private String lightness;
    /**
     * 色温		彩光（默认）	暖光
     */
    @Column(name = "COLORTEMP", type = "TEXT")
    private String colorTemp;
    /**
     * 场景模式		一直模式	日光模式	起床模式
     */
    @Column(name = "SCENEMODE", type = "TEXT")
    private String sceneMode;
    /**
     * 起床方式(0-7)		路灯模式	渐亮模式1	渐亮模式2
     */
    @Column(name = "WAKEMODE", type = "TEXT")
    private String wakeMode;
    /**
     * 开关状态	开0	关1（0x01：开关打开	0x00：开关关闭）
     */
    @Column(name = "SWITCHSTATUS", type = "TEXT")
    private String switchStatus;
    /**
     * 重复模式(00-7F)	(0x7F：周一到周日	0x00：永不开灯)
     */
    @Column(name = "REPEATSTATUS", type = "TEXT")
    private String repeatStatus;

    /**
     * 运行时间分钟数
     */
    @Column(name = "CUMULATIVETIMEMINUTE", type = "TEXT")
    private String cumulativeTimeMinute;

    /**
     * 运行时间小时数
     */
    @Column(name = "CUMULATIVETIMEHOUR", type = "TEXT")
    private String cumulativeTimeHour;


    /**
     * Prints all ten fields, with the minute part of the running time before the hour part.
     */
    @Override
    public String toString() {
        return "LedRunDataModel [lightId=" + lightId + ", recordTime=" + recordTime + ", lightness="
                + lightness + ", colorTemp=" + colorTemp + ", sceneMode=" + sceneMode + ", wakeMode=" + wakeMode
                + ", switchStatus=" + switchStatus + ", repeatStatus=" + repeatStatus + ", cumulativeTimeMinute="
                + cumulativeTimeMinute + ", cumulativeTimeHour=" + cumulativeTimeHour + "]";
    }

}
