/*
 * Declares an empty public class with no superclass, fields or methods.
 */
package com.calsalio.csleep.app.ui.activity.report;

public class TurnOverChartViewActivity {
}
