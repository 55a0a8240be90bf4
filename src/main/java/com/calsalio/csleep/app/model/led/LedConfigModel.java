/*
 * Holds one light's saved settings as a row of the TB_Led_CONFIG table, with one String field per
 * column plus getters, setters and a toString. Every column is declared TEXT, so codes, hex
 * ranges, hours and minutes all travel as strings, and any parsing or range check falls to the
 * caller. The setters store whatever they are given, including null. The class is not Cloneable,
 * so a cloned LedAllInfoModel still refers to the same instance of this class.
 */
package com.calsalio.csleep.app.model.led;

import com.calsalio.dao.common.sqlite.Column;
import com.calsalio.dao.common.sqlite.Id;
import com.calsalio.dao.common.sqlite.Table;

import java.io.Serializable;

/**
 * 睡眠灯配置信息Model
 *
 */
@Table(name = "TB_Led_CONFIG")
public class LedConfigModel implements Serializable {
    /**
     * Kept fixed so stored serialized instances stay readable; changing it makes earlier
     * serialized data fail to deserialize.
     */
    private static final long serialVersionUID = 1L;


    @Column(name = "LIGHT_ID", type = "TEXT")
    @Id
    private String lightId;

    /**
     * 色温   彩光  暖光  关闭
     */
    @Column(name = "COLORTEMP", type = "TEXT")
    private String colorTemp;
    /**
     * 开关状态        开0   关1 (0x01：开关打开   0x00：开关关闭)
     */
    @Column(name = "SWITCHSTATUS", type = "TEXT")
    private String switchStatus;
    /**
     * 开关模式        手动0  日光1
     */
    @Column(name = "STATUS", type = "TEXT")
    private String status;
    /**
     * 亮度(00-0F)     仅色温夜灯使用,其他无亮度范围设为0F
     */
    @Column(name = "LIGHTNESS", type = "TEXT")
    private String lightness;
    /**
     * 场景模式       一直模式	日光模式	起床模式
     */
    @Column(name = "SCENEMODE", type = "TEXT")
    private String sceneMode;
    /**
     * 重复模式(00-7F) 每位七个字符按顺序表示周一到周日,位值为1表示设置点当天或者每天需要执行对应的命令位值为0表示设置点当天或者每天不需要执行对应的命令，开关模式设置为0时周几执行对应周开关，为1时周几才执行对应的日执行周.
     */
    @Column(name = "REPEATSTATUS", type = "TEXT")
    private String repeatStatus;
    /**
     * 起床方式( 00-07)   路灯模式	渐亮模式1	渐亮模式2
     */
    @Column(name = "WAKEMODE", type = "TEXT")
    private String wakeMode;
    /**
     * 周出光执行动作
     */
    @Column(name = "SUNWEEK", type = "TEXT")
    private String sunWeek;

    /**
     * 出光周执行出光时间
     */
    @Column(name = "SUNRISEHOUR", type = "TEXT")
    private String sunriseHour;
    /**
     * The sunrise time is split over two TEXT columns, so update the hour and the minute together,
     * or a new hour ends up paired with the previous minute.
     */
    @Column(name = "SUNRISEMINUTE", type = "TEXT")
    private String sunriseMinute;


    /**
     * 出光周执行入光时间
     */
    @Column(name = "SUNSETHOUR", type = "TEXT")
    private String sunsetHour;
    /**
     * Second half of the sunset time, paired with sunsetHour in the same way as the sunrise pair.
     */
    @Column(name = "SUNSETMINUTE", type = "TEXT")
    private String sunsetMinute;


    /**
     * 直接模式周需要执行的动作
     */
    @Column(name = "DIRECTWEEK", type = "TEXT")
    private String directWeek;
    /**
     * Time for the directWeek action, split into hour and minute columns like the sunrise and
     * sunset times.
     */
    @Column(name = "DIRECTHOUR", type = "TEXT")
    private String directHour;
    @Column(name = "DIRECTMINUTE", type = "TEXT")
    private String directMinute;
    /**
     * 开关状态改变原因
     */
    @Column(name = "SOURCE", type = "TEXT")
    private String source;

    /**
     * 更新标志
     */
    @Column(name = "UPDATEFLAG", type = "TEXT")
    private String updateFlag;

    public String getLightId() {
        return lightId;
    }



    public void setLightId(String lightId) {
        this.lightId = lightId;
    }



    public String getColorTemp() {
        return colorTemp;
    }



    public void setColorTemp(String colorTemp) {
        this.colorTemp = colorTemp;
    }



    public String getSwitchStatus() {
        return switchStatus;
    }



    public void setSwitchStatus(String switchStatus) {
        this.switchStatus = switchStatus;
    }



    public String getStatus() {
        return status;
    }



    public void setStatus(String status) {
        this.status = status;
    }



    public String getLightness() {
        return lightness;
    }



    /**
     * No range check here: the documented 00-0F span gives 16 levels with 0F (15) as the top, and
     * lights without dimming are expected to carry 0F.
     */
    public void setLightness(String lightness) {
        this.lightness = lightness;
    }



    public String getSceneMode() {
        return sceneMode;
    }



    public void setSceneMode(String sceneMode) {
        this.sceneMode = sceneMode;
    }



    public String getRepeatStatus() {
        return repeatStatus;
    }



    /**
     * Stored as text in the 00-7F span of seven day bits: 0x7F (binary 1111111) selects all seven
     * days and 0x00 selects none, so a caller parses the hex before testing a bit.
     */
    public void setRepeatStatus(String repeatStatus) {
        this.repeatStatus = repeatStatus;
    }



    public String getWakeMode() {
        return wakeMode;
    }



    public void setWakeMode(String wakeMode) {
        this.wakeMode = wakeMode;
    }



    public String getSunWeek() {
        return sunWeek;
    }



    public void setSunWeek(String sunWeek) {
        this.sunWeek = sunWeek;
    }



    public String getSunriseHour() {
        return sunriseHour;
    }



    public void setSunriseHour(String sunriseHour) {
        this.sunriseHour = sunriseHour;
    }



    public String getSunriseMinute() {
        return sunriseMinute;
    }



    public void setSunriseMinute(String sunriseMinute) {
        this.sunriseMinute = sunriseMinute;
    }



    public String getSunsetHour() {
        return sunsetHour;
    }



    public void setSunsetHour(String sunsetHour) {
        this.sunsetHour = sunsetHour;
    }



    public String getSunsetMinute() {
        return sunsetMinute;
    }



    public void setSunsetMinute(String sunsetMinute) {
        this.sunsetMinute = sunsetMinute;
    }



    public String getDirectWeek() {
        return directWeek;
    }



    public void setDirectWeek(String directWeek) {
        this.directWeek = directWeek;
    }



    public String getDirectHour() {
        return directHour;
    }



    public void setDirectHour(String directHour) {
        this.directHour = directHour;
    }



    public String getDirectMinute() {
        return directMinute;
    }



    public void setDirectMinute(String directMinute) {
        this.directMinute = directMinute;
    }



    public String getSource() {
        return source;
    }



    public void setSource(String source) {
        this.source = source;
    }



    public String getUpdateFlag() {
        return updateFlag;
    }



    public void setUpdateFlag(String updateFlag) {
        this.updateFlag = updateFlag;
    }



    /**
     * Lists all 18 fields in declaration order; a new column must also be added here to appear in
     * the text.
     */
    @Override
    public String toString() {
        return "LedConfigModel [lightId=" + lightId + ", colorTemp=" + colorTemp + ", switchStatus="
                + switchStatus + ", status=" + status + ", lightness=" + lightness + ", sceneMode=" + sceneMode
                + ", repeatStatus=" + repeatStatus + ", wakeMode=" + wakeMode + ", sunWeek=" + sunWeek
                + ", sunriseHour=" + sunriseHour + ", sunriseMinute=" + sunriseMinute + ", sunsetHour=" + sunsetHour
                + ", sunsetMinute=" + sunsetMinute + ", directWeek=" + directWeek + ", directHour=" + directHour
                + ", directMinute=" + directMinute + ", source=" + source + ", updateFlag=" + updateFlag + "]";
    }


}
