/*
 * Orders SmbFile entries by name, using collation rules for the Chinese locale, or by
 * last-modified time, and the order value passed to the constructor picks the direction. Each
 * compare call writes its outcome into the result field before returning it, so an instance keeps
 * state from one call to the next.
 */
package com.le.mobile.lebox.smb.lebox;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

import jcifs.smb.SmbFile;

/**
 * Orders SmbFile entries. Both arguments are cast to SmbFile, so any other element type throws
 * ClassCastException.
 */
class FileSortComparator implements Comparator {
    private int order;
    /**
     * Holds the outcome of the latest compare call and is returned as it stands by the default
     * branch. It starts at 0.
     */
    private int result;
    private int sortType;

    public FileSortComparator(int sortType, int order) {
        this.order = order;
        this.sortType = sortType;
    }

    // sortType 1 sorts by name, 2 by modification time; order 3 is ascending, anything else descending
    @Override
    public int compare(Object obj, Object obj2) {
        SmbFile first = (SmbFile) obj;
        SmbFile second = (SmbFile) obj2;
        switch (this.sortType) {
            case 1:
                String firstName = first.getName();
                String secondName = second.getName();
                // The Collator is fetched again on every comparison. Names are ranked by that
                // locale's collation, not by String.compareTo.
                Collator instance = Collator.getInstance(Locale.CHINA);
                if (this.order == 3) {
                    if (instance.compare(firstName, secondName) < 0) {
                        this.result = -1;
                    } else if (instance.compare(firstName, secondName) > 0) {
                        this.result = 1;
                    } else {
                        this.result = 0;
                    }
                } else if (instance.compare(firstName, secondName) < 0) {
                    this.result = 1;
                } else if (instance.compare(firstName, secondName) > 0) {
                    this.result = -1;
                } else {
                    this.result = 0;
                }
                return this.result;
            case 2:
                if (this.order == 3) {
                    // Timestamps 100 and 200 with order 3 give -1, which puts the older entry
                    // first. With order 4, as groupByDate passes, they give 1 and the newer entry
                    // comes first.
                    if (first.getLastModified() > second.getLastModified()) {
                        this.result = 1;
                    } else if (first.getLastModified() == second.getLastModified()) {
                        this.result = 0;
                    } else {
                        this.result = -1;
                    }
                } else if (first.getLastModified() > second.getLastModified()) {
                    this.result = -1;
                } else if (first.getLastModified() == second.getLastModified()) {
                    this.result = 0;
                } else {
                    this.result = 1;
                }
                return this.result;
            default:
                return this.result;
        }
    }
}
