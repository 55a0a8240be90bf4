/*
 * Serializable holder for a single byte of snoring device battery data, with a getter, a setter
 * and a toString that prints it.
 */
package com.calsalio.csleep.app.model.snoring;

import java.io.Serializable;

public class SnoringRealDataModel implements Serializable {

    private static final long serialVersionUID = 8933224165962942121L;

    /**
     * A Java byte is signed, so stored values above 127 read back as negative numbers.
     */
    private byte snoringBattery;

    public byte getSnoringBattery() {
        return snoringBattery;
    }

    public void setSnoringBattery(byte snoringBattery) {
        this.snoringBattery = snoringBattery;
    }

    @Override
    public String toString() {
        return "SnoringRealDataModel [snoringBattery=" + snoringBattery + "]";
    }

}
