/*
 * Carries the pair of list version strings from the box with plain accessors; it only holds the
 * values, and comparing them with an earlier pair is left to its readers.
 */
package com.le.mobile.lebox.http.lebox.bean;

import com.letv.mobile.http.model.LetvHttpBaseModel;

/**
 * Version counters of the box's finished and unfinished task lists; each changes when its list changes.
 */
public class TaskVersionBean implements LetvHttpBaseModel {
    private static final long serialVersionUID = 1L;
    /**
     * AccountManager2.setTaskVersions stores this and uncompleteVersion together, which keeps a
     * previous pair to compare against.
     */
    private String completeVersion;
    private String uncompleteVersion;

    public String getCompleteVersion() {
        return completeVersion;
    }

    public void setCompleteVersion(String completeVersion) {
        this.completeVersion = completeVersion;
    }

    public String getUncompleteVersion() {
        return uncompleteVersion;
    }

    public void setUncompleteVersion(String uncompleteVersion) {
        this.uncompleteVersion = uncompleteVersion;
    }

    @Override
    public String toString() {
        return "TaskVersionBean [completeVersion=" + completeVersion + ", uncompleteVersion=" + uncompleteVersion + "]";
    }
}
