/*
 * Holds a batch of text suggestions as 65 strings: lifeId, lastUpdate and 21 groups of three keyed
 * by a two-letter prefix, each with a name, a short hint and a longer description. Every field has
 * its own getter and setter and nothing links them, so filling a group takes three separate setter
 * calls and an unset part stays null. Accessor names copy field names exactly, including the three
 * groups spelled Desc instead of Des, which matters to any code that maps by property name.
 */
package com.calsalio.clife.model.weather;

import java.io.Serializable;

public class SuggestionModel implements Serializable {
	/**
	 * Fixed at 1 for Java serialization; changing it makes instances serialized earlier fail to
	 * load.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Kept as text and only read back through its getter.
	 */
	private String lifeId;
	/**
	 * First of the 21 name, hint and description groups; the prefixes run alphabetically from ac
	 * to yh.
	 */
	private String acName;
	private String acHint;// 简短描述
	private String acDes;// 详细描述
	/**
	 * This group spells its description field agDesc, so its accessors are getAgDesc and setAgDesc
	 * rather than following the Des pattern.
	 */
	private String agName;
	private String agHint;// 简短描述
	private String agDesc;// 详细描述
	/**
	 * The be group, like ag and ct, ends in Desc; its three fields carry no notes of their own.
	 */
	private String beName;
	private String beHint;
	private String beDesc;
	/**
	 * Back to the Des spelling, which every group from here on uses except ct.
	 */
	private String clName;
	private String clHint;
	private String clDes;

	private String coName;// 舒适度指数名称
	private String coHint;// 简短描述
	private String coDes;// 详细描述
	/**
	 * Last group spelled Desc; all groups after it, from dy through yh, use Des.
	 */
	private String ctName;
	private String ctHint;// 简短描述
	private String ctDesc;// 详细描述

	private String dyName;// 钓鱼指数名称
	private String dyHint;// 简短描述
	private String dyDes;// 详细描述
	private String fsName;// 防晒指数名称
	private String fsHint;// 简短描述
	private String fsDes;// 详细描述
	private String gjName;
	private String gjHint;// 简短描述
	private String gjDes;// 详细描述
	private String gmName;
	private String gmHint;// 简短描述
	private String gmDes;// 详细描述
	private String jtName;// 交通指数名称
	private String jtHint;// 简短描述
	private String jtDes;// 详细描述
	private String lkName;
	private String lkHint;// 简短描述
	private String lkDes;// 详细描述
	private String lsName;
	private String lsHint;// 简短描述
	private String lsDes;// 详细描述
	private String mfName;
	private String mfHint;// 简短描述
	private String mfDes;// 详细描述
	private String ppName;
	private String ppHint;// 简短描述
	private String ppDes;// 详细描述
	private String trName;
	private String trHint;// 简短描述
	private String trDes;// 详细描述
	private String uvName;
	private String uvHint;// 简短描述
	private String uvDes;// 详细描述
	private String xcName;// 洗车指数名称
	private String xcHint;// 简短描述
	private String xcDes;// 详细描述
	private String xqName;
	private String xqHint;// 简短描述
	private String xqDes;// 详细描述
	private String ydName;
	private String ydHint;// 简短描述
	private String ydDes;// 详细描述
	private String yhName;
	private String yhHint;// 简短描述
	private String yhDes;// 详细描述

	/**
	 * Stored as text with no parsing, so no time format is enforced and ordering two values would
	 * be by string unless they are parsed first.
	 */
	private String lastUpdate;// 最后更新

	/**
	 * Getters return the stored reference and setters overwrite it with whatever is passed, null
	 * included; no accessor in this class touches more than one field.
	 */
	public String getLifeId() {
		return lifeId;
	}

	/**
	 * Accepts any string, including null or empty, with no check.
	 */
	public void setLifeId(String lifeId) {
		this.lifeId = lifeId;
	}

	/**
	 * Each group's name getter, like this one, returns only the name; the hint and description
	 * must be fetched with their own getters.
	 */
	public String getAcName() {
		return acName;
	}

	public void setAcName(String acName) {
		this.acName = acName;
	}

	public String getAcHint() {
		return acHint;
	}

	public void setAcHint(String acHint) {
		this.acHint = acHint;
	}

	/**
	 * Exposed as property acDes, so a key-based mapper must use that name for this group's
	 * description.
	 */
	public String getAcDes() {
		return acDes;
	}

	public void setAcDes(String acDes) {
		this.acDes = acDes;
	}

	public String getAgName() {
		return agName;
	}

	public void setAgName(String agName) {
		this.agName = agName;
	}

	public String getAgHint() {
		return agHint;
	}

	public void setAgHint(String agHint) {
		this.agHint = agHint;
	}

	/**
	 * Property agDesc; a mapper looking for agDes would find no matching accessor.
	 */
	public String getAgDesc() {
		return agDesc;
	}

	public void setAgDesc(String agDesc) {
		this.agDesc = agDesc;
	}

	public String getBeName() {
		return beName;
	}

	public void setBeName(String beName) {
		this.beName = beName;
	}

	public String getBeHint() {
		return beHint;
	}

	public void setBeHint(String beHint) {
		this.beHint = beHint;
	}

	/**
	 * Property beDesc, the second Desc-spelled accessor pair.
	 */
	public String getBeDesc() {
		return beDesc;
	}

	public void setBeDesc(String beDesc) {
		this.beDesc = beDesc;
	}

	public String getClName() {
		return clName;
	}

	public void setClName(String clName) {
		this.clName = clName;
	}

	public String getClHint() {
		return clHint;
	}

	public void setClHint(String clHint) {
		this.clHint = clHint;
	}

	public String getClDes() {
		return clDes;
	}

	public void setClDes(String clDes) {
		this.clDes = clDes;
	}

	public String getCoName() {
		return coName;
	}

	public void setCoName(String coName) {
		this.coName = coName;
	}

	public String getCoHint() {
		return coHint;
	}

	public void setCoHint(String coHint) {
		this.coHint = coHint;
	}

	public String getCoDes() {
		return coDes;
	}

	public void setCoDes(String coDes) {
		this.coDes = coDes;
	}

	public String getCtName() {
		return ctName;
	}

	public void setCtName(String ctName) {
		this.ctName = ctName;
	}

	public String getCtHint() {
		return ctHint;
	}

	public void setCtHint(String ctHint) {
		this.ctHint = ctHint;
	}

	/**
	 * Property ctDesc, the third and last Desc-spelled pair.
	 */
	public String getCtDesc() {
		return ctDesc;
	}

	public void setCtDesc(String ctDesc) {
		this.ctDesc = ctDesc;
	}

	public String getDyName() {
		return dyName;
	}

	public void setDyName(String dyName) {
		this.dyName = dyName;
	}

	public String getDyHint() {
		return dyHint;
	}

	public void setDyHint(String dyHint) {
		this.dyHint = dyHint;
	}

	/**
	 * Property dyDes; from here to the end every description accessor uses the Des spelling.
	 */
	public String getDyDes() {
		return dyDes;
	}

	public void setDyDes(String dyDes) {
		this.dyDes = dyDes;
	}

	public String getFsName() {
		return fsName;
	}

	public void setFsName(String fsName) {
		this.fsName = fsName;
	}

	public String getFsHint() {
		return fsHint;
	}

	public void setFsHint(String fsHint) {
		this.fsHint = fsHint;
	}

	public String getFsDes() {
		return fsDes;
	}

	public void setFsDes(String fsDes) {
		this.fsDes = fsDes;
	}

	public String getGjName() {
		return gjName;
	}

	public void setGjName(String gjName) {
		this.gjName = gjName;
	}

	public String getGjHint() {
		return gjHint;
	}

	public void setGjHint(String gjHint) {
		this.gjHint = gjHint;
	}

	public String getGjDes() {
		return gjDes;
	}

	public void setGjDes(String gjDes) {
		this.gjDes = gjDes;
	}

	public String getGmName() {
		return gmName;
	}

	public void setGmName(String gmName) {
		this.gmName = gmName;
	}

	public String getGmHint() {
		return gmHint;
	}

	public void setGmHint(String gmHint) {
		this.gmHint = gmHint;
	}

	public String getGmDes() {
		return gmDes;
	}

	public void setGmDes(String gmDes) {
		this.gmDes = gmDes;
	}

	/**
	 * Groups from jt onward repeat the same triple of accessors with no logic of their own.
	 */
	public String getJtName() {
		return jtName;
	}

	public void setJtName(String jtName) {
		this.jtName = jtName;
	}

	public String getJtHint() {
		return jtHint;
	}

	public void setJtHint(String jtHint) {
		this.jtHint = jtHint;
	}

	public String getJtDes() {
		return jtDes;
	}

	public void setJtDes(String jtDes) {
		this.jtDes = jtDes;
	}

	public String getLkName() {
		return lkName;
	}

	public void setLkName(String lkName) {
		this.lkName = lkName;
	}

	public String getLkHint() {
		return lkHint;
	}

	public void setLkHint(String lkHint) {
		this.lkHint = lkHint;
	}

	public String getLkDes() {
		return lkDes;
	}

	public void setLkDes(String lkDes) {
		this.lkDes = lkDes;
	}

	public String getLsName() {
		return lsName;
	}

	public void setLsName(String lsName) {
		this.lsName = lsName;
	}

	public String getLsHint() {
		return lsHint;
	}

	public void setLsHint(String lsHint) {
		this.lsHint = lsHint;
	}

	public String getLsDes() {
		return lsDes;
	}

	public void setLsDes(String lsDes) {
		this.lsDes = lsDes;
	}

	public String getMfName() {
		return mfName;
	}

	public void setMfName(String mfName) {
		this.mfName = mfName;
	}

	public String getMfHint() {
		return mfHint;
	}

	public void setMfHint(String mfHint) {
		this.mfHint = mfHint;
	}

	public String getMfDes() {
		return mfDes;
	}

	public void setMfDes(String mfDes) {
		this.mfDes = mfDes;
	}

	public String getPpName() {
		return ppName;
	}

	public void setPpName(String ppName) {
		this.ppName = ppName;
	}

	public String getPpHint() {
		return ppHint;
	}

	public void setPpHint(String ppHint) {
		this.ppHint = ppHint;
	}

	public String getPpDes() {
		return ppDes;
	}

	public void setPpDes(String ppDes) {
		this.ppDes = ppDes;
	}

	public String getTrName() {
		return trName;
	}

	public void setTrName(String trName) {
		this.trName = trName;
	}

	public String getTrHint() {
		return trHint;
	}

	public void setTrHint(String trHint) {
		this.trHint = trHint;
	}

	public String getTrDes() {
		return trDes;
	}

	public void setTrDes(String trDes) {
		this.trDes = trDes;
	}

	public String getUvName() {
		return uvName;
	}

	public void setUvName(String uvName) {
		this.uvName = uvName;
	}

	public String getUvHint() {
		return uvHint;
	}

	public void setUvHint(String uvHint) {
		this.uvHint = uvHint;
	}

	public String getUvDes() {
		return uvDes;
	}

	public void setUvDes(String uvDes) {
		this.uvDes = uvDes;
	}

	public String getXcName() {
		return xcName;
	}

	public void setXcName(String xcName) {
		this.xcName = xcName;
	}

	public String getXcHint() {
		return xcHint;
	}

	/**
	 * Like every hint setter, this changes only the hint, leaving the group's name and description
	 * as they were.
	 */
	public void setXcHint(String xcHint) {
		this.xcHint = xcHint;
	}

	public String getXcDes() {
		return xcDes;
	}

	public void setXcDes(String xcDes) {
		this.xcDes = xcDes;
	}

	public String getXqName() {
		return xqName;
	}

	public void setXqName(String xqName) {
		this.xqName = xqName;
	}

	public String getXqHint() {
		return xqHint;
	}

	public void setXqHint(String xqHint) {
		this.xqHint = xqHint;
	}

	public String getXqDes() {
		return xqDes;
	}

	public void setXqDes(String xqDes) {
		this.xqDes = xqDes;
	}

	public String getYdName() {
		return ydName;
	}

	public void setYdName(String ydName) {
		this.ydName = ydName;
	}

	public String getYdHint() {
		return ydHint;
	}

	public void setYdHint(String ydHint) {
		this.ydHint = ydHint;
	}

	public String getYdDes() {
		return ydDes;
	}

	public void setYdDes(String ydDes) {
		this.ydDes = ydDes;
	}

	/**
	 * The yh group is the last triple; adding a group means adding three fields and six accessors
	 * by hand, since nothing here loops over the groups.
	 */
	public String getYhName() {
		return yhName;
	}

	public void setYhName(String yhName) {
		this.yhName = yhName;
	}

	public String getYhHint() {
		return yhHint;
	}

	public void setYhHint(String yhHint) {
		this.yhHint = yhHint;
	}

	public String getYhDes() {
		return yhDes;
	}

	public void setYhDes(String yhDes) {
		this.yhDes = yhDes;
	}

	/**
	 * Returns lastUpdate exactly as set; no conversion happens on the way out.
	 */
	public String getLastUpdate() {
		return lastUpdate;
	}

	/**
	 * Overwrites the value without checking it, so an empty or malformed string is kept as is.
	 */
	public void setLastUpdate(String lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

}
