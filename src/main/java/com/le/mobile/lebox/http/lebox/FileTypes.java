/*
 * Classifies files by the text after the last dot in a name or URL, compared in lower case, and
 * gives back an icon resource id, a numeric category or a MIME type. The extension arrays are the
 * shared tables. Each method rebuilds the static list views over them on every call before testing
 * membership, so no setup call is needed. Document, archive and html types are matched by explicit
 * branches in getFileIcon and getMimeType but by whole lists in getFileCategory, so the three
 * methods do not cover identical suffix sets.
 */
package com.le.mobile.lebox.http.lebox;

import android.text.TextUtils;

import com.le.mobile.lebox.R;

import java.util.Arrays;
import java.util.List;

/**
 * 根据后缀名判断文件类型
 */
final public class FileTypes {

    /**
     * List views over the arrays below, reassigned inside each lookup method; between calls they
     * hold nothing beyond the last assignment.
     */
    private static List<String> imageList ;
    private static List<String> videoList ;
    private static List<String> audioList ;
    private static List<String> documentList ;
    private static List<String> archiveList ;

	private final static String TAG = FileTypes.class.getSimpleName();

    /**
     * Extension tables in lower case without the dot; order does not matter because only contains
     * is used on them.
     */
    private static String[] IMAGE_EXTENSIONS = { "jpg", "png", "bmp", "gif" };
    private static String[] AUDIO_EXTENSIONS = { "mp3", "wav", "ape", "wma",
            "flac" };
    private static String[] VIDEO_EXTENSIONS = { "mp4", "avi", "flv",
            "mov", "rmvb", "wmv" };
    private static String[] DOCUMENT_EXTENSIONS = { "doc", "docx", "xls",
            "xlsx", "ppt", "pptx", "txt", "pdf", "html" };
    private static String[] ARCHIVE_EXTENSIONS = { "zip", "rar", "apk",
            "deb", "ipa", "pxl", "torrent","exe" };


    /**
     * 根据后缀名，判断文件图标
     *
     * @param name
     *            文件名称
     * @return 图标资源id
     */
    public static int getFileIcon(String name) {
        // Returned unchanged for a null or empty name and for a name with no dot.
        int fileIconId = R.mipmap.ic_look_file_folder;

        if (!TextUtils.isEmpty(name)) {
            // lastIndexOf picks the final dot, so "clip.part1.MP4" yields suffix "mp4" after
            // lowering and gets the video icon.
            int lastDotIndex = name.lastIndexOf(".");

            imageList=Arrays.asList(IMAGE_EXTENSIONS);
            videoList=Arrays.asList(VIDEO_EXTENSIONS);
            audioList=Arrays.asList(AUDIO_EXTENSIONS);

            if (lastDotIndex == -1) {
                // 无扩展名，返回默认文件夹icon
                return fileIconId;
            }
            // A name ending in a dot gives an empty suffix, which matches no branch and falls
            // through to the unknown icon.
            String suffix = name.substring(lastDotIndex + 1).toLowerCase();
            if (imageList.contains(suffix)) { // 图片
                fileIconId = R.mipmap.ic_look_file_pic;
            } else if (videoList.contains(suffix)) {
                fileIconId = R.mipmap.ic_look_file_mov;
            } else if (audioList.contains(suffix)) { // 音频
                fileIconId = R.mipmap.ic_look_file_music;
            } else if (suffix.equals("doc")||suffix.equals("docx")) { // 文档

                fileIconId = R.mipmap.ic_look_file_doc;
            } else if (suffix.equals("xls")||suffix.equals("xlsx")) {

                fileIconId = R.mipmap.ic_look_file_xls;
            } else if (suffix.equals("ppt")||suffix.equals("pptx")) {

                fileIconId = R.mipmap.ic_look_file_ppt;
            } else if (suffix.equals("txt")) {

                fileIconId = R.mipmap.ic_look_file_txt;
            } else if (suffix.equals("pdf")) {

                fileIconId = R.mipmap.ic_look_file_pdf;
            } else if (suffix.equals("html")||suffix.equals("htm")) {

                // Both html and htm reach this icon, although only html appears in
                // DOCUMENT_EXTENSIONS.
                fileIconId = R.mipmap.ic_look_file_html;
            } else if (suffix.equals("zip")||suffix.equals("rar")) { // 压缩类型文件

                fileIconId = R.mipmap.ic_look_file_zip;
            } else if (suffix.equals("apk")) {

                fileIconId = R.mipmap.ic_look_file_apk;
            } else if (suffix.equals("exe")) {

                fileIconId = R.mipmap.ic_look_file_exe;
            }  else {
                // 未知类型
                fileIconId = R.mipmap.ic_look_file_unknown;
            }
        }
        return fileIconId;
    }

    /**
     * 根据url后缀名，判断文件类型
     *
     * @param url
     *            文件名称
     * @return 文件类型id
     */
    public static int getFileCategory(String url) {
        // Result codes: -1 for a null url, 0 when there is no dot, then 1 image, 2 video, 3 audio,
        // 4 document, 5 archive and 6 anything else; the checks run in that order, so the first
        // matching table wins.
        int categoryId = -1;
        if (url != null) {
            int lastDotIndex = url.lastIndexOf(".");
            if (lastDotIndex == -1) {
                // 无扩展名，返回默认文件
                categoryId = 0;
            } else {
                String suffix = url.substring(lastDotIndex + 1).toLowerCase();

                imageList=Arrays.asList(IMAGE_EXTENSIONS);
                videoList=Arrays.asList(VIDEO_EXTENSIONS);
                audioList=Arrays.asList(AUDIO_EXTENSIONS);
                documentList=Arrays.asList(DOCUMENT_EXTENSIONS);
                archiveList=Arrays.asList(ARCHIVE_EXTENSIONS);
                if (imageList.contains(suffix)) { // 图片
                    categoryId = 1;
                } else if (videoList.contains(suffix)) {
                    categoryId = 2;

                } else if (audioList.contains(suffix)) { // 音频
                    categoryId = 3;

                } else if (documentList.contains(suffix)) { // 文档

                    categoryId = 4;
                } else if (archiveList.contains(suffix)) { // 压缩类型文件
                    categoryId = 5;
                }  else {
                    // 未知类型
                    categoryId = 6;
                }
            }
        }
        return categoryId;
    }

    /**
     * 根据后缀名，判断文件的MIME类型
     *
     * @param url
     *            文件名称
     * @return MIME类型，未知时为空字符串
     */
    public static String getMimeType(String url) {
        // url must not be null, since lastIndexOf is called on it directly; no dot or an unmatched
        // suffix leaves the empty string as the result.
        String mimeType="";
        int lastDotIndex = url.lastIndexOf(".");
        if (lastDotIndex == -1) {
            // 无扩展名，返回空字符串
        } else {
            String suffix = url.substring(lastDotIndex + 1).toLowerCase();

            imageList=Arrays.asList(IMAGE_EXTENSIONS);
            videoList=Arrays.asList(VIDEO_EXTENSIONS);
            audioList=Arrays.asList(AUDIO_EXTENSIONS);
            documentList=Arrays.asList(DOCUMENT_EXTENSIONS);
            archiveList=Arrays.asList(ARCHIVE_EXTENSIONS);
            // Images, video and audio get wildcard subtypes, while each Office pair shares one
            // type, so "docx" returns application/msword.
            if (imageList.contains(suffix)) { // 图片
                mimeType = "image/*";
            } else if (videoList.contains(suffix)) {
                mimeType = "video/*";

            } else if (audioList.contains(suffix)) { // 音频
                mimeType = "audio/*";

            } else if (suffix.equals("doc") || suffix.equals("docx")) { // 文档

                mimeType = "application/msword";
            } else if (suffix.equals("xls") || suffix.equals("xlsx")) {

                mimeType = "application/vnd.ms-excel";
            } else if (suffix.equals("ppt") || suffix.equals("pptx")) {

                mimeType = "application/vnd.ms-powerpoint";
            } else if (suffix.equals("txt")) {

                mimeType = "text/plain";
            } else if (suffix.equals("pdf")) {

                mimeType = "application/pdf";
            } else if (suffix.equals("html") || suffix.equals("htm")) {

                mimeType = "text/html";
            } else if (suffix.equals("zip")) { // 压缩类型文件

                mimeType = "application/zip";
            } else if (suffix.equals("rar")) { // 压缩类型文件

                mimeType = "application/x-rar-compressed";
            } else if (suffix.equals("apk")) {

                mimeType = "application/vnd.android.package-archive";
            } else if (suffix.equals("exe")) {

                mimeType = "application/octet-stream";
            } else {
                // 未知类型，保持空字符串
            }
        }

        return mimeType;
    }
}
