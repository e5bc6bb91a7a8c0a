package com.le.mobile.lebox.ui.album;

/**
 * Tells from an episode's bit-rate list (the keys joined by AlbumParser, e.g. "mp4_350mp4_1000")
 * whether the box can download it in one of the mp4 qualities it takes.
 */
public class BrListFilter {

    public boolean isDownloadable(String brList) {
        return VideoQualityUtils.isQuality350(brList) || VideoQualityUtils.isQuality1000(brList)
                || VideoQualityUtils.isQuality1300(brList);
    }
}
