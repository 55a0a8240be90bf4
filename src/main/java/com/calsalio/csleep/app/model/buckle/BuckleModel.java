/*
 * Pairs a buckle's identity (id and name in the nested Buckle class) with its configuration (a
 * sleep-status string in BuckleConfig). All three classes are Serializable, so the whole object
 * can be serialized. Their fields are package-private, so code in the same package can reach them
 * directly.
 */
package com.calsalio.csleep.app.model.buckle;

import java.io.Serializable;

public class BuckleModel implements Serializable {
    private static final long serialVersionUID = 1L;

    Buckle buckle;

    BuckleConfig buckleConfig;

    public Buckle getBuckle() {
        return buckle;
    }

    /**
     * Stores the given reference as is, so later changes to that Buckle are seen through this
     * model.
     */
    public void setbuckle(Buckle buckle) {
        this.buckle = buckle;
    }

    public BuckleConfig getBuckleConfig() {
        return buckleConfig;
    }

    public void setBuckleConfig(BuckleConfig buckleConfig) {
        this.buckleConfig = buckleConfig;
    }

    @Override
    public String toString() {
        // Neither nested class overrides toString, so both print in Object's default
        // class-name-and-hash form.
        return "BuckleModel [buckle=" + buckle + ", buckleConfig=" + buckleConfig + "]";
    }

    /**
     * Static nested, so a Buckle can be created without an enclosing BuckleModel.
     */
    public static class Buckle implements Serializable {
        private static final long serialVersionUID = 1L;

        String buckleId;

        String buckleName;

        public String getbuckleId() {
            return buckleId;
        }

        public void setBuckleId(String buckleId) {
            this.buckleId = buckleId;
        }

        public String getBuckleName() {
            return buckleName;
        }

        public void setBuckleName(String buckleName) {
            this.buckleName = buckleName;
        }
    }

    public static class BuckleConfig implements Serializable {
        private static final long serialVersionUID = 1L;

        String sleepStatus;

        public String getSleepStatus() {
            return sleepStatus;
        }

        public void setSleepStatus(String sleepStatus) {
            this.sleepStatus = sleepStatus;
        }
    }
}
