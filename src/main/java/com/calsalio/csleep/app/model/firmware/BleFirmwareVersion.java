/*
 * Plain result holder for a firmware version check: every field is a public String with no
 * accessors, so any code can read or overwrite it directly. Because the version numbers are
 * Strings, comparing them directly is textual, so "10" sorts before "9" unless a caller parses
 * them first.
 */
package com.calsalio.csleep.app.model.firmware;

/**
 * 检测固件版本返回bean
 */
public class BleFirmwareVersion {
    public String deviceVersionId;//	设备版本id
    public String deviceVersionType;//	版本类型
    public String deviceTypeId;//	设备类型id
    public String deviceSubtypeId;//	设备子类型id
    public String mainVersion;//	主版本号
    public String totalVersion;//	总版本号
    public String extVersion;//	扩展版本号
    public String moduleVersionType;//	模块编号
    public String releaseTime;//	发布时间
    public String releaseNote;//	发布说明

    @Override
    public String toString() {
        // Prints all ten fields in declaration order; an unset field prints as "null".
        return "BleFirmwareVersion [deviceVersionId=" + deviceVersionId + ", deviceVersionType=" + deviceVersionType + ", deviceTypeId="
                + deviceTypeId + ", deviceSubtypeId=" + deviceSubtypeId + ", mainVersion=" + mainVersion
                + ", totalVersion=" + totalVersion + ", extVersion=" + extVersion + ", moduleVersionType=" + moduleVersionType
                + ", releaseTime=" + releaseTime + ", releaseNote=" + releaseNote + "]";
    }

}
