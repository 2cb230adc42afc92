/*
 * Room entity that adds a model id, a reference id, a float active value and a timestamp to Model.
 * Instances come from the empty constructor plus setters, or from the nested Builder, which
 * gathers values and passes them to the private constructor.
 */
package com.galromex.designer.model;

import androidx.room.Entity;

import com.galromex.designer.model.base.Model;

@Entity
public class Activator extends Model {

    private int model;
    private int referenceId;
    private float active;
    private long timestamp;

    public Activator(){

    }

    /**
     * Only Builder calls this; the name goes to the Model constructor and the other four fields
     * are set here.
     */
    private Activator(String name, int model, int referenceId, float active, long timestamp) {
        super(name);
        this.model = model;
        this.referenceId = referenceId;
        this.active = active;
        this.timestamp = timestamp;
    }

    public int getModel() {
        return model;
    }

    public void setModel(int model) {
        this.model = model;
    }

    public int getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(int referenceId) {
        this.referenceId = referenceId;
    }

    public float getActive() {
        return active;
    }

    public void setActive(float active) {
        this.active = active;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Each setter returns this for chaining, and build can run repeatedly, creating a new
     * Activator from the current values each time.
     */
    public static class Builder {
        private String name;
        private int model;
        private int referenceId;
        private float active;
        private long timestamp;


        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        /**
         * Fills the model field, which getModel later returns.
         */
        public Builder setModelId(int modelId) {
            this.model = modelId;
            return this;
        }

        public Builder setReferenceId(int referenceId) {
            this.referenceId = referenceId;
            return this;
        }

        public Builder setActive(float active) {
            this.active = active;
            return this;
        }

        public Builder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }


        /**
         * Unset fields keep Java defaults, so a builder given only a name yields model 0,
         * referenceId 0, active 0.0 and timestamp 0.
         */
        public Activator build() {
            return new Activator(name, model, referenceId, active, timestamp);
        }
    }
}
