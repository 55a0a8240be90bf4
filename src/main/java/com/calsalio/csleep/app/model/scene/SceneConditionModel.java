/*
 * Serializable data holder for a scene's conditions: a relation string plus a list of condition
 * entries, each a nested ConditionModel with public string fields for option, name, operator code,
 * value and unit. Nothing here checks or combines the values, and callers set and read them
 * directly.
 */
package com.calsalio.csleep.app.model.scene;

import java.io.Serializable;
import java.util.List;

public class SceneConditionModel implements Serializable {

	private static final long serialVersionUID = -1671658400902773721L;


	private String conditionRelation;


	private List<ConditionModel> conditionInstances;


	public String getConditionRelation() {
		return conditionRelation;
	}

	public void setConditionRelation(String conditionRelation) {
		this.conditionRelation = conditionRelation;
	}

	public List<ConditionModel> getConditionInstances() {
		return conditionInstances;
	}

	public void setConditionInstances(List<ConditionModel> conditionInstances) {
		this.conditionInstances = conditionInstances;
	}

	@Override
	public String toString() {
		return "SceneConditionModel [conditionRelation=" + conditionRelation
				+ ", conditionInstances=" + conditionInstances + "]";
	}

    public static class ConditionModel implements Serializable {


		/**
		 * Fields are public with no accessors, and the condition value is held as a string even
		 * where it may be numeric.
		 */
		public String conditionOptionName;
		
		public String conditionName;

		public String operatorCode;

		public String conditionValueStr;

		public String unitCode;

		@Override
		public String toString() {
			return "ConditionModel [conditionOptionName=" + conditionOptionName + ", conditionName=" + conditionName
					+ ", operatorCode=" + operatorCode + ", conditionValueStr=" + conditionValueStr + ", unitCode="
					+ unitCode + "]";
		}
	}


}
