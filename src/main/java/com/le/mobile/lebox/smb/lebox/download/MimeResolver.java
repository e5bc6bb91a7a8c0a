/*
 * Keeps a fixed table that maps a file's extension to its MIME type, for images, video, audio,
 * office and text documents, archives and Android packages.
 */
package com.le.mobile.lebox.smb.lebox.download;

/**
 * The MIME type of each file extension the box's files may have; rows are {extension, type},
 * extensions in lower case.
 */
public interface MimeResolver {
    /**
     * As an interface field it is implicitly public, static and final. Each of the 33 extensions
     * appears once, so a match by extension is unique, while types repeat (jpg and jpeg, html and
     * htm), so a match by type is not.
     */
    String[][] MIME_TABLE = {
            {"jpg", "image/jpeg"}, {"jpeg", "image/jpeg"}, {"png", "image/png"}, {"bmp", "image/bmp"},
            {"gif", "image/gif"},
            {"mp4", "video/mp4"}, {"avi", "video/x-msvideo"}, {"flv", "video/x-flv"},
            {"mov", "video/quicktime"}, {"rmvb", "video/vnd.rn-realvideo"}, {"wmv", "video/x-ms-wmv"},
            {"mkv", "video/x-matroska"}, {"3gp", "video/3gpp"},
            {"mp3", "audio/mpeg"}, {"wav", "audio/x-wav"}, {"ape", "audio/x-ape"}, {"wma", "audio/x-ms-wma"},
            {"flac", "audio/flac"}, {"aac", "audio/aac"}, {"m4a", "audio/mp4"},
            {"txt", "text/plain"}, {"html", "text/html"}, {"htm", "text/html"}, {"pdf", "application/pdf"},
            {"doc", "application/msword"}, {"docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
            {"xls", "application/vnd.ms-excel"}, {"xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"},
            {"ppt", "application/vnd.ms-powerpoint"}, {"pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"},
            {"zip", "application/zip"}, {"rar", "application/x-rar-compressed"},
            {"apk", "application/vnd.android.package-archive"}
    };
}
