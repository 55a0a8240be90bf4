/*
 * Declares an empty report class that holds no fields or behaviour.
 */
package com.calsalio.csleep.app.ui.activity.report;

public class ApneaChartViewActivity{}
